/*
 * Times the body of the timer tag and reports the elapsed milliseconds. The type attribute chooses
 * the output: OUTLINE wraps the body in a fieldset whose legend a script fills in, INLINE writes
 * plain text, COMMENT writes an HTML comment, and other types send an entry to the debugger. Both
 * doStartTag and doEndTag first ask the shared debugging service whether debugging, the client
 * address and the timer are enabled.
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

public class TimerTag
  extends GenericTag
{
  private String label = "cftimer";
  /**
   * The lowercase default matches none of the output types tested in doEndTag, so an untyped timer
   * goes to the debugger.
   */
  private String type = "debug";
  private long startTime = 0L;
  private long endTime = 0L;
  private HashMap debugMap = new HashMap();
  private String id;
  /**
   * The allowed types in uppercase, filled by the static block. setType compares against them
   * after uppercasing the value.
   */
  public static ArrayList typeValues = new ArrayList(4);
  private static DebuggingService debugService;
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public void setType(String value)
  {
    if (typeValues.indexOf(value.toUpperCase()) == -1) {
      throw new IllegalSwitchValueException("CFTimer", "Type", value, typeValues);
    }
    // Stored uppercase so the exact equals checks in doStartTag and doEndTag match, whatever case
    // was used.
    this.type = value.toUpperCase();
  }
  
  public long getTotalTime()
  {
    // Milliseconds between the two timestamps. For example, a start of 1000 and an end of 1250
    // give 250.
    return this.endTime - this.startTime;
  }
  
  public void setId()
  {
    this.id = UUIDUtils.createUUID(true);
    // The UUID's dashes are removed so it can be added to the element id that the end script looks
    // up.
    this.id = CFPage.Replace(this.id, "-", "", "ALL");
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public int doStartTag()
    throws JspException
  {
    onTagStart();
    if (debugService != null) {
      if ((!debugService.isEnabled()) || (!debugService.isValidIP((String)this.pageContext.findAttribute("cgi.remote_addr"))) || (!debugService.isTimerEnabled())) {
        // When the timer is disabled, the body still runs (1 is EVAL_BODY_INCLUDE), but no id or
        // start time is set.
        return 1;
      }
    }
    setId();
    try
    {
      if (this.type.equals("OUTLINE"))
      {
        this.out.write("");
        this.out.write("<fieldset class='cftimer'>\n");
        // The legend starts empty. The script written in doEndTag finds it by this id and puts the
        // label and time in it.
        this.out.write("   <legend id='cftimer" + getId() + "' align='top'></legend>\n");
      }
    }
    catch (Exception e) {}
    // Taken after the opening markup is written, so only the body is timed.
    this.startTime = System.currentTimeMillis();
    return 1;
  }
  
  public int doEndTag()
    throws JspException
  {
    this.endTime = System.currentTimeMillis();
    // As in doStartTag, a null debugService does not stop the timer output.
    if ((debugService == null) || ((debugService.isEnabled()) && (debugService.isValidIP((String)this.pageContext.findAttribute("cgi.remote_addr"))) && (debugService.isTimerEnabled())))
    {
      try
      {
        if (this.type.equals("OUTLINE"))
        {
          this.out.write("");
          // The script tries getElementById, then document.all, and otherwise writes the text in
          // place.
          this.out.write("<script language='JavaScript'>\n");
          this.out.write("   if (document.getElementById) {\n");
          this.out.write("       document.getElementById('cftimer" + getId() + "').innerHTML = '" + this.label + ": " + getTotalTime() + "ms';\n");
          this.out.write("   }else if (document.all) {\n");
          this.out.write("       document.all.cftimer" + getId() + ".innerText = '" + this.label + ": " + getTotalTime() + "ms';\n");
          this.out.write("   }else{\n");
          this.out.write("       document.write('" + this.label + ": " + getTotalTime() + "ms');\n");
          this.out.write("   }\n");
          this.out.write("</script>\n");
          this.out.write("</fieldset>\n");
        }
        else if (this.type.equals("INLINE"))
        {
          // Label and time are written straight into the page, then the output is flushed.
          this.out.write(this.label + ": " + getTotalTime() + "ms");
          this.out.flush();
        }
        else if (this.type.equals("COMMENT"))
        {
          this.out.write("<!-- " + this.label + ": " + getTotalTime() + "ms -->");
          this.out.flush();
        }
        else
        {
          // The debugger entry records the start and end timestamps rather than the total time.
          this.debugMap.put("type", "CFTimer");
          this.debugMap.put("message", this.label);
          this.debugMap.put("priority", "information");
          this.debugMap.put("starttime", new Long(this.startTime));
          this.debugMap.put("endtime", new Long(this.endTime));
          debugService.getDebugger().userDefined(this.debugMap);
        }
      }
      catch (Exception e) {}
      onTagEnd();
      return 6;
    }
    return 6;
  }
  
  /**
   * Runs once when the class loads, so every instance shares the same type list and debugging
   * service.
   */
  static
  {
    typeValues.add("DEBUG");
    typeValues.add("OUTLINE");
    typeValues.add("INLINE");
    typeValues.add("COMMENT");
    debugService = ServiceFactory.getDebuggingService();
  }
}
