/*
 * Presents a file resolved through Apache Commons VFS through the java.io.File API, so code
 * written against File can use it; VFSFileFactory creates these for ram: paths. Each instance
 * wraps a FileObject and hands queries and changes to it, while the inherited File state is only a
 * placeholder for the overridden methods. All instances share one static
 * StandardFileSystemManager, set up with a files cache when the class loads, and one public
 * options object. Reads, writes and deletes first pass a sandbox permission check on the cached
 * complete path. VFS failures then become either a false result or the unchecked FileTag
 * exception.
 */
package coldfusion.vfs;

import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.FileTag;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.AccessController;
import java.util.ArrayList;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.cache.DefaultFilesCache;
import org.apache.commons.vfs.impl.StandardFileSystemManager;

public class VFile extends File implements Serializable, Comparable<File> {
    /**
     * Passed to every resolveFile call in this class, so all VFiles resolve under the same
     * options. VFSUtil resolves the ram root with it as well.
     */
    static public FileSystemOptions fso = new FileSystemOptions();
    /**
     * One manager for all instances, so VFiles resolving the same ram path work on the same
     * in-memory file system.
     */
    private static StandardFileSystemManager fsManager = new StandardFileSystemManager();
    private FileObject fo;
    /**
     * Cached full path returned by getPath, getAbsolutePath and toString and compared by
     * compareTo. It is set in each constructor and again at the end of renameTo.
     */
    private String completePath;

    static {
        // Runs once at class load. An exception thrown here is wrapped by the JVM in
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        try {
            fsManager.setFilesCache(new DefaultFilesCache());
            fsManager.init();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("create", e, "");
        }
    }

    public VFile(String pathname) throws FileSystemException {
        // the java.io.File path is a placeholder; all operations go through fo
        super(".");
        if (pathname == null) {
            throw new NullPointerException();
        }
        // Resolving creates nothing. A path that does not exist yet gives a FileObject whose
        // exists() is false.
        fo = fsManager.resolveFile(pathname, fso);
        updateCompletePath();
    }

    /**
     * Wraps an already resolved FileObject when turning parents, children and search results back
     * into VFiles.
     */
    private VFile(FileObject fileObject) {
        super(".");
        if (fileObject == null) {
            throw new NullPointerException();
        }
        fo = fileObject;
        updateCompletePath();
    }

    public boolean canRead() {
        // The permission check runs before any VFS access, so a denied path throws instead of
        // returning false.
        checkFilePermission("read", completePath);
        try {
            return fo.isReadable();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("read", e, fo.getName()
                    .getPath());
        }
    }

    public boolean canWrite() {
        checkFilePermission("write", completePath);
        try {
            return fo.isWriteable();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("write", e, fo.getName()
                    .getPath());
        }
    }

    public int compareTo(File pathname) {
        if (pathname == null) {
            throw new NullPointerException();
        }
        // Case-sensitive comparison of path strings. Against another VFile it returns 0 exactly
        // when the two cached complete paths are identical.
        return this.getPath().compareTo(pathname.getPath());
    }

    public boolean createNewFile() throws IOException {
        checkFilePermission("write", completePath);
        // Returns false when something already exists, as java.io.File does. createFile failures
        // propagate as IOException, which FileSystemException extends.
        if (!exists()) {
            fo.createFile();
            return true;
        } else {
            return false;
        }
    }

    public boolean delete() {
        checkFilePermission("delete", completePath);
        try {
            // A missing file counts as deleted.
            if (!fo.delete() && fo.exists()) {
                return false;
            }
        } catch (FileSystemException e) {
            // A VFS error is reported as false rather than thrown, as File.delete reports failure.
            return false;
        }
        return true;
    }

    public void deleteOnExit() {
        checkFilePermission("delete", completePath);
        // TODO: temp file support is not added yet
        return;
    }

    public boolean equals(Object obj) {
        // Only another VFile can be equal; a plain File with the same path string is not.
        if (obj == null || !(obj instanceof VFile)) {
            return false;
        }
        return (compareTo((VFile) obj) == 0);

    }

