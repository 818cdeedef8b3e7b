/*
 * Holds one cached query entry: the result Table, its parameters and statistics, keyed by
 * QueryDetails, with a creation time and an in-use flag. The timestamp starts at construction and
 * is reset by refresh, and none of the fields are synchronized.
 */
package coldfusion.sql;

import coldfusion.monitor.sql.QueryStat;

public class CachedQuery {
    private long creation_time = System.currentTimeMillis();
    private boolean inUse = false;
    private Table query;
    private ParameterList paramList;
    private QueryDetails key;
    private QueryStat stats;

    /**
     * Creates a cache entry identified by the given query details.
     * @param key the details identifying the cached query
     */

    public CachedQuery(final QueryDetails key) {
        this.key = key;
    }

    /**
     * Restarts the entry's age from the current time, which getCreationTime then reports.
     */
    public void refresh(){
        this.creation_time = System.currentTimeMillis();
    }

    public long getCreationTime(){
        return this.creation_time;
    }

    public void setInUse(final boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isInUse() {
        return this.inUse;
    }

    public void setParameterList(final ParameterList paramList){
        this.paramList = paramList;
    }

    public ParameterList getParameterList(){
        return this.paramList;
    }

    public void setResult(final Table query){
        this.query = query;
    }

    public Table getResult(){
        return this.query;
    }
    public QueryDetails getKey(){
        return this.key;
    }

    public QueryStat getStats(){
        return this.stats;
    }

    public void setStats(final QueryStat stats){
        this.stats = stats;
    }

}
