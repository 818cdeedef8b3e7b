/*
 * Builds one ChartDataSeries from attribute setters and from data points that nested ChartDataTag
 * children add through addDataPoint. The body is buffered, so those children run before doEndTag.
 * doEndTag then passes the series to the enclosing ChartTag recorded by setAncestor. reset swaps
 * in a new series after that handoff and on release, so the chart keeps the series it received
 * unchanged.
 */
package coldfusion.tagext.io;

import coldfusion.graph.ChartDataSeries;
import coldfusion.graph.GraphDataPoint;
import coldfusion.runtime.NeoException;
import coldfusion.tagext.ChildTag;

import java.sql.ResultSet;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class ChartSeriesTag extends ChildTag implements BodyTag {

    private ChartDataSeries _dataSeries = new ChartDataSeries();
    private ChartTag _parentChartTag;
    
     public ChartSeriesTag() {
        super(ChartTag.class);
    }

    public void setType(String type) {
        _dataSeries.setChartType(type);
    }
    
    public void setQuery(String query) {
        // findAttribute searches the page's scopes by name; a missing name or any object that is
        // not a ResultSet raises GraphQueryException carrying the name as given.
        Object queryObj = pageContext.findAttribute(query);

        if (queryObj != null && queryObj instanceof ResultSet)
            _dataSeries.setQuery((ResultSet) queryObj);
        else
            throw new GraphQueryException(query);
    }

    public class GraphQueryException extends NeoException {
        public String query;
        GraphQueryException(String qry) { query = qry; }
    }

    public void setItemColumn(String column) {
        _dataSeries.setItemColumn(column);
    }

    public void setValueColumn(String column) {
        _dataSeries.setValueColumn(column);
    }
    
    public void setSeriesLabel (String label) {
        _dataSeries.setSeriesLabel(label);
    }
    
    
	public void setSeriesColor(String color) {
		_dataSeries.setForeColor(color);
	}
	
	public void setColorList(String color) {
	   _dataSeries.setColorList(color);
	}

	public void setPaintStyle(String paintStyle) {
		_dataSeries.setPaintStyle(paintStyle);
	}

	public void setMarkerStyle(String markerstyle) {
		_dataSeries.setMarkerStyle(markerstyle);
	}
	
	public void setDataLabelStyle(String datalabelstyle) {
		_dataSeries.setDataLabelStyle(datalabelstyle);
	}

    public int doStartTag() {
        // Buffering the body lets nested data tags call addDataPoint before doEndTag hands the
        // series to the chart.
        return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() {
        _parentChartTag.addDataSeries(_dataSeries);
        // The series just added to the chart stays untouched because this tag moves on to a new
        // object.
        reset();
        return EVAL_PAGE;
    }
    
    protected void addDataPoint(GraphDataPoint dp) {
        // A null point is skipped rather than added to the series.
        if (dp != null)
            _dataSeries.addDataPoint(dp);
    }

    protected void setAncestor(Tag ancestor) {
        _parentChartTag = (ChartTag)ancestor;
    }

    public void release() {
        reset();
        _parentChartTag = null;
        super.release();
    }

    protected void reset() {
        _dataSeries = new ChartDataSeries();
    }
}
