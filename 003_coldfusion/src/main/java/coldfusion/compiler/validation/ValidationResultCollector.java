/*
 * Contract for gathering validation exceptions, reading them back as one collection, and clearing
 * them.
 */
package coldfusion.compiler.validation;

import java.util.Collection;

public interface ValidationResultCollector
{

	public abstract void collectValidationResult(CFMLValidationException cfmlvalidationexception);

	public abstract Collection getValidationResult();

	public abstract void reset();
}
