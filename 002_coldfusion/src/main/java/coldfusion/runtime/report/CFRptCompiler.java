/*
 * Turns report designs into JasperReport objects without generating any code. Styles from a CSS
 * design property are first parsed into the design, the design is verified, and then the design
 * itself is wrapped as compile data. At fill time each evaluator gets that compile data together
 * with the current request's page context, and CFExprCalculator evaluates the expressions. One
 * shared instance serves every report.
 */
package coldfusion.runtime.report;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;

import net.sf.jasperreports.crosstabs.JRCrosstab;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpressionCollector;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRCompiler;
import net.sf.jasperreports.engine.design.JRVerifier;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.fill.JREvaluator;

import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Parser;
import org.w3c.css.sac.helpers.ParserFactory;

public class CFRptCompiler implements JRCompiler
{
	static
	{
		// Makes SAC's ParserFactory build the Batik CSS parser, and is set in a static block so it
		// is in place before any parse.
		System.setProperty("org.w3c.css.sac.parser", "org.apache.batik.css.parser.Parser");
	}
	  
    private static final CFRptCompiler instance = new CFRptCompiler();
    
    public static CFRptCompiler getInstance()
    {
    	return instance;
    }
    
    
	public JasperReport compileReport(JasperDesign jasperDesign) throws JRException
	{
		JasperReport jasperReport = null;

		parseStylesFromCSSFile(jasperDesign);
		// Styles are parsed first so that the verifier also sees styles added from CSS.
		Collection brokenRules = JRVerifier.verifyDesign(jasperDesign);
	    
		if (brokenRules != null && brokenRules.size() > 0)
		{
			StringBuffer sbuffer = new StringBuffer();
			sbuffer.append("Report design not valid : ");
			int i = 1;
			// Numbers each broken rule, so two rules give "Report design not valid : " followed by
			// "1. ..." and "2. ..." on separate tab-indented lines.
			for (Iterator it = brokenRules.iterator(); it.hasNext(); i++)
			{
				String errorMessage = (String)it.next();
				sbuffer.append("\n\t " + i + ". " + errorMessage);
			}

			throw new JRException(sbuffer.toString());
		}
		else
		{
		CompileData cd = new CompileData();
		cd.expressionCollector = null;
		
		cd.design = jasperDesign;

		
			// Records this class's name as the compiler and stores the compile data that
			// loadEvaluator later reads back.
			jasperReport = new JasperReport(jasperDesign, this.getClass().getName(), cd, cd.expressionCollector, null);
			
	   }	
			
		return jasperReport;
	}
	  
	/**
	 * Serializable because it travels inside the JasperReport as its compile data; the collector
	 * is always null here.
	 */
	class CompileData implements Serializable
	{
		JRExpressionCollector expressionCollector;
		JasperDesign design;
	}
	  
	
	public JREvaluator loadEvaluator(JasperReport jasperReport) throws JRException
	{
		// Needs a current FusionContext on the calling thread, because its page context is passed
		// to the calculator.
		return new CFExprCalculator((CompileData)jasperReport.getCompileData(), FusionContext.getCurrent().pageContext);
	}

	
	
	/**
	 * Datasets and crosstabs get the same kind of evaluator as the main report.
	 */
	public JREvaluator loadEvaluator(JasperReport jasperReport, JRDataset dataset) throws JRException
	{
		return loadEvaluator(jasperReport);
	}

	public JREvaluator loadEvaluator(JasperReport jasperReport, JRCrosstab crosstab) throws JRException
	{
		return loadEvaluator(jasperReport);
	}
	 



	
	
	/**
	 * Parse errors are logged as warnings and not thrown, so compiling continues without the CSS
	 * styles.
	 */
	private void parseStylesFromCSSFile(JasperDesign jasperDesign) throws JRException
	{
		if (jasperDesign.getProperty(Report.CSS_STYLES_PROPERTY) != null)
		{
			try
			{
				InputSource is = new InputSource();
			    StringReader r = new StringReader(jasperDesign.getProperty(Report.CSS_STYLES_PROPERTY));
			    is.setCharacterStream(r);


			    Parser parser = null;
			    // Get a SAC parser
			    ParserFactory factory = new ParserFactory();
			    parser = factory.makeParser();
			    // The handler is given the design, so the styles it finds are applied to that
			    // design.
			    parser.setDocumentHandler(new  CSSDocumentHandler(jasperDesign));

			    parser.parseStyleSheet(is);
			    
			    r.close();
			}
			catch(Exception e)
			{
				String msg = "ReportTag: error parsing CSS style for report";
				if (e.getLocalizedMessage() != null){
					msg = msg + ":" + " " + e.getLocalizedMessage();
				}
				
				CFLogs.APPLICATION_LOG.warn(msg, e);
			}
		}
	}
	



}
