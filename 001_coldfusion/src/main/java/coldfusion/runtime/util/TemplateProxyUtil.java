/*
 * Static helpers that read component and function metadata. They test case-insensitive flags such
 * as ABSTRACT, FINAL, STATIC and DEFAULT, and reshape the component NAME into a short name or a
 * mapping-based dotted prefix. The string helpers first turn slashes and backslashes into dots,
 * then split on a regex, so the last segment is always taken from a dot-separated path. A null
 * page or UDF gives false or null; the UDF flag readers also accept null metadata.
 */
package coldfusion.runtime.util;

import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.Key;

import java.util.Map;

public class TemplateProxyUtil {

	/**
	 * True only when ABSTRACT equals "true" ignoring case; any other value or an absent key gives
	 * false.
	 */
	public static boolean isAbstractComponent(CfJspPage page) {
		if (null != page &&
				"true".equalsIgnoreCase((String)(((Map)page.getMetadata()).get("ABSTRACT")))) {
			return true;
		}
		return false;
	}
	public static boolean isAbstractMethod(UDFMethod udf) throws Throwable {
		if (null != udf && null != udf.getMetadata() &&
			"true".equalsIgnoreCase((String)((AttributeCollection)udf.getMetadata()).get("ABSTRACT"))) {
			return true;
		}
		return false;
	}
	public static String getComponentFullName(CfJspPage page) {
		String name = null;
		if (null != page) {
			name = (String)(((AttributeCollection)page.getMetadata()).get(Key.NAME));
		}
		return name;
	}

    public static String getComponentName(CfJspPage page) {
    	String name = null;
	if (null != page) {
            name = (String)(((AttributeCollection)page.getMetadata()).get(Key.NAME));
			// Only names ending in .cfc are reshaped: a/b/Widget.cfc becomes a.b.Widget.cfc, then
			// a.b.Widget, then Widget. Other names come back unchanged.
			if (name != null && name.endsWith(".cfc")) {
				name = name.replace('/','.');
				name = name.replace('\\','.');
				// Strip the .cfc off
				name = replaceLastOccurrence(name, ".cfc", "");
				name = getLastWord(name, "\\.");
			}
	}
        return name;
    }

	public static String getComponentPathPrefix(CfJspPage page,String mappingname) {
		String prefix = null;
		if (null != page && null != mappingname) {

            String name = (String)(((AttributeCollection)page.getMetadata()).get(Key.NAME));

			if (name != null) {
				name = name.replace('/','.');
				name = name.replace('\\','.');
				// The last dot segment is the extension when there is one. For a/b/Widget.cfc it
				// is cfc, so the prefix becomes a.b.Widget. followed by mappingname; for
				// a/b/Widget it is a.b. followed by mappingname.
				String chopedClassName = getLastWord(name);
				
				prefix = replaceLastOccurrence(name, chopedClassName, mappingname);
			}
		}
		return prefix;
	}

	public static String getLastWord(String sValue) {
		if (null != sValue) {
			sValue = sValue.replace('/','.');
			sValue = sValue.replace('\\','.');
			sValue = getLastWord(sValue, "\\.");
		} else {
			return null;
		}
		return sValue;
	}
    public static String replaceLastOccurrence(String s, String stringToReplace, String replacement) {
    	if (null == s) return s;
      int index = s.lastIndexOf(stringToReplace);
      if (index == -1)
        return s;

      StringBuilder out = new StringBuilder();
      out.append( s.substring(0, index) ).append(replacement).
      	append(s.substring(index + stringToReplace.length()));

      return out.toString();
    }

    public static String getLastWord(String sValue, String sSep) {
    	if (null == sValue) return sValue;
    	// sSep is a regular expression, hence the escaped dot. split drops trailing empty pieces,
    	// so a.b. gives b, and an input made only of separators yields no pieces and is returned
    	// whole.
    	String [] oSplits = sValue.split(sSep);
    	if (oSplits.length == 0) return sValue;
    	return oSplits[oSplits.length-1];
    }

    public static boolean isFinalMethod(UDFMethod udf) throws Throwable {
    	boolean bIsFinal = false;
    	if (null != udf && null != udf.getMetadata()) {
			String sIsFinal = (String)((AttributeCollection)udf.getMetadata()).get("FINAL");
			if (null != sIsFinal) {
				// Boolean.parseBoolean gives true only for "true" in any case; an absent or other
				// value leaves false.
				bIsFinal = Boolean.parseBoolean(sIsFinal);
			}
    	}
    	return bIsFinal;
    }
    public static boolean isStaticMethod(UDFMethod udf) throws Throwable {
    	boolean bIsFinal = false;
    	if (null != udf && null != udf.getMetadata()) {
			String sIsFinal = (String)((AttributeCollection)udf.getMetadata()).get("STATIC");
			if (null != sIsFinal) {
				bIsFinal = Boolean.parseBoolean(sIsFinal);
			}
    	}
    	return bIsFinal;
    }
    public static boolean isDefaultMethod(UDFMethod udf) throws Throwable {
    	boolean bIsFinal = false;
    	if (null != udf && null != udf.getMetadata()) {
			String sIsFinal = (String)((AttributeCollection)udf.getMetadata()).get("DEFAULT");
			if (null != sIsFinal) {
				bIsFinal = Boolean.parseBoolean(sIsFinal);
			}
    	}
    	return bIsFinal;
    }    
}
