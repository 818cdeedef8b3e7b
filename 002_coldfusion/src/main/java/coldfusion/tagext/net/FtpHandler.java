package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.util.RB;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.sql.Date;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;

public class FtpHandler implements FtpInterface{
	private FtpTag ftpTag;
	private PageContext pageContext = null;
	private FTPClientWrapper mConnection;

	public FtpHandler (FtpTag ftptagObj, PageContext pageContextObj) {
		ftpTag = ftptagObj;
		pageContext = pageContextObj;
	}

	/**
	 * Connect to a remote system via FTP.  Log in using the user/password pair.
	 * Can possibly use a proxy server.
	 */
	public void createConnection() {
		mConnection = getConnection();
		if (mConnection.isConnected()) {
			setConnectionProperty(mConnection);
		}	
	}

	/**
	 * Close the connection, logging out before terminating.
	 */
	public void closeConnection() {
		try {
			if (mConnection != null) {
				close(mConnection);
			}
		}catch (IOException se) {
			checkError(new FtpOperationException("CLOSE", se));
		}
	}

	/**
	 * Set success result for the cf variable specified in result attribute
	 */
	public void setConnectionResult() {
		if (mConnection.isConnected()){
			setFtpTagResult(true, mConnection);
		}
	}

	/**
	 * Set result for the cf variable specified in result attribute
	 * using the reply code and reply message of the connection
	 * @return none
	 */
	private void setFtpTagResult(boolean success, FTPClient conn) {
		Struct r = new Struct();
		String ErrorText = conn.getReplyString();
		if (ErrorText == null)
			ErrorText = "";
		r.put("Succeeded", (success ? Boolean.TRUE : Boolean.FALSE));
		r.put("ReturnValue", ErrorText);
		r.put("ErrorCode", new Integer(conn.getReplyCode()));
		r.put("ErrorText", ErrorText);
		pageContext.setAttribute(ftpTag.getResult(),r);
	}

	/**
	 * Set result for the cf variable specified in result attribute
	 * String returnvalue for a ftp command
	 * @return none
	 */
	private void setFtpTagResult(boolean success, FTPClient conn, String ReturnValue) {
		Struct r = new Struct();
		String ErrorText =  conn.getReplyString();
		if (ErrorText == null)
			ErrorText = "";
		r.put("Succeeded", (success ? Boolean.TRUE : Boolean.FALSE));
		r.put("ReturnValue", ReturnValue);
		r.put("ErrorCode", new Integer(conn.getReplyCode()));
		r.put("ErrorText", ErrorText);
		pageContext.setAttribute(ftpTag.getResult(),r);
	}

	/**
	 * Set result for the cf variable specified in result attribute
	 * boolean returnvalue for a ftp command
	 * @return none
	 */
	private void setFtpTagResult(boolean success, FTPClient conn, boolean rc) {
		Struct r = new Struct();
		String ErrorText =  conn.getReplyString();
		if (ErrorText == null)
			ErrorText = "";
		r.put("Succeeded", (success ? Boolean.TRUE : Boolean.FALSE));
		r.put("ReturnValue", new Boolean(rc));
		r.put("ErrorCode",new Integer(conn.getReplyCode()));
		r.put("ErrorText",ErrorText);
		pageContext.setAttribute(ftpTag.getResult(),r);
	}

	/**
	 * Set error result for the cf variable specified in result attribute
	 * @param boolean result code
	 * Throwable to extract error message
	 * @return none
	 */
	private void setFtpTagResult(boolean success, Throwable e) {
		Struct r = new Struct();
		r.put("Succeeded",(success ? Boolean.TRUE : Boolean.FALSE));
		r.put("ReturnValue", (success ? Boolean.TRUE : Boolean.FALSE));
		r.put("ErrorCode", (success ? new Integer(0) : new Integer(-1)));
		if ((e.getLocalizedMessage() != null) && (e.getLocalizedMessage().length() > 0))
			r.put("ErrorText",e.getLocalizedMessage());
		else
			r.put("ErrorText",e.toString());
		pageContext.setAttribute(ftpTag.getResult(),r);
	}

