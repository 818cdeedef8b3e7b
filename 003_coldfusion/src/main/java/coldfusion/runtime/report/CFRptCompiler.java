/*
 * Compiles a report design by verifying it and, when it is valid, wrapping the design itself in a
 * CompileData holder instead of generating code. loadCalculator later turns that holder and the
 * current request's page context into a CFExprCalculator.
 */
package coldfusion.runtime.report;

import coldfusion.filter.FusionContext;

import dori.jasper.engine.JRException;
import dori.jasper.engine.JasperReport;
import dori.jasper.engine.design.JRCompiler;
import dori.jasper.engine.design.JRVerifier;
import dori.jasper.engine.design.JasperDesign;
import dori.jasper.engine.fill.JRCalculator;

import java.util.Collection;
import java.util.Iterator;

public class CFRptCompiler implements JRCompiler {

  public JasperReport compileReport(JasperDesign jasperDesign) 
    throws JRException {
    JasperReport jasperReport = null;
    
    Collection brokenRules = JRVerifier.verifyDesign(jasperDesign);

    // With two broken rules, the message is "Report design not valid : " followed by a "\n\t 1. "
    // entry and a "\n\t 2. " entry.
    if (brokenRules != null && brokenRules.size() > 0)  {
      StringBuffer sbuffer = new StringBuffer();
      sbuffer.append("Report design not valid : ");
      int i = 1;
      for (Iterator it = brokenRules.iterator(); it.hasNext(); i++) {
        sbuffer.append("\n\t " + i + ". " + (String)it.next());
      }

      throw new JRException(sbuffer.toString());
    }
    else {
        CompileData cd = new CompileData();
        cd.design = jasperDesign;
        // The holder travels inside the JasperReport as its compile data, and loadCalculator casts
        // it back.
        jasperReport = new JasperReport(jasperDesign,getClass().getName(),cd);
    }

    return jasperReport;
  }

  class CompileData {
      JasperDesign design;
  }

   public JRCalculator loadCalculator(JasperReport jasperReport) 
        throws JRException {
        // Binds the new calculator to the page context of the current FusionContext.
        return new CFExprCalculator((CompileData)jasperReport.getCompileData(),
				    FusionContext.getCurrent().pageContext);
   }

}
