/*
 * Parses two pipe-delimited text tables into parallel static arrays, one entry per line, so index
 * i in every array of a table describes the same row. loadEnemies fills the first eleven arrays
 * and loadDetails the last five; each reads the whole stream through TextLoader, closes it, then
 * parses line by line. Exceptions are printed and swallowed, so a bad row leaves later rows at
 * default values.
 */
package st.tables;

import com.dralatec.pub.TextLoader;

import java.io.DataInputStream;

public final class EnemyTable {


	  public static short[] ids;
	  public static byte[] groupSizes;
	  public static byte[] spawnEdges;
	  public static byte[] startPercents;
	  public static byte[] stepPercents;
	  public static byte[] heightPercents;
	  public static byte[] itemTypes;
	  public static byte[] speedsX;
	  /**
	   * Column 8 is stored as raw text and is not split further here.
	   */
	  public static String[] spawnDelayLists;
	  public static byte[] speedsY;
	  public static byte[] gravities;
	  public static byte[] codes;
	  public static int[] values;
	  public static int[] counts;
	  public static String[] levelGroups;
	  public static String[] levelGroupDelays;
	  
	  
	  /**
	   * Column 0 is parsed as a short, columns 1 to 7, 9 and 10 as bytes; Byte.parseByte rejects
	   * anything outside -128..127, so a field of "200" throws and stops loading at that row.
	   */
	  public static void loadEnemies(DataInputStream stream) {
		    try {
		      TextLoader loader = new TextLoader();
		      loader.load(stream);
		      stream.close();
		      // The arrays are sized to the loader's line count, and a line with fewer than eleven
		      // fields throws an index exception.
		      int count = loader.lineCount;
		      ids = new short[count];
		      groupSizes = new byte[count];
		      spawnEdges = new byte[count];
		      startPercents = new byte[count];
		      stepPercents = new byte[count];
		      heightPercents = new byte[count];
		      itemTypes  = new byte[count];
		      speedsX = new byte[count];
		      spawnDelayLists = new String[count];
		      speedsY = new byte[count];
		      gravities = new byte[count];
		      int index = 0;
		      while (index < count) {
		        String[] fields = TextLoader.splitText(loader.getLine(index), "|");
		        ids[index] = Short.parseShort(fields[0]);
		        groupSizes[index] = Byte.parseByte(fields[1]);
		        spawnEdges[index] = Byte.parseByte(fields[2]);
		        startPercents[index] = Byte.parseByte(fields[3]);
		        stepPercents[index] = Byte.parseByte(fields[4]);
		        heightPercents[index] = Byte.parseByte(fields[5]);
		        itemTypes[index] = Byte.parseByte(fields[6]);
		        speedsX[index] = Byte.parseByte(fields[7]);
		        spawnDelayLists[index] = fields[8];
		        speedsY[index] = Byte.parseByte(fields[9]);
		        gravities[index] = Byte.parseByte(fields[10]);
		        index++;
		      }
		      // Reached only if every row parsed; any failure skips this call.
		      TextLoader.initialize();
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		  }
		  
		  public static void loadDetails(DataInputStream stream) {
			 try {
		      TextLoader loader = new TextLoader();
		      loader.load(stream);
		      stream.close();
		      int count = loader.lineCount;
		      codes = new byte[count];
		      values = new int[count];
		      counts = new int[count];
		      levelGroups = new String[count];
		      levelGroupDelays = new String[count];
		      int index = 0;
		      while (index < count) {
		        String[] fields = TextLoader.splitText(loader.getLine(index), "|");

		        // For example, the line "3|1500|2|a|b" gives code 3, value 1500, count 2, and
		        // group and delay strings "a" and "b".
		        codes[index] = Byte.parseByte(fields[0]);
		        values[index] = Integer.parseInt(fields[1]);
		        counts[index] = Integer.parseInt(fields[2]);
		        levelGroups[index] = fields[3];
		        levelGroupDelays[index] = fields[4];
		        index++;
		      }
		      TextLoader.initialize();
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		  }

}
