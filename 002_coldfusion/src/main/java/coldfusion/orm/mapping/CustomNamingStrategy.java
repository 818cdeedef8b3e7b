/*
 * Adapts a named script component into a NamingStrategy. The constructor resolves the component
 * through the current page context and rejects it unless it is an instance of
 * cfide.orm.INamingStrategy. Each table or column name is then passed to the component's method of
 * the same name, and the returned value is used as the mapped name.
 */
package coldfusion.orm.mapping;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.util.RuntimeWrapper;

public class CustomNamingStrategy implements NamingStrategy {
    private TemplateProxy strategyProvider;
    private final static String STRATEGY_INTERFACE = "cfide.orm.INamingStrategy";
        
    public CustomNamingStrategy(String ns) {
        try {
            // Any failure while resolving becomes an InstantiationException that carries the
            // requested name.
            strategyProvider = TemplateProxyFactory.resolveName(ns, FusionContext.getCurrent().pageContext);
        }
        catch (Throwable th) {
            throw new InstantiationException(ns, th);
        }
        
        if (!strategyProvider.isInstanceOf(STRATEGY_INTERFACE)) {
            throw new InvalidNamingStrategyException(ns);
        }
    }

    @Override
    public String getTableName(String tableName) {
        try {
            // Uses the page context current at call time, not the one from construction. A failure
            // in the call, or a non-String result failing the cast, is rethrown wrapped in
            // RuntimeWrapper.
            return (String)strategyProvider.invoke("getTableName", new Object[]{tableName}, FusionContext.getCurrent().pageContext);
        }
        catch (Throwable th) {
            throw new RuntimeWrapper(th);
        }
    }

    @Override
    public String getColumnName(String colName) {
        try {
            return (String)strategyProvider.invoke("getColumnName", new Object[]{colName}, FusionContext.getCurrent().pageContext);
        }
        catch (Throwable th) {
            throw new RuntimeWrapper(th);
        }
    }
    
    public static class InstantiationException extends ApplicationException {
        public String cfc;
        public InstantiationException(String cfc, Throwable t) {
            super(t);
            this.cfc = cfc;
        }
    }
    
    public static class InvalidNamingStrategyException extends ApplicationException {
        public String cfc;
        public InvalidNamingStrategyException(String cfc) {
            this.cfc = cfc;
        }
    }
}
