/*
 * Declares the operations behind the cfftp tag that an FTP or SFTP handler must provide. FtpTag
 * hands itself over through setFtptag, then calls createConnection, sets the buffer size only for
 * non-secure connections, and calls exactly one action method chosen by its action attribute. It
 * ignores the boolean results. It routes IOExceptions to checkError(action, e) and
 * ApplicationExceptions to checkError(RuntimeException).
 */
package coldfusion.tagext.net;

import java.io.IOException;

public interface FtpInterface {

	public boolean changeDir(String directory) throws java.io.IOException;

	public boolean createDir(String directory) throws java.io.IOException;

	/**
	 * FtpTag passes its name attribute here, next to the charset-adjusted directory.
	 */
	public boolean listDir(String directory, String name)
	throws java.io.IOException;

	public boolean removeDir(String directory) throws java.io.IOException;

	public boolean getFile(String remote_file)
	throws java.io.IOException;

	public boolean putFile(String remote_file)
	throws java.io.IOException;

	public boolean rename(String existing_name, String new_name)
	throws java.io.IOException;

	public boolean remove(String item)
	throws java.io.IOException;

	public boolean getCurrentDir() throws java.io.IOException;

	public boolean getCurrentURL() throws java.io.IOException;

	public boolean existsDir(String item)
	throws java.io.IOException;

	public boolean existsFile(String item)
	throws java.io.IOException;

	/**
	 * FtpTag passes its remote-file attribute here, not its item attribute.
	 */
	public boolean exists(String item)
	throws java.io.IOException;

	/**
	 * FtpTag calls this for every action, Close included, before it dispatches; for Open it then
	 * only calls setConnectionResult.
	 */
	public void createConnection();

	public void closeConnection();

	public void setConnectionResult();

	public void checkError(String action, IOException e);

	public void checkError(RuntimeException e);


	public void setFtptag(FtpTag ftpTag);

	public boolean site(String paramVal) throws IOException;
    public boolean quote(String paramVal) throws IOException;	
	public boolean acct(String paramVal) throws IOException;
	/**
	 * Receives the tag's allo size, which stays -1 when the attribute is not set; FtpTag rejects
	 * quote, site, acct and allo on secure connections before calling them.
	 */
	public boolean allo(int allocate) throws IOException;
	
	//BufferSize should be applicable for ftp and not for sftp
	public void setBufferSize(int bufferSize) throws IOException;
	/**
	 * FtpTag adopts a true value here only when the passive attribute was not set explicitly.
	 */
	public boolean isPassive();
    public boolean isPassiveSet();
	/**
	 * FtpTag encodes each name to bytes with getFileNameEncoding and decodes them with this
	 * charset; on any failure the name passes through unchanged.
	 */
	public String getDefaultFileNameEncoding();
    public String getFileNameEncoding();
}
