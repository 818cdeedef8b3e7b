/*
 * Marks a named subform for nested PDF form tags: doStartTag pushes the name and index onto the
 * parent PDFFormTag's data object and doEndTag pops it, so the body sees that subform. index
 * defaults to 1, and returning 1 (EVAL_BODY_INCLUDE) lets the body run.
 */
package coldfusion.tagext.lang;

import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class PDFSubformTag extends ChildTag {
	private String name;
	Tag parentTag = null;
	private int index = 1;

	public PDFSubformTag() {
		super(PDFFormTag.class);
	}

	public void setName(String name) {
		if (name == null || "".equals(name.trim())) {
			// The exception is an inner class of PDFFormTag, so it is created through the parent
			// instance.
			throw ((PDFFormTag) this.getParent()).new EmptyAttributeException(
					"name");
		} else {
			this.name = name;
		}
	}

	public void setIndex(int intVal) {
		this.index = intVal;
	}

	public int doEndTag() throws JspException {
		((PDFFormTag) this.parentTag).getPdfDataObject().popSubform();

		return (EVAL_PAGE);
	}

	public int doStartTag() throws JspException {
		((PDFFormTag) this.parentTag).getPdfDataObject().pushSubform(
				this.name, index);
		return (1);
	}

	protected void setAncestor(Tag t) {
		this.parentTag = t;
	}

	public void release() {
		this.name = null;
		this.parentTag = null;
		super.release();
	}

}
