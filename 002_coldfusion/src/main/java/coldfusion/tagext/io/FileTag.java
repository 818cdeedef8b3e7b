/*
 * Implements the cffile page tag, which performs one file operation per use, chosen
 * case-insensitively by the action attribute: upload of one or all multipart form files, move,
 * rename, copy, delete, text or binary read, write and append. Setters fill the fields from tag
 * attributes, and release restores the defaults so an instance can be used again. doStartTag runs
 * validateAttributes on the path for some actions and then calls one private operation. Each
 * operation checks permission on the paths it touches, works through VFSFileFactory and FileUtils,
 * and calls checkTimeout between steps so a timed-out request stops with RequestTimedOutException.
 * uploadAll reuses upload by pointing filefield at each file part in turn, and failures surface as
 * the nested ApplicationException subclasses.
 */
package coldfusion.tagext.io;

import coldfusion.filter.FormScope;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.OleDate;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.Part;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * This class is an implementation of the
 * cffile tag. This class contains the logic for processing a cffile tag
 */

public class FileTag extends GenericTag {
    /**
     * One permission object shared by all instances and returned by getPermission.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cffile");

    /**
     * Marks that no mode was given; mode starts at this value, release resets to it, and it is
     * passed to FileUtils.setUnixModes as is.
     */
    protected static final int DEF_MODE = -1;

    protected String action;

    /**
     * Comma-separated MIME types accepted by upload; upload filters only when the value has at
     * least 3 characters, so this empty default accepts every type.
     */
    protected String accept = "";

    protected String destination;

    protected String filefield;

    /**
     * Policy for an existing upload target, compared case-insensitively with error, overwrite,
     * skip and makeunique.
     */
    protected String nameconflict = "Error";

    protected int mode = DEF_MODE;

    protected String attributes;

    protected String source;

    protected String file;

    protected String variable;

    /**
     * Content for write and append: a byte[] is written as raw bytes, any other value is first
     * turned into a String by Cast._String.
     */
    protected Object output;

    protected boolean addnewline = true;

    protected boolean fixnewline = false;

    protected String charset;

    /**
     * Name of the page attribute that receives upload's result struct; when null, upload sets the
     * same keys in the file scope instead.
     */
    protected String result = null;

    /**
     * True once setMode has been called, even with the default value; validateAttributes uses it
     * to tell an explicit mode from none.
     */
    private boolean modePresent = false;

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    protected Permission getPermission() {
        return tp;
    }

    public void setAction(String value) {
        action = value;
    }

    public void setCharset(String value) {
        charset = value;
    }

    public void setAccept(String value) {
        accept = value;
    }

    public void setDestination(String value) {
        destination = value;
    }

    public void setFilefield(String value) {
        filefield = value;
    }

    public void setNameconflict(String value) {
        nameconflict = value;
    }

    public void setMode(int value) {
        modePresent = true;
        mode = value;
    }

    public void setAttributes(String value) {
        attributes = value;
    }

    public void setSource(String value) {
        // Stores the path returned by Utils.getFileFullPath for the current page context, so
        // permission checks, the equality test in copy and every file call see that form rather
        // than the raw attribute text.
        source = Utils.getFileFullPath(value, pageContext);
    }

    public void setFile(String value) {
        file = Utils.getFileFullPath(value, pageContext);
    }

    public void setVariable(String value) {
        variable = value;
    }

    public void setOutput(Object value) {
        output = value;
    }

    public void setAddnewline(boolean value) {
        addnewline = value;
    }

    public void setResult(String value) {
        result = value;
    }

    public boolean isFixnewline() {
        return fixnewline;
    }

    public void setFixnewline(boolean fixnewline) {
        this.fixnewline = fixnewline;
    }

    /**
     * Restores the attribute fields to their declared initial values so values from one tag use do
     * not carry into the next; super.release runs last.
     */
    public void release() {
        action = null;
        accept = "";
        destination = null;
        filefield = null;
        nameconflict = "Error";
        mode = DEF_MODE;
        attributes = null;
        source = null;
        file = null;
        variable = null;
        output = null;
        addnewline = true;
        fixnewline = false;
        charset = null;
        result = null;
        super.release();
    }

    // The doStartTag should just direct the tag to the proper method.
    public int doStartTag() throws JspException {
        // onTagStart and onTagEnd wrap every dispatch; an action matching none of the names,
        // including null, performs no file operation.
        onTagStart();
        if ("Upload".equalsIgnoreCase(action)) {
            // Only upload, move, rename, copy, write and append validate a path first; delete,
            // read, readBinary and uploadAll go straight to their operation.
            validateAttributes(filefield);
            upload();
        } else if ("Move".equalsIgnoreCase(action)) {
            validateAttributes(destination);
            move();
        } else if ("Rename".equalsIgnoreCase(action)) {
            validateAttributes(destination);
            rename();
        } else if ("Copy".equalsIgnoreCase(action)) {
            validateAttributes(destination);
            copy();
        } else if ("Delete".equalsIgnoreCase(action)) {
            delete();
        } else if ("Read".equalsIgnoreCase(action)) {
            read();
        } else if ("ReadBinary".equalsIgnoreCase(action)) {
            readBinary();
        } else if ("Write".equalsIgnoreCase(action)) {
            validateAttributes(file);
            write();
        } else if ("Append".equalsIgnoreCase(action)) {
            validateAttributes(file);
            append();
        } else if ("Uploadall".equalsIgnoreCase(action)) {
            uploadAll();
        }
        onTagEnd();
        // The tag body is never evaluated.
        return SKIP_BODY;
    }

