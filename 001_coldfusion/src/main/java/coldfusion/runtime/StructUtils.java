/*
 * Implements the struct built-in functions over plain java.util.Map values: append, clear, copy,
 * count, delete, insert, update, key lookup, key listing, creation of several struct kinds,
 * recursive key and value search, sorting keys by their values, and closure-driven each, map,
 * filter, reduce, find, some and every. Each closure function has a sequential form and a
 * maxThreads form. The sequential form takes the page from the current FusionContext and calls
 * CFPage._invokeUDF once per entry. The parallel form builds a thread pool, submits the struct
 * through ParallelCallUtil, takes one CallableResult per entry, prints each result's captured
 * output and shuts the pool down in a finally block. All members are static and keep no shared
 * state.
 */
package coldfusion.runtime;

import coldfusion.compiler.CFMLParserBase;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.async.CallableCompletionService;
import coldfusion.runtime.async.CallableResult;
import coldfusion.runtime.async.ColdfusionFuture;
import coldfusion.runtime.parallel.ParallelCallUtil;
import coldfusion.util.RuntimeWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;

public class StructUtils {

    /**
     * Any Map counts as a struct, including scopes and the ordered, sorted and case-sensitive
     * variants; the recursive searches below use this test to decide whether to descend into a
     * value.
     */
    public static boolean IsStruct(Object variable){
        return variable instanceof Map;
    }

    /**
     * append one struct to another and OverWrite.
     * @param m the Map to be transformed.
     * @param n the Map to be transformed.
     */
    public static Map StructAppend(Map m, Map n) {
        // When m is null, n is never read and null is returned. Otherwise m itself is changed and
        // returned, not a copy.
        if (m != null) m.putAll(n);

        return m;
    }

    /**
     * append one struct to another.
     * @param struct1 the Map to be transformed.
     * @param struct2 the Map to be transformed.
     * @param overWriteFlag whether existing keys in struct1 are overwritten.
     */
    public static Map StructAppend(Map struct1 , Map struct2 , boolean overWriteFlag) {

        // A null struct1 returns null without reading struct2. Otherwise struct2 must be non-null,
        // because its entries are iterated.
        if (struct1 != null) {

            // The condition in the loop reduces to overWriteFlag || !containsKey(key). For
            // example, struct1 {a:1} and struct2 {a:2,b:3} give {a:1,b:3} with the flag false and
            // {a:2,b:3} with it true.
            Iterator i = struct2.entrySet().iterator();

     		while (i.hasNext()) {

         		Map.Entry entry = (Map.Entry) i.next();

         		Object key = entry.getKey();
         		Object value = entry.getValue();

         		// If OverWrite Flag is false then check if key already exist or not in struct1
         		if ((overWriteFlag == false && (!struct1.containsKey(key))) ||
     				(overWriteFlag == true)) {

     				// put if overWrite = true
     				// put if overWrite = false and keys do not match
     				struct1.put(key,value);
         		}
     		}
        }

        return struct1;
    }

    /**
     * A LocalScope is emptied through clearVariables rather than Map.clear; any other map is
     * cleared directly. The same instance is returned.
     */
    public static Map StructClear(Map m) {

    	if (m instanceof LocalScope)
    		((LocalScope) m).clearVariables();
    	else
    		m.clear();

    	return m;
    }

    /**
     * Copies a Map using Cloner.
     * @param struct the map to clone
     */
	public static Map StructCopy(Map struct) throws java.lang.Throwable
	{
		// Does the struct implement java.lang.Cloneable?
		if (struct instanceof Cloneable)
		{
			// A map that is not Cloneable never reaches this point; it fails with
			// NoSuchMethodException("clone"). A CloneNotSupportedException from Cloner is reported
			// as UnsupportedStructFunctionException, which names the concrete map class.
			try
			{
				return (Map)Cloner.clone((Cloneable)struct);
			}
			catch (CloneNotSupportedException e)
			{
				String className = struct.getClass().getName();
				throw new UnsupportedStructFunctionException("StructCopy", className);
			}
		}
		else
		{
			// Does not implement java.lang.Cloneable
			throw new NoSuchMethodException("clone");
		}

	}

    /**
     * @param m the Map <MAP> to be transformed.
     */
    public static int StructCount(Map m) {
        return m.size();
    }

    /**
     * Returns true when remove found a non-null value, or whenever indicateNotExisting is false.
     * For example, an absent key with indicateNotExisting true gives false, and so does a key
     * mapped to null, because remove then also returns null.
     */
    public static boolean StructDelete(Map s, String key, boolean
                                              indicateNotExisting) {
        return (s.remove(key) != null || indicateNotExisting == false);
    }

    /**
     * Removes the key and returns the same map. It does not report whether the key was present.
     */
    public static Map StructDelete(Map struct, String key){

    	struct.remove(key);

    	return struct;
    }

