/*
 * Renders a CFWINDOW tag as an Ext-based pop-up window. doStartTag registers the window's
 * stylesheets and scripts with a per-page HtmlAssembler, checks the tag's ancestors and
 * attributes, then opens a hidden outer div and an inner body div and flushes them, so the tag
 * body lands inside the body div. doEndTag closes both divs and emits a script that, on
 * Ext.onReady, defines an init function calling ColdFusion.Window.create with the name, title,
 * source and an options object built from the attributes. The assembler, windowId and bodyname are
 * set in doStartTag and read in doEndTag, so the two must run in that order on one instance;
 * release then restores every field to its default for reuse.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.server.felix.FelixUtil;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.html.form.FormTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class WindowTag
  extends GenericTag
  implements BodyTag, AjaxContainer, AjaxImport
{
  public static final String IMPORT_TAGNAME = "CFWINDOW";
  private String name;
  /**
   * Default size in pixels when width or height is not set; release restores these same values.
   */
  private int height = 300;
  private int width = 500;
  private boolean initshow = false;
  private int minheight = 0;
  private int minwidth = 0;
  private String source;
  private String onBindError;
  private String bodystyle;
  private String headerstyle;
  private String title;
  private boolean modal = false;
  private boolean closable = true;
  private boolean draggable = true;
  private boolean resizable = true;
  private boolean center = false;
  /**
   * -1 means the position was not given; doEndTag emits x and y only when both are zero or more.
   */
  private int x = -1;
  private int y = -1;
  private boolean refreshOnShow = false;
  private String windowId;
  /**
   * These flags record whether setMinwidth or setMinheight was called, so validation can tell an
   * explicit minimum from the default 0.
   */
  private boolean minwidthpresent = false;
  private boolean minheightpresent = false;
  private String bodyname;
  private boolean childLayoutPresent = false;
  private String childLayoutId;
  private boolean destroyOnClose = false;
  
  /**
   * Obtained in doStartTag and used again in doEndTag; release sets it to null.
   */
  HtmlAssembler htmlAssembler;
  public static final String CFYUIDLGCLASS = "x-hidden";
  public static final String CFYUIDLGHEADER = "x-window-header";
  public static final String CFYUIDLGBODY = "x-window-body";
  public static final String WINDOW = "window";
  public static final String TITLE_SUFFIX = "_title";
  public static final String BODY_SUFFIX = "-body";
  private static final String WINDOWCREATEFUNC = "ColdFusion.Window.create(";
  private static final String WINDOWNAME_PREFIX = "cf_window";
  private static final String CENTERLAYOUTDLG = ", center:{ autoscroll:true }";
  private static final String REFRESHONSHOW = "_cf_refreshOnShow";
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setHeight(int height)
  {
    this.height = height;
  }
  
  public void setInitshow(boolean initshow)
  {
    this.initshow = initshow;
  }
  
  public void setMinheight(int minheight)
  {
    this.minheight = minheight;
    this.minheightpresent = true;
  }
  
  public void setMinwidth(int minwidth)
  {
    this.minwidth = minwidth;
    this.minwidthpresent = true;
  }
  
  public void setSource(String source)
  {
    this.source = source;
  }
  
  public void setOnBindError(String onBindError)
  {
    this.onBindError = onBindError;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setWidth(int width)
  {
    this.width = width;
  }
  
  public void setCenter(boolean center)
  {
    this.center = center;
  }
  
  public void setClosable(boolean closable)
  {
    this.closable = closable;
  }
  
  public void setDraggable(boolean draggable)
  {
    this.draggable = draggable;
  }
  
  public void setModal(boolean modal)
  {
    this.modal = modal;
  }
  
  public void setResizable(boolean resizable)
  {
    this.resizable = resizable;
  }
  
  public void setX(int x)
  {
    this.x = x;
  }
  
  public void setY(int y)
  {
    this.y = y;
  }
  
  public void setBodystyle(String bodystyle)
  {
    this.bodystyle = bodystyle;
  }
  
  public void setHeaderstyle(String headerstyle)
  {
    this.headerstyle = headerstyle;
  }
  
  public void setRefreshOnShow(boolean refreshOnShow)
  {
    this.refreshOnShow = refreshOnShow;
  }
  
  public boolean isDestroyOnClose()
  {
    return destroyOnClose;
  }
  
  public void setDestroyOnClose(boolean destroyOnClose)
  {
    this.destroyOnClose = destroyOnClose;
  }
  
  public void setChildLayoutId(String childLayoutId)
  {
    this.childLayoutId = childLayoutId;
  }
  
  public void setChildLayoutPresent(boolean childLayoutPresent)
  {
    this.childLayoutPresent = childLayoutPresent;
  }
  
  /**
   * Walks every ancestor up to the root and throws at the nearest FormTag, LayoutAreaTag or
   * LayoutTag, so a window nested at any depth inside one of them is rejected.
   */
  private void checkIfChild()
  {
    for (Tag t = getParent(); t != null; t = t.getParent()) {
      if ((t instanceof FormTag)) {
        throw new LayoutTag.InvalidParentTagException("CFWINDOW", "CFFORM");
      }
      if ((t instanceof LayoutAreaTag)) {
        throw new LayoutTag.InvalidParentTagException("CFWINDOW", "CFLAYOUTAREA");
      }
      if ((t instanceof LayoutTag)) {
        throw new LayoutTag.InvalidParentTagException("CFWINDOW", "CFLAYOUT");
      }
    }
  }
  
  /**
   * Checks run in this order, and the first failure is the one thrown. For example, minwidth=600
   * with the default width of 500 throws WindowTagInvalidWidthException. resizable=false together
   * with any explicit minimum fails at the first check, before the size comparisons run.
   */
  private void validateAttributes()
  {
    if ((!this.resizable) && ((this.minheightpresent) || (this.minwidthpresent))) {
      throw new WindowTagInvalidAttributesException();
    }
    if ((this.minheightpresent) && (this.minheight > this.height)) {
      throw new WindowTagInvalidHeightException();
    }
    if ((this.minwidthpresent) && (this.minwidth > this.width)) {
      throw new WindowTagInvalidWidthException();
    }
    if ((this.refreshOnShow) && (this.source == null)) {
      throw new WindowTagInvalidRefreshOnShowException();
    }
  }
  
  public void generateImports(String tagName, HtmlAssembler htmlAssembler)
  {
    // Flags the page as holding an ajax component, then registers the Ext and ColdFusion
    // stylesheets and scripts the window depends on.
    htmlAssembler.setAjaxComponent(true);
    htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
    htmlAssembler.importStylesheet("/resources/cf/cf.css");
    
    htmlAssembler.importJS("/package/cfajax.js");
    htmlAssembler.importJS("/ext/ext-all.js");
    htmlAssembler.importJS("/package/cfwindow.js");
  }
  
  public int doStartTag()
    throws JspException
  {
    onTagStart();
    FelixUtil.checkAjaxEnabled();
    
    this.htmlAssembler = HtmlAssembler.getInstance(this.pageContext, true);
    
    // The id is unique per assembler instance; for example, if getId() returns 3, windowId is
    // "cf_window3", and that also becomes the name when no name attribute was given.
    this.windowId = ("cf_window" + this.htmlAssembler.getId());
    if (this.name == null) {
      this.name = this.windowId;
    }
    // Marks the body div as the current container while the tag body runs; doEndTag resets this in
    // its finally block.
    this.htmlAssembler.setContainerId(this.name + "-body");
    
    AjaxImportTag.generateImports("CFWINDOW", this.htmlAssembler);
    
    // Parent and attribute checks run after the imports are registered but before any div is
    // opened, so a failure leaves no unclosed markup in the assembler.
    checkIfChild();
    validateAttributes();
    
    String classname = null;
    classname = "x-hidden";
    
    this.htmlAssembler.openDivTag(this.windowId, classname, null);
    this.htmlAssembler.newLine();
    
    classname = "x-window-header";
    
    this.bodyname = (this.name + "-body");
    this.htmlAssembler.newLine();
    
    classname = "";
    // The body div always gets height:100% appended after the given body style.
    this.htmlAssembler.openDivTag(this.bodyname, classname, this.bodystyle + ";height:100%");
    this.htmlAssembler.newLine();
    
    JspWriter out = this.pageContext.getOut();
    try
    {
      // Flushes the imports and the two opened divs now, so the tag's body content is written
      // inside the body div.
      this.htmlAssembler.writeHtml(out);
    }
    catch (IOException e) {}
    // 1 is the JSP EVAL_BODY_INCLUDE code: the body is written straight to the page output,
    // without buffering.
    return 1;
  }
  
  public int doAfterBody()
    throws JspException
  {
    // 0 is SKIP_BODY, so the body is evaluated only once.
    return 0;
  }
  
  public int doEndTag()
    throws JspException
  {
    // Two closes match the two divs opened in doStartTag: the body div first, then the outer
    // hidden div.
    this.htmlAssembler.closeDivTag();
    
    this.htmlAssembler.closeDivTag();
    this.htmlAssembler.openScriptTag();
    this.htmlAssembler.appendContent("Ext.onReady(function(){");
    
    this.htmlAssembler.appendContent("var ");
    // The returned init function name, when not null, is registered below as the page onload
    // handler.
    String functionName = this.htmlAssembler.openFunction("window", "init", true, true, null);
    // A source URL takes priority over a child layout, so the center and childlayoutid options are
    // then left out.
    if ((this.childLayoutPresent) && (this.source != null)) {
      this.childLayoutPresent = false;
    }
    if (this.source != null)
    {
      BindProcessor bp = new BindProcessor();
      bp.setErrorHandler(this.onBindError);
      // Binds the source against the body div's id, so content loaded from the URL fills the body
      // div; onBindError is used as the error handler.
      bp.processBind(this.bodyname, null, null, this.source, false, this.htmlAssembler, 3, this.pageContext);
    }
    // Produces "var _cf_window=" followed by the create call.
    this.htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(WINDOW);
    this.htmlAssembler.appendContent("=");
    
    // Emits, for example, ColdFusion.Window.create('w1','My title','page.cfm',{ modal:false,
    // closable:true, ... }), with each string passed through singleQuote.
    this.htmlAssembler.appendContent("ColdFusion.Window.create(").appendContent(HtmlAssembler.singleQuote(this.name)).appendContent(',').appendContent(HtmlAssembler.singleQuote(this.title)).appendContent(',').appendContent(HtmlAssembler.singleQuote(this.source));
    this.htmlAssembler.appendContent(',');
    this.htmlAssembler.appendContent('{');
    
    this.htmlAssembler.appendContent(" ").appendContent("modal").appendContent(":").appendContent(Boolean.toString(this.modal));
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("closable").appendContent(":").appendContent(Boolean.toString(this.closable));
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("divid").appendContent(":").appendContent(HtmlAssembler.singleQuote(this.windowId));
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("draggable").appendContent(":").appendContent(Boolean.toString(this.draggable));
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("resizable").appendContent(":").appendContent(Boolean.toString(this.resizable));
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("fixedcenter").appendContent(":").appendContent(Boolean.toString(this.center));
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("width").appendContent(":").appendContent(Integer.toString(this.width));
    
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("height").appendContent(":").appendContent(Integer.toString(this.height));
    // Shadow is always on and has no attribute.
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("shadow").appendContent(":").appendContent("true");
    if (this.bodystyle != null) {
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("bodystyle").appendContent(":").appendContent(HtmlAssembler.singleQuote(this.bodystyle));
    }
    if (this.headerstyle != null) {
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("headerstyle").appendContent(":").appendContent(HtmlAssembler.singleQuote(this.headerstyle));
    }
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("callfromtag").appendContent(":").appendContent(true);
    
    // Minimums are sent only for resizable windows; validation already rejects minimums on a
    // non-resizable window. When resizable and unset, both go out as 0.
    if (this.resizable)
    {
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("minwidth").appendContent(":").appendContent(Integer.toString(this.minwidth));
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("minheight").appendContent(":").appendContent(Integer.toString(this.minheight));
    }
    if (this.initshow) {
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("initshow").appendContent(":").appendContent(true);
    } else {
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("initshow").appendContent(":").appendContent(false);
    }
    this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("destroyonclose").appendContent(":").appendContent(this.destroyOnClose ? "true" : "false");
    
    // Position applies only when not centered and both coordinates were given; x=10 with y left at
    // -1 emits neither.
    if ((!this.center) && (this.x >= 0) && (this.y >= 0))
    {
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("x").appendContent(":").appendContent(Integer.toString(this.x));
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("y").appendContent(":").appendContent(Integer.toString(this.y));
    }
    // This flag is set from outside through setChildLayoutPresent and may have been cleared above
    // when a source is present.
    if (this.childLayoutPresent)
    {
      this.htmlAssembler.appendContent(", center:{ autoscroll:true }");
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("childlayoutid").appendContent(":").appendContent(HtmlAssembler.singleQuote(this.childLayoutId));
    }
    if (this.refreshOnShow) {
      this.htmlAssembler.appendContent(',').appendContent(" ").appendContent("_cf_refreshOnShow").appendContent(':').appendContent(true);
    }
    this.htmlAssembler.appendContent('}');
    this.htmlAssembler.appendContent(");");
    
    this.htmlAssembler.closeFunction();
    if (functionName != null) {
      this.htmlAssembler.setEventOnLoad(functionName);
    }
    this.htmlAssembler.appendContent("});");
    
    this.htmlAssembler.closeScriptTag();
    
    JspWriter out = this.pageContext.getOut();
    try
    {
      // Head content goes out before the page HTML.
      this.htmlAssembler.writeHead(out);
      this.htmlAssembler.writeHtml(out);
    }
    catch (IOException e)
    {
      throw new OutputException(e);
    }
    finally
    {
      // The finally block runs even when writing fails, so the container id is cleared and the
      // instance is reset in every case.
      this.htmlAssembler.resetContainerId();
      release();
    }
    onTagEnd();
    // 6 is the JSP EVAL_PAGE code: the rest of the page continues to be processed.
    return 6;
  }
  
  /**
   * Every value here must match its field's initializer; otherwise a reused tag instance would
   * carry attributes over from the previous use.
   */
  public void release()
  {
    this.name = null;
    this.height = 300;
    this.width = 500;
    this.initshow = false;
    this.minheight = 0;
    this.minwidth = 0;
    this.source = null;
    this.onBindError = null;
    this.bodystyle = null;
    this.headerstyle = null;
    this.title = null;
    this.modal = false;
    this.closable = true;
    this.draggable = true;
    this.resizable = true;
    this.center = false;
    this.x = -1;
    this.y = -1;
    this.refreshOnShow = false;
    this.windowId = null;
    this.minwidthpresent = false;
    this.minheightpresent = false;
    this.bodyname = null;
    this.childLayoutPresent = false;
    this.childLayoutId = null;
    this.destroyOnClose = false;
    this.htmlAssembler = null;
    super.release();
  }
  
  /**
   * Returns the body div id set in doStartTag; before that call and after release it is null.
   */
  public String getBodyId()
  {
    return this.bodyname;
  }
  
  /**
   * The four validation exceptions are inner, non-static classes, so only an instance can create
   * them; they are thrown only from validateAttributes.
   */
  public class WindowTagInvalidAttributesException
    extends TagValidationException
  {
    WindowTagInvalidAttributesException() {}
  }
  
  public class WindowTagInvalidWidthException
    extends TagValidationException
  {
    WindowTagInvalidWidthException() {}
  }
  
  public class WindowTagInvalidHeightException
    extends TagValidationException
  {
    WindowTagInvalidHeightException() {}
  }
  
  public class WindowTagInvalidRefreshOnShowException
    extends TagValidationException
  {
    WindowTagInvalidRefreshOnShowException() {}
  }
}