    /**
     * A null or non-virtual path passes; for a virtual path, attributes is tested before mode, so
     * when both are set the attributes error is the one raised.
     */
    private void validateAttributes(String path) {
        if (path != null && VFSFileFactory.checkIfVFile(path) == true) {
            if (attributes != null)
                throw new AttributesNotSupportedException();
            if (modePresent)
                throw new ModeNotSupportedException();
        }
    }

    // append to a file.
    private void append() {
        // When the file is absent, append falls back to createNewFile, so it behaves like write,
        // including the fixnewline handling that appendToFile does not take.
        checkFilePermission("write", file);
        File f = VFSFileFactory.getFileObject(file);
        if (!f.exists()) {
            try {
                createNewFile(file, output, addnewline, fixnewline, charset);
                checkTimeout();
                // A fresh File object is fetched after creation, and attributes and mode are then
                // applied whether or not the path is virtual.
                File tmp = VFSFileFactory.getFileObject(file);
                FileUtils.setFileAttributes(tmp, attributes);
                FileUtils.setUnixModes(file, mode);
                checkTimeout();
            } catch (IOException ex) {
                throw new SingleFileOperationException(action, ex, file);
            }
        } else {
            // An existing read-only target is rejected before any content is written.
            if (DirFileUtils.isReadOnly(f))
                throw new DirFileIsReadOnlyException(f.getAbsolutePath(), "Append", "Destination");
            try {
                appendToFile(file, output, addnewline, charset);
                checkTimeout();
                // For an existing file, attributes and mode are applied only to non-virtual paths,
                // through a plain java.io.File.
                if (!VFSFileFactory.checkIfVFile(file)) {
                    FileUtils.setFileAttributes(new File(file), attributes);
                    FileUtils.setUnixModes(file, mode);
                }
                checkTimeout();
            } catch (IOException ex) {
                throw new SingleFileOperationException(action, ex, file);
            }
        }
    }

    // write a file
    private void write() {

        checkFilePermission("write", file);
        try {
            File tmp = VFSFileFactory.getFileObject(file);
            // The read-only test runs before createNewFile replaces the content; tmp is reused
            // afterwards for the attribute step.
            if (DirFileUtils.isReadOnly(tmp)) {
                throw new DirFileIsReadOnlyException(tmp.getAbsolutePath(), "Write", "Destination");
            }
            createNewFile(file, output, addnewline, fixnewline, charset);
            checkTimeout();
            // A timeout raised by the preceding checkTimeout leaves the file written but without
            // attributes or mode.
            FileUtils.setFileAttributes(tmp, attributes);
            FileUtils.setUnixModes(file, mode);
            checkTimeout();
        }
        catch (IOException ex) {
            throw new SingleFileOperationException(action, ex, file);
        }
    }

    // reads the contents of a file as binary and loads into a variable and returns its without any encoding applied internally
    private void readBinary() {
        checkFilePermission("read", file);
        // The raw bytes are stored under variable; charset plays no part here.
        byte[] contents = FileUtils.readBinaryFile(file);
        checkTimeout();
        ((NeoPageContext) pageContext).setArrayAttribute(variable, contents);
    }
    
    
    // attaches the contents of a file to a specified variable name
    private void read() {
        checkFilePermission("read", file);
        // The whole file is read into one String before the timeout check, so a timeout is only
        // noticed after the read finishes.
        String contents = FileUtils.readFile(file, charset);
        checkTimeout();
        ((NeoPageContext) pageContext).setArrayAttribute(variable, contents);
    }

    // deletes a file
    private void delete() {
        checkFilePermission("delete", file);
        // Only the delete permission check precedes the deletion; there is no timeout check or
        // attribute step.
        FileUtils.delete(file);
    }

