package coldfusion.sql;

import coldfusion.runtime.Cast;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances of this class contain details of individual
 * datasource configuration information. Only certain
 * special attributes are exposed as field members.
 * Other attributes are available via the 'get' method.
 */
class DataSourceConfigBean {
	
	/**
	 * The "disable" flags are inverted into enabled flags. "blob_buffer" sets the BLOB limit and
	 * "buffer" the CLOB limit.
	 */
	DataSourceConfigBean(Map info) {
		isConnectionEnabled = !Cast._boolean(info.get("disable"));
		isBlobEnabled       = !Cast._boolean(info.get("disable_blob"));
		isClobEnabled       = !Cast._boolean(info.get("disable_clob"));
		
		maxBlobSize = Cast._int(info.get("blob_buffer"));
		maxClobSize = Cast._int(info.get("buffer"));
		
		this.info.putAll(info);
	}
	
	/**
	 * Keys are lowercased before lookup, so only entries stored under lowercase keys can be found.
	 * For example, get("DISABLE") reads "disable".
	 */
	public Object get(Object key) {
		return 
			key == null
				? null : info.get(key.toString().toLowerCase());
	}	

	private Map info = new HashMap();
	
	public boolean isConnectionEnabled;
	public boolean isBlobEnabled;
	public boolean isClobEnabled;
	
	public int maxBlobSize;
	public int maxClobSize;
}
