/*
 * Wraps one file opened in one of five modes. A seekable wrapper is backed by a RandomAccessFile;
 * otherwise it is backed by a buffered reader, an input stream or an output stream. The
 * constructor normalizes the mode, checks the file with validate, and opens one backing object.
 * Every later read, write, seek and skip dispatches on which backing object is non-null and on the
 * mode. Reads return a String in read mode and a byte array otherwise, and signal the end of data
 * by throwing EndOfFileException rather than returning null.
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

public class FileStreamWrapper implements CFDumpable {

     public static final String READ  = "read";

     public static final String READ_BINARY = "readbinary";

     public static final String WRITE = "write";

     public static final String APPEND = "append";

     public static final String READ_WRITE = "readwrite";


     /******** Constructors ********/

     public FileStreamWrapper(String file, String mode, String charset, boolean seekable) {
          // Resolves the path to a File through VFSFileFactory and delegates to the File-based
          // constructor.
          this(VFSFileFactory.getFileObject(file), mode, charset, seekable);
     }

     public FileStreamWrapper(File file, String mode, String charset, boolean seekable) {
          this.file = file;
          // A null or empty charset falls back to FileUtils.DEFAULT_CHARSET. The charset decodes
          // text reads and encodes String writes.
          if (charset == null || charset.length() == 0)
               charset = FileUtils.DEFAULT_CHARSET;
          this.charset = charset;
          // The mode comparisons below are exact, so the mode is trimmed and lower-cased first;
          // for example " ReadBinary " becomes "readbinary". A null mode throws
          // NullPointerException here.
          mode = mode.trim().toLowerCase();
          this.mode = mode;
          this.seekable = seekable;

          // Validation runs before any stream is opened, so a missing or unreadable file fails
          // with a FileUtils exception rather than an IOException.
          validate();

          try {
               if (seekable) {
                    if (mode.equals(READ) || mode.equals(READ_BINARY))
                         /******** RandomAccessFile ('r') ********/
                         raf = new RandomAccessFile(file, "r");
                    else if (mode.equals(WRITE) || mode.equals(READ_WRITE)) {
                         /******** RandomAccessFile ('rw') ********/
                         raf = new RandomAccessFile(file, "rw");
                         // Write mode truncates an existing file to zero length. Readwrite keeps
                         // the existing content and starts at position 0.
                         if (mode.equals(WRITE))
                              raf.setLength(0);
                    }
                    else if (mode.equals(APPEND)) {
                         /******** RandomAccessFile ('rw') ********/
                         raf = new RandomAccessFile(file, "rw");
                         // Append places the pointer at the current end of the file so that writes
                         // extend it.
                         raf.seek(file.length());
                    }
                    else
                         throw new InvalidModeException(mode, true);
                    // Every seekable mode gets a byte buffer, because text reads through the
                    // RandomAccessFile decode bytes rather than reading chars.
                    byteBuf = new byte[DEFAULT_BUFF_SIZE];
                    // Returning here skips the non-seekable branch below.
                    return;
               }
               /******** Non-seekable ********/
               // for `read`
               if (mode.equals(READ)) {
                    // Non-seekable streams come from VFSFileFactory by path. Readwrite has no
                    // non-seekable form, so it reaches the InvalidModeException below.
                    reader = new BufferedReader(new InputStreamReader(VFSFileFactory.getInputStream(file.getPath()), charset));
                    charBuf = new char[DEFAULT_BUFF_SIZE];
               }
               // for `readbinary`
               else if (mode.equals(READ_BINARY)) {
                    inputStream = new BufferedInputStream(VFSFileFactory.getInputStream(file.getPath()));
                    byteBuf = new byte[DEFAULT_BUFF_SIZE];
               }
               // for `write`
               else if (mode.equals(WRITE))
                    outputStream = VFSFileFactory.getOutputStream(file.getPath());
               // for `append`
               else if (mode.equals(APPEND))
                    outputStream = VFSFileFactory.getOutputStream(file.getPath(), true);
               else
                    throw new InvalidModeException(mode, false);
          }
          catch (IOException e) {
               // An IOException while opening becomes a GeneralIOException tagged "fileopen"; an
               // InvalidModeException passes through unchanged.
               throw new GeneralIOException("fileopen", e);
          }
     }
     
     /**
      * Read modes need an existing, readable file that is not a directory. Write and append need
      * an existing parent directory (a path with no parent is accepted) and write permission on
      * the file if it already exists. Readwrite and unknown modes are not checked here.
      */
     private void validate(){
          if (mode.equals(READ) || mode.equals(READ_BINARY)) {
               if (!file.exists())
                    throw new FileUtils.FileNotFoundException(file.getAbsolutePath());
               if (file.isDirectory() || !file.canRead())
                    throw new FileUtils.InvalidFileException(file.getAbsolutePath());
          }
          else if (mode.equals(WRITE) || mode.equals(APPEND)) {
               File parent = file.getParentFile();
               if (parent != null && !parent.exists())
                    throw new FileUtils.FileNotFoundException(parent.getAbsolutePath());
               if (file.exists() && !file.canWrite())
                    throw new FileUtils.InvalidFileException(file.getAbsolutePath());
          }   
     }

     /*******************************************/

     /******** Main operations ********/
     public String readLine() {
          // Line reads are allowed in read mode and in every seekable mode; non-seekable
          // readbinary, write and append are rejected.
          if (!(seekable || mode.equals(READ)))
               throw new InvalidFileOperationException("readline", mode);
          ensureOpen();

          try {
               /******** We use the raf when seekable ********/
               String line = raf == null ? reader.readLine() : raf.readLine();
               // RandomAccessFile.readLine turns each byte into one char. The line is therefore
               // turned back into its raw bytes with ISO-8859-1 and decoded in the file charset.
               // For example, UTF-8 bytes C3 A9 come back as two chars and end up as the single
               // character é.
               if (line != null && raf != null)
                    line = new String(line.getBytes("ISO-8859-1"), charset);
               // End of file throws instead of returning null, so callers check isEndOfFile first
               // or catch EndOfFileException.
               if (line == null)
                    throw new FileUtils.EndOfFileException();
               return line;
          }
          catch(IOException e) {
               throw new GeneralIOException("readline", e);
          }
     }


     /**
      * size is the most that will be read, not a guaranteed count, and zero or negative values are
      * rejected. Read mode returns a String, readbinary and readwrite return a byte array, and
      * write and append are rejected.
      */
     public Object read(int size) {
          if (size <= 0)
               throw new IllegalBufferSizeException(size);
          if (mode.equals(READ))
               return readChars(size);
          else if (mode.equals(READ_BINARY) || mode.equals(READ_WRITE))
               return readBytes(size);
          else
               throw new InvalidFileOperationException("read", mode);
     }

     private String readChars(int size) {
          ensureOpen();
          /******** We must handle raf and reader differently ********/
          try {
               if (reader != null) {
                    /******** For efficiency reasons, we allocate new buff, only if required ********/
                    char[] buff = (size <= DEFAULT_BUFF_SIZE) ? charBuf : new char[size];
                    int read = reader.read(buff, 0, size);
                    if (read == -1) // reached end of stream
                         throw new FileUtils.EndOfFileException();
                    // The reader may return fewer chars than requested, and only that many go into
                    // the result.
                    return new String(buff, 0, read);
               }
               else if (raf != null) {
                    /******** For efficiency reasons, we allocate new buff, only if required ********/
                    byte[] buff = (size <= DEFAULT_BUFF_SIZE) ? byteBuf : new byte[size];
                    int read = raf.read(buff, 0, size);
                    if (read == -1) // reached end of stream
                         throw new FileUtils.EndOfFileException();
                    // Over the RandomAccessFile, size counts bytes rather than chars, and the
                    // bytes read are decoded in the file charset.
                    return new String(buff, 0, read, charset);
               }
               else
                    throw new IllegalStateException();
          }
          catch (IOException e) {
               throw new GeneralIOException("read", e);
          }
     }

     private byte[] readBytes(int size) {
          ensureOpen();
          /******** For efficiency reasons, we allocate new buff, only if required ********/
          byte[] buff = (size <= DEFAULT_BUFF_SIZE) ? byteBuf : new byte[size];
          try {
               /******** We use the raf when seekable ********/
               int read = raf == null ? inputStream.read(buff, 0, size) : raf.read(buff, 0, size);
               if (read == -1) // reached end of stream
                    throw new FileUtils.EndOfFileException();
               // The bytes are copied into an array of exactly the length read, because the shared
               // buffer is reused by later calls. For example, size 100 with 40 bytes left yields
               // a 40-byte array.
               byte[] returnBytes = new byte[read];
               System.arraycopy(buff, 0, returnBytes, 0, read);
               return returnBytes;
          }
          catch (IOException e) {
               throw new GeneralIOException("read", e);
          }
    }


     /**
      * Peeks one unit and then puts it back, so the check consumes no data. Write and append modes
      * report false whether seekable or not.
      */
     public boolean isEndOfFile() {
          ensureOpen();
          try {
               if (raf != null && (mode.equals(READ) || mode.equals(READ_BINARY) || mode.equals(READ_WRITE))) {
                    // The pointer is saved so the probe byte can be undone with seek.
                    long filePointer = raf.getFilePointer();
                    if (raf.read() == -1)
                         return true;
                    raf.seek(filePointer);
                    return false;
               }
               else if (mode.equals(READ)) {
                    // The mark limit only has to cover the single char read next; reset returns
                    // the reader to the mark.
                    reader.mark(1024);
                    int read = reader.read();
                    if (read == -1)
                         return true;
                    reader.reset();
                    return false;
               }
               else if (mode.equals(READ_BINARY)) {
                    // BufferedInputStream supports mark, so reset pushes the probed byte back.
                    inputStream.mark(1024);
                    int read = inputStream.read();
                    if (read == -1)
                         return true;
                    inputStream.reset();
                    return false;
               }
          }
          catch(IOException e) {
               throw new GeneralIOException("isEndOfFile", e);
          }
          return false;
     }

     /**
      * Byte arrays are written as they are. Any other value goes through Cast._String and is
      * encoded in the file charset. In readwrite mode the write starts at the current pointer, so
      * after reads it overwrites from that point.
      */
     public void write(Object content) {
          if (!(mode.equals(WRITE) || mode.equals(APPEND) || mode.equals(READ_WRITE)))
               throw new InvalidFileOperationException("write", mode);
          ensureOpen();

          try {
               byte[] bytes;
               if (content instanceof byte[])
                    bytes = (byte[])content;
               else
                    bytes = Cast._String(content).getBytes(charset);
               if (raf != null)
                    raf.write(bytes, 0, bytes.length);
               else
                    outputStream.write(bytes, 0, bytes.length);
          }
          catch(IOException e) {
               throw new GeneralIOException("write", e);
          }
     }

     public void seek(long pos) {
          ensureOpen();
          // Only a seekable wrapper has a RandomAccessFile. The null mode passed here selects the
          // seek-specific message.
          if (raf == null)
               throw new InvalidFileOperationException("seek", null);

          try {
               // RandomAccessFile accepts a position past the end; the length only changes when
               // something is written there.
               raf.seek(pos);
          }
          catch(IOException e) {
               throw new GeneralIOException("seek", e);
          }
     }
     
     public void skip(int n) {
          ensureOpen();
          if (raf == null)
               throw new InvalidFileOperationException("skip", null);

          try {
               // skipBytes stops at end of file, so it may skip fewer than n bytes without raising
               // an error.
               raf.skipBytes(n);
          }
          catch(IOException e) {
               throw new GeneralIOException("skip", e);
          }
     }

     private void ensureOpen() {
          // closed is set only by close, so every operation guarded by this check fails after a
          // successful close.
          if (closed)
               throw new FileClosedException();
     }

     /**
      * Closes whichever object the constructor opened, choosing by raf presence first and then by
      * mode. closed is set only when the close call returns normally, so a failed close leaves the
      * status "open".
      */
     public void close() {
          try {
               if (raf != null)
                    raf.close();
               else if (mode.equals(READ))
                    reader.close();
               else if (mode.equals(READ_BINARY))
                    inputStream.close();
               else // mode is write or append
                    outputStream.close();
          }
          catch(IOException e) {
               throw new GeneralIOException("close", e);
          }
          closed = true;
     }

     public String getLabel() {
          return "File : " + file.getName();
     }

     /**
      * Builds the dump metadata. The size is stored as a string, lastmodified as an OleDateTime,
      * and status as "open" or "closed".
      */
     public Object getMetadata() {
          Struct map = new Struct();
          map.put("name", file.getName());
          map.put("path", file.getAbsolutePath());
          map.put("size", String.valueOf(getSize()));
          map.put("lastmodified", getLastmodified());
          map.put("mode", this.mode);
          map.put("status", getStatus());
          return map;
     }

     /**
      * raf.length gives the open file's length directly. For a FileOutputStream, sync forces
      * written bytes to disk before file.length is read. Any IOException, including one from a
      * closed RandomAccessFile, falls through to file.length.
      */
     public long getSize() {
          /******** Sync pending writes first, so that file.length reflects them ********/
          try {
               if (raf != null)
                    return raf.length();

               if (outputStream != null && !closed && outputStream instanceof FileOutputStream) {
                    ((FileOutputStream)outputStream).getFD().sync();
               }
          }
          catch (IOException e) {
               /******** Just ignore all forms of this exception ********/
          }
          return file.length();
     }

     public Date getLastmodified() {
          // File.lastModified returns 0 for a missing file, and that value is wrapped unchanged.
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
      * Closes a wrapper that was never closed when it is garbage collected. Any failure is
      * swallowed so that super.finalize still runs.
      */
     protected void finalize() throws Throwable {
          try {
               if (!closed)
                    close();
          }
          catch (Throwable t) {}
          super.finalize();
     }
     
     /********* Exception Classes ********/

     public static class InvalidModeException extends ApplicationException {
          public String mode;
          private boolean seekable;

          /**
           * random records whether the rejected mode came from a seekable open, which selects the
           * detail message key.
           */
          public InvalidModeException( String mode, boolean random) {
               this.mode = mode;
               seekable = random;
          }

          /**
           * The detail is built once and cached in the inherited detail field: "detailRAF" for
           * seekable opens, "detail" otherwise.
           */
          public String getDetail() {
                if (detail == null) {
                    detail = seekable ? getString(this, "detailRAF", locale) : getString(this, "detail", locale);
                }
                return detail;
            }

     }


     public static class InvalidFileOperationException extends ApplicationException {
          public String operation,
                        mode;

          public InvalidFileOperationException( String operation, String mode) {
              this.operation = operation;
              this.mode = mode;
          }

          /**
           * A null mode, passed by seek and skip, selects "messageSeekable"; otherwise "message"
           * is used, and the result is cached in msg.
           */
          public String getMessage() {
                if (msg == null) {
                    if ( mode != null)
                        msg = getString(this, "message", locale);
                    else
                        msg = getString(this, "messageSeekable", locale);
                }
                return msg;
         }

     }

     public static class GeneralIOException extends ApplicationException {
          public String operation;

          /**
           * operation names the call that failed, such as "readline" or "fileopen", and the
           * IOException is kept as the cause.
           */
          public GeneralIOException(String operation, IOException th) {
               super(th);
               this.operation = operation;
          }

     }

     public static class FileClosedException extends ApplicationException { }


     public static class IllegalBufferSizeException extends ApplicationException {
          public int size;

          public IllegalBufferSizeException(int size) {
              this.size = size;
          }

     }



     /******** Private members ********/

     private static final int DEFAULT_BUFF_SIZE = 2048;

     private File file;
     private String mode,
     charset;
     /******** For sequential read/write ********/
     private BufferedReader reader;
     /**
      * Set only for non-seekable readbinary.
      */
     private InputStream inputStream;
     /**
      * Set only for non-seekable write and append.
      */
     private OutputStream outputStream;
     /******** For random raf access ********/
     private RandomAccessFile raf;
     /**
      * Allocated only for non-seekable read mode and reused by every read of up to 2048 chars.
      */
     private char[] charBuf;
     /**
      * Allocated for every seekable mode and for non-seekable readbinary.
      */
     private byte[] byteBuf;

     /**
      * Starts false and becomes true only after a successful close.
      */
     private boolean closed;

     private boolean seekable;

}
