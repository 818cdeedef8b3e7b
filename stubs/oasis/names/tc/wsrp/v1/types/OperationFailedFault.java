// Stand-in for oasis.names.tc.wsrp.v1.types.OperationFailedFault of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the SOAP fault sent when the producer could not carry out the operation. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

import org.apache.axis.AxisFault;

public class OperationFailedFault extends AxisFault {

    public OperationFailedFault() {
    }
}
