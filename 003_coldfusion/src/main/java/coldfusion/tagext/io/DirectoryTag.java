/*
 * Implements a directory tag whose doStartTag picks an action from the action attribute, compared
 * without regard to case, and lists, creates, deletes or renames the directory named by the
 * directory attribute. The attribute setters fill the fields before doStartTag runs, and release
 * puts each field back to its default so the instance can be used again. Listing gathers File
 * entries, walking subdirectories through recursiveGetFiles when recurse is set. It sorts them
 * with a MultiColumnSorter, loads them into a FileListTable and stores that table as a page
 * attribute under name. checkTimeout is called between steps, so an operation stops with
 * RequestTimedOutException once the request monitor reports a timeout.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.ExtensionFilter;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Performs actions on a directory.
 *
 */
public class DirectoryTag extends GenericTag
{
    /**
     * Defines the GenericTag's permission.
     *
     */
    private static final GenericTagPermission tp = 
	new GenericTagPermission("cfdirectory");

    /**
     * Returns the one static cfdirectory permission that every instance of this class shares.
     */
    protected Permission getPermission() { return tp; }

    /**
     * Marks that no mode was given; create does its extra timeout check only when mode differs
     * from this value.
     */
    protected static final int DEF_MODE = -1;

    /**
     * The default action; doStartTag compares actions without regard to case, so "List" and "list"
     * both choose the listing branch.
     */
    protected String action     = "List";
    protected String directory  ;
    protected String name       ;
    /**
     * Built by setFilter from the filter string; null means no filtering, and recursiveGetFiles
     * takes a different path for null and non-null.
     */
    protected ExtensionFilter filter     ;
    protected int mode                  = DEF_MODE;
    protected String sort       ;
    protected String newdirectory;
    /**
     * When true, list walks into subdirectories and delete removes a directory's contents before
     * the directory itself.
     */
    protected boolean recurse           = false;
    /**
     * Only the value "name", in any case, has an effect: it cuts the result table down to the Name
     * column.
     */
    protected String listinfo;
    public void setAction(String value){ action = value; }
    public void setRecurse(boolean value) { recurse = value; }
    public String getAction(){ return action; }
    public void setDirectory(String value){ directory = value; }
    public String getDirectory(){ return directory; }
    public void setName(String value){ name = value; }
    public String getName(){ return name; }
    /**
     * Each call builds a new ExtensionFilter, so the field holds a filter object rather than the
     * raw string.
     */
    public void setFilter(String value){ filter = new ExtensionFilter(value); }
    public ExtensionFilter getFilter(){ return filter; }
    public void setSort(String value){ sort = value; }
    public String getSort(){ return sort; }
    public void setNewdirectory(String value){ newdirectory = value; }
    public String getNewdirectory(){ return newdirectory; }
    public void setMode(int value){ mode = value; }
    public int getMode(){ return mode; }
    public void setListinfo(String info)
    {
	listinfo = info;
    }
    public String getListinfo()
    {
	return listinfo;
    }

    /**
     * Puts every attribute field back to its declared default before calling the parent, so no
     * value from one use of the tag carries into the next.
     */
    public void release()
    {
	action     = "List";
	directory  = null;
	name       = null;
	filter     = null;
	mode       = DEF_MODE;
	sort       = null;
	newdirectory = null;
	recurse     = false;
	listinfo = null;
	super.release();
    }

