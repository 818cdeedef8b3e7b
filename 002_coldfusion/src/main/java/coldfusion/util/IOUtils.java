package coldfusion.util;

import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

/**
 * Utility class for reading and writing to files
 */
public class IOUtils 
{
    /** The system line separator String */
    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Reads an InputStream and returns it as a byte array.
     *
     * @param in stream to read as a byte array.
     *
     * @return byte array.
     */
    public static final byte[] toByteArray(InputStream in) {
	// A size of -1 means no limit, so every byte up to the end of the stream is copied.
	return toByteArray(in, new ByteArrayOutputStream(),  -1);
    }

    /**
     * Reads an InputStream and returns it as a byte array.
     *
     * @param in stream to read as a byte array.
     * @param size max number of bytes to read.
     *
     * @return byte array.
     */
    public static final byte[] toByteArray(InputStream in, int size) {
	return toByteArray(in, new ByteArrayOutputStream(),  size);
    }

    /**
     * Reads an InputStream and fills in the given ByteArrayOutputStream with the
     * bytes.
     *
     * @param stream stream to read as a byte array.
     * @param baos the ByteArrayOutputStream.
     * @param size max number of bytes to read.
     *
     * @return byte array.
     */
    public static final byte[] toByteArray(InputStream stream, ByteArrayOutputStream baos, int size) {
	// Copies at most size bytes (-1 for all) into baos and returns the whole of baos, including
	// anything it held before the call. The given stream is always closed on return. Most failures
	// are swallowed and give an empty array.
	BufferedInputStream in    = null;
	BufferedOutputStream out	= null;
        
	try {
            // An existing BufferedInputStream is reused rather than wrapped a second time.
            if (stream instanceof BufferedInputStream)
                in = (BufferedInputStream) stream;
            else
                in = new BufferedInputStream(stream);
	    out = new BufferedOutputStream(baos);
	    int len = 0;
            int total = 0;
	    byte[] b = new byte[8192];
	    try {
		while ((len = in.read(b, 0, b.length)) != -1) {
                    // Cuts the final chunk so exactly size bytes are kept. With size 10000 and
                    // full 8192-byte reads, the first read keeps 8192 and the second writes only
                    // 1808 before stopping. A size of 0 gives an empty array.
                    if (total + len > size && size != -1) {
                        out.write(b, 0, size-total);
                        break;
                    }

		    out.write(b, 0, len);
                    total += len;
                }
	    }
	    catch (IOException io) {
		out.flush();
		out.close();
                
		if (b.length > 0 && io.getMessage().indexOf("EOF") != -1)
		    return baos.toByteArray();
		else
		    return new byte[0];
	    }
            
	    out.flush();
	    out.close();
            
	    // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
	    // close above.
	    return baos.toByteArray(); 
	}
	catch (Exception ex) {
	} finally {
	    // The wrapper closes the stream it wraps, so the caller's stream is closed here too.
	    try { in.close();   } catch (Exception ex) {}
	    try { out.close();  } catch (Exception ex) {}
	}

	return new byte[0];
    }
        
    /**
     * Reads a Reader and returns it as a String.
     *
     * @param reader the Reader to be read as String.
     *
     * @return String 	the String contained in the Reader.
     */
    public static final String toString(Reader reader) {
	BufferedReader in	= null;
	StringBuffer buffer	= new StringBuffer();
        
	try {
            if (reader instanceof BufferedReader)
                in = (BufferedReader) reader;
            else 
                in = new BufferedReader(reader);
            
	    String line = "";
            
	    // readLine drops each original terminator and lineSeparator is added back, so "a\r\nb"
	    // becomes "a", separator, "b", separator. Non-empty output always ends with a separator.
	    while ((line = in.readLine()) != null) {
                buffer.append(line);
                buffer.append(lineSeparator);
            }
            
	    return buffer.toString();
	} catch (Exception ex) {
	} finally {
	    try { in.close(); } catch (Exception ex) {}
	}
        
	// Unlike the array methods, a read failure here gives null rather than an empty value.
	return null;
    }
    
    /**
     * Reads a Reader and returns the contents as a char array.
     *
     * @param reader contents to read as a char array.
     * @param size max number of chars to read.
     *
     * @return char[] contained in the Reader.
     */
    public static final char[] toCharArray(Reader reader, int size) {
	return toCharArray(reader, new CharArrayWriter(), size);
    }

