/*
 * Emits the script and stylesheet imports needed by a comma-separated list of tag names. On a
 * top-level page, doStartTag applies optional script and stylesheet source overrides to the page's
 * HtmlAssembler, always imports CFAJAXPROXY, imports each listed tag, and then writes the
 * assembled head. generateImports looks each name up in a static registry of helper objects, lets
 * the helper add its imports, and appends an importTag script call. On other pages it appends a
 * checkImportedTag call instead. Each name is marked as imported, so later requests for it on the
 * same assembler return early.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.WebSocketService;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.form.FormTag;
import coldfusion.tagext.io.ChartTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

/**
 * <pre> 
 * Usage:
 * <cfajaximport tags="" />
 * Where tags is a comma separated list of cf* ajax related tags
 * For example: <cfajaximport tags="cfwindow,cftree" />
 * 
 * Purpose: Import the JS and CSS files that are required by the given tags.
 *          
 * Design:
 *   On a top level page, each tag generates its imports and a call to
 *     "ColdFusion.Ajax.importTag" is appended to the page.
 *   Otherwise a call to "ColdFusion.Ajax.checkImportedTag" is appended.
 *   Each tag is marked as imported so it is only processed once.
 * </pre>        
 */
public class AjaxImportTag extends GenericTag {

    private String tags;
    private String scriptSrc;
    private String cssSrc;
    
    /**
     * Holds the params map for the current thread only; getParams returns null on a thread where
     * it was never set, and a value that is not removed stays visible to later work on that
     * thread.
     */
    private static ThreadLocal<Map> ajaxImportParamsThreadLocal = new ThreadLocal<Map>();

    public String getTags() {
        return tags;
    }

    public void setCssSrc(String cssSrc) {
        this.cssSrc = cssSrc;
    }

    public String getCssSrc() {
        return cssSrc;
    }

    public void setScriptSrc(String scriptSrc) {
        this.scriptSrc = scriptSrc;
    }

    public String getScriptSrc() {
        return scriptSrc;
    }
    
    public void setTags(String tags) {
        // Upper-casing makes lookups match the upper-case registry keys, so "cfwindow, cftree"
        // becomes "CFWINDOW, CFTREE"; a null argument throws NullPointerException.
        this.tags = tags.toUpperCase().trim();
    }
    
    public void setParams(Map params){
    	// The map goes both into a static field shared by all threads and into the thread-local,
    	// and getParams reads only the thread-local.
    	AjaxImportTag.params = params;
    	ajaxImportParamsThreadLocal.set(params);
    }
    
    public static Map getParams(){
    	return ajaxImportParamsThreadLocal.get();
    }
    
    public static void clearImportParam(){
    	ajaxImportParamsThreadLocal.remove();
    }

