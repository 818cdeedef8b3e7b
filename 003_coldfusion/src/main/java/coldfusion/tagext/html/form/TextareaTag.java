package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.tagext.validation.IllegalDuplicateAttributeException;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Cold Fusion form
 */
public class TextareaTag extends FormChildTag implements BodyTag {

  protected String                onBlur;
  protected String                onKeyPress;
  protected TextareaTagData       tagData;
  protected String                body;
  static Class                    formTagClass;

  public TextareaTag() {
    // The FormTag class is looked up once by name and cached in a static field, so later instances
    // reuse it; a missing class surfaces as NoClassDefFoundError from classForName.
    super(formTagClass == null ? (formTagClass =
                                  classForName("coldfusion.tagext.html.form.FormTag")) :
          formTagClass);
    // The type is fixed here and restored again after doEndTag, so pooled instances always report
    // "textarea".
    super.setType("textarea");
  }

  public void setName(String name) {
    // Leading and trailing blanks are dropped so the name matches the FORM scope key used when
    // preserving data; a null name throws here.
    super.setName(name.trim());
  }

  public void setLabel(String label) {
    super.setLabel(label);
  }

  public void setValue(String value) {
    super.setValue(value);
  }

  public void setRequired(boolean required) {
    super.setRequired(required);
  }

  public void setMessage(String message) {
    super.setMessage(message);
  }

  public void setPattern(String pattern) {
    super.setPattern(pattern);
  }

  public void setRange(String range) {
    super.setRange(range);
  }

  public void setValidate(String validate) {
    super.setValidate(validate);
  }

  public void setValidateat(String validateAt) {
    super.setValidateat(validateAt);
  }

  public void setOnError(String onError) {
    super.setOnError(onError);
  }

  public void setOnValidate(String onValidate) {
    super.setOnValidate(onValidate);
  }

  public void setMaxLength(int maxLength) {
    super.setMaxLength(maxLength);
  }

  public void setOnblur(String script) {
    onBlur = script;
  }

  public void setOnkeypress(String script) {
    onKeyPress = script;
  }

  public void setBind(String bind) {
    super.setBind(bind);
  }

  /**
   * process the start tag.
   * We create the child object that will hold the data
   * and save an instance of it.
   *
   * @return int flag to execute body
   */
  public int doStartTag()
          throws JspException {
    // The enclosing form must be found before the data object is built, because the data object
    // and the addChild call both depend on _parent.
    this._parent = super.findFormParent();

    // The data object copies onBlur and onKeyPress at construction, so those setters must run
    // before this point.
    tagData = new TextareaTagData(this);
    super._parent.addChild(tagData);
    // The body is buffered so doAfterBody can read it as the textarea value instead of writing it
    // straight out.
    return EVAL_BODY_BUFFERED;
  }

  /**
   * Evaluate the body and take it as the textarea value.
   *
   * @return always SKIP_BODY so that we don't process body content
   * @exception javax.servlet.jsp.JspException thrown from subroutines
   */
  public int doAfterBody()
          throws JspException {
    // An empty body counts as unset: only a non-empty body conflicts with a non-empty value
    // attribute.
    BodyContent body_ = getBodyContent();
    String thisBody;

    // First test to see if they set the value attribute AND set the textarea
    // body; throw an exception if they did both.  If they set the value
    // and it is null, ignore it.  If they don't set the body at all
    // everything is ok.
    if ((super.value != null) && (super.value.length() > 0) &&
        (body_.getString().length() > 0))
      throw new IllegalDuplicateAttributeException("CFTextArea", "Value", "");

    // We must process the body if it exists
    if (body_.getString().length() > 0) {
      // Body text replaces the value both on the tag and on the data object already registered
      // with the form, so both rendering paths see it.
      thisBody = body_.getString();
      setValue(thisBody);
      ((TextareaTagData) tagData).value = thisBody;
      // Clearing the buffer keeps the raw body from also being emitted into the page.
      body_.clearBody();
    }

    // We might pull data from the form scope as well.
    if (super._parentFormTag.preserveData == true) {

      // Are we supposed to preserve the data?
      // if the field name is in the form scope, use it's value
      // and this supersedes anything manually set for the body.
      if (super._parentFormTag.preserveData) {
        // A FORM scope entry with the field's name wins over both the value attribute and the
        // body, so a resubmitted form keeps what the user typed.
        Scope scope =
                ((Scope) ((NeoPageContext) pageContext).SymTab_findBuiltinScope("FORM"));
        if (scope.containsKey(super.name) == true) {
          String val = ((String) scope.get(super.name).toString());
          setValue(val);
          ((TextareaTagData) tagData).value = val;
        }
      }

    } // end if preserve data

    // The body runs once; its text has already been taken as the value.
    return SKIP_BODY;
  }

