/*
 * Stops the current template: on start, unless the context reports a current user thread name, it
 * writes nested BodyContent buffers out to the outer writer, then always throws, so no later tag
 * code runs.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.AbortException;
import coldfusion.runtime.AbortMessageException;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RuntimeWrapper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * This class defines AbortTag and implements it's runtime behavior.
 * <br>It short-circuits the template.
 */
public final class AbortTag extends GenericTag {

  private String showerror;

  public AbortTag() {
  }

  public void setShowerror(String text) {
    showerror = text;
  }

  public int doStartTag() throws JspException {

    if (! isUnderCFThread() ) {

      try {
        JspWriter tempOut = out;
        // Each pass moves one level outward, and the loop ends at the first writer that is not a
        // BodyContent.
        while (tempOut instanceof BodyContent) {
          BodyContent bc = (BodyContent)tempOut;
          tempOut = bc.getEnclosingWriter();
          // flush each buffered body into the writer that encloses it
          bc.writeOut(tempOut);
        }
      }
      catch (IOException iox) {
          throw new RuntimeWrapper(iox);
      }
    }

    // A showerror value selects the exception that carries a message.
    if (showerror == null) throw new AbortException();
    else throw new AbortMessageException(showerror);
  }

  private boolean isUnderCFThread() {
    return fContext != null && fContext.getCurrentUserThreadName() != null;
  }
}
