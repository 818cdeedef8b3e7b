package coldfusion.graph;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.ListFunc;
import coldfusion.util.RuntimeWrapper;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.ListUtils;

/**
 * This class is an implementation of IChartSeries. It models a CFCHARTSERIES tag. 
 */


public class ChartSeries implements IChartSeries, IChartConstants
{
    private List<String> chartDataItemList;
    private List<Object> chartDataValueList;
    private List<Object> chartDataZValueList;
    private List colorList;
    private String seriesColor;
    private String     label;
    private ResultSet  query;
    private String     itemColumn, valueColumn, type, originalSeriesType;
   
    private boolean show3D;

    private String zColumn;
    
	private double alpha = -1.0;
    private String aspect;
	private Map<String, Object> animate;
	private Map<String, String> background;
	private Object bevel;
	private Map<String, String> border;
	private Map<String, Object> marker;
	private Map<String, Object> hovermarker;
	private Map<String, Object> tooltip;
	private Object shadow;
    private List<List<Object>> data;
    private String scales;
    private String markerStyle;
	private String dataLabelStyle;
    
    /**
     * Maps lowercase marker style names accepted by the tag to marker types used in the series
     * JSON.
     */
    private static HashMap<String, String> markerStyles = new HashMap<String, String>(14);

    /**
     * Returns whether the specified style is a valid marker style
     * @param style
     * @return true if the specified marker style is valid
     */
    private boolean isValidMarkerStyle(String style) 
    {
    	if (markerStyles.containsKey(style.toLowerCase()))
    		return true;
    	else
    		return false;
    }

    /**
     * Creates a new Chart Series witn no data
     */
    public ChartSeries()
    {
        super();
        // Lists start empty so points can be added before any query or data is processed.
        this.chartDataValueList = new ArrayList<Object>();
        this.chartDataItemList  = new ArrayList<String>();
        this.chartDataZValueList = new ArrayList<Object>();
    }
    
    
	/**
	 * Get the type of this chart.
	 */
	public String getChartType() {
		return type;
	}
    
    /**
     * Set whether to show the chart in 3D
     * @param show3d
     */
    public void setShow3D(boolean show3d)
    {
        this.show3D = show3d;
    }
    
    private String getZColumn() {
		return zColumn;
	}
    
    static
    {
    	markerStyles.put("rectangle", "square");
    	markerStyles.put("triangle", "triangle");
    	markerStyles.put("diamond", "diamond");
    	markerStyles.put("circle", "circle");
    	markerStyles.put("square", "square");
    	markerStyles.put("plus", "plus");
    	markerStyles.put("letterx", "circle");
    	markerStyles.put("cross", "cross");
    	markerStyles.put("mcross", "cross");
    	markerStyles.put("snow", "circle");
    	markerStyles.put("rcross", "cross");
    	markerStyles.put("none", "none");

    }
    private Logger logger = CFLogs.APPLICATION_LOG;
	private static HashMap<String, String> dataLabelStyles;
    
    /**
     * Sets the query for this series

     */
    @Override
	public void setQuery( ResultSet query )
    {
        this.query = query;
    }

    /**
     * @return The query to be used for this series.
     */
    public ResultSet getQuery()
    {
        return query;
    }

    /**
     * @return Returns the label ( legend ).
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Sets the legend for this series
     * @param label The label to set.
     */
    @Override
	public void setLabel(String label)
    {
        this.label = label;
    }

    //START OF CFCHARTSERIES ATTRIBUTES
    /**
     * Sets alpha level of the chart, specify a value between 0 and 1.
     * @param alpha
     */
    public void setAlpha(double alpha)
    {
        this.alpha = alpha;
    }

    /**
     * Specifies the aspect of the chart data series
     * @param aspect
     */
    public void setAspect(String aspect)
    {
        this.aspect = aspect;
    }

    /**
     * Sets animation attributes such as the type of animation and the non-default settings.
     * @param animate
     */
    public void setAnimate(Map<String, Object> animate)
    {
        this.animate = animate;
    }

    /**
     * Sets the properties of the background area behind the data plot area.
     * @param background
     */
    public void setBackground(Map<String, String> background)
    {
        this.background = background;
    }

    /**
     * Enables 3D bevel effect on series data and use default settings, specify 'bevel' as a map and edit the default settings.
     * @param bevel
     */
    public void setBevel(Object bevel)
    {
        this.bevel = bevel;
    }

    /**
     * Edits the settings of the line around the data points in the Line, Area, Marker charts.
     * @param border
     */
    public void setBorder(Map<String, String> border)
    {
        this.border = border;
    }

