/*
 * Runs the next filter with the given variables scope pushed as the active scope, and re-applies
 * the hidden scope to the page context before and after. The pop is in finally, so pushes and pops
 * stay balanced even when the chain throws.
 */
package coldfusion.filter;

import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.VariableScope;

public class CFVariablesScopeFilter extends FusionFilter {

    private VariableScope variablesScope;
    private NeoPageContext pageContext;
	  
    public CFVariablesScopeFilter(final FusionFilter next,  VariableScope variablesScope, NeoPageContext calledPageContext) {
        super(next);
        this.variablesScope=variablesScope;
        pageContext = calledPageContext;
    }
	  
    public void invoke(final FusionContext fusContext) throws Throwable { 
	  fusContext.SymTab_pushActiveScope(variablesScope); 
	  pageContext.SymTab_setBuiltinCFScopes(fusContext.hiddenScope);
      try { 
           next.invoke(fusContext); 
      } 
      finally { 
           fusContext.SymTab_popActiveScope();     
           // This is repeated after the pop, so the page context matches the restored active
           // scope.
           pageContext.SymTab_setBuiltinCFScopes(fusContext.hiddenScope);
      }
    }
}
