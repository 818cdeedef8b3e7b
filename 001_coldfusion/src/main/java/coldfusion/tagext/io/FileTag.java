/*
 * Runs a file action picked by the action attribute: upload, upload of every file part, move,
 * rename, copy, delete, read, binary read, write or append, on local or virtual paths resolved
 * through VFSFileFactory. The setters fill fields before doStartTag runs. Most actions run in
 * doStartTag, which returns SKIP_BODY; Write and Append return EVAL_BODY_BUFFERED instead, and
 * doEndTag writes the buffered body. Each action method calls checkFilePermission on its paths
 * first, and calls checkTimeout between steps so that a timed-out request stops with
 * RequestTimedOutException. Upload results are stored under the result name or merged into the
 * file scope.
 */
package coldfusion.tagext.io;

import coldfusion.filter.FormScope;
import coldfusion.log.CFLogs;
import coldfusion.monitor.beans.TagAttribute;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFile;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.Part;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * CFFILE Tag Implementation
 *
 */
public class FileTag extends GenericTag implements BodyTag
{
    /**
     * One static permission object shared by every instance and returned by getPermission.
     */
    private static final GenericTagPermission tp =
        new GenericTagPermission("cffile");

    protected Permission getPermission()
    {
        return tp;
    }

    /**
     * Marks that no mode was given; mode starts at this value and release restores it.
     */
    protected static final int DEF_MODE = -1;
    protected String action;

    protected String accept = "";
    protected String allowedExtensions = null;
    protected String block = "";
    protected String destination;
    protected String filefield;
    protected String nameconflict = "Error";
    protected int mode = DEF_MODE;
    protected String attributes;
    protected String source;
    protected String file;
    protected String variable;
    /**
     * May be a byte[], which createNewFile writes raw; any other value is converted with
     * Cast._String.
     */
    protected Object output;
    protected boolean addnewline = true;
    /**
     * When true and the data is a String, createNewFile rebuilds line breaks with
     * BufferedWriter.newLine instead of copying them.
     */
    protected boolean fixnewline = false;
    protected boolean strict = true;
    protected String charset ;
    protected String result = null;
    /**
     * Buffered body text captured in doEndTag; when non-empty it takes the place of output for
     * Write and Append.
     */
    private String content = null;
    /**
     * Set only by setMode, so validateAttributes can reject an explicit mode on a virtual file
     * even when the value equals DEF_MODE.
     */
    private boolean modePresent = false;
    /**
     * Page variable that receives the uploadAll error array; when null the array goes into the
     * file scope under UPLOADALL_ERRORS_KEY.
     */
    private String errors = null;
    private boolean continueOnError = false;

    /**
     * File-scope keys used by uploadAll when no result or errors name is given.
     */
    public static final String UPLOADALL_RESULTS_KEY = "UPLOADALLRESULTS";
    public static final String UPLOADALL_ERRORS_KEY = "UPLOADALLERRORS";

    public void setAction(String value)
    {
        this.action = value;
    }

    public void setBlock(String value)
    {
        block = value;
    }

    public String getAllowedExtensions() {
        return allowedExtensions;
    }

    public void setAllowedExtensions(String allowedExtensions) {
        this.allowedExtensions = allowedExtensions;
    }

    public void setCharset(String value)
    {
        charset = value;
    }

    public void setAccept(String value)
    {
        accept = value;
    }

    public void setDestination(String value)
    {
        destination = value;
    }

    public void setFilefield(String value)
    {
        filefield = value;
    }

    public void setNameconflict(String value)
    {
        nameconflict = value;
    }

    public void setMode(int value)
    {
        modePresent = true;
        mode = value;
    }

    public void setAttributes(String value)
    {
        attributes = value;
    }

    public void setSource(String value)
    {
        // Stores the full path built from value and the current pageContext, while destination is
        // kept exactly as given; copy compares these two strings.
        source = Utils.getFileFullPath(value, pageContext);
    }

    public void setFile(String value)
    {
        // Resolved the same way as source, so read, write, append and delete work on the full
        // path.
        file = Utils.getFileFullPath(value,pageContext);
    }