    /**
     * Runs the chosen action when the tag starts and returns SKIP_BODY, so the tag body is never
     * evaluated; any other action throws InvalidCFFileActionException.
     */
    public int doStartTag() throws JspException
    {
	// On Windows a bare drive such as "C:" gets a separator added and becomes "C:\", so the File
	// names the root of that drive.
	if (directory.length() == 2 && directory.charAt(1) == ':'
	    && File.separatorChar == '\\')
	    directory = directory.concat(File.separator);
	File dir = new File(directory);

	// This first timeout check runs before any action, so a request that has already timed out
	// touches no files.
	checkTimeout();

	if ( "list".equalsIgnoreCase(action) )
	{
	    // list directory contents (populate query table supplied by 'name')
	    boolean isValidDir = false;
            if (dir.exists() && dir.isDirectory())
		isValidDir = true;
	    // A path that exists but cannot be read fails here; a missing path or a plain file only
	    // leaves isValidDir false, files stays null, and the result is an empty table.
	    if (dir.exists() && !dir.canRead())
		throw new CannotReadDirectoryException(this, directory, action);


	    File[] files = null;

	    // The recursive listing is gathered in a list and then copied to an array, so both
	    // branches reach the same sort and populate code.
	    if (isValidDir && recurse)
	    {
		ArrayList filelist = new ArrayList();
		recursiveGetFiles(filelist, dir);
		files = new File[filelist.size()];
		files = (File[])filelist.toArray(files);
	    }
	    else if (isValidDir)
		files = filter == null ? dir.listFiles() :
		    dir.listFiles(filter);

	    FileListTable table = new FileListTable();
	    // Sorting is skipped when there are no entries or only one, since the order cannot change.
	    if (sort != null && files != null && files.length > 1) {
	    	checkTimeout();
		MultiColumnSorter s = new MultiColumnSorter();
		// The sort string is upper-cased and split on commas; each trimmed key is added to the
		// sorter and the array is sorted again after every addition, so "name, size" gives the
		// keys NAME and SIZE and two sort passes.
		StringTokenizer tokens = new StringTokenizer(sort.toUpperCase(), ",");
		while (tokens.hasMoreTokens()) {
		    s.add(tokens.nextToken().trim());
		    Arrays.sort(files, s);
		    checkTimeout();
		}
	    }

	    // A listinfo of "name" gives a one-column table; any other value, null included, gives the
	    // full set of columns.
	    boolean listNamesOnly = "name".equalsIgnoreCase(listinfo);
	    table.populate(files, listNamesOnly);
	    // pageContext.setAttribute with no scope argument stores the table in page scope.
	    pageContext.setAttribute(name, table);
	}
	else if ( "create".equalsIgnoreCase(action) )
	{
	    // create directory (including parents if necessary)
            if (dir.exists() && dir.isDirectory())
		throw new CannotCreateDirectoryException(this, directory, action);
            // A plain file at the path gets its own exception, separate from the one for an
            // existing directory just above.
            if (dir.exists() && dir.isFile())
		throw new DirectoryIsFileException(this, directory, action);

            // mkdirs also creates any missing parent directories; the paths that already exist
            // were rejected above, so false here means the creation itself failed.
            if (!dir.mkdirs())
		throw new CannotCreateDirectoryException(this, directory, action);

            // An IOException while setting the mode is swallowed, so the new directory stays in
            // place even if its permissions could not be applied.
            try
	    {
	        // Try to unix-chmod the directory.
    	    	if(mode!=DEF_MODE)
    	    	{
                    checkTimeout();
    	    	}
	        // Called with mode even when it still equals DEF_MODE; what happens with that value is
	        // up to FileTag.setUnixModes.
	        FileTag.setUnixModes(directory, mode);
	        checkTimeout();
   	    }
            catch(IOException e)
	    {
	        // we ignore this error
   	    }
	}
	else if ( "delete".equalsIgnoreCase(action) )
	{
	    // delete a directory
            if (!dir.isDirectory() || !dir.exists())
		throw new InvalidDirectoryException(this, directory, action);

	    if ( recurse )
	    {
	    	// recursive delete under this directory
		recursiveRemoveDir(dir);
	    }
	    else
	    {
		// A non-recursive delete refuses a directory that holds any entry; a null listing counts
		// as empty.
		File[] files = dir.listFiles();
		if ( files != null && files.length > 0 )
		    throw new NonEmptyDirectoryCannotBeDeletedException(this, directory, action);

                // File.delete returns false instead of throwing, so the result is checked and
                // turned into an exception.
                boolean ok = dir.delete();

		if (!ok)
		    throw new DirectoryCannotBeDeletedException(this, directory, action);
	    }
	}
	else if ( "rename".equalsIgnoreCase(action) )
	{
	    // rename a directory
	    File new_dir;
	    // A name with no separator character is resolved against the old directory's parent, so
	    // renaming "/data/old" to "new" gives "/data/new"; a name that contains a separator is
	    // used as a full path.
	    if (newdirectory.indexOf(File.separatorChar) <= -1)
	    {
		// newdirectory contains only directory name (ie. mydir),
		// we must keep at the same level with old directory
		String parentPath = dir.getParent();
		new_dir = new File (parentPath, newdirectory);
	    }
	    else
	    {
		// newdirectory is the fullpath
		new_dir = new File(newdirectory);
	    }

            // The source must exist; this check runs before the check on the target.
            if (!dir.exists())
		throw new InvalidDirectoryException(this, directory, action);

	    // A target that is already a directory is rejected before renameTo is tried.
	    if (new_dir.isDirectory())
		throw new NewDirectoryExistedException(this, newdirectory, action);

            // renameTo signals failure by returning false, which becomes DirectoryCannotBeRenamed
            // carrying both the old path and the resolved new path.
            if (!dir.renameTo(new_dir))
		throw new DirectoryCannotBeRenamed(this, directory, new_dir.getPath(), action);
	}
	else
		throw new InvalidCFFileActionException(this, action);

	return SKIP_BODY;
    }

