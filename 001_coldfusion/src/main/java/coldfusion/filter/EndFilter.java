/*
 * Terminates a filter chain: invoke does nothing, so no filter runs after it.
 */
package coldfusion.filter;

public class EndFilter extends FusionFilter {
	
	public EndFilter(){
		super(null);
	}
	
	public void invoke(FusionContext context) throws Throwable {
		
	}
}