    public void setVariable(String value)
    {
        variable = value;
    }

    public void setOutput(Object value)
    {
        output = value;
    }

    public void setAddnewline(boolean value)
    {
        addnewline = value;
    }

    public void setStrict(boolean value)
    {
        strict = value;
    }

    public void setResult(String value)
    {
        result = value;
    }

    public boolean isFixnewline() {
        return fixnewline;
    }

    public boolean isContinueOnError() {
        return continueOnError;
    }

    public void setContinueOnError(boolean continueOnError) {
        this.continueOnError = continueOnError;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public void setFixnewline(boolean fixnewline) {
        this.fixnewline = fixnewline;
    }

    /**
     * Resets the attributes to their defaults.
     */
    public void release()
    {
        this.action   = null;
        accept        = "";
        block         = "";
        destination   = null;
        filefield     = null;
        nameconflict  = "Error";
        mode          = DEF_MODE;
        attributes    = null;
        source        = null;
        file          = null;
        variable      = null;
        output        = null;
        addnewline    = true;
        strict        = true;
        charset       = null;
        result        = null;
        continueOnError = false;
        errors        = null;
        fixnewline    = false;
        allowedExtensions = null;
        super.release();
    }

    public int doStartTag() throws JspException
    {
        // The action is matched case-insensitively; a null or unknown action does nothing and
        // falls through to SKIP_BODY.
        onTagStart();

        if ("Upload".equalsIgnoreCase(action)) {
            // For Upload the form field name is the value passed to the virtual-file check.
            validateAttributes(filefield);
            // Index 0 picks the first file part of the field; false lets upload store the result
            // itself.
            upload(0,false);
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
            // The body must be buffered first, so Write and Append run in doEndTag.
            return EVAL_BODY_BUFFERED;
        } else if ("Append".equalsIgnoreCase(action)) {
            validateAttributes(file);
            return EVAL_BODY_BUFFERED;
        } else if ("Uploadall".equalsIgnoreCase(action)) {
            uploadAll();
        }

        return SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {
        // Reset first so that body text left from an earlier use of this instance is never
        // written.
        content = null;
        if (bodyContent != null) {
        	content = bodyContent.getString();
        	// Clearing the body keeps the text out of the page output, so it ends up only in the
        	// file.
        	bodyContent.clearBody();
        }

        if ("Write".equalsIgnoreCase(action)) {
            write();
        } else if ("Append".equalsIgnoreCase(action)) {
            append();
        }
        // The action is reported to onTagEnd in upper case.
        List<TagAttribute> tagAttributes = captureAttributes(Arrays.asList("action"),
                            Arrays.asList(convertUpperCase(action)));
        onTagEnd(tagAttributes);
        return EVAL_PAGE;
    }

    /**
     * Virtual files support neither the attributes nor the mode attribute.
     */
    private void validateAttributes(String path) {
        // Only virtual paths are restricted; a null path skips both checks, and attributes are
        // checked before mode.
        if (path != null && VFSFileFactory.checkIfVFile(path)) {
        	if (attributes != null)
        	    throw new AttributesNotSupportedException();
        	if (modePresent)
        	    throw new ModeNotSupportedException();
        }
    }

    private void append()
    {
        // A missing file is created through createNewFile and gets attributes and mode; an
        // existing file must be writable and is appended to.
        checkFilePermission("write", file);
        File f = VFSFileFactory.getFileObject(file);

        if(!VFSFileFactory.exists(f))
        {
            try
            {
                // A non-empty body wins over output; an empty body falls back to output, which is
                // then required.
                if (content != null && content.length() > 0)
                    createNewFile(file, content, addnewline, fixnewline, charset);
                else {
                	if (output == null)
                		throw new AttributeRequiredException("CFFILE", "ACTION", "APPEND", "OUTPUT");
                    createNewFile(file, output, addnewline, fixnewline, charset);
                }

                checkTimeout();

                // A fresh File object is taken after creation so that attributes are set on the
                // file that now exists.
                File tmp = VFSFileFactory.getFileObject(file);
                FileUtils.setFileAttributes(tmp, attributes);
                FileUtils.setUnixModes(file, mode);

                checkTimeout();
            }
            catch (IOException ex)
            {
                throw new SingleFileOperationException(action, ex, file);
            }
        }

        else
        {
            // The read-only check is made only for existing files, before any data is appended.
            if(DirFileUtils.isReadOnly(f))
                throw new DirFileIsReadOnlyException(f.getAbsolutePath(), "Append", "Destination");

            try
            {
                if (content != null && content.length() > 0)
                	appendToFile(file, content, addnewline, charset);
                else {
                	if (output == null)
                		throw new AttributeRequiredException("CFFILE", "ACTION", "APPEND", "OUTPUT");
                	appendToFile(file, output, addnewline, charset);
                }

                checkTimeout();

            	// On the append branch, attributes and mode are applied only to non-virtual paths.
            	if ( !VFSFileFactory.checkIfVFile(file)) {
                    FileUtils.setFileAttributes(new File(file), attributes);
                    FileUtils.setUnixModes(file, mode);
            	}

                checkTimeout();
            }
            catch (IOException ex)
            {
                throw new SingleFileOperationException(action, ex, file);
            }
        }
    }

    private void write()
    {
        // Output together with a non-blank body is an error. A body of spaces only passes this
        // check, and output is written.
        if(output != null && content != null && !content.trim().equals("")) {
            throw new IllegalAttributeCombinationException();
        }
        checkFilePermission("write", file);
        try
        {
            File tmp = VFSFileFactory.getFileObject(file);
            // The read-only check comes before createNewFile opens the file.
            if(DirFileUtils.isReadOnly(tmp))
                throw new DirFileIsReadOnlyException(tmp.getAbsolutePath(), "Write", "Destination");

            // The body is used only when output is null; otherwise output is written and the body
            // is ignored.
            if (output == null && content != null && content.length() > 0)
            	createNewFile(file, content, addnewline, fixnewline, charset);
            else {
            	if (output == null)
            		throw new AttributeRequiredException("CFFILE", "ACTION", "WRITE", "OUTPUT");
            	createNewFile(file, output, addnewline, fixnewline, charset);
            }

            checkTimeout();
            FileUtils.setFileAttributes(tmp, attributes);
            FileUtils.setUnixModes(file, mode);
            checkTimeout();
        }
        catch (IOException ex)
        {
            throw new SingleFileOperationException(action, ex, file);
        }
    }

    private void readBinary()
    {
        checkFilePermission("read", file);

        // The timeout is checked before the variable is set, so a timed-out read never assigns it.
        byte[] contents = FileUtils.readBinaryFile(file);
        checkTimeout();
        ((NeoPageContext)pageContext).setArrayAttribute(variable, contents);
    }

    private void read()
    {
        checkFilePermission("read", file);
        String contents = FileUtils.readFile(file, charset);
        checkTimeout();
        ((NeoPageContext)pageContext).setArrayAttribute(variable, contents);
    }

    private void delete()
    {
        // Delete has no timeout check and no virtual-file attribute validation.
        checkFilePermission("delete", file);
        FileUtils.delete(file);
    }

    private void copy()
    {
        // Both permissions are checked before the equality test; the test ignores case and
        // compares the resolved source with the raw destination.
        checkFilePermission("read", source);
        checkFilePermission("write", destination);
        if (source.equalsIgnoreCase(destination))
            throw new SourceEqualsDestinationException(source);
        try {
            FileUtils.copyFile(source, destination);
            checkTimeout();

            File s = VFSFileFactory.getFileObject(source);
            File d = VFSFileFactory.getFileObject(destination);
            final File dF = d;
            // isDirectory runs inside doPrivileged, so under a security manager the check uses
            // this code's own permissions.
            boolean isDir = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
                @Override
                public Object run() {
                    return dF.isDirectory();
                }
            });
            File new_file ;
            // When the destination is a directory the copy keeps the source name, so copying
            // /a/b.txt to the directory /c gives /c/b.txt.
            if (isDir) {
                new_file = VFSFileFactory.getFileObject(destination, s.getName());
            }
            else {
                new_file = VFSFileFactory.getFileObject(destination);
            }

            // Attributes are set only when the string is non-blank, but the unix mode is always
            // applied.
            if( attributes != null && attributes.trim().length() != 0) {
                checkTimeout();
                FileUtils.setFileAttributes(new_file, attributes);
                checkTimeout();
            }

            FileUtils.setUnixModes(new_file.getAbsolutePath(), mode);
        } catch (IOException ex) {
            throw new MultipleFileOperationException(action, ex, source, destination);
        }
    }

