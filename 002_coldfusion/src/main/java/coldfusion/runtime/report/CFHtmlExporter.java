/*
 * Extends the HTML export in two ways: it writes a developer-edition notice before each page when
 * the license service reports a developer license, and it schedules cleanup of the images
 * directory once the whole report is written.
 */
package coldfusion.runtime.report;

import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.CFFileServlet;

import java.io.IOException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.export.JRHtmlExporter;

public class CFHtmlExporter extends JRHtmlExporter {

	@Override
	protected void exportPage(JRPrintPage page) throws JRException, IOException {

		 LicenseService ls= ServiceFactory.getLicenseService();
		   {
			if (ls.isDeveloper())
			{
			writer.write("<p><b>Adobe ColdFusion 8 Developer Edition\n");
			writer.write("</br>Not for production Use\n");
			writer.write("</b></p>\n");
			}
			super.exportPage(page);
	
		}
	   
	}
	
	@Override
	public void exportReport() throws JRException
	{
		super.exportReport();
		// Cleanup runs only when the directory exists and RESOURCE_TIMESPAN holds a positive
		// value; a null or zero value skips it.
		if(imagesDir.exists()){
			Integer timespan = (Integer) parameters.get(CFHtmlExporterParameter.RESOURCE_TIMESPAN);
			
			if(timespan != null && timespan.intValue() > 0)
				CFFileServlet.submitTaskForCleanup(imagesDir, timespan);
			
		}
	}
}
