/*
 * Checks that a value is numeric and, optionally, that it lies within a lower and an upper bound,
 * each of which can be open (exclusive) or closed (inclusive). Numbers, Booleans and Dates are
 * converted directly with Cast._double. Any other value is converted from its string form, which
 * can first have numeric noise stripped from it. Fields equal to Double.MIN_VALUE or
 * Double.MAX_VALUE mean that no bound is set. Each failure is reported by an inner exception that
 * carries the rejected value and the bound it broke.
 */
package coldfusion.tagext.validation;

import coldfusion.filter.StringValidator;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

import java.util.Date;

/**
 *
 * Validation of simple Number types. Ints, Bytes, etc are
 * all subject to this type of validation.
 *
 */

public final class CFNumberValidator extends CFTypeValidator
{
	/**
	 * These starting values mark the bounds as unset, and validate tests against these exact
	 * values.
	 */
	private double lowerBound = Double.MIN_VALUE;
	private double upperBound = Double.MAX_VALUE;

	/**
	 * Stays null until the matching setter runs, and validate only reads it after the bound has
	 * changed from its unset value.
	 */
	private Boolean isOpenLower;
	private Boolean isOpenUpper;
	
	/**
	 * When true, string input goes through StringValidator.stripNumericNoise before conversion.
	 */
	private boolean stripNumericNoise = false;


	public CFNumberValidator() {}


	public CFNumberValidator(boolean stripNumericNoise) {
		this.stripNumericNoise = stripNumericNoise;
	}


	public void setLowerBound(boolean isOpenLower, double bound) {
		this.isOpenLower = isOpenLower ? Boolean.TRUE : Boolean.FALSE;
		this.lowerBound = bound;
	}

	public void setUpperBound(boolean isOpenUpper, double bound) {
		this.isOpenUpper = isOpenUpper ? Boolean.TRUE : Boolean.FALSE;
		this.upperBound = bound;
	}
	
	// -----------------------------------------------------------------------

	public void validate(Object value) throws CFTypeValidationException {
		if (value == null)
			throw new InvalidSimpleTypeException("numeric");

		double doubleVal;
		
		// These types convert without passing through a string.
		if (value instanceof java.lang.Number ||
				value instanceof Boolean ||
				value instanceof Date) {

			try {
				doubleVal = Cast._double(value);		
			} catch (Exception ex) {
				throw new InvalidSimpleTypeException("numeric");
			}
		}
		else {
			String tempStr = value.toString();

			if (stripNumericNoise) {
				tempStr = StringValidator.stripNumericNoise(value.toString());
			}
			
			try {
				doubleVal = Cast._double(tempStr);
			} catch (Exception ex) {
				throw new InvalidSimpleTypeException("numeric");
			}
		}

		// If both bounds are set and upper is below lower, the configuration itself is reported
		// before the value is tested. For example, lower 10 with upper 5 rejects every value.
		if (lowerBound != Double.MIN_VALUE && upperBound != Double.MAX_VALUE) {

			if (upperBound < lowerBound)
				throw new LowerGreaterThenUpperException(lowerBound, upperBound);
		}

		if (lowerBound != Double.MIN_VALUE) {

			boolean openLower = isOpenLower; 
				
			// An open lower bound requires a strictly greater value: with bound 0, the value 0
			// fails and 0.1 passes. A closed bound lets 0 pass and fails -0.5.
			if (doubleVal <= lowerBound && openLower)
				throw new OpenLowerBoundException(doubleVal, lowerBound);
			
			if (doubleVal < lowerBound && !openLower)
				throw new ClosedLowerBoundException(doubleVal, lowerBound);
		}

		if (upperBound != Double.MAX_VALUE) {
			
			boolean openUpper = isOpenUpper;
			
			// Open bound: the value must be strictly less, as for the lower bound. For example,
			// with bound 10, a value of 10 fails. Closed bound: 10 passes and 10.5 fails.
			if (doubleVal >= upperBound && openUpper)
				throw new OpenUpperBoundException(doubleVal, upperBound);
			
			if (doubleVal >  upperBound && !openUpper)
				throw new ClosedUpperBoundException(doubleVal, upperBound);
		}
	}

	/**
	 * This overload with a policy performs no checks and accepts any value.
	 */
	public void validate(Object value, 
			     String policy) throws CFTypeValidationException { }


	/**
	 * Converts the value without applying the bounds.
	 */
	public Object cast(Object value) throws coldfusion.runtime.ExpressionException {
		return new Double(Cast._double(value));
	}
	

	/* Numeric Exceptions */
	
	public class ClosedLowerBoundException
		extends CFTypeValidationException
	{

		/**
		 * The rejected value and the bound it broke.
		 */
		public double value;
		public double bound;

		ClosedLowerBoundException(double value, double bound) {
			this.value = value;
			this.bound = bound;
		}
	}


	public class ClosedUpperBoundException
		extends CFTypeValidationException
	{

		public double value;
		public double bound;

		ClosedUpperBoundException(double value, double bound) {
			this.value = value;
			this.bound = bound;
		}
	}


	public class OpenLowerBoundException
		extends CFTypeValidationException
	{

		public double value;
		public double bound;

		OpenLowerBoundException(double value, double bound) {
			this.value = value;
			this.bound = bound;
		}
	}


	public class OpenUpperBoundException
		extends CFTypeValidationException
	{

		public double value;
		public double bound;

		OpenUpperBoundException(double value, double bound) {
			this.value = value;
			this.bound = bound;
		}
	}


	public class LowerGreaterThenUpperException
		extends CFTypeValidationException
	{

		/**
		 * Holds the two configured bounds, not the value being tested.
		 */
		public double lower;
		public double upper;

		LowerGreaterThenUpperException(double lower, double upper) {
			this.lower = lower;
			this.upper = upper;
		}
	}

	
} // CFNumberValidator