    // copy a file
    private void copy() {
        checkFilePermission("read", source);
        checkFilePermission("write", destination);
        // Full paths are compared ignoring case, so C:\a.txt and c:\A.TXT count as equal and fail
        // before any copying.
        if (source.equalsIgnoreCase(destination)) {
            throw new SourceEqualsDestinationException(source);
        }
        try {
            FileUtils.copyFile(source, destination);
            checkTimeout();
            // When destination is a directory, the copy is taken to be the source's name inside
            // it; otherwise destination itself names the copy.
            File s = VFSFileFactory.getFileObject(source);
            File d = VFSFileFactory.getFileObject(destination);
            File new_file;
            if (d.isDirectory()) {
                new_file = VFSFileFactory.getFileObject(destination, s.getName());
            } else {
                new_file = VFSFileFactory.getFileObject(destination);
            }
            // Attributes are set only when not blank, whereas write and append always hand
            // attributes to FileUtils.setFileAttributes; setUnixModes runs either way, possibly
            // with DEF_MODE.
            if (attributes != null && attributes.trim().length() != 0) {
                checkTimeout();
                FileUtils.setFileAttributes(new_file, attributes);
                checkTimeout();
            }

            FileUtils.setUnixModes(new_file.getAbsolutePath(), mode);

        } catch (IOException ex) {
            throw new MultipleFileOperationException(action, ex, source, destination);
        }
    }

    // rename a file
    private void rename() {
        // Attributes and mode are set on the source under its old name before renaming, and an
        // IOException there becomes FilePermissionException.
        checkFilePermission("write", source);
        File s = VFSFileFactory.getFileObject(source);
        try {
            FileUtils.setFileAttributes(s, attributes);
            FileUtils.setUnixModes(source, mode);
        } catch (IOException e) {
            throw new FilePermissionException(source);
        }
        checkTimeout();
        // Existence is tested only after the attribute step; a missing source ends with
        // InvalidTagAttributeException naming the source.
        if (!s.exists())
            throw new InvalidTagAttributeException("CFFILE", "source", source);

        // possible resulting dest name
        File new_file = FileUtils.determineDest(destination, s.getParent(), s.getName());
        // determineDest gets the source's parent directory and name, and the file it returns gets
        // its own write permission check.
        checkFilePermission("write", new_file.getPath());
        if (s.renameTo(new_file) == false) {
            // On Windows, the rename will fail if
            // the target exists, so we first try
            // to delete it and rename again.
            new_file.delete();

            // The target was deleted before this retry, so a target that existed is gone even when
            // the retry fails and the exception is thrown.
            if (!s.renameTo(new_file)) {
                throw new InvalidTagAttributeException("CFFILE", "source", source);
            }
        }
    }

    /**
     * The source needs read and delete permission and the destination write; as in rename,
     * attributes and mode are set on the source before FileUtils.move, and an IOException from
     * that step becomes FilePermissionException.
     */
    private void move() {
        checkFilePermission("read,delete", source);
        checkFilePermission("write", destination);
        checkTimeout();
        File s = VFSFileFactory.getFileObject(source);
        try {
            FileUtils.setFileAttributes(s, attributes);
            FileUtils.setUnixModes(source, mode);
        } catch (IOException e) {
            throw new FilePermissionException(source);
        }
        checkTimeout();
        FileUtils.move(source, destination);
        checkTimeout();
    }

    /**
     * Checks write permission and the multipart content type once, then calls upload for each file
     * part that has a file name, setting filefield to the part's name first. With result set, each
     * upload's struct is moved from the page attribute into an array that is stored under result
     * at the end; a part whose upload throws is left out.
     */
    private void uploadAll() {
    	
        checkFilePermission("write", file);
        FormScope formScope = FormScope.getFormScope();
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        String ctype = req.getContentType();
        if (ctype == null || !ctype.startsWith("multipart/form-data"))
            throw new CFFileNonMultipartException(ctype);
       
        List partsArrayList = formScope.getPartsArray();
        // When the form scope holds no parts list, nothing is written and result is not set,
        // whereas upload throws FormFileNotFoundException in that case.
        if (partsArrayList != null) {
            Iterator partsIterator = partsArrayList.iterator();
            Part part;
            FilePart filePart;
            // True only when result is set, and array is non-null exactly then.
            Boolean populateResultAttribute = false;
            Array array = null;
            if (this.result != null) {
                populateResultAttribute = true;
                array = new Array();
            }
            while (partsIterator.hasNext()) {
                part = (Part) partsIterator.next();

                if (part instanceof FilePart) {
                    filePart = (FilePart) part;
                    // File parts with a null file name are passed over without calling upload.
                    if (((FilePart) part).getFileName() != null) {
                    	// The filefield should be set for each file part one at a time 
                    	// and the upload method should be called
                    	this.filefield = filePart.getName();
                        
                        // an error on one file must not stop processing the rest of the files
                        try{
                        	this.upload();
                        	if(populateResultAttribute){
                                // The struct is removed after copying, so the page attribute does
                                // not keep one file's struct before the array replaces it.
                                array.add(this.pageContext.getAttribute(result));
                                this.pageContext.removeAttribute(result);
                            }
                        } catch (Exception e){
                        	// do nothing, i.e., supress the exception and do not add the error to result array
                        }
                        // Cleared so filefield does not keep the last part's name after the loop.
                        this.filefield = null;
                    }
                }

            } // while
            try {
                // Writes one space to the page output, ignoring an IOException.
                out.write(" ");
            } catch (IOException e) {
            }
            if(populateResultAttribute){
                this.pageContext.setAttribute(this.result, array);
            }
        }
    }

