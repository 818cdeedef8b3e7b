/*
 * Implements CorbaConnector over the org.omg ORB API. config, or the five-argument constructor,
 * stores the name, arguments and properties, and init must follow to create the ORB and look up
 * the interface repository. iorBind and namingBind then use that ORB to turn an IOR file or a
 * naming path into an object reference. Each result is wrapped in a CorbaStub. Failures surface as
 * CorbaException.
 */
package coldfusion.runtime.corba;

import com.inprise.vbroker.ir.Repository;
import com.inprise.vbroker.ir.RepositoryHelper;

import java.io.FileNotFoundException;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * The VisibrokerConnector serves to establish a concrete
 * relationship between ColdFusion and the Borland
 * Corba products.
 */

public class VisibrokerConnector implements CorbaConnector {

    private org.omg.CORBA.ORB _orb;
    private org.omg.CORBA.Object _naming;
    private String[] _args;
    private Properties _props;
    private Repository _rep;

    private static VisibrokerConnector _connector = null;

    private org.omg.CORBA.Object _serverHandle = null;



    private String _name;
    private String _classpath;
    private String _classname;

    public String getName() { return _name; }
    public String getClassPath() { return _classpath; }
    public String getClassName() { return _classname; }
    public String[] getArgs() { return _args; }
    public Properties getProperties() {return _props; }
    public org.omg.CORBA.Repository getRepository() { return _rep; }
    public ORB getOrb() { return _orb; }

    public VisibrokerConnector(String instkey, String classpath, String classname, String[] args, Properties p) {
        _name = instkey;
        _classpath = classpath;
        _classname = classname;
        _args = args;
        _props = p;
    }

    public VisibrokerConnector() {

    }

    public void config(String name, String classpath, String classname, String[] args, Properties p) {
        _name = name;
        _classpath = classpath;
        _classname = classname;
        _args = args;
        _props = p;
    }

    public void init() {

    		try {
    		  // Must run before any bind, because both bind paths dereference _orb;
    		  // ConnectorManager passes null args, so the ORB is configured only from the
    		  // properties.
    		  this._orb = ORB.init(this._args, this._props);
		}
		catch(java.lang.NoClassDefFoundError e) {
			e.printStackTrace();
			System.err.println("VisibrokerConnector: No class found");
			throw new CorbaException("CORBA: No class found");
		}
		catch(Exception e) {
    		  e.printStackTrace();
    		  System.err.println("VisibrokerConnector: Init Exception");
    		  throw new CorbaException("VisibrokerConnector: Init Exception");
    		}
		try {
		    // A failed repository lookup is only printed: init still succeeds, and getRepository
		    // returns null.
		    _rep = RepositoryHelper.narrow(_orb.resolve_initial_references("InterfaceRepository"));
		} catch(Exception e) {
			System.err.println("VisibrokerConnector: IR Initialization Exception");
        }

    }

    /**
     * Reads the IOR text from the named file; a missing file keeps its cause in the
     * CorbaException, while conversion failures, including a null _orb before init, become a plain
     * "IOR Bind Failed".
     */
    public CorbaStub iorBind(String filename) throws CorbaException  {
        org.omg.CORBA.Object shandle = null;
        String ior = null;
        try {
            IorFileReader ifr = new IorFileReader(filename);
            ior = ifr.toString();
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
            throw new CorbaException(e);
        }

        try {
            shandle = _orb.string_to_object(ior);
        }
        catch(Exception e) {
            System.err.println("IOR bind() failed: Exception");
            e.printStackTrace();
            throw new CorbaException("IOR Bind Failed");
        }
        CorbaStub stub = new CorbaStub(this,shandle);
        return stub;
    }

    public CorbaStub namingBind(String path) throws CorbaException {
        org.omg.CORBA.Object shandle = getHandle(path);
        CorbaStub stub = new CorbaStub(this,shandle);
        return stub;
    }

    private org.omg.CORBA.Object getHandle(String path) throws CorbaException {
        org.omg.CORBA.Object shandle = null;
        try {
        		// Uses the ORB's "NameService" initial reference, and resolve_str takes a
        		// stringified name such as "bank/accounts", resolving "accounts" inside the
        		// context "bank".
        		org.omg.CORBA.Object obj = _orb.resolve_initial_references("NameService");
        		NamingContextExt ncontext = NamingContextExtHelper.narrow(obj);
	        shandle = ncontext.resolve_str(path);
	        return shandle;
        }
        catch(InvalidName e) {
			  // InvalidName means the ORB has no "NameService" initial reference configured.
			  e.printStackTrace();
			  System.err.println("Naming Service not found");
			  throw new CorbaException("Naming Service not found");
		}
        catch(Exception e) {
            System.err.println("Naming bind() failed: Exception");
            e.printStackTrace();
			throw new CorbaException("Naming Bind Failed");
        }
   }
}