    public boolean exists() {
        checkFilePermission("read", completePath);
        try {
            return fo.exists();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("exists", e, fo.getName()
                    .getPath());
        }
    }

    /**
     * VFile paths are already full URIs, so the absolute and canonical forms are this object and
     * its cached path.
     */
    public File getAbsoluteFile() {
        return this;
    }

    public String getAbsolutePath() {
        return getCompletePath();
    }
    
    public File getCanonicalFile() throws IOException {
        return getAbsoluteFile();
    }

    public String getCanonicalPath() throws IOException {
        return getCompletePath();
    }

    public String getName() {
        return fo.getName().getBaseName();
    }

    public String getParent() {
        FileObject pfob = null;
        try {
            pfob = fo.getParent();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("getparent", e, fo
                    .getName().getPath());
        }
        // The VFS root has no parent, so null is returned, as java.io.File does for a root.
        if (pfob == null) {
            return null;
        }
        return new VFile(pfob).getCompletePath();
    }

    public File getParentFile() {
        FileObject pfob = null;
        try {
            pfob = fo.getParent();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("getparent", e, fo
                    .getName().getPath());
        }
        if (pfob == null) {
            return null;
        }
        return new VFile(pfob);
    }

    public String getPath() {
        return getCompletePath();
    }

    public int hashCode() {
        // Hashes the lower-cased VFS path, without the scheme, mixed with a fixed constant.
        String path = fo.getName().getPath().toLowerCase();
        return path.hashCode() ^ 1234321;
    }

    public boolean isAbsolute() {
        return true;
    }

    public boolean isDirectory() {
        checkFilePermission("read", completePath);
        try {
            // Checked first so a missing path reports false instead of having its VFS type
            // compared.
            if (!exists()) {
                return false;
            }
            return fo.getType().equals(FileType.FOLDER);
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("isDirectory", e, fo.getName().getPath());
        }
    }

    public boolean isFile() {
        checkFilePermission("read", completePath);
        try {
            if (! exists()) {
                return false;
            }
            return fo.getType().equals(FileType.FILE);
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("isFile", e, fo.getName().getPath());
        }
    }

    public boolean isHidden() {
        checkFilePermission("read", completePath);
        try {
            return fo.isHidden();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("isHidden", e, fo.getName().getPath());
        }
    }

    public long lastModified() {
        checkFilePermission("read", completePath);
        try {
            return fo.getContent().getLastModifiedTime();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("lastModified", e, fo.getName().getPath());
        }
    }

    public long length() {
        checkFilePermission("read", completePath);
        try {
            // Folders and missing paths report 0 without their content being read.
            if (!isFile()) {
                return 0;
            }
            return fo.getContent().getSize();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("length", e, fo.getName().getPath());
        }
    }

    public String[] list() {
        checkFilePermission("read", completePath);
        // A plain file has no listing, so it returns null as java.io.File.list does.
        if (isFile()) {
            return null;
        }
        FileObject[] foChildren = null;
        try {
            foChildren = fo.getChildren();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("list", e, fo.getName().getPath());
        }
        if (foChildren == null) {
            return null;
        }
        String[] strChildren = new String[foChildren.length];
        for (int i = 0; i < foChildren.length; i++) {
            strChildren[i] = foChildren[i].getName().getBaseName();
        }
        return strChildren;
    }

    public String[] list(FilenameFilter filter) {
        checkFilePermission("read", completePath);
        // The selector asks the filter about each candidate and descends only from this folder, so
        // the search covers only its direct children.
        FileSelector selector = getSelector(filter);
        FileObject[] fobs = null;
        try {
            fobs = fo.findFiles(selector);
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("list", e, fo.getName().getPath());
        }
        ArrayList<String> filesList = new ArrayList<String>();
        for (int i = 0; i < fobs.length; i++) {
            VFile vFile = new VFile(fobs[i]);
            // the selector may return this folder itself; skip it
            if (this.compareTo(vFile) != 0) {
                filesList.add(fobs[i].getName().getBaseName());
            }
        }
        // If nothing matches, the result is an empty array, not null.
        return filesList.toArray(new String[0]);
    }