    private void rename()
    {
        // Attributes and mode are applied to the source before the rename, so the renamed file
        // carries them; a failure here is reported as FilePermissionException.
        checkFilePermission("read,write", source);
        File s = VFSFileFactory.getFileObject(source);

        try
        {
            FileUtils.setFileAttributes(s, attributes);
            FileUtils.setUnixModes(source, mode);
        }
        catch(IOException E)
        {
            throw new FilePermissionException( source);
        }

        checkTimeout();

        // The existence check comes after the attribute step, so a missing source can fail there
        // first.
        if (!VFSFileFactory.exists(s))
        {
            throw new InvalidTagAttributeException("CFFILE", "source", source);
        }
        // FileUtils.determineDest builds the target from the destination, the source's parent
        // directory and the source name.
        File new_file = FileUtils.determineDest(destination, s.getParent(), s.getName());
        // Write permission is checked again on the final target path, which can differ from
        // destination.
        checkFilePermission("write", new_file.getPath());
        if (!s.renameTo(new_file))
        {
            // When renameTo fails, the target is deleted and the rename is tried once more; a
            // second failure is reported against the source.
            FileUtils.delete(new_file);
            if (!s.renameTo(new_file)) {
                throw new InvalidTagAttributeException("CFFILE", "source", source);
            }
        }
    }


