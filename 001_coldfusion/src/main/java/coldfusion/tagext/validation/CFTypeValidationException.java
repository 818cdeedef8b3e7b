/*
 * Base runtime exception for type validation failures. getMessage and getDetail look up their text
 * through NeoException.getString on first call and cache it in the fields. rootCause holds an
 * optional wrapped cause.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.NeoException;

public class CFTypeValidationException extends RuntimeException
{
  private String message;
  private String detail;
  public Throwable rootCause;

  public final String getMessage()
  {
    if (this.message == null) {
      this.message = NeoException.getString(this, "message", null);
    }
    return this.message;
  }

  public final String getDetail() {
    if (this.detail == null) {
      this.detail = NeoException.getString(this, "detail", null);
    }
    return this.detail;
  }

  public CFTypeValidationException()
  {
  }

  public CFTypeValidationException(Throwable rootCause)
  {
    this.rootCause = rootCause;
  }
}
