/*
 * Passes one named parameter to the enclosing ServletTag when the tag starts. Either a literal
 * value or a variable name is given. doStartTag checks the attribute combination, marks whether
 * the parameter is a reference, upper-cases an optional type, and calls the parent's
 * setServletParam.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class ServletParamTag extends ChildTag {
    protected String name;
    protected Object value;
    protected String variable;
    protected String type;
    protected ServletTag parent;

    public ServletParamTag() {
        super(ServletTag.class);
    }

    /**
     * Casts its argument to ServletTag, so it must be given that tag type.
     */
    protected void setAncestor(Tag t) {
        parent = (ServletTag) t;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void release() {
        name = null;
        value = null;
        variable = null;
        type = null;
        parent = null;
        super.release();
    }

    private boolean validtype(String type) {
        if (type.equalsIgnoreCase("INT")) return true;
        if (type.equalsIgnoreCase("STRING")) return true;
        if (type.equalsIgnoreCase("BOOL")) return true;
        if (type.equalsIgnoreCase("REAL")) return true;
        if (type.equalsIgnoreCase("DATE")) return true;
        if (type.equalsIgnoreCase("DOUBLE")) return true;
        return false;
    }

    public int doStartTag()
            throws JspException {
        String bTreatasReference = "";
        // A type may only accompany a variable, and value and variable exclude each other.
        if ((type != null) && (value != null))
            throw new InvalidAttributeSetException();
        if ((value != null) && (variable != null))
            throw new InvalidAttributeSetException();

        // A literal value is flagged "NO". Otherwise the variable name itself is sent as the value
        // with flag "YES"; when neither is set, that sends a null value.
        if (value != null) {
            bTreatasReference = "NO";
        } else {
            bTreatasReference = "YES";
            value = variable;
        }

        // Type names match ignoring case and are upper-cased, so "int" is passed on as "INT"; an
        // unknown type throws.
        if (type != null) {
            if (validtype(type)) {
                parent.setServletParam(name, value,
                        type.toUpperCase(), bTreatasReference);
            } else {
                throw new InvalidServletParamTypeException();
            }
        } else {
            parent.setServletParam(name, value, "", bTreatasReference);
        }

        // Fields are cleared after the parameter is handed over; type is left for release to
        // clear.
        name = null;
        value = null;
        variable = null;
        parent = null;
        return SKIP_BODY;
    }


    public class InvalidAttributeSetException extends ApplicationException {
        InvalidAttributeSetException() {
        }
    }

    public class InvalidServletParamTypeException extends ApplicationException {
        InvalidServletParamTypeException() {
        }
    }
}
