/*
 * Keeps the save record as a 1139-byte array in memory and persists it in Android
 * SharedPreferences as one comma-separated string. load must run first, because it allocates the
 * array. The read and write methods then address bytes through packed keys, and save writes the
 * whole array back.
 */
package game;

import android.content.SharedPreferences;

public final class SaveData {
    private static SharedPreferences prefs;
    private static byte[] data;
    
    public static void save() {
        try {
        	 // Mode 0 is Context.MODE_PRIVATE. Each byte is written as its signed decimal value,
        	 // so the bytes {5, -1, 0} become the string 5,-1,0.
        	 prefs = STA.activity.getSharedPreferences("fruit2_vQQ", 0);
             String strdata = "";
             for (int i = 0; i < data.length; i++)
             {
            	 strdata += data[i] + ",";
             }
             // 把最后一个逗号删除
             if( strdata.endsWith( "," ) ) 
            	 	strdata = strdata.substring( 0, strdata.length() - 1 ); 
             
            	 SharedPreferences.Editor editor = prefs.edit();   
            	 editor.putString("v", strdata);   
            	 // commit writes synchronously before returning. Any exception, including a null
            	 // array when save runs before load, is only printed.
            	 editor.commit();
        }
        catch (Exception ex) {
            System.out.println("save record error." + ex);
        }
    }
    
    public static void load() {
        try {
        	String tmp = null;
        	prefs = STA.activity.getSharedPreferences("fruit2_vQQ", 0);   
        	data = null;
        	// A fresh zero-filled array replaces the old one on every load, so missing or short
        	// stored data leaves the remaining bytes at 0.
        	data = new byte[1139];
   
        	 tmp = prefs.getString("v", "");
        	 	if (tmp.equals(""))
        	 	System.out.println("RMS ---- LoadData: FirstRun");
        	 	else
        	 	{
        	 	// 用逗号分割字符串成数组
                String[] str = null; 
                str = tmp.split( "," );
                if (str != null)
                {
                	System.out.println("begin to analyze data...");
                    // A stored list longer than 1139 entries, or an entry that is not a valid
                    // byte, throws and is caught. The bytes parsed before it are kept.
                    for (int i = 0; i < str.length; i++)
                    {                   
                   	data[i] = Byte.parseByte(str[i]);
                    }
                System.out.println("analyze data end.");
                }}

        }
        catch (Exception ex) {
            System.out.println("get record error. " + ex);
        }
    }

    // keys hold the byte offset in their upper bits and the value width in bytes in the low 4 bits
    public static byte readByte(final int key) {
        // The low four width bits are ignored, so key (12 << 4) | 1 reads data[12]. Only the upper
        // bound is checked, so a negative key throws.
        final int offset = key >> 4;
        byte value = 0;
        if (offset < 1139) {
            value = SaveData.data[offset];
        }
        return value;
    }
    
    public static int readField(final int key, final int index) {
        int value = 0;
        byte width = (byte)(key & 0xF);
        // Example: key (100 << 4) | 2 with index 3 gives width 2 and pos 106, and reads data[106]
        // | data[107] << 8. Bytes past 1139 are skipped. Only width 1 is sign-extended, so widths
        // 2 and 3 come back non-negative.
        int pos = (key >> 4) + index * width;
        if (pos < 1139) {
            for (byte byteIndex = 0; pos < 1139 && byteIndex < width; ++byteIndex, ++pos) {
                value |= (SaveData.data[pos] & 0xFF) << (byteIndex << 3);
            }
            if (width == 1) {
                value = (byte)value;
            }
        }
        return value;
    }
    
    public static void writeByte(final byte value, final int key) {
        final int offset = key >> 4;
        if (offset < 1139) {
            SaveData.data[offset] = value;
        }
    }
    
    /**
     * The inverse of readField: writes the low width bytes of value little-endian and drops any
     * bytes that would land past 1139.
     */
    public static void writeField(int value, final int key, final int index) {
        byte width = (byte)(key & 0xF);
        int pos = index * width + (key >> 4);
        if (pos < 1139) {
            for (byte byteIndex = 0; pos < 1139 && byteIndex < width; ++byteIndex, ++pos) {
                SaveData.data[pos] = (byte)(value & 0xFF);
                value >>= 8;
            }
        }
    }
}