    private void move()
    {
        // Attributes and mode are applied to the source before FileUtils.move, with timeout checks
        // between the steps.
        checkFilePermission("read,delete", source);
        checkFilePermission("write", destination);
        checkTimeout();
        File s = VFSFileFactory.getFileObject(source);

        try
        {
            FileUtils.setFileAttributes(s, attributes);
            FileUtils.setUnixModes(source, mode);
        }
        catch (IOException E) {throw new FilePermissionException(source);}
        checkTimeout();
        FileUtils.move(source, destination);
        checkTimeout();
    }

    /**
     * Uploads all files in the multipart request.
     */
    private void uploadAll() {
    	// Permission is checked here once and again by upload for each part.
    	checkFilePermission("write", file);
    	FormScope formScope = FormScope.getFormScope();
    	HttpServletRequest req =
            (HttpServletRequest)pageContext.getRequest();
    	String ctype = req.getContentType();

        // A missing or non-multipart content type throws. A multipart request without a parts
        // array does nothing and sets no result or errors variable.
        if ( ctype != null &&
            ctype.startsWith("multipart/form-data")) {

        	List partsArrayList = formScope.getPartsArray();

        	if (partsArrayList != null) {

            	Iterator partsIterator = partsArrayList.iterator();

            	boolean populateResultAttribute = false;
            	boolean populateErrorsAttribte = false;
        		Array resultsArray = new Array();
            	Array errorsArray = new Array();

            	if (result != null) {
            		populateResultAttribute = true;
            	}
            	
            	if (errors != null) {
            		populateErrorsAttribte = true;
            	}
            	
            	// this is the index of the tmpfile , gets reset if we get another field
            	int tmpFileIndex = 0;

            	// list used to keep track of processed file fields
            	List processedFiledList = new ArrayList();

            	try {
            		while(partsIterator.hasNext()) {
                		Part part = (Part) partsIterator.next();

                		if (part instanceof FilePart) {
                			FilePart filePart = (FilePart) part;
                			//Skip parts which are not real files
                			if(filePart.getFileName() != null) {
                			    // The field is overwritten with each part's name so that upload
                			    // reads the right form field; it keeps the last name after the
                			    // loop.
                			    filefield = filePart.getName();
                			    // if we have not processed this field before, reset our tmpFileIndex
                			    if (processedFiledList.contains(filefield)) {
                			    	// For example, three parts named docs get indices 0, 1 and 2,
                			    	// and a following part named img starts again at 0.
                			    	tmpFileIndex++;
                			    } else {
                			    	processedFiledList.add(filefield);
                			    	tmpFileIndex = 0;
                			    }

                			    Struct resultStruct;
                				try {
                					// true stops upload from storing the struct, since this method
                					// collects all structs itself.
                					resultStruct = upload(tmpFileIndex, true);
                    				resultsArray.add(resultStruct);
                				} catch (FileUtils.FileUploadException e) {
                					// Upload failures stop the loop unless continueOnError is set
                					// and the exception says it can be skipped.
                					if (continueOnError && e.canSkip())
                						errorsArray.add(e.getAsStruct());
                					else
                						throw e;
                				} catch (FileUtils.InvalidDestinationException e) {
                					// Rethrown unchanged so that the generic catch below does not
                					// wrap it.
                					throw e;
                				} catch (Exception e) {
                				    // Any other failure stops the loop, wrapped in RuntimeWrapper.
                				    throw new RuntimeWrapper(e);
                				
                				}
                			}
                		}
                	}
            	} finally {
            		// populate the attributes
                	if (populateResultAttribute) {
                		// This runs in finally, so the arrays are stored even when the loop
                		// throws, holding what succeeded before the failure.
                		pageContext.setAttribute(result, resultsArray);
                	} else {
                		fContext.fileScope.put(UPLOADALL_RESULTS_KEY, resultsArray);
                	}

                	if (populateErrorsAttribte) {
                		pageContext.setAttribute(errors, errorsArray);
                	} else {
                		fContext.fileScope.put(UPLOADALL_ERRORS_KEY, errorsArray);
                	}
            	}

            	try {
                    // Writes one space to the page output; an IOException here is ignored.
                    out.write(" ");
                } catch (IOException e) {
                }
            }
        } else {
            throw new FileUtils.CFFileNonMultipartException(ctype);
        }
    }

