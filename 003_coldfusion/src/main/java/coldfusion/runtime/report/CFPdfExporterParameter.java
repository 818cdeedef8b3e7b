/*
 * Subclasses the PDF exporter parameter key so this package can create named keys.
 */
package coldfusion.runtime.report;

import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

public class CFPdfExporterParameter extends JRPdfExporterParameter {

    protected CFPdfExporterParameter(String name) {
    	super(name);
    }
}
