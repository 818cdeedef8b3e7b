package coldfusion.vfs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.vfs2.RandomAccessContent;

/**
 * A RandomAccessFile over the content of a RAM file (VFSFileFactory.getRandomAccessFile): every
 * read, write, seek and length goes to the RandomAccessContent of the RAM file.
 * java.io.RandomAccessFile can only be opened on a disk file, so an empty temporary file is
 * opened for the base class and removed at once; its contents are never used.
 */
public class RamRandomAccessFile extends RandomAccessFile {

    private final RandomAccessContent content;

    public RamRandomAccessFile(RandomAccessContent content) throws IOException {
        this(content, File.createTempFile("ramfile", ".tmp"));
    }

    private RamRandomAccessFile(RandomAccessContent content, File placeholder) throws IOException {
        // Mode "r" only needs the placeholder to exist; nothing is ever written to it.
        super(placeholder, "r");
        // The name is not needed after opening; all I/O goes to content.
        placeholder.delete();
        this.content = content;
    }

    public int read() throws IOException {
        // Returns -1 at the end, as RandomAccessFile.read does, instead of letting
        // readUnsignedByte throw EOFException.
        if (content.getFilePointer() >= content.length())
            return -1;
        return content.readUnsignedByte();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        long left = content.length() - content.getFilePointer();
        // A zero-length read gives 0 even at the end, before the end-of-data check.
        if (len == 0)
            return 0;
        if (left <= 0)
            return -1;
        // Clamped to the bytes left so readFully never runs past the end; n fits in int since it
        // is at most len.
        int n = (int) Math.min(len, left);
        content.readFully(b, off, n);
        return n;
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public void write(int b) throws IOException {
        content.write(b);
    }

    public void write(byte[] b) throws IOException {
        content.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        content.write(b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        return content.skipBytes(n);
    }

    public long getFilePointer() throws IOException {
        return content.getFilePointer();
    }

    public void seek(long pos) throws IOException {
        content.seek(pos);
    }

    public long length() throws IOException {
        return content.length();
    }

    public void setLength(long newLength) throws IOException {
        content.setLength(newLength);
    }

    public void close() throws IOException {
        try {
            content.close();
        } finally {
            // In finally, so the placeholder's descriptor is released even when closing the
            // content throws.
            super.close();
        }
    }
}
