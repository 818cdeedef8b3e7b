/*
 * Uses the Crystal Reports 10 automation objects to render a report as one HTML file in the web
 * application's /cfr directory, then redirects the client to that file. isSupported tells whether
 * the Application object can be created. runReport opens the report and applies the title, the
 * selection formula and per-table login and DSN overrides, using the fields crBase holds. It then
 * exports the report, schedules removal of the generated files and sends the redirect.
 */
package coldfusion.tagext.lang;

import coldfusion.crystal10.Application;
import coldfusion.crystal10.IDatabase;
import coldfusion.crystal10.IDatabaseTable;
import coldfusion.crystal10.IDatabaseTables;
import coldfusion.crystal10.IExportOptions;
import coldfusion.crystal10.INameValuePairs;
import coldfusion.crystal10.IReport;
import coldfusion.util.RuntimeWrapper;

import com.linar.jintegra.AutomationException;

import java.io.File;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/******************************************************************************

<P> Crystal Reports 10 integration through the jintegra COM bridge.
The report is exported to HTML under /cfr and the client is redirected to it.

*******************************************************************************/
class cr10 extends crBase {

    public cr10() {
    }

	/**
	 * Any Throwable while constructing the Application counts as unsupported; the probe instance
	 * is discarded.
	 */
	public boolean isSupported() {
		boolean rc = false;
		try {
			Application CrystalApp = new Application();
			rc = true;
		} catch ( Throwable t ) {
		}
		return rc;
	}

    public void runReport(PageContext pageContext,HttpServletResponse response) {

		try {

			Application CrystalApp = new Application();
			IReport rep = CrystalApp.openReport(report,new java.lang.Integer(1));
			
			rep.setDisplayProgressDialog(false);

			if( title != null )
				 rep.setReportTitle( title );

			if( formula != null )
				rep.setRecordSelectionFormula(formula);

			IDatabase db = rep.getDatabase();
			IDatabaseTables tbls = db.getTables();

			for(int i=0;i < tbls.getCount(); i++) {

				// The table collection is 1-based, so i+1 maps the loop's 0..count-1 onto items
				// 1..count.
				IDatabaseTable tb = tbls.getItem(i+1);
				INameValuePairs props = tb.getConnectionProperties();

				if( username != null ) {
					// Each override first removes the existing connection property of that name
					// and then adds the new value; a null setting leaves the table's own value
					// alone.
					props.delete("User ID");
					props.add( "User ID", username);
				}

				if( password != null ) {
					props.delete("Password");
					props.add( "Password", password);
				}

				if( datasrc != null ) {
					props.delete("DSN");
					props.add( "DSN", datasrc);
				}

			}
	
			IExportOptions exportoption = rep.getExportOptions();
			exportoption.setFormatType(32); // html32
			exportoption.setDestinationType(1); // use file
			exportoption.setHTMLEnableSeparatedPages( false );
			exportoption.setHTMLHasPageNavigator( true );

			String cfrpath = pageContext.getServletContext().getRealPath("/cfr");
			File cfrdir = new File( cfrpath );
			if( ! cfrdir.exists() )
				cfrdir.mkdir();

			StringBuffer outfile = new StringBuffer();
			outfile.append( cfrpath );

			// A separator is added only when getRealPath lacks one, so /app/cfr with reportName
			// sales and counter 3 yields /app/cfr/sales.3.html.
			if( !cfrpath.endsWith( File.separator ) )
				outfile.append( File.separator );

			outfile.append( reportName );
			outfile.append( "." );
			// count is a static shared by all instances; nextCount takes and advances it under
			// a lock, to give each report its own suffix.
			String suffix = String.valueOf( nextCount() );
			outfile.append( suffix );
			outfile.append( ".html" );

			exportoption.setHTMLFileName(outfile.toString());

			rep.export( java.lang.Boolean.FALSE );
	
			StringBuffer dest = new StringBuffer();
			dest.append( reportName );
			dest.append( "." );
			dest.append( suffix );
			// Cleanup is given the stem without .html, so its prefix filter matches every file
			// starting with sales.3; the stem is then turned into the redirect path
			// /cfr/sales.3.html.
			setCleanUpTask(cfrpath, dest.toString()) ;
			dest.insert( 0 , "/cfr/" );
			dest.append( ".html" );
			response.sendRedirect(dest.toString());

		} catch ( AutomationException ae ) {
            // COM failures keep their code, description and source in a CrystalReportException;
            // every other Throwable is wrapped in RuntimeWrapper.
            throw new CrystalReportException( ae.getCode(), ae.getDescription(), ae.getSource() );
		} catch ( Throwable t ) {
            throw new RuntimeWrapper( t );
		}

    }

}
