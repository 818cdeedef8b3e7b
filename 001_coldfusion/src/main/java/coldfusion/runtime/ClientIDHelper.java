/*
 * Hands out client ids from a block of BLOCK_SIZE values held in memory. When the block runs out,
 * GetClientId reloads LastID from client.properties in the runtime's lib directory, optionally
 * under a FileLock. GetIDBlockFromFile then reserves the next block and writes its end back before
 * any id of it is issued. In a lambda environment the same properties text lives in an
 * InMemoryFile instead of on disk. GetClientId and the private read and write methods are
 * synchronized on the instance, so they share mClientProp, mID and mNextIDBlock one caller at a
 * time.
 */
package coldfusion.runtime;

import coldfusion.log.CFLogs;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.InMemoryFile;
import coldfusion.serverless.InMemoryInputStream;
import coldfusion.serverless.InMemoryOutputStream;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.FileLock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/*
 * Hands out client ids in blocks, persisting the last reserved id in a
 * properties file (or an in-memory file in a lambda environment).
 */
class ClientIDHelper {
	// the directory where the client id file is stored
	private String mPath = null;

	// the properties holding the client id
	private Properties mClientProp = null;

	/**
	 * Exclusive end of the reserved block; it starts equal to mID at 0, so the first GetClientId
	 * call always reserves a block.
	 */
	private int mNextIDBlock = 0;

	/**
	 * Next id to hand out; GetClientId returns it and then increments it.
	 */
	private int mID = 0;

	/**
	 * Read once from the runtime; when true, block refills and save hold a FileLock on the
	 * properties file.
	 */
	private boolean isFileLock = false;

	private static String CLIENT_PROPERTIES = "client.properties";

	private static String PROPERTY_NAME = "LastID";

	/**
	 * Example: if LastID reads 200, ids 200 to 299 are served and 300 is written back at once.
	 */
	private static int BLOCK_SIZE = 100;

	/**
	 * Created lazily on first lambda read or write and reused afterwards.
	 */
	private InMemoryFile imf = null;

	public ClientIDHelper() {
		mClientProp = new Properties();
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		mPath = runtime.getRootDir() + File.separatorChar + "lib";
		isFileLock = runtime.isFileLockEnabled();
	}

	/**
	 * If the file is absent, it is first created holding LastID=0, so a fresh install starts its
	 * ids at 0; the caller closes the returned stream.
	 */
	private synchronized FileInputStream getInputStream() throws IOException {
		File file = new File(mPath, CLIENT_PROPERTIES);
		if (!file.exists()) {
			// No client file found so initialize
			CFLogs.SERVER_LOG.info("Initialize " + CLIENT_PROPERTIES + " file");
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			mClientProp.setProperty(PROPERTY_NAME, "0");
			mClientProp.store(fos, "client id file");
			fos.close();
		}

		return new FileInputStream(file);
	}

	/**
	 * The first call seeds the in-memory file with LastID=0, like the on-disk branch; a write
	 * failure is only logged.
	 */
	private synchronized InMemoryInputStream getInMemoryInputStream() {
		if(imf == null) {
			File file = new File(mPath, CLIENT_PROPERTIES);
			CFLogs.SERVER_LOG.info("Initialize " + CLIENT_PROPERTIES + " file");
			InMemoryFile imf = new InMemoryFile(file.getPath(), file);
			this.imf = imf;
			InMemoryOutputStream os = new InMemoryOutputStream(this.imf);
			mClientProp.setProperty(PROPERTY_NAME, "0");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				mClientProp.store(bos, null);
				os.write(bos.toByteArray());
				bos.close();
				os.close();
			} catch (IOException e) {
				CFLogs.SERVER_LOG.error("Error creating " + CLIENT_PROPERTIES + " file");
			}
		}

		return new InMemoryInputStream(imf);
	}

	/**
	 * Writes the whole mClientProp with LastID replaced, replacing the previous file content.
	 */
	private synchronized void storeClientID(int id) throws IOException {
		File file = new File(mPath, CLIENT_PROPERTIES);
		if(!ServerlessUtil.isLambdaEnv()) {
			FileOutputStream fos = new FileOutputStream(file);
			mClientProp.setProperty(PROPERTY_NAME, Long.toString(id));
			mClientProp.store(fos, "ClientID Sequence");
			fos.close();
		}else {
			if(imf  == null) {
				imf = new InMemoryFile(mPath, file);
			}

			InMemoryOutputStream ios = new InMemoryOutputStream(imf);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			mClientProp.setProperty(PROPERTY_NAME, Long.toString(id));
			mClientProp.store(bos, "ClientID Sequence");
			ios.write(bos.toByteArray());
			bos.close();
			ios.close();
		}
	}

	private synchronized void GetIDBlockFromFile() throws IOException {
		if(!ServerlessUtil.isLambdaEnv()) {
			FileInputStream fis = getInputStream();
			mClientProp.clear();
			mClientProp.load(fis);
			fis.close();
		} else {
			InMemoryInputStream is = getInMemoryInputStream();
			byte[] bytes = new byte[0];
			if(is != null) {
				bytes = is.readBytes();
			}
			mClientProp.clear();
			mClientProp.load(new java.io.ByteArrayInputStream(bytes));
			is.close();
		}
		// A missing LastID makes parseInt throw too, so an empty or corrupt file falls back to the
		// previous block end rather than failing.
		String result = mClientProp.getProperty(PROPERTY_NAME);
		try{
			mID = Integer.parseInt(result);
		}catch(NumberFormatException e){
			String msg = "ClientIDHelper.GetIDBlockFromFile() error: " + CLIENT_PROPERTIES + " file exists but has zero length.";
			CFLogs.SERVER_LOG.error(msg);
			mID = mNextIDBlock;
		}

		// Example: an mID of Integer.MAX_VALUE minus 50 restarts at 0, so adding BLOCK_SIZE below
		// cannot overflow.
		if(mID > (Integer.MAX_VALUE - BLOCK_SIZE)) {// auto wrap-around to 0
			mID = 0;
		}

		// The new end is stored before any id of this block is issued, so a later read starts past
		// it.
		mNextIDBlock = mID + BLOCK_SIZE;
		storeClientID(mNextIDBlock);
	}

	public synchronized int GetClientId() {
		try {
			// Reached on the first call and each time the block is used up.
			if(mID >= mNextIDBlock) {
				FileLock fileLock = isFileLock ? new FileLock(mPath, CLIENT_PROPERTIES) : null;
				try {
					if(fileLock != null) fileLock.obtain();
					GetIDBlockFromFile();
				} finally {
					if(fileLock != null) fileLock.release();
				}
			}
		} catch (IOException e) {
			CFLogs.SERVER_LOG.error("GetClientID: " + e);
		}

		// If the refill threw IOException, the error is only logged and mID is still returned and
		// incremented.
		return mID++;
	}

	/**
	 * Stores mID, the next unissued id, not the block end, so the next read resumes right after
	 * the last id served.
	 */
	public void save() {
		try {
			if(!isFileLock) {
				storeClientID(mID);
			} else {
				storeClientIDWithLock(mID);
			}
		} catch (IOException e) {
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
