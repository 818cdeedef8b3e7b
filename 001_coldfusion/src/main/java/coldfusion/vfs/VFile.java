package coldfusion.vfs;

import coldfusion.server.CFService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.StoreService;
import coldfusion.tagext.io.FileTag;
import coldfusion.util.URLEncoder;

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

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSelectInfo;
import org.apache.commons.vfs2.FileSelector;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.cache.DefaultFilesCache;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;
import org.apache.commons.vfs2.provider.UriParser;
import org.apache.commons.vfs2.provider.ram.RamFileSystem;

public class VFile extends File implements Serializable, Comparable<File>
{
	/**
	 * Shared by every non-s3 instance. The static block below configures and initialises it once,
	 * before any path is resolved.
	 */
	protected static StandardFileSystemManager fsManager = new StandardFileSystemManager();

	private FileObject fo;

	/**
	 * The root URI joined with the path, rebuilt by updateCompletePath after construction and
	 * after a rename. Equality, ordering and getPath all use it.
	 */
	private String completePath;
	
	static {
		try {
			// An optional vfs-providers.xml in the library directory replaces the default provider
			// configuration. The configuration and the files cache are set before init, so the
			// manager starts with them.
			File providersFile = new File(CFService.getLibPath(), "vfs-providers.xml");
			if (providersFile.exists()) {
				fsManager.setConfiguration(providersFile.toURI().toString());
			}
			fsManager.setFilesCache(new DefaultFilesCache());
			fsManager.init();
		}
		catch (FileSystemException e) {
			// A failed initialisation surfaces as an unchecked exception during class loading, so
			// the class cannot be used afterwards.
			throw new FileTag.SingleFileOperationException( "create", e, "");
		}
	}

	 
	/**
	 * s3 is answered by the store service, which is created on demand. Any other scheme is
	 * supported when the shared manager has a provider for it. The scheme must not be null.
	 */
	public static boolean isSchemeSupported(String scheme)
	{
		if (scheme.equalsIgnoreCase("s3"))
		{
	    	StoreService storeService = ServiceFactory.getStoreService(true);
			return storeService.isSchemeSupported(scheme);
		}
		else
			return getFileSystemManager(scheme).hasProvider(scheme);
	}
	
	public VFile(String pathname) throws FileSystemException {
		// The File superclass only gets a placeholder; the real location lives in fo.
		super( "." );

		if (pathname == null) {
			throw new NullPointerException();
		}
		// Options are looked up from the scheme and the path as given, before the percent handling
		// below can change the path.
		String scheme = UriParser.extractScheme( pathname );
		//pass in the scheme to get file system options specific to it
		FileSystemOptions fso = VFSFileSystemOptionFactory.getFileSystemOptions(scheme, pathname);
		// When the path holds a '%' but no already-encoded "%25", each piece after a '%' is
		// URL-encoded together with that '%' and appended to the text before the first '%'. For
		// example, "a%b%c" becomes "a" + encode("%b") + encode("%c").
		if (pathname.indexOf("%") != -1 && pathname.indexOf("%25") == -1)
		{
			String[] split = pathname.split("%"); 
			pathname = split[0];
			for ( int i = 1; i < split.length; i++)
			{
				pathname = pathname + URLEncoder.encode("%" + split[i]);
			}
		}
		this.fo = getFileSystemManager(scheme).resolveFile(pathname, fso);
		updateCompletePath();
	}
	

	/**
	 * Wraps a FileObject that is already resolved, as used for parents and children; no scheme
	 * options are looked up.
	 */
	private VFile(FileObject fileObject) {
		super( "." );

		if (fileObject == null) {
			throw new NullPointerException();
		}
		 
		this.fo = fileObject;
		updateCompletePath();
	}

	private static StandardFileSystemManager getFileSystemManager(String scheme)
	{
		if (scheme.equalsIgnoreCase("s3"))
		{
	    	StoreService storeService = ServiceFactory.getStoreService(true);
			return storeService.getFileSystemManager(scheme);
		}
		else
			return fsManager;
		
	}
	
