/*
 * Holds one web service's ports, each mapped to a locator class, and hands out Axis stubs per
 * port. A stub is reused from the port's soft pool when one is there, otherwise a fresh one is
 * made through the locator. One MethodParam is cached per port, built from the class of the first
 * stub passed in. A null port means the default port, which is the first key of the port map.
 * Failures while creating a stub become ServiceStubInstantiationException, and an unknown port
 * becomes BadPortException.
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
    private HashMap stubs = new HashMap();
    private HashMap params = new HashMap();
    private String default_port;

    public ServiceInfo(String name, Map ports) {
        this.name = name;
        this.portMap = ports;
        // The map must be non-empty, or next() throws; which port is the default depends on the
        // map's iteration order.
        this.default_port = (String)this.portMap.keySet().iterator().next();
    }

    public Stub getStub() {
        return this.getStub((String)null);
    }

    public Stub getStub(String port) {
        if (port == null) {
            port = this.default_port;
        }

        // A pool exists only after releaseStub or getPool for this port, so until then every call
        // builds a new stub.
        SoftPool pool = (SoftPool)this.stubs.get(port);

        try {
            Stub s = null;
            if (pool != null) {
                s = (Stub)pool.checkOut();
            }

            if (s == null) {
                final Class locator_clazz = (Class)this.portMap.get(port);
                if (locator_clazz == null) {
                    throw new ServiceInfo.BadPortException(port);
                } else {
                    // The locator's no-arg constructor runs inside doPrivileged; its checked
                    // exception arrives wrapped in PrivilegedActionException and is unwrapped
                    // below.
                    Object locator = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            return locator_clazz.newInstance();
                        }
                    });
                    QName portName = new QName(port);
                    final Method getPort = locator_clazz.getMethod("getPort", new Class[]{QName.class, Class.class});
                    // getPort is called reflectively with the port name and a null interface
                    // class, and its result is cast to Stub.
                    s = (Stub)getPort.invoke(locator, new Object[]{portName, null});
                    return s;
                }
            } else {
                return s;
            }
        } catch (ServiceInfo.BadPortException badport) {
            // Rethrown as is, so the catch-all below does not wrap it.
            throw badport;
        } catch (PrivilegedActionException pex) {
            throw new ServiceInfo.ServiceStubInstantiationException(pex.getException());
        } catch (Exception ex) {
            throw new ServiceInfo.ServiceStubInstantiationException(ex);
        }
    }

    /**
     * The port is not defaulted here, so a null port gets its own pool under the null key,
     * separate from the default port's pool.
     */
    public void releaseStub(String port, Stub stub) {
        SoftPool pool = (SoftPool)this.stubs.get(port);
        if (pool == null) {
            pool = new SoftPool();
            this.stubs.put(port, pool);
        }

        pool.checkIn(stub);
    }

    /**
     * Creates the port's pool on first use, the same pool that releaseStub fills and getStub draws
     * from.
     */
    public SoftPool getPool(String port) {
        if (port == null) {
            port = this.default_port;
        }

        SoftPool pool = (SoftPool)this.stubs.get(port);
        if (pool == null) {
            pool = new SoftPool();
            this.stubs.put(port, pool);
        }

        return pool;
    }

    public MethodParam getParamInfo(String port, final Stub stub) {
        if (port == null) {
            port = this.default_port;
        }

        // Keyed by port; only the first stub seen for a port supplies the class, and stubs in
        // later calls are ignored.
        MethodParam mp = (MethodParam)this.params.get(port);
        if (mp == null) {
            try {
                mp = (MethodParam)AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws IOException {
                        return new MethodParam(stub.getClass());
                    }
                });
            } catch (PrivilegedActionException pex) {
                throw new ServiceRuntimeException(pex.getException());
            } catch (Exception ex) {
                throw new ServiceRuntimeException(ex);
            }

            this.params.put(port, mp);
        }

        return mp;
    }

    public String getName() {
        return this.name;
    }

    public Map getPortMap() {
        return this.portMap;
    }

    public static class ServiceStubInstantiationException extends ApplicationException {
        ServiceStubInstantiationException(Throwable ex) {
            super(ex);
        }
    }

    public class BadPortException extends ApplicationException {
        public String portName;
        public String portList = "";

        /**
         * Lists every configured port, comma-separated in map order; for ports "A" and "B" it
         * gives "A,B".
         */
        BadPortException(String port) {
            this.portName = port;
            Iterator it = ServiceInfo.this.portMap.keySet().iterator();
            boolean first = true;

            while(it.hasNext()) {
                String p = (String)it.next();
                if (!first) {
                    this.portList = this.portList + ',';
                }

                this.portList = this.portList + p;
                first = false;
            }

        }
    }
}