    /**
     * Goes through each entry of the directory, recursing into subdirectories and deleting files,
     * and deletes the directory itself last. The first entry that cannot be deleted stops the walk
     * with an exception, and entries removed before that point stay removed.
     */
    public void recursiveRemoveDir(File directory)
    {
	String [] filelist = directory.list();
	for (int i = 0; i < filelist.length; i++)
	{
	    // list returns bare names, so each child path is rebuilt from the parent's absolute path.
	    File tmpFile = new File(directory.getAbsolutePath(), filelist[i]);
	    // An entry that is neither a directory nor a file is skipped, and if any remain, deleting
	    // the parent directory at the end fails.
	    if ( tmpFile.isDirectory() )
	    {
		recursiveRemoveDir(tmpFile);
	    }
	    else if ( tmpFile.isFile())
	    {
		boolean success = tmpFile.delete();
		if (!success)
		{
		    throw new CouldNotDeleteFileException(this, tmpFile.getAbsolutePath());
		}
	    }
	}

	boolean success = directory.delete();
        if (!success)
        {
            throw new DirectoryCannotBeDeletedException(this, directory.getAbsolutePath(), "delete");
        }
    }


    /**
     * Adds the entries under dir to filelist, depth first. With a filter, only matching entries
     * are added at each level, yet every subdirectory is still walked whether or not it matched,
     * so a matching file inside a non-matching subdirectory is still found. Without a filter,
     * every entry is added.
     */
    public void recursiveGetFiles(List filelist, File dir)
    {
	if (filter != null)
	{
	    File [] listMatch = dir.listFiles(filter);
	    // listFiles returns null for an I/O error or a path that is not a directory, and the loop
	    // then ends at once.
	    for (int i = 0; listMatch != null && i < listMatch.length; i++)
	    {
		filelist.add(listMatch[i]);
	    }
	}

	File [] listAll = dir.listFiles();
	for (int i = 0; listAll != null && i < listAll.length; i++)
	{
	    if (filter == null)
	    {
		// no filter, add all match directories/files to recursive return
		filelist.add(listAll[i]);
	    }
	    if (listAll[i].isDirectory())
	    {
		recursiveGetFiles(filelist, listAll[i]);
	    }
	}
    }
    /**
     * Throws RequestTimedOutException, named after this tag, once RequestMonitor reports that the
     * current request has timed out.
     */
    public void checkTimeout() throws RequestTimedOutException
    {
    	if (RequestMonitor.isRequestTimedOut())
		throw new RequestTimedOutException(tagNameFromClass());

    }

    /**
     * Thrown by delete when the path is not an existing directory, and by rename when the source
     * is missing; it keeps the tag, path and action, and only the path and action have getters.
     */
    public static class InvalidDirectoryException extends ApplicationException
    {
	private String dir;
	private String action;
	private final DirectoryTag tag;

	public InvalidDirectoryException(DirectoryTag tag, String dir, String action)
	{
	    this.tag = tag;
	    this.dir = dir;
	    this.action = action;
	}

	public String getDir(){ return dir; }
	public String getAction() { return action; }
    }

    /**
     * Thrown by list when the path exists but cannot be read.
     */
    public static class CannotReadDirectoryException extends ApplicationException
    {
	private String dir;
	private String action;
	private final DirectoryTag tag;

