// Stand-in for oasis.names.tc.wsrp.v1.types.Property of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: one named registration property. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class Property implements java.io.Serializable {
    private String name;
    private String stringValue;

    public Property() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
