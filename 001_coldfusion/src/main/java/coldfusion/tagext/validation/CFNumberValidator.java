/*
 * Checks that a value can be read as a number and, when bounds are set, that it lies within them.
 * validate turns the value into a double by one of three paths: boolean objects, text, or Number
 * and Date objects. The application's strict-number setting decides how text is parsed. The double
 * is then compared with each bound whose setter has replaced its sentinel default. Failures are
 * thrown as the inner exception classes, which carry the numbers involved.
 */
package coldfusion.tagext.validation;

import coldfusion.filter.FusionContext;
import coldfusion.filter.StringValidator;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFDouble;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

import java.util.Date;

public class CFNumberValidator
  extends CFTypeValidator
{
  /**
   * Stays null until setLowerBound runs; validate unboxes it only when the lower bound differs
   * from its sentinel.
   */
  private Boolean isOpenLower;
  private Boolean isOpenUpper;
  /**
   * Sentinel for "no lower bound"; validate skips the lower check only when the field equals
   * exactly this value.
   */
  private double lowerBound = Double.MIN_VALUE;
  private double upperBound = Double.MAX_VALUE;
  /**
   * Applies only when strict validation is off: text is then passed through
   * StringValidator.stripNumericNoise before it is cast.
   */
  private boolean stripNumericNoise = false;

  public CFNumberValidator()
  {
  }

  public CFNumberValidator(boolean stripNumericNoise)
  {
    this.stripNumericNoise = stripNumericNoise;
  }

  public void setLowerBound(boolean isOpenLower, double bound)
  {
    this.isOpenLower = (isOpenLower ? Boolean.TRUE : Boolean.FALSE);
    this.lowerBound = bound;
  }
  public void setUpperBound(boolean isOpenUpper, double bound) {
    this.isOpenUpper = (isOpenUpper ? Boolean.TRUE : Boolean.FALSE);
    this.upperBound = bound;
  }

  /**
   * Case-insensitive match against true, false, yes and no; validate uses it so that these words
   * always fail as numbers.
   */
  private boolean checkIsBooleanString(String value) {
    value = value.toLowerCase();
    if ((value.equals("true")) || (value.equals("false")) || (value.equals("yes")) || (value.equals("no")))
    {
      return true;
    }
    return false;
  }

  public void validate(Object value)
    throws CFTypeValidationException
  {
    if (value == null)
    {
      throw new InvalidSimpleTypeException("numeric");
    }

    double doubleVal;
    // Boolean objects go through Cast._double, and a failed cast becomes
    // InvalidNumericTypeException instead of the generic numeric error.
    if ((value instanceof Boolean) || ((value instanceof CFBoolean))) {
      try {
        doubleVal = Cast._double(value);
      } catch (Exception ex) {
        throw new InvalidNumericTypeException();
      }
    }
    else
    {
      // String.valueOf covers any object, so an object whose text is "YES" is refused as well.
      if (checkIsBooleanString(String.valueOf(value))) {
        throw new InvalidNumericTypeException();
      }

      if ((!(value instanceof Number)) && (!(value instanceof Date)))
      {
        String strPart = value.toString();
        String tempStr = strPart;

        boolean strictNumberValidation = getStrictNumberValidation();

        if ((!strictNumberValidation) && (stripNumericNoise)) {
          tempStr = StringValidator.stripNumericNoise(tempStr, false);
        }

        try
        {
          // Both branches trim first, so " 42 " gives 42.0. Only the lenient branch sees the
          // noise-stripped text.
          if (strictNumberValidation)
            doubleVal = CFDouble.parseDouble(tempStr.trim());
          else
            doubleVal = Cast._double(tempStr.trim());
        }
        catch (Exception ex) {
          throw new InvalidSimpleTypeException("numeric");
        }
      }
      else
      {
        try {
          doubleVal = Cast._double(value);
        } catch (Exception ex) {
          throw new InvalidSimpleTypeException("numeric");
        }
      }
    }
    // Runs before the value is compared, so lower 10 with upper 5 fails every call whatever the
    // value.
    if ((this.lowerBound != Double.MIN_VALUE) && (this.upperBound != Double.MAX_VALUE) && (this.upperBound < this.lowerBound))
    {
      throw new CFNumberValidator.LowerGreaterThenUpperException(this.lowerBound, this.upperBound);
    }
    // An open lower bound excludes the bound itself. With bound 0, a value of 0 fails when open
    // and passes when closed, and -1 fails either way.
    if (this.lowerBound != Double.MIN_VALUE)
    {
      boolean openLower = this.isOpenLower.booleanValue();
      if ((doubleVal <= this.lowerBound) && (openLower)) {
        throw new CFNumberValidator.OpenLowerBoundException(doubleVal, this.lowerBound);
      }

      if ((doubleVal < this.lowerBound) && (!openLower)) {
        throw new CFNumberValidator.ClosedLowerBoundException(doubleVal, this.lowerBound);
      }
    }
    // As with the lower bound, an open upper bound excludes the bound itself: with bound 10, a
    // value of 10 fails, while a closed bound accepts 10.
    if (this.upperBound != Double.MAX_VALUE)
    {
      boolean openUpper = this.isOpenUpper.booleanValue();
      if ((doubleVal >= this.upperBound) && (openUpper)) {
        throw new CFNumberValidator.OpenUpperBoundException(doubleVal, this.upperBound);
      }

      if ((doubleVal > this.upperBound) && (!openUpper)) {
        throw new CFNumberValidator.ClosedUpperBoundException(doubleVal, this.upperBound);
      }
    }
  }

  /**
   * Reads the current request's application settings; when none are available, strict parsing is
   * used.
   */
  public static boolean getStrictNumberValidation()
  {
    ApplicationSettings appSettings = FusionContext.getApplicationSettings();
    if (appSettings != null) {
      return appSettings.getStrictNumberValidation();
    }
    return true;
  }

  public void validate(Object value, String regexPattern)
    throws CFTypeValidationException
  {
  }

  /**
   * Casts directly, without the boolean-word check or bound checks that validate applies.
   */
  public Object cast(Object value)
    throws ExpressionException
  {
    return new Double(Cast._double(value));
  }

  /**
   * Returns false for empty text, a second sign, a second listed currency character or a second
   * decimal point. With integer true, a sign after a digit also fails, so "1-" is refused. The
   * first other character ends the scan with true, and a RuntimeException gives false.
   */
  public static boolean checkValidNumericNoise(String text, boolean integer)
  {
    try
    {
      text = text.trim();

      if (text.length() == 0) {
        return false;
      }
      byte currency = 0;
      byte arithmaticOp = 0;
      byte decimal = 0;
      boolean digit = false;
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        switch (chars[i])
        {
        case '+':
        case '-':
          arithmaticOp = (byte)(arithmaticOp + 1);
          if (arithmaticOp > 1)
            return false;
          if ((digit) && (integer))
            return false;
          break;
        case '$':
        case '\u00a3':
        case '\u00a5':
        case '\u0080':
          currency++;
          if (currency > 1)
            return false;
          break;
        case '.':
          decimal++;
          if (decimal > 1)
            return false;
          break;
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          digit = true;
          break;
        default:
          return true;
        }
      }

      return true;
    } catch (RuntimeException pe) {
    }
    return false;
  }

  /**
   * Carries both bounds; the four bound exceptions below carry the failing value and the bound it
   * broke.
   */
  public class LowerGreaterThenUpperException extends CFTypeValidationException
  {
    public double lower;
    public double upper;

    LowerGreaterThenUpperException(double lower, double upper)
    {
      this.lower = lower;
      this.upper = upper;
    }
  }

  public class OpenLowerBoundException extends CFTypeValidationException
  {
    public double value;
    public double bound;

    OpenLowerBoundException(double value, double bound)
    {
      this.value = value;
      this.bound = bound;
    }
  }

  public class ClosedLowerBoundException extends CFTypeValidationException
  {
    public double value;
    public double bound;

    ClosedLowerBoundException(double value, double bound)
    {
      this.value = value;
      this.bound = bound;
    }
  }

  public class OpenUpperBoundException extends CFTypeValidationException
  {
    public double value;
    public double bound;

    OpenUpperBoundException(double value, double bound)
    {
      this.value = value;
      this.bound = bound;
    }
  }

  public class ClosedUpperBoundException extends CFTypeValidationException
  {
    public double value;
    public double bound;

    ClosedUpperBoundException(double value, double bound)
    {
      this.value = value;
      this.bound = bound;
    }
  }
}