	/**
	 * Set return result for the cf variable specified in result attribute
	 * @param int result code for the return value
	 * String for the error text
	 * @return none
	 */
	private void setFtpTagResult(boolean success, int code, String str) {
		Struct r =  new Struct();
		r.put("Succeeded", (success ? Boolean.TRUE : Boolean.FALSE));
		r.put("ReturnValue", (Integer.toString(code) + " " + str));
		r.put("ErrorCode", new Integer(code));
		r.put("ErrorText", str);
		pageContext.setAttribute(ftpTag.getResult(),r);
	}

	/**
	 * Throw the exception if StopOnError is set, otherwise store it in the result
	 * @param RuntimeException ex
	 * @return none
	 */
	private void checkError(RuntimeException ex) {
		if (ftpTag.isStoponerror())
			throw ex;
		else
			setFtpTagResult(false,ex);
	}

	/**
	 * Create a FtpOperationException when some error occur.
	 * <br>param action: the ftp operation which trigger this exception
	 * <br>param ex: original exception object
	 * <br>throw FtpOperationException
	 */
	public void checkError(String action, IOException ex) {
		checkError(new FtpOperationException(action, ex));
	}

	/**
	 * Create a FtpOperationException when an error occur. This is called to construct an exception from error return code of FTP command
	 * <br>param FtpStatusCode: reply code from ftp server
	 * <br>param FtpStatusString: reply message from ftp server
	 * <br>throw FtpOperationException
	 */
	private void checkError(int FtpStatusCode, String FtpStatusString) {
		if (ftpTag.isStoponerror())
			throw new FtpOperationException(ftpTag.getAction(), FtpStatusString);
		
		//Set error result in 'result' attribute
		setFtpTagResult(false, FtpStatusCode, FtpStatusString);
	}

	/**
	 * Get connection for the name returned by "Connection" attribute.
	 * If a connection object for the name doesn't exist, then create a new one connecting to server
	 * and log on to the server with the specified username and password.
	 * <br>param none
	 * <br>return an FTPClient object
	 */
	private FTPClientWrapper getConnection() {
		FTPClientWrapper conn = null;

		String mConnectionName = ftpTag.getConnection();
		if (mConnectionName != null && "".equals(mConnectionName)) {
			throw new FtpInvalidConnectionException(mConnectionName);
		}
		if (mConnectionName != null) {
			Object o = pageContext.findAttribute(mConnectionName);
			// The connection attribute is cast to FTPClientWrapper after an FTPClient check, so a
			// plain FTPClient stored under the name would fail the cast here.
			if (o instanceof FTPClient) {
				conn = (FTPClientWrapper) o;
			}
			else if (o != null && !"Open".equalsIgnoreCase(ftpTag.getAction()))
			{
				throw new FtpInvalidConnectionException(mConnectionName);
			}

			// A stored connection that has dropped is discarded, so server, username and password
			// must be given again to rebuild it.
			if (conn != null && !conn.isConnected()) {
				pageContext.removeAttribute(mConnectionName);
				conn = null;
			}

			// Can't establish a connection if necessary attributes are missing.
			if (conn == null) {
				if ( conn != null || ftpTag.getServer() == null
						|| ftpTag.getUsername() == null
						|| ftpTag.getPassword() == null)
				{
					throw new FtpInvalidConnectionException(mConnectionName);
				}
			}
		}		

		if (conn == null) {
			// Set the proxy server, if a proxy was specified.
			if(ftpTag.getProxyserver() != null) {
				// These are JVM-wide system properties, so a proxy set by one tag stays in effect
				// for every later FTP connection in the process. The proxy port is taken from the
				// tag's port attribute.
				Properties prop = System.getProperties();
				prop.put("ftpProxySet", "true");
				prop.put("ftp.proxyHost", ftpTag.getProxyserver());
				prop.put("ftp.proxyPort", Integer.toString(ftpTag.getPort()));
			}

			conn = new FTPClientWrapper();
			if(ftpTag.isDebug())
				conn.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
			
			// connect to the ftp server.
			Exception lastException = null;
			try {
				// The same timeout value is used here in milliseconds, while FTPTimer counts it in
				// 100 ms ticks against the same number.
				conn.setDefaultTimeout( (int)ftpTag.getTimeout());
				conn.connect(ftpTag.getServer(), ftpTag.getPort());
				// Update the FtpTag structure with the reply code and reply text.
				int reply = conn.getReplyCode();
				String replystring = conn.getReplyString();

				// A non-2xx greeting disconnects at once; without stoponerror the reply is only
				// recorded, and the disconnected client still goes on to the login step.
				if(!FTPReply.isPositiveCompletion(reply)){
					conn.disconnect();
					if(ftpTag.isStoponerror())
						throw new FtpConnectionException(new Exception(replystring));

					setFtpTagResult(false, reply, replystring);
				}
			}catch (IOException e) {
				lastException = e;
				if (conn.isConnected()) {
					try {
						conn.disconnect();
					}catch (IOException ex) {
					}
				}
				FtpConnectionException fe = new FtpConnectionException(e);
					checkError(fe);
			}

			if (lastException == null) {
				// log on to the server.
				try {
					int retries = ftpTag.getRetrycount();
					// A retry count of zero or less skips login entirely and returns a connected
					// but unauthenticated client.
					while(retries-- > 0) {
						if (conn.login(ftpTag.getUsername(), ftpTag.getPassword())) {
							break;
						}
						String tempReplyStr = conn.getReplyString();
						int tempReplyCode = conn.getReplyCode();
						// After a failed attempt the session is logged out and disconnected, so
						// any further retries call login on a closed client and land in the catch
						// below.
						conn.logout();
						if(ftpTag.isStoponerror())
							throw new FtpConnectionException(new Exception(tempReplyStr));
							// terminate the connection
							setFtpTagResult(false,tempReplyCode,tempReplyStr);
							try{
								conn.disconnect();
							}catch(IOException ex) {
							}
					}// while

				}catch(Exception e){
					if (conn.isConnected()) {
						try {
							conn.disconnect();
						}catch(IOException ex) {
						}
					}
					if(ftpTag.isStoponerror())
						throw new FtpConnectionException(e);
						setFtpTagResult(false,e);
				}

			}// if
		}// if

		/* Add the connection object to the scope (with the name attrubute)
		 * if a connection object for the name doesn't exist.
		 */
		if (mConnectionName != null && conn != null) {
			pageContext.setAttribute(mConnectionName, conn);
		}
		return conn;
	}

