package coldfusion.monitor.datastore;

import coldfusion.monitor.beans.Cluster;
import coldfusion.monitor.beans.ESDetails;
import coldfusion.monitor.beans.RequestData;

import java.util.Map;

import org.apache.http.HttpEntity;

public interface MonitoringDatastoreClient {
	
    public boolean isInitialized();
    
    public boolean validateUrl(final ESDetails details);
    
    public Cluster findClusterId(String clusterName, String hostName);
    
    public String findGroupId(String groupName);

	public void submit(final RequestData requestBean);

	/**
	 * 
	 * call method invokes the API with provided headers and entity
	 * 
	 * @param url
	 *            Complete URL of the elastic search with rest end point
	 * @param method
	 *            Rest Method like post, put etc
	 * @param headers
	 *            Map containing key value pairs of headers
	 * @param entity
	 *            body entity which can be POSTED with calls or updated to the
	 *            elastic search
	 * @return response entity of type org.apache.http.HttpEntity
	 */
	public HttpEntity call(String url, String method, Map<String, String> headers, HttpEntity entity);

	/**
	 * 
	 * @param url
	 *            Complete URL of the elastic search with rest end point
	 * @param json
	 *            Json body of query
	 * @return String of query results
	 */
	public String query(String url, String json, String method);

	/**
	 * The no-op defaults below, and the fixed 200 and true results, let implementations override
	 * only the operations they support. Callers must not treat those results as a confirmed write.
	 */
	public default void submit(String json, String index) {
	}

	default void deleteDocument(String index, String id) {

	}

	/**
	 * Always returns 200 unless overridden.
	 */
	public default int indexDocument(String json, String index, int x) {
		return 200;
	}

	public default int indexDocument(String json, String index, String docId) {
		return 200;
	}

	/**
	 * Returns null unless overridden.
	 */
	public default String getDocument(String url) {
		return null;
	}
    
    public boolean documentExists(final String docPath);
		/**
	 * getDocument return Json string of the document identifies by id, index
	 * 
	 * @param index
	 *            Index name in ES
	 * @param id
	 *            Document identifier in ES server
	 * @return String which are Json for the identifier document
	 */
	public String getDocument(String index, String id);

	/**
	 * documentExists returns true if the document with id exists in the index
	 * 
	 * @param index
	 *            Index name in ES
	 * @param id
	 *            Document identifier in ES server
	 * @return True if the document exists
	 */
	public boolean documentExists(String index, String id);
    
    /**
     * Always reports true unless overridden.
     */
    public default boolean indexExists(final String index){
    	return true;
    }
	/**
	 * updateDocument method updates existing key value pair within document
	 *
	 * @param index
	 *            Index name in ES
	 * @param id
	 *            Document identifier in ES server
	 * @param key
	 *            key to update
	 * @param value
	 *            collection of update values
	 */
	public default void updateDocument(String index, String id, String key, Map<String,Object> value){

	}

	public void update(String url, String id, String json);

	public default void submit(String json, String index, String id) {
	}

	public void update(Map<String, Object> updateMap, String url, String Id);
	
	public void update(String url_id, String errorJson, String updateScript, Map<String, Object> params);

	public void upsert(String url, String id, String json);
	
	/**
	 * Does nothing unless overridden.
	 */
	public default void call(String json, String index, String api){
		
	}

}
