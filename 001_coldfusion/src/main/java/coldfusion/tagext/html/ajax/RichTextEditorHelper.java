/*
 * Emits the browser-side setup for a rich-text textarea. setUpRichTextEditor works out the editor
 * base path and registers the script imports. It then builds a function that calls
 * ColdFusion.RichText.initialize with the tag's settings as positional arguments, and makes that
 * function run on page load. The import step reads a static path that setUpRichTextEditor assigns
 * inside a class-level lock, so the assignment and the import call must stay together in that
 * block. The assembler's head section is written to the page's JspWriter first, then its HTML.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.tagext.html.form.TextareaTag;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class RichTextEditorHelper implements AjaxImport {
    
    public static final String IMPORT_TAGNAME = "CFTEXTAREA";
    private static final String RICHTEXT_TYPE = "richtext";
    private static final String INIT_RICHTEXT_FUNC = "ColdFusion.RichText.initialize(";
	private static final String BASE_CKEDITOR_PATH = "/ckeditor/";
	/**
	 * Static and shared by every request. setUpRichTextEditor sets it just before generateImports
	 * reads it, holding the class lock for both, so concurrent pages do not see each other's path.
	 */
	private static String CUSTOM_BASEPATH = null;
	
	
     /**
      * Registers cfajax.js first and cfrichtexteditor.js last. Between them it registers the
      * editor script: from the default /ckeditor/ location when CUSTOM_BASEPATH is null, otherwise
      * from CUSTOM_BASEPATH through the four-argument importJS overload.
      */
     public void generateImports(String tagName, HtmlAssembler ha) {
         ha.setAjaxComponent(true);
         ha.importJS("/package/cfajax.js"); 
		 if (CUSTOM_BASEPATH == null) {
         	ha.importJS("/ckeditor/ckeditor.js");
		 } else {
			ha.importJS(CUSTOM_BASEPATH+"ckeditor.js", null, false, true);
		 }
		 ha.importJS("/package/cfrichtexteditor.js");
     }
    
    
    public static void setUpRichTextEditor(String id, String name,
                                     TextareaTag tag,
                                     PageContext pc,
                                     Map props) 
    throws IOException {
        HtmlAssembler ha = HtmlAssembler.getInstance(pc, true);
        
		String basePath = tag.getBasePath();
		String customBasePath = null;
		if (basePath != null) {
		   	// Adds a trailing slash so that file names can be appended directly. For example,
		   	// "/editors/ck" becomes "/editors/ck/", and the import becomes
		   	// "/editors/ck/ckeditor.js". An empty basePath reaches charAt(-1) and throws
		   	// StringIndexOutOfBoundsException.
		   	if (basePath.charAt(basePath.length() -1) != '/') {
            	basePath += '/';
           	}
        
        	// Must be set before generateImports below, which picks the editor script from it.
        	// Leaving it null in the else branch keeps an earlier page's path from leaking
        	// in.
        	customBasePath = basePath;
		}
		else {
			// With no tag base path, the client is sent the ajax import root plus /ckeditor/.
			// customBasePath stays null, so generateImports uses its default editor import.
			basePath = ha.getImportAjaxPath() + BASE_CKEDITOR_PATH;
		}

        // Both statements must run under the same lock. If the import ran outside it, another
        // thread could replace the path between the assignment and the read.
        synchronized (RichTextEditorHelper.class) {
            CUSTOM_BASEPATH = customBasePath;
            AjaxImportTag.generateImports(IMPORT_TAGNAME, ha);
        }
        ha.openScriptTag();
        // openFunction returns the generated function's name, which is registered as the onload
        // handler below.
        String initFunction = ha.openFunction(RICHTEXT_TYPE, "init", true, true, null);
        String value = ""; 
        if (tag.getValue() != null) {
        	value = tag.getValue();
        	// CRLF is listed before the single characters, so "a\r\nb" becomes "a<br>b" with one
        	// break rather than two. A value without line breaks is passed on unchanged.
        	Pattern p=Pattern.compile("(\r\n|\r|\n|\n\r)");
	    	Matcher m=p.matcher(value);
	    	if (m.find()) {
            	value=m.replaceAll("<br>");
            }
		}   
        
        // Width and height are appended without quotes, so they reach the client as raw JavaScript
        // expressions. A missing key is emitted as the literal null.
        String width = (String)props.get("width");
        String height = (String)props.get("height");
        
        String fontNames = tag.getFontnames();
        if (fontNames != null) {
            // The client receives semicolon-separated lists, so "Arial,Verdana" becomes
            // "Arial;Verdana". The same conversion is applied to sizes and formats below.
            fontNames = fontNames.replaceAll(",", ";");
        }
        
        String fontSizes = tag.getFontsizes();
        if (fontSizes != null) {
            fontSizes = fontSizes.replaceAll(",", ";");
        }
        
        String fontformats = tag.getFontformats();
        if (fontformats != null) {
            fontformats = fontformats.replaceAll(",", ";");
        }
        
        String skin = tag.getSkin();
        
        boolean toolbaronfocus = tag.getToolbaronfocus();
        
        String toolbar = tag.getToolbar();
        if(toolbar != null) {
            ha.newLine();
            toolbar = toolbar.trim();
        }
       
        String stylesXml = tag.getStylesxml();
        String templatesXml = tag.getTemplatesxml();
        
        // The editor language comes from the response locale when one was set for this page, and
        // from the request locale otherwise.
        CFLocaleMgr localeMgr = CFLocaleMgr.getMgr();
        boolean isResponseLocaleSet = localeMgr.isResponseLocaleSet(pc);
        Locale locale = null;
        if (isResponseLocaleSet) {
            HttpServletResponse res = (HttpServletResponse)pc.getResponse();
            locale = res.getLocale();
        } else {
            HttpServletRequest request = (HttpServletRequest)pc.getRequest();
            locale = request.getLocale();
        }
           
        ha.newLine();
        // The arguments are positional, so this append order must match the parameter order of
        // ColdFusion.RichText.initialize on the client.
        ha.appendContent(INIT_RICHTEXT_FUNC).appendContent(ha.singleQuote(id)).appendContent(',')
            .appendContent(" ").appendContent(ha.singleQuote(name)).appendContent(',')
            .appendContent(" ").appendContent(ha.singleQuote(value)).appendContent(',')
			.appendContent(" ").appendContent(ha.singleQuote(basePath)).appendContent(',')
            .appendContent(" ");
        
        if(width != null) {
            ha.appendContent(width);
        }
        else {
            ha.appendContent("null");
        }
        
        ha.appendContent(',').appendContent(" ");
        
        if(height != null) {
            ha.appendContent(height);
        }
        else {
            ha.appendContent("null");
        }
       
        ha.appendContent(',').appendContent(" ");
        
        // A font list that is null or only whitespace is sent as null rather than as an empty
        // string.
        if(fontNames != null && !fontNames.trim().equals("")) {
            ha.appendContent(ha.singleQuote(fontNames));
        }
        else {
            ha.appendContent("null");
        }
        
        ha.appendContent(',').appendContent(" ");
        
        if(fontSizes != null && !fontSizes.trim().equals("")) {
            ha.appendContent(ha.singleQuote(fontSizes));
        }
        else {
            ha.appendContent("null");
        }
        
        ha.appendContent(',').appendContent(" ");
        
        if(fontformats != null && !fontformats.trim().equals("")) {
            ha.appendContent(ha.singleQuote(fontformats));
        }
        else {
            ha.appendContent("null");
        }
        
        ha.appendContent(',').appendContent(" ");
        
        if(skin != null) {
            ha.appendContent(ha.singleQuote(skin));
        }
        else {
            ha.appendContent("null");
        }
        
        ha.appendContent(',').appendContent(" ");
        
        // toolbaronfocus is written as a bare true or false literal.
        ha.appendContent(toolbaronfocus);
        
        ha.appendContent(',').appendContent(" ");
        
        if(toolbar != null) {
            ha.appendContent(ha.singleQuote(toolbar));
        }
        else {
            ha.appendContent("null");
        }
        
        ha.appendContent(',').appendContent(" ");
        
        if(stylesXml != null) {
            // The styles and templates XML paths are prefixed with the assembler's context path
            // before being quoted.
            ha.appendContent(ha.singleQuote(ha.getContextPath()+stylesXml));
        }
        else {
            ha.appendContent("null");
        }
    
        ha.appendContent(',').appendContent(" ");
        
        if(templatesXml != null) {
            ha.appendContent(ha.singleQuote(ha.getContextPath()+templatesXml));
        }
        else {
            ha.appendContent("null");
        }
          
        ha.appendContent(',').appendContent(" ")
            .appendContent(ha.singleQuote(locale.getLanguage()));
        
        ha.appendContent(");");
        ha.closeFunction();
        ha.setEventOnLoad(initFunction);
        
        ha.closeScriptTag();
        
        JspWriter out = pc.getOut();
        // The head, which holds the imports and the init script, is written before the HTML.
        ha.writeHead(out);
        
        ha.writeHtml(out);
        
        
    }
    
    
}
