package coldfusion.runtime.report;

import net.sf.jasperreports.engine.export.JRPdfExporter;

/**
 * Exports a filled report as PDF for the "pdf" format of a report run.
 */
public class CFPdfExporter extends JRPdfExporter {
}
