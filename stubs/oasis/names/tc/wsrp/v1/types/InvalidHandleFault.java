// Stand-in for oasis.names.tc.wsrp.v1.types.InvalidHandleFault of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a fault the markup port declares. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

import org.apache.axis.AxisFault;

public class InvalidHandleFault extends AxisFault {

    public InvalidHandleFault() {
    }
}
