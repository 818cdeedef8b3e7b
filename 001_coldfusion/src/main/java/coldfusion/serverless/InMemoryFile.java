/*
 * Presents a byte array as a File: name and path queries are answered by the wrapped File, while
 * the bytes live in memory and are set through write, for example by InMemoryOutputStream.
 */
package coldfusion.serverless;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class InMemoryFile extends File {

	private static final long serialVersionUID = 1L;
	byte[] contents;
	File file;
	
	public InMemoryFile(String name, File file) {
		super(name);
		this.file =file;
	}

	public File getFile() {
		return file;
	}
	public int size() {
		// Reports the stored byte count; contents stays null until write is first called.
		return contents.length>0?contents.length:0;
	}
	public byte[] read() {
		return contents;
	}
	public synchronized void write(byte[] src) {
		// Stores a copy, so later changes to the caller's array don't alter the contents; read
		// hands back this internal array itself.
		contents = Arrays.copyOf(src, src.length);
	}

    @Override
    public String getParent() {
        return file.getParent();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public File getParentFile() {
        return file.getParentFile();
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public boolean isAbsolute() {
        return file.isAbsolute();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public File getAbsoluteFile() {
        return file.getAbsoluteFile();
    }

    @Override
    public String getCanonicalPath() throws IOException {
        return file.getCanonicalPath();
    }

    @Override
    public File getCanonicalFile() throws IOException {
        return file.getCanonicalFile();
    }

}
