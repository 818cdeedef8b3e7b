/*
 * Turns an MxmlObject into HTML that embeds a Flex-compiled SWF inside a CFForm. compile copies
 * sizing, wMode, script path, accessibility flag and name from the MxmlObject into fields, then
 * compileMXML has CFFlexApi compile it, resolves width and height, and picks one of three tag
 * builders by the CGI user agent. Each builder writes a noscript fallback plus a script that
 * writes the same tag with history flash variables added. The history script include and hidden
 * _history iframe are written only on the first build per instance, tracked by ObjectCounter, and
 * any exception yields an empty string instead of markup.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;

import flex.server.j2ee.PluginProfile;

import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import macromedia.util.StringUtils;
import macromedia.util.URLHelper;

/** 
 * Code to handle embedding Flex resources into HTML in the
 * &lt;CFFORM&gt; tag.
 */
public class MxmlOutput {
	
	/**
	 * Starts at 1 and is raised to 2 by whichever tag builder runs first, so the history script
	 * and iframe appear once per instance and later calls on the same instance leave them out.
	 */
	private int ObjectCounter = 1;
	
	/**
	 * This default only lasts until compile copies the MxmlObject's value over it.
	 */
	private String wMode = "Window";
    /**
     * Concatenated directly with cfformhistory.js and cfformhistory.cfm, so it must end with its
     * own separator, e.g. "/scripts/" gives "/scripts/cfformhistory.js".
     */
    private String scriptSrc;
    private Boolean accessible;
    
    //user set width and height attribute in pixels or percentage
    private String width;
    private String height;
    /**
     * Written as the id attribute of every object and embed element this class emits.
     */
    private String name;

    /**
     * Placeholder in the profile's download URLs that each builder replaces with the request's
     * context path, e.g. "{context.root}/x" becomes "/app/x" under context path "/app".
     */
    private static final String TOKEN_CONTEXT_ROOT = "{context.root}";

	/**
	 * This is the main entry point for the compile of a FlexTag.
	 * @param pageContext
	 * @param mxml the MXML description of the form
	 * @return HTML markup embedding the compiled SWF
	 */
	String compile(PageContext pageContext, MxmlObject mxml) {

		// These fields are overwritten on every call, so an instance carries the settings of its
		// latest compile; a null width or height makes compileMXML fall back to the compiled
		// application's percentage or to 100%.
		this.height = mxml.getHeight();
		this.width = mxml.getWidth();
		this.wMode = mxml.getwMode();
		this.scriptSrc = mxml.getScriptSrc();
        this.accessible = mxml.getAccessible();
        this.name = mxml.getName();
        
        return compileMXML(mxml, pageContext);

    } // end compile()

	/**
	 * Compile an MXML object into a SWF resource to be used by the Flash Player
	 * and build the HTML tags that embed it.
	 * @param mxmlObj The object to compile
	 * @param pageContext
	 * @return HTML markup embedding the compiled SWF, or an empty string on failure
	 */
	private String compileMXML(MxmlObject mxmlObj, PageContext pageContext) {
		
    	// Call out to the Flex framework to generate a SWF
		// a compilation failure yields no markup
		String swfURI = null;
		// Flash variables are set on the API before compiling; the same map is passed again to the
		// tag builders below.
		CFFlexApi flex = new CFFlexApi(pageContext);
		flex.setFlashVars(mxmlObj.getFlashVarProps());
		try {
			 // If this throws, no tags are written and "" is returned.
			 swfURI = flex.compile(mxmlObj);
		}catch(Exception e) {
			return "";
		}
	    
		// Now generate the HTML OBJECT/EMBED tag
		try{
	    	// Explicit attribute wins, then the percentage reported by the compiled application,
	    	// then "100%".
	    	String width = this.width != null ? this.width :
	    		(flex.getWidthPercent() !=null? flex.getWidthPercent() : "100%");
	    	// E.g. with no height attribute and getHeightPercent() returning "75%" the result is
	    	// "75%"; if that is null too, "100%".
	    	String height = this.height != null ? this.height : 
	    		(flex.getHeightPercent() !=null? flex.getHeightPercent() : "100%");
			
			// The user agent comes from the page's CGI scope; if it is absent, toLowerCase throws
			// and the catch below returns an empty string.
			Scope scope = (Scope) ((NeoPageContext) pageContext).SymTab_findBuiltinScope("CGI");
			String ua = (String) scope.get("HTTP_USER_AGENT");
			
			//On Mac use both EMBED and OBJECT tag
			if ( ua.toLowerCase().indexOf("mac") != -1 ){
				// Mac is tested before MSIE, so an agent string containing both gets the combined
				// OBJECT and EMBED markup; the SWF URI is prefixed with the context path, e.g.
				// "/app" + "/f.swf".
				return getObjectEmbedTagString(pageContext, 
						((HttpServletRequest)pageContext.getRequest()).getContextPath() + swfURI, width, height, 
					mxmlObj.getFlashVarProps(), flex.getPluginProfile());  
				
			//For IE use OBJECT tag
			}else if ( ua.toLowerCase().indexOf("msie") != -1 ){
				return getObjectTagString(pageContext, 
						((HttpServletRequest)pageContext.getRequest()).getContextPath() + swfURI, width, height, 
					mxmlObj.getFlashVarProps(), flex.getPluginProfile());
				
			//For non-IE browsers using EMBED tag
			}else{
				return getEmbedTagString(pageContext, 
						((HttpServletRequest)pageContext.getRequest()).getContextPath() + swfURI, width, height, 
					mxmlObj.getFlashVarProps(), flex.getPluginProfile());
			}
		}catch (Exception e) { 
			return "";
		}		 
    }

