/*
 * Declares the callbacks a debugger receives for queries, stored procedures, HTTP calls,
 * templates, traces, exceptions, execution time and free-form data, plus getData to collect what
 * was recorded. CFMLDebugger implements each by turning the event into a table row.
 */
package coldfusion.debug;

import coldfusion.sql.Table;
import coldfusion.tagext.net.HttpTag;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface Debugger {
    
    public void cfoql(String objectquery, String ds, List matchingobjs, Throwable st, long startTime, long endTime);
    
    public void exception(Throwable st);

    public void executionTime(long startTime, long endTime);

    public void http(String url, HttpTag.HttpTagResponse response, Throwable st, long startTime, long endTime);

    /**
     * This short form carries no result details; CFMLDebugger fills defaults and delegates to the
     * full form.
     */
    public void sql(String query, String datasource, Object connection, Throwable st, long startTime, long endTime);
    
    public void sql(String query, String datasource, Object connection, Table querydetails, Throwable st, 
                    int cachedcount, long startTime, long endTime, boolean saveToCache, Vector dbcols);

    public void storedproc(String procedurename, Object connection, Vector dsdetails, Vector storedprocparams, Throwable st, 
                           long startTime, long endTime);
    
    public void template(String template, long startTime, long endTime);
    
    public void template(String template, Throwable st, long startTime, long endTime);
    
    /**
     * Only parameter positions bind to an implementation: CFMLDebugger reads the first argument as
     * the priority, the third as the value and the fourth as the message text, whatever the names
     * here.
     */
    public void trace(String type, String category, String text, String st, Date time, long delta);

    public void trace(String priority, String category, String value, String st);

    public void unexpected(Throwable st);

    public void userDefined(Map vars);
    
    public Object getData();

}
