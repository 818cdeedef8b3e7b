// Stand-in for oasis.names.tc.wsrp.v1.types.LocalizedString of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a text in one language, with the name of the
// resource it stands for. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class LocalizedString implements java.io.Serializable {
    private String value;
    private String lang;
    private String resourceName;

    public LocalizedString() {
    }

    public LocalizedString(String value, String lang, String resourceName) {
        this.value = value;
        this.lang = lang;
        this.resourceName = resourceName;
    }

    public String getValue() {
        return value;
    }

    public String getLang() {
        return lang;
    }

    public String getResourceName() {
        return resourceName;
    }
}
