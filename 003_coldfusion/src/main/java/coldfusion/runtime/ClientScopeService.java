package coldfusion.runtime;

import coldfusion.server.Service;

import java.util.Map;
import java.util.Properties;

/**
 * Creates, stores and expires client scopes, and issues client IDs and tokens.
 */
public interface ClientScopeService extends Service
{
    ClientScope GetClientScope(NeoPageContext pageContext, ClientScopeKey key, Properties defaultPersistSettings);

    int GetClientId(NeoPageContext neopagecontext);

    String GetCFTOKEN();

    void PersistClientVariablesForRequest();

    void UpdateGlobals(NeoPageContext neopagecontext, ClientScope clientscope);

    String GetDefaultDSN();

    boolean IsValidDSN(String s);

    Map getClientstores();

    Map getSettings();

    /**
     * Removes stored clients whose data has expired.
     */
    void PurgeExpiredClients();
}
