/*
 * Wraps the rest of the filter chain so the request's symbol tables are set up before it runs and
 * finalized afterwards, even when a later filter throws. Both calls get the same needsFormScope
 * flag.
 */
package coldfusion.filter;

public class GlobalsFilter extends FusionFilter {
	private boolean needsFormScope = true;

	public GlobalsFilter(FusionFilter next, boolean needsFormScope) {
		super(next);
		this.needsFormScope = needsFormScope;
	}
	@Override
	public void invoke(final FusionContext fusContext) throws Throwable {
		fusContext.SymTab_initForRequest(needsFormScope);
		try {
			next.invoke(fusContext);		//invoke the next filter in the chain
		} finally {
			finalizeSymbolTableAndPageContextForRequest(fusContext);
		}
	}

	private void finalizeSymbolTableAndPageContextForRequest(final FusionContext fusContext) {
		fusContext.SymTab_finalizeAfterRequest(needsFormScope);
	}
}
