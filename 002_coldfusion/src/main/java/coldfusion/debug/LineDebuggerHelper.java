/*
 * Lets a line debugger read and change variables of the CFML page currently running, fetch that
 * page's buffered output, list the active function's local variables and split an exception's
 * stack trace into all frames and CFML frames. Each public method that takes a page falls back to
 * the page of the current FusionContext when handed null. Values bound for the debugger pass
 * through makeVariableValueSerializable, which rewrites structs, arrays, queries, components and
 * exceptions into HashMaps, Object arrays and Strings. The byte-array variants then write that
 * result with Java serialization. An IdentityHashMap passed down the recursion records objects
 * already registered, so shared or cyclic references are shown as short strings instead of being
 * walked again. Most public methods catch failures and answer null or false, often after logging
 * to the application log.
 */
package coldfusion.debug;

import coldfusion.debugger.DebugEventHandler;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.Variable;
import coldfusion.runtime.VariableScope;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.sql.imq.Row;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Exposes runtime page state (variables, output, exceptions) to the debugger
 * in a serializable form.
 */
public class LineDebuggerHelper 
{
    public LineDebuggerHelper() {
    }
    
    /**
     * Writes a debugger-supplied string into a page variable, returning false when there is no
     * page. The string is tried first as a CFML expression, then wrapped in double quotes, then in
     * single quotes, and finally stored as the raw Java string. So input such as hello world,
     * which does not parse as an expression, still ends up stored as text. Any exception is turned
     * into false rather than propagated.
     */
    public static boolean setVariableValue (CFPage pageObj, String varName, String value) throws  Exception
    {   
        try {
            if (pageObj == null) {
              pageObj = getPageObject();
              if (pageObj == null)
                return false;
            }
            
            // An indexed name such as "a[3]" is handled by setArrayVariableValue. That path
            // returns true here when it succeeds; a failure in it throws and is
            // reported as false.
            if (setArrayVariableValue (pageObj, varName, value)) {               
                return true;
            }
            
            Object varValue = null;
            
            try {
                varValue = pageObj.Evaluate(value);
            }
            catch (Exception ex) {
                // Double quotes turn text that is not a valid expression into a string literal.
                // This attempt fails again if the text itself contains a double quote, which is
                // why single quotes are tried next.
                try {
                    varValue = pageObj.Evaluate("\"" + value + "\"");
                }
                catch (Exception ex1){
                    try {
                        varValue = pageObj.Evaluate("'" + value + "'");
                    }
                    catch (Exception ex2) {
                        // Last resort: the unevaluated string is stored as is, so the assignment
                        // below still runs.
                        varValue = value;
                    }
                }
            }
            
            // Plain names arrive here. An indexed name whose bracket text is not an integer also
            // arrives here, because setArrayVariableValue returns false for it, and it is passed
            // whole to _set.
            pageObj._set (varName,varValue);
            return true;
        }catch (Exception e) {
            return false;
        }
        
        
    }
    
    /**
     * Splits a name of the form base[index] into its base and integer index, written to
     * retValues[0] and retValues[1] when that array has room for two. Only the last bracket pair
     * is split off: "a[1][2]" gives base "a[1]" and index 2, and "data.items[3]" gives
     * "data.items" and 3. Returns false when the name doesn't end in ']' or the bracket text is
     * not an integer. An index of exactly -1 throws, and so does an empty name, from charAt.
     */
    private static boolean isArrayVariable (String varName, Object[] retValues) throws Exception
    {
        varName = varName.trim();
        
        int len = varName.length();
        
         // must end in ']'
        
        if (varName.charAt(len - 1) != ']') return false;
        
        int index1 = varName.lastIndexOf('['); // last '['
        
        String indexStr = varName.substring(index1 + 1, len - 1);
        
        int arrayIndex = -1;
        try {
            arrayIndex = Integer.parseInt(indexStr);
        }catch (NumberFormatException ne) {
            return false;
        }
        
        if (arrayIndex == -1) {
            throw new Exception("Invalid array index - " + indexStr);
        }
        
        String arrayVarName = varName.substring (0, index1);
        
        if (retValues != null && retValues.length >= 2){
            retValues[0] = arrayVarName;
            retValues[1] = new Integer(arrayIndex);
        }
        
        return true;
        
    }
    
