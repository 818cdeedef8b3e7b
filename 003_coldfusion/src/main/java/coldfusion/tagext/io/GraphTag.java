/*
 * Implements a graph tag that builds a Graph holding one GraphDataSeries from three sources: its
 * own attributes, a query found by name in the page, and data points added by nested data tags.
 * doStartTag buffers the body so the child tags run, and doEndTag sends the graph's style XML and
 * content XML to the graphing service and prints the image markup it returns. reset then builds a
 * fresh Graph and series. Several attributes are accepted but ignored, and the three font setters
 * all write the same single font.
 */
package coldfusion.tagext.io;

import coldfusion.graph.Graph;
import coldfusion.graph.GraphDataPoint;
import coldfusion.graph.GraphDataSeries;
import coldfusion.runtime.NeoException;
import coldfusion.server.GraphingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;

import java.io.IOException;

import javax.servlet.jsp.tagext.BodyTag;

/**
 * Represents the functionality of the cfgraph tag.
 *
 */
public class GraphTag
    extends GenericTag
    implements BodyTag
{
    private Graph _graph;
    private GraphDataSeries _dataSeries;
    private boolean _isFillSet = false;

    /**
     * reset must run here because every setter writes into _graph or _dataSeries, which have to
     * exist first.
     */
    public GraphTag()
    {
	reset();
    }

    /*
     * --------- cfgraph attributes -----------------
     */

    public void setType(String type)
    {
	// horizontalBar is drawn as a rotated bar chart; other type names are passed through
	// unchanged.
	if (type.equalsIgnoreCase("horizontalBar"))
	{
	    _graph.setChartType("bar");
	    _graph.setRotated(true);
	    _dataSeries.setChartType("bar");
	}
	else if (type.equalsIgnoreCase("pie"))
	{
	    _graph.setChartType(type);
	    _graph.setPieSliceStyle("solid");
	    _dataSeries.setChartType(type);
	}
	else if (type.equalsIgnoreCase("line"))
	{
	    _graph.setChartType(type);
	    // If fill was set earlier, the series keeps AREA so a filled line is drawn; a setFill that
	    // runs after this replaces the series type either way, so the order of the setters
	    // matters.
	    if( !_isFillSet )
		_dataSeries.setChartType(type);
	}
	else
	{
	    _graph.setChartType(type);
	    _dataSeries.setChartType(type);
	}
    }

    public void setQuery(String queryName)
    {
	    // findAttribute searches the page, request, session and application scopes by name; a
	    // missing value or one that is not a QueryTable raises GraphQueryException.
	    Object query = pageContext.findAttribute(queryName);
        if (query != null && query instanceof QueryTable)
		    _dataSeries.setQuery((QueryTable) query);
	    else
		throw new GraphQueryException(this, queryName);
    }

    public void setItemColumn(String itemColumn)
    {
        _dataSeries.setItemColumn(itemColumn);
    }

    public void setValueColumn(String valueColumn)
    {
	_dataSeries.setValueColumn(valueColumn);
    }

    public void setShowValueLabel(String showValueLabel)
    {
	// "yes" maps to mousedown tips and "rollover" to mouseover tips; any other value, in any case,
	// turns tips off.
	if (showValueLabel.equalsIgnoreCase("yes"))
	    _graph.setTipStyle("mousedown");
	else if (showValueLabel.equalsIgnoreCase("rollover"))
	    _graph.setTipStyle("mouseover");
	else
	    _graph.setTipStyle("none");
    }

    /**
     * Shares the one font setting with setItemLabelFont and setLegendFont, so whichever setter
     * runs last wins.
     */
    public void setValueLabelFont(String font)
    {
	_graph.setFont(font);
    }

    public void setValueLabelSize(int fontSize)
    {
	_graph.setFontSize(fontSize);
    }

    public void setValueLocation(String valueLocation)
    {
	// no support for this feature
    }

    public void setScaleFrom(int scaleFrom)
    {
	// The Integer box only converts the value to double; 10 becomes 10.0.
	_graph.setScaleFrom(new Integer(scaleFrom).doubleValue());
    }

    public void setScaleTo(int scaleTo)
    {
	_graph.setScaleTo(new Integer(scaleTo).doubleValue());
    }

    public void setShowItemLabel(String showItemLabel)
    {
	if (showItemLabel.equalsIgnoreCase("yes"))
	    _graph.setShowXAxisLabels(true);
	else
	    _graph.setShowXAxisLabels(false);
    }

    public void setItemLabelFont(String font)
    {
	_graph.setFont(font);
    }

    public void setItemLabelSize(int fontSize)
    {
	_graph.setFontSize(fontSize);
    }

    public void setItemLabelOrientation(String orientation)
    {
	// no support for this feature
    }

    public void setTitle(String title)
    {
	// no support for this feature
    }

    public void setTitleFont(String titleFont)
    {
	// no support for this feature
    }

    public void setFileFormat(String format)
    {
        _graph.setImageFormat(format);
    }

    public void setBarSpacing(int spacing)
    {
        // no support for this feature
    }

    public void setGraphHeight(int height)
    {
        _graph.setGraphHeight(height);
    }

    public void setGraphWidth(int width)
    {
	_graph.setGraphWidth(width);
    }

    /**
     * One color is used for both the inner and the outer area.
     */
    public void setBackgroundColor(String color)
    {
        _graph.setInnerColor(color);
        _graph.setOuterColor(color);
    }

    public void setBorderColor(String color)
    {
	_graph.setForegroundColor(color);
	_graph.setGridColor(color);
    }

    public void setBorderWidth(int borderWidth)
    {
	// Only zero hides the border; any other width, even a negative one, shows it.
	if (borderWidth == 0)
	    _graph.setShowBorder(false);
	else
	    _graph.setShowBorder(true);
    }

    public void setDepth(int depth)
    {
	if (depth == 0)
	    _graph.setIs3D(false);
	else
	    _graph.setIs3D(true);
    }

    public void setColorList(String colorList)
    {
	_dataSeries.setColorList(colorList);
    }

    public void setGridlines(int numGridlines)
    {
	if (numGridlines > 0)
	{
	    _graph.setShowYGridlines(true);
	    // Two is added to the requested count, so asking for 3 gridlines sets 5; zero or a
	    // negative count keeps the defaults set in reset.
	    _graph.setNumGridelines(numGridlines + 2);
	}
    }

    public void setLineColor(String color)
    {
	_dataSeries.setForeColor(color);
    }

    public void setLineWidth(String lineWidth)
    {
	// no support for this feature
    }

    public void setFill(String fill)
    {
	if (fill.equalsIgnoreCase("yes"))
	{
	    // Records fill so that a later setType("line") does not replace AREA; any value other than
	    // "yes" leaves the series type alone.
	    _isFillSet = true;
	    _dataSeries.setChartType("AREA");
	}
    }

    public void setShowLegend(String showLegend)
    {
	// Each of the four positions only turns the legend on; the position itself is not stored.
	if (showLegend.equalsIgnoreCase("above") ||
	    showLegend.equalsIgnoreCase("below") ||
	    showLegend.equalsIgnoreCase("left") ||
	    showLegend.equalsIgnoreCase("right"))
	{
	    _graph.setHasLegend(true);
	}
	else
	{
	    _graph.setHasLegend(false);
	}
    }

    public void setLegendFont(String font)
    {
	_graph.setFont(font);
    }

    public void setUrl(String url)
    {
	_graph.setUrl(url);
    }

    public void setUrlColumn(String urlColumn)
    {
	// no support for this feature
    }

    public void setXAxisType(String type)
    {
	_graph.setXAxisType(type.toLowerCase());
    }

    public void setYAxisType(String type)
    {
	_graph.setYAxisType(type.toLowerCase());
    }

    public int doStartTag()
    {
	// EVAL_BODY_BUFFERED makes the body run, and with it the nested data tags, before doEndTag.
	return EVAL_BODY_BUFFERED;
    }

    public int doEndTag()
    {
        try
        {
            String graphStyle = _graph.getWebChartsStyleXml();
            String graphContent = _graph.getWebChartsContentXml();
            // A missing URL is passed to the graphing service as an empty string.
            String url = (_graph.getUrl() != null) ? _graph.getUrl() : "";

            debug("GraphTag, xmlStyle: "+graphStyle);
            debug("GraphTag, xmlContent: "+graphContent);

            GraphingService graphService = 
		(GraphingService) ServiceFactory.getGraphingService();

            String imageTag = graphService.generateGraph(_graph.getImageFormat(), 
		_graph.getGraphHeight(), _graph.getGraphWidth(), 
		request.getContextPath(), url, graphStyle, graphContent);

	    // The markup returned by the graphing service is printed to the page unchanged.
	    out.print(imageTag);
        }
        catch (IOException e)
        {
	    // An IOException is wrapped together with the tag, and the finally block still runs reset,
	    // so a failed render leaves no state behind for the next use.
	    throw new GraphIOException(this, e);
        }
        finally
        {
            reset();
        }

		return EVAL_PAGE;
    }

    protected void addDataPoint(GraphDataPoint dp)
    {
	// Null points are ignored.
	if (dp != null)
	    _dataSeries.addDataPoint(dp);
    }

    public void release()
    {
    	reset();
	super.release();
    }

    /**
     * Creates a new Graph and series and links them, so the series always belongs to the current
     * graph; the defaults are 2 gridlines, hidden Y gridlines, unsorted column names and fill
     * cleared.
     */
    protected void reset()
    {
        _graph = new Graph();
        _dataSeries = new GraphDataSeries();
        _graph.addDataSeries(_dataSeries);
	_graph.setNumGridelines(2);
	_graph.setShowYGridlines(false);
	_graph.setSortColumnNames(false);
	_isFillSet = false;
    }

    /**
     * Signals an invalid 'query' attribute.
     *
     */
    public static class GraphQueryException extends NeoException
    {
	/**
	 * Holds the query name whose lookup failed.
	 */
	public String query;
	private final GraphTag tag;

	GraphQueryException(GraphTag tag, String qry)
	{
	    this.tag = tag;
	    query = qry;
	}
    }

    /**
     * Signals an exception with the specified Throwable.
     *
     */
    public static class GraphIOException
	extends NeoException
    {
	private final GraphTag tag;
	GraphIOException(GraphTag tag, Throwable th)
	{
	    // The cause is passed on to NeoException's constructor.
	    super(th);
	    this.tag = tag;
	}
    }

}
