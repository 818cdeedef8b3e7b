package coldfusion.filter;

/*
 * CFC Flush Filter
 * Purpose : This filter can be used every places where flush of the ouput is needed.
 * 			Currently, it is used for CFC (Coldfusion Component). If somebody invokes CFC using url, 
 * 			by default, found file is .cfm (template) which output is written to the pagecontext output stream,
 * 			so it is required to flush those ouput. 
 */
public class CFCFlushFilter extends FusionFilter  {

	public CFCFlushFilter(FusionFilter next) {
		super (next);
	}
	
	public void
	invoke (FusionContext context) throws Throwable {
		// Output buffered by the page context is flushed whether the rest of the chain returns or
		// throws.
		try {
			this.next.invoke (context);
		}
		finally {
            context.pageContext.flushOutput();
        }
	}
}