  /**
   * default algo for end tag.
   * @return				int flag to evaluate the rest of the page
   */
  public int doEndTag()
          throws JspException {

    // If the target is an HTML page generate code
    if (super._parentFormTag.format.equals("HTML")) {

      // Write failures are swallowed, so a broken connection leaves a partial element but no
      // exception.
      try {

        ((Writer) out).write("<textarea name=\"" + super.name + "\" ");

        // Now the dynamic part.  Let's get all the values that were
        // set by the user.
        Iterator keys = super.props.keySet().iterator();
        // Every extra attribute with a non-empty string form is copied verbatim with its name
        // lower-cased; values are not HTML-escaped.
        while (keys.hasNext()) {
          String thisKey = String.valueOf((keys.next()));
          String thisValue = String.valueOf((super.props.get(thisKey)));

          // If the property is set to somthing add it
          if (thisValue.length() > 0)
            ((Writer) out).write(thisKey.toLowerCase() + "=\"" + thisValue + "\" ");

        }

        // Length limiting on key press applies only when validation is at blur, maxLength is
        // positive and the validate list mentions MAXLENGTH. Key code 8 stays allowed so text can
        // still be deleted; with maxLength 100 a key is refused once the text reaches 100
        // characters.
        if ((super.validateAt_onBlur) && (super.maxLength > 0) &&
            (super.validate.indexOf("MAXLENGTH") != -1)) {
          String userOnKeyPress;
          if (onKeyPress != null)
            userOnKeyPress = onKeyPress;
          else
            userOnKeyPress = "";

          ((Writer) out).write("onKeyPress=\"" + userOnKeyPress + "; return (window.event.keyCode != 8 && " +
                               "this.value.length >= " + super.maxLength +
                               ") ? false : true;\" ");
        }
        else if (onKeyPress != null) {
          ((Writer) out).write("onKeyPress=\"" + onKeyPress + "\" ");
        }

        // The user's own onBlur script runs before the generated validation call in the same
        // handler.
        String usersOnBlur;
        if (onBlur != null)
          usersOnBlur = onBlur;
        else
          usersOnBlur = "";

        // Branches go from most to least specific: pattern with range, pattern alone, range alone,
        // maxLength, then validation only. The first match wins, so only one onBlur attribute is
        // written.
        if ((super.validate != null) &&
            (super.validateAt_onBlur) && (super.pattern != null) &&
            (super.min != null || super.max != null)) {
          ((Writer) out).write(" onBlur=\"" + usersOnBlur +
                               JavascriptHelper.getOnBlur(this,
                  super.validate,
                  super.message,
                  super.pattern,
                  (super.min == null) ? "null" : super.min.toString(),
                  (super.max == null) ? "null" : super.max.toString(),
                  super.required) +
                               "\"");
        } else if ((super.validate != null) &&
            (super.validateAt_onBlur) &&
                   (super.pattern != null)) {
          ((Writer) out).write(" onBlur=\"" + usersOnBlur +
                               JavascriptHelper.getOnBlur(this,
                  super.validate,
                  super.message,
                  super.pattern,
                  null,
                  null,
                  super.required) +
                               "\"");
        } else if ((super.validate != null) &&
            (super.validateAt_onBlur) &&
                   (super.min != null || super.max != null)) {
          // A missing bound is passed as the literal text "null" to the script helper.
          String thisMin = (super.min == null) ? "null" : super.min.toString();
          String thisMax = (super.max == null) ? "null" : super.max.toString();

          ((Writer) out).write(" onBlur=\"" + usersOnBlur +
                               JavascriptHelper.getOnBlur(this,
                  super.validate,
                  super.message,
                  null,
                  thisMin,
                  thisMax,
                  super.required) +
                               "\"");

        } else if ((super.validate != null) && (super.validate.size() > 0) &&
                   (super.validateAt_onBlur) && (super.maxLength != 0)) {
          ((Writer) out).write("onBlur=\"" + usersOnBlur +
                               JavascriptHelper.getOnBlur(this,
                  super.validate,
                  super.message,
                  null,
                  null,
                  (new Double(super.maxLength)).toString(),
                  super.required) +
                               "\" ");

        } else if ((super.validate != null) && (super.validateAt_onBlur)) {
          ((Writer) out).write(" onBlur=\"" + usersOnBlur +
                               JavascriptHelper.getOnBlur(this,
                  super.validate,
                  super.message,
                  null,
                  null,
                  null,
                  super.required) +
                               "\"");
        } else if (onBlur != null) {
          ((Writer) out).write("onBlur=\"" + onBlur + "\" ");
        }

        ((Writer) out).write(">");
        ((Writer) out).write(CFPage.HTMLEditFormat(super.value) + "</textarea>");
      } catch (IOException ex) {
      }; // ignore since we're in the middle of a nb write

    }
    // otherwise try to add mxml code to the parent
    else if ((super._parentFormTag.format.equals("MXML") == true) ||
             (super._parentFormTag.format.equals("FLASH") == true)) {

      // Only generate this content if there isn't an xml object set
      if (super._parentFormTag.mxmlObject == null) {}

      // always add the item to the formcache
      super._parentFormTag.addFormCacheItem(super.name, super.value);

    }

    // Base end handling runs before the local fields are cleared; the type is then reset because
    // the base may change it.
    super.doEndTag();

    // This tag always exists
    super.setType("textarea");

    // Dump the reference to the fields data object
    this.onBlur = null;
    // Per-use state is cleared so a reused instance does not carry scripts or data into the next
    // textarea.
    this.onKeyPress = null;
    this.tagData = null;
    this.body = null;

    // dump the message
    this.message = null;

    // The rest of the page is always evaluated.
    return EVAL_PAGE;
  }

  public void release() {
    super.release();
  }

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      // A missing class is turned into an Error because the constructor cannot throw checked
      // exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
