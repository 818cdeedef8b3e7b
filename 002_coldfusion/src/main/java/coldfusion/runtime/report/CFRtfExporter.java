/*
 * Extends RTF export so that, under a developer license, a bold, centered notice paragraph is
 * written before each page's normal output.
 */
package coldfusion.runtime.report;

import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;

import java.io.IOException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.export.JRRtfExporter;

public class CFRtfExporter extends JRRtfExporter {

	@Override
	protected void exportPage(JRPrintPage page, boolean lastPage) throws JRException, IOException
	{
		
		 LicenseService ls= ServiceFactory.getLicenseService();
         if (ls.isDeveloper())
          	{
          	// RTF controls: \b is bold, \qc is centered, and \fs20 is 20 half-points, which is 10
          	// pt; the closing brace ends the group so these settings do not carry into the page
          	// content.
          	writer.write("{\\pard");
              writer.write("\\b");
              writer.write("\\qc");
              writer.write("\\fs20");
              writer.write(" ");                  
              writer.write("\\par\n ");
              writer.write("Adobe ColdFusion 8 Developer Edition\\par");
              writer.write(" ");
              writer.write("Not for production use\\par");
              writer.write("\\par}\n");   
          	}
			super.exportPage(page,lastPage);
	}
}
