package coldfusion.runtime.corba;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Repository;

/**
 * The CorbaConnector interface provides
 * a common interface for ColdFusion to initialize
 * and establish a CORBA server connection.
 *
 * Interface defines everything a Connector class
 * must implement.
 */

public interface CorbaConnector {
    /**
     * name is the key the manager registers the connector under; args and p are handed to
     * ORB.init.
     */
    public void config(String name,  String classpath,  String classname,  String[] args,  Properties p);
    public String getName();
    public String getClassPath();
    public String getClassName();
    public String[] getArgs();
    public Properties getProperties();
    public ORB getOrb();
    /**
     * Must be called after config(), since it starts the ORB from the stored args and properties.
     */
    public void init();
    /**
     * The argument names a file that holds the IOR string, not the IOR itself.
     */
    public CorbaStub iorBind(String ior) throws CorbaException;
    public CorbaStub namingBind(String name) throws CorbaException;
    public Repository getRepository();

}
