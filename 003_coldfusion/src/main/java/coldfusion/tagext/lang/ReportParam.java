/*
 * A child tag that passes one named parameter to its enclosing ReportTag. The constructor hands
 * ChildTag the ReportTag class, which is resolved once and cached in a static field. setAncestor
 * stores the enclosing tag, and doStartTag checks that name and value are both set before calling
 * setReportParam on it. release clears the parameter so the instance can be reused.
 */
package coldfusion.tagext.lang;

import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.security.Permission;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class ReportParam extends ChildTag {
	private static final  GenericTagPermission tp = new GenericTagPermission("cfreportparam");

	protected Permission getPermission()
	{
		return tp;
	}

    /**
     * parameter name
     */
    protected String name;
    /**
     * parameter value
     */
    protected Object value;
    
    protected boolean encoded = true;
    private ReportTag parent;

    /**
     * constructs ReportParam object
     */
    public ReportParam() {
        // classForName runs only while reportTagClass is still null; later instances reuse the
        // cached class.
        super(reportTagClass == null ? (reportTagClass = ReportParam.classForName("coldfusion.tagext.lang.ReportTag")) : reportTagClass);
    }

    /* coldfusion.tagext.ChildTag#setAncestor */
    protected void setAncestor(Tag tag) {
        parent = (ReportTag) tag;
    }

    /**
     * sets name
     * 
     * @param paramName
     */
    public void setName(String paramName) {
        // Names are stored upper-cased, so "title" and "TITLE" reach the parent as the same
        // parameter.
        name = paramName.toUpperCase();
    }

    /**
     * gets name
     * 
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * sets value
     * 
     * @param newValue
     */
    public void setValue(Object newValue) {
        value = newValue;
    }

    /**
     * gets value
     * 
     * @return Returns the value.
     */
    public Object getValue() {
        return value;
    }

    public int doStartTag() throws JspException {
        if (name == null)
            throw new RequiredAttributesException("CFReportParam", "name");
        if (value == null)
            throw new RequiredAttributesException("CFReportParam", "value");
        parent.setReportParam(name, value);
        return SKIP_BODY;
    }

    public void release() {
        name = null;
        value = null;
        super.release();
    }

    static Class reportTagClass;
    
    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so constructors need not declare
     * a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
