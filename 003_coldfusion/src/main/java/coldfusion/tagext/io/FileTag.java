/*
 * Implements a file tag whose instance is filled through attribute setters; doStartTag then
 * dispatches on action to upload, move, rename, copy, delete, read, readBinary, write or append.
 * Each action checks file permissions first. It then does its I/O through shared helpers:
 * determineDest resolves targets, and copyFile, createNewFile, appendToFile and readFile move the
 * data. Most write-side actions then apply file attributes and a Unix mode through external attrib
 * or chmod commands. checkTimeout is polled between steps and inside the copy and read loops, so a
 * timed-out request stops part way through. Upload works on multipart parts and temp files that
 * the form scope has already prepared, copies the chosen file into place and publishes its details
 * either as a struct or in the file scope.
 */
package coldfusion.tagext.io;

import coldfusion.filter.FormScope;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.OleDate;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.server.LoggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.util.BOMReader;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Category;

public class FileTag extends GenericTag {

	/**
	 * Permission returned by getPermission for every instance; it names only the tag, so one
	 * static object serves all of them.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cffile");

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
		mode = value;
	}

	public void setAttributes(String value) {
		attributes = value;
	}

	/**
	 * The path is resolved against the current page when the setter runs, so pageContext must
	 * already be set; destination, by contrast, is stored as given and resolved later by
	 * determineDest.
	 */
	public void setSource(String value) {
		source = Utils.getFileFullPath(value, pageContext);
	}

	/**
	 * Resolved the same way as source; used by read, readBinary, write, append, delete and as the
	 * permission target of upload.
	 */
	public void setFile(String value) {
		file = Utils.getFileFullPath(value, pageContext);
	}
	
	public void setVariable(String value) {
		variable = value;
	}

