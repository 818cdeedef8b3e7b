/*
 * Renders a form textarea, or a rich-text editor when richtext is set, as a JSP body tag nested in
 * a form tag. Setters gather attributes, and doStartTag finds the parent form, copies the
 * attributes into a TextareaTagData child and checks that they fit the chosen mode. doAfterBody
 * turns the body text, or a value preserved in the FORM scope, into the field value. doEndTag then
 * writes HTML markup and scripts for HTML forms, or caches the value for MXML and Flash forms, and
 * resets the per-use fields. The static list of rich-text-only attribute names is used both to
 * report misuse and to keep those names out of a rich-text area's HTML attributes.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.tagext.html.ajax.BindProcessor;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.ajax.MenuTag;
import coldfusion.tagext.html.ajax.RichTextEditorHelper;
import coldfusion.tagext.html.ajax.TooltipTag;
import coldfusion.tagext.validation.IllegalDuplicateAttributeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

public class TextareaTag
  extends FormChildTag
  implements BodyTag
{
  protected String onBlur;
  protected String onKeyPress;
  protected TextareaTagData tagData;
  protected String body;
  protected String tooltip;
  protected String sourcefortooltip;
  protected String fontnames;
  protected String fontformats;
  protected String fontsizes;
  protected boolean richtext = false;
  protected String basepath;
  protected String skin;
  protected String stylesxml;
  protected String templatesxml;
  protected String toolbar;
  /**
   * Left false unless set, and copied into TextareaTagData by doStartTag.
   */
  protected boolean toolbaronfocus = false;
  /**
   * Id written on the textarea element in doEndTag and used by the required-field script.
   */
  protected String tagId;

  /**
   * Records that toolbaronfocus was given at all, because its false default cannot be told apart
   * from an explicit false; validateAttributes depends on it.
   */
  private boolean toolbaronfocusPresent = false;
  /**
   * Ten uppercase attribute names that only a rich-text area accepts. validateAttributes passes
   * the list to its exception, and doEndTag skips these keys when it writes a rich-text area's
   * attributes.
   */
  private static List textAreaNotAllowedAttributes = new ArrayList();

  /**
   * setSkin compares against these in upper case, and a match leaves skin unset.
   */
  private static List<String> PRE_DEFINED_SKINS = Arrays.asList(new String[] { "DEFAULT", "OFFICE2003", "SILVER", "MOONO" });

  static
  {
    textAreaNotAllowedAttributes.add("FONTNAMES");

    textAreaNotAllowedAttributes.add("FONTFORMATS");

    textAreaNotAllowedAttributes.add("FONTSIZES");

    textAreaNotAllowedAttributes.add("SKIN");

    textAreaNotAllowedAttributes.add("STYLESXML");

    textAreaNotAllowedAttributes.add("TEMPLATESXML");

    textAreaNotAllowedAttributes.add("TOOLBAR");

    textAreaNotAllowedAttributes.add("TOOLBARONFOCUS");

    textAreaNotAllowedAttributes.add("WIDTH");

    textAreaNotAllowedAttributes.add("HEIGHT");
  }

  public TextareaTag()
  {
    super(FormTag.class);
    // Default type; setRichtext switches it to "richtext" and doEndTag switches it back.
    setType("textarea");
  }

  public void setName(String name)
  {
    // Trims the name, e.g. " notes " becomes "notes", which is also the fallback id in doEndTag.
    super.setName(name.trim());
  }

  public void setLabel(String label) {
    super.setLabel(label);
  }

  public void setValue(String value) {
    super.setValue(value);
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  public void setSourcefortooltip(String tooltipsource) {
    this.sourcefortooltip = tooltipsource;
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

  public void setOnkeypress(String onkeypress) {
    this.onKeyPress = onkeypress;
  }

  public void setBind(String bind) {
    super.setBind(bind);
  }

  public void setOnBindError(String onBindError)
  {
    super.setOnBindError(onBindError);
  }

  public void setBindOnLoad(boolean bindOnLoad) {
    super.setBindOnLoad(bindOnLoad);
  }

  public void setBindAttribute(String bindAttribute) {
    super.setBindAttribute(bindAttribute);
  }

  public String getFontformats()
  {
    return this.fontformats;
  }

  public void setFontformats(String fontformats) {
    this.fontformats = fontformats;
  }

  public String getFontnames() {
    return this.fontnames;
  }

  public void setFontnames(String fontnames) {
    this.fontnames = fontnames;
  }

  public String getFontsizes()
  {
    return this.fontsizes;
  }

  public void setFontsizes(String fontsizes) {
    this.fontsizes = fontsizes;
  }

  public boolean isRichtext() {
    return this.richtext;
  }

  public void setRichtext(boolean richtext) {
    this.richtext = richtext;

    // Only turning richtext on changes the type; passing false leaves the type as it is.
    if (this.richtext)
      setType("richtext");
  }

  public String getBasePath()
  {
    return this.basepath;
  }

  public void setBasepath(String basepath) {
    this.basepath = basepath;
  }

  public String getSkin() {
    return this.skin;
  }

  public void setSkin(String skin)
  {
    // A predefined name leaves skin null, e.g. "Silver" upper-cases to "SILVER", which is in the
    // list, while "custom" is stored as given. A null argument is ignored. Because a predefined
    // skin is never stored, it passes validateAttributes even on a plain textarea.
    if ((skin != null) && (!PRE_DEFINED_SKINS.contains(skin.toUpperCase())))
      this.skin = skin;
  }

  public String getStylesxml()
  {
    return this.stylesxml;
  }

  public void setStylesxml(String stylesxml) {
    this.stylesxml = stylesxml;
  }

  public String getTemplatesxml() {
    return this.templatesxml;
  }

  public void setTemplatesxml(String templatesxml) {
    this.templatesxml = templatesxml;
  }

  public String getToolbar() {
    return this.toolbar;
  }

  public void setToolbar(String toolbar) {
    this.toolbar = toolbar;
  }

  public boolean getToolbaronfocus() {
    return this.toolbaronfocus;
  }

  public void setToolbaronfocus(boolean toolbaronfocus) {
    this.toolbaronfocus = toolbaronfocus;

    this.toolbaronfocusPresent = true;
  }

  public void setAttributecollection(Map attributes)
  {
    // Keeps ONBLUR in onBlur so that doEndTag can put it in front of the validation script. For
    // forms that are not FLASH, the key is removed before the superclass sees the map. This reads
    // _parentFormTag, so the parent form must already be known when this is called.
    if (attributes.containsKey("ONBLUR"))
    {
      this.onBlur = attributes.get("ONBLUR").toString();

      if (!this._parentFormTag.format.equals("FLASH"))
      {
        attributes.remove("ONBLUR");
      }

    }

    super.setAttributecollection(attributes);
  }

  @Override
  public int doStartTag() throws JspException
  {
    onTagStart();

    this._parent = findFormParent();

    // The snapshot copies the fields as they are now, so the body value found later in doAfterBody
    // has to be written into tagData.value directly.
    this.tagData = new TextareaTagData(this);
    this._parent.addChild(this.tagData);

    validateAttributes();

    // 2 is BodyTag.EVAL_BODY_BUFFERED, so the body is captured into bodyContent for doAfterBody.
    return 2;
  }

  private void validateAttributes()
  {
    // On a plain textarea, any rich-text attribute that was set throws, naming the first one found
    // in this order.
    if (!this.richtext)
    {
      if (this.fontnames != null) {
        throw new InvalidAttributeTextAreaException("FONTNAMES", textAreaNotAllowedAttributes);
      }

      if (this.fontsizes != null) {
        throw new InvalidAttributeTextAreaException("FONTSIZES", textAreaNotAllowedAttributes);
      }

      if (this.fontformats != null) {
        throw new InvalidAttributeTextAreaException("FONTFORMATS", textAreaNotAllowedAttributes);
      }

      if (this.skin != null) {
        throw new InvalidAttributeTextAreaException("SKIN", textAreaNotAllowedAttributes);
      }

      if (this.stylesxml != null) {
        throw new InvalidAttributeTextAreaException("STYLESXML", textAreaNotAllowedAttributes);
      }

      if (this.templatesxml != null) {
        throw new InvalidAttributeTextAreaException("TEMPLATESXML", textAreaNotAllowedAttributes);
      }

      if (this.toolbar != null) {
        throw new InvalidAttributeTextAreaException("TOOLBAR", textAreaNotAllowedAttributes);
      }

      if (this.toolbaronfocusPresent) {
        throw new InvalidAttributeTextAreaException("TOOLBARONFOCUS", textAreaNotAllowedAttributes);
      }

    }
    else
    {
      // On a rich-text area, unset (null) values are allowed but blank ones are rejected, e.g. a
      // skin of "  " trims to "" and throws.
      if ((this.stylesxml != null) && (this.stylesxml.trim().equals("")))
        throw new MenuTag.AjaxTagInvalidAttributeException("stylesxml", "CFTEXTAREA");

      if ((this.templatesxml != null) && (this.templatesxml.trim().equals("")))
        throw new MenuTag.AjaxTagInvalidAttributeException("templatesxml", "CFTEXTAREA");

      if ((this.skin != null) && (this.skin.trim().equals("")))
        throw new MenuTag.AjaxTagInvalidAttributeException("skin", "CFTEXTAREA");

      if ((this.basepath != null) && (this.basepath.trim().equals("")))
        throw new MenuTag.AjaxTagInvalidAttributeException("basepath", "CFTEXTAREA");
    }
  }

  public int doAfterBody() throws JspException
  {
    BodyContent body = this.bodyContent;

    // Giving both a non-empty value attribute and non-empty body text is an error. An empty body
    // keeps the attribute value.
    if ((this.value != null) && (this.value.length() > 0) && (body.getString().length() > 0)) {
      throw new IllegalDuplicateAttributeException("CFTextArea", "Value", "");
    }

    if (body.getString().length() > 0) {
      String thisBody = body.getString();
      setValue(thisBody);
      this.tagData.value = thisBody;
      body.clearBody();
    }

    // When the form preserves data, a FORM-scope entry under the field's name overrides both the
    // attribute and the body, so a submitted value is shown again.
    if ((this._parentFormTag.preserveData) && (this._parentFormTag.preserveData)) {
      Scope scope = (Scope)((NeoPageContext)this.pageContext).SymTab_findBuiltinScope("FORM");

      if (scope.containsKey(this.name)) {
        String val = scope.get(this.name).toString();
        setValue(val);
        this.tagData.value = val;
      }

    }

    // 0 is SKIP_BODY, so the body is evaluated only once.
    return 0;
  }

  public int doEndTag()
    throws JspException
  {
    if (this._parentFormTag.format.equals("HTML"))
    {
      HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(this.pageContext, false);

      String onKeyPressHandler = "";

      String usersOnBlur = "";

      try
      {
        htmlAssembler.appendContent("<textarea name=\"" + this.name + "\" ");

        String richtextid = null;
        // The id comes from one of three cases: a generated "cf_textarea" id for rich text, the
        // name when no id attribute exists, or the given id attribute.
        if (this.richtext) {
          richtextid = "cf_textarea" + htmlAssembler.getId();

          htmlAssembler.appendContent(" id=\"" + richtextid + "\" ");

          // Removed so that the attribute loop below does not write a second id.
          this.props.remove("id");

          this.tagId = richtextid;
        } else if (!this.props.containsKey("id")) {
          htmlAssembler.appendContent(" id=\"" + this.name + "\" ");
          this.tagId = this.name;
        } else {
          this.tagId = Cast._String(this.props.get("id"));
        }

        // Writes each remaining attribute with a lowercased name and skips empty values. In
        // rich-text mode it also skips the names in textAreaNotAllowedAttributes.
        Iterator keys = this.props.keySet().iterator();

        while (keys.hasNext()) {
          String thisKey = String.valueOf(keys.next());
          String thisValue = String.valueOf(this.props.get(thisKey));

          if ((thisValue.length() > 0) && ((!this.richtext) || (!textAreaNotAllowedAttributes
            .contains(thisKey)))) {
            htmlAssembler.appendContent(
              thisKey.toLowerCase() + "=\"" + thisValue + "\" ");
          }
        }

        // Adds a key filter that blocks typing at the limit, e.g. with maxLength 10 and 10
        // characters entered, every key but backspace (keyCode 8) returns false. Any user
        // onKeyPress code runs first.
        if ((this.validateAt_onBlur) && (this.maxLength > 0) && 
          (this.validate.indexOf("MAXLENGTH") != -1))
        {
          if (this.onKeyPress != null) {
            onKeyPressHandler = this.onKeyPress;
          }
          else {
            onKeyPressHandler = "";
          }

          htmlAssembler.appendContent("onKeyPress=\"" + onKeyPressHandler + "; return (window.event.keyCode != 8 && this.value.length >= " + this.maxLength + 
            ") ? false : true;\" ");
        }
        else if (this.onKeyPress != null) {
          htmlAssembler.appendContent("onKeyPress=\"" + this.onKeyPress + "\" ");
        }

        if (this.onBlur != null) {
          usersOnBlur = this.onBlur;
        }
        else {
          usersOnBlur = "";
        }

        // Four cases choose which validation arguments go to JavascriptHelper.getOnBlur: pattern
        // with min/max, pattern only, min/max only, or neither. A missing bound is passed as the
        // text "null". The user's own onBlur code is placed in front.
        if ((this.validate != null) && (this.validateAt_onBlur) && (this.pattern != null) && ((this.min != null) || (this.max != null)))
        {
          htmlAssembler.appendContent(" onBlur=\"" + 
            usersOnBlur + 
            JavascriptHelper.getOnBlur(this, 
            this.validate, 
            this.message, 
            this.pattern, 
            this.min == null ? "null" : this.min.toString(), 
            this.max == null ? "null" : this.max.toString(), 
            String.valueOf(this.maxLength), 
            this.required) + "\"");
        }
        else if ((this.validate != null) && (this.validateAt_onBlur) && (this.pattern != null)) {
          htmlAssembler.appendContent(" onBlur=\"" + 
            usersOnBlur + 
            JavascriptHelper.getOnBlur(this, 
            this.validate, 
            this.message, 
            this.pattern, null, null, String.valueOf(this.maxLength), this.required) + "\"");

        }
        else if ((this.validate != null) && (this.validateAt_onBlur) && ((this.min != null) || (this.max != null))) {
          String thisMin = this.min == null ? "null" : this.min.toString();
          String thisMax = this.max == null ? "null" : this.max.toString();
          htmlAssembler.appendContent(" onBlur=\"" + 
            usersOnBlur + 
            JavascriptHelper.getOnBlur(this, 
            this.validate, 
            this.message, 
            null, 
            thisMin, 
            thisMax, 
            String.valueOf(this.maxLength), this.required) + "\"");

        }
        else if ((this.validate != null) && (this.validateAt_onBlur))
        {
          htmlAssembler.appendContent(" onBlur=\"" + 
            usersOnBlur + 
            JavascriptHelper.getOnBlur(this, 
            this.validate, 
            this.message, null, null, null, String.valueOf(this.maxLength), this.required) + "\"");

        }
        else if (this.onBlur != null) {
          htmlAssembler.appendContent(
            "onBlur=\"" + this.onBlur + "\" ");
        }

        htmlAssembler
          .appendContent(
          ">");

        htmlAssembler.appendContent(encodeText(this.value) + "</textarea>");

        // Registers the field as required under tagId, which for rich text is the generated id.
        if (this.required) {
          htmlAssembler.openScriptTag();
          htmlAssembler.appendContent("if (window.ColdFusion) ColdFusion.required['" + this.tagId + "']=true;");
          htmlAssembler.closeScriptTag();
          htmlAssembler.writeHead(this.out);
        }

        // This lookup uses the id attribute or else the name. For rich text the id attribute was
        // removed above, so tooltips and binds use the name here.
        String tagId = null;

        if (this.props.containsKey("id")) {
          tagId = this.props.get("id").toString();
        }

        if (tagId == null) {
          tagId = this.name;
        }

        if ((this.tooltip != null) || (this.sourcefortooltip != null)) {
          // Tooltip markup goes through the HtmlAssembler instance returned for true, not the one
          // built above.
          htmlAssembler = HtmlAssembler.getInstance(this.pageContext, true);
          JspWriter out = this.pageContext.getOut();
          TooltipTag.setUpTooltip(htmlAssembler, tagId, this.tooltip, this.sourcefortooltip, out, -1, -1, -1, true);
        }

        if (this.bind != null) {
          // The bind uses the parent form's id attribute, or the form's name when there is no id.
          String parentId = this._parentFormTag.getIdAttribute();

          if (parentId == null) {
            parentId = this._parentFormTag.name;
          }

          BindProcessor bp = new BindProcessor();
          bp.setErrorHandler(this.onBindError);
          bp.processBind(tagId, this.bindAttribute, parentId, this.bind, this.bindOnLoad, htmlAssembler, -1, this.pageContext);
        }

        if (this.richtext) {
          RichTextEditorHelper.setUpRichTextEditor(richtextid, this.name, this, this.pageContext, this.props);
        }

        // The collected HTML is written before the head content.
        htmlAssembler.writeHtml(this.out);
        htmlAssembler.writeHead(this.out);
      }
      catch (IOException ex) {
        throw new JspException(ex);
      }
    }
    else if ((this._parentFormTag.format.equals("MXML")) || (this._parentFormTag.format.equals("FLASH")))
    {
      if (this._parentFormTag.mxmlObject == null) {
      }

      // MXML and Flash forms get no markup here; the value is cached in the parent form under the
      // field name.
      this._parentFormTag.addFormCacheItem(this.name, this.value);
    }

    super.doEndTag();

    // Clears the per-use state and restores the default type, so the next use of this handler
    // instance starts without this tag's attributes.
    setType("textarea");

    this.onBlur = null;
    this.onKeyPress = null;
    this.tagData = null;
    this.body = null;

    this.message = null;
    this.tooltip = null;
    this.sourcefortooltip = null;

    this.fontnames = null;
    this.fontformats = null;
    this.fontsizes = null;
    this.richtext = false;
    this.basepath = null;
    this.skin = null;
    this.stylesxml = null;
    this.templatesxml = null;
    this.toolbar = null;
    this.toolbaronfocus = false;
    this.toolbaronfocusPresent = false;
    this.tagId = null;

    onTagEnd();

    // 6 is EVAL_PAGE, so the rest of the page continues.
    return 6;
  }

  public void release()
  {
    super.release();
  }

  /**
   * Escapes the five HTML-special characters, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A
   * null value becomes the text "null".
   */
  private static String encodeText(String value)
  {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Raised by validateAttributes when a rich-text-only attribute is used on a plain textarea. It
   * carries the offending name and the allowed-only-for-rich-text list.
   */
  public class InvalidAttributeTextAreaException
    extends TagValidationException
  {
    public String attrName;
    public String notAllowed;

    public InvalidAttributeTextAreaException(String attrName, List notAllowed)
    {
      this.attrName = attrName;
      // Turns the list into a single uppercase string using ArrayUtil.ArrayToList with a ","
      // delimiter.
      this.notAllowed = ArrayUtil.ArrayToList(notAllowed, ",").toUpperCase();
    }
  }
}