    /**
     * Use to specify the styles of the data points in Line, Area, Marker, Scatter, Bar, Column, Radar, and Bubble charts
     * @param marker
     */
    public void setMarker(Map<String, Object> marker)
    {
        this.marker = marker;
    }

    /**
     * Sets the marker attributes as a map to be displayed when the user rolls over the data points.
     * @param hoverMarker
     */
    public void setHovermarker(Map<String, Object> hoverMarker)
    {
        this.hovermarker = hoverMarker;
    }

    /**
     * Sets the tooltip attributes as a map to be displayed when the user rolls over the data points.
     * @param tooltip
     */
    public void setTooltip(Map<String, Object> tooltip)
    {
        this.tooltip = tooltip;
    }

    /**
     * Enables shadow effect of the chart and use default settings, specify 'shadow' as a map and edit the default settings
     * @param shadow
     */
    public void setShadow(Object shadow)
    {
        this.shadow = shadow;
    }
    //END OF CFCHARTSERIES ATTRIBUTES

    /**
     * Adds a new data row to the chart data
     * @param dataPoint GraphDataPoint to add
     */
    @Override
	public void addDataPoint(GraphDataPoint dataPoint)
    {
        if(this.chartDataItemList == null)
            this.chartDataItemList = new ArrayList<String>();
        if(this.chartDataValueList == null)
            this.chartDataValueList = new ArrayList<Object>();
        if(this.chartDataZValueList == null)
            this.chartDataZValueList = new ArrayList<Object>();
    	
    	this.chartDataItemList.add(dataPoint.getItem());
    	this.chartDataValueList.add(convertToNumber(dataPoint.getValue()));
    	this.chartDataZValueList .add(convertToNumber(dataPoint.getZValue()));
    }
    
    /**
     * Executed by the InteractiveChart to process the data and prepare for rendering
     * @param interactiveChart
     */
    public void processSeriesData(InteractiveChart interactiveChart)
    {
        // The chart-level query and item column are inherited only when the series has none of its
        // own; the query is processed before the data attribute, so explicit data points come
        // after query rows.
        if ( query == null && interactiveChart.getQuery() != null ) {
        	this.query = interactiveChart.getQuery();
        }

        if (itemColumn == null && interactiveChart.getItemColumn() != null) {
            itemColumn = interactiveChart.getItemColumn();
        }
        
        processQueryData();

        processData();         
    }
    
    private void processData()
    {
        if(this.data != null)
        {
			// All rows of the data attribute must have the same length; the first mismatch throws
			// DataPointException carrying the serialized data.
			int lastPointDimension = -1;
	        Iterator<List<Object>> dataPointsIterator = this.data.iterator();
	        while(dataPointsIterator.hasNext())
	        {
	            List<Object> dataPoint = dataPointsIterator.next();
				int pointDimension = dataPoint.size();
				if (lastPointDimension != -1 && pointDimension != lastPointDimension)
					throw new DataPointException(this.data);

	            // A one-element row is a value only; two or more elements are item then value; a
	            // third element is the z value and anything beyond is ignored. Empty rows add
	            // nothing.
	            if (pointDimension == 1)
	                addValue(convertToNumber(dataPoint.get(0))); 
	            else if (pointDimension > 1)
	            {
	                addItem(dataPoint.get(0)); 
	                addValue(convertToNumber(dataPoint.get(1)));		/* add as a table of points */
	            }
	            if(pointDimension >= 3)
	           		 addZValue(convertToNumber(dataPoint.get(2))); /* Z-Value for the bubble-chart */
	 		    lastPointDimension = pointDimension;
	        }
        }
    }    
    
    private void addZValue(Object zValue) {
    	chartDataZValueList.add(zValue);
    }
    
    private void addItem(final Object o) {
    	chartDataItemList.add(o == null? "null":String.valueOf(o));
    }

    private void addValue(final Object value) {
    	this.chartDataValueList.add(value);
    }
    
