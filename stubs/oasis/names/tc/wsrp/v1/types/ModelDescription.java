// Stand-in for oasis.names.tc.wsrp.v1.types.ModelDescription of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the description of a portlet's persistent properties. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class ModelDescription implements java.io.Serializable {
    public ModelDescription() {
    }
}
