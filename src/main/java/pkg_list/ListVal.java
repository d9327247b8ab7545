/*
 * Wraps a copy of a byte range together with a one-byte type code. The code is the VALTYPE ordinal
 * when an enum is given and 0 (BYTE) otherwise. The bytes can be read back as text or shown as
 * lowercase hex.
 */
package pkg_list;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ListVal
{
    public enum VALTYPE {BYTE,BOOL,SHORT,INT,FLOAT,LONG,DOUBLE,ASCII,UTF8,UTF16}

    public byte[] bytes;
    public byte type;

    public ListVal(byte[] bytes) {this(bytes,(byte)0,0,bytes.length);}
    public ListVal(byte[] bytes,int type) {this(bytes,(byte)type,0,bytes.length);}
    public ListVal(ListVal.VALTYPE type,byte[] bytes) {this(bytes,(byte)type.ordinal(),0,bytes.length);}
    /**
     * The length is clamped to the bytes left after offset: 10 bytes, offset 8 and length 5 copy
     * 2. A negative offset or clamped length leaves bytes null.
     */
    public ListVal(byte[] bytes,byte type,int offset,int length)
    {
        this.type = type;

        length = Math.min(length,bytes.length - offset);
        if (length < 0 || offset < 0) return;

        this.bytes = new byte[length];
        for (int i = 0;i < length;i++) this.bytes[i] = bytes[i + offset];
    }

    public String str() {return new String(bytes,StandardCharsets.UTF_8);}
    public String str(Charset charset) {return new String(bytes,charset);}

    private static String hex_str(byte... bytes)
    {
        String hex_str = "";
        // Each byte becomes two digits, high nibble first: 0xAF is 175, and 175/16 = 10 gives 'a'
        // while 175%16 = 15 gives 'f'.
        for (int i=0;i<bytes.length;i++) hex_str += "" + hex((bytes[i] & 0xFF)/16) + hex((bytes[i] & 0xFF)%16);
        return hex_str;
    }
    private static char hex(int h)
    {
        if (h < 10) return (char)('0'+h);
        else return (char)('a'+(h-10));
    }

    @Override
    public String toString() {return hex_str(bytes);}
}
