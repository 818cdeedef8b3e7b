/*
 * Adds one attachment or one header to the mail being built by an enclosing MailTag. The attribute
 * setters run first: setFile resolves the file attribute into either a URL or a local File, and
 * setContent turns content into bytes. setAncestor records the parent tag, and doStartTag fetches
 * the parent's MailImpl and applies exactly one action in order of precedence: in-memory content,
 * a URL attachment, a file attachment, or otherwise a header chosen by name. release clears most
 * fields so the instance can be reused.
 */
package coldfusion.tagext.net;

import coldfusion.mail.MailAttachmentException;
import coldfusion.mail.MailHeaderException;
import coldfusion.mail.MailImpl;
import coldfusion.mail.UnsupportedMimeAttachException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.ResourceNotFoundException;
import coldfusion.util.URLDecoder;
import coldfusion.vfs.VFSFileFactory;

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
    private byte[] bin_obj;
    private File file_obj;
    private String file_type;
    private MailImpl impl;
    private MailTag t;
    /**
     * Keeps the file attribute exactly as given; it names the attachment when content is supplied
     * and appears in not-found errors.
     */
    private String userEnterSetFileName;
    /**
     * Already wrapped in angle brackets by setContentID.
     */
    private String ContentID;
    private String ContentDispo;

    public MailParamTag() {
        super(MailTag.class);
    }

    /**
     * The name of a mail parameter that is embedded into the mail header.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value is first URL-decoded with the response charset, falling back to the raw string if
     * decoding throws. Resolution is then tried in order, the first success winning: a URL from
     * resolveUrl, a VFS file object for the path, the servlet context's real path, and finally a
     * configured mapping.
     */
    public void setFile(String url) {
        userEnterSetFileName = url;
        String charset = null;
        String url_save = url;
        try {
            charset = pageContext.getResponse().getCharacterEncoding();
            if(charset != null) {
                url = URLDecoder.decode(url, charset);
            } else {
                url = URLDecoder.decode(url);
            }
        } catch(Exception e) {
            // fall back to the undecoded url
            url = url_save;
        }
        // A non-null URL means the attachment will be fetched from it, and file_obj stays unset.
        url_obj = resolveUrl(url);
        if (url != null && url_obj == null) {
            file_obj = VFSFileFactory.getFileObject(url);
            if (!file_obj.isFile()) {
                // getRealPath may return null, in which case the File constructor throws and the
                // path is reported as a missing resource.
                try {
                    // look for the actual physical file
                    file_obj = new File(pageContext.getServletContext().getRealPath(url));
                } catch (Exception ex) {
                    throw new ResourceNotFoundException(url);
                }

                if (!file_obj.isFile()) {

                    // Last fallback treats the leading path segment as a mapping name: after
                    // backslashes become forward slashes, the part before index (given a leading
                    // '/' if missing) is looked up in the runtime mappings and the part from index
                    // on is appended to the mapped physical path; if no mapping matches, file_obj
                    // keeps its last value.
                    Map mappings = ServiceFactory.getRuntimeService().getMappings();

                    String _url = url.replace('\\', '/');
                    int index = _url.indexOf(47, 1);
                    char firstChar = _url.charAt(0);
                    String curVirtPath = null;
                    String subPath = null;
                    if (index > 0) {
                        if (firstChar != '/')
                            curVirtPath = "/" + _url.substring(0, index);
                        else
                            curVirtPath = _url.substring(0, index);
                        subPath = _url.substring(index);
                    }
                    if (curVirtPath != null && subPath != null) {
                        String curPhysPath = (String) mappings.get(curVirtPath);
                        if (curPhysPath != null) {
                            file_obj = VFSFileFactory.getFileObject(curPhysPath +
                                    subPath);
                        }
                    }
                }
            }
        }
    }

    public String getFile() {
        return userEnterSetFileName;
    }

    public void setContent(Object binObj) {
        // The parent tag's charset is passed to Cast._Binary once setAncestor has set t, and is
        // null before that; a null result means the value could not be converted and is rejected
        // as content.
        String charset = t!=null?t.getCharset():null;
        bin_obj = Cast._Binary(binObj,charset);
        if (bin_obj == null)
            throw new UnsupportedMimeAttachException("content");
    }

    public void setRemove(boolean remove) {
        removeAttachment = remove;
    }

    public void setType(String fileType) {
        file_type = fileType;
    }

    /**
     * For example, "logo" is stored as "<logo>" while "<logo>" is kept unchanged.
     */
    public void setContentID(String id) {
        // wrap the id in angle brackets unless it already is
        if (id.startsWith("<") && id.endsWith(">"))
            ContentID = id;
        else
            ContentID = "<"+id+">";
    }

    public void setDisposition(String s) {
        ContentDispo = s;
    }

    /**
     * Using the included resource's servlet path makes relative file paths resolve against the
     * template that is actually running rather than the outer request.
     */
    protected URL resolveUrl(String url) {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        // prefer the servlet path of an included request
        String path = (String) req.
                getAttribute("javax.servlet.include.servlet_path");
        if (path == null) {
            path = req.getServletPath();
        }

        return resolveUrl(path, url);
    }

    /**
     * Returns null instead of throwing whenever no URL can be made. http, https and ftp strings
     * are parsed directly, java:comp/env/url names are looked up through JNDI, and any other path
     * goes to the servlet context, which returns null for a resource it cannot find.
     */
    private URL resolveUrl(String refpath, String url) {
        URL u = null;
        if (url.startsWith("http://") || url.startsWith("https://") ||
            url.startsWith("ftp://")) {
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
            // A relative path is joined to the directory of refpath, so refpath "/app/mail.cfm"
            // and url "img/a.png" give "/app/img/a.png"; a refpath with no '/' leaves the url
            // unchanged.
            if (!url.startsWith("/")) {
                int last = refpath.lastIndexOf("/");
                if (last != (-1)) {
                    url = refpath.substring(0, last) + "/" + url;
                }
            }
            try {
                u = pageContext.getServletContext().getResource(url);
            } catch (Exception ex) {
                return null;
            }
        }
        return u;
    }

    // Boolean so that we can check whether an explicit value is assigned to it
    private Boolean removeAttachment = null;

    /**
     * Resets the per-use state before reuse; removeAttachment goes back to null, so a later use
     * again inherits the parent's remove setting.
     */
    public void release() {
        name = null;
        value = null;
        url_obj = null;
        bin_obj = null;
        file_obj = null;
        file_type = null;
        impl = null;
        t = null;
        removeAttachment = null;
        super.release();
    }

    protected void setAncestor(Tag t) {
        this.t = (MailTag) t;
    }

    public int doStartTag() throws JspException {
        // t is set by setAncestor, and its MailImpl receives every attachment and header added
        // here.
        impl = t.getMailImpl();
        // Unless a header name other than mimeattach is given, some attachment source is required:
        // content bytes, a resolved URL, or an existing file. Otherwise the file attribute is
        // reported as not found; for example, no name plus a file "x.pdf" that matched nothing
        // throws here.
        if (!(name != null && !name.equalsIgnoreCase("mimeattach")) && bin_obj == null && url_obj == null
                && !(file_obj != null && file_obj.isFile()))
            throw new ResourceNotFoundException(userEnterSetFileName);

        // Content wins over any file or URL; the file attribute is then required and serves only
        // as the attachment name.
        if (bin_obj != null) {
            if (userEnterSetFileName == null)
                throw new MailFileAttachException();
            try {
                impl.setAttachment(bin_obj, userEnterSetFileName, file_type, ContentDispo, ContentID, Boolean.TRUE,pageContext);
            } catch (Exception ex) {
                throw new MailAttachmentException(ex);
            }
        } else if (url_obj != null) {
            try {
                impl.setAttachment(url_obj, file_type, ContentDispo, ContentID);
            } catch (Exception ex) {
                throw new MailAttachmentException(ex);
            }
        } else if (file_obj != null) {
            try {
                // an explicit value assigned to cfmailparam.remove overrides the value assigned to cfmail remove
                Boolean remove = removeAttachment == null ? t.getRemoveAttachment() : removeAttachment;
                // For example, a parent remove of true with no remove here gives true, while
                // remove false here gives false whatever the parent says.
                impl.setAttachment(file_obj, file_type, ContentDispo, ContentID, remove);
            } catch (Exception ex) {
                throw new MailAttachmentException(ex);
            }
        } else {
            // With no attachment source the tag sets a header and needs a non-empty name and a
            // value; names are matched case-insensitively below.
            if (name == null || name.length() == 0 || value == null)
                throw new InvalidTagAttributeException("CFMAILPARAM", "name", name);
            if (name.equalsIgnoreCase("from")) {
                // The sender is set to the first parsed address only when parsing returns an array
                // and the value is not blank.
                InternetAddress fromAddress[] = MailImpl.setInternetAddress(value);
                if (null != fromAddress && value.trim().length() > 0) {
                    impl.setSender(fromAddress[0]);
                }
            } else if (name.equalsIgnoreCase("to")) {
                impl.setRecipient(MailImpl.setInternetAddress(value));
            } else if (name.equalsIgnoreCase("cc")) {
                impl.setCc(MailImpl.setInternetAddress(value));
            } else if (name.equalsIgnoreCase("bcc")) {
                impl.setBcc(MailImpl.setInternetAddress(value));
            } else if (name.equalsIgnoreCase("subject")) {
                impl.setSubject(value);
            } else if (name.equalsIgnoreCase("type") ||
                       name.equalsIgnoreCase("content-type")) {
                // Both type and content-type set the message content type, with null as the second
                // argument.
                impl.setContentType(value, null);
            } else if (name.equalsIgnoreCase("mimeattach")) {
                File file = VFSFileFactory.getFileObject(value);
                if (file.isFile()) {
                    try {
                        impl.setAttachment(file, file_type, ContentDispo, ContentID, removeAttachment);
                    } catch (Exception ex) {
                        throw new MailAttachmentException(ex);
                    }
                } else {
                    try {
                        impl.setAttachment(new File(pageContext.getServletContext().getRealPath(value)),
                                           file_type, ContentDispo, ContentID, removeAttachment);
                    } catch (Exception ex) {
                        throw new MailAttachmentException(ex);
                    }
                }
            } else if (name.equalsIgnoreCase("mailerid")) {
                // mailerid becomes the X-Mailer header, Message-ID has its own setter, and any
                // other name is set as a header verbatim; a failure in any of these becomes
                // MailHeaderException.
                try {
                    impl.setHeader("X-Mailer", value);
                } catch (Exception ex) {
                    throw new MailHeaderException(ex);
                }
            } else if (name.equalsIgnoreCase("Message-ID")) {
                try {
                    impl.setMessage_id(value);
                } catch (Exception ex) {
                    throw new MailHeaderException(ex);
                }
            } else {
                try {
                    impl.setHeader(name, value);
                } catch (Exception ex) {
                    throw new MailHeaderException(ex);
                }
            }
        }
        return SKIP_BODY;
    }
/**
 * Thrown when content is supplied without a file attribute to name the attachment.
 */
public class MailFileAttachException extends ApplicationException {}
}
