/*
 * Body tag that wraps its content in a span and shows a tooltip when the mouse is over it.
 * doStartTag takes the page's assembler, names the span cf_tooltip_ plus an assembler id, emits
 * the tooltip script if text or a source URL is given, and opens the span. doEndTag closes the
 * span, writes the HTML and calls release. The static setUpTooltip registers the YUI and tooltip
 * imports, then binds ColdFusion.Tooltip.getToolTip to the element's mouseover with named
 * parameters. The htmlAssembler field carries state from doStartTag to doEndTag, so the end call
 * depends on the start call having set it.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class TooltipTag extends GenericTag implements BodyTag, AjaxImport
{
    public static final String IMPORT_TAGNAME = "CFTOOLTIP";
	String tooltip;
	String sourcefortooltip;
	/**
	 * These initial values equal the DEFAULT_ constants, and release resets the fields to them.
	 */
	int autodismissdelay = 5000;
	int showdelay = 200;
	int hidedelay = 250;
	boolean preventoverlap = true;
	HtmlAssembler htmlAssembler = null;
	String style = null;

	private static final int DEFAULT_SHOWDELAY = 200;
	private static final int DEFAULT_HIDEDELAY = 250;
	private static final int DEFAULT_AUTODISMISSDELAY = 5000;
	private static final String TOOLTIPNAME_PREFIX = "cf_tooltip_";
	public TooltipTag() {}



	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setSourcefortooltip(String tooltipsource) {
		this.sourcefortooltip = tooltipsource;
	}

	public void setAutodismissdelay(int autodismissdelay) {
		this.autodismissdelay = autodismissdelay;
	}

	public void setHidedelay(int hidedelay) {
		this.hidedelay = hidedelay;
	}


	public void setPreventoverlap(boolean preventoverlap) {
		this.preventoverlap = preventoverlap;
	}


	public void setShowdelay(int showdelay) {
		this.showdelay = showdelay;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	/**
	 * Registers the YUI stylesheet, then yahoo-dom-event ahead of the container and animation
	 * scripts, then cfajax.js and cftooltip.js.
	 */
	public void generateImports(String name, HtmlAssembler ha)
    {
		ha.setAjaxComponent(true);
        ha.importStylesheet("/resources/yui/yui.css"); 
		ha.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
        ha.importJS("/yui/container/container-min.js"); 
		ha.importJS("/yui/animation/animation-min.js"); 
		ha.importJS("/package/cfajax.js"); 
		ha.importJS("/package/cftooltip.js"); 
    }

	public int doStartTag() throws JspException
	{
        onTagStart();
		
		htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
		
		
		// Without YUI support no span or script is produced, but the body is still included and
		// any pending HTML is still written.
		if (RetirementUtils.isYUISupported()) {
			String name = TOOLTIPNAME_PREFIX + htmlAssembler.getId(); 
			
			if (tooltip != null || sourcefortooltip != null) 
				setUpTooltip(htmlAssembler, name, tooltip, sourcefortooltip, this.out, hidedelay, showdelay, autodismissdelay, preventoverlap, style);
			
			htmlAssembler.openSpanTag(name, null, null);
			htmlAssembler.newLine();
		}
		
		JspWriter out = pageContext.getOut();
		// An IOException here is ignored, whereas doEndTag wraps the same failure in
		// OutputException.
		try {
				htmlAssembler.writeHtml(out);
		} catch (IOException ioe)       {  }
		
		// The body is written straight to the output between the opening and closing span.
		// doAfterBody returns SKIP_BODY, so the body is evaluated once.
		return Tag.EVAL_BODY_INCLUDE;
	}

	/**
	 * Same as the full overload with style set to null.
	 */
	public static void setUpTooltip(HtmlAssembler htmlAssembler, String id, 
			String tooltip, 
			String tooltipsource,
			JspWriter out,
			int hidedelay,
			int showdelay,
			int autodismissdelay,
			boolean preventoverlap) {
		setUpTooltip(htmlAssembler, id, tooltip, tooltipsource, out, hidedelay, showdelay, autodismissdelay, preventoverlap, null);
	}
	
	public static void setUpTooltip(HtmlAssembler htmlAssembler, String id, 
			String tooltip, 
			String tooltipsource,
			JspWriter out,
			int hidedelay,
			int showdelay,
			int autodismissdelay,
			boolean preventoverlap,
			String style) {
		AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
		htmlAssembler.openScriptTag();
		htmlAssembler.newLine();

		int hidedelayvalue = DEFAULT_HIDEDELAY;
		int showdelayvalue = DEFAULT_SHOWDELAY;
		int autodismissdelayvalue = DEFAULT_AUTODISMISSDELAY;
		boolean preventoverlapvalue = true;
		
		// A value of -1 selects the default, so showdelay -1 becomes 200 and hidedelay -1 becomes
		// 250. preventoverlap has no sentinel and is used as given.
		if (hidedelay != -1) hidedelayvalue = hidedelay;
		if (showdelay != -1) showdelayvalue = showdelay;
		if (autodismissdelay != -1) autodismissdelayvalue = autodismissdelay;
		preventoverlapvalue = preventoverlap;
		
		ArrayList paramsList = new ArrayList();
		ArrayList paramsNamesList = new ArrayList();
		// Values and names are added in pairs, so index i of one list matches index i of the
		// other. A source URL adds _cf_url first.
		if (tooltipsource != null) {
			paramsList.add(htmlAssembler.doubleQuote(tooltipsource.toString()));
			paramsNamesList.add("_cf_url");
		}
		paramsList.add(htmlAssembler.doubleQuote(""));
		paramsNamesList.add("_cf_query");
		paramsList.add(htmlAssembler.doubleQuote(id));
		paramsNamesList.add("context");
		paramsList.add(new Integer(hidedelayvalue).toString());
		paramsNamesList.add("hidedelay");
		paramsList.add(new Integer(showdelayvalue).toString());
		paramsNamesList.add("showdelay");
		paramsList.add(new Integer(autodismissdelayvalue).toString());	
		paramsNamesList.add("autodismissdelay");
		// Delays are sent as bare numbers, but preventoverlap is sent as a quoted "true" or
		// "false" string.
		paramsList.add(htmlAssembler.doubleQuote(new Boolean(preventoverlapvalue).toString()));		
		paramsNamesList.add("preventoverlap");
		// Inline text is used only when there is no source, so when both are given the URL wins.
		// The text is single-quoted, while the other strings use double quotes.
		if (tooltipsource == null && tooltip != null) {
			paramsList.add(htmlAssembler.singleQuote(tooltip));
			paramsNamesList.add("text");
		}
		if(style != null) {
			paramsList.add(htmlAssembler.doubleQuote(style));
			paramsNamesList.add("style");
			
		}

		String[] params = (String[])paramsList.toArray(new String[0]);
		String[] paramsNames = (String[])paramsNamesList.toArray(new String[0]);
		
		// Attaches a mouseover on the element with this id that calls
		// ColdFusion.Tooltip.getToolTip with the named parameters. writeHead then sends the script
		// to out.
		htmlAssembler.setEvent(id, true, "mouseover","ColdFusion.Tooltip.getToolTip", paramsNames, params);
		htmlAssembler.closeScriptTag();
        htmlAssembler.writeHead(out);
	}	
	public int doAfterBody() throws JspException
	{
		return Tag.SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		// Uses the same guard as doStartTag, so the span is closed only when it was opened.
		if (RetirementUtils.isYUISupported()) htmlAssembler.closeSpanTag();
		
		JspWriter out = pageContext.getOut();
        try {
             htmlAssembler.writeHtml(out);
        } catch (IOException ioe) {
             throw new OutputException(ioe);
        } finally {
             // release runs even if writing fails, clearing htmlAssembler and the options.
             // onTagEnd runs only when no exception was thrown.
             release();
        }
        onTagEnd();
        return Tag.EVAL_PAGE;
	}

	public void release() {
		tooltip = null;
		sourcefortooltip = null;
		autodismissdelay = DEFAULT_AUTODISMISSDELAY;
		showdelay = DEFAULT_SHOWDELAY;
		hidedelay = DEFAULT_HIDEDELAY;
		preventoverlap = true;
		htmlAssembler = null;
		style = null;
		super.release();
	}
}
