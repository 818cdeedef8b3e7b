package coldfusion.tools;

import coldfusion.util.FastHashtable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.StringTokenizer;

public class TagCompatibilityIssue extends CompatibilityIssue implements Serializable
{
    // Attribute table contains attribute names as the keys and their valueLists as the values
    private Map attrsTable;

    // Collection to hold all attribute names
    private Collection attrs;

    // Attribute Name not supported in this version
    private String attributes;

    // Attribute values not supported in this version
    private String attrValues;

    /**
     * For serialization
     */
    static final long serialVersionUID = 2865467829954845481L;


    public TagCompatibilityIssue(){
        super();
    }

    public TagCompatibilityIssue(String desc, String rem, String sev,
            String name, String category, String ver, String attributes, String attrVal ) {
        super(desc, rem, sev, name, category, ver);

        // Names are lower-cased here but attribute values are kept as given; value matching
        // lowercases later instead.
        this.attributes = (attributes == null) ? null : attributes.toLowerCase();
        this.attrValues = attrVal;
        // Gets the raw names, not the lower-cased field; the tokenizer lowercases them itself.
        fillAttributesTable(attributes, attrVal);

    }

    // This method fill the things into attrTable and attrs
    // Huge assumption is added here- attributes could be greater than 1 e.g. type,alt
    // for that valueList should not be there.
    private void fillAttributesTable(String attrNames, String valueList){
        if(attrNames == null)
            return;
        StringTokenizer attrToken = new StringTokenizer(attrNames.toLowerCase(), ",");

        if(valueList == null){
            //handle only attributes here
            attrs = new ArrayList();
            while(attrToken.hasMoreElements())
                attrs.add(attrToken.nextElement());
        } else{
            //handle attribute and its valueList combination here
            // This part handles only 1 attribute e.g. "style" with its valueList
            if(attrToken.countTokens() == 1){
                attrsTable = new FastHashtable();
                while(attrToken.hasMoreElements()){
                    String attrName = attrToken.nextElement().toString();
                    // Every token shares the one value list, lower-cased, e.g. "style" with "A,b"
                    // stores "a,b".
                    attrsTable.put(attrName, valueList.toLowerCase());
                }
            }
        }
    }

    /**
     * Check whether the attribute is supported in this version and
     * if it is supported what are the values it can take
     * @param attrName  name of the attribute
     * @param attrValue value of the attribute
     * @return boolean  false if this attr and attrVal combination is not supported
     */
    public boolean isCompatible(String attrName, String attrValue){

        // first check is an attribute
        if(attrs != null && attrs.contains(attrName.toLowerCase()))
            return false;

        // then look for attribute and its valueList in a combination
        if(attrsTable != null){
            // Lower-cases the name like the attrs check above, so it matches the lower-cased keys.
            String attrVal = (String)attrsTable.get(attrName.toLowerCase());
            if(attrVal == null) // no unsupported values are listed for this attribute
                return true;

            // the value is incompatible if it is one of the unsupported values
            StringTokenizer attrValTokens = new StringTokenizer(attrVal.toLowerCase(), ",");
            while(attrValTokens.hasMoreElements()){
                String valueName = attrValTokens.nextElement().toString();
                // Case-insensitive, so a null attrValue never matches and counts as compatible.
                if(valueName.equalsIgnoreCase(attrValue))
                    return false;
            }
        }

        return true;
    }


    /**
     * Returns this issue when the pair is incompatible, null otherwise, so callers can collect
     * hits directly.
     */
    public TagCompatibilityIssue getCompatibilityIssue(String attrName, String attrValue){
        if(!isCompatible(attrName, attrValue)){
            return this;
        }

        return null;
    }

    /**
     * Checks whether this issue is about unsupported attribute names
     * @return boolean  true if unsupported attribute names are set for this issue
     */
    public boolean isAttributesRelated(){
        return attributes != null;
    }

    public boolean isAttributeRelated(String attributeName) {
        // Substring test on the comma list, so "alt" also matches a list holding "halt"; a null
        // attributeName throws.
        return attributes == null ? false : attributes.indexOf(attributeName.toLowerCase()) >= 0;
    }

    public boolean isAttrValueRelated()
    {
       return attrValues != null;
    }

        public void setFeatureName(String name)
        {
            featureName = name;
        }

        public void setSeverity(String sev)
        {
                severity = sev;
        }

        public String getAttributes()
        {
            return attributes;
        }

        public String getAttributeValues()
        {
            return attrValues;
        }

        public String getAttributeValue(String name)
        {
          // Yields the lower-cased value list stored for name, or null when only bare names were
          // given.
          return (attrsTable == null || attrsTable.get(name) == null)? null : attrsTable.get(name).toString();
        }
}
