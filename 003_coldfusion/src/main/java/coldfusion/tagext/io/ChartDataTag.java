package coldfusion.tagext.io;

import coldfusion.graph.GraphDataPoint;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.tagext.Tag;

public class ChartDataTag extends ChildTag implements Tag {
	static Class chartSeriesTagClass;
	private GraphDataPoint _dp;
	private coldfusion.tagext.io.ChartSeriesTag _parentChartSeriesTag;
	// Constructors/Initializers/Cleaners -----------------------------------

	/**
	 * constructor
	 */
	public ChartDataTag() {
		// The parent tag class is looked up once and cached in a static field, so a cfchartdata
		// tag must be nested inside ChartSeriesTag.
		super((chartSeriesTagClass == null) ? (chartSeriesTagClass = ChartDataTag
		    .classForName("coldfusion.tagext.io.ChartSeriesTag"))
		    : chartSeriesTagClass);

		// Each tag instance starts with its own data point, so setItem and setValue have somewhere
		// to write before doEndTag.
		_dp = new GraphDataPoint();
	}

	// Methods --------------------------------------------------------------

	/**
	 * Set the item name
	 * 
	 * @param item
	 *            item name
	 */
	public void setItem(String item) {
		_dp.setItem(item);
	}

	/**
	 * Set the value of this data point
	 * 
	 * @param value
	 *            value
	 */
	public void setValue(String value) {
		_dp.setValue(value);
	}

	/**
	 * Start this tag
	 * 
	 * @return status
	 */
	public int doStartTag() {
		// The body is never evaluated; the data point is built only from the attributes.
		return Tag.SKIP_BODY;
	}

	/**
	 * End this tag.
	 * 
	 * @return status
	 */
	public int doEndTag() {
		// The point is handed to the parent series before reset, which starts a new point so a
		// pooled instance never reuses the one just added.
		_parentChartSeriesTag.addDataPoint(_dp);
		reset();
		return Tag.EVAL_PAGE;
	}

	/**
	 * Cleanup after page executes
	 */
	public void release() {
		reset();
		_parentChartSeriesTag = null;
		super.release();
	}

	/**
	 * reset this tag
	 */
	protected void reset() {
		_dp = new GraphDataPoint();
	}

	protected void setAncestor(Tag a) {
		// The cast fails with a ClassCastException if the ancestor is not a ChartSeriesTag.
		_parentChartSeriesTag = (ChartSeriesTag) a;
	}

	static Class classForName(String className) {
		Class c = null;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException err) {
			// A missing class is turned into an Error, so the failure surfaces during construction
			// rather than as a checked exception.
			throw new NoClassDefFoundError(err.getMessage());
		}
		return c;
	}

}
