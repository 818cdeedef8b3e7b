package coldfusion.sharepoint;

/**
 * Interface to define all the constants which will be used across different classes 
 *
 */
public interface SharepointConstants {

    /**User name.*/
    public String KEY_USERNAME = "username";
    
    /**Password.**/
    public String KEY_PASSWORD = "password";
    
    /**Domain of the SharePoint server.*/
    public String KEY_DOMAIN = "domain";
    
    /**Xml attribute for node names*/
    public String KEY_NODE_NAME = "_CF_STRUCT_NAME";
    
    /**It will be present as key when there is element text of an xml tag. Thats how XMLParser returns
     * element text of XML.
     */
    public String KEY_TEXT = "#text";
    
    /**It will be present as key when XML node has CDATA section. XMLParser interprets CDATA 
     * and provides node name as #cdata-section when you call getName API for that node.
     */
    public String KEY_CDATA = "#cdata-section";
    
    /**Xml attribute for parent node names*/
    public String kEY_PARENT = "_CF_PARENT_STRUCT_NAME";
    
    /**Xml attribute for children nodes*/
    public String KEY_CHILDREN = "_children";
    
    /**Xml attribute for hashcode of individual nodes.*/
    public String KEY_HASHCODE = "NODE_HASHCODE";
    
    /**
     * Matches the DOM node name of a Document node.
     */
    public String ROOTPARENTNAME = "#document";
    
    /** Key under which the result of all actions are stored*/
    public String KEY_RESULTFLAG = "ResultFlag";
    
    /** Key under which response of the web service call is stored in case when 
     * response is not XML.
     */
    public String KEY_RESULT = "Result";
    
    /**Sucess message for Result key */
    public String KEY_SUCCESS = "SUCCESS";
    
    /**Failure message for Result key */
    public String KEY_FAILURE = "ERROR";
    
    /**
     * When a search WSDL fails to load, every occurrence of this text in the URL is replaced by
     * KEY_SPSEARCH. For example, ".../_vti_bin/search.asmx?wsdl" becomes
     * ".../_vti_bin/spsearch.asmx?wsdl".
     */
    public String KEY_SEARCH="search";
    
    public String KEY_SPSEARCH="spsearch";
}