    private void processQueryData()
    {
        ResultSet query = this.getQuery();
        // handle Query data if any
        // If itemColumn and value are specified then both need consideration
        if(query != null && (this.getItemColumn() != null || this.getValueColumn() != null || this.getZColumn() != null))
        {
            try
            {

                int itemColumnIndex = -1, valueColumnIndex = -1, zColumnIndex = -1;

                if(this.getItemColumn() != null)
                	itemColumnIndex  = query.findColumn(this.getItemColumn());
                if(this.getValueColumn() != null)
                	valueColumnIndex = query.findColumn(this.getValueColumn()); 
                if(this.getZColumn()!= null)
                	zColumnIndex = query.findColumn(this.getZColumn());

                // Query rows are read forward from the cursor's current position; a result set
                // already consumed yields no points.
                while(query.next())
                {
                	// On the first row, when items and values or z values come from the query,
                	// previously collected points are discarded, so query data replaces rather
                	// than appends to points added earlier.
                	if (query.isFirst() && itemColumnIndex != -1 && (valueColumnIndex != -1 || zColumnIndex != -1)) {
                		chartDataItemList.clear();
                		chartDataValueList.clear();
                		chartDataZValueList.clear();
                	}
                	
                	if (itemColumnIndex != -1) {

                        String item = query.getString(itemColumnIndex); 
                        // The item is run through the number conversion and then stored as a
                        // string, so "3.0" is stored as "3".
                        addItem(convertToNumber(item));
                	}
                	
                	if (zColumnIndex != -1) {
                        String z = query.getString(zColumnIndex); 
                        addZValue(convertToNumber(z));
                	}
                	
                	if (valueColumnIndex != -1) {
                        String value = query.getString(valueColumnIndex); 
                        addValue( convertToNumber( value ) );
                	}
                }
            }

            catch(Exception sqle)
            {
                throw new RuntimeWrapper(sqle);
            }
        }    
    }
    
    /**
     * Checks whether a chart has a z axis
     */
    private boolean isZValueChart(Map<String, Object> graph)
    {
        return isInstanceOfChart(graph, "bubble") || isInstanceOfChart(graph, "gauge");
    }
    
    /**
     * Sets the name of the column to be used as the charts default item axis
     * @param itemColumn
     */
    @Override
	public void setItemColumn( String itemColumn )
    {
        this.itemColumn = itemColumn;
    }
    
    /**
     * Sets the name of the column to be used as the charts default Z value column
     * @param zColumnName
     */
    @Override
	public void setZColumn(String zColumnName)
    {
    	this.zColumn = zColumnName;    
    }

    /**
     * Returns the name of the column to be used as the charts default item axis
     * @return The column name
     */
    public String getItemColumn()
    {
        return itemColumn;
    }

    /**
     * 
     * @return unmodifiable list of the z values of this series.
     */
    public List<Object> getZcolumnList()
    {
        // Read-only view; changes to the series' own list are visible through it.
        return ListUtils.unmodifiableList(this.chartDataZValueList);
    }

    /**
     * Sets the name of the value column to be used as the charts default value column
     * @param valueColumn The valur column
     */
    @Override
	public void setValueColumn( String valueColumn )
    {
        this.valueColumn = valueColumn;
    }

    /**
     * Returns the name of the value column
     * @return
     */
    public String getValueColumn()
    {
        return valueColumn;
    }

    /**
     * Sets the type of this series. This should be one of the InteractiveChart types
     * @param type
     */
    @Override
	public void setChartType(String type)
    {
    	// The original spelling is kept for aspect checks; the stored type is lowercased and
    	// normalised, and an unknown type throws.
    	originalSeriesType = type;
    	type = type.toLowerCase();
        if (!InteractiveChart.isValidChartType(type))
        	throw new GraphCommon.InvalidChartTypeException(type);
        
        this.type = InteractiveChart.handleOldChartTypes(type);
    }
    
