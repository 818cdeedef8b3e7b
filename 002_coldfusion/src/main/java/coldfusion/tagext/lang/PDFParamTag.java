/*
 * Adds one source document to the enclosing PDF tag's merge action. Setters check each attribute
 * as it arrives, and setSource turns the source into a scoped variable (a byte array or a
 * PDFDocWrapper) or the full path of an existing file. doStartTag checks the parent's attributes
 * and then does one of two things. It merges the source into the parent's current document, or,
 * when the parent builds a portfolio, wraps the source and adds it to the parent. setSource
 * creates the PDFDocOperation that doStartTag uses, so the source attribute must be set before the
 * tag starts.
 */
package coldfusion.tagext.lang;

import coldfusion.pdf.PDFDocException;
import coldfusion.pdf.PDFDocOperation;
import coldfusion.pdf.PDFDocWrapper;
import coldfusion.pdf.PDFFileNotFoundException;
import coldfusion.tagext.ChildTag;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;

import java.io.File;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class PDFParamTag extends ChildTag {

	/**
	 * Holds what validateSource returned (the variable's value or the resolved file path), while
	 * calledSource keeps the attribute text as written and is passed to PDFDocWrapper as the
	 * document's name.
	 */
	private Object source;
	private String pages, password, calledSource;
	private PDFTag pdfTag;
	/**
	 * Extra arguments from attributecollection; doStartTag accepts them only when the parent
	 * builds a portfolio, where they go into the PDFDocWrapper.
	 */
	private Map args = null;
	private PDFDocOperation pdfOperation;

	public PDFParamTag() {
		super(PDFTag.class);
	}

	public void setAncestor(Tag t) {
		this.pdfTag = (PDFTag) t;
	}

	/**
	 * A CaseInsensitiveMap is stored through its duplicate(); if that throws
	 * IllegalAccessException, or the map is another type, the given map itself is stored.
	 */
	public void setAttributecollection(Map paramVal) {
		if (paramVal instanceof CaseInsensitiveMap)
			try {
				this.args = ((CaseInsensitiveMap) paramVal).duplicate();
			} catch (IllegalAccessException e) {
				this.args = paramVal;
			}
		else
			this.args = paramVal;
	}

	

	public void setSource(String source) {
		// The literal "true" is rejected along with blank text.
		if (source == null || "".equals(source.trim())
				|| "true".equalsIgnoreCase(source))
			throw new EmptyAttributeException("source",
					"CFPDFPARAM");
		this.calledSource = source;
		this.source = validateSource(source);
	}

	/**
	 * Looks the name up as a variable first; only when no variable exists is it treated as a file
	 * path, which must name an existing file that is not a directory.
	 */
	private Object validateSource(String source) {
		pdfOperation = new PDFDocOperation();
		Object value = this.pageContext.findAttribute(source);
		if (value != null)
			if (value instanceof byte[]) {
				// Byte-array sources set removeBackground on this operation's handler; any other
				// variable type except PDFDocWrapper is rejected as an empty source.
				pdfOperation.getPdfDocHandler().removeBackground = true;
				return value;
			} else if (value instanceof PDFDocWrapper)
				return value;
			else
				throw new EmptyAttributeException("source",
						"CFPDFPARAM");
		source = Utils.getFileFullPath(source.trim(), this.pageContext, true);
		File tempFile = VFSFileFactory.getFileObject(source);
		if (!tempFile.exists() || tempFile.isDirectory())
			throw new PDFFileNotFoundException("source",
					source, "CFPDFPARAM");
		return source;
	}

	public void setPages(String pages) {
		pages = pages.trim();
		if ("".equals(pages))
			throw new EmptyAttributeException("pages",
					"CFPDFPARAM");
		this.pages = pages;
	}

	public void setPassword(String password) {
		if (password == null || "".equals(password.trim()))
			throw new EmptyAttributeException("password",
					"CFPDFPARAM");
		this.password = password;
	}

	public int doEndTag() throws JspException {
		return (EVAL_PAGE);
	}

	/**
	 * Checks run in a fixed order: the action must be MERGE, the parent must have neither source
	 * nor directory, and it needs a name or a destination; the first failed check decides which
	 * exception is thrown.
	 */
	public int doStartTag() throws JspException {
		if (!"MERGE".equalsIgnoreCase(pdfTag.getAction()))
			throw new PDFMissingParentTagException();
		if (pdfTag.getSource() != null)
			throw new PDFNoSourceException("source",
					"MERGE");
		if (pdfTag.getDirectory() != null)
			throw new PDFNoDirectoryException("directory",
					"MERGE");
		if (pdfTag.getName() == null && pdfTag.getDestination() == null)
			throw new PDFNameDestinationException("NAME",
					"destination", "MERGE");

		// Plain merge: the result replaces the parent's document, so successive params build up
		// one merged document in tag order.
		if (!pdfTag.isPortfolio()) {
			if (this.args != null)
				throw new PDFInvalidArgException();
			PDFDocument pdfDocument = pdfOperation.merge(pdfTag.getPdfdoc(),
					this.source, this.password, this.pages,
					pdfTag.isKeepBookmark(), true);
			pdfTag.setPdfdoc(pdfDocument);
		} else {
			// Portfolio entries take whole documents, so pages is refused here.
			if (this.pages != null)
				throw new PDFInvalidPageException();
			PDFDocWrapper pdfDoc = null;
			// A String source not ending in "pdf" is passed to the wrapper as it is; everything
			// else is read first and named with a ".pdf" suffix, so a byte-array variable "report"
			// becomes "report.pdf".
			if (source instanceof String
					&& !(((String) source).endsWith("pdf"))) {
				pdfDoc = new PDFDocWrapper(this.source, this.password, null,
						this.args, this.calledSource);
			} else {
				if (!this.calledSource.endsWith(".pdf"))
					this.calledSource = this.calledSource + ".pdf";
				pdfDoc = new PDFDocWrapper(pdfOperation.read(password,
						this.source), this.password, null, this.args,
						this.calledSource);
			}
			pdfTag.addToPortfolio(pdfDoc);
		}
		// 0 is SKIP_BODY.
		return 0;
	}

	public void release() {
		source = null;
		pages = null;
		password = null;
		pdfTag = null;
		args = null;
		calledSource = null;
		pdfOperation = null;
		super.release();
	}

	/**
	 * The exception classes are inner classes, so each needs an enclosing tag instance; their
	 * public fields carry the attribute, tag and action names.
	 */
	public class EmptyAttributeException extends PDFDocException {

		public String attrName = null;
		public String tagname = "CFPDF";

		public EmptyAttributeException(String attrName, String tagname) {
			this.attrName = attrName;
			this.tagname = tagname;
		}

	}

	public class PDFInvalidArgException extends PDFDocException {
		public PDFInvalidArgException() {
		}
	}

	public class PDFMissingParentTagException extends PDFDocException {
		public String action = "merge";
	}

	public class PDFNoSourceException extends PDFDocException {

		public String attrName = null;
		public String actionName = null;

		public PDFNoSourceException(String attrName, String actionName) {
			this.attrName = attrName;
			this.actionName = actionName;
		}

	}

	public class PDFInvalidPageException extends PDFDocException {
		public PDFInvalidPageException() {
		}
	}

	public class PDFNoDirectoryException extends PDFDocException {

		public String attrName = null;
		public String actionName = null;

		public PDFNoDirectoryException(String attrName, String actionName) {
			this.attrName = attrName;
			this.actionName = actionName;
		}
	}

	public class PDFNameDestinationException extends PDFDocException {

		public String attrName1 = null;
		public String attrName2 = null;
		public String actionName = null;

		public PDFNameDestinationException(String attrName1, String attrName2,
				String actionName) {
			this.attrName1 = attrName1;
			this.attrName2 = attrName2;
			this.actionName = actionName;
		}

	}

}
