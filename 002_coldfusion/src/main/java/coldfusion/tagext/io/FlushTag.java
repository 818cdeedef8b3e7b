/*
 * Either flushes buffered page output immediately or, once an interval has been set, sets an
 * automatic flush threshold on the page's NeoJspWriter. doStartTag handles both cases and never
 * evaluates the tag body.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.NeoJspWriter;
import coldfusion.tagext.GenericTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public final class FlushTag extends GenericTag {
     
     private int bytes;
     
    private boolean autoflush = false;

     /**
      * i is the byte threshold later passed to setFlushThreshold. Calling this setter at all
      * selects threshold mode instead of an immediate flush.
      */
     public void setInterval(int i) {
          bytes = i;
          autoflush =true;
     }

     public int doStartTag() throws JspException {
          JspWriter w = out;
         if(autoflush)
         {
            // walk up to the enclosing NeoJspWriter
            while(!(w instanceof NeoJspWriter)) {
               // Nested bodies wrap output in BodyContent, so the threshold must go on the
               // underlying NeoJspWriter. The loop casts every writer it passes through to
               // BodyContent.
               w = ((BodyContent)w).getEnclosingWriter();
            }
            ((NeoJspWriter)w).setFlushThreshold(bytes);

            return SKIP_BODY;
         }
     
         // An immediate flush only works when the current writer is the page writer itself; inside
         // a buffered body this throws InvalidFlushLocationException.
         if(w instanceof NeoJspWriter) {
               try{
                    ((NeoJspWriter)out).flush();
               }
               catch(IOException e)
               {
                    // Only the IOException message is kept.
                    throw new UnexpectedFlushException(e.getMessage());
               }
         }
         else throw new InvalidFlushLocationException();
         return SKIP_BODY;
     }
     
     public static class InvalidFlushLocationException extends ApplicationException {
          InvalidFlushLocationException() {}
     }

     public static class UnexpectedFlushException extends ApplicationException {
                              String  errmsg;
                              UnexpectedFlushException(String message)
                              {
                                   errmsg = message;
                              }
                              
                              public String geterrmsg()
                              {

                              return errmsg;
         }                     
     }


}