    /**
     * Assigns one element of an array variable. Returns false when there is no page or the name
     * has no integer bracket suffix, so the caller falls back to a plain assignment; exceptions
     * from isArrayVariable are logged and also give false. Unlike the plain path, value is
     * evaluated as an expression with no quoting fallback. A failure in evaluation or in
     * _arraySetAt is logged and rethrown, and setVariableValue turns it into false.
     */
    private static boolean setArrayVariableValue (CFPage pageObj, String varName, Object value) throws Exception
    {
        String arrayVarName = null;
        int index = -1;
        
        try {
            if (pageObj == null) {
              pageObj = getPageObject();
              if (pageObj == null)
                return false;
            }
        
        
            Object[] retValues = new Object[2];
       
            if (!isArrayVariable(varName, retValues)) return false;
        
            arrayVarName = retValues[0].toString();
            
            index  = ((Integer)retValues[1]).intValue();
        
        }catch (Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
            return false;
        }
        
        try {
            Object varValue = pageObj.Evaluate (value.toString());
            pageObj._arraySetAt(arrayVarName, new Object[] {new Integer (index)}, varValue);
            
        }catch(Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
            throw e;
        }
        
        return true;
    }
    
    /**
     * Reads a value by evaluating varName as a CFML expression, so anything the page could
     * evaluate, such as a dotted path or an indexed element, can be read. A null result can mean
     * no page, a failed evaluation or a null value; callers cannot tell these apart.
     */
    public static Object getVariableValue (CFPage pageObj, String varName) 
    {
        Object varValue = null;
        try {
            if (pageObj == null) {
              pageObj = getPageObject();
              if (pageObj == null)
                return null;
            }
          
            
            varValue = evaluateExpression (pageObj, varName);
        
        }catch(Exception e) {
            CFLogs.APPLICATION_LOG.error(e);       
        }
        
        return varValue;
    }
    
    /**
     * Reads one element of an array variable by splitting the name with isArrayVariable and
     * passing the parsed index to _arrayGetAt. Returns null when there is no page or the name has
     * no integer bracket suffix. An invalid index is thrown to the caller, and so is a failed
     * read, after being logged.
     */
    private static Object getArrayElementValue (CFPage pageObj, String varName) throws Exception
    {
        String arrayVarName = null;
        Integer index = null;
        Object varValue = null;
        
        try {
            if (pageObj == null) {
              pageObj = getPageObject();
              if (pageObj == null)
                return null;
            }
        
            Object[] retValues = new Object[2];
       
            if (!isArrayVariable(varName, retValues)) return null;
        
            arrayVarName = retValues[0].toString();
            
            index  = (Integer)retValues[1];
            
        }catch (Exception e) {
            throw e;
        }
        
        try {
             varValue = pageObj._arrayGetAt(arrayVarName, index);
            
        }catch(Exception e) {
            
            CFLogs.APPLICATION_LOG.error(e);
            
            throw e;
        }     
        
        return varValue;
    }
    
