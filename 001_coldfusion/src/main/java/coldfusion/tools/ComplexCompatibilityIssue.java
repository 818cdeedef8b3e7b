package coldfusion.tools;

import coldfusion.runtime.ListFunc;
import coldfusion.util.FastHashtable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Groups several tag issues under one feature, keyed by the attribute list (plus values when
 * present), and keeps this issue's version at the highest version among them.
 */
public class ComplexCompatibilityIssue extends TagCompatibilityIssue {
	private Map availableIssues = new FastHashtable();
	private Map attrTable = new FastHashtable();
	private boolean attrValueRelated;

	private Collection attributes = new ArrayList();

	/**
	 * Versions are compared as integers; if either is not a plain integer the exception is
	 * swallowed and the version stays unchanged.
	 */
	public void computeNewVersion(CompatibilityIssue issue) {
		try {
			int thisIssueVersion = Integer.parseInt(this.getVersion());
			int newIssueVersion = Integer.parseInt(issue.getVersion());
			int computedVersion = Math.max(thisIssueVersion, newIssueVersion);

			this.setVersion(computedVersion + "");
		} catch (Exception ex) {
			// ignore this.
		}
	}

	/*
	 * integrate multiple Compatibility issues with improvment in version
	 */
	public void addIssue(String attributes, String attrValues,
			TagCompatibilityIssue issue) {
		// With neither attributes nor values the issue applies to the tag as a whole and is keyed
		// by its feature name, so nothing is entered in attrTable for it.
		if (attributes == null && attrValues == null) {
			availableIssues.put(issue.getFeatureName(), issue);
			computeNewVersion(issue);
			return;
		}

		// Attribute names are lowercased before indexing, so lookups through attrTable and
		// isAttributeRelated must pass lowercase names to match.
		List attrList = ListFunc.ListToArray(attributes.toLowerCase(),
				",");
		this.attributes.addAll(attrList);

		if (attrValues == null) {
			availableIssues.put(attributes, issue);
			issue.setFeatureName(issue.getFeatureName() + " - " + attributes);

			for (Iterator i = attrList.iterator(); i.hasNext();) {
				// Each single attribute points back to the full attribute string, which is the key
				// into availableIssues; a later issue naming the same attribute replaces the
				// earlier mapping.
				attrTable.put(i.next(), attributes);
			}
		} else {
			attrValueRelated = true;
			availableIssues.put(attributes + " - " + attrValues, issue);
			issue.setFeatureName(issue.getFeatureName() + " - " + attributes
					+ " - " + attrValues);
			for (Iterator i = attrList.iterator(); i.hasNext();) {
				String attrName = i.next().toString();
				// a trailing ":" marks an attribute whose issue depends on its value
				attrTable.put(attrName + ":", attributes + " - " + attrValues);
			}
		}

		computeNewVersion(issue);
	}

	/*
	 * Find the compatibility issue for a given attribute
	 */
	@Override
	public TagCompatibilityIssue getCompatibilityIssue(String attrName,
			String attrValue) {
		// A plain attribute entry wins over a value-dependent one; the ":" key is consulted only
		// when a value was supplied.
		Object attrList = attrTable.get(attrName);

		if (attrList == null) {
			if (attrValue != null) {
				attrList = attrTable.get(attrName + ":");
			}
		}

		if (attrList == null) { // means this issue is not handled
			return null;
		}

		// The stored issue makes the final decision, so a match here still returns null when that
		// issue reports the name and value as compatible.
		TagCompatibilityIssue issue = (TagCompatibilityIssue) availableIssues
				.get(attrList);
		// need to check the value of attribute
		if (!issue.isCompatible(attrName, attrValue)) {
			return issue;
		}
		return null;
	}

	/*
	 * Complex issues are reported under the Tag category
	 */
	@Override
	public String getCategory() {
		return "Tag";
	}

	/*
	 * Whether or not this issue has any attributes related
	 */
	@Override
	public boolean isAttributesRelated() {
		return true;
	}

	@Override
	public boolean isAttributeRelated(String attrName) {
		return attributes.contains(attrName.toLowerCase());
	}

	@Override
	public boolean isAttrValueRelated() {
		return attrValueRelated;
	}

}