	/**
	 * set connection properties for a new FTPClient
	 * param FTPClient
	 * return none
	 * throw FtpConnectionException
	 */
	private void setConnectionProperty(FTPClient conn) {
		// set timeout, if a timeout was specified.
		conn.setDataTimeout((int)ftpTag.getTimeout());
		try{
			conn.setSoTimeout((int)ftpTag.getTimeout());
		}catch(SocketException e) {
			throw new FtpConnectionException(e);
		}

		// The mode is switched only when it differs, since entering a mode resets client state.
		int mode = conn.getDataConnectionMode();
		// set the mode to passive.
		if(ftpTag.getPassive() && mode != FTPClient.PASSIVE_LOCAL_DATA_CONNECTION_MODE)
			conn.enterLocalPassiveMode();

		// set the mode to active.
		if(ftpTag.getPassive() == false && mode != FTPClient.ACTIVE_LOCAL_DATA_CONNECTION_MODE)
			conn.enterLocalActiveMode();
	}

	/**
	 * Log out from the connection and destroy the connection object.
	 * <br>throw   IOException if an I/O error occurs while reading the socket.
	 * <br>return true
	 */
	private boolean close(FTPClient conn) throws IOException {
		if(conn.isConnected()) {
			conn.quit();
			conn.disconnect();
		}
		if (ftpTag.getConnection() != null) {
			pageContext.removeAttribute(ftpTag.getConnection());
		}
		setFtpTagResult(true,conn);
		return true;
	}

	// FTP operations

	/**
	 * ftp action ChangeDir
	 */
	 public boolean changeDir(String Directory) throws IOException {
		boolean rc = mConnection.changeWorkingDirectory(Directory);
		if(rc) {
			setFtpTagResult(true, mConnection);
		}else {
			checkError(mConnection.getReplyCode(), mConnection.getReplyString());
		}
		return rc;
	}
	 
	 /**
		* ftp action CreateDir
		*/
	public boolean createDir(String Directory) throws IOException {
		boolean rc = mConnection.makeDirectory(Directory);
		if(rc) {
			setFtpTagResult(true, mConnection);
		}else {
			checkError(mConnection.getReplyCode(), mConnection.getReplyString());
		}
		return rc;
	}	 

