/*
 * Holds the connection settings for a Verity K2 search server and provides collection lookup and
 * registration. load reads a ConfigMap from the watched file. For each key it copies the stored
 * value into a field, or writes the field's default into the map when the key is missing; store
 * writes the map back. Setters update both a field and the map, so load must run before any
 * setter. The collection directory is fetched once from the admin service and cached until the
 * host changes. The admin password is kept only in encrypted form and is decrypted when
 * credentials are applied to an admin connection.
 */
package coldfusion.verity;

import coldfusion.runtime.CFPage;
import coldfusion.server.ConfigMap;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.VerityService;
import coldfusion.tagext.search.Utils;
import coldfusion.util.FastHashtable;

import com.verity.api.administration.AdminServiceConfiguration;
import com.verity.api.administration.VAdministration;
import com.verity.api.administration.support.CollectionStatistics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VerityServiceImpl extends ServiceBase implements VerityService {
    
    /**
     * The configuration file is kept in file and also handed to the base class as the watched
     * file, with watching enabled.
     */
    public VerityServiceImpl(File f){
	file = f;
	this.setEnableWatch(true);
	this.setWatchFile(file);
    }
    private File file;
    
    /**
     * null means not yet resolved: getCollectiondir fills it, and setVerityhost clears it.
     */
    private String collectiondir = null;
    private String verityhost = "localhost";
    private String k2adminalias = "ColdFusionK2";
    private int k2adminport = 9950;
    private String k2serveralias = "ColdFusionK2_server1";
    private int k2serverport = 9920;
    private String k2indexalias = "ColdFusionK2_indexserver1";
    private int k2indexport = 9960;
    /**
     * An empty user name means no credentials are applied; k2password holds the encrypted text,
     * not the plain password.
     */
    private String k2username = "";
    private String k2password = "";
    /**
     * Seed for the 3DES key derived in both encryptPassword and decryptPassword; both must use the
     * same seed for stored passwords to decrypt.
     */
    private static final String asmseedval = "PLACEHOLDER_SEED";
    
    public synchronized String getCollectiondir() {
	// The admin service is asked only while no directory is cached; later calls return the cached
	// value.
	if ( collectiondir == null ) {
	    try {
		VAdministration admin = Utils.adminConnect();
		AdminServiceConfiguration adminService = AdminServiceConfiguration.getConfiguration( admin, getK2adminalias() );
		
		String verityDir = adminService.getInstallPath();
		// A second character of ':' is taken as a drive-letter path, so "D:\k2" gives
		// "D:\k2\collections" while "/srv/k2" gives "/srv/k2/collections".
		if ( verityDir.length() > 2
		&& verityDir.charAt( 1 ) == ':' ) {
		    collectiondir = verityDir + "\\collections";
		} else {
		    collectiondir = verityDir + "/collections";
		}
	    } catch ( Exception e ) {
		// On any failure a fallback under the config file's grandparent directory is returned
		// without being cached, so the next call asks the admin service again. A file at
		// X/lib/f.xml gives X/verity/collections.
		return ( file.getParentFile().getParent()
			+ File.separator + "verity" + File.separator
			+ "collections" );
	    }
	}
	
	return collectiondir;
    }
    
    public long getDocumentCount() {
	return Utils.getTotalDocumentCount();
    }

    /**
     * Copies collection statistics into a map under upper-case keys; the document count and size
     * in KB are boxed as Long.
     */
    public Map getCollectionInfo(String name){
	CollectionStatistics stats = Utils.getCollectionInfo(name);
	FastHashtable out = new FastHashtable();
	out.put("NAME", stats.getAlias());
	out.put("PATH", stats.getPath());
	out.put("LANGUAGE", stats.getLocale());
	out.put("LASTMODIFIED", stats.getLastModified());
	out.put("DOCCOUNT", new Long(stats.getNumberLiveDocuments()));
	out.put("SIZE", new Long(stats.getTotalPartitionSizeInKb()));
	return out;
    }
    
    public void registerCollection(String name, String path, String language){
	 // Whether a "pi" subdirectory exists in the collection path decides the categories flag
	 // passed to both create and attach.
	 File f = new File(path + File.separator + "pi");
	 boolean bCategories = f.exists();
	 VAdministration admin = Utils.adminConnect(language);
	 Utils.collectionCreate(admin,name,path,language, true, bCategories);
	 Utils.collectionAttach(admin,name, bCategories);
	 Utils.adminDisconnect(admin);
    }
    
    public void setAdminAuth(VAdministration admin){
	// Credentials are set only when a user name is configured; the stored password is decrypted
	// first, giving null when it is empty.
	if((k2username != null) && (k2username.length() > 0 )){
	    admin.setUserId(this.k2username);
	    admin.setPassword(decryptPassword(this.k2password));
	}
    }
    
    public Map getSettings() {
	// Returns the live map, which stays null until load runs.
	return ( settings );
    }
    
    public synchronized String getVerityhost() {
	return verityhost;
    }
    
    public synchronized void setVerityhost( String verityhost ) {
	// The host changes only under an enterprise or developer license; otherwise the call has no
	// effect.
	LicenseService ls = ServiceFactory.getLicenseService();
    	//If the edition is not at least enterprise, should not be able to change the verity server host.
	if(ls.isEnterprise()||ls.isDeveloper()){
	    this.verityhost = verityhost;
	    settings.put( "verityhost", verityhost );
	    // Clearing the cache makes the next getCollectiondir look the directory up again.
	    collectiondir = null;
	}
    }
    
    public synchronized String getK2adminalias() {
	return k2adminalias;
    }
    
    public synchronized void setK2adminalias( String k2adminalias ) {
	this.k2adminalias = k2adminalias;
	settings.put( "k2adminalias", k2adminalias );
    }

    public synchronized int getK2adminport() {
	return k2adminport;
    }
    
    /**
     * Port setters store an Integer, matching the Number type the resource bundle declares for
     * ports.
     */
    public synchronized void setK2adminport( int port ) {
	this.k2adminport = port;
	settings.put( "k2adminport", new Integer( k2adminport ) );
    }

    public synchronized String getK2serveralias() {
	return k2serveralias;
    }
    
    public synchronized void setK2serveralias( String k2serveralias ) {
	this.k2serveralias = k2serveralias;
	settings.put( "k2serveralias", k2serveralias );
    }

    public synchronized int getK2serverport() {
	return k2serverport;
    }
    
    public synchronized void setK2serverport( int port ) {
	this.k2serverport = port;
	settings.put( "k2serverport", new Integer( k2serverport ) );
    }

    public synchronized String getK2indexalias() {
	return k2indexalias;
    }
    
    public synchronized void setK2indexalias( String k2indexalias ) {
	this.k2indexalias = k2indexalias;
	settings.put( "k2indexalias", k2indexalias );
    }
    
    public synchronized int getK2indexport() {
	return k2indexport;
    }
    
    public synchronized void setK2indexport( int port ) {
	this.k2indexport = port;
	settings.put( "k2indexport", new Integer( k2indexport ) );
    }
    
     public synchronized String getK2adminuser() {
         return k2username;
     }
     public synchronized void setK2adminuser( String user ) {
         this.k2username =user;
         settings.put( "k2username",  k2username);
     }
     
     public synchronized String getK2adminpassword() {
         // Returns the encrypted form as stored, not the plain password.
         return k2password;
     }
     public synchronized void setK2adminpassword( String p) {
         // The field and the map both receive the encrypted text, so the plain password is never
         // kept.
         this.k2password =encryptPassword(p);
         settings.put( "k2password",  k2password);
     }

     private String encryptPassword(String p){
        // Empty input is stored as "" without encrypting, which decryptPassword then treats as no
        // password.
        if (p.length()==0){
            return "";
        }        
        String secKey = CFPage.generate3DesKey(asmseedval);
        p  = coldfusion.runtime.Encryptor.encrypt(p,secKey, "DESede", "Base64"); 
        return p;
     }
     
      private String decryptPassword(String key ){
          // Null or empty stored text gives null instead of attempting decryption.
          if(key==null||key.length()==0){
              return null;
          }
          String password = null;
         
          String secKey = CFPage.generate3DesKey(asmseedval);
          password  = CFPage.Decrypt(key,secKey, "DESede", "Base64"); 
          return password;
      }

	@Override
	public void start() throws ServiceException {
            // After the base start, settings is marked unchanged and this service is registered as
            // its listener. It relies on load having already filled settings.
            super.start();
            settings.setUnchanged();
            settings.setConfigMapListener( this );
	}
	/**
	 * Assigned only by load, and every setter writes into it.
	 */
	private ConfigMap settings = null;
        @Override
        public void load() throws ServiceException {
            try {
		// The canonical file is used for reading here and again by store.
		file = coldfusion.util.Utils.getCanonicalFile( file );
                settings = (ConfigMap) deserialize( file );
		settings.init( this, "configuration" );
		String value = (String) settings.get( "verityhost" );
		if ( value != null ) {
		    // The host goes through its setter, so the license check and cache reset also apply at
		    // load; the other keys are assigned directly.
		    this.setVerityhost( value );
		}else{
		    settings.put( "verityhost", verityhost );    
		}
		value = (String) settings.get( "k2adminalias" );
		if ( value != null ) {
		    this.k2adminalias = value;
		}else{
		    settings.put( "k2adminalias", k2adminalias );    
		}
		
		// Ports are read as Number, so any stored numeric type is accepted and converted with
		// intValue.
		Number port = (Number) settings.get( "k2adminport" );
		if ( port  != null ) {
		    this.k2adminport = port.intValue();
		}else{
		    settings.put( "k2adminport", new Integer(k2adminport) );    
		}

		value = (String) settings.get( "k2serveralias" );
		if ( value != null ) {
		    this.k2serveralias = value;
		}else{
		    settings.put( "k2serveralias", k2serveralias );    
		}

		port = (Number) settings.get( "k2serverport" );
		if ( port != null ) {
		    this.k2serverport = port.intValue();
		}else{
		    settings.put( "k2serverport", new Integer(k2serverport) );    
		}

		value = (String) settings.get( "k2indexalias" );
		if ( value != null ) {
		    this.k2indexalias = value;
		}else{
		    settings.put( "k2indexalias", k2indexalias );    
		}

		port = (Number) settings.get( "k2indexport" );
		if ( port != null ) {
		    this.k2indexport = port.intValue();
		}else{
		    settings.put( "k2indexport", new Integer(k2indexport) );    
		}
	   
		// User name and password are taken only when non-empty. Unlike the other keys they are not
		// written back when missing, and the password read here stays encrypted.
		value = (String) settings.get( "k2username" );
                if ( value != null && value.length() > 0) {
                    this.k2username = value;
                } 
                value = (String) settings.get( "k2password" );
                if ( value != null && value.length() > 0) {
                    this.k2password = value;
                } 
            } catch ( Exception ex ) {
                // Any failure, including a cast of a wrongly typed stored value, is wrapped in
                // ServiceException.
                throw new ServiceException( ex );
            }
        }
        
	@Override
	public void store() throws ServiceException {
            // Writes the whole settings map to the file resolved during load.
            serialize( settings, file );
        }
        
    	@Override
    	public Map getResourceBundle() {
	// The bundle is built once and reused on later calls.
	if (rb == null) {
	    rb = new HashMap();
	    // inits the keyset, data types and the formatter classes
	    rb.put( "configuration.keys", "verityhost,k2adminalias,k2adminport,k2serveralias,k2serverport,k2indexalias,k2indexport,k2username,k2password" );
	    rb.put( "configuration.types", "java.lang.String,java.lang.String,java.lang.Number,java.lang.String,java.lang.Number,java.lang.String,java.lang.Number,java.lang.String,java.lang.String" );
	    rb.put( "configuration.formats", "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter" );
	}
	return rb;
    }

    }