    /**
     * Calls the closure once per entry with (key, value, s), in the map's iteration order. Keys
     * are cast to String, so every key must be a String. Any Throwable from the closure, including
     * a NeoException, is wrapped in RuntimeWrapper.
     */
    public static void StructEach( Map s , UDFMethod closureFunc ){
    	// The page is looked up once from the current FusionContext and reused for every
    	// invocation in the loop.
    	FusionContext fusionContext =  FusionContext.getCurrent();
    	CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

    	Iterator i = s.entrySet().iterator();

 		while (i.hasNext()) {
     		Map.Entry e = (Map.Entry) i.next();

     		String keyname = (String) e.getKey();
     		Object value = e.getValue();

    		try {
				CFPage._invokeUDF(closureFunc ,
    										closureFunc.getName(),
    										cfpage,
    										new Object[] {keyname, value , s});
			} catch (Throwable throwable) {
				throw new RuntimeWrapper(throwable);
			}

 		}
    }

    /**
     * Parallel form of StructEach. It has no return value; its visible effects are the closures'
     * side effects and the output printed below.
     */
    public static void StructEach( Map s , UDFMethod closureFunc , int maxThreads){
    	ExecutorService executor = null;

    	try {
	        // maxThreads is passed straight to ParallelCallUtil to size the pool.
	        executor = ParallelCallUtil.createThreadPool(maxThreads);
	        CallableCompletionService completionService = new CallableCompletionService(executor);

	        ParallelCallUtil.submitCallablesForStruct(s, closureFunc, completionService);

	        // take() is called exactly s.size() times, so the loop waits until one result has
	        // arrived for every entry that was submitted.
	        for (int index = 0; index < s.size(); index++) {
	            ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
	            // get() blocks until the task is done. A failure inside a closure surfaces here
	            // and is handled by the outer catch.
	            Object res = resFut.get();
	            CallableResult result = (CallableResult) res;

	        	// Output captured by each task is printed on this calling thread, in the order
	        	// take() yields results, not in map order.
	        	ParallelCallUtil.printOutput(result.getOutput());
	        }
    	} catch (java.lang.Throwable throwable) {
    		// NeoException is rethrown unchanged so that runtime errors keep their type. Any other
    		// Throwable is wrapped in RuntimeWrapper.
    		if (throwable instanceof NeoException)
    			throw (NeoException) throwable;
    		else
    			throw new RuntimeWrapper(throwable);
		} finally {
			if (executor != null)
			{
				// Runs on success and on failure. shutdownNow also interrupts tasks still running
				// when an error cut the loop short.
				executor.shutdownNow();
			}
        }
    }

    /**
     * Builds a new struct with the same keys, each holding the closure's return value. For
     * example, {a:1,b:2} with a closure returning value*2 gives {a:2,b:4}. The input map is only
     * read.
     */
    public static Map StructMap(Map struct, UDFMethod mapFunc){
    	FusionContext fusionContext =  FusionContext.getCurrent();
    	CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();
    	Map result = new Struct();

    	// For a Struct input, the empty result comes from getNewStructObject instead of a plain
    	// new Struct.
    	if(struct instanceof Struct){
    		result = ((Struct)struct).getNewStructObject();
    	}

    	Iterator iter = struct.entrySet().iterator();

 		while (iter.hasNext()) {
     		Map.Entry e = (Map.Entry) iter.next();

     		String keyname = (String) e.getKey();
     		Object value = e.getValue();

    		try {
				Object retVal = CFPage._invokeUDF(mapFunc ,
    										mapFunc.getName(),
    										cfpage,
    										new Object[] {keyname, value , struct});
    			// A closure that returns null still adds the key, with a null value.
    			result.put(keyname, retVal);
			} catch (Throwable throwable) {
				throw new RuntimeWrapper(throwable);
			}

 		}

    	return result;
    }

    /**
     * Parallel form of StructMap. The result is keyed by each CallableResult's key, so completion
     * order changes only the order in which keys are inserted, not which key gets which value.
     */
    public static Map StructMap(Map s, UDFMethod mapFunc, int maxThreads){
    	Map resMap = new Struct();

    	if(s instanceof Struct){
    		resMap = ((Struct)s).getNewStructObject();
    	}

    	ExecutorService executor = null;

    	try {

	        executor = ParallelCallUtil.createThreadPool(maxThreads);
	        CallableCompletionService completionService = new CallableCompletionService(executor);

	        ParallelCallUtil.submitCallablesForStruct(s, mapFunc, completionService);

	        for (int index = 0; index < s.size(); index++) {
	            ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
	            Object res = resFut.get();
	            CallableResult result = (CallableResult) res;

	        	ParallelCallUtil.printOutput(result.getOutput());

	        	// The closure's return value is stored under the key carried by the result, not
	        	// under the loop index.
	        	resMap.put(result.getKey(), result.getResult());
	        }
    	} catch (java.lang.Throwable throwable) {
    		if (throwable instanceof NeoException)
    			throw (NeoException) throwable;
    		else
    			throw new RuntimeWrapper(throwable);
		} finally {
			if (executor != null)
			{
				executor.shutdownNow();
			}
        }

        return resMap;
    }

