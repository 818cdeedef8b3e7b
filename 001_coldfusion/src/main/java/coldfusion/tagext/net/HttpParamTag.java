/*
 * Implements cfhttpparam, a child tag that must sit inside cfhttp. doStartTag checks the attribute
 * combination, converts the value to a string for every type but Body, and hands the parameter to
 * the enclosing HttpTag through the setter chosen by type. After a parameter is accepted, the
 * parent is flagged as having parameters. release resets the fields and calls onTagEnd.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.UnsupportedEncodingException;
import java.security.Permission;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class HttpParamTag extends ChildTag {

    public HttpParamTag() {
        // Names the ancestor tag class this child requires; the matching instance arrives in
        // setAncestor.
        super(HttpTag.class);
    }

    private static final GenericTagPermission tp = new GenericTagPermission("cfhttpparam");

    @Override
    protected Permission getPermission() {
        return tp;
    }

    protected String name;

    protected String type;

    protected Object value;

    protected String file;

    protected String mimeType;

    /**
     * Defaults to true; passed on only for the URL, FormField, Cookie and CGI types.
     */
    protected boolean encoded = true;

    private HttpTag parent;

    @Override
    protected void setAncestor(Tag t) {
        parent = (HttpTag) t;
    }

    public void setName(String o) {
        name = o;
    }

    public String getName() {
        return name;
    }

    public void setType(String o) {
        type = Utils.stripCRLF(o);
    }

    public String getType() {
        return type;
    }

    public void setValue(Object o) {
        value = o;
    }

    public Object getValue() {
        return value;
    }

    public void setFile(String o) {
        file = o;
    }

    public String getFile() {
        return file;
    }

    public void setEncoded(boolean v) {
        encoded = v;
    }

    public boolean isEncoded() {
        return encoded;
    }

    public void setMimeType(String type) {
        mimeType = Utils.stripCRLF(type);
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int doStartTag() throws JspException {
        onTagStart();
        // Type is always required; value is required for every type except File.
        if (type == null) {
            throw new RequiredAttributesException("CFHTTPPARAM", "type");
        }
        if (value == null && !"File".equalsIgnoreCase(type)) {
            throw new RequiredAttributesException("CFHTTPPARAM", "value");
        }
        // Non-string values go through Cast._String for every type but Body, which keeps the
        // object as given; a failed conversion is reported as an illegal value.
        if (value != null && !(value instanceof String) && !"Body".equalsIgnoreCase(type)) {
            try {
                value = Cast._String(value);
            } catch (Exception ex) {
                throw new IllegalAttributeValueException("CFHTTPPARAM", "value",
                        RB.getString(HttpParamTag.class, "HttpParamTag.stringRequired"));
            }
        }
        // A File parameter needs a file path; the value may be omitted.
        if ("File".equalsIgnoreCase(type) && file == null) {
            throw new RequiredAttributesException("CFHTTPPARAM", "file");
        }
        // A MIME type is accepted only together with type File.
        if (mimeType != null && !"File".equalsIgnoreCase(type)) {
            throw new InvalidMimeAttributeException();
        }
        // Types match case-insensitively; URL, Cookie, CGI and Header values lose CR and LF, while
        // FormField and Xml values pass as given.
        if ("URL".equalsIgnoreCase(type)) {
            parent.setQueryString(name, Utils.stripCRLF((String) value), encoded);
        } else if ("FormField".equalsIgnoreCase(type)) {
            parent.setFormData(name, (String) value, encoded);
        } else if ("Cookie".equalsIgnoreCase(type)) {
            parent.setCookie(name, Utils.stripCRLF((String) value), encoded);
        } else if ("CGI".equalsIgnoreCase(type)) {
            parent.setCGI(name, Utils.stripCRLF((String) value), encoded);
        } else if ("File".equalsIgnoreCase(type)) {
            parent.setFileName(name, file, mimeType);
        } else if ("Xml".equalsIgnoreCase(type)) {
            parent.setXMLData((String) value);
        } else if ("Header".equalsIgnoreCase(type)) {
            parent.setHeaderParam(name, Utils.stripCRLF((String) value));
        } else if ("Body".equalsIgnoreCase(type)) {
            // An encoding failure while the parent stores the body is rethrown wrapped in a
            // JspException.
            try {
                parent.setBody(value);
            } catch (UnsupportedEncodingException uee) {
                throw new JspException(uee);
            }
        } else {
            // Any type outside the listed names is rejected.
            throw new InvalidTagAttributeException("CFHTTPPARAM", "type", type);
        }

        // Reached only when the parameter was accepted, since every failure above throws first.
        parent.setHttpParam(true);

        return SKIP_BODY;
    }

    @Override
    public void release() {
        name = null;
        type = null;
        value = null;
        file = null;
        mimeType = null;
        // encoded goes back to true, its declared default, not to false.
        encoded = true;
        super.release();
        onTagEnd();
    }

    public class InvalidMethodException extends ApplicationException {
    }

    public class InvalidMimeAttributeException extends ApplicationException {
    }
}
