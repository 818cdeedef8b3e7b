package coldfusion.monitor.beans;

import java.io.Serializable;

/**
 * One attribute of a tag as the request monitor records it: its name and the value the tag ran
 * with.
 */
public class TagAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String attributeName;
    private final Object attributeValue;

    public TagAttribute(String attributeName, Object attributeValue) {
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public Object getAttributeValue() {
        return attributeValue;
    }
}
