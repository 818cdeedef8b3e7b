/*
 * Opens one file in one of five modes and offers line, chunk and byte reads, writes, seeks and
 * skips over it, reporting failures as ApplicationException subclasses. The constructor normalizes
 * the mode, defaults the charset, validates the file and then opens either a RandomAccessFile
 * (seekable) or a single reader or stream (not seekable). Later operations branch on which of
 * those fields is non-null and on the mode string. Most operations call ensureOpen, which rejects
 * calls once close has set the closed flag.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.util.CFDumpable;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * Wraps around a file for stream based operations
 */
public class FileStreamWrapper implements CFDumpable {

	/**
	 * Size of the reusable charBuf and byteBuf; a request of up to 2048 units reuses them, while a
	 * larger one such as read(4096) allocates a fresh array of exactly that size.
	 */
	private static final int DEFAULT_BUFF_SIZE = 2048;

    /* Available file modes */
    public static final String READ = "read",  READ_BINARY = "readbinary", 
    WRITE = "write", APPEND = "append", READ_WRITE = "readwrite";
    
	/**
	 * Exactly one of raf, reader, inputStream or outputStream is opened by the constructor; raf is
	 * non-null only for seekable wrappers.
	 */
	private File file;
	private String mode;
	private String charset;
	private BufferedReader reader;
	private InputStream inputStream;
	private OutputStream outputStream;	
	private RandomAccessFile raf;
	private char[] charBuf;
	private byte[] byteBuf;
    private boolean closed, seekable;
	
	public FileStreamWrapper(String file, String mode, String charset, boolean seekable) {
		this(VFSFileFactory.getFileObject(file), mode, charset, seekable);
	}
	
	public FileStreamWrapper(File file, String mode, String charset, boolean seekable) {
		this.file = file;
		if (charset == null || charset.length() == 0) {
		    charset = FileUtils.DEFAULT_CHARSET;
		}
		this.charset = charset;
		// Trimming and lowercasing lets " Read " match READ; every later comparison uses this
		// normalized value.
		mode = mode.trim().toLowerCase();
		this.mode = mode;
		this.seekable = seekable;		
		
		// Runs before anything is opened, so a missing or unreadable file is reported as a
		// FileUtils exception rather than as a wrapped IOException.
		validate();		
		
		try {
		    if (seekable) {				
				if (mode.equals(READ) || mode.equals(READ_BINARY)) {
					raf = new RandomAccessFile(file, "r");					
				} else if (mode.equals(WRITE) || mode.equals(READ_WRITE)) {
					raf = new RandomAccessFile(file, "rw");
					// "write" truncates existing content, while "readwrite" keeps it and starts at
					// position 0.
					if (mode.equals(WRITE))
						raf.setLength(0);
				} else if (mode.equals(APPEND)) {
					raf = new RandomAccessFile(file, "rw");
					// Places the pointer at the current end so that writes extend the file.
					raf.seek(file.length());
				} else {
					throw new InvalidModeException(mode, true);
				}
				
				// Seekable "read" mode also goes through byteBuf, decoding bytes with charset in
				// readChars.
				byteBuf = new byte[DEFAULT_BUFF_SIZE];
									
			} else {
			    if (mode.equals(READ)) {
     			    reader = new BufferedReader(new InputStreamReader(VFSFileFactory.getInputStream(file.getPath()), charset));
     			    charBuf = new char[DEFAULT_BUFF_SIZE];
    			} else if (mode.equals(READ_BINARY)) {
    				inputStream = new BufferedInputStream(VFSFileFactory.getInputStream(file.getPath()));
    				byteBuf = new byte[DEFAULT_BUFF_SIZE];
    			} else if (mode.equals(WRITE)) {
    				outputStream = VFSFileFactory.getOutputStream(file.getPath());
				} else if (mode.equals(APPEND)){
					outputStream = VFSFileFactory.getOutputStream(file.getPath(), true);
				} else {
					// "readwrite" has no stream form, so it reaches here unless seekable is true.
					throw new InvalidModeException(mode, false);
				}
			}
		} catch (IOException e) {
			throw new GeneralIOException("fileopen", e);
		}
	}
	
	/**
	 * Read modes need an existing, readable, non-directory file; write and append need an existing
	 * parent directory (a null parent, as for a bare name, passes) and, if the file exists, write
	 * permission. "readwrite" gets no check here.
	 */
	private void validate() {	    
		if (mode.equals(READ) || mode.equals(READ_BINARY)) {
			if (!file.exists()) {
				throw new FileUtils.FileNotFoundException(file.getAbsolutePath());
			} else if (file.isDirectory() || !file.canRead()) {
				throw new FileUtils.InvalidFileException(file.getAbsolutePath());
			}
		} else if (mode.equals(WRITE) || mode.equals(APPEND)) {
			File parent = file.getParentFile();

			if (parent != null && !parent.exists()) {
				throw new FileUtils.FileNotFoundException(parent.getAbsolutePath());
			} else if (!file.canWrite() && file.exists()) {
				throw new FileUtils.InvalidFileException(file.getAbsolutePath());
			}
		}
	}
	