	/**
	* ftp action ListDir
	*/
	public boolean listDir(String Directory, String Name)throws IOException {
		boolean rc = false;
		FtpTagTable results =new FtpTagTable();
		FTPFile[] files = listFiles(Directory);
		Vector FilesVec = new Vector();
		if (files != null) {
			for(int i = 0; i < files.length; i++){
				// The "." and ".." entries some servers return are dropped so they never appear as
				// rows.
				if (files[i] != null && files[i].getName().compareTo(".") != 0 && files[i].getName().compareTo("..") != 0){
					FilesVec.add(files[i]);
				}
			}
			// Row paths are built from the directory attribute, not from the listed argument, so
			// both should name the same directory.
			results.populate(FilesVec, ftpTag.getDirectory(), ftpTag.getUsername(), ftpTag.getPassword(), mConnection.getRemoteAddress().getHostName(), ftpTag.getPort());
			pageContext.setAttribute(Name, results);
			int tempReplyCode = mConnection.getReplyCode();
			if(!FTPReply.isPositiveCompletion(tempReplyCode)) {
				checkError(tempReplyCode, mConnection.getReplyString());
			}else {
				setFtpTagResult(true, mConnection);
			}
		}else
			checkError(mConnection.getReplyCode(),mConnection.getReplyString());

		// Always returns false; success is reported only through the result struct.
		return rc;
	}
	
	/**
	 * ftp action RemoveDir
	 */
	public boolean removeDir(String directory)throws IOException {
		boolean rc = mConnection.removeDirectory(directory);
		if (rc) {
			setFtpTagResult(true, mConnection);
		}else {
			checkError(mConnection.getReplyCode(), mConnection.getReplyString());
		}
		return rc;
	}

	/**
	 * ftp action site
	 */
	public boolean site(String param)throws IOException {
		boolean rc = mConnection.sendSiteCommand(param);
		if(rc) {
			setFtpTagResult(true, mConnection);
		}else {
			checkError(mConnection.getReplyCode(),mConnection.getReplyString());
		}
		return rc;
	}

	/**
	 * ftp action quote
	 */
	public boolean quote(String param) throws IOException {
		boolean rc = false;
		// Convert the 'param' attribute value into a number.
		int tempCommand = -1;
		try {
			tempCommand = Integer.parseInt(param);
		} catch (NumberFormatException nfe) {
			tempCommand = -1;
		}
		int tempReplyCode;
		if (tempCommand != -1) {
			tempReplyCode = mConnection.sendCommand(tempCommand);
		} else {
			tempReplyCode = mConnection.sendCommand(param);
		}

		if (FTPReply.isPositiveCompletion(tempReplyCode)) {
			setFtpTagResult(true, mConnection);
			rc = true;
		} else {
			checkError(mConnection.getReplyCode(),mConnection.getReplyString());
		}
		return rc;
	}

	/**
	 * ftp action ACCT
	 */
	public boolean acct(String param)throws IOException {
		boolean rc = false;
		int tempReplyCode = mConnection.acct(param);
		if (FTPReply.isPositiveCompletion(tempReplyCode)) {
			setFtpTagResult(true, mConnection);
			rc = true;
		} else {
			checkError(mConnection.getReplyCode(),mConnection.getReplyString());
		}

		return rc;
	}

	/**
	 * ftp action allo
	 */
	public boolean allo(int param) throws IOException {
		boolean rc = false;
		int tempReplyCode = mConnection.allo(param);
		if (FTPReply.isPositiveCompletion(tempReplyCode)) {
			setFtpTagResult(true, mConnection);
			rc = true;
		} else {
			checkError(mConnection.getReplyCode(), mConnection.getReplyString());
		}
		return rc;
	}

	/**
	 * set the internal buffer size
	 */
	public void setBufferSize(int param) throws IOException {
		if (param > -1 && mConnection !=  null && mConnection.isConnected()) {
			mConnection.setBufferSize(param);
		}
	}

