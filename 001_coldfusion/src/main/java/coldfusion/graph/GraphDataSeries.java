/*
 * A chart series that collects data points, either added directly or read from a ResultSet, and
 * turns its style settings into a WebCharts XML fragment. processData runs once: it drains the
 * query into data points and then indexes every point by item name into _columnNames and _dpMap.
 * getWebChartsStyleXml calls processData first. Points added after the first processData call are
 * never indexed.
 */
package coldfusion.graph;

import coldfusion.util.RuntimeWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class GraphDataSeries extends GraphCommon {

    private ArrayList _dataPoints = null;
    private ArrayList _columnNames = null;
    /**
     * Item name to data point, filled only by processData. Before that, getDataPoint returns null
     * for every item.
     */
    private HashMap _dpMap = null;
    // Counter used to give data points with an empty item a unique generated name.
    private long _curEmptyItemID = 0;
    protected static final String EMPTY_ITEM_PREFIX = "MACR_EMPTY_ITEM_PREFIX_";

    private String _seriesLabel;
    private ResultSet _query;
    private String _valueColumn;
    private String _itemColumn;
    private List _colorList;
    
    public GraphDataSeries() {
        _dataPoints = new ArrayList();
        _columnNames = new ArrayList();
        _dpMap = new HashMap();
    }

    /**
     * Sets the chart family and shape style up front. The no-argument constructor leaves the "AREA
     * CHART" default with a null shape style.
     */
    public GraphDataSeries(String chartType) throws GraphException {
        setChartType(chartType);
        _dataPoints = new ArrayList();
        _columnNames = new ArrayList();
        _dpMap = new HashMap();
    }
    
    /**
     * Empty items get generated names so that they stay distinct keys in _dpMap. The first becomes
     * "MACR_EMPTY_ITEM_PREFIX_0", the next "_1", and so on. The counter is post-incremented per
     * series.
     */
    public void addDataPoint(GraphDataPoint dataPoint) {
        if (dataPoint.getItem().equals("")) {
            String tmpItem = EMPTY_ITEM_PREFIX + _curEmptyItemID++;
            dataPoint.setItem(tmpItem);
        }
        _dataPoints.add(dataPoint);
    }
    
    public Iterator getDataPoints() {
        return _dataPoints.iterator();
    }
    public Collection getColumnNames() {
        return _columnNames;
    }
     /**
      * A lookup by item name. With duplicate item names, the map holds the last such point added,
      * while _columnNames lists the name once per point.
      */
     public GraphDataPoint getDataPoint(String item) {
        return (GraphDataPoint) _dpMap .get(item);
    }

    public int getNumDataPoints() {
        return _dataPoints.size();
    }

    public void setQuery(ResultSet query) {
        _query = query;
    }

    public ResultSet getQuery() {
        return _query;
    }

    public void setItemColumn(String itemColumn) {
        _itemColumn = itemColumn;
    }

    public String getItemColumn() {
        return _itemColumn;
    }

    public void setValueColumn(String valueColumn) {
        _valueColumn = valueColumn;
    }

    public String getValueColumn() {
        return _valueColumn;
    }

    public void setSeriesLabel(String seriesLabel) {
        _seriesLabel = seriesLabel;
    }

    public void setLabel(String label){
        _seriesLabel = label;
    }
    public String getSeriesLabel() {
        return _seriesLabel;
    }

    public void setColorList(String colorList) {
        _colorList = stringToList(colorList, ",");
    }

    List getColorList() {
        return _colorList;
    }

    /**
     * Cycles through the colour list by index modulo its size, so the list must be set and
     * non-empty. For example, with "red,blue", index 2 gives "red", which resolves to "#FF0000".
     */
    String getColorFromList(int index) {
        int idx = index % _colorList.size();
        
        return getHexColor((String) _colorList.get(idx));
    }

    /**
     * Tokens are trimmed, and empty tokens between repeated delimiters are dropped, so "red,,blue"
     * yields [red, blue].
     */
    private List stringToList(String str, String token) {
        List l = new Vector();
        StringTokenizer st = new StringTokenizer(str, token, false);
        while (st.hasMoreTokens())
            l.add(st.nextToken().trim());

        return l;
    }
    
    /**
     * Guards processData so that the query is read and points are indexed only once. The flag is
     * set only after a run completes without an exception.
     */
    private boolean _dataProcessed = false;
    public void processData(){
        if(!_dataProcessed){
            ResultSet query = getQuery();
            if (query != null) {
                try {
                    // Column positions are resolved by name once, before the loop, and reused for
                    // every row. Each row's item and value are read as strings.
                    int itemColumn = query.findColumn(getItemColumn());
                    int valueColumn = query.findColumn(getValueColumn());

                    //loop over the query results, creating a dataPoint for each result   
                    while (query.next()) {
                        String item = query.getString(itemColumn);
                        String value = query.getString(valueColumn);
                        GraphDataPoint dp = new GraphDataPoint(item, value);
                        addDataPoint(dp);
                    }
                }catch(SQLException sqle) {
                        throw new RuntimeWrapper(sqle);
                }
            }

            // This walks every point, including ones added directly before this call, and records
            // each item name in order and in the lookup map.
            Iterator it = getDataPoints();
            while (it.hasNext()) {
                GraphDataPoint dp = (GraphDataPoint) it.next();
                String itemName = dp.getItem();
                _columnNames.add(itemName);
                _dpMap.put(itemName, dp);
            }   
            _dataProcessed = true;
        }
    }    
    
    /**
     * Emits one element for an area-family series at seriesIndex, or one element per data point
     * for a pie. Elements are closed with the "</>" shorthand. Any other chart type yields an
     * empty string.
     */
    public String getWebChartsStyleXml(int seriesIndex) {
        processData();
        
        StringBuffer xmlBuf = new StringBuffer();
        
        if (getChartType().equals("AREA CHART")) {
            xmlBuf.append("<element index='"+seriesIndex+"'>");

            // Paint and marker styles have non-null defaults, so they are always written. Shape,
            // place and foreground colour appear only once they have been set.
            if (getShapeStyle() != null)
                xmlBuf.append("<shapeStyle>" + getShapeStyle() + "</>");

            if (getPaintStyle() != null) 
                xmlBuf.append("<paintStyle>" + getPaintStyle() + "</>");

            if (getPlaceStyle() != null) 
                xmlBuf.append("<placeStyle>" + getPlaceStyle() + "</>");

            if (getForeColor() != null) 
                xmlBuf.append("<foreColor>" + getForeColor() + "</>");

            if (getMarkerStyle() != null) 
                xmlBuf.append("<markerStyle>" + getMarkerStyle() + "</>");

            xmlBuf.append("</>");
        }
        else if (getChartType().equals("PIE CHART")) {
            // Without a colour list a pie series writes nothing. With three points and "red,blue"
            // the points get red, blue and red in hex.
            if (getColorList() != null) {
                for (int i=0; i < getNumDataPoints(); i++) {
                    xmlBuf.append("<element index='"+i+"'>");
                    xmlBuf.append("<foreColor>" + getColorFromList(i) + "</>");
                    xmlBuf.append("</>");
                }
            }        
        }
        return xmlBuf.toString();
    }	
}