    private Struct upload(int tmpFileIndex, boolean returnStruct) {
        // tmpFileIndex chooses among several file parts that share the field name; with
        // returnStruct true, storing the result is left to the caller.
        checkFilePermission("write", file);
        try
        {
            Struct resultStruct =
            FileUtils.uploadFile(destination, filefield, accept, block,
                    nameconflict, pageContext, strict, tmpFileIndex, allowedExtensions);
            checkTimeout();

            // The space is written only when no field name was set and a page writer exists.
            if(filefield == null && out !=null) {
                try {
                    out.write(" ");
                } catch (IOException e) {
                }
            }

            String serverDirectory = (String)resultStruct.get("SERVERDIRECTORY");
            String fileName = (String)resultStruct.get("SERVERFILE");
            File new_file = VFSFileFactory.getFileObject(serverDirectory, fileName);

            if (new_file != null)
            {
                checkTimeout();
                // Failures to set attributes or modes are logged, not fatal
                try {
                    // FILEATTRIBSET and FILEMODESET record success; a failure is logged at info
                    // level and stored as false, so the upload still succeeds.
                    resultStruct.put("FILEATTRIBSET", Boolean.valueOf ( FileUtils.setFileAttributes(new_file, attributes) ));
                } catch(FileUtils.FileUploadException e) {
                	CFLogs.APPLICATION_LOG.info(e);
                    resultStruct.put("FILEATTRIBSET", Boolean.valueOf(false)); 
                }
                try {
                    resultStruct.put("FILEMODESET", Boolean.valueOf(FileUtils.setUnixModes(new_file.getPath(), mode)));
                }
                catch(Exception e) {
                	CFLogs.APPLICATION_LOG.info(e);
                    resultStruct.put("FILEMODESET", Boolean.valueOf(false)); 
                }
                checkTimeout();
            }

            // If we're not doing uploadall, populate the attribute - otherwise
            // do not; uploadall will populate it
            if (!returnStruct) {
            	// With a result name the whole struct is stored under it; without one its keys,
            	// such as SERVERFILE, are merged into the file scope.
            	if (result != null) {
            		pageContext.setAttribute(result, resultStruct);
            	} else {
                    LocalScope outputVars = fContext.fileScope;
                    outputVars.putAll(resultStruct);
            	}
            }
            return resultStruct;
        }
        catch (IOException ex)
        {
            // I/O failures are reported against the destination, not the field.
            throw new SingleFileOperationException(action, ex, destination);
        }
    }

