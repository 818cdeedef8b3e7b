/*
 * Serves a direct request for a component or report file, with mappings switched on for the whole
 * call. A path ending in ".cfr" is run as a report, but only if the report's isClickable method
 * returns true; the report is run and exported under a temporary page context. Any other path is
 * resolved as a component. With no method parameter, the client is redirected to the component
 * explorer page. Otherwise the named method is called with arguments built by
 * GetArgumentCollection, and any non-null result is written as WDDX.
 */
package coldfusion.filter;

import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.report.Report;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.FastHashtable;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.InputSource;

public class ComponentFilter
		extends FusionFilter {
	public ComponentFilter() {
		super(null);
	}

	public void invoke(FusionContext ctxt) throws Throwable {
		NeoPageContext old;
		CfJspPage temp;
		NeoPageContext pageContext = ctxt.pageContext;
		// setUseMappings returns the previous setting, which the outer finally restores so later
		// code sees the caller's value.
		boolean usemap = ctxt.setUseMappings(true);
		try {
			TemplateProxy template;

			String path = ctxt.getPagePath();
			File file = new File(path);

			if (path.endsWith(".cfr")) {
				try {
					template = TemplateProxyFactory.resolveFile(pageContext, file);
				} catch (Throwable t) {
					throw new Report.MalformedReportException(path, t);
				}

				// The report runs under the page context built by setupScopesForReport, and the
				// inner finally puts the original back even when the report throws.
				old = ctxt.pageContext;
				try {
					temp = template.setupScopesForReport(pageContext, ctxt, false);
					ctxt.pageContext = temp.pageContext;
					boolean isClickable;
					try {
						Object result = template.invoke("isClickable", new Object[0], ctxt.pageContext);
						isClickable = Cast._boolean(result);
					} catch (Throwable t) {
						isClickable = false;
					}
					if (!isClickable) {
						throw new DirectReportAccessDenied();
					}
					Report report = new Report(template, ctxt.pageContext);
					report.doAgentHeaderCheck();
					report.runReport(null, new FastHashtable());
					report.exportReportToStream();
				} finally {
					ctxt.pageContext = old;
				}
			} else {
				template = TemplateProxyFactory.resolveFile(pageContext, file);
				// A URL method parameter takes precedence over a form one.
				String method = (String) pageContext.findAttribute("url.method");
				if (method == null)
					method = (String) pageContext.findAttribute("form.method");
				if (method == null) {
					FastHashtable metadata = (FastHashtable) template.getMetadata();

					HttpServletResponse resp = (HttpServletResponse) pageContext.getResponse();
					HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
					// For example, servlet path "/app/x.cfc" with path info "/more" gives
					// "/app/x.cfc/more".
					String uri = req.getServletPath();
					if (req.getPathInfo() != null) {
						uri = uri + req.getPathInfo();
					}

					String url = resp.encodeRedirectURL(req.getScheme() + "://" +
							req.getServerName() + ":" + req.getServerPort() + req.getContextPath() +
							"/CFIDE/componentutils/cfcexplorer.cfc?method=getcfcinhtml&name=" +
							(String) metadata.get("name") + "&path=" + uri);

					resp.sendRedirect(url);
					req.setAttribute("coldfusion.filter.BrowserDebugFilter.biscuit", new Object());
				} else {
					Object returnValue;

					DebuggingService debuggingService = ServiceFactory.getDebuggingService();


					// startTime stays 0 when debugging is off; the elapsed time is reported only
					// under the same debugger check after the call.
					long startTime = 0L;
					if (debuggingService.getDebugger() != null && debuggingService.check(1)) {
						startTime = System.currentTimeMillis();
					}

					returnValue = template.invoke(method, GetArgumentCollection(ctxt),
							pageContext);

					if (debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check(1)) {
						HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
						String expPath = ctxt.getRealPath(req.getRequestURI());
						debuggingService.getDebugger().template(expPath, startTime, System.currentTimeMillis());
					}

					if (returnValue != null) {
						// Buffered page output is flushed first so it precedes the WDDX text
						// written straight to the response writer; a null result writes nothing.
						pageContext.getOut().flush();
						PrintWriter out = ((ServletResponse) ctxt.response).getWriter();
						out.print(WDDXSerialize(returnValue));
					}
				}
			}
		} finally {
			ctxt.setUseMappings(usemap);
		}
	}


	/**
	 * Later puts overwrite earlier ones, so URL and form values replace same-named keys from a
	 * WDDX argumentCollection. The serialized value must decode to a FastHashtable or the cast
	 * fails.
	 */
	private Hashtable GetArgumentCollection(FusionContext ctxt) throws Throwable {
		String attr;
		ServletRequest request = ctxt.request;
		FastHashtable argumentCollection;

		String serialized = (String) ctxt.pageContext.findAttribute("argumentCollection");
		if (serialized == null) {
			argumentCollection = new FastHashtable();
		} else {
			argumentCollection = (FastHashtable) WDDXDeserialize(serialized);

		}


		UrlScope urlScope = (UrlScope) ctxt.hiddenScope.get("URL");
		if (urlScope != null) {
			Enumeration attrs = urlScope.keys();
			while (attrs.hasMoreElements()) {
				attr = (String) attrs.nextElement();
				// The control parameters method and argumentCollection are never passed as
				// arguments.
				if (!attr.equalsIgnoreCase("method") && !attr.equalsIgnoreCase("argumentCollection"))
					argumentCollection.put(attr, urlScope.get(attr));
			}
		}


		if (ctxt.getRequest().getMethod().equalsIgnoreCase("post")) {
			Enumeration fields = ctxt.formScope.keys();
			while (fields.hasMoreElements()) {
				attr = (String) fields.nextElement();
				if (!attr.equalsIgnoreCase("method") && !attr.equalsIgnoreCase("argumentCollection") &&
						!attr.equalsIgnoreCase("fieldNames")) {
					argumentCollection.put(attr, ctxt.formScope.get(attr));
				}
			}


			// On POST the URL entries are put again after the form fields, so a URL value wins
			// over a form field of the same name.
			Object obj = ctxt.hiddenScope.get("URL");
			if (obj instanceof UrlScope) {
				UrlScope url = (UrlScope) obj;
				Enumeration urlfields = url.keys();
				while (urlfields.hasMoreElements()) {
					attr = (String) urlfields.nextElement();
					if (!attr.equalsIgnoreCase("method") && !attr.equalsIgnoreCase("argumentCollection") &&
							!attr.equalsIgnoreCase("fieldNames")) {
						argumentCollection.put(attr, url.get(attr));
					}
				}
			}
		}


		String cfcName = (String) request.getAttribute("cfcName");
		// Set last, so a cfcName request attribute replaces any "name" argument.
		if (cfcName != null)
			argumentCollection.put("name", cfcName);
		return argumentCollection;
	}


	private String WDDXSerialize(Object obj) throws Throwable {
		WddxSerializer serializer = new WddxSerializer();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		serializer.serialize(obj, out);
		// Serialized to bytes, then decoded as UTF-8 text.
		return out.toString("UTF8");
	}

	public Object WDDXDeserialize(String str) throws Throwable {
		WddxDeserializer deserializer = new WddxDeserializer();
		InputSource source = new InputSource(new StringReader(str));
		return deserializer.deserialize(source);
	}

	/**
	 * Thrown when a report's isClickable check does not yield true.
	 */
	public static class DirectReportAccessDenied
			extends NeoException {
		DirectReportAccessDenied() {
		}
	}
}