    /**
     * Parse the series value and add the data to the chart JSON structure    
     * @param seriesNum The index of this series in the list of series defined
     * @param graph The chart JSON structure
     * @param size the size of the series
     * @param outerChartType.
     * @param originalChartType
     */
    Map<String, Object> mergeSeries(int seriesNum, Map<String, Object> graph, int size, String outerChartType, String originalChartType)
    {
    	Map series = null;
        List values = this.getValueList();

        List seriesList = (ArrayList) graph.get("series");
        
        // Pie charts with data, gauge, venn and funnel charts with a single series are expanded so
        // that each value becomes its own series entry holding a one-element values list.
        if (((isPieChart(graph) && (this.getItemColumn() != null ||chartDataValueList!=null && chartDataValueList.size() > 0 || data != null) || isInstanceOfChart(graph, "gauge") || isVennChart(graph) || isFunnelChart(graph)) && size == 1 ))
        {
        	if (seriesList == null)
        	{
        		seriesList = new ArrayList(values.size());
        	}
        	graph.put("series", seriesList);

            List itemList =this.getItemList();   
            for (int i = 0; i < values.size(); i++)
            {
            	// Reuses an existing series entry at this index if the graph already has one;
            	// otherwise a new map is appended.
            	try 
            	{
            		series = (Map)seriesList.get(i);
            	}
            	catch (IndexOutOfBoundsException ioe) 
            	{
            		series = new HashMap();
            		seriesList.add(series);
            	}
            	
                setChartType(series, outerChartType);
                StyleApplicator.applyStyle(i, graph, series, outerChartType);

                List valueVector = new ArrayList(1);
                
                valueVector.add(convertToNumber(values.get(i)));
                series.put("values", valueVector);

                // Labels come from the item list at the same index; when there are fewer items
                // than values the label is simply left unset.
                try 
                {
                	setSeriesLabel(series, Cast._String(itemList.get(i)));
                }
                catch (IndexOutOfBoundsException e) {}
                
                List zColumnList = this.getZcolumnList();
                if (zColumnList != null) 
                {
                	// The z list may be shorter than the values; a missing z value is silently
                	// skipped.
                	try 
                	{
                        if(zColumnList.get(i) != null) {
                            if ( isInstanceOfChart(graph, "gauge") )
                                series.put("size", zColumnList.get(i));
                            else if( isVennChart(graph) ) {
                            	List joinVector = new ArrayList(1);
                                joinVector.add(zColumnList.get(i));
                        		series.put("join", joinVector);
                            }
                        }
					} 
                	catch (Throwable t){ } 
				}
                	
                setSeriesColor(series, true, false, i, true);
                mergeDirectChartingEngineAttributes(series);
                
                handleMarkerStyle(series);
    			
    			handleDataLabelStyle(series);          
            }
        }
        else
        {
        	if (seriesList == null)
        	{
        		seriesList = new ArrayList(size);
        		graph.put("series", seriesList);
        	}
        	
        	if(colorList != null)
        	{
        		Map<String, Object> plot = InteractiveChart.retrieveMapFragment(graph, "plot", true);
        		List rules = (ArrayList)plot.get("rules");
        		if(rules == null)
        		{
        			rules = new ArrayList(colorList.size());
        			plot.put("rules", rules);
        		}
        		// Each colour in the colour list becomes a plot rule matching node index i, so the
        		// colours cycle by point within this series. Rules are appended to any existing
        		// ones.
        		for(int i=0; i < colorList.size(); i++)
        		{
        			Map<String, Object> rule = new HashMap<String, Object>();
        			String color = (String)colorList.get(i);
        			rule.put("rule", "%i==" + i);
                    rule.put("background-color", color);
        			rule.put("background-color-2", color);
        			rule.put("line-color", color);
        			rules.add(rule);
        		}
        	}

        	try 
        	{
        		series = (Map)seriesList.get(seriesNum);
        	}
        	catch (IndexOutOfBoundsException ioe) 
        	{
        		series = new HashMap();
        		seriesList.add(series);
        	}
        	
            setChartType(series, outerChartType);
            StyleApplicator.applyStyle(seriesNum, graph, series, outerChartType);

        	if(isInstanceOfChart(graph, "scatter"))
            {
            	List pointsList = constructScatterChartValues();
            	series.put("values", pointsList);	
            }
        	else if(isInstanceOfChart(graph, "bubble"))
            {
            	List pointsList = constructBubbleChartValues();
            	series.put("values", pointsList);	
            }
        	else
        	{
                series.put("values", values);
        	}

        	if(isBulletChart(graph) && this.getZcolumnList() != null && this.getZcolumnList().size() > 0){
        		series.put("goals", this.getZcolumnList());	
        	}
        	
        	if (isVennChart(graph)
        			&& getZcolumnList() != null
        			&& getZcolumnList().size() > 0){
        		series.put("join", getZcolumnList());
        	}
               
            setSeriesLabel(series, label);
            setSeriesColor(series, isPieChart(graph), isInstanceOfChart(graph, "line"), seriesNum, false);
            // The series' own original type takes precedence over the chart's original type when
            // choosing the aspect.
            if (isCurveChart(graph, (originalSeriesType != null ? originalSeriesType : originalChartType)))
            	series.put("aspect", "spline");
            else if (isStepChart(graph, (originalSeriesType != null ? originalSeriesType : originalChartType)))
            	series.put("aspect", "stepped");
            if (isConeChart(graph, (originalSeriesType != null ? originalSeriesType : originalChartType)))
            {
            	series.put("aspect", "cone");
            	// Cone, cylinder and pyramid default to a translucent alpha of 0.75 only if none
            	// was set by styling.
            	if(series.get("alpha") == null)
            	{
            		series.put("alpha", "0.75");
            	}
            }
            else if (isCylinderChart(graph, (originalSeriesType != null ? originalSeriesType : originalChartType)))
            {
            	series.put("aspect", "cylinder");
            	if(series.get("alpha") == null)
            	{
            		series.put("alpha", "0.75");
            	}
            }
            else if (isPyramidChart(graph, (originalSeriesType != null ? originalSeriesType : originalChartType)))
            {
            	series.put("aspect", "pyramid");
            	if(series.get("alpha") == null)
            	{
            		series.put("alpha", "0.75");
            	}
            }
            // Direct attributes are merged after the defaults above, so an explicit alpha or
            // aspect attribute overrides them.
            mergeDirectChartingEngineAttributes(series);
			
			handleMarkerStyle(series);

			handleDataLabelStyle(series);
        }
        
        return series;
    }
        