	public String readLine() {
		// Allowed in any seekable mode, or in non-seekable "read".
		if (!seekable && !mode.equals(READ)) {
			throw new InvalidFileOperationException("readline", mode);
		}
		
		ensureOpen();
		String line;
		try {			
			line = (raf == null)? reader.readLine() : raf.readLine();
			// RandomAccessFile.readLine maps each byte to one char in the 0-255 range; encoding as
			// ISO-8859-1 restores those exact bytes, which are then decoded with the real charset
			// so multibyte characters come out whole.
			if (line != null && raf != null)
				line = new String(line.getBytes("ISO-8859-1"), charset);
			// End of file is signalled by an exception rather than null; isEndOfFile lets callers
			// test first.
			if (line == null) {
				throw new FileUtils.EndOfFileException();
			}
			return line;
		} catch (IOException e) {
			throw new GeneralIOException("readline", e);
		}
	}

	/**
	 * Read at most specified number of characters (or bytes in binary
	 * modes) from the file. Can return less than that if end of file is reached
	 * 
	 * @param size
	 * @return String in read mode, otherwise a byte array, of length
	 * ranging from 1 to size
	 */
	public Object read(int size) {
		
		if (size <= 0) {
			throw new IllegalBufferSizeException(size);
		}
		
		// "read" returns a String, while "readbinary" and "readwrite" return byte[]; write and
		// append modes are rejected even when seekable.
		if (mode.equals(READ)) {
			return readChars(size);	
		} else if (mode.equals(READ_BINARY) || mode.equals(READ_WRITE)) {
			return readBytes(size);
		}
		throw new InvalidFileOperationException("read", mode);
	}
	 
	private String readChars(int size) {
		ensureOpen();
		try {
			if (reader != null) {
				// The returned String copies the characters, so reusing charBuf across calls is
				// harmless.
				char[] buff = size <= DEFAULT_BUFF_SIZE ? charBuf : new char[size];
				int read = reader.read(buff, 0, size);
				if (read == -1) {
					throw new FileUtils.EndOfFileException();
				}
				return new String(buff, 0, read);
			} else if (raf != null) {
			    byte[] buff = size <= DEFAULT_BUFF_SIZE ? byteBuf : new byte[size];
                int read = raf.read(buff, 0, size);
                if (read == -1) {
                    throw new FileUtils.EndOfFileException();
                }
                return new String(buff, 0, read, charset);
			} else {
			    throw new IllegalStateException();
			}
		} catch (IOException  e) {
			throw new GeneralIOException("read", e);
		}  
	}
	
	private byte[] readBytes(int size) {
		ensureOpen();
		
		// byteBuf is shared, so the bytes are copied into an array of exactly the count read;
		// read(10) that gets 7 bytes returns a 7-byte array, and the next call cannot overwrite
		// it.
		byte[] buff = size <= DEFAULT_BUFF_SIZE ? byteBuf : new byte[size];
		try {
			int read = raf == null ? inputStream.read(buff, 0, size) : raf.read(buff, 0, size);
			if (read == -1) {
				throw new FileUtils.EndOfFileException();
			}	
			byte[] returnBytes = new byte[read];
			System.arraycopy(buff, 0, returnBytes, 0, read);		
			return returnBytes;
		} catch (IOException e) {
			throw new GeneralIOException("read", e);
		}
	}
	
	/**
	 * Probes by reading one unit and then restoring the position, so a following read still sees
	 * that unit.
	 */
	public boolean isEndOfFile() {
		ensureOpen();
		try {
			if (raf != null && (mode.equals(READ) || mode.equals(READ_BINARY) || mode.equals(READ_WRITE))) {
			    long filePointer = raf.getFilePointer();
    			// If one byte can be read then it's not end of file.
    			// Reset back to original position after that.
    			if (raf.read() == -1) {
    				return true;
    			} else {
    			    raf.seek(filePointer);
                    return false;
    			}
			} else if (mode.equals(READ)) {
				// The mark is set just before a single-character read, so a 1024 read-ahead limit
				// is more than enough for reset to work.
				reader.mark(1024);
				int read = reader.read();
				if (read != -1) {
					reader.reset();
					return false;
				} else {
					return true;
				}
			} else if (mode.equals(READ_BINARY)){
				inputStream.mark(1024);
				int read = inputStream.read();
				if (read != -1) {
					inputStream.reset();
					return false;
				} else {
					return true;
				}
			}
		} catch (IOException e) {
			throw new GeneralIOException("isEndOfFile", e);
		}
		// Write and append modes never report end of file.
		return false;
	}


