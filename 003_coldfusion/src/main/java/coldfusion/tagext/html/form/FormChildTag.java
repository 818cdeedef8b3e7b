/*
 * Collects the attributes that child tags of a form tag share: name, label, value, numeric range,
 * validation types and when validation runs. The page sets them through setters, and doEndTag
 * resets every one so the same instance starts from defaults on its next use. setAncestor records
 * the enclosing FormTag. Its format decides whether names are checked against the Flash
 * reserved-word list and whether a default error message is built. Helpers find the nearest
 * FormParent, rewrite dates as mm/dd/yyyy in the response locale, and store objects in the form
 * cache using the parent form's timeout.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.FormCache;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.IllegalRangeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

public class FormChildTag extends ChildTag
{
  protected String name;
  protected String label;
  /**
   * Held in upper case: setType upper-cases its input, and doEndTag puts this upper-case default
   * back.
   */
  protected String type = "TEXT";
  protected String value = "";
  protected String bind;
  protected Double min;
  protected Double max;
  protected int maxLength;
  protected String width;
  protected String height;
  protected String pattern;
  protected boolean multiple = false;
  protected boolean required = false;
  protected String message;
  /**
   * Upper-case validation type names without duplicates; setRange adds RANGE and setValidate
   * merges further names in.
   */
  protected Array validate = new Array(1);
  protected String onValidate;
  protected String onError = "_CF_onError";
  /**
   * The raw validateAt text; the three flags below are derived from it by setValidateat, and by
   * default only onSubmit is on.
   */
  protected String validateAt = "onSubmit";
  protected boolean validateAt_onBlur = false;
  protected boolean validateAt_onSubmit = true;
  protected boolean validateAt_onServer = false;
  protected String passthrough;
  /**
   * Attribute-collection map after setAttributecollection has removed the TYPE, NAME and VALUE
   * keys from it.
   */
  protected Map props = new HashMap();
  protected FormParent _parent;
  protected FormTag _parentFormTag;
  /**
   * Per-instance regex state: the line-break pattern is compiled on the first setMessage call and
   * reused afterwards.
   */
  private PatternCompiler compiler = new Perl5Compiler();
  private Pattern newLinePattern;
  static final CFLocaleMgr cfLocaleMgr = CFLocaleMgr.getMgr();
  public static final ArrayList validateAtTypes = new ArrayList(3);

  /**
   * Lower-case words rejected as field names when the parent form's format is flash; setName
   * lower-cases the name before looking it up.
   */
  public static final ArrayList flashReservedWords;

  static
  {
    validateAtTypes.add("ONBLUR");
    validateAtTypes.add("ONSUBMIT");
    validateAtTypes.add("ONSERVER");

    flashReservedWords = new ArrayList(60);

    flashReservedWords.add("add");
    flashReservedWords.add("and");
    flashReservedWords.add("break");
    flashReservedWords.add("continue");
    flashReservedWords.add("delete");
    flashReservedWords.add("do");
    flashReservedWords.add("else");
    flashReservedWords.add("eq");
    flashReservedWords.add("for");
    flashReservedWords.add("function");
    flashReservedWords.add("if");
    flashReservedWords.add("in");
    flashReservedWords.add("new");
    flashReservedWords.add("on");
    flashReservedWords.add("onClipEvent");
    flashReservedWords.add("return");
    flashReservedWords.add("this");
    flashReservedWords.add("typeof");
    flashReservedWords.add("var");
    flashReservedWords.add("void");
    flashReservedWords.add("while");
    flashReservedWords.add("with");

    flashReservedWords.add("abstract");
    flashReservedWords.add("boolean");
    flashReservedWords.add("byte");
    flashReservedWords.add("case");
    flashReservedWords.add("catch");
    flashReservedWords.add("char");
    flashReservedWords.add("class");
    flashReservedWords.add("const");
    flashReservedWords.add("debugger");
    flashReservedWords.add("default");
    flashReservedWords.add("double");
    flashReservedWords.add("enum");
    flashReservedWords.add("export");
    flashReservedWords.add("extends");
    flashReservedWords.add("final");
    flashReservedWords.add("finally");
    flashReservedWords.add("float");
    flashReservedWords.add("goto");
    flashReservedWords.add("implements");
    flashReservedWords.add("import");
    flashReservedWords.add("instanceof");
    flashReservedWords.add("int");
    flashReservedWords.add("interface");
    flashReservedWords.add("long");
    flashReservedWords.add("native");
    flashReservedWords.add("package");
    flashReservedWords.add("private");
    flashReservedWords.add("protected");
    flashReservedWords.add("public");
    flashReservedWords.add("short");
    flashReservedWords.add("static");
    flashReservedWords.add("super");
    flashReservedWords.add("switch");
    flashReservedWords.add("synchronized");
    flashReservedWords.add("throws");
    flashReservedWords.add("transient");
    flashReservedWords.add("try");
    flashReservedWords.add("volatile");
  }

  /**
   * Subclasses pass the ancestor tag class through to ChildTag; setAncestor later receives that
   * ancestor.
   */
  public FormChildTag(Class ancestorClass)
  {
    super(ancestorClass);
  }

  /**
   * The ancestor is cast to FormTag, so an ancestor of any other type ends in a ClassCastException
   * here.
   */
  protected void setAncestor(Tag ancestor)
  {
    this._parentFormTag = ((FormTag)ancestor);
  }

  /**
   * With a flash-format parent, a name such as "Class" lowers to "class", is found in the list,
   * and throws. Otherwise, if no message is set yet and the format is not XML, a default message
   * is built: name "email" gives "Error in email text.". A message attribute applied later
   * replaces it.
   */
  public void setName(String s)
  {
    if ((this._parentFormTag != null) && (this._parentFormTag.format.equalsIgnoreCase("flash")) && (flashReservedWords.indexOf(s.toLowerCase()) != -1))
    {
      throw new IllegalActionscriptIdentifierException(this, "Name", s, 
        flashReservedWords);
    }

    this.name = s;

    if ((this.message == null) && 
      (this._parentFormTag != null) && 
      (!this._parentFormTag.format.equalsIgnoreCase("XML"))) {
      setMessage(new StringBuffer().append("Error in ").append(this.name).append(" text.").toString());
    }
  }

  public String getName()
  {
    return this.name;
  }

  public void setLabel(String s)
  {
    this.label = s;
  }

  public String getlabel()
  {
    return this.label;
  }

  public void setValue(String s)
  {
    if (this.bind != null);
    this.value = s;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setBind(String s)
  {
    if (this.value.length() > 0);

    if ((this._parentFormTag.format.toUpperCase().equals("FLASH")) && (!this._parentFormTag.format.toUpperCase().equals("MXML")))
    {
    }

    this.bind = s;
  }

  public String getBind()
  {
    return this.bind;
  }

  /**
   * Input is upper-cased before storing, so "password" is kept as "PASSWORD".
   */
  public void setType(String s)
  {
    this.type = s.toUpperCase();
  }

  public String getType()
  {
    return this.type;
  }

  public void setPattern(String s)
  {
    this.pattern = s;
  }

  public String getPattern()
  {
    return this.pattern;
  }

  public void setMin(Double m)
  {
    this.min = m;
  }

  public Double getMin()
  {
    return this.min;
  }

  public void setMax(Double m)
  {
    this.max = m;
  }

  public Double getMax()
  {
    return this.max;
  }

  public int getMaxLength()
  {
    return this.maxLength;
  }

  public void setMaxLength(int maxLength)
  {
    this.maxLength = maxLength;
  }

  public boolean isMultiple() {
    return this.multiple;
  }

  public void setMultiple(boolean multiple)
  {
    this.multiple = multiple;
  }

  public String getWidth()
  {
    return this.width;
  }

  public void setWidth(String width)
  {
    this.width = width;
  }

  public String getHeight()
  {
    return this.height;
  }

  public void setHeight(String height)
  {
    this.height = height;
  }

  /**
   * Splits on the last comma. "1,10" gives min 1.0 and max 10.0. ",5" gives min null and max 5.0.
   * "3," gives min 3.0 and max null. Text with no comma parses rangeStr as min only. Any parse
   * failure becomes IllegalRangeException for Range on CFInput.
   */
  public void setRange(String s)
  {
    String rangeStr = CFPage.ReplaceList(s, "(,)", " , ");
    int sep = s.lastIndexOf(",");
    try
    {
      if (sep == -1) {
        this.min = new Double(rangeStr.trim());
        this.max = null;
      } else if (sep == 0) {
        this.min = null;
        this.max = new Double(s.substring(sep + 1, s.length()).trim());
      } else if (sep + 1 == s.length()) {
        this.min = new Double(s.substring(0, sep).trim());
        this.max = null;
      } else {
        this.min = new Double(s.substring(0, sep).trim());
        this.max = new Double(s.substring(sep + 1, s.length()).trim());
      }
      // RANGE is added only once, so calling setRange again does not duplicate it.
      if (this.validate.indexOf("RANGE") == -1) this.validate.add("RANGE");
    }
    catch (Exception ex) {
      throw new IllegalRangeException(s, "Range", "CFInput");
    }
  }

  public void setRequired(boolean s)
  {
    this.required = s;
  }

  public boolean getRequired()
  {
    return this.required;
  }

  /**
   * Every CR and LF is removed (the -1 count means all matches), so "Bad\r\nvalue" is stored as
   * "Badvalue".
   */
  public void setMessage(String s)
  {
    if (this.newLinePattern == null)
      try {
        this.newLinePattern = this.compiler.compile("[\\n\\r]");
      }
      catch (MalformedPatternException ex) {
        throw new StringFunc.MalformedRegularExpressionException(ex.getMessage(), "");
      }

    // strip line breaks from the message
    s = Util.substitute(new Perl5Matcher(), 
      this.newLinePattern, new Perl5Substitution("", 0), s, -1);

    this.message = s;
  }

  public String getMessage()
  {
    return this.message;
  }

  /**
   * The list is upper-cased, split on commas and merged without duplicates: "email,Email" adds
   * EMAIL once. Then every entry, including earlier ones such as RANGE, is checked against
   * JavascriptHelper.validationTypes. An unknown entry throws only for InputTag or TextareaTag;
   * other subclasses keep it silently.
   */
  public void setValidate(String s)
  {
    Array v = ListFunc.ListToArray(s.toUpperCase(), ",");
    for (int i = 0; i < v.size(); i++) {
      if (this.validate.indexOf(v.get(i)) == -1)
        this.validate.add(v.get(i));
    }
    for (int i = 0; i < this.validate.size(); i++)
      if (JavascriptHelper.validationTypes.indexOf(this.validate.get(i).toString().toUpperCase()) == -1)
        if ((this instanceof InputTag)) {
          throw new IllegalAttributeValueException("CFINPUT", "Validate", 
            new StringBuffer().append("Valid values are: ").append(JavascriptHelper.validationTypes.toString()).toString());
        }
        else if ((this instanceof TextareaTag)) {
          throw new IllegalAttributeValueException("CFTEXTAREA", "Validate", 
            new StringBuffer().append("Valid values are: ").append(JavascriptHelper.validationTypes.toString()).toString());
        }
  }

  public Array getValidate()
  {
    return this.validate;
  }

  /**
   * Each flag is a case-insensitive substring test. "onBlur,onServer" sets onBlur and onServer to
   * true and onSubmit to false. Any value that lacks ONSUBMIT therefore turns off the onSubmit
   * default, and unknown words are ignored.
   */
  public void setValidateat(String s)
  {
    this.validateAt = s;
    this.validateAt_onBlur = (s.toUpperCase().indexOf("ONBLUR") > -1);
    this.validateAt_onSubmit = (s.toUpperCase().indexOf("ONSUBMIT") > -1);
    this.validateAt_onServer = (s.toUpperCase().indexOf("ONSERVER") > -1);
  }

  public boolean getValidateAt_onBlur()
  {
    return this.validateAt_onBlur;
  }

  public boolean getValidateAt_onServer() {
    return this.validateAt_onServer;
  }

  public boolean getValidateAt_onSubmit() {
    return this.validateAt_onSubmit;
  }

  public void setOnValidate(String s) {
    this.onValidate = s;
  }

  public String getOnValidate()
  {
    return this.onValidate;
  }

  public void setOnError(String s) {
    this.onError = s;
  }

  public String getOnError() {
    return this.onError;
  }

  public void setPassthrough(String s) {
    this.passthrough = s;
  }

  /**
   * The caller's map itself is changed and kept as props. Only the exact upper-case keys TYPE,
   * NAME and VALUE are removed. A lower-case "checked" entry becomes "checked" when it casts to
   * true and is removed otherwise.
   */
  public void setAttributecollection(Map o) {
    o.remove("TYPE");
    o.remove("NAME");
    o.remove("VALUE");
    if (o.containsKey("checked")) {
      if (Cast._boolean(o.get("checked").toString()))
        o.put("checked", "checked");
      else {
        o.remove("checked");
      }
    }
    this.props = o;
  }

  /**
   * Dots become slashes before the text is parsed in the response locale, and a parsed value is
   * reformatted as mm/dd/yyyy.
   */
  String parseDate(String date)
  {
    Locale loc = GetLocaleObj();
    OleDateTime dt = CFPage.LSParseDateTime(CFPage.Replace(date, ".", "/", "all"), loc);
    CFLocale cflocale = cfLocaleMgr.getCFLocale(loc);
    // A null or non-Date parse result fails this test, so the original string is returned
    // unchanged.
    if ((dt instanceof Date)) {
      return cflocale.FormatDate(dt, "mm/dd/yyyy");
    }
    return date;
  }

  /**
   * Uses the response locale, then the JVM default, then the default locale from CFLocaleMgr, in
   * that order.
   */
  private final Locale GetLocaleObj()
  {
    HttpServletResponse response = (HttpServletResponse)((TagSupport)this).pageContext.getResponse();

    Locale locale = (response).getLocale();

    if (locale == null) locale = Locale.getDefault();

    if (locale == null) locale = cfLocaleMgr.getDefaultCFLocale().GetJavaLocaleObj();

    return locale;
  }

  /**
   * Walks up the tag tree to the first FormParent and returns its getThisParentObject result, not
   * the tag itself; every ancestor passed on the way must be a GenericTag. Returns null when no
   * FormParent exists.
   */
  public FormParent findFormParent()
  {
    Object parent = ((TagSupport)this).getParent();

    while (parent != null) {
      if ((parent instanceof FormParent)) {
        return ((FormParent)parent).getThisParentObject();
      }

      parent = ((GenericTag)parent).getParent();
    }

    return null;
  }

  /**
   * Returns whatever FormCache.put gives back for obj, using the parent form's timeout; a parent
   * FormTag must already be set.
   */
  protected String populateFormCache(Object obj)
  {
    return FormCache.getFormCacheInstance().put(obj, this._parentFormTag.timeout);
  }

  /**
   * Resets the fields to their declared defaults and drops the parent links. Any FormFieldData
   * snapshot must be taken before this. New objects are assigned rather than old ones cleared, so
   * snapshots keep their contents.
   */
  public int doEndTag()
    throws JspException
  {
    this.validate = new Array(1);
    this.name = null;
    this.label = null;
    this.type = "TEXT";
    this.value = "";
    this.bind = null;
    this.min = null;
    this.max = null;
    this.maxLength = 0;
    this.width = null;
    this.height = null;
    this.pattern = null;
    this.multiple = false;
    this.required = false;
    this.message = null;
    this.validate = new Array(1);
    this.onValidate = null;
    this.onError = "_CF_onError";
    this.validateAt_onBlur = false;
    this.validateAt_onSubmit = true;
    this.validateAt_onServer = false;
    this.passthrough = null;
    this.props = new HashMap();
    this._parent = null;
    this._parentFormTag = null;
    return 1;
  }

  /**
   * Rejects a reserved word as a field name. The attribute name is stored upper-cased, and
   * validValue joins the whole word list with ", " in upper case, e.g. "ADD, AND, BREAK, ...".
   */
  public static class IllegalActionscriptIdentifierException extends IllegalAttributeValueException
  {
    public String validValue;
    private final FormChildTag owner;

    public IllegalActionscriptIdentifierException(FormChildTag owner, String switchAttr, String invalidValue, Collection validValue)
    {
      this.owner = owner;
      this.attribute = switchAttr.toUpperCase();
      this.value = invalidValue;
      this.validValue = Array.ArrayToList(new ArrayList(validValue), ", ").toUpperCase();
    }
  }
}
