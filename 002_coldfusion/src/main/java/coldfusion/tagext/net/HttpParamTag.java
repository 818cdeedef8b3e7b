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

/**
 * Implements the cfhttpparam tag. Must be nested as a child of cfhttp.
 */

public class HttpParamTag
        extends ChildTag
{
    /** The Permission for this code. */
    private static final GenericTagPermission tp =
            new GenericTagPermission("cfhttpparam");

    protected String name;
    protected String type;
    protected Object value;
    protected String file;
    protected String mimeType;

    /**
     * cfhttpparam tags must be nested within cfhttp.
     */
    public HttpParamTag()
    {
        // Declares cfhttp as the required ancestor; setAncestor then receives it as an HttpTag.
        super(HttpTag.class);
    }

    /** parent tag (cfhttp). */
    private HttpTag parent;

    /**
     * Form fields and CGI values are encoded by default; release sets this back to true.
     */
    protected boolean encoded = true;
    /**
     * The Permission for this code.
     *
     * @return TagPermission for this code.
     */
    protected Permission getPermission() {
        return tp;
    }


    /**
     * Called by setParent.
     *
     * @param ancestor the HttpTag
     */
    protected void setAncestor(Tag ancestor)
    {
        parent = (HttpTag)ancestor;
    }

    /**
     * Set the "name" attribute.
     *
     * @param name The new name attribute.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Get the "name" attribute.
     *
     * @return The name attribute.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the "type" attribute.
     *
     * @param type The new type attribute.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Get the type attribute.
     *
     * @return The type attribute.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Set the "value" attribute.
     *
     * @param value The new value attribute
     */
    public void setValue(Object value)
    {
        this.value = value;
    }

    /**
     * Get the value attribute.
     *
     * @return The value attribute.
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Set the "file" attribute.
     *
     * @param file The new file attribute.
     */
    public void setFile(String file)
    {
        this.file = file;
    }

    /**
     * Get the file attribute.
     *
     * @return The file attribute.
     */
    public String getFile()
    {
        return file;
    }

    public void setEncoded(boolean encoded)
    {
        this.encoded = encoded;
    }

    public boolean isEncoded()
    {
        return encoded;
    }

    /**
     * Set the "mimeType" attribute.
     *
     * @param type The new mimetype attribute.
     */
    public void setMimeType(String type)
    {
        this.mimeType = type;
    }

    /**
     * Get the mimeType attribute.
     *
     * @return The mimeType attribute.
     */
    public String getMimeType()
    {
        return mimeType;
    }

    /**
     * Execute this GenericTag.
     *
     * @return Should always return SKIP_BODY.
     * @exception javax.servlet.jsp.JspException
     */
    public int doStartTag()
            throws JspException
    {
        if (type == null)
            throw new RequiredAttributesException("CFHTTPPARAM", "type");


        // value is optional only for type file; non-string values are
        // converted to strings except for type body
        if (value == null && !"File".equalsIgnoreCase(type))
            throw new RequiredAttributesException("CFHTTPPARAM", "value");
        else if (value != null && !(value instanceof String) &&
                !"Body".equalsIgnoreCase(type))
        {
            try {
                value = Cast._String(value);
            }
            catch (Exception cve) {
                throw new IllegalAttributeValueException("CFHTTPPARAM", "value",
                        RB.getString(HttpParamTag.class,"HttpParamTag.stringRequired"));
            }
        }

        // make sure that the file attribute is set for type = file
        if ("File".equalsIgnoreCase(type) && file == null)
            throw new RequiredAttributesException("CFHTTPPARAM", "file");

        // mimeType is only allowed with File, so it is rejected for every other type.
        if (mimeType != null && !"File".equalsIgnoreCase(type))
            throw new InvalidMimeAttributeException();

        // put the param in the right place depending on its type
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
           try {
              parent.setBody(value);
           }
           catch (UnsupportedEncodingException e) {
              throw new JspException(e);
           }
        }
        else
            throw new InvalidTagAttributeException("CFHTTPPARAM", "type",  type);

        // signal to the parent that there was an http parameter
        parent.setHttpParam(true);

        return SKIP_BODY;
    }

    /**
     * Release all allocated resources.
     */
    public void release()
    {
        name = null;
        type = null;
        value = null;
        file = null;
        mimeType = null;
        encoded = true;
        super.release();
    }

    public class InvalidMethodException extends ApplicationException
    {
    }
    public class InvalidMimeAttributeException extends ApplicationException
    {
    }
}
