/*
 * Serializable cache entry that pairs a QueryDetails key with its result Table, parameters and
 * statistics, plus a creation timestamp.
 */
package coldfusion.sql;

import coldfusion.monitor.sql.QueryStat;

import java.io.Serializable;

public class CachedQuery implements Serializable{
	
	/**
	 * Set when the entry is built; refresh() resets it to now.
	 */
	private long creation_time = System.currentTimeMillis();
	
	/**
	 * Volatile so other threads see changes at once. Transient so it is not serialized and reads
	 * false after deserialization.
	 */
	private volatile transient boolean inUse;
	
	private Table query;
	
	private ParameterList paramList;
	
	private QueryDetails key;

	private QueryStat stats;
	
	public CachedQuery(QueryDetails key){
		this.key = key;
	}

	public void refresh(){
		creation_time = System.currentTimeMillis();
	}
	
	public long getCreationTime() {
		return creation_time;
	}
	
	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
	
	public boolean isInUse(){
		return inUse;
	}
	
	
	public void setParameterList(ParameterList paramList){
		this.paramList = paramList;
	}
	
	public ParameterList getParameterList(){
		return paramList;
	}
	
	public void setResult(Table query){
		this.query = query;
	}
	
	public Table getResult(){
		return query;
	}
	
	public QueryDetails getKey(){
		return key;
	}

	public QueryStat getStats(){
		return stats;
	}
	
	public void setStats(QueryStat stats){
		this.stats = stats;
	}
}
