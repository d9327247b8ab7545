/*
 * Holds shared constants and static state for .list coding: the format version, the leading magic
 * bytes, and one static 64 KiB byte buffer with its position index buffer_it.
 */
package pkg_list;

public class ListCoder
{
    protected static final int VERSION_MAJOR = 1;
    protected static final int VERSION_MINOR = 4;
    /** Every .list file starts with these bytes, then VERSION_MAJOR and VERSION_MINOR. */
    protected static final byte[] MAGIC = {'L','I','S','T'};
    protected static final boolean DEBUG_MODE = false;

    private static StringBuilder builder = new StringBuilder();

    protected static final int BUFFER_SIZE = 65536;
    /**
     * Being static, this single buffer and buffer_it are shared by every user of the class.
     */
    protected static byte[] buffer = new byte[BUFFER_SIZE];
    protected static int buffer_it = 0;

    protected static void io_log()
    {
    }
}
