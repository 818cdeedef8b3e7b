package coldfusion.monitor.beans;

import java.io.Serializable;

/**
 * One attribute of a monitored tag or function call, by name and value (e.g. "action" =
 * "read", "service" = "S3"); kept in the request's tag statistics.
 */
public class TagAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are final and set only in the constructor, so an attribute never changes after
     * it is made.
     */
    private final String attributeName;
    /**
     * This can be any object, but serializing the attribute fails unless the value is Serializable
     * as well.
     */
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