	private static String stripSlashAtTheEndForS3(String scheme, String path)
	{
		if (scheme.equalsIgnoreCase("s3"))
		{
			if ( path.charAt(path.length() - 1) == '/' )
				return path.substring(0, path.length() - 1);
		}
		return path;
	}
	
	
	@Override
	public boolean canRead() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		try {
			return fo.isReadable();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("read", e, fo.getName().getPath());
		}
	}

	@Override
	public boolean canWrite() {

		checkFilePermission( "write", completePath, fo.getFileSystem() );

		try {
			return fo.isWriteable();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("write", e, fo.getName().getPath());
		}
	}


	public int compareTo(File pathname) {
		if (pathname == null) {
			throw new NullPointerException();
		}

		// Ordering is by the complete path string, so it is case-sensitive and includes the scheme
		// and root. A plain File is compared by its own path.
		return getPath().compareTo( pathname.getPath() );
	}


	@Override
	public boolean createNewFile() throws IOException {

		checkFilePermission( "write", completePath, fo.getFileSystem() );

		// Returns false without error when anything, file or folder, already exists at the path.
		if ( !exists() ) {
			fo.createFile();
			return true;
		}

		return false;
	}


	@Override
	public boolean delete() {

		checkFilePermission( "delete", completePath, fo.getFileSystem() );

		try {
			// Content still open on this object is closed first, so its streams are released
			// before the delete.
			if (fo.getContent().isOpen())
			{
				fo.getContent().close();
			}
			// A missing file counts as deleted, as FileUtils.delete expects.
			if (!fo.delete() && fo.exists()) {
				return false;
			}
		}
		catch (FileSystemException e) {
			return false;
		}
		return true;
	}


	@Override
	public void deleteOnExit() {
		checkFilePermission( "delete", completePath, fo.getFileSystem() );
	}


	@Override
	public boolean equals(Object obj) {
		// Only another VFile can be equal, and then only when its complete path is identical.
		if ( (obj != null) && (obj instanceof VFile) ) {
			return compareTo( (VFile)obj ) == 0;
		}
		return false;
	}


	@Override
	public boolean exists() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		try {
			return fo.exists();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("exists", e, fo.getName().getPath());
		}
	}


	@Override
	public File getAbsoluteFile() {
		// Paths here are always full URIs, so the absolute and canonical forms are this object and
		// its complete path.
		return this;
	}


	@Override
	public String getAbsolutePath() {
		return getCompletePath();
	}


	@Override
	public File getCanonicalFile() throws IOException {
		return getAbsoluteFile();
	}


	@Override
	public String getCanonicalPath() throws IOException {
		return getCompletePath();
	}


	@Override
	public String getName() {
		return fo.getName().getBaseName();
	}

	public String getFriendlyName() {
		return fo.getName().getFriendlyURI();
	}


	@Override
	public String getParent() {

		FileObject pfob;
		try {
			pfob = fo.getParent();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("getparent", e, fo.getName().getPath());
		}
		// The root has no parent, which maps to null as it does in java.io.File.
		if ( pfob == null ) {
			return null;
		} 
		else {
			return new VFile( pfob ).getCompletePath();
		}
	}


	@Override
	public File getParentFile() {

		FileObject pfob;
		try {
			pfob = fo.getParent();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("getparent", e, fo.getName().getPath());
		}
		if ( pfob == null ) {
			return null;
		}
		return new VFile( pfob );
	}


	@Override
	public String getPath() {
		return getCompletePath();
	}


	@Override
	public int hashCode() {

		// Hashes the lower-cased path without the root URI. Equal VFiles share a complete path, so
		// they also share this hash.
		String path = fo.getName().getPath().toLowerCase();

		return path.hashCode() ^ 1234321;
	}


	@Override
	public boolean isAbsolute() {
		return true;
	}


	@Override
	public boolean isDirectory() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		try {
			// A missing path counts as neither folder nor file. exists checks the read permission
			// again.
			if ( !exists() ) {
				return false;
			}

			return fo.getType().equals( FileType.FOLDER );
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("isDirectory", e, fo.getName().getPath());
		}
	}


	@Override
	public boolean isFile() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		try {
			if ( !exists() ) {
				return false;
			}

			return fo.getType().equals( FileType.FILE );
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("isFile", e, fo.getName().getPath());
		}
	}


	@Override
	public boolean isHidden() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		try {
			return fo.isHidden();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("isHidden", e, fo.getName().getPath());
		}
	}


	@Override
	public long lastModified() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		try {
			return fo.getContent().getLastModifiedTime();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("lastModified", e, fo.getName().getPath());
		}
	}


	@Override
	public long length() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		try {
			// Folders and missing paths report a length of 0 instead of failing.
			if ( !isFile() ) {
				return 0;
			}

			return fo.getContent().getSize();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("length", e, fo.getName().getPath());
		}
	}


	@Override
	public String[] list() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		// The store service is not created here. If none exists, or fo is not an S3 object, the
		// generic listing below is used.
		StoreService storeService = ServiceFactory.getStoreService(false);
		if ((storeService != null) && (storeService.isInstanceOfS3FileObject(fo)))
		{
			try {
				return storeService.doListChildren(fo);
			} catch(Exception e){
				throw new FileTag.SingleFileOperationException("list", e, fo.getName().getPath());
			}
		}

		// A plain file has no children and gives null, as in java.io.File.
		if ( isFile() ) {
			return null;
		}

		FileObject[] foChildren;
		try {
			foChildren = fo.getChildren();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("list", e, fo.getName().getPath());
		}

		if ( foChildren == null ) {
			return null;
		}

		// Only base names are returned, in the order the file system gives the children.
		String[] strChildren = new String[ foChildren.length ];
		for ( int i = 0; i < foChildren.length; i++ ) {
			strChildren[i] = foChildren[i].getName().getBaseName();
		}
		return strChildren;
	}


	@Override
	public String[] list(final FilenameFilter filter) {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		// The selector visits fo and its immediate children. fo itself is filtered out below by
		// comparing complete paths.
		FileSelector selector = getSelector( filter );

		FileObject[] fobs;
		try {
			fobs = fo.findFiles( selector );
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("list", e, fo.getName().getPath());
		}

		ArrayList<String> filesList = new ArrayList<String>();

		for ( int i = 0; i < fobs.length; i++ ) {

			VFile vFile = new VFile( fobs[i] );

			if ( compareTo( vFile ) != 0 ) {
				filesList.add( fobs[i].getName().getBaseName() );
			}
		}

		String[] strChildren = new String[ filesList.size() ];

		return filesList.toArray( strChildren );
	}

	@Override
	public File[] listFiles() {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		StoreService storeService = ServiceFactory.getStoreService(false);
		// S3 objects are always listed; other objects are listed only when they are not plain
		// files.
		if (((storeService != null) && (storeService.isInstanceOfS3FileObject(fo))) || (!isFile()))
		{
			FileObject[] foChildren;
			try {
				foChildren = fo.getChildren();
			}
			catch (FileSystemException e) {
				throw new FileTag.SingleFileOperationException("listFiles", e, fo.getName().getPath());
			}

			if ( foChildren == null ) {
				return null;
			}

			File[] fileChildren = new File[ foChildren.length ];

			for ( int i = 0; i < foChildren.length; i++ ) {
				fileChildren[i] = new VFile( foChildren[i] );
			}

			return fileChildren;
		}
		else 
			return null;
	}

	@Override
	public File[] listFiles( final FileFilter filter ) {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		// The filter gets each candidate as a new VFile. Traversal stops below fo, so only fo and
		// its direct children are offered, and fo is removed after the search.
		FileSelector selector = new FileSelector() {

			public boolean includeFile(FileSelectInfo fileselectinfo)
			throws Exception {

				return filter.accept( new VFile(fileselectinfo.getFile()) );
			}

			public boolean traverseDescendents(FileSelectInfo fileselectinfo)
			throws Exception {

				return fileselectinfo.getFile().equals(fo); // Don't allow deeper traversal then the immediate children
			}};

		FileObject[] fobs;
		try {
			fobs = fo.findFiles( selector );
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("listFiles", e, fo.getName().getPath());
		}

		ArrayList<File> filesList = new ArrayList<File>();

		for ( int i = 0; i < fobs.length; i++ ) {

			VFile file = new VFile( fobs[i] );

			if (file.compareTo( this ) != 0) {
				filesList.add( file );
			}
		}

		File[] retArray = new File[filesList.size()];

		return filesList.toArray( retArray );
	}

	@Override
	public File[] listFiles( final FilenameFilter filter ) {

		checkFilePermission( "read", completePath, fo.getFileSystem() );

		FileSelector selector = getSelector( filter );

		FileObject[] fobs;
		try {
			fobs = fo.findFiles( selector );
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("listFiles", e, fo.getName().getPath());
		}

		ArrayList<File> filesList = new ArrayList<File>();

		for ( int i = 0; i < fobs.length; i++ ) {

			VFile file = new VFile( fobs[i] );

			if ( file.compareTo( this ) != 0 ) {
				filesList.add( file );
			}
		}

		File[] retArray = new File[filesList.size()];

		return filesList.toArray( retArray );
	}

	@Override
	public boolean mkdir() {

		checkFilePermission( "write", completePath, fo.getFileSystem() );

		try {
			// Any FileSystemException while creating the folder is reported as false rather than
			// thrown.
			fo.createFolder();
			return true;
		}
		catch (FileSystemException e) {
			return false;
		}
	}


	@Override
	public boolean mkdirs() {
		// Both use createFolder, which in Commons VFS also creates missing ancestor folders.
		return mkdir();
	}

	@Override
	public boolean renameTo(File dest) {

		if (dest == null) {
			throw new NullPointerException();
		}

		checkFilePermission( "write", completePath, fo.getFileSystem() );
		// The source is checked against this file's file system and the destination against its
		// own.
		checkFilePermission( "write", dest.getAbsolutePath(), (dest instanceof VFile) ? ((VFile)dest).getFileObject().getFileSystem() : fo.getFileSystem() );

		try {
			// Only a VFile destination can be moved; any other destination returns false after
			// both permission checks.
			if (!(dest instanceof VFile)) return false;
			String absolutePath = dest.getAbsolutePath();
			String scheme = UriParser.extractScheme( absolutePath );
			FileSystemOptions fso = VFSFileSystemOptionFactory.getFileSystemOptions(scheme, absolutePath);
			FileObject destfo = getFileSystemManager(scheme).resolveFile( absolutePath, fso);

			// The file system decides whether this rename is possible; if it is not, nothing is
			// moved.
			if (!fo.canRenameTo(destfo)) {
				return false;
			}
			if (isFile()) {
				// An existing destination file is replaced, and a missing destination parent
				// folder is created before the move.
				if (destfo.exists() && dest.isFile())
				{
					destfo.delete();
				}
				if (destfo.getParent() != null && (!destfo.getParent().exists()))
				{
					destfo.getParent().createFolder();
				}

				fo.moveTo(destfo);
			}

			else {
				// A folder is moved by renaming each direct child into dest under the same name,
				// recursing through renameTo, and then deleting this folder. The first child that
				// cannot be moved ends the move with false.
				File listoffiles[] = listFiles();

				if (!dest.exists()) {
					if (!dest.mkdir()) {
						return false;
					}
				}

				if (listoffiles != null)
				{
					for (int  i = 0; i < listoffiles.length; i++  )
					{
						File tmpfile = listoffiles[i];
						if (!tmpfile.renameTo(VFSFileFactory.getFileObject(dest, tmpfile.getName()))) {
							return false;
						}
					}
				}

				if (!delete()) {
					return false;
				}
			}
		}
		catch (FileSystemException e) {
			return false;
		} 

		// Rebuilds the cached path from fo once the move has succeeded.
		updateCompletePath();
		return true;
	}


	@Override
	public boolean setLastModified(long time) {
		checkFilePermission( "write", completePath, fo.getFileSystem() );

		try {
			// Any FileSystemException while setting the time yields false instead of an exception.
			fo.getContent().setLastModifiedTime(time);
			return true;
		} catch (FileSystemException e) {
		}
		return false;
	}

	@Override
	public boolean setReadOnly() {

		checkFilePermission( "write", completePath, fo.getFileSystem() );

		return true;
	}

	@Override
	public String toString() {
		return getPath();
	}

	@Override
	public URI toURI() {

		try {
			// Built from the VFS name's URI. A string that java.net.URI rejects becomes an
			// unchecked exception.
			return new URI( fo.getName().getURI() );
		} catch (URISyntaxException e) {
			throw new FileTag.SingleFileOperationException("toURI", e, fo.getName().getPath());
		}
	}

	@Override
	public URL toURL() throws MalformedURLException {

		try {
			return fo.getURL();
		}
		catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException("toURL", e, fo.getName().getPath());
		}
	}


	public InputStream getInputStream() throws FileSystemException {

		// Read permission is checked before the stream opens. The caller receives the stream and
		// must close it.
		checkFilePermission( "read", completePath, fo.getFileSystem() );

		return fo.getContent().getInputStream();
	}

	public OutputStream getOutputStream() throws FileSystemException {

		checkFilePermission( "write", completePath, fo.getFileSystem() );

		// The VFS stream is wrapped in VFileOutputStream. In the variant below, append set to true
		// keeps the existing content.
		return new VFileOutputStream(fo.getContent().getOutputStream());
	}

	public OutputStream getOutputStream(boolean append) throws FileSystemException {

		checkFilePermission( "write", completePath, fo.getFileSystem() );

		return new VFileOutputStream(fo.getContent().getOutputStream(append));
	}

	public FileObject getFileObject() {
		return fo;
	}

	private FileSelector getSelector(final FilenameFilter filter) {
		return new FileSelector() {

			public boolean includeFile(FileSelectInfo fileselectinfo)
			throws Exception {

				// The filter sees the candidate's parent as a VFile plus the candidate's base
				// name, the same pair java.io.File passes.
				return filter.accept( new VFile( fileselectinfo.getFile().getParent() ), fileselectinfo.getFile().getName().getBaseName() );
			}

			public boolean traverseDescendents(FileSelectInfo fileselectinfo)
			throws Exception {

				return fileselectinfo.getFile().equals(fo); // Don't allow deeper traversal then the immediate children
			}};
	}

	private String getCompletePath() {
		return completePath;
	}

	private void updateCompletePath() {
		completePath = fo.getName().getRootURI().concat(fo.getName().getPath().substring(1));
	}


	private static void checkFilePermission(String actions, String file, FileSystem fs) {

		// The check runs only for a non-null path, when sandbox and JVM security are both enabled
		// and the file system is a RAM one. Anything else passes without a check.
		if ((file != null) && 
				(ServiceFactory.getSecurityService().isSandboxSecurityEnabled()) && 
				(ServiceFactory.getSecurityService().isJvmSecurityEnabled()) &&
				needsPermissionCheck(fs)) {
			AccessController.checkPermission( new VFilePermission(file, actions) );
		}
	}

	private static boolean needsPermissionCheck(FileSystem fs) {
		// Only RamFileSystem instances are subject to the permission check.
		if (fs instanceof RamFileSystem) return true;

		return false;
	}
}
