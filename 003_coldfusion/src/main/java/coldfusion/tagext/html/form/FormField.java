/*
 * Read-only view of one form field's settings, covering name, range, validation rules and when
 * each validation runs, plus its parent FormTag; FormFieldData implements it.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;

import java.util.Map;

public abstract interface FormField
{
  public abstract String getName();

  /**
   * In FormFieldData this returns the stored name as-is, while getName is left for subclasses to
   * define.
   */
  public abstract String getRealName();

  public abstract String getLabel();

  public abstract String getType();

  public abstract Double getMin();

  public abstract Double getMax();

  public abstract int getMaxLength();

  public abstract String getValue();

  public abstract Map getProps();

  public abstract Array getValidate();

  public abstract boolean getRequired();

  public abstract String getMessage();

  public abstract String getOnError();

  public abstract String getOnValidate();

  public abstract String getPattern();

  public abstract String getValidateAt();

  public abstract boolean getValidateAt_onBlur();

  public abstract boolean getValidateAt_onServer();

  public abstract boolean getValidateAt_onSubmit();

  public abstract FormTag getParent();
}