    /**
     * Finds the first file part matching filefield, checks its MIME type against accept, resolves
     * the server file and applies nameconflict. It then copies the temp file the form scope saved
     * for that part and publishes client and server names, flags, size and dates either in a
     * struct under result or in the file scope.
     */
    private void upload() {
        checkFilePermission("write", file);
        FormScope formScope = FormScope.getFormScope();
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        String ctype = req.getContentType();
        // A null content type also fails, and the exception carries the type as received.
        if (ctype == null || !ctype.startsWith("multipart/form-data"))
            throw new CFFileNonMultipartException(ctype);
       
        List partsArrayList = formScope.getPartsArray();
        // These hold the values published after the loop; if no file is found they stay at these
        // initial values and FormFileNotFoundException is thrown.
        boolean bFoundFile = false;
        String clientPath = "";
        String clientName = "";
        String clientExt = "";
        File serverFile = null;
        String serverDirectory = "";
        String serverFileName = "";
        String attemptedServerFileName = "";
        String serverExt = "";
        Part part;
        boolean fileExisted = false;
        boolean overWrite = false;
        boolean makeUnique = false;
        boolean wasSaved = false;
        String mimeType = null;
        if (partsArrayList != null) {
            Iterator partsIterator = partsArrayList.iterator();
            // The loop stops at the first matching part that has a file name, because bFoundFile
            // becomes true; later matching parts are ignored.
            while (partsIterator.hasNext() && !bFoundFile) {
                checkTimeout();
                part = (Part) partsIterator.next();
                String name = part.getName();
                clientExt = "";
                String formFieldName = "form." + name;
                // A part matches by its bare name or with a form. prefix, ignoring case; e.g.
                // filefield photo or FORM.PHOTO matches a part named photo, and a null filefield
                // matches the first file part.
                if (part.isFile() && part.getName() != null && (this.filefield == null
                        || this.filefield.equalsIgnoreCase(formFieldName) || this.filefield.equalsIgnoreCase(name))) {
                    /* start newline issue */
                    if (this.filefield == null) {
                        try {
                            out.write(" ");
                        } catch (IOException e) {
                        }
                    }
                    /* end newline issue */
                    if (((FilePart) part).getFileName() != null) {
                        // From here on this part is the upload; a matching part without a file
                        // name instead throws FormFileNotFoundException at once.
                        bFoundFile = true;
                        FilePart filePart = (FilePart) part;
                        String fileName = filePart.getFileName();
                        mimeType = filePart.getContentType();
                        String tempDir;
                        try {
                            // The temp directory is looked up inside a privileged block; if that
                            // throws, the lookup is repeated without it and any exception from the
                            // repeat propagates.
                            tempDir = (String) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                public Object run() throws Exception {
                                    return Utils.getTempDir(pageContext);
                                }
                            });
                        } catch (PrivilegedActionException ex) {
                            tempDir = Utils.getTempDir(pageContext);
                        }

                        // Only the last path component of the client file name goes into the
                        // destination, via baseFileName.
                        serverFile = FileUtils.determineDest(this.destination, tempDir, baseFileName(fileName));

                        // clientPath keeps the text before the last server separator char; e.g.
                        // with '/' as separator, a client path C:\docs\a.txt contains no '/' and
                        // yields an empty directory.
                        clientPath = filePart.getFilePath();

                        int extIndex = -1;

                        if (clientPath.lastIndexOf(File.separatorChar) >= 0) {
                            clientPath = clientPath.substring(0, clientPath.lastIndexOf(File.separatorChar));
                        } else {
                            clientPath = "";
                        }

                        // The last dot splits the name; e.g. report.final.pdf gives clientExt pdf
                        // and clientName report.final, and a name with no dot leaves clientExt
                        // empty and clientName whole.
                        if (fileName.lastIndexOf(".") >= 0)
                            extIndex = fileName.lastIndexOf(".", fileName.length());

                        if (extIndex != -1)
                            clientExt = fileName.substring(extIndex + 1, fileName.length());

                        clientName = fileName;
                        if (extIndex != -1)
                            clientName = clientName.substring(0, extIndex);

                        if (this.accept != null && this.accept.length() >= 3) {

                            boolean passes = false;

                            StringTokenizer st = new StringTokenizer(this.accept, ",");
                            while (st.hasMoreTokens()) {
                                String thisTok = st.nextToken().trim();
                                if (thisTok.lastIndexOf("*/*") >= 0) {
                                    passes = true;
                                    break;
                                } else if (mimeType.trim().equalsIgnoreCase(thisTok.trim())) {
                                    passes = true;
                                    break;
                                } else {
                                    int endWildCardPos = thisTok.trim().lastIndexOf("/*");
                                    int startWildCardPos = thisTok.trim().lastIndexOf("*/");

                                    if (endWildCardPos >= 0) {
                                        if (mimeType.startsWith(thisTok.trim().substring(0, endWildCardPos + 1))) {
                                            passes = true;
                                            break;
                                        }
                                    } else if (startWildCardPos >= 0) {
                                        if (mimeType.endsWith(
                                                thisTok.trim().substring(startWildCardPos + 1, thisTok.length()))) {
                                            passes = true;
                                            break;
                                        }
                                    }
                                }
                            } // while
                            if (!passes)
                                throw new InvalidUploadTypeException(this.accept, mimeType.trim());
                        } // if
                          // check against accept

                        // Now check to see if server file conflicts...
                        String serverFilePath = serverFile.getPath();

                        // Directory, name and extension are taken from the server file as resolved
                        // before makeunique renames it.
                        serverDirectory = serverFile.getParent();
                        serverFileName = serverFile.getName();

                        serverExt = "";

                        if (serverFileName.lastIndexOf(".") >= 0) {
                            extIndex = serverFileName.lastIndexOf(".", serverFileName.length());

                            if (extIndex != -1)
                                serverExt = serverFileName.substring(extIndex + 1, serverFileName.length());
                        }

                        // Records whether the resolved target existed; FILEEXISTED reports this
                        // even when makeunique then picks a new name.
                        fileExisted = serverFile.exists();

                        boolean skip = false;

                        if (fileExisted) {
                            // A null or error policy throws; a value that is none of overwrite,
                            // skip or makeunique leaves all three flags false and goes on to the
                            // copy step as overwrite does.
                            if (this.nameconflict == null || this.nameconflict.equalsIgnoreCase("error")) {
                                throw new FileOverwriteException(serverFilePath);
                            }

                            overWrite = this.nameconflict.equalsIgnoreCase("overwrite");
                            skip = this.nameconflict.equalsIgnoreCase("skip");
                            makeUnique = this.nameconflict.equalsIgnoreCase("makeunique");
                        }

                        // Keeps the name before makeunique changes it, for ATTEMPTEDSERVERFILE.
                        attemptedServerFileName = serverFile.getName();
                        if (makeUnique) {
                            // uniqueFile gets the existing server file, so it searches in that
                            // file's parent directory.
                            serverFile = uniqueFile(serverFile, serverFileName, serverExt);
                            serverFileName = serverFile.getName();
                        }

                        // The form scope keeps each uploaded part in a temp file keyed by the
                        // upper-cased field name; that temp file is the copy source.
                        FastHashtable tempfiles = formScope.getTempFiles();
                        String fileFieldName = filePart.getName().toUpperCase();
                        final String tempFilePath = ((File) tempfiles.get(fileFieldName)).getAbsolutePath();
                        final String sfPath = serverFilePath = serverFile.getPath();
                        final File tmpFile = new File(tempFilePath);
                        Boolean zeroLength;
                        try {
                            // The temp file length is read in a privileged block, falling back to
                            // a plain read on failure; a zero-length upload throws before skip or
                            // the copy are considered.
                            zeroLength = (Boolean)AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                public Object run() throws Exception {
                                    return tmpFile.length() == 0;
                                }
                            });
                        } catch (PrivilegedActionException ex) {
                            zeroLength = tmpFile.length() == 0;
                        }
                        if (zeroLength) {
                            throw new EmptyFileUploadException(fileName);
                        }
                        // With skip nothing is copied; continue ends the loop since bFoundFile is
                        // set, and results are still published with FILEWASSAVED false and the
                        // existing file's size and dates.
                        if (skip) {
                            overWrite = false;
                            wasSaved = false;
                            continue;
                        }
                        // A target whose parent directory does not exist is rejected; e.g.
                        // destination /data/new/x.txt fails here when /data/new is absent.
                        if ((!serverFile.exists()) && (!serverFile.getParentFile().exists())) {
                            throw new InvalidDestinationException(serverFilePath);
                        }
                        try {
                            checkTimeout();

                            // Write permission on the final path, after any makeunique rename, is
                            // checked before the privileged copy.
                            checkFilePermission("write", sfPath);
                            // copy the uploaded temp file with this code's own privileges
                            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                public Object run() throws Exception {
                                    FileUtils.copyFile(tempFilePath, sfPath);
                                    return null;
                                }
                            });