    /**
     * Finds the first free name in a directory by adding a counter before the extension. For dir
     * /up, fname report.pdf and ext pdf, the name is cut to report, and report.pdf, report1.pdf,
     * report2.pdf and so on are tried until one does not exist.
     */
    protected static File uniqueFile(File dir, String fname, String ext)
    {
        String parentDir;
        // A path that is not an existing file, including one that does not exist, is used as the
        // directory itself.
        if ( !dir.isFile() )
            parentDir = dir.getPath();
        else
            parentDir = dir.getParent();

        String extSeparator = ".";

        if (ext.trim().length() > 0 && fname.endsWith(ext) ) {
            // The cut is made at the first occurrence of the dot plus the extension.
            fname = fname.substring(0,fname.indexOf("." + ext));
        }

        // A blank extension drops the separator, so the names tried are notes, notes1, notes2 and
        // so on.
        if (ext.trim().length() == 0) {
            extSeparator = "";
        }

        File f = VFSFileFactory.getFileObject(parentDir, fname + extSeparator + ext);
        int num = 0;

        while(VFSFileFactory.exists(f))
        {
            num++;
            f = VFSFileFactory.getFileObject(parentDir, fname + num + extSeparator  + ext);
        }

        return f;
    }

    protected static void appendToFile(String file, Object obj, boolean addnewline,
    		                           String charset) throws IOException
    {
        // Delegates to FileUtils.appendFile with the same arguments.
        FileUtils.appendFile(file, obj, addnewline, charset);
    }

    public void checkTimeout() throws RequestTimedOutException
    {
        // Throws with the tag name derived from the class when RequestMonitor reports that the
        // request has timed out.
        if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException(tagNameFromClass());
    }

    protected void createNewFile(String file, Object data, boolean addNewLine,
    		                     boolean fixnewline, String charset)
    throws IOException
    {
        // This local writer hides the tag's page writer field for the rest of the method.
        BufferedWriter out = null;
        OutputStream os = null;
        
        try
        {
            // A byte[] goes to a raw stream; any other data, null included, gets a writer, and
            // null data writes nothing.
            if (data != null && data instanceof byte[]) {
                os = VFSFileFactory.getOutputStream(file);
            }
            else {
	        	// Without a charset, OutputStreamWriter uses the platform default encoding.
	        	if (charset != null){
	                out =
	                    new BufferedWriter(
	                            new OutputStreamWriter(
	                                    VFSFileFactory.getOutputStream(file), charset));
	        	}
	        	else {
                    out =
                            new BufferedWriter(
                                    new OutputStreamWriter(
                                            VFSFileFactory.getOutputStream(file)));
                }
            }

            if (data != null)
            {
                if(data instanceof byte []) {
                    byte[] bArr = (byte[]) data;
                    os.write(bArr);
                }
                else {
                    if (data instanceof String && fixnewline) {
                        // A newline goes before every line except the first. For example
                        // "a\r\nb\n" becomes a, a separator, then b; the input's final line break
                        // is dropped unless addNewLine adds one.
                        boolean mlines = false;
                        BufferedReader in = null;
                          try {
                            in = new BufferedReader(new StringReader((String)data));
                            String s = null;
                            while((s = in.readLine()) != null) {

                                if (mlines)
                                    out.newLine();
                                mlines = true;
                                out.write(s);
                                out.flush();
                            }
                            if (addNewLine)
                                out.newLine();
                          }
                         finally {
                              try
                              {
                                  if (in != null) {
                                      in.close();
                                  }

                              } catch (Exception ex) {}
                        }
                    }
                    else {
	                    // Written as converted, with its own line breaks unchanged.
	                    out.write(Cast._String(data));
	                    if (addNewLine)
	                        out.newLine();
                    }
                }
            }
        }
        finally
        {
        	// At most one of these was opened; both are closed in finally even when a write fails.
        	if (out != null)
        		out.close();
            if(os != null)
                os.close();
        }
    }

