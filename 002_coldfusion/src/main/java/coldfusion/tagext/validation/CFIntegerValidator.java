/*
 * Checks that a value is a whole number that fits in an int and lies within optional lower and
 * upper bounds, each of which is open (bound excluded) or closed (bound included). A Number must
 * have no fractional part; any other value is parsed from its string form, after numeric noise is
 * stripped when the constructor flag asks for it. Bounds stay off until setLowerBound or
 * setUpperBound is called, and cast converts through Cast._int.
 */
package coldfusion.tagext.validation;

import coldfusion.filter.StringValidator;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

public final class CFIntegerValidator extends CFTypeValidator{

  private boolean stripNumericNoise = false;
  private Boolean isOpenLower;
  private Boolean isOpenUpper;
  /**
   * Double.MIN_VALUE and Double.MAX_VALUE serve as "no bound" markers. validate compares against
   * them before reading isOpenLower or isOpenUpper, which stay null until a setter runs.
   */
  private double lowerBound = Double.MIN_VALUE;
  private double upperBound = Double.MAX_VALUE;

  public CFIntegerValidator(){
  }

  public CFIntegerValidator(boolean stripNumericNoise){
    this.stripNumericNoise = stripNumericNoise;
  }

  public void setLowerBound(boolean isOpenLower, double bound){
    this.isOpenLower = isOpenLower ? Boolean.TRUE : Boolean.FALSE;
    this.lowerBound = bound;
  }

  public void setUpperBound(boolean isOpenUpper, double bound){
    this.isOpenUpper = isOpenUpper ? Boolean.TRUE : Boolean.FALSE;
    this.upperBound = bound;
  }

  public void validate(Object value) throws CFTypeValidationException{
    int intVal=0;

    //Need to take care of it being a Number.
    if (value instanceof Number){
      Number numObj = (Number) value;
      double dVal = numObj.doubleValue();
      int integerVal = numObj.intValue();
      // Rejects fractions and out-of-range numbers: 2.5 has intValue 2, and 2.5 != 2, so it
      // throws.
      if (dVal != integerVal)
        throw new IntegerParseException(value.toString());
      intVal = integerVal;
    }else{
      String tempStr = value.toString();
      // Noise is stripped before parsing, and the stripped text is what a parse error reports.
      if (stripNumericNoise)
        tempStr = StringValidator.stripNumericNoise(value.toString());
      try{
        intVal = Integer.parseInt(tempStr);
      }catch(NumberFormatException ex){
        throw new IntegerParseException(tempStr);
      }catch(Exception ex){
        throw new InvalidSimpleTypeException("integer"); }
    }

    // Only when both bounds are set; reversed bounds fail before the value itself is checked.
    if ((lowerBound != Double.MIN_VALUE) && (upperBound != Double.MAX_VALUE) && (upperBound < lowerBound))
      throw new LowerGreaterThenUpperException(lowerBound, upperBound);
    if (lowerBound != Double.MIN_VALUE){
      boolean openLower = isOpenLower.booleanValue();
      // With lower bound 0, an open bound rejects 0, while a closed bound accepts 0 and rejects
      // -1.
      if ((intVal <= lowerBound) && openLower){
        throw new OpenLowerBoundException(intVal, lowerBound);}
      if ((intVal < lowerBound) && !openLower){
        throw new ClosedLowerBoundException(intVal, lowerBound);}
    }
     // An open upper bound excludes the bound itself, like the lower one, e.g. bound 10 rejects 10.
     // A closed bound accepts it.
     if (upperBound != Double.MAX_VALUE){
        boolean openUpper = isOpenUpper.booleanValue();
        if ((intVal >= upperBound) && openUpper){
          throw new OpenUpperBoundException(intVal, upperBound);}
        if ((intVal > upperBound) && !openUpper){
          throw new ClosedUpperBoundException(intVal, upperBound);}
      }
  }

  /**
   * Integers have no subtypes, so this accepts everything.
   */
  public void validate(Object value, String subtype) throws CFTypeValidationException{
    //This should never be called, no subtypes.
  }

  /**
   * Converts through Cast._int, which may throw ExpressionException for values it cannot convert.
   */
  public Object cast(Object value) throws ExpressionException{
    return new Integer(Cast._int(value));
  }


  public class IntegerParseException extends CFTypeValidationException{

    /**
     * The number or text that failed to parse as an int.
     */
    public String value;

    public IntegerParseException(String value){
      this.value = value;
    }
  }

   public class LowerGreaterThenUpperException extends CFTypeValidationException{

    public double lower;
    public double upper;

    LowerGreaterThenUpperException(double lower, double upper){

      this.lower = lower;
      this.upper = upper;
    }
  }

    public class OpenLowerBoundException extends CFTypeValidationException{

    public int value;
    public double bound;

    OpenLowerBoundException(int value, double bound){

      this.value = value;
      this.bound = bound;
    }
  }

      public class ClosedLowerBoundException extends CFTypeValidationException{

    public int value;
    public double bound;

    ClosedLowerBoundException(int value, double bound){

      this.value = value;
      this.bound = bound;
    }
  }

    public class OpenUpperBoundException extends CFTypeValidationException{

    public int value;
    public double bound;

    OpenUpperBoundException(int value, double bound){

      this.value = value;
      this.bound = bound;
    }
  }

    public class ClosedUpperBoundException extends CFTypeValidationException{

    public int value;
    public double bound;

    ClosedUpperBoundException(int value, double bound){

      this.value = value;
      this.bound = bound;
    }
  }
}
