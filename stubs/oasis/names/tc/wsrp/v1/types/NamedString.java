// Stand-in for oasis.names.tc.wsrp.v1.types.NamedString of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a name and value pair. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class NamedString implements java.io.Serializable {
    private String name;
    private String value;

    public NamedString() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
