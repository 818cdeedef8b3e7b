/*
 * Drives the Crystal Reports 9 automation objects in the same way as the version 10 class, with
 * the fully qualified crystal9 types. runReport opens the report and sets the title and the
 * selection formula. It overrides login and DSN on each table, exports to a numbered HTML file
 * under /cfr, schedules deletion of that output and redirects the client. isSupported is the probe
 * getReportInterFace uses to choose this class.
 */
package coldfusion.tagext.lang;

import coldfusion.util.RuntimeWrapper;

import com.linar.jintegra.AutomationException;

import java.io.File;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/******************************************************************************

<P> Crystal Reports 9 integration through the jintegra COM bridge.
The report is exported to HTML under /cfr and the client is redirected to it.

*******************************************************************************/
class cr9 extends crBase {

    public cr9() {
    }

	/**
	 * Reports support only if the crystal9 Application can be created without any Throwable.
	 */
	public boolean isSupported() {
		boolean rc = false;
		try {
			coldfusion.crystal9.Application CrystalApp = new coldfusion.crystal9.Application();
			rc = true;
		} catch ( Throwable t ) {
		}
		return rc;
	}


    public void runReport(PageContext pageContext,HttpServletResponse response) {

		try {

			coldfusion.crystal9.Application CrystalApp = new coldfusion.crystal9.Application();
			coldfusion.crystal9.IReport rep = CrystalApp.openReport(report,new java.lang.Integer(1));
			
			rep.setDisplayProgressDialog(false);

			if( title != null )
				 rep.setReportTitle( title );

			if( formula != null )
				rep.setRecordSelectionFormula(formula);

			coldfusion.crystal9.IDatabase db = rep.getDatabase();
			coldfusion.crystal9.IDatabaseTables tbls = db.getTables();

			for(int i=0;i < tbls.getCount(); i++) {

				// Items are numbered from 1, so the zero-based loop index is shifted by one.
				coldfusion.crystal9.IDatabaseTable tb = tbls.getItem(i+1);
				coldfusion.crystal9.INameValuePairs props = tb.getConnectionProperties();

				// Delete-then-add replaces the property; settings left null keep whatever the
				// report already has.
				if( username != null ) {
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
	
			coldfusion.crystal9.IExportOptions exportoption = rep.getExportOptions();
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

			if( !cfrpath.endsWith( File.separator ) )
				outfile.append( File.separator );

			outfile.append( reportName );
			outfile.append( "." );
			// nextCount hands out a distinct number under the class lock, so concurrent reports
			// with the same name write to different files.
			String n = String.valueOf( nextCount() );
			outfile.append( n );
			outfile.append( ".html" );

			exportoption.setHTMLFileName(outfile.toString());

			rep.export( java.lang.Boolean.FALSE );
	
			StringBuffer dest = new StringBuffer();
			dest.append( reportName );
			dest.append( "." );
			dest.append( n );
			setCleanUpTask(cfrpath, dest.toString()) ;	
			dest.insert( 0 , "/cfr/" );
			dest.append( ".html" );
			response.sendRedirect(dest.toString());

		} catch ( AutomationException ae ) {
            // Automation errors become CrystalReportException carrying the COM code, description
            // and source; other failures are wrapped in RuntimeWrapper.
            throw new CrystalReportException( ae.getCode(), ae.getDescription(), ae.getSource() );
		} catch ( Throwable t ) {
            throw new RuntimeWrapper( t );
		}

    }

}
