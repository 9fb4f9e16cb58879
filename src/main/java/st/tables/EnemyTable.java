package st.tables;

import com.dralatec.pub.TextLoader;

import java.io.DataInputStream;

/**
 * Each loader fills its own parallel static arrays, indexed by row.
 */
public final class EnemyTable {


	  public static short[] ids;
	  public static byte[] groupB;
	  public static byte[] groupC;
	  public static byte[] groupD;
	  public static byte[] level;
	  public static byte[] groupF;
	  public static byte[] groupG;
	  public static byte[] groupH;
	  public static String[] names;
	  public static byte[] groupJ;
	  public static byte[] groupK;
	  public static byte[] codes;
	  public static int[] values;
	  public static int[] counts;
	  public static String[] labelsA;
	  public static String[] labelsB;
	  
	  
	  public static void loadEnemies(DataInputStream stream) {
		    try {
		      TextLoader loader = new TextLoader();
		      loader.load(stream);
		      stream.close();
		      int count = loader.lineCount;
		      ids = new short[count];
		      groupB = new byte[count];
		      groupC = new byte[count];
		      groupD = new byte[count];
		      level = new byte[count];
		      groupF = new byte[count];
		      groupG  = new byte[count];
		      groupH = new byte[count];
		      names = new String[count];
		      groupJ = new byte[count];
		      groupK = new byte[count];
		      int index = 0;
		      while (index < count) {
		        // A row needs at least 11 "|"-separated fields; fewer throws at the first missing
		        // index.
		        String[] fields = TextLoader.splitText(loader.getLine(index), "|");
		        ids[index] = Short.parseShort(fields[0]);
		        groupB[index] = Byte.parseByte(fields[1]);
		        groupC[index] = Byte.parseByte(fields[2]);
		        groupD[index] = Byte.parseByte(fields[3]);
		        level[index] = Byte.parseByte(fields[4]);
		        groupF[index] = Byte.parseByte(fields[5]);
		        groupG[index] = Byte.parseByte(fields[6]);
		        groupH[index] = Byte.parseByte(fields[7]);
		        names[index] = fields[8];
		        groupJ[index] = Byte.parseByte(fields[9]);
		        groupK[index] = Byte.parseByte(fields[10]);
		        index++;
		      }
		      // Reached only when every row parsed.
		      TextLoader.initialize();
		    } catch (Exception e) {
		      // Any bad number or short row lands here and is only printed; the arrays are already
		      // allocated, so rows from the failing one on keep 0 or null.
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
		      labelsA = new String[count];
		      labelsB = new String[count];
		      int index = 0;
		      while (index < count) {
		        String[] fields = TextLoader.splitText(loader.getLine(index), "|");

		        codes[index] = Byte.parseByte(fields[0]);
		        values[index] = Integer.parseInt(fields[1]);
		        counts[index] = Integer.parseInt(fields[2]);
		        labelsA[index] = fields[3];
		        labelsB[index] = fields[4];
		        index++;
		      }
		      TextLoader.initialize();
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		  }

}
