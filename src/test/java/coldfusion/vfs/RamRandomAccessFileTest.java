package coldfusion.vfs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.provider.ram.RamFileObject;
import org.apache.commons.vfs2.provider.ram.RamFileRandomAccessContent;
import org.apache.commons.vfs2.util.RandomAccessMode;
import org.junit.jupiter.api.Test;

/**
 * Random access to a RAM file as VFSFileFactory.getRandomAccessFile hands it out: a
 * RandomAccessFile whose reads, writes, seeks and length go to the RAM file's content.
 */
class RamRandomAccessFileTest {

    private static RandomAccessFile open(String path) throws Exception {
        FileObject fo = VFS.getManager().resolveFile(path);
        fo.createFile();
        // The RAM file is created before its content is opened for reading and writing.
        return new RamRandomAccessFile(new RamFileRandomAccessContent((RamFileObject) fo, RandomAccessMode.READWRITE));
    }

    @Test
    void writesAndReadsBackThroughTheRamContent() throws Exception {
        try (RandomAccessFile raf = open("ram:///ramfile/data.bin")) {
            raf.write("hello".getBytes(StandardCharsets.US_ASCII));
            raf.writeInt(42);
            // Five bytes plus a four-byte int make 9.
            assertEquals(9, raf.length());
            assertEquals(9, raf.getFilePointer());

            raf.seek(0);
            byte[] b = new byte[5];
            raf.readFully(b);
            assertArrayEquals("hello".getBytes(StandardCharsets.US_ASCII), b);
            assertEquals(42, raf.readInt());
        }
        // A fresh resolve sees 9 bytes, so the writes reached the RAM file itself.
        FileObject fo = VFS.getManager().resolveFile("ram:///ramfile/data.bin");
        assertEquals(9, fo.getContent().getSize());
    }

    @Test
    void readAtTheEndGivesMinusOneAndSetLengthCuts() throws Exception {
        try (RandomAccessFile raf = open("ram:///ramfile/cut.bin")) {
            raf.write(new byte[] {1, 2, 3, 4});
            // After the write the pointer is at the end, so both read forms give -1.
            assertEquals(-1, raf.read());
            assertEquals(-1, raf.read(new byte[2], 0, 2));

            // Cutting to 2 keeps {1, 2}. Position 1 reads 2 and is then at the end.
            raf.setLength(2);
            assertEquals(2, raf.length());
            raf.seek(1);
            assertEquals(2, raf.read());
            assertEquals(-1, raf.read());
        }
    }
}
