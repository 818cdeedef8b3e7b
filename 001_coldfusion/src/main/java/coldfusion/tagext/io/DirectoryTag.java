/*
 * Carries out one directory action on the directory attribute: list, create, delete, rename or
 * copy, matched without regard to case, with "List" as the default. doStartTag first checks the
 * request timeout and rejects a mode attribute on a virtual file system path. It then either
 * builds a FileListTable stored in page scope under name or passes the work to FileUtils. Creating
 * on an S3 virtual path makes a bucket through the StoreService. Unix modes are set only for local
 * directories. release restores the defaults for reuse.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.StoreService;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.security.Permission;

import javax.servlet.jsp.JspException;

import org.apache.commons.vfs2.FileObject;

public class DirectoryTag extends GenericTag
{
	private static final GenericTagPermission tp = new GenericTagPermission("cfdirectory");

	@Override
	protected Permission getPermission()
	{
		return tp;
	}

	/**
	 * -1 is the default mode and is passed to FileUtils.setUnixModes unchanged when no mode
	 * attribute was given.
	 */
	protected static final int DEF_MODE = -1;
	protected static final int TYPE_ALL = 0;
	protected static final int TYPE_DIR = 1;
	protected static final int TYPE_FILE = 2;

	protected String  action;
	protected String  directory;
	protected String  destination;
	protected String  name;
	protected Object filter;
	protected int     mode;
	protected String  sort;
	protected String  newdirectory;
	protected boolean recurse;
	protected String  listinfo;
	protected int     type;

	/**
	 * Records that a mode attribute was given, even one equal to DEF_MODE, so validateAttributes
	 * can reject it on virtual file system paths.
	 */
	private boolean modePresent;
	private String storeLocation;
	private Object storeACL;

	public DirectoryTag( ) {
		super();
		action = "List";
		mode = DEF_MODE;
		recurse = false;
		type = TYPE_ALL;
		modePresent = false;
	}

	public void setAction( String action ) {
		this.action = action;
	}

	public void setRecurse( boolean recurse ) {
		this.recurse = recurse;
	}

	public String getAction() {
		return action;
	}

	public void setDirectory( String directory ) {
		this.directory = directory;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDestination( String destination ) {
		this.destination = destination;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFilter( Object filter ) {
		this.filter = filter;
	}

	public Object getFilter() {
		return filter;
	}

	public void setSort( String sort ) {
		this.sort = sort;
	}

	public String getSort() {
		return sort;
	}

	public void setNewdirectory( String newdirectory ) {
		this.newdirectory = newdirectory;
	}

	public String getNewdirectory() {
		return newdirectory;
	}

	public void setMode( int mode ) {
		this.modePresent = true;
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setListinfo( String listinfo ) {
		this.listinfo = listinfo;
	}

	public String getListinfo() {
		return listinfo;
	}

	/**
	 * Only "dir", "file" and "all", in any case, are accepted; any other value, null included,
	 * throws InvalidTypeAttributeException.
	 */
	public void setType( String type ) {
		if ("dir".equalsIgnoreCase(type))
			this.type = TYPE_DIR;
		else if ("file".equalsIgnoreCase(type))
			this.type = TYPE_FILE;
		else if ("all".equalsIgnoreCase(type))
			this.type = TYPE_ALL;
		else
			throw new DirectoryTag.InvalidTypeAttributeException(type);
	}

	public void setStoreLocation(String storeLocation) {
		this.storeLocation = storeLocation;
	}

	public void setStoreACL(Object storeAcl) {
		storeACL = storeAcl;
	}

	@Override
	public void release()
	{
		action = "List";
		directory = null;
		destination = null;
		name = null;
		filter = null;
		mode = DEF_MODE;
		sort = null;
		newdirectory = null;
		recurse = false;
		listinfo = null;
		type = TYPE_ALL;
		this.storeLocation = null;
		this.storeACL = null;
		super.release();
		onTagEnd();
	}

	@Override
	public int doStartTag() throws JspException
	{
		onTagStart();
		// On Windows a bare drive such as "C:" becomes "C:\", so it names the drive's root instead
		// of the current directory on that drive.
		if(directory.length() == 2 && directory.charAt(1) == ':' && File.separatorChar == '\\')
		{
			directory = directory.concat(File.separator);
		}
		// The timeout and attribute checks come before any action, so a timed-out request or an
		// unsupported mode changes nothing on disk.
		checkTimeout();
		validateAttributes(directory);
		if ("list".equalsIgnoreCase(action))
		{
			File[] files;
			try
			{
				files = FileUtils.listFiles(directory, recurse, filter, sort);
			}
			catch (FileUtils.InvalidDirectoryException e) {
				files = new File[0];
			}

            // The absolute path becomes the table's base for relative names in recursive listings;
            // if resolving it fails, the raw attribute is used instead.
            File f = new File(directory);
            String dirpath;
            try
            {
                dirpath = f.getAbsolutePath();
            }
            catch( Exception ex ) {
                dirpath = directory;
            }
			FileListTable table = new FileListTable(dirpath, recurse);
			// listinfo "name" gives a one-column table; any other value, null included, gives all
			// eight columns.
			boolean listNamesOnly = "name".equalsIgnoreCase(listinfo);
			table.populate( files, listNamesOnly, type);
			pageContext.setAttribute(
					name, table);
		}else if("create".equalsIgnoreCase(action)){
			File dir = VFSFileFactory.getFileObject(directory);
			// S3 paths get a bucket built from storeLocation and storeACL; other virtual paths and
			// local paths get a plain directory.
			if(dir instanceof VFile) { // on S3 a bucket is created instead of a directory
				StoreService storeService = ServiceFactory.getStoreService(false);
				VFile vfile = (VFile)dir;
				FileObject fileObject = vfile.getFileObject();
				if (storeService != null && storeService.isInstanceOfS3FileObject(fileObject)){
					createS3Bucket(vfile);
				} else {
					FileUtils.createDirectory(directory);
				}
			} else {
				FileUtils.createDirectory(directory);
				try {
					FileUtils.setUnixModes(directory, mode);
				}catch(IOException e) {
					// failures to set the mode are ignored
				}
			}
		} else if ("delete".equalsIgnoreCase(action)) {
			FileUtils.deleteDirectory(directory, recurse);
		} else if ("rename".equalsIgnoreCase(action)) {
			FileUtils.renameDirectory(directory, newdirectory);
		} else if ("copy".equalsIgnoreCase(action)) {
			// The source must exist and the destination is created before copying; copyDirectory
			// takes the full destination path before the source path.
			FileUtils.verifyFile(directory);
			FileUtils.createDestination(destination);
			FileUtils.copyDirectory(recurse, filter,
					Utils.getFileFullPath(destination, pageContext),
					Utils.getFileFullPath(directory, pageContext));
		} else {
			// Any other action, in any case, is rejected with InvalidCFFileActionException.
			throw new InvalidCFFileActionException(action);
		}
		return SKIP_BODY;
	}

	private void createS3Bucket(VFile vfile) {
		StoreService storeService = ServiceFactory.getStoreService(true);
		storeService.createBucket(vfile, storeLocation, storeACL);
	}

    /**
     * Non-null paths recognised as virtual files may not carry a mode attribute.
     */
    private void validateAttributes(String path)
    {
    	if (path != null && VFSFileFactory.checkIfVFile(path))
    	{
    		if(modePresent)
    			throw new FileTag.ModeNotSupportedException();
    	}
    }

    /**
     * The exception carries the tag name derived from this class.
     */
    public void checkTimeout() throws RequestTimedOutException
	{
		if(RequestMonitor.isRequestTimedOut())
		{
			throw new RequestTimedOutException(tagNameFromClass());
		}
	}


	public static class InvalidCFFileActionException extends ApplicationException
	{
		private String action;

		InvalidCFFileActionException(String action) {
			this.action = action;
		}

		public String getAction() {
			return action;
		}
	}

	public static class InvalidTypeAttributeException extends ApplicationException
	{
		public String value;

		public InvalidTypeAttributeException(String value) {
			this.value = value;
		}
	}
}
