/*
 * Builds one chart series from tag attributes, a query found in page scope and any nested
 * ChartDataTag points, then adds it to the parent ChartTag's InteractiveChart. setAncestor records
 * the parent ChartTag, takes its InteractiveChart and creates a new ChartSeries, so it must run
 * before any attribute setter. ChartDataTag children call addDataPoint while the body runs.
 * doEndTag processes the series against the chart, adds it to the chart and resets to a new series
 * for the next use.
 */
package coldfusion.tagext.io;

import coldfusion.graph.ChartSeries;
import coldfusion.graph.GraphDataPoint;
import coldfusion.graph.IChartSeries;
import coldfusion.graph.InteractiveChart;
import coldfusion.runtime.NeoException;
import coldfusion.tagext.ChildTag;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class ChartSeriesTag extends ChildTag implements BodyTag
{
	/**
	 * Declared as the interface but created as a ChartSeries in resetChartObjects, which is why
	 * several setters cast it; it stays null until setAncestor or reset has run.
	 */
	private IChartSeries _dataSeries;
	private ChartTag _parentChartTag;
	private InteractiveChart interactiveChart;

	public ChartSeriesTag() {
		super(ChartTag.class);
	}

	public void setType( String type ) {
		_dataSeries.setChartType(type);
	}

	public void setQuery( String queryName )
	{
		// The name is looked up across page scopes; a missing name or an object that is not a
		// ResultSet both raise GraphQueryException carrying the name.
		Object query = pageContext.findAttribute(queryName);
		if ( query != null && query instanceof ResultSet)
			_dataSeries.setQuery((ResultSet)query);
		else
			throw new GraphQueryException(queryName);
	}

	public void setItemColumn( String itemColumn ) {
		_dataSeries.setItemColumn(itemColumn);
	}

	public void setValueColumn( String valueColumn ) {
		_dataSeries.setValueColumn(valueColumn);
	}

	public void setZColumn( String valueColumn ) {
		_dataSeries.setZColumn(valueColumn);
	}

	public void setSeriesLabel( String seriesLabel ) {
		_dataSeries.setLabel(seriesLabel);
	}

	/**
	 * Same target as setSeriesLabel, so whichever of the two runs last sets the label; setColor
	 * and setSeriesColor pair up the same way.
	 */
	public void setLabel( String label ) {
		_dataSeries.setLabel(label);
	}

	public void setSeriesColor( String seriesColor ) {
		_dataSeries.setForeColor(seriesColor);
	}

	public void setColor( String seriesColor ) {
		_dataSeries.setForeColor(seriesColor);
	}

	public void setColorList( String colorList ) {
		_dataSeries.setColorList(colorList);
	}

	public void setPaintStyle( String paintStyle ) {
		_dataSeries.setPaintStyle(paintStyle);
	}

	public void setMarkerStyle( String markerStyle ) {
		_dataSeries.setMarkerStyle(markerStyle);
	}

	public void setDataLabelStyle( String dataLabelStyle ) {
		_dataSeries.setDataLabelStyle(dataLabelStyle);
	}

	public void setAlpha( double alpha ) {
		( ( ChartSeries ) _dataSeries ).setAlpha(alpha);
	}

	public void setAspect( String aspect ) {
		( ( ChartSeries ) _dataSeries ).setAspect(aspect);
	}

	public void setAnimate( Map<String,Object> animate ) {
		ChartSeries chartSeries = (ChartSeries) _dataSeries;
		chartSeries.setAnimate(animate);
	}

	public void setShadow( Object shadow ) {
		ChartSeries chartSeries = (ChartSeries) _dataSeries;
		chartSeries.setShadow(shadow);
	}

	public void setBackground( Map<String,String> background ) {
		( ( ChartSeries ) _dataSeries ).setBackground(background);
	}

	public void setBevel( Object bevel ) {
		( ( ChartSeries ) _dataSeries ).setBevel(bevel);
	}

	public void setMarker( Map<String,Object> marker ) {
		( ( ChartSeries ) _dataSeries ).setMarker(marker);
	}

	public void setHovermarker( Map<String,Object> hoverMarker ) {
		( ( ChartSeries ) _dataSeries ).setHovermarker(hoverMarker);
	}

	public void setBorder( Map<String,String> border ) {
		( ( ChartSeries ) _dataSeries ).setBorder(border);
	}

	public void setTooltip( Map<String,Object> tooltip ) {
		( ( ChartSeries ) _dataSeries ).setTooltip(tooltip);
	}

	public void setData( List<List<Object>> data ) {
		( ( ChartSeries ) _dataSeries ).setData(data);
	}

	public void setScales( String scales ) {
		( ( ChartSeries ) _dataSeries ).setScales(scales);
	}

	public int doStartTag() {
		onTagStart();
		// The body is buffered so nested data tags run and add their points before doEndTag.
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() {
		ChartSeries chartSeries = (ChartSeries) _dataSeries;
		// Series data is processed against the chart before the series is added, and reset then
		// replaces the series, so the chart keeps the object built here.
		chartSeries.processSeriesData(interactiveChart);
		interactiveChart.addChartSeries(chartSeries);
		reset();
		onTagEnd();
		return EVAL_PAGE;
	}

	protected void addDataPoint( GraphDataPoint dp ) {
		// Null points are dropped silently.
		if ( dp != null )
			_dataSeries.addDataPoint(dp);
	}

	@Override
	protected void setAncestor( Tag ancestor )
	{
		_parentChartTag = ( ChartTag ) ancestor;
		// Creates the first series and reads the parent's chart as soon as the parent is known.
		resetChartObjects();
	}

	@Override
	public void release() {
		reset();
		_parentChartTag = null;
		super.release();
	}

	protected void reset() {
		resetChartObjects();
	}

	private void resetChartObjects()
	{
		// After release the parent is null, so the previous InteractiveChart reference is kept and
		// only the series is replaced.
		if ( _parentChartTag != null )
			interactiveChart = _parentChartTag.getInteractiveChart();
		_dataSeries = new ChartSeries();
	}

	public static class GraphQueryException extends NeoException
	{
		/**
		 * Holds the query name that failed the lookup in setQuery.
		 */
		public String query;

		GraphQueryException( String qry ) {
			query = qry;
		}
	}
}
