/*
 * Runs a directory action in doStartTag, dispatched on the action attribute (list, create, delete
 * or rename, compared without case) to FileUtils. Attributes arrive through setters first, and
 * release restores their defaults. Each call checks the request timeout and rejects an explicit
 * mode on virtual-file paths before acting. The list action stores a FileListTable in page scope
 * under the name attribute.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.security.Permission;

import javax.servlet.jsp.JspException;

public class DirectoryTag extends GenericTag {
   
	
    /**
     * Shared permission object returned by getPermission for every instance.
     */
    private final static GenericTagPermission tp = new GenericTagPermission("cfdirectory");

    /**
     * Mode used when none is given; it is passed as-is to setUnixModes on create.
     */
    protected static final int DEF_MODE = -1;

    /**
     * Filter codes passed to FileListTable.populate: all entries, directories only or files only.
     */
    protected static final int TYPE_ALL = 0;
    protected static final int TYPE_DIR = 1;
    protected static final int TYPE_FILE = 2;

    protected String action = "List";
    protected String directory;
    protected String name;
    protected String filter;
    protected int mode = DEF_MODE;
    protected String sort;
    protected String newdirectory;
    protected boolean recurse = false;
    protected String listinfo;
    protected int type = TYPE_ALL;

    /**
     * Records whether setMode was called at all, since any mode value, even -1, counts as
     * explicitly given.
     */
    private boolean modePresent = false;


    protected Permission getPermission()
    {
        return tp;
    }
    
    
    public void setAction(String action) {
        this.action = action;
    }

    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }

    public String getAction() {
        return action;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return this.filter;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return this.sort;
    }

    public void setNewdirectory(String newdirectory) {
        this.newdirectory = newdirectory;
    }

    public String getNewdirectory() {
        return this.newdirectory;
    }

    public void setMode(int mode) {
    	modePresent = true;
        this.mode = mode;
    }
    
    public int getMode() {
        return this.mode;
    }

    public void setListinfo(String listinfo) {
        this.listinfo = listinfo;
    }

    public String getListinfo() {
        return this.listinfo;
    }

    public void setType(String type) {
        // Matching ignores case; any other value, including null, raises
        // InvalidTypeAttributeException.
        if ("dir".equalsIgnoreCase(type))
            this.type = TYPE_DIR;
        else if ("file".equalsIgnoreCase(type))
            this.type = TYPE_FILE;
        else if ("all".equalsIgnoreCase(type))
            this.type = TYPE_ALL;
        else
            throw new InvalidTypeAttributeException(type);
    }


    public void release() {
        action = "List";
        directory = null;
        name = null;
        filter = null;
        mode = DEF_MODE;
        sort = null;
        newdirectory = null;
        recurse = false;
        listinfo = null;
        type = TYPE_ALL;
        super.release();
    }

    public int doStartTag() throws JspException {

        // The directory attribute must be set; on Windows a bare drive such as "C:" becomes "C:\"
        // so it names the drive root.
        if (directory.length() == 2 && directory.charAt(1) == ':' &&
            File.separatorChar == '\\') {
            directory = directory.concat(File.separator);
        }

        checkTimeout();
        validateAttributes(directory);
        if ("list".equalsIgnoreCase(action)) {
            File[] files;

            try {
                // A directory that FileUtils reports as invalid yields an empty listing rather
                // than an error.
                files = FileUtils.listFiles(directory, recurse, filter, sort);
            } catch (FileUtils.InvalidDirectoryException e) {
                files = new File[0];
            }
            FileListTable table = new FileListTable(directory, recurse);
            // listinfo "name" limits the table to names; any other value, or none, gives full
            // entries.
            boolean listNamesOnly = "name".equalsIgnoreCase(listinfo);
            table.populate(files, listNamesOnly, type);
            pageContext.setAttribute(name, table);

        } else if ("create".equalsIgnoreCase(action)) {
            FileUtils.createDirectory(directory);
            try {
                // Failures to apply modes are ignored, so the directory stays created even where
                // modes cannot be set.
                FileUtils.setUnixModes(directory, mode);
            } catch (IOException ee) {
            }
        } else if ("delete".equalsIgnoreCase(action)) {
            FileUtils.deleteDirectory(directory, recurse);
        } else if ("rename".equalsIgnoreCase(action)) {
            FileUtils.renameDirectory(directory,newdirectory);
        } else {
            // The exception carries the unrecognized action so callers can read it through
            // getAction.
            throw new InvalidCFFileActionException(action);
        }
        return SKIP_BODY;
    }
    
    private void validateAttributes(String path){
    	// Null and non-virtual paths pass; only a virtual-file path combined with an explicit mode
    	// raises ModeNotSupportedException.
    	if(path == null){
    		return;
    	}
    	if(!VFSFileFactory.checkIfVFile(path)){
    		return;
    	}
    	
    	if(modePresent)
    		throw new FileTag.ModeNotSupportedException();
    }

    public static class InvalidTypeAttributeException extends ApplicationException {
        public String value;

        public InvalidTypeAttributeException(String value) {
            this.value = value;
        }
    }

    /**@exception RequestTimedOutException*/
    public void checkTimeout() throws RequestTimedOutException {
        // The thrown exception names this tag, taken from the class name.
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException(tagNameFromClass());
        }
    }


    public static class InvalidCFFileActionException extends ApplicationException {
        private String action;

        InvalidCFFileActionException(String action) {
            this.action = action;
        }
        public String getAction(){
            return action;
        }
    }

}
