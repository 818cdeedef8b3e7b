/*
 * Discards the output of the rest of the chain when a component's output setting is false. add
 * wraps next only when the setting is non-null and casts to false, and otherwise returns next
 * unchanged. invoke buffers output in a pushed body, then clears and pops that body in a finally
 * block, so output is dropped even when next throws.
 */
package coldfusion.filter;

import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;

import java.io.IOException;

import javax.servlet.jsp.tagext.BodyContent;

public class SilentFilter extends FusionFilter {

    public static FusionFilter add(FusionFilter next, String outputSetting) {
        if (outputSetting != null) {
            boolean output = Cast._boolean(outputSetting);
            if (output == false) {
                return new SilentFilter(next);
            }
        }

        return next;
    }

    public SilentFilter(FusionFilter next) { super(next); }

    public void invoke(FusionContext context) throws Throwable {
        NeoPageContext pageContext = context.pageContext;
        BodyContent out = pageContext.pushBody();

        try {
            next.invoke(context);
        } finally {
            try {
                out.clear();
                pageContext.popBody();
            } catch (IOException e) {

            }
        }
    }
}
