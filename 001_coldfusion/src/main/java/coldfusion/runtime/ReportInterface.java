package coldfusion.runtime;

/**
 * Interface class for passing data to the <cfdocument> and <cfreport> tag
 * implementations.
 */
public interface ReportInterface {

    /**
     * Return reference to page that was or should be included,
     * and is used for generation of cfdocument/cfreport
     */
	public CfJspPage getReportPage(Object parentContext, boolean runReport);

    /**
     * Runs the report for the given template.
     */
	public void runReport(TemplateProxy tp, NeoPageContext pageContext);

}
