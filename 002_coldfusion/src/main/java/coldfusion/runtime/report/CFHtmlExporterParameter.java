/*
 * Adds the RESOURCE_TIMESPAN exporter parameter key, which CFHtmlExporter reads to decide whether
 * to schedule cleanup of its images directory.
 */
package coldfusion.runtime.report;

import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

public class CFHtmlExporterParameter extends JRHtmlExporterParameter {

	protected CFHtmlExporterParameter(String name) {
		super(name);
	}

	public static final CFHtmlExporterParameter RESOURCE_TIMESPAN =
		new CFHtmlExporterParameter("Lifespan of the resource directory in seconds");
}
