/*
 * Runs a report tag: attribute setters store report settings, and the tag body (if any) becomes
 * the formula. doEndTag then hands every setting to the object returned by
 * crBase.getReportInterFace() and calls its runReport with the page context and response. When a
 * SecurityManager is installed, that call runs inside AccessController.doPrivileged. release()
 * clears the per-use fields.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFOutput;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;

import java.io.File;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class OldReportTag extends GenericTag implements BodyTag {
    private static final GenericTagPermission tp = new GenericTagPermission("cfreport");
    
    protected String title = null;
    protected String report = null;
    protected String reportName = null;
    protected String type = null;
    protected String orderby = null;
    protected String username = null;
    protected String password = null;
    protected String formula = null;
    protected String datasrc = null;
    
    public static boolean reportCalled = false;
    
    protected static int count = 0;

    protected Permission getPermission() {
	return tp;
    }

    public void setClass(String className) {}
    
    /**
     * The path is first resolved with Utils.getFileFullPath. reportName is whatever follows the
     * last separator: "/r/sales.rpt" on a '/' platform gives "sales.rpt". The whole path is used
     * when there is no separator or the path ends with one, as in "/r/".
     */
    public void setReport(String report) {
	this.report = Utils.getFileFullPath(report, pageContext, true);
	int index = this.report.lastIndexOf(File.separatorChar);
	if (index < 0) {
	    reportName = this.report;
	} else if (index+1 < this.report.length()) {
	    reportName = this.report.substring(index+1, this.report.length());
	} else {
	    reportName = this.report;
	}
    }
    
    public String getReport() {
	return this.report;
    }
    
    public void setTitle(String title){
	this.title = title;
    }
    
    public String getTitle(){
	return this.title;
    }
    
    public void setDataSource(String dsn){
	datasrc = dsn;
    }
    
    public void setType(String type){
	this.type = type;
    }
    
    public String getType(){
	return this.type;
    }
    
    public void setOrderby(String orderby){
	this.orderby = orderby;
    }
    
    public String getOrderby(){
	return this.orderby;
    }
    
    public void setUsername(String username){
	this.username = username;
    }
    
    public String getUsername(){
	return this.username;
    }
    
    public void setPassword(String password){
	this.password = password;
    }
    
    protected String getPassword(){
	return this.password;
    }
    
    public void setFormula(String formula){
	this.formula = formula;
    }
    
    public String getFormula(){
	return this.formula;
    }
    
    public int doStartTag() throws JspException {
	return EVAL_BODY_BUFFERED;
    }
    
    public int doEndTag() throws JspException {
	if (System.getSecurityManager() == null) {
	    // With no SecurityManager installed, the report runs directly on the caller's permissions.
	    _runReport();
	} else {
	    try {
		AccessController.doPrivileged(
		    new PrivilegedExceptionAction() {
			public Object run() throws JspException {
			    _runReport();
			    return null;
			}
		    }
		);
	    } catch (PrivilegedActionException e) {
		// run() can only throw JspException as a checked exception, so the cause unwrapped from
		// PrivilegedActionException is rethrown as that type.
		throw (JspException)e.getException();
	    }
	}
	return EVAL_PAGE;
    }
    
    /**
     * Synchronized on this tag instance. Every field, including a formula taken from the body, is
     * copied into the report interface before runReport is called.
     */
    public synchronized void _runReport() throws JspException {
	crBase cr = crBase.getReportInterFace();
	cr.setDataSource(datasrc);
	cr.setFormula(formula);
	cr.setOrderby(orderby);
	cr.setUsername(username);
	cr.setPassword(password);
	cr.setReport(report);
	cr.setReportName(reportName);
	cr.setTitle(title);
	cr.runReport(pageContext, response);
    }
    
    public void doInitBody() throws JspException {
	// The buffered body is switched into cfoutput mode only when it is a CFOutput; other
	// BodyContent types are left as they are.
	if (bodyContent instanceof CFOutput)
	    ((CFOutput) bodyContent).cfoutput(true);
    }
    
    public int doAfterBody() throws JspException {
	// The body text replaces any formula attribute. Because this runs before doEndTag, _runReport
	// sees the body's value.
	formula = bodyContent.getString();
	// Returning SKIP_BODY means the body is evaluated only once.
	return SKIP_BODY;
    }
    
    public void shutdown(){}
    
    public void release() {
	super.release();
	title = null;
	report = null;
	type = null;
	orderby = null;
	username = null;
	password = null;
	formula = null;
	datasrc = null;
	reportName = null;
    }
    
}
