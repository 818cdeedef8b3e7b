/*
 * Validates that a value is a whole number that fits in an int and, when bounds are configured,
 * lies within them, with each bound open or closed. The bound setters must run before validate for
 * a bound to apply; until then the Double.MIN_VALUE and Double.MAX_VALUE defaults mean "no bound".
 * cast converts through Cast._int.
 */
package coldfusion.tagext.validation;

import coldfusion.filter.StringValidator;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

public final class CFIntegerValidator extends CFTypeValidator {
	/**
	 * Double.MIN_VALUE is the smallest positive double, used here only as the unset marker; a
	 * bound set to exactly that value counts as absent.
	 */
	private double lowerBound = Double.MIN_VALUE;
	private double upperBound = Double.MAX_VALUE;
	/**
	 * Null until the matching setter runs, and read only once that bound is set.
	 */
	private Boolean isOpenLower;
	private Boolean isOpenUpper;
	/**
	 * When true, and strict number validation is off, strings go through
	 * StringValidator.stripNumericNoise before parsing.
	 */
	private boolean stripNumericNoise = false;
	
	public CFIntegerValidator() {
	}
	
	public CFIntegerValidator(boolean stripNumericNoise) {
	    this.stripNumericNoise = stripNumericNoise;
	}
	
	/**
	 * isOpenLower: is the lower bound open or not?
	 * bound: lower bound
	 */
	public void setLowerBound(boolean isOpenLower, double bound) {
		this.isOpenLower = isOpenLower ? Boolean.TRUE : Boolean.FALSE;
		this.lowerBound = bound;
	}

	public void setUpperBound(boolean isOpenUpper, double bound) {
		this.isOpenUpper = isOpenUpper ? Boolean.TRUE : Boolean.FALSE;
		this.upperBound = bound;
	}
	
	/**
	 * Checks that value is an integer within the configured bounds.
	 */
	public void validate(Object value) throws CFTypeValidationException  {
		int intVal;
		// A Number must equal its int conversion: 3.0 passes as 3, while 3.5 (intValue 3) or any
		// value outside int range fails with IntegerParseException.
		if (value instanceof Number) {
			Number numObj = (Number)value;
			double dVal = numObj.doubleValue();
			int integerVal = numObj.intValue();
			if(dVal == integerVal){
				intVal = integerVal;
			}
			else {
				throw new IntegerParseException(value.toString());
			}
		} else {
			String tempStr = value.toString();
			boolean strictNumberValidation = CFNumberValidator.getStrictNumberValidation();
			if (!strictNumberValidation && stripNumericNoise) {
				tempStr = StringValidator.stripNumericNoise(tempStr,true);
			}
			// A parseInt failure reports the possibly stripped string; any other exception becomes
			// InvalidSimpleTypeException.
			try {
				intVal = Integer.parseInt(tempStr);
			} catch(NumberFormatException ex) {
				throw new IntegerParseException(tempStr);
			} catch (Exception ex) {
				throw new InvalidSimpleTypeException("integer");
			}
		}
		
		// Inverted bounds fail even when the value itself would pass.
		if (lowerBound != Double.MIN_VALUE && upperBound != Double.MAX_VALUE) {
			if (upperBound < lowerBound)
				throw new LowerGreaterThenUpperException(lowerBound, upperBound);
		}
		
		// Example with lower bound 0: open rejects 0 and passes 1; closed passes 0 and rejects -1.
		if (lowerBound != Double.MIN_VALUE) {
			boolean openLower = isOpenLower.booleanValue();
			if (intVal <= lowerBound && openLower)
				throw new OpenLowerBoundException(intVal, lowerBound);
			if (intVal < lowerBound && (openLower == false))
				throw new ClosedLowerBoundException(intVal, lowerBound);
		}
		if (upperBound != Double.MAX_VALUE) {
			boolean openUpper = isOpenUpper.booleanValue();
			// As with the lower bound, an open bound excludes the bound itself: with open upper 10,
			// the value 10 fails; with closed upper 10 it passes.
			if (intVal >= upperBound && openUpper)
				throw new OpenUpperBoundException(intVal, upperBound);
			if (intVal > upperBound && openUpper == false)
				throw new ClosedUpperBoundException(intVal, upperBound);
		}
	}

	/**
	 * Ignores options and performs no check.
	 */
	public void validate(Object value, String options) throws CFTypeValidationException  {
	}

	/**
	 * Conversion is left to Cast._int and does not apply the bounds.
	 */
	public Object cast(Object value) throws ExpressionException {
		return new Integer(Cast._int(value));
	}

	/**
	 * Each bound exception carries the parsed value and the bound it crossed.
	 */
	public class ClosedLowerBoundException extends CFTypeValidationException {
		public int value;
		public double bound;
	
		ClosedLowerBoundException(int value, double l) {
			this.value = value;
			this.bound = l;
		}
	}
	
	public class ClosedUpperBoundException extends CFTypeValidationException {
		public int value;
		public double bound;
	
		ClosedUpperBoundException(int value, double u) {
			this.value = value;
			this.bound = u;
		}
	}
	
	public class OpenLowerBoundException extends CFTypeValidationException {
		public int value;
		public double bound;
	
		OpenLowerBoundException(int value, double l) {
			this.value = value;
			this.bound = l;
		}
	}
	
	public class OpenUpperBoundException extends CFTypeValidationException {
		public int value;
		public double bound;
	
		OpenUpperBoundException(int value, double u) {
			this.value = value;
			this.bound = u;
		}
	}

	public class LowerGreaterThenUpperException extends CFTypeValidationException {
		public double lower;
		public double upper;
		
		LowerGreaterThenUpperException(double l, double u) {
			this.lower = l;
			this.upper = u;
		}				
	}

	public static class IntegerParseException extends CFTypeValidationException
	{
		public String value;
		public IntegerParseException(String value) 
		{
			this.value = value;
		}			
	}
}
