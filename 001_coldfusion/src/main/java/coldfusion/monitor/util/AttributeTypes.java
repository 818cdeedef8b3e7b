/*
 * Maps a runtime value to one of the type labels declared here, for monitoring output.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.TemplateProxy;
import coldfusion.sql.imq.imqTable;
import coldfusion.xml.XmlNodeList;

import java.util.List;
import java.util.Map;

/**
 * Helper class to return various attribute types
 *
 */
public class AttributeTypes {
	public static final String TYPE_JAVA = "JAVA";
	public static final String TYPE_SIMPLE = "SIMPLE";
	public static final String TYPE_STRUCT = "STRUCT";
	public static final String TYPE_ARRAY = "ARRAY";
	public static final String TYPE_QUERY = "QUERY";
	public static final String TYPE_CFC = "CFC";
	public static final String TYPE_XML = "XML";

	public static String getAttributeType(Object o) {
		// String literals matching the constants are used here. Simple values are checked first.
		// The QUERY, CFC, STRUCT, ARRAY and XML labels apply only to MemoryTrackable objects, so a
		// plain map that is not MemoryTrackable stays JAVA. The first instanceof test that matches
		// wins, so an object that is both a Map and a List reports STRUCT.
		String type = "JAVA";
		if (CFPage.IsSimpleValue(o)) {
			type = "SIMPLE";
		} else if (o instanceof MemoryTrackable) {
			if (o instanceof imqTable) {
				type = "QUERY";
			} else if (o instanceof TemplateProxy) {
				type = "CFC";
			} else if (o instanceof Map) {
				type = "STRUCT";
			} else if (o instanceof List) {
				type = "ARRAY";
			} else if (o instanceof XmlNodeList) {
				type = "XML";
			}
		}
		return type;
	}

}
