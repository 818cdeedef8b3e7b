package coldfusion.filter;

import coldfusion.runtime.RuntimeServiceImpl;

/**
 * A filter that takes care of browser-specific things like setting content type
 */
public class BrowserFilter extends FusionFilter {

    public BrowserFilter(FusionFilter next) {
        super(next);
    }
    public void invoke(FusionContext context) throws Throwable {
      try {
        // Set before the chain runs so that page output uses the default charset.
        context.getResponse().setContentType("text/html; charset=" +
          RuntimeServiceImpl.getDefaultCharset());
        next.invoke(context);
      } finally {
      	// Output is flushed even when the chain throws.
      	context.pageContext.flushOutput();
      }
    }
}
