/*
 * Reports a call whose argument count falls outside minCount to maxCount for the named function,
 * stored upper-cased.
 */
package coldfusion.compiler.validation;

public class OptionalArgMismatchException extends FunctionValidationException
{
	public OptionalArgMismatchException(String functionName, int minCount, int maxCount)
	{
		this.functionName = functionName.toUpperCase();
        this.minCount = minCount;
        this.maxCount = maxCount;
	}

	public int minCount;
    public int maxCount;
}
