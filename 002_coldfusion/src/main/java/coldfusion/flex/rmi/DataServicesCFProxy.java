package coldfusion.flex.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * The DataService calls a Flex server makes on ColdFusion over RMI: fill, sync, get, count and
 * fillContains of the assembler CFC named by template, with the destination's config.
 */
public interface DataServicesCFProxy extends Remote
{
	/**
	 * Every call names the assembler CFC by template and passes the destination's config. As a
	 * Remote method, each call may throw RemoteException.
	 */
	List fill(String template, Object[] args, Map config) throws RemoteException;

	List sync(String template, List changes, Map config) throws RemoteException;

	Object get(String template, Map uid, Map config) throws RemoteException;

	Integer count(String template, Object[] args, Map config) throws RemoteException;

	boolean fillContains(String template, Object[] args, Object item, Boolean isCreate, Map config) throws RemoteException;
}
