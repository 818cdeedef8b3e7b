/*
 * Describes one column of an enclosing table tag: setters collect header, width, alignment and
 * cell text, and each start of this tag passes them to the nearest TableTag ancestor through
 * setCol and skips its own body, once per row the table body is evaluated.
 */
package coldfusion.tagext.html;

import coldfusion.tagext.GenericTag;
import coldfusion.tagext.ParentTagNotFoundException;

import javax.servlet.jsp.JspException;

public class ColTag extends GenericTag {
	protected static final int DEF_WIDTH = 20;

	protected String header = "";
	protected int width = DEF_WIDTH;
	protected String align = "left";
	protected String text = "";

	protected boolean passedWidth = false;

	private TableTag table;

	public void setHeader(String h) {
		header = h;
	}

	public void setWidth(int w) {
		width = w;
		// Records that a width was given, so setCol adds an HTML width attribute only in that
		// case.
		passedWidth = true;
	}

	public void setAlign(String a) {
		// Only center or right, in any letter case, is stored; any other value keeps the current
		// alignment, which starts as left.
		if ("center".equalsIgnoreCase(a) || "right".equalsIgnoreCase(a))
			align = a;
	}

	public void setText(String t) {
		text = t;
	}

	public void release() {
		header = "";
		width = DEF_WIDTH;
		align = "left";
		text = "";

		super.release();

		onTagEnd();
	}

	public int doStartTag() throws JspException {
		onTagStart();

		if ((table = (TableTag) findAncestorWithClass(this, new TableTag().getClass())) == null)
			throw new IllegalColTagParentException();

		table.setCol(header, align, width, text, passedWidth);

		return SKIP_BODY;
	}

	public class IllegalColTagParentException extends ParentTagNotFoundException {
		IllegalColTagParentException() {
			super("cftable", "cfcol");
		}
	}
}
