/*
 * Runs a template through a cached InternalIncludeTag. The filter can act as the end of a chain
 * using the context's page path, or through include(), which swaps in a different path for one
 * run.
 */
package coldfusion.filter;

import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.lang.InternalIncludeTag;

public class CfincludeFilter extends FusionFilter {

    public CfincludeFilter() {
        super(null);
    }
    private InternalIncludeTag cfinclude;

    /**
     * The old path is restored only if there was one. If the context had no path, the included
     * path stays set afterwards.
     */
    void include(String canonicalPath, FusionContext context) throws Throwable {
        String oldPath = context.getPagePath();
        context.setPagePath(canonicalPath);
        try{
          invoke(context);
        }
        finally{
          if (oldPath != null) {
              context.setPagePath(oldPath);
          }
        }
    }

    public void invoke(FusionContext context) throws Throwable {
       NeoPageContext pageContext = context.pageContext;

       //this is a per instance filter, so we cache the include tag here
       if (cfinclude == null)
          cfinclude =
             (InternalIncludeTag) pageContext.getTagHandlerInstance((internalIncludeTagClass == null ) ? internalIncludeTagClass = classForName("coldfusion.tagext.lang.InternalIncludeTag"):internalIncludeTagClass);

        FusionContext oldContext = FusionContext.setCurrent(context);
        boolean oldUseMappings = context.setUseMappings(true);
        try {
            // The page context, parent tag and template path are set again on every call, because
            // the cached tag is reused across calls.
            cfinclude.setPageContext(context.pageContext);
            cfinclude.setParent(context.parentTag);
            cfinclude.setTemplatePath(context.getPagePath());
            cfinclude.doStartTag();

        } finally {
            // The previous current context and mapping flag are restored even if the include
            // throws.
            FusionContext.setCurrent(oldContext);
            context.setUseMappings(oldUseMappings);
        }
    }

    static Class classForName ( final String className ){
        try{ return Class.forName(className); }catch( final ClassNotFoundException cfe ){ throw new NoClassDefFoundError (cfe.getMessage()); }
    }
  static Class internalIncludeTagClass;
}
