package coldfusion.tagext.io;

import coldfusion.graph.ChartDataSeries;
import coldfusion.graph.GraphDataPoint;
import coldfusion.runtime.NeoException;
import coldfusion.tagext.ChildTag;

import java.sql.ResultSet;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class ChartSeriesTag extends ChildTag implements BodyTag {
	static Class chartTagClass;
	private ChartDataSeries _dataSeries;
	private coldfusion.tagext.io.ChartTag _parentChartTag;
	// Constructors/Initializers/Cleaners -----------------------------------

	/**
	 * Constructor
	 */
	public ChartSeriesTag() {
		// The ChartTag class is resolved once and cached, so a series tag is only valid inside
		// ChartTag.
		super((chartTagClass == null) ? (chartTagClass = ChartSeriesTag
		    .classForName("coldfusion.tagext.io.ChartTag"))
		    : chartTagClass);

		_dataSeries = new ChartDataSeries();
	}

	// Methods --------------------------------------------------------------

	/**
	 * set the type of chart to draw
	 * 
	 * @param type
	 *            chart type
	 */
	public void setType(String type) {
		_dataSeries.setChartType(type);
	}

	/**
	 * set the query to use
	 * 
	 * @param qry
	 *            new query
	 */
	public void setQuery(String qry) {
		// The query name is resolved through every page scope; a missing attribute or one that is
		// not a ResultSet throws GraphQueryException.
		Object obj = pageContext.findAttribute(qry);
		if (obj == null || !(obj instanceof ResultSet)) {
			throw new GraphQueryException(this, qry);
		} else
			_dataSeries.setQuery((ResultSet) obj);
	}

	/**
	 * set the column in the item column
	 * 
	 * @param item
	 *            column
	 */
	public void setItemColumn(String item) {
		_dataSeries.setItemColumn(item);
	}

	/**
	 * set the column in the value column
	 * 
	 * @param value
	 *            column
	 */
	public void setValueColumn(String value) {
		_dataSeries.setValueColumn(value);
	}

	/**
	 * set the series label
	 * 
	 * @param label
	 *            series label
	 */
	public void setSeriesLabel(String label) {
		_dataSeries.setSeriesLabel(label);
	}

	/**
	 * set the color this series is drawn in
	 * 
	 * @param color
	 *            foreground color
	 */
	public void setSeriesColor(String color) {
		_dataSeries.setForeColor(color);
	}

	/**
	 * set the color list this series is drawn in
	 * 
	 * @param colorList
	 *            color list
	 */
	public void setColorList(String colorList) {
		_dataSeries.setColorList(colorList);
	}

	/**
	 * set the paint style for the series
	 * 
	 * @param style
	 *            paint style
	 */
	public void setPaintStyle(String style) {
		_dataSeries.setPaintStyle(style);
	}

	/**
	 * set the marker style
	 * 
	 * @param style
	 *            marker style
	 */
	public void setMarkerStyle(String style) {
		_dataSeries.setMarkerStyle(style);
	}

	/**
	 * set the data label style
	 * 
	 * @param style
	 *            data label style
	 */
	public void setDataLabelStyle(String style) {
		_dataSeries.setDataLabelStyle(style);
	}

	/**
	 * start this tag
	 * 
	 * @return status
	 */
	public int doStartTag() {
		// The body is buffered so nested ChartDataTag children run and add their points before
		// doEndTag.
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * end this tag
	 * 
	 * @return status
	 */
	public int doEndTag() {

		// The series is given to the parent chart and then replaced, so a reused instance starts
		// empty while the parent keeps the finished series.
		_parentChartTag.addDataSeries(_dataSeries);
		reset();
		return Tag.EVAL_PAGE;
	}

	protected void addDataPoint(GraphDataPoint dp) {
		// Null points are ignored rather than added to the series.
		if (dp != null) {
			_dataSeries.addDataPoint(dp);
		}
	}

	protected void setAncestor(Tag a) {
		_parentChartTag = (ChartTag) a;
	}

	/**
	 * Cleanup after this tag
	 */
	public void release() {
		reset();
		_parentChartTag = null;
		super.release();
	}

	/**
	 * reset this tag
	 */
	protected void reset() {
		_dataSeries = new ChartDataSeries();
	}

	static Class classForName(String className) {
		Class c = null;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException err) {
			throw new NoClassDefFoundError(err.getMessage());
		}
		return c;
	}

	/**
	 * indicates a problem autowiring the query source
	 */
	public static class GraphQueryException extends NeoException {

		public String query;
		private final ChartSeriesTag parent;

		GraphQueryException(ChartSeriesTag tag, String qry) {
			this.parent = tag;
			query = qry;
		}
	}
}
