/*
 * Runs a saved report through a report automation library's Application object and sends the
 * browser to an HTML export of it. isSupported probes for the library by constructing an
 * Application. runReport opens the report named in the inherited report field and applies the
 * optional title and selection formula. It then overrides user, password and data source on each
 * table's connection, exports to a numbered HTML file under the web root's /cfr directory,
 * registers that file with the inherited cleanup task and redirects to it.
 */
package coldfusion.tagext.lang;

import coldfusion.crystal9.Application;
import coldfusion.crystal9.IDatabase;
import coldfusion.crystal9.IDatabaseTable;
import coldfusion.crystal9.IDatabaseTables;
import coldfusion.crystal9.IExportOptions;
import coldfusion.crystal9.INameValuePairs;
import coldfusion.crystal9.IReport;
import coldfusion.util.RuntimeWrapper;

import com.linar.jintegra.AutomationException;

import java.io.File;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * class for CR9 extension
 */
 
class cr9 extends crBase
{
    public cr9() {}
    
    public boolean isSupported()
    {
        // Returns true only when an Application can be created; any Throwable, including a linkage
        // error when the library is absent, yields false.
        boolean   rc = false;
        
        try
        {
            Application CrystalApp = new Application(); 
            rc = true;
        } 
        catch (Throwable t)
        { 
        }
        
        return rc;
    }

    public void runReport(PageContext pageContext, HttpServletResponse response)
    {
        try
        {
            Application CrystalApp = new Application(); 
            IReport rep = CrystalApp.openReport(report, new Integer(1));
            
            rep.setDisplayProgressDialog(false);
            if ( title != null )
            {
				rep.setReportTitle(title);
            }
            if ( formula != null)
            {
				 rep.setRecordSelectionFormula(formula);    
            }
  
            /* reset the user/pwd on the report's tables. */
            IDatabase db = rep.getDatabase();
            IDatabaseTables  tbls = db.getTables();
            
            // The table collection is indexed from 1, so getItem(i+1) is called for i running from
            // 0 to count minus 1.
            for ( int i=0; i<tbls.getCount(); i++)
            {
                IDatabaseTable tb = tbls.getItem(i+1);
                INameValuePairs props = tb.getConnectionProperties();
                if ( username != null )
                {
                    // Each property is deleted before it is added, so the new value replaces the
                    // report's own. A null field leaves that property as the report stored it.
                    props.delete("User ID");
                    props.add("User ID", username);
                }
                if ( password != null )
                {
                    props.delete("Password");
                    props.add("Password", password);

                }
                if ( datasrc != null )
                {
                    props.delete("DSN");
                    props.add("DSN", datasrc);
                }

            }
            
            IExportOptions exportoption = rep.getExportOptions(); 
            // Fixed format and destination codes are passed as they stand; the HTML options and
            // file name set below depend on this export setup.
            exportoption.setFormatType(32);
            exportoption.setDestinationType(1);
      
            exportoption.setHTMLEnableSeparatedPages(false);
            exportoption.setHTMLHasPageNavigator(true);
      
            String cfrpath = pageContext.getServletContext().getRealPath("/cfr");
            File cfrdir = new File(cfrpath);
            // The export directory is created on first use.
            if (!cfrdir.exists())
            {
                cfrdir.mkdir();
            }
            
            // prepare the output file name
            StringBuffer outfile = new StringBuffer();
            outfile.append(cfrpath);
            if(!cfrpath.endsWith(File.separator))
            {
                outfile.append(File.separator);
            }
            outfile.append(reportName);
            outfile.append(".");
            // The same number goes into both the file name and the URL. For example cfrpath
            // "/web/cfr", reportName "sales" and count 7 give "/web/cfr/sales.7.html".
            String n = String.valueOf(nextCount());
            outfile.append(n);
            outfile.append(".html");
        
            exportoption.setHTMLFileName(outfile.toString());
            rep.export(Boolean.FALSE);
            
            // prepare the user visible file name
            StringBuffer dest = new StringBuffer();
            dest.append(reportName);
            dest.append(".");
            dest.append(n);
            
            // The cleanup task gets the directory and the name without extension, such as
            // "sales.7". The same buffer then becomes the redirect path "/cfr/sales.7.html".
            setCleanUpTask(cfrpath, dest.toString());
            
            dest.insert(0,"/cfr/");
            dest.append(".html");
            response.sendRedirect(dest.toString());
        }

        /* well, this is our outmost try/catch. report it */
        catch (AutomationException ae)
        {
            // A library AutomationException becomes a report exception carrying its code,
            // description and source. Any other failure, including an IOException from
            // sendRedirect, is wrapped in RuntimeWrapper.
            throw new CrystalReportException(this, ae.getCode(), ae.getDescription(), ae.getSource());
        }
        catch (Throwable t)
        {
            throw new RuntimeWrapper(t);
        }
    }
}
