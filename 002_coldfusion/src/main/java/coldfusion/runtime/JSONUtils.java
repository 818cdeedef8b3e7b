/*
 * Converts runtime values to JSON text, and parses JSON text back into Struct, Array, String,
 * Double and Boolean values or query tables. Serialization dispatches on the value's runtime type
 * through overloaded serializeJSON methods. All of them append to one StringBuffer and share a
 * SerializerState, which holds the query layout and a lazily built date formatter, plus an
 * identity map of the containers currently being written, so a reference back to an enclosing
 * container is skipped. Parsing is a recursive descent over a ParserState cursor; with its
 * construct flag off, the same walk only validates, which is how isJSON works. With strictTypes
 * off, objects shaped like either query layout become query tables.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.sql.QueryTable;
import coldfusion.sql.imq.Row;
import coldfusion.sql.imq.imqTable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.xml.XmlNodeList;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONUtils {

    public static final char OPEN_OBJECT = 0x7B; // {
    public static final char CLOSE_OBJECT = 0x7D; // }

    public static final char OPEN_ARRAY = 0x5B; // [
    public static final char CLOSE_ARRAY = 0x5D; // ]

    public static final char ELEMENT_SEP = 0x2C; // ,
    public static final char KEYVAL_SEP = 0x3A; // :

    /**
     * OPEN_STRING and CLOSE_STRING hold the same double-quote character, so the parser's string
     * loop ends at the first unescaped quote it meets.
     */
    public static final char OPEN_STRING = 0x22; // "
    public static final char CLOSE_STRING = 0x22; // "
    public static final char ESCAPE = 0x5C; // \

    public static final String NULL = "null";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * These bare names are the keys convertToQuery looks up in a parsed Struct; the quoted forms
     * below are written by the two query serializers.
     */
    public static final String QUERY_COLUMNS_STR = "COLUMNS";
    public static final String QUERY_ROWCOUNT_STR = "ROWCOUNT";
    public static final String QUERY_DATA_STR = "DATA";

    /**
     * Each quoted form is the bare name wrapped in double quotes, ready to be appended directly as
     * an object key, for example "COLUMNS" with its quotes included.
     */
    public static final String QUERY_COLUMNS = 
        JSONUtils.OPEN_STRING +
        JSONUtils.QUERY_COLUMNS_STR +
        JSONUtils.CLOSE_STRING;
    public static final String QUERY_ROWCOUNT = 
        JSONUtils.OPEN_STRING +
        JSONUtils.QUERY_ROWCOUNT_STR +
        JSONUtils.CLOSE_STRING;
    public static final String QUERY_DATA = 
        JSONUtils.OPEN_STRING +
        JSONUtils.QUERY_DATA_STR +
        JSONUtils.CLOSE_STRING;

    /**
     * SimpleDateFormat pattern applied to every Date; four or more M letters give the full month
     * name and HH is the 24-hour clock. The formatted text is then sent back through the String
     * path, so it ends up quoted and escaped.
     */
    public static final String JS_DATE_FORMAT = "MMMMM, dd yyyy HH:mm:ss";

    private static final Logger logger = CFLogs.SERVER_LOG;

    /**
     * Defaults to the row-based query layout, producing COLUMNS and DATA keys only.
     */
    public static String serializeJSON(Object o)
    {
        return serializeJSON(o, false);
    }

    /**
     * Each call builds a fresh SerializerState and identity map, so nothing carries over between
     * calls. The secure prefix is written first, before any value text, only when the current
     * request context has secure JSON turned on.
     */
    public static String serializeJSON(Object o, boolean serializeQueryByColumns)
    {
        StringBuffer json = new StringBuffer();
        FusionContext fc = FusionContext.getCurrent();
        if (fc.isSecureJSON())
        {
            json.append(fc.getSecureJSONPrefix());
        }
        SerializerState ss = new SerializerState();
        ss.serializeQueryByColumn = serializeQueryByColumns;
        // IdentityHashMap compares keys by reference, so two distinct but equal structs are both
        // written, while an instance nested inside itself is detected.
        IdentityHashMap refCache = new IdentityHashMap();

        serializeJSON(o, json, ss, refCache);
        return json.toString();
    }

    /**
     * Same as the two-argument form, except the caller decides whether the prefix is written; the
     * current context is still read for the prefix text when secure is true.
     */
    public static String serializeJSON(Object o, boolean serializeQueryByColumns, boolean secure)
    {                
            StringBuffer json = new StringBuffer();
            if (secure) {
                json.append(FusionContext.getCurrent().getSecureJSONPrefix());
            }
            SerializerState ss = new SerializerState();
            ss.serializeQueryByColumn = serializeQueryByColumns;
            IdentityHashMap refCache = new IdentityHashMap();

            serializeJSON(o, json, ss, refCache);
            return json.toString();
    }

    /**
     * strictTypes defaults to true, so objects shaped like serialized queries stay as Struct
     * values.
     */
    public static Object deserializeJSON(Object jsonObj)
    {
        return deserializeJSON(jsonObj, true);
    }

    /**
     * The input is converted with Cast._String and trimmed, and any conversion failure becomes
     * JSONParseInvalidTypeException. JSONParseException and its subclasses, including overflow
     * past the end of input, propagate unchanged. Any other throwable is logged to the server log
     * and wrapped with the offset at which parsing stopped.
     */
    public static Object deserializeJSON(Object jsonObj, boolean strictTypes)
    {
        String json;
        try
        {
            json = Cast._String(jsonObj).trim();
        }
        catch (Exception ex)
        {
            throw new JSONParseInvalidTypeException();
        }
        // With construct true, every parse method builds and returns its value instead of
        // returning null.
        ParserState state =
            new ParserState(json, true, strictTypes); // true = Create datastructure w/parse
        try
        {
            return parseJSON(state);
        }
        catch (JSONParseException e)
        {
            throw e; // propagate this exception up
        }
        catch (Throwable t)
        {
            logger.error("Error parsing JSON string", t);
            throw new JSONParseException(state, t); // otherwise wrap it
        }
    }

    /**
     * Reports false for input that cannot become a string, for blank text, and for any
     * JSONParseException. For example "[1,2" reads the 2 at offset 3, reaches the end, and
     * parseArray's currentChar at offset 4 throws overflow, so the result is false. Other
     * throwables are logged and rethrown wrapped, so this method can still throw.
     */
    public static boolean isJSON(Object o)
    {
        String s;
        try
        {
            s = Cast._String(o).trim();
        }
        catch (Exception ex)
        {
            return false;
        }
        // Blank text is rejected here without a parse; the parser would also fail on it, at its
        // first currentChar call.
        if ((s.length() == 0))
        {
            return false;
        }

        // With construct false, the parse methods skip all allocation and return null, so only the
        // syntax is checked.
        ParserState state =
            new ParserState(s, false, true); // false = only validate, don't create the datastructure
        try
        {
            parseJSON(state);
        }
        catch (JSONParseException jsonEx)
        {
            return false; // If any parsing exceptions, it's not valid JSON
        }
        catch (Throwable t)
        {
            logger.error("Error parsing JSON string", t);
            throw new JSONParseException(state, t); // otherwise wrap it
        }
        return true;
    }

    // ############### SERIALIZE METHODS ###############

    private static void serializeJSON(
        Object o,
        StringBuffer json,
        SerializerState ss,
        IdentityHashMap refCache)
    {
        // The order of the tests decides which handler takes a value that matches several of them.
        // Strings are tried first as booleans, then as numbers, and only then quoted. Java arrays
        // are caught by reflection before the interface tests. Anything left over is wrapped in a
        // StructBean and serialized through the Map overload, where a failing value is rethrown
        // instead of written as null.
        if (o == null) json.append(NULL);
        else if (o instanceof String)
        {
            String s = (String) o;
            // Strings that read as a boolean or a number are written unquoted. "Yes" becomes true
            // and "no" becomes false. A numeric string is written in Java's double form, so one
            // that parses to seven is written as 7.0.
            if (!checkStringAsBoolean(s, json)
                && !checkStringAsNumber(s, json))
            {
                json
                    .append(OPEN_STRING)
                    .append(escape((String) o))
                    .append(CLOSE_STRING);
            }
        }
        else if ((o instanceof Number) || (o instanceof Boolean))
        {
            // toString gives Java's form, so a Double of two prints 2.0 while an Integer prints 2.
            json.append(o.toString());
        }
        else
            if (o.getClass().isArray())
            {
                 serializeArrayToJSON(o, json, ss, refCache);
            }
            else
                if (o instanceof TemplateProxy)
                {
                    serializeJSON((TemplateProxy) o, json, ss, refCache);
                }
                else
                    if (o instanceof Map)
                    {
                        serializeJSON((Map) o, json, ss, refCache);
                    }
                    else
                        if (o instanceof List)
                        {
                            serializeJSON((List) o, json, ss, refCache);
                        }
                        else
                            if (o instanceof imqTable)
                            {
                                imqTable table = (imqTable) o;
                                if (ss.serializeQueryByColumn)
                                {
                                    serializeQueryByColumns(table, json, ss, refCache);
                                }
                                else
                                {
                                    serializeQueryByRows(table, json, ss, refCache);
                                }
                            }
                            else
                                if (o instanceof Date)
                                {
                                    // The shared formatter is created on the first Date and reused
                                    // for the rest of this serialization call.
                                    String formattedDate =
                                        ss.getDateFormatter().format((Date) o);
                                    serializeJSON(formattedDate, json, ss, refCache);
                                }
                                else
                                    if (o instanceof XmlNodeList)
                                    {
                                        // Node lists are written as their toString text, passed
                                        // through the same boolean, number and quoting checks as
                                        // any String.
                                        serializeJSON(o.toString(), json, ss, refCache);
                                    }
                                    else
                                    {
                                        StructBean sb = new StructBean(o);
                                        serializeJSON(sb, json, ss, refCache);
                                    }
    }

    /**
     * Containers leave the cycle map once written, so only values that would form a cycle are
     * dropped. Such elements are skipped entirely, separator included.
     */
    private static void serializeJSON(List list, StringBuffer json, SerializerState ss, IdentityHashMap refCache) {
            // A hit means this list is an ancestor on the current write path, so nothing at all is
            // written for it here.
            if (refCache.get(list) != null) {
                // prevents recursive serialization of same object reference.
                return;
            }
            // The list is registered before its elements are visited, so an element that points
            // back to it is caught by the check inside the loop.
            refCache.put(list, list);
            int listSize = list.size();
            json.append(OPEN_ARRAY);
            boolean first = true;
            for (int i = 0; i < listSize; i++) {
                Object value = list.get(i);
                // Because first tracks whether anything has been written, rather than using the
                // index, the commas stay right. For example, a list L holding an Integer 1, L
                // itself and an Integer 2 writes [1,2].
                if (refCache.get(value) != null) {
                    continue; // prevents recursive serialization of same object reference.
                }
                if (!first) {
                    json.append(ELEMENT_SEP);
                }
                serializeJSON(value, json, ss, refCache);
                first = false;
            }
            // The list is unregistered after writing, so the same list appearing twice as siblings
            // is written both times; only an enclosing reference is dropped.
            refCache.remove(list);
            json.append(CLOSE_ARRAY);
    }

    /**
     * Keys are written through toString and escaped. A failing value is rethrown only for
     * StructBean-wrapped objects. For other maps the failing value is written as null.
     */
    private static void serializeJSON(Map map, StringBuffer json, SerializerState ss, IdentityHashMap refCache) {
            if (refCache.get(map) != null) {
                // prevents recursive serialization of same object reference.
                return;
            }
            // The map is registered before its entries for the same cycle check the List overload
            // makes.
            refCache.put(map, map);
            json.append(OPEN_OBJECT);
            boolean first = true;
            Iterator entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                if (refCache.get(value) != null) {
                    continue; // prevents recursive serialization of same object reference.
                }
                if (!first) {
                    json.append(ELEMENT_SEP);
                }
                json.append(OPEN_STRING).append(escape(key)).append(CLOSE_STRING).append(KEYVAL_SEP);
                // valueStart marks where the value text begins. If the buffer holds 12 characters
                // after writing "k":, a value that fails partway is cut back to length 12 and null
                // is written, which leaves "k":null.
                int valueStart = json.length();
                try {
                    serializeJSON(value, json, ss, refCache);
                } catch (Exception e) {
                    if (map instanceof StructBean) {
                        throw new JSONSerializeComplexJavaException(e);
                    }
                    json.setLength(valueStart);
                    json.append(NULL);
                }
                first = false;
            }
            refCache.remove(map);
            json.append(CLOSE_OBJECT);
    }

    /**
     * Builds an intermediate CaseInsensitiveMap from the component's non-function entries, then
     * adds each metadata property whose value can be read and is not null. Properties are put
     * after the entries, so a property replaces an entry stored under the same key. The map is
     * then written as an object with the usual cycle skipping. This overload has no catch around
     * values, so failures propagate to the caller; inside an enclosing plain Map they become null.
     */
    private static void serializeJSON(
        TemplateProxy cfc,
        StringBuffer json,
        SerializerState ss,
        IdentityHashMap refCache)
    {
        // A hit means this component is already being written higher up the path, so it
        // contributes nothing here.
        if (refCache.get(cfc) != null)
        {
            return; // prevents recursive serialization of same object reference.
        }
        refCache.put(cfc, cfc);
        Map map = new CaseInsensitiveMap();

        boolean first = true;
        Iterator entries = cfc.entrySet().iterator();
        while (entries.hasNext())
        {
            Map.Entry entry = (Map.Entry) entries.next();
            Object value = entry.getValue();

            // Function members are left out, so only data members become keys.
            if (!(value instanceof UDFMethod))
            {
                map.put(entry.getKey().toString(), value);
            }
        }

        // Properties declared in the CFC metadata are added as well,
        // read through their getter if one exists, otherwise from the
        // variables scope when the property allows a getter.

        AttributeCollection CFCMetaData = (AttributeCollection) cfc.getMetadata();
		// PROPERTIES is expected to be an Object[] of AttributeCollection entries; when it is
		// absent, no extra keys are added.
		Object[] props = (Object[]) CFCMetaData.get("PROPERTIES");

		if (props != null) {
			for (int i = 0; i < props.length; i++) {
				AttributeCollection prop = (AttributeCollection) props[i];

				// A property entry without a NAME attribute is ignored.
				if (prop.containsKey("NAME")) {
					String name = (String) prop.get("NAME");
					Object val = null;

					// The getter is looked up by the name "GET" plus the uppercased property name,
					// so a property firstName resolves GETFIRSTNAME.
					UDFMethod getter = findGetMethod(cfc, name);

					// The getter is invoked with no arguments. A NeoException is rethrown as it
					// is, and any other throwable is wrapped in a RuntimeException.
					if (getter != null) {
						try {
							val =
								getter.invoke(
									cfc,
									"GET" + name.toUpperCase(),
									cfc.page,
									new Object[0]);
						} catch (NeoException ex) {
							throw ex;
						} catch (Throwable ex) {
							throw new RuntimeException(ex);
						}
					} else {
						// With no getter, the variables scope is read only when the GETTER
						// attribute is absent or equals true or yes in any case. A value such as
						// false leaves val null, so the property is omitted.
						String getterProp = (String) prop.get("GETTER");
						if (getterProp == null
							|| (getterProp.equalsIgnoreCase("true")
								|| getterProp.equalsIgnoreCase("yes"))) {
							val = cfc.page.pageContext.getVariableScope().get(name);
						}
						// A function found in the variables scope under the property name is
						// treated as having no value.
						if (val instanceof UDFMethod) {
							val = null;
						}
					}
					// A null value is not stored, so the property does not appear in the output at
					// all.
					if (val != null) {
						map.put(name, val);
					}
				}
			}
		}

        json.append(OPEN_OBJECT);

        // Keys are written as they are stored in the intermediate map and are escaped like any
        // other string.
        for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
        {
            String key = (String) iter.next();
            Object value = map.get(key);

            if (refCache.get(value) != null)
            {
                continue; // prevents recursive serialization of same object reference.
            }

            if (!first)
            {
                json.append(ELEMENT_SEP);
            }
            json.append(OPEN_STRING).append(escape(key)).append(CLOSE_STRING).append(KEYVAL_SEP);
            serializeJSON(value, json, ss, refCache);
            first = false;
        }
        refCache.remove(cfc);
        json.append(CLOSE_OBJECT);
    }

    /**
     * Primitive arrays are written from boxed elements. char[] becomes a single string and byte[]
     * is refused. Object arrays recurse into each element.
     */
    private static void serializeArrayToJSON(
        Object o,
        StringBuffer json,
        SerializerState ss,
        IdentityHashMap refCache)
    {
        if (refCache.get(o) != null)
        {
            return; // prevents recursive serialization of same object reference.
        }
        // The array is registered by identity before its elements are visited, and removed at the
        // end.
        refCache.put(o, o);
        Class componentClass = o.getClass().getComponentType();

        if (componentClass.isPrimitive())
        {
            if (componentClass == Character.TYPE)
            {
                // A char array is turned into one String, so it goes through the same boolean and
                // number checks; a char array spelling yes is written as true.
                serializeJSON(new String((char[]) o), json, ss, refCache);
            }
            else
                if (componentClass == Byte.TYPE)
                {
                    // byte arrays cannot be written as JSON and raise
                    // JSONSerializeBinaryException.
                    throw new JSONSerializeBinaryException();
                }
                else
                {
                    // Other primitive elements are boxed by reflection and appended with their
                    // toString text, so int[]{1,2} writes [1,2] and double[]{1} writes [1.0].
                    json.append(OPEN_ARRAY);

                    for (int i = 0; i < java.lang.reflect.Array.getLength(o); i++)
                    {
                        Object value = java.lang.reflect.Array.get(o, i);
                            if (refCache.get(value) != null)
                            {
                                continue; // prevents recursive serialization of same object reference.
                            }
                        if (i != 0)
                        {
                            json.append(ELEMENT_SEP);
                        }
                        json.append(value);
                    }
                    json.append(CLOSE_ARRAY);
                }
        }
        else
        {
            // Object array elements go through the general dispatcher, with the separator written
            // before every element after index 0.
            Object[] oArr = (Object[]) o;

            json.append(OPEN_ARRAY);
            for (int i = 0; i < oArr.length; i++)
            {
                if (i != 0)
                {
                    json.append(ELEMENT_SEP);
                }
                serializeJSON(oArr[i], json, ss, refCache);
            }
            json.append(CLOSE_ARRAY);
        }
        refCache.remove(o);
    }

    /**
     * Returns null when resolveMethod throws for any reason, which the caller treats as having no
     * getter for the property.
     */
    private static UDFMethod findGetMethod(TemplateProxy cfc, String property)
    {
        // Retrieve the GETmyProperty() method from the UDF collection.
        String methodName = "GET" + property.toUpperCase();
        UDFMethod method;
        try
        {
            method = cfc.resolveMethod(methodName);
        }
        catch (Exception ex)
        {
            method = null;
        }
        return method;
    }

    /**
     * Writes {"ROWCOUNT":n,"COLUMNS":[...],"DATA":{col:[values]}}. For columns A and B with rows
     * (1,"x") and (2,"y"), the output is
     * {"ROWCOUNT":2,"COLUMNS":["A","B"],"DATA":{"A":[1,2],"B":["x","y"]}}. Column names are
     * uppercased and written without escaping.
     */
    private static void serializeQueryByColumns(
        imqTable table,
        StringBuffer json,
        SerializerState ss,
        IdentityHashMap refCache)
    {
        json.append(OPEN_OBJECT);

            // row count
            int rowCount = table.getRowCount();
            json
                    .append(QUERY_ROWCOUNT)
                    .append(KEYVAL_SEP)
                    .append(rowCount)
                    .append(ELEMENT_SEP);

            String[] colNames = table.getColumnNames();
            int colCount = colNames.length;
            // Each column has its own buffer, because the table is read one row at a time while
            // the output groups values by column.
            StringBuffer[] serializedColData = new StringBuffer[colCount];

            // columns
            json.append(QUERY_COLUMNS).append(KEYVAL_SEP);
            json.append(OPEN_ARRAY);
            for (int i = 0; i < colCount; i++) {
                    if (i != 0) {
                            json.append(ELEMENT_SEP);
                    }
                    json.append(OPEN_STRING).append(colNames[i].toUpperCase()).append(CLOSE_STRING);
                    serializedColData[i] = new StringBuffer();
            }
            json.append(CLOSE_ARRAY);

            json.append(ELEMENT_SEP);

            // data
            json.append(QUERY_DATA).append(KEYVAL_SEP).append(OPEN_OBJECT);
            for (int i = 0; i < rowCount; i++) {
                    Row row = table.getRow(i);
                    for (int j = 0; j < colCount; j++) {
                            // The separator test uses the row index, so every column buffer gets a
                            // comma before each row after the first.
                            if (i != 0) {
                                    serializedColData[j].append(ELEMENT_SEP);
                            }
                            Object colData = row.getColumn(j);
                            // Values are written into the column buffer rather than into json, but
                            // they share the same refCache and state.
                            serializeJSON(colData, serializedColData[j], ss, refCache);
                    }
            }

            // The buffers are appended only after all rows are read, in the same column order used
            // for the COLUMNS list.
            for (int i = 0; i < colCount; i++) {
                    if (i != 0) {
                            json.append(ELEMENT_SEP);
                    }

                    json
                                    .append(OPEN_STRING)
                                    .append(colNames[i].toUpperCase())
                                    .append(CLOSE_STRING)
                                    .append(KEYVAL_SEP)
                                    .append(OPEN_ARRAY)
                                    .append(serializedColData[i])
                                    .append(CLOSE_ARRAY);
            }
            json.append(CLOSE_OBJECT);

            json.append(CLOSE_OBJECT);
    }
    
    /**
     * Writes {"COLUMNS":[...],"DATA":[[row],[row]]} with no ROWCOUNT key. For the same two rows
     * the output is {"COLUMNS":["A","B"],"DATA":[[1,"x"],[2,"y"]]}. The two-key shape is what
     * convertToQuery treats as a row-based query.
     */
    private static void serializeQueryByRows(
        imqTable table,
        StringBuffer json,
        SerializerState ss,
        IdentityHashMap refCache)
    {
        json.append(OPEN_OBJECT);

            String[] colNames = table.getColumnNames();
            int colCount = colNames.length;
            
            // columns
            json.append(QUERY_COLUMNS).append(KEYVAL_SEP);
            json.append(OPEN_ARRAY);
            for (int i = 0; i < colCount; i++) {
                    if (i != 0) {
                            json.append(ELEMENT_SEP);
                    }
                    json.append(OPEN_STRING).append(colNames[i].toUpperCase()).append(CLOSE_STRING);
            }
            json.append(CLOSE_ARRAY);

            json.append(ELEMENT_SEP);

            // data
            json.append(QUERY_DATA).append(KEYVAL_SEP);
            
            // row count
            int rowCount = table.getRowCount();            
            
            json.append(OPEN_ARRAY);
            for (int i = 0; i < rowCount; i++) 
            {
                Row row = table.getRow(i);
                
                if (i != 0) {
                        json.append(ELEMENT_SEP);
                }                
                json.append(OPEN_ARRAY);
                
                for (int j = 0; j < colCount; j++)
                {
                        if (j != 0) {
                                json.append(ELEMENT_SEP);
                        }
                        Object colData = row.getColumn(j);
                        serializeJSON(colData, json, ss, refCache);
                }
                
                json.append(CLOSE_ARRAY);
            }            

            json.append(CLOSE_ARRAY);

        json.append(CLOSE_OBJECT);
    }    
    
    /**
     * Only the first character is switched on, then the whole string is compared ignoring case, so
     * "Yes" matches while "yesterday" and " true", with its leading space, are left to the later
     * checks.
     */
    private static boolean checkStringAsBoolean(String s, StringBuffer json)
    {
        if (s.trim().length() == 0)
        {
            return false;
        }

        switch (s.charAt(0))
        {
            case 'F' :
            case 'f' :
                if (s.equalsIgnoreCase("false"))
                {
                    json.append(FALSE);
                    return true;
                }
                break;
            case 't' :
            case 'T' :
                if (s.equalsIgnoreCase("true"))
                {
                    json.append(TRUE);
                    return true;
                }
                break;
            case 'n' :
            case 'N' :
                if (s.equalsIgnoreCase("no"))
                {
                    json.append(FALSE);
                    return true;
                }
                break;
            case 'y' :
            case 'Y' :
                if (s.equalsIgnoreCase("yes"))
                {
                    json.append(TRUE);
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Parsing is attempted only for strings that begin with a sign, a digit or a dot. Any
     * RuntimeException from the parse means the string is not numeric and stays quoted.
     */
    private static boolean checkStringAsNumber(String s, StringBuffer json)
    {
        if (s.trim().length() == 0)
        {
            return false;
        }

        switch (s.charAt(0))
        {
            case '-' :
            case '0' :
            case '1' :
            case '2' :
            case '3' :
            case '4' :
            case '5' :
            case '6' :
            case '7' :
            case '8' :
            case '9' :
            case '+' :
            case '.' :
                try
                {
                    double d = CFDouble.parseDouble(s);
                    // An infinite result is forced down the failure path by throwing inside the
                    // try, so the string is kept as quoted text.
                    if (Double.isInfinite(d)) {
                            throw new Cast.NumberConversionException(s);
                    }
                    
                    // The double is appended in Java's form, so a value of ten is written 10.0 and
                    // ten billion 1.0E10.
                    json.append(d);
                    return true;
                }
                catch (RuntimeException ex)
                {
                    return false;
                }
                
        }
        return false;
    }

    // ############### PARSE METHODS ###############

    private static Object parseJSON(ParserState state)
    {
        // After the top-level value the cursor must sit at the end; input is trimmed beforehand,
        // so any text left after the value fails the parse.
        Object cfml = parseObject(state);
        if (!state.isComplete()) // Any extraneous text throughout the serialized
        { // data will cause not only an exception, but a
            throw new JSONParseException(state); // full stop in the parsing.
        }
        return cfml;
    }

    /**
     * Dispatches on the first non-whitespace character. A digit start passes foundNumber true, and
     * a leading minus passes false, so an exponent must come after at least one digit. Only
     * lowercase t, f and n start literals.
     */
    private static Object parseObject(ParserState state)
    {
        Object cfml;
        walkWhitespace(state);

        switch (state.currentChar()) {
        case OPEN_STRING:
            cfml = parseString(state);
            break;
        case OPEN_ARRAY:
            cfml = parseArray(state);
            break;
        case OPEN_OBJECT:
            cfml = parseStruct(state);
            // parseStruct returns non-null only when constructing, so query conversion is skipped
            // in validation mode and whenever strictTypes is true.
            if (cfml != null && !state.strictTypes) {
                cfml = convertToQuery((Struct)cfml); // if match query JSON format, convert to query
            }
            break;
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            cfml = parseNumber(state, true);
            break;
        case '-':
            cfml = parseNumber(state, false);
            break;
        case 't':
            cfml = parseBoolean(state, true);
            break;
        case 'f':
            cfml = parseBoolean(state, false);
            break;
        case 'n':
                cfml = parseNull(state);
                break;
        default:
            throw new JSONParseException(state);
        }
        return cfml;
    }

    /**
     * Stops quietly at the end of input; callers that then read currentChar get the overflow
     * exception. Backspace is accepted as whitespace here, along with the usual JSON whitespace
     * characters.
     */
    private static void walkWhitespace(ParserState state)
    {
        boolean isWhitespace = true;
        while ((!state.isComplete()) && isWhitespace)
        {
            switch (state.currentChar())
            {
                case 0x8 : // Backspace
                case 0x9 : // Tab
                case 0xA : // Line feed
                case 0xC : // Form feed
                case 0xD : // Carriage return
                case 0x20 : // Space
                    state.incrementOffset();
                    break;
                default :
                    isWhitespace = false;
                    break;
            }
        }
    }

    /**
     * Entered with the cursor on the opening brace. Each key must be a quoted string followed by a
     * colon, and a comma must be followed by another key. A trailing comma, as in {"a":1,},
     * therefore fails with JSONParseInvalidCharException expecting a quote.
     */
    private static Struct parseStruct(ParserState state)
    {
        Struct struct = null;
            if (state.construct) {
                struct = new Struct();
            }
        // The default increment throws overflow when the brace is the last character, since a
        // struct needs at least its closing brace.
        state.incrementOffset();
        boolean done = false;
        walkWhitespace(state);

        if (state.currentChar() == CLOSE_OBJECT)
        {
            done = true;
        }
        while (!done)
        {
            // First, get the key
            if (state.currentChar() != OPEN_STRING)
            {
                throw new JSONParseInvalidCharException(state, OPEN_STRING);
            }
            String key = parseString(state);
            walkWhitespace(state);

            // Now, walk ahead to the colon
            if (state.currentChar() != KEYVAL_SEP)
            {
                throw new JSONParseInvalidCharException(state, KEYVAL_SEP);
            }
            state.incrementOffset();

            // Now, parse the value
            Object value = parseObject(state);

            if (state.construct) {
                    // In validation mode struct stays null, so the put is skipped along with all
                    // other construction.
                    struct.put(key, value);
            }

            walkWhitespace(state);

            // Now we need either a comma or the closing }
            switch (state.currentChar())
            {
                case ELEMENT_SEP :
                    state.incrementOffset();
                    walkWhitespace(state);
                    break;
                case CLOSE_OBJECT :
                    done = true;
                    break;
                default :
                    throw new JSONParseInvalidCharsException(
                        state,
                        ELEMENT_SEP,
                        CLOSE_OBJECT);
            }
        }
        // The non-throwing step is used because the closing brace may be the last character of the
        // whole input.
        state.incrementOffset(false);
        return struct;
    }

    /**
     * Same loop shape as parseStruct, without keys. A trailing comma, as in [1,], reaches
     * parseObject at the closing bracket and fails through its default case.
     */
    private static Array parseArray(ParserState state)
    {
        Array array = null;
            if (state.construct) {
                    array = new Array();
            }
        state.incrementOffset();
        boolean done = false;
        walkWhitespace(state);

        if (state.currentChar() == CLOSE_ARRAY)
        {
            done = true;
        }
        while (!done)
        {
            Object value = parseObject(state);

            if (state.construct) {
                    array.add(value);
            }

            walkWhitespace(state);

            switch (state.currentChar())
            {
                case ELEMENT_SEP :
                    state.incrementOffset();
                    walkWhitespace(state);
                    break;
                case CLOSE_ARRAY :
                    done = true;
                    break;
                default :
                    throw new JSONParseInvalidCharsException(
                        state,
                        ELEMENT_SEP,
                        CLOSE_ARRAY);
            }
        }
        // The closing bracket may end the input, so stepping past it does not throw.
        state.incrementOffset(false);
        return array;
    }

    /**
     * stringStartIndex marks the start of the current run of plain characters. When a backslash is
     * met, that run is copied into s in one call, the escape is decoded, and the run restarts just
     * after the escape. Reaching the end without a closing quote throws overflow from the
     * increment at the bottom of the loop.
     */
    private static String parseString(ParserState state)
    {
        state.incrementOffset();

        int stringStartIndex = state.offset;
        StringBuffer s = null;
        if (state.construct) {
                s = new StringBuffer();
        }

        while (state.currentChar() != CLOSE_STRING)
        {
            if (state.currentChar() == ESCAPE)
            {
                if (state.construct) {
                        // The plain run up to, but not including, the backslash is flushed before
                        // the escape itself is handled.
                        s.append(state.json, stringStartIndex, (state.offset - stringStartIndex));
                }
                state.incrementOffset();

                switch (state.currentChar())
                {
                    case 0x22 : // "
                        if (state.construct) {
                                s.append((char) 0x22);
                        }
                        break;
                    // An escaped single quote is accepted as well as the standard JSON escapes.
                    case 0x27 : // '
                        if (state.construct) {
                                s.append((char) 0x27);
                        }
                        break;
                    case 0x2f : // /
                        if (state.construct) {
                                s.append((char) 0x2f);
                        }
                        break;
                    case 0x5c : // \
                        if (state.construct) {
                                s.append((char) 0x5c);
                        }
                        break;
                    case 0x62 : // b
                        if (state.construct) {
                                s.append((char) 0x08);
                        }
                        break;
                    case 0x66 : // f
                        if (state.construct) {
                                s.append((char) 0x0c);
                        }
                        break;
                    case 0x6e : // n
                        if (state.construct) {
                                s.append((char) 0x0a);
                        }
                        break;
                    case 0x72 : // r
                        if (state.construct) {
                                s.append((char) 0x0d);
                        }
                        break;
                    case 0x74 : // t
                        if (state.construct) {
                                s.append((char) 0x09);
                        }
                        break;
                    case 0x75 : // u
                        state.incrementOffset();

                        char c;
                        try {
                            byte b1 = (byte) Integer.parseInt(new String(state.json, state.offset, 2), 16);
                            byte b2 = (byte) Integer.parseInt(new String(state.json, (state.offset + 2), 2), 16);
                            ByteBuffer bb = state.getByteBuffer();
                            bb.put(b1).put(b2);
                            c = bb.getChar(0);
                        } catch (Throwable t) {
                            throw new JSONParseInvalidUnicodeSequenceException(state, t);
                        }

                        if (state.construct) {
                            s.append(c);
                        }
                        // The cursor is on the first hex digit; moving 3 puts it on the last
                        // digit, and the loop's increment then moves it past all four.
                        state.incrementOffset(3);
                        break;
                    default :
                        throw new JSONParseException(state);
                }

                // The next plain run starts right after the escape sequence; the loop's own
                // increment moves the cursor there.
                stringStartIndex = (state.offset + 1);
            }
            state.incrementOffset();
        }
        String str = null;
        if (state.construct) {
                // Any plain run between the last escape and the closing quote is copied here; zero
                // length means the string ended right after an escape or was empty.
                int stringLength = state.offset - stringStartIndex;
                if (stringLength > 0) {
                        s.append(state.json, stringStartIndex, stringLength);
                }

                str = s.toString();
        }

        // The cursor is moved past the closing quote without an overflow check, since the string
        // may be the last thing in the input.
        state.incrementOffset(false);
        return str;
    }

    /**
     * Scans from the first character of the number until whitespace, a comma, a closing bracket or
     * brace, or the end of input. A second dot, a dot after the exponent, a second e, or any other
     * character throws. The scanned text is then converted with Double.valueOf, so leading zeros
     * such as 007 are accepted.
     */
    private static Double parseNumber(ParserState state, boolean foundNumber)
    {
        int numberStartIndex = state.offset;
        boolean isNumber = true;
        boolean foundE = false;
        boolean foundDecimal = false;

        state.incrementOffset(false);

        while (isNumber && !state.isComplete()) {
            switch (state.currentChar()) {
            case '0' :
            case '1' :
            case '2' :
            case '3' :
            case '4' :
            case '5' :
            case '6' :
            case '7' :
            case '8' :
            case '9' :
                foundNumber = true;
                break;
            case '.' :
                if (foundDecimal || foundE) {
                    throw new JSONParseException(state);
                } else {
                    foundDecimal = true;
                }
                break;
            case 'e':
            case 'E':
                if (foundE || !foundNumber) {
                    throw new JSONParseException(state);
                }
                foundE = true;
                // An optional sign after e is consumed here; the shared increment below then moves
                // past the character after it. For 1e-5 the cursor goes from e to the minus sign,
                // then on to 5.
                if (state.nextChar() == '+' || state.nextChar() == '-') {
                        state.incrementOffset();
                }
                break;
            case ' ':
            case 0x8 : // Backspace
            case 0x9 : // Tab
            case 0xA : // Line feed
            case 0xC : // Form feed
            case 0xD : // Carriage return
            case ELEMENT_SEP :
            case CLOSE_ARRAY :
            case CLOSE_OBJECT :
                isNumber = false;
                break;
            default :
                throw new JSONParseException(state);
            }
            // On a terminator the cursor stays put, so the caller sees the comma, bracket or
            // brace.
            if (isNumber) {
                state.incrementOffset(false);
            }
        }

        Double d = null;
        if (state.construct) {
                String numberStr = new String(state.json, numberStartIndex, (state.offset - numberStartIndex));

                d = Double.valueOf(numberStr);
        }
        return d;
    }

    /**
     * The dispatcher has already matched the first letter, so comparison starts at index 1. Input
     * that stops partway, such as fals at the end, throws overflow from the increment.
     */
    private static Boolean parseBoolean(ParserState state, boolean expected) {
        String compareTo = expected ? TRUE : FALSE;

        for (int i = 1; i < compareTo.length(); i++) {
            state.incrementOffset();
            if (state.currentChar() != compareTo.charAt(i)) {
                throw new JSONParseException(state);
            }
        }

        // The cursor steps past the final letter without an overflow check, since a literal may
        // end the input.
        state.incrementOffset(false);

        Boolean b = expected ? Boolean.TRUE : Boolean.FALSE;
        return b;
    }

    /**
     * Matches the letters after the n the same way parseBoolean does. The value returned is the
     * four-letter NULL string constant, not a Java null.
     */
    private static String parseNull(ParserState state)
    {

        for (int i = 1; i < NULL.length(); i++)
        {
            state.incrementOffset();

            if (state.currentChar() != NULL.charAt(i))
            {
                throw new JSONParseException(state);
            }
        }

        state.incrementOffset(false);
        return NULL;
    }

    // ############### MISC METHODS ###############

    private static String escape(String s)
    {
        StringBuffer escaped = new StringBuffer();

        char[] chars = s.toCharArray();
        int unescapeIdx = 0;
        int i;
        for (i = 0; i < chars.length; i++)
        {
            switch (chars[i])
            {
                case '\"' : // Double Quote
                    escaped.append(chars, unescapeIdx, (i - unescapeIdx));
                    unescapeIdx = i + 1;
                    escaped.append(ESCAPE).append(CLOSE_STRING);
                    break;

                case '\\' : // reverse solidus
                    escaped.append(chars, unescapeIdx, (i - unescapeIdx));
                    unescapeIdx = i + 1;
                    escaped.append(ESCAPE).append(ESCAPE);
                    break;

                case '/' :
                    escaped.append(chars, unescapeIdx, (i - unescapeIdx));
                    unescapeIdx = i + 1;
                    escaped.append(ESCAPE).append((char) 0x2f);
                    break;

                case 0x08 : // Backspace
                    escaped.append(chars, unescapeIdx, (i - unescapeIdx));
                    unescapeIdx = i + 1;
                    escaped.append(ESCAPE).append((char) 0x62);
                    break;

                case 0x09 : // Tab
                    escaped.append(chars, unescapeIdx, (i - unescapeIdx));
                    unescapeIdx = i + 1;
                    escaped.append(ESCAPE).append((char) 0x74);
                    break;

                case 0x0C : // Form feed
                    escaped.append(chars, unescapeIdx, (i - unescapeIdx));
                    unescapeIdx = i + 1;
                    escaped.append(ESCAPE).append((char) 0x66);
                    break;

                case 0x0D : // Carriage return
                    escaped.append(chars, unescapeIdx, (i - unescapeIdx));
                    unescapeIdx = i + 1;
                    escaped.append(ESCAPE).append((char) 0x72);
                    break;

                case 0x0A : // Newline
                    escaped.append(chars, unescapeIdx, (i - unescapeIdx));
                    unescapeIdx = i + 1;
                    escaped.append(ESCAPE).append((char) 0x6e);
                    break;
            }
        }

        // The run after the last special character, or the whole input when none occurred, is
        // copied here.
        if (unescapeIdx <= i) {
                escaped.append(chars, unescapeIdx, (chars.length - unescapeIdx));
        }

        return escaped.toString();
    }

    /**
     * Returns a query only when the struct matches one of the two serializer layouts exactly;
     * otherwise the struct is returned unchanged. The row layout needs exactly two keys, with
     * COLUMNS an Array of Strings and DATA an Array of Arrays. The column layout needs exactly
     * three keys: ROWCOUNT a non-negative Number, COLUMNS an Array of Strings, and DATA a Struct
     * keyed by those columns.
     */
    private static Object convertToQuery(Struct s)
    {
        Object ret = s; // structure or query based on results of conversion
        Set keys = s.keySet();

        // two entries for row based, three for column based means we don't iterate over keys

        // check for DATA and COLUMNS keys
        // first check row based
        if (keys.size() == 2)
        {
            Object columnsObj = s.get(QUERY_COLUMNS_STR);
            if (columnsObj == null || !(columnsObj instanceof Array))
            {
                return ret; // early exit
            }

            Object dataObj = s.get(QUERY_DATA_STR);
            if (dataObj == null || !(dataObj instanceof Array))
            {
                return ret; // early exit
            }

            boolean validQuery = true;
            Array columnsArray = (Array) columnsObj;
            String[] columns = new String[columnsArray.size()];
            // A non-String column entry raises ClassCastException, which marks the struct as not
            // being a query.
            for (int i = 0; i < columnsArray.size(); i++) // make sure all columns are strings
            {
                try {
                    columns[i] = (String) columnsArray.get(i);
                } catch (ClassCastException e) {
                    validQuery = false;
                    break;
                }
            }

            if (validQuery)
            { // at this point, it's still possible to have a struct, but not a query
                Array data = (Array)dataObj;
                JsonQuery jq = new JsonQuery(columns);
                if (data.size() > 0) // if this is zero, it's still a valid query, with no data rows
                {
                    for (int i = 0; i < data.size(); i++)
                    {
                        Object rowObj = data.get(i);
                        // A single non-array row disqualifies the whole struct, even if earlier
                        // rows were already added to the query.
                        if (!(rowObj instanceof Array)) {
                            validQuery = false;
                            break;
                        } else {
                            Object[] row = ((Array)rowObj).toArray();
                            jq.addDataRow(row);
                        }
                    }
                }

                if (validQuery) ret = jq;
            }

        }

        // check column based
        else if (keys.size() == 3)
        {
            
            // row count must be a non-negative number
            int rowCount = 0;
            Object rowCountObj = s.get(QUERY_ROWCOUNT_STR);
            // ROWCOUNT is truncated by intValue, so a parsed 2.7 counts as 2. Parsed numbers
            // arrive as Double, so this is the usual case.
            if (rowCountObj == null || !(rowCountObj instanceof Number) || ((rowCount = ((Number)rowCountObj).intValue()) < 0))
            {
                return ret;
            }            
            
            // columns must be an array
            Object columnsObj = s.get(QUERY_COLUMNS_STR);
            if (columnsObj == null || !(columnsObj instanceof Array))
            {
                return ret; // early exit
            }
            boolean validQuery = true;
            Array columnsArray = (Array) columnsObj;
            String[] columns = new String[columnsArray.size()];
            for (int i = 0; i < columnsArray.size(); i++) // make sure all columns are strings
            {
                try {
                    columns[i] = (String) columnsArray.get(i);
                } catch (ClassCastException e) {
                    validQuery = false;
                    break;
                }
            }               
            
            // data must be of type Struct
            if (validQuery)
            {
                Object dataObj = s.get(QUERY_DATA_STR);
                if (dataObj == null || !(dataObj instanceof Struct))
                {
                    return ret; // early exit
                }   
                
                Struct data = (Struct)dataObj;
                
                Set dataKeys = data.keySet();
                // The DATA keys must be exactly the column names: the same count, and every column
                // present.
                if (dataKeys.size() != columnsArray.size() || !dataKeys.containsAll(columnsArray))
                {
                    return ret; // not a query
                }
                
                Collection dataValues = data.values();
                Iterator dataValuesItr = dataValues.iterator();
                while (dataValuesItr.hasNext())
                {
                    Object dataValue = dataValuesItr.next();
                    // Every column array must hold exactly rowCount values, otherwise the struct
                    // is kept.
                    if (!(dataValue instanceof Array))
                    {
                        validQuery = false;
                        break;
                    }
                    else if (((Array)dataValue).size() != rowCount)
                    {
                        validQuery = false; // the row count does not match
                        break; 
                    }
                }
                
                if (validQuery)
                {
                    JsonQuery jq = new JsonQuery(columns);
                    // Values are transposed from columns to rows, with row i taking element i of
                    // each column. For {"A":[1,2],"B":["x","y"]} and a ROWCOUNT of 2, the rows are
                    // [1.0,"x"] and [2.0,"y"].
                    for (int i = 0; i < rowCount; i++)
                    {
                        Object[] row = new Object[columns.length];
                        for (int j = 0; j < columns.length; j++)
                        {
                            Array colData = (Array)data.get(columns[j]);
                            row[j] = colData.get(i);
                        }
                        jq.addDataRow(row);
                    }
                    ret = jq;
                }
            }
        }
        
        return ret;
    }

    // ############### INTERNAL CLASSES ###############

    public static class JSONParseException extends ApplicationException
    {
        public String json;
        public int offset;
        public char character;

        protected JSONParseException() {}

        public JSONParseException(ParserState state)
        {
            this.json = new String(state.json);
            // The stored offset is 1-based, so an error on the first character reports 1.
            this.offset = (state.offset + 1);
            this.character = state.currentChar();
        }

        public JSONParseException(ParserState state, Throwable e) {
                super(e);
                this.json = new String(state.json);
                this.offset = (state.offset + 1);
                this.character = state.currentChar();
        }
    }

    /**
     * Carries no position; raised when the input cannot be converted to a string at all.
     */
    public static class JSONParseInvalidTypeException extends JSONParseException
    {
    }

    /**
     * Adds the single character the parser required at the failing position, such as the quote
     * before a struct key.
     */
    public static class JSONParseInvalidCharException extends JSONParseException
    {
        public char expected;
        public JSONParseInvalidCharException(ParserState state, char expected)
        {
            super(state);
            this.expected = expected;
        }
    }

    /**
     * Adds the two characters that would have been accepted, such as a comma or a closing bracket
     * after an array element.
     */
    public static class JSONParseInvalidCharsException
        extends JSONParseException
    {
        public char expectedOne;
        public char expectedTwo;
        public JSONParseInvalidCharsException(
            ParserState state,
            char expectedOne,
            char expectedTwo)
        {
            super(state);
            this.expectedOne = expectedOne;
            this.expectedTwo = expectedTwo;
        }
    }

    public static class JSONParseInvalidUnicodeSequenceException extends JSONParseException {
            public JSONParseInvalidUnicodeSequenceException(ParserState state, Throwable e)
            {
                super(state, e);
            }
    }

    /**
     * Carries no position; raised whenever the cursor reads or steps past the end of the input.
     */
    public static class JSONParseOverflowException extends JSONParseException
    {
    }

    public static class JSONSerializeBinaryException extends ApplicationException
    {
    }

    /**
     * Wraps the failure of a value inside a StructBean-wrapped Java object, which the Map overload
     * rethrows instead of writing null.
     */
    public static class JSONSerializeComplexJavaException extends ApplicationException {
        public JSONSerializeComplexJavaException(Exception e) {
                super(e);
        }
    }

    /**
     * A QueryTable that starts with zero rows and exposes addRow, so convertToQuery can append
     * rows ordered like the column names.
     */
    private static class JsonQuery extends QueryTable {
        public JsonQuery(String[] cols) {
                super(0, cols); // 0 initial rows
        }

        public void addDataRow(Object[] data) {
                addRow(data);
        }
    }

    private static class ParserState
    {
        char[] json;
        int offset = 0;
        boolean construct;
        boolean strictTypes;
        ByteBuffer bb;

        ParserState(String s, boolean construct, boolean strictTypes)
        {
            this.json = s.toCharArray();
            this.construct = construct;
            this.strictTypes = strictTypes;
        }

        /**
         * Throws JSONParseOverflowException rather than indexing past the end, so running out of
         * input becomes a parse error.
         */
        public char currentChar()
        {
            if (this.offset >= json.length)
                throw new JSONParseOverflowException();
            return json[offset];
        }

        public char nextChar() {
                return json[offset + 1];
        }

        public boolean isComplete()
        {
            return (this.offset >= json.length);
        }

        public void incrementOffset() {
            this.incrementOffset(1,true);
        }

        public void incrementOffset(int incr)
        {
            this.incrementOffset(incr,true);
        }

        public void incrementOffset(boolean throwOnOverflow) {
            this.incrementOffset(1,throwOnOverflow);
        }

        /**
         * The throwing form is used when more input must follow, for example after an opening
         * brace or quote. Callers pass false after the last character of a value, because that
         * character may legitimately end the input.
         */
        public void incrementOffset(int incr, boolean throwOnOverflow) {
            this.offset += incr;
            if (offset >= json.length && throwOnOverflow)
                throw new JSONParseOverflowException();
        }

        /**
         * A single 4-byte buffer is kept for the whole parse. clear resets its position, so the
         * two puts always land at indexes 0 and 1, where getChar(0) reads them.
         */
        public ByteBuffer getByteBuffer() {
                if (bb == null) {
                        bb = ByteBuffer.allocate(4); // holds the MSB/LSB pair of a unicode escape
                }
                else {
                        bb.clear(); // clear for use
                }
                return bb;
        }

    }

    /**
     * Per-call serialization options; a new instance is made for every public serializeJSON call.
     */
    private static class SerializerState
    {
        boolean serializeQueryByColumn = false;

        SimpleDateFormat dateFormatter;

        /**
         * The formatter is created only when a Date is met, and is reused for every later Date in
         * the same call.
         */
        public SimpleDateFormat getDateFormatter() {
                if (dateFormatter == null)
                        dateFormatter = new SimpleDateFormat(JS_DATE_FORMAT);
                return dateFormatter;
        }
    }

}