    List<Object> getValueList()
    {
    	return ListUtils.unmodifiableList( chartDataValueList );
    }
    
    private void handleDataLabelStyle(Map series) 
    {
        // With no label style but an existing value-box, the style is treated as "none" so the
        // value-box text is blanked; this assignment persists on the field.
        if(dataLabelStyle == null)
        {
            Map seriesValueBox = InteractiveChart.retrieveMapFragment(series, "value-box", false);
            
            // No data label style and no value-box is set, so return without doing anything
            if(seriesValueBox == null)
            	return;
               
            // Reset the data label style to "none", so it can be covered by the common code below
            dataLabelStyle = "none";
        
        }

        Map seriesValueBox = InteractiveChart.retrieveMapFragment(series, "value-box");

		if ("value".equalsIgnoreCase(dataLabelStyle))
			seriesValueBox.put("text", "%v");
		else if ("columnlabel".equalsIgnoreCase(dataLabelStyle)) 
		{
			if ("pie".equalsIgnoreCase(type))
				seriesValueBox.put("text", "%t");
			else
				seriesValueBox.put("text", "%k");
		} 
		else if ("pattern".equalsIgnoreCase(dataLabelStyle))
		{
			if("pie".equalsIgnoreCase(type))
				seriesValueBox.put("text", "%v , %t");
			else
				seriesValueBox.put("text", "%v , %k");
		}
		else if("none".equalsIgnoreCase(dataLabelStyle))
		{
			seriesValueBox.put("text", "");
		}
		else if("rowlabel".equalsIgnoreCase(dataLabelStyle))
		{
			seriesValueBox.put("text", label != null? label : "");
		}
		else
		{
			// Unrecognised styles are used verbatim as the value-box text.
			seriesValueBox.put("text", dataLabelStyle);
		}
	}
    
    private void handleMarkerStyle(Map series) 
    {
    	if (markerStyle == null)
    		return;
    	
    	Map marker = InteractiveChart.retrieveMapFragment(series, "marker");
    	// Style "none" removes the marker type so the engine default applies; other styles were
    	// already mapped to an engine name when set.
    	if ("none".equalsIgnoreCase(markerStyle))
    		marker.remove("type");
    	else
        	marker.put("type", markerStyle);
	}

	private void mergeDirectChartingEngineAttributes(Map series)
    {
    	// -1.0 marks alpha as unset.
    	if (alpha != -1.0)
    		series.put("alpha", alpha);
        if(aspect != null)
        	series.put("aspect", aspect);
        if(animate != null)
        {
        	series.put("animate", true);
        	Object effect = animate.get("effect");
        	if(effect != null)
        	{
        		// An unmapped effect name removes any effect left by styling rather than keeping
        		// it.
        		int mappedEffect = ChartAttributeMapper.getAnimateEffect((String)effect);
        		if(mappedEffect != -1)
        			series.put("effect", mappedEffect);
        		else
        			series.remove("effect");
        	}
        	Object speed = animate.get("speed");
        	if(speed != null)
        	{
        		series.put("speed", speed);
        	}
        }
        InteractiveChart.handleDoubleLevelMappedAttributes(series, this.background, "background");
        if(bevel instanceof Map)
        {
        	series.put("bevel", true);
        	InteractiveChart.handleDoubleLevelMappedAttributes(series, (Map)bevel, "bevel");
        }
        else if(bevel != null)
        {
        	// Non-map bevel or shadow values are cast to boolean; values that cannot be cast are
        	// ignored.
        	try
			{
				boolean bev = Cast._boolean(bevel);
	        	series.put("bevel", bev);
			}
			catch(Exception e){}
        }        
        InteractiveChart.handleDoubleLevelMappedAttributes(series, this.border, "border");
        if (marker != null)
        	series.put("marker", marker);
        if(hovermarker != null)
        	InteractiveChart.handleSingleLevelMappedAttributes(series, hovermarker, "hovermarker");
        if(tooltip != null)
        	series.put("tooltip", tooltip);
        if(shadow instanceof Map)
        {
        	series.put("shadow", true);
        	InteractiveChart.handleDoubleLevelMappedAttributes(series, (Map)shadow, "shadow");
        }
        else if(shadow != null)
		{
			try
			{
				boolean shdw = Cast._boolean(shadow);
				series.put("shadow", shdw);
			}
			catch(Exception e){}
		}
        if(this.scales != null)
			InteractiveChart.handleScales(series, this.scales, true);
		   
    }
    
