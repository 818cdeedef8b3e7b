package coldfusion.flex.rmi;

import coldfusion.flex.FlexAssemblerService;

import flex.messaging.MessageException;

import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.ServerNotActiveException;
import java.util.List;
import java.util.Map;

/**
 * Remote endpoint that forwards DataService calls to one FlexAssemblerService, checking the
 * caller's host before every call.
 */
public class DataServicesCFProxyServer extends java.rmi.server.UnicastRemoteObject implements DataServicesCFProxy
{
	private FlexAssemblerService handle;

	/* Create a remote object to receive and process DataService calls through an FlexAssemblerService. */
	public static DataServicesCFProxyServer create(FlexAssemblerService h) throws java.rmi.RemoteException
	{
		return new DataServicesCFProxyServer(h);
	}
	
	/* Create a remote object to receive and process DataService calls through an FlexAssemblerService. */
	public static DataServicesCFProxyServer create(FlexAssemblerService h, String keystoreFile, char [] keystorePassword) throws java.rmi.RemoteException
	{
		// Only the server factory receives the keystore; the client factory is serialized to
		// callers with the stub and uses its own defaults.
		return new DataServicesCFProxyServer(h, new RMISSLClientSocketFactory(), new RMISSLServerSocketFactory(keystoreFile, keystorePassword, null, null));
	}
	
	/* Create a remote object to receive and process DataService calls through an FlexAssemblerService. */
	private DataServicesCFProxyServer(FlexAssemblerService h) throws java.rmi.RemoteException
	{
		handle = h;
	}
	
	/* Create a remote object to receive and process DataService calls through an FlexAssemblerService. */
	private DataServicesCFProxyServer(FlexAssemblerService h, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws java.rmi.RemoteException
	{
		// Port 0 lets RMI choose an anonymous port; the socket factories decide how connections to
		// this object are made.
		super(0, csf, ssf);
		handle = h;
	}
	
	/**
	*  Pass along a fill DataService request to the given FlexAssemblerService.
	*/
	public List fill(String template, Object[] args, Map config) throws java.rmi.RemoteException
	{
		// The host check comes before delegation, so a refused caller never reaches the assembler.
		checkPermissions();
		return handle.fill(template, args, config);
	}
	
	/**
	* Pass along a sync DataService request to the given FlexAssemblerService.
	*/
     
	public List sync(String template, List changes, Map config) throws java.rmi.RemoteException
	{
		checkPermissions();
		return handle.sync(template, changes, config);
	}
	
	/**
	* Pass along a get DataService request to the given FlexAssemblerService.
	*/
	public Object get(String template, Map uid, Map config) throws java.rmi.RemoteException
	{
		checkPermissions();
		return handle.get(template, uid, config);
	}
	
	/*
	* Pass along a count DataService request to the given FlexAssemblerService.
	*/
	public Integer count(String template, Object[] args, Map config) throws java.rmi.RemoteException
	{
		checkPermissions();
		return handle.count(template, args, config);
	}
	
	/*
	 * Pass along a fillContains DataService request to the given FlexAssemblerService.
	 */
	public boolean fillContains(String template, Object[] args, Object item, Boolean isCreate, Map config) throws java.rmi.RemoteException
	{
		checkPermissions();
		return handle.fillContains(template, args, item, isCreate, config);
	}
	
	/**
	* Throw an MessageException if this client is not allowed to call server methods.
	*/
	private void checkPermissions() throws MessageException
	{
		try
		{
			String host = getClientHost();
			// The host string is the caller's address as RMI reports it; the assembler alone
			// decides which hosts pass.
			if (!handle.verifyHost(host ))
			{
				throw new MessageException("Permission denied");
			}
		}
		catch (ServerNotActiveException e)
		{
			// getClientHost throws when no remote call is in progress, such as a direct local
			// call; that is refused as well.
			throw new MessageException("Permission denied");
		}
	}
}
