/*
 * Suppresses page output. add wraps the chain only when the setting casts to false, and invoke
 * runs the rest of the chain into a pushed body buffer, then clears and pops it even when the
 * chain throws.
 */
package coldfusion.filter;

import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public class SilentFilter
    extends FusionFilter
{
    public static FusionFilter add(FusionFilter next, String outputSetting) {
        // A null setting leaves the chain unwrapped.
        if (outputSetting != null) {
            boolean output = Cast._boolean(outputSetting);
            if (!output)
                return new SilentFilter(next);
        }
        return next;
    }

    public SilentFilter(FusionFilter next) {
        super(next);
    }

    public void invoke(FusionContext context) throws Throwable {
        NeoPageContext pageContext = context.pageContext;
        BodyContent out = pageContext.pushBody();
        try {
            next.invoke(context);
        }
        finally {
            // discard whatever output was produced
            try {
                ((JspWriter) out).clear();
                pageContext.popBody();
            } catch(IOException e)
            {}
        }
    }
}
