/*
 * Adds one message part to the mail built by the enclosing MailTag. doStartTag fetches the
 * MailImpl from that ancestor and asks for the body to be buffered. doAfterBody then passes the
 * buffered text, with type, charset and wrap width, to addPart and empties the buffer. setType
 * turns short names into MIME types.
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
     * -1 is the default and is restored by release; it is passed to addPart unchanged.
     */
    protected int wrapText = -1;
    private MailTag ancestor;
    private MailImpl impl;

    public MailPartTag() {
        super(mailTagClass != null ? mailTagClass : (mailTagClass = loadClass("coldfusion.tagext.net.MailTag")));
    }

    public void setCharset(String charset) { this.charset = charset; }
    public String getCharset() { return charset; }

    public void setType(String t) {
    	// "", "plain" and "text" give text/plain, "html" gives text/html, and anything else, such
    	// as "text/enriched", is kept verbatim; matching ignores case.
    	if (t.length() == 0 ||
    		t.equalsIgnoreCase("PLAIN") ||
    		t.equalsIgnoreCase("TEXT"))
    		type = "text/plain";
    	else if (t.equalsIgnoreCase("HTML"))
    		type = "text/html";
    	else type = t;
    }
    public String getType() { return type; }

    public void setWrapText(int wrapText) { this.wrapText = wrapText; }
    public int getWrapText() { return wrapText; }

    protected void setAncestor(Tag ancestor) { this.ancestor = (MailTag) ancestor; }

    public int doStartTag() throws JspException {
        impl = ancestor.getMailImpl();
    	// Buffering the body makes it available through bodyContent in doAfterBody.
    	return EVAL_BODY_TAG;
    }

    public int doAfterBody() throws JspException {
    	try {
			String body = bodyContent.getString();
			impl.addPart(body, type, charset, wrapText);
			// Clearing ensures text already added is not passed to addPart again if the body is
			// evaluated once more.
			bodyContent.clearBody();
    	} catch (Exception ex) {
    		throw new OutputException(ex);
    	}
        return super.doAfterBody();
    }

    public int doEndTag() throws JspException { return super.doEndTag(); }

    public void release() {
    	charset = null;
    	wrapText = -1;
    	ancestor = null;
    	impl = null;

        super.release();
    }

    static Class mailTagClass;
    static Class loadClass(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