    public int doStartTag() throws JspException {
        onTagStart();

        // Do the following only if this tag is called on a top level page
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, false);
        // When a request container id is present, nothing is imported or written and the tag
        // produces no output.
        if (htmlAssembler.getRequestContainerId() == null) {
            if (scriptSrc != null) {
                htmlAssembler.setScriptSrc(scriptSrc);
            }
            if (cssSrc != null) {
                htmlAssembler.setCssSrc(cssSrc);
            }

            // The proxy imports are added even when no tags attribute was given.
            generateImports("CFAJAXPROXY", htmlAssembler); // import ajaxproxy

            if (tags != null) {
                // split into tags and generate imports
                StringTokenizer st = new StringTokenizer(tags, ",");
                // An empty or comma-only list, such as "" or ",,", gives zero tokens and raises
                // TagsEmptyException.
                if (st.countTokens() == 0) throw new TagsEmptyException();
                
                while (st.hasMoreTokens()) {
                    // Each token is trimmed again because spaces after commas remain after the
                    // whole string was trimmed, turning " CFTREE" into "CFTREE".
                    String tagName = st.nextToken().trim();
                    generateImports(tagName, htmlAssembler);
                }
            }
            htmlAssembler.writeHead(out);
        }
        onTagEnd();
        return 6;
    }

    public void release() {
        tags = null;
        scriptSrc = null;
        cssSrc = null;
        super.release();
    }

    /**
     * Generates the imports for the given tag unless it has already been imported.
     */
    public static void generateImports(String tagName, HtmlAssembler htmlAssembler) {
        // check if we have imported this tag/scriptSrc
        htmlAssembler.checkIfScriptSrcModified(tagName);
        // The source check runs before the imported check, so the assembler sees every request for
        // the tag, including those that return here.
        if (htmlAssembler.isTagImported(tagName)) {
            return;
        }

        if (htmlAssembler.isTopPage()) {
            // generate the imports of the tag
            AjaxImport tag = (AjaxImport) ajaxTags.get(tagName);
            // Only exact registry keys are accepted; an unknown name raises InvalidTagException
            // carrying the name and the joined list of valid keys.
            if(null == tag)
            	throw new InvalidTagException(tagName, VALID_TAGS);
            tag.generateImports(tagName, htmlAssembler);
            htmlAssembler.openScriptTag();
            // For CFWINDOW this appends ColdFusion.Ajax.importTag('CFWINDOW'); inside its own
            // script element.
            htmlAssembler.appendContent(IMPORT_TAG_FN).appendContent(tagName).appendContent("'").appendContent(");");
            htmlAssembler.closeScriptTag();
        } else {
            generateCheckImportFn(tagName, htmlAssembler);
        }
        // Reached on both the top-page and other-page paths, so any repeat call for this name on
        // the same assembler returns at the imported check.
        htmlAssembler.markTagImported(tagName);
    }

    public static void generateCheckImportFn(String tagName, HtmlAssembler htmlAssembler) {
        htmlAssembler.openScriptTag();
        htmlAssembler.appendContent(CHECK_IMPORT_FN).appendContent(tagName).appendContent("'").appendContent(");");
        htmlAssembler.closeScriptTag();
    }

    private static String VALID_TAGS = "";
    private static Map params = new HashMap();
    private final static String IMPORT_TAG_FN = "ColdFusion.Ajax.importTag('";
    private final static String CHECK_IMPORT_FN = "ColdFusion.Ajax.checkImportedTag('";
    /**
     * One helper instance per key serves every request, and the helper receives the tag name, so a
     * single object can handle several keys.
     */
    private static HashMap ajaxTags = new HashMap();

    static {
        ajaxTags.put("CFGRID", new AjaxGridHelper());
        ajaxTags.put("CFAJAXPROXY", new AjaxProxyTag());
        ajaxTags.put("CFINPUT-AUTOSUGGEST", new AutosuggestHelper());
        ajaxTags.put("CFINPUT-DATEFIELD", new DateFieldHelper());
        // The three layout variants share this one LayoutTag instance.
        LayoutTag t = new LayoutTag();
        ajaxTags.put("CFLAYOUT-BORDER", t);
        ajaxTags.put("CFLAYOUT-TAB", t);
        ajaxTags.put("CFLAYOUT-ACCORDION", t);
        ajaxTags.put("CFMENU", new MenuTag());
        ajaxTags.put("CFPOD", new PodTag());
        ajaxTags.put("CFTEXTAREA", new RichTextEditorHelper());
        ajaxTags.put("CFSPRYDATASET-XML", new SpryDataSetTag());
        ajaxTags.put("CFSPRYDATASET-JSON", new SpryDataSetTag());
        ajaxTags.put("CFTOOLTIP", new TooltipTag());
        ajaxTags.put("CFWINDOW", new WindowTag());
        ajaxTags.put("CFFORM", new FormTag());
        ajaxTags.put("CFCHART",new ChartTag());
        ajaxTags.put("CFTREE",new AjaxTreeHelper());
        ajaxTags.put("CFDIV", new DivTag());
        ajaxTags.put("CFFILEUPLOAD",new FileUploadTag());
        ajaxTags.put("CFPROGRESSBAR",new ProgressBarTag());
        ajaxTags.put("CFMESSAGEBOX",new MessageBoxTag());
        ajaxTags.put("CFMEDIAPLAYER",new MediaPlayerTag());
        ajaxTags.put("CFMAP",new MapTag());
        ajaxTags.put("CFBUTTON",new ButtonTag());
        ajaxTags.put("CFSLIDER",new AjaxSliderHelper());

        // After all built-in entries are added, the registry is handed to the WebSocket service
        // when one is available.
        WebSocketService webSocketService=ServiceFactory.getWebsocketService();
        if (webSocketService!=null)
            webSocketService.setWebSocketForAjaxTag(ajaxTags);
    }

    static {
        // This block runs after the one above, so the list covers every key present at that point,
        // joined with ", " in HashMap iteration order rather than insertion order.
        boolean first = true;
        Iterator keys = ajaxTags.keySet().iterator();
        while (keys.hasNext()) {
            if (!first) {
                VALID_TAGS += ", ";
            }
            VALID_TAGS += (String) keys.next();
            first = false;
        }
    }

    /**
     * Exposes the rejected name and the list of valid keys as public fields for error reporting.
     */
    public static class InvalidTagException extends ApplicationException { 
        public InvalidTagException(String tagName, String validTags) {
            this.tagName = tagName;
            this.validTags = validTags;
        }
        public String tagName;
        public String validTags;
    }
    
    public static class TagsEmptyException extends ApplicationException {}
}
