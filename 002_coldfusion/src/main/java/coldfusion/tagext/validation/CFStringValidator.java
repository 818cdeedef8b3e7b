/*
 * Checks that a value converts to a string through Cast._String and that its length lies within
 * optional inclusive limits, where -1 means the limit is not set. For example, with lower 2 and
 * upper 5, "ab" passes, "a" fails the lower limit and "abcdef" fails the upper one.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

/**
 *
 * Validation of simple String types.
 *
 */

public final class CFStringValidator extends CFTypeValidator
{
	/**
	 * The value -1 means unset, so setting a limit to -1 turns it off again.
	 */
	private int lowerBound = -1;
	private int upperBound = -1;

	// -----------------------------------------------------------------------
	
	public void setLowerBound(int lowerBound) {
		this.lowerBound = lowerBound;
	}

	public void setUpperBound(int upperBound) {
		this.upperBound = upperBound;
	}

	// -----------------------------------------------------------------------

	public void validate(Object value) throws CFTypeValidationException {
		String strVal;

		try {
			// Any conversion failure is reported as an invalid string type.
			strVal = Cast._String(value);
		} catch (Exception ex) {
			throw new InvalidSimpleTypeException("string");
		}

		int len = strVal.length();
			
		if (lowerBound != -1) {
			// Inclusive: a length equal to the bound passes.
			if (len < lowerBound)
				throw new StringLowerBoundException(len, lowerBound);
		}

		if (upperBound != -1) {
			if (len > upperBound)
				throw new StringUpperBoundException(len, upperBound);
		}
	}

	/**
	 * This overload with a policy performs no checks.
	 */
	public void validate(Object value, String policy) throws CFTypeValidationException { }


	public Object cast(Object value) throws coldfusion.runtime.ExpressionException {
		return Cast._String(value);
	}


	/* String Exceptions */

	public class StringLowerBoundException 
		extends CFTypeValidationException
	{
		
		/**
		 * The actual length and the limit it broke.
		 */
		public int strlen;
		public int bound;

		
		StringLowerBoundException(int strlen, int bound) {
			this.strlen = strlen;
			this.bound = bound;
		}
	}

	
	public class StringUpperBoundException
		extends CFTypeValidationException
	{

		public int strlen;
		public int bound;

		
		StringUpperBoundException(int strlen, int bound) {
			this.strlen = strlen;
			this.bound = bound;
		}
	}

}
