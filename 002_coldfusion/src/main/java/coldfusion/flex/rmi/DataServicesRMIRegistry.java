package coldfusion.flex.rmi;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;

/**
 * Starts at most one RMI registry per JVM and holds the name prefixes under which the services
 * bind.
 */
public class DataServicesRMIRegistry
{

	private static boolean registry_running = false;

	public static final String CF_GATEWAY         = "cfeventgateway/";
	public static final String FLEX_ADAPTER       = "cfeventadapter/";
	public static final String ASSEMBLER_SERVICE  = "cfassembler/";
	public static final String FLEX_DATASERVICE_ADAPTER = "cfdataserviceadapter/";


	public static void startRegistry()
	{
		int port = getDefaultPort();
		startRegistry(port);
	}
	
	/** This method forces the RMI Registry to start on the default RMI port.
	 *  It sets the running flag to false before starting the RMI Registry.
	 */
		
	public static void forceStartRegistry()
	{
		// Clearing the flag makes the next start try createRegistry again, even after an earlier
		// success or ExportException.
		registry_running = false;
		int port = getDefaultPort();
		startRegistry(port);
	}
	
	public static int getDefaultPort()
	{
		// 1099 is the standard RMI registry port, used when coldfusion.rmiport is unset or not a
		// number.
		int port = 1099;
		String portProp = System.getProperty("coldfusion.rmiport");
		if (portProp != null)
		{
			try
			{
				port = Integer.parseInt(portProp);
			}
			catch (NumberFormatException e) 
			{
				port = 1099;
			}
		}
		
		return port;
	
	}

	/**
	 * Synchronized so concurrent starts cannot both try to create the registry.
	 */
	private static synchronized void startRegistry(int port)
	{
		if (!registry_running)
		{
			try
			{
				LocateRegistry.createRegistry(port);
				System.out.println("RMI Registry started and listening on port "+port);
				registry_running = true;
			}
			catch (ExportException exportex)
			{				
				// a registry is already exported on this port
				registry_running = true;
			}
			catch(RemoteException ex)
			{
				// A failed start leaves the flag false, so a later call tries again.
				System.out.println("RMI Registry failed to start: "+ex.toString());	
			}
		}
	}
}
