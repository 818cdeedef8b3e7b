/*
 * Converts values between ColdFusion runtime types and Flex AMF messaging types. One overload
 * coerces an incoming value to a declared argument type by name. Other overloads turn CF arrays,
 * structs, queries and XML into Flex-side forms: an ASObject or HashMap, an ArrayCollection of row
 * maps, or a DOM Document. translateToStruct goes the other way, from a Map to a CF Struct. Struct
 * and query key casing comes from the current RemotingContext, and the debugger overload gathers
 * scope snapshots and event rows into one HashMap of per-category lists.
 */
package coldfusion.flash.messaging.io.amf;

import coldfusion.debug.CFMLDebugger;
import coldfusion.debug.EventTable;
import coldfusion.filter.FusionContext;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.sql.QueryTable;
import coldfusion.sql.imq.Row;

import flex.data.adapters.ChangeObjectImpl;
import flex.messaging.io.ArrayCollection;
import flex.messaging.io.UnknownTypeException;
import flex.messaging.io.amf.ASObject;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * The class has no fields, and every method is static; per-request behaviour comes only from
 * RemotingContext and the debugging service at call time.
 */
public class TranslationUtil {

    /**
     * Dispatches on the declared type name, compared case-insensitively; a null type, "any",
     * "query" and any unrecognised name return the value unchanged. Example: ("", "numeric")
     * returns null, while ("", "string") passes the empty string to Cast._String.
     */
    public static Object translate(Object suppliedObject, String type) {
        if (type == null) return suppliedObject;
        if (type.equalsIgnoreCase("any")) return suppliedObject;
        if (type.equalsIgnoreCase("array")) return Cast._Array(suppliedObject);
        if (type.equalsIgnoreCase("binary")) return Cast._Binary(suppliedObject);
        // Null and the empty string both map to null, so an unset boolean stays unset; every other
        // value goes through Cast._boolean.
        if (type.equalsIgnoreCase("boolean")) {
            if (suppliedObject == null)
                return null;
            else if (suppliedObject instanceof String && ((String)suppliedObject).length() == 0)
                return null;
            else
                return Cast._boolean(suppliedObject);
        }
        if (type.equalsIgnoreCase("date")) return Cast._Date(suppliedObject);
        if (type.equalsIgnoreCase("guid")) return Cast._String(suppliedObject);
        // Only the empty string is special-cased here; a null value still reaches Cast._double,
        // unlike the boolean branch above.
        if (type.equalsIgnoreCase("numeric")) {
            if (suppliedObject instanceof String && ((String)suppliedObject).length() == 0)
                return null;
            else
                return Cast._double(suppliedObject);
        }
        if (type.equalsIgnoreCase("query")) return suppliedObject;
        if (type.equalsIgnoreCase("string")) return Cast._String(suppliedObject);
        if (type.equalsIgnoreCase("struct")) return Cast._Map(suppliedObject);
        if (type.equalsIgnoreCase("uuid")) return Cast._String(suppliedObject);
        // Cast._Xml yields a node list, and only its first node is returned; any later nodes are
        // dropped.
        if (type.equalsIgnoreCase("xml")) {
            coldfusion.xml.XmlNodeList x = Cast._Xml(suppliedObject);
            return x.getFirstNode();
        }
        return suppliedObject;
    }

    /**
     * Serialises the node list to text and reparses that text into a standalone DOM Document, with
     * namespace awareness and validation switched off. Any failure while building the parser or
     * parsing is rethrown as UnknownTypeException carrying the original message, so callers see
     * one exception type.
     */
    public static Object translate(coldfusion.xml.XmlNodeList suppliedObject) {
        org.xml.sax.InputSource input = null;
        java.io.StringReader reader = new java.io.StringReader(suppliedObject.toString());
        input = new org.xml.sax.InputSource(reader);

        javax.xml.parsers.DocumentBuilderFactory factory =  javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);

