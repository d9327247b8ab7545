package pkg_list;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Reads back what ListEncoder writes. A file that is no .list, or is cut short, throws an
 * IOException.
 */
public class ListDecoder extends ListCoder
{
    private static InputStream in;
    private static int buffer_end = 0;
    /** Bytes of the file not read yet: no length past them is ever allocated. */
    private static long remaining = 0;

    public static Lists open(File file) throws IOException
    {
        try (InputStream in = new FileInputStream(file))
        {
            ListDecoder.in = in;
            remaining = file.length();
            buffer_it = buffer_end = 0;
            if (!Arrays.equals(read(MAGIC.length),MAGIC) || read(2)[0] != VERSION_MAJOR) throw new IOException("Not a .list file");

            Lists lists = new Lists();
            for (int pages = read_int();pages > 0;pages--)
            {
                ListPage page = new ListPage(read_int());
                for (int vals = read_int();vals > 0;vals--)
                {
                    int key = read_int();
                    byte type = read(1)[0];
                    page.vals.put(key,new ListVal(read(read_int()),type));
                }
                lists.add_page(page);
            }
            return lists;
        }
    }

    private static int read_int() throws IOException {return ByteBuffer.wrap(read(4)).getInt();}
    /** Takes the bytes from the buffer, and refills it from the file whenever it is used up. */
    private static byte[] read(int length) throws IOException
    {
        if (length < 0 || length > remaining) throw new EOFException("The .list file is cut short");
        remaining -= length;
        byte[] bytes = new byte[length];
        for (int i = 0;i < length;i++)
        {
            if (buffer_it == buffer_end)
            {
                buffer_end = in.read(buffer,0,BUFFER_SIZE);
                buffer_it = 0;
                if (buffer_end < 0) throw new EOFException("The .list file is cut short");
            }
            bytes[i] = buffer[buffer_it++];
        }
        return bytes;
    }
}
