package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
import coldfusion.security.ESAPIUtils;
import coldfusion.security.SandBoxFolderPermissions;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;

/**
 * Each operation name registered in doInit is matched against the upper-cased second meta string
 * of the request; adding an operation needs a new entry there.
 */
public class FileServlet extends RdsCmdProcessorCompositeServlet {

	/**
	 * Initialize the command processors required by this servlet into the "map"
	 * of command processors.
	 */
	@Override
	public void doInit() throws ServletException {
		// Initialize the command processor map
		addCmdProcessor("READ", new FileReadOperator());
		addCmdProcessor("WRITE", new FileWriteOperator());
		addCmdProcessor("RENAME", new FileRenameOperator());
		addCmdProcessor("REMOVE", new FileDeleteOperator());
		addCmdProcessor("EXISTENCE", new FileExistsOperator());
		addCmdProcessor("CREATE", new FileCreateDirectoryOperator());
		addCmdProcessor("CF_DIRECTORY", new FileCFDirectoryOperator());
	}

	/**
	 * Do the work required of executing this (FS) command
	 */
	@Override
	protected void processCmd(RdsRequest request, RdsResponse response,
			AuthorizedUser user) throws ServletException, IOException {
		// Meta string 1 holds the operation and meta string 0 holds the path for every operator
		// below.
		String operation = request.getMetaString(1);
		// Get the name of the operation to be performed
		operation = operation.toUpperCase(); // this probably isn't necessary

		// Call the correct operator within the command processor hierarchy
		RdsCmdProcessor rcp = getCmdProcessor(operation);
		// The operation name comes from the client, so it is HTML-encoded before it goes into the
		// error text.
		if (rcp == null) {
			// Unknown command name
			response.setError(
					RB.getString(FileServlet.this, "FileServlet.UnsupportedOperation",
							ESAPIUtils.encodeForHTML(operation, false)));
			return;
		} else {
			// Valid command name
			rcp.processCmd(request, response, user);
		}
	}

	// Some utility methods
	File getFile(String path) {
		path = resolvePath(path);
		// Build the next File object from the passed in parameters
		return new File(path);
	}

	/**
	 * Helper function.
	 */
	File createDirectory(String name) throws IOException {
		// Checking exists() first makes an existing file or directory an error rather than a
		// silent success; mkdirs() also creates missing parent directories.
		name = resolvePath(name);
		File dir = new File(name);
		if (dir.exists()) {
			throw new IOException(RB.getString(FileServlet.this, "FileServlet.FileAlreadyExists",
					ESAPIUtils.encodeForHTMLFilePath(name)));

		} else if (!dir.mkdirs())
			throw new IOException(RB.getString(FileServlet.this, "FileServlet.CreateDirError",
					ESAPIUtils.encodeForHTMLFilePath(name)));
		return dir;
	}

	/**
	 * Returns the canonical path to the file as a string, or its absolute
	 * path if the canonical path cannot be determined.
	 */
	String getFileName(File f) {
		String fileName = null;
		try {
			fileName = f.getCanonicalPath();
		} catch (IOException e) {
			fileName = f.getAbsolutePath();
		}
		return fileName;
	}
	
	/**
	 * Only a second character of ':' triggers the rewrite, so "C:foo" becomes "C:" + separator +
	 * "foo"; null and one-character names pass through unchanged.
	 */
	String resolvePath(String name){
		if(name != null && name.length() > 1 && name.charAt(1) == ':'){
			//we have a windows path with the drive letter
			String drive = name.substring(0, 2);
			String restPath = name.substring(2);
			name = drive + File.separator + restPath;
		}
		return name;
	}

