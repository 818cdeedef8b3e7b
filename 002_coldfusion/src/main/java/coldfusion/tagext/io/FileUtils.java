package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.runtime.locale.CFLocaleBase;
import coldfusion.server.RuntimeService;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.BOMReader;
import coldfusion.util.ExtensionFilter;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.PageContext;

public class FileUtils {

    /**
     * 8 KB buffer shared by the binary read and copy loops.
     */
    private static final int COPY_BUFFER_LENGTH = (1024 * 8);

    /**
     * Creates a new directory.
     *
     * @param directory    relative or absolute path to directory
     */
    public static void createDirectory(String directory)
    {
        File dir = VFSFileFactory.getFileObject(directory);
        // An already existing directory counts as a failure rather than success. mkdirs also
        // creates any missing parents.
        if(dir.isDirectory())
            throw new CannotCreateDirectoryException(directory);

        if(dir.isFile())
            throw new DirectoryIsFileException(directory);

        boolean success = dir.mkdirs();

        if (!success)
            throw new CannotCreateDirectoryException(directory);
    }


    /**
     * Returns the size of the given directory recursively.
     *
     * @param directory   relative or absolute path to directory
     * @return Long       directory's size in bytes
     */
    public static long getDirectorySize(String directory) {
        File dir = VFSFileFactory.getFileObject(directory);
        if (!dir.isDirectory())
            throw new InvalidDirectoryException(directory);

        if (!dir.canRead())
            throw new CannotReadDirectoryException(directory);

        return recursiveDirectorySize(dir);
    }


    /**
     * Recursively walk down the directory tree to determine it's total size.
     * Stops the walk when the request has timed out.
     *
     * @param dir         recursive call directory
     * @return size       sum total of directory's size
     */
    private static long recursiveDirectorySize(File dir) {

        // Check for requestTimeout flag
        if (RequestMonitor.isRequestTimedOut()) {

            // If true, throwRequestTimeout Exception
            throw new RequestTimedOutException (null);
        }

        File[] listAll = dir.listFiles();
        long dirSize = 0;

        // listFiles returns null on an I/O error or a non-directory, and such an entry adds zero
        // to the size.
        if (listAll != null)
        {
            for(int i=0; i < listAll.length;i++) {

                if(listAll[i].isDirectory())
                    dirSize += recursiveDirectorySize(listAll[i]);
                else
                    dirSize += listAll[i].length();
            }
        }
        return dirSize;
    }

    /**
     * Identifies the directoy's listing in conjunction with the file type, recurse,
     * filter and sorting attributes.
     *
     * @param directory	   relative or absolute path to directory
     * @param recurse      on/off switch, whether to search the specified directory recursively.
     * @param resultType   (case InSenSiTIve)
     *            	       query returns a query object with the following column headers:
     * 						&lt;Name, Size, Type, DateLastModified, Directory&gt;
     *                     name - returns an array of filenames that match the filter in the given directory.
     *                     any other value - returns an array of filenames (with full paths) that match
     *                            the filter in the given directory.
     * @param filter 	   file extension to filter the filenames by.
     * @param sort 	       sort order for the query object eg. sort = "size desc, name asc, type desc"
     *
     * @return Object      Object depends on the result type, either a query or a list of strings.
     */
    public static Object listFiles(String directory, boolean recurse, String resultType,
                                   String filter, String sort)
    {
        File[] files = listFiles(directory, recurse, filter, sort);

        // resultType is case-insensitive. "query" gives a table, "name" gives bare file names, and
        // any other value gives absolute paths.
        if ("query".equalsIgnoreCase(resultType)) {
            FileListTable table = new FileListTable(directory, recurse);
            table.populate(files, false, 0);
            return table;
        } else {
            List names = new ArrayList();
            boolean namesOnly = "name".equalsIgnoreCase(resultType);
            if (files != null) {
                for (int i=0; i < files.length; i++) {
                    if (namesOnly) {
                        names.add(files[i].getName());
                    } else {
                        names.add(files[i].getAbsolutePath());
                    }
                }
            }
            return names;
        }
    }

