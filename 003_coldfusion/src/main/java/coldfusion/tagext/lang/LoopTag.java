/*
 * Runs the loop body over the query rows handled by QueryLoop when a query is set. Otherwise it
 * returns 1 from the start tag and 0 after the body, so the body runs once. Every pass through the
 * body first checks whether the request has timed out.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.QueryLoop;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public final class LoopTag extends QueryLoop {
   protected JspWriter out;

   public void setEndrow(int end) {
      this.endrow = end;
   }

   public int doStartTag() throws JspException {
      // Keeps the page writer from the moment the tag starts.
      this.out = this.pageContext.getOut();
      return this.query == null ? 1 : super.doStartTag();
   }

   public int doAfterBody() throws JspException {
      // Checked after each pass, so a long loop stops with RequestTimedOutException once the
      // request time limit is passed.
      if (RequestMonitor.isRequestTimedOut()) {
         throw new RequestTimedOutException("CFLOOP");
      } else {
         return this.query == null ? 0 : super.doAfterBody();
      }
   }
}