    /**
     * Reads a Reader and fills in the given CharArrayWriter with the
     * contents.
     *
     * @param reader contents to read as a char array.
     * @param cw CharArrayWriter to fill in the contents of the Reader.
     * @param size max number of chars to read.
     *
     * @return char[] contained in the Reader.
     */
    public static final char[] toCharArray(Reader reader, CharArrayWriter cw, int size) {
	BufferedReader in	= null;
        
	try {
            if (reader instanceof BufferedReader)
                in = (BufferedReader) reader;
            else
                in = new BufferedReader(reader);
            
	    int len			= 0;
            int total		= 0;
	    char[] c	= new char[8192];
            
	    while ((len = in.read(c)) != -1) {
                // Same truncation as toByteArray: only size - total chars of the last chunk are
                // kept.
                if ((total + len) > size && size != -1) {
                    cw.write(c, 0, size - total);
                    break;
                }

		cw.write(c, 0, len);
                total += len;
            }
            
	    // Returns everything in cw, including chars written to it before this call.
	    return cw.toCharArray();
	} catch (Exception ex) {
	}  finally {
	    // The caller's reader is closed as well.
	    try {in.close();  } catch (Exception ex) {}
	}
        
	return new char[0];
    }

    /**
     * Saves a String to a file.
     * 
     * @param file File to write to.
     * @param content String that contains the data.
     *
     * @throws IOException if there is an error.
     */
    public static final void saveFile(File file, String content) throws IOException {
        // Parent directories are created first so the file can be opened inside a directory that
        // does not exist yet.
        File parentFile = file.getParentFile();
        if (parentFile != null) parentFile.mkdirs();

	OutputStreamWriter osw = null;
	try {
	    // With no charset given, OutputStreamWriter encodes with the platform default.
	    osw = new OutputStreamWriter(coldfusion.vfs.VFSFileFactory.getOutputStream(file));
	    osw.write(content);
	    osw.flush();
        } finally {
	    try {
		if (osw != null) osw.close();  
	    } catch (Exception ex) {
	    } 
        }
    }
    
    /**
     * Saves an InputStream to a file.
     * 
     * @param file File to save the contents of the InputStream to.
     * @param in contents to read and write to the file.
     *
     * @throws IOException if an error occurs.
     */
    public static final void saveFile(File file, InputStream in) throws IOException {
        File parentFile = file.getParentFile();
        if (parentFile != null) parentFile.mkdirs();

	BufferedInputStream bis	= null;
	BufferedOutputStream bos	= null;
	
        try {
	    bis = new BufferedInputStream(in);
	    bos = new BufferedOutputStream(coldfusion.vfs.VFSFileFactory.getOutputStream(file));
            write(bis, bos);
            bos.flush();
        } finally {
	    // The caller's stream is closed here too. Each step has its own try, so a failing flush
	    // still lets the close run.
	    try { bis.close();    } catch (Exception ex) {}
	    try { bos.flush();    } catch (Exception ex) {}
	    try { bos.close();    } catch (Exception ex) {}		
        }
    }
    
    /**
     * Copies a file from source to destination.
     * 
     * @param source File to copy.
     * @param destination Where to copy file to.
     *
     * @throws IOException if an error occurs.
     */
    public static void copyFile(String source, String destination) throws IOException {
        copyFile(VFSFileFactory.getFileObject(source), VFSFileFactory.getFileObject(destination));
    }
    
    public static void copyFile(File source, File destination) throws IOException {
        // A directory destination means copy into it, keeping the source file's name.
        if (destination.isDirectory()) destination = VFSFileFactory.getFileObject(destination, source.getName());
        
        File parentFile = destination.getParentFile();
        if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();

        InputStream fis = null;
        OutputStream fos = null;

        try {
            fis = VFSFileFactory.getInputStream(source);
            fos = VFSFileFactory.getOutputStream(destination);
            
            write(fis, fos);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                }
            }
            
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                }
            }
        }
    }
    
    /**
     * Copies until end of stream in 2 KB chunks. Neither stream is flushed or closed here; the
     * caller does that.
     */
    public static void write(InputStream is, OutputStream os) throws IOException {
	byte[] b = new byte[1024 * 2];
	
	int n;
	while ((n = is.read(b, 0, b.length)) != -1) {
	    os.write(b, 0, n);
	}
    }

    /**
     * Deletes files and directories.
     *
     * @param obj File or directory to delete.
     */
    public static void delete(File obj) {
        // Children are removed first because File.delete cannot remove a directory that still has
        // entries.
        if (obj.isDirectory()) {
            File[] files = obj.listFiles();
            
            for (int i = 0; i < files.length; i++) 
                delete(files[i]);
        }
        
        obj.delete();
    }
}
