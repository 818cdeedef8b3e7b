/*
 * Keeps a snapshot of a form child tag's attributes, copied field by field when it is constructed,
 * so they survive the tag's reset in doEndTag. The values are exposed through the FormField
 * getters plus extra bind, width and height getters; subclasses supply getName. Object fields are
 * copied by reference, so the props map and validate Array are the same objects the tag held. The
 * tag later assigns new objects instead of clearing these, so the snapshot keeps its values.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;

import java.util.HashMap;
import java.util.Map;

public abstract class FormFieldData
  implements FormField
{
  protected String name;
  protected String label;
  protected String type;
  protected String value = "";
  protected String bind;
  protected Double min;
  protected Double max;
  protected int maxLength;
  protected String width;
  protected String height;
  protected String pattern;
  protected Map props = new HashMap();
  protected boolean required = false;
  protected String message;
  protected Array validate = new Array(1);
  protected String onValidate;
  protected String onError = "_CF_onError";
  protected String validateAt;
  protected boolean validateAt_onBlur = false;
  protected boolean validateAt_onSubmit = true;
  protected boolean validateAt_onServer = false;
  protected FormTag _parentFormTag;

  /**
   * Copies every attribute FormChildTag keeps, including bind, size, maxLength and the raw
   * validateAt text.
   */
  public FormFieldData(FormChildTag tag)
  {
    this.name = tag.name;
    this.label = tag.label;
    this.type = tag.type;
    this.value = tag.value;
    this.bind = tag.bind;
    this.min = tag.min;
    this.max = tag.max;
    this.maxLength = tag.maxLength;
    this.width = tag.width;
    this.height = tag.height;
    this.pattern = tag.pattern;
    this.props = tag.props;
    this.required = tag.required;
    this.message = tag.message;
    this.validate = tag.validate;
    this.onValidate = tag.onValidate;
    this.onError = tag.onError;
    this.validateAt = tag.validateAt;
    this.validateAt_onBlur = tag.validateAt_onBlur;
    this.validateAt_onSubmit = tag.validateAt_onSubmit;
    this.validateAt_onServer = tag.validateAt_onServer;
    this._parentFormTag = tag._parentFormTag;
  }

  /**
   * Copies a smaller set: bind, maxLength, width, height and validateAt are not taken. They keep
   * their defaults (null, 0, null, null, null), so getValidateAt returns null for applet data.
   */
  public FormFieldData(AppletTag tag) {
    this.name = tag.name;
    this.label = tag.label;
    this.type = tag.type;
    this.value = tag.value;
    this.min = tag.min;
    this.max = tag.max;
    this.pattern = tag.pattern;
    this.props = tag.props;
    this.required = tag.required;
    this.message = tag.message;
    this.validate = tag.validate;
    this.onValidate = tag.onValidate;
    this.onError = tag.onError;
    this.validateAt_onBlur = tag.validateAt_onBlur;
    this.validateAt_onSubmit = tag.validateAt_onSubmit;
    this.validateAt_onServer = tag.validateAt_onServer;
    this._parentFormTag = tag._parentFormTag;
  }

  public abstract String getName();

  public FormTag getParent() {
    return this._parentFormTag;
  }

  /**
   * Returns the name exactly as the tag stored it, independent of any transformed name a
   * subclass's getName produces.
   */
  public String getRealName() {
    return this.name;
  }

  public String getLabel()
  {
    return this.label;
  }

  public String getType()
  {
    return this.type;
  }

  public String getValue() {
    return this.value;
  }

  public String getBind() {
    return this.bind;
  }

  public Double getMin() {
    return this.min;
  }

  public Double getMax() {
    return this.max;
  }

  public int getMaxLength() {
    return this.maxLength;
  }

  public String getWidth() {
    return this.width;
  }

  public String getHeight() {
    return this.height;
  }

  public String getPattern()
  {
    return this.pattern;
  }

  public Map getProps() {
    return this.props;
  }

  public boolean getRequired() {
    return this.required;
  }

  public String getMessage()
  {
    return this.message;
  }

  public Array getValidate() {
    return this.validate;
  }

  public String getOnValidate() {
    return this.onValidate;
  }

  public String getOnError()
  {
    return this.onError;
  }

  public String getValidateAt()
  {
    return this.validateAt;
  }

  public boolean getValidateAt_onBlur() {
    return this.validateAt_onBlur;
  }

  public boolean getValidateAt_onSubmit()
  {
    return this.validateAt_onSubmit;
  }

  public boolean getValidateAt_onServer() {
    return this.validateAt_onServer;
  }
}
