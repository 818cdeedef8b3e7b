/*
 * Builds the JSON configuration for an interactive chart and, for client-side charts, the HTML and
 * script that render it in the page. Setters store tag attributes in fields, with -1 meaning "not
 * set" for the tri-state byte flags and the numeric options. mergeJSON loads a style template
 * through StyleFileResolver, overlays an XML style through XMLToJSON when the template is a
 * Document, and takes the first entry of its "graphset" list as the graph map. It then applies
 * title, 3D, legend, direct engine attributes, colors, URL, markers, fonts, every ChartSeries,
 * axis values and label formats in a fixed order before serializing. chartRenderer embeds that
 * JSON in a script block next to a sized div, while serverChartRenderer only imports the server
 * script. Most helpers that edit map fragments are static and package-visible, and they create
 * missing nested maps on demand.
 */
package coldfusion.graph;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.util.IOUtils;
import coldfusion.util.RuntimeWrapper;

import java.io.FileNotFoundException;
import java.net.URL;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.w3c.dom.Document;

public class InteractiveChart implements IChart, IChartConstants
{
    
    private Logger logger = CFLogs.APPLICATION_LOG;
    private String id;
    private String style;
    /**
     * Distinguishes charts on one page: it is appended to the default container id and to the JSON
     * variable name, so serialID 2 gives "cfchart2" and "jsonConfig2".
     */
    private int serialID;
    
    /**
     * Client-Series Chart JS Path
     */
    public static final String ZC_HTML5_JS =  "/chart/cfchart-html.js";
    public static final String CFCHART_JS =  "/chart/cfchart.js";
    public static final String ZC_LICENSE_JS = "/chart/license.js";
    public static final String ZC_LITE_JS = "/chart/cfchart-lite.js";
    /**
     * Relative path with no leading slash; it is appended to a script root that ends in "/", both
     * in the static block below and in resolveZCSwfPath.
     */
    public static final String ZC_SWF_PATH = "chart/cfchart.swf";
    /**
     * Server-Side Chart JS Path
     */
    public static final String ZC_SERVER_JS = "/chart/cfchart-server.js";

    /**
     * Written as the theme option of the render call that chartRenderer emits.
     */
    private final String DEFAULT_THEME = "classic";
    
    
    /**
     * Default Attributes on Chart
     */
    private static final String ZC_DEFAULTS = "{ \"root\" : {" +
					"\t\"gui\" : { \"context-menu\" : { \"visible\" : true }," +
							"\"behaviors\" : [" +
							"\t{\"id\" : \"BugReport\", \"enabled\" : \"none\" }," +
							" {\"id\" : \"DownloadPDF\", \"enabled\" : \"none\" }, " +
							"{\"id\" : \"Print\", \"enabled\" : \"none\" } " +
						"] } } }";
    	
    
    
    /**
     * Assigned once in the static block below from the runtime's form script source, falling back
     * to a fixed root when that source is null, blank or cannot be obtained.
     */
    public static final String ZC_SWF ;
    
    static{
        String scriptSrc = null;
        // Any failure to reach the runtime service or read its script source is swallowed, which
        // leaves scriptSrc null so that the default root is used.
        try{
            scriptSrc = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormScriptSrc();
        }catch(Exception e){}

        if( scriptSrc == null || scriptSrc.trim().length() == 0 )
            scriptSrc = "/cf_scripts/scripts/";
        // Guarantees a single separator before the relative path. For example, a configured
        // "/scripts" becomes "/scripts/chart/cfchart.swf".
        if( !scriptSrc.endsWith("/"))
            scriptSrc = scriptSrc + "/";
        ZC_SWF =  scriptSrc + ZC_SWF_PATH;
    }
    
    private static final char TAB = '\t';
    /**
     * Series are kept in the order they were added. The index in this list is the seriesNum handed
     * to ChartSeries.mergeSeries, and it decides which series counts as first for pie and piano
     * handling.
     */
    List<ChartSeries> seriesValueList = new ArrayList<ChartSeries>();
    
    /**
     * Sizes are kept as strings and written directly into the container div's CSS. Client charts
     * accept any text; server charts accept only numbers, as checked in setGraphHeight and
     * setGraphWidth.
     */
    private String height = "240";
    private String width = "320";
    private String url;
    private String title;
    private ResultSet query;
    private String itemColumn;
    private List<String> itemList;
    //Initialized in default json
    private String type ;
    /**
     * The type exactly as passed to setType, before lowercasing or alias mapping; it is handed
     * unchanged to each series merge.
     */
    private String originalType;
    private String xAxisTitle;
    private String yAxisTitle;
    /**
     * Tri-state flags: -1 means unset, 1 means true and 0 means false, so only explicit settings
     * change the graph. adjustLayout starts at 1, which turns layout adjustment on for any visible
     * legend unless it is switched off.
     */
    private byte show3D = -1;
    private byte showLegend = -1;
    private byte adjustLayout = 1;
    private byte showMarkers = -1;
    private byte showBorder = -1;
    private byte fontBold = -1;
    private byte fontItalic = -1;
    private byte showXGridlines = -1;
    private byte showYGridlines = -1;
    private String backgroundColor;
    private String renderer = "auto";
    private Map<String, Integer> aspect3d;
    /**
     * A value of -1 marks alpha as unset; any other value is written to the graph as is.
     */
    private double alpha = -1;
    private Map<String, Object> legend;
    private Map<String, Object> plot;
    private Map<String, Object> plotarea;
    private Map<String, Object> preview;
    private Map<String, Object> xaxis;
    private Map<String, Object> yaxis;
    private Map<String, Object> xaxis2;
    private Map<String, Object> yaxis2;
    private Map<String, Object> tooltip;
    private Map<String, Object> zoom;
    private Map<String, Object> refresh;
    private List<Map<String, Object>> labels;
    private Map<String, String> background;
    private Map<String, String> border;
    private Map<String, String> fill;
    private Map titleMap;
    private Object bevel;
    private Map<String, Object> crosshair;
    private List<Map<String, Object>> arrows;
    private List<Object> xaxisvalues;
    private List<Object> yaxisvalues;
    private String dataBackgroundColor;
    /**
     * These numeric options use -1 to mean unset, and each is applied only when it differs from
     * -1.
     */
    private int markerSize = -1;
    private String pieSliceStyle;
    private String placeStyle;
    private String tipBackgroundColor;
    private double scaleFrom = -1;
    private double scaleTo = -1;
    private String font;
    private int fontSize = -1;
    private String foreGroundColor;
    private int numGridLines = -1;
    private String scales;
    private String format;
    /**
     * Decides whether height, width and image format are checked against server rules, so it has
     * to be set before those setters run.
     */
    private boolean serverSideChart = false;
    /**
     * Filled by setRefresh only when the refresh type is "full". chartRenderer emits it as the
     * dataurl option.
     */
    private String dataurl;
    
    private static final String CHART_DIV_ID = "cfchart";
    private static final String JSONCONFIG = "jsonConfig";

	/**
	 * Maps each accepted type name, including aliases and legacy names, to an engine type. Keys
	 * are lowercase, so lookups need lowercased input. 3D variants are keyed as base plus "3d", a
	 * pattern that handleShow3D relies on.
	 */
	private static HashMap<String, String> chartTypes;
	public static HashMap<String, String> renderers;
	public static HashMap<String, String> clientFormats;
	public static HashMap<String, String> serverFormats;
	
    static {
    	chartTypes = new HashMap<String, String>(30);
    	chartTypes.put("pie3d", "pie3d");
    	chartTypes.put("area3d", "area3d");
    	chartTypes.put("bar3d", "bar3d");
    	
    	// Both the long and the short horizontal 3D names resolve to the same engine type.
    	chartTypes.put("horizontalbar3d", "hbar3d");
    	chartTypes.put("hbar3d", "hbar3d");
    	
    	chartTypes.put("hfunnel3d", "hfunnel3d");
    	chartTypes.put("vfunnel3d", "vfunnel3d");
    	chartTypes.put("line3d", "line3d");
    	
    	chartTypes.put("area", "area");
    	chartTypes.put("bar", "bar");
    	chartTypes.put("bubble", "bubble");
    	chartTypes.put("gauge", "gauge");
    	chartTypes.put("horizontalbar", "hbar");
    	// "column" is accepted as an alias of the horizontal bar type.
    	chartTypes.put("column", "hbar");
    	chartTypes.put("hbar", "hbar");
    	chartTypes.put("hbullet", "hbullet");
    	chartTypes.put("line", "line");
    	chartTypes.put("nestedpie", "nestedpie");
    	chartTypes.put("pie", "pie");
    	chartTypes.put("radar", "radar");
    	chartTypes.put("scatter", "scatter");
    	chartTypes.put("vbullet", "vbullet");
    	// added for alias
    	chartTypes.put("bullet", "vbullet");
    	chartTypes.put("stock", "stock");
    	chartTypes.put("venn", "venn");
    	chartTypes.put("hfunnel", "hfunnel");
    	chartTypes.put("vfunnel", "vfunnel");
    	// added for alias
    	chartTypes.put("funnel", "vfunnel");
    	chartTypes.put("piano", "piano");
    	
    	// old cfcharting types
    	chartTypes.put("curve", "line");
    	chartTypes.put("step", "line");
    	chartTypes.put("cylinder", "bar3d");
    	chartTypes.put("cone", "bar3d");
    	chartTypes.put("pyramid", "bar3d");

    	// Identity map: a key lookup validates a renderer name, and the value gives its canonical
    	// lowercase spelling.
    	renderers = new HashMap<String, String>(4);
    	renderers.put("svg", "svg");
    	renderers.put("canvas", "canvas");
    	renderers.put("vml", "vml");
    	renderers.put("auto", "auto");
    	renderers.put("flash", "flash");

    	// Client and server charts accept different image formats. setImageFormat and
    	// isValidFormat choose between these tables according to isServerSideChart().
    	clientFormats = new HashMap<String, String>(2);
    	clientFormats.put("html", "html");
    	clientFormats.put("flash", "flash");

    	serverFormats = new HashMap<String, String>(2);
    	serverFormats.put("jpg", "jpg");
    	serverFormats.put("png", "png");
    }
    
