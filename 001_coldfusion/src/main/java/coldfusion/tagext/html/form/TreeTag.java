/*
 * Handles the CFTREE form control. Setters validate attributes and record them. doStartTag
 * attaches a TreeTagData snapshot to the enclosing form and applies size defaults. doEndTag then
 * renders or publishes the tree based on the pair of form format and tree format. Child tags
 * register through addChild, and the collected children feed CFTreeHelper, which builds applet
 * markup, a Struct, XML or an HTML tree. Presence flags set by setters let validateInput reject
 * attributes the HTML format forbids, even when their value equals the default. doEndTag ends by
 * resetting the tree-specific fields to their defaults.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.runtime.Struct;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.ajax.RetirementUtils;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class TreeTag extends FormChildTag
{
  /**
   * Tree rendering format; setFormat accepts only values listed in formatTypes (compared
   * case-insensitively), and doEndTag restores "applet".
   */
  String format = "applet";
  String font;
  /**
   * Derived in doEndTag from bold and italic rather than set by an attribute; empty means neither
   * is set.
   */
  String fontWeight = "";
  String align = "";
  String lookAndFeel = "windows";
  /**
   * A Java string literal holding a single backslash, the default path delimiter.
   */
  String delimiter = "\\";
  boolean cache = true;
  boolean completePath = false;
  boolean border = true;
  boolean hScroll = true;
  boolean vScroll = true;
  boolean appendKey = true;
  boolean highlightHref = true;
  boolean italic = false;
  boolean bold = false;
  /**
   * Fallback markup copied into the tag data; setting it also sets notSupportedPresent, which the
   * HTML format rejects.
   */
  String notSupported = "<b>Browser must support Java to <br /> view ColdFusion Java Applets!</b>";

  /**
   * Child tags collected by addChild in insertion order; CFTreeHelper reads them to build the
   * tree, and doEndTag replaces the vector with a new empty one.
   */
  Vector children = new Vector();
  /**
   * Markup produced by the applet branch of doEndTag, also copied into tagData.body.
   */
  String body;
  /**
   * Snapshot created and registered with the form in doStartTag; doEndTag fills its body or object
   * depending on the format.
   */
  TreeTagData tagData;

  // loadType 
  String loadtype = "static";

  // Keeping track if loadtype was already set
  boolean loadTypeSet = false;
  
  // Keeping track if border attribute was provided
  // as this needs to be verified for HTML ATS. 
  boolean borderPresent = false;
  
  // Keeping track if vscroll attribute was provided
  // as this needs to be verified for HTML ATS. 
  boolean vscrollPresent = false;
  
  // Keeping track if hscroll attribute was provided
  // as this needs to be verified for HTML ATS. 
  boolean hscrollPresent = false;
  
  // Keeping track if highlightHref attribute was provided
  // as this needs to be verified for HTML ATS. 
  boolean highlightHrefPresent = false;
  
  // Keeping track if lookandfeel attribute was provided
  // as this needs to be verified for HTML ATS. 
  boolean lookAndFeelPresent = false;
  
  // Keeping track if notsupported attribute was provided
  // as this needs to be verified for HTML ATS. 
  boolean notSupportedPresent = false;

  /**
   * Obtained in doStartTag and written through only by the HTML branch of doEndTag; cleared at the
   * end of each tag.
   */
  private HtmlAssembler htmlAssembler;
  public static final String HTML = "html";
  public static final String STATIC = "static";
  public static final String DYNAMIC = "dynamic";
  public static final String NODE = "NODE";
  public static final String PATH = "PATH";
  public static final String STYLE =" style=";
  public static final String INPUT_TYPE_HIDDEN_START = "<input type='hidden' name=";
  public static final String VALUE_EQUALS = " value=";
  public static final String INPUT_TYPE_HIDDEN_END = "/>";
  public static final String FONTSIZE ="font-size";

  /**
   * Allowed values are stored in uppercase, so setters compare an uppercased attribute value using
   * indexOf.
   */
  public static ArrayList alignValues;
  public static ArrayList lookAndFeelValues;	
  private static ArrayList formatTypes;
  private static ArrayList loadtypes;	
  /**
   * These two lists only feed the text of TreeAllowedAttributesException; validateInput performs
   * its own checks one by one.
   */
  private static List htmlAllowedAttributes;
  private static List htmlNotAllowedAttributes;
  
  static
  {
      alignValues =  new ArrayList(9);
      alignValues.add("TOP");            
      alignValues.add("LEFT");           
      alignValues.add("RIGHT");          
      alignValues.add("BOTTOM");         
      alignValues.add("BASELINE");       
      alignValues.add("TEXTTOP");        
      alignValues.add("ABSBOTTOM");      
      alignValues.add("MIDDLE");         
      alignValues.add("ABSMIDDLE");      
      		
      lookAndFeelValues =  new ArrayList(3);            
      lookAndFeelValues.add("MOTIF");           
      lookAndFeelValues.add("WINDOWS");            
      lookAndFeelValues.add("METAL");             
      	
		formatTypes= new ArrayList();
		formatTypes.add("APPLET");
		formatTypes.add("FLASH");
		formatTypes.add("OBJECT");
		formatTypes.add("XML");
                formatTypes.add("HTML");
                loadtypes= new ArrayList();
                loadtypes.add("STATIC");
                loadtypes.add("DYNAMIC");
                htmlAllowedAttributes= new ArrayList();
                htmlNotAllowedAttributes= new ArrayList();
                htmlNotAllowedAttributes.add("ALIGN");
                htmlNotAllowedAttributes.add("BORDER");
                htmlNotAllowedAttributes.add("ENABLED");
                htmlNotAllowedAttributes.add("HEIGHT");
                htmlNotAllowedAttributes.add("HIGHLIGHTHREF");
                htmlNotAllowedAttributes.add("HSCROLL");
                htmlNotAllowedAttributes.add("HSPACE");
                htmlNotAllowedAttributes.add("LOOKANDFEEL");
                htmlNotAllowedAttributes.add("NOTSUPPORTED");
                htmlNotAllowedAttributes.add("ONBLUR");
                htmlNotAllowedAttributes.add("ONCHANGE");
                htmlNotAllowedAttributes.add("ONFOCUS");
                htmlNotAllowedAttributes.add("TOOLTIP");
                htmlNotAllowedAttributes.add("VISIBLE");
                htmlNotAllowedAttributes.add("VSCROLL");
                htmlNotAllowedAttributes.add("VSPACE");
                htmlNotAllowedAttributes.add("WIDTH");
                htmlAllowedAttributes.add("APPENDKEY");
                htmlAllowedAttributes.add("BOLD");
                htmlAllowedAttributes.add("CACHE");
                htmlAllowedAttributes.add("COMPLETEPATH");
                htmlAllowedAttributes.add("DELIMITER");
                htmlAllowedAttributes.add("FONT");
                htmlAllowedAttributes.add("FONTSIZE");
                htmlAllowedAttributes.add("FORMAT");
                htmlAllowedAttributes.add("ITALIC");
                htmlAllowedAttributes.add("LABEL");
                htmlAllowedAttributes.add("MESSAGE");
                htmlAllowedAttributes.add("NAME");
                htmlAllowedAttributes.add("ONERROR");
                htmlAllowedAttributes.add("ONVALIDATE");
                htmlAllowedAttributes.add("REQUIRED");
                htmlAllowedAttributes.add("STYLE");
                htmlAllowedAttributes.add("VALUE");
  }

  public TreeTag()
  {
    super(FormTag.class);
    // Sets the type that getType returns and that TreeTagData copies.
    setType("CFTREE");
  }


  public String getType()
  {
    return type;
  }

  public void setName(String name)
  {
    // Trims surrounding whitespace before storing, so " tree1 " becomes "tree1"; a null name
    // throws NullPointerException from trim.
    super.setName(name.trim());
  }

  public String getName()
  {
    // Qualifies the name with the parent form's name, e.g. form "f1" and tree "t" give
    // "__CFTREE__f1__t"; _parentFormTag must already be set.
    return "__CFTREE__" + this._parentFormTag.name + "__" + this.name;
  }

  public void setLabel(String label)
  {
    super.setLabel(label);
  }

  public void setValue(String value)
  {
    super.setValue(value);
  }

  public void setRequired(boolean required)
  {
    super.setRequired(required);
  }

  public void setMessage(String message)
  {
    super.setMessage(message);
  }

  public void setOnValidate(String onValidate)
  {
    super.setOnValidate(onValidate);
  }

  public void setOnError(String onError)
  {
    super.setOnError(onError);
  }

  public void setCompletePath(boolean completePath)
  {
    this.completePath = completePath;
  }

  public void setFormat(String format)
  {
    // Validation uses the trimmed, uppercased value, but the stored value keeps its case, e.g. "
    // Html " passes and is stored as "Html", which is why later comparisons uppercase it or ignore
    // case.
    if (formatTypes.indexOf(format.trim().toUpperCase()) == -1)			
    	throw new IllegalSwitchValueException("CFTREE", "Format", format, formatTypes);
    this.format = format.trim();
  }

  public void setCache(boolean cache)
  {
    this.cache = cache;
  }

  public void setFont(String font)
  {
    this.font = font;
  }

  public void setAlign(String align)
  {
    // The check uppercases but does not trim; a valid "top" is stored as "TOP". Any non-blank
    // align later makes validateInput fail for the HTML format.
    if(alignValues.indexOf(align.toUpperCase()) == -1)
    	throw new IllegalSwitchValueException("CFTree","Align",align,alignValues);
    this.align = align.trim().toUpperCase();
  }

  public void setLookAndFeel(String lookAndFeelName)
  {
      // The uppercased name must be MOTIF, WINDOWS or METAL; the stored value is uppercased,
      // replacing the lowercase default.
      if(lookAndFeelValues.indexOf(lookAndFeelName.toUpperCase())== -1)
      	throw new IllegalSwitchValueException("CFTree","LookAndFeel",lookAndFeelName, lookAndFeelValues);
      lookAndFeel = lookAndFeelName.trim().toUpperCase();
      lookAndFeelPresent = true;
  }

  public void setDelimiter(String delimiter)
  {
    this.delimiter = delimiter;
  }

  public void setHeight(String height)
  {
    super.setHeight(height);
  }

  public void setWidth(String width)
  {
    super.setWidth(width);
  }

  public void setBorder(boolean border)
  {
    // Presence is recorded as well as the value, because border=true equals the default and could
    // not otherwise be told apart from an omitted attribute in validateInput.
    this.border = border;
    borderPresent = true;
  }

  public void setHScroll(boolean hScroll)
  {
    this.hScroll = hScroll;
    hscrollPresent = true;
  }

  public void setVScroll(boolean vScroll)
  {
    this.vScroll = vScroll;
    vscrollPresent = true;
  }

  public void setAppendKey(boolean appendKey)
  {
    this.appendKey = appendKey;
  }

  public void setHighlightHref(boolean highlightHref)
  {
    this.highlightHref = highlightHref;
    highlightHrefPresent = true;
  }

  public void setItalic(boolean italic)
  {
    this.italic = italic;
  }

  public void setBold(boolean bold)
  {
    this.bold = bold;
  }

  public void setNotSupported(String notSupported)
  {
    this.notSupported = notSupported;
    notSupportedPresent = true;
  }

  public String getLoadtype() {
      return loadtype;
  }

  // Only the first assigned loadtype is kept
  public void setLoadtype(String loadtype) {
      // Later calls are ignored until doEndTag clears loadTypeSet, e.g. "dynamic" then "static"
      // leaves "dynamic".
      if(!loadTypeSet) {
          this.loadtype = loadtype;
          loadTypeSet = true;
      }
  }

  public void addChild(Object tag)
  {
    children.add(tag);
  }

  public Vector getChildren()
  {
    // Returns the live vector, not a copy, so callers see later additions.
    return children;
  }

  /**
   * Builds a Struct of tree settings: string attributes are added only when non-null, every
   * boolean flag is boxed and always added, then width, height and an empty children vector
   * follow. tree2map, called on a helper built from this tag's children, returns the Struct used
   * as the result.
   */
  protected Struct getObject()
  {
    CFTreeHelper treeHelper = new CFTreeHelper(children);

    Struct st = new Struct();
    st.put("name", name);

    if (font != null)
      st.put("font", font);

    // Both callers of getObject run in doEndTag after fontWeight is computed, so this holds the
    // bold/italic combination.
    if (fontWeight != null)
      st.put("fontWeight", fontWeight);

    if (align != null)
      st.put("align", align);

    if (lookAndFeel != null)
      st.put("lookAndFeel", lookAndFeel);

    if (delimiter != null)
      st.put("delimiter", delimiter);

    st.put("completePath", new Boolean(this.completePath));
    st.put("border",       new Boolean(this.border));
    st.put("hScroll",      new Boolean(this.hScroll));
    st.put("vScroll",      new Boolean(this.vScroll));
    st.put("appendKey",    new Boolean(this.appendKey));
    st.put("highlightHref",new Boolean(this.highlightHref));
    st.put("italic",       new Boolean(this.italic));
    st.put("bold",         new Boolean(this.bold));


    st.put("width", this.width);
    st.put("height", this.height);
    st.put("children", new Vector());



    st      = treeHelper.tree2map(st);

    return st;
  }

  public int doStartTag()
    throws JspException
  {

      // Runs before the retirement check, so onTagStart has already happened when
      // TreeTagRetiredException is thrown.
      onTagStart();
      
     // When YUI is not available or disabled, CFTREE is retired
     // and cannot be used
      if (!RetirementUtils.isYUISupported()){
       throw new TreeTagRetiredException();
      }
    
    // tagData is built here, so its copied fields reflect the attributes set before doStartTag;
    // body is still null at this point.
    _parent = findFormParent();
    tagData = new TreeTagData(this);
    _parent.addChild(tagData);

    // Default sizes apply only inside HTML or XML forms (matched ignoring case), and only when
    // width or height was not given.
    if (this._parentFormTag.format.equalsIgnoreCase("HTML") ||
        this._parentFormTag.format.equalsIgnoreCase("XML")){
      if (this.width == null){
        //Default width is 200
        this.setWidth("200");
      }
      if (this.height == null) {
        //Default height is 320
        this.setHeight("320");
      }
    }
    if (this._parentFormTag.format.equalsIgnoreCase(HTML)
            && this.format.equalsIgnoreCase(HTML)) {
        }
    // Fetched for every format, though only the HTML branch of doEndTag writes through it.
    htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
    // The body is evaluated so nested tags can call addChild before doEndTag runs.
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspException
  {

    // E.g. bold and italic both true give "bold, italic"; when neither is set, the empty default
    // is left in place.
    if (bold)
    {
      if (italic)
        fontWeight = "bold, italic";
      else
        fontWeight = "bold";
    }
    else if (italic)
      fontWeight = "italic";


    String enc = "UTF-8";

    // These branches match the parent form format exactly against "HTML" or "XML",
    // case-sensitively, while this tag's format is uppercased or compared ignoring case. Applet
    // output in HTML or XML forms uses an object tag for MSIE user agents and an embed tag
    // otherwise.
    if ((this._parentFormTag.format.equals("HTML") ||
         this._parentFormTag.format.equals("XML")) &&
         this.format.toUpperCase().equals("APPLET"))
    {
      CFTreeHelper treeHelper = new CFTreeHelper(children);
      try
      {
        // Reads the user agent from the CGI scope; any exception in this block is caught and
        // ignored, and then no applet markup is written.
        Scope scope = (Scope)((NeoPageContext)pageContext).SymTab_findBuiltinScope("CGI");
        String userAgent = (String)scope.get("HTTP_USER_AGENT");
        if (userAgent.indexOf("MSIE")!=-1)
        {
          body = treeHelper.getObjectTagString(this,enc);
          tagData.body = body;
          out.write(body);
        }
        else
        {
          body = treeHelper.getEmbedTagString(this,enc);
	  tagData.body = body;
          out.write(body);
        }
      }
      catch (Exception e)
      {}
    }
    else if (this._parentFormTag.format.equals("HTML") &&
             this.format.toUpperCase().equals("OBJECT"))
    {
       // Publishes the settings Struct as a page attribute under the tree's unqualified name.
       pageContext.setAttribute(this.name,getObject());
    }
    else if (this._parentFormTag.format.equals("HTML") &&
             this.format.toUpperCase().equals("XML"))
    {
      CFTreeHelper treeHelper = new CFTreeHelper();
      // The XML text is both stored in tagData.body and published as a page attribute under the
      // tree name.
      Element xml = treeHelper.getXML(getObject());
      tagData.body = treeHelper.toString(xml);
      pageContext.setAttribute(this.name,treeHelper.toString(xml));
    }
    else if (this._parentFormTag.format.equals("XML") &&
             this.format.toUpperCase().equals("XML"))
    {
      // In an XML form the Struct itself is handed to tagData rather than being serialized here.
      tagData.object = getObject();
    }
    else if (this._parentFormTag.format.equals("HTML") &&
                this.format.equalsIgnoreCase("HTML")) {
              String style = null;
              StringBuffer styles = new StringBuffer();
              // Throws on the first HTML-forbidden attribute before any output is assembled.
              this.validateInput();
              String fontsize = null;
              // An empty FONTSIZE is treated as absent, leaving fontsize null.
              if (props.get("FONTSIZE") != null && !props.get("FONTSIZE").equals("")) {
                  fontsize = (String) props.get("FONTSIZE");
              }
              //If style property is specified
              if (props.get("STYLE") != null) {
                  styles.append(props.get("STYLE"));
                  style = styles.toString();
              }
              // The div carries the tree name and the optional STYLE value; nothing is placed
              // inside it here.
              htmlAssembler.openDivTag(this.name, null, style);
              htmlAssembler.closeDivTag();
              //This html is only the outer container of the tree
              CFTreeHelper treeHelper = new CFTreeHelper(children);
              treeHelper.setUpHTMLTree(this.name, htmlAssembler, pageContext, tagData, this._parentFormTag.name, fontsize);
              try {
                  // Head content is written before the body HTML; an IOException is rethrown
                  // wrapped in a JspException.
                  htmlAssembler.writeHead(out, true);
                  htmlAssembler.writeHtml(out);
              } catch (IOException ex) {
                  throw new JspException(ex);
              }
          }


    // Resetting returns the handler to its defaults, so a handler instance reused for another
    // CFTREE does not inherit attributes, children or presence flags.
    message = null;
    format = "applet";
    font = null;
    fontWeight = "";
    align = "";
    lookAndFeel = "windows";
    delimiter = "\\";
    cache = true;
    completePath = false;
    border = true;
    hScroll = true;
    vScroll = true;
    appendKey = true;
    highlightHref = true;
    italic = false;
    bold = false;
    notSupported = "<b>Browser must support Java to <br /> view ColdFusion Java Applets!</b>";
    // A new vector rather than clear(), so a vector handed out earlier by getChildren keeps its
    // contents.
    children = new Vector();
    body = null;
    tagData = null;
    loadtype = "static";
    loadTypeSet = false;
    borderPresent = false;
    vscrollPresent = false;
    hscrollPresent = false;
    highlightHrefPresent = false;
    lookAndFeelPresent = false;
    notSupportedPresent = false;
    htmlAssembler = null;
    // onTagEnd runs only after the reset; an exception thrown earlier in doEndTag skips both.
    onTagEnd();

    return EVAL_PAGE;
  }

  /**
   * Checks run in a fixed order, and the first attribute found raises
   * TreeAllowedAttributesException naming it. Setter-tracked attributes are detected by their
   * presence flags; the rest are looked up in props by uppercase key.
   */
  private void validateInput() {
      // Any non-blank align is rejected, since align uses an empty default rather than a presence
      // flag.
      if (this.align != null && !this.align.trim().equals("")) {
          throw new TreeAllowedAttributesException("CFTREE", "align", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (vscrollPresent) {
          throw new TreeAllowedAttributesException("CFTREE", "vscroll", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (borderPresent) {
          throw new TreeAllowedAttributesException("CFTREE", "border", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (hscrollPresent) {
          throw new TreeAllowedAttributesException("CFTREE", "hscroll", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (highlightHrefPresent) {
          throw new TreeAllowedAttributesException("CFTREE", "highlighthref", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("ENABLED") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "ENABLED", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("HEIGHT") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "HEIGHT", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("HSPACE") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "HSPACE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("VSPACE") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "VSPACE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (lookAndFeelPresent) {
          throw new TreeAllowedAttributesException("CFTREE", "lookAndFeel", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (notSupportedPresent) {
          throw new TreeAllowedAttributesException("CFTREE", "notSupported", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }
      if (this.props.get("ONBLUR") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "ONBLUR", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("ONCHANGE") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "ONCHANGE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("ONFOCUS") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "ONFOCUS", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("TOOLTIP") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "TOOLTIP", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("VISIBLE") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "VISIBLE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("VSPACE") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "VPACE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }

      if (this.props.get("WIDTH") != null) {
          throw new TreeAllowedAttributesException("CFTREE", "WIDTH", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);
      }
  }

  /**
   * Appends a newline, then a hidden input whose name and value each pass through
   * HtmlAssembler.singleQuote before being placed after the name= and value= prefixes.
   */
  private void addHiddenInputElement(String name, String value)
  {
    htmlAssembler.newLine();
    htmlAssembler.appendContent(INPUT_TYPE_HIDDEN_START).appendContent(HtmlAssembler.singleQuote(name)).appendContent(VALUE_EQUALS)
            .appendContent(HtmlAssembler.singleQuote(value)).appendContent(INPUT_TYPE_HIDDEN_END);
  }


  public void release()
  {
    super.release();
  }

  /**
   * Thrown by doStartTag when YUI support is unavailable.
   */
  public static class TreeTagRetiredException extends TagValidationException{}
  
/**
 * An inner, non-static class, so it must be created from a TreeTag instance, as validateInput
 * does.
 */
public class TreeAllowedAttributesException extends TagValidationException {    
            // What was the disallowed attribute
            public String attribute;
            // What format
            public String format;
            // The list of format specific not allowed attributes
            public String notAllowed;
            // The list of format specific allowed attributes
            public String allowed;            

            public TreeAllowedAttributesException(String tagName, String attribute, String format, Collection notAllowed, Collection allowed)  {
                        // The attribute and tag names are uppercased, e.g. "vscroll" becomes
                        // "VSCROLL", and both attribute lists are joined with commas and
                        // uppercased.
                        this.attribute = attribute.toUpperCase();
                        this.format = format;
                        this.tagName = tagName.toUpperCase();
                        this.notAllowed = ArrayUtil.ArrayToList(new ArrayList(notAllowed), ",").toUpperCase();
                        this.allowed = ArrayUtil.ArrayToList(new ArrayList(allowed), ",").toUpperCase();                        
            }
 }

}
