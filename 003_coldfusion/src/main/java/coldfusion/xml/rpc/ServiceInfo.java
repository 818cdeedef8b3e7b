/*
 * Holds one web service's name and its map of port names to Axis locator classes, and hands out
 * stubs for those ports. getStub reuses a stub from the port's SoftPool when one is available;
 * otherwise it creates the locator and asks it for the port. releaseStub returns a stub to that
 * pool, creating the pool on first use. Parameter metadata is cached per port as a MethodParam
 * built from the stub's class. getStub, getPool and getParamInfo treat a null port as the default
 * port.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.SoftPool;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.client.Stub;

public class ServiceInfo {
    private String name;
    private Map portMap;
    /**
     * Per-port SoftPool of stubs; entries are created only by releaseStub or getPool, so getStub
     * builds a new stub whenever no pool or pooled stub exists.
     */
    private HashMap stubs = new HashMap();
    /**
     * Per-port MethodParam cache filled by getParamInfo.
     */
    private HashMap params = new HashMap();
    private String default_port;

    // Cached class lookups
    static Class qnameClass;
    static Class classClass;

    public ServiceInfo(String name, Map ports) {
        this.name = name;
        portMap = ports;

        // set default port ( the first one )
        default_port = (String) portMap.keySet().iterator().next();
    }

    public Stub getStub() {
        return getStub(default_port);
    }

    public Stub getStub(String port) {
        //if port is null then check for default port
        if (port == null) {
            port = default_port;
        }

        SoftPool pool = (SoftPool) stubs.get(port);

        try {
            Stub s = null;

            if (pool != null) {
                s = (Stub) pool.checkOut();
            }

            if (s == null) {
                // Logic to instantiate stub with required port
                final Class locator_clazz = (Class) portMap.get(port);

                if (locator_clazz == null) {
                    // port that's passed in is not valid.
                    throw new BadPortException(this, port);
                }

                // The locator is created inside doPrivileged; a failure arrives wrapped in
                // PrivilegedActionException and is unwrapped by the handler below.
                Object locator = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        return locator_clazz.newInstance();
                    };
                });


                QName portName = new QName(port);

                // getPort(QName, Class) is found by reflection and called with a null interface
                // class, and its result is cast to Stub.
                Method getPort = locator_clazz.getMethod("getPort", qnameClass == null ? (qnameClass = classForName("javax.xml.namespace.QName")) : qnameClass, classClass == null ? (classClass = classForName("java.lang.Class")) : classClass);
                s = (Stub) getPort.invoke(locator, portName, null);
            }
            return s;
        } catch (BadPortException badport) { // rethrow exception
            throw badport;
        } catch (PrivilegedActionException pex) { // exceptions thrown from
            // AccessController
            throw new ServiceStubInstantiationException(pex.getException());
        } catch (Exception ex) {
            throw new ServiceStubInstantiationException(ex);
        }

    }

    public void releaseStub(String port, Stub stub) {
        SoftPool pool = (SoftPool) stubs.get(port);

        if (pool == null) {
            pool = new SoftPool();
            stubs.put(port, pool);
        }

        // The port is used as given here, with no default for null.
        pool.checkIn(stub);
    }

    public SoftPool getPool(String port) {
        if (port == null) {
            port = default_port;
        }

        SoftPool pool = (SoftPool) stubs.get(port);

        if (pool == null) {
            pool = new SoftPool();
            stubs.put(port, pool);
        }

        return pool;
    }

    public MethodParam getParamInfo(String port, final Stub stub) {
        if (port == null) {
            port = default_port;
        }

        MethodParam mp = (MethodParam) params.get(port);

        if (mp == null) {
            try {
                // The stub's class is read inside doPrivileged; the MethodParam is cached for the
                // port only on success, and a failure surfaces as ServiceRuntimeException.
                mp = (MethodParam) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        return new MethodParam(stub.getClass());
                    }
                });
            } catch (PrivilegedActionException pex) { // exceptions thrown from
                // AccessController
                throw new ServiceRuntimeException(pex.getException());
            } catch (Exception ex) {
                throw new ServiceRuntimeException(ex);
            }
            params.put(port, mp);
        }

        return mp;
    }

    public String getName() {
        return name;
    }

    public Map getPortMap() {
        return portMap;
    }

    /**
     * Carries the requested port and a comma-separated list of the valid ports in port-map order,
     * such as "PortA,PortB".
     */
    public static class BadPortException extends ApplicationException {
        public String portName;

        public String portList;

        private final ServiceInfo owner;

        BadPortException(ServiceInfo owner, String port) {
	    this.owner = owner;
            portList = "";
            portName = port;

            Iterator it = owner.portMap.keySet().iterator();
            boolean first = true;

            while (it.hasNext()) {
                String p = (String) it.next();
                if (!first) {
                    portList += ',';
                }

                portList += p;
                first = false;
            }
        }

    }

    public static class ServiceStubInstantiationException extends ApplicationException {

        ServiceStubInstantiationException(Throwable ex) {
            super(ex);
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
