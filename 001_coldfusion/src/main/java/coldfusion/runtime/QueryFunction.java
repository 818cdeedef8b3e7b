/*
 * Implements the query built-in functions over tabular results: creating queries, reading and
 * writing rows and cells, slicing, appending, inserting and reordering rows, and higher-order
 * iteration that calls a user function for each row. Sequential iterators build a row struct with
 * QueryGetRow and call the function through CFPage._invokeUDF with the row, its 1-based number and
 * the query. Parallel variants take maxThreads, hand the rows to ParallelCallUtil on a new thread
 * pool, gather the results and print each task's captured output, and shut the pool down in a
 * finally block. Several operations are built from others: RowSwap uses QuerySlice, QueryDeleteRow
 * and QueryInsertAt, while QueryInsertAt and QueryPrepend rebuild the table by deleting every row
 * and calling QueryAppend. Failures are reported through nested exception classes that keep the
 * offending value in public fields.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.async.CallableCompletionService;
import coldfusion.runtime.async.CallableResult;
import coldfusion.runtime.async.ColdfusionFuture;
import coldfusion.runtime.async.Future;
import coldfusion.runtime.parallel.ParallelCallUtil;
import coldfusion.sql.Parameter;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.sql.Table;
import coldfusion.sql.imq.Row;
import coldfusion.sql.imq.imqTable;
import coldfusion.sql.imq.rttExpr;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.RuntimeWrapper;

import com.allaire.cfx.Query;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

public final class QueryFunction {
	/**
	 * Key under which QueryConvertForGrid stores the full row count, before paging, in the struct
	 * it returns.
	 */
	public static final String TOTAL_ROW_COUNT = "TOTALROWCOUNT";
	/**
	 * Key under which QueryConvertForGrid stores the trimmed page of rows.
	 */
	public static final String QUERY = "QUERY";
	
    /**
     * Read once, when the class loads. Boolean.getBoolean is true only if the system property
     * holds "true", ignoring case. The read sits in doPrivileged so that it runs with this class's
     * permissions under a security manager. When false, both QueryFilter overloads work on a
     * duplicate and leave the caller's query untouched.
     */
    public static final boolean MUTATE_INPUT_QUERY = AccessController.doPrivileged(
            new PrivilegedAction<Boolean>() {
                @Override
                public Boolean run() {
                	return Boolean.getBoolean("coldfusion.query.filter.mutateinputquery");
                }
            }).booleanValue();

    /**
     * Accepts both the CFX Query interface and QueryTable. Any other object, null included, gives
     * false.
     */
    public static boolean IsQuery(Object q) {
        return ((q instanceof Query) || (q instanceof QueryTable));
    }

    /**
     * The list is split on commas and each name is trimmed. StringTokenizer skips empty tokens, so
     * "a,,b" gives two columns. Every name must pass validateColumnName, and the new table has
     * zero rows.
     */
    public static QueryTable QueryNew(String colList) {

        String names[] = tokenize(colList, ",");
        validateColumnNames(names);

        return new QueryTable(0, names);
    }
    
    /**
     * Sequential each. The row count is read again on every pass, so rows that the closure appends
     * are also visited. Any Throwable from the closure, NeoException included, reaches the caller
     * wrapped in RuntimeWrapper.
     */
    public static void QueryEach(Object queryObj, UDFMethod  closureFunc) {
    	
    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
    	FusionContext fusionContext = FusionContext.getCurrent();
    	// The current request's page is needed by _invokeUDF as the calling context.
    	CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
    	Table query = (Table)queryObj;    	
    	int i=1;
    	while(i <= query.getRowCount()) {
    		Struct rowData = QueryGetRow(query,i);
    		try{
    			// The closure receives the row struct, the 1-based row number and the query
    			// itself, in that order. i advances only after a successful call.
    			CFPage._invokeUDF(closureFunc,closureFunc.getName(),cfpage, new Object[]{rowData,i,query});
    			i++;
    		}catch(Throwable throwable) {
    			throw new RuntimeWrapper(throwable);
    		}
    	}
    }
    
    /**
     * Parallel each. Tasks are submitted through ParallelCallUtil, and the loop then waits on the
     * futures in the order of the returned list, printing each task's captured output.
     * NeoException passes through unchanged and any other Throwable is wrapped.
     */
    public static void QueryEach(Object queryObj, UDFMethod  closureFunc, int maxThreads) {
    	
    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
        ExecutorService executor = null;
		try {
	    	executor = ParallelCallUtil.createThreadPool(maxThreads);
	    	List<Future> futures = ParallelCallUtil.submitParallelTaskForQuery(queryObj, closureFunc, executor);

	    	FusionContext fusionContext = FusionContext.getCurrent();
	    	CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
	    	Table query = (Table)queryObj;
	    	for(int i = 0 ; i < futures.size(); i++){
	    		Future resFut = futures.get(i);
	    		// get blocks until that task is finished. A task failure surfaces here and leaves
	    		// the loop for the catch block, so output from later futures is not printed.
	    		resFut.get();
	    		ParallelCallUtil.printOutput(resFut.getUdfMethodRef().getOutput());
	    	}
	  	}catch(Throwable throwable){
	  		  if(throwable instanceof NeoException)
	  			 {
	  		     throw (NeoException)throwable;
	  			 }
	  		  else
	  		     {
	  	           throw new RuntimeWrapper(throwable);
	  		     }
	    }
	    finally {
            if (executor != null) {
                // shutdownNow interrupts running tasks and drops queued ones, so an early exit
                // does not leave row tasks waiting to run.
                executor.shutdownNow();
            }
    	}
    }

    /**
     * Returns true at the first row whose result casts to true, and later rows are not visited. An
     * empty query returns false. A null result, or one that Cast._boolean cannot convert, becomes
     * InvalidReturnTypeForQuerySomeException.
     */
    public static boolean QuerySome(Object queryObj, UDFMethod  closureFunc) {

    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
    	FusionContext fusionContext = FusionContext.getCurrent();
    	CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
    	Table query = (Table)queryObj;
    	for(int i=1;i <= query.getRowCount();i++) {
    		Struct rowData = QueryGetRow(query,i);
    		try{
    			Object retVal = CFPage._invokeUDF(closureFunc,closureFunc.getName(),cfpage, new Object[]{rowData,i,query});
    			if (retVal == null) {
    				throw new InvalidReturnTypeForQuerySomeException();
    			}
    			// Cast._boolean accepts any value it can convert, so a result such as "yes" or a
    			// non-zero number can count as a match as well as a real boolean.
    			if (Cast._boolean(retVal)) {
    				return true;
    			}
    		}catch (Cast.BooleanConversionException ex) {
    			throw new InvalidReturnTypeForQuerySomeException();
    		} catch (Cast.BooleanStringConversionException ex) {
    			throw new InvalidReturnTypeForQuerySomeException();
    		}catch(Throwable throwable) {
    			if(throwable instanceof NeoException)
   			     {
   		          throw (NeoException)throwable;
   			     }
   		      else
   		         {
   	              throw new RuntimeWrapper(throwable);
   		         }
    		}
    	}
    	
    	return false;
    }

    /**
     * Parallel some. A completion service yields futures as tasks finish, and the loop takes
     * exactly getRowCount of them. The first true result returns at once, and the finally block
     * then shuts down the pool with any tasks still running.
     */
    public static boolean QuerySome(Object queryObj, UDFMethod  closureFunc, int maxThreads) {

    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
        ExecutorService executor = null;
		try {
	    	executor = ParallelCallUtil.createThreadPool(maxThreads);
	    	CallableCompletionService completionService = new CallableCompletionService(executor);
	    	ParallelCallUtil.submitCallablesForQuery(queryObj, closureFunc, completionService);
	    	
	    	FusionContext fusionContext = FusionContext.getCurrent();
	    	Table query = (Table)queryObj;
	    	for(int i=1;i <= query.getRowCount();i++) {
		    	// take blocks until the next task finishes, so results arrive in completion order,
		    	// not row order. If one row returns true and another returns an invalid value,
		    	// whether the call returns true or throws depends on which finishes first.
		    	ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
		    	Object res = resFut.get();
		    	// Each future's value is a CallableResult that carries both the closure's return
		    	// value and the output captured while it ran.
		    	CallableResult result = (CallableResult) res;
		    	// Output is printed before the result is checked, so the output of the row that
		    	// decides the answer still appears.
		    	ParallelCallUtil.printOutput(result.getOutput());
	
    			try {
        			if (result.getResult() == null) {
        				throw new InvalidReturnTypeForQuerySomeException();
        			}
        			if (Cast._boolean(result.getResult())) {
        				return true;
        			}
    			} catch (Cast.BooleanConversionException | Cast.BooleanStringConversionException ex) {
        			throw new InvalidReturnTypeForQuerySomeException();
    			}
	    	}
	    	
	    	return false;
		}catch(Throwable throwable){
			if(throwable instanceof NeoException)
			 {
		      throw (NeoException)throwable;
			 }
		  else
		     {
	           throw new RuntimeWrapper(throwable);
		     }
		}
		finally {
	        if (executor != null) {
	            executor.shutdownNow();
	        }
		}
    }

    /**
     * Sequential every, the mirror of QuerySome. It returns false at the first row whose result
     * casts to false and returns true for an empty query. Null or non-convertible results become
     * InvalidReturnTypeForQueryEveryException.
     */
    public static boolean QueryEvery(Object queryObj, UDFMethod  closureFunc) {

    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
    	FusionContext fusionContext = FusionContext.getCurrent();
    	CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
    	Table query = (Table)queryObj;
    	for(int i=1;i <= query.getRowCount();i++) {
    		Struct rowData = QueryGetRow(query,i);
    		try{
    			Object retVal = CFPage._invokeUDF(closureFunc,closureFunc.getName(),cfpage, new Object[]{rowData,i,query});
    			if (retVal == null) {
    				throw new InvalidReturnTypeForQueryEveryException();
    			}
    			if (!Cast._boolean(retVal)) {
    				return false;
    			}
    		}catch (Cast.BooleanConversionException ex) {
    			throw new InvalidReturnTypeForQueryEveryException();
    		} catch (Cast.BooleanStringConversionException ex) {
    			throw new InvalidReturnTypeForQueryEveryException();
    		}catch(Throwable throwable) {
    			if(throwable instanceof NeoException)
   			     {
   		          throw (NeoException)throwable;
   			     }
   		      else
   		         {
   	              throw new RuntimeWrapper(throwable);
   		         }
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Parallel every. It takes one completed result per row in completion order and returns false
     * on the first false. The finally block stops any tasks still running when the call returns
     * early.
     */
    public static boolean QueryEvery(Object queryObj, UDFMethod  closureFunc, int maxThreads) {

    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
        ExecutorService executor = null;
		try {
	    	executor = ParallelCallUtil.createThreadPool(maxThreads);
	    	CallableCompletionService completionService = new CallableCompletionService(executor);
	    	ParallelCallUtil.submitCallablesForQuery(queryObj, closureFunc, completionService);
	    	
	    	FusionContext fusionContext = FusionContext.getCurrent();
	    	CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
	    	Table query = (Table)queryObj;
	    	for(int i=1;i <= query.getRowCount();i++) {
		    	ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
		    	Object res = resFut.get();
		    	CallableResult result = (CallableResult) res;
		    	ParallelCallUtil.printOutput(result.getOutput());
	
    			try {
    				if (result.getResult() == null) {
    					throw new InvalidReturnTypeForQueryEveryException();
    				}
    				if (!Cast._boolean(result.getResult())) {
    					return false;
    				}
    			} catch (Cast.BooleanConversionException | Cast.BooleanStringConversionException ex) {
    				throw new InvalidReturnTypeForQueryEveryException();
    			}
	    	}
	    	
	    	return true;
		}catch(Throwable throwable){
			if(throwable instanceof NeoException)
			 {
		      throw (NeoException)throwable;
			 }
		  else
		     {
	           throw new RuntimeWrapper(throwable);
		     }
		}
		finally {
	        if (executor != null) {
	            executor.shutdownNow();
	        }
		}
    }
    
    /**
     * Without a schema, the result uses the input query's own columns and metadata.
     */
    public static Object QueryMap(Object queryObj, UDFMethod  mapFunc) {
    	return QueryMap(queryObj,mapFunc,null);
    }
    
    /**
     * Builds a new QueryTable and leaves the input unchanged. Each closure result must be a Struct
     * whose keys are columns of the schema, matched without regard to case; columns the struct
     * leaves out stay null. Example: schema columns [id,name] and a closure return of {NAME:"x"}
     * give the row [null,"x"]. A key such as "age" raises NoColumnInQueryException, which reaches
     * the caller wrapped.
     */
    public static Object QueryMap(Object queryObj, UDFMethod  mapFunc, Object schema) {

    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	if ((schema != null) && (!(schema instanceof Table)))
    		throw new QueryTypeException(schema);
    		
    	FusionContext fusionContext = FusionContext.getCurrent();
    	CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
    	Table query = (Table)queryObj;  
    	Table resQuery = (Table)schema;
    	if (resQuery == null)
    		resQuery = query;
    	Vector row_List = new Vector(1);
    	
    	// The table is sized from the input's row count, but its rows are replaced as a whole by
    	// setRowVector once all rows are mapped.
    	QueryTable dupQuery = new QueryTable(query.getRowCount());
    	
    	dupQuery.setMeta(resQuery.getMeta());		
    	dupQuery.setCol_count(resQuery.getCol_count());
    	dupQuery.setColumnNames(resQuery.getColumnNames(), false);
    	String [] columns = resQuery.getColumnNames();
		// Maps each schema column name to its 0-based position, ignoring case, so that struct keys
		// can be placed into the row array.
		Map<String, Integer> columnNamesIndexesMap = new CaseInsensitiveMap();
		for (int j = 0; j < columns.length; j++) {
		    columnNamesIndexesMap.put(columns[j], j);
		}
    	
    	int i=1;
    	while(i <= query.getRowCount()) {
    		Struct rowData = QueryGetRow(query,i);
    		try{
    			Object ret_val = CFPage._invokeUDF(mapFunc,mapFunc.getName(),cfpage, new Object[]{rowData,i,query});
    			Object[] rowValues = new Object[columns.length];
    			// The result is cast straight to Struct. A non-struct return throws
    			// ClassCastException, which is wrapped like any other failure.
    			Iterator iter = ((Struct)ret_val).entrySet().iterator();
    			while (iter.hasNext()) {
    			    Map.Entry e = (Map.Entry)iter.next();
    			    String keyname = (String) e.getKey();
    			    if (!columnNamesIndexesMap.containsKey(keyname))
    			    	throw new NoColumnInQueryException(keyname);
    			    rowValues[columnNamesIndexesMap.get(keyname)] = e.getValue();
    			}
    			row_List.add(new Row(rowValues));    			
    			i++;
    		}catch(Throwable throwable) {
    			throw new RuntimeWrapper(throwable);
    		}
    	}
    	
    	dupQuery.setRowVector(row_List);
    	return dupQuery;
    }
    
    /**
     * Parallel map with the same schema and key rules as the sequential version. Rows are added in
     * the order of the futures list, and the call waits on each future before mapping its result.
     * Cast._Map converts the result first, and it is then treated as a Struct.
     */
    public static Object QueryMap(Object queryObj, UDFMethod  mapFunc, Object schema, int maxThreads) {

    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	if ((schema != null) && (!(schema instanceof Table)))
    		throw new QueryTypeException(schema);
    		
    	Table query = (Table)queryObj;  
    	Table resQuery = (Table)schema;
    	if (resQuery == null)
    		resQuery = query;
    	Vector row_List = new Vector(1);
    	
    	QueryTable dupQuery = new QueryTable(query.getRowCount());
    	
    	dupQuery.setMeta(resQuery.getMeta());		
    	dupQuery.setCol_count(resQuery.getCol_count());
    	dupQuery.setColumnNames(resQuery.getColumnNames(), false);
    	String [] columns = resQuery.getColumnNames();
		Map<String, Integer> columnNamesIndexesMap = new CaseInsensitiveMap();
		for (int j = 0; j < columns.length; j++) {
		    columnNamesIndexesMap.put(columns[j], j);
		}
    	
        ExecutorService executor = null;
		try {
	    	executor = ParallelCallUtil.createThreadPool(maxThreads);
	    	List<Future> futures = ParallelCallUtil.submitParallelTaskForQuery(queryObj, mapFunc, executor);
	    	for(int i = 0 ; i < futures.size(); i++){
	    		Future resFut = futures.get(i);
	    		Object res = resFut.get();
	    		ParallelCallUtil.printOutput(resFut.getUdfMethodRef().getOutput());
	    		Map retVal = Cast._Map(res);
    			Object[] rowValues = new Object[columns.length];
    			Iterator iter = ((Struct)retVal).entrySet().iterator();
    			while (iter.hasNext()) {
    			    Map.Entry e = (Map.Entry)iter.next();
    			    String keyname = (String) e.getKey();
    			    if (!columnNamesIndexesMap.containsKey(keyname))
    			    	throw new NoColumnInQueryException(keyname);
    			    rowValues[columnNamesIndexesMap.get(keyname)] = e.getValue();
    			}
    			row_List.add(new Row(rowValues));    			
	    	}
		}catch(Throwable throwable){
			if(throwable instanceof NeoException)
			 {
		      throw (NeoException)throwable;
			 }
		  else
		     {
	           throw new RuntimeWrapper(throwable);
		     }
		}
		finally {
	        if (executor != null) {
	            executor.shutdownNow();
	        }
		}
    	dupQuery.setRowVector(row_List);
    	return dupQuery;
    }
    
    /**
     * Threads an accumulator through the rows: each call receives the previous result, the row
     * struct, the row number and the query, and its return becomes the next accumulator. On an
     * empty query, initialValue is returned untouched. Example: initial 0 with a closure returning
     * acc plus the row's amount, over amounts 2 and 3, gives 0, then 2, then 5.
     */
    public static Object QueryReduce(Object queryObj, UDFMethod reduceFunc, Object initialValue) {
    	    	
    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
    	FusionContext fusionContext = FusionContext.getCurrent();
    	CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
    	Table query = (Table)queryObj;   	
    	Object result = initialValue;
    	
    	int i=1;
    	while(i <= query.getRowCount()) {
    		Struct rowData = QueryGetRow(query,i);
    		try{
    			result = CFPage._invokeUDF(reduceFunc,reduceFunc.getName(),cfpage, new Object[]{result,rowData,i,query});
    			i++;
    		}catch(Throwable throwable) {
    			throw new RuntimeWrapper(throwable);
    		}
    	}
    	
    	return result;
    }

    /**
     * Sorts the given query in place and returns that same object. The argument is cast directly
     * to QueryTable after the Table check.
     */
    public static Object QuerySort(Object queryObj, UDFMethod  sortFunc) {
    	
    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
    	QueryTable query = null;
    	query = (QueryTable)queryObj;
    	Vector<Struct> rowList = new Vector(query.getRowCount());
    	Vector<Row> sortedRowList = new Vector(query.getRowCount());
    	// QueryGetRow builds a new Struct for every row. Keying on object identity links each
    	// struct to its own Row even when two rows hold equal values, which a map keyed on equals
    	// could merge.
    	Map<Struct,Row> rowIndexes = new IdentityHashMap<Struct,Row>();
    	for(int i = 1; i <= query.getRowCount(); i++) {
    		Struct rowData = QueryGetRow(query,i);
    		rowList.add(rowData);
    		rowIndexes.put(rowData, query.getRow(i-1));
    	}
    	//Collections.sort is stable, so rows that compare equal keep their order
    	
    	Collections.sort(rowList , new ArrayUtil.FunctionBasedComparator(sortFunc, "QUERY_COMPARATOR"));
    	
    	Iterator<Struct> iter = rowList.iterator();
    	while(iter.hasNext()){
    		Struct rowData = iter.next();
    		sortedRowList.add(rowIndexes.get(rowData));
    	}
    	
    	// Installs the original Row objects in sorted order, so row contents are not copied.
    	query.setRowVector(sortedRowList);
    	return query;
    }
        
    /**
     * Keeps the rows for which the closure returns true. The closure gets rowNum, the row's
     * position in the query as it was before filtering, while i tracks the current position as
     * rows are removed. Any failure, including the invalid-return exception raised for a null
     * result, reaches the caller wrapped in RuntimeWrapper.
     */
    public static Object QueryFilter(Object queryObj, UDFMethod  filterFunc) {

    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
    	FusionContext fusionContext = FusionContext.getCurrent();
    	CFPage cfpage = (CFPage) fusionContext.pageContext.getPage(); 
    	Table query = null;
        // When the property is off, the input is duplicated, so it must be a QueryTable for that
        // cast. The closure then sees the copy being filtered, not the caller's query.
        if (!MUTATE_INPUT_QUERY) {
            //Make a copy of the original query
            try {
            	query = ObjectDuplicator.duplicateQueryTable((QueryTable) queryObj);
            } catch (IllegalAccessException | SQLException ex) {
                throw new RuntimeWrapper(ex);
            }
        } else {
        	query = (Table) queryObj;
        }
    	
    	int rowNum = 0;
    	for(int i=1;i <= query.getRowCount();i++) {
    		Struct rowData = QueryGetRow(query,i);
    		try{
    			rowNum++;
    			Object retVal = CFPage._invokeUDF(filterFunc,filterFunc.getName(),cfpage, new Object[]{rowData,rowNum,query});
    			if (retVal == null) {
    				throw new InvalidReturnTypeForQueryFilterException();
    			}
    			if (!Cast._boolean(retVal)) {
    				// Decrementing i gives the rejected row's 0-based index for removeRows and
    				// makes the loop's i++ return to the same 1-based position, which now holds
    				// the next row. Example: rows A,B,C with B rejected; at i=2, i becomes 1, B is
    				// removed, and the next pass reads C at i=2 with rowNum 3.
    				i--;
    				query.removeRows(i, 1);
    			}
    		}catch (Cast.BooleanConversionException ex) {
    			throw new InvalidReturnTypeForQueryFilterException();
    		} catch (Cast.BooleanStringConversionException ex) {
    			throw new InvalidReturnTypeForQueryFilterException();
    		}catch(Throwable throwable) {
    			throw new RuntimeWrapper(throwable);
    		}
    	}
    	
    	return query;
    }

    /**
     * Parallel filter. Tasks are submitted over the original queryObj, while removals go to
     * queryRes, which is a copy unless MUTATE_INPUT_QUERY is set. Future i is treated as original
     * 0-based row i.
     */
    public static Object QueryFilter(Object queryObj, UDFMethod  filterFunc, int maxThreads) {

    	if (!(queryObj instanceof Table))
    		throw new QueryTypeException(queryObj);
    	
    	Table queryRes = null;
        if (!MUTATE_INPUT_QUERY) {
            //Make a copy of the original query
            try {
            	queryRes = ObjectDuplicator.duplicateQueryTable((QueryTable) queryObj);
            } catch (IllegalAccessException | SQLException ex) {
                throw new RuntimeWrapper(ex);
            }
        } else {
        	queryRes = (Table) queryObj;
        }
    	
        ExecutorService executor = null;
		try {
	    	executor = ParallelCallUtil.createThreadPool(maxThreads);
	    	List<Future> futures = ParallelCallUtil.submitParallelTaskForQuery(queryObj, filterFunc, executor);
	    	int removedCounter = 0;
	    	for(int i = 0 ; i < futures.size(); i++){
	    		Future resFut = futures.get(i);
	    		Object res = resFut.get();
	    		try {
	    			if (res == null) {
	    				throw new InvalidReturnTypeForQueryFilterException();
	    			}
	    			ParallelCallUtil.printOutput(resFut.getUdfMethodRef().getOutput());
	    			if (!Cast._boolean(res)) {
	    				// Each earlier removal shifts later rows down by one, so the current index
	    				// is i minus the removals so far. The postfix ++ uses the old count and
	    				// then increments it. Example: rejecting original rows 1 and 2 removes
	    				// index 1, then index 2-1=1.
	    				queryRes.removeRows(i - removedCounter++, 1);
	    			}
	    		}catch (Cast.BooleanConversionException | Cast.BooleanStringConversionException ex) {
	    			throw new InvalidReturnTypeForQueryFilterException();
	    		}
	    	}
		}catch(Throwable throwable){
			if(throwable instanceof NeoException)
			 {
		      throw (NeoException)throwable;
			 }
		  else
		     {
	           throw new RuntimeWrapper(throwable);
		     }
		}
		finally {
	        if (executor != null) {
	            executor.shutdownNow();
	        }
		}
	    return queryRes;    
    }

    /**
     * The row number is checked before the type. Removal is delegated to QueryTable.deleteRow,
     * whose result is returned.
     */
    public static Object QueryDeleteRow(Object query,int rowNum){

    	if(rowNum <=0){
    		throw new InvalidRowNumberException(2,rowNum,"QueryDeleteRow");
    	}
    	if(query instanceof QueryTable){
    	    QueryTable queryTable = (QueryTable)query;
    		return queryTable.deleteRow(rowNum);
    	}
    	else
    		throw new QueryTypeException(query);
    }
    
    /**
     * Copies one 1-based row into a new Struct keyed by column name. Null cells become "" unless
     * null preservation is on, and CLOB values held as char[] become Strings. A row past the end
     * throws RowNumberOutOfBoundException. If getRow gives null, an empty struct is returned.
     */
    public static Struct QueryGetRow(Object query,int rowNum) {
        if(rowNum <= 0){
    		throw new InvalidRowNumberException(2,rowNum,"QueryGetRow");
    	}

        Struct rowData = new Struct();

        if (query instanceof QueryTable) {
            QueryTable queryTable =  (QueryTable)query;
            ResultSetMetaData meta = null;
            try {
                // Failure to build metadata is ignored. meta then stays null and CLOB conversion
                // is skipped, but the row is still copied.
                meta = new QueryTableMetaData(queryTable.getMetaData());
            } catch (Exception ignored) {
            }
            int count = queryTable.getRowCount();
            if (rowNum > count) {
                throw new RowNumberOutOfBoundException(rowNum);
            }
            Row row = queryTable.getRow(rowNum-1);
            if(row != null){
                Object[] data = row.getRowData();
                String[] columns = queryTable.getColumnNames();
                for (int i=0;i<columns.length;i++) {
                	 Object columnVal = data[i];

                    try {
                        // The null branch assigns null explicitly so that both outcomes of the
                        // preserve setting are visible in one place.
                        if (columnVal == null) {
                        	if (FusionContext.isPreserveNullValues())
                        		columnVal = null;
                        	else
                        		columnVal = "";
                        }
                        else if (meta != null && meta.getColumnType(i+1) == Types.CLOB && (columnVal instanceof char[])) {
                            columnVal = new String((char[])columnVal);
                        }
                    } catch (SQLException ignored) {
                    }
                    rowData.put(columns[i],columnVal);
                }
            }
    	}
    	else{
    		throw new QueryTypeException(query);
    	}
    		
        return rowData;
    }
    
    /**
     * Only imqTable results are accepted here; any other argument raises QueryTypeException.
     */
    public static Struct QueryGetResult(Object q) {
    	if (q instanceof imqTable) {
    		return	((imqTable) q).getResult();
    	}
    	
    	else
    		throw new QueryTypeException(q);
    }
    
    /**
     * Each character of separator counts as a delimiter, and empty tokens are skipped, so "a,
     * b,,c" gives ["a","b","c"] after trimming.
     */
    private static String[] tokenize(String str, String separator) {
    	
    	StringTokenizer t = new StringTokenizer(str, separator);
    	String[] tokens = new String[t.countTokens()];
    	int k = 0;
    	while (t.hasMoreTokens())
    		tokens[k++] = (t.nextToken()).trim();

    	return tokens;
    }

    private static void validateColumnNames(String[] colNames) {
        for (int i = 0; i < colNames.length; i++) {
            validateColumnName(colNames[i]);
        }
    }

    /**
     * Returns SQL type codes in the same order as the names. The first unknown type name stops the
     * loop with QueryColumnTypeException.
     */
    private static int[] validateColumnTypes(String[] colTypeNames) {
        int[] sqlColTypes = new int[colTypeNames.length];
        for (int i = 0; i < colTypeNames.length; i++) {
            sqlColTypes[i] = isValidColumnType(colTypeNames[i]);
        }
        return sqlColTypes;
    }
    
    /**
     * Names and types are tokenized separately and must come out in equal numbers, so "a,b" with
     * "integer" throws QueryNewException(2,1). Type names are then replaced by the canonical name
     * for their resolved SQL code, and the table starts with zero rows.
     */
    public static QueryTable QueryNew(String colnames, String coltypes){
        String[] colNames = tokenize(colnames, ",");
        String[] colTypes = tokenize(coltypes, ",");
    	if(colNames.length != colTypes.length)
    		throw new QueryNewException(colNames.length,colTypes.length);

        validateColumnNames(colNames);
        int[] sqlColTypes = validateColumnTypes(colTypes);
    	
        for (int i = 0; i < colTypes.length; i++) {
            colTypes[i] = rttExpr.getSqlTypeName(sqlColTypes[i]);
        }
        return new QueryTable(0, colNames, colTypes, sqlColTypes);
    }

    /**
     * Returns a new query with the rows starting at the 1-based offset; a length of -1 takes all remaining rows.
     * @param query
     * @param offset
     * @param length
     * @return QueryTable
     */
    public static QueryTable QuerySlice(Object query, int offset, int length){

        // Copies rows offset through offset+length-1 into a new query built from the source's
        // column names, so column types are not carried over. Example on 5 rows: offset 2, length
        // 3 copies rows 2 to 4; offset 4, length -1 copies rows 4 and 5; length 0 gives an empty
        // result; offset 4, length 3 throws because 4+3-1=6 exceeds 5.
        QueryTable result =  null;

        if(query instanceof QueryTable){
            QueryTable qt =  (QueryTable)query;
            String[] colNames = qt.getColumnNames();
            StringBuilder sb = new StringBuilder();
            for (String column : colNames) {
                sb.append(column).append(",");
            }
            // Strips the trailing comma added after the last column before passing the list to
            // QueryNew, which validates the names again.
            result =  QueryNew(sb.toString().substring(0, sb.toString().lastIndexOf(",")));
            int root;
            int endIndex =0;
            int queryRecordCount = RowCount(query);

            if(offset <= 0){

            	throw new QuerySliceOutOfBoundException("offset",offset);    	
            }
            if(length < -1){
            	throw new QuerySliceOutOfBoundException("length",length);
            }
            // Any offset above the record count is rejected, so every slice of a zero-row query
            // throws.
            if(offset > queryRecordCount)
            	throw new QuerySliceOutOfBoundException("offset",offset);
            else if(length == -1){

            	// endIndex is exclusive, so count+1 makes the loop run through the last row.
            	endIndex = queryRecordCount + 1;
            }
            else if(offset + length -1 > queryRecordCount){

            	throw new QuerySliceOutOfBoundException("length",length);
            }
            else{
            	endIndex = (offset + length);
            }
            for(int rowNum = offset; rowNum < endIndex; rowNum++){

            	root = rowNum;

            	Struct rowData = QueryGetRow(qt,root);
            	// Rows are copied by way of a struct and QueryAddRow, so each value passes through
            	// QuerySetCell on the new table.
            	QueryAddRow(result,rowData);
            }
            return result;
        }
        else throw new QueryTypeException(query);
    }

    /**
     * Deleting row 1 repeatedly empties the table whatever its size. The same object is returned.
     */
    public static QueryTable QueryClear(Object query) throws QueryTypeException {

        if(query instanceof QueryTable){
            QueryTable qt =  (QueryTable)query;
            int numRows = qt.getRecordCount();
            for(int i = 1; i <= numRows; i++) {
                qt.deleteRow(1);
            }
            return qt;
        }
        else throw new QueryTypeException(query);
    }


   /**
    * Compares column names as sets, ignoring case. It returns -2 when the counts differ, -1 when
    * every sorted name matches, or the index of the first sorted name that differs. Example: [b,a]
    * against [A,B] both sort to a matching order and give -1.
    */
   private static int QuerySchemaMatch(QueryTable query, QueryTable newQuery){

        String queryColNames[] = query.getColumnList();
        String newQueryColNames[] = newQuery.getColumnList();
        Arrays.sort(queryColNames);
        Arrays.sort(newQueryColNames);

        if(queryColNames.length != newQueryColNames.length) {
          return -2;
          }

        for(int i = 0; i<queryColNames.length ; i++){

               if(!queryColNames[i].equalsIgnoreCase(newQueryColNames[i])){
                      return i;
               }
        }
        return -1;
    }
	
    /**
     * Swaps two 1-based rows in place. The indexes are reordered so that rowIndex is the larger,
     * so the lower row's position is unaffected when the higher row is deleted first. Example on
     * A,B,C,D with RowSwap(2,4): delete 4 gives A,B,C; delete 2 gives A,C; insert D at 2 gives
     * A,D,C; insert B at 4 appends it, giving A,D,C,B.
     */
    public static QueryTable RowSwap(Object query, int rowIndex, int swapIndex) throws QueryTypeException {
        if(rowIndex <=0){
    		throw new InvalidRowNumberException(1, rowIndex,"RowSwap");
    	}
    	if(swapIndex <=0){
    		throw new InvalidRowNumberException(2,swapIndex,"RowSwap");
    	}
    	// Equal indexes return at once, before the type and range checks.
    	if (rowIndex == swapIndex) return (QueryTable) query;
    	if (rowIndex < swapIndex) {
        	int temp = rowIndex;
        	rowIndex = swapIndex;
        	swapIndex = temp;
        }
    	if(query instanceof QueryTable){
    		QueryTable queryTable =  (QueryTable)query;
                int recordCount = queryTable.getRecordCount();
    		if(rowIndex > recordCount){
    			throw new RowNumberOutOfBoundException(rowIndex);
    		}
    		else if(swapIndex > recordCount){
        			throw new RowNumberOutOfBoundException(swapIndex);
        		}
    		else{
    			// Both rows are copied out as one-row queries before any deletion, while their
    			// positions are still valid.
    			Object row = QuerySlice(query,rowIndex,1);
    			Object swapRow = QuerySlice(queryTable,swapIndex,1);
    			QueryDeleteRow(queryTable,rowIndex);
    			QueryDeleteRow(queryTable,swapIndex);
                if (swapIndex < rowIndex) {
    			    // Inserting at the smaller position first makes the larger position count the
    			    // restored row, as in the original layout.
    			    QueryInsertAt(query,row,swapIndex);
                    QueryInsertAt(query,swapRow,rowIndex);
                }
                else {
                    QueryInsertAt(query,swapRow,rowIndex);
                    QueryInsertAt(query,row,swapIndex);
                }
    			return queryTable;
    		}

    	}
    	else
    		throw new QueryTypeException(query);
    }


    /**
     * Appends every row of newQuery to query by copying it through a struct, so columns are
     * matched by name and their order may differ. The column sets must match, ignoring case and
     * order, or QuerySchemaMismatch lists both column lists.
     */
    public static QueryTable QueryAppend(Object query, Object newQuery) throws QueryTypeException {

    if (query instanceof QueryTable) {
            QueryTable queryTable =  (QueryTable)query;
            QueryTable newQueryTable =  (QueryTable)newQuery;
            int schemaMatchErrorCode = QuerySchemaMatch(queryTable, newQueryTable);
           
            // A result of -1 means match; any other result is a mismatch.
            if(schemaMatchErrorCode == -1){
                  for(int i = 1; i < newQueryTable.getRecordCount()+1; i++){
                	  Struct rowData = QueryGetRow(newQueryTable,i);
                	  QueryAddRow(query,rowData);
                  }
                  return (QueryTable) query;
            }
            else throw new QuerySchemaMismatch(String.join(",", queryTable.getColumnList()),String.join(",", newQueryTable.getColumnList()), "QueryAppend");
    }
     else
             throw new QueryTypeException(query);
    }


    /**
     * Saves a copy of the existing rows, clears the table, appends newQuery, then appends the
     * saved rows, so the same object ends up with the new rows first.
     */
    public static QueryTable QueryPrepend(Object query, Object newQuery) throws QueryTypeException {

    if (query instanceof QueryTable) {
            QueryTable queryTable =  (QueryTable)query;
            QueryTable newQueryTable =  (QueryTable)newQuery;
            int schemaMatchErrorCode = QuerySchemaMatch(queryTable, newQueryTable);

            if(schemaMatchErrorCode == -1){
                QueryTable tempQueryTable =  null;
                // QuerySlice throws on an empty query, so the copy is skipped when there are no
                // rows to keep.
                if( queryTable.getRecordCount() != 0)
                    tempQueryTable = QuerySlice(query,1,queryTable.getRecordCount());
                query = QueryClear(query);
                query = QueryAppend(query,newQuery);
                if( tempQueryTable != null)
                    query = QueryAppend(query,tempQueryTable);
                return (QueryTable) query;
            }
            else throw new QuerySchemaMismatch(String.join(",", queryTable.getColumnList()),String.join(",", newQueryTable.getColumnList()), "QueryPrepend");
    }
     else
             throw new QueryTypeException(query);
    }


    /**
     * Returns a new table with the rows in reverse order and leaves the input's order as it was.
     * The input's row vector is reversed in place to read it backwards and then reversed again.
     * The same Row objects are referenced by both tables.
     */
    public static QueryTable QueryReverse(Object query) throws QueryTypeException {

        if (query instanceof QueryTable) {
            QueryTable qtable =  (QueryTable)query;
            Vector newRowVector =  new Vector();
            QueryTable newqTable = new QueryTable();
            newqTable.setMetaData(qtable.getMeta());
            newqTable.setCol_count(qtable.getCol_count());
            newqTable.setColumnNames(qtable.getColumnNames(), true);
            Collections.reverse(qtable.getRowVector());
            for (Object row : qtable.getRowVector()) {
                            newRowVector.add(row);
                    }
             newqTable.setRowVector(newRowVector);
             newqTable.setRow_count(qtable.getRow_count());
            // Reverting the reversal restores the input's row order; without it, the caller's
            // query would be left reversed.
            Collections.reverse(qtable.getRowVector());
            return newqTable;
        }
        else
               throw new QueryTypeException(query);
    }

    /**
     * Inserts all rows of query before 1-based position pos in baseQuery and returns baseQuery.
     * pos may be 1 to count+1, and count+1 appends. Otherwise the table is split into before and
     * after slices, emptied, and rebuilt from the first slice, the new rows and the second slice.
     * Example with 3 rows and pos 2: the first slice is row 1 and the second is rows 2 and 3.
     */
    public static Object QueryInsertAt(Object baseQuery, Object query, int pos) throws QueryTypeException {
    	 if (baseQuery instanceof QueryTable && query instanceof QueryTable) {
    		 int recordCount = ((QueryTable)baseQuery).getRecordCount();
             if(pos<=0 || pos > recordCount+1){
               throw new RowNumberOutOfBoundException(pos);
             }
             else if(pos==recordCount+1){
                 QueryAppend(baseQuery,query);
                 return baseQuery;
               }
             else{
                 QueryTable baseQueryTable =  (QueryTable)baseQuery;
                 QueryTable newQueryTable =  (QueryTable)query;
                 int schemaMatchErrorCode = QuerySchemaMatch(baseQueryTable, newQueryTable);

                 if(schemaMatchErrorCode == -1){
                     // For pos 1 this slice has length 0, which QuerySlice turns into an empty
                     // query rather than an error.
                     QueryTable preQuery = QuerySlice(baseQueryTable,1,pos-1);
                     QueryTable postQuery = QuerySlice(baseQueryTable,pos,recordCount-pos+1);
                     // Both slices are copies, so deleting every row below loses no data.
                     int numRecords = baseQueryTable.getRecordCount();
                     for(int rowIndex = 0; rowIndex<numRecords; rowIndex++) {
                            baseQueryTable.deleteRow(1);
                     }

                     baseQueryTable = QueryAppend(baseQueryTable,preQuery);
                     baseQueryTable = QueryAppend(baseQueryTable,query);
                     baseQueryTable = QueryAppend(baseQueryTable,postQuery);

                     return baseQueryTable;
                 }
                 else throw new QuerySchemaMismatch(String.join(",", baseQueryTable.getColumnList()),String.join(",", newQueryTable.getColumnList()), "QueryInsertAt");
             }

          }
          else
                 throw new QueryTypeException(baseQuery);

    }

    /**
     * Removal is delegated to QueryTable.deleteColumn, whose result is returned.
     */
    public static Object QueryDeleteColumn(Object query, String columnName) throws QueryTypeException{
    	if(query instanceof QueryTable){
    		QueryTable qt = (QueryTable)query;
    		return qt.deleteColumn(columnName);
    	} else
    		throw new QueryTypeException(query);
    }

    public static int QueryAddColumn(Object query,String columnName, List elements) throws ArrayDimensionException,QueryTypeException,QueryColumnNameException,DuplicateColumnNameException{
        return QueryAddColumn(query, columnName, null, elements);
    }

    /**
     * An Array argument must be one-dimensional. The name is trimmed and validated, and the
     * elements are copied into a new Vector for the column. addColumn returns 0 when the name
     * already exists, which becomes DuplicateColumnNameException.
     */
    public static int QueryAddColumn(Object query,String columnName,String columnType, List elements) throws ArrayDimensionException,QueryTypeException,QueryColumnNameException,DuplicateColumnNameException{
	    //add dimension check for elements
	    if(elements instanceof Array){
	    	int d = ((Array)elements).getDimension();
	    	if(d !=1){
	    		throw new ArrayDimensionException(d);
	    	}
	    }
    	if(query instanceof QueryTable){
	    	QueryTable qt = (QueryTable)query;
                columnName = columnName.trim();
                validateColumnName(columnName);
	    	int col_num = qt.addColumn(columnName,columnType,new Vector(elements));
	    	if(col_num == 0){
	    		throw new DuplicateColumnNameException(columnName);
	    	}
	    	return col_num;
    	} else
    	  throw new QueryTypeException(query);
    }
    
    public static int QueryAddRow(Object query) {
    	return QueryAddRow(query,1);
    }

    /**
     * n must be positive. For the CFX Query interface, rows are added one at a time and the count
     * comes from the last addRow; QueryTable adds them in one call. Either way the new row count
     * is returned.
     */
    public static int QueryAddRow(Object query,int n) throws QueryTypeException,InvalidRowNumberException {
    	if(n <=0){
    		throw new InvalidRowNumberException(2,n,"QueryAddRow");
    	}
    	int count;
    	if(query instanceof Query) {
    		count = ((Query) query).getRowCount();
    		for (int i=0;i < n;i++) {
    			count = ((Query) query).addRow();
    		}
    	}
    	else if(query instanceof QueryTable){
    		QueryTable qt = (QueryTable)query;
    		count = qt.addRows(n);
			((QueryTableMetaData)qt.getMetaData()).resetTypes();
    	}
    	else {
            throw new QueryTypeException(query);
        }
    	return count;
    }
    
    /**
     * Returns the row count of either query kind; any other argument throws QueryTypeException.
     */
    public static int RowCount(Object query) { 
    	if(query instanceof Query){
    		return ((Query) query).getRowCount();
    	}
    	else if(query instanceof QueryTable){
    		QueryTable qt = (QueryTable)query;
    		return  qt.getRecordCount();
    	}
    	else
            throw new QueryTypeException(query);   	
    }
    
    /**
     * Targets the last row. On an empty query that is row 0, which QuerySetCell rejects as out of
     * bounds.
     */
    public static boolean  QuerySetCell(Object query, String column_name, Object value) throws QueryTypeException,NoColumnInQueryException,RowNumberOutOfBoundException,QueryColumnNameException{
    	if(query instanceof QueryTable){
    		return QuerySetCell(query, column_name, value, ((QueryTable)query).getRowCount());
    	}
        else if(query instanceof Query){
    	    return QuerySetCell(query, column_name, value, ((Query)query).getRowCount());   	
        }
        else
            throw new QueryTypeException(query);   
    }

    /**
     * Builds a comma-separated list of column names from a struct's keys, or from the union of
     * keys across a list of structs in first-seen order. Example: [{a:1},{a:2,b:3}] gives "a,b".
     * Names are deduplicated by exact string, and any other input gives "".
     */
    public static String getColumnNames( Object data ) {

        StringBuilder sb = new StringBuilder();
        if ( data instanceof Struct ) {
            Struct row = (Struct) data;
            Set colNames = row.keySet();
            for ( Object column : colNames ) {
                sb.append(column.toString());
                sb.append(",");
            }
        } else if ( data instanceof List ) {
            List rowData = (List) data;
            Set<String> distinctColNames = new HashSet<>();
            for ( Object rowItr : rowData ) {
                Struct row = (Struct) rowItr;
                Set colNames = row.keySet();
                for ( Object column : colNames ) {
                	if (!distinctColNames.contains(column.toString())) {
                		distinctColNames.add(column.toString());
                		sb.append(column.toString());
                		sb.append(",");
                	}
                }
            }
        }
        // Drops the trailing comma; when nothing was appended there is none, and the empty string
        // is returned.
        int lastIndex = sb.toString().lastIndexOf(",");
        if ( lastIndex != -1 ){
            return sb.substring(0, lastIndex);
        }else{
            return sb.toString();
        }
    }

    /**
     * A struct or argument collection adds one row, filled by key, and returns its number. In a
     * list, each struct element or nested list adds its own row, while plain values fill one row
     * by position. Example: [1,2] adds one row with 1 in column 1 and 2 in column 2. For a list,
     * the total row count is returned.
     */
    public static int  QueryAddRow(Object query, Object row) {
    	if (!(query instanceof QueryTable) && !(query instanceof Query))
    		throw new QueryTypeException(query);
    	
    	int rowCount = -1;
    	if (row instanceof List) {
    		int elementIndex = 0;
    		List tempRow = (List) row;
            for ( Object rowObj : tempRow) {
            	elementIndex++;
            	if(rowObj instanceof Struct) {
            		addCollectionInRow(query,(Map)rowObj);
            	}
            	else if (rowObj instanceof List) {
            		List rowStr = (List) rowObj;
            		addListInRow(query, rowStr);            		
            	} else {
            		// Only the first element adds a row, and later plain values go into that same
            		// row at columns numbered by their position in the list.
            		if(elementIndex == 1)
            			rowCount = QueryAddRow(query,1);
            		addSimpleValueInRow(query,rowObj,elementIndex,rowCount);
            	}
            }
            if (query instanceof QueryTable)
            	return ((QueryTable)query).getRowCount();
            else if (query instanceof Query)
            	return ((Query)query).getRowCount();
            else 
            	return -1;
    	} else if(row instanceof Struct || row instanceof ArgumentCollection) {
    	 	return addCollectionInRow(query,(Map)row);
    	} else {
    		throw new QueryRowTypeException();
    	}
    }
    
    /**
     * Adds one row and sets each entry by column name. An empty map leaves a row with no values
     * set, and keys must be Strings.
     */
    private static int addCollectionInRow(Object query, Map rowObj) {
		int rowCount = QueryAddRow(query,1);
		if(rowObj.size()>0) {
			boolean added = true;
			for(Object keyObj : rowObj.keySet()) {
				String key = (String) keyObj;
				if(!added) break;
				added = QuerySetCell(query, key, rowObj.get(key), rowCount);
			}
			if(!added)throw new AddRowFailedException();
		}
		return rowCount;
    }	
    
    /**
     * Fills a new row by position, starting at column 1. The column-count check runs after the row
     * is added, so a list longer than the column count raises ColumnNumberOutOfBoundException for
     * column colCount+1 with the new row already in the query.
     */
    private static int addListInRow(Object query, List rowStr) {
		int rowCount = QueryAddRow(query,1);
		int colCount = -1;
		if (query instanceof QueryTable) {
			QueryTable q = (QueryTable) query;
			colCount = q.getColumnCount();
		} else if (query instanceof Query) {
			Query q = (Query) query;
			colCount = q.getColumns().length;
		} else {
			throw new QueryTypeException(query);
		}
		if(colCount<rowStr.size())
			throw new ColumnNumberOutOfBoundException(colCount+1);
		if(rowStr.size()>0) {
			boolean added = true;
			for(int i=0; i<rowStr.size() && added ;i++) {
				added = QuerySetCell(query, (i+1), rowStr.get(i), rowCount);
			}
			if(!added)throw new AddRowFailedException();
		}
		return rowCount;
    }	
    
    /**
     * Sets one cell by column number in a row the caller has already added.
     */
    private static int addSimpleValueInRow(final Object query, final Object rowStr, final int colIndex, final int rowCount) {
		QuerySetCell(query, colIndex, rowStr, rowCount);	
		return rowCount;
    }

    /**
     * The column name is trimmed and validated before lookup. QueryTable reports a missing column
     * as 0 and the CFX Query as -1. Rows are 1-based up to the current count, and the CFX Query
     * stores value.toString().
     */
    public static boolean  QuerySetCell(Object query, String column_name, Object value, int row_number) throws QueryTypeException,NoColumnInQueryException,RowNumberOutOfBoundException,QueryColumnNameException{
    	if(query instanceof QueryTable){
    	    QueryTable q = (QueryTable)query;
            column_name = column_name.trim();
            validateColumnName(column_name);
    	    int col = q.findColumn(column_name);
    	    int row = q.getRowCount();
          
    	    if(col == 0){
    		    throw new NoColumnInQueryException(column_name);
    	    }
    	    if(row_number <= 0 || row_number > row){
    		    throw new RowNumberOutOfBoundException(row_number);
    	    }
    	    // Sets the cell through setField.
    	    q.setField(row_number,col,value,true);            
    	    return true;
    	}
    	else if(query instanceof Query){
            Query q = (Query) query;
            column_name = column_name.trim();
            validateColumnName(column_name);
            int col = q.getColumnIndex(column_name);
            int row = q.getRowCount();
            
            if(col == -1){
    		    throw new NoColumnInQueryException(column_name);
    	    }
            if(row_number <= 0 || row_number > row){
    		    throw new RowNumberOutOfBoundException(row_number);
    	    }
            q.setData(row_number,col,value.toString());

    		return true;          
        }
    	else
    		throw new QueryTypeException(query);
    	
    }
    
    /**
     * Same as the name-based overload, but the column is a 1-based number. For QueryTable it must
     * lie between 1 and the column count. For the CFX Query only -1 and values above the column
     * count are rejected.
     */
    public static boolean  QuerySetCell(Object query, int colNum, Object value, int row_number) throws QueryTypeException,NoColumnInQueryException,RowNumberOutOfBoundException,QueryColumnNameException{
    	if(query instanceof QueryTable){
    	    QueryTable q = (QueryTable)query;            
    	    int row = q.getRowCount();
            int colCount = q.getCol_count();
          
    	    if(colNum <= 0 || colNum > colCount){
    		    throw new ColumnNumberOutOfBoundException(colNum);
    	    }
    	    if(row_number <= 0 || row_number > row){
    		    throw new RowNumberOutOfBoundException(row_number);
    	    }
    	    q.setField(row_number,colNum,value,true);            
    	    return true;
    	}
    	else if(query instanceof Query){
            Query q = (Query) query;
            int row = q.getRowCount();
            int colCount = q.getColumns().length;
     
            if(colNum == -1 || colNum > colCount){
            	throw new ColumnNumberOutOfBoundException(colNum);
    	    }
            if(row_number <= 0 || row_number > row){
    		    throw new RowNumberOutOfBoundException(row_number);
    	    }
            q.setData(row_number,colNum,value.toString());

    		return true;          
        } else
    		throw new QueryTypeException(query);
    }


    /**
     * Returns one page of rows plus the full row count. pageNum is 1-based; startRow is a 0-based
     * inclusive start and endRow an exclusive end. Example with 25 rows and pageSize 10: page 2
     * copies rows 10 to 19; page 3 starts at 20, caps the row count at 5, and copies rows 20 to
     * 24.
     */
    public static Struct QueryConvertForGrid(Object query, double pageNum, double pageSize) {
        int startRow = (int) ((pageNum - 1) * pageSize);
        int endRow = (int) (startRow + pageSize);
        int totalRowCount;
        int actualRowCount = 0;
        QueryTable trimmedQuery;
        if(query instanceof Query) {
        	totalRowCount = ((Query) query).getRowCount();
        	String[] columns = ((Query) query).getColumns();
        	// Rows remaining from startRow, capped at pageSize below, size the new table.
        	actualRowCount = totalRowCount - startRow;
            if(actualRowCount > pageSize){
            	actualRowCount = (int)pageSize;
            }
            trimmedQuery = new QueryTable(actualRowCount, columns);

            int trimmedQueryRow = 0;
            for (int i=startRow; i < endRow && i < totalRowCount; i++) {
                Row row = trimmedQuery.getRow(trimmedQueryRow++);
                for (int j=0; j < columns.length; j++) {
                	// The CFX Query indexes rows and columns from 1, hence i+1 and j+1. The
                	// imqTable branch below uses 0-based getRow and getColumn.
                	Object value = ((Query) query).getData(i + 1, j + 1);
                    row.setColumn(j, value);
                }
            }
        }
        else {
            if (!(query instanceof imqTable))
                throw new QueryTypeException(query);
            totalRowCount = ((imqTable) query).getRowCount();
            String[] columns = ((imqTable) query).getColumnNames();     
            actualRowCount = totalRowCount - startRow;
            if(actualRowCount > pageSize){
            	actualRowCount = (int)pageSize;
            }
            trimmedQuery = new QueryTable(actualRowCount, columns);

            int trimmedQueryRow = 0;
            for (int i=startRow; i < endRow && i < totalRowCount; i++) {
                Row row = trimmedQuery.getRow(trimmedQueryRow++);
                for (int j=0; j < columns.length; j++) {
                    Object value = ((imqTable) query).getRow(i).getColumn(j);
                    row.setColumn(j, value);
                }
            }
        }
        Struct s = new Struct();
        s.put(TOTAL_ROW_COUNT, new Integer(totalRowCount));
        s.put(QUERY, trimmedQuery);
        return s;
    }

    /**
     * The first character must be a letter or underscore and the others letters, digits or
     * underscores; Character.isLetter also accepts non-ASCII letters. An empty name passes because
     * the loop never runs. The input is returned unchanged.
     */
    private static String validateColumnName(String c) {
        int len = c.length();
        for (int i = 0; i < len; i++) {
            char ch = c.charAt(i);
            if (i == 0) {
                if (!Character.isLetter(ch) && ch != '_') {
                    throw new QueryColumnNameException(c);
                }
            } else {
                if (!Character.isLetter(ch) && !Character.isDigit(ch) && ch != '_') {
                    throw new QueryColumnNameException(c);
                }
            }
        }
        return c;
    }
    
    /**
     * Only columns whose type is known are converted. An empty string becomes null for
     * non-character types, and any other value goes through Parameter.getMappingValue for the
     * column's SQL type. Example: "" in an INTEGER column gives null, while "" in a VARCHAR column
     * is passed to getMappingValue.
     */
    public static Object validateDataType(QueryTable query, int columnIndex,  Object value) {         	
    	QueryTableMetaData metadata =  (QueryTableMetaData) query.getMetaData();
    	try {
            if (metadata != null && metadata.isTypeKnown(columnIndex)) {
                int sqlType = metadata.getColumnType(columnIndex);
               //If an empty string is passed for anything other than CHAR, VARCHAR, LONGVARCHAR, NCHAR, NVARCHAR, LONGNVARCHAR,
            //then the value is null.
                if  ( ( value != null ) && (value instanceof String) && value.equals("")  && (sqlType != 1) && (sqlType != 12)
                		&& (sqlType != -1) && (sqlType != -15) && (sqlType != -9) && (sqlType != -16)){
                	value = null;
                } else {
                	value = Parameter.getMappingValue(value, sqlType);
                }
            }
    	} catch (Parameter.DataTypeMismatchException dtex) {
			// A type mismatch goes back to the caller, while an SQLException from the metadata is
			// ignored and the value returned unconverted.
			throw dtex;
		} catch (SQLException e) {
        }        
        return value;
    }
    
    /**
     * Looks up the upper-cased name among the supported types and returns its SQL code. Unknown
     * names throw QueryColumnTypeException with the name as the caller gave it.
     */
    public static int isValidColumnType(String type) {
        String Type = null;
        if (type != null) {
            Type = type.toUpperCase();
        }
        Integer itype = (Integer) rttExpr.supportedSqlTypes.get(Type);
        if (itype != null) {
            return itype.intValue();
        } else {
            throw new QueryColumnTypeException(type);
        }
    }

  //exception classes

	public static class QueryTypeException extends ExpressionException{
		
		private static final long serialVersionUID = 1L;
		public String classname;
		
		/**
		 * Records the runtime class name of the rejected argument for the error message.
		 */
		public QueryTypeException(Object query){
			classname = query.getClass().getName();
		}
	}

    public static class QueryRowTypeException extends ExpressionException{
            private static final long serialVersionUID = 1L;
    }
	
	public static class ArrayDimensionException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String size;	 
		 /**
		  * The array's dimension is stored as text.
		  */
		 public ArrayDimensionException(int s) {
			 size =""+s;
		 }
	}

	public static class NoColumnInQueryException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String col_name;	 
		 /**
		  * Holds the column name that could not be found, as given by the caller.
		  */
		 public NoColumnInQueryException(String col) {
			 col_name =col;
		 }
	}
	
	public static class DuplicateColumnNameException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String col_name;	 
		 public DuplicateColumnNameException(String col) {
			 col_name =col;
		 }
	}
	
	public static class RowNumberOutOfBoundException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String row_num;	 
		 /**
		  * Holds the rejected 1-based row number as text.
		  */
		 public RowNumberOutOfBoundException (int row) {
			 row_num =""+row;
		 }
	}
	
	public static class ColumnNumberOutOfBoundException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String col_num;	 
		 /**
		  * Holds the rejected column number as text.
		  */
		 public ColumnNumberOutOfBoundException(int col) {
			 col_num =""+col;
		 }
	}
        
        public static class QuerySliceOutOfBoundException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String span;
                 public String indexName;	 
		 /**
		  * index is "offset" or "length", naming which QuerySlice argument was rejected.
		  */
		 public QuerySliceOutOfBoundException(String index, int length) {
                         indexName = index;
			 span =""+length;
		 }
	}
        
        public static class QueryColumnNameException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String col_name;   
		 public QueryColumnNameException(String columnName) {
			 col_name =columnName;
		 }
	}
        
        public static class QuerySchemaMismatch extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String col_name;
                 public String newQueryCol_name;
                 public String functionName;   
		 /**
		  * Holds both tables' comma-joined column lists and the name of the function that compared
		  * them.
		  */
		 public QuerySchemaMismatch(String columnName, String newQueryColumnName, String funcName) {
			 col_name = columnName;
                         newQueryCol_name = newQueryColumnName;
                         functionName = funcName;
                 }
        } 
        
        public static class QueryColumnTypeException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String col_type;
		 public QueryColumnTypeException(String coltype) {
			 col_type =coltype;
		 }
        }
	
	public static class QueryNewException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public int colNameSize;
		 public int colTypeSize;
		 /**
		  * Holds the number of column names and the number of column types when QueryNew finds
		  * that they differ.
		  */
		 public QueryNewException(int colNameSize, int colTypeSize) {
			 this.colNameSize =colNameSize;
			 this.colTypeSize =colTypeSize;
		 }
	}
	
	public static class InvalidRowNumberException extends ExpressionException{
		 private static final long serialVersionUID = 1L;
		 public String row_num;
		 public String functionName;
		 public String param_index;
		 /**
		  * paramIndex is the 1-based position of the rejected argument; RowSwap passes 1 or 2, and
		  * the other callers pass 2.
		  */
		 public InvalidRowNumberException(int paramIndex,int row, String functionName) {
			 row_num =""+row;
			 this.functionName = functionName;
                         param_index = ""+paramIndex;
		 }
	}
	
	public static class QueryModificationException extends ExpressionException {
		 private static final long serialVersionUID = 1L;		 
		 public QueryModificationException() { }
	}

	/**
	 * Thrown when a cell of a row being built from a struct or list is reported as not set.
	 */
	public static class AddRowFailedException extends ExpressionException {
	}
	
	/**
	 * Raised by both QueryFilter overloads when the filter closure returns null or a value that
	 * cannot become a boolean.
	 */
	public static class InvalidReturnTypeForQueryFilterException extends ApplicationException {
	}

	public static class InvalidReturnTypeForQuerySortException extends ApplicationException {
	}

	/**
	 * Raised by both QuerySome overloads when a row's result is null or cannot be converted to a
	 * boolean.
	 */
	public static class InvalidReturnTypeForQuerySomeException extends ApplicationException {
	}

	/**
	 * Raised by both QueryEvery overloads when a row's result is null or cannot be converted to a
	 * boolean.
	 */
	public static class InvalidReturnTypeForQueryEveryException extends ApplicationException {
	}

}
