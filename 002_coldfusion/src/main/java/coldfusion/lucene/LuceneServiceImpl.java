/*
 * Configuration service for Lucene search collections, kept as a serialized ConfigMap in a watched
 * file. The constructor registers the file for watching. load canonicalizes the file and
 * deserializes the settings under the "lucene" name. start then clears the change flag and
 * registers this service as listener, and store writes the map back. Collection statistics come
 * from the search Utils helpers.
 */
package coldfusion.lucene;

import coldfusion.runtime.CFPage;
import coldfusion.server.ConfigMap;
import coldfusion.server.LuceneService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.search.Utils;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LuceneServiceImpl extends ServiceBase implements LuceneService {
	private File file;

	public LuceneServiceImpl(File configFile) {
		file=configFile;
		setEnableWatch(true);
		setWatchFile(file);
	}

	private String collectiondir=null;
	private static final String asmseedval="?ze^3W&r%Rr^?az=|a!@1r7b";

	/**
	 * The path is cached once the runtime service answers. While that service cannot be obtained
	 * the method returns null and leaves the cache empty, so a later call tries again. For a root
	 * dir of /opt/cf with '/' separators the result is /opt/cf/lucene/collections.
	 */
	public synchronized String getCollectiondir() {
		if (collectiondir==null) {
			try {
				// procure container path
				RuntimeService runtimeSvc = null;
				try {runtimeSvc=ServiceFactory.getRuntimeService(); } catch(Exception e) {}
				if(runtimeSvc==null)
				   return null;
				// set collection dir
				collectiondir=runtimeSvc.getRootDir()+File.separator+"lucene"+File.separator+"collections";
			} catch(Exception e) { return null; }
		}
		return collectiondir;
	}

	public long getDocumentCount() {
		return Utils.getTotalDocumentCount();
	}

	public Map getCollectionInfo(String name) {
		FastHashtable stats=Utils.getLuceneCollectionInfo(name);
		return stats;
	}

	public void registerCollection(String name,String path,String language) {}

	public Map getSettings() { return settings; }
	public synchronized File getConfigFile() { return file; }

	/**
	 * Derives a Triple DES key from the fixed seed and returns Base64 DESede cipher text. An empty
	 * password yields an empty string without being encrypted.
	 */
	private String encryptPassword(String password) {
		if(password.length()==0)
			return "";
		String secKey=CFPage.generate3DesKey(asmseedval);
		return coldfusion.runtime.Encryptor.encrypt(password,secKey,"DESede","Base64");
	}
	/**
	 * Reverses encryptPassword with the same derived key. Null or empty input gives null, not an
	 * empty string.
	 */
	private String decryptPassword(String key) {
		if(key==null || key.length()==0)
			return null;
		String secKey=CFPage.generate3DesKey(asmseedval);
		return CFPage.Decrypt(key,secKey,"DESede","Base64");
	}

	/**
	 * Depends on load having run first, because settings stays null until load assigns it.
	 */
	public void start() throws ServiceException {
		super.start();
		settings.setUnchanged(); // reset change flag
		settings.setConfigMapListener(this); // listen for setting changes
	}

	private ConfigMap settings=null;
	public void load() throws ServiceException {
		try {
			file=coldfusion.util.Utils.getCanonicalFile(file);
			settings=(ConfigMap)deserialize(file);
			settings.init(this,"lucene");
		} catch(Exception ex) { throw new ServiceException(ex); }

	}
	public void store() throws ServiceException {
		serialize(settings,file);
	}
	public Map getResourceBundle() {
		if(rb==null) {
			rb=new HashMap();
			// The three lists are parallel, with nine entries each: the nth key pairs with the nth
			// type and the nth formatter, so a new key must be added at the same position in all
			// three.
			rb.put("configuration.keys","verityhost,k2adminalias,k2adminport,k2serveralias,k2serverport,k2indexalias,k2indexport,k2username,k2password");
			rb.put("configuration.types","java.lang.String,java.lang.String,java.lang.Number,java.lang.String,java.lang.Number,java.lang.String,java.lang.Number,java.lang.String,java.lang.String");
			rb.put("configuration.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");
		}
		return rb;
	}
}