	/**
	 * Builds IE markup: an object element using the profile's ActiveX classid and codebase,
	 * written once inside noscript and once through document.write.
	 */
	private String getObjectTagString(PageContext pageContext, String uri, String width, String height,
			HashMap flashVars, PluginProfile profile) {
		StringBuffer sb = new StringBuffer();
		HttpServletRequest httpRequest = (HttpServletRequest) pageContext.getRequest();

		// The response encoding, or the server default when unset, is used only to URL-encode the
		// historyUrl flash variable.
		String charSet = pageContext.getResponse().getCharacterEncoding();
    	if(charSet == null)
    	{
        	charSet = RuntimeServiceImpl.getDefaultCharset();
    	}

		String historyJavaScript = scriptSrc  + "cfformhistory.js";
		String historyLocation = scriptSrc  + "cfformhistory.cfm";
		
		String activexDownloadURL;
		
		// Secure requests take the HTTPS codebase so the download link matches the page's scheme.
		if (((ServletRequest)httpRequest).isSecure()) {
			activexDownloadURL = profile.codebaseHttps;
		} else {
			activexDownloadURL = profile.codebase;
		}

		activexDownloadURL = StringUtils.substitute(activexDownloadURL,
			TOKEN_CONTEXT_ROOT,
			httpRequest.getContextPath());
		

		if(ObjectCounter == 1){
			sb.append("<script type=\"text/javascript\" charset='utf-8' src='" + historyJavaScript + "'></script>\n");
		}
		
		sb.append("<noscript>\n");
		
		sb.append("<object classid='" + profile.classid +"'\n" );
		sb.append(" id='" + this.name + "'\n");
		// The codebase is the substituted URL followed directly by the profile's version suffix.
		sb.append(" codebase='" + activexDownloadURL + profile.codebaseVersion +"'\n");
		sb.append(" width='" + width + "'\n");
		sb.append(" height='" + height + "'>\n");
		sb.append("  <param name='src' value='" + uri + "'/>\n");
				
		sb.append("  <param name='wMode' value='" + this.wMode + "'/>\n" );
		// The noscript copy passes only the caller's flash variables, without historyUrl or
		// lconid, because those are built by script.
		sb.append("  <param name='flashVars' value='" + URLHelper.encode(flashVars) + "'/>\n" );
		
		sb.append("</object>\n");
		sb.append("</noscript>\n");
		
		sb.append("<script type=\"text/javascript\" charset='utf-8'>\n" );
		
		sb.append("document.write(\"<object classid='" + profile.classid +
		 "' codebase='" +activexDownloadURL+ profile.codebaseVersion +"' width='" + width + "' height='" +height + "'>  " + "\");\n");
		sb.append("document.write(\"  <param name='src' value='" + uri  + "'/>\");\n");
				
		sb.append("document.write(\"    <param name='wMode' value='" + this.wMode + "'/>\");\n" );
		
		// The scripted copy prepends historyUrl, the encoded path to cfformhistory.cfm with a
		// trailing "?", and lconid, read at run time from a JavaScript variable lc_id that must
		// already exist in the page, then appends the caller's encoded variables.
		sb.append("document.write(\"  <param name='flashVars' value='historyUrl="+CFPage.URLEncodedFormat(scriptSrc  + "cfformhistory.cfm?", charSet) +"&lconid=\" + lc_id +\"&"+URLHelper.encode(flashVars) + "'/>\");\n" );
		
		sb.append("document.write(\"</object>\");\n");
		
		sb.append("</script>\n" );
		
		if(ObjectCounter == 1){
		
			sb.append("<script type=\"text/javascript\" charset='utf-8'>\n" );
			
			sb.append("    document.write(\"<br><iframe src='"+historyLocation+"' name='_history' frameborder='0' scrolling='no' width='22' height='0'></iframe></br>\");\n" );
			
			sb.append("</script>\n" );
			// The increment sits inside the first-call branch, so it runs at most once per
			// instance and the counter never exceeds 2.
			ObjectCounter ++;
		}
		
		
		return sb.toString();
	}

