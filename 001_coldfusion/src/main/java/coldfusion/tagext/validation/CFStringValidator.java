/*
 * Checks that a value casts to a non-null string and that its length lies within optional
 * inclusive bounds, where -1 leaves that side unchecked. validate throws
 * InvalidSimpleTypeException when the cast fails or yields null, and otherwise one of the two
 * inner length exceptions.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;

public final class CFStringValidator
  extends CFTypeValidator
{
  private int lowerBound = -1;
  private int upperBound = -1;

  public void setLowerBound(int lowerBound) {
    this.lowerBound = lowerBound;
  }

  public void setUpperBound(int upperBound) {
    this.upperBound = upperBound;
  }

  public void validate(Object value)
    throws CFTypeValidationException
  {
    String strVal;
    try
    {
      strVal = Cast._String(value);
    }
    catch (Exception ex)
    {
      throw new InvalidSimpleTypeException("string");
    }

    if (strVal == null) {
      throw new InvalidSimpleTypeException("string");
    }
    int len = strVal.length();
    // Both bounds are inclusive: with lower 3 and upper 5, lengths 3 to 5 pass, and "ab" raises
    // StringLowerBoundException with strlen 2.
    if ((this.lowerBound != -1) && (len < this.lowerBound)) {
      throw new StringLowerBoundException(len, this.lowerBound);
    }
    if ((this.upperBound != -1) && (len > this.upperBound))
      throw new StringUpperBoundException(len, this.upperBound);
  }

  public void validate(Object value, String regexPattern)
    throws CFTypeValidationException
  {
  }

  /**
   * Only casts; no length checks are made here.
   */
  public Object cast(Object value)
    throws ExpressionException
  {
    return Cast._String(value);
  }

  public class StringUpperBoundException extends CFTypeValidationException
  {
    public int strlen;
    public int bound;

    StringUpperBoundException(int strlen, int bound)
    {
      this.strlen = strlen;
      this.bound = bound;
    }
  }

  public class StringLowerBoundException extends CFTypeValidationException
  {
    public int strlen;
    public int bound;

    StringLowerBoundException(int strlen, int bound)
    {
      this.strlen = strlen;
      this.bound = bound;
    }
  }
}
