/*
 * Holds the Verity search service's configuration: a host name plus the alias and port of the K2
 * admin service, the search server and the index server. It also answers collection queries and
 * registers collections through the static helpers in coldfusion.tagext.search.Utils. load()
 * deserializes a ConfigMap from the given file, copies each stored value into its field and writes
 * the field's default back for any missing key. start() then marks the map unchanged and registers
 * this service as its listener, and store() serializes the map back to the file. settings is null
 * until load runs, so the setters, start and store all depend on load having run first.
 */
package coldfusion.verity;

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
import com.verity.api.administration.support.IndexStatistics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VerityServiceImpl extends ServiceBase implements VerityService {
    /**
     * Configuration file; load replaces it with its canonical form, and the fallback collection
     * directory is derived from it.
     */
    private File file;

    public VerityServiceImpl(File f) {
        file = f;
    }      

    /**
     * Cache for getCollectiondir; null until the first call computes it, whether from the admin
     * service or from the fallback.
     */
    private String collectiondir = null;
    /**
     * Defaults that stay in effect until load finds a stored value, and that are written into the
     * map when a key is absent.
     */
    private String verityhost = "localhost";
    private String k2adminalias = "ColdFusionK2";
    private int k2adminport = 9950;
    private String k2serveralias = "ColdFusionK2_server1";
    private int k2serverport = 9920;
    private String k2indexalias = "ColdFusionK2_indexserver1";
    private int k2indexport = 9960;

    public synchronized String getCollectiondir() {
        // Ask the K2 admin service for its install path; fall back to a path next to the config file
        if (collectiondir == null) {
            try {
                VAdministration admin = Utils.adminConnect();
                AdminServiceConfiguration adminService =
                              AdminServiceConfiguration.getConfiguration(admin, getK2adminalias());
                String verityDir=adminService.getInstallPath();
                // A ':' as the second character marks a drive-letter path, so a backslash
                // separator is used; for example C:\k2 becomes C:\k2\collections, while /opt/k2
                // becomes /opt/k2/collections.
                if((verityDir.length()>2) && ((verityDir.charAt(1)==':'))){
                	collectiondir = verityDir + "\\collections";
                }else{
                	collectiondir = verityDir + "/collections";
                }
            } catch (Exception e) {
                // Any failure in connecting or in reading the configuration lands here. With a
                // configuration file at /srv/cf/lib/x.xml, the result is
                // /srv/cf/verity/collections, and it is cached like a normal result.
                collectiondir = file.getParentFile().getParent() + File.separator + "verity" + 
                                File.separator +
                                "collections";
            }                        
        }
        return collectiondir;
    }

    public long getDocumentCount() {
        return Utils.getTotalDocumentCount();
    }

    /**
     * All fields except the live document count are read through a cast to IndexStatistics;
     * DOCCOUNT and SIZE are boxed as Long, and SIZE is in kilobytes.
     */
    public Map getCollectionInfo(String name) {
        CollectionStatistics stats = Utils.getCollectionInfo(name);
        // Map to true Verity names
        FastHashtable out = new FastHashtable();
        out.put("NAME", ((IndexStatistics) stats).getAlias());
        out.put("PATH", ((IndexStatistics) stats).getPath());
        out.put("LANGUAGE", ((IndexStatistics) stats).getLocale());
        out.put("LASTMODIFIED", ((IndexStatistics) stats).getLastModified());
        out.put("DOCCOUNT", new Long(stats.getNumberLiveDocuments()));
        out.put("SIZE", new Long(((IndexStatistics) stats).getTotalPartitionSizeInKb()));
        return out;
    }

    public void registerCollection(String name, String path, String language) {
        
		/*
		 	Create categories if the collection has a pi directory
		*/
		File f = new File(path + File.separator + "pi");
        boolean bCategories = f.exists();
        // The same category flag goes to both create and attach, and the admin connection is
        // opened just for these two calls and closed after them.
        VAdministration admin = Utils.adminConnect();
        Utils.collectionCreate(admin, name, path, language, true, bCategories);
        Utils.collectionAttach(admin, name, bCategories);
        Utils.adminDisconnect(admin);
    }

    public Map getSettings() {
        // Returns the field itself rather than a copy, so it is null before load.
        return settings;
    }

    public synchronized String getVerityhost() {
        return verityhost;
    }

    public synchronized void setVerityhost(String verityhost) {
        // Under any other license the call does nothing, so both the field and the stored setting
        // keep their previous values.
        LicenseService ls = ServiceFactory.getLicenseService();
        if (ls.isEnterprise() || ls.isDeveloper()) {
            this.verityhost = verityhost;
            settings.put("verityhost", verityhost);
        }
    }
    
    public synchronized String getK2adminalias() {
            return k2adminalias;
    }

    public synchronized void setK2adminalias(String k2adminalias){

            this.k2adminalias = k2adminalias;
            settings.put("k2adminalias", k2adminalias);
    }
    
    
    public synchronized int getK2adminport() {
            return k2adminport;
    }
    
    /**
     * Ports are stored as Integer objects, while load reads them back as any Number.
     */
    public synchronized void setK2adminport(int port){
            k2adminport = port;
            settings.put("k2adminport", new Integer(k2adminport));
    }

    public synchronized String getK2serveralias() {
            return k2serveralias;
    }

    public synchronized void setK2serveralias(String k2serveralias){

            this.k2serveralias = k2serveralias;
            settings.put("k2serveralias", k2serveralias);
    }

    public synchronized int getK2serverport() {
            return k2serverport;
    }
    
    public synchronized void setK2serverport(int port){
            k2serverport = port;
            settings.put("k2serverport", new Integer(k2serverport));
    }

    public synchronized String getK2indexalias() {
            return k2indexalias;
    }

    public synchronized void setK2indexalias(String k2indexalias){

            this.k2indexalias = k2indexalias;
            settings.put("k2indexalias", k2indexalias);
    }

    public synchronized int getK2indexport() {
            return k2indexport;
    }
    
    public synchronized void setK2indexport(int port){
            k2indexport = port;
            settings.put("k2indexport", new Integer(k2indexport));
    }    
    
    public void start() throws ServiceException {
        super.start();
        // The map is marked unchanged only after load has filled in its defaults.
        settings.setUnchanged();
        settings.setConfigMapListener(this);
    }

    /**
     * Created only by load.
     */
    private ConfigMap settings = null;

    public void load() throws ServiceException {
        try {
            file = coldfusion.util.Utils.getCanonicalFile(file);
            // Failures here and in the reads below are all wrapped in a ServiceException.
            settings = (ConfigMap) deserialize(file);
            settings.init(this, "configuration");
            String value = (String) settings.get("verityhost");
            // This goes through setVerityhost's license check, so under other licenses the field
            // keeps localhost even though the map still holds the stored value.
            if (value != null) setVerityhost(value);
            else settings.put("verityhost", verityhost);
            // Each key follows the same rule: a stored value overrides the default, and a missing
            // one is filled in from it, so after load the map holds all seven keys.
            value = (String) settings.get("k2adminalias");
	    if(value != null) k2adminalias = value;
	    else settings.put("k2adminalias", k2adminalias);
	    
	    // Reading the port as a Number accepts any numeric type; intValue truncates fractions and
	    // narrows larger values.
	    Number port = (Number) settings.get("k2adminport");
	    if(port != null) k2adminport = port.intValue();
	    else settings.put("k2adminport", new Integer(k2adminport));

            value = (String) settings.get("k2serveralias");
	    if(value != null) k2serveralias = value;
	    else settings.put("k2serveralias", k2serveralias);
	    port = (Number) settings.get("k2serverport");
	    if(port != null) k2serverport = port.intValue();
	    else settings.put("k2serverport", new Integer(k2serverport));

            value = (String) settings.get("k2indexalias");
	    if(value != null) k2indexalias = value;
	    else settings.put("k2indexalias", k2indexalias);
	    port = (Number) settings.get("k2indexport");
	    if(port != null) k2indexport = port.intValue();
	    else settings.put("k2indexport", new Integer(k2indexport));            
        } catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

    public void store() throws ServiceException {
        // Writes the whole map back to the file that load resolved.
        serialize(settings, file);
    }

    /**
     * The three lists are parallel, so the nth key has the nth type and the nth formatter; for
     * example, k2adminport is a java.lang.Number formatted by NumberFormatter. The bundle is built
     * on the first call and reused after that.
     */
    public Map getResourceBundle() {
        if (rb == null) {
            rb = new HashMap();
            rb.put("configuration.keys",
                   "verityhost,k2adminalias,k2adminport,k2serveralias,k2serverport,k2indexalias,k2indexport");
            rb.put("configuration.types",
                   "java.lang.String,java.lang.String,java.lang.Number,java.lang.String,java.lang.Number,java.lang.String,java.lang.Number");
            rb.put("configuration.formats",
                   "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter");
        }
        return rb;
    }
}
