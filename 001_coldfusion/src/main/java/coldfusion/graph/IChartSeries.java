/*
 * Declares setters for a chart series: a JDBC ResultSet with the names of its item, value and Z
 * columns, a label, type, color and style strings, and single GraphDataPoint additions.
 */
package coldfusion.graph;

import java.sql.ResultSet;

/**
 * Generic interface for all chart series of chart components
 */
public interface IChartSeries
{
	public void setQuery(ResultSet rs);
	
	public void setLabel(String label);
        
	public void setItemColumn(String column);
        
	public void setValueColumn(String column);
        
	public void setZColumn(String column);
        
	public void setChartType(String type);
        
	public void setForeColor(String color);
        
	public void setColorList(String colors);
        
	public void setPaintStyle(String paintStyle);
        
	public void setMarkerStyle(String markerStyle);
        
	public void setDataLabelStyle(String dataLabelStyle);
        
	public void addDataPoint(GraphDataPoint dataPoint);
}
