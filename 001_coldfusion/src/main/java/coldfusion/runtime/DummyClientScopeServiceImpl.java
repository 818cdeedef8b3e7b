/*
 * Implements ClientScopeService without any client storage. start, stop and restart are no-ops,
 * and so is PersistClientVariablesForRequest. Every other method, lookups and settings included,
 * throws ServiceFactory.ServiceNotAvailableException naming "ClientScope". The lifecycle and
 * per-request persistence calls can therefore run without error, but any attempt to get a client
 * scope, client id, token or DSN setting fails at once.
 */
package coldfusion.runtime;

import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceListener;
import coldfusion.server.ServiceMetaData;

import java.util.Map;
import java.util.Properties;

public class DummyClientScopeServiceImpl implements coldfusion.runtime.ClientScopeService {

	/**
	 * Empty lifecycle methods let the service be started, stopped and restarted without raising
	 * ServiceException.
	 */
	public void start() throws ServiceException {
	}

	public void stop() throws ServiceException {
	}

	public void restart() throws ServiceException {
	}

	public int getStatus() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public ServiceMetaData getMetaData() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public Object getProperty(String name) {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public void setProperty(String name, Object value) {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");

	}

	public Map getResourceBundle() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public void addServiceListener(ServiceListener listener) {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");

	}

	/**
	 * A caller asking for a client scope gets an exception here, never a null scope.
	 */
	public ClientScope GetClientScope(NeoPageContext pageConext, ClientScopeKey key, Properties PersistSettings, String newCFID, String newCFToken) {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public int GetClientId(NeoPageContext pageConext) {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public String GetCFTOKEN() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	/**
	 * Does nothing and never throws, unlike the other client operations.
	 */
	public void PersistClientVariablesForRequest() {

	}

	public void UpdateGlobals(NeoPageContext pageConext, ClientScope clientScope) {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public String GetDefaultDSN() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public boolean IsValidDSN(String dsn) {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public Map getClientstores() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public Map getSettings() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public void PurgeExpiredClients() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public void removeRenewedClientStores() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public boolean isUUIDEnabled() {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}

	public void setUUIDEnabled(boolean uuidEnabled) {
		throw new ServiceFactory.ServiceNotAvailableException("ClientScope");
	}
}
