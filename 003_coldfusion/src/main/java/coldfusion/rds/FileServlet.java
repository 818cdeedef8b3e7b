/*
 * Serves file-system commands for remote clients. doInit registers one operator per command name,
 * and processCmd upper-cases the second request string to pick the operator or reports an
 * unsupported operation. Most operators take a path from the first request string and pass it
 * through resolvePath, which puts a separator after a drive letter, before building a File.
 * Results go back as metadata entries: an empty entry or a short marker means success, and
 * setError reports failure. The static date formatter is shared by all requests and is locked
 * while in use.
 */
package coldfusion.rds;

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

public class FileServlet extends RdsCmdProcessorCompositeServlet {
	/**
	 * Keys are upper case to match the upper-cased lookup in processCmd.
	 */
	public void doInit() throws ServletException 
	{
		addCmdProcessor("READ", new FileReadOperator());
		addCmdProcessor("WRITE", new FileWriteOperator());
		addCmdProcessor("RENAME", new FileRenameOperator());
		addCmdProcessor("REMOVE", new FileDeleteOperator());
		addCmdProcessor("EXISTENCE", new FileExistsOperator());
		addCmdProcessor("CREATE", new FileCreateDirectoryOperator());
        addCmdProcessor("CF_DIRECTORY", new FileCFDirectoryOperator());
	}
    // 2. process external commands
    protected void processCmd(RdsRequest request, RdsResponse response)
        throws ServletException, IOException 
    {
       // Only the second request string selects the command, so read maps to READ.
       String operation = request.getMetaString(1).toUpperCase();
       RdsCmdProcessor rcp = getCmdProcessor(operation);
       if (rcp == null) {
           response.setError(RB.getString(this,"FileServlet.UnsupportedOperation",operation));
       } else {
           rcp.processCmd(request, response);
       }        
    }
    
    // get the file object which represents the path
    File getFile(String path)
    {
        // Applies the drive-letter rewrite first, so C:dir is built as C: plus the separator plus
        // dir.
        path = resolvePath(path);
        return new File(path);
    }    
    
    /**
     * Throws IOException if anything already exists at the path or if mkdirs returns false; mkdirs
     * also creates missing parents, so a/b/c can be made in one call.
     */
    File createDirectory(String name) throws IOException
    {
        name = resolvePath(name);        
        File dir = new File(name);
        
        if (dir.exists()) 
            throw new IOException(RB.getString(this, "FileServlet.FileAlreadyExists", name));
        
        if (!dir.mkdirs())             
            throw new IOException(RB.getString(this, "FileServlet.CreateDirError", name));
        
        return dir;    
    }

    String getFileName(File f)
    {
        // canonical path, falling back to the absolute path
        String fileName = null;
    
        try
        {
            // If canonical resolution throws IOException, the absolute path is used instead, so
            // the method always returns a name.
            fileName = f.getCanonicalPath();
        }
        catch (IOException e)
        {
            fileName = f.getAbsolutePath();    
        }
        
        return fileName;
    }

    String resolvePath(String name) {
        // if a windows drive letter comes along, we insert File.separator
        // after the colon following the drive letter
        if (name.length() > 1 && name.charAt(1) == ':') { 
            String drive = name.substring(0,2);
            String restPath = name.substring(2);
            name = drive + File.separator + restPath; 
        }
        return name;
    }
    
   // 3. operators to handle each request 
    
