/*
 * Hands out integer client IDs from blocks of 100 reserved in client.properties, kept in the
 * runtime root's lib directory. When the current block runs out, the stored LastID becomes the
 * next ID and LastID+100 is written back, so instances sharing the file get separate blocks. An
 * optional file lock guards that read-then-write. save writes the current position back so that a
 * block's unused IDs are not skipped later.
 */
package coldfusion.runtime;

import coldfusion.log.CFLogs;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.FileLock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

class ClientIDHelper  {
    private String mPath = null;
    private Properties      mClientProp        = null;
    /**
     * Both start at 0, so the first GetClientId call always reads a block from the file.
     */
    private int mNextIDBlock = 0;
    private int mID = 0;
    private boolean isFileLock = false;

    // Client Property information
    private static String   CLIENT_PROPERTIES  = "client.properties";
    private static String   PROPERTY_NAME      = "LastID";
    private static int      BLOCK_SIZE         = 100;

    public ClientIDHelper()
    {
        mClientProp = new Properties();
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        mPath = runtime.getRootDir() + File.separatorChar + "lib";
        isFileLock = runtime.isFileLockEnabled();
    }

    private synchronized FileInputStream getInputStream() throws IOException
    {
        File file= new File (mPath, CLIENT_PROPERTIES);
        if (!file.exists()) {
            CFLogs.SERVER_LOG.info("Initialize " + CLIENT_PROPERTIES + " file");
            // A missing file is created holding LastID=0, so the first block is 0..99.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            mClientProp.setProperty(PROPERTY_NAME, "0");
            mClientProp.store(fos, "client id file");
            fos.close();
        }
        return new FileInputStream(file);
    }

    private synchronized void storeClientID(int id) throws IOException {
        File file = new File(mPath, CLIENT_PROPERTIES);
        FileOutputStream fos = new FileOutputStream(file);
        mClientProp.setProperty(PROPERTY_NAME, Long.toString(id));
        mClientProp.store(fos, "ClientID Sequence");
        fos.close();
    }

    private synchronized void GetIDBlockFromFile() throws IOException
    {
        FileInputStream     fis     = getInputStream();

        // clear the contents of any pre-existing properties
        mClientProp.clear();
        mClientProp.load(fis);
        fis.close();

        String result = mClientProp.getProperty(PROPERTY_NAME);

		try
		{
            // A missing LastID makes parseInt(null) throw NumberFormatException, and numbering
            // then continues after the current block.
            mID = Integer.parseInt(result);
		}
 	    catch (NumberFormatException e)
		{
              String msg = "ClientIDHelper.GetIDBlockFromFile() error: " +
                  CLIENT_PROPERTIES +
                  " file exists but has zero length.";
            CFLogs.SERVER_LOG.error(msg);
            mID = mNextIDBlock;
	   }

      // check if the value gets close to max int value
      if ( mID > ((Integer.MAX_VALUE) - BLOCK_SIZE) ) {
          mID = 0;
      }

        // The next id block is this id block + blockSize
        mNextIDBlock = mID + BLOCK_SIZE;
        storeClientID(mNextIDBlock);
    }

    public synchronized int GetClientId()
    {
        try
        {
            if( mID >= mNextIDBlock ) {
                FileLock fileLock = isFileLock ? new FileLock(mPath, CLIENT_PROPERTIES) : null;
                try {
                    if (fileLock != null) fileLock.obtain();
                    GetIDBlockFromFile();
                } finally {
                    if (fileLock != null) fileLock.release();
                }
            }
        }
        catch (IOException e)
        {
            CFLogs.SERVER_LOG.error("GetClientID: " + e);
        }
        // On an IOException the error is logged, and the in-memory counter still advances and is
        // returned.
        return mID++;
    }

    public void save()
    {
		try
		{
			if (!isFileLock) {
        		// Stores the next unused ID rather than the block end, so a restart resumes from
        		// here.
        		storeClientID(mID);
			} else {
				storeClientIDWithLock(mID);
			}
        }
        catch (IOException e)
        {
            CFLogs.SERVER_LOG.error("GetClientID: " + e);
        }
    }

	public void storeClientIDWithLock(int id) throws IOException {
		FileLock fileLock = new FileLock(mPath, CLIENT_PROPERTIES);
		try {
			fileLock.obtain();
			storeClientID(id);
		} finally {
			fileLock.release();
		}
	}
}
