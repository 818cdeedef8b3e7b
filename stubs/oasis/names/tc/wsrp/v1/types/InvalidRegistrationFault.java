// Stand-in for oasis.names.tc.wsrp.v1.types.InvalidRegistrationFault of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the SOAP fault sent when the registration handle is not known to the producer. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

import org.apache.axis.AxisFault;

public class InvalidRegistrationFault extends AxisFault {

    public InvalidRegistrationFault() {
    }
}
