/*
 * Implements the cftimer tag, which measures how long its body takes and reports the time in
 * milliseconds. Timing and output only happen when debugging is enabled, the client IP passes the
 * debug IP check, and timer output is enabled. The type setting chooses the report format: an
 * outlined fieldset filled in by script, inline text, an HTML comment, or an entry passed to the
 * debugger. doStartTag records the start time and any opening markup, and doEndTag computes the
 * difference and writes the report.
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

public class TimerTag extends GenericTag {

    private String label = "cftimer";
    /**
     * The default is lower-case and never equals OUTLINE, INLINE or COMMENT, so an unset type
     * reports to the debugger like DEBUG.
     */
    private String type = "debug";
    private long startTime = 0;
    private long endTime = 0;
    private HashMap debugMap = new HashMap();
	private String id;
    
	public static ArrayList typeValues = new ArrayList(4);
	
    static {

		typeValues.add("DEBUG");
		typeValues.add("OUTLINE");
		typeValues.add("INLINE");
		typeValues.add("COMMENT");
    }

    private static DebuggingService debugService = ServiceFactory.getDebuggingService();

    public void setLabel(String s) {
		label = s;
    }

    /**
     * Case-insensitive check against typeValues. The value is stored upper-cased so later
     * comparisons can use equals.
     */
    public void setType(String s) {

		if (TimerTag.typeValues.indexOf(s.toUpperCase()) == -1)
			throw new IllegalSwitchValueException("CFTimer", "Type", s, typeValues);
		type = s.toUpperCase();
	

    }

    public long getTotalTime() {
		return (endTime - startTime);
    }

    /**
     * The UUID with its dashes removed becomes part of the HTML element id, so the end-tag script
     * can find the legend this tag opened.
     */
    public void setId() {
		id=CFPage.Replace (UUIDUtils.createUUID(true),"-","","ALL");
    }
    public String getId() {
    	return id;
	}
    public int doStartTag()
		throws JspException {

		// The start time is recorded only when the debug checks pass. doEndTag repeats the same
		// checks before using it.
		if (debugService.isEnabled()
			&& debugService.isValidIP((String) pageContext.findAttribute("cgi.remote_addr"))
			&& debugService.isTimerEnabled()) {
			this.setId();
			try {
				if (type.equals("OUTLINE")) {
					out.write("");
					out.write("<fieldset class='cftimer'>\n");
					out.write("   <legend id='cftimer"+this.getId()+"' align='top'></legend>\n");
				}
			}
			catch (Exception ex) {}
	
		    // Taken after the opening markup is written. For example, a start of 1000 and an end
		    // of 1250 are reported as "cftimer: 250ms".
		    startTime = System.currentTimeMillis();
		    return EVAL_BODY_INCLUDE;
		}else	return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {

        endTime = System.currentTimeMillis();
		
		// Output write failures are swallowed, so a timer never breaks the page it measures.
		if (debugService.isEnabled()
				&& debugService.isValidIP((String) pageContext.findAttribute("cgi.remote_addr"))
				&& debugService.isTimerEnabled()) 
				{
			try {
				if (type.equals("OUTLINE")) {
					out.write("");
					out.write("<script language='JavaScript'>\n");
					out.write("   if (document.getElementById) {\n");
					// The script fills the empty legend written in doStartTag, using
					// getElementById, then document.all, and finally document.write as the last
					// fallback.
					out.write("       document.getElementById('cftimer"+this.getId()+"').innerHTML = '"+label+": "+this.getTotalTime()+"ms';\n");
					out.write("   }else if (document.all) {\n");
					out.write("       document.all.cftimer"+this.getId()+".innerText = '"+label+": "+this.getTotalTime()+"ms';\n");
					out.write("   }else{\n");
					out.write("       document.write('"+label+": "+this.getTotalTime()+"ms');\n");
					out.write("   }\n");
					out.write("</script>\n");
					out.write("</fieldset>\n");
		
		    	}else if (type.equals("INLINE")) {
					out.write(label+": "+this.getTotalTime()+"ms");
		        	out.flush();
					
		    	}else if (type.equals("COMMENT")) {
		        	out.write("<!-- "+label+": "+this.getTotalTime()+"ms -->");
		        	out.flush();
					
		    	}else{
		        	// The DEBUG case, and the default lower-case type, pass the start and end
		        	// times to the debugger instead of writing to the page.
		        	debugMap.put("type", "CFTimer");
		
		        	debugMap.put("message", label);
		
		        	debugMap.put("priority", "information");
		
		        	debugMap.put("starttime", new Long(startTime));
		        	debugMap.put("endtime", new Long(endTime));
		        	debugService.getDebugger().userDefined(debugMap);
				}
			}
			catch (Exception ex) {}
		}
		return EVAL_PAGE;
    }
}
