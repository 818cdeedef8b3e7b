// Stand-in for jrunx.kernel.ServiceAdapter, the base of the services of the maker's app server, served by
// no registry. The service keeps the MBean server it is registered in; its calls go to that server.
// Only the members the program calls.
package jrunx.kernel;

import jrunx.logger.LoggerServiceMBean;

import java.util.Set;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

public abstract class ServiceAdapter implements ServiceMBean, MBeanRegistration {

    protected MBeanServer server;
    private ObjectName name;

    public void init() throws Exception {
    }

    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
        this.server = server;
        this.name = name;
        return name;
    }

    public void postRegister(Boolean registrationDone) {
    }

    public void preDeregister() throws Exception {
    }

    public void postDeregister() {
    }

    /** The logger writes errors to the standard error stream. */
    public Object getLogger() {
        return (LoggerServiceMBean) t -> {
            System.err.println((name != null ? name + ": " : "") + t);
        };
    }

    public Object invokeMethod(ObjectName target, String method, Object[] params, String[] types) throws Exception {
        return server.invoke(target, method, params, types);
    }

    /** The MBean of the server's default domain registered as service=serviceName, or null. */
    public ObjectInstance findObjectInstance(String serviceName) {
        try {
            Set found = server.queryMBeans(new ObjectName(server.getDefaultDomain() + ":service=" + serviceName), null);
            return found.isEmpty() ? null : (ObjectInstance) found.iterator().next();
        } catch (Exception e) {
            return null;
        }
    }
}
