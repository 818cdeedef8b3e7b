/*
 * Renders one section of a parent DocumentTag's output, using the tag body, a resolved URL or an
 * existing absolute local file as the source. The attribute setters check src, srcfile and
 * mimetype as soon as they are set, and pick either sourceFile or srcUrl. setAncestor must supply
 * the enclosing DocumentTag before doStartTag runs. doStartTag rejects nested sections and builds
 * this section's properties from the parent's document properties. doAfterBody captures the body
 * and sends content to a DocumentProcessor. Header, footer, connection settings and scale-to-fit
 * come from the parent unless the section overrides them, and release resets every field so the
 * tag instance can be reused.
 */
package coldfusion.tagext.lang;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.document.AuthenticationFailedException;
import coldfusion.document.DocumentInvalidHeaderFooterSizeException;
import coldfusion.document.DocumentInvalidMimeTypeException;
import coldfusion.document.DocumentInvalidSrcException;
import coldfusion.document.DocumentMargin;
import coldfusion.document.DocumentProcessTimeOutException;
import coldfusion.document.DocumentProcessor;
import coldfusion.document.DocumentRenderException;
import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentSectionProperties;
import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.document.spi.URLConnectionSettings;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.net.ResolvePage;
import coldfusion.vfs.VFSFileFactory;