	/**
	 * ftp action GetFile
	 */
	public boolean getFile() throws IOException {
		// Started before the local file check so the timeout also covers opening the stream; every
		// return path must call killthread or the thread keeps disconnecting after the timeout.
		FTPTimer timer = new FTPTimer((int)ftpTag.getTimeout());
		timer.start();
		File f = VFSFileFactory.getFileObject(Utils.getFileFullPath(ftpTag.getLocalfile(), pageContext));
		if (f.exists() && ftpTag.isFailifexists()) {
			timer.killthread();
			checkError(18,RB.getString(FtpTag.class,"FtpTag.LocalfileExists",ftpTag.getLocalfile()));
			return false;
		}
		OutputStream out = VFSFileFactory.getOutputStream(f);
		mConnection.setFileType(getFileType(f));

		boolean rc = true;
		try{
			rc = mConnection.retrieveFile(FtpTag.adjustCharset(ftpTag.getRemotefile()), out);
			out.close();
			timer.killthread();
			if(rc) {
				setFtpTagResult(true, mConnection);
			}else {
				// A failed transfer removes the partly written local file so no truncated copy
				// remains.
				f.delete();
				checkError(mConnection.getReplyCode(),mConnection.getReplyString());
			}
		}catch(FTPConnectionClosedException e) {
			// The timer's forced disconnect shows up as a closed-connection or null-pointer
			// failure, so both are reported as a timeout.
			return checkErrorTimeOut(rc, ftpTag.getAction());
		}catch(NullPointerException e) {
			return checkErrorTimeOut(rc, ftpTag.getAction());
		}catch(IOException io) {
			// Without stoponerror the error is recorded in the result and the IOException is still
			// rethrown to the caller.
			if(io instanceof CopyStreamException) {
				if(((CopyStreamException)io).getIOException() != null)
					checkError(ftpTag.getAction(), ((CopyStreamException)io).getIOException());
				checkError(ftpTag.getAction(), io);
			}
			if(io instanceof SocketTimeoutException)
				checkErrorTimeOut(rc, ftpTag.getAction());
			throw io;
		}finally {
			timer.killthread();
			try{
				out.close();
			}catch(IOException e){ }
		}
		return rc;
	}

	/**
	 * Call when cfftp operation timeout
	 */
	private boolean checkErrorTimeOut(boolean rc, String operation) {
		if(ftpTag.isStoponerror()){
			throw new FtpOperationTimeoutException(operation);
		}else{
			setFtpTagResult(false, new FtpOperationTimeoutException(operation));
		}
		return rc;
	}

	/**
	 * ftp action putFile
	 */
	public boolean putFile() throws IOException {
		FTPTimer timer = new FTPTimer((int)ftpTag.getTimeout());
		timer.start();
		boolean rc = false;

		// Unlike getFile, the local path is used as given, without resolving it against the page.
		File f = VFSFileFactory.getFileObject(ftpTag.getLocalfile());
		InputStream in = VFSFileFactory.getInputStream(f);
		try{
			mConnection.setFileType(getFileType(f));
			rc = mConnection.storeFile(FtpTag.adjustCharset(ftpTag.getRemotefile()), in);
			timer.killthread();
			if (rc) {
				setFtpTagResult(true, mConnection);
			}else {
				checkError(mConnection.getReplyCode(),mConnection.getReplyString());
			}
		}catch(FTPConnectionClosedException e) {
			return checkErrorTimeOut(rc, ftpTag.getAction());
		}catch(CopyStreamException e) {
			return checkErrorTimeOut(rc, ftpTag.getAction());
		}catch(NullPointerException e) {
			return checkErrorTimeOut(rc, ftpTag.getAction());
		}catch(IOException io) {
			// CopyStreamException is already caught above, so only a socket timeout reaches this
			// conversion.
			if(io instanceof CopyStreamException || io instanceof SocketTimeoutException)
				throw new FtpOperationTimeoutException(ftpTag.getAction());
			throw io;
		}finally{
			timer.killthread();
			try{
				in.close();
			}catch(IOException ioe) {}
		}
		return rc;
	}

	/**
	 * ftp action rename
	 */
	public boolean rename(String ExistingName, String NewName) throws IOException {
		boolean rc = mConnection.rename(ExistingName,NewName);
		if (rc) {
			setFtpTagResult(true, mConnection);
		}else {
			checkError(mConnection.getReplyCode(),mConnection.getReplyString());
		}
		return rc;
	} 

