package coldfusion.tools;

import coldfusion.util.FastHashtable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class stores all the information about compatibility issues in a tag.
 * The issue object also contains the attribute names that cause compatibility
 * issues and (optionally) the values of the attribute that cause the issue.
 *
*/
public class TagCompatibilityIssue extends CompatibilityIssue implements Serializable 
{
	/**
	 * Fixed so instances serialized before field changes can still be read.
	 */
	static final long serialVersionUID = 2865467829954845481L;
	private Hashtable attrsTable;
	private Collection attrs;
	private String attributes;
	private String attrValues;

	/**
	 * The constructor for the TagCompatibilityIssue object
	 * accepts the following parameters and sets them as the class variables
	 *
	 * @param description String object containing the description of issue
	 * @param remedy String object containing the remedy of the issue
	 * @param severity String object containing the severity of the issue
	 * @param featureName String object containing the featureName of the issue
	 * @param category String object containing the category of the issue
	 * @param attributes String containing the comma seperated 
	 * list of attributes related to the issue
	 * @param attrValues String containing the comma seperated values of the attributes
	 * specified by the "attributes" parameter. This value should be either
	 * null or have values in the same number as attributes list
	 */
	public TagCompatibilityIssue(String description,
		String remedy,
		String severity,
		String featureName,
		String category,
		String attributes,
		String attrValues) {
			
		// The attributes parameter, not the lowercased field, is passed on; fillAttributesTable
		// lowercases it itself.
		super(description,remedy,severity,featureName,category);

		//Logically attributes should be in lower case
		this.attributes = attributes == null ? null : attributes.toLowerCase();
		this.attrValues = attrValues;
		// Fills exactly one of attrs or attrsTable, or neither when attributes is null; the lookup
		// methods check attrs first.
		fillAttributesTable(attributes,attrValues);
	}

	public TagCompatibilityIssue() {}


	/**
	 * Fills the attributes table with the attributes and corresponding values.
	 * @param attrValueList Comman seperated list of attribute values
	 * that may cause compatibility issues in the tag
	 */
	private void fillAttributesTable(String attrList, String attrValueList) {

		// Leaves both attrs and attrsTable null, so every attribute counts as compatible and no
		// issue is returned.
		if (attrList == null) {
			return;
		}

		// Empty tokens are dropped by StringTokenizer, so "a,,b" yields two names.
		StringTokenizer attrNameTokenizer = 
			new StringTokenizer(attrList.toLowerCase(),",");

		//Does not have an attribute value, now the number of elements
		//in the collection gives the number of attributes that may
		//cause compatibility issues
		if (attrValueList == null) {

			attrs = new ArrayList();
			while (attrNameTokenizer.hasMoreElements())
				attrs.add(attrNameTokenizer.nextElement());

			return;
		}

		//Else a series of attribute names and 
		//corresponding value(s) are sent during
		//the compatibility process
		attrsTable = new FastHashtable();
		StringTokenizer attrValueTokenizer = 
				new StringTokenizer(attrValueList.toLowerCase(),",");
		
		// Names and values are paired by position, e.g. "width,height" with "10,20" maps width to
		// 10. If values run out first, nextElement throws NoSuchElementException; extra values are
		// ignored.
		while (attrNameTokenizer.hasMoreElements()) {
			String attrName = attrNameTokenizer.nextElement().toString();
			String attrValue = attrValueTokenizer.nextElement().toString();
			attrsTable.put(attrName,attrValue);
		}
		
	}

	/**
	 * Checks whether this compatibility issue contains the given attribute
	 * with the value specified. In case this object doesn't have the specified
	 * attribute or the value, true is returned
	 *
	 * @param attrName String containing the attribute name
	 * @param attrValue String containing the attribute value
	 *
	 * @return boolean to say if the attribute value pair is compatible
	 *
	 */
	public boolean isCompatible(String attrName, String attrValue) {

		// Name only issues match any value, with the name compared case insensitively.
		if (attrs != null) {
			//check with values with the list of attributes
			return !attrs.contains(attrName.toLowerCase());
		}
		else if (attrsTable != null) {

			//check the attribute name value pair
			//with the attributes list for this compatibility issue.
			String value = (String)attrsTable.get(attrName);
			// Keys are lowercase, so a mixed case attrName is not found and the pair counts as
			// compatible.
			if (value == null) {
				return true;
			}
			
			return !value.equalsIgnoreCase(attrValue);
		}

		//Else true, this may happen only if the 
		//issue is not related to attributes
		return true;

	}

	/**
	 * Returns the compatibility issue for the attribute
	 * and value passed in. The issue returned may be null. So
	 * if the attribute name is not present in the list of attr
	 * name- attr value pair  then the issue will be null
	 *
	 * @param attrName String containing the attribute name
	 * @param attrValue String containing the attribute value
	 *
	 * @return CompatibilityIssue object 
	 *
	 */
	public TagCompatibilityIssue getCompatibilityIssue(String attrName, String attrValue) {

		// Returns this issue or null; the opposite sense of isCompatible for the same inputs.
		if (attrs != null) {
			if(attrs.contains(attrName.toLowerCase())) {
				return this;
			}
		}
		else if (attrsTable != null){
		
			//check the attribute name value pair
			//with the attributes list for this compatibility issue.	
			String value = (String)attrsTable.get(attrName);
			// Same lowercase key rule as isCompatible: attrName must already be lowercase to
			// match.
			if (value == null) {
				return null;
			}

			//If the value matches return this else return null
			
			return value.equalsIgnoreCase(attrValue) ? this : null;
		}

		//Else null, this may happen only if the 
		//issue is not related to attributes
		return null;
	}

	/**
	 * Returns the boolean whether this compatibility
	 * issue is attributes related
	 *
	 * @return boolean to say whether this is an attribute related issue
	 */
	public boolean isAttributesRelated() {
		// True even when attributes is empty or held only commas, so no names were stored.
		return attributes != null;
	}

	/**
	 * Returns the boolean whether this compatibility
	 * issue is related to the specified attribute
	 *
	 * @return boolean to say whether this is an attribute related issue
	 */
	public boolean isAttributeRelated(String attrName) {
		// Substring search on the joined list, so "size" also matches "fontsize".
		return attributes == null ? false : attributes.indexOf(attrName.toLowerCase()) >= 0;
	}


	/**
	 * Returns the boolean whether this compatibility
	 * issue is attribute value related
	 *
	 * @return boolean to say whether this is an attribute value related issue
	 */
	public boolean isAttrValueRelated() {
		return attrValues != null;
	}

	/**
	 * Sets the feature name for this compatibility issue.
	 *
	 * @param featureName String to set as the feature name for this compatibility issue
	 */
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public String getAttributes() {
		return attributes;
	}

	public String getAttributeValues() {
		return attrValues;
	}

	/**
	 * Only name and value issues have a table; name only issues always give null.
	 */
	public String getAttributeValue(String attrName) {
		return attrsTable != null  ? attrsTable.get(attrName) != null ? 
									attrsTable.get(attrName).toString() : null 
						: null;
	}

}