    /**
     * Threads an accumulator through the entries. The closure receives (accumulator, key, value,
     * struct) and its return value becomes the next accumulator. For example, initial 0 over
     * {a:1,b:2} with acc+value goes 0 → 1 → 3. An empty struct returns initialValue unchanged.
     */
    public static Object StructReduce(Map struct, UDFMethod reduceFunc, Object initialValue){
    	FusionContext fusionContext =  FusionContext.getCurrent();
    	CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

    	Object result = initialValue;

    	Iterator iter = struct.entrySet().iterator();

 		while (iter.hasNext()) {
     		Map.Entry e = (Map.Entry) iter.next();

     		String keyname = (String) e.getKey();
     		Object value = e.getValue();

    		try {
				result = CFPage._invokeUDF(reduceFunc ,
    										reduceFunc.getName(),
    										cfpage,
    										new Object[] {result, keyname, value , struct});
			} catch (Throwable throwable) {
				throw new RuntimeWrapper(throwable);
			}

 		}

    	return result;
    }

    /**
     * Keeps the entries for which the closure returns true. The kept entries hold their original
     * values, not the closure result. The result is a new struct, so s is only read.
     */
    public static Map StructFilter(Map s , UDFMethod closureFunc ){
    	FusionContext fusionContext =  FusionContext.getCurrent();
    	Map result_Struct = new Struct();

    	if(s instanceof Struct){
    		result_Struct = ((Struct)s).getNewStructObject();
    	}

    	CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

    	Iterator i = s.entrySet().iterator();

 		while (i.hasNext()) {
     		Map.Entry e = (Map.Entry) i.next();

     		String keyname = (String) e.getKey();
     		Object value = e.getValue();

     		try {

    			Object retVal = CFPage._invokeUDF(closureFunc ,
													closureFunc.getName(),
													cfpage,
													new Object[] {keyname, value , s});

	     		// A null closure result is rejected before boolean conversion, because
	     		// Cast._boolean is only given a non-null value.
	     		if(retVal == null)
	     			throw new Struct.InvalidReturnTypeForStructFilterException();

	     		// Cast._boolean accepts any value it can convert; its two conversion exceptions
	     		// are turned into the filter's invalid-return-type exception below.
	     		boolean b = Cast._boolean(retVal);

	     		if( b == true ){
		  			result_Struct.put(keyname,value);
		  		}

     		} catch (Cast.BooleanConversionException ex) {
     			throw new Struct.InvalidReturnTypeForStructFilterException();
     		}catch (Cast.BooleanStringConversionException ex) {
     			throw new Struct.InvalidReturnTypeForStructFilterException();
     		} catch (java.lang.Throwable throwable) {
         		// Exceptions thrown inside the try, including the invalid-return-type exception
         		// raised above, reach this catch. A NeoException is rethrown as is, and anything
         		// else is wrapped.
         		if (throwable instanceof NeoException)
         			throw (NeoException) throwable;
         		else
         			throw new RuntimeWrapper(throwable);
			}
 		}

        return result_Struct ;
    }

    /**
     * Parallel form of StructFilter. Results may arrive in any order, and each kept entry uses the
     * key and original value carried by its CallableResult.
     */
    public static Map StructFilter(Map s,  UDFMethod closureFunc , int maxThreads)
    {
    	Map result_Struct = new Struct();

    	if(s instanceof Struct){
    		result_Struct = ((Struct)s).getNewStructObject();
    	}

    	ExecutorService executor = null;

    	try {

	        executor = ParallelCallUtil.createThreadPool(maxThreads);
	        CallableCompletionService completionService = new CallableCompletionService(executor);

	        ParallelCallUtil.submitCallablesForStruct(s, closureFunc, completionService);

	        for (int index = 0; index < s.size(); index++) {
	            ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
	            Object res = resFut.get();
	            CallableResult result = (CallableResult) res;

	            try {
		     		// The null check comes before printOutput, so an entry whose closure returned
		     		// null raises the exception without its captured output being printed.
		     		if(result.getResult() == null)
		     			throw new Struct.InvalidReturnTypeForStructFilterException();

		        	ParallelCallUtil.printOutput(result.getOutput());

		     		boolean b = Cast._boolean(result.getResult());

		     		if( b == true ){
		     			result_Struct.put(result.getKey(),result.getValue());
			  		}
	            } catch (Cast.BooleanConversionException ex) {
	     			throw new Struct.InvalidReturnTypeForStructFilterException();
	     		} catch (Cast.BooleanStringConversionException ex) {
	     			throw new Struct.InvalidReturnTypeForStructFilterException();
	     		}
	        }
    	} catch (java.lang.Throwable throwable) {
    		if (throwable instanceof NeoException)
    			throw (NeoException) throwable;
    		else
    			throw new RuntimeWrapper(throwable);
		} finally {
			if (executor != null)
			{
				// This method uses shutdown, which lets tasks already submitted run to completion.
				// The other parallel methods use shutdownNow.
				executor.shutdown();
			}
        }

        return result_Struct;
    }

    /**
     * Throws IllegalStructAccessException when get returns null, which covers both an absent key
     * and a key mapped to null. How keys are matched is up to the map implementation.
     */
    public static Object StructFind(Map s, String key) {
        Object val = s.get(key);

        if (val == null) {
            throw new IllegalStructAccessException(key);
        }

        return val;
    }

