package coldfusion.runtime;

/**
 *
 *
 *  Should be thrown when a java to cf cast fails.
 *
 */

public class JavaCastException extends ExpressionException
{
  /**
   * Name of the type involved in the failed cast.
   */
  public String type;

  public JavaCastException(String type)
  {
    super();
    this.type = type;
  }

}
