/*
 * Service contract for a Solr search backend: connection settings (host, HTTP and HTTPS ports, web
 * app, home directory, buffer size, credentials), language selection, and collection registration,
 * inspection and migration. The client and the instance check are typed as Object, so no Solr
 * classes appear in these signatures.
 */
package coldfusion.server;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

public interface SolrService extends Service {

	public void setSolrHost(String host);

	public void setSolrPort(int port);

	public void setSolrhttpsport(int httpsPort);

	public void setSolrWebapp(String webapp);

	public void setSolrHome(String home);

	public void setSolrBufferSize(int bufferSize);

	public void setUsername(String Username);

	public void setPassword(String Password);

	public void setLanguagePrefix(String LanguagePrefix);

	public void setLanguage(String language);

	public String getSolrHost();

	public int getSolrPort();

	public int getSolrhttpsport();

	public String getSolrWebapp();

	public String getSolrHome();

	public int getSolrBufferSize();

	public String getLanguagePrefix();

	public String getLanguage();

	public Vector<Map> getLanguages();

	public Map getCollectionInfo(String collection) throws IOException;

	public void registerCollection(String name, String folder);

	public Object getSolrClient();

	public boolean isSolrServiceInstance(Object obj);

	public void migrateCollections(String currentSolrHome);

	public String getUsername();

	public String getPassword();
	
	/**
	 * HTTPS enablement is held as a String, not a boolean, in both the getter and the setter.
	 */
	public String getHttpsenabled();

	public void setHttpsEnabled(String httpsenabled);
	
	public Map<String, String> getCredentials();
	
	public void removeLanguage(String language);

	/**
	 * Parameters pair the old salt and password with the new salt, iteration count and IV length
	 * used for the migration.
	 */
	public void reEncryptPasswordForMigration(String oldSalt, String oldPassword, String newSalt, int iters, int ivlen);
}
