/*
 * Renders a media-player tag as a wrapping div plus a script that starts the player on page load.
 * doStartTag runs first: it validates and normalizes the attributes, resolves a relative source
 * against the request URL, and opens and writes the div. doEndTag then closes the div and builds a
 * script that calls ColdFusion.Mediaplayer.init with a fixed, positional argument list. It
 * registers that script as an on-load handler, writes the head and body, and clears the fields
 * through release(). The two calls share htmlAssembler, divId, name, source and the style-derived
 * fields, so doEndTag depends on state that doStartTag sets.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.net.ResolvePage;
import coldfusion.vfs.VFSFileFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class MediaPlayerTag extends GenericTag implements AjaxImport {

    /**
     * Passed to AjaxImportTag.generateImports in doStartTag, so the player's script imports are
     * tied to this tag name.
     */
    public static final String IMPORT_TAGNAME = "CFMEDIAPLAYER";

    //styleAttribute
    private static final String BGCOLOR       = "bgcolor";
    /**
     * These and BGCOLOR are property names looked up in the style attribute by
     * extractStyleProperty, which matches names case-insensitively.
     */
    private static final String CONTROL_BAR_BGCOLOR   = "controlbarbgcolor";
    private static final String CONTROLS_COLOR   = "controlscolor";
    private static final String TITLE_TEXT_COLOR   = "titletextcolor";
    private static final String TITLE_BGCOLOR   = "titlebgcolor";
    private static final String PROGRESS_BGCOLOR   = "progressbgcolor";
    private static final String PROGRESS_COLOR   = "progresscolor";
    private static final String BORDER_LEFT   = "borderleft";
    private static final String BORDER_RIGHT   = "borderright";
    private static final String BORDER_TOP   = "bordertop";
    private static final String BORDER_BOTTOM   = "borderbottom";
    

    private String  align     = null;
    private String height    = null;
    private String name      = null;
    /**
     * Checked case-insensitively against QUALITY_TYPES, but emitted to the script in its original
     * case, for example "HIGH" stays 'HIGH'.
     */
    private String quality   = "high";
    private String source    = null;
    private String style     = null;
    private String width     = null;
    private boolean fullScreenControl = true;
    private String bgcolor   = null;
    /**
     * Derived in doStartTag from the assembler id and used again in doEndTag as the first init
     * argument, so both halves target the same div.
     */
    private String divId     = null;
    /**
     * Together with onLoad and onStart, this holds a bare JavaScript function name that is emitted
     * unquoted into the init call, which is why validateAttribute rejects values that look like
     * calls.
     */
    private String onComplete      = null;
    private String onLoad      = null;
    private String onStart      = null;
    private boolean controlbar      = true;
    private boolean hideBorder = true;
    private boolean autoplay = false;
    private String wmode = null;
    private boolean hideTitle = false;
    
    //styles - color property
    private String controlbar_bgcolor = null;
    /**
     * Like the other per-part colors below, this is filled only from the style attribute; a
     * 6-digit hex value loses any leading '#' before it is emitted.
     */
    private String controls_color = null;
    
    private String title_text_color = null;
    private String title_bgcolor = null;
    
    private String progress_bgcolor = null;
    private String progress_color = null;
    
    /**
     * Border widths also come from style, and each is normalized by checkHeightAndWidth, so "2px"
     * is emitted as '2.0'.
     */
    private String border_left = null;
    private String border_right = null;
    private String border_top = null;
    private String border_bottom = null;
    
    /**
     * Assigned in doStartTag; doEndTag uses it without a null check, so doEndTag must not run
     * before doStartTag.
     */
    private HtmlAssembler htmlAssembler = null;

    //function
    private static final String MEDIAPLAYER = "mediaplayer";

    //global constant
    private static final String CFMEDIAPLAYER = "cf_mediaplayer";
    /**
     * Prefix for the generated div id; with an assembler id of 3, the div id becomes
     * "cf_mediadiv3".
     */
    private static final String CFMEDIADIV = "cf_mediadiv";

    //function name
    private static final String MEDIAPLAYERINIT = "ColdFusion.Mediaplayer.init(";
    
    //valid hexa character
    private static final ArrayList  colorChars = new ArrayList(15);
    static{
        // adding the number 0 to 9
        colorChars.add(Character.valueOf('0'));
        // Upper-case hex digits only; isColorInHexa upper-cases its input before each lookup, so
        // lower-case digits are accepted as well.
        colorChars.add(Character.valueOf('1'));
        colorChars.add(Character.valueOf('2'));
        colorChars.add(Character.valueOf('3'));
        colorChars.add(Character.valueOf('4'));
        colorChars.add(Character.valueOf('5'));
        colorChars.add(Character.valueOf('6'));
        colorChars.add(Character.valueOf('7'));
        colorChars.add(Character.valueOf('8'));
        colorChars.add(Character.valueOf('9'));
        //adding the character A to F
        colorChars.add(Character.valueOf('A'));
        colorChars.add(Character.valueOf('B'));
        colorChars.add(Character.valueOf('C'));
        colorChars.add(Character.valueOf('D'));
        colorChars.add(Character.valueOf('E'));
        colorChars.add(Character.valueOf('F'));
    }
    //valid quality type
    private static final ArrayList QUALITY_TYPES = new ArrayList(3);
    static{
        // Stored in lower case because validateAttribute lower-cases the attribute before calling
        // contains.
        QUALITY_TYPES.add("low");
        QUALITY_TYPES.add("medium");
        QUALITY_TYPES.add("high");
    }
    
    //valid wmode type
    private static final ArrayList WMODE_TYPES = new ArrayList(3);
    static{
        // Lower-case allowed wmode values; a null wmode skips the check, and the script then gets
        // null.
        WMODE_TYPES.add("window");
        WMODE_TYPES.add("transparent");
        WMODE_TYPES.add("opaque");
    }
    
    
    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public boolean getControlbar() {
        return controlbar;
    }

    public void setControlbar(boolean controlbar) {
        this.controlbar = controlbar;
    }

    public boolean getHideBorder() {
        return hideBorder;
    }

    public void setHideBorder(boolean hideBorder) {
        this.hideBorder = hideBorder;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public boolean getFullScreenControl() {
        return fullScreenControl;
    }

    public void setFullScreenControl(boolean fullScreenControl) {
        this.fullScreenControl = fullScreenControl;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getOnComplete() {
        return onComplete;
    }

    public void setOnComplete(String onComplete) {
        this.onComplete = onComplete;
    }

    public String getOnLoad() {
        return onLoad;
    }

    public void setOnLoad(String onLoad) {
        this.onLoad = onLoad;
    }

    public String getOnStart() {
        return onStart;
    }

    public void setOnStart(String onStart) {
        this.onStart = onStart;
    }

    public String getWmode() {
        return wmode;
    }

    public void setWmode(String wmode) {
        this.wmode = wmode;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
    
    /**
     * Marks the page as using Ajax components and queues the shared Ajax script plus the
     * media-player script for import.
     */
    public void generateImports(String tagName, HtmlAssembler htmlAssembler) {
        htmlAssembler.setAjaxComponent(true);
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS("/package/cfmediaplayer.js");
    }

    /**
     * Runs the tag's opening half: it validates first, then fixes the source, div id and name, and
     * then emits the opening div immediately.
     */
    public int doStartTag() throws JspException {
        onTagStart();
        htmlAssembler = HtmlAssembler.getInstance(pageContext, true);

        // Runs before name gets its generated default, so the name-or-source check sees only what
        // the page supplied.
        validateAttribute();
        if(source != null && !source.startsWith("/") &&
                     source.indexOf("://") < 0)
            source = resolveURL(source);
        divId = CFMEDIADIV + htmlAssembler.getId();
        // With no name given, the player name is built from the same assembler id as the div, for
        // example "cf_mediaplayer3".
        if(name == null)
            name = CFMEDIAPLAYER + htmlAssembler.getId();

        AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
        String styleStr = "";
        // An align value becomes an inline text-Align on the wrapper div, so align="center" yields
        // "text-Align:center;".
        if(align != null) 
            styleStr = "text-Align:" + align + ";";
        htmlAssembler.openDivTag(divId, null, styleStr);
        JspWriter out = pageContext.getOut();
        // A write failure here is ignored, unlike in doEndTag where it becomes an OutputException.
        try {
            htmlAssembler.writeHtml(out);
        } catch (IOException ignored) {
        }

        return EVAL_PAGE;
    }

    /**
     * Completes the markup: it closes the div, builds the init script, hands it to the assembler
     * as a load handler, and flushes the head and body content.
     */
    public int doEndTag() throws JspException {
        String pageUrl = "";
        try {
            // If the base URL cannot be built, pageUrl stays "" and the script receives '' as its
            // last argument.
            pageUrl = getBaseURL();
        } catch (MalformedURLException e) {
        }
        // add the ending div tag
        htmlAssembler.closeDivTag();

        // write the javascript
        htmlAssembler.openScriptTag();
        htmlAssembler.appendContent("var ");

        String functionName = htmlAssembler.openFunction(MEDIAPLAYER, "init", true, true , null);
        htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(MEDIAPLAYER);
        htmlAssembler.appendContent("=");
        // The arguments are positional and must match the order the script's init expects. Strings
        // are single-quoted, and null fields become the literal null. Height and width go in
        // unquoted because checkHeightAndWidth has already turned them into numbers such as 200.0.
        // The event handlers go in unquoted as function references. An empty context path is sent
        // as '/'.
        htmlAssembler.appendContent(MEDIAPLAYERINIT)
                .appendContent(HtmlAssembler.singleQuote(divId)).appendContent(',')
                .appendContent(HtmlAssembler.singleQuote(name)).appendContent(',')
                .appendContent(source, true).appendContent(',')
                .appendContent(height == null ? "null" : height ).appendContent(',')                 
                .appendContent(width == null ? "null" : width ).appendContent(',')                 
                .appendContent(align == null ? "null" : HtmlAssembler.singleQuote(align)).appendContent(',')                 
                .appendContent(quality == null ? "null" : HtmlAssembler.singleQuote(quality)).appendContent(',')                
                .appendContent(fullScreenControl ? "true" : "false").appendContent(',')
                .appendContent(bgcolor == null ? "null" : HtmlAssembler.singleQuote(bgcolor)).appendContent(',')
                .appendContent(onComplete == null ? "null" : onComplete).appendContent(',')
                .appendContent(onLoad == null ? "null" : onLoad).appendContent(',')
                .appendContent(onStart == null ? "null" : onStart).appendContent(',')
                .appendContent(controlbar ? "false" : "true").appendContent(',')
                .appendContent(hideBorder ? "true" : "false").appendContent(',')
                .appendContent("".equals(request.getContextPath()) ? HtmlAssembler.singleQuote("/") : HtmlAssembler.singleQuote(request.getContextPath())).appendContent(',')
                .appendContent(autoplay ? "true" : "false").appendContent(',')
                .appendContent(wmode == null ? "null" : HtmlAssembler.singleQuote(wmode)).appendContent(',')
                .appendContent(controls_color == null ? "null" : HtmlAssembler.singleQuote(controls_color)).appendContent(',')
                .appendContent(controlbar_bgcolor == null ? "null" : HtmlAssembler.singleQuote(controlbar_bgcolor)).appendContent(',')
                .appendContent(title_text_color == null ? "null" : HtmlAssembler.singleQuote(title_text_color)).appendContent(',')
                .appendContent(title_bgcolor == null ? "null" : HtmlAssembler.singleQuote(title_bgcolor)).appendContent(',')
                .appendContent(progress_color == null ? "null" : HtmlAssembler.singleQuote(progress_color)).appendContent(',')
                .appendContent(progress_bgcolor == null ? "null" : HtmlAssembler.singleQuote(progress_bgcolor)).appendContent(',')
                .appendContent(border_top == null ? "null" : HtmlAssembler.singleQuote(border_top)).appendContent(',')
                .appendContent(border_bottom == null ? "null" : HtmlAssembler.singleQuote(border_bottom)).appendContent(',')
                .appendContent(border_left == null ? "null" : HtmlAssembler.singleQuote(border_left)).appendContent(',')
                .appendContent(border_right == null ? "null" : HtmlAssembler.singleQuote(border_right)).appendContent(',')
                .appendContent(hideTitle ? "true" : "false").appendContent(',')
                .appendContent(HtmlAssembler.singleQuote(pageUrl))
                .appendContent(");");
        htmlAssembler.closeFunction();
        // A null function name means no load handler is registered, and the init call is then
        // never triggered from here.
        if (functionName != null) htmlAssembler.setEventOnLoad(functionName);
        htmlAssembler.closeScriptTag();

        final JspWriter out = pageContext.getOut();
        try {
            // Head content such as imports is written before the body, so the player scripts are
            // declared ahead of the markup that uses them.
            htmlAssembler.writeHead(out);
            htmlAssembler.writeHtml(out);
        } catch (IOException e) {
            throw new OutputException(e);
        } finally {
            // release runs in finally, so the fields are cleared even when writing fails;
            // onTagEnd, however, is reached only on success.
            this.release();
        }
        onTagEnd();

        return EVAL_PAGE;
    }
    
    /**
     * Validates the attributes, throwing a TagValidationException subtype on the first failure. It
     * then normalizes sizes to plain numbers and colors to the form the script expects, filling in
     * the style-only values along the way.
     */
    private void validateAttribute() {
        
        if(this.height != null)
            this.height = checkHeightAndWidth(height);

        if(this.width != null)
            this.width = checkHeightAndWidth(width);
        
        // Fails only when both source and name are missing or blank; either one alone is enough.
        if(((source == null) || (source.trim().length() == 0))&& ((name == null) || (name.trim().length() == 0)))
              throw new NoNameOrSourceException();

        if((quality != null) && !QUALITY_TYPES.contains(quality.toLowerCase()))
            throw new InvalidQualityTypeException(quality,QUALITY_TYPES);

        if((wmode != null) && !WMODE_TYPES.contains(wmode.toLowerCase()))
            throw new InvalidWmodeTypeException(wmode,WMODE_TYPES);

        // A handler is rejected when it contains both '(' and ')' after the first character. For
        // example, "done()" fails, while "done" passes.
        if((onComplete != null) && (onComplete.indexOf('(') > 0) && (onComplete.indexOf(')') > 0))
            throw new InvalidJavaScriptFunctionName("onComplete",onComplete);

        if((onStart != null) && (onStart.indexOf('(') > 0) && (onStart.indexOf(')') > 0))
            throw new InvalidJavaScriptFunctionName("onStart",onStart);

        if((onLoad != null) && (onLoad.indexOf('(') > 0) && (onLoad.indexOf(')') > 0))
            throw new InvalidJavaScriptFunctionName("onLoad",onLoad);

        // The bgcolor attribute takes precedence; the style's bgcolor is used only when the
        // attribute is absent.
        if(bgcolor == null)
            bgcolor = extractStyleProperty(BGCOLOR);

        controlbar_bgcolor = extractStyleProperty(CONTROL_BAR_BGCOLOR);
        controls_color = extractStyleProperty(CONTROLS_COLOR);
        title_bgcolor = extractStyleProperty(TITLE_BGCOLOR);
        title_text_color = extractStyleProperty(TITLE_TEXT_COLOR);
        progress_color = extractStyleProperty(PROGRESS_COLOR);
        progress_bgcolor = extractStyleProperty(PROGRESS_BGCOLOR);
        
        border_left  = extractStyleProperty(BORDER_LEFT);
        // checkHeightAndWidth returns null for null, so a border missing from style stays null,
        // while a non-numeric border throws InvalidHeightAndWidthException.
        border_left = checkHeightAndWidth(border_left);

        border_right  = extractStyleProperty(BORDER_RIGHT);
        border_right = checkHeightAndWidth(border_right);

        border_top  = extractStyleProperty(BORDER_TOP);
        border_top = checkHeightAndWidth(border_top);

        border_bottom  = extractStyleProperty(BORDER_BOTTOM);        
        border_bottom = checkHeightAndWidth(border_bottom);
        
        // bgcolor keeps a leading '#', the player colors drop it
        if(isColorInHexa(bgcolor)){           
            if(!bgcolor.startsWith("#")) bgcolor = "#" + bgcolor;         
        }
        // Colors that are not 6-digit hex, such as "red", fail this test and are passed to the
        // script unchanged.
        if(isColorInHexa(controlbar_bgcolor)){           
            if(controlbar_bgcolor.startsWith("#")) controlbar_bgcolor = controlbar_bgcolor.substring(1);         
        }
        if(isColorInHexa(controls_color)){           
            if(controls_color.startsWith("#")) controls_color = controls_color.substring(1);         
        }

        if(isColorInHexa(title_bgcolor)){           
            if(title_bgcolor.startsWith("#")) title_bgcolor = title_bgcolor.substring(1);         
        }
        if(isColorInHexa(title_text_color)){           
            if(title_text_color.startsWith("#")) title_text_color = title_text_color.substring(1);         
        }

        if(isColorInHexa(progress_color)){           
            if(progress_color.startsWith("#")) progress_color = progress_color.substring(1);         
        }

        if(isColorInHexa(progress_bgcolor)){           
            if(progress_bgcolor.startsWith("#")) progress_bgcolor = progress_bgcolor.substring(1);         
        }

    }
    /**
     * Thrown by checkHeightAndWidth; size holds the value after any px or pt suffix was stripped,
     * so "abcpx" is reported as "abc".
     */
    public class InvalidHeightAndWidthException extends TagValidationException{
        
        public String size;
        public InvalidHeightAndWidthException(String  size){
            this.size = size;
        }        
    }
    public class NoNameOrSourceException extends TagValidationException {}

    public class InvalidQualityTypeException extends TagValidationException {
        public String qualityType;
        public String allowed;

        public InvalidQualityTypeException(String qualityType, List allowedList) {
            this.qualityType = qualityType;
            // The allowed list is reported comma-joined and upper-cased, for example
            // "LOW,MEDIUM,HIGH".
            this.allowed = Array.ArrayToList(allowedList, ",").toUpperCase();
        }
    }
    public class InvalidWmodeTypeException extends TagValidationException {
        public String wmode;
        public String allowed;

        public InvalidWmodeTypeException(String wmode, List allowedList) {
            this.wmode = wmode;
            this.allowed = Array.ArrayToList(allowedList, ",").toUpperCase();
        }
    }    
    public class InvalidJavaScriptFunctionName extends TagValidationException {
        public String attribute;
        public String value;

        public InvalidJavaScriptFunctionName(String attribute, String value) {
            this.attribute = attribute;
            this.value = value;
        }
    }
    
    /**
     * Accepts exactly six hex digits with an optional leading '#', in any case. For example,
     * "#ff00AA" is accepted, while "#fff" and "ff00aa1" are rejected. Null is rejected.
     */
    private boolean isColorInHexa(String color){

        if(color != null && color.startsWith("#"))
            color = color.substring(1);

        if(color == null || color.length() != 6)
                return false;

        boolean colorInHexa = true;
        String tempbg = color.toUpperCase();
        for(int i=0; i<6; i++){
            // The char autoboxes to a Character, so contains compares it by value with the stored
            // Characters.
            if(!colorChars.contains(tempbg.charAt(i))){
                colorInHexa= false;
                break;
            }
        }  
        
        return colorInHexa;
    }
   
    /**
     * Returns the value of the first declaration in style whose name equals propertyname, ignoring
     * case, or null when style is empty or has no match.
     */
    private String extractStyleProperty(String propertyname)
    {
   
        String   value = null;
        if(style == null || style.length() == 0){
            return value;
        }

        StringTokenizer st = new StringTokenizer(style, ";");

        while(st.hasMoreTokens()) {
            // Each declaration is trimmed as a whole, but the name and value are not trimmed
            // individually. For example, "bgcolor: #f00000" yields " #f00000" with a leading
            // space, which then fails isColorInHexa.
            String s1 = st.nextToken().trim();
            int colonIndex = s1.indexOf(':');
            // A declaration without a colon, or with an empty name before it, is skipped.
            if (colonIndex <= 0) continue;
            String pname = s1.substring(0, colonIndex);
            String pvalue = s1.substring(colonIndex+1, s1.length());
            if (pname.equalsIgnoreCase(propertyname)) {
                value = pvalue;
                break;
            }
        }

        return value;
    }

    /**
     * Normalizes a size by trimming it, removing one trailing "px" or "pt", and parsing the rest
     * as a double. Any unit is dropped, so "12pt" and "12px" both become "12.0", and "50%" throws.
     */
    public String checkHeightAndWidth(String size){

      if(size == null )
          return null;
      size = size.trim();
      String sizeStr = size;
      String sizeUnits = "px";
      double sizeDouble = 0.0;
      if(size.endsWith("pt") || size.endsWith("px"))
          size = size.substring(0, size.length()-2);
      try {
         sizeDouble = Double.parseDouble(size);
      } catch (NumberFormatException nEx) {
           throw new InvalidHeightAndWidthException(size);
      }

     // Double-to-string formatting means that "200" comes back as "200.0".
     return sizeDouble+"";
    }
    /**
     * Resolves a relative src against the current page and context using ResolvePage, falling back
     * to src unchanged when resolution yields null.
     */
    private String resolveURL(String src){

        ResolvePage rp = new ResolvePage();
        String parentUrl;
        String actualBaseUrl;
        String contextUrl;
        String baseUrlStr = null;
        try {
             // On a MalformedURLException, baseUrlStr stays null and is passed to ResolvePage that
             // way.
             baseUrlStr = getBaseURL();
        } catch (MalformedURLException e) {}

        parentUrl   =  rp.prepareUrl(baseUrlStr);
        actualBaseUrl =   rp.baseUrl(baseUrlStr);
        contextUrl  =  actualBaseUrl + request.getContextPath();
        String resolvedUrl = rp.resolveUrl(src,parentUrl,contextUrl);
        return resolvedUrl == null ? src : resolvedUrl;
        
    }
    /**
     * For a DummyHttpServletRequest, the base is the translated path turned into a URL through the
     * VFS layer; otherwise it is the request URL that HttpUtils rebuilds from the scheme, host,
     * port and path, without the query string.
     */
    private String getBaseURL() throws MalformedURLException{

        if (request instanceof DummyHttpServletRequest) {
            String url = ((DummyHttpServletRequest) request).getPathTranslated();
            return VFSFileFactory.getFileObject(url).toURL().toString();
        } else {
            return HttpUtils.getRequestURL(request).toString();
        }
  
    }

    /**
     * Clears the attributes and derived values after each tag, including the style-derived colors
     * and borders, so a reused handler starts without the previous tag's values.
     */
    public void release() {

        this.align = null;
        this.height   = null;
        this.name      = null;
        this.quality  = null;
        this.source   = null;
        this.width   = null;
        this.fullScreenControl = true;
        this.bgcolor   = null;
        this.divId     = null;
         this.onLoad = null;
        this.controlbar = true;
        this.hideBorder = true;
        this.onComplete =  null;
        this.onStart =  null;
        this.autoplay =  false;
        this.wmode =  null;

        this.controlbar_bgcolor =  null;
        this.controls_color =  null ;
        this.title_bgcolor =  null;
        this.title_text_color =  null;
        this.progress_bgcolor =  null;
        this.progress_color =  null;

        this.border_left =  null;
        this.border_right =  null;
        this.border_top =  null;
        this.border_bottom =  null;
        this.hideTitle = false;

    }
}
