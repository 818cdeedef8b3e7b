/*
 * Turns an MXML form object into browser markup that loads the compiled Flash movie, picking the
 * tag form from the request's user agent. compile copies the object's settings into fields;
 * compileMXML compiles the movie through CFFlexApi, resolves the width and height, and hands off
 * to one of three renderers. Each renderer writes a static tag inside noscript plus a
 * script-written copy that adds a history URL to the flash vars. The ObjectCounter field is shared
 * by all three, so only the first rendering done by one instance adds the history script and
 * iframe.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;

import flex.server.j2ee.PluginProfile;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import macromedia.util.StringUtils;
import macromedia.util.URLHelper;

public class MxmlOutput {

	/**
	 * Placeholder replaced with the request's context path in plugin profile URLs, so a URL of
	 * "{context.root}/dl" under context path "/app" becomes "/app/dl".
	 */
	private static final String TOKEN_CONTEXT_ROOT = "{context.root}";

	
	/**
	 * Value 1 means nothing has been rendered yet by this instance; the first renderer call raises
	 * it to 2, which stops later calls from repeating the history script and iframe.
	 */
	private int ObjectCounter = 1;
	
	/**
	 * Default that compile always overwrites with the MXML object's value.
	 */
	private String wMode = "Window";
	
	/**
	 * Base path for the history script, the history page and the history URL placed in flash vars.
	 */
	private String scriptSrc;
	
	private Boolean accessible;
	
	private String width;
	
	private String height;

	private String name;
		
	/**
	 * Must run before any renderer, because the renderers read height, width, wMode, scriptSrc and
	 * name from these fields rather than from the MXML object; each call overwrites the previous
	 * values.
	 */
	String compile(PageContext pageContext, MxmlObject mxml) {
		// copy the size of the mxml object
		height = mxml.getHeight();
		width = mxml.getWidth();
		
		// set the wMode -- copy mxml's
		wMode = mxml.getwMode();
		
		// the source for the script library
		scriptSrc = mxml.getScriptSrc();
	
		accessible = mxml.getAccessible();

		name = mxml.getName();
		
		return compileMXML(mxml, pageContext);
	}
	
	private String compileMXML(MxmlObject mxmlObject, PageContext pageContext) {

		String swfURI = null;
		CFFlexApi flex = new CFFlexApi(pageContext);
		// Flash vars are set on the Flex API before compiling so the compile sees them.
		flex.setFlashVars(mxmlObject.getFlashVarProps());

		// a compilation failure yields no markup
		try {
		    // If this throws, no tags are written and "" is returned.
		    swfURI = flex.compile(mxmlObject);
		} catch(Exception ex) {
		    // The compiled movie's URI is needed for every tag, so a failed compile ends here with
		    // an empty string.
		    return "";
		}

		try {
			// An explicit width wins, then the percentage reported by the Flex API after
			// compiling, then "100%"; with no width and a reported "50%", the tag gets width
			// "50%".
			String widthStr;
		    if (width != null) {
		    	widthStr = width;
		    } else if (flex.getWidthPercent() != null) {
		    	widthStr = flex.getWidthPercent();
		    } else {
		    	widthStr = "100%";
		    }
		    	
		    // Height follows the same three-step fallback as width.
		    String heightStr;
		    if (height != null) {
		    	heightStr = height;
		    } else if (flex.getHeightPercent() != null) {
		    	heightStr = flex.getHeightPercent();
		    } else {
		    	heightStr = "100%";
		    }

		    //If it is Mac OS, we need to add embed in a noscript block in the object tag
		    //Get the browser type
		    Scope scope = (Scope)((NeoPageContext)pageContext).SymTab_findBuiltinScope("CGI");
			// If this value is null, toLowerCase throws a NullPointerException and the catch below
			// returns an empty string.
			String userAgent =  (String)scope.get("HTTP_USER_AGENT");
			
			//If is Mac
			if(userAgent.toLowerCase().indexOf("mac") != -1){
				// The "mac" test runs first, so a user agent containing both "mac" and "msie" gets
				// the combined object and embed markup; the movie URI is prefixed with the
				// request's context path in every branch.
				return (getObjectEmbedTagString(pageContext, 
						((HttpServletRequest)pageContext.getRequest()).getContextPath() + swfURI, 
						widthStr, 
						heightStr, 
						mxmlObject.getFlashVarProps(),
						flex.getPluginProfile()));
			}else if(userAgent.toLowerCase().indexOf("msie") != -1){
				//If it is IE
				return (getObjectTagString(pageContext, 
							   ((HttpServletRequest)pageContext.getRequest()).getContextPath() + swfURI, 
							   widthStr, 
							   heightStr, 
							   mxmlObject.getFlashVarProps(),
							   flex.getPluginProfile()));
			}
				
		    // Any user agent matching neither test gets the embed form.
		    return (getEmbedTagString(pageContext, 
					      ((HttpServletRequest)pageContext.getRequest()).getContextPath() + swfURI, 
					      widthStr, 
					      heightStr, 
					      mxmlObject.getFlashVarProps(),
					      flex.getPluginProfile()));
		} catch (Exception ex) {
		    // Any failure while choosing or building the markup yields an empty string, the same
		    // as a compile failure.
		    return "";
		}
	}

	/**
	 * Builds the ActiveX object form: a static object tag for pages without scripting, then the
	 * same object passed through JavascriptHelper with a history URL and the lconid value added to
	 * the flash vars.
	 */
	private String getObjectTagString(PageContext pageContext, String uri, String width, String height, HashMap flashVars, PluginProfile pluginProfile) {
		StringBuffer sb  = new StringBuffer();
	    
	    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
	    // The charset is used only to URL-encode the history URL; the response's encoding is
	    // preferred over the runtime default.
	    String enc = pageContext.getResponse().getCharacterEncoding();
   		if (enc == null)
   		{
   			enc = RuntimeServiceImpl.getDefaultCharset();
   		}
  
	    // A slash is inserted between scriptSrc and the file name for these two paths.
	    String historyJavaScript = scriptSrc + "/cfformhistory.js";
	    String historyLocation = scriptSrc + "/cfformhistory.cfm";
	   
	    // Resolve the plugin download pages 
	    String activexDownloadURL;

		// Secure requests get the HTTPS codebase so the download link matches the page's scheme.
		if(request.isSecure()){
			activexDownloadURL = pluginProfile.codebaseHttps;
		}else{
			activexDownloadURL = pluginProfile.codebase;	
		}

	    activexDownloadURL = StringUtils.substitute(activexDownloadURL, TOKEN_CONTEXT_ROOT, request.getContextPath());

	    // Load the javascripts
		if (ObjectCounter == 1)
		{
			// add the script library for server functionality
			sb.append("<script type=\"text/javascript\" charset='utf-8' src='" + historyJavaScript + "'></script>\n"); 
		}

		// begin the object tag IE
		sb.append("<noscript>\n");
		// The static copy carries only the encoded flash vars, with no history URL or lconid.
		sb.append("<object classid='" + pluginProfile.classid + "'\n");	
		sb.append(" id='" + name + "'\n");
		sb.append(" codebase='" + activexDownloadURL + pluginProfile.codebaseVersion + "'\n");	
		sb.append(" width='" + width + "'\n");
		sb.append(" height='" + height + "'>\n");

		// output the src
		sb.append("  <param name='src' value='" + uri + "'/>\n");

		// write the wMode
		sb.append("  <param name='wMode' value='" + wMode + "'/>\n");
		
		// output the flashVar stuff 
		sb.append("  <param name='flashVars' value='" + URLHelper.encode(flashVars) + "'/>\n");
		
		// end the object tag
		sb.append("</object>\n");

		sb.append("</noscript>\n");

		// now write an object tag with the same contents only using JavaScript
		  String cfformpodHTML = new StringBuilder()
		    .append("<object id='" + name + "' classid='" + pluginProfile.classid + "' codebase='" + activexDownloadURL + pluginProfile.codebaseVersion + "' width='" + width + "' height='" + height + "'> \n")
		    .append("    <param name='src' value='" + uri+ "'/>\n")
		    .append("    <param name='wMode' value='" + wMode + "'/>\n")
		    .append("    <param name='flashVars' value='historyUrl=" + CFPage.URLEncodedFormat(scriptSrc + "cfformhistory.cfm?", enc) + "&lconid=\" + lc_id +\"&" + URLHelper.encode(flashVars) + "'/>\n")
		    .append("</object>\n")
		    .toString();
		    
		// In the script-built markup, the escaped quotes around lc_id close and reopen a script
		// string so that a page variable is concatenated in; the markup and scriptSrc go to
		// JavascriptHelper.wrapActiveContent.
		sb.append(JavascriptHelper.wrapActiveContent(cfformpodHTML, scriptSrc));

		// only do the bookmarking stuff for the first instance
		if (ObjectCounter == 1)
		{
			// add the history frame
			sb.append("<script type=\"text/javascript\" charset='utf-8'>\n");
		   	    
			// Writes an iframe named _history that loads the history page; it is written only on
			// the first rendering, and the counter is raised afterwards so later calls skip both
			// it and the script include.
			sb.append("    document.write(\""  + "<br><iframe src='" + historyLocation + "' name='_history' frameborder='0' scrolling='no' width='22' height='0'></iframe></br>\");\n");
	    
			sb.append("</script>\n"); 

			// Update flag
			ObjectCounter ++;
		}

		return sb.toString();		
	}

	/**
	 * Builds the plugin embed form: a static embed inside noscript, then a script block that
	 * writes the same embed with the history URL and lconid added.
	 */
	private String getEmbedTagString(PageContext pageContext, String uri, String width, String height, HashMap flashVars, PluginProfile pluginProfile) {
		StringBuffer sb  = new StringBuffer();
	    
	    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
	    String enc = pageContext.getResponse().getCharacterEncoding();
   		if (enc == null)
   		{
   			enc = RuntimeServiceImpl.getDefaultCharset();
   		}
  
	    String historyJavaScript = scriptSrc + "/cfformhistory.js";
	    String historyLocation = scriptSrc + "/cfformhistory.cfm";
	   
	    // Resolve the plugin download pages 
	    String pluginDownloadURL;

		// Secure requests use the HTTPS plugin page.
		if(request.isSecure()){
			pluginDownloadURL = pluginProfile.pluginPageHttps;
		}else{
			pluginDownloadURL = pluginProfile.pluginPage;	
		}

		pluginDownloadURL = StringUtils.substitute(pluginDownloadURL, TOKEN_CONTEXT_ROOT, request.getContextPath());

	    // Load the javascripts
		if (ObjectCounter == 1)
		{
			// load the history script library
			sb.append("<script type=\"text/javascript\" charset='utf-8' src='" + historyJavaScript + "'></script>\n"); 
		}
		
		// begin the embed tag
		sb.append("<noscript>\n");
		// The id, size and wMode here must stay in step with the script-written embed below.
		sb.append("    <embed pluginspage='" + pluginDownloadURL + "'" + " id='" + name + "'" + " src='" +  uri + "'" + " width='" +  width  + "'" + " height='" +  height + "'" + " wMode='" + wMode + "'" + " flashVars='" + URLHelper.encode(flashVars) +  "' ></embed>\n");
		sb.append("</noscript>\n");

		// now add the NS version of the object tag stuff
		sb.append("<script type=\"text/javascript\" charset='utf-8'>\n");
		
	    
		sb.append("    document.write(\"<embed pluginspage='" + pluginDownloadURL + "' \");\n");
		sb.append("    document.write(\"   id='" + name + "' \");\n");
		sb.append("    document.write(\"   src='" + uri + "' \");\n");
		sb.append("    document.write(\"   width='" + width + "' \");\n");
		sb.append("    document.write(\"   height='" + height + "' \");\n");
		sb.append("    document.write(\"   wMode='" + wMode + "' \");\n");
		// Inside the document.write string, the escaped quotes end the script string, so the
		// page's lc_id variable is concatenated at run time between lconid= and the encoded flash
		// vars.
		sb.append("    document.write(\"   flashVars='historyUrl=" + CFPage.URLEncodedFormat(scriptSrc + "cfformhistory.cfm?", enc) + "&lconid=\" + lc_id +\"&" + URLHelper.encode(flashVars) +  "' ></embed>\");\n");
	    
		// end the script block
		sb.append("</script>\n");

		// only do the bookmarking stuff for the first instance
		if (ObjectCounter == 1)
		{
			// add the history frame
			sb.append("<script type=\"text/javascript\" charset='utf-8'>\n");
		   	    
			// As in the object form, this iframe and the counter increment happen only on the
			// first rendering by this instance.
			sb.append("    document.write(\""  + "<br><iframe src='" + historyLocation + "' name='_history' frameborder='0' scrolling='no' width='22' height='0'></iframe></br> \");\n");
	    
			sb.append("</script>\n"); 

			// Update flag
			ObjectCounter ++;
		}

		return sb.toString();		
	}

	/**
	 * Builds a combined form used for "mac" user agents: an object tag with an embed nested inside
	 * it, written once statically and once through JavascriptHelper with the history URL added.
	 */
	private String getObjectEmbedTagString(PageContext pageContext, String uri, String width, String height, HashMap flashVars, PluginProfile pluginProfile) {
		StringBuffer sb  = new StringBuffer();
	    
	    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
	    String enc = pageContext.getResponse().getCharacterEncoding();
   		if (enc == null)
   		{
   			enc = RuntimeServiceImpl.getDefaultCharset();
   		}
  
	    String historyJavaScript = scriptSrc + "/cfformhistory.js";
	    String historyLocation = scriptSrc + "/cfformhistory.cfm";
	   
	    // Resolve the plugin download pages 
	    String pluginDownloadURL;

	    String activexDownloadURL;

		// Only the plugin page is chosen by scheme here; the secure flag picks between the HTTPS
		// and plain plugin pages.
		if(request.isSecure()){
			pluginDownloadURL = pluginProfile.pluginPageHttps;
		}else{
			pluginDownloadURL = pluginProfile.pluginPage;	
		}

		pluginDownloadURL = StringUtils.substitute(pluginDownloadURL, TOKEN_CONTEXT_ROOT, request.getContextPath());
		
		activexDownloadURL = StringUtils.substitute(pluginDownloadURL, TOKEN_CONTEXT_ROOT, request.getContextPath());
		    
		// Load the javascripts
		if (ObjectCounter == 1)
		{
			// load the history script library
			sb.append("<script type=\"text/javascript\" charset='utf-8' src='" + historyJavaScript + "'></script>\n"); 
		}
		
		// begin the object tag IE
		sb.append("<noscript>\n");

		sb.append("<object classid='" + pluginProfile.classid + "'\n");	
		sb.append(" id='" + name + "'\n");
		sb.append(" codebase='" +activexDownloadURL + pluginProfile.codebaseVersion + "'\n");	
		sb.append(" width='" + width + "'\n");
		sb.append(" height='" + height + "'>\n");

		// write the wMode
		sb.append("  <param name='wMode' value='" + wMode + "'/>\n");

		// output the src
		sb.append("  <param name='src' value='" + uri + "'/>\n");

		// output the flashVar stuff 
		sb.append("  <param name='flashVars' value='" + URLHelper.encode(flashVars) + "'/>\n");
        
        // The embed is nested inside the object so that a browser which does not use the object
        // tag can still fall back to the embed.
        sb.append("<embed pluginspage='" + pluginDownloadURL + "'" + " id='" + name + "'" + " src='" +  uri + "'" + " width='" +  width  + "'" + " height='" +  height + "'" + " wMode='" + wMode + "'" + " flashVars='" + URLHelper.encode(flashVars) +  "' ></embed>");

		// The object is closed after the nested embed; the noscript block ends right after it.
		sb.append("</object>\n");
		sb.append("</noscript>\n");

		// now add the script for the object using javascript
		sb.append(JavascriptHelper.wrapActiveContent("<object classid='" + pluginProfile.classid + "' codebase='"  +activexDownloadURL + pluginProfile.codebaseVersion + "' width='" + width + "' height='" + height + "'>\n" 
				+ "  <param name='src' value='" + uri+ "'/>\n"
				+ "    <param name='wMode' value='" + wMode + "'/>\n"
				+ "    <param name='flashVars' value='historyUrl=" + CFPage.URLEncodedFormat(scriptSrc + "cfformhistory.cfm?", enc) + "&lconid=\" + lc_id +\"&" + URLHelper.encode(flashVars) +  "'/>\n" 

				+ "<embed pluginspage='" + pluginDownloadURL + "' \n" 
				+ "   id='" + name + "' \n" 
				+ "   src='" + uri + "' \n" 
				+ "   width='" + width + "' \n" 
				+ "   height='" + height + "' \n" 
				+ "   wMode='" + wMode + "' \n" 
				+ "   flashVars='historyUrl=" + CFPage.URLEncodedFormat(scriptSrc + "cfformhistory.cfm?", enc) + "&lconid=\" + lc_id +\"&" + URLHelper.encode(flashVars)  +  "' >\n" 
						+ "</embed>\n"

						+ "</object>\n", scriptSrc));

		// only do the bookmarking stuff for the first instance
		if (ObjectCounter == 1)
		{
			// add the history frame
			sb.append("<script type=\"text/javascript\" charset='utf-8'>\n");
		   	    
			// The history iframe is again limited to the first rendering, after which the counter
			// rises so later forms share the same frame.
			sb.append("    document.write(\""  + "<br><iframe src='" + historyLocation + "' name='_history' frameborder='0' scrolling='no' width='22' height='0'></iframe></br> \");\n");
	    
			sb.append("</script>\n"); 

			// Update flag
			ObjectCounter ++;
		}

		// The returned markup holds the static and scripted copies in that order, with the history
		// parts only on the first call.
		return sb.toString();		
	}
	
}
