/*
 * Handles a gateway event by calling a component method with the event data as its only argument.
 * The result is stored on both the fusion context and the event context. The context is made
 * current with mappings on, both restored in finally, and the resolved template is released.
 */
package coldfusion.filter;

import coldfusion.eventgateway.EventContext;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateNotFoundException;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;

import java.io.File;

public class EventComponentFilter
		extends FusionFilter {
	private EventContext eventContext;

	public EventComponentFilter(EventContext eventContext) {
		super(null);
		this.eventContext = eventContext;
	}

	public void invoke(FusionContext fusionContext) throws Throwable {
		FusionContext oldContext = FusionContext.setCurrent(fusionContext);
		boolean useMap = true;
		TemplateProxy template = null;
		try {
			useMap = fusionContext.setUseMappings(true);
			String method = this.eventContext.cfcMethod;
			Object[] args = new Object[1];
			args[0] = this.eventContext.data;
			// The class lookup comes first, so a path with no class fails as
			// TemplateNotFoundException before resolution.
			Class pageClass = TemplateClassLoader.findClass(fusionContext.pageContext.getServletContext(), this.eventContext.cfcPath);

			if (pageClass == null)
				throw new TemplateNotFoundException(this.eventContext.cfcPath);
			File cfc = new File(this.eventContext.cfcPath);

			template = TemplateProxyFactory.resolveFile(fusionContext.pageContext, cfc);
			template.page = template.setupScopesForInvoke(template.page.pageContext, fusionContext);
			fusionContext.returnValue = template.invoke(method, args, null, template.page, fusionContext);

			this.eventContext.returnValue = fusionContext.returnValue;
		} finally {
			fusionContext.setUseMappings(useMap);
			FusionContext.setCurrent(oldContext);
			// A template is released only if resolution succeeded.
			if (template != null) {
				template.release();
				template = null;
			}
		}
	}
}
