/*
 * Converts between raw byte arrays and typed values in both directions. The get* methods decode
 * bytes into arrays through ByteBuffer, whose default order is big-endian, or into strings through
 * a charset. The parseBytes_* methods encode typed arrays, or whitespace- or regex-separated text,
 * back into bytes in the same layout. A value encoded by parseBytes_x therefore decodes with
 * getXs, and getStrings reads NUL-separated text.
 */
package pkg_list;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ListVals
{
    /**
     * Splits on one or more whitespace characters.
     */
    private static final String default_split_regex = "\\s+";

    /**
     * The array length rounds down, so the loop never reads past the end and leftover bytes are
     * ignored: 10 bytes give 2 ints.
     */
    public static int[] getInts(byte[] bytes)
            throws BufferUnderflowException
    {
        ByteBuffer b = ByteBuffer.wrap(bytes);
        int[] vals = new int[bytes.length / 4];
        for (int i = 0;i < vals.length;i++) vals[i] = b.getInt();
        return vals;
    }
    public static float[] getFloats(byte[] bytes)
            throws BufferUnderflowException
    {
        ByteBuffer b = ByteBuffer.wrap(bytes);
        float[] vals = new float[bytes.length / 4];
        for (int i = 0;i < vals.length;i++) vals[i] = b.getFloat();
        return vals;
    }
    public static double[] getDoubles(byte[] bytes)
            throws BufferUnderflowException
    {
        ByteBuffer b = ByteBuffer.wrap(bytes);
        double[] vals = new double[bytes.length / 8];
        for (int i = 0;i < vals.length;i++) vals[i] = b.getDouble();
        return vals;
    }
    public static long[] getLongs(byte[] bytes)
            throws BufferUnderflowException
    {
        ByteBuffer b = ByteBuffer.wrap(bytes);
        long[] vals = new long[bytes.length / 8];
        for (int i = 0;i < vals.length;i++) vals[i] = b.getLong();
        return vals;
    }
    /**
     * Returns the same array, not a copy.
     */
    public static byte[] getBytes(byte[] bytes)
    {
        return bytes;
    }
    public static short[] getShorts(byte[] bytes)
            throws BufferUnderflowException
    {
        ByteBuffer b = ByteBuffer.wrap(bytes);
        short[] vals = new short[bytes.length / 2];
        for (int i = 0;i < vals.length;i++) vals[i] = b.getShort();
        return vals;
    }

    public static boolean[] getBooleans(byte[] bytes)
    {
        boolean[] booleans = new boolean[bytes.length];
        // Any nonzero byte counts as true.
        for (int i = 0;i < bytes.length;i++) booleans[i] = (bytes[i] != 0x00);
        return booleans;
    }
    public static boolean[] getBits(byte[] bytes)
    {
        boolean[] booleans = new boolean[bytes.length*8];
        for (int i = 0;i < bytes.length;i++)
        {
            byte b = bytes[i];
            // Bits are taken least-significant first: byte 0x05 gives true, false, true, then five
            // false, and bit j of byte i lands at i*8+j.
            for (int j=0;j<8;j++) booleans[i*8+j] = (b&1<<j) != 0;
        }
        return booleans;
    }
    public static String getString(byte[] bytes)
    {
        return getString(bytes, StandardCharsets.UTF_8);
    }
    public static String getString(byte[] bytes,Charset charset)
    {
        return new String(bytes,charset);
    }
    public static String[] getStrings(byte[] bytes)
    {
        // Strings are split on NUL characters, and limit -1 keeps trailing empty strings, so "a\0"
        // gives ["a", ""]. Empty input gives no strings rather than one empty string.
        return bytes.length == 0 ? new String[0] : getString(bytes).split("\0", -1);
    }

    /**
     * Characters that are not hex digits are skipped, so "ff 0A" and "ff0a" both give two bytes.
     * An odd digit count is rejected before allocation.
     */
    public static byte[] parseBytes_byte(String content)
            throws NumberFormatException
    {
        int count = 0;
        for (int i=0;i<content.length();i++) if (Character.digit(content.charAt(i),16) != -1) count++;
        if (count%2 == 1) throw new NumberFormatException("Odd hex count");

        byte[] bytes = new byte[count/2];
        count = 0;
        char c1 = ' ';
        boolean first = false;
        for (int i=0;i<content.length();i++)
        {
            char c = content.charAt(i);
            if (Character.digit(c,16) != -1)
            {
                // The first digit of a pair waits in c1 and the second completes the byte: "ff"
                // gives (15<<4)+15 = 255, stored as -1.
                if (first) bytes[count++] = (byte)((Character.digit(c1,16)<<4)+Character.digit(c,16));
                else c1 = c;
                first = !first;
            }
        }
        return bytes;
    }
    /**
     * Only '0' and '1' count and all other characters are skipped, so "1 0 2 1" gives {1,0,1}.
     */
    public static byte[] parseBytes_boolean(String content)
            throws NumberFormatException
    {
        int count = 0;
        for (int i=0;i<content.length();i++) {char c = content.charAt(i); if (c == '0' || c == '1') count++;}
        byte[] bytes = new byte[count];
        count = 0;
        for (int i=0;i<content.length();i++) {char c = content.charAt(i); if (c == '0' || c == '1') bytes[count++] = (byte)(c-'0');}
        return bytes;
    }
    public static byte[] parseBytes_int(String content)
            throws NumberFormatException
    {
        return parseBytes_int(content,default_split_regex);
    }
    public static byte[] parseBytes_long(String content)
            throws NumberFormatException
    {
        return parseBytes_long(content,default_split_regex);
    }
    public static byte[] parseBytes_short(String content)
            throws NumberFormatException
    {
        return parseBytes_short(content,default_split_regex);
    }
    public static byte[] parseBytes_float(String content)
            throws NumberFormatException
    {
        return parseBytes_float(content,default_split_regex);
    }
    public static byte[] parseBytes_double(String content)
            throws NumberFormatException
    {
        return parseBytes_double(content,default_split_regex);
    }

    public static byte[] parseBytes_int(String content,String split_regex)
            throws NumberFormatException
    {
        // Blank text gives an empty array. Otherwise each piece is parsed and written big-endian:
        // "1 2" gives 00 00 00 01 00 00 00 02. With a custom regex such as ",", a leading
        // separator makes an empty first piece, which fails to parse. The long, short, float and
        // double versions follow the same steps with their own widths.
        String[] split = content.trim().isEmpty() ? new String[0] : content.trim().split(split_regex);
        ByteBuffer b = ByteBuffer.allocate(4*split.length);
        for (int i=0;i<split.length;i++) b.putInt(Integer.parseInt(split[i]));
        return b.array();
    }
    public static byte[] parseBytes_long(String content,String split_regex)
            throws NumberFormatException
    {
        String[] split = content.trim().isEmpty() ? new String[0] : content.trim().split(split_regex);
        ByteBuffer b = ByteBuffer.allocate(8*split.length);
        for (int i=0;i<split.length;i++) b.putLong(Long.parseLong(split[i]));
        return b.array();
    }
    public static byte[] parseBytes_short(String content,String split_regex)
            throws NumberFormatException
    {
        String[] split = content.trim().isEmpty() ? new String[0] : content.trim().split(split_regex);
        ByteBuffer b = ByteBuffer.allocate(2*split.length);
        for (int i=0;i<split.length;i++) b.putShort(Short.parseShort(split[i]));
        return b.array();
    }
    public static byte[] parseBytes_float(String content,String split_regex)
            throws NumberFormatException
    {
        String[] split = content.trim().isEmpty() ? new String[0] : content.trim().split(split_regex);
        ByteBuffer b = ByteBuffer.allocate(4*split.length);
        for (int i=0;i<split.length;i++) b.putFloat(Float.parseFloat(split[i]));
        return b.array();
    }
    public static byte[] parseBytes_double(String content,String split_regex)
            throws NumberFormatException
    {
        String[] split = content.trim().isEmpty() ? new String[0] : content.trim().split(split_regex);
        ByteBuffer b = ByteBuffer.allocate(8*split.length);
        for (int i=0;i<split.length;i++) b.putDouble(Double.parseDouble(split[i]));
        return b.array();
    }

    public static byte[] parseBytes_boolean(boolean[] content)
    {
        byte[] bytes = new byte[content.length];
        // Writes one byte per value, readable by getBooleans, not getBits.
        for (int i=0;i<content.length;i++) bytes[i] = (byte)(content[i] ? 0x01 : 0x00);
        return bytes;
    }
    public static byte[] parseBytes_int(int[] content)
    {
        // The array encoders mirror the get* decoders, so getInts(parseBytes_int(a)) returns the
        // same values as a.
        ByteBuffer b = ByteBuffer.allocate(4*content.length);
        for (int i=0;i<content.length;i++) b.putInt(content[i]);
        return b.array();
    }
    public static byte[] parseBytes_long(long[] content)
    {
        ByteBuffer b = ByteBuffer.allocate(8*content.length);
        for (int i=0;i<content.length;i++) b.putLong(content[i]);
        return b.array();
    }
    public static byte[] parseBytes_short(short[] content)
    {
        ByteBuffer b = ByteBuffer.allocate(2*content.length);
        for (int i=0;i<content.length;i++) b.putShort(content[i]);
        return b.array();
    }
    public static byte[] parseBytes_float(float[] content)
    {
        ByteBuffer b = ByteBuffer.allocate(4*content.length);
        for (int i=0;i<content.length;i++) b.putFloat(content[i]);
        return b.array();
    }
    public static byte[] parseBytes_double(double[] content)
    {
        ByteBuffer b = ByteBuffer.allocate(8*content.length);
        for (int i=0;i<content.length;i++) b.putDouble(content[i]);
        return b.array();
    }
    public static byte[] parseBytes_str(String content)
    {
        // Uses UTF-8, the same default as getString, so text round-trips.
        return content.getBytes(StandardCharsets.UTF_8);
    }
    public static byte[] parseBytes_str(String content, Charset charset)
    {
        return content.getBytes(charset);
    }
}
