/*
 * Contract for an ORB-backed connector that ConnectorManager builds: config stores its settings,
 * init starts the ORB, and the bind methods turn an IOR file or naming path into stubs.
 */
package coldfusion.runtime.corba;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Repository;

public interface CorbaConnector
{
    public void config( String name, String classpath, String classname,
                        String[] args, Properties props );

    public String getName();

    public String getClassPath();

    public String getClassName();

    public String[] getArgs();

    public Properties getProperties();

    public ORB getOrb();

    public void init();

    public CorbaStub iorBind( String filename ) throws CorbaException;

    public CorbaStub namingBind( String path ) throws CorbaException;

    /**
     * Returns the stub CorbaProxy falls back to.
     */
    public CorbaStub_14 namingBind_14( String path ) throws CorbaException;

    public Repository getRepository();
}
