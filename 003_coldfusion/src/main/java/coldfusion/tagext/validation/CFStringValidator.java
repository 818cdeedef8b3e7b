/*
 * Checks that a value converts to a string and that its length falls within optional inclusive
 * bounds. A failure throws StringLowerBoundException or StringUpperBoundException carrying the
 * length and bound, or InvalidSimpleTypeException("string") when conversion fails. cast returns
 * the converted string without any length check.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

public final class CFStringValidator extends CFTypeValidator 
{
	public static class StringLowerBoundException extends CFTypeValidationException
	{
		public int strlen;
		public int bound;
		private final CFStringValidator validator;
		StringLowerBoundException(CFStringValidator validator,int strlen,int bound)
		{
			this.validator = validator;
			this.strlen = strlen;
			this.bound = bound;
		}
	} 

	public static class StringUpperBoundException extends CFTypeValidationException
	{
		public int strlen;
		public int bound;
		private final CFStringValidator validator;
		StringUpperBoundException(CFStringValidator validator,int strlen,int bound)
		{
			this.validator = validator;
			this.strlen = strlen;
			this.bound = bound;
		}
	} 
    
	/**
	 * -1 means "no bound", and both bounds are inclusive. Example: lower 3 and upper 5 accept
	 * "abc" through "abcde", while "ab" fails the lower check and "abcdef" fails the upper.
	 */
	private int lowerBound = -1;
	private int upperBound = -1;

	public void setLowerBound(int value)
	{
		lowerBound = value;             
	}
   
	public void setUpperBound(int value)
	{
		upperBound = value;
	}
   
	/**
	 * Conversion runs first, so a value that cannot be converted never reaches the length checks.
	 */
	public void validate(Object value) throws CFTypeValidationException
	{
		// ----------------------------------------- //
		// (1) Make sure that value parses as string //
		// ----------------------------------------- //
		String strVal;
		try 
		{ 
			// Any conversion failure becomes InvalidSimpleTypeException("string").
			strVal = Cast._String(value); 
		} 
		catch(Exception ex) 
		{ 
			throw new InvalidSimpleTypeException("string"); 
		} 
	
		// --------------------------- //
		// (2) Verify lower and upper	//
		// --------------------------- //
		if(lowerBound != -1 && strVal.length() < lowerBound)
			throw new StringLowerBoundException(this,value.toString().length(),lowerBound);
	        
	    if(upperBound != -1 && strVal.length() > upperBound)
	    	throw new StringUpperBoundException(this,value.toString().length(),upperBound);
	}

    public void validate(Object value, String listDelim)  throws CFTypeValidationException
    {
    }   
    
	public Object cast(Object value) throws ExpressionException
	{
        return Cast._String(value);
    }
}
