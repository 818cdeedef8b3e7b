/*
 * Contract that client-scope stores implement to load, save and batch-remove client scopes by key,
 * with a shared server logger constant.
 */
package coldfusion.runtime;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

import java.util.LinkedList;

interface PersistenceHelperInterface{

    final static Logger logger = CFLogs.SERVER_LOG;


    ClientScope Get(NeoPageContext pageContext, ClientScopeKey key);

    void Store(NeoPageContext pageContext, ClientScope clientscope, boolean newID);

    void remove(LinkedList<ClientScopeKey> removedlist);

}
