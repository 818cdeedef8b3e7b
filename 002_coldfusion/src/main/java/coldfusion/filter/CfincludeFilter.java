/*
 * Runs a template through an InternalIncludeTag handler. include points the context's page path at
 * the target, calls invoke, and then puts the old path back. invoke reads that page path, makes
 * this context current, turns mappings on, and restores both afterwards. The tag handler is
 * fetched on the first invoke and reused by later calls on the same filter.
 */
package coldfusion.filter;

import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.lang.InternalIncludeTag;

public class CfincludeFilter extends FusionFilter {
    private InternalIncludeTag cfinclude; 

    public CfincludeFilter()
    {
        // There is no next filter: invoke does the include itself.
        super(null);
    }

    void include(String canonicalPath, FusionContext context) throws Throwable
    {
        String oldPath = context.getPagePath();
        context.setPagePath(canonicalPath);
        try 
        {
            invoke(context);
        }
        finally 
        {
            // When there was no previous path, canonicalPath stays set on the context after the
            // include.
            if ( oldPath != null )
            {
                context.setPagePath(oldPath);
            }
        }
    }

    public void invoke(FusionContext context) throws Throwable
    {
        NeoPageContext pageContext = context.pageContext;

        // The handler comes from the first page context seen; later calls rebind it through
        // setPageContext.
        if (cfinclude == null)
            cfinclude = (InternalIncludeTag) pageContext.getTagHandlerInstance(InternalIncludeTag.class);

        FusionContext oldContext = FusionContext.setCurrent(context);
        boolean oldUseMappings = context.setUseMappings( true );
        try
        {
            cfinclude.setPageContext(context.pageContext);
            cfinclude.setParent( context.parentTag );
            cfinclude.setTemplatePath(context.getPagePath());
            // doStartTag runs the included template with the parent tag taken from the context.
            cfinclude.doStartTag();

        } // cleanup action
        finally
        {
            FusionContext.setCurrent(oldContext);
            context.setUseMappings( oldUseMappings );
        }
    }
}