	public CannotReadDirectoryException(DirectoryTag tag, String dir, String action)
	{
	    this.tag = tag;
	    this.dir = dir;
	    this.action = action;
	}

	public String getDir(){ return dir; }
	public String getAction() { return action; }
    }

    /**
     * Thrown by create both when the directory already exists and when mkdirs fails.
     */
    public static class CannotCreateDirectoryException extends ApplicationException
    {
	private String dir;
	private String action;
	private final DirectoryTag tag;

	public CannotCreateDirectoryException(DirectoryTag tag, String dir, String action)
	{
	    this.tag = tag;
	    this.dir = dir;
	    this.action = action;
	}

	public String getDir(){ return dir; }
	public String getAction() { return action; }
    }

    /**
     * Thrown by create when a plain file is already at the path.
     */
    public static class DirectoryIsFileException extends ApplicationException
    {
	private String dir;
	private String action;
	private final DirectoryTag tag;

	public DirectoryIsFileException(DirectoryTag tag, String dir, String action)
	{
	    this.tag = tag;
	    this.dir = dir;
	    this.action = action;
	}

	public String getDir(){ return dir; }
	public String getAction() { return action; }
    }

    /**
     * Thrown by rename when the target is already a directory; dir holds newdirectory as given,
     * not the resolved path.
     */
    public static class NewDirectoryExistedException extends ApplicationException
    {
	private String dir;
	private String action;
	private final DirectoryTag tag;

	public NewDirectoryExistedException(DirectoryTag tag, String dir, String action)
	{
	    this.tag = tag;
	    this.dir = dir;
	    this.action = action;
	}

	public String getDir(){ return dir; }
	public String getAction() { return action; }
    }

    /**
     * Thrown by recursiveRemoveDir with the absolute path of the first file it fails to delete.
     */
    public static class CouldNotDeleteFileException extends ApplicationException
    {
	private String file;
	private final DirectoryTag tag;

	public CouldNotDeleteFileException(DirectoryTag tag, String file)
	{
	    this.tag = tag;
	    this.file = file;
	}

	public String getFile() { return file; }
    }

    /**
     * Thrown by rename when renameTo fails; newdir holds the resolved target path.
     */
    public static class DirectoryCannotBeRenamed extends ApplicationException
    {
	private String dir;
	private String newdir;
	private String action;
	private final DirectoryTag tag;

	public DirectoryCannotBeRenamed(DirectoryTag tag, String dir, String newdir, String action)
	{
	    this.tag = tag;
	    this.dir = dir;
	    this.action = action;
	    this.newdir = newdir;
	}

	public String getDir(){ return dir; }
	public String getNewDir(){ return newdir; }
	public String getAction() { return action; }
    }

    /**
     * Thrown when deleting a directory fails, either in doStartTag or at any level of
     * recursiveRemoveDir, where the action is always "delete".
     */
    public static class DirectoryCannotBeDeletedException extends ApplicationException
    {
	private String dir;
	private String action;
	private final DirectoryTag tag;

	public DirectoryCannotBeDeletedException(DirectoryTag tag, String dir, String action)
	{
	    this.tag = tag;
	    this.dir = dir;
	    this.action = action;
	}

	public String getDir(){ return dir; }
	public String getAction() { return action; }
    }

    /**
     * Thrown by a non-recursive delete when the directory lists at least one entry.
     */
    public static class NonEmptyDirectoryCannotBeDeletedException extends ApplicationException
    {
	private String dir;
	private String action;
	private final DirectoryTag tag;

	public NonEmptyDirectoryCannotBeDeletedException(DirectoryTag tag, String dir, String action)
	{
	    this.tag = tag;
	    this.dir = dir;
	    this.action = action;
	}

	public String getDir(){ return dir; }
	public String getAction() { return action; }
    }

    /**
     * Thrown for any action other than list, create, delete or rename; its constructor is
     * package-private, so only code in this package can create it.
     */
    public static class InvalidCFFileActionException extends ApplicationException
    {
        private String action;
        private final DirectoryTag tag;

	InvalidCFFileActionException(DirectoryTag tag, String action)
	{
	    this.tag = tag;
	    this.action = action;
	}

	public String getAction()
	{
	    return action;
	}
    }
}