	/**
	 * A byte array is written raw by createNewFile and appendToFile; any other object is written
	 * as text.
	 */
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
	 * Restores every attribute and the upload state to the same values as the field initializers,
	 * so a reused instance carries nothing from its previous use; accept returns to the empty
	 * string, which turns the MIME check in upload off.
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
    	parser = null;
        partsArrayList = null;
        partsIterator = null;
        part = null;
        super.release();
    }
	
	/**
	 * Action names match case-insensitively; a null or unrecognized action does nothing. SKIP_BODY
	 * is returned on every path, so a tag body is never evaluated.
	 */
	public int doStartTag() throws JspException {
		
        if("Upload".equalsIgnoreCase(action)) {
    		upload();
    	}
    	else if("Move".equalsIgnoreCase(action)) {
    		move();
    	}
    	else if("Rename".equalsIgnoreCase(action)) {
    		rename();    		
    	}
    	else if("Copy".equalsIgnoreCase(action)) {
    		copy();
    	}
    	else if("Delete".equalsIgnoreCase(action)) {
    		delete();    		
    	}
		else if("Read".equalsIgnoreCase(action))
		{
			read();			 
		}
		else if("ReadBinary".equalsIgnoreCase(action))
		{
			readBinary();			 
		}
		else if("Write".equalsIgnoreCase(action)) {
			write();
		}
		else if("Append".equalsIgnoreCase(action)) {
			append();
		}
		
    	return SKIP_BODY;
    }

	/**
	 * Appends output to file, creating the file when it does not yet exist; I/O failures become
	 * SingleFileOperationException carrying the action and path.
	 */
	private void append() {
		checkFilePermission("write", file);
		File f = new File(file);

		// A missing file goes through createNewFile, so fixnewline is honoured only on this
		// branch; an existing file goes through appendToFile, which writes the text unchanged.
		if (!f.exists()) {
			try {
				createNewFile(file, output, addnewline, fixnewline, charset);
				checkTimeout();
				File tmp = new File(file);
				// Attributes and mode are applied after the content is written, so a read-only
				// attribute cannot block the write itself.
				setFileAttributes(tmp, attributes);
				setUnixModes(file, mode);
				checkTimeout();
			} catch (IOException ex) {
				throw new SingleFileOperationException(this, action, ex, file);
			}
		} else {
			// Only an existing file is checked for read-only, because a new file has no attributes
			// yet.
			if (DirFileUtils.isReadOnly(f)) {
				throw new DirFileIsReadOnlyException(this, f.getAbsolutePath(),
						"Append", "Destination");
			}
			try {
				appendToFile(file, output, addnewline, charset);
				checkTimeout();
				setFileAttributes(new File(file), attributes);
				setUnixModes(file, mode);
				checkTimeout();
			} catch (IOException ex) {
				throw new SingleFileOperationException(this, action, ex, file);
			}
		}
	}
	
	/**
	 * createNewFile opens the file without append mode, so an existing file is truncated and
	 * replaced by output.
	 */
	private void write() {
		checkFilePermission("write", file);
		try {
			File tmp = new File(file);
			// An existing read-only target is rejected with DirFileIsReadOnlyException before
			// anything is opened.
			if (DirFileUtils.isReadOnly(tmp)) {
				//dump an exception
				throw new DirFileIsReadOnlyException(this, tmp.getAbsolutePath(), 
	    				"Write", "Destination");
			}
			createNewFile(file, output, addnewline, fixnewline, charset);
			checkTimeout();
			setFileAttributes(tmp, attributes);
			setUnixModes(file, mode);
			checkTimeout();
		} catch (IOException ex) {
			throw new SingleFileOperationException(this, action, ex, file);
		}
	}
	
	/**
	 * Loads the whole file into memory as bytes and stores the array under the name held in
	 * variable.
	 */
	private void readBinary() {
		checkFilePermission("read", file);
		try {
			byte[] contents = readBinaryFile(file);
			checkTimeout();
			((NeoPageContext)pageContext).setArrayAttribute(variable, contents);
		} catch (IOException ex) {
			throw new SingleFileOperationException(this, action, ex, file);
		} 
	}
	
	/**
	 * Text counterpart of readBinary; a null charset makes readFile fall back to DEFAULT_CHARSET.
	 */
	private void read() {
		checkFilePermission("read", file);
		try {
			String contents = readFile(file, charset);
			checkTimeout();
			((NeoPageContext)pageContext).setArrayAttribute(variable, contents);
		} catch (IOException ex) {
			throw new SingleFileOperationException(this, action, ex, file);
		} 
	}
	
	/**
	 * A missing file is reported as InvalidDestinationException and a read-only file as
	 * DirFileIsReadOnlyException, both before deletion is tried.
	 */
	private void delete() {
		File f = new File(file);
		checkFilePermission("delete", file);
		if(!f.exists()) {
			throw new InvalidDestinationException(file);
		}

		if (DirFileUtils.isReadOnly(f)) {
			throw new DirFileIsReadOnlyException(this, f.getAbsolutePath(), 
					"Delete", "Source");
		}

		// File.delete reports failure only by returning false, which is turned into
		// CouldNotDeleteFileException.
		if(f.exists() && !f.delete()) {
			throw new CouldNotDeleteFileException(this, file);
		}
	}
	
	/**
	 * Copy needs read permission on source and write permission on destination; the equality test
	 * compares the strings ignoring case, so "A.txt" and "a.txt" are refused as the same file.
	 */
	private void copy() {
		checkFilePermission("read", source);
		checkFilePermission("write", destination);
		if (source.equalsIgnoreCase(destination)) {
			throw new SourceEqualsDestinationException(this, source);
		}
		try {
			copyFile(source, destination);
			checkTimeout();
			// Attributes and mode are applied only when attributes is non-blank, so on copy a mode
			// given without attributes is not applied.
			if(attributes != null  && attributes.trim().length() != 0) {
				File s = new File(source);
				File d = new File(destination);

				File new_file;
				// Mirrors the directory branch of determineDest so the attributes land on the
				// copied file: destination "/data/out" as an existing directory with source
				// "/tmp/a.txt" gives "/data/out/a.txt".
				if (d.isDirectory())
					new_file = new File(destination, s.getName());
				else
					new_file = new File(destination);
				checkTimeout();
				setFileAttributes(new_file, attributes);
				setUnixModes(new_file.getAbsolutePath(), mode);
				checkTimeout();
			}
		} catch (IOException ex) {
			throw new MultipleFileOperationException(this, action, ex, source,
					destination);
		}
	}

	/**
	 * Attributes and mode are applied to the source before renaming, and an IOException from
	 * either is reported as FilePermissionException.
	 */
	private void rename() {
		checkFilePermission("write", source);
		File s = new File(source);
		try {
			setFileAttributes(s, attributes);
			setUnixModes(source, mode);
		} catch (IOException e) {
			throw new FilePermissionException(this, source);
		}
		checkTimeout();
		
		// see if file we are trying to rename exists.
		if (s.exists() == false)
			throw new InvalidTagAttributeException("CFFILE","source", source);

		// determine the target file
		File new_file = determineDest(destination, s.getParent(), s.getName());
		// Permission is checked again on the resolved target, because determineDest may expand a
		// bare name: destination "b.txt" with source "/x/a.txt" becomes "/x/b.txt".
		checkFilePermission("write", new_file.getPath());
				
		// renameTo returns false when the target already exists on some platforms; deleting the
		// target and retrying gives the rename overwrite behaviour.
		if (!s.renameTo(new_file)) {
			// retry after removing an existing target
			new_file.delete();
			if (!s.renameTo(new_file)) {
				throw new InvalidTagAttributeException("CFFILE","source", source);
			}
		}
	}

	private void move() {
		// The source needs delete as well as read permission because the final fallback below
		// copies it and then deletes it.
		checkFilePermission("read,delete", source);
		checkFilePermission("write", destination);
		checkTimeout();
		File s = new File(source);
		try {
			setFileAttributes(s, attributes);
			setUnixModes(source, mode);
		} catch (IOException E) {
			throw new FilePermissionException(this, source);
		}
		checkTimeout();
		File d = new File(destination);

		if (DirFileUtils.isReadOnly(d)) {
			throw new DirFileIsReadOnlyException(this, d.getAbsolutePath(), 
					"Move", "Destination");
		}

		// Resolved before the existence check; determineDest itself throws for a destination that
		// ends in a separator but is not an existing directory.
		File new_file = determineDest(destination, s.getParent(), s.getName());

		if (!s.exists()) {
			throw new InvalidTagAttributeException("CFFILE","source", source);
		}

		// An existing destination that cannot be written is rejected before any rename is
		// attempted.
		if (d.exists() && !d.canWrite()) {
			throw new InvalidDestinationException(destination);
		}

		checkTimeout();
		// When source and destination are the same string ignoring case, nothing is moved and no
		// error is raised.
		if (!source.equalsIgnoreCase(destination)) {

			// Three stages: a plain rename, a rename after deleting an existing target, then
			// copying into new_file and deleting the source, which covers moves that renameTo
			// cannot do, such as across file systems.
			if (!s.renameTo(new_file)) {
				// retry after removing an existing target
				new_file.delete();
				if (!s.renameTo(new_file)) {
					try {
						copyFile(source, new_file.getPath());
					} catch (IOException ex) {
						throw new MultipleFileOperationException(this, action, ex, source,
								destination);
					}
					// If the copy succeeded but the source cannot be deleted, the file exists at
					// both paths and CouldNotDeleteFileException is raised.
					if (!s.delete()) {
						throw new CouldNotDeleteFileException(this, source);
					}
				}
			}
		}
	}

	/**
	 * Resolves a target: an existing directory receives sourceName; a name without a parent goes
	 * into sourceDir; anything else is used as a full file path. Examples with sourceDir "/src"
	 * and sourceName "a.txt": "/out" as a directory gives "/out/a.txt", "b.txt" gives
	 * "/src/b.txt", and "/out/b.txt" stays "/out/b.txt".
	 */
	private File determineDest(String destStr, String sourceDir,
			String sourceName) {
		File dest = new File(destStr);
		File new_file;
		if (dest.isDirectory())
			new_file = new File(dest, sourceName);
		else if (dest.getParent() == null)
			new_file = new File(sourceDir, destStr);
		else {
			// A path with a parent that is not an existing directory and ends in a separator names
			// a missing directory, so it is rejected instead of being used as a file name.
			if (destStr.endsWith("/") || destStr.endsWith("\\"))
				throw new InvalidTagAttributeException("CFFILE","destination",
						destStr);
			// other wise dest is the full name of the file
			new_file = new File(destStr);
		}
		return new_file;
	}
	
	/**
	 * Finds the requested file field among the multipart parts, checks its MIME type and name
	 * conflicts, copies its temp file to the resolved destination and publishes the client and
	 * server file details.
	 */
	private void upload() {
		checkFilePermission("write", file);
		
		FormScope formScope = FormScope.getFormScope(this);
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		
		String ctype = req.getContentType();
		
		// A missing content type is refused the same way as a non-multipart one.
		if(ctype == null || !ctype.startsWith("multipart/form-data")) 
		{
			throw new CFFileNonMultipartException(ctype);
		}
		
		// The form scope has already parsed the multipart body and saved file parts to temp files,
		// so upload only walks its stored parts list; the parser and iterator are kept in fields
		// until release.
		parser = formScope.parser;
		partsArrayList = formScope.partsArray;
		partsIterator = partsArrayList.iterator();
    	
		boolean bFoundFile = false;
        
		String lTempLoc;
		String clientPath="", clientName="", clientExt="";
		
		File serverFile = null;
		String serverDirectory = "", serverFileName = "", serverExt="";
		int extIndex;
		boolean fileExisted = false, overWrite = false, makeUnique = false, wasSaved = false;
		String mimeType = null;
		// The loop stops at the first matching file part, so later parts with the same field name
		// are ignored.
		while (partsIterator.hasNext() && !bFoundFile) 
		{
			checkTimeout();
			part = (Part) partsIterator.next();
			String name = part.getName();

			boolean skip = false;
			clientExt = "";
			String formFieldName = "form." + name;
			// The field matches with or without the "form." prefix, ignoring case: filefield
			// "form.Photo" or "photo" both select a part named "photo".
			if (part.isFile() && (filefield.equalsIgnoreCase(formFieldName)
				|| filefield.equalsIgnoreCase(name)) && part.getName() != null)
			{
				//we found the requested file field
				if (((FilePart)part).getFileName() == null)
					throw new FormFileNotFoundException(this, filefield);
				
				//first, find the place to write the file out to
				bFoundFile = true;
				FilePart filePart = (FilePart)part;
				String fileName = filePart.getFileName();
				
				// determine what the mimetype is
				mimeType = ((FilePart)part).getContentType();
				// Only the last component of the client file name is kept, so a client path cannot
				// steer the target; "." and ".." are refused because they would resolve to a
				// directory rather than a file.
				String serverName = baseFileName(fileName);
				if (serverName.equals(".") || serverName.equals("..")) {
					throw new InvalidDestinationException(destination);
				}
				// The temp directory takes the role of sourceDir, so a bare-name destination
				// resolves inside the temp directory, while a directory destination receives the
				// client's base name.
				serverFile = determineDest(destination, Utils.getTempDir(pageContext), serverName);
				
				// outputStuff - get clientPath, clientFileName, and clientFileExt
				clientPath  = filePart.getFilePath();			
				
				// The cut uses the server's separator character, so a client path written with the
				// other separator is kept whole.
				if(clientPath.lastIndexOf(java.io.File.separatorChar) >= 0)
					clientPath = clientPath.substring(0,clientPath.lastIndexOf(java.io.File.separatorChar));
				
				// The extension is everything after the last dot: "archive.tar.gz" gives clientExt
				// "gz" and clientName "archive.tar"; a name without a dot gives an empty extension
				// and the full name.
				if(fileName.lastIndexOf(".") >= 0)	{
					extIndex = fileName.lastIndexOf(".", fileName.length());
				}
				else {
					extIndex = -1;
				}
				
				if (extIndex != -1) {
					clientExt = fileName.substring(extIndex + 1, fileName.length());
				}
				else {
					clientExt = "";
				}
				clientName  = fileName;
				
				if (extIndex != -1) {
					clientName = clientName.substring(0, extIndex);
				}
				
				//determine whether mime type is acceptable
				// start accept|mimetype
				if (accept != null && accept.length()>=3)
					{
						boolean passes = false;
						StringTokenizer st = new StringTokenizer(accept, ",");
						while (st.hasMoreTokens())
						{
							String thisTok = st.nextToken().trim();
							
							if (thisTok.lastIndexOf("*/*")>=0) // if accept = */* then it is okeydokey
							{
								passes=true;
								break;
							}
							else if(mimeType.trim().equalsIgnoreCase(thisTok.trim()))	//exact match
							{
								passes=true;
								break;
							}	
							else			// chars exist before and/or after the slash & slash is present
							{			// tokstr can be m/*, */n; can not be */* or */*).
							
							int endWildCardPos = thisTok.trim().lastIndexOf("/*");
							int startWildCardPos = thisTok.trim().lastIndexOf("*/");
							
							if (endWildCardPos>=0 ) {
								if (mimeType.startsWith(thisTok.trim().substring(0,endWildCardPos+1))) {		// plus 1 to ensure slash is included
									passes=true;
									break;
								}
							} else if (startWildCardPos>=0) {
								if (mimeType.endsWith(thisTok.trim().substring(startWildCardPos+1, thisTok.length()))) {	// plus 1 to exclude slash
									passes=true;
									break;
								}
							} 
						}
					}	// end processing accept string
					// Reached with passes false only when no token matched; the exception carries
					// the raw accept list and the trimmed MIME type.
					if (!passes)
						throw new InvalidUploadTypeException(accept, mimeType.trim());
				} // end processing accept
				
				// at this point need to find the /s, \s, in serverfile so we can determine various datapoints
				String serverFilePath = serverFile.getPath();
				
				serverDirectory = serverFile.getParent();
				serverFileName = serverFile.getName();
				serverExt = "";
						
				if(serverFileName.lastIndexOf(".") >= 0)
				{
					extIndex = serverFileName.lastIndexOf(".", serverFileName.length());
				}
				else {
					extIndex = -1;
				}
				
				if (extIndex != -1) {
					serverExt = serverFileName.substring(extIndex + 1, serverFileName.length());
				}
				else {
					serverExt = "";
				}

				// fileExisted reflects the resolved target before any conflict handling and is
				// what the result reports as FILEEXISTED.
				fileExisted = serverFile.exists();
								
				//then, check for overwritten
				if (fileExisted)
				{
					// Null or "error" aborts on a conflict; "overwrite", "skip" and "makeunique"
					// set their flags; any other value leaves all three flags false, and the copy
					// below still runs.
					if (nameconflict == null || nameconflict.equalsIgnoreCase("error"))
					{
						throw new FileOverwriteException(this,serverFilePath);
					}
					else
					{
						overWrite = nameconflict.equalsIgnoreCase("overwrite");
						skip = nameconflict.equalsIgnoreCase("skip");
						makeUnique = nameconflict.equalsIgnoreCase("makeunique");
					}
				}

				// uniqueFile keeps the directory and extension and adds a counter, so an existing
				// "photo.jpg" becomes "photo1.jpg", or "photo2.jpg" if that exists too.
				if ( makeUnique ) {
					serverFile = uniqueFile(serverFile, serverFileName, serverExt);
					serverFileName = serverFile.getName();
				}
				
				// The form scope keys its temp files by the upper-cased field name, so the part's
				// name is upper-cased for the lookup.
				FastHashtable tempfiles = formScope.getTempFiles();
				String fileFieldName = ((FilePart)part).getName().toUpperCase();
				
				lTempLoc = ((File) tempfiles.get(fileFieldName)).getAbsolutePath();
				
				serverFilePath = serverFile.getPath();
				File tmpFile = new File(lTempLoc);
				// A zero-length upload is rejected before the skip test, so it fails even when the
				// existing file would have been kept.
				if (tmpFile.length() == 0) {
					throw new EmptyFileUploadException(this, fileName);
				}
				// With skip the existing file is left alone and the result reports that nothing
				// was saved or overwritten.
				if (skip) {		// leave the existing file untouched
					overWrite = false;
					wasSaved = false;
				}
				else {
					// now copy the temporary file to the destination desired by the user
					if (serverFile.exists() || serverFile.getParentFile().exists()) {
						try {
							checkTimeout();
							checkFilePermission("write", serverFilePath);
							copyFile(lTempLoc, serverFilePath);

							File modeAttribFile = new File(serverFilePath);
							
							setFileAttributes(modeAttribFile, attributes);
							setUnixModes(serverFilePath, mode);
							checkTimeout();
							
							wasSaved=true;
						} catch (IOException e) {
							// An IOException during the copy or the attribute step is only logged
							// at debug level; wasSaved stays false and the result is still
							// published.
							LoggingService ls = ServiceFactory.getLoggingService();
							Category log = (Category)ls.getLogger(getClass().getName());
							log.debug("error while creating file", e);
						}
					} else {
						throw new InvalidDestinationException(serverFilePath);
					}
				} // end else for "skip not flagged"
			} // end File Found
		} //while loop
		
		// Also reached when no parts exist or the field exists only as a non-file part.
		if (!bFoundFile) {
			//we did not find the requested file field
			throw new FormFileNotFoundException(this, filefield);
		}
		
		//now, return the properties of the uploaded file
		String serverFileStr = serverFile.toString();	// server file name without the path          
		// Keeps the part of the path after the last separator, so "/data/up/photo1.jpg" gives
		// "photo1.jpg".
		serverFileStr = serverFileStr.substring(serverFileStr.lastIndexOf(File.separatorChar) + 1);
		
		// if clientExt is nothing, we don't want a trailing "." in clientName.clientExt
		String dot = "";
		if (clientExt.length() > 0)
		{
			dot = ".";
		}

		// When result is given, the details go into a new struct stored as a page attribute under
		// that name; otherwise the same keys and values are written into the file scope.
		if (result != null)
		{
			Struct s = new Struct();
			s.put("ATTEMPTEDSERVERFILE", 	serverFileName);
			s.put("CLIENTDIRECTORY", 		clientPath);
			s.put("CLIENTFILE", 			clientName+dot+clientExt);
			s.put("CLIENTFILEEXT" , 		clientExt);
			s.put("CLIENTFILENAME", 		clientName);
			// The MIME type is split at its slash: "image/png" gives subtype "png" and type
			// "image".
			s.put("CONTENTSUBTYPE", 		mimeType.substring(mimeType.lastIndexOf('/') + 1));
			s.put("CONTENTTYPE", 			mimeType.substring(0,mimeType.indexOf("/")));
			s.put("FILEEXISTED", 			fileExisted ? Boolean.TRUE : Boolean.FALSE);
			// Size and dates are read from serverFile after the copy, so with skip they describe
			// the file that was already there; TIMECREATED also uses the last-modified time.
			s.put("FILESIZE",				new Long(serverFile.length()));
			s.put("FILEWASAPPENDED", 		Boolean.FALSE);
			s.put("FILEWASOVERWRITTEN",		overWrite ? Boolean.TRUE : Boolean.FALSE);
			s.put("FILEWASRENAMED", 		makeUnique ? Boolean.TRUE : Boolean.FALSE);
			s.put("FILEWASSAVED", 			wasSaved ? Boolean.TRUE : Boolean.FALSE);
			s.put("OLDFILESIZE",			new Long(serverFile.length()));
			s.put("DATELASTACCESSED", 		new OleDate(serverFile.lastModified()));
			s.put("SERVERDIRECTORY", 		serverDirectory);
			s.put("SERVERFILE",             serverFileStr); 
			s.put("SERVERFILEEXT",			serverExt);
			
			// SERVERFILENAME drops the extension: "photo1.jpg" gives "photo1", and a name without
			// a dot is used whole.
			if (serverFileName.lastIndexOf(".")>-1)
			{
				s.put("SERVERFILENAME",			serverFileStr.substring(0,serverFileStr.lastIndexOf(".")));
			}else
			{
				s.put("SERVERFILENAME",			serverFileStr);
			}
			s.put("TIMECREATED",            new OleDateTime(serverFile.lastModified()));
			s.put("TIMELASTMODIFIED",       new OleDateTime(serverFile.lastModified()));
			pageContext.setAttribute(result, s);
		}
		else
		{
			// Without result, the values go into the file scope of the current page context under
			// canonical upper-case keys.
			LocalScope outputVars = fContext.fileScope;
         
			outputVars.putCanonicalKey("ATTEMPTEDSERVERFILE",  	serverFileName);
			outputVars.putCanonicalKey("CLIENTDIRECTORY",  		clientPath);
			outputVars.putCanonicalKey("CLIENTFILE",  			clientName+dot+clientExt);
			outputVars.putCanonicalKey("CLIENTFILEEXT",  		clientExt);
			outputVars.putCanonicalKey("CLIENTFILENAME",  		clientName);
			outputVars.putCanonicalKey("CONTENTSUBTYPE",  		mimeType.substring(mimeType.lastIndexOf('/') + 1));
			outputVars.putCanonicalKey("CONTENTTYPE",  			mimeType.substring(0,mimeType.indexOf("/")));
			outputVars.putCanonicalKey("FILEEXISTED", 			fileExisted ? Boolean.TRUE : Boolean.FALSE);
			outputVars.putCanonicalKey("FILESIZE", 				new Long(serverFile.length()));
			outputVars.putCanonicalKey("FILEWASAPPENDED", 		Boolean.FALSE);						// this is a hardcode
			outputVars.putCanonicalKey("FILEWASOVERWRITTEN", 	overWrite ? Boolean.TRUE : Boolean.FALSE);
			outputVars.putCanonicalKey("FILEWASRENAMED", 		makeUnique ? Boolean.TRUE : Boolean.FALSE);
			outputVars.putCanonicalKey("FILEWASSAVED", 			wasSaved ? Boolean.TRUE : Boolean.FALSE);
			outputVars.putCanonicalKey("OLDFILESIZE", 			new Long(serverFile.length()));			// duplicate of FILESIZE, reflects the file after upload
			outputVars.putCanonicalKey("DATELASTACCESSED", 		new OleDate(serverFile.lastModified()));
			outputVars.putCanonicalKey("SERVERDIRECTORY", 		serverDirectory);
			outputVars.putCanonicalKey("SERVERFILE",  			serverFileStr);
			outputVars.putCanonicalKey("SERVERFILEEXT",  		serverExt);
			
			if (serverFileName.lastIndexOf(".")>-1) {
				outputVars.putCanonicalKey("SERVERFILENAME",  		serverFileStr.substring(0,serverFileStr.lastIndexOf(".")));
			} else {
				outputVars.putCanonicalKey("SERVERFILENAME",  		serverFileStr);
			}
			outputVars.putCanonicalKey("TIMECREATED",  			new OleDateTime(serverFile.lastModified()));
			outputVars.putCanonicalKey("TIMELASTMODIFIED",  	new OleDateTime(serverFile.lastModified()));
		}
	}

	/**
	 * Both separator styles are handled whatever the server OS; with no separator, sep is -1 and
	 * the whole name is returned.
	 */
	private static String baseFileName(String name) {
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(sep + 1);
	}

	/**
	 * dir is usually the conflicting file itself, so its parent becomes the directory; a path that
	 * is not a file is used as the directory.
	 */
	protected static File uniqueFile(File dir, String fname, String ext) {
		String parentDir;
		if (!dir.isFile()) {
			parentDir =  dir.getPath();
		} else {
			parentDir =  dir.getParent();
		}
		// strip the extension from the name if there is one
		String extSeparator = ".";
		
		// The extension is cut at the first occurrence of "." + ext: fname "report.txt" with ext
		// "txt" gives "report"; an empty ext also drops the dot separator.
		if (ext.trim().length() > 0 && fname.endsWith(ext)) {
			fname = fname.substring(0, fname.indexOf("." + ext));
		}
		if (ext.trim().length() == 0) {
			extSeparator = ""; 
		}
		File f = new File(parentDir, fname + extSeparator + ext);
		int num = 0;
		// Counting starts at 1 and only the first free name is returned; nothing is created, so
		// the name is claimed only when the caller writes to it.
		while (f.exists()) {
			num += 1;
			f = new File(parentDir, fname + num + extSeparator + ext);
		}
		return f;
	}
     
	/**
	 * Opens the file in append mode; a byte array is appended raw, and any other object is
	 * appended as its toString text through the charset, or the platform default when charset is
	 * null, with a line separator when addnewline is true.
	 */
	protected static void appendToFile(String file, Object obj, boolean addnewline, String charset) throws IOException {
		PrintWriter out = null;
		FileOutputStream fOut = null;
		byte[] byteArray = null;
		
		if (obj instanceof byte[]) {
			byteArray = (byte[]) obj;
		}

		try {
			if (byteArray == null) {
				if (charset != null)
					out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), charset)));
				else
					out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true))));
				if (addnewline) {
					out.println(obj.toString());
				} else {
					out.print(obj.toString());
				}
			} else {
				fOut = new FileOutputStream(file, true);
				fOut.write(byteArray);
			}
		} finally {
			// Both streams are closed whatever happens, and close failures are ignored so they
			// cannot hide an earlier exception.
			try { if (out != null) out.close(); if (fOut != null) fOut.close(); } catch (IOException ex) {}
		}
	}    
    
	/**
	 * Reads the whole file into a string through BOMReader, using DEFAULT_CHARSET when no charset
	 * is given; a decoding failure becomes FileCharConversionException naming the file and
	 * charset.
	 */
	protected String readFile(String file, String charset) throws IOException, FileNotFoundException {
		// The 1024-character buffer is allocated once per tag instance and reused by later reads.
		if (buf == null)
			buf = new char[1024];

		StringBuffer buffer = new StringBuffer();
		Reader in = null;
		try {
			if (charset == null) {
				in = new BOMReader(new BufferedInputStream(new FileInputStream(file)), DEFAULT_CHARSET, true);
			} else {
				in = new BOMReader(new BufferedInputStream(new FileInputStream(file)), charset, false);
			}
			// Reads chunk by chunk while the reader reports ready, with a timeout check before and
			// after each chunk.
			while (in.ready()) {
				checkTimeout();
				int count = in.read(buf);
				if (count > 0)
					buffer.append(buf, 0, count);

				checkTimeout();
			}
		} catch (CharConversionException cce) {
			throw new FileCharConversionException(this, file, charset);
		} finally {
			try { if(in != null) in.close(); } catch (IOException ex) {}
		}
		return buffer.toString();
	}  
	
	/**
	 * Copies the file into memory in COPY_BUFFER_LENGTH chunks until read returns -1 at end of
	 * file, checking the timeout after each chunk.
	 */
	protected byte[] readBinaryFile(String source) throws IOException, FileNotFoundException {
		byte[] buffer = new byte[COPY_BUFFER_LENGTH];

		InputStream in = new FileInputStream(source);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			checkTimeout();
			int bufferLength = in.read(buffer);
			while(bufferLength > 0) {
				out.write(buffer, 0, bufferLength);
				bufferLength = in.read(buffer);
				checkTimeout();
			}
		} finally {
			try { in.close(); } catch (IOException ex) {}
			try { out.close(); } catch (IOException ex) {}
		}

		return out.toByteArray();
	} 
	
	/**
	 * Null attributes leave the file unchanged; exactly "READONLY", trimmed and ignoring case,
	 * uses the portable File.setReadOnly, and every other value goes to setWindowsFileAttribs,
	 * which does nothing off Windows.
	 */
	protected void setFileAttributes(File file, String attributes) throws IOException, InvalidFileAttributeException {
		if (attributes != null) {
			if (attributes.trim().toUpperCase().equals("READONLY")) {
				file.setReadOnly();
			} else {
				try {
					setWindowsFileAttribs(file.getAbsolutePath(), attributes);
				} catch (InvalidFileAttributeException ex) {
					// Rethrown with the full attributes string given to the tag.
					throw new InvalidFileAttributeException(attributes);
				}
			}
		}
	}

	/**
	 * The destination is resolved through determineDest, so dest may be a directory that receives
	 * the source's name; the data is copied in COPY_BUFFER_LENGTH chunks with a timeout check
	 * after each.
	 */
	protected void copyFile(String source, String dest) throws IOException, FileNotFoundException {

		File s = new File(source);
		File new_file = determineDest(dest, s.getParent(), s.getName());

		int bufferLength = COPY_BUFFER_LENGTH;
		byte buffer[] = new byte[bufferLength];

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new_file));

		while ((bufferLength = in.read(buffer, 0, COPY_BUFFER_LENGTH)) != -1) {
			out.write(buffer, 0, bufferLength);
			checkTimeout();
		}
		try { in.close(); } catch (IOException ex) {}
		try { out.close(); } catch (IOException ex) {}
		// The copy takes the source's modification time, which upload later reports as the file's
		// dates.
		new_file.setLastModified(s.lastModified());
	}
	
	/**
	 * Polls the request monitor; the exception names the tag derived from this class, and callers
	 * place it between steps so long I/O aborts once the request times out.
	 */
	public void checkTimeout() throws RequestTimedOutException {
		if (RequestMonitor.isRequestTimedOut()) {
			throw new RequestTimedOutException(tagNameFromClass());
		}
	}

	/**
	 * Creates or truncates file and writes content; null content still leaves an empty file,
	 * because the writer is opened before content is checked.
	 */
	protected void createNewFile(String file, Object content, boolean addNewLine, boolean fixnewline, String charset) throws IOException {
		BufferedWriter out = null;
		FileOutputStream fOut = null;
		try {
			// A byte array needs a raw stream; anything else, including null, gets a character
			// writer in the given charset or the platform default.
			if ((content != null) && (content instanceof byte[])) {
				fOut = new FileOutputStream(file);
			} else {
				if (charset != null)
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset));
				else
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			}
			if (content != null) {
				if (content instanceof byte[]) {
					byte[] bytes = (byte[]) content;
					fOut.write(bytes);
				} else if (content instanceof String && fixnewline) {
					boolean mlines = false;
					BufferedReader in = null;
					try {
						String s;
						in = new BufferedReader(new StringReader((String) content));
						while ((s = in.readLine()) != null) {
							if (mlines)
								out.newLine();
							mlines = true;
							out.write(s);
							out.flush();
						}
						if (addNewLine)
							out.newLine();
					} finally {
						in.close();
					}	
				} else {
					// Without fixnewline the content is converted with Cast._String and written as
					// is.
					out.write(Cast._String(content));
					if (addNewLine)
						out.newLine();
				}
			}
		}
		finally {
			try { if(out != null) out.close(); if (fOut != null) fOut.close(); } catch (IOException ex) {}
		}
	}

	/**
	 * DEF_MODE means no mode was given; Windows is skipped because chmod does not apply there, and
	 * an empty path is skipped.
	 */
	protected static void setUnixModes(String path, int modeString) throws IOException {
		 if (modeString == DEF_MODE) {
		     	return;
		}
		else if (SystemInfo.isWindows()) {
			return;
		}
		else if (String.valueOf(modeString).trim().length() == 0)
	    		return;
		else if (path == null || path.trim().length() == 0) 
	    		return;

	    	// The int is passed in its decimal digits, which chmod reads as an octal mode: 755
	    	// gives "chmod 755 path".
	    	final String[] execArgs = {"chmod", String.valueOf(modeString), path};

		try {
			// doPrivileged lets the process launch run with this class's permissions under a
			// security manager, whatever page code called the tag.
			AccessController.doPrivileged(
			new PrivilegedExceptionAction() {
				public Object run() throws IOException {
					// On AIX the command runs with an empty environment and is not waited for;
					// elsewhere exec waits for chmod to finish.
					if (SystemInfo.isAIX()) {
						return Runtime.getRuntime().exec(execArgs, new String[0]);
					} else {
						return exec(execArgs, true);
					}
				}
			});
		}
		catch (PrivilegedActionException ex) {
			// Unwraps the checked exception thrown inside run so callers see the original
			// RuntimeException or IOException.
			Exception e = ex.getException();
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw (IOException) e;
		}
	}

	/**
	 * Builds arguments for the Windows attrib command from keywords found anywhere in
	 * attribString, ignoring case; on other systems, or with an empty string or path, it returns
	 * without changes.
	 */
	protected static void setWindowsFileAttribs(String path, String attribString) throws IOException, InvalidFileAttributeException {
	    	String os = System.getProperty("os.name");

	    if (!os.trim().toUpperCase().startsWith("WINDOWS"))
	    	return;
	    else if (attribString == null || attribString.trim().length() == 0)
	    	return;
	    else if (path == null || path.trim().length() == 0)
	    	return;

	    String newAttribString = "";

	    // Each flag is set when its keyword appears and cleared when "NORMAL" or "TEMPORARY"
	    // appears: "readonly,hidden" gives "+R +H", and "normal" gives "-R -H -S -A".
	    if (attribString.toUpperCase().indexOf("READONLY") > -1) {
	    	newAttribString = newAttribString.concat("+R ");
	    } else if(((attribString.toUpperCase().indexOf("NORMAL") > -1) || (attribString.toUpperCase().indexOf("TEMPORARY") > -1))) {
	    	newAttribString = newAttribString.concat("-R ");
	    }
	    if (attribString.toUpperCase().indexOf("HIDDEN") > -1) {
	    	newAttribString = newAttribString.concat("+H ");
	    } else if(((attribString.toUpperCase().indexOf("NORMAL") > -1) || (attribString.toUpperCase().indexOf("TEMPORARY") > -1))) {
				newAttribString = newAttribString.concat("-H ");
	    }
	    if (attribString.toUpperCase().indexOf("SYSTEM") > -1) {
	    	newAttribString = newAttribString.concat("+S ");
	    } else if(((attribString.toUpperCase().indexOf("NORMAL") > -1) || (attribString.toUpperCase().indexOf("TEMPORARY") > -1))) {
	    	newAttribString = newAttribString.concat("-S ");
	    }
	    if (attribString.toUpperCase().indexOf("ARCHIVE") > -1) {
	    	newAttribString = newAttribString.concat("+A ");
	    } else if(((attribString.toUpperCase().indexOf("NORMAL") > -1) || (attribString.toUpperCase().indexOf("TEMPORARY") > -1))) {
	    	newAttribString = newAttribString.concat("-A ");
	    }
	    // Flags not yet mentioned are cleared, so a recognized request fully defines the state:
	    // "hidden" becomes "+H -A -R -S".
	    if (newAttribString.length() > 1) {
	    	if ((newAttribString.lastIndexOf("+A") < 0) && (newAttribString.lastIndexOf("-A") < 0))
	    		newAttribString = newAttribString.concat("-A ");
	    	if ((newAttribString.lastIndexOf("+R") < 0) && (newAttribString.lastIndexOf("-R") < 0))
	    		newAttribString = newAttribString.concat("-R ");
	    	if ((newAttribString.lastIndexOf("+H") < 0) && (newAttribString.lastIndexOf("-H") < 0))
	    		newAttribString = newAttribString.concat("-H ");
	    	if ((newAttribString.lastIndexOf("+S") < 0) && (newAttribString.lastIndexOf("-S") < 0))
	    		newAttribString = newAttribString.concat("-S ");
	    }
	    // A non-empty string that matched no keyword, such as "foo", is refused with
	    // InvalidFileAttributeException.
	    if (newAttribString.length() < 1 && attribString.length() >= 1) {
	    	throw new InvalidFileAttributeException(attribString);
	    }
	    // pass the path as a single argument so names with spaces stay intact
	    StringTokenizer attribFlags = new StringTokenizer(newAttribString);
	    // Layout is "attrib", then each flag, then the path last: "+H -A -R -S" gives six
	    // elements.
	    final String[] execArgs = new String[attribFlags.countTokens() + 2];
	    execArgs[0] = "attrib";
	    for (int i = 1; attribFlags.hasMoreTokens(); i++) {
	    	execArgs[i] = attribFlags.nextToken();
	    }
	    execArgs[execArgs.length - 1] = path;

		try {
			AccessController.doPrivileged(
			new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					return exec(execArgs, true);
				}
			});
		}
		catch (PrivilegedActionException ex) {
			Exception e = ex.getException();
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw (IOException) e;
		}
	}

	/**
	 * Runs the command and optionally waits for it; a launch failure returns null instead of
	 * throwing, and the callers ignore the returned process.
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
				// The interrupt flag is restored so code further up can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}
		}
		return p;
	}

	/**
	 * Reads the runtime's default file charset and maps "Cp1252" to "ISO8859_1".
	 */
	private static String getDefaultCharset() {
		String fileEncoding = RuntimeService.defaultFileCharset;
		// Cp1252 is replaced by ISO8859_1
		if (fileEncoding.equals("Cp1252")) {
		     fileEncoding = "ISO8859_1";
		}
		
		return fileEncoding;
	}

	/**
	 * Sentinel meaning no mode was set; setUnixModes returns at once for it.
	 */
	protected static final int DEF_MODE = -1;
	/**
	 * Computed once when the class loads and used by readFile when no charset is given.
	 */
	private static final String DEFAULT_CHARSET = getDefaultCharset();
	/**
	 * Chunk size for copyFile and readBinaryFile.
	 */
	private static final int COPY_BUFFER_LENGTH = 8192;

	protected String action;
	protected String accept = "";
	protected String destination;
	protected String filefield;
	/**
	 * The default makes upload fail when the target file already exists.
	 */
	protected String nameconflict = "Error";
	protected int mode = DEF_MODE;
	protected String attributes;
	protected String source;
	protected String file;
	protected String variable;
	protected Object output;
	protected boolean addnewline = true;
	protected boolean fixnewline = false;
	protected String charset;
	protected String result = null;

	/**
	 * Upload state taken from the form scope: the parser, its parts list, the iterator over it and
	 * the part being examined; release clears all four.
	 */
	protected MultipartParser parser = null;
	protected ArrayList partsArrayList = null;
	protected Iterator partsIterator = null;
	protected Part part = null;

	/**
	 * Lazily created read buffer used only by readFile.
	 */
	private char[] buf;
	
	/**
	 * Carries the raw attribute string that could not be mapped.
	 */
	public static class InvalidFileAttributeException extends ApplicationException {
		String attribString;
		InvalidFileAttributeException(String attribString) {
			this.attribString = attribString;
		}
		public String getAttribString() {
			return attribString;
		}
	}

	/**
	 * Wraps the IOException of a one-path action with the action name and path.
	 */
	public static class SingleFileOperationException extends ApplicationException {
		public String file;
		public String action;
		
		private final FileTag tag;
		
		SingleFileOperationException(FileTag tag, String actionName, Throwable ex, String file) {
			super(ex);
			this.tag = tag;
			this.action = actionName;
			this.file = file;
		}
	}

	/**
	 * Raised by readFile when the bytes cannot be decoded in the charset; charType is null when
	 * the default was used.
	 */
	public static class FileCharConversionException extends ApplicationException {
		public String file;
		public String charType;
		
		private final FileTag tag;
		
		FileCharConversionException(FileTag tag, String file, String charType) {
			this.tag = tag;
			this.file = file;
			this.charType = charType;
		}
	}

	/**
	 * Wraps the IOException of copy or move with both paths.
	 */
	public static class MultipleFileOperationException extends ApplicationException {
		public String source;
		public String dest;
		public String action;
		
		private final FileTag tag;
		
		MultipleFileOperationException(FileTag tag, String actionName, Throwable ex, String source, String dest) {
			super(ex);
			this.tag = tag;
			this.action = actionName;
			this.source = source;
			this.dest = dest;
		}
	}
	
	/**
	 * Holds the request content type, which may be null.
	 */
	public static class CFFileNonMultipartException extends ApplicationException {
		private String contentType; 
		CFFileNonMultipartException(String ctype) {
			contentType = ctype;
		}
		public String getCType() {
			return contentType;
		}
	}
	
	/**
	 * Holds the accept list and the rejected MIME type.
	 */
	public static class InvalidUploadTypeException extends ApplicationException {
		private String accept;
		private String mimeType;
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
	 * Used for a missing delete target, a bad upload name, an unwritable move destination and a
	 * missing upload directory.
	 */
	public static class InvalidDestinationException extends ApplicationException {
		private String destination;
		InvalidDestinationException(String dest) {
			this.destination = dest;
		}
		public String getDest() {
			return destination;
		}
	}
	
	/**
	 * Raised when no file part matches filefield or the matching part has no file name.
	 */
	public static class FormFileNotFoundException extends ApplicationException {
		private String fileField;
		
		private final FileTag tag;
		
		FormFileNotFoundException(FileTag tag, String field) {
			this.tag = tag;
			this.fileField = field;
		}
		public String getFileField() {
			return fileField;
		}
	}
	
	/**
	 * Raised when the upload target exists and nameconflict is null or "error".
	 */
	public static class FileOverwriteException extends ApplicationException {
		private String dest;
		
		private final FileTag tag;
		
		FileOverwriteException(FileTag tag, String dest) {
			this.tag = tag;
			this.dest = dest;
		}
		public String getDest() {
			return dest;
		}
	}
	
	/**
	 * Holds the client file name of a zero-length upload.
	 */
	public static class EmptyFileUploadException extends ApplicationException {
		private String file;
		
		private final FileTag tag;
		
		EmptyFileUploadException(FileTag tag, String file) {
			this.tag = tag;
			this.file = file;
		}
		public String getFile() {
			return file;
		}
	}    
	
	/**
	 * Raised when setting attributes or mode on a rename or move source fails.
	 */
	public static class FilePermissionException extends ApplicationException {
		private String file;
		
		private final FileTag tag;
		
		FilePermissionException(FileTag tag, String file) {
			this.tag = tag;
			this.file = file;
		}
		public String getFile() {
			return file;
		}
	}
	
	/**
	 * Raised by copy when the two path strings are equal, ignoring case.
	 */
	public static class SourceEqualsDestinationException extends ApplicationException {
		private String source;
		
		private final FileTag tag;
		
		public SourceEqualsDestinationException(FileTag tag, String source) {
			this.tag = tag;
			this.source = source;
		}
		public String getSource() {
			return source;
		}
	}

	/**
	 * method is "Source" or "Destination", telling which side of the action was read-only.
	 */
	public static class DirFileIsReadOnlyException extends ApplicationException {
		private String file;
		private String action;
		private String method;
		
		private final FileTag tag;
		
		public DirFileIsReadOnlyException(FileTag tag, String file, String action, String method) {
			this.tag = tag;
			this.file = file;
			this.action = action;
			this.method = method;
		}
		public String getFile() {
			return file;
		}
		public String getAction() {
			return action;
		}
		public String getMethod() {
			return method;
		}
	}
	
	/**
	 * Raised when File.delete returns false, for the delete action or for the source at the end of
	 * move.
	 */
	public static class CouldNotDeleteFileException extends ApplicationException {
		private String file;
		
		private final FileTag tag;
		
		public CouldNotDeleteFileException(FileTag tag, String file) {
			this.tag = tag;
			this.file = file;
		}
		public String getFile() {
			return file;
		}
	}
}
