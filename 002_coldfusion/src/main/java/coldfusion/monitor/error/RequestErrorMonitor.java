/*
 * Collects error and timeout statistics per page from finished request events. record routes an
 * event by its error type. Both paths fetch the PageStat for the template path, function name and
 * alias parameters from the PageStatDictionary singleton, update it, add it to a set and increment
 * a counter. Timeouts are also forwarded to the registered TimeoutsAlert so the alert's window
 * count grows. The getters turn the sets into lists of Structs with upper-case keys, preferring
 * the alias name over the template path. The reset methods replace the sets and clear the matching
 * per-page statistics for every page in the dictionary.
 */
package coldfusion.monitor.error;

import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.alert.AlertManager;
import coldfusion.monitor.alert.TimeoutsAlert;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestErrorMonitor {

    /**
     * HashSets, so adding an equal PageStat again keeps a single entry per page.
     */
    private Set timedOutRequests;
    private Set requestWithErrors;

    /**
     * Holds a snapshot of the most recent error and starts as an empty Struct.
     */
    private Map lastError = new Struct();


    // Counter incremented during the current reporting period
    private long timedOutRequestsCounter  = 0;
    private int  requestErrorsCounter   = 0;


    public RequestErrorMonitor() {
        timedOutRequests            = new HashSet();
        requestWithErrors           = new HashSet();
    }

    public void record(RequestEvent e){
        // Events without an error or template path are ignored.
        if ((e.getError() != null) && (e.getRequestTemplatePath() != null)) {
           Throwable ex = e.getError();
           if (  ex instanceof RequestTimedOutException )
           {
               recordTimeOuts(e, ex);
           }
           else
           {
               recordErrors(e, ex);
           }
        }
    }

    public void recordErrors(RequestEvent e, Throwable t) {
        PageStat pageStat = PageStatDictionary.getInstance().getPageStat(e.getRequestTemplatePath(), e.getRequestFunctionName(), e.getRequestMonitorData().getAliasParameters());
        // Increment error count
        pageStat.updateErrorCount();
        StringBuffer errBuff = new StringBuffer();
        // Builds "class name : message", and omits the separator and message when the message is
        // null.
        if(t.getClass().getName() != null)
            errBuff.append(t.getClass().getName());
        if(t.getMessage() != null) {
            errBuff.append(" : ").append(t.getMessage());
        }
        pageStat.setLastError(errBuff.toString(), t);
        // The snapshot is rebuilt after setLastError, so it reflects this error.
        lastError = toLastErrorMap(pageStat);
        // Update requests with error set
        requestWithErrors.add(pageStat);
        // Increment total error count
        requestErrorsCounter++;

    }


    public void recordTimeOuts(RequestEvent e, Throwable t) {
        PageStat pageStat = PageStatDictionary.getInstance().getPageStat(e.getRequestTemplatePath(), e.getRequestFunctionName(), e.getRequestMonitorData().getAliasParameters());

        // Increment timed out count
        pageStat.updateTimedOutCount(t);

        // Update timeout requests set
        timedOutRequests.add(pageStat);

        // Increment total timeouts count
        timedOutRequestsCounter++;
        // update timeouts count in Alert
        MonitoringService ms = ServiceFactory.getMonitoringService();
        AlertManager am = ms.getAlertManager();
        // The alert is looked up by name each time; when the lookup returns null, only the
        // monitor's own statistics are updated.
        TimeoutsAlert timeoutsAlert = (TimeoutsAlert)am.getAlertInstance("timeoutsalert");
        if (timeoutsAlert != null) {
            timeoutsAlert.incrementTimeoutsCount();
        }
    }

    public long getTimedOutRequestsCount() {
        return timedOutRequestsCounter;
    }

    public int getRequestErrorsCount() {
        return requestErrorsCounter;
    }

    /**
     * Each call builds a new list from the current set.
     */
    public List getTimedOutRequests() {
        List returnList = new ArrayList();
        Iterator itr = timedOutRequests.iterator();
        PageStat stat = null;
        while(itr.hasNext())
        {
            stat = (PageStat)itr.next();
            returnList.add(toTimedOutRequestMap(stat));
        }
        return returnList;
    }

    public Map toTimedOutRequestMap(PageStat stat) {
        Struct map = new Struct();
        // The alias name, when present, replaces the path shown in reports.
        if(stat.getAliasedName() != null) map.put("TEMPLATEPATH",stat.getAliasedName());
        else map.put("TEMPLATEPATH",stat.getTemplatePath());
        // A null function name is reported as "".
        map.put("FUNCTIONNAME",(stat.getFunctionName() == null) ? "" : stat.getFunctionName());
        map.put("TIMEOUTCOUNT",new Long(stat.getTimedOutCount()));
        map.put("LASTTIMEEXECUTED",stat.getLastTimeExecuted());
        map.put("AVGTIME",new Double(stat.getAvgResponseTime()));
        map.put("AVGREQUESTSIZE",new Double(stat.getEstimatedMemory().getAvg()));

        return map;
    }

    /**
     * A page that was never recorded yields a new empty list.
     */
    public List getTimeOutHistoryData(String templatePath, String functionName) {
        List data=null;
        PageStat pageStat = PageStatDictionary.getInstance().findPageStat(templatePath, functionName);
        if (pageStat == null) {
            data = new ArrayList();
        } else {
            data = pageStat.getTimeoutDetails();
        }
        return data;
    }


    public List getRequestWithErrors() {
        List returnList = new ArrayList();
        Iterator itr = requestWithErrors.iterator();
        PageStat stat = null;
        while(itr.hasNext())
        {
            stat = (PageStat)itr.next();
            returnList.add(toRequestErrorMap(stat));
        }
        return returnList;
    }

    public Map toRequestErrorMap(PageStat stat) {
        Struct map = new Struct();
        if(stat.getAliasedName() != null) map.put("TEMPLATEPATH",stat.getAliasedName());
        else map.put("TEMPLATEPATH",stat.getTemplatePath());
        map.put("FUNCTIONNAME",(stat.getFunctionName() == null) ? "" : stat.getFunctionName());
        map.put("ERRORCOUNT",new Long(stat.getErrorCount()));
        map.put("LASTERRORAT",stat.getLastErrorAt());

        return map;
    }

    public List getErrorHistoryData(String templatePath, String functionName) {
        List data=null;
        PageStat pageStat = PageStatDictionary.getInstance().findPageStat(templatePath, functionName);
        if (pageStat == null) {
            data = new ArrayList();
        } else {
            data = pageStat.getErrorDetails();
        }
        return data;
    }

    public Map toLastErrorMap(PageStat stat) {
        Struct map = new Struct();
        if(stat.getAliasedName() != null ) map.put("TEMPLATEPATH",stat.getAliasedName());
        else map.put("TEMPLATEPATH",stat.getTemplatePath());
        // Unlike the other report maps, a null function name is stored as is here.
        map.put("FUNCTIONNAME",stat.getFunctionName());
        map.put("LASTERRORAT",stat.getLastErrorAt());
        map.put("LASTERROR",stat.getLastError());

        return map;
    }

    /**
     * Clears the total, the set of timed-out pages and every page's timeout statistics.
     */
    public void resetTimeOutStats() {

        timedOutRequestsCounter   = 0;
        timedOutRequests          = new HashSet();

        Iterator pages = PageStatDictionary.getInstance().getAllPageStats();
        while(pages.hasNext())
        {
            PageStat stat = (PageStat) pages.next();
            stat.resetTimeOutStats();
        }
    }

    /**
     * Unlike resetTimeOutStats, this leaves requestErrorsCounter unchanged.
     */
    public void resetErrorStats() {
        requestWithErrors         = new HashSet();

        Iterator pages = PageStatDictionary.getInstance().getAllPageStats();
        while(pages.hasNext())
        {
            PageStat stat = (PageStat) pages.next();
            stat.resetErrorStats();
        }
    }

    public void resetLastError() {
        lastError         = new Struct();
    }

    /**
     * Clears timeouts, errors and the last-error snapshot.
     */
    public void reset() {

        resetTimeOutStats();
        resetErrorStats();
        resetLastError();
    }

    /**
     * The sizes count distinct pages, not total events.
     */
    public Map getCurrentReportsSize() {
        Map map = new Struct();
        map.put("TIMEDOUTREQUESTCNT",new Long(timedOutRequests.size()));
        map.put("REQUESTCNTWITHERRORS",new Long(requestWithErrors.size()));
        return map;
    }

    /**
     * Returns the stored map itself, which is replaced on each new error or reset.
     */
    public Map getLastError() {
        return lastError;
    }
}
