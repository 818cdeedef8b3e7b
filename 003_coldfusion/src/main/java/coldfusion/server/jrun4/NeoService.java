package coldfusion.server.jrun4;

import jrunx.kernel.ServiceMBean;

/**
 * The management interface of the server's own service in the JRun kernel; the service object
 * itself is a jrunx.kernel.ServiceAdapter.
 */
public interface NeoService extends ServiceMBean {
}
