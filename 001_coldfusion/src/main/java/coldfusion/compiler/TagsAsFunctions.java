/*
 * Maps each script function that mirrors a tag (writedump, writelog, trace, location and throw) to
 * a table from 1-based argument position to the tag attribute name, so positional arguments can be
 * turned into named attributes. All the tables are filled once in the static block and are only
 * read afterward.
 */
package coldfusion.compiler;

import coldfusion.util.CaseInsensitiveMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The purpose of this class is to maintain the cf Tags that
 * can be used as functions, position - attribute information
 */
public class TagsAsFunctions {

	private static Map<Integer, String> cfdump;
	private static Map<Integer, String> cflog;
	private static Map<Integer, String> cfthrow;
	private static Map<Integer, String> cftrace;
	private static Map<Integer, String> cflocation;
	/**
	 * Keyed by function name in a case-insensitive map; each value is one of the position tables
	 * above.
	 */
	private static Map<String, Map> tagsMap;

	static {
		cfdump = new HashMap<Integer, String>(11);
		cflog = new HashMap<Integer, String>(11);
		cfthrow = new HashMap<Integer, String>(11);
		cftrace = new HashMap<Integer, String>(11);
		cflocation = new HashMap<Integer, String>(11);
		tagsMap = new CaseInsensitiveMap();

		// Positions start at 1, so writedump's first argument is var and its third is format.
		cfdump.put(new Integer(1), "var");
		cfdump.put(new Integer(2), "output");
		cfdump.put(new Integer(3), "format");
		cfdump.put(new Integer(4), "abort");
		cfdump.put(new Integer(5), "label");
		cfdump.put(new Integer(6), "metainfo");
		cfdump.put(new Integer(7), "top");
		cfdump.put(new Integer(8), "show");
		cfdump.put(new Integer(9), "hide");
		cfdump.put(new Integer(10), "keys");
		cfdump.put(new Integer(11), "expand"); 
		cfdump.put(new Integer(12), "showUDFs"); 

		cflog.put(new Integer(1), "text");
		cflog.put(new Integer(2), "type");
		cflog.put(new Integer(3), "application");
		cflog.put(new Integer(4), "file");
		cflog.put(new Integer(5), "log");

		cfthrow.put(new Integer(1), "message");
		cfthrow.put(new Integer(2), "type");
		cfthrow.put(new Integer(3), "detail");
		cfthrow.put(new Integer(4), "errorCode");
		cfthrow.put(new Integer(5), "extendedInfo");
		cfthrow.put(new Integer(6), "object");

		cflocation.put(new Integer(1), "url");
		cflocation.put(new Integer(2), "addToken");
		cflocation.put(new Integer(3), "statusCode");

		cftrace.put(new Integer(1), "var");
		cftrace.put(new Integer(2), "text");
		cftrace.put(new Integer(3), "type");
		cftrace.put(new Integer(4), "category");
		cftrace.put(new Integer(5), "inline");
		cftrace.put(new Integer(6), "abort");

		tagsMap.put("writedump", cfdump);
		tagsMap.put("writelog", cflog);
		tagsMap.put("trace", cftrace);
		tagsMap.put("location", cflocation);
		tagsMap.put("throw", cfthrow);
	}

	// get the attribute name for the corresponding function and attribute position
	public static String getAttrName(final String function, final int position) {
		// For example, getAttrName("throw", 2) gives "type"; a position past the last entry of the
		// table gives null.
		Map<Integer, String> attributeMap = tagsMap.get(function);
		return attributeMap.get(new Integer(position));
	}

	// verify if function name belongs to supported tagsAsFunctions
	public static boolean isTagAsFunction(String functionName) {
		// Lowercases the name before the lookup, so WriteDump matches writedump.
		return tagsMap.containsKey(functionName.toLowerCase());
	}
}