    /**
     * Exact-key lookup that returns null for unknown or mixed-case names. For example,
     * "horizontalbar" gives "hbar", but "HBar" gives null.
     */
    public static String getChartType(String chartType) {
    	return chartTypes.get(chartType);
    }
    
    /**
     * A type set on the tag takes precedence; otherwise the graph's current "type" entry is
     * returned, which may be null.
     */
    public String getChartType(Map<String, Object> graph) {
    	String chartType = type;
    	if(chartType == null)
    		chartType = (String)graph.get("type");
		return chartType;
    }
    
    
    /**
     * Lowercases before the lookup, so "PIE" is valid; a null type throws NullPointerException.
     */
    public static boolean isValidChartType(String type) {
    	if (chartTypes.containsKey(type.toLowerCase()))
    		return true;
    	return false;
    }
    
    public InteractiveChart(int serialID)
    {
        this.serialID = serialID;
    }
    
    /**
     * Only a 3D flag already set to true is pushed into the series. setIs3D therefore has to run
     * before series are added if they are to inherit it.
     */
    public void addChartSeries(ChartSeries chartSeries)
    {
        if (show3D == 1) {
            chartSeries.setShow3D(true);
        }
        seriesValueList.add(chartSeries);
    }
     
    public void setQuery(ResultSet query)
    {
        this.query = query;
    }
    
