/*
 * Wraps the downstream chain in the lifetime of the request symbol table. Scopes and the page
 * context are built before the chain runs and torn down after it, using the same form-scope flag
 * both times.
 */
package coldfusion.filter;

public class GlobalsFilter extends FusionFilter
{
	
	private boolean needsFormScope = true;

    public GlobalsFilter(FusionFilter next, boolean needsFormScope)
    {
        super (next);
        this.needsFormScope = needsFormScope;
    }

	public void invoke(FusionContext fusContext) throws Throwable
    {
       fusContext.SymTab_initForRequest(needsFormScope);
       try {
          next.invoke(fusContext);
       } finally {
          // Runs in finally so the scopes are cleared and the page context released even when the
          // chain throws.
          finalizeSymbolTableAndPageContextForRequest(fusContext);
       }  
    }

    private void finalizeSymbolTableAndPageContextForRequest(FusionContext fusContext)
    {
      fusContext.SymTab_finalizeAfterRequest(needsFormScope);
    }
}
