package coldfusion.filter;

import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.lang.InternalIncludeTag;

/**
 * Filter for handling cfinclude tag
 */
public class CfincludeFilter extends FusionFilter {
	
	private InternalIncludeTag cfinclude;
	
    public CfincludeFilter() {
        super(null);
    }
    
    /**
     * Includes pageString by running this filter with it as the page path.
     * The previous page path is restored afterwards.
     * @param pageString
     * @param context
     * @throws Throwable
     */
    public void include(String pageString, FusionContext context) throws Throwable{
        String oldPath = context.getPagePath();
        context.setPagePath(pageString);
        try{
            this.invoke(context);
        }finally{
            // A null previous path is not restored, so pageString stays as the page path after the
            // include.
            if(oldPath != null)
                context.setPagePath(oldPath);
        }
    }
    
    public void invoke(FusionContext context) throws Throwable {

        NeoPageContext pageContext = context.pageContext;
        // The tag handler is fetched once per filter instance and reused. Its page context, parent
        // and path are reset on every call.
        if (cfinclude == null){
        	cfinclude = (InternalIncludeTag)pageContext.getTagHandlerInstance(InternalIncludeTag.class);
        }             
        // set the current context, so that any filters can lookup here.
        FusionContext oldContext = FusionContext.setCurrent(context);

        // Mappings and the current context are swapped for the include and restored in finally,
        // even when doStartTag throws.
        boolean oldUseMappings = context.setUseMappings(true);
        try
        {
        	cfinclude.setPageContext(context.pageContext);
			cfinclude.setParent(context.parentTag);
			cfinclude.setTemplatePath(context.getPagePath());
			cfinclude.doStartTag();
        }
        finally
        {
        	FusionContext.setCurrent(oldContext);
        	context.setUseMappings(oldUseMappings);
        }
    }
}