    /**
     * Returns the first value, in iteration order, for which the closure returns true. Returns
     * null when none matches or when the struct is empty. This closure receives only (key, value);
     * the struct itself is not passed.
     */
    public static Object StructFind(Map s,  UDFMethod findClosure ){
    	FusionContext fusionContext =  FusionContext.getCurrent();
    	CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

        Iterator iter = (s.entrySet()).iterator();

        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry)iter.next();
            try {
            	Object retVal = CFPage._invokeUDF(findClosure ,
						findClosure.getName(),
						cfpage,
						new Object[] {(String)entry.getKey(), entry.getValue()});

            	// A null or non-boolean closure result is reported as an invalid-return-type
            	// exception rather than being treated as false.
            	if(retVal == null)
		     		throw new Struct.InvalidReturnTypeForStructFilterException();

            	if(Cast._boolean(retVal) == true) {
            		return entry.getValue();
            	}
            }catch (Cast.BooleanConversionException ex) {
     			throw new Struct.InvalidReturnTypeForStructFilterException();
     		}catch (Cast.BooleanStringConversionException ex) {
     			throw new Struct.InvalidReturnTypeForStructFilterException();
     		} catch (java.lang.Throwable throwable) {
         		if (throwable instanceof NeoException)
         			throw (NeoException) throwable;
         		else
         			throw new RuntimeWrapper(throwable);
         	}
        }
        return null;
    }

    /**
     * Parallel form of StructFind. It returns the value of the first true result that take()
     * yields, which is completion order. When several entries match, the one returned can
     * therefore differ from run to run.
     */
    public static Object StructFind(Map s,  UDFMethod findClosure, int maxThreads){
    	ExecutorService executor = null;

    	try {

	        executor = ParallelCallUtil.createThreadPool(maxThreads);
	        CallableCompletionService completionService = new CallableCompletionService(executor);

	        ParallelCallUtil.submitCallablesForStruct(s, findClosure, completionService);

	        for (int index = 0; index < s.size(); index++) {
	            ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
	            Object res = resFut.get();
	            CallableResult result = (CallableResult) res;

	            try {
		        	if(result.getResult() == null)
			     		throw new InvalidReturnTypeForStructSomeException();

		        	ParallelCallUtil.printOutput(result.getOutput());

		            if(Cast._boolean(result.getResult()) == true) {
		            	// Returning here still runs the finally block, so shutdownNow interrupts
		            	// tasks that have not finished.
		            	return result.getValue();
		            }
	            }catch (Cast.BooleanConversionException ex) {
	     			throw new InvalidReturnTypeForStructFindException();
	     		}catch (Cast.BooleanStringConversionException ex) {
	     			throw new InvalidReturnTypeForStructFindException();
	     		}
	        }
    	} catch (java.lang.Throwable throwable) {
    		if (throwable instanceof NeoException)
    			throw (NeoException) throwable;
    		else
    			throw new RuntimeWrapper(throwable);
		} finally {
			if (executor != null)
			{
				executor.shutdownNow();
			}
        }
        return null;
    }

    /**
     * Short-circuits on the first entry whose closure returns true; an empty struct gives false.
     * The closure receives (key, value, s).
     */
    public static boolean StructSome(Map s,  UDFMethod someClosure ){
    	FusionContext fusionContext =  FusionContext.getCurrent();
    	CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

        Iterator iter = (s.entrySet()).iterator();

        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry)iter.next();
            try {
            	Object retVal = CFPage._invokeUDF(someClosure ,
						someClosure.getName(),
						cfpage,
						new Object[] {(String)entry.getKey(), entry.getValue(), s});

            	// A null result is an error, not false, so every closure must return something
            	// that converts to a boolean.
            	if(retVal == null)
		     		throw new InvalidReturnTypeForStructSomeException();

            	if(Cast._boolean(retVal) == true) {
            		return true;
            	}
            }catch (Cast.BooleanConversionException ex) {
     			throw new InvalidReturnTypeForStructSomeException();
     		}catch (Cast.BooleanStringConversionException ex) {
     			throw new InvalidReturnTypeForStructSomeException();
     		} catch (java.lang.Throwable throwable) {
         		if (throwable instanceof NeoException)
         			throw (NeoException) throwable;
         		else
         			throw new RuntimeWrapper(throwable);
         	}
        }
        return false;
    }

    /**
     * Parallel form of StructSome. It returns true on the first true result taken and false only
     * after all s.size() results were false.
     */
    public static boolean StructSome(Map s,  UDFMethod someClosure, int maxThreads){
    	ExecutorService executor = null;

    	try {

	        executor = ParallelCallUtil.createThreadPool(maxThreads);
	        CallableCompletionService completionService = new CallableCompletionService(executor);

	        ParallelCallUtil.submitCallablesForStruct(s, someClosure, completionService);

	        for (int index = 0; index < s.size(); index++) {
	            ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
	            Object res = resFut.get();
	            CallableResult result = (CallableResult) res;

	            try {
		        	if(result.getResult() == null)
			     		throw new InvalidReturnTypeForStructSomeException();

		        	ParallelCallUtil.printOutput(result.getOutput());

		            if(Cast._boolean(result.getResult()) == true) {
		            	return true;
		            }
	            }catch (Cast.BooleanConversionException ex) {
	     			throw new InvalidReturnTypeForStructSomeException();
	     		}catch (Cast.BooleanStringConversionException ex) {
	     			throw new InvalidReturnTypeForStructSomeException();
	     		}
	        }
    	} catch (java.lang.Throwable throwable) {
    		if (throwable instanceof NeoException)
    			throw (NeoException) throwable;
    		else
    			throw new RuntimeWrapper(throwable);
		} finally {
			if (executor != null)
			{
				executor.shutdownNow();
			}
        }
        return false;
    }

    /**
     * Short-circuits on the first entry whose closure returns false; an empty struct gives true.
     * As in StructSome, a null or non-boolean result raises an exception.
     */
    public static boolean StructEvery(Map s,  UDFMethod everyClosure ){
    	FusionContext fusionContext =  FusionContext.getCurrent();
    	CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

        Iterator iter = (s.entrySet()).iterator();

        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry)iter.next();
            try {
            	Object retVal = CFPage._invokeUDF(everyClosure ,
						everyClosure.getName(),
						cfpage,
						new Object[] {(String)entry.getKey(), entry.getValue() , s});

            	if(retVal == null)
		     		throw new InvalidReturnTypeForStructEveryException();

            	if(Cast._boolean(retVal) == false) {
            		return false;
            	}
            }catch (Cast.BooleanConversionException ex) {
     			throw new InvalidReturnTypeForStructEveryException();
     		}catch (Cast.BooleanStringConversionException ex) {
     			throw new InvalidReturnTypeForStructEveryException();
     		} catch (java.lang.Throwable throwable) {
         		if (throwable instanceof NeoException)
         			throw (NeoException) throwable;
         		else
         			throw new RuntimeWrapper(throwable);
         	}
        }
        return true;
    }

    /**
     * Parallel form of StructEvery. It returns false on the first false result taken, which ends
     * the loop and interrupts the remaining tasks through the finally block.
     */
    public static boolean StructEvery(Map s,  UDFMethod everyClosure, int maxThreads){
    	ExecutorService executor = null;

    	try {

	        executor = ParallelCallUtil.createThreadPool(maxThreads);
	        CallableCompletionService completionService = new CallableCompletionService(executor);

	        ParallelCallUtil.submitCallablesForStruct(s, everyClosure, completionService);

	        for (int index = 0; index < s.size(); index++) {
	            ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
	            Object res = resFut.get();
	            CallableResult result = (CallableResult) res;

	            try {
		        	if(result.getResult() == null)
			     		throw new InvalidReturnTypeForStructEveryException();

		        	ParallelCallUtil.printOutput(result.getOutput());

		            if(Cast._boolean(result.getResult()) == false) {
		            	return false;
		            }
	            }catch (Cast.BooleanConversionException ex) {
	     			throw new InvalidReturnTypeForStructEveryException();
	     		}catch (Cast.BooleanStringConversionException ex) {
	     			throw new InvalidReturnTypeForStructEveryException();
	     		}
	        }
    	} catch (java.lang.Throwable throwable) {
    		if (throwable instanceof NeoException)
    			throw (NeoException) throwable;
    		else
    			throw new RuntimeWrapper(throwable);
		} finally {
			if (executor != null)
			{
				executor.shutdownNow();
			}
        }
        return true;
    }

    /**
     * Starts the recursive key search at the root with an empty path, so every reported path
     * starts with "." or "[".
     */
    public static Array StructFindKey(Map s,
                                       String     key,
                                       String     scope) {
        return StructFindKeyRecursive(s, key, scope, "");
    }

    /**
     * Collects a match record for the key at this level, then descends into nested structs and
     * into structs held inside arrays. With scope ONE it returns as soon as one match is found.
     */
    private static Array StructFindKeyRecursive(Map s,
                                                  String  key,
                                                  String  scope,
                                                  String  path) {
        Array      array;
        Array      deeper;
        String     keyname;
        Object     value;
        Object     tvalue;
        boolean    stopAtFirstFind = false;
        int        aLen, x, size;
        Map recStruct;
        array = new Array();

        // The scope is checked again at every level of recursion. Only ONE and ALL, in any case,
        // are accepted; any other value throws InvalidSearchScopeException.
        if (scope.equalsIgnoreCase("ONE")) {
            stopAtFirstFind = true;
        } else if (!scope.equalsIgnoreCase("ALL")) {
            throw new InvalidSearchScopeException(scope);
        }

        // A direct hit in s is recorded before any descent, so it comes ahead of matches in nested
        // structs. A key mapped to null counts as not found.
        tvalue = s.get(key);
        if (tvalue != null) {
            Map m = StructNew();
            m.put("value", tvalue);
            // Keys that are not simple identifiers use bracket notation. For example, key "name"
            // under path ".user" gives ".user.name", while key "first name" gives .user["first
            // name"].
            if (!CFMLParserBase.isValidSimpleIdentifier(key)) {
                m.put("path", path + "[\"" + key + "\"]");
            } else {
                m.put("path", path + "." + key);
            }
            // owner refers to the map that holds the key itself, not a copy.
            m.put("owner", s);
            array.addElement(m);

            if (stopAtFirstFind) {
                return array;
            }
        }

        Iterator i = s.entrySet().iterator();
        while(i.hasNext())
        {
        	Map.Entry e = (Map.Entry)i.next();

        	keyname = (String)e.getKey();
    		value = e.getValue();

    		// Only elements that are structs are searched; simple values and nested arrays inside
    		// the array are skipped. Lists are read with get, and other arrays through reflection.
    		if (CFPage.IsArray(value))
    		{
    			aLen = CFPage.ArrayLen(value);
    			for (x = 0; x < aLen; x++)
    			{
    				Object aVal;
    				if ( value instanceof List ) {
    				    aVal = ((List)value).get(x);
    				}
    				else {
    				    aVal =  java.lang.reflect.Array.get(value, x);
    				}
    				if (IsStruct(aVal))
    				{
    					String recursePath;
    					if (!CFMLParserBase.isValidSimpleIdentifier(keyname))
    					{
    						// Array positions in paths are 1-based. For example, element x=0 of
    						// key "items" at the root gives ".items[1]".
    						recursePath = path + "[\"" + keyname + "\"][" + (x + 1) + "]";
    					}
    					else
    					{
    						recursePath = path + "." + keyname + "[" + (x + 1) + "]";
    					}
		                recStruct = (Map)aVal;
		                deeper = StructFindKeyRecursive(recStruct, key, scope, recursePath);
			            size = deeper.size();
			            for (int xx = 0; xx < size; xx++)
						{
				            array.addElement(deeper.get(xx));
				            // With scope ONE, the deeper call has already stopped at its first
				            // match, so at most one record is copied before returning.
				            if (stopAtFirstFind) {
				                return array;
				            }
					    }
    				}

    			}
    		}

    		// A struct-valued entry is searched with the key appended to the path, in the same dot
    		// or bracket form used for direct hits.
    		if (IsStruct(value))
            {
    			String recursePath;
				if (!CFMLParserBase.isValidSimpleIdentifier(keyname))
				{
					recursePath = path + "[\"" + keyname + "\"]";
				}
				else
				{
					recursePath = path + "." + keyname;
				}
                recStruct = (Map)value;
                deeper  = StructFindKeyRecursive(recStruct, key, scope, recursePath);

                size = deeper.size();
	            for (x = 0; x < size; x++)
				{
		            array.addElement(deeper.get(x));
		            if (stopAtFirstFind) {
		                return array;
		            }
			    }
            }
        }

        return array;
    }

    /**
     * Starts the recursive value search at the root with an empty path. Only simple values can
     * match.
     */
    public static Array StructFindValue(Map s,
                                          String     val,
                                          String     scope) {
        return StructFindValueRecursive(s, val, scope, "");
    }

    /**
     * Each match record holds the matching key, its path and the map that owns it. Unlike the key
     * search, paths here always use dot notation, whatever characters the key contains.
     */
    private static Array StructFindValueRecursive(Map s,
                                                    String  val,
                                                    String  scope,
                                                    String  path) {
        Array  array;
        Array  deeper;
        String keyname;
        Object value;
        boolean stopAtFirstFind = false;
        int aLen;
        int x;
        int size;

        array = new Array();

        if (scope.equalsIgnoreCase("ONE")) {
            stopAtFirstFind = true;
        } else if (!scope.equalsIgnoreCase("ALL")) {
            throw new InvalidSearchScopeException(scope);
        }

    	Iterator i = s.entrySet().iterator();
        while(i.hasNext())
        {
        	Map.Entry e = (Map.Entry)i.next();

        	keyname = (String)e.getKey();
    		value = e.getValue();

            if (CFPage.IsSimpleValue(value)) {
                // Matching compares the toString form without regard to case. For example, val
                // "yes" matches a stored "YES" or "Yes".
                if (value.toString().equalsIgnoreCase(val)) {
                    Map m = StructNew();
                    m.put("key", keyname);
					m.put("path", path + "." + keyname);
					m.put("owner", s);
                    array.addElement(m);
                    if (stopAtFirstFind) {
                        return array;
                    }
                }
            }

    		if (CFPage.IsArray(value))
    		{
    			aLen = 0;
				// A Java array is read as Object[]. Any other value that IsArray accepts is read
				// as a List, so it must be one.
				if (value.getClass().isArray())
				{
					aLen = ((Object[])value).length;
				}
				else
				{
					aLen = CFPage.ArrayLen(value);
				}

				for (x = 0; x < aLen; x++)
				{
					Object aVal = null;
					if (value.getClass().isArray()) {
						aVal = ((Object[])value)[x];
					} else {
						aVal = ((List)value).get(x);
					}
					if (IsStruct(aVal))
					{
	                    Map recStruct = (Map)aVal;
	                    deeper = StructFindValueRecursive(recStruct,
	                                                     val, scope,
	                                                     path + "." + keyname + "[" + (x+1) + "]");
			            size = deeper.size();
			            for (int xx = 0; xx < size; xx++)
						{
				            array.addElement(deeper.get(xx));
				            if (stopAtFirstFind) {
				                return array;
				            }
					    }
					}

				}
    		}

    		if (IsStruct(value))
            {
                Map recStruct = (Map)value;
                deeper = StructFindValueRecursive(recStruct,
                                                 val, scope,
                                                 path + "." + keyname);
	            size = deeper.size();
	            for (x = 0; x < size; x++)
				{
		            array.addElement(deeper.get(x));
		            if (stopAtFirstFind) {
		                return array;
		            }
			    }
            }
        }

        return array;
    }

    /**
     * With allowOverwrite false, any existing key throws StructInsertException, even one mapped to
     * null, because the check uses containsKey. With it true, the value is put unconditionally.
     */
    public static Map StructInsert(Map s, String key, Object value, boolean allowOverwrite) {

    	if (allowOverwrite == false && s.containsKey(key))
    		throw new StructInsertException(key);

    	s.put(key,value);
    	return s;
    }

    public static boolean StructIsEmpty(Map s) {
        // A null map counts as empty instead of failing.
        return (s == null ? true : s.isEmpty());
    }


    /**
     * @param  struct the Map <MAP> to be transformed.
     * @return Returns an array (of Strings).
     */
    public static Array StructKeyArray(Map struct) {
        // Keys are added in the map's keySet iteration order.
        Iterator i = struct.keySet().iterator();
        Array array = new Array(1, struct.size());
        while (i.hasNext()) {
            array.addElement(i.next());
        }

        return array;
    }



    /**
     * A null struct gives false. A non-null, non-empty-string value gives true. An empty string
     * falls back to containsKey.
     */
    static boolean StructKeyExists(Map struct, String key) {
    	if (struct == null)
    		return false;

    	Object o = struct.get(key);

    	// For a null value, the answer depends on the preserve-null-values setting. With it off,
    	// the key is reported missing even if present. For example, {a:null} gives false for "a".
    	if (o == null)
    	{
    		if (FusionContext.isPreserveNullValues())
    		{
        		boolean hasKey = struct.containsKey(key);
        	    // When null values are preserved, a LocalScope reports the defined flag of its
        	    // Variable instead of mere key presence.
        	    if (hasKey && struct instanceof LocalScope)
        	    {
          		    	Variable v = (Variable)((LocalScope)struct).getVar(key);
          		    	return v.defined;
      			}
        		else
        		{
        	        return hasKey;
        	    }
    		}
    		else
    		{
    			return false;
    		}
    	}

    	else if ("".equals(o))
    		return struct.containsKey(key);

    	else
    		return true;
    }


    /**
     * Returns a list of all of a struct's keys.
     */
    public static String StructKeyList(Map struct)
    {
        // Joins the keys with a comma, in keySet order.
        return ArrayUtil.ArrayToList(struct.keySet(), ",");
    }


    public static String StructKeyList(Map struct, String delimiter)
    {
        return ArrayUtil.ArrayToList(struct.keySet(), delimiter);
    }

    /**
     * Creates a new, empty struct.
     */
    public static Map StructNew()
    {
        return new Struct();
    }

    public static Map OrderedCaseSensitiveStructNew(){
        return new OrderedCaseSensitiveStruct();
    }

    public static Map CaseSensitiveStructNew(){
        return new CaseSensitiveStruct();
    }

    // Create a default ordered struct
    public static Map StructNewOrdered() {
       return new StructOrdered();
    }

    // Create a sorted struct with the default ordering
    public static Map StructNewSorted()
    {
        return new StructSorted();
    }


    // Create a sorted struct which will retrieve items in the specified order
    public static Map StructNewSorted(UDFMethod method)
    {
        return new StructSorted(method);
    }


    // Create a sorted struct that will sort on the specified criteria
    public static Map StructNewSorted(String sortType,
                                                  String sortOrder,
                                                  boolean localeSensitive)
    {
        // A null or empty sortType defaults to "text" and sortOrder to "asc". Other values are
        // checked without regard to case and passed on with their original casing.
        if (sortType == null || sortType.length() == 0) {
            sortType = "text";
        }

        if (!("text".equalsIgnoreCase(sortType) ||
              "numeric".equalsIgnoreCase(sortType))) {
           throw new InvalidStructSortTypeException(sortType);
        }

        if (sortOrder == null || sortOrder.length() == 0) {
            sortOrder = "asc";
        }

        if (!("asc".equalsIgnoreCase(sortOrder) ||
              "desc".equalsIgnoreCase(sortOrder))) {
           throw new InvalidOrderTypeException(sortOrder);
        }

        return new StructSorted(sortType, sortOrder, localeSensitive);
    }

    /**
     * @param struct the Map <MAP> to be transformed.
     * @param sortType the Map <TEXT> to be transformed.
     * @param sortOrder the Map <ASC> to be transformed.
     * @param pathToSubElement to be determined as a simple value.
     * pathToSubElement is not the path to the element within the structure. It is the path from the
     * element to a value in each of the elements referenced by the struct.The path is an optional string parameter.
     */
    public static Array StructSort(Map struct, String sortType,
                                         String sortOrder,
                                         String pathToSubElement,
                                         boolean localeSensitive) {
        // initialize...

        if ( struct.isEmpty() ) {
           // An empty struct returns an empty array before the path is read.
           return new Array();
        }

        // value_arr collects each distinct sort value once. value_map maps each distinct value to
        // the keys that carry it, so equal values sort once and then expand into their keys.
        Array value_arr = new Array();

        Map value_map = new HashMap();

        // Blank path means each top-level value is sorted directly and must be simple.
        boolean blankPath = pathToSubElement.length() == 0;
        StringTokenizer tPath = null;
        String token = null;
        String keyname;
        Object value;

        Iterator i = struct.entrySet().iterator();
        while(i.hasNext())
        {
            Map.Entry e = (Map.Entry)i.next();

            keyname = (String)e.getKey();
            value = e.getValue();
            if (blankPath) {
                if (!CFPage.IsSimpleValue(value)) {
                    throw new StructSortValueNotSimpleException(keyname);
                }
            } else {
                // With a path, every top-level value must be a Map. The path is split on ".", and
                // each token is a get one level deeper. For example, path "info.age" on
                // {info:{age:30}} yields "30".
                Map pointer = ((Map)value);
                Object newValue;

                tPath = new StringTokenizer(pathToSubElement, ".");

                while(tPath.hasMoreTokens())
                {
                    token = tPath.nextToken();
                    newValue = pointer.get(token);

                    // A missing or null step throws IllegalStructAccessException naming the token
                    // that failed.
                    if (newValue == null) {
                        throw new IllegalStructAccessException(token);
                    }

                    if (tPath.hasMoreTokens()) {
                        pointer = ((Map)newValue);
                    } else {
                        if (!CFPage.IsSimpleValue(newValue)) {
                            throw new StructSortValueNotSimpleException(keyname);
                        }

                        // The value found at the end of the path is converted to a string, so
                        // grouping and sorting use its text form.
                        value = newValue.toString();
                    }
                }
            }


            if (sortType.equalsIgnoreCase("numeric")) {
            	// Only validates that the value is numeric; the value itself stays unconverted in
            	// value_arr.
            	Cast._double(value);  //throws exception if it isn't numeric
            }

            Array arr = (Array) value_map.get(value);

            if (arr == null)
            {
                // A new group's key list is created on the first occurrence of a value. Later keys
                // with an equal value are appended to it in iteration order.
                arr = new Array(1, 1);
                value_arr.addElement(value);
                value_map.put(value, arr);
            }

            arr.addElement(keyname);
        }

        // value_arr is read after this call, so the sort is expected to reorder it in place.
        ArrayUtil.ArraySort(value_arr, sortType, sortOrder, localeSensitive);

        Array result_arr = new Array();
        Array m;
        int  msize;
        int  j;

        int size = value_arr.size();

        for (int x = 0; x < size; x++) {
            // Each sorted value is expanded into its group. For example, {a:"x",b:"y",c:"x"}
            // sorted text asc gives groups x→[a,c] and y→[b], and the result [a,c,b].
            m = (Array) value_map.get(value_arr.get(x));
            msize = m.size();
            for (j = 0; j < msize; j++) {
                result_arr.addElement(m.get(j));
            }
        }

        return result_arr;
    }


    /**
     * @param struct the Map <MAP> to be transformed.
     * @param sortFunc  UDFMethod should return one of the following numbers:<UL> <LI> -1 (if first value passed is less than the second) <LI> 0 (if both are equal)
     * <LI> 1 (if first value passed is more than the second) </UL>
     */
    public static Array StructSort(Map struct, UDFMethod sortFunc) {
        // initialize...
        Array value_arr = new Array();
        // Uses the same grouping as the other StructSort. Values are not checked here, so complex
        // values are grouped by their own equals and hashCode and compared only by sortFunc.
        Map value_map = new HashMap();

        Iterator i = struct.entrySet().iterator();

        String keyname;
        Object value;

        while(i.hasNext())
        {
            Map.Entry e = (Map.Entry)i.next();

        	keyname = (String)e.getKey();
        	value = e.getValue();

            Array arr = (Array) value_map.get(value);

            if (arr == null)
            {
                arr = new Array(1, 1);
                value_arr.addElement(value);
                value_map.put(value, arr);
            }

            arr.addElement(keyname);
        }

        // sortFunc compares distinct values only; keys sharing a value keep their iteration order
        // within the group.
        ArrayUtil.ArraySort(value_arr, sortFunc);


        Array result_arr = new Array();
        Array m =null;
        int msize;
        int j;

        int size = value_arr.size();

        for (int x = 0; x < size; x++) {
            m = (Array) value_map.get(value_arr.get(x));
            msize = m.size();
            for (j = 0; j < msize; j++) {
                result_arr.addElement(m.get(j));
            }
        }

        return result_arr;
    }

    /**
     * Replaces the value of an existing key.
     * @param struct
     * @param key
     * @param value
     * @return struct
     */
    static Map StructUpdate(Map struct, String key, Object value) {
        	// The key must already exist; a key mapped to null counts as existing because the
        	// check uses containsKey.
        	if (struct.containsKey(key) == false)
            	throw new IllegalStructAccessException(key);

        	struct.put(key, value);

        	return struct;
    }

    /**
     * These memberless exceptions signal a null or non-boolean closure result in StructSome,
     * StructFind and StructEvery; they rely on ApplicationException for everything else.
     */
    public static class InvalidReturnTypeForStructSomeException extends ApplicationException {

	}

    public static class InvalidReturnTypeForStructFindException extends ApplicationException {

	}

    public static class InvalidReturnTypeForStructEveryException extends ApplicationException {

	}
}
