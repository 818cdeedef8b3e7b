/*
 * Implements cfhttpparam, a child of cfhttp. doStartTag checks the attribute combination for the
 * given type, then hands the name, value, file or body to the enclosing HttpTag through one setter
 * per type, and flags that a parameter was supplied. The parent reference arrives through
 * setAncestor and must be set before doStartTag runs. Attributes persist until release restores
 * the defaults, which sets encoded back to true.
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

import java.io.UnsupportedEncodingException;
import java.security.Permission;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class HttpParamTag extends ChildTag {
	/**
	 * Permission object returned by getPermission, naming this tag as cfhttpparam.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cfhttpparam");
    protected String name;
    protected String type;
    protected Object value; // may be of any data type
    protected String file;
    protected String mimeType;
    /**
     * Only the FormField and CGI branches pass this flag on to the parent, and it defaults to
     * true.
     */
    protected boolean encoded = true;

    private HttpTag parent;

    //================

    public HttpParamTag() {
        // The HttpTag class is resolved by name once and cached in the static field, then passed
        // to the ChildTag constructor.
        super(httpTagClass==null?(httpTagClass=loadClass("coldfusion.tagext.net.HttpTag")):httpTagClass);
    }

	protected Permission getPermission() { return tp; }

    protected void setAncestor(Tag t) {
        // Casts without a check, so the tag handed in must be an HttpTag.
        this.parent = (HttpTag)t;
    }

    //================

    public void setName(String o) {
        name = o;
    }

    public String getName() {
        return name;
    }

    public void setType(String o) {
        type = o;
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
    	mimeType = type;
    }

    public String getMimeType() {
    	return mimeType;
    }


    //================
    public int doStartTag() throws JspException {
        if (type == null)
            throw new RequiredAttributesException("CFHTTPPARAM", "type");

        // Only File parameters may omit value, because they read the file attribute instead.
        if (value == null && !"File".equalsIgnoreCase(type))
            throw new RequiredAttributesException("CFHTTPPARAM", "value");

        // Non-string values are converted to strings for every type except Body, which keeps the
        // original object for setBody. This keeps the String casts in the dispatch below valid,
        // while a File value, which may be null, is never cast.
        if (value != null && !(value instanceof String) && !"Body".equalsIgnoreCase(type)) {
            try {
                value = Cast._String(value);
            } catch(Exception e) {
                throw new IllegalAttributeValueException("CFHTTPPARAM", "value", RB.getString(httpParamTagClass==null?(httpParamTagClass=loadClass("coldfusion.tagext.net.HttpParamTag")):httpParamTagClass, "HttpParamTag.stringRequired"));
            }
        }

        if ("File".equalsIgnoreCase(type) && file == null)
            throw new RequiredAttributesException("CFHTTPPARAM", "file");

        // mimeType is accepted only for File parameters, since setFileName is the only setter that
        // receives it.
        if (mimeType != null && !"File".equalsIgnoreCase(type))
        	throw new InvalidMimeAttributeException(this);

        // Types are compared case-insensitively, so "formfield" and "FormField" both reach
        // setFormData. Any type not listed is rejected, and the error names that type.
        if ("URL".equalsIgnoreCase(type))
            parent.setQueryString(name, (String)value);
        else if ("FormField".equalsIgnoreCase(type))
            parent.setFormData(name, (String)value, encoded);
        else if ("Cookie".equalsIgnoreCase(type))
            parent.setCookie(name, (String)value);
        else if ("CGI".equalsIgnoreCase(type))
            parent.setCGI(name, (String)value, encoded);
        else if ("File".equalsIgnoreCase(type))
            parent.setFileName(name, file, mimeType);
        else if ("Xml".equalsIgnoreCase(type))
            parent.setXMLData((String)value);
        else if ("Header".equalsIgnoreCase(type))
            parent.setHeaderParam(name, (String)value);
        else if ("Body".equalsIgnoreCase(type)) {
            // An UnsupportedEncodingException from setBody is rethrown wrapped in a JspException.
            try {
                parent.setBody(value);
            } catch(UnsupportedEncodingException e) {
                throw new JspException(e);
            }
        } else
            throw new InvalidTagAttributeException(
                "CFHTTPPARAM", "type", type);

        // Runs only after a branch succeeded, because every failure above throws first.
        parent.setHttpParam(true);

        return SKIP_BODY;
    }


    public void release() {
        name = null;
        type = null;
        value = null;
        file = null;
        mimeType = null;
        encoded = true;

        super.release();
    }

    static Class httpTagClass;
    static Class httpParamTagClass;

    /**
     * Helper method to translate a String representing a class name into a
     * Class object.
     *
     * @param cn the class name
     * @exception NoClassDefFoundError if the named class can't be loaded
     */
    static Class loadClass(String cn) {
        // Turns a missing class into NoClassDefFoundError, an unchecked error, so the constructor
        // and the message lookup need no throws clause.
        try {
            return Class.forName(cn);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static class InvalidMethodException extends ApplicationException {
        final private HttpParamTag httpParamTag;
        public InvalidMethodException(HttpParamTag httpParamTag) {
            this.httpParamTag = httpParamTag;
        }
    }
    public static class InvalidMimeAttributeException extends ApplicationException {
        final private HttpParamTag httpParamTag;
        public InvalidMimeAttributeException(HttpParamTag httpParamTag) {
            this.httpParamTag = httpParamTag;
        }
    }
}
