package coldfusion.tagext.net;

import coldfusion.runtime.TemplateException;
import coldfusion.server.RuntimeService;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.InvalidTagAttributeException;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * Implements the cfheader tag.
 */

public class HeaderTag extends GenericTag
{
    protected String name;
    protected String value;
    protected int statusCode;
    protected String statusText;
    private String charset;

    protected boolean statusSet = false;

    /**
     * Set the cfheader "name" attribute.
     *
     * @param name The new name attribute.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Set the cfheader "value" attribute.
     *
     * @param value The new value attribute.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Set the cfheader "statuscode" attribute.
     *
     * @param statusCode The new statusCode attribute.
     */
    public void setStatuscode(int statusCode)
    {
        this.statusCode = statusCode;
        this.statusSet = true;
    }

    /**
     * Set the cfheader "statustext" attribute.
     *
     * @param statusText The new statusText attribute.
     */
    public void setStatustext(String statusText)
    {
        this.statusText = statusText;
    }

    /**
     * Set the cfheader "charset" attribute.
     *
     * @param charset The new charset attribute.
     */
    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    /**
     * Release all allocated resources.
     */
    public void release()
    {
        name = null;
        value = null;
        statusCode = 0;
        statusText = null;
        statusSet = false;
        charset = null;
        super.release();
    }

    /**
     * Execute this GenericTag
     *
     * @return Should always return SKIP_BODY.
     * @exception javax.servlet.jsp.JspException
     */
    public int doStartTag() throws JspException
    {
        HttpServletResponse res =
                (HttpServletResponse)pageContext.getResponse();

        // make sure the response is not committed

        if (res.isCommitted()) {
           // Headers and status cannot be changed once the response is committed, so this fails
           // early instead of being ignored.
           throw new InvalidHeaderException();
        }

        if (name != null) {
           // default the header to the server default if we're setting
           // Content-disposition and no charset is set
           if (charset == null && name.equalsIgnoreCase("content-disposition"))
              charset = RuntimeService.defaultFileCharset;
           if (charset != null) {
              try {
                 // Re-encodes into the charset and reads the bytes back as ISO-8859-1, so the
                 // container writes those bytes unchanged. A null value with a name set fails
                 // here.
                 value = new String(value.getBytes(charset), "ISO-8859-1");
              }
              catch (UnsupportedEncodingException e) {
                 throw new UnsupportedCharsetException(charset);
              }
           }
           // Content-Type goes through setContentType so the container also picks up any charset
           // it names.
           if(name.equalsIgnoreCase("content-type"))
              res.setContentType(value);
           else
              res.addHeader(name, value);
        }

        // statusSet tells an unset code apart from a given one, since 0 is the unset default.
        if (statusSet)
        {
            if (statusText != null)
                res.setStatus(statusCode, statusText);
            else
                res.setStatus(statusCode);
        }

        return SKIP_BODY;
    }

    public static class InvalidHeaderException extends TemplateException {
    }

    public class UnsupportedCharsetException extends InvalidTagAttributeException {
       private String charset;

       UnsupportedCharsetException(String charset) {
          super("cfheader", "charset", charset);
          this.charset = charset;
       }

       public String getCharSet() {
          return charset;
       }
    }
}
