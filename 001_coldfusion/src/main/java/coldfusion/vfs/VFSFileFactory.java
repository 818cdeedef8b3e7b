/*
 * Decides whether a path, URI or File names a virtual file, and returns the matching object or
 * stream. A scheme that VFile supports gets a VFile, and anything else gets the java.io
 * equivalent. checkIfVFile is the test behind every choice made from a path string, and for the
 * ram scheme it also throws unless in-memory files are enabled for both the server and the current
 * application. Methods that take a File test whether the object is a VFile instead. Output streams
 * for virtual files require the parent directory to exist already, and VFS errors surface as
 * FileNotFoundException or as a file-operation exception that carries the path.
 */
package coldfusion.vfs;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.FileTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.provider.UriParser;
import org.apache.commons.vfs2.provider.ram.RamFileObject;
import org.apache.commons.vfs2.provider.ram.RamFileRandomAccessContent;
import org.apache.commons.vfs2.util.RandomAccessMode;

public class VFSFileFactory {
    private final static String RAM_PROTOCOL_PREFIX = "ram:/";


    /**
     * Forward Path Seperator.
     */
    public static final String FORWARD_PATH_SEPERATOR = "/";

    /**
     * Backward Path Seperator.
     */
    public static final String BACKWARD_PATH_SEPERATOR = "\\";

    /**
     * Returns a File Object from a path
     */
    public static File getFileObject(String path) {
        if( path == null ) {
            throw new NullPointerException();
        }
        // checkIfVFile may throw for ram paths. A VFS error while building the VFile becomes a
        // SingleFileOperationException that names the path.
        if (checkIfVFile(path)) {
            try {
                return new VFile(path);
            } catch (org.apache.commons.vfs2.FileSystemException e) {
                throw new FileTag.SingleFileOperationException("create",e, path);
            }
        }
        return new File(path);
    }

    /**
     * Returns a File Object from a parent path and the child name
     */
    public static File getFileObject(String parent, String child) {
        if (parent == null || child == null)
            throw new NullPointerException();
        if (checkIfVFile(parent)) {
                String finalPath = parent;
                if(!endsWithSeperator(finalPath))
                    finalPath = finalPath.concat(FORWARD_PATH_SEPERATOR);
                finalPath = finalPath.concat(child);
                try {
                        return new VFile(finalPath);
                } catch (org.apache.commons.vfs2.FileSystemException e) {
                        throw new FileTag.SingleFileOperationException("create",e, finalPath);
                }
        }
        return new File(parent, child);
    }

    /**
     * Returns a File Object from a parent File Object and the child name
     */
    public static File getFileObject(File parent, String child) {
        if (parent == null || child == null)
            throw new NullPointerException();
        // The parent is classified by its absolute path string, not by its type.
        if (checkIfVFile(parent.getAbsolutePath())) {
                String finalPath = parent.getAbsolutePath();
                if(!endsWithSeperator(parent.getAbsolutePath()))
                    finalPath = finalPath.concat(FORWARD_PATH_SEPERATOR);
                finalPath = finalPath.concat(child);
                try {
                        return new VFile(finalPath);
                } catch (FileSystemException e) {
                        throw new FileTag.SingleFileOperationException("create",e, finalPath);
                }
        }
	return new File(parent, child);
    }

    /**
     * Returns a File Object from a URI
     */
    public static File getFileObject(URI uri) {
        if( uri == null ) {
            throw new NullPointerException();
        }
        // The URI's string form decides the branch. A non-virtual URI goes to File(URI), which
        // accepts only absolute file: URIs.
        if (checkIfVFile(uri.toString())) {
            try {
                return new VFile(uri.toString());
            } catch (FileSystemException e) {
                throw new FileTag.SingleFileOperationException("create",e, uri.toString());
            }
        }
        return new File(uri);

    }

