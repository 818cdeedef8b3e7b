/*
 * Passes every request straight to the next filter, keeping the variables scope and called page
 * context given at construction in private fields.
 */
package coldfusion.filter;

import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.VariableScope;

public
class CFVariablesScopeFilter extends FusionFilter {

	private VariableScope 	variablesScope;
	private NeoPageContext	pageContext;

	public 
	CFVariablesScopeFilter(FusionFilter next, VariableScope variablesScope, NeoPageContext calledPageContext) {
        super(next);
		this.variablesScope = variablesScope;
		pageContext		=	calledPageContext;
	}

	public void 
    invoke(FusionContext fusContext) throws Throwable {
		next.invoke(fusContext);
    }
}
