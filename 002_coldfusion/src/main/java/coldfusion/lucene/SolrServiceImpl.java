package coldfusion.lucene;

import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.SolrService;
import coldfusion.tagext.search.SolrUtils;
import coldfusion.tagext.search.Utils;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.request.CoreAdminRequest;
import org.apache.solr.client.solrj.response.CoreAdminResponse;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;

public class SolrServiceImpl extends ServiceBase implements SolrService {
	private String solrhost;
	private int solrport;
	private String solrwebapp;
	private String solrhome;

	public SolrServiceImpl(File configFile) {
		file=configFile;
		setEnableWatch(true);
		setWatchFile(file);
	}

	/**
	 * Default that load writes back when the stored settings have no solrbuffersize entry.
	 */
	private int solrbuffersize=40;

	public synchronized Map getSettings() { return settings; }
	/**
	 * Each setter updates the field and the ConfigMap together, so store persists the change.
	 * Before load, settings is null and the put throws NullPointerException.
	 */
	public synchronized void setSolrHost(String hostname) {
		solrhost=hostname;
		settings.put("solrhost", solrhost);
	}
	public synchronized void setSolrPort(int port) {
		solrport=port;
		// The int is boxed to Integer for the map, matching the Number type listed for this key in
		// getResourceBundle.
		settings.put("solrport", solrport);
	}
	public synchronized void setSolrWebapp(String webapp) {
		solrwebapp=webapp;
		settings.put("solrwebapp", solrwebapp);
	}
	public synchronized void setSolrHome(String shome) {
		solrhome=shome;
		settings.put("solrhome", solrhome);
	}
	public synchronized void setSolrBufferSize(int size) {
		solrbuffersize=size;
		settings.put("solrbuffersize", solrbuffersize);
	}
	public synchronized String getSolrHost() { return solrhost; }
	public synchronized int getSolrPort() { return solrport; }
	public synchronized String getSolrWebapp() { return solrwebapp; }
	public synchronized String getSolrHome() { return solrhome; }
	public synchronized Vector<Map> getLanguages() { return languages; }
	public synchronized int getSolrBufferSize() { return solrbuffersize; }

	public Map getCollectionInfo(String name) throws IOException {
		FastHashtable out = new FastHashtable();
		String solrurl="http://"+solrhost+":"+solrport+"/"+solrwebapp;
		SolrServer server=SolrUtils.getSolrServer(solrurl);
		CoreAdminResponse res;
		// SolrServerException is rethrown wrapped in IOException to fit this method's throws
		// clause.
		try { res=CoreAdminRequest.Create.getStatus(name,server); }
		catch(SolrServerException e) { throw new IOException(e); }
		// The casts below expect the core to report name, instanceDir and an index section holding
		// lastModified and numDocs.
		NamedList<Object> status=res.getCoreStatus(name);
		String corename=(String)status.get("name");
		String directory=(String)status.get("instanceDir");
		@SuppressWarnings("unchecked")
		SimpleOrderedMap<Object> indexInfo=(SimpleOrderedMap)status.get("index");
		String lastModified=indexInfo.get("lastModified").toString();
		String doccount=Integer.toString((Integer)indexInfo.get("numDocs"));
		out.put("NAME",corename);
		out.put("PATH",directory);
		out.put("LANGUAGE","");
		out.put("LASTMODIFIED",lastModified);
		out.put("DOCCOUNT",doccount);
		// Size is given in whole kilobytes by integer division, so 5000 bytes becomes "4" and
		// anything under 1024 bytes becomes "0".
		out.put("SIZE",Long.toString(Utils.getDirectorySize(new File(directory))/1024));
		return out;
	}

	/**
	 * Creates the core through SolrUtils using the current URL and Solr home. Nothing is recorded
	 * in settings here.
	 */
	public void registerCollection(String name,String path) {
		String solrurl="http://"+solrhost+":"+solrport+"/"+solrwebapp;
		SolrUtils.createSolrCore(solrurl, solrhome, name, path);
	}

	public void start() throws ServiceException {
		super.start();
		settings.setUnchanged(); // reset change flag
		settings.setConfigMapListener(this); // listen for setting changes
	}

	private ConfigMap settings=null;
	private Vector<Map> languages=null;
	private File file;

