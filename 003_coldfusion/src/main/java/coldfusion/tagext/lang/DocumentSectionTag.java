/*
 * Renders one section of an enclosing DocumentTag's document, with its own optional margins,
 * header and footer. doStartTag takes the parent's parameter table, marks that the parent has a
 * section, and puts a cloned page format into that table. When any margin attribute was set, it
 * also installs a layout that copies the parent's page size, orientation, type and unit but uses
 * this section's margins. doAfterBody passes the buffered body to a DocumentProcessor with the
 * parent's base URL and section queue. It then puts back the parent's layout, page format, header
 * and footer, so later content starts again from the parent's settings.
 */
package coldfusion.tagext.lang;

import coldfusion.document.DocumentMargin;
import coldfusion.document.DocumentPageLayout;
import coldfusion.document.DocumentProcessor;
import coldfusion.tagext.ChildTag;

import ice.storm.print.StormPageFormat;

import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class DocumentSectionTag extends ChildTag implements BodyTag {
	
	/**
	 * Set through setAncestor; supplies the parameter table, base URL, section queue, unit, and
	 * the header and footer that are put back afterwards.
	 */
	private DocumentTag docParentTag = null;
	/**
	 * This is the parent's own table, not a copy, so every put made here changes what the parent
	 * holds until doAfterBody restores the entries.
	 */
	private Hashtable docParams = null;
	private String content = null;
	
	/**
	 * Each margin stays null unless its attribute is set; any non-null margin makes doStartTag
	 * install the section layout.
	 */
	private Double margintop = null;
	private Double marginbottom = null;
	private Double marginleft = null;
	private Double marginright = null;
	private String headercontent = "";
	private String footercontent = "";
	
	// variables below are used to overwrite existing margin value in page layout
	// These will be used in doAfterBody for reseting 
	private DocumentMargin margin = new DocumentMargin();
	/**
	 * Used in place of the parent's layout only while this section's body is processed.
	 */
	private DocumentPageLayout pageLayout = new DocumentPageLayout();
	/**
	 * Parent values saved in doStartTag and put back in doAfterBody's finally block.
	 */
	private DocumentPageLayout parentPageLayout = null;
	private StormPageFormat parentStormPageFormat = null;  
	/**
	 * True only when doStartTag installed pageLayout, so doAfterBody restores the parent layout
	 * only in that case.
	 */
	private boolean bMarginOverwrite = false;
	
	
	/**
	 * Loads DocumentTag's class on first use, caches it in documentTagClass and passes it to the
	 * ChildTag constructor.
	 */
	public DocumentSectionTag() {
		super(documentTagClass == null
				? (documentTagClass = classForName("coldfusion.tagext.lang.DocumentTag"))
				: documentTagClass);
	}

	public Double getMargintop() {
		return margintop;
	}

	public void setMargintop(double m) {
		// Each margin setter keeps the boxed value, which doStartTag tests for null, and also
		// copies it into margin, which becomes part of the section layout.
		this.margintop = new Double(m);
		this.margin.setTop(this.margintop);
	}

	public Double getMarginbottom() {
		return marginbottom;
	}

	public void setMarginbottom(double m) {
		this.marginbottom = new Double(m);
		this.margin.setBottom(this.marginbottom);
	}

	public Double getMarginleft() {
		return marginleft;
	}

	public void setMarginleft(double m) {
		this.marginleft = new Double(m);
		this.margin.setLeft(this.marginleft);
	}

	public Double getMarginright() {
		return marginright;
	}

	public void setMarginright(double m) {
		this.marginright = new Double(m);
		this.margin.setRight(this.marginright);
	}

	public String getHeadercontent() {
		return headercontent;
	}

	public void setHeadercontent(String headercontent) {
		this.headercontent = headercontent;
		// Only non-empty text replaces the "header" entry; doAfterBody later resets that entry to
		// the parent's header.
		if (headercontent != null && headercontent.length() > 0)
			this.docParams.put("header", headercontent);
	}

	public String getFootercontent() {
		return footercontent;
	}

	public void setFootercontent(String footercontent) {
		this.footercontent = footercontent;
		if (footercontent != null && footercontent.length() > 0)
			this.docParams.put("footer", footercontent);
	}
	
	protected void setAncestor(Tag t) {
		this.docParentTag = (DocumentTag)t;
	}
	
	public int doStartTag() throws DocumentTagException {
		
		this.docParams = docParentTag.getParams();
		docParentTag.setHaveSectionTag();
		
		this.parentPageLayout = (DocumentPageLayout)this.docParams.get("pagelayoutobj");
		this.parentStormPageFormat = (StormPageFormat)this.docParams.get("pageformatObj");
		// The table gets a clone so changes made while processing this section cannot reach the
		// parent's format object, which is restored afterwards.
		this.docParams.put("pageformatObj", parentStormPageFormat.clone());
		
		if (marginleft != null || marginright != null || margintop != null || marginbottom != null) {
			// Null margins are passed through as well; they are checked against the parent's page
			// format before any layout is built.
			this.docParentTag.validateMargins(margintop, marginbottom, marginleft, marginright, this.parentStormPageFormat);
			
			// The margins take the parent tag's unit, so a value such as 1.5 is read in the same
			// unit as the parent's own settings.
			this.margin.setUnit(this.docParentTag.getUnit());
			this.pageLayout.setMargin(this.margin);
			// Every layout field except the margins is copied from the parent layout, so only the
			// margins differ within the section.
			this.pageLayout.setOrientation(this.parentPageLayout.getOrientation());
			this.pageLayout.setPageheight(this.parentPageLayout.getPageheight());
			this.pageLayout.setPagewidth(this.parentPageLayout.getPagewidth());
			this.pageLayout.setPagetype(this.parentPageLayout.getPagetype());
			this.pageLayout.setUnit(this.parentPageLayout.getUnit());
			this.docParams.put("pagelayoutobj", pageLayout);
			bMarginOverwrite = true;
		}
	
		// Buffering collects the body into bodyContent, which doAfterBody reads.
		return EVAL_BODY_BUFFERED;
		
	}
	
	public int doAfterBody() throws DocumentTagException {
		
		// A body of only whitespace trims to an empty string, and then nothing is processed.
		content = bodyContent.getString().trim();
		bodyContent.clearBody();
		if(content != null && content.length() > 0) {
			try {
				
				// With no security manager, processing runs directly; with one, it runs inside
				// doPrivileged so that this code's permissions, not the calling page's, apply.
				if(System.getSecurityManager() == null) {
					DocumentProcessor dr = new DocumentProcessor();
					URL base = docParentTag.getBaseURL();
					dr.ProcessContent(content, docParams, base, docParentTag.getSectionQueue());
				} else {
					AccessController.doPrivileged(
							new PrivilegedAction() {
								public Object run() {
							try {
								DocumentProcessor dr = new DocumentProcessor();
								URL base = docParentTag.getBaseURL();
								dr.ProcessContent(content, docParams, base, docParentTag.getSectionQueue());
								return null;
							}
							catch( Exception e ) {
								throw new DocumentTagException(e);
							}
						}
					});
				}
			}
			catch( RuntimeException e ) {
				// Failures from either branch, including those already wrapped inside the
				// privileged action, leave this method as DocumentTagException.
				throw new DocumentTagException(e);
			}
			catch( Exception e ) {
				throw new DocumentTagException(e);
			}
			finally {
				// Header and footer are reset to the parent's values every time, whether or not
				// this section set its own.
				if (bMarginOverwrite)
					this.docParams.put("pagelayoutobj", this.parentPageLayout);
				this.docParams.put("header", docParentTag.getHeadercontent());
				this.docParams.put("footer", docParentTag.getFootercontent());
				this.docParams.put("pageformatObj", this.parentStormPageFormat);
			}	
		}	
		// The body is evaluated only once.
		return SKIP_BODY;
	}
	
	public int doEndTag() throws DocumentTagException { 
		return EVAL_PAGE;
	}
	
	static Class documentTagClass;
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the constructor needs no
	 * checked-exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
}
