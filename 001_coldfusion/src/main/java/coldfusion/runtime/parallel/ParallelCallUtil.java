package coldfusion.runtime.parallel;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.Struct;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.async.CallableMethod;
import coldfusion.runtime.async.CallableUDFMethod;
import coldfusion.runtime.async.Future;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.jsp.JspWriter;

/**
 * Fans a UDF out over a list, a query or a struct, one task per element. Each task runs on its own
 * clone of the caller's FusionContext and NeoPageContext.
 */
public class ParallelCallUtil{

    /**
     * Inclusive upper bound checked by createThreadPool. Its error message spells out 50, so
     * change both together.
     */
    final static int MAX_THREAD_LIMIT = 50;

    /**
     * @return maximum number of threads for parallel calls, as configured in the runtime service.
     */
    public static int getMaxThreadCountForParallelCalls() {
        return ServiceFactory.getRuntimeService().getMaxThreadCountForParallelCalls();
    }

    /**
     * This method first clones provided FusionContext and NeoPageContext for the current thread and submit a task for each item in the list with cloned FusionContext and NeoPageContext. Each task uses a separate cloned FusionContext and NeoPageContext. User can pass maximum 3 parameters to the UDF function as follows parameter1 = item parameter2 = index of the item parameter3 = array of items if passArray is set to true
     *
     * @param list - the list for each item of which we will invoke func.
     * @param func - UDFMethod to call for each item in the list.
     * @param passArray - specify whether to pass array as third parameter to the UDFMethod.
     * @param executor - executor the tasks are submitted to.
     * @return list of Future which caller of this method can use to get handle of the Futures and can call get() on each of it. User can use the Future later to get actual result of the UDFmethod invoked asychronously for each element of the List.
     */
    public static List<Future> submitParallelTaskForList(List list, UDFMethod func, boolean passArray, ExecutorService executor) throws CloneNotSupportedException {
        FusionContext originalFusContext = FusionContext.getCurrent();
        // The flag is set on the original before any clone is taken, so every per-item clone is
        // made from a context that already has it. Nothing here resets it.
        originalFusContext.setParallelCall(true);
        List<Future> futures = new ArrayList<Future>();
        Object item = null;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            // Both contexts are cloned again for every item, so no two tasks share a context. An
            // empty list clones nothing and returns an empty list.
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            Object[] args = null;
            if (passArray) {
                // The index is 1-based: the first item gets 1. The third argument is the caller's
                // list instance itself.
                args = new Object[] {item, i + 1 , list};
            } else {
                args = new Object[] {item, i + 1};
            }
            // The monitor data is read on the calling thread and handed to each task along with
            // its cloned contexts.
            CallableUDFMethod callableUDFMethod = new CallableUDFMethod(func, null, args , newFusContext, newPageContext, RequestMonitorData.getCurrent(), true);
            java.util.concurrent.Future fut = executor.submit(callableUDFMethod);
            Future futureObj = new Future(fut);
            // The callable is kept on the Future so the caller can reach the UDF invocation behind
            // it.
            futureObj.setUdfMethodRef(callableUDFMethod);
            futures.add(futureObj);
        }
        return futures;
    }

    /**
     * This method first clones provided FusionContext and NeoPageContext for the current thread and submit a task for each record in the query with cloned FusionContext and NeoPageContext. Each task uses a separate cloned FusionContext and NeoPageContext. Exactly 3 parameters are passed to the udf. parameter1 = row parameter2 = row index parameter3 = table itself
     *
     * @param queryObj - the table which is to be iterated and for each row we will invoke UDFMethod.
     * @param func - UDFMethod to call for each record
     * @param executor - executor the tasks are submitted to.
     * @return list of Future which caller of this method can use to get handle of the Futures and can call get() on each of it. User can use the Future later to get actual result of the UDFmethod invoked asychronously for each row of the table.
     */
    public static List<Future> submitParallelTaskForQuery(Object queryObj, UDFMethod func, ExecutorService executor) throws CloneNotSupportedException {
        FusionContext originalFusContext = FusionContext.getCurrent();
        originalFusContext.setParallelCall(true);
        Table query = (Table) queryObj;
        List<Future> futures = new ArrayList<Future>();
        // Rows are 1-based, from 1 through getRowCount(). A query with no rows submits nothing.
        for (int i = 1; i <= query.getRowCount(); i++) {
            Struct rowData = QueryFunction.QueryGetRow(query, i);
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            // The row number passed to the UDF is the same 1-based i used to fetch the row.
            CallableUDFMethod callableUDFMethod = new CallableUDFMethod(func, null, new Object[] {rowData, i , query} , newFusContext, newPageContext, RequestMonitorData.getCurrent(), true);
            java.util.concurrent.Future fut = executor.submit(callableUDFMethod);
            Future futureObj = new Future(fut);
            futureObj.setUdfMethodRef(callableUDFMethod);
            futures.add(futureObj);
        }
        return futures;
    }

    /**
     * No futures are returned here. Results are collected from completionService in completion
     * order. The list is always passed as the third argument.
     */
    public static void submitCallablesForList(List list, UDFMethod udfMethod, CompletionService completionService) throws CloneNotSupportedException {
        FusionContext originalFusContext = FusionContext.getCurrent();
        originalFusContext.setParallelCall(true);
        Object item = null;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            CallableMethod method = new CallableMethod(udfMethod, null, new Object[] {item, i + 1 , list} , newFusContext, newPageContext, RequestMonitorData.getCurrent());
            completionService.submit(method);
        }
    }

    /**
     * Arguments are (key, value, map), unlike the (item, index, list) order used for lists. Keys
     * must be Strings. A non-String key throws ClassCastException after the earlier entries have
     * already been submitted.
     */
    public static void submitCallablesForStruct(Map s, UDFMethod udfMethod, CompletionService completionService) throws CloneNotSupportedException {
        Iterator i = s.entrySet().iterator();
        FusionContext originalFusContext = FusionContext.getCurrent();
        originalFusContext.setParallelCall(true);
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            Object key = e.getKey();
            String keyname = (String) key;
            Object value = e.getValue();
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            CallableMethod method = new CallableMethod(udfMethod, null, new Object[] {keyname, value, s} , newFusContext, newPageContext, RequestMonitorData.getCurrent(), key, value);
            completionService.submit(method);
        }
    }

    /**
     * Rows are 1-based, as in submitParallelTaskForQuery, and the table itself goes in as the
     * third argument.
     */
    public static void submitCallablesForQuery(Object queryObj, UDFMethod udfMethod, CompletionService completionService) throws CloneNotSupportedException {
        FusionContext originalFusContext = FusionContext.getCurrent();
        originalFusContext.setParallelCall(true);
        Table query = (Table) queryObj;
        for (int i = 1; i <= query.getRowCount(); i++) {
            Struct rowData = QueryFunction.QueryGetRow(query, i);
            FusionContext newFusContext = (FusionContext) originalFusContext.clone();
            NeoPageContext newPageContext = (NeoPageContext) originalFusContext.pageContext.clone();
            CallableMethod method = new CallableMethod(udfMethod, null, new Object[] {rowData, i , query} , newFusContext, newPageContext, RequestMonitorData.getCurrent());
            completionService.submit(method);
        }
    }

    public static java.util.concurrent.Future submitMetricCalculatorTask(Callable callable, ExecutorService executor) {
        return executor.submit(callable);
    }

    /**
     * A null value prints nothing. For a CFOutput writer, cfoutput is switched on only for the
     * duration of this one print.
     */
    public static void printOutput(Object printMe) throws IOException {
        if (printMe == null) {
            return;
        }
        JspWriter outWriter = FusionContext.getCurrent().pageContext.getOut();
        if (outWriter instanceof CFOutput) {
            ((CFOutput) outWriter).cfoutput(true);
        }
        outWriter.print(printMe);
        if (outWriter instanceof CFOutput) {
            ((CFOutput) outWriter).cfoutput(false);
        }
    }

    /**
     * @param maxThreadCount to be poolSize of the thread pool being created.
     * @return instance of the ExecutorService with fixed number of thread pool as specified by passed parameter.
     * @throws IOException
     */
    public static ExecutorService createThreadPool(int maxThreadCount) throws IOException {
        // Only 1 to 50 threads are accepted, inclusive. Out-of-range values throw
        // RuntimeException, not the declared IOException.
        if (maxThreadCount < 1 || maxThreadCount > MAX_THREAD_LIMIT) {
            throw new RuntimeException("The value of maxThreadCount must be between 1-50.");
        }
        return Executors.newFixedThreadPool(maxThreadCount);
    }
}
