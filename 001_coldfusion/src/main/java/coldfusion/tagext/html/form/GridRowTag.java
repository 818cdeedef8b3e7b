/*
 * Handles a grid row tag. Its data and delimiter attributes, with the delimiter defaulting to a
 * comma, are copied into a GridRowData and added to the parent grid when the tag starts, and any
 * body is skipped.
 */
package coldfusion.tagext.html.form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class GridRowTag extends FormChildTag {
	protected GridTag _parentFormTag;
	protected String data;
	protected String delimiter = ",";

	public GridRowTag() {
		super(GridTag.class);
	}

	@Override
	protected void setAncestor(Tag ancestor) {
		_parentFormTag = (GridTag) ancestor;
	}

	public void setData(String s) {
		this.data = s;
	}

	public void setDelimiter(String s) {
		this.delimiter = s;
	}

	@Override
	public int doStartTag() throws JspException {
		this.onTagStart();
		_parentFormTag.addRow(this.getGridRowData());
		return Tag.SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		this.onTagEnd();
		return Tag.EVAL_PAGE;
	}

	/**
	 * Builds a fresh GridRowData for each tag, so rows added to the grid don't share one object.
	 */
	private GridRowData getGridRowData() {
		GridRowData tag = new GridRowData();
		tag.data = this.data;
		tag.delimiter = this.delimiter;
		return tag;
	}
}