import com.icesoft.util.PageDecorator.HeaderFooterDecoration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class DocumentSectionTag extends ChildTag implements BodyTag {

    /**
     * Assigned by setAncestor and read by doStartTag and processContent, so it must be non-null
     * before either runs.
     */
    private DocumentTag docParentTag = null;
    private String content = null;
    /**
     * -1 means the margin is unset; doStartTag uses the parent's margin only when all four margins
     * are -1.
     */
    private double margintop = -1;
    private double marginbottom = -1;
    private double marginleft = -1;
    private double marginright = -1;
    private String src;
    /**
     * Set by setSrc or setSrcfile when the path is absolute and exists; processContent uses it
     * only when there is no body content and no srcUrl.
     */
    private File sourceFile;
    private URL srcUrl;
    private String srcfile;
    private String mimetype;
    private String name;

    private DocumentSectionProperties docSectionProps;
    private String authUser, authPassword, userAgent;
    /**
     * Three states: -1 inherits the parent's value, 0 is false and 1 is true.
     */
    private int scaleToFit = -1;
	/**
	 * Section-level providers; when null, processContent falls back to the parent's header and
	 * footer providers.
	 */
	private HeaderFooterContentProvider header;
	private HeaderFooterContentProvider footer;

    public DocumentSectionTag() {
        super(DocumentTag.class);
    }

    public double getMargintop() {
        return margintop;
    }

    public void setMargintop(double m) {
        margintop = m;
    }

    public double getMarginbottom() {
        return marginbottom;
    }

    public void setMarginbottom(double m) {
        marginbottom = m;
    }

    public double getMarginleft() {
        return marginleft;
    }

    public void setMarginleft(double m) {
        marginleft = m;
    }

    public double getMarginright() {
        return marginright;
    }

    public void setMarginright(double m) {
        marginright = m;
    }

    /**
     * Blank or null input fails at once. An absolute path that exists becomes sourceFile; anything
     * else is resolved against the current request and parsed as a URL.
     */
    public void setSrc(String src) {
        if (src == null || src.trim().length() == 0)
            throw new DocumentInvalidSrcException(src);

        src = src.trim();
        File f = VFSFileFactory.getFileObject(src);
        if (f.isAbsolute() && f.exists()) {
            sourceFile = f;
        } else {
            try {
                // A string that still can't be parsed as a URL after resolution is reported as an
                // invalid src with the trimmed value.
                srcUrl = new URL(resolveURL(src));
            } catch (MalformedURLException e) {
                throw new DocumentInvalidSrcException(src);
            }
        }

        this.src = src;
    }

    public String getSrc() {
        return src;
    }

    /**
     * Unlike setSrc there is no URL fallback: the path must be absolute and must exist. srcfile is
     * recorded before that check runs.
     */
    public void setSrcfile(String file) {
        if (file == null || file.trim().length() == 0)
            throw new DocumentInvalidSrcException("");
        file = file.trim();
        srcfile = file;
        File f = VFSFileFactory.getFileObject(file);

        if (f.isAbsolute() && f.exists()) {
            sourceFile = f;
        } else {
            throw new DocumentInvalidSrcException(file);
        }

    }

    public String getSrcfile() {
        return srcfile;
    }

    public void setMimetype(String mimeType) {
        // Only a non-blank value containing a slash is accepted, so "text/html" passes and "html"
        // throws.
        if (mimeType == null || mimeType.trim().length() == 0 || mimeType.indexOf("/") == -1) {
            throw new DocumentInvalidMimeTypeException(mimeType);
        }
        mimetype = mimeType;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthUser() {
		return authUser;
	}

	public void setAuthUser(String authUser) {
		this.authUser = authUser;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

    public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public boolean isScaleToFit() {
        return scaleToFit == 1;
	}

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit ? 1 : 0;
	}

	/**
	 * Builds the page URL and the context URL with ResolvePage, then lets it resolve src against
	 * them. When resolution yields null, the original src is returned unchanged.
	 */
	private String resolveURL(String src) {
        ResolvePage rp = new ResolvePage();
        String baseUrlStr = null;
        try {
            baseUrlStr = getBaseURL();
        } catch (MalformedURLException e) {
        }
        String parentUrl = rp.prepareUrl(baseUrlStr);
        String actualBaseUrl = rp.baseUrl(baseUrlStr);
        // The context URL is the base URL with the request's context path appended.
        String contextUrl = actualBaseUrl + request.getContextPath();
        String resolvedUrl  = rp.resolveUrl(src, parentUrl, contextUrl);
        return resolvedUrl == null ? src : resolvedUrl;
    }

    /**
     * For a DummyHttpServletRequest the base is the file URL of the translated path; otherwise it
     * is the full request URL taken from the servlet request.
     */
    private String getBaseURL() throws MalformedURLException {
        if (request instanceof DummyHttpServletRequest) {
            String url = ((DummyHttpServletRequest) request).getPathTranslated();
            return VFSFileFactory.getFileObject(url).toURL().toString();
        } else {
            return HttpUtils.getRequestURL(request).toString();
        }
    }

    protected void setAncestor(Tag t) {
        docParentTag = (DocumentTag) t;
    }

    /**
     * Registers this section with the parent, builds its margins and properties, and returns
     * EVAL_BODY_BUFFERED so the body is captured for doAfterBody.
     */
    public int doStartTag() throws DocumentTagException {
        docParentTag.setHaveSectionTag();
        DocumentProperties docProps = docParentTag.getDocumentProperties();
        Tag parentTag = getParent();

        // Walks up the tag chain as far as the nearest DocumentTag and throws if another section
        // tag lies in between.
        while (parentTag != null && !(parentTag instanceof DocumentTag)) {
            if (parentTag instanceof DocumentSectionTag)
                throw new NestedDocumentSectionTagExeption();
            parentTag = parentTag.getParent();
        }

        int shiftPageCount = 0;
        // Pages already produced by a child PDF form tag are passed to this section as a page
        // shift. The parent's count is then reset to 0 so that a later section does not shift by
        // the same pages again.
        if (docParentTag.hasChildPDFFormTag() && docParentTag.getPdfFormPageCount() != 0) {
            shiftPageCount = docParentTag.getPdfFormPageCount();
            docParentTag.setPdfFormPageCount(0);
        }

        DocumentMargin margin;

        // If any single margin is set, a fresh DocumentMargin is used. Sides left at -1 are not
        // copied from the parent.
        if (marginleft == -1 && marginright == -1 && margintop == -1 && marginbottom == -1) {
            margin = docParentTag.getMargin();
        } else {

            margin = new DocumentMargin();
            // Values are passed through when the parent's unit is "in" and divided by 2.54
            // otherwise; for example, 2.54 becomes 1.0.
            boolean bInch = docParentTag.getUnit().equalsIgnoreCase("in");
            if (margintop != -1) {
                margin.setTop(bInch ? margintop : (margintop / 2.54));
            }
            if (marginbottom != -1) {
                margin.setBottom(bInch ? marginbottom : (marginbottom / 2.54));
            }
            if (marginleft != -1) {
                margin.setLeft(bInch ? marginleft : (marginleft / 2.54));
            }
            if (marginright != -1) {
                margin.setRight(bInch ? marginright : (marginright / 2.54));
            }
        }

        docSectionProps = docProps.createDocumentSection(margin, name, shiftPageCount);
        if (name != null){
            docSectionProps.setSectionName(name);
        }
        // Uses an explicit section value when there is one; otherwise the parent's scale-to-fit
        // setting applies.
        if (scaleToFit != -1){
            docSectionProps.setScaleToFit(scaleToFit == 1);
        } else {
        	//If scaleToFit is not specified on the section, then use the value from parent doc
            docSectionProps.setScaleToFit(docParentTag.getScaleToFit());
        }
        return EVAL_BODY_BUFFERED;

    }

    /**
     * Trims the buffered body and clears the buffer. Rendering runs only when there is body text
     * or a src/srcfile source. Processor timeout, render and authentication failures are mapped to
     * document exceptions.
     */
    public int doAfterBody() throws DocumentTagException {
        content = bodyContent.getString().trim();
        bodyContent.clearBody();
        boolean hasContent = (content != null && content.length() > 0);
        if (hasContent || srcUrl != null || sourceFile != null) {
            try {
                _processContent();
            } catch (DocumentProcessor.TimeOutException te) {
                throw new DocumentProcessTimeOutException(te.getTimeout());
            } catch (DocumentProcessor.RenderException ex) {
                throw new DocumentRenderException(ex.getMessage());
            } catch (DocumentProcessor.AuthenticationFailedException ex) {
    			throw new AuthenticationFailedException(ex.getURL());
    		} catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null && cause instanceof HeaderFooterDecoration.InvalidHeaderFooterSizeException) {
                    HeaderFooterDecoration.InvalidHeaderFooterSizeException hfEx = (HeaderFooterDecoration.InvalidHeaderFooterSizeException)cause;
                    throw new DocumentInvalidHeaderFooterSizeException(hfEx.getType(), hfEx.getSize());
                }
                throw new DocumentTagException(e);
            }
        }
        return SKIP_BODY;
    }

    /**
     * With a security manager installed, processing runs inside doPrivileged, and the checked
     * exception wrapped by PrivilegedActionException is rethrown as itself.
     */
    private void _processContent() throws Exception {
        if (System.getSecurityManager() == null) {
            processContent();
        } else {
            try {
                AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        processContent();
                        return null;
                    }
                });
            } catch (PrivilegedActionException e) {
                throw e.getException();
            }
        }
	}

	public void setHeaderContentProvider(HeaderFooterContentProvider header) {
    	this.header = header;
	}

	public void setFooterContentProvider(HeaderFooterContentProvider footer) {
    	this.footer = footer;
	}

	/**
	 * Wires a DocumentProcessor with the parent's properties, exporter, page-number handler and
	 * this section's properties, then processes exactly one source.
	 */
	private void processContent() throws Exception {
        URLConnectionSettings urlConnectionSettings = getURLConnectionSettings();
        DocumentProcessor dr = new DocumentProcessor(urlConnectionSettings);
        dr.setDocumentProperties(docParentTag.getDocumentProperties());
        dr.setDocSectionProps(docSectionProps);
        dr.setExporter(docParentTag.getExporter());
        // A provider set on the section wins; if none is set, the parent's provider is used.
        HeaderFooterContentProvider headerProvider = (header == null) ? docParentTag.getHeaderProvider() : header;
        HeaderFooterContentProvider footerProvider = (footer == null) ? docParentTag.getFooterProvider() : footer;
        dr.setHeaderContentProvider(headerProvider);
        dr.setFooterContentProvider(footerProvider);
        dr.setPageNoCallbackHandler(docParentTag.getPageNoCallbackHandler());
        if (ServiceFactory.getRuntimeService().timeoutRequests()) {
            // The runtime limit is multiplied by 1000, so a 60 s limit becomes a 60000 ms
            // processor timeout.
            long requestTimeOut = ServiceFactory.getRuntimeService().getRequestTimeoutLimit() * 1000L;
            dr.setRequestTimeOut(requestTimeOut);
        }
        URL base = docParentTag.getBaseURL();
        // Source priority is non-empty body content first, then srcUrl, then sourceFile.
        if (content != null && content.length() > 0) {
            dr.processContent(content, base, docParentTag.getCharset(), docParentTag.getSectionQueue());
        } else if (srcUrl != null) {
            dr.processContent(srcUrl, null, mimetype, base, docParentTag.getSectionQueue());
        } else {
            dr.processContent(sourceFile, null, mimetype, base, docParentTag.getSectionQueue());
        }
	}

	/**
	 * Returns the parent's settings as they are unless the section sets a user or user agent. In
	 * that case the values are applied to the object returned by clone().
	 */
	private URLConnectionSettings getURLConnectionSettings() {
		URLConnectionSettings urlConnectionSettings =  docParentTag.getURLConnectionSettings();
		if (authUser != null || userAgent != null) {
			urlConnectionSettings = (URLConnectionSettings)urlConnectionSettings.clone();
			if (authUser != null) {
				urlConnectionSettings.setAuthUserName(authUser);
				// The password is applied only together with a user name; a password given without
				// authUser is ignored.
				urlConnectionSettings.setAuthPassword(authPassword);
			}
			if (userAgent != null) {
				urlConnectionSettings.setUserAgent(userAgent);
			}
		}
		return urlConnectionSettings;
	}

	public int doEndTag() throws DocumentTagException {
        return EVAL_PAGE;
    }

    /**
     * Restores each field to its constructor default, including the -1 markers, so a pooled
     * instance starts clean.
     */
    public void release() {
        docParentTag = null;
        content = null;
        margintop = -1;
        marginbottom = -1;
        marginleft = -1;
        marginright = -1;
        src = null;
        sourceFile = null;
        srcUrl = null;
        srcfile = null;
        mimetype = null;
        name = null;
        docSectionProps = null;
        authUser = null;
        authPassword = null;
        userAgent = null;
        scaleToFit = -1;
        header = null;
        footer = null;
        super.release();
    }

    /**
     * Thrown by doStartTag when a section tag sits inside another section tag under the same
     * document.
     */
    public static class NestedDocumentSectionTagExeption extends ApplicationException {
    }

}
