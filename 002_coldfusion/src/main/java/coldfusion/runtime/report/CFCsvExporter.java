package coldfusion.runtime.report;

import net.sf.jasperreports.engine.export.JRCsvExporter;

/**
 * Exports a filled report as comma separated values for the "csv" format of a report run.
 */
public class CFCsvExporter extends JRCsvExporter {
}