    public File[] listFiles() {
        checkFilePermission("read", completePath);
        if (isFile()) {
            return null;
        }
        FileObject[] foChildren = null;
        try {
            foChildren = fo.getChildren();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("listFiles", e, fo.getName().getPath());
        }
        if (foChildren == null) {
            return null;
        }
        File[] fileChildren = new File[foChildren.length];
        for (int i = 0; i < foChildren.length; i++) {
            // Children come back as VFiles, so callers stay in the same file system.
            fileChildren[i] = new VFile(foChildren[i]);
        }
        return fileChildren;
    }

    public File[] listFiles(FileFilter filter) {
        checkFilePermission("read", completePath);
        // Unlike getSelector, this passes the candidate itself to the filter. Descent stops below
        // this folder, so only direct children are considered.
        FileSelector selector = new FileSelector() {
            public boolean includeFile(FileSelectInfo fileselectinfo)
                    throws Exception {
                return filter.accept(new VFile(fileselectinfo.getFile()));
            }

            public boolean traverseDescendents(FileSelectInfo fileselectinfo)
                    throws Exception {
                return fileselectinfo.getFile().equals(fo);
            }
        };
        FileObject[] fobs = null;
        try {
            fobs = fo.findFiles(selector);
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("listFiles", e, fo.getName().getPath());
        }
        ArrayList<File> filesList = new ArrayList<File>();
        for (int i = 0; i < fobs.length; i++) {
            VFile file = new VFile(fobs[i]);
            // findFiles can return the base folder when the filter accepts it; comparing paths
            // removes it.
            if (file.compareTo(this) != 0) {
                filesList.add(file);
            }
        }
        return filesList.toArray(new File[0]);
    }

    public File[] listFiles(FilenameFilter filter) {
        checkFilePermission("read", completePath);
        FileSelector selector = getSelector(filter);
        FileObject[] fobs = null;
        try {
            fobs = fo.findFiles(selector);
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("listFiles", e, fo.getName().getPath());
        }
        ArrayList<File> filesList = new ArrayList<File>();
        for (int i = 0; i < fobs.length; i++) {
            VFile file = new VFile(fobs[i]);
            if (file.compareTo(this) != 0) {
                filesList.add(file);
            }
        }
        return filesList.toArray(new File[0]);
    }

    public boolean mkdir() {
        checkFilePermission("write", completePath);
        try {
            // In VFS, createFolder does nothing for an existing folder and creates missing
            // ancestors. Any VFS error gives false.
            fo.createFolder();
        } catch (FileSystemException e) {
            return false;
        }
        return true;
    }

    public boolean mkdirs() {
        // Ancestors are already created by createFolder inside mkdir, so no separate walk is
        // needed.
        return mkdir();
    }

    public boolean renameTo(File dest) {
        if (dest == null) {
            throw new NullPointerException();
        }
        checkFilePermission("write", completePath);
        // Both the source and the destination need write permission before anything is moved.
        checkFilePermission("write", dest.getAbsolutePath());
        try {
            // Only another VFile can be a target; a plain File destination gives false.
            if (!(dest instanceof VFile)) {
                return false;
            }
            // Re-resolves the destination by its complete path, so the move uses a FileObject from
            // this manager.
            FileObject destfo = fsManager.resolveFile(dest.getAbsolutePath(),
                    fso);
            if (!fo.canRenameTo(destfo)) {
                return false;
            }
            if (this.isFile()) {
                // An existing destination file is deleted first so moveTo can replace it, and a
                // missing parent folder is created.
                if (destfo.exists() && dest.isFile()) {
                    destfo.delete();
                }
                if (destfo.getParent() != null && !destfo.getParent().exists()) {
                    destfo.getParent().createFolder();
                }
                fo.moveTo(destfo);
            } else {
                // folders are moved child by child, then the source is removed
                File[] listoffiles = this.listFiles();
                // Creates the destination folder if it is missing, renames each child into it, and
                // deletes the emptied source folder last. Subfolders recurse through this same
                // method. A failure part-way returns false, and children already moved stay moved.
                if (!dest.exists()) {
                    if (!dest.mkdir()) {
                        return false;
                    }
                }
                if (listoffiles != null) {
                    for (int i = 0; i < listoffiles.length; i++) {
                        File tmpfile = listoffiles[i];
                        // VFSFileFactory joins the child name onto the destination path, so the
                        // target is a VFile.
                        if (!tmpfile.renameTo(VFSFileFactory.getFileObject(dest,
                                tmpfile.getName()))) {
                            return false;
                        }
                    }
                }
                if (!this.delete()) {
                    return false;
                }
            }
        } catch (FileSystemException e) {
            return false;
        }
        updateCompletePath();
        return true;
    }