    private List constructScatterChartValues()
    {
        List values = this.getValueList();   
        List items =this.getItemList();
        int valuesSize = values.size();     // Value List
        int itemsSize = items.size();       // Item list
        
        // To solve column mismatch , if itemcolumn and valuecolumn is specified with different record counts.
        int size = (valuesSize < itemsSize) ? valuesSize : itemsSize;
        
        List pointsList = new ArrayList(size);
        for(int i=0; i < size; i++)
        {
        	List point2D = new ArrayList(2);
        	
        	point2D.add(convertToNumber(items.get(i)));
        	point2D.add(convertToNumber(values.get(i)));
        	pointsList.add(point2D);
        }
        return pointsList;
    }
    
    List<String> getItemList()
    {
    	return ListUtils.unmodifiableList( this.chartDataItemList );
    }

    private List constructBubbleChartValues()
    {
        List values = this.getValueList();   
        List items = this.getItemList();
        List<Object> zColumnList = this.getZcolumnList();


        int valuesSize = values.size();     // Value List
        int itemsSize = items.size();       // Item list
        // To solve column mismatch , if itemcolumn and valuecolumn is specified with different record counts.
        int size = (valuesSize < itemsSize) ? valuesSize : itemsSize;
        
        List pointsList = new ArrayList(size);
        for(int i=0; i < size; i++)
        {
        	List point2D = new ArrayList(2);

        	point2D.add(convertToNumber(items.get(i)));
        	point2D.add(convertToNumber(values.get(i)));

        	// A z value is appended only when present at this index, so points can have two or
        	// three elements.
        	if(zColumnList != null) {
				
        		try{
					if(zColumnList.get(i) != null) {
						 
						point2D.add(convertToNumber(zColumnList.get(i)));
						 
					}
	        	} catch (Throwable t) {}

        	}
           pointsList.add(point2D);
        }
        return pointsList;
    }
    
    private void setChartType(Map series, String outerChartType)
    {
    	// 3D handling is skipped for pie, nested pie, pie3d and radar; the series type wins over
    	// the outer chart type.
    	if(!"pie".equalsIgnoreCase(outerChartType) && !"nestedpie".equalsIgnoreCase(outerChartType) && !"pie3d".equalsIgnoreCase(outerChartType) && !"radar".equalsIgnoreCase(outerChartType))
        {
    		String chartSeriesType = null;
    		if(this.type != null)
    			chartSeriesType = this.type;
    		else if(outerChartType != null)
    			chartSeriesType = outerChartType;
    		
    		if(chartSeriesType != null)
    			InteractiveChart.handleShow3D(series, this.show3D, chartSeriesType);
        }
    }
    
    private void setSeriesLabel(Map series, String type)
    {
        if(type != null)
        {
            series.put("text", type);
        }
    }
    
