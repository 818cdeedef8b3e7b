/*
 * Invokes a component method for a Flash request and ends the filter chain, passing null as the
 * next filter and never calling one. The component is resolved from the request's page path with
 * mappings enabled. The method named by flashContext.functionName is called with the named args
 * when mappedArgs is set, or with the positional args otherwise. The result is stored on both the
 * FusionContext and the FlashContext.
 */
package coldfusion.filter;

import coldfusion.flash.FlashContext;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;

import java.io.File;

public class FlashComponentFilter extends FusionFilter
{
    private FlashContext flashContext;

    public FlashComponentFilter(FlashContext flashContext) {
        super(null);
        this.flashContext = flashContext;
    }

    public void invoke(FusionContext fusionContext) throws Throwable
    {
        // The finally block restores the previous current context and mapping flag even when
        // invoke throws, so the thread is not left holding this request's context.
        FusionContext oldContext = FusionContext.setCurrent(fusionContext);
        NeoPageContext pageContext = fusionContext.pageContext;
        boolean useMap = true;
        TemplateProxy tp = null;
        try
        {
            useMap = fusionContext.setUseMappings(true);
            File cfc = new File(fusionContext.getPagePath());
            tp = TemplateProxyFactory.resolveFile(pageContext, cfc);
            if(flashContext.mappedArgs != null )
                fusionContext.returnValue = tp.invoke(flashContext.functionName, flashContext.mappedArgs, fusionContext.pageContext);
            else
                fusionContext.returnValue = tp.invoke(flashContext.functionName, flashContext.args, fusionContext.pageContext);
            flashContext.returnValue = fusionContext.returnValue;
        }
        finally
        {
            fusionContext.setUseMappings(useMap);
            FusionContext.setCurrent(oldContext);
            tp = null;
        }
    }
}
