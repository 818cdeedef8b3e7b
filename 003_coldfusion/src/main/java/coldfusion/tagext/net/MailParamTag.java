/*
 * Adds one attachment or one header/address field to the mail built by the enclosing MailTag.
 * setFile decodes the file attribute with the response charset and resolves it to a URL, either as
 * an absolute http/https/ftp URL, a java:comp/env/url JNDI entry, or a servlet context resource.
 * Failing that, it tries a file on disk, then the web real path, then the runtime service
 * mappings, and throws ResourceNotFoundException if none fits. doStartTag runs after the
 * attributes are set and the ancestor is attached. It takes the MailImpl from the MailTag and
 * applies the URL, the file, or the name/value pair, in that order of precedence.
 */
package coldfusion.tagext.net;

import coldfusion.mail.MailAttachmentException;
import coldfusion.mail.MailHeaderException;
import coldfusion.mail.MailImpl;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.ResourceNotFoundException;
import coldfusion.util.URLDecoder;

import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.mail.internet.InternetAddress;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public final class MailParamTag extends ChildTag {
    private String name;
    private String value;
    private URL url_obj;
    private File file_obj;
    private String file_type;
    private MailImpl impl;
    private MailTag t;
    /**
     * The attribute exactly as given, before decoding; getFile returns this rather than the
     * resolved path.
     */
    private String userEnterSetFileName;
    private String ContentID;
    private String ContentDispo;

    public MailParamTag() {
        // The MailTag class is loaded once into the static field and passed to ChildTag;
        // setAncestor below casts the tag it receives to MailTag. A missing class surfaces as
        // NoClassDefFoundError.
        super(mailTagClass != null ? mailTagClass : (mailTagClass = loadClass("coldfusion.tagext.net.MailTag")));
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String v) {
        this.value = v;
    }

    public String getValue() {
        return this.value;
    }

    public void setFile(String url) {
        this.userEnterSetFileName = url;
        // Decoding uses the response's character encoding when one is set and the one-argument
        // decode otherwise, so "my%20file.pdf" becomes "my file.pdf". If decoding throws, the
        // undecoded string is used.
        String charset = null;
        String url_save = url;
        try {
            charset = ((javax.servlet.jsp.tagext.TagSupport) this).pageContext.getResponse().getCharacterEncoding();
            if (charset != null) {
                url = URLDecoder.decode(url, charset);
            } else {
            	url = URLDecoder.decode(url);
            }
        } catch (Exception e) {
            url = url_save;
        }

        // Only when URL resolution yields null does the file lookup below run.
        this.url_obj = resolveUrl(url);
        if (url != null && this.url_obj == null) {
            this.file_obj = new File(url);
            if (!this.file_obj.isFile()) {
                try {
                    // A null real path makes the File constructor throw NullPointerException,
                    // which is reported as ResourceNotFoundException.
                    this.file_obj = new File(((javax.servlet.jsp.tagext.TagSupport) this).pageContext.getServletContext().getRealPath(url));
                } catch (Exception ex) {
                    throw new ResourceNotFoundException(url);
                }
                if (!this.file_obj.isFile()) {
                    // attach a file which is probably available
                    // in the service mappings.
                    Map mappings = ServiceFactory.getRuntimeService().getMappings();
                    // Example: "/docs/a/b.pdf" gives index 5, curVirtPath "/docs" and subPath
                    // "/a/b.pdf". If "/docs" maps to "C:/files", the file tried is
                    // "C:/files/a/b.pdf". "docs/a.pdf" also gets curVirtPath "/docs". A name with
                    // no further slash, such as "a.pdf", gives index -1 and skips the mapping
                    // lookup.
                    String _url = url.replace('\\', '/');
                    // first '/' found when starting the search at index 1,
                    // i.e. the end of the leading virtual path segment
                    int index = _url.indexOf('/', 1);

                    char firstChar = _url.charAt(0);

                    String curVirtPath=null;
                    String subPath=null;
                    if ( index > 0 ){
                    	// no leading '/': treat it as a relative path
						if (firstChar != '/'){
							curVirtPath = '/' + _url.substring(0,index);
						}
						else{
							curVirtPath = _url.substring(0,index);
						}
						subPath = _url.substring(index);						
                    }
                    
                    if (curVirtPath != null && subPath != null){
						String curPhysPath = (String) mappings.get(curVirtPath);
						if (curPhysPath != null){
							String theRealFileName = curPhysPath + subPath;
							this.file_obj = new File(theRealFileName);
						}
                    }                        
                    
                }
            }
        }

        // The attribute is accepted only if it resolved to a URL or to an existing regular file.
        if (this.url_obj == null && (this.file_obj == null || !this.file_obj.isFile()))
            throw new ResourceNotFoundException(url);
    }


	public String getFile() {
		return this.userEnterSetFileName;
	}

	public void setType(String t) {
        this.file_type = t;
    }
	
	/**
	 * The id is wrapped in angle brackets unless it already starts with "<" and ends with ">":
	 * "logo" becomes "<logo>", "<logo>" is kept as is.
	 */
	public void setContentID(String id) {
		if(id.startsWith("<") && id.endsWith(">"))
			this.ContentID = id;
		else
			this.ContentID = "<"+id+">";
	}
	
	public void setDisposition(String disposition)
	{
		this.ContentDispo = disposition;
	}
	
    protected URL resolveUrl(String url) {
        HttpServletRequest req = (HttpServletRequest) ((javax.servlet.jsp.tagext.TagSupport) this).pageContext.getRequest();
        // The include attribute is preferred, so a relative name resolves against the included
        // template's path rather than the outer request's.
        String path = (String) req.getAttribute("javax.servlet.include.servlet_path");
        if (path == null) {
            path = req.getServletPath();
        }

        return resolveUrl(path, url);
    }

    private URL resolveUrl(String refpath, String url) {
        URL u = null;
        // Each lookup failure returns null instead of throwing, which lets setFile fall back to
        // the file system.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://")) {
            try {
                u = new URL(url);
            } catch (Exception ex) {
                return null;
            }
        } else if (url.startsWith("java:comp/env/url")) {
            try {
                InitialContext ctx = new InitialContext();
                u = (URL) ctx.lookup(url);
            } catch (Exception ex) {
                return null;
            }
        } else {
            if (!url.startsWith("/")) {
                // A relative name is joined to the directory of refpath: "/app/mail/send.cfm" with
                // "a.pdf" gives "/app/mail/a.pdf". ServletContext.getResource returns null when
                // nothing exists there.
                int last = refpath.lastIndexOf("/");
                url = refpath.substring(0, last) + "/" + url;
            }
            try {
                u = ((javax.servlet.jsp.tagext.TagSupport) this).pageContext.getServletContext().getResource(url);
            } catch (Exception ex) {
                return null;
            }
        }
        return u;
    }

    public void release() {
        this.name = null;
        this.value = null;
        this.url_obj = null;
        this.file_obj = null;
        this.file_type = null;
        this.impl = null;
        this.t = null;
        super.release();
    }

    protected void setAncestor(Tag t) {
        this.t = (MailTag) t;
    }
    
    public int doStartTag() throws JspException {
        // Needs setAncestor to have supplied the MailTag first.
        this.impl = this.t.getMailImpl();

        if (this.url_obj != null) {
            try {
                this.impl.setAttachment(this.url_obj, this.file_type,ContentDispo,ContentID);
            } catch (Exception ex) {
                throw new MailAttachmentException(ex);
            }
        } else if (this.file_obj != null) {
            try {
                this.impl.setAttachment(this.file_obj, this.file_type,ContentDispo,ContentID);
            } catch (Exception ex) {
                throw new MailAttachmentException(ex);
            }
        } else {

            // Without a file, a non-empty name and a non-null value are required; an empty value
            // is allowed.
            if (this.name == null || this.name.length() == 0 || this.value == null) {
                throw new InvalidTagAttributeException("CFMAILPARAM", "name", this.name);
            }
            if (this.name.equalsIgnoreCase("from")) {
                // The first element of the returned address array becomes the sender; a blank
                // value leaves the sender unchanged.
                InternetAddress[] fromAddress = MailImpl.setInternetAddress(this.value);
                if (fromAddress != null && this.value.trim().length() > 0)
                	this.impl.setSender(fromAddress[0]);
            } else if (this.name.equalsIgnoreCase("to")) {
                this.impl.setRecipient(MailImpl.setInternetAddress(this.value));
            } else if (this.name.equalsIgnoreCase("cc")) {
                this.impl.setCc(MailImpl.setInternetAddress(this.value));
            } else if (this.name.equalsIgnoreCase("bcc")) {
                this.impl.setBcc(MailImpl.setInternetAddress(this.value));
            } else if (this.name.equalsIgnoreCase("subject")) {
                this.impl.setSubject(this.value);
            } else if (this.name.equalsIgnoreCase("type") || this.name.equalsIgnoreCase("content-type")) {
                // Both "type" and "content-type" set the content type, with null passed as the
                // second argument.
                this.impl.setContentType(this.value, null);
            } else if (this.name.equalsIgnoreCase("mimeattach")) {
                // The value is tried first as a file system path, then as a web path through
                // getRealPath.
                File file = new File(this.value);
                if (file.isFile()) {
                    try {
                        this.impl.setAttachment(file, this.file_type,ContentDispo,ContentID);
                    } catch (Exception ex) {
                        throw new MailAttachmentException(ex);
                    }
                } else {
                    try {

                        this.impl.setAttachment(new File(((javax.servlet.jsp.tagext.TagSupport) this).pageContext.getServletContext().getRealPath(this.value)), this.file_type,ContentDispo,ContentID);
                    } catch (Exception ex) {
                        throw new MailAttachmentException(ex);
                    }

                }
            } else if (this.name.equalsIgnoreCase("mailerid")) {
                try {
                    // "mailerid" maps to the X-Mailer header. Any unrecognised name is used
                    // verbatim as a header name, and all names are compared case-insensitively.
                    this.impl.setHeader("X-Mailer", this.value);
                } catch (Exception ex) {
                    throw new MailHeaderException(ex);
                }
            } else {
                try {
                    this.impl.setHeader(this.name, this.value);
                } catch (Exception ex) {
                    throw new MailHeaderException(ex);
                }
            }
        }
        // Any body the tag has is not processed.
        return SKIP_BODY;

    }

    static Class mailTagClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