    private static String getFriendlyPath(String path)
    {
        File f = VFSFileFactory.getFileObject(path);
        // A VFile is shown by its friendly name; any other path is returned unchanged. The
        // exceptions below use this for their messages.
        return (f instanceof VFile) ? ((VFile) f).getFriendlyName() : path;
    }

    /**
     * Thrown by validateAttributes when attributes is given for a virtual path.
     */
    public static class AttributesNotSupportedException extends ApplicationException {
    	public AttributesNotSupportedException() {}
    }

    /**
     * Thrown by validateAttributes when mode was set explicitly for a virtual path.
     */
    public static class ModeNotSupportedException extends ApplicationException {
        public ModeNotSupportedException() {}
    }

    public static class InvalidSourceException extends ApplicationException
    {
        private String source;

        InvalidSourceException(String source)
        {
            // The friendly form of the path is stored, not the raw one.
            this.source = getFriendlyPath(source);
        }

        public String getSource()
        {
            return source;
        }
    }

    public static class SingleFileOperationException extends ApplicationException
    {
        public String file;
        public String action;

        public SingleFileOperationException(String actionName, Throwable ex, String file)
        {
            super(ex);
            action = actionName;
            // The action name create keeps the raw path; all other actions store the friendly
            // form.
            this.file = actionName.equals("create") ? file : getFriendlyPath(file);
        }
    }

    public static class MultipleFileOperationException extends ApplicationException
    {
        public String source;
        public String dest;
        public String action;

        MultipleFileOperationException(String actionName, Throwable ex, String source, String dest)
        {
            super(ex);
            action = actionName;
            // Both paths are stored in friendly form.
            this.source = getFriendlyPath(source);
            this.dest = getFriendlyPath(dest);
        }
    }

    /**
     * Not static, so it can only be created with an enclosing FileTag instance, as rename and move
     * do.
     */
    public class FilePermissionException extends ApplicationException
    {
        private String file;

        FilePermissionException(String file)
        {
            this.file = getFriendlyPath(file);
        }

        public String getFile()
        {
            return file;
        }
    }

    public static class SourceEqualsDestinationException extends ApplicationException
    {
        private String source;
        public SourceEqualsDestinationException(String source)
        {
            this.source = getFriendlyPath(source);
        }

        public String getSource()
        {
            return source;
        }
    }


    public static class AttributeRequiredException extends ApplicationException {
    	public String tagName;
    	public String required;
    	public String switchAttr;
    	public String switchValue;

    	/**
    	 * The switch attribute, its value and the required attribute are stored in upper case, so
    	 * none of them may be null.
    	 */
    	public AttributeRequiredException(String tagName, String switchAttr, String switchValue, String required) {
    		this.tagName = tagName;
    		this.required = required.toUpperCase();
    		this.switchAttr = switchAttr.toUpperCase();
    		this.switchValue = switchValue.toUpperCase();
    	}
    }

    public static class DirFileIsReadOnlyException extends ApplicationException
    {
        private String file;
        private String action;
        private String method;

        /**
         * method names the role of the path, as Destination in append and write.
         */
        public DirFileIsReadOnlyException(String file, String action, String method)
        {
            this.file   = getFriendlyPath(file);
            this.action = action;
            this.method = method;
        }

        public String getFile()
        {
            return file;
        }

        public String getAction()
        {
            return action;
        }

        public String getMethod()
        {
            return method;
        }
    }

    /**
     * Thrown by write when output and a non-blank body are both given.
     */
    public static class IllegalAttributeCombinationException extends ApplicationException {
    	public IllegalAttributeCombinationException()
    	{}
    }
}
