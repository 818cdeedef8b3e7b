/*
 * A chart series that gathers item/value points, either added directly or read from a ResultSet,
 * and writes its style settings as an XML fragment. processData runs once. It first reads rows
 * from the query's item and value columns into points. It then indexes every point into an ordered
 * name list and a name-to-point map. getColumnNames and getDataPoint see only what that pass
 * indexed. Points with blank items get generated unique names. Pie-kind series color their points
 * from a comma-separated list, cycling through it.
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

public class GraphDataSeries extends GraphCommon
{

    //Constants 
    protected static final String EMPTY_ITEM_PREFIX = "MACR_EMPTY_ITEM_PREFIX_";

    //Variables
    private ArrayList _dataPoints = null;
    /**
     * Item names in insertion order, filled only by processData.
     */
    private ArrayList _columnNames = null;
    /**
     * Maps item name to point. If an item name repeats, the later point replaces the earlier one
     * here, while both stay in the list and in _columnNames.
     */
    private HashMap _dpMap = null;
    /**
     * Counter for generated item names. The first blank item gets the prefix plus "0", the next
     * the prefix plus "1", and so on.
     */
    private long _curEmptyItemID = 0;

	private String _seriesLabel ;
	private ResultSet _query;
	private String _valueColumn;
	private String _itemColumn;
	private List _colorList;


    /**
     * Starts with the inherited defaults: "AREA CHART", "PS_PLAIN", "MRS_RECTANGLE".
     */
    public GraphDataSeries()
    {
        _dataPoints = new ArrayList();
        _columnNames = new ArrayList();
        _dpMap = new HashMap();
    }

    /**
     * setChartType runs first, so an invalid type throws before any lists exist.
     */
    public GraphDataSeries(String chartType)
    throws GraphException
    {
        setChartType(chartType);
        _dataPoints = new ArrayList();
        _columnNames = new ArrayList();
        _dpMap = new HashMap();
    }

    /**
     * The point passed in is renamed in place, not copied. Points added after processData has run
     * are never indexed.
     */
    public void addDataPoint( GraphDataPoint dataPoint )
    {
        // generate unique name for items called "" or null
        if( dataPoint.getItem().equals("") ) {
           String tmpItem = new StringBuffer()
		.append(EMPTY_ITEM_PREFIX ) 
		.append( _curEmptyItemID++ ).toString();
           dataPoint.setItem(tmpItem);
        } 
        _dataPoints.add(dataPoint);
    }

    public Iterator getDataPoints()
    {
        return _dataPoints.iterator();
    }
    
    public Collection getColumnNames()
    {
        return _columnNames;
    }
    
    /**
     * Returns null before processData runs, or for an unknown item.
     */
    public GraphDataPoint getDataPoint( String item )
    {
        return( (GraphDataPoint)_dpMap.get(item) );
    }

    public int getNumDataPoints()
    {
        return _dataPoints.size();
    }
		public void setQuery( ResultSet query ) { _query = query; }
		public ResultSet getQuery() { return _query; }
		public void setItemColumn( String itemColumn ) { _itemColumn = itemColumn; }
		public String getItemColumn() { return _itemColumn; }
		public void setValueColumn( String valueColumn ) { _valueColumn = valueColumn; }
		public String getValueColumn() { return _valueColumn; }
		public void setSeriesLabel( String seriesLabel ) { _seriesLabel = seriesLabel; }
		public String getSeriesLabel() { return _seriesLabel; }

	/**
	 * StringTokenizer skips empty tokens, and each token is trimmed. For example, "red,
	 * #00FF00,,blue" gives three entries.
	 */
	public void setColorList( String colorList ) {
		_colorList = stringToList(colorList,",");
	}

	List getColorList() {
		return _colorList;
	}

	/**
	 * Cycles through the list: with 3 colors, index 4 uses entry 1. An empty list makes the modulo
	 * throw ArithmeticException. Colors are checked here, when rendering, not when setColorList is
	 * called.
	 */
	String getColorFromList(int index)
	{
        	int idx = index % _colorList.size();
        	return getHexColor( (String) _colorList.get(idx) );
	}

	private List stringToList( String str, String token )
	{
            List l = new Vector();
            StringTokenizer st = new StringTokenizer(str,token,false);
            while( st.hasMoreTokens() ) {
                l.add(st.nextToken().trim());
            }
            return l;
        }

    /**
     * Set only after a pass completes. If reading throws, the next call runs again, and any points
     * already added stay in the list.
     */
    private boolean _dataProcessed = false;
    public void processData()
    {
        if( !_dataProcessed ) {
            try {
                ResultSet query = getQuery();
                if( query != null ) {
                    // Column names are resolved once, before the row loop. A missing column raises
                    // SQLException, which is then wrapped.
                    int itemColumn = query.findColumn(getItemColumn()); 
                    int valueColumn = query.findColumn(getValueColumn()); 
                    while( query.next() ) {
                        String item = query.getString(itemColumn);
                        String value = query.getString(valueColumn);
                        GraphDataPoint dp = new GraphDataPoint(item, value);
                        addDataPoint(dp);
                    }
                }
            }
            catch( SQLException sqle ) {
                // Wrapped as unchecked, which is why processData declares no throws clause.
                throw new RuntimeWrapper(sqle);
            }
            // Indexes points added directly as well as rows from the query.
            Iterator it = getDataPoints();
            while( it.hasNext() ) {
                GraphDataPoint dp = (GraphDataPoint)it.next();
                String itemName = dp.getItem();
                _columnNames.add(itemName);
                _dpMap.put(itemName, dp);
            }
            _dataProcessed = true;
        }
    }

	// methods to get data for style attributes
	
	public String getWebChartsStyleXml(int seriesIndex)
	{
		// Called first so that getNumDataPoints includes the query rows used by the pie branch.
		processData();
		
		StringBuffer xmlBuf = new StringBuffer();
		// Area kind: one element at seriesIndex, with each non-null style as a child. Pie kind:
		// one foreColor element per point. For example, four points and "red,blue" give #FF0000,
		// #0000FF, #FF0000, #0000FF. A pie without a color list gives an empty string.
		if (getChartType().equals("AREA CHART")) {
			xmlBuf.append("<element index='").append(seriesIndex).append("'>");
			if (getShapeStyle() != null)
				xmlBuf.append("<shapeStyle>").append(getShapeStyle()).append("</>");
			if (getPaintStyle() != null)
				xmlBuf.append("<paintStyle>").append(getPaintStyle()).append("</>");
			if (getPlaceStyle() != null)
				xmlBuf.append("<placeStyle>").append(getPlaceStyle()).append("</>");
			if (getForeColor() != null)
				xmlBuf.append("<foreColor>").append(getForeColor()).append("</>");
			if (getMarkerStyle() != null)
				xmlBuf.append("<markerStyle>").append(getMarkerStyle()).append("</>");
			xmlBuf.append("</>");
		} else if (getChartType().equals("PIE CHART") && getColorList() != null) {
			for (int i = 0; i < getNumDataPoints(); i++) {
				xmlBuf.append("<element index='").append(i).append("'>");
				xmlBuf.append("<foreColor>").append(getColorFromList(i)).append("</>");
				xmlBuf.append("</>");
			}
		}
		return xmlBuf.toString();
	}
}
