/*
 * Hands out client ids from an in-memory counter and reserves them in blocks of BLOCK_SIZE,
 * recorded in client.properties under the server's lib directory. When the counter reaches the end
 * of its block, the next block start is read from the file. The file is then advanced by one block
 * before any id of the new block is issued. save writes the current counter back so the next load
 * continues from there. Each id request and file step is synchronized on the instance.
 */
package coldfusion.runtime;

import coldfusion.log.CFLogs;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Category;

class ClientIDHelper
{

    public ClientIDHelper()
    {
        mPath = null;
        mClientProp = null;
        mNextIDBlock = 0;
        mID = 0;
        mClientProp = new Properties();
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        mPath = (new StringBuffer()).append(runtime.getRootDir()).append(File.separatorChar).append("lib").toString();
    }

    private synchronized FileInputStream getInputStream()
        throws IOException
    {
        File file = new File(mPath, CLIENT_PROPERTIES);
        // A missing file is created holding LastID 0, so the first block starts at zero.
        if(!file.exists())
        {
            ((Category) (CFLogs.SERVER_LOG)).info((new StringBuffer()).append("Initialize ").append(CLIENT_PROPERTIES).append(" file").toString());
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            mClientProp.setProperty(PROPERTY_NAME, "0");
            mClientProp.store(fos, "client id file");
            fos.close();
        }
        return new FileInputStream(file);
    }

    private synchronized void storeClientID(int id)
        throws IOException
    {
        File file = new File(mPath, CLIENT_PROPERTIES);
        FileOutputStream fos = new FileOutputStream(file);
        mClientProp.setProperty(PROPERTY_NAME, Long.toString(id));
        mClientProp.store(fos, "ClientID Sequence");
        fos.close();
    }

    private synchronized void GetIDBlockFromFile()
        throws IOException
    {
        FileInputStream fis = getInputStream();
        mClientProp.clear();
        mClientProp.load(fis);
        fis.close();
        String result = mClientProp.getProperty(PROPERTY_NAME);
        try
        {
            mID = Integer.parseInt(result);
        }
        catch(NumberFormatException e)
        {
            String msg = (new StringBuffer()).append("ClientIDHelper.GetIDBlockFromFile() error: ").append(CLIENT_PROPERTIES).append(" file exists but has zero length.").toString();
            ((Category) (CFLogs.SERVER_LOG)).error(msg);
            // An unreadable LastID falls back to the end of the current block; on the very first
            // load that value is 0.
            mID = mNextIDBlock;
        }
        // Wraps to 0 before mID plus one block could overflow an int.
        if(mID > 0x7fffffff - BLOCK_SIZE)
            mID = 0;
        mNextIDBlock = mID + BLOCK_SIZE;
        storeClientID(mNextIDBlock);
    }

    public synchronized int GetClientId()
    {
        try
        {
            // Both fields start at 0, so the first call loads a block. For example, with 0 in the
            // file, ids 0 to 99 are issued and 100 is stored; asking for id 100 then triggers the
            // next load.
            if(mID >= mNextIDBlock)
                GetIDBlockFromFile();
        }
        catch(IOException e)
        {
            ((Category) (CFLogs.SERVER_LOG)).error((new StringBuffer()).append("GetClientID: ").append(e).toString());
        }
        // If loading failed, the error is only logged and the id still comes from the in-memory
        // counter.
        return mID++;
    }

    public void save()
    {
        try
        {
            storeClientID(mID);
        }
        catch(IOException e)
        {
            ((Category) (CFLogs.SERVER_LOG)).error((new StringBuffer()).append("GetClientID: ").append(e).toString());
        }
    }

    private String mPath;
    private Properties mClientProp;
    private int mNextIDBlock;
    private int mID;
    private static String CLIENT_PROPERTIES = "client.properties";
    private static String PROPERTY_NAME = "LastID";
    private static int BLOCK_SIZE = 100;

}
