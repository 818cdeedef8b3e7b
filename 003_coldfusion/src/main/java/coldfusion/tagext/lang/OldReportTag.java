/*
 * Collects report attributes on a custom tag, takes the buffered body text as the formula, and at
 * the end tag hands every setting to the object returned by crBase.getReportInterFace() to run the
 * report against the current page and response. Attribute setters run first, then doStartTag asks
 * for a buffered body, doAfterBody captures it, and doEndTag triggers the run, inside a privileged
 * block when a security manager is installed. release clears the per-use fields so a pooled
 * instance starts empty.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFOutput;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;

import java.io.File;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TagSupport;

public class OldReportTag extends GenericTag implements BodyTag
{
  private static final GenericTagPermission tp = new GenericTagPermission("cfreport");

  protected Permission getPermission()
  {
    return tp;
  }

  public static boolean reportCalled = false;

  protected String title = null;
  protected String report = null;
  protected String reportName = null;
  protected String type = null;
  protected String orderby = null;
  protected String username = null;
  protected String password = null;
  protected String formula = null;
  protected String datasrc = null;

  protected static int count = 0;

  public void setClass(String className)
  {
  }

  public void setReport(String report)
  {
    // The path is resolved against the page through pageContext, so the page context must be set
    // before this setter runs. reportName then takes the text after the last File.separatorChar:
    // with a backslash separator, "C:\reports\sales.rpt" gives "sales.rpt". A path with no
    // separator, or one that ends in one, is used whole.
    this.report = Utils.getFileFullPath(report, pageContext, true);
    int index = this.report.lastIndexOf(File.separatorChar);
    if (index < 0)
    {
      this.reportName = this.report;
    }
    else
    {
      if (index + 1 < this.report.length())
      {
        this.reportName = this.report.substring(index + 1, this.report.length());
      }
      else
      {
        this.reportName = this.report;
      }
    }
  }

  public String getReport()
  {
    return report;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setDataSource(String datasrc)
  {
    this.datasrc = datasrc;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getType()
  {
    return this.type;
  }

  public void setOrderby(String orderby)
  {
    this.orderby = orderby;
  }

  public String getOrderby()
  {
    return this.orderby;
  }

  public void setUsername(String userName)
  {
    this.username = userName;
  }

  public String getUsername()
  {
    return this.username;
  }

  public void setPassword(String pword)
  {
    this.password = pword;
  }

  protected String getPassword()
  {
    return this.password;
  }

  public void setFormula(String formula)
  {
    this.formula = formula;
  }

  public String getFormula()
  {
    return this.formula;
  }

  public int doStartTag() throws JspException
  {
    // Buffering the body lets doAfterBody read it as a single string.
    return EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException
  {
    // With a security manager, the run goes through doPrivileged so it is checked against this
    // code's own permissions rather than those of the calling page. The wrapped exception can only
    // be a JspException, since that is the only checked exception run declares.
    if (System.getSecurityManager() == null)
    {
      // Case we don't have a super secure setup.
      _runReport();
    }
    else
    {
      try
      {
        AccessController.doPrivileged(
                new PrivilegedExceptionAction() { 
            public Object run() throws JspException { 
                _runReport();
                return null;
            } });
      } catch (PrivilegedActionException e) {
        throw (JspException) e.getException();
      }
    }
    return EVAL_PAGE;
  }

  public synchronized void _runReport() throws JspException
  {
    crBase cr = crBase.getReportInterFace();
    cr.setDataSource(datasrc);
    cr.setFormula(formula);
    cr.setOrderby(orderby);
    cr.setUsername(username);
    cr.setPassword(password);
    cr.setReport(report);
    cr.setReportName(reportName);
    cr.setTitle(title);
    cr.runReport(this.pageContext, response);
  }

  public void doInitBody() throws JspException
  {
    if (bodyContent instanceof CFOutput)
    {
     ((CFOutput) bodyContent).cfoutput(true);
    }
  }

  public int doAfterBody() throws JspException
  {
    // Body text replaces any formula set as an attribute, and returning SKIP_BODY evaluates the
    // body just once.
    formula = bodyContent.getString();
    return SKIP_BODY;
  }

  public void shutdown()
  {
  }

  @Override
  public void release()
  {
    super.release();
    title = null;
    report = null;
    type = null;
    orderby = null;
    username = null;
    password = null;
    formula = null;
    datasrc = null;
    reportName = null;
  }
}
