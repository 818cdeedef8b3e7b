package coldfusion.tagext.io;

import coldfusion.filter.FormScope;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.OleDate;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.runtime.UDFFileFilter;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.java.CustomObjectInputStream;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.runtime.locale.CFLocaleBase;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.StoreService;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.BOMReader;
import coldfusion.util.ExtensionFilter;
import coldfusion.util.FastHashtable;
import coldfusion.util.MimeTypeUtils;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;
import coldfusion.vfs.ApplicationRamFileSystemConfigBuilder;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFSFileSystemOptionFactory;
import coldfusion.vfs.VFSUtils;
import coldfusion.vfs.VFile;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.Part;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.tika.config.TikaConfig;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.mime.MimeTypes;

public class FileUtils {

    /**
     * Token usable in accept, block, blocked-extension and extension lists to stand for a file
     * with no extension; it is matched case-insensitively and only counts when the client
     * extension is empty.
     */
    private static final String NO_EXTENSION = ":no-extension";

    /**
     * Block size in bytes for the stream copies in both bufferCopy methods.
     */
    private static final int COPY_BUFFER_LENGTH = 8192;
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Charset used by readFile, writeFile and appendFile when the caller passes none; computed
     * once at class load by getDefaultCharset.
     */
    public static final String DEFAULT_CHARSET = getDefaultCharset();
    /**
     * Tika MIME repository shared by every caller; null until loadMimes runs, which getMimeType
     * triggers the first time it needs it.
     */
    public static MimeTypes mimeTypes;
    /**
     * Specific Office Open XML types that an accept list may name; matchFileTypeStrict treats each
     * as a match when content detection yields only the generic application/x-tika-ooxml container
     * type.
     */
    public final static List<String> xtikaooxml = Arrays.asList(
    		"application/vnd.ms-excel.addin.macroenabled.12",
    		"application/vnd.ms-excel.sheet.macroenabled.12",
    		"application/vnd.ms-excel.template.macroenabled.12",
    		"application/vnd.ms-word.document.macroenabled.12",
    		"application/vnd.ms-word.template.macroenabled.12",
    		"application/vnd.openxmlformats-officedocument.presentationml.presentation",
    		"application/vnd.openxmlformats-officedocument.presentationml.slide",
    		"application/vnd.openxmlformats-officedocument.presentationml.slideshow",
    		"application/vnd.openxmlformats-officedocument.presentationml.template",
    		"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
    		"application/vnd.openxmlformats-officedocument.spreadsheetml.template",
    		"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
    		"application/vnd.openxmlformats-officedocument.wordprocessingml.template");
    /**
     * Specific types that count as a match in matchFileTypeStrict when content detection yields
     * only the generic application/x-tika-msoffice container type.
     */
    public final static List<String> xtikamsoffice = Arrays.asList(
    		"application/vnd.ms-outlook",
    		"application/vnd.ms-powerpoint",
    		"application/vnd.ms-powerpoint.addin.macroenabled.12",
    		"application/vnd.ms-powerpoint.presentation.macroenabled.12",
    		"application/vnd.ms-powerpoint.slide.macroenabled.12",
    		"application/vnd.ms-powerpoint.slideshow.macroenabled.12",
    		"application/vnd.ms-powerpoint.template.macroenabled.12",
    		"application/vnd.visio",
    		"application/vnd.ms-word",
    		"application/vnd.ms-excel");
    /**
     * Reason codes stored under REASON in the error structs that FileUploadException.getAsStruct
     * builds, chosen per subclass through getReason.
     */
    public static final String INVALID_FILE_TYPE = "INVALID_FILE_TYPE";
    public static final String EMPTY_FILE = "EMPTY_FILE";
    public static final String FILE_EXISTS = "FILE_EXISTS";
    public static final String FORM_FILE_NOT_FOUND = "FORM_FILE_NOT_FOUND";
    public static final String FILE_UPLOAD_FAILURE = "FILE_UPLOAD_FAILURE";
    public static final String INVALID_FILE_ATTRIBUTE = "INVALID_FILE_ATTRIBUTE";
    public static final String FILE_ATTRIBS_NOT_SET = "FILE_ATTRIBS_NOT_SET";
    /**
     * Accepted values of the type argument of listFiles, compared case-insensitively after
     * trimming.
     */
    public static final String TYPE_DIR = "dir";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_ALL = "all";

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final String WILDCARD = "*";

    /**
     * Read from the coldfusion.files.disableforcedelete system property; when true, delete(File)
     * tries File.delete after Files.delete fails with an I/O error other than a missing file or a
     * non-empty directory.
     */
    private static final Boolean forceDelete = Boolean.getBoolean("coldfusion.files.disableforcedelete");

    /**
     * Read from the coldfusion.file.upload.disallowemptyfileupload system property; when true,
     * uploadFile rejects a zero-length temp file with EmptyFileUploadException before any copy.
     */
    private static final boolean disallowEmptyFileUpload = Boolean.getBoolean("coldfusion.file.upload.disallowemptyfileupload");

    /**
     * Runs under doPrivileged, so loading the default Tika configuration is checked against this
     * class's permissions rather than those of the calling page code.
     */
    public static void loadMimes() {
    	mimeTypes = AccessController.doPrivileged(new PrivilegedAction<MimeTypes>() {
            public MimeTypes run() {
               return TikaConfig.getDefaultConfig().getMimeRepository();
            }
        });
    }

    /**
     * Fails when the path already exists, as a directory (CannotCreateDirectoryException) or as a
     * file (DirectoryIsFileException); mkdirs also creates missing parents, and a false result is
     * reported as CannotCreateDirectoryException.
     */
    public static void createDirectory(String directory) {
        File dir = VFSFileFactory.getFileObject(directory);
        if (dir.isDirectory()) {
            throw new CannotCreateDirectoryException(directory);
        }
        if (dir.isFile()) {
            throw new DirectoryIsFileException(directory);
        }
        if (!dir.mkdirs()) {
            throw new CannotCreateDirectoryException(directory);
        }
    }

    /**
     * Validates that the path is a readable directory, then totals the lengths of everything
     * beneath it through recursiveDirectorySize.
     */
    public static long getDirectorySize(String directory) {
        File dir = VFSFileFactory.getFileObject(directory);
        if (!dir.isDirectory()) {
            throw new InvalidDirectoryException(directory);
        }
        if (!dir.canRead()) {
            throw new CannotReadDirectoryException(directory);
        }
        return recursiveDirectorySize(dir);
    }

    /**
     * Depth-first sum in which directories add nothing themselves and only non-directory entries
     * add their length. Example: a folder with a 10-byte file and a subfolder holding a 5-byte
     * file yields 15.
     */
    private static long recursiveDirectorySize(File dir) {
    	// Checked at every directory level, so a very large tree stops with
    	// RequestTimedOutException once the request's time is up instead of running on.
    	if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException(null);
        }

        File[] listAll = dir.listFiles();

        long dirSize = 0;

        // listFiles returns null for a directory that can't be listed; such a subtree counts as 0
        // bytes.
        if (listAll != null) {
            for (int i = 0; i < listAll.length; i++)
            {
                if (listAll[i].isDirectory()) {
                    dirSize += recursiveDirectorySize(listAll[i]);
                } else {
                    dirSize += listAll[i].length();
                }
            }
        }

