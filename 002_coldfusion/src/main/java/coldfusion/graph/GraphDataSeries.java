/*
 * Holds the data points of one chart series and turns its styles into WebCharts style XML. Points
 * arrive through addDataPoint or, inside processData, from the rows of a ResultSet read through
 * the item and value columns. processData then builds the column-name list and the item-to-point
 * map, and does so only once, guarded by a flag. getWebChartsStyleXml calls processData first, so
 * getColumnNames and getDataPoint are empty or null until one of those two has run.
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

public class GraphDataSeries
    extends GraphCommon
{

    private ArrayList _dataPoints = null;
    private ArrayList _columnNames = null;
    private HashMap _dpMap = null;
    private long _curEmptyItemID = 0;
    /**
     * Prefix for the item names made up for points with an empty item, so each such point gets its
     * own key in the map.
     */
    protected final static String EMPTY_ITEM_PREFIX = "MACR_EMPTY_ITEM_PREFIX_";
    private String _seriesLabel;
    private ResultSet _query;
    private String    _valueColumn; 
    private String    _itemColumn; 
        
    private List _colorList;//specifies the list of colors of the data points
    
    public GraphDataSeries()
    {

        _dataPoints = new ArrayList();
        _columnNames = new ArrayList();
        _dpMap = new HashMap();

    }

    public GraphDataSeries(String chartType)
        throws GraphException{

        //set default chart style for data series
        setChartType(chartType);

        _dataPoints = new ArrayList();
        _columnNames = new ArrayList();
        _dpMap = new HashMap();

    }

    public void addDataPoint(GraphDataPoint dataPoint){
        // An empty item gets the prefix plus a running counter: the first becomes
        // MACR_EMPTY_ITEM_PREFIX_0 and the next MACR_EMPTY_ITEM_PREFIX_1, so they don't overwrite
        // each other in _dpMap.
        if (dataPoint.getItem().equals("") )
        {
            String tmpItem = EMPTY_ITEM_PREFIX + _curEmptyItemID ++;
            dataPoint.setItem(tmpItem);
        }
                     
        _dataPoints.add(dataPoint);
    }

    public Iterator getDataPoints(){
        return _dataPoints.iterator();
    }

    public Collection getColumnNames(){

        return _columnNames;
    }

    /**
     * Returns null for an unknown item, and for every item before processData has run.
     */
    public GraphDataPoint getDataPoint(String item){

        return (GraphDataPoint)_dpMap.get(item);
    }

    public int getNumDataPoints(){

        return _dataPoints.size();
    }

    public void setQuery(ResultSet query){
        _query = query;
    }

    public ResultSet getQuery(){
        return _query;
    }
    
    public void setItemColumn(String itemColumn){
      _itemColumn = itemColumn;
    }
    
    public String getItemColumn(){
        return _itemColumn;    
    }
    
    public void setValueColumn(String valueColumn){
       _valueColumn  = valueColumn;
    }
        
    public String getValueColumn(){
    	return _valueColumn;
    }    
    public void setSeriesLabel(String seriesLabel){
        _seriesLabel = seriesLabel;
    }

    public String getSeriesLabel(){
        return _seriesLabel;
    }
    
    public void setColorList(String colorList){
    	 // Splits on commas and trims each entry; StringTokenizer skips empty tokens, so
    	 // "red,,blue" yields two colors.
    	 _colorList = stringToList(colorList,",");
    }
    
    List getColorList(){
    	return _colorList;
    }
    String getColorFromList(int index){
    	//Since we don't require the color list to match the series, we need 
    	//to get an index that corresponds to the color. We can do this by
    	//taking the modulus of the series index and the color listSize.
    	int idx = (int)(index % _colorList.size());   
    	return getHexColor((String)_colorList.get(idx));
    }
    
    private List stringToList(String str,String token){
    List l = new Vector();
    StringTokenizer st= new StringTokenizer(str,token,false);
      while(st.hasMoreTokens()){
        l.add(st.nextToken().trim());
      }    
      return l;      
    }
    private boolean _dataProcessed = false;
    
    public void processData()
    {
        //Populate data points for the series.
    	    	
        if(!_dataProcessed){
            ResultSet query = getQuery();
            if ( query != null ){
				try
                {
					// findColumn throws SQLException for an unknown column name; it is rethrown
					// unchecked because this method declares no checked exceptions.
					int itemColumn = query.findColumn(getItemColumn());
                    int valueColumn = query.findColumn(getValueColumn());
                
                    while (query.next())
                    {
                        String item = query.getString(itemColumn);
                        String value = query.getString(valueColumn);
                        GraphDataPoint dp = new GraphDataPoint(item, value);
                        addDataPoint(dp);
                    }
                }
				catch (SQLException sqle)
                {
					throw new RuntimeWrapper(sqle);
				}
            }
            // Indexes points added by hand as well as query rows. A duplicate item name appears
            // twice in the column list, but the map keeps only the last point.
            Iterator it = getDataPoints();
            while (it.hasNext())
            {

                GraphDataPoint dp = (GraphDataPoint) it.next();
                String itemName = dp.getItem();
                _columnNames.add(itemName);
                _dpMap.put(itemName, dp);

            }

            _dataProcessed = true;
        }

    }

    /**
     * Area charts yield one element at seriesIndex with only the non-null styles; pie charts yield
     * one element per data point colored from the color list. Any other case yields an empty
     * string.
     */
    public String getWebChartsStyleXml(int seriesIndex)
    {

        //process data
        processData();

        StringBuffer xmlBuf = new StringBuffer();
        if (getChartType().equals("AREA CHART")){
            xmlBuf.append("<element index='" + seriesIndex + "'>");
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
        else if (getChartType().equals("PIE CHART") && getColorList()!=null )
        {
        	
        	// Counts the points after processData, so query rows are included.
        	for (int i = 0; i < getNumDataPoints(); i++){        			        
	            xmlBuf.append(
	                "<element index='" + i + "'>");
	                xmlBuf.append("<foreColor>" + getColorFromList(i) + "</>");                    
	            xmlBuf.append("</>");
            } 
        		
        	
        }
    	        
        return xmlBuf.toString();
    }
}
