/*
 * A terminal filter, built with no next filter, that calls one method on a component proxy. During
 * the call, mappings are turned on and the component's page context is swapped into the context.
 * The result is left in returnValue.
 */
package coldfusion.cfc;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;

public class CFCProxyFilter extends FusionFilter
{
  private String method;
  private Object[] args;
  private TemplateProxy template;

  public CFCProxyFilter(String method, Object[] args, TemplateProxy template) throws Throwable
  {
    super(null);

    this.method = method;
    this.args = args;
    this.template = template;
  }

  public void invoke(FusionContext fusionContext) throws Throwable
  {
    boolean oldMaps = fusionContext.setUseMappings(true);

    try
    {
      FusionContext ctx = FusionContext.getCurrent();
      // The scopes are set up first, because the page context installed below is read from the
      // page this call returns.
      template.page = template.setupScopesForInvoke(template.page.pageContext, ctx);
      NeoPageContext oldPageContext = fusionContext.pageContext;
      fusionContext.pageContext = template.page.pageContext;

      try
      {
        fusionContext.returnValue = template.invoke(method, args, null, template.page, ctx);
      }
      finally
      {
        // The nested finally blocks undo the changes in reverse order: the page context first,
        // then the mapping flag.
        fusionContext.pageContext = oldPageContext;
      }
    }
    finally
    {
      fusionContext.setUseMappings(oldMaps);
    }
  }
}
