/*
 * Abstract base for template errors, built bare or wrapping a cause.
 */
package coldfusion.runtime;

public abstract class TemplateException
  extends ApplicationException
{
  public TemplateException() {}
  
  public TemplateException(Throwable e)
  {
    super(e);
  }
}
