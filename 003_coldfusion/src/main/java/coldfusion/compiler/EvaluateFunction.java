/*
 * Declares the single call that compiled expression classes implement: evaluate with a page and a
 * value.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFPage;

public interface EvaluateFunction
{
	Object evaluate(CFPage page, Object value);
}
