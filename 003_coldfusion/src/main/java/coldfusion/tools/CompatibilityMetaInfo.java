/*
 * Reads a WDDX-encoded recordset of compatibility issues from a file on the first call, builds
 * issue objects keyed by upper-cased feature name, and caches the result in a static singleton.
 * Tag rows pass through putIssue, which merges several rows for the same tag into one
 * ComplexCompatibilityIssue. Function and other rows replace any earlier entry with the same name.
 * The constructor then sorts the keys into three comma-separated lists by category, exposed by the
 * getters, while lookup fetches a single issue by name.
 */
package coldfusion.tools;

import coldfusion.runtime.ListFunc;
import coldfusion.util.FastHashtable;
import coldfusion.wddx.WddxDeserializer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;

public class CompatibilityMetaInfo implements Serializable {

    private Hashtable metaInfo;

    private String tagFeatures;

    private String funcFeatures;

    private String otherFeatures;

    private static CompatibilityMetaInfo metaObject;

    public static CompatibilityMetaInfo instance(String uri) {

        // Only the first call reads the file; later calls return the cached object and never use
        // their uri argument.
        if (metaObject == null) {
            try {
                WddxDeserializer deserializer = new WddxDeserializer();
                InputStream input = new FileInputStream(uri);
                InputSource source = new InputSource(new InputStreamReader(input,
                        "UTF-8"));
                // The deserialized packet is cast to a recordset, so a file holding any other WDDX
                // type fails here and, like any read error, is rethrown as CodeAnalyzerException.
                ResultSet rs = (ResultSet) deserializer.deserialize(source);
                input.close();
                metaObject = new CompatibilityMetaInfo(createMetaInfoObjects(rs));
            } catch (Exception ex) {
                throw new CodeAnalyzerException(ex);
            }
        }

        return metaObject;
    }

    private CompatibilityMetaInfo(Hashtable metaInfo) {
        this.metaInfo = metaInfo;
        StringBuffer tag = new StringBuffer();
        StringBuffer func = new StringBuffer();
        StringBuffer other = new StringBuffer();
        // Hashtable enumeration has no defined order, so the feature names within each list come
        // out in no particular sequence.
        for (Enumeration keys = metaInfo.keys(); keys.hasMoreElements();) {
            String key = keys.nextElement().toString();
            CompatibilityIssue value = (CompatibilityIssue) metaInfo.get(key);
            String category = value.getCategory();
            if (category.equals("Tag"))
                tag.append(key + ",");
            else if (category.equals("Function"))
                func.append(key + ",");
            else
                other.append(key + ",");
        }
        // Strips the trailing comma. Each of the three categories needs at least one entry,
        // otherwise the buffer is empty and deleteCharAt(-1) throws.
        tag.deleteCharAt(tag.length() - 1);
        func.deleteCharAt(func.length() - 1);
        other.deleteCharAt(other.length() - 1);
        tagFeatures = tag.toString();
        funcFeatures = func.toString();
        otherFeatures = other.toString();
    }

    public CompatibilityIssue lookup(String feature) {
        return (CompatibilityIssue) metaInfo.get(feature);
    }

    public String getTagFeatures() {
        return tagFeatures;
    }

    public String getFuncFeatures() {
        return funcFeatures;
    }

    public String getOtherFeatures() {
        return otherFeatures;
    }

    private static Hashtable createMetaInfoObjects(ResultSet rs)
            throws SQLException {
        Hashtable map = new FastHashtable();

        while (rs.next()) {
            String desc = rs.getString("issue");
            String remedy = rs.getString("remedy");
            String severity = rs.getString("severity");
            // A feature name may hold several comma-separated names, for example "
            // cfquery,cfstoredproc " becomes "CFQUERY,CFSTOREDPROC" and is split later into two
            // map entries sharing this row's details.
            String featureName = rs.getString("featurename").trim().toUpperCase();
            String category = rs.getString("category");
            String attributes = rs.getString("attributes");
            String attrvalues = rs.getString("attrvalues");
            if (category.equals("Tag")) {
                // The literal "N/A" in either column means the row applies regardless of
                // attributes, so it is turned into null before the issue is built.
                if (attributes.equals("N/A"))
                    attributes = null;
                if (attrvalues.equals("N/A"))
                    attrvalues = null;
                createTagIssues(desc, remedy, severity, featureName, category,
                        attributes, attrvalues, map);
            } else {
                // Any category other than Tag or Function is normalised to "Others", which the
                // constructor places in the other-features list.
                if (!(category.equals("Function"))) category = "Others";
                createOtherIssues(desc, remedy, severity, featureName, category, map);
            }
        }
        Locale locale = Locale.getDefault();
        // The parsedatetime entry is removed unless the default locale is exactly Japan or
        // Japanese.
        if (!(locale.equals(Locale.JAPAN)) && !(locale.equals(Locale.JAPANESE))) map.remove("parsedatetime");
        return map;
    }

    private static void createTagIssues(String desc, String remedy,
            String severity, String featureName, String category,
            String attributes, String attrvalues, Hashtable map) {
        List features = ListFunc.ListToArray(featureName, ",");
        for (Iterator i = features.iterator(); i.hasNext();) {
            String name = i.next().toString();
            TagCompatibilityIssue issue = new TagCompatibilityIssue(desc,
                    remedy, severity, name, category, attributes, attrvalues);
            putIssue(issue, map, name, attributes, attrvalues);
        }
    }

    private static void putIssue(TagCompatibilityIssue issue, Hashtable map,
            String featureName, String attributes, String attrValues) {
        // The cast assumes any entry already stored under this name came from a tag row.
        TagCompatibilityIssue oldIssue = (TagCompatibilityIssue) map.get(featureName);
        if (oldIssue == null) {
            map.put(featureName, issue);
        } else {
            // A third or later row for the same tag is added to the existing complex issue under
            // its own attributes and values.
            if (oldIssue instanceof ComplexCompatibilityIssue) {
                ((ComplexCompatibilityIssue) oldIssue).addIssue(attributes,
                        attrValues, issue);
            } else {
                // On the second row for a tag, the first issue is moved into a new complex issue
                // with its own attributes and values, then the new one is added, and the complex
                // issue replaces the single entry.
                ComplexCompatibilityIssue complex = new ComplexCompatibilityIssue();
                complex.addIssue(oldIssue.getAttributes(),
                        oldIssue.getAttributeValues(), oldIssue);
                complex.addIssue(attributes, attrValues, issue);
                map.put(featureName, complex);
            }
        }
    }

    private static void createOtherIssues(String desc, String remedy,
            String severity, String featureName, String category, Hashtable map) {

        List features = ListFunc.ListToArray(featureName, ",");
        for (Iterator i = features.iterator(); i.hasNext();) {
            String name = i.next().toString();
            CompatibilityIssue issue = new CompatibilityIssue(desc, remedy,
                    severity, name, category);
            // Unlike tags, a later row with the same name simply overwrites the earlier issue.
            map.put(name, issue);
        }
    }

}