	/**
	 * ftp action remove
	 */
	public boolean remove(String item) throws IOException {
		boolean rc = mConnection.deleteFile(item);
		if (rc) {
			setFtpTagResult(true, mConnection);
		}else {
			checkError(mConnection.getReplyCode(), mConnection.getReplyString());
		}
		return rc;
	}

	/**
	 * ftp action getCurrentDir
	 */
	public boolean getCurrentDir()  throws IOException {
		setFtpTagResult(true, mConnection,mConnection.printWorkingDirectory());
		return true;
	}

	/**
	 * ftp action getCurrentURL
	 */
	public boolean getCurrentURL()  throws IOException {
		boolean rc = true;
		StringBuffer buf = new StringBuffer("ftp://");
		//remote address
		buf.append(mConnection.getRemoteAddress().getHostName());
		//current directory
		String dir = mConnection.printWorkingDirectory();
		if(!dir.startsWith("/"))
			buf.append("/");
		buf.append(dir);
		setFtpTagResult(true, mConnection, buf.toString());
		return rc;
	}

	/**
	 * ftp action existsDir
	 */
	public boolean existsDir(String Directory) throws IOException {
		String currentDir = mConnection.printWorkingDirectory();
		boolean rc = mConnection.changeWorkingDirectory(Directory);
		// The working directory is restored so the existence check leaves the session where it
		// was.
		mConnection.changeWorkingDirectory(currentDir);
		// Succeeded mirrors the answer, so a missing directory reports Succeeded false while the
		// call is not treated as an error.
		setFtpTagResult(rc, mConnection, rc);
		return rc;
	}

	/**
	 * ftp action existsFile
	 */
	public boolean existsFile(String RemoteFile) throws IOException {
		boolean rc = true;
		String ReturnValue = "False";
		// Any non-empty listing counts as existing, so a directory path with entries also returns
		// "True".
		FTPFile[] files = listFiles(RemoteFile);
		if (files == null || files.length == 0) {
			ReturnValue = "False";
		}else {
			ReturnValue = "True";
		}
		setFtpTagResult(rc, mConnection,ReturnValue);
		return rc;
	}

	private FTPFile[] listFiles(String RemoteFile) throws IOException {
		FTPFile[] files = null;
		files = mConnection.listFiles(RemoteFile);
		return files;
	}


	/**
	 * Set ftp tag
	 */
	public void setFtptag(FtpTag tag) {
		this.ftpTag = tag;
	}

	public boolean isPassive() {
		if(ftpTag != null){
			return 	ftpTag.getPassive();
		}
		return false;
	}

	/**
	 * Get ascii or binary file type based on "TransferMode" and AsciiExtensionlist" attributes.
	 */
	private int getFileType(File file) {
		String mTransfermode = ftpTag.getTransfermode();
		String mAsciiExtensionList = ftpTag.getAsciiextensionlist();

		if ("auto".equalsIgnoreCase(mTransfermode)) {
			// A plain substring check against the list: an extension of "" (no dot) always
			// matches, and "t" would match "txt". An unknown transfer mode falls back to ASCII.
			if (mAsciiExtensionList.indexOf(getFileExtension(file)) == -1)
				return FTP.BINARY_FILE_TYPE;
			else
				return FTP.ASCII_FILE_TYPE;
		} else if ("binary".equalsIgnoreCase(mTransfermode)){
			return FTP.BINARY_FILE_TYPE;
		} else if ("ascii".equalsIgnoreCase(mTransfermode)){
			return FTP.ASCII_FILE_TYPE;
		} else {
			return FTP.ASCII_FILE_TYPE;
		}
	}

	/**
	 * get the file extensio from a file
	 * param File
	 * return String extension
	 */
	private String getFileExtension(File file) {
		String filename = file.getName();
		int index = filename.lastIndexOf(".");
		if (index == -1)
			return "";
		return filename.substring(index+1);
	}


	/**
	 * Thrown when an ftp operation fails.
	 */
	public class FtpOperationException extends ApplicationException {
		public String Action;
		public String Cause;

		FtpOperationException(String action, String cause) {
			Action = action;
			Cause = cause;
		}

		FtpOperationException(String action, Throwable ex) {
			super(ex);
			Action = action;
			Cause = ex.getLocalizedMessage();
		}
	}

	/**
	 * Thrown when an ftp operation times out.
	 */
	public class FtpOperationTimeoutException extends ApplicationException {
		public String Action;
		public String Cause;