    public void write(Object content) {
		if (!mode.equals(WRITE) && !mode.equals(APPEND) && !mode.equals(READ_WRITE)) {
			throw new InvalidFileOperationException("write", mode);
		}
		ensureOpen();
		try {
		    byte[] bytes;
		    // A byte[] is written unchanged; any other value is cast to a String and encoded with
		    // the wrapper's charset.
		    if (content instanceof byte[]) {
		        bytes = (byte[])content;
		    } else {
		        String s = Cast._String(content);
		        bytes = s.getBytes(charset);
		    }
			if (raf != null) {
			    raf.write(bytes, 0, bytes.length);
			} else {
			    outputStream.write(bytes, 0, bytes.length);
			}
		} catch (IOException e) {
			throw new GeneralIOException("write", e);
		}
	}
	
	public void seek(long pos) {
		ensureOpen();
		if (raf == null) {
			// A null mode makes the exception use its "messageSeekable" text.
			throw new InvalidFileOperationException("seek", null);
		}
		try {
			raf.seek(pos);
		} catch (IOException e) {
			throw new GeneralIOException("seek", e);
		}		
	}
	
	public void skip(int n) {
		ensureOpen();
		if (raf == null) {
			throw new InvalidFileOperationException("skip", null);
		}
		try {
			// skipBytes can skip fewer than n bytes near end of file, and that shortfall is not
			// reported.
			raf.skipBytes(n);
		} catch (IOException e) {
			throw new GeneralIOException("skip", e);
		}		
	}
	
	private void ensureOpen() {
		if (closed) {
			throw new FileClosedException();
		}		
	}
	
	/**
	 * Closes whichever single resource the constructor opened and does not check ensureOpen.
	 * closed is set only after that succeeds, so a failing close leaves the status "open".
	 */
	public void close() {
		try {
			if (raf != null) {
				raf.close();
			} else {
				if (mode.equals(READ)) {
					reader.close();
				} else if (mode.equals(READ_BINARY)) {
					inputStream.close();
				} else {
					outputStream.close();
				}
			}
		} catch (IOException e) {
			throw new GeneralIOException("close", e);
		}
		closed = true;
	}
	
	public String getLabel() {		
		return "File : " + file.getName();
	}
	
	public Object getMetadata() {
		Struct map = new Struct();
		map.put("name", file.getName());
		map.put("path", file.getAbsolutePath());
		// Size is stored as a string rather than a number.
		map.put("size", String.valueOf(getSize()));
		map.put("lastmodified", getLastmodified());
		map.put("mode", mode);
		map.put("status", getStatus());	
		return map;
	}
			
	public long getSize() {		
		try {
			if (raf != null) {
				return raf.length();
			} else if (outputStream != null && !closed) {
				// Syncing the descriptor pushes written bytes to the device before file.length is
				// read; any IOException is ignored and the length on disk is returned anyway.
				if (outputStream instanceof FileOutputStream) {
					((FileOutputStream)outputStream).getFD().sync();
				}
			}
		} catch (IOException e) {
		    // Ignore error
		}
		return file.length();
	}
		
	public Date getLastmodified() {			
		return new OleDateTime(file.lastModified());
	}
	
	public String getFilename() {
		return file.getName();
	}
	
	public String getFilepath() {
		return file.getAbsolutePath();
	}
		
	public String getMode() {
		return mode;
	}	
		
	public String getStatus() {
		return closed ? "closed" : "open";
	}	
	
	/**
	 * Closes a wrapper left open when it is garbage collected, ignoring any error so finalization
	 * still reaches super.finalize.
	 */
	protected void finalize() throws Throwable {
		try {
		    if (!closed) {
		        close();
		    }
		} catch (Throwable t) {
		    // Ignore error during finalize
		}
	    super.finalize();
	}
	
	public static class GeneralIOException extends ApplicationException{
	    /**
	     * Names the step that failed, such as "fileopen", "read" or "close".
	     */
	    public String operation;
	    
	    public GeneralIOException(String operation, IOException th) {
	        super(th);
	        this.operation = operation;
	    }
	}
	
	public static class InvalidFileOperationException extends ApplicationException{
	    public String operation, mode;
	    public InvalidFileOperationException(String operation, String mode) {
	        this.operation = operation;
	        this.mode = mode;
	    }
	    
	    public String getMessage() {
	        // The message is resolved once and cached in msg; the key depends on whether a mode
	        // was given.
	        if (msg  == null) {
	            if (mode != null) {
	                msg = getString(this, "message", locale);
	            } else {
	                msg = getString(this, "messageSeekable", locale);
	            }
	        }
	        return msg;
	    }
	}
	
	public static class IllegalBufferSizeException extends ApplicationException{
	    public int size;
	    
	    public IllegalBufferSizeException(int size) {
	        this.size = size;
	    }	    
	}
		
	public static class InvalidModeException extends ApplicationException{
	    public String mode;
	    private boolean seekable;
	    
	    public InvalidModeException(String mode, boolean random) {	        
	        this.mode = mode;
	        this.seekable = random;
	    }
	    
	    public String getDetail() {
	        if (detail == null) {
	            // The random flag chooses the "detailRAF" text over the stream-mode "detail" text.
	            detail = seekable ? getString(this, "detailRAF", locale) : getString(this, "detail", locale);
	        }
	        return detail;
	    }
	}
	
	public static class FileClosedException extends ApplicationException{
	    
	}
}
