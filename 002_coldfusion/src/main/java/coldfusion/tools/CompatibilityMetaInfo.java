/*
 * Loads a WDDX query of compatibility rules from a file and holds one issue per feature name, in
 * one shared static instance. `instance` deserializes the file into a ResultSet, and
 * `createMetaInfoObjects` turns each row into issue objects keyed by the uppercased feature name.
 * The constructor then sorts those keys into comma-separated lists by category, with separate
 * lists for entries whose version equals `CUR_REV`. `lookup` and the getters read this state and
 * never change it after construction.
 */
package coldfusion.tools;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.ListFunc;
import coldfusion.util.FastHashtable;
import coldfusion.wddx.WddxDeserializer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.InputSource;

public class CompatibilityMetaInfo implements Serializable {

	/**
	 * Compared by exact string equality, so a version of "9.0" would not count as the current
	 * revision.
	 */
	private static final String CUR_REV = "9";

	private static final long serialVersionUID = 1L;

	private Map metaInfo = null;
	private String allTagFeatures;
	private String allFuncFeatures;
	private String allOtherFeatures;
	private String lastRevTagFeatures;
	private String lastRevFuncFeatures;
	private String lastRevOtherFeatures;

	/**
	 * Built once by the first successful `instance` call and returned unchanged afterwards.
	 */
	private static CompatibilityMetaInfo metaObject = null;

	/**
	 * The `uri` is read only on the first call that builds the cache; later calls return the
	 * cached object whatever path they pass.
	 */
	public static CompatibilityMetaInfo instance(String uri) {
		try {
			if (metaObject == null) {
				WddxDeserializer des = new WddxDeserializer();
				InputStream is = new FileInputStream(uri);
				InputSource inp = new InputSource(new InputStreamReader(is, "UTF-8"));
				ResultSet rs = (ResultSet) des.deserialize(inp);
				is.close();
				metaObject = new CompatibilityMetaInfo(createMetaInfoObjects(rs));
			}
		} catch (Exception e) {
			// Any read, parse or SQL failure is wrapped, and `metaObject` stays null, so the next
			// call tries the load again.
			throw new CodeAnalyzerException(e);
		}
		return metaObject;
	}

	/**
	 * Builds six comma lists from the map keys: all Tag, Function and other names, plus the subset
	 * whose version is `CUR_REV`.
	 */
	private CompatibilityMetaInfo(Map set) {
		metaInfo = set;

		StringBuffer tagList = new StringBuffer();
		StringBuffer funcList = new StringBuffer();
		StringBuffer otherList = new StringBuffer();
		StringBuffer lastRevTagList = new StringBuffer();
		StringBuffer lastRevFuncList = new StringBuffer();
		StringBuffer lastRevOtherList = new StringBuffer();

		Iterator keys = set.keySet().iterator();
		while (keys.hasNext()) {
			String currFeatureKey = keys.next().toString();
			CompatibilityIssue curr = (CompatibilityIssue)set.get(currFeatureKey);
			String category = curr.getCategory();
			String version = curr.getVersion();
			// "TagAttribute" entries fall to the else branch and land in the other lists together
			// with "Others".
			if (category.equals("Tag")) {
				tagList.append(currFeatureKey).append(',');
				if (version.compareTo(CUR_REV) == 0) {
					lastRevTagList.append(currFeatureKey).append(',');
				}
			} else if (category.equals("Function")) {
				funcList.append(currFeatureKey).append(',');
				if (version.compareTo(CUR_REV) == 0) {
					lastRevFuncList.append(currFeatureKey).append(',');
				}
			}
			else {
				otherList.append(currFeatureKey).append(',');
				if (version.compareTo(CUR_REV) == 0) {
					lastRevOtherList.append(currFeatureKey).append(',');
				}
			}
		}
		// Each list carries one trailing comma after its last item; it is removed only when the
		// list is non-empty, so an empty category gives an empty string. For example, keys A (Tag,
		// 9) and B (Tag, 8) give a tag list of "A,B" or "B,A", depending on map order, and a
		// last-revision tag list of "A".
		if (funcList.length() > 0) funcList.deleteCharAt(funcList.length()-1);
		if (tagList.length() > 0) tagList.deleteCharAt(tagList.length()-1);
		if (otherList.length() > 0) otherList.deleteCharAt(otherList.length()-1);
		if (lastRevFuncList.length() > 0) lastRevFuncList.deleteCharAt(lastRevFuncList.length()-1);
		if (lastRevTagList.length() > 0) lastRevTagList.deleteCharAt(lastRevTagList.length()-1);
		if (lastRevOtherList.length() > 0) lastRevOtherList.deleteCharAt(lastRevOtherList.length()-1);

		allTagFeatures = tagList.toString();
		allFuncFeatures = funcList.toString();
		allOtherFeatures = otherList.toString();
		lastRevTagFeatures = lastRevTagList.toString();
		lastRevFuncFeatures = lastRevFuncList.toString();
		lastRevOtherFeatures = lastRevOtherList.toString();
	}