    // class FileReadOperator
    class FileReadOperator extends RdsCmdProcessor {
       /**
        * Sends three entries: the whole file content as bytes, the last-modified time, and Normal
        * or Read only depending on canWrite.
        */
       public void processCmd(RdsRequest request, RdsResponse response)
                throws IOException, ServletException
       {
            String filename = request.getMetaString(0);
            File file = getFile(filename);
            // The stream is opened before the try, so a missing file makes FileNotFoundException
            // leave the operator instead of producing an error response.
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 255-byte chunks into memory, so the whole file is held at once before
                // it is sent.
                byte[] buf = new byte[255];
                for (int numRead = in.read(buf); numRead != -1;
                     numRead = in.read(buf))
                {
                    out.write(buf, 0, numRead);
                }
                response.addMetaData(out.toByteArray());
            }
            finally 
            {
                if (in != null) 
                {
                    in.close();
                }
            }
            Date lastMod = new Date(file.lastModified());
            String lastModString;
            // SimpleDateFormat is not thread-safe and formatter is a shared static, so formatting
            // is done while holding its lock.
            synchronized(formatter) {
                lastModString = formatter.format(lastMod);
            }
            response.addMetaData(lastModString);
            if (file.canWrite())
                response.addMetaData("Normal");
            else
                response.addMetaData("Read only");
        }
    }
    
    /**
     * 12-hour time with an AM/PM marker, three spaces, then month/day/year.
     */
    private static DateFormat formatter = new SimpleDateFormat("hh:mm:ssa   MM/dd/yyyy");
    //class FileWriteOperator 
    class FileWriteOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response)
            throws IOException, ServletException
        {
            String filename = request.getMetaString(0);
            File file = getFile(filename);
            // The new file content is the raw bytes of the fourth request string.
            byte[] fileData = request.getMetaBytes(3);
            // Creates or truncates the file before any byte is written; a failure to open
            // propagates as IOException.
            OutputStream fout = new FileOutputStream(file);
            try {
                fout.write(fileData);
                // XX is the success marker, added only after the write returns.
                response.addMetaData("XX");
            }
            catch(Throwable th) {
                // report the failure as the response error
                response.setError(RB.getString(this, "FileServlet.WriteError"), th);
            }
            finally {
                if (fout != null)
                    fout.close();
            }
        }

    }
    
    // class FileRenameOperator
    class FileRenameOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response)
                throws IOException, ServletException
        {
            String filename = request.getMetaString(0);
            File file = getFile(filename);
            String newPath = request.getMetaString(3);
            // The target path is used as given and does not go through resolvePath, unlike the
            // source.
            File newFile = new File(newPath);
            // renameTo reports failure by returning false rather than throwing, so the result
            // decides between success and error.
            if (file.renameTo(newFile)) 
                response.addMetaData("");
            else
                response.setError(RB.getString(this, "FileServlet.RenameError", filename, newPath ));
         }
    }

    // class FileDeleteOperator
    class FileDeleteOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response)
                throws IOException, ServletException     
        {
            String filename = request.getMetaString(0);
            File file = getFile(filename);

            try {
                // Deletes recursively; an IOException from any entry stops the walk and reports an
                // error, and entries already removed stay removed.
                deleteAll(file);
                response.addMetaData("");
            } catch (IOException ioe) {
                response.setError(RB.getString(this, "FileServlet.DeleteError", filename));
            }
        }
        
        // delete a file, or a directory with all of its contents
        private void deleteAll(File f) throws IOException  {
          // Children are removed first because File.delete fails on a non-empty directory.
          if (f.isDirectory()) {  
              String[] files = f.list(); 
              for(int i =0; i < files.length; i++) {
                  File child = new File(f, files[i]);
                  deleteAll(child);
              }
          } 
          if (!f.delete()) {
            throw new IOException(RB.getString(this, "FileServlet.DeleteError",getFileName(f)));
          }        
        }
    }

    // class FileCFDirectoryOperator
    class FileCFDirectoryOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response)
                throws IOException, ServletException
        {	
			// Returns the runtime service's root directory and reads no request arguments.
			response.addMetaData(ServiceFactory.getRuntimeService().getRootDir());
        }
    }
    
    // class FileCreateDirectoryOperator
    class FileCreateDirectoryOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response) 
                throws IOException, ServletException
        {
            String filename = request.getMetaString(0);        
            try {
                // Any IOException, including the already-exists case, becomes an error response
                // with the cause attached.
                createDirectory(filename);
                response.addMetaData("");    
            } catch (IOException e) {
                response.setError(RB.getString(this, "FileServlet.CreateDirError", filename), e);
            }        
        }
    }
    
    // class FileExistsOperator
    class FileExistsOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response)        
                throws IOException, ServletException
        {        
            String filename = request.getMetaString(0);
            File file = getFile(filename);
            // Existence is reported as success versus error rather than as a true or false value.
            boolean success = file.exists();
            if (success)
                response.addMetaData("");
            else  
                response.setError(RB.getString(this, "FileServlet.NoPath", filename));
        }
    }

}
