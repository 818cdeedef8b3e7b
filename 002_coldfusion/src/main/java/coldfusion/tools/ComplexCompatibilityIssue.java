/*
 * Groups several tag compatibility issues and finds the one, if any, that an attribute name and
 * value trigger. addIssue files each issue in availableIssues under a feature key and maps each
 * lowercase attribute name, or name:value pair, to that key in attrTable. getCompatibilityIssue
 * follows the two maps in turn and then lets the issue itself decide whether the attribute breaks
 * it.
 */
package coldfusion.tools;

import coldfusion.runtime.ListFunc;
import coldfusion.util.FastHashtable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComplexCompatibilityIssue extends TagCompatibilityIssue {
    private Map availableIssues;
    /**
     * Maps a lowercase attribute name, or "name:value" for value-related issues, to the key of its
     * issue in availableIssues.
     */
    private Map attrTable;
    private boolean attrValueRelated;
    private Collection attributes;

    public ComplexCompatibilityIssue() {
        this.availableIssues = new FastHashtable();
        this.attrTable = new FastHashtable();
        this.attributes = new ArrayList();
    }

    public void addIssue(String attributes, String attrValues, TagCompatibilityIssue issue) {
        if (attributes == null && attrValues == null) {
            this.availableIssues.put(issue.getFeatureName(), issue);
            return;
        }
        List attrList = ListFunc.ListToArray(attributes.toLowerCase(), ",");
        this.attributes.addAll(attrList);
        if (attrValues == null) {
            // For example, "Name,Type" with no values files the issue under "Name,Type" and maps
            // both "name" and "type" to that key.
            this.availableIssues.put(attributes, issue);
            issue.setFeatureName(attributes);
            Iterator it = attrList.iterator();
            while (it.hasNext()) {
                Object attr = it.next();
                this.attrTable.put(attr, attributes);
            }
        } else {
            this.attrValueRelated = true;
            this.availableIssues.put(attributes + " - " + attrValues, issue);
            issue.setFeatureName(attributes + " - " + attrValues);
            Iterator it = attrList.iterator();
            while (it.hasNext()) {
                Object attr = it.next();
                // The value half comes from the issue's own name-to-value table, so attributes
                // "type" with values "hidden" give "type:hidden" -> "type - hidden" when the issue
                // holds "hidden" for "type".
                this.attrTable.put(attr.toString() + ":" + issue.getAttributeValue(attr.toString()), attributes + " - " + attrValues);
            }
        }
    }

    public TagCompatibilityIssue getCompatibilityIssue(String attrName, String attrValue) {
        // A plain name match is tried first; the name:value form is tried only when that misses
        // and a value is given, with the value lowercased but attrName used as given.
        Object attrList = this.attrTable.get(attrName);
        if (attrList == null && attrValue != null) {
            attrList = this.attrTable.get(attrName + ":" + attrValue.toLowerCase());
        }
        if (attrList == null) {
            return null;
        }
        TagCompatibilityIssue issue = (TagCompatibilityIssue) this.availableIssues.get(attrList);
        if (!issue.isCompatible(attrName, attrValue)) {
            return issue;
        }
        return null;
    }

    public String getCategory() {
        return "Tag";
    }

    public boolean isAttributesRelated() {
        return true;
    }

    public boolean isAttributeRelated(String attrName) {
        return this.attributes.contains(attrName.toLowerCase());
    }

    public boolean isAttrValueRelated() {
        return this.attrValueRelated;
    }
}
