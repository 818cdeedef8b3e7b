/*
 * Makes sure a named variable exists, using a default when it is missing, and then checks its
 * value against a declared type. CFPage._checkParam supplies the value. Regex and range types are
 * checked with the pattern and min/max attributes. Other types are optionally length-checked and
 * then passed to a validator looked up by type name. Validation failures become
 * InvalidParamTypeException, and an unknown type becomes IllegalParamTypeException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.CFNumberValidator;
import coldfusion.tagext.validation.CFStringValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public final class ParamTag extends GenericTag
{
  private String name;
  private String type;
  private Object defaultVal;
  private String pattern = "";
  private Double min = null;
  private Double max = null;
  /**
   * Cached from setPageContext. release does not clear it; the next setPageContext replaces it.
   */
  private CFPage page;
  /**
   * Zero means no length limit.
   */
  private int maxlength = 0;

  public ParamTag() {}
  
  public void setPageContext (PageContext pc)
  {
    super.setPageContext (pc);

    page = (CFPage) pc.getPage();
  }

  public void setMaxlength(int maxlength) {
    this.maxlength = maxlength;
  }
  
  public void setName (String name) { this.name = name; }
  public void setType (String type) { this.type = type; }
  public void setDefault (Object defaultVal) { this.defaultVal = defaultVal; }
  public void setPattern (String pattern) { this.pattern = pattern; }
  /**
   * The text is parsed as a double, so non-numeric input throws NumberFormatException while the
   * attribute is set.
   */
  public void setMin (String min) { this.min = new Double (min); }
  public void setMax (String max) { this.max = new Double (max); }

  public int
    doStartTag () throws JspException
  {
    onTagStart();
    // Runs first so a trimmed ssn default is the value that _checkParam may assign.
    sanitizeData();

    Object o = CFPage._checkParam (name, defaultVal, this.page);
    // With no type, or type "any", the variable is still ensured but its value is not checked.
    if(type != null && !type.equalsIgnoreCase("any")) {
      // A regex type with a blank pattern skips this branch and falls to the extended validator
      // looked up by the name "regex".
      if(type.equalsIgnoreCase("regex") && pattern.trim().length() > 0) {
        try  {
          CFTypeValidator v = CFTypeValidatorFactory.getRegExValidator(pattern);
          v.validate(o);
        }
        catch( CFTypeValidationException cftve ) {
          throw new InvalidParamTypeException(cftve.getMessage() + cftve.getDetail());
        }
      }
      else if(type.equalsIgnoreCase("range") && (min != null || max != null)) {
        try {
          CFNumberValidator v = new CFNumberValidator();
          if( min != null )
            v.setLowerBound(false, min.doubleValue());
          if( max != null )
            v.setUpperBound(false, max.doubleValue());
          v.validate(o);
        }
        catch( CFTypeValidationException cftve ) {
          throw new InvalidParamTypeException(cftve.getMessage() + cftve.getDetail());
        }
      }
      else {
        // check if maxlength is specified
        if(maxlength != 0 && (type.equalsIgnoreCase("string") ||
                type.equalsIgnoreCase("email") ||
                type.equalsIgnoreCase("url"))) {
          CFStringValidator v = new CFStringValidator();
          v.setUpperBound(maxlength);
          v.validate(o);
        }
        
        // The type is trimmed before lookup, and a null result means the name is unknown.
        CFTypeValidator v = CFTypeValidatorFactory.getExtendedValidator (type.trim());
        if(v == null)
          throw new IllegalParamTypeException();
        else {
          try {
            v.validate(o);
          } catch (CFTypeValidationException cfvve) {
            throw new InvalidParamTypeException(cfvve.getMessage()+cfvve.getDetail());
          }
        }
      }
    }
    
    return SKIP_BODY;
  }

  public void
    release ()
  {
    name = null;
    type = null;
    defaultVal = null;
    pattern = "";
    min = null;
    max = null;
    maxlength = 0;
    onTagEnd();
  }
  
  private void sanitizeData() {
    // For ssn the default is cast to String and trimmed, so the default must be a String.
    if("ssn".equalsIgnoreCase(type) && defaultVal!=null)
      defaultVal = ((String) defaultVal).trim();
  }
  
  public class IllegalParamTypeException extends ExpressionException {}
  
  public class InvalidParamTypeException extends ExpressionException {
    public String detailMessage;
    InvalidParamTypeException(String detailMsg) {
      detailMessage = detailMsg;
    }
  }
}
