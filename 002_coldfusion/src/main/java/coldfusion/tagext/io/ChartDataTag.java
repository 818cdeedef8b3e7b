/*
 * Collects one item/value pair from the tag's attributes into a GraphDataPoint. At the end tag it
 * hands that point to the enclosing ChartSeriesTag recorded by setAncestor. It then starts a fresh
 * point, so a reused instance never changes the point already handed over.
 */
package coldfusion.tagext.io;

import coldfusion.graph.GraphDataPoint;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.tagext.Tag;

public class ChartDataTag extends ChildTag implements Tag {

    private GraphDataPoint  _dp = new GraphDataPoint();
    private ChartSeriesTag   _parentChartSeriesTag;
    
    public ChartDataTag() {
        super(ChartSeriesTag.class);
    }

    public void setItem(String item) {
        _dp.setItem(item);
    }

    public void setValue(String value) {
        _dp.setValue(value);
    }

    public int doStartTag() {
        return SKIP_BODY;
    }

    public int doEndTag() {
        _parentChartSeriesTag.addDataPoint(_dp);
        // A new GraphDataPoint replaces the one just passed to the parent series.
        reset();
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
    
    protected void setAncestor(Tag ancestor) {
        _parentChartSeriesTag = (ChartSeriesTag)ancestor;
    }
}
