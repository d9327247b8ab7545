/*
 * Writes two pages through ListEncoder, reads them back through ListDecoder, and compares each
 * array type with what was put in. It also checks that three bad files fail with IOException: a
 * text file, a file cut short by one byte, and a file whose value claims more bytes than remain.
 */
package pkg_list;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListCoderTest
{
    @TempDir
    Path dir;

    @Test
    void whatIsWrittenReadsBackTheSame() throws IOException
    {
        final boolean[] bools = {true,false,true};
        final int[] ints = {-1,0,70000};
        final long[] longs = {Long.MIN_VALUE,5};
        // The last string alone is larger than the coder's buffer.
        final String[] strings = {"a","","\u00fcn\u00efcode\n\u2734","x".repeat(100000)};
        final Lists lists = new Lists();
        final ListPage page = new ListPage(0), other = new ListPage(7);
        page.put(0,bools);
        page.put(1,ints);
        page.put(2,longs);
        page.put(3,strings);
        // An empty String array must read back as zero strings, not as one empty string.
        other.put(4,new String[0]);
        lists.add_page(page);
        lists.add_page(other);

        final File file = dir.resolve("a.list").toFile();
        ListEncoder.open(file,false,lists);
        final Lists read = ListDecoder.open(file);

        final ListPage p = read.get_page(0);
        assertArrayEquals(bools,p.getBooleans(0));
        assertArrayEquals(ints,p.getInts(1));
        assertArrayEquals(longs,p.getLongs(2));
        assertArrayEquals(strings,ListVals.getStrings(p.getBytes(3)));
        assertEquals(0,ListVals.getStrings(read.get_page(7).getBytes(4)).length);
        // Only ids 0 and 7 were written, so id 1 gives null.
        assertNull(read.get_page(1));
    }

    @Test
    void aFileThatIsNoListOrIsCutShortFails() throws IOException
    {
        final File text = dir.resolve("text.list").toFile();
        Files.writeString(text.toPath(),"name=value\n");
        assertThrows(IOException.class,() -> ListDecoder.open(text));

        final Lists lists = new Lists();
        final ListPage page = new ListPage(0);
        page.put(0,new int[] {1,2,3});
        lists.add_page(page);
        final File file = dir.resolve("cut.list").toFile();
        ListEncoder.open(file,false,lists);
        final byte[] bytes = Files.readAllBytes(file.toPath());
        // Without its last byte the final value is one byte short of its count, so read throws
        // before it returns.
        Files.write(file.toPath(),Arrays.copyOf(bytes,bytes.length - 1));
        assertThrows(IOException.class,() -> ListDecoder.open(file));

        // A value that claims more bytes than the file holds.
        ByteBuffer.wrap(bytes).putInt(bytes.length - 16,Integer.MAX_VALUE);
        // bytes still holds the whole file, but with the last value's count replaced; that count
        // sits 16 bytes from the end, before the 12 bytes of three ints, and Integer.MAX_VALUE
        // exceeds what remains, so read refuses it.
        Files.write(file.toPath(),bytes);
        assertThrows(IOException.class,() -> ListDecoder.open(file));
    }
}
