/*
 * Defines the operations a cfftp handler supplies. FtpTag gets one from its factory, reads
 * isPassive, passes itself in through setFtptag, and then calls createConnection. It may next call
 * setBufferSize, then calls the one action method chosen by the action attribute. An IOException
 * from these calls goes to checkError together with the action name.
 */
package coldfusion.tagext.net;

import java.io.IOException;

/**
 * Interface to be implemented by Ftp tag handlers
 */

public interface FtpInterface
{
    // methods must be implemented by all implementations
    public boolean changeDir(String directory) throws IOException;

    public boolean createDir(String directory) throws IOException;

    public boolean listDir(String directory, String listQry) throws IOException;

    public boolean removeDir(String directory) throws IOException;

    /**
     * FtpTag calls getFile and putFile with no arguments, so any file details must come from the
     * tag passed in through setFtptag.
     */
    public boolean getFile() throws IOException;

    public boolean putFile() throws IOException;

    public boolean rename(String existing, String New) throws IOException;

    public boolean remove(String item) throws IOException;

    public boolean getCurrentDir() throws IOException;

    public boolean getCurrentURL() throws IOException;

    public boolean existsDir(String directory) throws IOException;

    /**
     * For both the ExistsFile and Exists actions, FtpTag passes the remotefile attribute here, not
     * a directory.
     */
    public boolean existsFile(String directory) throws IOException;

    public void checkError(String action, IOException ioe);

    public void setConnectionResult();

    public void createConnection();

    public void closeConnection();

    public void setFtptag(FtpTag ftpTag);

    // raw FTP commands
    public boolean site(String cmd) throws IOException;

    /**
     * FtpTag throws before calling quote, site, acct or allo when the connection is secure.
     */
    public boolean quote(String cmd) throws IOException;

    public boolean acct(String password) throws IOException;

    public boolean allo(int size) throws IOException;

    public void setBufferSize(int ByteBufferSize) throws IOException;

    public boolean isPassive();

}
