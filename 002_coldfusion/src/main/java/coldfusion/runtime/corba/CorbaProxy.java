/*
 * Gives page code an invokable handle to one remote CORBA object. The three-string constructor
 * picks a connector from ConnectorManager, by locale or by the default key. It then binds either
 * from an IOR file or through the naming service, depending on context. The other constructor
 * wraps an existing object reference. invoke, scope writes and scope reads are all forwarded to
 * CorbaStub as remote calls, and their failures are rethrown as CorbaException.
 */
package coldfusion.runtime.corba;

import coldfusion.runtime.Invokable;
import coldfusion.runtime.Scope;

import java.util.Iterator;

import javax.servlet.jsp.PageContext;

/**
 * CorbaProxy
 *
 * Define all information necessary to the binding or lookup of a
 * CORBA object for external usage.
 */

public class CorbaProxy extends Scope implements Invokable {

    private String _class;
    private String _context;
    private String _locale;
    private CorbaConnector _connector = null;
    private CorbaStub _stub = null;

//  bind to a CORBA object using the connector configured for the given locale
    public CorbaProxy(String className, String context, String locale) {

        _class = className;
        _context = context;
        _locale = locale;

        // ConnectorManager.init must already have run with a non-empty "useorb" value.
        if(ConnectorManager.getInstance().isConfig() != true) {
            throw new CorbaException("CORBA not configured correctly");
        }


        if(_stub == null) {
            CorbaConnector connector;
            if(!isEmpty(locale)) {
                // if key, find entry
                connector = ConnectorManager.getInstance().findEntry(locale);
            }
            else {
                // no key, use default
                connector = ConnectorManager.getInstance().findEntry();
            }

            if(connector == null) {
                System.err.println("CorbaProxy: Entry not found" + ConnectorManager.getInstance().getCurrentKey());
                throw new CorbaException("CORBA not configured correctly");
            }

            // A context other than "IOR" or "NameService" (case-insensitive) binds nothing and
            // leaves _stub null, so the first invoke fails with "Failure to acquire stub"; a null
            // context throws NullPointerException, which is rethrown as
            // CorbaObjectInstantiationException.
            try {
                    // perform desired bindings and throw relative exceptions
                if(_context.equalsIgnoreCase("IOR")) {
                        // With "IOR" the class name is read as the path of a file holding the IOR
                        // text; with "NameService" it is a name path resolved by the naming
                        // context.
                        _stub = connector.iorBind(_class);
                 }
                 else if(_context.equalsIgnoreCase("NameService"))
                 {
                         _stub = connector.namingBind(_class);
                }
            }
            catch(CorbaException e) {
                e.printStackTrace();
                throw new CorbaObjectInstantiationException(e);
            }

            catch(Exception e){
                throw new CorbaObjectInstantiationException(e);
            }


        }

    }

    public CorbaProxy(CorbaConnector connector, org.omg.CORBA.Object objRef) {
        try {
            _connector = connector;
            _stub = new CorbaStub(connector,objRef);
        }
        catch(Exception e) {
            throw new CorbaObjectInstantiationException(e);
        }
    }

    public org.omg.CORBA.Object getObjRef() {
        return _stub.getObjRef();
    }

    public String getClassName() {
        return _class;
    }

    public String getContext() {
        return _context;
    }

    public String getLocale() {
        return _locale;
    }

    private boolean isEmpty(String value) {
        return (value == null || value.length() == 0);
    }
    public final Object invoke(String methodname,
                               Object args[],
                               PageContext pageContext) throws Exception {

        // _stub is null when the constructor's context matched neither binding mode.
        if(_stub == null) {
            throw new CorbaException("Failure to acquire stub");
        }

        try {
            Object obj = _stub.invoke(methodname, args, pageContext);
            return obj;
        }
        catch(Exception e) {
           throw new CorbaException(e);
       }
    }



    /**
     * Setting a scope name is sent as a one-argument remote call named after the key.
     */
    protected void bindName(String s,  Object obj) {
        // attempt to call on remote side
        String methodname = s;
        // Writing a scope name becomes a one-argument remote call of that name; for example,
        // setting "balance" to 5 calls balance(5).
        Object args[] = new Object[1];
        args[0] = obj;

        try {
            _stub.invoke(methodname, args);
        }
        catch(Exception e)  {
            throw new CorbaException(e);
        }
    }

    protected void unbindName(String s) {
    }

    /**
     * Reading a scope name is a zero-argument remote call.
     */
    protected Object resolveName(String s) {
        String methodname = s;
        // For example, reading "balance" calls balance() with no arguments.
        Object args[] = new Object[0];
        Object obj = null;

        try {
            obj = _stub.invoke(methodname, args);
        }
        catch(Exception e)  {
            throw new CorbaException(e);
        }

        return obj;
    }

    /**
     * Every name is reported as present, with no remote check.
     */
    protected boolean containsName(String name) {
        return true;
   }

    protected Iterator getNames() {
        return null;
    }

    public String toString() {
        String result = "[CorbaProxy]";
        return result;
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
