/*
 * Picks the client-storage helper for a storage name. Cookie and registry map to two helper
 * instances owned by this factory and reused on every call, while any other name gets a new
 * JDBCHelper. The Properties overload reads clientstorage and falls back to the default entry of
 * the constructor's settings map.
 */
package coldfusion.runtime;

import coldfusion.server.ConfigMap;

import java.util.Properties;

final class PersistenceFactory{

    private PersistenceHelperInterface  mCookieHelper = new CookieHelper();

    private PersistenceHelperInterface  mRegistryHelper = new RegistryHelper();

    private ConfigMap mClientSettings   = null;

    public PersistenceFactory(ConfigMap ClientSettings){
        mClientSettings = ClientSettings;
    }


    final public PersistenceHelperInterface getPersistentHelper(Properties Settings){
        String  DefaultStorage = (String) mClientSettings.get("default");
        String  storage = Settings.getProperty("clientstorage", DefaultStorage);
        return getPersistentHelper( storage );
    }

    // any storage other than cookie or registry names a JDBC datasource
    final public PersistenceHelperInterface getPersistentHelper( String storage ){

        // The comparison ignores case, so Cookie or REGISTRY also pick the shared helpers; a null
        // storage throws NullPointerException here.
        if( storage.equalsIgnoreCase( "cookie" ) ){
            return mCookieHelper;
        }else if( storage.equalsIgnoreCase( "registry" ) ){
            return mRegistryHelper;
        }else{
            return new JDBCHelper(storage);
        }

    }

}