    public ResultSet getQuery()
    {
        return this.query;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setStyle(String styleTemplate)
    {
        this.style = styleTemplate;
    }
    
    /**
     * Returns the same merged JSON string as mergeJSON, with no script wrapping.
     */
    public String generateJS() throws FileNotFoundException
    {
        String chartJSON = mergeJSON();
        return chartJSON;
    }
    
    /**
     * With a developer license, the graph background points at the watermark.png resource found
     * through this class's class loader and is stretched over the whole chart without repeating.
     * If the license service is unavailable, the graph is left unchanged.
     */
    public void setUpWatermark(Map<String, Object> graph) {
        try {
            
            LicenseService lic= ServiceFactory.getLicenseService();
            if(lic.isDeveloper()) {
                URL safeURL= this.getClass().getClassLoader().getResource("watermark.png");
                String watermarkImgPath= safeURL.getFile();
                graph.put("background-image", watermarkImgPath);
                graph.put("background-fit", "xy");
                graph.put("background-transparent", false);
                graph.put("background-position","0% 0%");
                graph.put("background-repeat", "false");
            }
            
        } catch (ServiceFactory.ServiceNotAvailableException e) {
            
        }
    }
    
     
    /**
     * Every call rebuilds the JSON from the style template, but it also changes instance state.
     * handleURL rewrites the url field in place, and processItemQueryData replaces itemList by
     * advancing the query cursor.
     */
    public String mergeJSON() throws FileNotFoundException
    {
        String derivedStyle = style;
    	String derivedType = type;
    	
    	// client-side, either type or style has to be defined.
        if (!isServerSideChart()) {
        
	        // A client chart with neither type nor style takes its style name from the series
	        // types. For example, one series of type "horizontalbar" yields style "hbar"; when
	        // getChartType has no mapping, the raw series type is used as the style name.
	        if(type == null && derivedStyle == null)
	        {
	            derivedStyle = deriveChartType(null, true);
	            String mappedType = getChartType(derivedStyle);
	            if (mappedType != null)
	            	derivedStyle = mappedType;
	        }
        }
        // server-side: fall back to the default style
        else if (derivedStyle == null) {
        	// Server charts without a style fall back to the template named "default"; client
        	// charts keep a null style once a type is known.
        	derivedStyle = "default";
        }
        
        // Quick mode returns before any graph.put, so a null graph is valid here. The result can
        // still be null when there are no series, or when the one shared series type is null.
        if(derivedType == null)
        	derivedType = deriveChartType(null, true);
        
        StyleFileResolver styleResolver  = new StyleFileResolver(derivedType, derivedStyle);
        
        // readStyle yields either an XML Document or content that deserializeJSON accepts. For a
        // Document, the JSON base comes from the type's default style (null style name), and the
        // XML is overlaid on it below.
        Object style = styleResolver.readStyle();
    	Object styleJSON= null;
    	
        if(style != null && (style instanceof Document))
        {
            styleJSON = JSONManipulator.deserializeJSON(new StyleFileResolver(derivedType, null).readStyle());   
        } else {
            styleJSON = JSONManipulator.deserializeJSON(style);
        }
        Map<String, Object> jsonMap = (Map<String, Object>)styleJSON;
        // Only the first graph of the graphset is edited. The whole styleJSON is serialized at the
        // end, so changes made to the map held in graphset reach the output.
        List<Map<String, Object>> graphset = (List<Map<String, Object>>)jsonMap.get("graphset");
        Map<String, Object> graph = graphset.get(0);
        if(style != null && (style instanceof Document))
        {
            try{
                // Conversion errors are printed and otherwise ignored, which keeps the template
                // graph. The show3D value read from the XML is used only when the tag left show3D
                // unset.
                XMLToJSON xmlToJSON = new XMLToJSON((org.w3c.dom.Document)style, graph);
                graph = xmlToJSON.convert();
                if(show3D == -1)
                    setIs3D(xmlToJSON.isShow3D());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        // The order below matters because later steps write over keys set by earlier ones. For
        // example, the data background color is written into a plotarea map that was just copied
        // in from setPlotarea, and the series are merged before the axis values that read the
        // resulting type.
        handleTitle(graph);
        // An explicit tag type is resolved through handleShow3D; otherwise the template's own type
        // is resolved. With show3D set to 1, "bar" becomes "bar3d".
        handleShow3D(graph , show3D == 1, type != null? type: (String)graph.get("type"));
        // Special handling for Legend "visible" attr
        handleShowLegend(graph);
        
        mergeDirectChartingEngineAttributes(graph);
        handleColor(graph, backgroundColor, "background-color");
        // The plotarea and tooltip fragments are created only when their color is set, so the
        // template stays untouched otherwise.
        if(dataBackgroundColor != null)
            handleColor(retrieveMapFragment(graph, "plotarea"), dataBackgroundColor, "background-color");
        if(tipBackgroundColor != null)
            handleColor(retrieveMapFragment(graph, "tooltip"), tipBackgroundColor, "background-color");
        handleURL(graph);
        handleMarker(graph);
        // Special handling for "showBorder" attr
        handleShowBorder(graph);
        handlePieSliceStyle(graph);
        handlePlaceStyle(graph);
        handleFont(graph, font, "font-family"); 
        // Size, bold and italic are applied only when explicitly set. Bold and italic are written
        // as booleans taken from the 1/0 flags.
        if(fontSize != -1)
            handleFont(graph, fontSize, "font-size");
        if(fontBold != -1)
            handleFont(graph, fontBold != 0, "bold");
        if(fontItalic != -1)
            handleFont(graph, fontItalic !=  0, "italic");
        handleForegroundColor(graph, foreGroundColor, "color");
        // Each series is merged with its index and the total count, and it reads the graph type as
        // it stands after the style, 3D and attribute steps above.
        int seriesSize = seriesValueList.size();
        
        for(int i = 0; i < seriesSize; i++)
        {
            merge(graph, seriesValueList.get(i), i, seriesSize);
        }
        // Series types then override the graph type. A single shared non-null type is written and
        // re-resolved through handleShow3D, which puts back the tag type when one was set. Two or
        // more distinct types set "mixed", even when the tag gave a type.
        deriveChartType(graph, false);
        
        // Item labels are read from the query before mergeAxisValues, which uses the resulting
        // itemList.
        if(getItemColumn() != null)
            processItemQueryData();
        mergeAxisValues(graph);
        // Label formats run after the series merge, so percent scaling sees the merged series
        // values.
        if(labelFormat != null)
            handleLabelFormat(graph);
        // Special handling for these charts
        if("piano".equalsIgnoreCase(getChartType(graph)))
        {
            // A piano chart uses the series labels, in series order, as its y-scale values.
            constructAxisForPianoChart(graph, seriesValueList);
        }
        
        
        // The watermark is considered only for server-rendered charts; client charts never get it.
        if(isServerSideChart()) {
        	setUpWatermark(graph);
        }
       
        
        //Check for empty series object: 
        removeEmptySeries((ArrayList<Map<String, Object>>)graph.get("series"));
        
        // Serializes the whole template, so any top-level keys other than graphset pass through
        // unchanged.
        String mergedStyle = JSONManipulator.serializeJSON(styleJSON);
        return mergedStyle;
    }
    
    /**
     * Format Series ValueBox Text and Footer label Text for formatting
     * Currency and Percent
     * @param graph
     */
    private void handleLabelFormat(Map<String, Object> graph)
    {
    	// Compared ignoring case. "number" and "date" pass setLabelFormat validation but change
    	// nothing here.
    	if(labelFormat.equalsIgnoreCase("currency")){
    		handleCurrencyLabelFormat(graph);
    	}else if(labelFormat.equalsIgnoreCase("percent")){
    		handlePercentLabelFormat(graph);
    	}
    }
    
    private void handleCurrencyLabelFormat(Map<String, Object> graph)
    {
    	Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
		Map<String, Object> plot = retrieveMapFragment(graph, "plot");
		// The value-box fragment is created only when a pie slice style is set, because only then
		// is its text formatted.
		Map<String, Object> value_box = retrieveMapFragment(plot, "value-box", pieSliceStyle != null);
		String currencyFormat = null;
	
		// The currency symbol's position follows the default locale's formatting of 1. Under
		// Locale.US, "$1.00" starts with "$", so the pattern becomes "$%v"; a locale that puts the
		// symbol after the number gets "%v" followed by the symbol.
		if (IS_CURRENCY_SYMBOL_PREFIX)
			currencyFormat = CURRENCY_SYMBOL + "%v";
		else
			currencyFormat = "%v" + CURRENCY_SYMBOL;

		// 1) y-axis label formatting
		formatCurrencyData(scaley, "format", currencyFormat);

		// 2) value-box formatting (if applicable)
		if (pieSliceStyle != null)
			formatCurrencyData(value_box, "text", currencyFormat);

		// 3) tooltip formatting
		formatCurrencyData(plot, "tooltip-text", currencyFormat);
    }
    
    private void handlePercentLabelFormat(Map<String, Object> graph)
    {
    	Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
		Map<String, Object> plot = retrieveMapFragment(graph, "plot");
		Map<String, Object> value_box = retrieveMapFragment(plot, "value-box", pieSliceStyle != null);
		
		// Convert all values to 0-100 to show sign % 
		Optional<List<Map<String, Object>>> optionalSeriesList = Optional.ofNullable((List<Map<String, Object>>)graph.get("series"));
		optionalSeriesList.ifPresent((List<Map<String, Object>> seriesList)->{
			seriesList.stream().filter(((series)->series.containsKey("values"))).forEach((series)->{
				// Ignore null values.
				List<Object> valueList = (List<Object>) series.get("values");
				// Non-numeric and null entries are kept as they are, so the list stays aligned
				// with the item labels. For example [0.25, null, 0.5] becomes [25.0, null, 50.0].
				List newValueList = valueList.stream().map((item)->{
					// Numbers of any type come out as Double, so an Integer 1 becomes 100.0.
					return item instanceof Number ? (Object) (((Number) item).doubleValue() * 100) : item;
				}).collect(Collectors.toList());
				
				series.put("values", newValueList);
			});
		});
		
		// 1) y-axis label formatting
		formatPercentData(scaley, "format");

		// 2) value-box formatting (if applicable)
		if (pieSliceStyle != null)
			formatPercentData(value_box, "text");

		// 3) tooltip formatting
		formatPercentData(plot, "tooltip-text");
    }
    
    /**
     * "%v%" appends a literal percent sign to the already scaled value. The thousands separator
     * comes from the default locale read at class load.
     */
    private void formatPercentData(Map<String,Object> map, String format){
    	map.put(format, "%v%");
		map.put("thousands-separator", THOUSAND_SEPARATOR_VALUE);
    }
    
    /**
     * Fixes two decimals and uses the default locale's separators. The format key differs per
     * target: "format" on the y-scale, "text" on the value box and "tooltip-text" on the plot.
     */
    private void formatCurrencyData(Map<String, Object> map, String format, String currency) {
		map.put(format, currency);
		map.put("negation", "currency");
		map.put("decimals", "2");
		map.put("decimals-separator", DECIMAL_SEPARATOR_VALUE);
		map.put("thousands-separator", THOUSAND_SEPARATOR_VALUE);
	}
    
    /**
     * Expects the "series" entry to be an ArrayList or null, because the caller casts it. Removal
     * goes through the iterator, so the list is changed in place without a
     * ConcurrentModificationException.
     */
    private void removeEmptySeries(ArrayList<Map<String, Object>> seriesList){
    	if(seriesList != null){
    		Iterator<Map<String, Object>> seriesIterator = seriesList.iterator();
    		
    		while(seriesIterator.hasNext()){
    			Map series = seriesIterator.next();
    			/**
    			 * if series does not have values then remove the series.
    			 * 
    			 * text key is explicitly used to avoid a scatter plot series to be deleted
    			 * because it does not have values.
    			 */
    			if(series.get("text") == null && series.get("values") == null){
    				seriesIterator.remove();
    			}
    		}
    	}
    }
    
    /**
     * Placeholders are replaced ignoring case, so "d.cfm?v=$Value$&s=$SERIESLABEL$" becomes
     * "d.cfm?v=%v&s=%t". The field itself is overwritten, which makes a second mergeJSON find
     * nothing left to replace. Clicks open the link in the same window.
     */
    private void handleURL(Map<String, Object> graph) {

        if(url == null)
            return;
        
        //ChartEngine URLVariables that are similar to ColdFusion URLVariables
        //%v = Value
        //%k = Label
        //%t = Series Text
        url = url.replaceAll("(?i)\\$VALUE\\$", "%v"); // $value$
        url = url.replaceAll("(?i)\\$ITEMLABEL\\$", "%k"); // $itemlabel$
        url = url.replaceAll("(?i)\\$SERIESLABEL\\$", "%t"); // $serieslabel$
        
        Map<String, Object> plot = retrieveMapFragment(graph, "plot");
        plot.put("url", url);
        plot.put("target","_self");
    }
    
    /**
     * Every series contributes its label, including null labels, so the y values line up one to
     * one with the series.
     */
    private void constructAxisForPianoChart(Map<String, Object> graph, List<ChartSeries> seriesValueList)
    {
        List<Object> axisValues = new ArrayList<Object>();
        int seriesSize = seriesValueList.size();
        for(int i = 0; i < seriesSize; i++)
        {
            ChartSeries series = seriesValueList.get(i);
            axisValues.add(series.getLabel());
        }
        Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
        scaley.put("values", axisValues);
    }
    
    
    private void handleTitle(Map<String, Object> graph) 
    {
        
        // A non-empty tag title only sets "text" and keeps the other title settings from the
        // template. A title map replaces the template title entirely.
        if(this.title != null && this.title.length() != 0) {
            Map<String, String> title = (Map<String, String>)graph.get("title");
            if(title == null) {
                title = new HashMap<String, String>();
                graph.put("title", title);
            }
            title.put("text", this.title);
        }else if(titleMap != null) {
            graph.put("title", titleMap);
        } else {
            // With neither title given, a template title whose text is missing or empty is
            // removed, so no empty title box is drawn.
            Map<String, String> title = (Map<String, String>)graph.get("title");
            if(title != null) {
                Object titleText = title.get("text");
                if(titleText == null || titleText.toString().length() == 0) {
                    graph.remove("title");
                }
            }
        }
    }
    
    /**
     * Whole maps passed to the setters replace the template fragment of the same key rather than
     * merging into it. For example, a plot map drops every plot setting the template had.
     */
    private void mergeDirectChartingEngineAttributes(Map<String, Object> graph)
    { 
        // A legend map is ignored when the legend was explicitly turned off.
        if(legend != null && showLegend!=0)
            graph.put("legend", legend);
        
        if(aspect3d != null)
            handleSingleLevelMappedAttributes(graph, aspect3d, "aspect3d");
        
        if(alpha != -1)
            graph.put("alpha", alpha);
        
        if(plot != null)
            graph.put("plot", plot);
        
        if(plotarea != null)
            graph.put("plotarea", plotarea);
        
        if(preview != null)
            graph.put("preview", preview);
        
        if(xaxis != null)
        {
            // Axis value lists are converted to numbers in the caller's map before the map is
            // stored under its engine name.
            List<Object> valueList = (List<Object>)xaxis.get("values");
            xaxis.put("values", convertToNumberForList(valueList));
            handleSingleLevelMappedAttributes(graph, xaxis, "xaxis");
        }
        
        if(yaxis != null)
        {
            List<Object> valueList = (List<Object>)yaxis.get("values");
            yaxis.put("values", convertToNumberForList(valueList));
            handleSingleLevelMappedAttributes(graph, yaxis, "yaxis");
        }
        
        if(xaxis2 != null)
        {
            List valueList = (List)xaxis2.get("values");
            xaxis2.put("values", convertToNumberForList(valueList));
            
            handleSingleLevelMappedAttributes(graph, xaxis2, "xaxis2");
            // An x-axis-2 makes the plot use the secondary x scale with whichever y scale is
            // present. This runs only when scales is set, and handleScales below writes "scales"
            // again.
            autoCalculateScalesY(graph);
        }
        
        if(yaxis2 != null)
        {
            List valueList = (List)yaxis2.get("values");
            yaxis2.put("values", convertToNumberForList(valueList));
            handleSingleLevelMappedAttributes(graph, yaxis2, "yaxis2");
            autoCalculateScalesX(graph);
        }
        
        if(tooltip != null)
            graph.put("tooltip", tooltip);
        
        if(zoom != null)
            graph.put("zoom", zoom);
        
        if(refresh != null)
            graph.put("refresh", refresh);
        
        if(labels != null)
            graph.put("labels", labels);
        
        // For background, border and fill, only keys with an engine mapping are copied, as flat
        // keys on the graph.
        handleDoubleLevelMappedAttributes(graph, background, "background");
        
        handleDoubleLevelMappedAttributes(graph, border, "border");
        
        handleDoubleLevelMappedAttributes(graph, fill, "fill");
        
        // A bevel map switches the bevel on and copies its mapped keys. Any other non-null value
        // is cast to a boolean, and values that cannot be converted are ignored.
        if(bevel instanceof Map)
        {
        	graph.put("bevel", true);
        	handleDoubleLevelMappedAttributes(graph, (Map)bevel, "bevel");
        }
        else if(bevel!=null)
        {
        	try{
	        	boolean bev = Cast._boolean(bevel);
	        	graph.put("bevel", bev);
        	}catch(Exception e){}
        }
        
        if(crosshair != null)
            handleSingleLevelMappedAttributes(graph, crosshair, "crosshair");
        
        if(arrows != null)
            graph.put("arrows", arrows);
        
        // Runs last, so the tag's scales value decides the plot's "scales" entry over what
        // autoCalculateScalesX/Y wrote.
        if(scales != null)
            handleScales(graph, scales, false);
    }
    
    /**
     * All or nothing: if every item converts, a new list of converted values is returned. The
     * first failure returns the original list object, so a mixed list such as ["1", "a"] is never
     * partly converted. A null list stays null.
     */
    private List convertToNumberForList(List list)
    {
        if(list == null)
            return null;
        List<Object> convertedList = new ArrayList<Object>();
        Iterator iterator = list.iterator();
        while(iterator.hasNext())
        {
            Object aItem = iterator.next();
            try{
                convertedList.add(ChartSeries._convertToNumber(aItem));
            }catch(Exception ex){
                return list;
            }
        }
        return convertedList;
    }
    
    static  void handleScales(Map<String, Object> graph, String scales, boolean series)
    {
        // Exactly two comma-separated axis names are required; any other count throws
        // ScalesValueException. For example, "x2, y" becomes "scale-x-2,scale-y".
        List<String> scalesList = (List)ListFunc.ListToArray(scales, ",");
        if(scalesList.size() != 2)
            throw  new ScalesValueException(scales);
        
        String axis1 = scalesList.get(0).toLowerCase().trim();
        String axis2 = scalesList.get(1).toLowerCase().trim();
        String scale1 = resolveAxis(axis1);
        String scale2 = resolveAxis(axis2);
        Map<String, Object> scalesParent = null;
        // For a series the entry goes on the given map itself; for the chart it goes into the plot
        // fragment.
        if(series)
            scalesParent = graph;
        else
            scalesParent = retrieveMapFragment(graph, "plot");
        scalesParent.put("scales", scale1 + "," + scale2);
    }
    
    private void autoCalculateScalesY(Map<String, Object> graph)
    {
        if(scales != null)
        {
            Map<String, Object> plot = retrieveMapFragment(graph, "plot");
            // When a primary y axis is configured, it pairs with x-2; otherwise a y-2 axis pairs
            // with x-2.
            if(yaxis != null || yaxisvalues != null)
                plot.put("scales", "scale-x-2,scale-y");
            else if(yaxis2 != null)
                plot.put("scales", "scale-x-2,scale-y-2");
        }
    }
    
    private void autoCalculateScalesX(Map<String, Object> graph)
    {
        if(scales != null)
        {
            Map<String, Object> plot = retrieveMapFragment(graph, "plot");
            // Mirrors autoCalculateScalesY: a configured primary x axis pairs with y-2, and
            // otherwise an x-2 axis pairs with y-2.
            if(xaxis != null || xaxisvalues != null)
                plot.put("scales", "scale-x,scale-y-2");
            else if(xaxis2 != null)
                plot.put("scales", "scale-x-2,scale-y-2");
        }
    }
    
    /**
     * Input is already lowercased and trimmed. The order matters: "xaxis2" does not end with
     * "xaxis", so it reaches the third test. Names that match no test, such as "scale-k", are
     * returned unchanged.
     */
    private static String resolveAxis(String axis)
    {
        if(axis.equalsIgnoreCase("x") || axis.endsWith("xaxis"))
            return "scale-x";
        if(axis.equalsIgnoreCase("y") || axis.endsWith("yaxis"))
            return "scale-y";
        if(axis.endsWith("x-2") || axis.endsWith("x2") || axis.endsWith("xaxis2"))
            return "scale-x-2";
        if(axis.endsWith("y-2") || axis.endsWith("y2") || axis.endsWith("yaxis2"))
            return "scale-y-2";
        return axis;
    }
    
    static void handleSingleLevelMappedAttributes(Map<String, Object> graph, Object attributeValue, String attributeName)
    {
        if(attributeValue == null)
            return;
        // The engine name comes from ChartAttributeMapper when a mapping exists; otherwise the
        // attribute keeps its own name. The value is stored as given.
        String mappedName = ChartAttributeMapper.getChartEngineAttributeName(new String[]{attributeName});
        if(mappedName != null) {
        	graph.put(mappedName, attributeValue);
        } else {
        	graph.put(attributeName, attributeValue);
        }
    }
    
    /**
     * Each key is looked up as the pair (attributeName, key). Unmapped keys and null values are
     * dropped. Any key containing "color" whose value lacks a leading "#" goes through
     * ChartSeries.toHexColor.
     */
    static  void handleDoubleLevelMappedAttributes(Map<String, Object> graph, Map attributeMap, String attributeName)
    {
        if(attributeMap == null)
            return;
        Iterator iterator = attributeMap.keySet().iterator();
        while(iterator.hasNext())
        {
            String key = (String)iterator.next();
            String mappedName = ChartAttributeMapper.getChartEngineAttributeName(new String[]{attributeName, key});
            if(mappedName != null)
            {
                String value = Cast._String(attributeMap.get(key));
	            //color attributes not given in "#" hex form are converted to hex
	            if(value != null)
	            {                
	                if(key.indexOf("color") != -1 && value != null && !value.startsWith("#"))
	                {    
	                    value = ChartSeries.toHexColor(value);
	                }
	                
	                graph.put(mappedName, value);
                }
            }
        }
    }
    
    /**
     * Writes one font property to the title and legend item only if they already exist, and to the
     * tooltip, both scales with their item and label, and the plot value box, which are created
     * when missing.
     */
    static  void handleFont(Map<String, Object> graph, Object attributeValue, String attributeName)
    {
        if(attributeValue == null)
            return;
        // title
        Map<String, Object> title = retrieveMapFragment(graph, "title", false);

        // tooltip
        Map<String, Object> tooltip = retrieveMapFragment(graph, "tooltip");
        
        //scaleX and ScaleY
        Map<String, Object> scalex = retrieveMapFragment(graph, "scale-x");
        Map<String, Object> scaleXItem = retrieveMapFragment(scalex, "item");
        Map<String, Object> scaleXLabel = retrieveMapFragment(scalex, "label");
        
        Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
        Map<String, Object> scaleYItem = retrieveMapFragment(scaley, "item");
        Map<String, Object> scaleYLabel = retrieveMapFragment(scaley, "label");
        
        //Legend
        Map<String, Object> legend = retrieveMapFragment(graph, "legend", false);
        // The legend item is read only from an existing legend, so a font setting never creates a
        // legend.
        Map<String, Object> legendItem = legend == null ? null: retrieveMapFragment(legend, "item", false);
        
        Map<String, Object> plot = retrieveMapFragment(graph, "plot");
        Map<String, Object> valueBox = retrieveMapFragment(plot, "value-box", false);
        boolean valueBoxExists = false;
        
        // A value box created here gets empty text, so setting a font does not make value labels
        // appear.
        if(valueBox != null)
            valueBoxExists = true;
        else
            valueBox = retrieveMapFragment(plot, "value-box", true);
        
        if(title != null)
            title.put(attributeName, attributeValue);
        tooltip.put(attributeName, attributeValue);
        scalex.put(attributeName, attributeValue);
        scaleXItem.put(attributeName, attributeValue);
        scaleXLabel.put(attributeName, attributeValue);
       
        scaley.put(attributeName, attributeValue);
        scaleYItem.put(attributeName, attributeValue);
        scaleYLabel.put(attributeName, attributeValue);
       
        if(legendItem != null)
            legendItem.put(attributeName, attributeValue);
        valueBox.put(attributeName, attributeValue);
        
        if(!valueBoxExists)
        { 
            valueBox.put("text", ""); //Do not display value box label by default
        }
    }
    
    /**
     * A non-hex color is converted once, then used both as the text color everywhere handleFont
     * reaches and as the plot area and axis line color.
     */
    static void handleForegroundColor(Map<String, Object> graph, String attributeValue, String attributeName)
    {
        if(attributeValue == null)
            return;
        
        if(!attributeValue.startsWith("#")) {
            attributeValue = ChartSeries.toHexColor(attributeValue);
        }
        handleFont(graph, attributeValue, attributeName);
        handlePlotAreaOutline(graph, attributeValue);
    }
    
    /**
     * Unlike handleForegroundColor, this creates the title and legend fragments when missing, and
     * it outlines the plot rather than the plot area and scales.
     */
    static void handleXMLForegroundColor(Map<String, Object> graph, String attributeValue, String attributeName)
    {
        if(attributeValue == null)
            return;
        
        if(!attributeValue.startsWith("#")) {
            attributeValue = ChartSeries.toHexColor(attributeValue);
        }

        // title
        Map<String, Object> title = retrieveMapFragment(graph, "title");
        //Legend
        Map<String, Object> legend = retrieveMapFragment(graph, "legend");
        Map<String, Object> legendItem = retrieveMapFragment(legend, "item");
       
        Map<String, Object> plot = retrieveMapFragment(graph, "plot");
        Map<String, Object> valueBox = retrieveMapFragment(plot, "value-box", false);
        boolean valueBoxExists = false;
        
        if(valueBox != null)
            valueBoxExists = true;
        else
            valueBox = retrieveMapFragment(plot, "value-box", true);
        
        title.put(attributeName, attributeValue);
        
        legendItem.put(attributeName, attributeValue);
        
        valueBox.put(attributeName, attributeValue);
        
        if(!valueBoxExists)
        { 
            valueBox.put("text", ""); //Do not display value box label by default
        }
        
        handleOutline(retrieveMapFragment(graph, "plot"), attributeValue);
    }
   
    
    static  void handlePlotAreaOutline(Map<String, Object> graph, String color)
    {
	if(color == null)
	    return ;
	
	// plotarea
	Map<String, Object> plotarea = retrieveMapFragment(graph, "plotarea");
	// The border width is forced to 1 so that the color has a visible outline.
	plotarea.put("border-width", "1");
	handleColor(plotarea, color, "border-color");

	// Only scales that already exist are colored; this method does not add axes to charts such as
	// pies that have none.
	if(graph.containsKey("scale-x"))
	{
	    // scaleX and ScaleY
	    Map<String, Object> scaleX = retrieveMapFragment(graph, "scale-x");
	    scaleX.put("line-width", "1");
	    handleColor(scaleX, color, "line-color");

	    Map<String, Object> scaleXTick = retrieveMapFragment(scaleX, "tick") ;
	    scaleXTick.put("line-width", "1");
	    handleColor(scaleXTick, color, "line-color");

	    Map<String, Object> scaleXItem = retrieveMapFragment(scaleX, "item");
	    Map<String, Object> scaleXLabel = retrieveMapFragment(scaleX, "label");

	    scaleX.put("color", color);
	    scaleXItem.put("color", color);
	    scaleXLabel.put("color", color);
	}
	if(graph.containsKey("scale-y"))
	{

	    Map<String, Object> scaleY = retrieveMapFragment(graph, "scale-y");
	    scaleY.put("line-width", "1");
	    handleColor(scaleY, color, "line-color");

	    Map<String, Object> scaleYTick = retrieveMapFragment(scaleY, "tick");
	    scaleYTick.put("line-width", "1");
	    handleColor(scaleYTick, color, "line-color");
	    
	    Map<String, Object> scaleYItem = retrieveMapFragment(scaleY, "item");
	    Map<String, Object> scaleYLabel = retrieveMapFragment(scaleY, "label");

	    scaleY.put("color", color);
	    scaleYItem.put("color", color);
	    scaleYLabel.put("color", color);
	}
    }
    
    
    static  void handleOutline(Map<String, Object> graph, String color)
    {
	if(color == null)
	    return ;

	// The width is stored as the integer 1, unlike the string "1" that handlePlotAreaOutline uses.
	graph.put("border-width", 1);
	handleColor(graph, color, "border-color");	
    }
    
    static  void handleColor(Map<String, Object> graph, String color, String attributeName)
    {
        if(color == null)
            return ;
        // Any color without a leading "#" goes through ChartSeries.toHexColor; hex values are
        // stored unchanged.
        if(!color.startsWith("#")) {
            color = ChartSeries.toHexColor(color);
        }
        graph.put(attributeName, color);
    }
   
    private void handleMarker(Map<String, Object> graph) 
    {
    	// Returns early when neither option was set, so no plot or marker fragment is created.
    	if (showMarkers == -1 && markerSize == -1)
    		return;
    	
    	Map<String, Object> plot = retrieveMapFragment(graph, "plot");
    	Map<String, Object> marker = retrieveMapFragment(plot, "marker");
    	
    	// Showing markers adds nothing; only an explicit false hides them by setting the marker
    	// type to "none".
    	if (showMarkers == 0)
    		marker.put("type", "none");
    	if (markerSize != -1)
    		marker.put("size", markerSize);
    		
    }

    private void handleShowBorder(Map<String, Object> graph)
    {
        if(showBorder == -1)
            return;  
        // true forces a border width of 2; false removes the border-width key, which leaves the
        // engine's own default.
        if(showBorder== 1) {
            graph.put("border-width", 2);
        } else if(showBorder == 0) {
            graph.remove("border-width");
        }
    }
    
    private void handlePieSliceStyle(Map<String, Object> graph)
    { 
        if(pieSliceStyle == null)
            return;
        // Only "sliced" has an effect: each slice is offset by 5. Other valid styles leave the
        // plot alone.
        if(pieSliceStyle.equalsIgnoreCase("sliced"))
        {
            Map<String, Object> plot = retrieveMapFragment(graph, "plot");
            plot.put("offset", 5);
        }
    }
    
    private void handlePlaceStyle(Map<String, Object> graph)
    { 
        if(placeStyle == null)
            return;
        // "stacked" stacks the series; "percent" stacks them and scales each stack to 100%.
        if(placeStyle.equalsIgnoreCase("stacked"))
        {
            graph.put("stacked", true);
        }else if(placeStyle.equalsIgnoreCase("percent"))
        {
            graph.put("stacked", true);
            graph.put("stack-type", "100%");
        }
    }
    
    private void handleShowLegend(Map<String, Object> graph)
    { 
        // An explicit true creates the legend if needed and makes it visible; an explicit false
        // removes it.
        if(showLegend == 1)
        {
            Object legend = graph.get("legend");
            if(legend == null)
            {
                legend = new HashMap<String, String>(1);
                graph.put("legend", legend);
            }
            ((Map<String, String>)legend).put("visible", "true");
        } 
        else if (showLegend == 0)
            graph.remove("legend");

        // Any legend still present, from the template or a legend map, gets adjust-layout when its
        // "visible" is absent or truthy; a false "visible" removes the legend. A "visible" value
        // that cannot be cast leaves the legend untouched.
        Map legend = (Map<String, Object>) graph.get("legend");
		if (legend != null) {
			try {
				// In case legend attribute is defined via the old style
				// named param or direct chart engine attribute.
				if (!legend.containsKey("visible") || Cast._boolean(legend.get("visible")))
					legend.put("adjust-layout", adjustLayout == 1);
				else
					graph.remove("legend");
			} catch (Cast.BooleanConversionException ex) {
			} catch (Cast.BooleanStringConversionException bsex) {
			}
		}
    }
    
    
    /**
     * Quick mode returns a type without touching the graph, and the graph may then be null. Full
     * mode writes the derived type into the graph and returns null.
     */
    private String deriveChartType(Map<String, Object> graph, boolean determineTypeQuickly)
    {
        int seriesSize = seriesValueList.size();
        // With one series and no tag type, that series' type is written and resolved with 3D
        // before the general check below, which sees the same single type again.
        if(seriesSize == 1 && type == null)
        {
            String seriesType = seriesValueList.get(0).getChartType();
            if(determineTypeQuickly)  //quickly determine if we can use this series type.
            {
                return seriesType;
            }
            if(seriesType != null)
                graph.put("type", seriesType);
            handleShow3D(graph , show3D == 1, type != null ? type: (String)graph.get("type"));
        }
        // Works as a set of distinct series types. A series without a type contributes the single
        // null key.
        HashMap<String, String> types = new HashMap<String, String>(4);
        for(int i = 0; i< seriesSize; i++)
        {
            ChartSeries chartSeries = seriesValueList.get(i);
            String type = chartSeries.getChartType();
            types.put(type, type);
        }
        String aType = null;
        // A single distinct type counts only when it is non-null. For example, two "bar" series
        // give "bar", while one untyped series gives no type.
        if(types.size() ==1 && (aType = types.keySet().toArray(new String[0])[0])!= null)
        {
            if(determineTypeQuickly)
                return aType;
            graph.put("type", aType);
            handleShow3D(graph , show3D == 1, type != null? type : (String)graph.get("type"));
        }
        else if(types.size() > 1)
        {
            // Two or more distinct keys include at least one non-null key, so quick mode returns
            // the first non-null type in HashMap iteration order.
            if(determineTypeQuickly)  //return the first non-null series type
            {
                Iterator<String> iterator = types.keySet().iterator();
                while(iterator.hasNext())
                {
                    String type = iterator.next();
                    if(type != null)
                        return type;
                }
            }
            graph.put("type", "mixed");
        }
        types = null;
        return null;
    }
 
    /**
     * Resolves aliases and applies 3D. ("bar", true) gives "bar3d"; ("horizontalbar", true) gives
     * "hbar" and then "hbar3d"; ("scatter", true) stays "scatter" because no "scatter3d" key
     * exists. Names that are not keys are stored unchanged.
     */
    static void handleShow3D(Map<String, Object> map,boolean show3D, String type){
    	if (type == null)
			return;

		String cType = chartTypes.get(type);
		if (cType != null) {

			if (show3D) {
				String chart3dType = chartTypes.get(cType + "3d");
				if (chart3dType != null) {
					map.put("type", chart3dType);
					return;
				}
			}
			map.put("type", cType);
		} else {
			map.put("type", type);
		}
    }

    public void serverChartRenderer(){
    	// Only queues the server script and writes the page head; it does not emit a chart
    	// container.
    	HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(FusionContext.getCurrent().pageContext, false);
        htmlAssembler.importJS(ZC_SERVER_JS, null, false, false);
        htmlAssembler.writeHead(FusionContext.getCurrent().pageContext.getOut());
    }

    public String chartRenderer() throws FileNotFoundException
    {
        
        // The assembler is bound to the current request's page context, and the head with the
        // queued imports is written to the page output before the script block.
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(FusionContext.getCurrent().pageContext, false);
        
        // jQuery is needed for the document-ready callback emitted below.
        htmlAssembler.importJS("/smp/swfobject.js");
        htmlAssembler.importJS("/jquery/jquery.js");
        htmlAssembler.importJS(ZC_LITE_JS, null, false, false);
        htmlAssembler.importJS(ZC_HTML5_JS, null, false, false);
        htmlAssembler.importJS(CFCHART_JS, null, false, false);
        htmlAssembler.importJS(ZC_LICENSE_JS, null, false, false);
        
        htmlAssembler.writeHead(FusionContext.getCurrent().pageContext.getOut());
        StringBuilder sb = new StringBuilder(500);
        sb.append("<script type=\"text/javascript\">");
        sb.append(IOUtils.lineSeparator);
        sb.append("var ");
        // The same variable name is emitted twice, once for the declaration and once as the data
        // option, so both refer to the JSON declared here.
        sb.append(emitJSONVar());
        sb.append(" = '");
        // The merged JSON is placed inside a single-quoted JavaScript string literal.
        sb.append(mergeJSON());
        sb.append("';");
        sb.append(IOUtils.lineSeparator);
        sb.append("jQuery(document).ready(function(){");
        sb.append(IOUtils.lineSeparator);
        sb.append(TAB);
        sb.append("ColdFusion.Chart.getChartHandle().render({");
        sb.append("data : ");
        sb.append(emitJSONVar());
        sb.append(",");
        sb.append("liburl : '");
        sb.append(resolveZCSwfPath());
        sb.append("',");
        // Width and height of 100% fill the container div, whose real size is set from the width
        // and height fields further down.
        sb.append("width : ");
        sb.append("'" + "100%" +"'");
        sb.append(",");
        sb.append("height : ");
        sb.append("'" + "100%" +"'");
        sb.append(",");
        // A data URL is emitted only when setRefresh received a "full" refresh.
        if(dataurl != null)
        {
            sb.append("dataurl").append(" : '");
            sb.append(dataurl);
            sb.append("',");
        }
        
        sb.append("preservecontainer : ");
        sb.append(true);
        sb.append(",");
        sb.append("output : '");
        // Requires format to have been set. "flash" gives "flash", "html" gives the lowercase
        // renderer such as "svg", and any other format gives an empty output option.
        sb.append(format.equalsIgnoreCase("flash")? "flash": format.equalsIgnoreCase("html")? renderer.toLowerCase(): "");
        sb.append("',");
        
        sb.append("'safe-render' : ");
        sb.append(true);
        sb.append(",");
        sb.append("'safe-render-timeout' : ");
        sb.append(1000);
        sb.append(",");
        sb.append("'safe-render-persist' : ");
        sb.append(false);
        sb.append(",");
        
        sb.append("'hideprogresslogo' : ");
        sb.append(true);
        sb.append(",");

        sb.append("'defaults' : '");
        sb.append(ZC_DEFAULTS);
        sb.append("',");
        
        sb.append("container : '");
        // The container id must equal the id of the div written below.
        sb.append(emitChartID());
        sb.append("',");
        sb.append("theme : '");
        sb.append(DEFAULT_THEME);
        sb.append("'");
        sb.append("});");
        sb.append(IOUtils.lineSeparator);
        sb.append("});");
        sb.append(IOUtils.lineSeparator);
        sb.append("</script>");
        sb.append(IOUtils.lineSeparator);
        // create html div tag.
        sb.append("<div id=\"");
        sb.append(emitChartID());
        sb.append("\" style=\"width:");
        sb.append(width);
        sb.append("; height:");
        sb.append(height);
        sb.append("\"></div>");
        sb.append(IOUtils.lineSeparator);
        return sb.toString();
    }
    
    public void merge(Map<String, Object> graph,ChartSeries chartSeries, int seriesNum, int size)
    {
        // Uses the graph type as it stands at merge time, and the tag type exactly as it was
        // given.
        chartSeries.mergeSeries(seriesNum, graph, size, (String)graph.get("type"), originalType);
    }

    public void mergeAxisValues(Map<String, Object> graph)
    {
        // Axis labels are chosen by precedence: the query item column for non-pie charts, explicit
        // x-axis values, or values in the xaxis map. Only when none of these applies are series
        // item lists used.
        boolean axisSet = false;
        
        // column-name specified.
        if(getItemColumn() != null &&  getQuery() != null && !"pie".equalsIgnoreCase((String)graph.get("type")) && !"pie3d".equalsIgnoreCase((String)graph.get("type")))
        {
            // The query's item labels go to the x, k or y scale chosen by calculateRelevantAxis.
            Map<String, Object> scale = calculateRelevantAxis(graph);
            scale.put("values", convertToNumberForList(getItemList()));
            axisSet = true;    
        }
        
        if(xaxisvalues != null)
        {
            Map<String, Object> scalex = retrieveMapFragment(graph, "scale-x");
            scalex.put("values", convertToNumberForList(xaxisvalues));
            axisSet = true;
        }
        
        // Values in the xaxis map were already stored by mergeDirectChartingEngineAttributes, so
        // here they only mark the axis as set.
        if(xaxis != null)
        {
            Object valueList = xaxis.get("values");
            if(valueList != null)
                axisSet = true;
        }
        
        // has not been set so far.
        if(axisSet == false)
        {
            // Reads the type after deriveChartType, so a "mixed" chart goes down the non-pie path.
            String chartType = (String) graph.get("type");
            
            List<String> scaleItems = null;
            if( "pie".equalsIgnoreCase( chartType ) || "pie3d".equalsIgnoreCase( chartType ) )
            {
                // we are dealing with a pie chart.
                int seriesSize = seriesValueList.size();
                
                // A pie with one series shows the series label as its single scale value, or
                // leaves the scale values null when the label is null.
                if( seriesSize == 1)
                {
                    // use the series name.
                    ChartSeries aSeries = seriesValueList.get( 0 );
                    String label = aSeries.getLabel();
                    if( label != null)
                        scaleItems = Arrays.asList(new String[]{label});
                }
                else if(itemList != null && itemList.size() > 0)
                {
                    // Several pie series use the query items when there are any; otherwise they
                    // use the first series with a non-empty item list.
                    scaleItems = itemList;
                }
                else
                {
                    // use the items of the first series that has any.
                    for(int i = 0; i < seriesValueList.size(); i++) {
                        scaleItems = seriesValueList.get(i).getItemList();
                        
                        if(scaleItems != null && scaleItems.size() > 0) {
                            break;
                        }
                    }
                }
                // set scale values
                Map<String, Object> scale = retrieveMapFragment(graph, "scale");
                // If no source had items, scaleItems stays null and the "scale" values are set to
                // null.
                scale.put("values", convertToNumberForList(scaleItems));
            }
            else {
                // not a pie chart: use the relevant axis.
                for(int i = 0; i < seriesValueList.size(); i++)
                {
                    // Outside pies, the first series with a non-null item list wins, even if that
                    // list is empty.
                    List<String> items = seriesValueList.get(i).getItemList();
                    if(items != null) {
                        Map<String, Object> scale = calculateRelevantAxis(graph);
                        scale.put("values", convertToNumberForList(items));
                                
                        break;
                    }
                }
            }
        }
        
        if(yaxisvalues != null)
        {
            Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
            scaley.put("values", convertToNumberForList(yaxisvalues));
        }
        
        if(xAxisTitle != null)
        {
            Map<String, Object> scalex = retrieveMapFragment(graph, "scale-x");
            Map<String, Object> scaleXlabel = (Map<String, Object>)scalex.get("label");
            if(scaleXlabel == null)
            {
                scaleXlabel = new HashMap<String, Object>();
                scalex.put("label", scaleXlabel);
            }
            scaleXlabel.put("text", xAxisTitle);
        }
        
        if(yAxisTitle != null)
        {
            Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
            Map<String, Object> scaleYlabel = (Map<String, Object>)scaley.get("label");
            if(scaleYlabel == null)
            {
                scaleYlabel = new HashMap<String, Object>();
                scaley.put("label", scaleYlabel);
            }
            scaleYlabel.put("text", yAxisTitle);
        }
        
        // true sets a visible guide line width of 1; false hides the guide; unset leaves the
        // template alone.
        if(showXGridlines != -1)
        {
            Map<String, Object> scalex = retrieveMapFragment(graph, "scale-x");
            Map<String, Object> guide = retrieveMapFragment(scalex, "guide");
            if(showXGridlines == 1)
                guide.put("line-width", 1);
            else if(showXGridlines  == 0)
                guide.put("visible", false);
        } 
        
        if(showYGridlines != -1)
        {
            Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
            Map<String, Object> guide = retrieveMapFragment(scaley, "guide");
            if(showYGridlines == 1)
                guide.put("line-width", 1);
            else if(showYGridlines  == 0)
                guide.put("visible", false);
        } 

        // The number of grid lines caps the y labels through max-labels and makes the guide lines
        // visible.
        if(numGridLines != -1)
        {
            Map<String, Object> scaleY = retrieveMapFragment(graph, "scale-y");
            Map<String, Object> guide = retrieveMapFragment(scaleY, "guide");
            scaleY.put("max-labels", numGridLines);
            guide.put("line-width", 1);
        } 
        
        // The y range bounds are applied independently, so setting only scaleTo keeps the
        // template's minimum.
        if(scaleFrom != -1)
        {
            Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
            scaley.put("min-value", scaleFrom);
        } 
        
        if(scaleTo != -1)
        {
            Map<String, Object> scaley = retrieveMapFragment(graph, "scale-y");
            scaley.put("max-value", scaleTo);
        } 
    }
    
    // Determine if x or k axis and does axis even exist.
    private Map<String, Object> calculateRelevantAxis(Map<String, Object> graph) {
        String chartType = (String) graph.get("type");
        // The scale-x fragment is created before the type is checked, so radar, pie and
        // single-series funnel charts also end up with a scale-x map.
        Map<String, Object> scale = retrieveMapFragment(graph, "scale-x");
        
        // Radar charts label the k scale and pies the plain "scale". A funnel with exactly one
        // series labels its y scale.
        if("radar".equalsIgnoreCase(chartType))
            scale = retrieveMapFragment(graph, "scale-k");
        else if("pie".equalsIgnoreCase(chartType) || "pie3d".equalsIgnoreCase(chartType))
            scale = retrieveMapFragment(graph, "scale");
        else if( ("vfunnel".equalsIgnoreCase(chartType) || "hfunnel".equalsIgnoreCase(chartType) || "funnel".equalsIgnoreCase(chartType)) && seriesValueList.size() == 1 )
            scale = retrieveMapFragment(graph, "scale-y");

        return scale;
    }
      
    static Map<String, Object> retrieveNestedMapFragment(Map<String, Object> graph, String elementTree)
    {
        Map<String, Object> map = null;
        // Walks a colon-separated path, creating each missing level. For example, "plot:marker"
        // returns graph.plot.marker.
        String[] elements = elementTree.split(":");
        for(int i = 0; i < elements.length; i++)
        {
            map = (Map<String, Object>)graph.get(elements[i]);
            if(map == null)
            {
                map = new HashMap<String, Object>();
                graph.put(elements[i], map);
            }     
            graph = map;
        }
        return map; //return the last level.
    }
    
    static Map<String, Object> retrieveMapFragment(Map<String, Object> graph, String element)
    {
        return retrieveMapFragment(graph, element, true);
    }
    
    static Map<String, Object> retrieveMapFragment(Map<String, Object> graph, String element, boolean create)
    {
        // With create false, a missing fragment returns null and the graph is left unchanged.
        Map<String, Object> map = (Map<String, Object>)graph.get(element);
        if(map == null && create)
        {
            map = new HashMap<String, Object>();
            graph.put(element, map);
        }
        return map;
    }
    
    
    /**
     * Return the ID used to identify the place holder
     * where this chart will be rendered inside the HTML
     */
    private String emitChartID()
    {
        // An id set through setId is used unchanged; otherwise serialID 3 gives "cfchart3".
        if(id != null)
            return id;
        String chartid = CHART_DIV_ID;
        chartid += serialID;
        return chartid;
    }
    
    //Create a unique JSON variable that handles the chart rendering
    //in case we have more than one chart
    private String emitJSONVar()
    {
        // serialID 3 gives "jsonConfig3", which keeps several charts on one page from sharing a
        // variable.
        String id = JSONCONFIG + serialID;
        return id;
    }
    
    /**
     * If <code>importpath</code> is specified
     * use it to locate cfchart.swf
     */
    private String resolveZCSwfPath()
    {
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(FusionContext.getCurrent().pageContext, false);

        // A page import path overrides the root computed at class load, and a trailing "/" is
        // ensured before the relative SWF path is appended.
        String importPath = htmlAssembler.getImportPath();
        if( importPath == null)
            return ZC_SWF;
        
        if(!importPath.endsWith("/"))
            importPath = importPath + "/";
        return  importPath + ZC_SWF_PATH; 
    }
   
    public void processItemQueryData()
    {
        // itemList is reset first, so with no query it becomes an empty list rather than keeping
        // earlier items.
        itemList = new ArrayList<String>();
        ResultSet query = getQuery();
        if(query == null)
            return;
        try{
            int itemColumn = query.findColumn(getItemColumn());
            // Every row adds its column value as a string, including nulls, and any SQL or lookup
            // error is rethrown wrapped in RuntimeWrapper.
            while(query.next())
            {
                String item = query.getString(itemColumn);
                addItem(item);
            }
        }catch(Exception sqle){
        	throw new RuntimeWrapper(sqle);
        }
        query= null;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public void setTitleMap(Map titleMap)
    {
    	this.titleMap = titleMap;
    }
    
    public void setItemColumn(String itemColumn)
    {
        this.itemColumn = itemColumn;
    }
    
    public String getItemColumn()
    {
        return this.itemColumn;
    }
    
    public List<String> getItemList()
    {
        return this.itemList;
    }
    
    /**
     * Requires itemList to exist, which holds only after processItemQueryData has run.
     */
    public void addItem(String item)
    {
        itemList.add(item);
    }
    
    public void setType(String type) {
    	// Keeps the raw value for series merging, then validates the lowercased name. For example,
    	// "Cone" is stored as type "bar3d" and "column" as "horizontalbar".
    	originalType = type;
    	type = type.toLowerCase();
    	if (!isValidChartType(type))
    		throw new GraphCommon.InvalidChartTypeException(type);
        
    	this.type = handleOldChartTypes(type);
    }
    
    public static String handleOldChartTypes(String type) {
    	// Exact, case-sensitive checks on an already lowercased name. Any other name is returned
    	// unchanged.
    	if (("curve".equals(type)) || ("step".equals(type))) 
    		return "line";
    	else if (("cylinder".equals(type)) || ("cone".equals(type)) || ("pyramid".equals(type)))
    		return "bar3d";
    	else if ("column".equalsIgnoreCase(type))
    		return "horizontalbar";
    	return type;
    }

    public void setXAxisTitle(String title)
    {
        this.xAxisTitle = title;
    }

    public void setYAxisTitle(String title)
    {
        this.yAxisTitle = title;
    }
    
    public void setIs3D( boolean show3d )
    {
        if( show3d )
            this.show3D = 1;
        else
            this.show3D = 0;
    }

    public void setHasLegend( boolean showLegend )
    {
        if( showLegend )
            this.showLegend = 1;
        else
            this.showLegend = 0;
    }

    
    public void setAdjustLayout(boolean adjustLayout)
    {
        if(adjustLayout)
            this.adjustLayout = 1;
        else
            this.adjustLayout = 0;
    }

    public void setOuterColor( String color )
    {
        this.backgroundColor = color;
    }

    public void setLegend(Map<String, Object> legend)
    {
        this.legend = legend;
    }

    public void setGraphHeight( String graphHeight )
    {
        // For server charts the value must parse as a double, so "300" is accepted and "300px"
        // throws. Client charts accept any text.
        if(isServerSideChart()){
            try{
                Double.valueOf(Double.parseDouble(graphHeight));
            }catch(NumberFormatException e){
               throw new InvalidServerHeightWidthException(graphHeight);
            }
        }

        this.height = graphHeight;
    }

    public void setGraphWidth( String graphWidth )
    {
        if(isServerSideChart()){
            try{
                Double.valueOf(Double.parseDouble(graphWidth));
            }catch(NumberFormatException e){
               throw new InvalidServerHeightWidthException(graphWidth);
            }
        }
        this.width = graphWidth;
    }

    
    
    public void setRenderer(String renderer)
    {
    	// Matched ignoring case and stored in the canonical lowercase form from the renderers map.
    	if(!isValidRendered(renderer))
    		throw new InvalidRendererException(renderer);
        this.renderer = renderers.get(renderer.toLowerCase());
    }

    public void setAspect3d(Map<String, Integer> aspect3d)
    {
        this.aspect3d = aspect3d;
    }
    
    public void setAlpha(double alpha)
    {
        this.alpha = alpha;
    }
    
    public void setPlot(Map<String, Object> plot)
    {
        this.plot = plot;
    }
    
    public void setPlotarea(Map<String, Object> plotarea)
    {
        this.plotarea = plotarea;
    }
    
    public void setPreview(Map<String, Object> preview)
    {
        this.preview = preview;
    }
    
    public void setXaxis(Map<String, Object> xaxis)
    {
        this.xaxis = xaxis;
    }
    
    public void setYaxis(Map<String, Object> yaxis)
    {
        this.yaxis = yaxis;
    }
    
    public void setTooltip(Map<String, Object> tooltip)
    {
        this.tooltip = tooltip;
    }
    
    public void setZoom(Map<String, Object> zoom)
    {
        this.zoom = zoom;
    }
    
    public void setLabels(List<Map<String, Object>> labels)
    {
        this.labels = labels;
    }
    
    public void setBackground(Map<String, String> background)
    {
        this.background = background;
    }
    
    public void setFill(Map<String, String> fill)
    {
        this.fill = fill;
    }
    
    public void setBorder(Map<String, String> border)
    {
        this.border = border;
    }
    
    public void setBevel(Object bevel)
    {
        this.bevel = bevel;
    }
    
    public void setCrosshair(Map<String, Object> crosshair)
    {
        this.crosshair = crosshair;
    }
    
    public void setArrows(List<Map<String, Object>> arrows)
    {
        this.arrows = arrows;
    }
    
    public void setxaxisvalues(List<Object> xaxisvalues)
    {
        this.xaxisvalues = xaxisvalues;
    }
    
    public void setyaxisvalues(List<Object> yaxisvalues)
    {
        this.yaxisvalues = yaxisvalues;
    }
    
    public void setInnerColor(String color)
    {
        this.dataBackgroundColor = color;
    }
    
    public void setShowBorder( boolean showBorder)
    {
        if(showBorder)
            this.showBorder = 1;
        else
            this.showBorder = 0;
    }
    
    public void setShowMarkers( boolean showMarkers )
    {
        if(showMarkers)
            this.showMarkers = 1;
        else
            this.showMarkers = 0;
    }
    
    public void setMarkerSize( int markerSize )
    {
    	this.markerSize = markerSize;
    }
    
    
    public void setPieSliceStyle( String style )
    {
    	// Validated as given and stored lowercase, so handlePieSliceStyle can compare it directly.
    	if(!Graph.isValidPieSliceStyle(style))
    		throw new Graph.InvalidGraphPieSliceStyleException(style);
    	
        this.pieSliceStyle = style.toLowerCase();
    }
    
    public void setPlaceStyle( String placeStyle ) throws GraphException
    {
    	// Validated and stored in lowercase.
    	if(!Graph.isValidPlaceStyle(placeStyle.toLowerCase()))
    		throw new GraphCommon.InvalidPlaceStyleException(placeStyle);
    	
        this.placeStyle = placeStyle.toLowerCase();
    }
    
    public void setShowXGridlines( boolean showXGridlines )
    {
        if(showXGridlines)
            this.showXGridlines = 1;
        else
            this.showXGridlines = 0;
    }

    
    public void setShowYGridlines( boolean showYGridlines )
    {
        if(showYGridlines)
            this.showYGridlines = 1;
        else
            this.showYGridlines = 0;
    }

    public void setTipBackgroundColor( String color )
    {
        this.tipBackgroundColor = color;
    }
    
    public void setXaxis2(Map<String, Object> xaxis2)
    {
        this.xaxis2 = xaxis2;
    }
    
    public void setYaxis2(Map<String, Object> yaxis2)
    {
        this.yaxis2 = yaxis2;
    }
    
    public void setScales(String scales)
    {
        this.scales = scales;
    }
    
    public void setScaleFrom( double scaleFrom )
    {
        this.scaleFrom = scaleFrom;
    }
    
    public void setScaleTo( double scaleTo )
    {
        this.scaleTo = scaleTo;
    }

    public void setFont( String font )
    {
        this.font = font;
    }
    
    public void setFontSize( int fontSize ) throws GraphException
    {
    	// Zero is accepted; only negative sizes are rejected.
    	if (fontSize < 0)
    		throw new Graph.InvalidChartingArgValueException("fontSize", fontSize + " which is negative", "positive");
        this.fontSize = fontSize;
    }

    public void setFontBold( boolean isFontBold )
    {
        if(isFontBold)
            fontBold = 1;
        else 
            fontBold = 0;
    }

    public void setFontItalic( boolean isFontItalic )
    {
        if(isFontItalic)
            fontItalic = 1;
        else 
            fontItalic = 0;
    }

    public void setForegroundNGridColor( String foregroundColor )
    {
        foreGroundColor = foregroundColor;
    }
    
    public void setNumGridelines( int gridlines )
    {
    	numGridLines  = gridlines;
    }
    
    //TODO
    public String getFont() {return null;}
    
    //TODO
    public void setForegroundColor(String f){}
    
    /**
     * Stored exactly as given, and handleLabelFormat compares it ignoring case.
     */
    private String labelFormat;
    
    public void setLabelFormat(String s){
    	if(!isValidLabelFormat(s))
    		throw new InvalidChartLabelFormatException(s);
    	labelFormat = s;
    }
    
    public boolean isValidLabelFormat(String labelFormat){
	    	// Valid names are the four lowercase entries in _validLabelFormats, and the check
	    	// lowercases its input.
	    	return _validLabelFormats.contains(labelFormat.toLowerCase());
    }

    //TODO
    public void setTipStyle(String f){}

    public void setUrl( String url )
    {
        // Null or blank URLs are ignored, which keeps any URL set earlier.
        if(url != null && url.trim().length()  > 0)
            this.url = url;
    }

    //TODO
    public void setXAxisType(String s){}

    //TODO
    public void setXOffset(double x){}

    //TODO
    public void setYAxisType(String s){}

    //TODO
    public void setYOffset(double y){}

    public String getImageFormat(){ return this.format;}

    public String getGraphHeight(){
        return this.height;
    }

    public String getGraphWidth(){
        return this.width;
    }

    public void setImageFormat(String format) throws GraphException
    {
    	// The accepted table depends on serverSideChart at call time, so "png" is valid only for
    	// server charts and "html" only for client charts. The stored value is the lowercase table
    	// entry.
    	if(!isValidFormat(format, isServerSideChart())){
    		if(isServerSideChart())
    			throw new InvalidServerImageFormatException(format);
    		else
    			throw new InvalidClientImageFormatException(format);
    	}
    	if(isServerSideChart())
    		this.format = InteractiveChart.serverFormats.get(format.toLowerCase());
    	else
    		this.format = InteractiveChart.clientFormats.get(format.toLowerCase());
    }
    
    public boolean isValidRendered(String renderer){
		return InteractiveChart.renderers.containsKey(renderer.toLowerCase());
	}

	public boolean isValidFormat(String format, boolean isServerSide){
		// Picks the server or client table according to the serverSideChart field.
		if(isServerSideChart())
			return InteractiveChart.serverFormats.containsKey(format.toLowerCase());
		else
			return InteractiveChart.clientFormats.containsKey(format.toLowerCase());
	}

    //TODO
    public void setLabelMask(String labelMask) throws GraphException{}
    
    //TODO
    public void setRotated(boolean isRotated){}

    //TODO
    public void setSortColumnNames(boolean flag){}
    
    
    /**
     * Thrown by handleScales when the scales value does not split into exactly two names; it
     * carries the rejected value.
     */
    public static class ScalesValueException extends ApplicationException
    {
        public String scales;
        ScalesValueException(String scales)
        {
            this.scales = scales;
        }
    }


    
    public void setRefresh(Map<String, Object> refresh)
    {
        // A null refresh keeps the current setting.
        if(refresh == null)
            return;
        this.refresh = refresh;
        Object type = refresh.get("type");
        // For a "full" refresh, the URL is moved out of the caller's map into dataurl, so it is
        // emitted as a render option rather than inside the refresh JSON.
        if(("full").equalsIgnoreCase((String)type))
        {
            dataurl = (String)refresh.get("url");
            refresh.remove("url");
        }
    }
    
    public void setServerSideChart( boolean serverSide )
    {
        // Set this before size and image format setters, because they validate against it.
        this.serverSideChart = serverSide;
    }

    public boolean isServerSideChart() {
        return this.serverSideChart;
    }
    
    
    
    // Exceptions.
    
    public static class InvalidRendererException extends GraphException{
    	private String renderer;
    	public InvalidRendererException(String renderer){
    		this.renderer = renderer;
    	}
    	public String getRenderer(){
    		return this.renderer;
    	}
    }
    
    
    public static class InvalidClientImageFormatException  extends GraphException{
    	private String format;
    	public InvalidClientImageFormatException(String format){
    		this.format = format;
    	}
    	
    	public String getFormat(){
    		return this.format;
    	}
    }
    
    public static class InvalidServerImageFormatException extends GraphException
    {
        private String format;
        public InvalidServerImageFormatException(String format){
        	this.format = format;
        }
        public String getFormat(){
        	return this.format;
        }
    }
    
    /**
     * Carries the height or width string that failed numeric parsing for a server chart.
     */
    public static class InvalidServerHeightWidthException extends GraphException
    {
        private String str;
        public InvalidServerHeightWidthException(String str)
        {
            this.str = str;
        }

        public String getStr() {
            return str;
        }
    }


    /**
     * Lowercase entries; isValidLabelFormat lowercases its input before checking.
     */
    private static final List<String> _validLabelFormats = Arrays.asList(new String[]{"number", "currency", "percent", "date"});

	public boolean isPieChart(){
	    // Checks only the tag type, so a pie type that comes from series or the template is not
	    // detected here.
	    String chartType = this.type;
	    if("pie".equalsIgnoreCase(chartType) || "pie3d".equalsIgnoreCase(chartType) || "nestedpie".equalsIgnoreCase(chartType))
	           return true;
	    return false;
	  }
    
    
    /**
     * Locale settings are captured once at class load, so later changes to the default locale do
     * not affect label formats.
     */
    private static final Locale locale =Locale.getDefault();
    private static final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
    private static final DecimalFormatSymbols currencySymbols = ((DecimalFormat)currencyFormatter).getDecimalFormatSymbols();
    
    private static final String CURRENCY_SYMBOL = currencySymbols.getCurrencySymbol();
    
    private static final String DECIMAL_SEPARATOR_VALUE = Character.toString(currencySymbols.getDecimalSeparator());
    
    private static final String THOUSAND_SEPARATOR_VALUE = Character.toString(currencySymbols.getGroupingSeparator());
    
    /**
     * Formatting the number 1 reveals where the locale puts the currency symbol, which
     * handleCurrencyLabelFormat uses to pick a prefix or suffix pattern.
     */
    private static final String FORMATTED_CURRENCY_VALUE = currencyFormatter.format(1);
    
    private static final boolean IS_CURRENCY_SYMBOL_PREFIX = FORMATTED_CURRENCY_VALUE.startsWith(CURRENCY_SYMBOL);
    
    /**
     * A non-static inner class, so each instance is tied to the InteractiveChart that throws it
     * from setLabelFormat.
     */
    public class InvalidChartLabelFormatException extends GraphException{
    	private String _labelFormat;
    	public InvalidChartLabelFormatException(String labelFormat){
    		_labelFormat = labelFormat;
    	}
    	
    	public String getLabelFormat(){
    		return _labelFormat;
    	}
    }
}