	/**
	 * After canonicalizing the file, deserializing the settings and initializing them under the
	 * "configuration" name, each key is reconciled in turn. For port, webapp, home and buffer
	 * size, a stored value overrides the field and an absent one is filled from the field's
	 * current value.
	 */
	public void load() throws ServiceException {
		try {
			file=coldfusion.util.Utils.getCanonicalFile(file);
			settings=(ConfigMap)deserialize(file);
			settings.init(this,"configuration");

			String value=(String)settings.get("solrhost");
			if(value!=null) { setSolrHost(value); } else { settings.put("verityhost", solrhost); }

			Number port=(Number)settings.get("solrport");
			// For example, with no solrport entry the field's current value, 0 on a fresh
			// instance, is stored as an Integer.
			if(port!=null) { solrport=port.intValue(); } else { settings.put("solrport", new Integer(solrport)); }

			value=(String)settings.get("solrwebapp");
			if(value!=null) { solrwebapp=value; } else { settings.put("solrwebapp", solrwebapp); }

			value=(String)settings.get("solrhome");
			if(value!=null) { solrhome=value; } else { settings.put("solrhome", solrhome); }

			Number lvalue=(Number)settings.get("solrbuffersize");
			if(lvalue!=null) { solrbuffersize=lvalue.intValue(); } else { settings.put("solrbuffersize", new Integer(solrbuffersize)); }

			// The stored list is used as is. When the entry is absent the field keeps its previous
			// value, which is null on a fresh instance.
			Vector<Map> lang_values=(Vector<Map>)settings.get("languages");
			if(lang_values!=null) { languages=lang_values; }
		} catch(Exception ex) { throw new ServiceException(ex); }

	}
	public void store() throws ServiceException {
		serialize(settings,file);
	}
	public Map getResourceBundle() {
		if(rb==null) {
			rb=new HashMap();
			rb.put("configuration.keys","solrhost,solrport,solrwebapp,solrhome,solrbuffersize");
			// Parallel lists of five entries each: the nth key, type and formatter belong
			// together.
			rb.put("configuration.types","java.lang.String,java.lang.Number,java.lang.String,java.lang.String,java.lang.Number");
			rb.put("configuration.formats","coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter");
		}
		return rb;
	}

	private int solrhttpsport;
	private String username;
	private String password;
	private String languagePrefix;
	private String language;
	private String httpsenabled;

	public synchronized void setSolrhttpsport(int httpsPort) {
		solrhttpsport=httpsPort;
		settings.put("solrhttpsport", solrhttpsport);
	}
	public synchronized void setUsername(String Username) {
		username=Username;
		settings.put("username", username);
	}
	public synchronized void setPassword(String Password) {
		password=Password;
		settings.put("password", password);
	}
	public synchronized void setLanguagePrefix(String LanguagePrefix) {
		languagePrefix=LanguagePrefix;
		settings.put("languageprefix", languagePrefix);
	}
	public synchronized void setLanguage(String lang) {
		language=lang;
		settings.put("language", language);
	}
	public synchronized void setHttpsEnabled(String enabled) {
		httpsenabled=enabled;
		settings.put("httpsenabled", httpsenabled);
	}
	public synchronized int getSolrhttpsport() { return solrhttpsport; }
	public synchronized String getUsername() { return username; }
	public synchronized String getPassword() { return password; }
	public synchronized String getLanguagePrefix() { return languagePrefix; }
	public synchronized String getLanguage() { return language; }
	public synchronized String getHttpsenabled() { return httpsenabled; }

	/**
	 * A new map is built on each call, so callers changing it do not alter the fields. A value is
	 * null if its setter was never called.
	 */
	public synchronized Map<String, String> getCredentials() {
		Map<String, String> out=new HashMap<String, String>();
		out.put("username", username);
		out.put("password", password);
		return out;
	}

	public Object getSolrClient() {
		return SolrUtils.getSolrServer("http://"+solrhost+":"+solrport+"/"+solrwebapp);
	}

	public boolean isSolrServiceInstance(Object obj) {
		return obj instanceof SolrServiceImpl;
	}

	/**
	 * Removes the language entry whose name matches, ignoring case (as IndexTag.getSolrLanguageSuffix matches).
	 */
	public synchronized void removeLanguage(String lang) {
		if(languages==null) return;
		// Only the first matching entry is removed because the loop breaks. An entry with no name
		// does not match, and a null lang throws NullPointerException.
		for(int i=0;i<languages.size();i++) {
			if(lang.equalsIgnoreCase((String)languages.get(i).get("name"))) { languages.remove(i); break; }
		}
	}

	// This version of the service neither migrates collections from another Solr home nor keeps
	// its password encrypted.
	public void migrateCollections(String currentSolrHome) {
		throw new UnsupportedOperationException("migrateCollections");
	}
	public void reEncryptPasswordForMigration(String oldSalt, String oldPassword, String newSalt, int iters, int ivlen) {
		throw new UnsupportedOperationException("reEncryptPasswordForMigration");
	}
}
