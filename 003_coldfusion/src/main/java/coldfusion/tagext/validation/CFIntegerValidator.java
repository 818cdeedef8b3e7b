package coldfusion.tagext.validation;

import coldfusion.filter.StringValidator;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

public final class CFIntegerValidator extends CFTypeValidator
{
	private Boolean isOpenLower = null, isOpenUpper = null;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative, so it serves only
	 * as an "unset" marker. A bound set to exactly that value is treated as unset.
	 */
	private double lowerBound = Double.MIN_VALUE, upperBound = Double.MAX_VALUE;
	private boolean stripNumericNoise = false;

	public CFIntegerValidator() {
		stripNumericNoise = false;
	}
    public CFIntegerValidator(boolean stripNumericNoise) {
        this.stripNumericNoise = stripNumericNoise;
    }

	public void setLowerBound(boolean isOpenLower, double bound)
	{
		this.isOpenLower = isOpenLower ? Boolean.TRUE : Boolean.FALSE;
		lowerBound = bound;
	}

	public void setUpperBound(boolean isOpenUpper, double bound)
	{
		this.isOpenUpper = isOpenUpper ? Boolean.TRUE : Boolean.FALSE;
		upperBound = bound;
	}

	/**
	 * The value must parse as an int after optional noise stripping. Bounds that were set are then
	 * checked; an open bound excludes the bound itself, a closed one includes it.
	 */
	public void validate(Object value) throws CFTypeValidationException
	{
		String tempStr = value.toString();
        if(stripNumericNoise) {
            tempStr = StringValidator.stripNumericNoise(value.toString());
		}
		int intVal;
		try
		{
			// Decimals such as "1.5" and values outside the int range fail here with
			// IntegerParseException.
			intVal = Integer.parseInt(tempStr);
		}
		catch (NumberFormatException ex)
		{
			throw new IntegerParseException(this, tempStr);
		}
		catch (Exception ex) 
		{
			throw new InvalidSimpleTypeException("integer");
		}
		
		// Reversed bounds are only reported once both are set and a value has parsed.
		if (lowerBound != Double.MIN_VALUE && upperBound != Double.MAX_VALUE && upperBound < lowerBound)
			throw new LowerGreaterThenUpperException(this, lowerBound, upperBound);
		
		if (lowerBound != Double.MIN_VALUE)
		{
			// This does not throw on null, because setting a lower bound also sets isOpenLower.
			boolean openLower = isOpenLower.booleanValue();
			// With an open lower bound of 1, a value of 1 fails; with a closed one it passes.
			if (intVal <= lowerBound && openLower) // 1, (1, lower is open...raise error irrespective of upper
				throw new OpenLowerBoundException(this, intVal, lowerBound);
			if (intVal < lowerBound && !openLower) // 1, [1, lower is closed...raise error irrespective of upper
				throw new ClosedLowerBoundException(this, intVal, lowerBound);
			// We are no where interested in upper bound 
		}
		// Even if upper bound was not specified, it has a DEFAULT value
		if (upperBound != Double.MAX_VALUE)
		{
			boolean openUpper = isOpenUpper.booleanValue();
			// As with the lower bound, an open upper bound of 10 fails 10; a closed one passes it.
			if (intVal >= upperBound && openUpper) // 1, $1) upper is open, raise error irrespective of lower
				throw new OpenUpperBoundException(this, intVal, upperBound);
			if (intVal > upperBound && !openUpper) // 1, $1] upper is closed, raise error irrespective of lower
				throw new ClosedUpperBoundException(this, intVal, upperBound);
			// Here lower bound can be anything, open or not.  We dont care for now
		}
	}
	
	/**
	 * This overload accepts every value.
	 */
	public void validate(Object value, String ob) throws CFTypeValidationException
	{
	
	}
	
	// Helper methods
	public Object cast(Object value) throws ExpressionException
	{
		// Conversion is delegated to Cast._int, which may throw ExpressionException.
		return new Integer(Cast._int(value));
	}	
	
	
	public static class ClosedLowerBoundException extends CFTypeValidationException
	{
		public int value;
		public double bound;
		private final CFIntegerValidator validator;
		ClosedLowerBoundException(CFIntegerValidator validator, int value, double bound)
		{
			this.validator = validator;
			this.value = value;
			this.bound = bound;
		}
	}

	public static class ClosedUpperBoundException extends CFTypeValidationException
	{
		public int value;
		public double bound;
		private final CFIntegerValidator validator;
		ClosedUpperBoundException(CFIntegerValidator validator, int value, double bound)
		{
			this.validator = validator;
			this.value = value;
			this.bound = bound;
		}
	}

	public static class OpenLowerBoundException extends CFTypeValidationException
	{
		public int value;
		public double bound;
		private final CFIntegerValidator validator;
		OpenLowerBoundException(CFIntegerValidator validator, int value, double bound)
		{
			this.validator = validator;
			this.value = value;
			this.bound = bound;
		}
	}

	public static class OpenUpperBoundException extends CFTypeValidationException
	{
		public int value;
		public double bound;
		private final CFIntegerValidator validator;
		OpenUpperBoundException(CFIntegerValidator validator, int value, double bound)
		{
			this.validator = validator;
			this.value = value;
			this.bound = bound;
		}
	}

	public static class LowerGreaterThenUpperException extends CFTypeValidationException
	{
		public double lower;
		public double upper;
		private final CFIntegerValidator validator;
		LowerGreaterThenUpperException(CFIntegerValidator validator, double lower, double upper)
		{
			this.validator = validator;
			this.lower = lower;
			this.upper = upper;
		}
	}

	public static class IntegerParseException extends CFTypeValidationException
	{
		public String value;
		private final CFIntegerValidator validator;
		public IntegerParseException(CFIntegerValidator validator, String value)
		{
			this.validator = validator;
			this.value = value;
		}
	}
}