    /**
     * Identifies the directoy's listing in conjunction with the file type, recurse,
     * filter and sorting attributes.
     *
     * @param directory	   relative or absolute path to directory
     * @param recurse      on/off switch, whether to search the specified directory recursively.
     * @param filter 	   file extension to filter the filenames by.
     * @param sort 	       sort order for the query object eg. sort = "size desc, name asc, type desc".
     *
     * @return File[]      array of Files
     */
    public static File[] listFiles(String directory, boolean recurse, String filter, String sort)
    {
        File dir = VFSFileFactory.getFileObject(directory);
        if (!dir.isDirectory()) {
            throw new InvalidDirectoryException(directory);
        }
        if (!dir.canRead()) {
            throw new CannotReadDirectoryException(directory);
        }

        FileFilter fileFilter = (filter != null && filter.length() != 0) ?
            new ExtensionFilter(filter) : null;
        File[] files;

        if (recurse)
        {
            ArrayList filelist = new ArrayList();
            recursiveGetFiles(filelist, dir, fileFilter);
            files = (File[])filelist.toArray(new File[filelist.size()]);
        } else {
            // This tests the raw filter, not fileFilter. An empty filter string makes fileFilter
            // null, and File.listFiles(null) accepts every entry, so "" lists everything just like
            // null does.
            files = (filter == null) ? dir.listFiles() : dir.listFiles(fileFilter);
        }

        if (sort != null && sort.length() != 0)
        {
            // Sorting fewer than two entries is pointless, and a null listing from an unreadable
            // directory is returned unchanged.
            if (files == null || files.length <= 1)
                return files;

            MultiColumnSorter s = new MultiColumnSorter();

            // Tokens are upper-cased here because MultiColumnSorter matches column names only in
            // upper case, such as "NAME" and "DATELASTMODIFIED".
            StringTokenizer tokens = new StringTokenizer(sort.toUpperCase(), ",");
            while (tokens.hasMoreTokens()) {
                s.add(tokens.nextToken().trim());
            }
            Arrays.sort(files, s);
        }
        return files;
    }

    /**
     * Recursively walk down the directory tree to become a list.
     * @param filelist, recursive call directory
     */
    public static void recursiveGetFiles(List filelist, File dir, FileFilter filter)
    {
        if (filter != null){
            File[] listMatch = dir.listFiles(filter);
            for(int i=0; listMatch != null && i<listMatch.length; i++)
            {
                filelist.add(listMatch[i]);
            }
        }

        File[] listAll = dir.listFiles();
        for(int i=0;listAll != null && i < listAll.length;i++)
        {
            if(filter == null)
                filelist.add(listAll[i]);

            if(listAll[i].isDirectory())
                recursiveGetFiles(filelist, listAll[i], filter);
        }
    }


