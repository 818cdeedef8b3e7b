/*
 * Times the body of a timer tag and reports the elapsed milliseconds in one of four forms.
 * doStartTag and doEndTag each check three things: debugging is enabled, the client address passes
 * the debug service's IP check, and timing is on. If any check fails, the body runs untimed and
 * nothing is written. Otherwise doStartTag gives the call a fresh id and a start time. doEndTag
 * records the end time and reports by type: outline wraps the body in a fieldset whose legend a
 * script fills in, inline prints text, comment writes an HTML comment, and debug hands a map to
 * the debugger.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFPage;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.IllegalSwitchValueException;
import coldfusion.util.UUIDUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.jsp.JspException;

/**
 * <code>&lt;CFTIMER&gt;</code> tag execute the body of this tag and
 * times how long it takes so we can monitor the performance of our code.
 */
public class TimerTag extends GenericTag {
	private String label = "cftimer";
	/**
	 * setType stores the upper-case form. The lower-case default matches none of the upper-case
	 * branches in doEndTag, so it falls to the debugger branch just as "DEBUG" does.
	 */
	private String type = "debug";  // debug, outline, inline, comment
	private long startTime = 0;
	private long endTime = 0;
	
	private HashMap debugMap = new HashMap();
	private String id;
	/**
	 * Allowed type names, all upper case. setType upper-cases its argument before looking it up,
	 * so the match ignores case.
	 */
	public static ArrayList typeValues = new ArrayList(4);
	private static DebuggingService debugService;
	
    static
    {
        typeValues.add("DEBUG");
        typeValues.add("OUTLINE");
        typeValues.add("INLINE");
        typeValues.add("COMMENT");        
        debugService = ServiceFactory.getDebuggingService();
    }

	public void setLabel(String s) { label = s; }
	
    public void setType(String s)
    {        
        if(typeValues.indexOf(s.toUpperCase()) == -1)
        {   
            throw new IllegalSwitchValueException("CFTimer", "Type", s, typeValues );
        }
        else    
            type= s.toUpperCase();
    }

	public long getTotalTime()     
	{  
		// Difference of two wall-clock readings: for example a start of 1000 and an end of 1250
		// give 250.
		return endTime - startTime;  
	}
	
	public void setId()
	{
		// The UUID has its hyphens removed, so it can be joined to "cftimer" to form both the
		// element id and the script property name used in doEndTag.
		id = CFPage.Replace(UUIDUtils.createUUID(true),"-", "", "ALL");
	}	
	
	public String getId()
	{
		return id;
	}

	public int doStartTag() throws JspException
	{   
		if(!debugService.isEnabled() || 
		   !debugService.isValidIP((String) pageContext.findAttribute("cgi.remote_addr")) || 
		   !debugService.isTimerEnabled())
		{
			return EVAL_BODY_INCLUDE;
		}
		setId();
		try{
			// The fieldset and its empty legend are written before the body runs, so the body's
			// output lands inside them.
			if(type.equals("OUTLINE"))
			{
				out.write("");
				out.write("<fieldset class='cftimer'>\n");
				out.write("   <legend id='cftimer"+getId()+"' align='top'></legend>\n");
			}
		}
		catch(Exception e){}
		
		startTime = System.currentTimeMillis();  	 
		return EVAL_BODY_INCLUDE;
	}

    public int doEndTag() throws JspException
    {
    	// The end time is taken before the debug-service checks, so those calls are not counted in
    	// the total.
    	endTime = System.currentTimeMillis();    	
		 		    	
   		if(!debugService.isEnabled() || 
        	!debugService.isValidIP((String) pageContext.findAttribute("cgi.remote_addr")) || 
        	!debugService.isTimerEnabled())
		{
			return EVAL_PAGE;
		}
    	
    	// Any failure while writing or while calling the debugger is caught and dropped, and the
    	// page goes on.
    	try{    	
	    	if(type.equals("OUTLINE"))
	    	{
		    	out.write("");
		    	out.write("<script language='JavaScript'>\n");
		    	out.write("   if (document.getElementById) {\n");
		    	out.write("       document.getElementById('cftimer"+getId()+"').innerHTML = '" + label + ": " + getTotalTime() + "ms';\n");
				out.write("   }else if (document.all) {\n");
				out.write("       document.all.cftimer"+getId()+".innerText = '" + label + ": " + getTotalTime() + "ms';\n");
		    	out.write("   }else{\n");
		    	out.write("       document.write('" + label + ": " + getTotalTime() + "ms');\n");
		    	out.write("   }\n");
		    	out.write("</script>\n");
		    	out.write("</fieldset>\n");
	    	}
	    	else if(type.equals("INLINE"))
	    	{
				out.write(label + ": " + getTotalTime() + "ms");
				out.flush();
	    	}
	    	else if(type.equals("COMMENT"))
	    	{
				out.write("<!-- " + label + ": " + getTotalTime() + "ms -->");
				out.flush();
	    	}
	    	else
	    	{
				// The map is a field kept across uses of the instance, and every call overwrites
				// the same five keys.
				debugMap.put("type","CFTimer");
				debugMap.put("message",label);
				debugMap.put("priority","information");
				debugMap.put("starttime", new Long(startTime));
				debugMap.put("endtime", new Long(endTime));                            
		        debugService.getDebugger().userDefined(debugMap);
	    	}
    	}
    	catch(Exception e){}    	

    	return EVAL_PAGE;
    }
}