    /**
     * Returns an InputStream from a given url.
     */
    public static InputStream getInputStream(String url) throws
            FileNotFoundException {
        InputStream is = null;
        if( url == null ) {
            throw new NullPointerException();
        }

        if (checkIfVFile(url)) {
            VFile file = null;
            try {
                file = new VFile(url);
                is = file.getInputStream();
            }
            catch (FileSystemException e) {
                // file is still null when the VFile constructor itself failed, so the message
                // falls back to the raw url.
                String path = file != null ? file.getFriendlyName() : url;
                throw new FileNotFoundException(path);
            }
        }
        else {
            is = new FileInputStream( url );
        }

        return is;
    }

    /**
     * Returns an InputStream from a given File Object.
     */
    public static InputStream getInputStream(File file) throws
            FileNotFoundException {
        InputStream is = null;
        if( file == null ) {
            throw new NullPointerException();
        }

        // Chooses by type: only a VFile instance reads through VFS, and any other File opens as a
        // FileInputStream.
        if (file instanceof VFile) {
            VFile vfile = (VFile) file;
            try {
                is = vfile.getInputStream();
            }
            catch (FileSystemException e) {
                throw new FileNotFoundException(vfile.getFriendlyName());
            }
        }
        else {
            is = new FileInputStream( file );
        }

        return is;
    }

    /**
     * Checks if the given file exists
     */
    public static boolean exists( File file ) {
        if (file == null) {
            throw new NullPointerException();
        }

        // A virtual file counts as existing only if an input stream can be opened. The stream is
        // closed at once, and any exception yields false.
        if (file instanceof VFile) {
            VFile vfile = (VFile) file;
            try {
                InputStream is = vfile.getInputStream();
                if (is != null) {
                    is.close();
                }
                return true;
            }
            catch (Exception e) {
                return false;
            }
        }
        else {
            return file.exists();
        }
    }


    /**
     * Returns an OutputStream of the specified file.
     */
    public static OutputStream getOutputStream(String url) throws
          FileNotFoundException {
          if( url == null ) {
              throw new NullPointerException();
          }
          // Opens without appending; fetchOutputStream applies the parent-directory rule.
          return fetchOutputStream(url, false);
    }

    /**
     * Returns an OutputStream of the specified file.
     */
    public static OutputStream getOutputStream(File file) throws
          FileNotFoundException {
          if( file == null ) {
              throw new NullPointerException();
          }
          return fetchOutputStreamFromFile(file, false);
    }

    /**
     * Returns an OutputStream for the specified File.
     */
    public static OutputStream getOutputStream(String url, boolean append) throws
          FileNotFoundException {
          if( url == null ) {
              throw new NullPointerException();
          }
          return fetchOutputStream(url, append);
    }

    /**
     * Returns an OutputStream for the specified File.
     */
    public static OutputStream getOutputStream(File file, boolean append) throws
          FileNotFoundException {
          if( file == null ) {
              throw new NullPointerException();
          }
          return fetchOutputStreamFromFile(file, append);
    }

