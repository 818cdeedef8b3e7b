package coldfusion.runtime.report;

import coldfusion.log.CFLogs;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRExportProgressMonitor;

/**
 * Logs the progress of a report export page by page; Report hands it to the exporter when
 * report debugging is on.
 */
public class CFExportProgressMonitor implements JRExportProgressMonitor {

    private JasperPrint jasperPrint;

    private int pageCount;

    public CFExportProgressMonitor(JasperPrint jasperPrint) {
        this.jasperPrint = jasperPrint;
    }

    public void afterPageExport() {
        // The count goes up before logging, so the first line reads page 1 of N. It is never
        // reset, so a monitor serves a single export.
        pageCount++;
        CFLogs.APPLICATION_LOG.debug("Report " + jasperPrint.getName() + ": exported page " + pageCount + " of " + jasperPrint.getPages().size());
    }
}