	/**
	 * Builds markup for agents matching neither mac nor msie: an embed element pointing at the
	 * profile's plug-in page, with the same noscript, scripted and first-call layout as
	 * getObjectTagString.
	 */
	private String getEmbedTagString(PageContext pageContext, 
	String uri, String width, String height,
			HashMap flashVars, PluginProfile profile) {
		StringBuffer sb = new StringBuffer();
		HttpServletRequest httpRequest = (HttpServletRequest) pageContext.getRequest();

		String charSet = pageContext.getResponse().getCharacterEncoding();
    	if(charSet == null)
    	{
        	charSet = RuntimeServiceImpl.getDefaultCharset();
    	}
    	
		String historyJavaScript = scriptSrc  + "cfformhistory.js";
		String historyLocation = scriptSrc  + "cfformhistory.cfm";
		
		String pluginDownloadURL;
		 
		// Secure requests take the HTTPS plug-in page.
		if (((ServletRequest)httpRequest).isSecure()) {
			pluginDownloadURL = profile.pluginPageHttps;
		} else {
			pluginDownloadURL = profile.pluginPage;
		}

		pluginDownloadURL = StringUtils.substitute(pluginDownloadURL,
			TOKEN_CONTEXT_ROOT,
			httpRequest.getContextPath());
		
		if(ObjectCounter == 1){
			sb.append("<script type=\"text/javascript\" charset='utf-8' src='" + historyJavaScript + "'></script>\n");
		}
		
		sb.append("<noscript>\n");
		
		sb.append("    <embed pluginspage='" + pluginDownloadURL +"'" );
		sb.append(" id='" + this.name + "'");
		sb.append(" src='" + uri  + "'");
		sb.append(" width='" + width + "'");
		sb.append(" height='" + height + "'");
		sb.append(" wMode='" + this.wMode + "'" );
		// As in the object builder, the noscript embed carries only the caller's flash variables.
		sb.append(" flashVars='" + URLHelper.encode(flashVars) + "' " ); 
		sb.append("></embed>\n" );
		
		sb.append("</noscript>\n");
		
		sb.append("<script type=\"text/javascript\" charset='utf-8'>\n" );
		
		sb.append("    document.write(\"<embed pluginspage='" + pluginDownloadURL+ "' "+"\");\n");
		sb.append("    document.write(\"   id='" + this.name + "' \");\n");
		sb.append("    document.write(\"   src='"+uri+ "' \");\n" ); 
		sb.append("    document.write(\"   width='" +width + "' \");\n");
		sb.append("    document.write(\"   height='" +height  + "' \");\n");
		sb.append("    document.write(\"   wMode='" + this.wMode + "' \");\n" );
		// Same historyUrl and lconid prefix as the scripted object tag, so the history page and
		// page variable are needed here too.
		sb.append("    document.write(\"   flashVars='historyUrl="+CFPage.URLEncodedFormat(scriptSrc  + "cfformhistory.cfm?", charSet)+"&lconid=\" + lc_id +\"&"+URLHelper.encode(flashVars) +"' ></embed>\");\n" );
		
		sb.append("</script>\n" );
		
		if(ObjectCounter == 1){
		
			sb.append("<script type=\"text/javascript\" charset='utf-8'>\n" );
			
			sb.append("    document.write(\"<br><iframe src='"+historyLocation+"' name='_history' frameborder='0' scrolling='no' width='22' height='0'></iframe></br> \");\n" );
			
			sb.append("</script>\n" );
			// Shares the counter with the other builders, so whichever builder runs first emits
			// the one-time history parts.
			ObjectCounter ++;
		}
		
		
		return sb.toString();
	}

