// Stand-in for oasis.names.tc.wsrp.v1.types.PropertyList of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a list of a portlet's properties. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class PropertyList implements java.io.Serializable {
    public PropertyList() {
    }
}
