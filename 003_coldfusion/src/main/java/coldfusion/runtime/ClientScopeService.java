/*
 * Contract for the service that creates client scopes, issues client ids and tokens, and persists
 * client variables after a request. It also checks data sources and purges expired or replaced
 * client stores. Its key list is an interface field and therefore static and final, so every
 * implementation shares the same synchronized list; iterating over it needs a lock on the list.
 */
package coldfusion.runtime;

import coldfusion.server.Service;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface ClientScopeService extends Service
{
    /**
     * Keys left behind by session rotation, removed from their store once their time to live has passed.
     */
    List<ClientScopeKeyWrapper> removableClientScopeKeys = Collections.synchronizedList(new LinkedList<ClientScopeKeyWrapper>());

    ClientScope GetClientScope(NeoPageContext pageContext, ClientScopeKey key, Properties defaultPersistSettings, String newCFID, String newCFToken);

    int GetClientId(NeoPageContext neopagecontext);

    String GetCFTOKEN();

    void PersistClientVariablesForRequest();

    void UpdateGlobals(NeoPageContext neopagecontext, ClientScope clientscope);

    String GetDefaultDSN();

    boolean IsValidDSN(String s);

    Map getClientstores();

    Map getSettings();

    void PurgeExpiredClients();

    void removeRenewedClientStores();
}