	/**
	 * Builds markup for Mac agents: an object element with a nested embed, so either player form
	 * can load the SWF; the noscript and scripted copies nest the same way.
	 */
	private String getObjectEmbedTagString(PageContext pageContext, 
	String uri, String width, String height,
			HashMap flashVars, PluginProfile profile) {
		StringBuffer sb = new StringBuffer();
		HttpServletRequest httpRequest = (HttpServletRequest) pageContext.getRequest();

		String charSet = pageContext.getResponse().getCharacterEncoding();
    	if(charSet == null)
    	{
        	charSet = RuntimeServiceImpl.getDefaultCharset();
    	}

		String historyJavaScript = scriptSrc  + "cfformhistory.js";
		String historyLocation = scriptSrc  + "cfformhistory.cfm";
		
		String pluginDownloadURL;
		 
		if (((ServletRequest)httpRequest).isSecure()) {
			pluginDownloadURL = profile.pluginPageHttps;
		} else {
			pluginDownloadURL = profile.pluginPage;
		}

		pluginDownloadURL = StringUtils.substitute(pluginDownloadURL,
			TOKEN_CONTEXT_ROOT,
			httpRequest.getContextPath());


		// The codebase here derives from the already-substituted plug-in page URL, so it follows
		// pluginPage or pluginPageHttps rather than the codebase fields used in
		// getObjectTagString.
		String activexDownloadURL = StringUtils.substitute(pluginDownloadURL,
			TOKEN_CONTEXT_ROOT,
			httpRequest.getContextPath());

		if(ObjectCounter == 1){
			sb.append("<script type=\"text/javascript\" charset='utf-8' src='" + historyJavaScript + "'></script>\n");
		}
		
		sb.append("<noscript>\n");
		
		sb.append("<object classid='" + profile.classid +"'\n" );
		sb.append(" id='" + this.name + "'\n");
		sb.append(" codebase='" + activexDownloadURL + profile.codebaseVersion +"'\n");
		sb.append(" width='" + width + "'\n");
		sb.append(" height='" + height + "'>\n");
		sb.append("  <param name='wMode' value='" + this.wMode + "'/>\n" );
		sb.append("  <param name='src' value='" + uri + "'/>\n");
		
		sb.append("  <param name='flashVars' value='" + URLHelper.encode(flashVars) + "'/>\n" );
		
		// The nested embed repeats the id, source, size, wMode and flash variables of the
		// enclosing object.
		sb.append("<embed pluginspage='" + pluginDownloadURL+"'" );
		sb.append(" id='" + this.name + "'");
		sb.append(" src='" + uri  + "'");
		sb.append(" width='" + width + "'");
		sb.append(" height='" + height + "'");
		sb.append(" wMode='" + this.wMode + "'" );
		sb.append(" flashVars='" + URLHelper.encode(flashVars) + "' " ); 
		sb.append("></embed>" );
		
		sb.append("</object>\n");
		sb.append("</noscript>\n");
		
		sb.append("<script type=\"text/javascript\" charset='utf-8'>\n" );
		
		sb.append("document.write(\"<object classid='" + profile.classid +
		 "' codebase='" +activexDownloadURL+ profile.codebaseVersion +"' width='" + width + "' height='" +height + "'>  " + "\");\n");
		sb.append("document.write(\"  <param name='src' value='" + uri  + "'/>\");\n");
		
		sb.append("document.write(\"    <param name='wMode' value='" + this.wMode + "'/>\");" );

		// Both the object param and the nested embed below receive the same history-prefixed flash
		// variables.
		sb.append("document.write(\"  <param name='flashVars' value='historyUrl="+CFPage.URLEncodedFormat(scriptSrc  + "cfformhistory.cfm?", charSet)+"&lconid=\" + lc_id +\"&"+URLHelper.encode(flashVars) +"'/>\");\n" );
		
		sb.append("    document.write(\"<embed pluginspage='" + pluginDownloadURL+ "' "+"\");\n");
		sb.append("    document.write(\"   id='" + this.name + "' \");\n");
		sb.append("    document.write(\"   src='"+uri+ "' \");\n" ); 
		sb.append("    document.write(\"   width='" +width + "' \");\n");
		sb.append("    document.write(\"   height='" +height  + "' \");\n");
		sb.append("    document.write(\"   wMode='" + this.wMode + "' \");\n" );
		sb.append("    document.write(\"   flashVars='historyUrl="+CFPage.URLEncodedFormat(scriptSrc  + "cfformhistory.cfm?", charSet)+"&lconid=\" + lc_id +\"&"+URLHelper.encode(flashVars) +"' ></embed>\");\n" );
		
		sb.append("document.write(\"</object>\");\n");
		
		sb.append("</script>\n" );
		
		// The one-time iframe goes out only when this builder is the first to run on this
		// instance.
		if(ObjectCounter == 1){
		
			sb.append("<script type=\"text/javascript\" charset='utf-8'>\n" );
			
			sb.append("    document.write(\"<br><iframe src='"+historyLocation+"' name='_history' frameborder='0' scrolling='no' width='22' height='0'></iframe></br> \");\n" );
			
			sb.append("</script>\n" );
			ObjectCounter ++; 
		}
		
		return sb.toString();
	}
}