        return dirSize;
    }

    //Convert file type to integer for avoiding repeat trim(), toUpperCase() and comparison on each element.
    private static int getFileTypeToInteger(String type) {
    	// Maps the listing type to 0 for "all" and also for null or blank, 1 for "dir" and 2 for
    	// "file"; any other value throws InvalidTypeAttributeException.
    	if (StringUtils.isBlank(type)) {
    		return 0;
    	}
    	type = type.trim();
    	if (type.equalsIgnoreCase(TYPE_DIR)) {
            return 1;
        } else if (type.equalsIgnoreCase(TYPE_FILE)) {
            return 2;
        } else if (type.equalsIgnoreCase(TYPE_ALL)) {
            return 0;
        } else {
            throw new DirectoryTag.InvalidTypeAttributeException(type);
        }
    }

    /**
     * Lists without a type restriction, the same as passing type null.
     */
    public static Object listFiles(String directory, boolean recurse, String listInfo, Object filter, String sort) {
        return listFiles(directory, recurse, listInfo, filter, sort, null);
    }

    /**
     * Returns a FileListTable when listInfo is "query"; otherwise a list of bare names when
     * listInfo is "name", or of absolute paths for any other value. Filtering and sorting happen
     * in the five-argument listFiles before the type check here.
     */
    public static Object listFiles(String directory, boolean recurse, String listInfo, Object filter, String sort, String type) {
    	// Evaluated before listing, so an invalid type fails even when the directory is missing.
    	int fileType = getFileTypeToInteger(type);
        File[] files = null;
        try {
            files = listFiles(directory, recurse, filter, sort);
        } catch (InvalidDirectoryException e) {
        	files = new File[0];
        	//An invalid directory yields an empty query or array.
        }
        if ("query".equalsIgnoreCase(listInfo)) {
            FileListTable table = new FileListTable(directory, recurse);
            table.populate(files, false, fileType);
            return table;
        } else {
            List<String> names = new ArrayList<String>();
            boolean namesOnly = "name".equalsIgnoreCase(listInfo);
            if (files != null) {
	            for (int i = 0; i < files.length; i++) {
	            	// Skips entries of the wrong kind. With fileType 1 a regular file makes both
	            	// bracketed tests true and is skipped; with 2 a directory is skipped; with 0
	            	// the first test is false and everything is kept.
	            	if (fileType != 0 && (fileType != 1 || !files[i].isDirectory()) && (fileType != 2 || !files[i].isFile())){
	            		continue;
	            	}
	            	if (namesOnly){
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
     * True only for a VFile whose underlying object the store service recognises as an S3 object;
     * with no store service available the answer is false, so the usual directory checks apply.
     */
    private static boolean isS3File(File dir) {

    	if (dir instanceof VFile) {
			VFile vfile = (VFile) dir;
			StoreService storeService = ServiceFactory.getStoreService(false);
			if (storeService != null) {
			  return storeService.isInstanceOfS3FileObject(vfile.getFileObject());
			}
        }
    	return false;
    }

    public static File[] listFiles(String directory, boolean recurse, Object filter, String sort) {
    	return listFiles(directory, recurse, filter, sort, false);
    }

    /**
     * Under a security manager the directory test runs with this class's privileges rather than
     * the calling code's.
     */
    private static boolean _isDirectory(File dir) {
    	if(System.getSecurityManager() == null) {
    		return dir.isDirectory();
    	} else {
    		return AccessController.doPrivileged(new PrivilegedAction <Boolean>(){
    			public Boolean run(){
    				return dir.isDirectory();
    			}
    		});
    	}
    }

    /**
     * Resolves the directory and validates it, skipping the checks for S3 objects. It then turns
     * the filter argument into a FileFilter, lists flat or recursively, and sorts with
     * MultiColumnSorter when a sort string is given. acceptDirectory is passed to ExtensionFilter,
     * so copyDirectory can see subdirectories through an extension filter.
     */
    public static File[] listFiles(String directory, boolean recurse, Object filter, String sort, boolean acceptDirectory) {
    	// strip a trailing slash from virtual file paths
    	if(VFSFileFactory.checkIfVFile(directory) && directory.charAt(directory.length() - 1) == '/') {
    		directory = directory.substring(0, directory.length() - 1);
    	}
    	
    	File dir = VFSFileFactory.getFileObject(directory);
        
        if(!isS3File(dir)) {
        	if (!_isDirectory(dir)) {
        		throw new InvalidDirectoryException(directory);
        	}
        
        	if (!dir.canRead()) {
        		throw new CannotReadDirectoryException(directory);
        	}
        }
        
        FileFilter fileFilter = null;
        // Filter forms: a String or a List of extension patterns (a List is joined with "|"), a
        // UDF, a JavaProxy wrapping a FileFilter, or a FileFilter; any other non-null value throws
        // InvalidFileFilterException.
        if (filter instanceof String) {
            String filterString = (String) filter;
            // A blank string is treated as no filter, which also makes the flat listing below use
            // the unfiltered listFiles call.
            if (filterString.trim().length() == 0) {
                filter = null;
            }
            if (StringUtils.isNotBlank(filterString)) {
                fileFilter = new ExtensionFilter(filterString, acceptDirectory);
            }
        } else if (filter instanceof UDFMethod) {
                fileFilter = new UDFFileFilter((UDFMethod) filter);
        } else if (filter instanceof JavaProxy) {
            JavaProxy fileFilterJavaProxyObj = (JavaProxy) filter;
            Object fileFilterJavaObj = fileFilterJavaProxyObj.getObject();
            if(fileFilterJavaObj instanceof FileFilter) {
                fileFilter = (FileFilter) fileFilterJavaObj;
            }
        } else if (filter instanceof FileFilter) {
            fileFilter = (FileFilter) filter;
        } else if (filter instanceof List) {
        	fileFilter = new ExtensionFilter(String.join("|", (List<String>) filter), acceptDirectory);
        } else if (filter != null) {
            throw new InvalidFileFilterException();
        }
        File[] files;
        // Recursive results arrive in traversal order, with a directory's matching entries before
        // the contents of its subdirectories; the sort below reorders them when requested.
        if (recurse) {
            ArrayList filelist = new ArrayList();
            recursiveGetFiles(filelist, dir, fileFilter);
            files = (File[]) filelist.toArray(new File[filelist.size()]);
        } else {
            files = (filter == null) ? dir.listFiles() : dir.listFiles(fileFilter);
        }
        // Sorting is skipped for zero or one entries. The sort string is upper-cased and split on
        // commas, each part naming a column optionally followed by ASC or DESC, e.g.
        // "datelastmodified desc, name".
        if (sort != null && sort.length() != 0 && files != null && files.length > 1) {
            MultiColumnSorter s = new MultiColumnSorter();
            StringTokenizer tokens = new StringTokenizer(sort.toUpperCase(), ",");
            while (tokens.hasMoreTokens()){
               s.add(tokens.nextToken().trim());
            }
            Arrays.sort(files, s);
        }
        return files;
    }

    /**
     * Appends to filelist every entry under dir that the filter accepts, or every entry when
     * filter is null. It descends into every subdirectory whether or not the filter accepted it,
     * so matches deep in the tree are found below non-matching folders.
     */
    public static void recursiveGetFiles(List filelist, File dir, FileFilter filter) {
        File[] listAll = dir.listFiles();
        if ((filter != null) && (listAll != null)) {
            for (File f : listAll) {
                if (filter.accept(f)) {
                    filelist.add(f);
                }
            }
        }
        if (listAll != null) {
            for (int i = 0; i < listAll.length; i++)
            {
                if (filter == null) {
                    filelist.add(listAll[i]);
                }
                if (listAll[i].isDirectory()) {
                    recursiveGetFiles(filelist, listAll[i], filter);
                }
            }
        }
    }

    /**
     * VFS paths use File.delete, where a false result becomes CouldNotDeleteFileException. Local
     * paths use Files.delete, which reports the cause: a missing file is treated as already
     * deleted, and a non-empty directory raises NonEmptyDirectoryCannotBeDeletedException. Other
     * I/O failures raise KnownDeletetionException unless the forceDelete fallback is on.
     */
    public static void delete(File file) {
    	if(VFSFileFactory.checkIfVFile(file.getAbsolutePath())) {
    		if (!file.delete()) 
                throw new CouldNotDeleteFileException(file.getAbsolutePath());
    	} else {
            try {
                Files.delete(file.toPath());
            } catch(NoSuchFileException nfe) {
                return; //Do nothing
            } catch(DirectoryNotEmptyException dirNotEmptyException) {
                throw new NonEmptyDirectoryCannotBeDeletedException(file.getAbsolutePath());
            } catch(IOException e) {
                if(forceDelete) {
                    if (!file.delete()) 
                        throw new CouldNotDeleteFileException(file.getAbsolutePath());
                    return;
                }
                throw new KnownDeletetionException(e,file.getAbsolutePath());
            }
    	}
    }

    /**
     * With recurse false the directory must already be empty, otherwise delete raises
     * NonEmptyDirectoryCannotBeDeletedException.
     */
    public static void deleteDirectory(String directory, boolean recurse) {
        //to support vfs, FileFactory should be used instead of File
        File dir = VFSFileFactory.getFileObject(directory);
        if (!dir.isDirectory()) {
            throw new InvalidDirectoryException(directory);
        }
        if (recurse) {
            recursiveRemoveDir(dir);
        } else {
            delete(dir);
        }
    }

    /**
     * Post-order removal: each child is deleted before the directory itself, so the final delete
     * finds it empty.
     */
    private static void recursiveRemoveDir(File directory){
        String[] filelist = directory.list();
        for (int i = 0; i < filelist.length; i++) {
            // Each child is rebuilt through VFSFileFactory from the parent path and the child
            // name, so a virtual directory yields virtual children.
            File tmpFile = VFSFileFactory.getFileObject(directory.getAbsolutePath(), filelist[i]);
            if (tmpFile.isDirectory()) {
                recursiveRemoveDir(tmpFile);
            } else if (tmpFile.isFile()) {
                delete(tmpFile);
            }
        }
        delete(directory);
    }

    /**
     * Renames with File.renameTo after checking only that the source exists; an existing directory
     * at the target raises NewDirectoryExistedException, and a false result from renameTo raises
     * DirectoryCannotBeRenamed.
     */
    public static void renameDirectory(String directory, String newdirectory) {
        //to support vfs, FileFactory should be used
        File dir = VFSFileFactory.getFileObject(directory);
        if (!dir.exists()) {
            throw new InvalidDirectoryException(directory);
        }

        File new_dir;
        // The new name counts as absolute when it starts with '/' or '\', has a drive colon as its
        // second character, or is a VFS path; otherwise it is placed next to the source. Example:
        // directory "/data/old" with newdirectory "new" becomes "/data/new". A one-character name
        // always takes the relative branch.
        if (newdirectory.length() > 1 && (newdirectory.charAt(0) == '/' || newdirectory.charAt(1) == ':' || newdirectory.startsWith("\\") || VFSFileFactory.checkIfVFile(newdirectory))) {
            new_dir = VFSFileFactory.getFileObject(newdirectory);
        } else {
            String parentPath = dir.getParent();
            new_dir = VFSFileFactory.getFileObject(parentPath,VFSFileFactory.getFileObject(newdirectory).getPath());
        }
        if (new_dir.isDirectory()) {
            throw new NewDirectoryExistedException(newdirectory);
        }
        if (!dir.renameTo(new_dir)) {
            throw new DirectoryCannotBeRenamed(directory, new_dir.getPath());
        }
    }

    public static void copy(String source, String destination) {

        // The comparison ignores case, so copying "A.txt" to "a.txt" is refused even on
        // case-sensitive file systems.
        if (source.equalsIgnoreCase(destination)) {
            throw new FileTag.SourceEqualsDestinationException(source);
        }
        try {
            copyFile(source, destination);
        } catch (IOException e) {
            throw new FileCopyException(source, destination, e);
        }
    }

    public static Array uploadAll(String destination, String accept, String nameconflict, PageContext pageContext, boolean strict, boolean continueOnError, String errors) {
        return uploadAll(destination, accept, nameconflict, pageContext, strict, continueOnError, errors, false, null);
    }

    /**
     * Uploads every named file part of the multipart request into destination, one uploadFile call
     * per part. With isBlocked the accept string is passed as the block list rather than the
     * accept list. When continueOnError is set, skippable FileUploadException failures are
     * collected as structs, and the error array is stored as the page attribute named by errors.
     * Any other failure stops the whole batch.
     */
    public static Array uploadAll(String destination, String accept, String nameconflict, PageContext pageContext,
            boolean strict, boolean continueOnError, String errors, boolean isBlocked, String acceptExtensions) {

        if (destination == null || destination.trim().length() == 0) {
            throw new DestinationNotDefinedException();
        }

        FormScope formScope = FormScope.getFormScope();
        HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();

        // Checked first, so a non-multipart request fails before any parts are read.
        String ctype = req.getContentType();
        if (ctype == null || !ctype.startsWith(MULTIPART_FORM_DATA)) {
            throw new CFFileNonMultipartException(ctype);
        }

        // With no parsed parts the result stays null, and the errors attribute, if named, is set
        // to null.
        List partsArrayList = formScope.getPartsArray();
        Array resultArray = null;
        Array errorArray = null;
        boolean isErrorParamGiven = false;
        if (partsArrayList != null) {

            Iterator partsIterator = partsArrayList.iterator();
            resultArray = new Array();
            isErrorParamGiven = StringUtils.isNotBlank(errors);

            if (isErrorParamGiven) {
                errorArray = new Array();
            }
            String filefield = null;
            int tmpFileIndex = 0;
            List<String> processedFiledList = new ArrayList<>();
            while (partsIterator.hasNext()) {

                Part part = (Part) partsIterator.next();

                if (part instanceof FilePart) {

                    FilePart filePart = (FilePart) part;

                    // Parts whose file name is null are passed over here instead of failing the
                    // batch.
                    if (filePart.getFileName() != null) {
                        filefield = filePart.getName();
                        // tmpFileIndex selects which of several files posted under one field name
                        // to save: it increments for a field already seen and resets to 0 for a
                        // new one. Example: parts A, A, B get indexes 0, 1, 0.
                        if(processedFiledList.contains(filefield)) {
                            tmpFileIndex++;
                        } else {
                            processedFiledList.add(filefield);
                            tmpFileIndex = 0;
                        }

                        try {
                            Struct result = uploadFile(destination, filefield, !isBlocked ? accept : null,
                                isBlocked ? accept : null, nameconflict, pageContext, strict, tmpFileIndex, acceptExtensions);
                            resultArray.add(result);
                        } catch (FileUploadException e) {
                            // Only exceptions whose canSkip is true are absorbed; when no errors
                            // attribute was named they are dropped and the loop moves on.
                            if (continueOnError && e.canSkip()) {
                                if (errorArray != null) {
                                    errorArray.add(e.getAsStruct());
                                }
                            } else {
                                throw e;
                            }
                        } catch (InvalidDestinationException e) {
                            // A bad destination stops the batch even with continueOnError; any
                            // other exception type is wrapped in RuntimeWrapper.
                            throw e;
                        }catch (Exception e) {
                            throw new RuntimeWrapper(e);
                        }
                        filefield = null;
                    }
                }
            }
        }
        if (isErrorParamGiven) {
            pageContext.setAttribute(errors, errorArray);
        }
        return resultArray;
    }

    /**
     * Single-file upload with an accept list only, no block list and no extension allow-list.
     */
    public static Struct upload(String destination, String filefield, String accept, String nameconflict, PageContext pageContext, boolean strict) throws FileNotFoundException, IOException {

        if (destination == null || destination.trim().length() == 0) {
            throw new DestinationNotDefinedException();
        }

        // note that filefield not the same as file name - field is name of HTML form field where this file is coming from!
        if (filefield != null && filefield.trim().length() == 0) {
            // A blank field name becomes null, which uploadFile takes as "the first file part in
            // the request, whatever its field".
            filefield = null;
        }
        return uploadFile(destination, filefield, accept, nameconflict, pageContext, strict, 0);
    }

    /**
     * Like the other upload, but isBlocked decides whether accept acts as the accept list or the
     * block list, and acceptExtensions adds an extension allow-list.
     */
    public static Struct upload(String destination, String filefield, String accept, String nameconflict,
            PageContext pageContext, boolean strict, boolean isBlocked, String acceptExtensions) throws FileNotFoundException, IOException {

        if (destination == null || destination.trim().length() == 0) {
            throw new DestinationNotDefinedException();
        }

        if (filefield != null && filefield.trim().length() == 0) {
            filefield = null;
        }
        return uploadFile(destination, filefield, !isBlocked ? accept : null, isBlocked ? accept : null, nameconflict, pageContext,
            strict, 0, acceptExtensions);
    }

    /**
     * Convenience form with no block list and no extension allow-list.
     */
    public static Struct uploadFile(String destination, String filefield, String accept, String nameconflict, PageContext pageContext, boolean strict, int tmpFileIndex) throws FileNotFoundException, IOException {
        return uploadFile(destination, filefield, accept, null, nameconflict, pageContext, strict, tmpFileIndex, null);
    }

    /**
     * Finds the tmpFileIndex-th file part for filefield, checks its type, resolves the destination
     * and any name conflict, then copies the request's temp file there. The returned struct
     * describes the client and server names, content type, sizes and flags. Type checks run from
     * the client-declared type and extension when strict is false, or from the temp file's
     * detected content when strict is true.
     */
    public static Struct uploadFile(String destination, String filefield, String accept, String block, String nameconflict,
                                    PageContext pageContext, boolean strict, int tmpFileIndex, String acceptExtensions) throws FileNotFoundException, IOException {

        FormScope formScope = FormScope.getFormScope();
        HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();

        String ctype = req.getContentType();
        if (ctype == null || !ctype.startsWith(MULTIPART_FORM_DATA)) {
            throw new CFFileNonMultipartException(ctype);
        }
        List partsArrayList = formScope.getPartsArray();
        boolean bFoundFile = false;
        String clientPath = "";
        String clientName = "";
        String clientExt = "";
        File serverFile = null;
        String serverDirectory = "";
        String serverFileName = "";
        String attemptedServerFileName = "";
        String serverExt = "";
        boolean fileExisted = false;
        boolean overWrite = false;
        boolean makeUnique = false;
        boolean wasSaved = false;
        String mimeType = null;

        if (partsArrayList != null)
        {
            Iterator partsIterator = partsArrayList.iterator();
            int partCount = 0;
            // Stops at the first part that meets the field and index conditions; later parts are
            // never examined.
            while ((partsIterator.hasNext()) && (!bFoundFile))
            {
                Part part = (Part) partsIterator.next();
                String name = part.getName();
                clientExt = "";
                String formFieldName = "form." + name;
                // A part matches when its field name equals filefield with or without a "form."
                // prefix, ignoring case; when filefield is null, any file part matches.
                if ((part.isFile()) && (part.getName() != null) && ((filefield == null) ||
                        (filefield.equalsIgnoreCase(formFieldName)) || (filefield.equalsIgnoreCase(name)))) {
                    // Earlier matching parts are counted off until the index is reached, so index
                    // 1 takes the second file posted under the field.
                    if (partCount < tmpFileIndex) {
                        partCount++;
                    } else {
                        // A file input submitted without a chosen file has a null file name; here
                        // that raises FormFileNotFoundException at once.
                        if (((FilePart) part).getFileName() != null)
                        {
                            bFoundFile = true;
                            FilePart filePart = (FilePart) part;
                            String fileName = filePart.getFileName();
                            mimeType = filePart.getContentType();
                            String tempDir = Utils.getTempDir(pageContext);
                            // Any directory portion of the client's name is removed, e.g.
                            // "x/y/a.pdf" gives "a.pdf".
                            String destFileName = stripClientPath(fileName);
                            // A destination ending in a separator names a directory, so the
                            // client's file name is appended before determineDest resolves it.
                            if (destination.endsWith("\\") || destination.endsWith("/")) {
                                destination = destination.concat(destFileName);
                            }
                            serverFile = determineDest(destination, tempDir, destFileName);
                            // CLIENTDIRECTORY keeps the text before the last separator of the
                            // server platform's kind, and is empty when there is none.
                            clientPath = filePart.getFilePath();
                            int extIndex = -1;

                            if (clientPath.lastIndexOf(File.separatorChar) >= 0) {
                                clientPath = clientPath.substring(0, clientPath.lastIndexOf(File.separatorChar));
                            } else {
                                clientPath = "";
                            }

                            // The extension is the text after the last dot and the client name is
                            // the text before it. For example, "report.final.pdf" gives clientExt
                            // "pdf" and clientName "report.final", and a name without a dot keeps
                            // an empty extension.
                            if (fileName.lastIndexOf(".") >= 0)
                            {
                                extIndex = fileName.lastIndexOf(".", fileName.length());
                            }

                            if (extIndex != -1) {
                                clientExt = fileName.substring(extIndex + 1, fileName.length());
                            }
                            clientName = fileName;
                            if (extIndex != -1) {
                                clientName = clientName.substring(0, extIndex);
                            }

                            // A one-character accept or block value other than "*" or blank is
                            // rejected; the type checks below only run for values of two or more
                            // characters.
                            if (accept != null) {
                                if (accept.length() < 2 && !accept.equals("*") && !accept.trim().equals("")) {
                                    throw new InvalidValueException("accept");
                                }
                            }

                            if (block != null) {
                                if (block.length() < 2 && !block.equals("*") && !block.trim().equals("")) {
                                    throw new InvalidValueException("block");
                                }
                            }

                            // With no accept list the upload still goes through matchExtensions.
                            // It applies the extension allow-list when one is given, otherwise the
                            // configured blocked extensions.
                            if (accept == null || accept.trim().length() == 0) {
                                  matchExtensions(null, clientExt, acceptExtensions, false);
                            }

                            // Non-strict checks rely on the content type and extension supplied by
                            // the client.
                            if (!strict) {
                                if (block != null && block.length() >= 2) {

                                    // matchFileType returns null when the block list holds
                                    // ":no-extension" and the file has none, TRUE when any entry
                                    // matches, and FALSE otherwise.
                                    Boolean result = matchFileType(block, clientExt, mimeType);
                                    if (result == null) {
                                        throw new NoFileExtensionFileUploadsBlockedException();
                                    }
                                    if (result) {
                                        throw new BlockedUploadTypeException(block, mimeType.trim(), clientName, clientExt);
                                    }
                                }
                                if (accept != null && accept.length() >= 2) {

                                    // Only an explicit FALSE fails. TRUE, or the null no-extension
                                    // result, goes on to matchExtensions, where an extension named
                                    // in accept is exempt from the blocked-extension list.
                                    if (matchFileType(accept, clientExt, mimeType) == Boolean.FALSE) {
                                        throw new InvalidUploadTypeException(accept, mimeType.trim(), clientName, clientExt);
                                    } else {
                                        matchExtensions(accept, clientExt, acceptExtensions, true);
                                    }
                                }
                            }

                            // The server name and extension come from serverFile, which differs
                            // from the client's name when destination names a file.
                            String serverFilePath = serverFile.getPath();
                            serverDirectory = serverFile.getParent();
                            serverFileName = serverFile.getName();
                            serverExt = "";
                            if (serverFileName.lastIndexOf(".") >= 0)
                            {
                                extIndex = serverFileName.lastIndexOf(".", serverFileName.length());
                                if (extIndex != -1)
                                {
                                    serverExt = serverFileName.substring(extIndex + 1, serverFileName.length());
                                }
                            }

                            // With no nameconflict or with "error", an existing file fails the
                            // upload; "overwrite", "skip" and "makeunique" each set their own
                            // flag.
                            fileExisted = serverFile.exists();
                            boolean skip = false;
                            if (fileExisted)
                            {
                                if ((nameconflict == null) || (nameconflict.equalsIgnoreCase("error"))) {
                                    throw new FileOverwriteException(serverFilePath, clientName, clientExt);
                                }
                                overWrite = nameconflict.equalsIgnoreCase("overwrite");
                                skip = nameconflict.equalsIgnoreCase("skip");
                                makeUnique = nameconflict.equalsIgnoreCase("makeunique");
                            }
                            // Recorded before makeunique renames the file, so ATTEMPTEDSERVERFILE
                            // shows the name that clashed.
                            attemptedServerFileName = serverFile.getName();
                            if (makeUnique)
                            {
                                // Picks the first free name by inserting 1, 2, ... before the
                                // extension, e.g. "a.txt" becomes "a1.txt" when only a.txt exists.
                                serverFile = uniqueFile(serverFile, serverFileName, serverExt);
                                serverFileName = serverFile.getName();
                            }

                            // The form scope keeps the request's temp files keyed by upper-cased
                            // field name. Each entry is a single File, or an Array when several
                            // files came under one field, indexed by tmpFileIndex.
                            FastHashtable tempfiles = formScope.getTempFiles();
                            String fileFieldName = filePart.getName().toUpperCase();

                            Object temp = tempfiles.get(fileFieldName);
                            File tempFile = null;
                            if (temp instanceof File)
                                tempFile = (File) temp;
                            else if (temp instanceof Array)
                                tempFile = (File)((Array)temp).get(tmpFileIndex);
                            String tempFilePath = tempFile.getAbsolutePath();
                            serverFilePath = serverFile.getPath();

                            // The length test runs privileged first, and falls back to a direct
                            // call if that throws.
                            if(disallowEmptyFileUpload) {
                                final File tmpFile = new File(tempFilePath);
                                Boolean zeroLength = null;
                                try {
                                    zeroLength = (Boolean) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                        @Override
                                        public Object run() throws Exception {
                                            return tmpFile.length() == 0;
                                        }
                                    });
                                } catch(PrivilegedActionException ex){
                                    zeroLength = tmpFile.length() == 0;
                                }
                                if(zeroLength) {
                                    throw new EmptyFileUploadException(fileName, clientName, clientExt);
                                }
                            }

                            // Strict checks replace the client-declared type with one that Tika
                            // detects from the temp file's content, using the server file name as
                            // a name hint. The result struct then reports the detected type.
                            if (strict) {
                                if (block != null && block.length() >= 2) {

                                    mimeType = getMimeType(tempFilePath, true, serverFileName);
                                    // In block mode extension tokens are compared too: a matching
                                    // ".ext" token blocks, and ":no-extension" blocks a file
                                    // without an extension.
                                    Boolean result = matchFileTypeStrict("block", mimeType, block, true, clientExt);
                                    if (result == null) {
                                        throw new NoFileExtensionFileUploadsBlockedException();
                                    }
                                    if (result) {
                                        throw new BlockedUploadTypeException(block, mimeType.trim(), clientName, clientExt);
                                    }
                                }

                                if (accept != null && accept.length() >= 2) { 

                                    mimeType = getMimeType(tempFilePath, true, serverFileName);

                                    // The detected type is compared against the MIME tokens of the
                                    // accept list. A pass still goes through matchExtensions with
                                    // accept not counted as listing extensions, so the
                                    // blocked-extension list applies.
                                    if (matchFileTypeStrict("accept", mimeType, accept) == Boolean.FALSE) {
                                            throw new InvalidUploadTypeException(accept, mimeType.trim(), clientName, clientExt);
                                    } else {
                                        matchExtensions(accept, clientExt, acceptExtensions, false);
                                    }
                                }
                            }

                            // skip leaves the existing file in place and reports FILEWASSAVED
                            // false; the struct's size and times then come from that existing
                            // file.
                            if (skip) {
                                overWrite = false;
                                wasSaved = false;
                            } else if (!serverFile.exists() && !serverFile.getParentFile().exists()) {
                                // Only a missing parent directory is reported here as an invalid
                                // destination.
                                throw new InvalidDestinationException(serverFilePath);
                            } else {
                                try {
                                    final String sfPath = serverFilePath;
                                    // The copy runs privileged, so the page code's own permissions
                                    // don't limit the write. Runtime exceptions from copy, such as
                                    // FileCopyException, pass through doPrivileged unwrapped.
                                    AccessController.doPrivileged(new PrivilegedExceptionAction(){
                                        @Override
                                            public Object run() throws Exception{
                                            copy(tempFilePath, sfPath);
                                            return null;
                                        }
                                    });
                                    wasSaved = true;
                                } catch (PrivilegedActionException pae) {
                                    Exception ex = pae.getException();
                                    ServiceFactory.getLoggingService();
                                    if(ex instanceof IOException) {
                                        // The IOException becomes a FileUploadException with
                                        // canSkip false, so uploadAll rethrows it even with
                                        // continueOnError.
                                        throw new FileUploadException(ex, clientName, clientExt, false);
                                    }
                                }
                            }
                        }
                        else {
                            throw new FormFileNotFoundException(filefield);
                        }
                    }
                }
            }
        }
        // Reached when no part matched the field and index.
        if (!bFoundFile) {
            throw new FormFileNotFoundException(filefield);
        }
        // The dot is only put back into CLIENTFILE when there was an extension, so "README" stays
        // "README".
        String dot = "";
        if (clientExt.length() > 0) {
            dot = ".";
        }

        // Size and times are read from the server file after saving; File offers no creation time,
        // so TIMECREATED also uses the last-modified time.
        long lastModified = serverFile.lastModified();
        long fileLength = serverFile.length();

        Struct result = new Struct();
        result.put("ATTEMPTEDSERVERFILE", attemptedServerFileName);
        result.put("CLIENTDIRECTORY", clientPath);
        result.put("CLIENTFILE", clientName + dot + clientExt);
        result.put("CLIENTFILEEXT", clientExt);
        result.put("CLIENTFILENAME", clientName);
        // The content type is split at its slash: "image/png" gives CONTENTTYPE "image" and
        // CONTENTSUBTYPE "png", while a value without a slash fills both keys unchanged.
        if (mimeType.contains("/")) {
            result.put("CONTENTSUBTYPE", mimeType.substring(mimeType.lastIndexOf('/') + 1));
        } else {
            result.put("CONTENTSUBTYPE", mimeType);
        }

        if (mimeType.contains("/")) {
            result.put("CONTENTTYPE", mimeType.substring(0, mimeType.indexOf("/")));
        } else {
            result.put("CONTENTTYPE", mimeType);
        }

        result.put("FILEEXISTED", fileExisted ? Boolean.TRUE : Boolean.FALSE);
        result.put("FILESIZE", new Long(fileLength));
        result.put("FILEWASAPPENDED", Boolean.FALSE);
        result.put("FILEWASOVERWRITTEN", overWrite ? Boolean.TRUE : Boolean.FALSE);
        result.put("FILEWASRENAMED", makeUnique ? Boolean.TRUE : Boolean.FALSE);
        result.put("FILEWASSAVED", wasSaved ? Boolean.TRUE : Boolean.FALSE);
        // OLDFILESIZE is filled with the same value as FILESIZE.
        result.put("OLDFILESIZE", new Long(fileLength));
        result.put("DATELASTACCESSED", new OleDate(lastModified));
        result.put("SERVERDIRECTORY", serverDirectory);
        result.put("SERVERFILE", serverFileName);
        result.put("SERVERFILEEXT", serverExt);
        // SERVERFILENAME drops everything from the last dot onward, e.g. "a1.txt" gives "a1".
        if (serverFileName.lastIndexOf(".") > -1) {
            result.put("SERVERFILENAME", serverFileName.substring(0, serverFileName.lastIndexOf(".")));
        } else {
            result.put("SERVERFILENAME", serverFileName);
        }
        result.put("TIMECREATED", new OleDateTime(lastModified));
        result.put("TIMELASTMODIFIED", new OleDateTime(lastModified));
        return result;
    }

    /**
     * Keeps only the text after the last '/' or '\', so both client path styles reduce to a bare
     * file name on the server.
     */
    private static String stripClientPath(String fileName) {
        int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return sep >= 0 ? fileName.substring(sep + 1) : fileName;
    }

    /**
     * Applies the configured blocked-extension list to the client extension. An entry "*" rejects
     * every upload, and an entry equal to the extension, ignoring case, rejects that extension. A
     * null extension is refused outright, and with no list configured nothing is blocked.
     */
    private static void checkisBlocked(String clientExt) {

        // A file without an extension is rejected only by a "*" or ":no-extension" entry below.
        if (clientExt == null) {
                throw new EmptyFileExtensionException();
        }
        String[] fileExts = getExtensionsToBlock();
        if (fileExts != null) {

            for (String fileExt : fileExts) {
                  if (fileExt.equals("*")) {
                      throw new AllFileUploadsBlockedException();
                  } else if (fileExt.equalsIgnoreCase(NO_EXTENSION) && clientExt.isEmpty()) {
                        throw new NoFileExtensionFileUploadsBlockedException();
                  } else if (fileExt.equalsIgnoreCase(clientExt)) {
                      throw new BlockedUploadTypeException(String.join(",", fileExts), clientExt);
                  }
            }

        }
    }

    /**
     * Application settings take precedence when present; otherwise the server-wide runtime setting
     * is used. The value is split on commas without trimming, and a missing or empty value yields
     * null.
     */
    private static String[] getExtensionsToBlock() {
        ApplicationSettings appSettings = FusionContext.getApplicationSettings();
        String allowedExtraFileExts = null;
        if (appSettings != null) {
              allowedExtraFileExts = appSettings.getBlockedExtForFileUpload();
          }
        else {
             allowedExtraFileExts = ServiceFactory.getRuntimeService().getBlockedExtForFileUpload();
          }
        if (allowedExtraFileExts != null && (!allowedExtraFileExts.equals(""))) {
              return allowedExtraFileExts.split(",");
          } else {
              return null;
        }
    }

    /**
     * Moves source to destination, which may be a directory (the source name is kept) or a file
     * path. A missing source, or an existing target that can't be written, fails first. A plain
     * rename is tried, then again after deleting the target, and last a copy followed by deleting
     * the source, which also covers moves between file systems.
     */
    public static void move(final String source, final String destination) {
        final File s = VFSFileFactory.getFileObject(source);
        // Without a security manager the check runs directly; with one it runs privileged, as the
        // write check below does.
        if(System.getSecurityManager() == null) {
        	if (!s.exists()) {
                throw new FileTag.InvalidSourceException(source);
            }
        } else {
        	AccessController.doPrivileged(new PrivilegedAction(){
        		public Object run(){
               	 if (!s.exists()) {
                 throw new FileTag.InvalidSourceException(source);
             }
    			return null;
            	}
        	});
        }
        
        File new_file = determineDest(destination, s.getParent(), s.getName());
        if(System.getSecurityManager() == null) {
        	if (!new_file.canWrite() && new_file.exists()) {
                throw new InvalidDestinationException(destination);
            }
        } else {
        	AccessController.doPrivileged(new PrivilegedAction(){
        		public Object run(){
               	 if (!new_file.canWrite() && new_file.exists()) {
                 throw new InvalidDestinationException(destination);
             }
    			return null;
            	}
        	});
        }
        // Paths equal apart from case are taken as the same file, and such a move does nothing.
        if (!source.equalsIgnoreCase(destination)) {
            if (!s.renameTo(new_file)) {
                delete(new_file);
                if (!s.renameTo(new_file)) {
                    try {
                        copyFile(s.getCanonicalPath(), new_file.getCanonicalPath());
                        delete(s);
                    } catch (IOException e) {
                        throw new FileTag.MultipleFileOperationException("moving a file to another filesystem ", e, source, destination);
                    }
                }
            }
        }
    }

    /**
     * Convenience form with no name hint; see the three-argument getMimeType.
     */
    public static String getMimeType(String filepath, boolean strict) throws IOException {

		return getMimeType(filepath, strict, null);
	}

    /**
     * Strict mode reads the file's bytes and lets Tika detect the type, with orgPath, or the
     * file's own name when orgPath is blank, as a name hint; this lets temp files with meaningless
     * names be typed by content. Non-strict mode only maps the file name to a type, and requires
     * the file to exist.
     */
    public static String getMimeType(String filepath, boolean strict, String orgPath) throws IOException {
        String mimetype = null;
        File file = VFSFileFactory.getFileObject(filepath);
        if ( strict )
        {
            Metadata data = new Metadata();
            if(orgPath != null && !orgPath.equals("")) {
                data.set("resourceName", orgPath);
            }else {
	            data.set("resourceName", file.getName());
            }
            BufferedInputStream inputStream = null;
            MediaType mtype = null;
            try {
                inputStream =  new BufferedInputStream(VFSFileFactory.getInputStream(file));
                // Loaded on first use; see loadMimes.
                if (mimeTypes == null ) {
                	loadMimes();
                }
                mtype = mimeTypes.detect(inputStream, data);
            } finally {
                if ( inputStream != null ) {
                    inputStream.close();
                }
            }
            mimetype = mtype.toString();
        }
        else
        {
            if ( !file.exists() )
            {
                throw new FileNotFoundException( filepath );
            }
            if (mimeTypes == null ) {
            	loadMimes();
            }
            mimetype = mimeTypes.getMimeType(file.getName()).getName();
        }
        return mimetype;
    }

    /**
     * Refuses a path that can't be written. A missing path raises FileDoesNotExistException and an
     * existing read-only one raises DirFileIsReadOnlyException, both before anything is deleted.
     */
    public static void delete(String file)
    {
        File f = VFSFileFactory.getFileObject(file);
        if (!f.canWrite()) {
            if( !f.exists() ) {
                throw new FileDoesNotExistException("delete", file);
            }
            throw new FileTag.DirFileIsReadOnlyException(f.getAbsolutePath(), "Delete", "Source");
        }
        delete(f);
    }

    /**
     * Reads the whole file into a String through a BOMReader. With no charset it gets the default
     * charset with its flag set, and with an explicit charset the flag is cleared. Undecodable
     * bytes raise FileCharConversionException and other I/O errors SingleFileOperationException.
     */
    public static String readFile(String file, String charset) {
        char[] buf = new char[1024];
        File f = VFSFileFactory.getFileObject(file);
        // Pre-sized from the file's byte length as an estimate of the character count.
        StringBuilder builder = new StringBuilder((int) f.length());

        Reader in = null;
        try {
            if (charset == null) {
                in = new BOMReader(new BufferedInputStream(VFSFileFactory.getInputStream(file)),DEFAULT_CHARSET,true);
            } else {
                in = new BOMReader(new BufferedInputStream(VFSFileFactory.getInputStream(file)), charset,false);
            }
            int count;
            while ((count = in.read(buf)) != -1) {
                builder.append(buf, 0, count);
            }
        } catch (CharConversionException cce) {
            throw new FileCharConversionException(file, charset);
        } catch (IOException ioe) {
            throw new FileTag.SingleFileOperationException("read", ioe, file);
        } finally {
            // Close errors are ignored, so they neither hide the text already read nor replace an
            // earlier exception.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
            }
        }
        return builder.toString();
    }

    /**
     * Reads the whole file into memory in 8 KB chunks through a VFS input stream; I/O failures
     * become SingleFileOperationException.
     */
    public static byte[] readBinaryFile(String file) {
        byte[] buffer = new byte[8192];
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            in = VFSFileFactory.getInputStream(file);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ioe) {
            throw new FileTag.SingleFileOperationException("readBinary", ioe, file);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
            }

            try {
                out.close();
            } catch (IOException ioe) {
            }
        }
        return out.toByteArray();
    }

    /**
     * Writes the content as the file's data: a byte array as given, anything else converted with
     * Cast._String and encoded in the charset, or in DEFAULT_CHARSET when charset is null.
     */
    public static void writeFile(String file, Object content, String charset) {

        charset = (charset == null) ? DEFAULT_CHARSET : charset;
        OutputStream fos = null;

        try {

            fos = VFSFileFactory.getOutputStream(file);

            byte[] bytes;
            if (content instanceof byte[]) {
                bytes = (byte[]) content;
            } else {
                bytes = Cast._String(content).getBytes(charset);
            }
            fos.write(bytes, 0, bytes.length);
        } catch (IOException ioe) {
            throw new FileStreamWrapper.GeneralIOException("write", ioe);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Opens the file in append mode and adds the content. Byte arrays are written raw; other
     * content is encoded in the charset, followed by the platform line separator when addnewline
     * is set.
     */
    public static void appendFile(String file, Object content, boolean addnewline, String charset) throws IOException {
        charset = (charset == null) ? DEFAULT_CHARSET : charset;
        PrintWriter out = null;
        OutputStream os = null;
        byte[] byteArray = null;

        if (content instanceof byte[]) {
            byteArray = (byte[]) content;
        } else if (charset.equalsIgnoreCase("utf-16")) {
            // Java's UTF-16 encoder begins its output with a two-byte byte-order mark, so the
            // write below skips the first two bytes to keep a mark from landing mid-file. Example:
            // "hi" encodes to six bytes, of which the last four are appended.
            String contentString = content.toString();
            String lineSeparator = (addnewline) ? LINE_SEPARATOR : "";
            contentString += lineSeparator;
            byteArray = contentString.getBytes(charset);
        }

        try {
            if (byteArray == null) {
                // Other charsets stream through a PrintWriter, whose println ends the line with
                // the same line.separator value as LINE_SEPARATOR.
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(VFSFileFactory.getOutputStream(file, true), charset)));
                if (addnewline) {
                    out.println(content.toString());
                } else {
                    out.print(content.toString());
                }
            } else {
                os = VFSFileFactory.getOutputStream(file, true);
                if (charset.equalsIgnoreCase("utf-16")) {
                    os.write(byteArray, 2, byteArray.length - 2);
                } else {
                    os.write(byteArray);
                }
            }
        } finally {
            // Closing the PrintWriter flushes its buffered text to the file.
            if (out != null) {
                out.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * String form: resolves the path through VFSFileFactory and ignores the boolean result.
     */
    public static void setFileAttributes(String file, String attributes) {
        setFileAttributes(VFSFileFactory.getFileObject(file), attributes);
    }

    /**
     * "READONLY" alone, trimmed and in any case, uses File.setReadOnly on every platform; any
     * other value goes to setWindowsFileAttribs, which does nothing off Windows. Returns true
     * whenever attributes is non-null and false for null.
     */
    public static boolean setFileAttributes(File file, String attributes) {
        if (attributes != null) {
            if (attributes.trim().toUpperCase().equals("READONLY")) {
                file.setReadOnly();
            } else {
                try {
                     setWindowsFileAttribs(file.getAbsolutePath(), attributes);
                } catch (IOException e) {
                    throw new CouldNotSetFileAttributeException(file.getAbsolutePath(),e);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The mode goes to chmod as written in decimal digits, so 644 is passed as the integer 644; an
     * IOException becomes CouldNotSetFileAttributeException.
     */
    public static void setUnixAccessMode(String path, int mode) {
        try {
            setUnixModes(path, mode);
        } catch (IOException e) {
            throw new CouldNotSetFileAttributeException(path,e);
        }
    }

    /**
     * Copies the entries of sourceFilePath into destFilePath, descending into subdirectories only
     * when recurse is set. A given filter lets directories through (acceptDirectory true), so
     * recursion still reaches them.
     */
    public static void copyDirectory(boolean recurse, Object filter, String destFilePath, String sourceFilePath) {
        if (sourceFilePath.equalsIgnoreCase(destFilePath)) {
            throw new FileTag.SourceEqualsDestinationException(sourceFilePath);
        }
        // Flat listing here; recursion happens through one copyDirectory call per subdirectory.
        File[] fileArr = listFiles(sourceFilePath, false, filter, null, true);
        if (fileArr != null) {
            for (int i = 0; i < fileArr.length; i++) {
                if (fileArr[i].isDirectory()) {
                    if (recurse) {
                        File tempFile = VFSFileFactory.getFileObject(destFilePath, fileArr[i].getName());
                        // Without a filter each destination subdirectory is created up front, so
                        // empty ones are copied too. With a filter a destination directory is only
                        // made when a file is about to be copied into it.
                        if ((filter == null) && (!VFSFileFactory.exists(tempFile))) {
                            tempFile.mkdir();
                        }
                        copyDirectory(recurse, filter, tempFile.getPath(), fileArr[i].getPath());
                    }
                } else {
                    try {

                        File tempFile = VFSFileFactory.getFileObject(destFilePath);

                        if (filter != null && !VFSFileFactory.exists(tempFile)) {
                            tempFile.mkdirs();
                        }
                        // destFilePath exists as a directory at this point, so determineDest
                        // inside copyFile keeps the source file's name.
                        copyFile(fileArr[i], destFilePath);
                    } catch (IOException e) {
                        throw new FileCopyException(fileArr[i].getPath(), destFilePath, e);
                    }
                }
            }
        }
    }

    /**
     * Resolves the source path through VFSFileFactory and delegates to the File form.
     */
    static void copyFile(String source, String dest) throws IOException, FileNotFoundException {
        File s = VFSFileFactory.getFileObject(source);
        copyFile(s, dest);
    }

    /**
     * Resolves the target with determineDest, then picks a copy route. S3 targets go to the store
     * service, and in-memory VFS targets are first checked against the application's size limit.
     * Any VFile on either side uses a stream copy, and local-to-local copies try Files.copy with a
     * stream fallback. The source's modification time is then given to the target.
     */
    public static void copyFile(File s, String dest) throws IOException, FileNotFoundException {
        File new_file = determineDest(dest, s.getParent(), s.getName());

        // data upload limit checking
        if (new_file instanceof VFile) {
            VFile vFile = (VFile) new_file;
            StoreService storeService = ServiceFactory.getStoreService(false);
            // The store-service route returns right away, so the modification time is not copied
            // for S3 targets.
            if (storeService != null && storeService.isInstanceOfS3FileObject(vFile.getFileObject())) {
                storeService.copyFile(s, vFile);
                return;
            } else {
                ServiceFactory.getRuntimeService();
                String applicationName = FusionContext.getCurrent().getApplicationName();

                // Applies when the current application has its in-memory file system enabled: the
                // source length plus the bytes already used may not exceed the configured maximum.
                // Example: a 3 MB file with 8 MB used under a 10,485,760-byte cap fails and
                // reports 10, the cap in whole megabytes.
                if (VFSUtils.isVFSEnabled(applicationName)) {
                    long usedSize = VFSUtils.getUsedSize(applicationName);
                    FileSystemOptions fso = VFSFileSystemOptionFactory.getRAMFileSystemOptions();
                    if (fso != null) {
                        int allowedSize = ApplicationRamFileSystemConfigBuilder.getInstance().getMaxSize(fso);
                        if (s.length() + usedSize > allowedSize) {
                            throw new VFSFileSystemOptionFactory.ApplicationInMemoryLimitException(allowedSize / (1024 * 1024));
                        }
                    }
                }
            }
        }
        // A VFile on either side is copied through VFSFileFactory streams rather than Files.copy.
        if (s instanceof VFile || new_file instanceof VFile) {
            bufferCopy(s, new_file);
        } else {

            try {

                // REPLACE_EXISTING lets the copy overwrite an existing target.
                nioCopy(s, new_file);

            } catch (FileSystemException ex) {

                // Only FileSystemException and its subtypes fall back to the stream copy; other
                // IOExceptions propagate to the caller.
                bufferCopy(s, new_file);
            }
        }
        // Set after all bytes are written, so the write itself doesn't leave the target with the
        // current time.
        new_file.setLastModified(s.lastModified());
    }

    private static void nioCopy(File s, File new_file) throws IOException {
        Files.copy(s.toPath(), new_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Streams the source into a VFS output stream for the target in 8 KB blocks; both streams are
     * closed in finally.
     */
    private static void bufferCopy(File s, File new_file) throws java.io.FileNotFoundException, IOException {
        byte[] buffer = new byte[COPY_BUFFER_LENGTH];
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {

            in = new BufferedInputStream(VFSFileFactory.getInputStream(s));

            out = new BufferedOutputStream(VFSFileFactory.getOutputStream(new_file.getAbsolutePath()));
            for (int read; (read = in.read(buffer, 0, COPY_BUFFER_LENGTH)) != -1;) {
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
    }

    /**
     * Same stream copy from an already open InputStream. This method also closes the caller's
     * stream, so callers must not reuse it afterwards.
     */
    public static void bufferCopy(InputStream in, File new_file) throws java.io.FileNotFoundException, IOException {
        byte[] buffer = new byte[COPY_BUFFER_LENGTH];
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(VFSFileFactory.getOutputStream(new_file.getAbsolutePath()));
            for (int read; (read = in.read(buffer, 0, COPY_BUFFER_LENGTH)) != -1;) {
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
    }

    /**
     * Works out where a copy or move lands. An existing directory receives sourceName inside it. A
     * bare name with no parent is placed in sourceDir, so move("/a/x.txt", "y.txt") lands at
     * /a/y.txt, and any other path is used as given. A trailing '/' on a non-directory is dropped,
     * and a trailing '\' on a path with a parent throws InvalidTagAttributeException.
     */
    static File determineDest(String destStr, String sourceDir, String sourceName) {
        final File dest = VFSFileFactory.getFileObject(destStr);
        // Runs privileged, so the directory test isn't limited by the calling page's permissions.
        boolean isDir = (Boolean)AccessController.doPrivileged(new PrivilegedAction(){
           public Object run() {
             return Boolean.valueOf(dest.isDirectory());
           }
        });
        if(!isDir && destStr.endsWith("/")) {
            destStr = destStr.substring(0, destStr.length() - 1);
        }
        File new_file;
        if (isDir) {
           new_file = VFSFileFactory.getFileObject(dest, sourceName);
        } else if (dest.getParent() == null) {
           new_file = VFSFileFactory.getFileObject(sourceDir, destStr);
        } else {
           if (destStr.endsWith("/") || destStr.endsWith("\\")) {
              throw new InvalidTagAttributeException("CFFILE", "destination", destStr);
           } else {
              new_file = VFSFileFactory.getFileObject(destStr);
           }
        }
        return new_file;
    }

    /**
     * Cp1252 is replaced by ISO8859_1; any other runtime default charset is used unchanged.
     */
    private static String getDefaultCharset() {
        String fileEncoding = RuntimeService.defaultFileCharset;

        if (fileEncoding.equals("Cp1252")) {
            fileEncoding = "ISO8859_1";
        }
        return fileEncoding;
    }

    /**
     * Runs chmod with the decimal digits of modeString as the mode, so 755 gives "chmod 755 path".
     * -1 means "no change", and Windows or a blank path also return false without running
     * anything. True only means the command was issued.
     */
    public static boolean setUnixModes(String path, int modeString) throws IOException {
        if (modeString == -1) {
            return false;
        }

        // Return if running Windows
        if (SystemInfo.isWindows()) {
            return false;
        }

        // Return if the mode string is empty
        if (String.valueOf(modeString).trim().length() == 0) {
            return false;
        }

        // Return if path is null
        if (path == null || path.trim().length() == 0) {
            return false;
        }

        // Make the chmod call.
        final String[] execArg = new String[3];
        execArg[0] = "chmod";
        execArg[1] = String.valueOf(modeString);
        execArg[2] = path;

        try {
        	AccessController.doPrivileged(new PrivilegedExceptionAction(){
        		public Object run() throws IOException {
        			// On AIX the process starts with an empty environment and is not waited for;
        			// elsewhere exec waits for it to finish.
        			return SystemInfo.isAIX() ? Runtime.getRuntime().exec(execArg, new String[0])
        					: exec(execArg, true);
        		}
        	});
        } catch(PrivilegedActionException ex){
        	// Checked exceptions thrown inside the privileged block arrive wrapped; the cause is
        	// rethrown as a RuntimeException or an IOException.
        	Exception e = ex.getException();
        	if(e instanceof RuntimeException) {
        		throw (RuntimeException)e;
        	} else {
        		throw(IOException)e;
        	}
        }     
        return true;
    }

    /**
     * Builds and runs an attrib command from keywords found anywhere in attribString, ignoring
     * case. READONLY, HIDDEN and ARCHIVE set +R, +H and +A; NORMAL clears whichever of those three
     * aren't set, and adds -S. Nothing happens off Windows or for a blank string or path.
     */
    protected static void setWindowsFileAttribs(String path, String attribString)
            throws IOException, InvalidFileAttributeException {

        // Return if running UNIX
        if (!SystemInfo.isWindows()) {
            return;
        }

        // Return if attribute string is null
        if (attribString == null || attribString.trim().length() == 0) {
            return;
        }

        // Return if path is null
        if (path == null || path.trim().length() == 0) {
            return;
        }

        // Put together the command parameters
        List<String> cmdList = new ArrayList<String>();
        cmdList.add("attrib");
        if (attribString.toUpperCase().indexOf("READONLY") > -1) {
            cmdList.add("+R");
        } else if (attribString.toUpperCase().indexOf("NORMAL") > -1) {
            cmdList.add("-R");
        }
        if (attribString.toUpperCase().indexOf("HIDDEN") > -1) {
            cmdList.add("+H");
        } else if (attribString.toUpperCase().indexOf("NORMAL") > -1) {
            cmdList.add("-H");
        }

        if (attribString.toUpperCase().indexOf("NORMAL") > -1) {
            cmdList.add("-S");
        }

        if (attribString.toUpperCase().indexOf("ARCHIVE") > -1) {
            cmdList.add("+A");
        } else if (attribString.toUpperCase().indexOf("NORMAL") > -1) {
            cmdList.add("-A");
        }

        // if command list length is greater than 1, make sure others
        // are toggled off.
        if (cmdList.size() > 1) {
            // Once any keyword matched, every attribute not mentioned is cleared, e.g. "hidden"
            // becomes "attrib +H -A -R -S path".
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

        // at this point if there is only one item in the list,
        // none of the attributes matched. Don't want to change
        // existing attributes in this case.
        // However, attribString should be empty in that case; if it's not, we fail.
        if ((cmdList.size() == 1) && (attribString.length() >= 1)) {
            // Example: "system" matches none of the keywords and raises
            // InvalidFileAttributeException.
            throw new InvalidFileAttributeException(attribString);
        }

        // add path to the attrib call.
        cmdList.add(path);

        // Make the attrib call.
        final String[] execArg = cmdList.toArray(new String[cmdList.size()]);
        try {
        	AccessController.doPrivileged(new PrivilegedExceptionAction(){
        		public Object run() throws Exception {
        			return exec(execArg, true);
        		}
        	});
        } catch(PrivilegedActionException ex){
        	Exception e = ex.getException();
        	if(e instanceof RuntimeException) {
        		throw (RuntimeException)e;
        	} else {
        		throw(IOException)e;
        	}
        }
    }

    /**
     * Starts the command and, when wait is set, blocks until it ends; a failure to start returns
     * null instead of throwing.
     */
    private static Process exec(String[] command, boolean wait)
    {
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
                // Restore the interrupted status
                Thread.currentThread().interrupt();
            }
        }
        return p;
    }

    /**
     * Returns a file that doesn't exist yet, in the same directory, named fname plus a counter and
     * the extension. dir is taken as the directory itself unless it is an existing file, in which
     * case its parent is used. Example: with a.txt and a1.txt present, fname "a.txt" and ext "txt"
     * give a2.txt.
     */
    protected static File uniqueFile(File dir, String fname, String ext)
    {
        String parentDir;
        if (!dir.isFile()) {
            parentDir = dir.getPath();
        } else {
            parentDir = dir.getParent();
        }
        String extSeparator = ".";

        // The name is cut at the first ".ext" occurrence, so the counter goes before the
        // extension.
        if ((ext.trim().length() > 0) && fname.endsWith(ext)) {
            fname = fname.substring(0, fname.indexOf("." + ext));
        }

        // Without an extension no dot is added, so "README" becomes "README1".
        if (ext.trim().length() == 0) {
            extSeparator = "";
        }
        File f = VFSFileFactory.getFileObject(parentDir, fname + extSeparator + ext);

        int num = 0;
        while (f.exists()) {
            num++;
            f = VFSFileFactory.getFileObject(parentDir, fname + num + extSeparator + ext);
        }
        return f;
    }

    /**
     * Only rejects a blank path; whether the file exists is not checked.
     */
    public static void verifyFile(String path) {
        if (path.trim().length() == 0) {
            throw new FileNotFoundException(path);
        }
    }

    /**
     * Creates the directory and its parents when missing. An existing directory is accepted as is,
     * and an existing file raises DirectoryIsFileException.
     */
    public static void createDestination(String path) {
        verifyFile(path);
        File dir = VFSFileFactory.getFileObject(path);
        if (!VFSFileFactory.exists(dir)) {
            if (!dir.mkdirs()) {
                throw new CannotCreateDirectoryException(path);
            }
        } else if (dir.isFile()) {
            throw new DirectoryIsFileException(path);
        }
    }

    /**
     * A missing file raises FileNotFoundException and a null date raises InvalidDateTimeException;
     * the boolean from File.setLastModified is not checked.
     */
    public static void setLastModified(String filepath, Date date) {
        File file = VFSFileFactory.getFileObject(filepath);

        if (!file.exists())
        {
            throw new FileNotFoundException(filepath);
        }

        if (date == null) {
            throw new CFLocaleBase.InvalidDateTimeException("");
        } else {
            file.setLastModified(date.getTime());
        }
    }

    /**
     * Accepts only absolute paths and returns their canonical form with ".", ".." and links
     * resolved; a relative or malformed path raises InvalidPathException. Canonicalisation drops a
     * trailing separator, so one is added back when requested and the input had one. Example, with
     * no links involved: "/tmp/x/../y/" gives "/tmp/y/".
     */
    public static String getCanonicalPath(final String filePath, final boolean includeEndFileSepIfGiven) {
        try {

            Path path = Paths.get(filePath);
            if (!path.isAbsolute()) {
                throw new InvalidPathException(filePath);
            }
            boolean addFilePathSepAtEnd = false;
            if (includeEndFileSepIfGiven && filePath.endsWith(File.separator)) {
                addFilePathSepAtEnd = true;
            }

            File file = new File(filePath);
            String canonPath = file.getCanonicalPath();
            if (addFilePathSepAtEnd == false) {
                return canonPath;
            }
            return (canonPath + File.separator);

        } catch (IOException | java.nio.file.InvalidPathException e) {
            // The java.nio type is written in full because the unqualified InvalidPathException
            // here means this class's nested exception.
            throw new InvalidPathException(filePath);
        }
    }

    /**
     * A file counts as missing only when it is both unreadable and nonexistent. size is stored as
     * a string, and type as "directory" or "file".
     */
    public static Map getFileMetadata(String fileFullPath) {
        File file = VFSFileFactory.getFileObject(fileFullPath);

        boolean canRead = file.canRead();
        if (!canRead && !file.exists()) {
            throw new FileNotFoundException(fileFullPath);
        }

        Struct map = new Struct();

        map.put("name", file.getName());
        map.put("path", file.getAbsolutePath());
        map.put("parent", file.getParent());
        map.put("type", (file.isDirectory() ? "directory" : "file"));
        map.put("size", Long.toString(file.length()));
        map.put("lastmodified", new OleDateTime(file.lastModified()));
        map.put("canRead", canRead);
        map.put("canWrite", file.canWrite());
        map.put("isHidden", file.isHidden());

        return map;
    }

    /**
     * Serializes instance with Java serialization into memory first, then writes the bytes to
     * filePath when one is given. The bytes are returned either way, so a null path just yields
     * the serialized form. NotSerializableException becomes SerializationException, and other I/O
     * errors become GeneralIOException.
     */
    public static byte[] writeObjectToFile(String filePath, Object instance)
    {
        byte[] binaryObj = null;
        ByteArrayOutputStream byteOS = null;
        OutputStream fos = null;
        try {
            byteOS = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteOS);
            oos.writeObject(instance);
            binaryObj = byteOS.toByteArray();
            oos.close();

            if (filePath != null) {

                fos = VFSFileFactory.getOutputStream(filePath);
                fos.write(binaryObj);
            }
        } catch (NotSerializableException ne) {
            throw new SerializationException(ne);
        } catch (IOException ioe) {
            throw new FileStreamWrapper.GeneralIOException("ObjectSave", ioe);

        } finally {
            try {
                if (byteOS != null) {
                    byteOS.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioe) {
            }
        }
        return binaryObj;
    }

    /**
     * Reverses writeObjectToFile. A String is resolved as a path with Utils.getFileFullPath and
     * read from that file, a byte[] is read directly, and anything else raises
     * ObjectFormatException. Errors map to FileReadException, FileNotFoundException,
     * CorruptStreamException or GeneralIOException.
     */
    public static Object loadInstance(Object instance, PageContext pageContext) {
        InputStream fis = null;
        ByteArrayInputStream byteIns = null;
        CustomObjectInputStream ois = null;
        Object obj = null;
        String filePath = null;

        try {

            if (instance instanceof String) {
                filePath = (String) instance;
                filePath = Utils.getFileFullPath(filePath, pageContext, true);

                fis = VFSFileFactory.getInputStream(filePath);
                ois = new CustomObjectInputStream(fis);
                obj = ois.readObject();

            } else if (instance instanceof byte[]) {
                byteIns = new ByteArrayInputStream((byte[]) instance);
                ois = new CustomObjectInputStream(byteIns);
                obj = ois.readObject();
            } else {
                throw new ObjectFormatException();
            }

        } catch (ClassNotFoundException ce) {
            throw new FileReadException(ce.getMessage(), ce);
        } catch (java.io.FileNotFoundException fe) {
            throw new FileNotFoundException(instance.toString());
        } catch (StreamCorruptedException se) {
            throw new CorruptStreamException(instance.toString());
        } catch (IOException ioe) {
            throw new FileStreamWrapper.GeneralIOException("ObjectLoad", ioe);
        } finally {
            try {
                if (byteIns != null) {
                    byteIns.close();
                }
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ioe) {
            }
        }
        return obj;
    }

    /**
     * Non-strict type check against a comma-separated list: ".ext" tokens are compared with the
     * client extension, and other tokens with the client content type through
     * MimeTypeUtils.canAccept. The first passing token returns TRUE. Example: ".png,.pdf" with
     * extension "PDF" is TRUE at the second token.
     */
    private static Boolean matchFileType(String accept, String clientExt, String mimeType) {
        boolean passes = false;
            StringTokenizer st = new StringTokenizer(accept, ",");
            while (st.hasMoreTokens()) {
                String thisTok = st.nextToken().trim();

                if (thisTok.startsWith(".")) {
                    String ext = thisTok.substring(1, thisTok.length());
                    passes = ext.equalsIgnoreCase(clientExt);
                } else {
                  // null is a third result, returned before later tokens are tried. uploadFile
                  // treats it as a hit when blocking, and as not a failure when accepting.
                  if (thisTok.equalsIgnoreCase(NO_EXTENSION) && clientExt.isEmpty()) {
                        return null;
                  }
                    // Match the token against the MIME type.
                    passes = MimeTypeUtils.canAccept(thisTok, mimeType);
                }

                if (passes) {
                    break;
                }
            }
        return passes;
    }
    
    /**
     * Extension allow-list check. Without a list, the blocked-extension list applies unless the
     * accept string named this extension explicitly. With a list, the file passes on "*", on its
     * extension with or without a leading dot, or on ":no-extension" when it has no extension;
     * otherwise InvalidUploadTypeException is raised. Example: "jpg,.png" accepts "PNG" and
     * rejects "gif".
     */
    private static void matchExtensions(String accept, String clientExt, String extensions, boolean acceptContainsExtensions) {

          if (extensions == null || extensions.length() == 0) {
              if (!acceptContainsExtensions || !isExtensionAccepted(accept, clientExt)) {
                  checkisBlocked(clientExt);
              }
              return;
          }

          StringTokenizer st = new StringTokenizer(extensions, ",");

          while (st.hasMoreTokens()) {

                String thisTok = st.nextToken().trim();
                if (thisTok.equalsIgnoreCase(NO_EXTENSION) && clientExt.isEmpty()) {
                      return;
                }
                String ext = thisTok.startsWith(".") ? thisTok.substring(1, thisTok.length()) : thisTok;

                if (ext.equals("*") || ext.equalsIgnoreCase(clientExt)) {
                    return;
                }
          }
          throw new InvalidUploadTypeException(extensions, clientExt);

    }

    /**
     * True when accept lists the extension as ".ext", or lists ":no-extension" and the file has
     * none; MIME tokens are ignored here.
     */
    private static boolean isExtensionAccepted(String accept, String clientExt) {
        
        StringTokenizer st = new StringTokenizer(accept, ",");

        while (st.hasMoreTokens()) {
              
              String thisTok = st.nextToken().trim();
              if (thisTok.startsWith(".")) {
                    String ext = thisTok.substring(1, thisTok.length());
                    if (ext.equalsIgnoreCase(clientExt)) {
                          return true;
                    }
              } else {
                    if (thisTok.equalsIgnoreCase(NO_EXTENSION) && clientExt.isEmpty()) {
                          return true;
                    }
              }
        }
        return false;
    }

    /**
     * Accept-mode form with extension comparison turned off.
     */
    private static Boolean matchFileTypeStrict (String type, String mimeType, String accept) throws IOException {
        return matchFileTypeStrict (type, mimeType, accept, false, null);
    }

    /**
     * Strict type check against the detected mimeType. With checkExtensions, a ".ext" token equal
     * to clientExt returns TRUE, and ":no-extension" for a file without an extension returns null.
     * Without it, tokens with a '/' after the first character are collected as MIME types and
     * compared through canAccept. When no MIME type is collected, MimeTypeRequiredException names
     * the attribute given in type.
     */
    private static Boolean matchFileTypeStrict (String type, String mimeType, String accept, boolean checkExtensions, String clientExt) throws IOException {

        StringTokenizer st = new StringTokenizer(accept, ",");
        Array mimearray = new Array();

        if (st.hasMoreTokens()) {

            while (st.hasMoreTokens()) {

                String thisTok = st.nextToken().trim();

                if (checkExtensions) {
                    if (thisTok.startsWith(".")) {
                       String ext = thisTok.substring(1, thisTok.length());
                       if (ext.equalsIgnoreCase(clientExt)) {
                           return true;
                       }
                    } else {
                          if (thisTok.equalsIgnoreCase(NO_EXTENSION) && clientExt.isEmpty()) {
                                return null;
                          }
                    }
                    } else if (thisTok.indexOf("/") > 0) {
                        mimearray.add(thisTok);
                    }
            }

            if (mimearray.size() == 0) {
                throw new MimeTypeRequiredException("strict", "true", type);
            }

            for (int i = 0; i < mimearray.size(); i++) {
                String thisTok = (String) mimearray.get(i);

            // Tika's generic container types also match any type in the matching list. Example:
            // detected "application/x-tika-ooxml" passes an accept of
            // "application/vnd.openxmlformats-officedocument.wordprocessingml.document".
            if (MimeTypeUtils.canAccept(thisTok, mimeType) || (mimeType.equals("application/x-tika-msoffice") && xtikamsoffice.contains(thisTok))|| (mimeType.equals("application/x-tika-ooxml") && xtikaooxml.contains(thisTok))) {
                return true;
                }
            }
            return false;
        } else {
            throw new MimeTypeRequiredException("strict", "true", type);
        }
    }

    /**
     * Exceptions store this form of a path for their messages: a VFile gives its friendly name,
     * and any other path stays as given.
     */
    private static String getFriendlyPath(String path) {
		File f = VFSFileFactory.getFileObject(path);
		return f instanceof VFile ? ((VFile) f).getFriendlyName() : path;
	}

    /**
     * Carries the friendly source and destination paths together with the underlying cause.
     */
    public static class FileCopyException extends ApplicationException {
        public final String source;
        public final String destination;

        public FileCopyException(String source, String destination, Throwable e) {
            super(e);
            this.source = getFriendlyPath(source);
            this.destination = getFriendlyPath(destination);
        }
    }

    /**
     * action names the failed operation, e.g. "delete" from delete(String).
     */
    public static class FileDoesNotExistException extends ApplicationException {
        public final String action;
        public final String file;

        public FileDoesNotExistException(String action, String file) {
            this.action = action;
            this.file = getFriendlyPath(file);
        }
    }

    /**
     * Raised when File.delete returns false.
     */
    public static class CouldNotDeleteFileException extends ApplicationException {
        private final String file;

        public CouldNotDeleteFileException(String file) {
            this.file = getFriendlyPath(file);
        }
        
        public String getFile() {
            return file;
        }
    }

    /**
     * Raised by delete(File) for I/O failures other than a missing file or a non-empty directory;
     * keeps the cause.
     */
    public static class KnownDeletetionException extends ApplicationException {
        public String file;

        KnownDeletetionException(Throwable ex ,String file) {
            super(ex);
            this.file = getFriendlyPath(file);
        }
    }
    
    /**
     * Raised by readFile when the bytes can't be decoded in the charset; charType may be null when
     * the default was used.
     */
    public static class FileCharConversionException extends ApplicationException {
        public final String file;
        public final String charType;

        FileCharConversionException(String file, String charType) {
            this.file = getFriendlyPath(file);
            this.charType = charType;
        }
    }

    /**
     * Raised by setWindowsFileAttribs when no keyword matched; adds ATTRIBSTRING to its error
     * struct and reports INVALID_FILE_ATTRIBUTE.
     */
    public static class InvalidFileAttributeException extends FileUploadException {
        final String attribString;

        InvalidFileAttributeException(String attribString) {
            this.attribString = attribString;
        }
        public String getAttribString() {
            return attribString;
        }
        protected void populateError() {
            struct.put("ATTRIBSTRING", getAttribString());
        }
        String getReason() {
            return FileUtils.INVALID_FILE_ATTRIBUTE;
        }
    }

    /**
     * Wraps a failed attribute or mode change; adds PATH to the error struct and reports
     * FILE_ATTRIBS_NOT_SET.
     */
    public static class CouldNotSetFileAttributeException extends FileUploadException {
        public final String path;

        public CouldNotSetFileAttributeException(String path, Throwable e) {
            super(e);
            this.path = getFriendlyPath(path);
        }
        @Override
        protected void populateError() {
            struct.put("PATH", path);
        }
        String getReason() {
            return FileUtils.FILE_ATTRIBS_NOT_SET;
        }
    }

    /**
     * Distinct from java.io.FileNotFoundException; inside this class the unqualified name means
     * this one, which is why loadInstance spells out the java.io type.
     */
    public static class FileNotFoundException extends ApplicationException {
        public final String file;

        public FileNotFoundException(String file) {
            this.file = getFriendlyPath(file);
        }
    }

    public static class InvalidFileException extends ApplicationException {
        public final String file;

        public InvalidFileException(String file) {
            this.file = getFriendlyPath(file);
        }
    }

    public static class FileReadException extends ApplicationException {
        public final String file;

        public FileReadException(String file, Throwable e) {
            super(e);
            this.file = getFriendlyPath(file);
        }
    }

    public static class EndOfFileException extends ApplicationException {
    }

    public static class ObjectFormatException extends ApplicationException {
    }

    public static class CorruptStreamException extends ApplicationException {
        public final String file;

        public CorruptStreamException(String file) {
            this.file = getFriendlyPath(file);
        }
    }

    public static class SerializationException extends ApplicationException {
        public SerializationException(Throwable e) {
            super(e);
        }
    }

    public static class CannotCreateDirectoryException extends ApplicationException {
        public String dir;

        public CannotCreateDirectoryException(String dir) {
            this.dir = getFriendlyPath(dir);
        }
    }

    public static class DirectoryIsFileException extends ApplicationException {
        public String dir;

        public DirectoryIsFileException(String dir) {
            this.dir = getFriendlyPath(dir);
        }
    }

    public static class CannotReadDirectoryException extends ApplicationException {
        public String dir;

        public CannotReadDirectoryException(String dir) {
            this.dir = getFriendlyPath(dir);
        }
    }

    public static class InvalidDirectoryException extends ApplicationException {
        public String dir;

        public InvalidDirectoryException(String dir) {
            this.dir = getFriendlyPath(dir);
        }
    }

    public static class NonEmptyDirectoryCannotBeDeletedException extends ApplicationException {
    	public String dir;

        public NonEmptyDirectoryCannotBeDeletedException (String dir) {
            this.dir = getFriendlyPath(dir);
        }
    }

    public static class NewDirectoryExistedException extends ApplicationException {
        public String dir;

        public NewDirectoryExistedException(String dir) {
            this.dir = getFriendlyPath(dir);
        }
    }

    public static class DirectoryCannotBeRenamed extends ApplicationException {
        public String dir;
        public String newdir;

        public DirectoryCannotBeRenamed(String dir, String newdir) {
            this.dir = getFriendlyPath(dir);
            this.newdir = getFriendlyPath(newdir);
        }
    }

    /**
     * Raised when an upload is attempted on a request whose content type isn't
     * multipart/form-data; keeps the received type, which may be null.
     */
    public static class CFFileNonMultipartException extends ApplicationException {
         private String contentType;

         CFFileNonMultipartException(String ctype){
            this.contentType = ctype;
         }

         public String getCType() {
           return contentType;
        }
       }

    /**
     * Type rejected by an accept list or an extension allow-list; adds ACCEPT and MIMETYPE to the
     * error struct. The two-argument form, used by matchExtensions, stores the extension list and
     * the client extension in those fields.
     */
    public static class InvalidUploadTypeException extends FileUploadException {
        private static final long serialVersionUID = 1L;
        private String accept;
        private String mimeType;

        InvalidUploadTypeException(String accept, String mimeType) {
            this.accept = accept;
            this.mimeType = mimeType;
        }

        InvalidUploadTypeException(String accept, String mimeType, String fileName, String fileExt) {
            super(fileName, fileExt);
            this.accept = accept;
            this.mimeType = mimeType;
        }

        public String getAccept() {
           return accept;
        }

        public String getMimeType() {
            return mimeType;
         }

        protected void populateError() {
            struct.put("ACCEPT", getAccept());
            struct.put("MIMETYPE", getMimeType());
        }
        String getReason() {
            return FileUtils.INVALID_FILE_TYPE;
        }
    }

    /**
     * Type rejected by a block list or by the configured blocked extensions; adds BLOCK and
     * MIMETYPE and reports INVALID_FILE_TYPE.
     */
    public static class BlockedUploadTypeException extends FileUploadException {
        private static final long serialVersionUID = 1L;
        private final String block;
        private String mimeType;

        BlockedUploadTypeException(String block, String mimeType) {
            this.block = block;
            this.mimeType = mimeType;
        }

        BlockedUploadTypeException(String block, String mimeType, String fileName, String fileExt) {
            super(block, fileExt);
            this.block = block;
            this.mimeType = mimeType;
        }

        public String getBlock() {
            return block;
        }

        public String getMimeType() {
            return mimeType;
         }

        protected void populateError() {
            struct.put("BLOCK", getBlock());
            struct.put("MIMETYPE", getMimeType());
        }
        String getReason() {
            return FileUtils.INVALID_FILE_TYPE;
        }
    }

    /**
     * Raised when the configured blocked-extension list contains "*".
     */
    public static class AllFileUploadsBlockedException extends FileUploadException {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Raised when a block list or the blocked-extension list contains ":no-extension" and the file
     * has no extension.
     */
    public static class NoFileExtensionFileUploadsBlockedException extends FileUploadException {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Raised by the strict checks when the list holds no MIME type; all three fields are
     * upper-cased, e.g. STRICT, TRUE and ACCEPT.
     */
    public static class MimeTypeRequiredException extends ApplicationException {
        public String required;
        public String switchAttr;
        public String switchValue;

        public MimeTypeRequiredException(String switchAttr, String switchValue, String required) {
            this.required = required.toUpperCase();
            this.switchAttr = switchAttr.toUpperCase();
            this.switchValue = switchValue.toUpperCase();
        }
    }


    /**
     * Base for upload failures that uploadAll can collect: canSkip decides whether continueOnError
     * may absorb it, and getAsStruct turns it into the error entry. Subclasses override getReason
     * for the REASON code and populateError to add keys.
     */
    public static class FileUploadException extends ApplicationException {
        private static final long serialVersionUID = 1L;
        private String clientFileName, clientFileExt;
        protected boolean canSkip = true;
        /**
         * Filled during construction by a call to getReason that reaches the subclass override;
         * the overrides only return constants, so they don't depend on subclass fields not yet
         * set.
         */
        private String reason = getReason();
        /**
         * Created by getAsStruct before populateError runs, so the overrides can add keys; null
         * until then.
         */
        Struct struct;

        public FileUploadException() {
        }

        public FileUploadException(Throwable ex) {
            super(ex);
        }

        public FileUploadException(Throwable ex, String fileName, String fileExt, boolean canSkip) {
            super(ex);
            this.clientFileName = fileName;
            this.clientFileExt = fileExt;
            this.canSkip = canSkip;
        }

        public FileUploadException(String fileName, String fileExt ,boolean canSkip) {
            this.clientFileName = fileName;
            this.clientFileExt = fileExt;
            this.canSkip = canSkip;
        }

        public FileUploadException(String fileName, String fileExt) {
            this.clientFileName = fileName;
            this.clientFileExt = fileExt;
        }

       /**
        * Builds a new struct on each call, with REASON, DETAIL, MESSAGE and the client name parts,
        * then lets populateError add the subclass's keys.
        */
       Struct getAsStruct() {
            struct = new Struct();
            struct.put("REASON", reason);
            struct.put("DETAIL", getDetail());
            struct.put("MESSAGE", getMessage());
            struct.put("CLIENTFILE", getClientFileName() + "." + getClientFileExt());
            struct.put("CLIENTFILENAME", getClientFileName());
            struct.put("CLIENTFILEEXT", getClientFileExt());
            populateError();
            return struct;
        }

        protected void populateError() {
        }

        String getReason() {
            return FILE_UPLOAD_FAILURE;
        }

        public String getClientFileName() {
            return clientFileName;
        }

        public void setClientFileName(String fileName) {
            this.clientFileName = fileName;
        }

        public String getClientFileExt() {
            return clientFileExt;
        }

        public void setClientFileExt(String fileExtension) {
            this.clientFileExt = fileExtension;
        }

        public boolean canSkip() {
         return canSkip;
       }
    }

    public static class FileGetStrictMimeTypeException extends ApplicationException {
         public FileGetStrictMimeTypeException(Throwable ex) {
            super(ex);
         }
    }

    /**
     * Raised when the target exists and nameconflict is absent or "error"; adds DEST and reports
     * FILE_EXISTS.
     */
    public static class FileOverwriteException extends FileUploadException {
        private String dest;

        FileOverwriteException(String dest) {
            this.dest = getFriendlyPath(dest);
        }

        FileOverwriteException(String dest, String fileName, String fileExt) {
            super(fileName, fileExt);
            this.dest = getFriendlyPath(dest);
        }

        public String getDest() {
            return dest;
        }
		@Override
        protected void populateError() {
            struct.put("DEST", getDest());
        }
		@Override
        String getReason() {
            return FILE_EXISTS;
        }
    }

    /**
     * Raised for a zero-length upload while empty uploads are disallowed; reports EMPTY_FILE.
     */
    public static class EmptyFileUploadException extends FileUploadException {
        private String file;
        
        EmptyFileUploadException(String file, String fileName, String fileExt) {
            super(fileName, fileExt);
            this.file = getFriendlyPath(file);
        }

        public String getFile() {
            return file;
        }
        String getReason() {
            return FileUtils.EMPTY_FILE;
        }
    }

    /**
     * Raised when an upload's destination directory is missing; uploadAll always rethrows it.
     */
    public static class InvalidDestinationException extends ApplicationException {
        private String destination;

        InvalidDestinationException(String dest) {
            this.destination = getFriendlyPath(dest);
        }

        public String getDest() {
            return destination;
        }
    }

    public static class DestinationNotDefinedException extends ApplicationException {
    }

    public static class FileFieldNotDefinedException extends ApplicationException {

    }

    /**
     * Raised when no file part matched the requested field, or the matched input had no file
     * chosen; adds FILEFIELD to the error struct.
     */
    public static class FormFileNotFoundException extends FileUploadException {
        private static final long serialVersionUID = 1L;
        public static final boolean canSkip = true;
        private String fileField;

        FormFileNotFoundException(String field) {
            this.fileField = field;
        }

        FormFileNotFoundException(String field, String fileName, String fileExt) {
            super(fileName, fileExt);
            this.fileField = field;
        }

        public String getFileField() {
            return fileField;
        }

        public String getMessage() {
            // The message is built once and cached in msg; with no field named, the
            // "messageNoFile" text is used.
            if (msg == null) {
                if (fileField == null) {
                    msg = getString(this, "messageNoFile", locale);
                } else {
                    msg = getString(this, "message", locale);
                }
            }
            return msg;
        }

		protected void populateError() {
            struct.put("FILEFIELD", getFileField());
        }

		String getReason() {
            return FORM_FILE_NOT_FOUND;
        }
    }

    /**
     * Comparator for Arrays.sort over File entries, set up by calling add once per sort token. l
     * keeps the columns in order, m maps each column to true for ascending or false for
     * descending, and fileAttribs caches per-path values so repeated comparisons don't query the
     * file system again.
     */
    private static final class MultiColumnSorter implements Comparator
        {
            /**
             * Absolute path mapped to SIZE, TYPE, DATELASTMODIFIED and ATTRIBUTES values stored as
             * strings; filled per key during compare and kept for the sorter's lifetime.
             */
            Map fileAttribs = new HashMap();
            HashMap m = new HashMap();
            ArrayList l = new ArrayList();

            /**
             * Parses one upper-cased, trimmed token: the text before the first space is the
             * column, and the order is descending only when the token ends in "DESC". Example:
             * "SIZE DESC" gives column SIZE, descending, and "NAME" alone is ascending.
             */
            public void add(String token)        {
                int index;
                String name;
                if ((index = token.indexOf(" ")) != -1) {
                    name = token.substring(0, index);
                    if (token.endsWith("DESC")) {
                        m.put(name, Boolean.FALSE);
                    } else {
                        m.put(name, Boolean.TRUE);
                    }
                } else {
                    name = token;
                    m.put(token, Boolean.TRUE);
                }
                l.add(name);
            }

            /**
             * True when any column needs stat data, i.e. anything other than NAME and DIRECTORY;
             * only then are cache maps created, since those two columns are read straight from the
             * File.
             */
            private boolean check() {
                boolean condn = false;
                String name = null;
                for (int i = 0; i < l.size(); i++) {
                    name = (String) l.get(i);
                    if (!name.equals("NAME") && !name.equals("DIRECTORY")) {
                        condn = true;
                        break;
                    }
                }
                return condn;
            }

            /**
             * Compares column by column and returns the first non-zero result after applying that
             * column's direction. NAME and DIRECTORY compare case-insensitively, SIZE and
             * DATELASTMODIFIED numerically, TYPE puts directories first when ascending, and
             * ATTRIBUTES compares DirFileUtils strings. Example: "TYPE, NAME DESC" puts folders
             * first, each group in reverse name order.
             */
            public int compare(Object o1, Object o2) {
                File f1, f2;
                int result = 0;
                int overall = 0;
                String filepath1 = null;
                String filepath2 = null;
                HashMap<String, String> fileMetadata1 = null;
                HashMap<String, String> fileMetadata2 = null;
                String[] attributes1 = null;
                String[] attributes2 = null;


                f1 = (File) o1;
                f2 = (File) o2;
                if (check()) {
                    filepath1 = f1.getAbsolutePath();
                    filepath2 = f2.getAbsolutePath();
                    fileMetadata1 = (HashMap) fileAttribs.get(filepath1);
                    if (fileMetadata1 == null) {
                        fileMetadata1 = new HashMap<String, String>();
                        fileAttribs.put(filepath1, fileMetadata1);
                    }
                    fileMetadata2 = (HashMap) fileAttribs.get(filepath2);
                    if (fileMetadata2 == null) {
                        fileMetadata2 = new HashMap<String, String>();
                        fileAttribs.put(filepath2, fileMetadata2);
                    }
                }

                // Every column is evaluated even after overall is set, so cache entries fill for
                // all requested columns.
                for (int i = 0; i < l.size(); i++) {
                    String name = (String) l.get(i);
                    if (m.containsKey(name)) {
                        if (name.equals("NAME")) {
                            result = f1.getName().compareToIgnoreCase(f2.getName());
                        } else if (name.equals("SIZE")) {
                            Long flength1 = null;
                            Long flength2 = null;
                            String value = null;
                            if (fileMetadata1 != null) {
                                value = fileMetadata1.get("SIZE");
                                if (value != null) {
                                    flength1 = Long.parseLong(value);
                                }
                            }
                            if (fileMetadata2 != null) {
                                value = fileMetadata2.get("SIZE");
                                if (value != null) {
                                    flength2 = Long.parseLong(value);
                                }
                            }
                            if (flength1 == null) {
                                flength1 = f1.length();
                                fileMetadata1.put("SIZE", flength1.toString());
                            }
                            if (flength2 == null) {
                                flength2 = f2.length();
                                fileMetadata2.put("SIZE", flength2.toString());
                            }
                            // Long.compareTo already gives the sign; it is normalised to -1, 0 or
                            // 1.
                            long diff = flength1.compareTo(flength2);
                            if (diff == 0) {
                                result = 0;
                            } else if (diff < 0) {
                                result = -1;
                            } else {
                                result = 1;
                            }
                        } else if (name.equals("TYPE")) {
                            Boolean isDirectory1 = null;
                            Boolean isDirectory2 = null;
                            String value = null;
                            if (fileMetadata1 != null) {
                                value = fileMetadata1.get("TYPE");
                                if (value != null) {
                                    isDirectory1 = Boolean.parseBoolean(value);
                                }
                            }
                            if (fileMetadata2 != null) {
                                value = fileMetadata2.get("TYPE");
                                if (value != null) {
                                    isDirectory2 = Boolean.parseBoolean(value);
                                }
                            }
                            if (isDirectory1 == null) {
                                isDirectory1 = f1.isDirectory();
                                fileMetadata1.put("TYPE", isDirectory1.toString());
                            }
                            if (isDirectory2 == null) {
                                isDirectory2 = f2.isDirectory();
                                fileMetadata2.put("TYPE", isDirectory2.toString());
                            }
                            if (isDirectory1.equals(isDirectory2)) {
                                result = 0;
                            } else {
                                if (isDirectory1) {
                                    result = -1;
                                } else {
                                    result = 1;
                                }
                            }
                        } else if (name.equals("DATELASTMODIFIED")) {
                            Long lastModified1 = null;
                            Long lastModified2 = null;
                            String value = null;
                            if (fileMetadata1 != null) {
                                value = fileMetadata1.get("DATELASTMODIFIED");
                                if (value != null) {
                                    lastModified1 = Long.parseLong(value);
                                }
                            }
                            if (fileMetadata2 != null) {
                                value = fileMetadata2.get("DATELASTMODIFIED");
                                if (value != null) {
                                    lastModified2 = Long.parseLong(value);
                                }
                            }
                            if (lastModified1 == null) {
                                lastModified1 = f1.lastModified();
                                fileMetadata1.put("DATELASTMODIFIED", lastModified1.toString());
                            }
                            if (lastModified2 == null) {
                                lastModified2 = f2.lastModified();
                                fileMetadata2.put("DATELASTMODIFIED", lastModified2.toString());
                            }
                            long diff = lastModified1.compareTo(lastModified2);
                            if (diff > 0) {
                                result = 1;
                            } else if (diff < 0) {
                                result = -1;
                            } else {
                                result = 0;
                            }
                        } else if (name.equals("ATTRIBUTES")) {
                            String attribString1 = null;
                            String attribString2 = null;
                            String value = null;
                            if (fileMetadata1 != null) {
                                value = fileMetadata1.get("ATTRIBUTES");
                                if (value != null) {
                                    attribString1 = value;
                                }
                            }
                            if (fileMetadata2 != null) {
                                value = fileMetadata2.get("ATTRIBUTES");
                                if (value != null) {
                                    attribString2 = value;
                                }
                            }
                            if (attribString1 == null) {
                                attribString1 = DirFileUtils.getFileAttribString(f1);
                                fileMetadata1.put("ATTRIBUTES", attribString1.toString());
                            }
                            if (attribString2 == null) {
                                attribString2 = DirFileUtils.getFileAttribString(f2);
                                fileMetadata2.put("ATTRIBUTES", attribString2.toString());
                            }
                            result = attribString1.compareTo(attribString2);
                        } else if (name.equals("DIRECTORY")) {
                            result = f1.getParent().compareToIgnoreCase(f2.getParent());
                        }
                        // A descending column flips the sign of its result before it can become
                        // the overall answer.
                        result = ((Boolean) m.get(name)) == Boolean.FALSE ? result * -1 : result;
                        if (overall == 0) {
                            overall = result;
                        }
                    }
                }
                return overall;
            }
    }

    /**
     * Raised when an accept or block value is a single character other than "*"; type names which
     * attribute it was.
     */
    public static class InvalidValueException extends ApplicationException {
        private final String type;

        InvalidValueException(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Raised by listFiles when the filter is of an unsupported type.
     */
    public static class InvalidFileFilterException extends ApplicationException {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Keeps the path exactly as given, not in friendly form.
     */
    public static class InvalidPathException extends ApplicationException {
        private final String path;

        public InvalidPathException(String path) {
            this.path = path;
        }
        public String getPath() {
          return path;
        }
    }

   /**
    * Raised by checkisBlocked when the client extension is null.
    */
   public static class EmptyFileExtensionException extends ApplicationException {
         public EmptyFileExtensionException() {
         }
   }
}