	/**
	 *	This operator reads from the file whose path/name is given and returns the
	 *	content of that file to the client. The access level on the resource is
	 *	also returned.
	 */
	class FileReadOperator extends RdsCmdProcessor {
		@Override
		public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
			throws IOException, ServletException 
		{
			String filename = request.getMetaString(0);
			File file = getFile(filename);
			
		    // A null user or null folder set skips the sandbox check entirely and the action
		    // proceeds.
		    boolean doAction = true;	//Is set to true if the user has read permission.
			if(user != null)
			{	
				SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
				if(authorizedFolders != null && !authorizedFolders.isAuthorized(file, "read"))
				{
					doAction = false;
					response.setError(new RDSPermissionException(filename, "read"));
				}
			}

			if(doAction)
			{				
				InputStream in = new FileInputStream(file);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The whole file is buffered in memory before being added, so its size bounds
					// the response size.
					byte[] buf = new byte[255];
					int numRead = in.read(buf);
					while(numRead != -1) {
						out.write(buf, 0, numRead);
						numRead = in.read(buf);
					}
					// The client gets the content, the timestamp and the access mode in this
					// order.
					response.addMetaData(out.toByteArray());
				} finally {
					if(in != null)
						in.close();
				}
				
				Date lastMod = new Date(file.lastModified());
				// Add file date-time stamp
				String lastModString;
				// SimpleDateFormat keeps mutable state and the formatter is shared by all
				// requests, so every use must hold its lock.
				synchronized (FileServlet.formatter) {
					lastModString = FileServlet.formatter.format(lastMod);					
				}
				response.addMetaData(lastModString); 
				// Add access mode
				if (file.canWrite()){
					response.addMetaData("Normal"); //$NON-NLS-1$
				} else {
					response.addMetaData("Read only"); //$NON-NLS-1$
				}
			}
		}
	}
	
	/**
	 * Twelve-hour time with an AM/PM marker, three spaces, then month/day/year.
	 */
	static private DateFormat formatter = new SimpleDateFormat( "hh:mm:ssa   MM/dd/yyyy"); //$NON-NLS-1$

	/**
	 * This operator saves a given file with the given content to
	 * the given path/name. If the file does not exist it is created.
	 * If the directory to which the file is to be written does not exist
	 * the operator will throw an exception
	 */
	class FileWriteOperator extends RdsCmdProcessor {
		@Override
		public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
				throws IOException, ServletException 
		{
			String filename = request.getMetaString(0);
			File file = getFile(filename);

		    boolean doAction = true;	//Is set to true if the user has write permission.
			if(user != null)
			{	
				SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
				if(authorizedFolders != null && !authorizedFolders.isAuthorized(file, "write"))
				{
					doAction = false;
					response.setError(new RDSPermissionException(filename, "write"));
				}
			}

			if(doAction)
			{				
				// The file content travels in meta slot 3, not in the slot after the path.
				byte[] fileData = request.getMetaBytes(3);
				// FileOutputStream creates or truncates the file; if its directory is missing the
				// constructor throws before the try block, so no error text is set here.
				OutputStream fout = new FileOutputStream(file);

				try{
					fout.write(fileData);
					// "XX" is the success marker for a write; other operators return an empty
					// string.
					response.addMetaData("XX"); //$NON-NLS-1$
				} catch (Throwable e){
					response.setError(RB.getString(this,"FileServlet.WriteError"), e); //$NON-NLS-1$
				} finally {
					if(fout != null)
						fout.close();
				}
			}
		}
	}


	/**
	 * This operator renames a file, with the given path/name
	 */
	class FileRenameOperator extends RdsCmdProcessor {
		@Override
		public void processCmd(RdsRequest request,
				RdsResponse response, AuthorizedUser user) throws IOException,
				ServletException {
			String filename = request.getMetaString(0);

			File file = getFile(filename);
			// Get the new name of the file (or directory) from the
			// filesystem sub operation data stream
			String newPath = request.getMetaString(3);
			File newFile = new File(newPath);

		    boolean doAction = true;	//Is set to true if the user has write permission on both paths.
			if(user != null)
			{	
				SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
				if(authorizedFolders != null)
				{
					// Both paths need write permission; the source is checked first, so the error
					// names only the first path that fails.
					if(!authorizedFolders.isAuthorized(file, "write"))
					{
						doAction = false;
						response.setError(new RDSPermissionException(filename, "write"));
					}
					else if(!authorizedFolders.isAuthorized(newFile, "write"))
					{
						doAction = false;
						response.setError(new RDSPermissionException(newPath, "write"));
					}
				}
			}

			if(doAction)
			{
				// renameTo reports failure by returning false rather than throwing, hence the
				// explicit error.
				boolean success = file.renameTo(newFile);
				if (success)
					response.addMetaData("");
				else
					response.setError(RB.getString(this, "FileServlet.RenameError",
							ESAPIUtils.encodeForHTMLFilePath(filename), ESAPIUtils.encodeForHTMLFilePath(newPath)));
			}
		}
	}

	/**
	 * This operator deletes a file, with the given path/name
	 */
	class FileDeleteOperator extends RdsCmdProcessor {
		@Override
		public void processCmd(RdsRequest request,
				RdsResponse response, AuthorizedUser user) throws IOException,
				ServletException {
			String filename = request.getMetaString(0);

			File file = getFile(filename);

		    boolean doAction = true;	//Is set to true if the user has delete permission.
			if(user != null)
			{	
				SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
				if(authorizedFolders != null && !authorizedFolders.isAuthorized(file, "delete"))
				{
					doAction = false;
					response.setError(new RDSPermissionException(filename, "delete"));
				}
			}

			if(doAction)
			{				
				try {
					deleteAll(file);
					response.addMetaData("");
				} catch (IOException ioe) {
					response.setError(RB.getString(this, "FileServlet.DeleteError",
							ESAPIUtils.encodeForHTMLFilePath(filename)));
				}
			}
		}

		/**
		 * Deletes a file or a directory. If the given path does not exist or for some other reason cannot
		 * be deleted then an exception is thrown.
		 */
		private void deleteAll(File f) throws IOException {
			// Attempt to recursively delete directory.
			// If it's a file it should be removed without entering this loop.
			if (f.isDirectory()) {
				// Children are removed before their parent because File.delete fails on a
				// non-empty directory. If one child fails, the exception stops the walk and
				// already deleted entries stay deleted.
				String[] files = f.list();
				for (int i = 0; i < files.length; i++) {
					File child = new File(f, files[i]);
					deleteAll(child);
				}
			}
			// At this point we just delete the given file or directory.
			if (!f.delete())
				throw new IOException(RB.getString(this, "FileServlet.DeleteError",
						ESAPIUtils.encodeForHTMLFilePath(FileServlet.this.getFileName(f))));
		}
	}

	/**
	 * This operator returns the server's root directory
	 */
	class FileCFDirectoryOperator extends RdsCmdProcessor {
		@Override
		public void processCmd(RdsRequest request,
				RdsResponse response, AuthorizedUser user) throws IOException,
				ServletException {
			response.addMetaData(ServiceFactory.getRuntimeService()
					.getRootDir());
		}
	}

	/**
	 * This operator creates a given directory.
	 */
	class FileCreateDirectoryOperator extends RdsCmdProcessor {
		@Override
		public void processCmd(RdsRequest request, RdsResponse response,
				AuthorizedUser user) throws IOException, ServletException {
			String filename = request.getMetaString(0);
		    boolean doAction = true;	//Is set to true if the user has write permission.
			if(user != null)
			{	
				SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
				// The permission check uses the drive-resolved path, the same one createDirectory
				// will create.
				if(authorizedFolders != null && !authorizedFolders.isAuthorized(getFile(filename), "write"))
				{
					doAction = false;
					response.setError(new RDSPermissionException(filename, "write"));
				}
			}

			if(doAction)
			{				
				try {
					createDirectory(filename);
					response.addMetaData("");
				} catch (IOException e) {
					response.setError(RB.getString(this, "FileServlet.CreateDirError", filename), e);
				}
			}
		}
	}

	/**
	 * This operator checks whether a file with the given path/name exists
	 */
	class FileExistsOperator extends RdsCmdProcessor {
		@Override
		public void processCmd(RdsRequest request,
				RdsResponse response, AuthorizedUser user) throws IOException,
				ServletException {
			String filename = request.getMetaString(0);
			File file = getFile(filename);
			if(user != null)
			{	
				SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
				if(authorizedFolders != null && !authorizedFolders.isAuthorized(file, "read"))
				{
					response.setError(new RDSPermissionException(filename, "read"));
					// Returning here keeps an unauthorized caller from learning whether the path
					// exists.
					return;
				}
			}
			// A missing path is reported as an error, not as a false value.
			boolean success = file.exists();
			if (success)
				response.addMetaData("");
			else
				response.setError(RB.getString(this, "FileServlet.NoPath",
						ESAPIUtils.encodeForHTMLFilePath(filename)));
		}
	}
}
