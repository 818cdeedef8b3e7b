/*
 * Reports a tag attribute with an invalid value, keeping the tag name, attribute name and value in
 * public fields.
 */
package coldfusion.tagext;

import coldfusion.runtime.ApplicationException;

@SuppressWarnings("serial")
public class InvalidTagAttributeException extends ApplicationException {

    public String name;
    public Object value;
    public String tagName;

    public InvalidTagAttributeException(final String tagName, final String attr, final Object val) {
        this.tagName = tagName;
        name = attr;
        value = val;
    }

    /**
     * int and long values are boxed, so value always holds an object; passing 5 stores Integer 5.
     */
    public InvalidTagAttributeException(final String tagName, final String attr, final int val) {
        this.tagName = tagName;
        name = attr;
        value = new Integer(val);
    }

    public InvalidTagAttributeException(final String tagName, final String attr, final long val) {
        this.tagName = tagName;
        name = attr;
        value = new Long(val);
    }
}
