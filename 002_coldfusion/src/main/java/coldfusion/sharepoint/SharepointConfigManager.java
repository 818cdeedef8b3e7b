/*
 * Holds three fixed lookup tables filled once when the single instance is built: action names to
 * the _vti_bin web service file that serves them, search action names to the search service file,
 * and action names to the operation name actually invoked. All keys are lowercase, so lookups
 * match only lowercase action names. The getters return the live maps, so a change made through
 * one caller is seen by every later caller.
 */
package coldfusion.sharepoint;

import java.util.HashMap;
import java.util.Map;

/**
 * A singleton manager that provides meta data map on demand.
 *
 */
public class SharepointConfigManager {

    /** Maps _vti_bin actions to the web service that implements them */
    private Map<String, String> baseMetaMap = new HashMap<String, String>();
    
    //Maps search actions to the web service that implements them
    private Map<String, String> spsMetaMap = new HashMap<String, String>();
    
    //Map that maps _vti_bin webservice methods to their custom action names
    private Map<String, String> customActionMap = new HashMap<String, String>();
    
    /**
     * Created lazily by the first getInstance call and then kept for the life of the class.
     */
    private static SharepointConfigManager manager;
    
    /** Returns instance of this class */
    public static SharepointConfigManager getInstance() {
        if (manager == null) {
            manager = new SharepointConfigManager();
        }
        return manager;
    }
    
    /**
     * All three tables are filled here, so they are complete before getInstance hands out the
     * instance.
     */
    private SharepointConfigManager() {
        populateBaseMetadata();
        populateSPSMetaData();
        populateCustomActionMap();
    }
    
    /**
     * Each value is a file name such as Lists.asmx that SharepointManager places after /_vti_bin/
     * in a WSDL URL; a later put with the same key would replace the earlier service.
     */
    private void populateBaseMetadata() {
        // toLowerCase keeps every key lowercase however the literal is written.
        baseMetaMap.put("getdwsdata".toLowerCase(), "DWS.asmx");
        baseMetaMap.put("removedwsuser".toLowerCase(), "DWS.asmx");
        baseMetaMap.put("createdwsfolder".toLowerCase(), "DWS.asmx");
        baseMetaMap.put("deletedwsfolder".toLowerCase(), "DWS.asmx");         
        baseMetaMap.put("deletedws".toLowerCase(), "DWS.asmx");
        baseMetaMap.put("renamedws".toLowerCase(), "DWS.asmx");
        baseMetaMap.put("finddwsdoc".toLowerCase(), "DWS.asmx");
        baseMetaMap.put("createdws".toLowerCase(), "DWS.asmx");
        baseMetaMap.put("cancreatedwsurl".toLowerCase(), "DWS.asmx");
        baseMetaMap.put("updatedwsdata".toLowerCase(), "DWS.asmx");
     
        baseMetaMap.put("addattachment".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("updatelist".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("deletelist".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("updatelistitems".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("getattachmentcollection".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("addlist".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("getlist".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("getlistcollection".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("getlistitems".toLowerCase(), "Lists.asmx");
        baseMetaMap.put("deleteattachment".toLowerCase(), "Lists.asmx");
        
        baseMetaMap.put("rename".toLowerCase(), "Imaging.asmx");
        baseMetaMap.put("getitemsbyids".toLowerCase(), "Imaging.asmx");
        baseMetaMap.put("download".toLowerCase(), "Imaging.asmx");
        baseMetaMap.put("listpicturelibrary".toLowerCase(), "Imaging.asmx");
        baseMetaMap.put("upload".toLowerCase(), "Imaging.asmx");
        baseMetaMap.put("createnewfolder".toLowerCase(), "Imaging.asmx");
        baseMetaMap.put("delete".toLowerCase(), "Imaging.asmx");
        baseMetaMap.put("getimaginglistitems".toLowerCase(), "Imaging.asmx");
        
        baseMetaMap.put("getusercollectionfromweb".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("getusercollectionfromrole".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("getgroupcollection".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("getrolecollection".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("addgrouptorole".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("addusercollectiontogroup".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("addusercollectiontorole".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("addrole".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("removerole".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("addusertogroup".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("removeuserfromgroup".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("removeusercollectionfromgroup".toLowerCase(), "UserGroup.asmx");
        baseMetaMap.put("getuserinfo".toLowerCase(), "UserGroup.asmx");
        
        baseMetaMap.put("getview".toLowerCase(), "Views.asmx");
        baseMetaMap.put("getviewcollection".toLowerCase(), "Views.asmx");
        baseMetaMap.put("deleteview".toLowerCase(), "Views.asmx");
        baseMetaMap.put("addview".toLowerCase(), "Views.asmx");  
        baseMetaMap.put("updateview".toLowerCase(), "Views.asmx");  
    }
    
    /**
     * Every search action maps to search.asmx; SharepointManager checks this table only after the
     * base table misses, and uses it to decide whether a failed WSDL is retried with spsearch.
     */
    private void populateSPSMetaData() {
        spsMetaMap.put("query".toLowerCase(), "search.asmx");
        spsMetaMap.put("queryex".toLowerCase(), "search.asmx");
        spsMetaMap.put("registration".toLowerCase(), "search.asmx");
        spsMetaMap.put("status".toLowerCase(), "search.asmx");
    }
    
    /**
     * Keys are action names as a caller gives them and values are the operation names invoked on
     * the service, for example createdwsfolder is invoked as createfolder.
     */
    private void populateCustomActionMap() {
        customActionMap.put("createdwsfolder".toLowerCase(), "createfolder");
        customActionMap.put("deletedwsfolder".toLowerCase(), "deletefolder");
        customActionMap.put("getimaginglistitems".toLowerCase(), "getlistitems");
    }

    /**
     * Returns the internal map itself, not a copy.
     */
    public Map<String, String> getBaseMetaData() {
        return baseMetaMap;
    }
    
    /**
     * Returns the live search table filled by populateSPSMetaData.
     */
    public Map<String, String> getSPSMetaData() {
        return spsMetaMap;
    }
    
    /**
     * Returns the live rename table filled by populateCustomActionMap.
     */
    public Map<String, String> getCustomActionMap() {
        return customActionMap;
    }
}