        try {
            javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
            // never fetch external entities or DTDs
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // Parsing runs after the entity resolver is set, so every external entity or DTD
            // lookup gets empty input instead of a fetch.
            org.w3c.dom.Document document = builder.parse(input);
            return document;
        } catch (Exception pe) {
            UnknownTypeException ute = new UnknownTypeException();
            ute.setMessage(pe.getMessage());
            throw ute;
        }
    }

    /**
     * Copies the elements in order into a new CF Array, and null elements become empty strings.
     * For example, [a, null] yields [a, ""], and an empty input yields an empty Array.
     */
    public static coldfusion.runtime.Array translate(Object[] suppliedObject) {
        coldfusion.runtime.Array newArray = new coldfusion.runtime.Array();
        for(int i=0;i<suppliedObject.length;i++) {
            Object val = suppliedObject[i];
            if(val == null){
                val = "";
            }
            newArray.add(val);
        }
        return newArray;
    }
    
    /**
     * Null stays null, and an ASObject is returned as the same instance. A Struct with a String
     * "__type__" entry becomes an ASObject of that class name; every other map becomes a HashMap.
     * Values are put by reference, not deep-translated. Example: Struct {__type__:"Foo", Name:"a"}
     * with struct lowercasing on gives an ASObject of type "Foo" holding {name:"a"}.
     */
    public static Object translate(java.util.Map suppliedObject) {
        if(suppliedObject == null)
            return null;
        if(suppliedObject instanceof ASObject)
            return suppliedObject;
        java.util.Map m = null;
        if(suppliedObject instanceof coldfusion.runtime.Struct) {
            java.lang.Object o = suppliedObject.get("__type__");
            if(o instanceof String) {
                StringBuilder classType = new StringBuilder((String)o);
                m = new ASObject(classType.toString());
            }
            else {
               m = new java.util.HashMap(); 
            }
        }
        else {
            m = new java.util.HashMap();
        }
        Iterator itr = suppliedObject.keySet().iterator();
        Object key;
        RemotingContext rContext = RemotingContext.getCurrent();
        while(itr.hasNext()) {
            key = itr.next();
            // With lowercasing on, keys that differ only in case collapse into one entry, and the
            // value of whichever key is iterated later wins.
            String lkey = (rContext.isLcaseSTRUCT())?key.toString().toLowerCase():key.toString();

            // skip the magic '__type__' key, it only carries the class type
            if (lkey.equalsIgnoreCase("__type__")) {
                continue;
            }

            m.put(lkey, suppliedObject.get(key));
        }
        return m;
    }

    /**
     * Rewinds the query and builds one map per row, keyed by column label, then wraps the list in
     * an ArrayCollection. Each row is an ASObject of the context's query row type when one is set,
     * otherwise a HashMap. Labels are lowercased when isLcaseQUERY is on.
     */
    public static Object translate(QueryTable qry) {
        RemotingContext rContext = RemotingContext.getCurrent();
        ArrayCollection ac = new ArrayCollection();
        ArrayList rowCollection = new ArrayList();
        java.sql.ResultSetMetaData qryMd = qry.getMetaData();
        Row r;
        java.util.Map rowMap;
        qry.beforeFirst();
        // Reads the row at the current position, then advances with next; a null row adds nothing,
        // but the loop still advances.
        while(!qry.isLast()) {
            r = qry.getRow(qry.getCurrentRow());
            if(r != null) {
                if(rContext.getQueryRowType() != null) {
                    rowMap = new ASObject(rContext.getQueryRowType());
                }
                else {
                    rowMap = new java.util.HashMap();
                }
                String label;
                try {
                    // Metadata columns are numbered from 1 while Row.getColumn is zero-based, so
                    // label 1 pairs with column index 0.
                    for(int i=1;i<=qryMd.getColumnCount();i++) {
                        label = (rContext.isLcaseQUERY())?qryMd.getColumnLabel(i).toLowerCase():qryMd.getColumnLabel(i);
                        rowMap.put(label, r.getColumn(i-1));
                    }
                    rowCollection.add(rowMap);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
            qry.next();
        }
        ac.setSource(rowCollection);
        return ac;
    }
    
    /**
     * Returns the same instance it receives, and each version is passed through its own setter.
     */
    public static ChangeObjectImpl translate(ChangeObjectImpl co) {
        co.setPreviousVersion(co.getPreviousVersion());
        co.setNewVersion(co.getNewVersion());
        co.setServerVersion(co.getServerVersion());
        return co;
    }
    /**
     * Returns a HashMap with one list per debug event category. When variable debugging is
     * enabled, it also holds a "SCOPES" map of translated scope structs, read from the current
     * FusionContext page context.
     */
    public static Object translate(CFMLDebugger debug) {
	HashMap debugSet = new HashMap();

	ArrayList	objectQuery = new ArrayList();
	ArrayList	exceptions = new ArrayList();
	ArrayList	executionTime = new ArrayList();
	ArrayList	debugHttp = new ArrayList();
	ArrayList	debugSql = new ArrayList();
	ArrayList	debugStoredProc = new ArrayList();
	ArrayList	trace = new ArrayList();
	ArrayList	templates = new ArrayList();
	ArrayList	timer = new ArrayList();
	ArrayList	userDefined = new ArrayList();
	HashMap		scopes = new HashMap();

	DebuggingService ds = coldfusion.server.ServiceFactory.getDebuggingService();
	// The "variables" setting is parsed with Boolean.valueOf on its string form, so any value
	// other than a case-insensitive "true" disables scope capture; "SCOPES" is then absent rather
	// than empty.
	if (ds.getSettings().containsKey("variables")
			&& Boolean.valueOf(ds.getSettings().get("variables").toString()))
	{
		NeoPageContext pc = FusionContext.getCurrent().pageContext;
		Map s;
		// Each scope is added only when ds.check passes for its code and the scope exists. Each
		// goes through translate(Map), so the ASObject and key-lowercasing rules apply to the
		// snapshot.
		if (ds.check(101))
		{
			s = pc.SymTab_findBuiltinScope("APPLICATION");
			if (s != null) scopes.put("ApplicationVar", translate(s));
		}
		if (ds.check(102))
		{
			s = pc.SymTab_findBuiltinScope("CGI");
			if (s != null) scopes.put("CGIVar", translate(s));
		}
		if (ds.check(103))
		{
			s = pc.SymTab_findBuiltinScope("CLIENT");
			if (s != null) scopes.put("ClientVar", translate(s));
		}
		if (ds.check(104))
		{
			s = pc.SymTab_findBuiltinScope("COOKIE");
			if (s != null) scopes.put("CookieVar", translate(s));
		}
		if (ds.check(105))
		{
			s = pc.SymTab_findBuiltinScope("FORM");
			if (s != null) scopes.put("FormVar", translate(s));
		}
		if (ds.check(106))
		{
			s = pc.SymTab_findBuiltinScope("REQUEST");
			if (s != null) scopes.put("RequestVar", translate(s));
		}
		if (ds.check(107))
		{
			s = pc.SymTab_findBuiltinScope("SERVER");
			if (s != null) scopes.put("ServerVar", translate(s));
		}
		if (ds.check(108))
		{
			s = pc.SymTab_findBuiltinScope("SESSION");
			if (s != null) scopes.put("SessionVar", translate(s));
		}
		if (ds.check(109))
		{
			s = pc.SymTab_findBuiltinScope("URL");
			if (s != null) scopes.put("URLVar", translate(s));
		}
		debugSet.put("SCOPES", scopes);
	}

	EventTable dataset = (EventTable)debug.getData();
	dataset.beforeFirst();

	String type;
	for (int i=0; i<dataset.getRowCount(); i++)
	{
		Row row = dataset.getRow(i);
		// Column 0 holds the event type name, matched case-insensitively. An unrecognised type
		// falls through to the user-defined list, so every row lands in some list.
		type = row.getColumn(0).toString();

		if (type.equalsIgnoreCase("ObjectQuery")) {
			objectQuery.add(parseDebugObjectQuery(row, debug));
		} else if (type.equalsIgnoreCase("Exception")) {
			exceptions.add(parseDebugException(row, debug));
		} else if (type.equalsIgnoreCase("ExecutionTime")) {
			executionTime.add(parseDebugExecutionTime(row, debug));
		} else if (type.equalsIgnoreCase("Http")) {
			debugHttp.add(parseDebugHttp(row, debug));
		} else if (type.equalsIgnoreCase("SqlQuery")) {
			debugSql.add(parseDebugSql(row, debug));
		} else if (type.equalsIgnoreCase("StoredProcedure")) {
			debugStoredProc.add(parseDebugStoredProc(row, debug));
		} else if (type.equalsIgnoreCase("Trace")) {
			trace.add(parseDebugTrace(row, debug));
		} else if (type.equalsIgnoreCase("Template")) {
			templates.add(parseDebugTemplate(row, debug));
		} else if (type.equalsIgnoreCase("CFTimer")) {
			timer.add(parseDebugTimer(row, debug));
		} else {
			userDefined.add(parseDebugUserDefined(row, debug));
		}
	}

	// All ten category keys are put unconditionally, so a category with no events maps to an empty
	// list rather than being missing.
	debugSet.put("ObjectQuery", objectQuery);
	debugSet.put("Exception", exceptions);
	debugSet.put("ExecutionTime", executionTime);
	debugSet.put("Http", debugHttp);
	debugSet.put("SqlQuery", debugSql);
	debugSet.put("StoredProcedure", debugStoredProc);
	debugSet.put("Trace", trace);
	debugSet.put("Template", templates);
	debugSet.put("CFTimer", timer);
	debugSet.put("UserDefined", userDefined);

        return debugSet;
    }

    // always returns a CF Struct; an ASObject's class type is kept under '__type__'
    public static Object translateToStruct(java.util.Map suppliedObject)
    {
        // Keys are lowercased when isLcaseSTRUCT is on, and null values become empty strings.
        // Example: an ASObject of type "Foo" holding {Name:null} gives Struct {__type__:"Foo",
        // name:""} with lowercasing on.
        Struct m = new Struct();

	// A plain map or an ASObject with a null type gets no "__type__" entry, so translate(Map)
	// would later turn it back into a HashMap.
	if (suppliedObject instanceof flex.messaging.io.amf.ASObject) {
                String type = ((flex.messaging.io.amf.ASObject) suppliedObject).getType();
                if (type != null) {
                    m.put("__type__", type);
                }
	}

        Iterator itr = suppliedObject.keySet().iterator();
        Object key;
        RemotingContext rContext = RemotingContext.getCurrent();
        while(itr.hasNext()) {
            key = itr.next();
            String lkey = (rContext.isLcaseSTRUCT())?key.toString().toLowerCase():key.toString();

            Object val = suppliedObject.get(key);
            if(val == null){
                val = "";
            }
            m.put(lkey, val);
        }
        return m;
    }

    /**
     * One key layout serves ObjectQuery, SqlQuery and StoredProcedure rows. The ATTRIBUTES column
     * is exposed under "params", and column indices come from constants on CFMLDebugger.
     */
    private static java.util.Map parseDebugObjectQuery(Row row, CFMLDebugger debug) {
	HashMap map = new HashMap();

	map.put("starttime", row.getColumn(debug.STARTTIME));
	map.put("endtime", row.getColumn(debug.ENDTIME));
	map.put("timestamp", row.getColumn(debug.TIMESTAMP));
	map.put("template", row.getColumn(debug.TEMPLATE));
	map.put("line", row.getColumn(debug.LINE));
	map.put("name", row.getColumn(debug.NAME));
	map.put("result", row.getColumn(debug.RESULT));
	map.put("datasource", row.getColumn(debug.DATASOURCE));
	map.put("rowcount", row.getColumn(debug.ROWCOUNT));
	map.put("body", row.getColumn(debug.BODY));
	map.put("cachedquery", row.getColumn(debug.CACHEDQUERY));
	map.put("params", row.getColumn(debug.ATTRIBUTES));
	map.put("stacktrace", row.getColumn(debug.STACKTRACE));

	return map;
    }

    /**
     * Exception entries carry only where the event happened and its message, with no start or end
     * time.
     */
    private static java.util.Map parseDebugException(Row row, CFMLDebugger debug) {
	HashMap map = new HashMap();

	map.put("name", row.getColumn(debug.NAME));
	map.put("timestamp", row.getColumn(debug.TIMESTAMP));
	map.put("template", row.getColumn(debug.TEMPLATE));
	map.put("line", row.getColumn(debug.LINE));
	map.put("message", row.getColumn(debug.MESSAGE));
	map.put("stacktrace", row.getColumn(debug.STACKTRACE));

	return map;
    }

    /**
     * Execution-time entries hold timing and location only, with no name or result.
     */
    private static java.util.Map parseDebugExecutionTime(Row row, CFMLDebugger debug) {
	HashMap map = new HashMap();

	map.put("starttime", row.getColumn(debug.STARTTIME));
	map.put("endtime", row.getColumn(debug.ENDTIME));
	map.put("timestamp", row.getColumn(debug.TIMESTAMP));
	map.put("template", row.getColumn(debug.TEMPLATE));
	map.put("line", row.getColumn(debug.LINE));
	map.put("stacktrace", row.getColumn(debug.STACKTRACE));

	return map;
    }

    /**
     * HTTP entries add the requested URL and its result to the common timing and location keys.
     */
    private static java.util.Map parseDebugHttp(Row row, CFMLDebugger debug) {
	HashMap map = new HashMap();

	map.put("starttime", row.getColumn(debug.STARTTIME));
	map.put("endtime", row.getColumn(debug.ENDTIME));
	map.put("timestamp", row.getColumn(debug.TIMESTAMP));
	map.put("template", row.getColumn(debug.TEMPLATE));
	map.put("line", row.getColumn(debug.LINE));
	map.put("url", row.getColumn(debug.URL));
	map.put("result", row.getColumn(debug.RESULT));
	map.put("stacktrace", row.getColumn(debug.STACKTRACE));

	return map;
    }

    /**
     * SQL and stored-procedure events reuse the object-query mapping, so all three categories
     * expose identical keys.
     */
    private static java.util.Map parseDebugSql(Row row, CFMLDebugger debug) {
	return parseDebugObjectQuery(row, debug);
    }

    private static java.util.Map parseDebugStoredProc(Row row, CFMLDebugger debug) {
	return parseDebugObjectQuery(row, debug);
    }

    /**
     * Trace entries add message, category and priority to the common timing and location keys.
     */
    private static java.util.Map parseDebugTrace(Row row, CFMLDebugger debug) {
	HashMap map = new HashMap();

	map.put("starttime", row.getColumn(debug.STARTTIME));
	map.put("endtime", row.getColumn(debug.ENDTIME));
	map.put("timestamp", row.getColumn(debug.TIMESTAMP));
	map.put("template", row.getColumn(debug.TEMPLATE));
	map.put("line", row.getColumn(debug.LINE));
	map.put("result", row.getColumn(debug.RESULT));
	map.put("message", row.getColumn(debug.MESSAGE));
	map.put("category", row.getColumn(debug.CATEGORY));
	map.put("priority", row.getColumn(debug.PRIORITY));
	map.put("stacktrace", row.getColumn(debug.STACKTRACE));

	return map;
    }

    /**
     * The template column is stored twice, under "Template" and "template"; HashMap keys are
     * case-sensitive, so both entries appear.
     */
    private static java.util.Map parseDebugTemplate(Row row, CFMLDebugger debug) {
	HashMap map = new HashMap();

	map.put("Template", row.getColumn(debug.TEMPLATE));
	map.put("starttime", row.getColumn(debug.STARTTIME));
	map.put("endtime", row.getColumn(debug.ENDTIME));
	map.put("timestamp", row.getColumn(debug.TIMESTAMP));
	map.put("template", row.getColumn(debug.TEMPLATE));
	map.put("parent", row.getColumn(debug.PARENT));
	map.put("line", row.getColumn(debug.LINE));
	map.put("stacktrace", row.getColumn(debug.STACKTRACE));

	return map;
    }

    /**
     * Timer entries carry type, times, message and priority, but no template, line or stack trace.
     */
    private static java.util.Map parseDebugTimer(Row row, CFMLDebugger debug) {
	HashMap map = new HashMap();

	map.put("type", row.getColumn(debug.TYPE));
	map.put("timestamp", row.getColumn(debug.TIMESTAMP));
	map.put("starttime", row.getColumn(debug.STARTTIME));
	map.put("endtime", row.getColumn(debug.ENDTIME));
	map.put("message", row.getColumn(debug.MESSAGE));
	map.put("priority", row.getColumn(debug.PRIORITY));

	return map;
    }

    /**
     * This catch-all mapping copies every column used by the other parsers, including parent and
     * URL. Here ATTRIBUTES appears under "attributes" rather than "params", so client code reading
     * both shapes must handle either key.
     */
    private static java.util.Map parseDebugUserDefined(Row row, CFMLDebugger debug) {
	HashMap map = new HashMap();

	map.put("type", row.getColumn(debug.TYPE));
	map.put("name", row.getColumn(debug.NAME));
	map.put("timestamp", row.getColumn(debug.TIMESTAMP));
	map.put("starttime", row.getColumn(debug.STARTTIME));
	map.put("endtime", row.getColumn(debug.ENDTIME));
	map.put("template", row.getColumn(debug.TEMPLATE));
	map.put("parent", row.getColumn(debug.PARENT));
	map.put("line", row.getColumn(debug.LINE));
	map.put("url", row.getColumn(debug.URL));
	map.put("result", row.getColumn(debug.RESULT));
	map.put("datasource", row.getColumn(debug.DATASOURCE));
	map.put("rowcount", row.getColumn(debug.ROWCOUNT));
	map.put("cachedquery", row.getColumn(debug.CACHEDQUERY));
	map.put("message", row.getColumn(debug.MESSAGE));
	map.put("body", row.getColumn(debug.BODY));
	map.put("category", row.getColumn(debug.CATEGORY));
	map.put("priority", row.getColumn(debug.PRIORITY));
	map.put("attributes", row.getColumn(debug.ATTRIBUTES));
	map.put("stacktrace", row.getColumn(debug.STACKTRACE));

	return map;
    }
}
