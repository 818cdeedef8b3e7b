/*
 * Collects client-side JavaScript text, dependent script files and include files while the tag
 * body runs. At tag end it writes the needed script and stylesheet imports into the page head,
 * followed by the collected JavaScript. doStartTag only starts the tag and includes the body. All
 * output happens in doEndTag, which does the following in order: retranslates the dependent files,
 * builds the script base path, registers the imports with the page's HtmlAssembler, writes the
 * head, and then prints the code.
 */
package coldfusion.tagext.lang;

import coldfusion.compiler.JSAssembler;
import coldfusion.compiler.JSDebugLineInfoGenerator;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.NeoJspWriter;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.ajax.HtmlAssembler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class ClientTag extends GenericTag
{
	private static final long serialVersionUID = 1;

	/**
	 * Starts empty so that the first append in setJSCode produces just the given text.
	 */
	private String jsCode = "";
	private ArrayList<String> dependentFiles = new ArrayList<String>();
	private ArrayList<String> includeFiles = new ArrayList<String>();
	private Map attributes;
	
	public ClientTag()
	{
		
	}
	public void setAttributecollection(Map o){	attributes = o;}
	
	public void setJSCode(String JSCode)
	{
		// Appends rather than replaces, with no separator: calls with "a();" and then "b();" leave
		// "a();b();".
		this.jsCode += JSCode;
	}
	
	public String getJSCode()
	{
		return this.jsCode;
	}
	
	public void addDependentFile(String filePath)
	{
		this.dependentFiles.add(filePath);
	}
	
	public void addIncludeFile(String filePath)
	{
		this.includeFiles.add(filePath);
	}
	
	public int doStartTag() throws JspException {
		onTagStart();
		return EVAL_BODY_INCLUDE;
	}
	
	private void updateDependentFiles() throws JspException
	{
		// Passes each dependent file to JSAssembler.translateIfChanged with the application
		// context. Any failure is rethrown as a JspException that carries only the original
		// message.
		if(dependentFiles.size() == 0) return;
		try 
		{
			for(int i=0; i<dependentFiles.size(); i++)
			{
				String file = dependentFiles.get(i);
				JSAssembler.translateIfChanged(file, application);
			}
		} 
		catch (Exception e) 
		{
			throw new JspException(e.getMessage());
		}
	}

	public int doEndTag() throws JspException {
		updateDependentFiles();
		out = pageContext.getOut();
		
		// The request's context path is prefixed when a current request exists. For context path
		// "/app" the base becomes "/app/cf_scripts/cfclient"; with no request it is
		// "/cf_scripts/cfclient".
		StringBuilder cfPath = new StringBuilder("");
		if(null != FusionContext.getCurrent() && null != FusionContext.getCurrent().getRequest())
		{
			String contextPath = FusionContext.getCurrent().getRequest().getContextPath();
			if(contextPath != null){
				cfPath.append(contextPath);
			}
		}
		cfPath.append("/cf_scripts/cfclient");
		String cfclient_path = cfPath.toString();
		
		HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, false);
		// The result of importing cfclient_main.js is kept as a flag. The companion
		// cffunctions.js, the viewport meta tag and the debug scripts below are added only when
		// the assembler reports this import as added.
		boolean add = htmlAssembler.importJSForClient("/cfclient_main.js", cfclient_path);
		if(add)
		{
			htmlAssembler.importJSForClient("/cffunctions.js", cfclient_path);
			htmlAssembler.appendHeadContent("<meta name=\"viewport\" content=\"width=device-width\">\n");
		}
		
		// Scans the page output written so far, line by line. A trimmed line that contains
		// "jquery" and does not start with "<!--" counts as present, so a commented-out script
		// line does not suppress the default jquery.js import.
		String buffer = ((NeoJspWriter)pageContext.getOut()).getBuffer().toString();
		String[] buffersplits = buffer.split("\n");
		boolean jqueryPresent = false;
		for (String split : buffersplits)
		{
			if (split.trim().contains("jquery")){
				if(!split.trim().startsWith("<!--")){
					jqueryPresent = true;
					break;
				}
			}
		}
		if(!jqueryPresent)
			htmlAssembler.appendHeadContent("<script type=\"text/javascript\" src=\"/cf_scripts/cfclient/jquery.js\"></script>\n");

		//checking whether the device debug is enabled or not
		String templatePath = ((NeoPageContext)pageContext).getFusionContext().getPagePath();
		// When device debugging is enabled for this template, the debug server IP is exposed as
		// the global serverIP, using an empty string when none is found. The helper script is
		// loaded after it.
		if(JSDebugLineInfoGenerator.isDeviceDebugEnabled(templatePath))
		{
			String ipOfMachine = null;
			ipOfMachine = JSDebugLineInfoGenerator.getDebugJettyServerIpForFile(templatePath);
			if (ipOfMachine == null)
				ipOfMachine = "";
			if(add) {
				htmlAssembler.appendHeadContent("<script type=\"text/javascript\"> serverIP = \"" + ipOfMachine + "\";</script>\n");
				htmlAssembler.appendHeadContent("<script type=\"text/javascript\" src=\"" + cfclient_path + "/mobile_debug_helper.js\"></script>\n");
			}
		}
		


		htmlAssembler.setCssSrc("/");
		// Files ending in ".css" become stylesheet imports. All others become script imports with
		// an empty base, so their paths are used as given.
		for(int i=0; i<includeFiles.size(); i++)
		{
			String file = includeFiles.get(i);
			if(file.endsWith(".css")){
				htmlAssembler.importStylesheet(file);
			}else{
				htmlAssembler.importJSForClient(file, "");
			}
		}		
		 
		// The head is written before jsCode, so the imported libraries come ahead of the inline
		// code in the output.
		htmlAssembler.writeHead(out);
		if (jsCode != null){	
			try {
				out.println(jsCode);
			} catch (IOException e) {
				// A write failure is rethrown unchecked, carrying only the localized message.
				throw new RuntimeException(e.getLocalizedMessage());
			}                               
		}
		onTagEnd();
		return EVAL_PAGE;
	}

}