    private void setSeriesColor(Map series, boolean pie, boolean line, int index, boolean singleSeries)
    {
    	String color = null;
    	// For a single pie series the colour comes from the colour list by point index; missing
    	// entries leave the colour unset.
    	if(pie && singleSeries)
    	{
    		try
			{
    			if(colorList == null)
    				return;   			
    			color = (String)colorList.get(index);
    			if(color != null && !color.startsWith("#"))
    			{
    				color = toHexColor(color);
    			}
			}
    		catch(IndexOutOfBoundsException e)
			{
				
			}
    	}
    	else
    	{
    		color = seriesColor;
    		if(color != null && !color.startsWith("#"))
        		color = toHexColor(color);
    	}
    	
    	if(color != null)
    	{

    		series.put("line-color", color);
    		series.put("background-color", color);
    		series.put("background-color-2", color);
    		// Marker and bullet goal colours are set only for non-pie series.
    		if(!pie)
    		{
				Map marker = InteractiveChart.retrieveMapFragment(series, "marker");
	    		marker.put("background-color", color);
	    		marker.put("background-color-2", color);
	    		if(isBulletChart(series)){    		
	        		Map goal = InteractiveChart.retrieveMapFragment(series, "goal");
	        		goal.put("background-color", color);
	            	goal.put("background-color-2", color);
	            	}
    		}
    		
    	}
    	
    	// Line series get a border colour, falling back to any line colour already present on the
    	// series.
    	if(line)
    	{
    		if(color != null)
        		series.put("border-color", color);
    		else
    		{
    			Object lineColor = series.get("line-color");
    			if(lineColor != null)
    				series.put("border-color", lineColor);
    		}
    	}
    }
    
    /**
     * Converts a colour name to hex; unsupported names are returned as given.
     */
    static String toHexColor(String aColor)
    {
        String color = aColor;
        try
        {
            color = GraphCommon.getHexColor(aColor);
        }
        catch(GraphCommon.UnsupportedColorException e)
        {
        }
        return color;
    }

