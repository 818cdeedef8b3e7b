/*
 * After the downstream chain finishes, copies whatever the page stored under the flash.result
 * attribute into the FlashContext's return value. When the page set nothing, the return value is
 * null.
 */
package coldfusion.filter;

import coldfusion.flash.FlashContext;

public class FlashTemplateFilter extends FusionFilter {

    public FlashTemplateFilter(FusionFilter next, FlashContext flashContext) {
        super(next);
        this.flashContext = flashContext;
    }

    public void invoke(FusionContext fusionContext) throws Throwable {
        next.invoke(fusionContext);
        flashContext.returnValue = fusionContext.pageContext.findAttribute("flash.result");
    }

    private FlashContext flashContext;
}
