package coldfusion.runtime;

import coldfusion.server.ConfigMap;

import java.util.Properties;

/**
 *
 * The purpose of this class is to encapsulate the creation of 
 * the desired PersistenceHelperInterface.
 *
 *
 */
final class PersistenceFactory {

    /**
     * The cookie and registry helpers are created once and shared by every call. A new JDBCHelper
     * is built on each call.
     */
    private PersistenceHelperInterface mCookieHelper   = new CookieHelper();
    private PersistenceHelperInterface mRegistryHelper = new RegistryHelper();
    private ConfigMap    mClientSettings = null;
    

    /**
     * 
     * Constructor. The parameter is the client settings map. It contains
     * the default storage mechanism
     *
     * @param ClientSettings
     */        
	public PersistenceFactory(ConfigMap ClientSettings) {

        mClientSettings = ClientSettings;
	}    
    

	
	/**
     * Picks the helper for the "clientstorage" setting, falling back to the default storage.
     *
     * @param Settings
     * 
	 * @return PersistenceHelperInterface
     *    
     */ 	    
	public final PersistenceHelperInterface getPersistentHelper(Properties Settings) {
	
    	String DefaultStorage = (String) mClientSettings.get("default");
    	// A "clientstorage" property overrides the "default" client setting. Names are compared
    	// ignoring case, and any value other than cookie or registry is passed to JDBCHelper as
    	// the storage name.
    	String storage = (String) Settings.getProperty("clientstorage",DefaultStorage);

        if (storage.equalsIgnoreCase("cookie"))
    	    return (PersistenceHelperInterface) mCookieHelper;
    	else if (storage.equalsIgnoreCase("registry"))
    	    return (PersistenceHelperInterface) mRegistryHelper;
    	else
    	    return (PersistenceHelperInterface) new JDBCHelper(storage);

    }
}
