/*
 * Process-wide singleton that keeps a service proxy version string per thread. Each thread sees
 * only what it set, and clear removes that entry so a reused thread does not carry it on.
 */
package coldfusion.xml.rpc;

public class ServiceProxyContext {

	private static final ServiceProxyContext INSTANCE = new ServiceProxyContext();
	private ThreadLocal<String> serviceProxyVersion;

	private ServiceProxyContext() {
		this.serviceProxyVersion = new ThreadLocal<String>();
	}

	public static ServiceProxyContext getInstance() {
		return INSTANCE;
	}

	public String getVersion() {
		return serviceProxyVersion.get();
	}

	public void setVersion(String version) {
		this.serviceProxyVersion.set(version);
	}

	public void clear() {
		this.serviceProxyVersion.remove();
	}
}
