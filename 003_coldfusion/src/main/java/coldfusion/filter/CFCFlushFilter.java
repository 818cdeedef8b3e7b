package coldfusion.filter;

/**
 * A filter that flushes the page output once the rest of the chain has run
 */
public class CFCFlushFilter extends FusionFilter {

	public CFCFlushFilter ( final FusionFilter next ){
	  super(next);
	}
	public void invoke ( final FusionContext context ) throws Throwable {
	  try {
	    next.invoke(context);
	  } 
	  finally {
	  	// Flushes even when the chain throws, so the output written so far is still sent.
	  	context.pageContext.flushOutput();
	  }
	}
}