	/**
	 * Never throws: any failure in the conversion falls back to the original value, so callers can
	 * pass arbitrary cell or data objects.
	 */
	private static Object convertToNumber(Object value) {
		try {
			return _convertToNumber(value);
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Turns a numeric string or Number into a Long when the value is whole and strictly inside the
	 * long range, otherwise into a Double; non-numeric strings and other objects are returned
	 * unchanged. Example: "12.0" gives 12L, "12.5" gives 12.5, "abc" gives "abc".
	 */
	static Object _convertToNumber(Object value) {
		double convertedValue = 0.0;
		if (value instanceof String) {
			String strValue = (String) value;
			try {
				convertedValue = Double.parseDouble(strValue);
			} catch (Throwable t) {
				return strValue;
			}
		} else if (value instanceof Number) {
			convertedValue = ((Number) value).doubleValue();
		} else {
			return value;
		}

		// The cast truncates, so equality with the double holds only for whole numbers; the range
		// checks exclude the values where the cast saturates at Long.MIN_VALUE or Long.MAX_VALUE.
		long iConvertedValue = (long) convertedValue;
		if (iConvertedValue == convertedValue
				&& convertedValue > Long.MIN_VALUE
				&& convertedValue < Long.MAX_VALUE)
			return iConvertedValue;
		else
			return convertedValue;
	}

    //Provides information about the current series, whether it belongs to a given chart type.
   private boolean isInstanceOfChart(Map<String, Object> chartJsonMap, final String type)
   {
	   String chartType = this.type;
	   if(chartType == null)
		   chartType = (String) chartJsonMap.get("type");

	   // Matches the type or its 3d variant, using this series' type first and the chart's type
	   // otherwise.
	   if(type.equalsIgnoreCase(chartType) || (type + "3d").equalsIgnoreCase(chartType))
		   return true;

	   return false;
   }

   /**
    * Method to find whether the chart-type is pie or not
    * @param graph
    * @return boolean value.
    */
    private boolean isPieChart(Map graph) 
    {
    	String chartType = this.type;
 	    if(chartType == null)
 	        chartType = (String) graph.get("type");
   	    return ("pie".equalsIgnoreCase(chartType) || "pie3d".equalsIgnoreCase(chartType) || "nestedpie".equalsIgnoreCase(chartType));
	}
   
   /**
    * Method to find whether the chart-type is curve/curve3d or not
    * @param graph
    * @param chartType
    * @return boolean value.
    */
    private boolean isCurveChart(Map graph, String chartType)
    {    
        return ("curve".equalsIgnoreCase(chartType) || "curve3d".equalsIgnoreCase(chartType));
   	}
    
    /**
     * Method to find whether the chart-type is step/step3d or not
     * @param graph
     * @param chartType
     * @return boolean value.
     */
     private boolean isStepChart(Map graph, String chartType)
     {    
         return ("step".equalsIgnoreCase(chartType) || "step3d".equalsIgnoreCase(chartType));
    	}   
     
     /**method to check whether its cone chart or not**/
     private boolean isConeChart(Map graph, String chartType)
     {
    	 if("cone".equalsIgnoreCase(chartType))
    		 return true;
    	 return false;
     }
     
     /**method to check whether its cylinder chart or not**/
     private boolean isCylinderChart(Map graph, String chartType)
     {
    	 if("cylinder".equalsIgnoreCase(chartType))
    		 return true;
    	 return false;
     }
     
     /**method to check whether its pyramid chart or not**/
     private boolean isPyramidChart(Map graph, String chartType)
     {
    	 if("pyramid".equalsIgnoreCase(chartType))
    		 return true;
    	 return false;
     }
     
    /**
     * 
     * @param graph
     * @return boolean
     */
    private boolean isBulletChart(Map graph){
    	 String chartType = this.type;
   	    if(chartType == null)
   	        chartType = (String) graph.get("type");
   	    return ("vbullet".equalsIgnoreCase(chartType) || "hbullet".equalsIgnoreCase(chartType) || "bullet".equalsIgnoreCase(chartType));
    }
    
    /*
     * 
     * @param graph map
     * @return boolean
     */
    private boolean isVennChart(Map graph)
    {
    	 String chartType = this.type;
  	    if(chartType == null)
  	        chartType = (String) graph.get("type");
  	    return "venn".equalsIgnoreCase(chartType);
    }
    
    /*
     * 
     * @param graph map
     * @return boolean
     */
    private boolean isFunnelChart(Map graph)
    {
    	 String chartType = this.type;
  	    	if(chartType == null)
  	        	chartType = (String) graph.get("type");
  	    return ("vfunnel".equalsIgnoreCase(chartType) || "hfunnel".equalsIgnoreCase(chartType) || "funnel".equalsIgnoreCase(chartType));
    }

    /* 
     * (non-Javadoc)
     * @see coldfusion.graph.IChartSeries#setForeColor(java.lang.String)
     */
    @Override
	public void setForeColor(String seriesColor) {
    	this.seriesColor = seriesColor;		
	}

    /* 
     * (non-Javadoc)
     * @see coldfusion.graph.IChartSeries#setColorList(java.lang.String)
     */
    @Override
	public void setColorList(String colorList) {
    	this.colorList = ListFunc.ListToArray(colorList, ",");
	}
     
  	public void setData(List<List<Object>> data)
    {
    	this.data = data;
    }
  	
    public void setScales(String scales)
    {
    	this.scales = scales;
    }

    /* (non-Javadoc)
     * @see coldfusion.graph.IChartSeries#setPaintStyle(java.lang.String)
     */
    @Override
	public void setPaintStyle(String paintStyle) {
    	// STUB
		
	}

    /* (non-Javadoc)
     * @see coldfusion.graph.IChartSeries#setMarkerStyle(java.lang.String)
     */
    @Override
	public void setMarkerStyle(String markerStyle) {
    	// Throws for unknown marker styles; known ones are mapped to engine names, e.g.
    	// "rectangle" becomes "square" and "mcross" becomes "cross".
    	String mStyle = markerStyle.toLowerCase();
    	if (!isValidMarkerStyle(mStyle))
        	throw new GraphCommon.InvalidMarkerStyleException(markerStyle);
    	
    	this.markerStyle = markerStyles.get(mStyle);
	}

    /* 
     * (non-Javadoc)
     * @see coldfusion.graph.IChartSeries#setDataLabelStyle(java.lang.String)
     */
	@Override
	public void setDataLabelStyle(String dataLabelStyle) 
	{
		// Known styles are stored lowercased; unknown styles keep their original case and later
		// serve as literal label text.
		String dataStyle = dataLabelStyle.toLowerCase();
		String mappedDataStyle = dataLabelStyles.get(dataStyle);
		if(mappedDataStyle != null)
		{
			this.dataLabelStyle = mappedDataStyle;
		}
		else
		{
			this.dataLabelStyle = dataLabelStyle; // keep it as it is.
		}
	}

	@SuppressWarnings("serial")
	public static class DataPointException extends ApplicationException
	{
		public String data = "";

		DataPointException(List dataPoints)
		{
			// Serialization failure leaves data as the empty string rather than hiding the
			// exception being built.
			try 
			{
				this.data = JSONUtils.serializeJSON(dataPoints); 
			} 
			catch (Throwable t) {}
		}
	}
	
	static
	{
		dataLabelStyles = new HashMap<String, String>(6);
		dataLabelStyles.put("none", "none");
		dataLabelStyles.put("value", "value");
		dataLabelStyles.put("rowlabel", "rowlabel");
		dataLabelStyles.put("columnlabel", "columnlabel");
		dataLabelStyles.put("pattern", "pattern");
	}

}
