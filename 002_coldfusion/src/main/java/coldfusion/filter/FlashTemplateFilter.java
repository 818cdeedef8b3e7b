/*
 * Runs the rest of the chain for a Flash template request, then copies the page's flash.result
 * attribute into the FlashContext as its return value.
 */
package coldfusion.filter;

import coldfusion.flash.FlashContext;

public class FlashTemplateFilter extends FusionFilter
{
  private FlashContext flashContext;

  public FlashTemplateFilter(FusionFilter next, FlashContext flashContext){
    super(next);
    this.flashContext = flashContext;
  }

  public void invoke(FusionContext fusionContext) throws Throwable{
    next.invoke(fusionContext);

    flashContext.returnValue = fusionContext.pageContext.findAttribute("flash.result");
  }
}