	/**
	 * Keys are stored trimmed and uppercased, so the caller must pass the same form; an unknown
	 * key yields null.
	 */
	public CompatibilityIssue lookup(String key) {
		return (CompatibilityIssue)metaInfo.get(key);
	}

    	public String getAllTagFeatures() {
		// Sorts on every call instead of once at build time, because map iteration order is not
		// fixed.
		return CFPage.ListSort(allTagFeatures, "Text", "asc", ",");
	}

	public String getAllFuncFeatures() {
		return CFPage.ListSort(allFuncFeatures, "Text", "asc", ",");
	}
	
	public String getAllOtherFeatures() {
		return CFPage.ListSort(allOtherFeatures, "Text", "asc", ",");
	}

	public String getLastRevTagFeatures() {
		return CFPage.ListSort(lastRevTagFeatures, "Text", "asc", ",");
	}

	public String getLastRevFuncFeatures() {
		return CFPage.ListSort(lastRevFuncFeatures, "Text", "asc", ",");
	}
	
	public String getLastRevOtherFeatures() {
		return CFPage.ListSort(lastRevOtherFeatures, "Text", "asc", ",");
	}

	private static Map createMetaInfoObjects(ResultSet rs)
	throws SQLException {
		Map map = new FastHashtable();

		while (rs.next()) {
			String desc = rs.getString("issue");
			String remedy = rs.getString("remedy");
			String severity = rs.getString("severity");
			// One row's feature name may be a comma list, and each name in it becomes its own
			// entry with the same details.
			String featureName = rs.getString("featurename").trim().toUpperCase();
			String category = rs.getString("category");
			String attributes = rs.getString("attributes");
			String attrvalues = rs.getString("attrvalues");
			String version = rs.getString("version");

			if (category.equals("Tag") || category.equals("TagAttribute")) {
				// The literal "N/A" in the sheet means no attribute or value constraint, which is
				// stored as null.
				if (attributes.equals("N/A")) attributes = null;
				if (attrvalues.equals("N/A")) attrvalues = null;
				createTagIssues(desc, remedy, severity, featureName, category, version, attributes, attrvalues, map);
			} else {
				// Any category other than Tag, TagAttribute or Function is stored as "Others".
				if (!category.equals("Function")) category = "Others";
				createOtherIssues(desc, remedy, severity, featureName, category, version, map);
			}
		}

		//Remove the Parsedatetime datafunction from the collection
		// for non-Japanese-Locale OSs
		Locale locale = Locale.getDefault();
		if (!(locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE))) {
			map.remove("parsedatetime");
		}
		return map;
	}

	private static void createTagIssues(String desc, String remedy, String severity, String featureName, String category, String version, String attributes, String attrvalues, Map map) {
		List features = ListFunc.ListToArray(featureName, ",");
		Iterator iter = features.iterator();

		while (iter.hasNext()) {
			String currendFeatureName = iter.next().toString();
			TagCompatibilityIssue obj = new TagCompatibilityIssue(desc, remedy, severity, currendFeatureName, category, version, attributes, attrvalues);
			putIssue(obj, map, currendFeatureName, attributes, attrvalues);
		}

	}

	/**
	 * Puts the first issue for a name in directly. A second issue for the same name turns the
	 * entry into a `ComplexCompatibilityIssue` that holds both, each filed under its own
	 * attributes and values. Any later issue is added to that complex entry.
	 */
	private static void putIssue(TagCompatibilityIssue issue, Map map, String currendFeatureName, String attributes, String attrValues) {
		TagCompatibilityIssue old = (TagCompatibilityIssue)map.get(currendFeatureName);
		if (old == null) {
			map.put(currendFeatureName, issue);
		} else {
			if (old instanceof ComplexCompatibilityIssue) {
				((ComplexCompatibilityIssue)old).addIssue(attributes, attrValues, issue);
			} else {
				ComplexCompatibilityIssue complex = new ComplexCompatibilityIssue();
				complex.addIssue(old.getAttributes(), old.getAttributeValues(), old);
				complex.addIssue(attributes, attrValues, issue);
				map.put(currendFeatureName, complex);
			}
		}
	}

	private static void createOtherIssues(String desc, String remedy, String severity, String featureName, String category, String version, Map map) {
		List features = ListFunc.ListToArray(featureName, ",");
		Iterator iter = features.iterator();

		while (iter.hasNext()) {
			String currendFeatureName = iter.next().toString();
			CompatibilityIssue obj = new CompatibilityIssue(desc, remedy, severity, currendFeatureName, category, version);
			// A later row with the same feature name replaces the earlier entry here, with no
			// merging as in `putIssue`.
			map.put(currendFeatureName, obj);
		}
	}
}
