package pkg_list;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Writes a .list file: MAGIC, VERSION_MAJOR and VERSION_MINOR, the page count, then per page its
 * id and value count, and per value its key, type, byte count and bytes. Counts, ids and keys are
 * big-endian ints.
 */
public class ListEncoder extends ListCoder
{
    private static OutputStream out;

    public static void open(File file,boolean append,Lists lists) throws IOException
    {
        try (OutputStream out = new FileOutputStream(file,append))
        {
            ListEncoder.out = out;
            buffer_it = 0;
            write(MAGIC);
            write((byte)VERSION_MAJOR,(byte)VERSION_MINOR);
            write_int(lists.pages.size());
            for (ListPage page:lists.pages)
            {
                write_int(page.id);
                write_int(page.vals.size());
                for (Map.Entry<Integer,ListVal> val:page.vals.entrySet())
                {
                    write_int(val.getKey());
                    write(val.getValue().type);
                    write_int(val.getValue().bytes.length);
                    write(val.getValue().bytes);
                }
            }
            out.write(buffer,0,buffer_it);
        }
    }

    private static void write_int(int val) throws IOException {write(ByteBuffer.allocate(4).putInt(val).array());}
    /** Fills the buffer, and writes it out whenever it is full. */
    private static void write(byte... bytes) throws IOException
    {
        for (byte b:bytes)
        {
            if (buffer_it == BUFFER_SIZE) {out.write(buffer,0,BUFFER_SIZE);buffer_it = 0;}
            buffer[buffer_it++] = b;
        }
    }
}
