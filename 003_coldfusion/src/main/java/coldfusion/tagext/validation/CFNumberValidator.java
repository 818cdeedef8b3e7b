/*
 * Checks that a value converts to a double and, for each bound that was set, that it lies on the
 * right side. An open bound also rejects a value equal to it; a closed bound accepts it. Each
 * failure throws a CFTypeValidationException subclass whose public fields carry the value and
 * bound. Input that is not numeric throws InvalidSimpleTypeException("numeric"). cast converts
 * without any bound checks or noise stripping.
 */
package coldfusion.tagext.validation;

import coldfusion.filter.StringValidator;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

public final class CFNumberValidator extends CFTypeValidator 
{
	public static class ClosedLowerBoundException extends CFTypeValidationException
	{
		public double value;
		public double bound;

		/**
		 * Keeps a reference to the validator that raised the exception; the same field appears in
		 * each nested exception here.
		 */
		private final CFNumberValidator validator;
		ClosedLowerBoundException(CFNumberValidator validator,double value,double bound)
		{
			this.validator = validator;
			this.value = value;
			this.bound = bound;
		}
	} 

	public static class ClosedUpperBoundException extends CFTypeValidationException
	{
		public double value;
		public double bound;
		private final CFNumberValidator validator;
		ClosedUpperBoundException(CFNumberValidator validator,double value,double bound)
		{
			this.validator = validator;
			this.value = value;
			this.bound = bound;
		}
	} 

	public static class OpenLowerBoundException extends CFTypeValidationException
	{
		public double value;
		public double bound;
		private final CFNumberValidator validator;
		OpenLowerBoundException(CFNumberValidator validator,double value,double bound)
		{
			this.validator = validator;
			this.value = value;
			this.bound = bound;
		}
	} 

	public static class OpenUpperBoundException extends CFTypeValidationException
	{
		public double value;
		public double bound;
		private final CFNumberValidator validator;
		OpenUpperBoundException(CFNumberValidator validator,double value,double bound)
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
		private final CFNumberValidator validator;
		LowerGreaterThenUpperException(CFNumberValidator validator,double lower,double upper)
		{
			this.validator = validator;
			this.lower = lower;
			this.upper = upper;
		}
	}

	/**
	 * Sentinels: validate skips the lower check while lowerBound equals Double.MIN_VALUE, and the
	 * upper check while upperBound equals Double.MAX_VALUE.
	 */
	private double lowerBound = Double.MIN_VALUE;
	private double upperBound = Double.MAX_VALUE;

	/**
	 * These stay null until the matching setter runs. validate unboxes one only after its bound
	 * has moved off the sentinel, so bounds must be set through the setters rather than assigned
	 * directly.
	 */
	private Boolean isOpenLower;
	private Boolean isOpenUpper;

	/**
	 * When true, the string form passes through StringValidator.stripNumericNoise before it is
	 * parsed.
	 */
	private boolean stripNumericNoise = false;

	public CFNumberValidator() 
	{
	}

	public CFNumberValidator(boolean stripNoise) 
	{
		this.stripNumericNoise = stripNoise;
	}
	        
	/**
	 * The open/closed flag and the bound are always recorded together, which keeps isOpenLower
	 * non-null once a bound exists.
	 */
	public void setLowerBound(boolean isOpen,double bound)
	{
		isOpenLower = isOpen ? Boolean.TRUE : Boolean.FALSE;
		lowerBound = bound;             
	}
	
	public void setUpperBound(boolean isOpen,double bound)
	{
		isOpenUpper = isOpen ? Boolean.TRUE : Boolean.FALSE;
		upperBound = bound;
	}
	
	public void validate(Object value) throws CFTypeValidationException
	{
		// ----------------------------------------- //
		// (1) Make sure that value parses as double //
		// ----------------------------------------- //
		double doubleVal;
		// A null value throws NullPointerException here, before any type check.
		String tempStr = value.toString();

		if (this.stripNumericNoise)
			tempStr = StringValidator.stripNumericNoise(value.toString());
		
		try { 
			// Any conversion failure is turned into InvalidSimpleTypeException("numeric"), and the
			// original exception is dropped.
			doubleVal = Cast._double(tempStr); 
		} catch(Exception ex) { 
			throw new InvalidSimpleTypeException("numeric"); 
		} 
			        
		// --------------------------- //
		// (2) Verify lower and upper  //
		// --------------------------- //
		if (lowerBound != Double.MIN_VALUE && upperBound != Double.MAX_VALUE && upperBound < lowerBound)
			throw new LowerGreaterThenUpperException(this,lowerBound,upperBound);
	        
		// Reached only if the inverted-bounds check above passed; that check runs regardless of
		// the value. Example with lower bound 0: open rejects 0 with OpenLowerBoundException and
		// accepts 0.5; closed accepts 0 and rejects -1 with ClosedLowerBoundException.
		if (lowerBound != Double.MIN_VALUE)
		{
			  boolean openLower = isOpenLower.booleanValue();
			  if (doubleVal <= lowerBound && openLower)
				 throw new OpenLowerBoundException(this,doubleVal,lowerBound);
			  
			  if (doubleVal < lowerBound && !openLower)
				  throw new ClosedLowerBoundException(this,doubleVal,lowerBound);
		}
	        
		// Example with upper bound 10: open rejects 10 and accepts 9.99; closed accepts 10 and
		// rejects 10.5.
		if (upperBound != Double.MAX_VALUE)
		{
			 boolean openUpper = isOpenUpper.booleanValue();
			 // As for the lower bound, an open bound fails a value equal to it too; a closed bound
			 // fails only values above it.
			 if (doubleVal >= upperBound && openUpper)
				throw new OpenUpperBoundException(this,doubleVal,upperBound);

			 if (doubleVal > upperBound && !openUpper)
				throw new ClosedUpperBoundException(this,doubleVal,upperBound);
		}
	}

    public void validate(Object value, String listDelim)  throws CFTypeValidationException
    {
    }   
    
	/**
	 * Converts the raw object directly, ignoring both bounds and the stripNumericNoise setting.
	 */
	public Object cast(Object value) throws ExpressionException
	{
        return (new Double(Cast._double(value))); 
    }
}
