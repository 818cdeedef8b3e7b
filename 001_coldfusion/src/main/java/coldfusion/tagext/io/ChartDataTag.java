/*
 * Acts as a child of ChartSeriesTag that gathers item, value and z value into one GraphDataPoint,
 * then hands that point to the parent series at the end of the tag and starts a new one.
 */
package coldfusion.tagext.io;

import coldfusion.graph.GraphDataPoint;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.tagext.Tag;

public class ChartDataTag extends ChildTag implements Tag
{
	private GraphDataPoint _dp = new GraphDataPoint();
	private ChartSeriesTag _parentChartSeriesTag;

	public ChartDataTag() {
		super(ChartSeriesTag.class);
	}

	public void setItem( String item ) {
		_dp.setItem(item);
	}

	public void setValue( String value ) {
		_dp.setValue(value);
	}

	public void setZValue( String zValue ) {
		_dp.setZValue(zValue);
	}

	public int doStartTag() {
		onTagStart();
		return SKIP_BODY;
	}

	public int doEndTag() {
		_parentChartSeriesTag.addDataPoint(_dp);
		// A new point replaces the one just handed to the parent, so a reused tag instance never
		// changes a point the series already holds.
		reset();
		onTagEnd();
		return EVAL_PAGE;
	}

	public void release() {
		reset();
		_parentChartSeriesTag = null;
		super.release();
	}

	protected void reset() {
		_dp = new GraphDataPoint();
	}

	/**
	 * Overridden method used to process parent.
	 */
	@Override
	protected void setAncestor( Tag ancestor )
	{
		_parentChartSeriesTag = ( ChartSeriesTag ) ancestor;
	}
}
