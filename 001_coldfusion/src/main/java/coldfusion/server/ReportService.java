/*
 * Declares a factory that builds a report handler for a given JSP page context.
 */
package coldfusion.server;

import coldfusion.runtime.ReportInterface;

import javax.servlet.jsp.PageContext;

public abstract interface ReportService
{
  public abstract ReportInterface createReportHandler(PageContext pageContext);
}
