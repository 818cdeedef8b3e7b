package coldfusion.eventgateway.flex.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The way out for changes of a ColdFusion Flex data management gateway to a Flex server in
 * another JVM, bound by the Flex side under "cfdataserviceadapter/&lt;destination&gt;". True when
 * the Flex side applied the transaction.
 */
public interface CFToDataManagementProxy extends Remote {

    /**
     * The map travels over RMI, so its contents must be serializable. A RemoteException means the
     * Flex JVM could not be reached.
     */
    boolean performDataServiceTransaction(Map msg) throws RemoteException;
}
