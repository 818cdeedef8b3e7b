/*
 * Adds one body part to the mail of the enclosing MailTag. doStartTag takes the parent's MailImpl
 * and asks for the body to be buffered. doAfterBody passes the buffered text, with the part's
 * type, charset and wrap column, to addPart and then clears the buffer; any failure there is
 * raised as OutputException.
 */
package coldfusion.tagext.net;

import coldfusion.mail.MailImpl;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.OutputException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class MailPartTag extends ChildTag implements BodyTag {
    protected String charset;
    protected String type;
    /**
     * Stays -1 until setWrapText is called and is passed unchanged to addPart.
     */
    protected int wrapText = -1;
    private MailTag ancestor;
    private MailImpl impl;

    /**
     * The character set to be used in the message body part.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    /**
     * The content type of the part; "plain"/"text" and "html" map to
     * their MIME types, anything else is used as given.
     */
    public void setType(String t) {
        // An empty string also gives text/plain; for example "Html" becomes "text/html" and
        // "text/calendar" stays as given. If setType is never called, type stays null.
        if (t.length() == 0)
	    type = "text/plain";
	else if (t.equalsIgnoreCase("PLAIN") || t.equalsIgnoreCase("TEXT"))
	    type = "text/plain";
	else if (t.equalsIgnoreCase("HTML"))
	    type = "text/html";
	else
	    type = t;
    }

    public String getType() {
        return type;
    }

    /**
     * The column at which the message should wrap.
     */
    public void setWrapText(int wrapText) {
        this.wrapText = wrapText;
    }

    public int getWrapText() {
        return wrapText;
    }

    public MailPartTag() {
        super(MailTag.class);
    }

    protected void setAncestor(Tag ancestor) {
        this.ancestor = (MailTag) ancestor;
    }

    public int doStartTag() throws JspException {
        impl = ancestor.getMailImpl();
        return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws JspException {
        try {
            String body = bodyContent.getString();
            impl.addPart(body,type,charset,wrapText);
            // Clearing the buffer keeps the same text from being added again if the body is
            // evaluated more than once.
            bodyContent.clearBody();
        } catch(Exception ex) {
            throw new OutputException(ex);
        }
        return super.doAfterBody();
    }

    public int doEndTag() throws JspException {
        return super.doEndTag();
    }

    public void release() {
        charset = null;
        wrapText = -1;
        ancestor = null;
        impl = null;
        super.release();
    }
}