    /**
     * Evaluates expr against the given or current page. Every exception is swallowed and becomes
     * null, which is why the readers above never see evaluation errors.
     */
    public static Object evaluateExpression (CFPage pageObj, String expr) 
    {
        Object result = null;
        
        try {
            if (pageObj == null) {
              pageObj = getPageObject();
              if (pageObj == null)
                return null;
            }
        
            result = pageObj.Evaluate (expr);
        }catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns a fresh copy of the active function's local scope with arguments removed. Both the
     * ARGUMENTS entry and every key named inside it are dropped, so a local that shares a name
     * with an argument is left out too. Returns null when there is no page, when
     * getActiveFunctionLocalScope returns null, or on any error, which is logged.
     */
    public static Map getFunctionLocalVariables (CFPage pageObj)
    {
        Map map = null;
      
        try {
            if (pageObj == null) {
              pageObj = getPageObject();
              if (pageObj == null)
                return null;
            }            

            LocalScope localScope = pageObj.pageContext.getActiveFunctionLocalScope();
            if (localScope == null) {
                return null;
            }
            // Copying into a new HashMap lets entries be removed without touching the live scope.
            map = new HashMap ();
            map.putAll (localScope);

            // exclude ARGUMENTS
            Object args = map.remove ("ARGUMENTS");

            // remove all the arguments
            if (args != null && args instanceof Map) {
                Map argsMap = (Map)args;
                Iterator it = argsMap.keySet().iterator ();
                while (it.hasNext ()) {
                    Object key = it.next ();
                    map.remove (key);
                }
            }
        }catch (Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
            map = null;
        }
        return map;
    }
    /**
     * Serializes the filtered local variables to bytes. The map is first rewritten by
     * makeVariableValueSerializable, then written with a single ObjectOutputStream.writeObject, so
     * the receiver reads it back with one readObject. Returns null when there is no page, no local
     * scope or serialization fails.
     */
    public static byte[] getFunctionLocalVariablesAsByteArray (CFPage pageObj) {

        if (pageObj == null) {
          pageObj = getPageObject();
          if (pageObj == null)
            return null;
        }
        
        Map funcVars = getFunctionLocalVariables (pageObj);
        if (funcVars == null) return null;

        Object serValue = null;
        byte [] objBytes = null;
        
        try {
            serValue = makeVariableValueSerializable(funcVars,null);
            
            // convert the object into byte array
            ByteArrayOutputStream byteStream  = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(byteStream);
            objStream.writeObject(serValue);
            objBytes = byteStream.toByteArray();
            byteStream.close();
            
        }catch (Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
            objBytes = null;
        }
        
        return objBytes;
    }
    /**
     * Returns the output the page context has buffered so far, forwarding isBody unchanged to
     * NeoPageContext.getOutput. Returns null when there is no page or on any error, including a
     * page context that is not a NeoPageContext, whose ClassCastException is caught.
     */
    public static String getCFOutput (CFPage pageObj, boolean isBody) {
       
      String output = null;
      try {
        
        if (pageObj == null) {
          pageObj = getPageObject();
          if (pageObj == null)
            return null;
        }
        
        output = ((NeoPageContext) pageObj.GetPageContext()).getOutput(isBody);
        
      }catch (Exception e) {
        CFLogs.APPLICATION_LOG.error(e);
        output = null;
      }
      return output;
      
    }
    
    /**
     * Runs the same pipeline for a single expression. A failed evaluation arrives as null, which
     * makeVariableValueSerializable turns into the empty string, so the bytes then hold "" rather
     * than the method returning null.
     */
    public static byte[] getVariableValueAsByteArray (CFPage pageObj, String varName) {
        
        Object serValue = null;
        byte [] objBytes = null;
        
        try {
            if (pageObj == null) {
              pageObj = getPageObject();
              if (pageObj == null)
                return null;
            }
            
            Object varValue = evaluateExpression (pageObj, varName);
            serValue = makeVariableValueSerializable(varValue,null);
            
            // convert the object into byte array
            ByteArrayOutputStream byteStream  = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(byteStream);
            objStream.writeObject(serValue);
            objBytes = byteStream.toByteArray();
            byteStream.close();
            
        }catch (Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
            objBytes = null;
        }
        
        return objBytes;
    }
    
    /*
     * parentMaps is used to detect duplicate (recursive) references.
     */
    private static Object makeVariableValueSerializable(Object obj, Map parentMaps) {
        
        Object result = null;
        
        try {
            
            // Returning "" rather than null keeps map entries whose value is null.
            if (obj == null) return "";
            
            // parentMaps is an identity map of objects registered during this walk: containers,
            // and also array elements. Entries are never removed, so it holds everything
            // registered so far, not only the current chain of ancestors. A hit counts as
            // recursive unless the stored value is a String or Variable.
            Object parentVar =  parentMaps == null ? null : parentMaps.get(obj);
            boolean isRecursive = false;
            if (parentVar != null && !(parentVar instanceof String) && !(parentVar instanceof Variable)) {
                isRecursive = true;
            }
            
            /* Don't change order of these if conditions */
            
            if (obj instanceof TemplateProxy) {
                result = serializeComponent ((TemplateProxy) obj, parentMaps, isRecursive);
            }else if (obj instanceof Map) {
                HashMap mapObj = new HashMap ();
                Map nonSerMap = (Map)obj;
                
                Iterator it = nonSerMap.keySet().iterator();
                while (it.hasNext()) {
                    // Keys become Strings and each value is then fetched by that String form, so
                    // the lookup relies on the map answering to the String form of its keys.
                    Object keyObj = it.next().toString();
                    String key = keyObj.toString();
                    Object valueObj = nonSerMap.get(keyObj);
                    
                    // With no incoming map, each entry gets its own fresh IdentityHashMap, so at
                    // the top level only references repeated inside one entry's subtree are
                    // detected. Once a map is passed in, the whole subtree shares it.
                    Map tempParentMap = null;
                    if (parentMaps != null) {
                        tempParentMap = parentMaps;
                    }else {
                        tempParentMap = new IdentityHashMap();
                    }
                    
                    // The container is registered before its values are walked, so a value that
                    // points back to it is found in the map and treated as recursive.
                    if (!tempParentMap.containsKey(obj)) {
                        tempParentMap.put(obj, obj);
                    }
                    
                    // A container reached again has each child replaced by a short string before
                    // recursing, which ends the walk. Example: a struct s with s.me = s becomes
                    // {me: {me: "<<Recursive Reference - Cannot display value>>"}}, where the
                    // inner map is s seen the second time.
                    if (isRecursive) {
                        valueObj = handleDuplicateReference(valueObj);
                    }
                    
                    /*CFC may contain Arrays / Structs as its children*/
                    
                    Object serObj = makeVariableValueSerializable(valueObj, tempParentMap);
                    if (serObj != null) {
                        mapObj.put(key, serObj);
                    }
                }
                result = mapObj;
            }else if (obj instanceof Variable) {
                // The wrapper is unwrapped and its value converted with the same map; the
                // recursion check is made again for the inner value.
                Variable var = (Variable)obj;
                Object objValue = var.getValue ();
                result = makeVariableValueSerializable(objValue, parentMaps);
            }else if (obj instanceof QueryTable){
                // Queries are cut to maxRowsTodisplayInQuery rows.
                result = serializeQuery ((QueryTable)obj, maxRowsTodisplayInQuery, parentMaps);
            }else if (obj instanceof Array) {
                result = serializeCFArray ((Array)obj, parentMaps, isRecursive);
            }else if (obj instanceof Object[]) {
                result = serializeJavaArray ((Object[])obj, parentMaps);
            }else if (obj instanceof  UDFMethod) {
                // Functions give null, so the map branch leaves them out.
                result = null;
            }else if (obj instanceof Throwable) {
                result = serializeException ((Throwable)obj, parentMaps);
            }
            else {
                // Numbers, booleans, dates and any other unmatched value arrive as text.
                result = obj.toString();
            }
        }catch(Throwable t) {
            CFLogs.APPLICATION_LOG.error(t);
            result = null;
        }
        
        return result;
    }
    /**
     * Sends DatabaseException to the variant with database fields. Any other throwable becomes the
     * common entry map, which is then converted like any map.
     */
    private static Object serializeException (Throwable excp, Map parentMap) {
        
        if (excp instanceof DatabaseException) {
            return serializeDatabaseException((DatabaseException)excp, parentMap);
        }
        
        return makeVariableValueSerializable (serializeExceptionHelper(excp), parentMap);
    }
    /**
     * Builds the common exception entries: Message (empty string when null), ExceptionClass as the
     * fully qualified class name, Type only for a NeoException whose type is non-null, and
     * RootCause as the cause's toString. A NeoException takes its cause from getRootCause; any
     * other throwable takes it from getCause.
     */
    private static Map serializeExceptionHelper (Throwable excp) {
        
        HashMap excpMap = new HashMap ();
        String message = excp.getMessage();
        
        excpMap.put("Message", (message == null) ? "" : message);
        excpMap.put("ExceptionClass", excp.getClass().getName());
        
        Throwable cause = null;
        
        if (excp instanceof NeoException) {
            NeoException neoExcp = (NeoException)excp;
            cause = neoExcp.getRootCause();
            String type = neoExcp.getType();
            if (type != null) {
                excpMap.put("Type", type);
            }
        }else {
            cause = excp.getCause();
        }
        if (cause != null) {
            excpMap.put("RootCause", cause.toString());
        }
        return excpMap;
        
    }
    /**
     * Adds DataSource, Detail, ErrorCode, NativeCode and SQL to the common entries, each only when
     * present. NativeCode is skipped when it is 0 and otherwise stored as text, so code 42 becomes
     * "42".
     */
    private static Object serializeDatabaseException (DatabaseException excp, Map parentMap) {
        
        Map excpMap = serializeExceptionHelper (excp);
        
        String dataSource = excp.getDataSource();
        String detail = excp.getDetail ();
        String errorCode = excp.getErrorCode ();
        int nativeCode = excp.getNativeErrorCode ();
        String sql = excp.getSql ();
        
        if (dataSource != null) {
            excpMap.put ("DataSource", dataSource);
        }
        if (detail != null) {
            excpMap.put ("Detail", detail);
        }
        if (errorCode != null) {
            excpMap.put ("ErrorCode", errorCode);
        }
        if (nativeCode != 0) {
            excpMap.put ("NativeCode", String.valueOf(nativeCode));
        }
        if (sql != null) {
            excpMap.put ("SQL", sql);
        }
        
        return makeVariableValueSerializable (excpMap, parentMap);
    }
    /**
     * Converts each element in order with the incoming map unchanged. Null elements become "" and
     * null results stay as null slots.
     */
    private static Object serializeJavaArray (Object[] objects, Map parentMap) {
        Object [] serArray = new Object[objects.length];
        
        for (int i = 0; i< serArray.length; i++) {
            Object obj = objects [i];
            
            serArray [i] = makeVariableValueSerializable (obj, parentMap);
        }
        
        return serArray;
    }
    /**
     * Converts a CF array element by element into an Object[] of the same size. Each element, not
     * the array, is put into the identity map before it is converted, and with no incoming map
     * every element gets a fresh one. When the array itself was reached again, each element is
     * first replaced by its handleDuplicateReference summary.
     */
    private static Object [] serializeCFArray (Array cfArray, Map parentMap, boolean isRecursive) {
        Object [] serArray = new Object[cfArray.size()];
        
        for (int i = 0; i< serArray.length; i++) {
            Object obj = cfArray.get(i);
            
            Map tempParentMap = null;
            if (parentMap != null) {
                tempParentMap = parentMap;
            }else {
                tempParentMap = new IdentityHashMap();
            }
            
            if (!tempParentMap.containsKey(obj)) {
                tempParentMap.put(obj, obj);
            }
            
            if (isRecursive) {
                obj = handleDuplicateReference(obj);
            }
         
            serArray [i] = makeVariableValueSerializable (obj, tempParentMap);
        }
        
        return serArray;
    }
    /**
     * Row cap that makeVariableValueSerializable passes for every query; serializeQuery treats -1
     * as no cap.
     */
    public final static int maxRowsTodisplayInQuery = 100;
    /**
     * Builds a map with COLUMNS, TOTAL_ROW_COUNT, ROWS_DISPLAYED and ROWS, plus EXECUTIONTIME,
     * CACHED and SQL when the extended metadata has them, then converts the whole map. The counts
     * are strings: a 250-row query under the cap of 100 gives TOTAL_ROW_COUNT "250",
     * ROWS_DISPLAYED "100" and 100 rows in ROWS. ROWS is a row-major Object[][] whose inner arrays
     * follow the COLUMNS order. Null cells become "", and the other cells are then converted like
     * any other value.
     */
    private static Object serializeQuery (QueryTable qTable, int maxRowsToShow, Map parentMap) {
        int rowCount = qTable.getRecordCount();
        String [] cols = qTable.getColumnList();
        
        int rowsToDisplay = rowCount;
        
        if (maxRowsToShow != -1) {
            rowsToDisplay = (rowCount > maxRowsToShow) ? maxRowsToShow : rowCount;
        }
        
        HashMap queryResult = new HashMap ();
        
        queryResult.put ("COLUMNS", cols);
        queryResult.put ("TOTAL_ROW_COUNT", String.valueOf(rowCount));
        queryResult.put ("ROWS_DISPLAYED", String.valueOf(rowsToDisplay));
        
        Object meta = qTable.getMetaData();       
        
        if (meta != null && meta instanceof QueryTableMetaData) {
            QueryTableMetaData queryMeta = (QueryTableMetaData)meta;
            Map extendedMeta = queryMeta.getExtendedMetaData();
            if (extendedMeta != null) {
                Object tmpObj = extendedMeta.get("EXECUTIONTIME");
                if (tmpObj != null) {
                    queryResult.put ("EXECUTIONTIME", tmpObj);
                }
                tmpObj = extendedMeta.get("CACHED");
                if (tmpObj != null) {
                    queryResult.put ("CACHED", tmpObj);
                }
                tmpObj = extendedMeta.get("SQL");
                if (tmpObj != null) {
                    queryResult.put ("SQL", tmpObj);
                }
            }
        }
        
        Object [][] rowResult = new Object [rowsToDisplay][cols.length];
        for (int i = 0; i< rowsToDisplay; i++) {
            Row aRow = qTable.getRow (i);
            for (int j = 0; j < cols.length; j++) {
                Object colValue = aRow.getColumn(j);
                rowResult [i][j] = (colValue == null) ? "" : colValue;
            }
        }
        queryResult.put ("ROWS", rowResult);
        return makeVariableValueSerializable (queryResult, parentMap);
    } 

    
    /**
     * Expands a component with serializeComponentHelper, then converts the resulting map so that
     * member values, which the helper leaves raw, become serializable too.
     */
    private static Object serializeComponent (TemplateProxy obj, Map parentMap, boolean isRecursive) {
        
        Object resultMap = serializeComponentHelper (obj, parentMap, isRecursive);
        
        return makeVariableValueSerializable (resultMap, parentMap);
    }
    
    /**
     * Collects a component's THIS members and, when its page is a CFPage, the keys of that page's
     * VARIABLES scope except THIS. Functions are dropped, and a section is left out when it is
     * empty. It also copies the parent's NAME under EXTENDS and the PROPERTIES, NAME and PATH
     * metadata entries when present. Values stay as they are, except nested components, which
     * serializeComponentMembers expands recursively.
     */
    private static Object serializeComponentHelper (TemplateProxy obj, Map parentMap, boolean isRecursive) {
        
        Map resultMap = new HashMap();
        Map metaData = (Map)obj.getMetadata();
       
        HashMap thisVarMap = new HashMap();
        Iterator iter = obj.keys ();
        while (iter.hasNext()) {
            String key = (String)iter.next ();
            Object value = obj.get (key);
            
            value = serializeComponentMembers (obj, value, parentMap, isRecursive);
            if (value != null) {
                 thisVarMap.put (key, value);
            }
        }
        
        if (thisVarMap.size() > 0) {
            resultMap.put ("THIS", thisVarMap);
        }
        
        HashMap varScopeMap = new HashMap ();
        
        // VARIABLES is evaluated on the page object the component holds, not on the page being
        // debugged.
        if (obj.page instanceof CFPage) {
            // get the VariableScope
            Object varValue = evaluateExpression ((CFPage)obj.page, "VARIABLES");
            if (varValue != null && (varValue instanceof VariableScope)) {
                 VariableScope varScope = (VariableScope)varValue;
                 
                 Iterator iter1 = varScope.keys();
                 while (iter1.hasNext()) {
                     String key = (String)iter1.next ();
                     
                     if (key.equals ("THIS")) continue; // skip the 'this' variable
        
                     Object value = varScope.get (key);
                    
                     value = serializeComponentMembers (obj, value, parentMap, isRecursive);
                    
                     if (value != null) {
                        varScopeMap.put (key, value);
                     }
                 }
            }
        }
        if (varScopeMap.size() > 0) {
            resultMap.put ("VARIABLES", varScopeMap);
        }
        
        // The EXTENDS metadata entry is itself a map; only its NAME is kept.
        Map extendsMap = (Map) metaData.get ("EXTENDS");
        if (extendsMap != null) {
            resultMap.put ("EXTENDS", extendsMap.get ("NAME"));
        }
        
        Object propObj = metaData.get("PROPERTIES");
        if (propObj != null) {
            resultMap.put ("PROPERTIES", propObj);
        }
        
        Object nameObj = metaData.get("NAME");
        if (nameObj != null) {
            resultMap.put ("NAME", nameObj);
        }
        
        Object pathObj = metaData.get("PATH");
        if (pathObj != null) {
            resultMap.put ("PATH", pathObj);
        }
        
        return resultMap;
         
    }
    /**
     * Replaces a value reached through an already seen container with a short string. Strings are
     * kept and a Variable becomes its value's text. A component or interface becomes "CFComponent
     * = name" or "CFInterface = name", using FULLNAME or else NAME from its metadata, so FULLNAME
     * app.model.User gives "CFComponent = app.model.User". Anything else, null included, becomes a
     * fixed placeholder.
     */
    private static Object handleDuplicateReference (Object dupRefObj) {
        
        if (dupRefObj instanceof String) {
            return dupRefObj;
        }
        
        if (dupRefObj instanceof Variable) {
            return ((Variable)dupRefObj).getValue().toString();
        }
        
        if (dupRefObj instanceof TemplateProxy) {
         
            TemplateProxy dupProxy = (TemplateProxy)dupRefObj;
            
            String dupObjStr = dupProxy.isComponent() ? "CFComponent" : "CFInterface";
            
            Map metaData = (Map)dupProxy.getMetadata();
            if (metaData != null) {
                String name = (String) metaData.get("FULLNAME");
                if (name == null) {
                    name =(String) metaData.get("NAME");
                }
                dupObjStr = dupObjStr + " = " + name;
            }
            return dupObjStr;
        }
        
        return "<<Recursive Reference - Cannot display value>>";
        
    }
    /**
     * Prepares one member of comp for the result map. Functions give null so the caller drops
     * them, the owning component is registered in the identity map, and in a duplicate context the
     * value becomes its summary string. A nested component is expanded in place, flagged recursive
     * when it is already in the map; this stops cycles such as two components that hold each
     * other. Other values are returned unconverted.
     */
    private static Object serializeComponentMembers (TemplateProxy comp, Object value, Map parentMap, boolean isRecursive) {
        if (value instanceof UDFMethod) return null;
        
        Map tempParentMap = null;
        Object result = null;
        
        if (parentMap != null) {
            tempParentMap = parentMap;
        }else {
            tempParentMap = new IdentityHashMap();
        }
            
        if (!tempParentMap.containsKey(comp)) {
            tempParentMap.put(comp, comp);
        }
            
        if (isRecursive) {
            value = handleDuplicateReference(value);
        }
        
        if (value instanceof TemplateProxy) {
            result = serializeComponentHelper ((TemplateProxy)value, tempParentMap, tempParentMap.containsKey (value));
        }else {
            result = value;
        }
        
        return result;
    }
    
    /**
     * Looks up the page run by the current FusionContext. Returns null when there is no context or
     * its page is not a CFPage. Every public method above that takes a page calls this when handed
     * null.
     */
    public static CFPage getPageObject () {
        
        FusionContext currFusionCtx = FusionContext.getCurrent ();
        
        if (currFusionCtx == null) {
            return null;
        }
         
        Object pageObj = currFusionCtx.pageContext.getPage ();
        
        if (pageObj instanceof CFPage) {
            return (CFPage) pageObj;
        }
        
        return null;
    }
    
    /**
     * Returns the current FusionContext's page context typed as Object, or null when there is no
     * current context.
     */
    public static Object getPageContextObject () {
         
        FusionContext currFusionCtx = FusionContext.getCurrent ();
        
        if (currFusionCtx == null) {
            return null;
        }
        
        return currFusionCtx.pageContext;
    }
    
    /**
     * Returns a two-element Object[]. The first holds every stack frame as "file:line" in stack
     * order; the second holds only the frames whose file name DebugEventHandler.isCfmlFile
     * accepts, in the same form. A frame in a CFML file therefore appears in both arrays. Any
     * Throwable, including one from a null th, yields null.
     */
    public static Object getExceptionStackTrace (Throwable th) {
        try {
             StackTraceElement [] stackTraces = th.getStackTrace ();
             if (stackTraces == null) {
                 return  null;
             }
             
             ArrayList javaTraces = new ArrayList ();
             ArrayList cfTraces = new ArrayList ();
             
             for (int i = 0; i < stackTraces.length; i++) {
                 StackTraceElement  trace = stackTraces[i];
                 
                 String fileName = trace.getFileName();
                 int linenum = trace.getLineNumber ();
                 
                 String pathLineNum = null;
                 if (DebugEventHandler.isCfmlFile(fileName)) {
                     pathLineNum = fileName + ":" + linenum;
                     cfTraces.add(pathLineNum);
                 }else {
                     pathLineNum = fileName + ":" + linenum;
                 }
                 javaTraces.add(pathLineNum);
             }
             
             Object [] javaTraceArray = javaTraces.toArray();
             Object [] cfTraceArray = cfTraces.toArray();
             
             Object [] resultArray = new Object[] { javaTraceArray, cfTraceArray};
             
             return resultArray;
        }catch (Throwable t) {
            return null;
        }
    }    
}
