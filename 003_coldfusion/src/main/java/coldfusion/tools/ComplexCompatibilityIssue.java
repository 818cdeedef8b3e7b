/*
 * Collects several TagCompatibilityIssue objects under one tag and finds the one that applies to a
 * given attribute, or to an attribute and value. addIssue stores each issue under its feature name
 * and indexes that name by attribute. getCompatibilityIssue follows the index back to the issue
 * and returns it only if the issue reports itself incompatible.
 */
package coldfusion.tools;

import coldfusion.runtime.ListFunc;
import coldfusion.util.FastHashtable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Groups several tag compatibility issues, keyed by attribute names and,
 * optionally, attribute values.
 */
public class ComplexCompatibilityIssue extends TagCompatibilityIssue {

    /**
     * Maps a feature name to its issue; the name is the attribute list, optionally followed by " -
     * " and the values.
     */
    private Hashtable availableIssues = new FastHashtable();
    /**
     * Maps a lowercased attribute name, or name:value for value-related issues, to the
     * feature-name key of availableIssues.
     */
    private Hashtable attrTable = new FastHashtable();
    private boolean attrValueRelated;
    private Collection attributes = new ArrayList();
    
    public void addIssue(String attributes, String attrValues, TagCompatibilityIssue issue) {

        // With attributes "Name,Type" and no values, attrTable gets name and type both pointing to
        // "Name,Type", which keys the issue in availableIssues.
        List attrList = ListFunc.ListToArray(attributes.toLowerCase(), ",");
        this.attributes.addAll(attrList);
        
        if(attrValues == null) {
            availableIssues.put(attributes, issue);
            issue.setFeatureName(attributes);
            
            for (Iterator i = attrList.iterator(); i.hasNext();) {
                attrTable.put(i.next(), attributes);
            }
            return;
        }
        
        // Set once any value-related issue is added and never cleared.
        attrValueRelated = true;
        availableIssues.put(attributes + " - " + attrValues, issue);
        issue.setFeatureName(attributes + " - " + attrValues);
        
        for (Iterator i = attrList.iterator(); i.hasNext();) {
            String attrName = i.next().toString();
            // The value part of the key comes from the issue itself, so each attribute indexes
            // only the value that issue was built for.
            attrTable.put(attrName + ":" + issue.getAttributeValue(attrName),
                    attributes + " - " + attrValues);
        }
        
    }

    public TagCompatibilityIssue getCompatibilityIssue(String attrName, String attrValue) {
        Object attrList = attrTable.get(attrName);
        // A bare attribute-name entry wins; only when none exists is the name:value form tried,
        // with the value lowercased to match.
        if (attrList == null && attrValue != null)
            attrList = attrTable.get(attrName + ":" + attrValue.toLowerCase());
        if (attrList == null)
            return null;
        TagCompatibilityIssue issue = (TagCompatibilityIssue) availableIssues.get(attrList);
        // A matching entry is not enough: the issue itself decides, from the actual name and
        // value, whether it applies.
        if (!issue.isCompatible(attrName, attrValue))
            return issue;
        else
            return null;
    }

    public String getCategory() {
        return "Tag";
    }

    public boolean isAttributesRelated() {
        return true;
    }

    /**
     * Matches case-insensitively against every attribute ever added through addIssue.
     */
    public boolean isAttributeRelated(String attrName) {
        return this.attributes.contains(attrName.toLowerCase());
    }

    public boolean isAttrValueRelated() {
        return attrValueRelated;
    }
}