                            // Attributes and mode are applied outside the privileged block, under
                            // the caller's permissions.
                            File modeAttribFile = VFSFileFactory.getFileObject(serverFilePath);
                            FileUtils.setFileAttributes(modeAttribFile, attributes);
                            FileUtils.setUnixModes(serverFilePath, mode);

                            checkTimeout();

                            wasSaved = true;

                        } catch (PrivilegedActionException pae) {
                            // The cause is logged at debug level; only an IOException cause
                            // becomes FileUploadException, any other cause is dropped and the
                            // method goes on with wasSaved false.
                            Exception ex = pae.getException();
                            LoggingService ls = ServiceFactory.getLoggingService();
                            ls.getLogger(getClass().getName()).debug("error while creating file", ex);
                            if (ex instanceof IOException) {
                                throw new FileUploadException(ex);

                            }
                        } catch (IOException e) {
                            LoggingService ls = ServiceFactory.getLoggingService();
                            ls.getLogger(getClass().getName()).debug("error while creating file", e);
                            throw new FileUploadException(e);
                        }
                    } else {
                        throw new FormFileNotFoundException(this.filefield);
                    }
                } // if
            } // while
        }
        // Reached when there were no parts or none matched filefield.
        if (!bFoundFile)
            throw new FormFileNotFoundException(this.filefield);

        // CLIENTFILE gets a dot only when there was an extension, e.g. clientName notes with no
        // extension gives notes.
        String dot = "";

        if (clientExt.length() > 0)
            dot = ".";

        // Size and times are read from serverFile after the copy; FILESIZE and OLDFILESIZE both
        // carry this length, and DATELASTACCESSED, TIMECREATED and TIMELASTMODIFIED all use
        // lastModified.
        long lastModified = serverFile.lastModified();
        long fileLength = serverFile.length();

        if (this.result != null) {
            Struct s = new Struct();
            s.put("ATTEMPTEDSERVERFILE", attemptedServerFileName);
            s.put("CLIENTDIRECTORY", clientPath);
            s.put("CLIENTFILE", clientName + dot + clientExt);
            s.put("CLIENTFILEEXT", clientExt);
            s.put("CLIENTFILENAME", clientName);
            // Subtype is the text after the last slash and type the text before the first, e.g.
            // image/png gives png and image.
            s.put("CONTENTSUBTYPE", mimeType.substring(mimeType.lastIndexOf('/') + 1));
            s.put("CONTENTTYPE", mimeType.substring(0, mimeType.indexOf("/")));
            s.put("FILEEXISTED", fileExisted ? Boolean.TRUE : Boolean.FALSE);
            s.put("FILESIZE", new Long(fileLength));
            s.put("FILEWASAPPENDED", Boolean.FALSE);
            s.put("FILEWASOVERWRITTEN", overWrite ? Boolean.TRUE : Boolean.FALSE);
            s.put("FILEWASRENAMED", makeUnique ? Boolean.TRUE : Boolean.FALSE);
            s.put("FILEWASSAVED", wasSaved ? Boolean.TRUE : Boolean.FALSE);
            s.put("OLDFILESIZE", new Long(fileLength));
            s.put("DATELASTACCESSED", new OleDate(lastModified));
            s.put("SERVERDIRECTORY", serverDirectory);
            s.put("SERVERFILE", serverFileName);
            s.put("SERVERFILEEXT", serverExt);

            // SERVERFILENAME drops the text from the last dot, e.g. a.tar.gz gives a.tar.
            if (serverFileName.lastIndexOf(".") > -1)
                s.put("SERVERFILENAME", serverFileName.substring(0, serverFileName.lastIndexOf(".")));
            else
                s.put("SERVERFILENAME", serverFileName);

            s.put("TIMECREATED", new OleDateTime(lastModified));
            s.put("TIMELASTMODIFIED", new OleDateTime(lastModified));

            // uploadAll reads and removes this attribute after each upload.
            pageContext.setAttribute(this.result, s);
        }

        else {
            // Without result, the same keys are set in the tag's file scope.
            LocalScope outputVars = fContext.fileScope;

            outputVars.putCanonicalKey("ATTEMPTEDSERVERFILE", attemptedServerFileName);
            outputVars.putCanonicalKey("CLIENTDIRECTORY", clientPath);
            outputVars.putCanonicalKey("CLIENTFILE", clientName + dot + clientExt);
            outputVars.putCanonicalKey("CLIENTFILEEXT", clientExt);
            outputVars.putCanonicalKey("CLIENTFILENAME", clientName);
            outputVars.putCanonicalKey("CONTENTSUBTYPE", mimeType.substring(mimeType.lastIndexOf('/') + 1));
            outputVars.putCanonicalKey("CONTENTTYPE", mimeType.substring(0, mimeType.indexOf("/")));
            outputVars.putCanonicalKey("FILEEXISTED", fileExisted ? Boolean.TRUE : Boolean.FALSE);
            outputVars.putCanonicalKey("FILESIZE", new Long(fileLength));
            outputVars.putCanonicalKey("FILEWASAPPENDED", Boolean.FALSE);
            outputVars.putCanonicalKey("FILEWASOVERWRITTEN", overWrite ? Boolean.TRUE : Boolean.FALSE);
            outputVars.putCanonicalKey("FILEWASRENAMED", makeUnique ? Boolean.TRUE : Boolean.FALSE);
            outputVars.putCanonicalKey("FILEWASSAVED", wasSaved ? Boolean.TRUE : Boolean.FALSE);
            outputVars.putCanonicalKey("OLDFILESIZE", new Long(fileLength));
            outputVars.putCanonicalKey("DATELASTACCESSED", new OleDate(lastModified));
            outputVars.putCanonicalKey("SERVERDIRECTORY", serverDirectory);
            outputVars.putCanonicalKey("SERVERFILE", serverFileName);
            outputVars.putCanonicalKey("SERVERFILEEXT", serverExt);

            if (serverFileName.lastIndexOf(".") > -1)
                outputVars.putCanonicalKey("SERVERFILENAME", serverFileName.substring(0, serverFileName.lastIndexOf(".")));
            else
                outputVars.putCanonicalKey("SERVERFILENAME", serverFileName);

            outputVars.putCanonicalKey("TIMECREATED", new OleDateTime(lastModified));
            outputVars.putCanonicalKey("TIMELASTMODIFIED", new OleDateTime(lastModified));
        }
    } // method upload

    /**
     * Keeps the text after the last forward or back slash, so both path styles are cut, e.g.
     * C:\docs\a.txt gives a.txt; an empty name, . or .. throws InvalidDestinationException.
     */
    private static String baseFileName(String fileName) {
        int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = fileName.substring(sep + 1);
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
            throw new InvalidDestinationException(fileName);
        }
        return name;
    }

    /**
     * Looks in dir, or in its parent when dir is an existing file, for fname plus an optional
     * number plus .ext, counting up from no number until the name does not exist; e.g. with a.txt
     * and a1.txt present the result is a2.txt.
     */
    protected static File uniqueFile(File dir, String fname, String ext) {
        String parentDir;
        if (!dir.isFile())
            parentDir = dir.getPath();
        else
            parentDir = dir.getParent();

        String extSeparator = ".";

        if (ext.trim().length() > 0) {
            if (fname.endsWith(ext)) {
                // indexOf finds the first .ext, so with ext txt a name a.txt.b.txt is cut to a.
                fname = fname.substring(0, fname.indexOf("." + ext));
            }
        }

        if (ext.trim().length() == 0)
            extSeparator = "";

        File f = VFSFileFactory.getFileObject(parentDir, fname + extSeparator + ext);
        int num = 0;
        while (f.exists()) {
            num++;
            f = VFSFileFactory.getFileObject(parentDir, fname + num + extSeparator + ext);
        }
        return f;
    }

    /**
     * Opens the target in append mode; byte[] content is written as is, ignoring addnewline and
     * charset, while other content goes through Cast._String and println adds the line separator
     * when addnewline is set. Only one of the two streams is opened, and finally closes whichever
     * it was.
     */
    protected static void appendToFile(String file, Object obj, boolean addnewline, String charset) throws IOException {
        PrintWriter out = null;
        OutputStream os = null;
        byte[] byteArray = null;

        if (obj instanceof byte[])
            byteArray = (byte[]) obj;

        try {
            if (byteArray == null) {
                if (charset != null) {
                    out = new PrintWriter(
                            new BufferedWriter(new OutputStreamWriter(VFSFileFactory.getOutputStream(file, true), charset)));
                } else {
                    out = new PrintWriter(
                            new BufferedWriter(new OutputStreamWriter(VFSFileFactory.getOutputStream(file, true))));
                }

                if (addnewline) {
                    out.println(Cast._String(obj));
                } else {
                    out.print(Cast._String(obj));
                }
            } else {
                os = VFSFileFactory.getOutputStream(file, true);
                os.write(byteArray);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Throws RequestTimedOutException naming the tag once RequestMonitor reports the request as
     * timed out.
     */
    public void checkTimeout() throws RequestTimedOutException {
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException(tagNameFromClass());
        }
    }

    /**
     * Opens the file without append, so existing content is replaced; byte[] content uses a raw
     * stream, anything else a writer with charset when given. Null content leaves an empty file
     * and ignores addNewLine.
     */
    protected void createNewFile(String file, Object content, boolean addNewLine, boolean fixnewline, String charset)
            throws IOException {
        BufferedWriter out = null;
        OutputStream os = null;
        try {
            if (content != null && content instanceof byte[]) {
                os = VFSFileFactory.getOutputStream(file);
            } else if (charset != null) {
                out = new BufferedWriter(new OutputStreamWriter(VFSFileFactory.getOutputStream(file), charset));
            } else {
                out = new BufferedWriter(new OutputStreamWriter(VFSFileFactory.getOutputStream(file)));
            }
            if (content != null) {
                if (content instanceof byte[]) {
                    byte[] bArr = (byte[]) content;
                    os.write(bArr);
                } else if (content instanceof String && fixnewline) {
                    // Splits on any line break readLine accepts and rejoins with newLine, e.g.
                    // a\r\nb becomes a, separator, b; a trailing break adds no empty line, and
                    // addNewLine then appends one separator.
                    boolean mlines = false;
                    String s;
                    BufferedReader in = null;
                    try {
                        in = new BufferedReader(new StringReader((String) content));
                        while ((s = in.readLine()) != null) {
                            if (mlines) {
                                out.newLine();
                            }
                            mlines = true;
                            out.write(s);
                            out.flush();
                        }
                        if (addNewLine) {
                            out.newLine();
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write(Cast._String(content));
                    if (addNewLine) {
                        out.newLine();
                    }
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Thrown by validateAttributes when attributes is set for a virtual-file path.
     */
    public static class AttributesNotSupportedException extends ApplicationException {
    }

    /**
     * Thrown by validateAttributes when mode was set for a virtual-file path.
     */
    public static class ModeNotSupportedException extends ApplicationException {
    }

    public static class InvalidSourceException extends ApplicationException {
        private String source;

        InvalidSourceException(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }
    }

    /**
     * Carries the action and path of a failed write or append, with the IOException as cause.
     */
    public static class SingleFileOperationException extends ApplicationException {
        public String file;

        public String action;

        public SingleFileOperationException(String action, Throwable ex, String file) {
            super(ex);
            this.action = action;
            this.file = file;
        }
    }

    public static class FileUploadException extends ApplicationException {
        public FileUploadException(Throwable ex) {
            super(ex);
        }
    }

    /**
     * Thrown by copy with both paths and the IOException as cause.
     */
    public static class MultipleFileOperationException extends ApplicationException {
        public String source;

        public String dest;

        public String action;

        MultipleFileOperationException(String action, Throwable ex, String source, String dest) {
            super(ex);
            this.action = action;
            this.source = source;
            this.dest = dest;
        }
    }

    /**
     * Thrown by upload and uploadAll when the request is not multipart/form-data.
     */
    public static class CFFileNonMultipartException extends ApplicationException {
        private String contentType;

        CFFileNonMultipartException(String ctype) {

            this.contentType = ctype;
        }

        public String getCType() {
            return contentType;
        }
    }

    /**
     * Thrown when no accept token matches the uploaded MIME type.
     */
    public static class InvalidUploadTypeException extends ApplicationException {
        private String accept, mimeType;

        InvalidUploadTypeException(String accept, String mimeType) {
            this.accept = accept;
            this.mimeType = mimeType;

        }

        public String getAccept() {
            return accept;
        }

        public String getMimeType() {
            return mimeType;
        }

    }

    /**
     * Thrown by baseFileName for an unusable client name and by upload for a missing parent
     * directory.
     */
    public static class InvalidDestinationException extends ApplicationException {
        private String destination;

        InvalidDestinationException(String dest) {
            destination = dest;
        }

        public String getDest() {
            return destination;
        }
    }

    /**
     * getMessage picks the messageNoFile resource key when no file field was named, otherwise
     * message, and caches the text in msg.
     */
    public class FormFileNotFoundException extends ApplicationException {
        private String fileField;

        FormFileNotFoundException(String field) {
            this.fileField = field;
        }

        public String getFileField() {
            return fileField;
        }

        public String getMessage() {
            if (this.msg == null) {
                if (this.fileField == null)
                    this.msg = getString(this, "messageNoFile", this.locale);
                else
                    this.msg = getString(this, "message", this.locale);
            }
            return this.msg;
        }
    }

    /**
     * Thrown when the upload target exists and nameconflict is error or null.
     */
    public class FileOverwriteException extends ApplicationException {
        private String dest;

        FileOverwriteException(String dest) {

            this.dest = dest;

        }

        public String getDest() {
            return dest;
        }

    }

    /**
     * Thrown for a zero-length uploaded temp file, naming the client file.
     */
    public class EmptyFileUploadException extends ApplicationException {
        private String file;

        EmptyFileUploadException(String file) {

            this.file = file;

        }

        public String getFile() {
            return file;
        }

    }

    /**
     * Thrown by rename and move when setting attributes or mode on the source fails.
     */
    public class FilePermissionException extends ApplicationException {
        private String file;

        FilePermissionException(String file) {
            this.file = file;
        }

        public String getFile() {
            return file;
        }
    }

    /**
     * Thrown by copy when source and destination are equal ignoring case.
     */
    public static class SourceEqualsDestinationException extends ApplicationException {
        private String source;

        public SourceEqualsDestinationException(String source) {
            this.source = source;
        }

        public String getSource() {
            return this.source;
        }
    }

    /**
     * Carries the absolute path, the operation name such as Append or Write, and the role of the
     * path, such as Destination.
     */
    public static class DirFileIsReadOnlyException extends ApplicationException {
        private String file;

        private String action;

        private String method;

        public DirFileIsReadOnlyException(String file, String action, String method) {
            this.file = file;
            this.action = action;
            this.method = method;
        }

        public String getFile() {
            return this.file;
        }

        public String getAction() {
            return this.action;
        }

        public String getMethod() {
            return this.method;
        }
    }
}