    public boolean setLastModified(long time) {
        checkFilePermission("write", completePath);
        try {
            fo.getContent().setLastModifiedTime(time);
        } catch (FileSystemException e) {
            // VFS errors become false, as File.setLastModified reports failure.
            return false;
        }
        return true;
    }

    public boolean setReadOnly() {
        checkFilePermission("write", completePath);
        return true;
    }

    public String toString() {
        return getPath();
    }

    public URI toURI() {
        try {
            // Built from the VFS name's URI string. A malformed string becomes the FileTag
            // exception instead of a checked error.
            return new URI(fo.getName().getURI());
        } catch (URISyntaxException e) {
            throw new FileTag.SingleFileOperationException("toURI", e, fo.getName().getPath());
        }
    }

    public URL toURL() throws MalformedURLException {
        try {
            return fo.getURL();
        } catch (FileSystemException e) {
            throw new FileTag.SingleFileOperationException("toURL", e, fo.getName().getPath());
        }
    }

    public InputStream getInputStream() throws FileSystemException {
        checkFilePermission("read", completePath);
        // The caller owns the returned stream and must close it.
        return fo.getContent().getInputStream();
    }

    public OutputStream getOutputStream() throws FileSystemException {
        checkFilePermission("write", completePath);
        // Without an append flag, the stream writes over existing content; the overload below lets
        // the caller choose appending.
        return new VFileOutputStream(fo.getContent().getOutputStream());
    }

    public OutputStream getOutputStream(boolean append)
            throws FileSystemException {
        checkFilePermission("write", completePath);
        return new VFileOutputStream(fo.getContent().getOutputStream(append));
    }

    /**
     * Adapts a FilenameFilter to VFS. The filter receives the candidate's parent as a VFile plus
     * the candidate's base name, and descent starts only from this folder.
     */
    private FileSelector getSelector(final FilenameFilter filter) {
        return new FileSelector() {
            public boolean includeFile(FileSelectInfo fileselectinfo)
                    throws Exception {
                return filter.accept(new VFile(fileselectinfo.getFile()
                        .getParent()), fileselectinfo.getFile().getName()
                        .getBaseName());
            }

            public boolean traverseDescendents(FileSelectInfo fileselectinfo)
                    throws Exception {
                return fileselectinfo.getFile().equals(fo);
            }
        };
    }

    private String getCompletePath() {
        return completePath;
    }

    private void updateCompletePath() {
        completePath = fo.getName().getRootURI().concat(
                fo.getName().getPath().substring(1));
    }

    private static void checkFilePermission(String actions, String file) {
        // Checks only when a path is given and both sandbox and JVM security are enabled;
        // otherwise nothing is checked. A denial is thrown by AccessController as
        // AccessControlException.
        if (file != null
                && ServiceFactory.getSecurityService()
                        .isSandboxSecurityEnabled()
                && ServiceFactory.getSecurityService().isJvmSecurityEnabled()) {
            AccessController.checkPermission(new VFilePermission(file, actions));
        }
    }
}