    /**
     * Checks if a given string is a url for a VFS File.
     */
    public static boolean checkIfVFile(String url) {
        // A url whose scheme VFile supports is virtual. For ram, the server setting is checked
        // first and throws VFSException if off. Then, when the current application's scope is
        // tracked, its setting is checked and throws VFSApplicationException if off. If the
        // runtime service is unavailable, these checks are skipped and true is still returned.
        String scheme = UriParser.extractScheme( url ) ;
        if( scheme != null && VFile.isSchemeSupported(scheme)){
            if(scheme.equalsIgnoreCase("ram")){
        	try {
				if (!ServiceFactory.getRuntimeService().isInMemoryFileSystemEnabled()) {
					throw new VFSException();
				}
				ApplicationScope appScope = coldfusion.runtime.ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent()
						.getApplicationName());
				if (appScope != null) {
					ApplicationSettings appSettings = appScope.getApplicationSettings();
					if(!appSettings.isInMemoryEnabled())
						throw new VFSApplicationException();
				}
			} catch ( ServiceFactory.ServiceNotAvailableException e) {
			}
        	}
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Returns false only for supported schemes other than ram. Ram urls, and anything without a
     * supported scheme such as a plain local path, return true.
     */
    public static boolean needsPermissionCheck(String url) {
    String scheme = UriParser.extractScheme( url ) ;
    if( scheme != null && VFile.isSchemeSupported(scheme)){
   		return  scheme.equalsIgnoreCase("ram");
   	} else {
   		return true;
   	}
    }
    
    /**
     * Virtual paths always use / whatever the platform, and local paths use the platform
     * separator.
     */
    public static char getSeperatorChar(String url) {
    	if( url == null ) {
            throw new NullPointerException();
        }
    	if (checkIfVFile(url))
    		return "/".charAt(0);
    	else
    		return File.separatorChar;
    	
    }

    /**
     * Fetches the OutputStream for the specified url. Throws a
     * FileNotFoundException if the parent directory does not exist.
     */
    private static OutputStream fetchOutputStream(String url, boolean append) throws
            FileNotFoundException {

        // A missing or absent parent directory raises FileNotFoundException with the friendly
        // name. That exception is not a FileSystemException, so it passes straight out rather than
        // into the catch below.
        if (checkIfVFile(url)) {
            VFile vfile = null;
            try {
                vfile = new VFile(url);
                if( vfile.getParentFile() == null ||
                        vfile.getParentFile().exists() == false) {
                    throw new FileNotFoundException(vfile.getFriendlyName());
                }
                return (new VFile(url)).getOutputStream(append);
            }
            catch (FileSystemException e) {
                //Use the friendly name of the file in the exception message.
                String path = vfile != null ? vfile.getFriendlyName() : url;
                throw new FileNotFoundException(path);
            }
        } else {
            return new FileOutputStream(url, append);
        }
    }

    /**
     * Fetches the OutputStream for the specified file. Throws a
     * FileNotFoundException if the parent directory does not exist.
     */
    private static OutputStream fetchOutputStreamFromFile(File file, boolean append) throws
            FileNotFoundException {

        // Applies the same parent-directory rule as fetchOutputStream to an existing VFile. Local
        // files go to FileOutputStream, which creates the file or truncates it unless append is
        // set.
        if (file instanceof VFile) {
            VFile vfile = (VFile) file;
            try {
                if (vfile.getParentFile() == null ||
                     vfile.getParentFile().exists() == false) {
                    throw new FileNotFoundException(vfile.getFriendlyName());
                }
                return vfile.getOutputStream(append);
            }
            catch (FileSystemException e) {
                throw new FileNotFoundException(vfile.getFriendlyName());
            }
        }
        else {
            return new FileOutputStream(file, append);
        }
    }
    
	// returns a RamRandomAccessFile for RAM files, otherwise a plain RandomAccessFile.
    public static RandomAccessFile getRandomAccessFile(File file, String mode) throws IOException {
    	// Only a VFile backed by a RAM file object takes this branch. A mode containing "w", such
    	// as "rw", opens read-write, and any other mode opens read-only.
    	if ((file instanceof VFile) && (((VFile) file).getFileObject() instanceof RamFileObject)) {
    		RamFileRandomAccessContent randomAccessContent = new RamFileRandomAccessContent(
					(RamFileObject) (((VFile) file).getFileObject()), mode.contains("w") ? RandomAccessMode.READWRITE : RandomAccessMode.READ);
    		return new RamRandomAccessFile(randomAccessContent);
    	} else {
    		return new RandomAccessFile(file, mode);
    	}
    }
    
    /**
     * Either separator counts, and null returns false.
     */
    private static boolean endsWithSeperator(String path) {
    	if ( path != null && (path.endsWith(FORWARD_PATH_SEPERATOR) || path.endsWith(BACKWARD_PATH_SEPERATOR)) ) {
    		return true;
    	} else {
    		return false;
    	}
    }
}