    /**
     * Deletes the specified directory
     *
     * @param directory     string value, relative or absolute path to the ditectory
     * @param recurse       delete it's content and all recurse directories or not
     */
    public static void deleteDirectory(String directory, boolean recurse) {
        File dir = VFSFileFactory.getFileObject(directory);
        if (!dir.isDirectory() || !dir.exists())
            throw new InvalidDirectoryException(directory);

        if (recurse) {
            recursiveRemoveDir(dir);
        } else {
            // Without recurse, any entry at all, including an empty subdirectory, blocks deletion.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                throw new NonEmptyDirectoryCannotBeDeletedException(directory);
            }

            if (!dir.delete()) {
                throw new CouldNotDeleteFileException(directory);
            }
        }
    }

    /**
     * Recursively walk down the directory tree to delete it's contents.
     * @param directory, recursive call directory
     */
    private static void recursiveRemoveDir(File directory)
    {
        // Children are deleted before their directory, because File.delete only removes empty
        // directories. Entries that are neither files nor directories are not deleted. The first
        // failure stops the walk, leaving whatever was already removed gone.
        String[] filelist = directory.list();
        for(int i=0;i < filelist.length;i++)
        {
            File tmpFile = VFSFileFactory.getFileObject(directory.getAbsolutePath(), filelist[i]);
            if (tmpFile.isDirectory())
                recursiveRemoveDir(tmpFile);
            else if (tmpFile.isFile()) {
                boolean success = tmpFile.delete();

                if (!success)
                    throw new CouldNotDeleteFileException(tmpFile.getAbsolutePath());
            }
        }

        if (!directory.delete())
            throw new CouldNotDeleteFileException(directory.getAbsolutePath());
    }

    /**
     * Rename the specified directory
     *
     * @param directory     string value, relative or absolute path to the ditectory to be renamed
     * @param newdirectory  if it is a absolute path, CF will rename it to the new path on the same
     *                      local system, if it is only name, CF will only changes it's
     *                      current directory name
     */
    public static void renameDirectory(String directory, String newdirectory)
    {
        File dir = VFSFileFactory.getFileObject(directory);
        if (!dir.exists()) {
            throw new InvalidDirectoryException(directory);
        }
        File new_dir;
        // A name without a separator renames within the same parent; for example, /a/b with "c"
        // becomes /a/c. Anything else is treated as a full target path.
        if (newdirectory.indexOf(File.separatorChar) <= -1) {
            String parentPath = dir.getParent();
            new_dir = VFSFileFactory.getFileObject(parentPath, newdirectory);
        } else {
            new_dir = VFSFileFactory.getFileObject(newdirectory);
        }
        // Only an existing directory is rejected here. Any other conflict is left for renameTo to
        // fail on.
        if(new_dir.isDirectory()) {
            throw new NewDirectoryExistedException(newdirectory);
        }

        boolean success = dir.renameTo(new_dir);
        if(!success) {
            throw new DirectoryCannotBeRenamed(directory, new_dir.getPath());
        }
    }

    public static class FileCopyException extends ApplicationException{
        public final String source;
        public final String destination;

        public FileCopyException(String source, String destination, Throwable e){
            super(e);
            this.source = source;
            this.destination = destination;
        }
    }

    /**
     * Copies a file to another location.
     * <p>
     *
     * @param source     path to file to copy
     * @param destination path to desired file destination
     */
    public static void copy(String source, String destination)
    {
        // This comparison is textual and case-insensitive. Two different spellings of the same
        // file, such as relative and absolute, are not caught here.
        if(source.equalsIgnoreCase(destination))
            throw new FileTag.SourceEqualsDestinationException(source);

        try {
            copyFile(source, destination);
        } catch (IOException e){
            throw new FileCopyException(source, destination, e);
        }
    }

    /**
     * Moves a file from one directory to another.
     * <p>
     *
     * @param source     path to file to be moved
     * @param destination path to file to move file to
     */
    public static void move(String source, String destination)
    {
        File s = VFSFileFactory.getFileObject(source);
        File d = VFSFileFactory.getFileObject(destination);

        // The read-only check on the destination comes before the source is checked for existence.
        // A read-only destination is therefore reported even when the source is missing.
        if(DirFileUtils.isReadOnly(d)) {
            throw new FileTag.DirFileIsReadOnlyException(d.getAbsolutePath(), "Move", "Destination");
        }

        File new_file = determineDest(destination, s.getParent(), s.getName());

        if(!s.exists())
            throw new FileTag.InvalidSourceException(source);

        if (d.exists() && !d.canWrite())
            throw new FileTag.InvalidDestinationException(destination);

        // Moving onto its own path (case-insensitive) does nothing. When a plain rename fails, an
        // existing target is deleted and the rename retried. If that still fails, for example
        // across filesystems, the file is copied and then the source is deleted.
        if (!source.equalsIgnoreCase(destination) && !s.renameTo(new_file)) {
            new_file.delete();  // retry the rename after removing an existing target
            if (!s.renameTo(new_file)) {
                try {
                    copyFile(s.getCanonicalPath(), new_file.getCanonicalPath());
                    s.delete();
                } catch (IOException e) {
                    throw new FileTag.MultipleFileOperationException("moving a file to another filesystem ",
                                                                     e,
                                                                     source,
                                                                     destination);
                }
            }
        }
    }

    /**
     * Delete the given file.
     * <p>
     *
     * @param file       path to file to delete
     */
    public static void delete(String file)
    {
        File f = VFSFileFactory.getFileObject(file);
        if (!f.exists())
            throw new FileDoesNotExistException("delete", file);
        // Writability is checked first so that a read-only file reports that cause instead of a
        // generic delete failure.
        if (!f.canWrite())
            throw new FileTag.DirFileIsReadOnlyException(f.getAbsolutePath(), "Delete", "Source");
        if (!f.delete())
            throw new CouldNotDeleteFileException(file);
    }

    //////////////////////////////////////////
    //
    // File Content Manipulation
    //
    //////////////////////////////////////////////


    /**
     * Reads the contents of an ascii or binary file into a string.
     *
     * <p>
     *
     * @param file       path to file to read from
     * @param charset    Name of the character set for reading from file, e.g. 'utf-8'
     */
    public static String readFile(String file, String charset)
    {
        Reader in = null;
        char[] buf = new char[1024];
        File f = VFSFileFactory.getFileObject(file);
        // The file's byte length is only a starting capacity. The decoded character count can
        // differ.
        StringBuffer buffer = new StringBuffer((int)f.length());

        try {
            // Without a charset, the server default is used and BOMReader is told so by the third
            // argument.
            if (charset == null)
               in = new BOMReader(new BufferedInputStream(VFSFileFactory.getInputStream(file)), DEFAULT_CHARSET, true);
            else
               in = new BOMReader(new BufferedInputStream(VFSFileFactory.getInputStream(file)), charset, false);
            int count;
            while((count= in.read(buf)) != -1)
                buffer.append(buf, 0, count);
        } catch (CharConversionException cce) {
            throw new FileCharConversionException(file, charset);
        } catch (IOException ioe) {
            throw new FileTag.SingleFileOperationException("read", ioe, file);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ex) {
            }
        }

        return buffer.toString();
    }



    /**
     * Reads the contents of an binary file into a byte array.
     *
     * <p>
     *
     * @param file       path to file to read from
     */
    public static byte[] readBinaryFile(String file) {

        InputStream in = null;
        byte[] buffer = new byte[COPY_BUFFER_LENGTH];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = VFSFileFactory.getInputStream(file);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
                throw new FileTag.SingleFileOperationException("readBinary", e, file);
        } finally {
            try {
                // Close input stream
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {}
            try {
                // Close output stream
                out.close();
            } catch (IOException ex) {}
        }

        return out.toByteArray();
   }


    /**
     * Writes to a file.
     * <p>
     *
     * @param file      file name
     * @param content   file content.
     * @param charset   the default character encoding for the file
     */
     public static void writeFile(String file, Object content, String charset)
     {
        charset = charset == null ? DEFAULT_CHARSET : charset;
        OutputStream fos = null;

        try {
            fos = VFSFileFactory.getOutputStream(file);

            byte[] bytes;
            // Byte arrays are written unchanged and ignore the charset. Everything else is
            // converted to a string and encoded with it.
            if (content instanceof byte[])
                bytes = (byte[]) content;
            else
                bytes = Cast._String(content).getBytes(charset);

            fos.write(bytes, 0, bytes.length);

        } catch(IOException e) {
            throw new FileStreamWrapper.GeneralIOException("write", e);
        } finally {
            try {
                if(fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }


    //////////////////////////////////////////
    //
    // File Attributes
    //
    //////////////////////////////////////////////


    /**
     * Sets attributes for a file.
     * <p>
     *
     * @param file       file name
     * @param attributes attribute string, "readOnly" or the Windows file attributes
     */
   public static void setFileAttributes(String file, String attributes)
   {
       setFileAttributes(VFSFileFactory.getFileObject(file), attributes);
   }

   public static void setFileAttributes(File file, String attributes)
   {
       if(attributes != null) {
           // Only the exact word READONLY (trimmed, any case) uses File.setReadOnly. Combined
           // values such as "readonly,hidden" go through the attrib command.
           if(attributes.trim().toUpperCase().equals("READONLY"))
               file.setReadOnly();
           else {
               try {
                   setWindowsFileAttribs(file.getAbsolutePath(), attributes);
               } catch(IOException e) {
                   throw new CouldNotSetFileAttributeException(file.getAbsolutePath(), e);
               }
           }
       }
   }

   public static void setUnixAccessMode(String path, int mode)
   {
       try {
           setUnixModes(path, mode);
       } catch(IOException e) {
           throw new CouldNotSetFileAttributeException(path, e);
       }
   }

    public static class EndOfFileException extends ApplicationException {}

    public static class FileDoesNotExistException extends ApplicationException {
        public final String action;
        public final String file;
        public FileDoesNotExistException(String action, String file) {
            this.action = action;
            this.file = file;
        }
    }

    public static class CouldNotDeleteFileException extends ApplicationException {
        private final String file;
        public CouldNotDeleteFileException(String file) {
            this.file = file;
        }
        public String getFile() { return file; }
    }

    public static class FileCharConversionException extends ApplicationException {
        public final String file;
        public final String charType;

        FileCharConversionException(String file, String charType) {
            this.file = file;
            this.charType = charType;
        }
    }

    public static class InvalidFileAttributeException extends ApplicationException {
        final String attribString;
        InvalidFileAttributeException(String attribString){
            this.attribString = attribString;
        }
        public String getAttribString() { return attribString; }
    }

    public static class CouldNotSetFileAttributeException extends ApplicationException{
        public final String path;
        public CouldNotSetFileAttributeException(String path, Throwable e){
            super(e);
            this.path= path;
        }
    }

    public static class FileNotFoundException extends ApplicationException{
        public final String file;
        public FileNotFoundException(String file) {
            this.file = file;
        }
    }

    public static class InvalidFileException extends ApplicationException{
        public final String file;
        public InvalidFileException(String file) {
            this.file = file;
        }
    }

    public static class FileReadException extends ApplicationException{
        public final String file;
        public FileReadException(String file, Throwable e){
            super(e);
            this.file = file;
        }
    }

    public static class ObjectFormatException extends ApplicationException {}

    public static class CorruptStreamException extends ApplicationException {
        public final String file;
        public CorruptStreamException(String file) { this.file = file; }
    }

    public static class SerializationException extends ApplicationException {
        public SerializationException(Throwable e) {
            super(e);
        }
    }

    public static class CannotCreateDirectoryException extends ApplicationException {
        public String dir;
        public CannotCreateDirectoryException(String dir) {
            super();
            this.dir = dir;
        }
    }

    public static class DirectoryIsFileException extends ApplicationException {
        public String dir;
        public DirectoryIsFileException(String dir) {
            super();
            this.dir = dir;
        }
    }

    public static class CannotReadDirectoryException extends ApplicationException {
        public String dir;
        public CannotReadDirectoryException(String dir) {
            super();
            this.dir = dir;
        }
    }

    public static class InvalidDirectoryException extends ApplicationException {
        public String dir;
        public InvalidDirectoryException(String dir) {
            super();
            this.dir = dir;
        }
    }

    public static class NonEmptyDirectoryCannotBeDeletedException extends ApplicationException {
        public String dir;
        public NonEmptyDirectoryCannotBeDeletedException(String dir) {
            super();
            this.dir = dir;
        }
    }

    public static class NewDirectoryExistedException extends ApplicationException {
        public String dir;
        public NewDirectoryExistedException(String dir) {
            super();
            this.dir = dir;
        }
    }

    public static class DirectoryCannotBeRenamed extends ApplicationException {
        public String dir;
        public String newdir;
        public DirectoryCannotBeRenamed(String dir, String newdir) {
            super();
            this.dir = dir;
            this.newdir = newdir;
        }
    }

    private static final class MultiColumnSorter implements Comparator
    {
        HashMap m = new HashMap();
        ArrayList l = new ArrayList();

        /**
         * The column name is the text before the first space. Only a token ending in "DESC" sorts
         * descending; anything else is ascending. A repeated column keeps the last direction in m
         * but appears twice in l. For example, "SIZE DESC" gives SIZE with FALSE.
         */
        public void add(String token)
        {
            // check for directional sort
            int i;
            String name;
            if((i = token.indexOf(" ")) != -1)
            {
                // get name
                name = token.substring(0, i);
                // check direction by locating "desc"
                if(token.endsWith("DESC"))
                    m.put(name, Boolean.FALSE);
                else
                    m.put(name, Boolean.TRUE);
            }
            else {
                name = token;
                // default is ascending
                m.put(token, Boolean.TRUE);
            }
            l.add(name);
        }

        /**
         * Each listed column is compared in order, and the first non-zero result decides. For
         * "SIZE DESC, NAME", larger files come first and equal sizes fall back to case-insensitive
         * name order. Unknown column names leave the result at zero.
         */
        public int compare(Object o1, Object o2)
        {
            File f1 = (File)o1;
            File f2 = (File)o2;

            int result = 0;
            int overall = 0;

            for(int i = 0; i < l.size(); i++)
            {
                String name = (String)l.get(i);
                // check if column attribute exists
                if(m.containsKey(name)){
                    // perform comparison
                    if(name.equals("NAME"))
                        result = f1.getName().compareToIgnoreCase(f2.getName());
                    else if (name.equals("SIZE"))
                    {
                        if(f1.length() == f2.length())
                            result = 0;
                        else if (f1.length() < f2.length())
                            result = -1;
                        else
                            result = 1;
                    }
                    else if (name.equals("TYPE")) {
                        // Ascending TYPE puts directories before files. Two directories or two
                        // files tie.
                        if(f1.isDirectory() == f2.isDirectory())
                            result = 0;
                        else if(f1.isDirectory())
                            result = -1;
                        else
                            result = 1;
                    }
                    else if (name.equals("DATELASTMODIFIED"))
                    {
                        // Only the sign of the long difference is used, so the result is never
                        // narrowed to int. Narrowing could flip the sign for timestamps far apart.
                        long diff =f1.lastModified() - f2.lastModified();
                        if(diff > 0)
                            result = 1;
                        else if (diff < 0)
                            result = -1;
                        else
                            result = 0;
                    }
                    else if (name.equals("ATTRIBUTES"))
                        result = DirFileUtils.getFileAttribString(f1).compareTo(DirFileUtils.getFileAttribString(f2));
                    else if (name.equals("DIRECTORY"))
                        result = f1.getParent().compareToIgnoreCase(f2.getParent());

                    // Reverse order
                    result = (m.get(name) == Boolean.FALSE) ? (result * -1) : result;

                    if(overall == 0)
                        overall = result;
                }
            }
            return overall;
        }
    }

    public static final String DEFAULT_CHARSET = getDefaultCharset();

    private static String getDefaultCharset()
    {
        String fileEncoding = RuntimeService.defaultFileCharset;
        // A platform default of Cp1252 is replaced by ISO8859_1. Any other default is passed
        // through unchanged.
        if (fileEncoding.equals("Cp1252"))
            fileEncoding = "ISO8859_1";
        return fileEncoding;
    }

    /*
     * This method wraps up all the Unix related File attributes stuff.
     */
    public static void setUnixModes(String path, int modeString) throws IOException {

        // A mode of -1 means "leave unchanged". Windows has no chmod, so this is a no-op there.
        if (modeString == -1 || SystemInfo.isWindows()) {
            return;
        }

        if (String.valueOf(modeString).trim().length() == 0) {
            return;
        }

        if (path == null || path.trim().length() == 0) {
            return;
        }

        // chmod receives the decimal digits of the int as its mode text, and chmod reads them as
        // octal. So a caller passes 755 (not the Java octal literal 0755, which is 493) to get
        // "chmod 755 path".
        final String[] execArg = {"chmod", // Command
                                 String.valueOf(modeString),
                                 path};


        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws IOException {

                    // If AIX, use Process directly with an empty environment and not via exec method.
                    if (SystemInfo.isAIX()) {
                        return Runtime.getRuntime().exec(execArg, new String[0]);
                     } else {
                        // Else, use the exec that wants the command as String array and waits for the process to complete.
                        return exec(execArg, true);
                     }
                }
            });
        } catch (PrivilegedActionException ex) {
            // The only checked exception run can throw is IOException, so the cast restores the
            // original exception for the caller.
            Exception e = ex.getException();
            if (e instanceof RuntimeException ) {
                throw (RuntimeException) e;
            } else {
                throw (IOException) e;
            }
        }
    }

    /*
     * This method wraps up all the Windows related File attributes stuff.
     */
    protected static void setWindowsFileAttribs(String path, String attribString) throws IOException, InvalidFileAttributeException {

        String os = System.getProperty("os.name");

        // Check if OS is windows
        if (!os.trim().toUpperCase().startsWith("WINDOWS")) {
            return;
        }

        if (attribString == null || attribString.trim().length() == 0) {
            return;
        }

        if (path == null || path.trim().length() == 0) {
            return;
        }

        // Attribute words are matched as case-insensitive substrings anywhere in attribString.
        // NORMAL or TEMPORARY clears any flag not named.
        List<String> cmdList = new ArrayList<String>();
        cmdList.add("attrib");

        if (attribString.toUpperCase().indexOf("READONLY") > -1) {
            cmdList.add("+R");
        } else if (attribString.toUpperCase().indexOf("NORMAL") > -1 ||
                    attribString.toUpperCase().indexOf("TEMPORARY") > -1)
        {
            cmdList.add("-R");
        }

        if (attribString.toUpperCase().indexOf("HIDDEN") > -1) {
            cmdList.add("+H");
        } else if (attribString.toUpperCase().indexOf("NORMAL") > -1 ||
                    attribString.toUpperCase().indexOf("TEMPORARY") > -1)
        {
            cmdList.add("-H");
        }

        // system files
        if (attribString.toUpperCase().indexOf("SYSTEM") > -1) {
            cmdList.add("+S");
        } else if (attribString.toUpperCase().indexOf("NORMAL") > -1 ||
                    attribString.toUpperCase().indexOf("TEMPORARY") > -1)
        {
            cmdList.add("-S");
        }

        // archive
        if (attribString.toUpperCase().indexOf("ARCHIVE") > -1) {
            cmdList.add("+A");
        } else if (attribString.toUpperCase().indexOf("NORMAL") > -1 ||
                    attribString.toUpperCase().indexOf("TEMPORARY") > -1)
        {
            cmdList.add("-A");
        }


        // If we have something other than 'attrib' in the list, it means one of the attributes
        // is set.
        if (cmdList.size() > 1) {

            // Change the unspecified attributes to Normal
            if (!cmdList.contains("+A") && !cmdList.contains("-A")) {
                cmdList.add("-A");
            }

            if (!cmdList.contains("+R") && !cmdList.contains("-R")) {
                cmdList.add("-R");
            }

            if (!cmdList.contains("+H") && !cmdList.contains("-H")) {
                cmdList.add("-H");
            }

            if (!cmdList.contains("+S") && !cmdList.contains("-S")) {
                cmdList.add("-S");
            }
        }

        // If no attribute was recognised (only the beginning 'attrib' is in the list) but the input attribString
        // is not empty, throw the exception
        if (cmdList.size() == 1 && attribString.length() >= 1) {
            throw new InvalidFileAttributeException(attribString);
        }

        cmdList.add(path);

        final String[] execArg = cmdList.toArray(new String[cmdList.size()]);
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    return exec(execArg, true);
                }
            });
        } catch (PrivilegedActionException ex) {
            Exception e = ex.getException();
            if (e instanceof RuntimeException ) {
                throw (RuntimeException) e;
            } else {
                throw (IOException) e;
            }
        }


    }

    static void copyFile(String source, String dest)
        throws IOException, FileNotFoundException {

        File s = VFSFileFactory.getFileObject(source);

        File new_file = determineDest(dest, s.getParent(), s.getName());

        byte buffer[] = new byte[COPY_BUFFER_LENGTH];
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(VFSFileFactory.getInputStream(source));

            out = new BufferedOutputStream(
                VFSFileFactory.getOutputStream(new_file.getAbsolutePath()));
            int read;
            while ((read = in.read(buffer, 0, COPY_BUFFER_LENGTH)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        // date/time stamp should be the same.
        new_file.setLastModified(s.lastModified());

    }

    /**
     * Destination resolution: an existing directory /tmp/m gives /tmp/m/<sourceName>. A bare name
     * such as "b.txt" resolves beside the source, as sourceDir/b.txt. Any other path is used as
     * given, except that a trailing slash or backslash on a path that is not an existing directory
     * is rejected.
     */
    static File determineDest(String destStr, String sourceDir, String sourceName)
    {
        File dest = VFSFileFactory.getFileObject(destStr);
        File new_file;
        // first check if the destination is a directory (i.e. /tmp/m)
        if (dest.isDirectory()) {
            new_file = VFSFileFactory.getFileObject(dest, sourceName);
        } else if (dest.getParent() == null) {
            // then check if the parent is null (e.g. /a/b/c/d -> /a/b/c is the parent)
            // this happens whenever the path is just the name of a file
            // using the source path for the destination you fill in the source name.
            new_file = VFSFileFactory.getFileObject(sourceDir, destStr);
        } else {
            if(destStr.endsWith("/") || destStr.endsWith("\\"))
                throw new InvalidTagAttributeException("CFFILE", "destination", destStr);
            new_file = VFSFileFactory.getFileObject(destStr);
        }
        return new_file;
    }

	/**
	 * A command that cannot be started yields null and no error reaches the caller. When waiting
	 * is interrupted, the interrupt flag is restored so callers still see it.
	 */
	private static Process exec(String[] command, boolean wait) {
	    Process p;
	    try {
	        p = Runtime.getRuntime().exec(command);
	    } catch (IOException e) {
	        return null;
	    }
	    if (wait) {
	        try {
	            p.waitFor();
	        } catch (InterruptedException e) {
	           	Thread.currentThread().interrupt();
	        }
	    }
	    return p;
	}

    public static void verifyFile(String path) {

        // Only a blank path is rejected. Whether the file exists is not checked.
        if (path.trim().length() == 0) {
            throw new FileNotFoundException(path);
        }
    }

/**
 * Sets the last modified date of File
 *
 * @param filepath	path of file
 * @param date		Date to be set
 *
 */
    public static void setLastModified(String filepath, Date date)
    {
        File file = VFSFileFactory.getFileObject(filepath);

        // A missing file is reported before a null date.
        if (!file.exists())
            throw new FileNotFoundException(filepath);
        if (date == null)
            throw new CFLocaleBase.InvalidDateTimeException("");
        file.setLastModified(date.getTime());
    }

/**
 * Returns Struct consisting of all file Meta data
 *
 * @param fileFullPath Full path of file whose metadata is returned
 * @return Struct of file metadata
 */

    public static Map getFileMetadata(String fileFullPath) {
        File file = VFSFileFactory.getFileObject(fileFullPath);
        if (!file.exists())
            throw new FileNotFoundException(fileFullPath);
        Struct map = new Struct();
        map.put("name", file.getName());
        map.put("path", file.getAbsolutePath());
        map.put("parent", file.getParent());
        map.put("type", file.isDirectory() ? "directory" : "file");
        // Size is stored as a string, and the modification time as an OleDateTime.
        map.put("size", Long.toString(file.length()));
        map.put("lastmodified", new OleDateTime(file.lastModified()));
        map.put("canRead", Boolean.valueOf(file.canRead()));
        map.put("canWrite", Boolean.valueOf(file.canWrite()));
        map.put("isHidden", Boolean.valueOf(file.isHidden()));
        return map;

    }

	/**
	 * Serializes the object to specified file, or into a byte array
	 * @param filePath if specified, serializes the object to file.
	 * @param instance object to serialize
	 * @return byte[] the serialized object.
	 */
	public static byte[] writeObjectToFile(String filePath, Object instance){
		byte[] binaryObj = null;
		ByteArrayOutputStream byteOS = null;
		OutputStream fos = null;

		try{
			// The object is serialized fully into memory before the target file is opened. A
			// non-serializable object therefore fails without creating or truncating the file. The
			// bytes are returned even when filePath is null.
			byteOS = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(byteOS);

			oos.writeObject(instance);
			binaryObj = byteOS.toByteArray();
			oos.close();

			if (filePath != null){
				fos = VFSFileFactory.getOutputStream(filePath);
				fos.write(binaryObj);
			}
		} catch (NotSerializableException e) {
			throw new FileUtils.SerializationException(e);
		} catch (IOException e){
			throw new FileStreamWrapper.GeneralIOException("ObjectSave", e);
		} finally {
			try {
				byteOS.close();
				if(fos != null)
					fos.close();
			} catch (IOException e){
			}
		}
		return binaryObj;
	}

	/**
	 * This function loads the Java object from file or from a byte array
	 * @param instance a filePath (instance is a subclass of String) or a byte array (byte[]) from which
	 *                 a Java object is loaded.
	 * @return Object
	 */

	public static Object loadInstance(Object instance, PageContext pageContext){
		InputStream fis = null;
		ByteArrayInputStream byteIns = null;
		ObjectInputStream ois = null;
		Object obj = null;
		String filePath = null;

		try {

		    // Only a String path or a byte array is accepted. A path is resolved against the page
		    // before opening, while null or any other type raises ObjectFormatException.
		    if (instance instanceof String) {
			    filePath = (String) instance;

			    filePath = Utils.getFileFullPath(filePath, pageContext, true);
			    fis  = VFSFileFactory.getInputStream(filePath);
			    ois  = new ObjectInputStream(fis);
			    obj  = ois.readObject();
		    } else if (instance instanceof byte[]){
			    byteIns = new ByteArrayInputStream((byte[]) instance );
			    ois = new ObjectInputStream(byteIns);
			    obj = ois.readObject();
		    } else {
				throw new ObjectFormatException();
			}

		} catch (ClassNotFoundException e) {
			// The exception's message, usually the missing class name, is stored in the file
			// field.
			throw new FileUtils.FileReadException(e.getMessage(), e);

		} catch (java.io.FileNotFoundException e) {
			throw new FileUtils.FileNotFoundException(instance.toString());

		} catch (StreamCorruptedException e) {
			throw new FileUtils.CorruptStreamException(instance.toString());

		} catch (IOException e) {
			throw new FileStreamWrapper.GeneralIOException("ObjectLoad", e);
		} finally {
			try {

				if(byteIns != null)
					byteIns.close();

				if(fis != null)
					fis.close();

				if(ois != null)
					ois.close();

			} catch (IOException e) {
			}
		}
		return obj;
	}

}
