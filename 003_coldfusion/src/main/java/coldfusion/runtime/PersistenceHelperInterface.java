package coldfusion.runtime;

interface PersistenceHelperInterface {

/**
 * This interface defines the methods needed to get and store persisent CFML scope
 */
	ClientScope Get(NeoPageContext PageContext, ClientScopeKey pClientskey);
    /**
     * Counterpart of Get: persists the given client scope.
     */
    void   Store(NeoPageContext PageContext, ClientScope pClientScope);
	
}
