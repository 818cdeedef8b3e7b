/*
 * Implements the cfheader tag. The setters store a header name and value, an optional charset and
 * an optional status, and doStartTag writes them to the servlet response, first the header and
 * then the status. The response must not yet be committed, because headers can no longer change
 * after that.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.TemplateException;
import coldfusion.server.RuntimeService;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.InvalidTagAttributeException;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
* This class provides the support for &lt;cfheader&gt;.
*/
public class HeaderTag extends GenericTag {
    protected String name;
    protected String value;
    protected int statusCode;
    protected String statusText;
    private String charset;
    /**
     * Becomes true only when setStatuscode runs, so a status code of 0 is still sent if it was
     * given explicitly.
     */
    protected boolean statusSet = false;

    //================
    // Attributes

    public void setName(String s) {
        name = s;
    }

    public void setValue(String s) {
        value = s;
    }

    public void setStatuscode(int c) {
    	statusCode = c;
        statusSet = true;
    }

    public void setStatustext(String s) {
        statusText = s;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
    //================

    public void release() {
        // Resets every attribute, so the next use of this instance starts with no header, no
        // status and no charset.
        name = null;
        value = null;
       	statusCode = 0;
        statusText = null;
        statusSet = false;
        charset = null;
        super.release();
    }

    public int doStartTag() throws JspException  {
		HttpServletResponse res = (HttpServletResponse)pageContext.getResponse();
		if (res.isCommitted()) throw new InvalidHeaderException();

        if (name != null) {
            if (charset == null && name.equalsIgnoreCase("content-disposition")) {
                // content-disposition defaults to the runtime's default file charset.
                charset = RuntimeService.defaultFileCharset;
            }
            // The value is encoded in the given charset and each resulting byte becomes one
            // ISO-8859-1 char, so a container that writes headers as Latin-1 emits the charset's
            // bytes unchanged. With UTF-8, "é" becomes the bytes C3 A9 and so the two chars Ã and
            // ©.
            if (charset != null) {
                // support and apply charset attribute
                try {
                    // encode 'value' to get bytes, switch byte type so 'value' is not encoded.
                    value = new String(value.getBytes(charset), "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    throw new UnsupportedCharsetException(this, charset);
                }
            }

            // Content-Type goes through setContentType, so the response's content type and its
            // charset are both set. Other names use addHeader, which keeps any earlier headers of
            // the same name.
            if (name.equalsIgnoreCase("content-type")) {
                res.setContentType(value);
            } else {
                res.addHeader(name, value);
            }
        }

        if (statusSet) {
            if (statusText != null) {
                res.setStatus(statusCode, statusText);
            } else {
                res.setStatus(statusCode);
            }
        }
        return SKIP_BODY;
    }


    public static class InvalidHeaderException extends TemplateException {
        // Can't write headers to committed response
    }

    public static class UnsupportedCharsetException extends InvalidTagAttributeException {
        private String charset;
        final private HeaderTag headerTag;
        UnsupportedCharsetException(HeaderTag headerTag, String charset) {
            super("cfheader", "charset", charset);
            this.headerTag = headerTag;
            this.charset = charset;
        }
        public String getCharSet() {
			return charset;
		}
    }
}
