/*
 * Renders a button tag as a div placeholder followed by a script that builds the client-side
 * button on page load. doStartTag checks the toggle attributes, requests this tag's stylesheets
 * and scripts through AjaxImportTag, settles the element name and writes the opening div. doEndTag
 * closes that div, appends a ColdFusion.Button.init call carrying the attributes, writes the
 * queued head and body output, and clears the fields. The name fixed at start is the id that the
 * script later passes to init, so both methods must run in that order on one instance.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class ButtonTag extends GenericTag implements AjaxImport
{
    /**
     * Key under which this tag's resource imports are requested from AjaxImportTag.
     */
    public static final String IMPORT_TAGNAME = "CFBUTTON";

    private String icon = null;
    private String label = null;
    private String onClick = null;
    private String onToggle = null;
    private String onMouseOver = null;
    private String onMouseOut = null;
    private boolean toggle = false;
    private String name = null;
    private String tip = null;
    private String type = null;
    private String style = null;
    private String align = null;

    /**
     * Obtained in doStartTag and reused by doEndTag, so the div opened at start and the script
     * added at end go through the same assembler.
     */
    private HtmlAssembler htmlAssembler;

    private static final String BUTTON = "button";
    /**
     * Prefix for the generated element id when no name attribute is given.
     */
    private static final String CFBUTTON = "cf_button";

    private static final String BUTTONINIT    = "ColdFusion.Button.init(";


    public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getOnClick() {
		return onClick;
	}
	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getOnToggle() {
		return onToggle;
	}
	public void setOnToggle(String onToggle) {
		this.onToggle = onToggle;
	}
	public String getOnMouseOver() {
		return onMouseOver;
	}
	public void setOnMouseOver(String onMouseOver) {
		this.onMouseOver = onMouseOver;
	}
	public String getOnMouseOut() {
		return onMouseOut;
	}
	public void setOnMouseOut(String onMouseOut) {
		this.onMouseOut = onMouseOut;
	}
	public boolean getToggle() {
		return toggle;
	}
	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getAlign() {
		return align;
	}
	public void setAlign(String align) {
		this.align = align;
	}


    /**
     * Registers the CSS and JavaScript resources the client button relies on, in the listed load
     * order, and flags the page as containing an Ajax component.
     */
    public void generateImports(String tagName, HtmlAssembler htmlAssembler) 
    {
        htmlAssembler.setAjaxComponent(true);
		htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
		htmlAssembler.importStylesheet("/resources/cf/cf.css");
		htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
		htmlAssembler.importJS("/package/cfajax.js");
		htmlAssembler.importJS("/yui/animation/animation-min.js");
		htmlAssembler.importJS("/ext/ext-all.js");
		htmlAssembler.importJS("/package/cfbutton.js");
    }


    public int doStartTag() 
    throws JspException 
    {
        onTagStart();
        htmlAssembler = HtmlAssembler.getInstance(pageContext,true);
        
        // Validation runs before any import or markup is added, so a rejected onToggle adds no
        // output of its own.
        validateAttribute();        
        AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);

        JspWriter out = pageContext.getOut();
   		HashMap<String,String> map = new HashMap<String,String>();
   		// Align is the only attribute placed on the div; with a null align the map stays empty.
   		if(align != null) map.put("Align", align);

    	// A missing name becomes cf_button plus the assembler's id, e.g. cf_button3 if getId
    	// yields 3; doEndTag quotes this same value into the init call.
    	if(name == null) name = CFBUTTON + htmlAssembler.getId();
    	final String divId = name;
    	htmlAssembler.openDivTag(divId,null,null,map);
		
        try
        {
            htmlAssembler.writeHtml(out);
        }
        catch(IOException e)
        {
            // write failures of the opening div are ignored
        }
        
        return EVAL_PAGE;
    }



    public int doEndTag()
        throws JspException
    {
        // Closes the div opened in doStartTag before the script is queued, so the script comes
        // after the button element.
        htmlAssembler.closeDivTag();
      
        htmlAssembler.openScriptTag();
        htmlAssembler.appendContent("var ");
       	// The "var " prefix is appended just before openFunction adds its output; the returned
       	// name is checked for null below before it is registered as an onload handler.
       	String functionName = htmlAssembler.openFunction(BUTTON, "init", true, true,null);

        htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(BUTTON);
        htmlAssembler.appendContent("=");
        // Arguments are positional: name and icon are single-quoted, label and tip use
        // appendContent's two-argument form, and the four handlers are inserted unquoted as script
        // expressions. Any absent icon or handler becomes the literal null, e.g. onClick="go()"
        // with no icon gives ..., null, ..., go(), ...
        htmlAssembler.appendContent(BUTTONINIT).appendContent(HtmlAssembler.singleQuote(name))
                      .appendContent(',').appendContent(label,true)
                      .appendContent(',').appendContent((icon == null ? "null" : (HtmlAssembler.singleQuote(icon))))
                      .appendContent(',').appendContent(tip,true)
                      .appendContent(',').appendContent(onClick == null? "null" : onClick)
                      .appendContent(',').appendContent(onToggle == null? "null": onToggle)
                      .appendContent(',').appendContent(onMouseOver == null? "null" : onMouseOver)
                      .appendContent(',').appendContent(onMouseOut == null? "null" : onMouseOut)
                      .appendContent(',').appendContent(toggle ? "true" : "false").appendContent(");");

         
        htmlAssembler.closeFunction();
        if (functionName != null)
        	htmlAssembler.setEventOnLoad(functionName);
        htmlAssembler.closeScriptTag();
    	JspWriter out = pageContext.getOut();
        try
        {
            // Head content is written before the body markup, so the imports precede the button
            // script in the output.
            htmlAssembler.writeHead(out);
            htmlAssembler.writeHtml(out);
            
        }
        catch(IOException e){
			// Here write failures are wrapped and rethrown, unlike in doStartTag; the finally
			// block still clears the attributes.
			throw new OutputException(e);
        }
        finally
        {
            release();
        }
        onTagEnd();
        return EVAL_PAGE;
    }

    private void validateAttribute()
    {
        // onToggle is accepted only together with toggle=true; otherwise InvalidOnToggleException
        // is raised carrying the handler text.
        if (onToggle != null && !toggle)
        {
            InvalidOnToggleException ex =new InvalidOnToggleException(onToggle);
            throw ex;
        }

    }

    private String formatStyleString()
    {
        StringBuffer sb = new StringBuffer();
        if (align != null)
            sb.append("text-Align:").append(align).append(';');            
        return sb.toString();
    }

	/**
	 * Resets the attributes so the next use of this handler instance starts from defaults; style
	 * becomes an empty string while the other strings become null.
	 */
	public void release()
    {
		name = null;
		icon = null;
        style = "";
        toggle = false;
        label = null;
        tip = null;
        onClick = null;
        onMouseOut = null;
        onMouseOver = null;
        onToggle = null;
        align = null;
    }

    /**
     * Validation error raised by validateAttribute; toggleHandler holds the rejected onToggle
     * value.
     */
    public class InvalidOnToggleException extends TagValidationException
    {
        public String toggleHandler;

        public InvalidOnToggleException(String onToggle)
        {
            toggleHandler = onToggle;
        }
    }
}
