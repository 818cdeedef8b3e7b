/*
 * Holds a named web service's port map and caches two things per port: a SoftPool of stub objects
 * and the MethodParam reflected from a stub's class. The constructor makes the port map's first
 * key the default port. getPool and getParamInfo use that default when given a null port.
 * Subclasses create stubs and service proxies. Callers hand finished stubs back through
 * releaseStub, which checks them into that port's pool and creates the pool on first use.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.SoftPool;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ServiceInfo {
	protected String name;
	protected Map portMap;
	protected HashMap stubs = new HashMap();
	protected HashMap params = new HashMap();
	protected String default_port;
    protected String authtype = null;
    
	public String getAuthtype() {
		return this.authtype;
	}
	
	public void setAuthtype(String authtype) {
		this.authtype = authtype;		
	}
	
	public ServiceInfo(String name, Map ports) {
		this.name = name;
		this.portMap = ports;
		// Takes whatever key the supplied Map's iterator yields first, so the default depends on
		// that Map's ordering. An empty map makes next() throw NoSuchElementException.
		default_port = (String)portMap.keySet().iterator().next();
	}

	public Object getStub() {
		return getStub(default_port);
	}

	public abstract Object getStub(String port);

	/**
	 * Unlike getPool, a null port is not replaced by default_port here, so HashMap stores that
	 * pool under the null key.
	 */
	public void releaseStub(String port, Object stub) {
		SoftPool pool = (SoftPool)stubs.get(port);
		if (pool == null) {
			pool = new SoftPool();
			stubs.put(port, pool);
		}
		pool.checkIn(stub);
	}

	public SoftPool getPool(String port) {
		if (port == null) port = default_port;
		SoftPool pool = (SoftPool)stubs.get(port);
		if (pool == null) {
			pool = new SoftPool();
			stubs.put(port, pool);			
		}
		return pool;
	}

	/**
	 * Builds MethodParam once per port from the class of the stub passed on that first call. Later
	 * calls return the cached value whatever stub they pass. The checked exception inside
	 * PrivilegedActionException is unwrapped before being rethrown as ServiceRuntimeException.
	 * Nothing is cached when construction fails.
	 */
	public MethodParam getParamInfo(String port, final Object stub) {
		if (port == null) port = default_port;
		MethodParam mp = (MethodParam)params.get(port);
		if (mp == null) {
			try {
				mp = (MethodParam)AccessController.doPrivileged
					(new PrivilegedExceptionAction() {
						@Override
						public Object run() throws IOException {
							return new MethodParam(stub.getClass());
						}
					});
			} catch (PrivilegedActionException pex) {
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

	public abstract ServiceProxy getServiceProxy(String port, CFUserCredential persistentInfo);

	/*
	 * Exceptions
	 */
	public class BadPortException extends ApplicationException {
		/**
		 * Reads the enclosing instance's portMap to build a comma-separated list of every port
		 * name: ports "A" and "B" give "A,B".
		 */
		public BadPortException(String port) {
			portName = port;
			Iterator it = portMap.keySet().iterator();

			boolean first = true;
			while (it.hasNext()) {
				String p = (String)it.next();
				if (!first) portList += ',';
				portList += p;
				first = false;
			}
		}
		public String portName;
		public String portList = "";
	}

	public static class ServiceStubInstantiationException extends ApplicationException{
		public ServiceStubInstantiationException(Throwable ex) {
			super(ex);
		}
	}
	
	/**
	 * Matches "NTLM" in any letter case; a null authtype gives false.
	 */
	public boolean isNTLMAuth(){
		return (authtype != null && authtype.equalsIgnoreCase("NTLM"));
	}

}
