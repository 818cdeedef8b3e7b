/*
 * Declares the calls through which debugging events are reported: queries, stored procedures, HTTP
 * calls, template includes, traces, exceptions, execution time and caller-built rows, plus getData
 * to read what was collected. In CFMLDebugger the short forms of sql, template and trace fill in
 * the missing arguments and delegate to the long forms.
 */
package coldfusion.debug.core;

import coldfusion.sql.Table;
import coldfusion.tagext.net.HttpTag;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface Debugger
{   
    public void cfoql(String statement, String type, List ids, Throwable t, long startTime, long endTime);
    public void exception(Throwable t);
    public void executionTime(long startTime, long endTime);
    public void http(String url, HttpTag.HttpTagResponse resp, Throwable t, long startTime, long endTime);
    public void ormSql(String statement, Throwable t);
    public void sql(String statement, String name, Object datasource, Table result, Throwable t, int count, long startTime, long endTime, boolean cached, Vector params);
    public void sql(String statement, String name, Object datasource, Throwable t, long startTime, long endTime);
    public void storedproc(String proc, Object dsn, Vector results, Vector params, Throwable t, long startTime, long endTime);
    public void template(String child, Throwable t, long startTime, long endTime);
    public void template(String child, long startTime, long endTime);
    public void trace(String priority, String category, String var,   String text, Date timestamp, long delta);
    public void trace(String priority, String category, String var,   String text);
    public void unexpected(Throwable t);
    public void userDefined(Map map);
    /**
     * Returns Object, so callers cast it; CFMLDebugger returns its EventTable.
     */
    public Object getData();
}
