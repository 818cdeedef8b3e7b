package coldfusion.xml.rpc;

/**
 * The credentials a ServiceInfo hands on to the ServiceProxy it makes for a port.
 */
public class CFUserCredential {
}