		FtpOperationTimeoutException(String action) {
			Action = action;
		}
	}

	/**
	 * Thrown when connecting or logging on to the server fails.
	 */
	public class FtpConnectionException extends ApplicationException {
		public String Cause;

		FtpConnectionException(Throwable ex) {
			super(ex);
			Cause = ex.getLocalizedMessage();
		}
	}

	/**
	 * This is due to an invalid Connection name.
	 */
	public class FtpInvalidConnectionException extends ApplicationException {
		public String ConnectionName = null;

		FtpInvalidConnectionException(String conn) {
			ConnectionName = "'" + conn + "'";
		}
	}

	/**
	 * inner class to support timeout for getFile, putFile operation
	 */
	class FTPTimer extends Thread {
		/**
		 * Counts elapsed time in 100 ms steps; after m_length ms it disconnects the shared
		 * connection, which breaks the transfer that is running.
		 */
		protected int m_rate = 100;
		private int m_length;
		private int m_elapsed;
		private boolean runThread = true;

		public FTPTimer(int length) {
			m_length = length;
		}
		/**
		 * Only resets the count of elapsed time; it does not restart a timer that has already been
		 * stopped.
		 */
		public synchronized void reset() {
			m_elapsed = 0;
		}
		// wake up every tenth of a second
		public void run() {
			while (runThread) {
				try {
					sleep(m_rate);
				}catch (InterruptedException ioe) {
					// An interrupt skips that tick and does not stop the loop; only killthread
					// ends it.
					continue;
				}
				synchronized (this) {
					m_elapsed += m_rate;
					if (m_elapsed > m_length)
						timeout();
				}
			}
		}
		public void timeout() {
			try{
				mConnection.disconnect();
				killthread();
			}catch (Exception e){
			}
		}

		public void killthread() {
			this.runThread = false;
		}
	}

	/**
	 * this class is inserted to log all ftp commands
	 */
	class PrintCommandListener implements ProtocolCommandListener {
		private PrintWriter __writer;
		public PrintCommandListener(PrintWriter writer) {
			__writer = writer;
		}

		public void protocolCommandSent(ProtocolCommandEvent event) {
			// never log the password
			if ("PASS".equalsIgnoreCase(event.getCommand())) {
				// The login password is masked so debug output sent to standard output never shows
				// it.
				__writer.print("PASS *******\r\n");
			} else {
				__writer.print(event.getMessage());
			}
			__writer.flush();
		}
		public void protocolReplyReceived(ProtocolCommandEvent event) {
			__writer.print(event.getMessage());
			__writer.flush();
		}
	}

	/**
	 * inner class to populate query result
	 */
	@SuppressWarnings("unchecked")
	class FtpTagTable extends QueryTable {
		public void populate(Vector files, String workingDir, String username, String password, String server, int port) {
			meta = new FtpTagTableMetaData();
			col_count = meta.getColumnCount();
			col_names = meta.getColumnLabels();

			if (files == null) {
				row_count = 0;
				return;
			}
			if (!workingDir.endsWith("/"))
				workingDir = workingDir + "/";

			for (int i = 0; i < files.size(); i++){
				Object[] col_data = new Object[col_count];
				FTPFile file = (FTPFile)files.get(i);
				String encfilename = null;
				try {
					// Names come as ISO-8859-1 and are re-decoded in the JVM default encoding; if
					// that fails the raw name is kept.
					encfilename = new String(file.getName().getBytes("ISO-8859-1"),System.getProperty("file.encoding"));
				} catch (Exception e) {
					encfilename = file.getName();
				}
				col_data[0] = encfilename;
				col_data[1] = workingDir + encfilename;
				col_data[2] = "ftp://" + server + workingDir + encfilename;
				col_data[3] = new Long(file.getSize());
				if (file.getTimestamp() != null) {
					try {
						col_data[4] = file.getTimestamp().getTime();
					} catch (Exception iae) {
						// A missing or unreadable timestamp becomes the epoch, so the column is
						// never null.
						col_data[4] = new Date(0);
					}
				} else
					col_data[4] = new Date(0);
				col_data[5] ="";
				col_data[6] = (file.isDirectory() ? "YES" : "NO");
				col_data[7] = "not currently supported";
				
				addRow(col_data);
			}
		}
	}
}
