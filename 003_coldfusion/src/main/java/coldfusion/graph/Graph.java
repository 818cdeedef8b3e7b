/*
 * Collects chart settings and an ordered list of data series, then renders them as two
 * WebCharts-style XML strings: one describing the chart's appearance and one holding its columns
 * and row values. Enumerated options such as image format, font, tip style, pie slice style and
 * label format are checked against static lookup tables keyed by lower-cased words, and the
 * canonical token from the table is what gets stored. Colour setters pass their input through the
 * inherited getHexColor before storing it. getWebChartsStyleXml reads the stored settings and asks
 * each series for its own fragment by position. getWebChartsContentXml calls processData on each
 * series, merges their column names, and writes one row per series, filling gaps by linear
 * interpolation when the x-axis type is "scale".
 */
package coldfusion.graph;

import coldfusion.runtime.Cast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds every chart option as an instance field with a default, so either XML method can be called
 * at any time; values set later only affect XML produced afterwards.
 */
public class Graph extends GraphCommon {

    /**
     * Series in the order they were accepted; this order gives the index passed to each series'
     * style XML and the order of rows in the content XML.
     */
    private ArrayList   _graphDataSeries            = null;
    /**
     * Turned on only when the first accepted series is a pie series; from then on addDataSeries
     * accepts no further series.
     */
    private boolean     _isPieChart                 = false;
    /**
     * When true, content columns are sorted even on a non-scale axis; a scale axis is sorted
     * regardless.
     */
    private boolean     _sortColumnNames            = false;

    /**
     * Maps a lower-cased user word to the token that is stored and emitted; "flash" and "swf" both
     * yield "SWF".
     */
    private static HashMap  _validImageFormats      = new HashMap(4);
    /**
     * Protected, unlike the other tables, so subclasses and package classes can consult the same
     * font map.
     */
    protected static HashMap  _validFonts           = null;
    private static HashMap  _validTipStyles         = null;
    private static HashMap  _validPieSliceStyles    = null;
    private static HashMap  _validLabelFormats      = null;

    /**
     * Only the exact value "scale" changes the output, switching to AXIS_SCALE and integer
     * columns; every other value, this default included, takes the category path.
     */
    private String  _xAxisType                  = "catagory"; //default
    private String  _yAxisType                  = "catagory"; //default

    // instance vars that have WF Graph defaults.
    private String  _imageFormat                = "SWF";
    private int     _graphHeight                = 240;
    private int     _graphWidth                 = 320;
    /**
     * Used only when _scaleFromSet is true, so the default 0 is never emitted by itself.
     */
    private double  _scaleFrom                  = 0;
    private double  _scaleTo                    = 0;
    /**
     * Set by either scale setter and never cleared, so a single call to setScaleFrom or setScaleTo
     * turns on bIsAbsolute for the y-axis.
     */
    private boolean _isAbsolute                 = false;
    private boolean _scaleFromSet               = false;
    private boolean _scaleToSet                 = false;
    /**
     * -1 means no labelCount element; only positive counts are written, so 0 is dropped as well.
     */
    private int     _gridlines                  = -1;
    private boolean _showBorder                 = false;
    private String  _outerColor                 = "#FFFFFF";
    private String  _innerColor                 = "#FFFFFF";
    private String  _foregroundColor            = "#000000";
    private boolean _showXAxisLabels            = true;
    /**
     * Null leaves out the gridColor element even when gridlines are shown.
     */
    private String  _gridColor                  = null;
    private boolean _showXGridlines             = false;
    private boolean _showYGridlines             = true;
    private String  _xAxisTitle                 = null;
    private String  _yAxisTitle                 = null;
    private boolean _is3D                       = false;
    /**
     * Written together with _yOffset as "x@y" in zExtent for 3D area charts; the setters accept
     * only values from -1 to 1.
     */
    private double  _xOffset                    = 0.1; // expect value as *decimal*
    private double  _yOffset                    = 0.1; // expect value as *decimal*
    private boolean _isRotated                  = false;
    private boolean _hasLegend                  = true;
    /**
     * Same token that the "arial" key maps to, so an unset font and "arial" give identical XML.
     */
    private String  _font                       = "Dialog";
    private int     _fontSize                   = 11;
    private boolean _isFontBold                 = false;
    private boolean _isFontItalic               = false;
    /**
     * Already the canonical token, the same one "mouseover" maps to.
     */
    private String  _tipStyle                   = "tipMOUSE_OVER";
    private String  _tipBackgroundColor         = "#FFFFFF";
    protected String      _url;

    // instance vars that WebCharts/Java2D normally takes care of for us,
    // we store them away for turning into webcharts-style-XML later.
    private int     _markerSize                 = -1;
    private boolean _showMarkers                = true;
    private String  _pieSliceStyle              = "pie_SLICED";
    /**
     * This default is not the upper-case form setLabelFormat stores, and it is emitted as given;
     * the date test in the content XML ignores case, so it still works with both forms.
     */
    private String  _labelFormat                = "Number";
    private String  _labelMask                  = null;


    static {
        // image format values
        _validImageFormats.put("flash", "SWF");
        // A second key for the same token lets either spelling be accepted.
        _validImageFormats.put("swf", "SWF");
        _validImageFormats.put("jpg", "JPG");
        _validImageFormats.put("png", "PNG");

        // font values
        _validFonts = new HashMap(4);
        // Keys are lower-case with spaces removed; isValidFont lower-cases input but does not
        // strip spaces, so the input must match a key exactly apart from case.
        _validFonts.put("times", "TimesRoman");
        _validFonts.put("courier", "Courier");
        _validFonts.put("arial", "Dialog");
        _validFonts.put("arialunicodems", "ArialUnicodeMS");

        // tip values
        _validTipStyles = new HashMap(3);
        // The user word "none" maps to the never-show token.
        _validTipStyles.put("mousedown", "tipMOUSE_DOWN");
        _validTipStyles.put("mouseover", "tipMOUSE_OVER");
        _validTipStyles.put("none", "tipMOUSE_NEVER");

        // pie slice style values
        _validPieSliceStyles = new HashMap(2);
        // Checked only by setPieSliceStyle; the value is emitted only for pie charts.
        _validPieSliceStyles.put("sliced", "pie_SLICED");
        _validPieSliceStyles.put("solid", "pie_SOLID");

        // label format values
        _validLabelFormats = new HashMap(3);
        // The "date" key makes the content XML write each value's time from Cast._Date instead of
        // its text.
        _validLabelFormats.put("number","NUMBER");
        _validLabelFormats.put("currency","CURRENCY");
        _validLabelFormats.put("percent","PERCENT");
        _validLabelFormats.put("date","DATE");
    }


    public Graph()
    {
        // Each graph owns a fresh list; series are appended only through addDataSeries.
        _graphDataSeries = new ArrayList();
    }

    // Add a dataSeries to the graph... a pie dataSeries added first
    // makes this a pie chart; other series are then ignored.
    public void addDataSeries( GraphDataSeries dataSeries ) {

        // For an empty graph given a pie series, the chart becomes a pie chart,
        // setChartType("pie") is called and the series is stored; the second test then fails
        // because _isPieChart is now true, so the series is stored once. Once the graph is a pie
        // chart, every later series fails the second test and is dropped. A pie series arriving
        // after any other series passes neither test and is dropped as well.
        if ( (_graphDataSeries.size() == 0) && dataSeries.getChartType().equals("PIE CHART") ) {
            _isPieChart = true;
            setChartType("pie");
            _graphDataSeries.add(dataSeries);
        }
        if ( ! _isPieChart && ! dataSeries.getChartType().equals("PIE CHART") ) {
            _graphDataSeries.add( dataSeries );
        }
    }

    public boolean isPieChart() {
        return _isPieChart;
    }

    // iterate over all dataSeries
    public Iterator getDataSeries() {
        // Returns an iterator over the live list, so adding a series while iterating makes the
        // ArrayList iterator throw ConcurrentModificationException.
        return _graphDataSeries.iterator();
    }

    // set the image format (e.g., jpg, swf, etc.)
    public void setImageFormat( String imageFormat ) throws GraphException {
        if ( ! isValidImageFormat(imageFormat) ) {
            // An unknown format leaves _imageFormat unchanged.
            throw new InvalidGraphImageFormatException(this, imageFormat);
        }
        // Stores the mapped token, not the input; "JPG" becomes "jpg" for lookup and is stored as
        // "JPG", while "flash" is stored as "SWF".
        _imageFormat = (String) _validImageFormats.get(imageFormat.toLowerCase());
    }

    public String getImageFormat() {
        return _imageFormat;
    }

    public boolean isValidImageFormat(String imageFormat) {
        // Case-insensitive because the key is lower-cased before the lookup; any other difference,
        // such as "jpeg", is rejected.
        if ( _validImageFormats.containsKey(imageFormat.toLowerCase())) {
            return true;
        }
        return false;
    }

    // set the graph height
    public void setGraphHeight( int graphHeight ) {
        _graphHeight = graphHeight;
    }

    public int getGraphHeight() {
        return _graphHeight;
    }

    // set the graph width
    public void setGraphWidth( int graphWidth ) {
        _graphWidth = graphWidth;
    }

    public int getGraphWidth() {
        return _graphWidth;
    }

    // set the 'scale from' value
    public void setScaleFrom( double scaleFrom ){
        // Setting the value marks it as set, so a deliberate 0 is still written as scaleMin while
        // an untouched default is not.
        _scaleFrom = scaleFrom;
        _scaleFromSet = true;

        // if user explicitly sets scale and/or limits, make sure isAbsolute = true
        _isAbsolute = true;
    }

    public double getScaleFrom() { return _scaleFrom; }

    protected boolean isScaleFromSet() { return _scaleFromSet; }

    // set the 'scale to' value
    public void setScaleTo( double scaleTo ) {
        // Same pattern as setScaleFrom: the flag, not the value, decides whether scaleMax appears.
        _scaleTo = scaleTo;
        _scaleToSet = true;

        // if user explicitly sets scale and/or limits, make sure isAbsolute = true
        _isAbsolute = true;
    }

    public double getScaleTo() { return _scaleTo; }

    protected boolean isScaleToSet() { return _scaleToSet; }

    /**
     * True once either scale bound has been set; nothing in this class resets it.
     */
    private boolean isAbsolute() { return _isAbsolute ; }

    // get/sets for showing axis labels, gridlines, etc.
    public void setShowXAxisLabels( boolean showXAxisLabels ) { _showXAxisLabels = showXAxisLabels; }

    public boolean showXAxisLabels() { return _showXAxisLabels; }

    public void setShowXGridlines( boolean showXGridlines ) { _showXGridlines = showXGridlines; }

    public boolean showXGridlines() { return _showXGridlines; }

    public void setShowYGridlines( boolean showYGridlines ) { _showYGridlines = showYGridlines; }

    public boolean showYGridlines() { return _showYGridlines; }

    /**
     * The count is written as labelCount on the y-axis only when it is above zero.
     */
    public void setNumGridelines( int gridlines ) { _gridlines = gridlines; }

    public int getNumGridlines() { return _gridlines; }

    // set the graph's grid color
    public void setGridColor( String gridColor ) { _gridColor = getHexColor( gridColor ); }

    public String getGridColor() { return _gridColor; }

    // set the graph's inner color
    public void setInnerColor( String innerColor ) { _innerColor = getHexColor( innerColor ); }

    public String getInnerColor() { return _innerColor; }

    // set the graph's outer color
    public void setOuterColor( String outerColor ) { _outerColor = getHexColor( outerColor ); }

    public String getOuterColor() { return _outerColor; }

    // set the graph's foreground color
    public void setForegroundColor( String foregroundColor ) { _foregroundColor = getHexColor( foregroundColor ); }

    public String getForegroundColor() { return _foregroundColor; }

    public void setShowBorder( boolean showBorder ) { _showBorder = showBorder; }

    public boolean showBorder() { return _showBorder; }

    public void setXAxisTitle( String xAxisTitle ) { _xAxisTitle = xAxisTitle; }

    public String getXAxisTitle() { return _xAxisTitle; }

    public void setYAxisTitle( String yAxisTitle ) { _yAxisTitle = yAxisTitle; }

    public String getYAxisTitle() { return _yAxisTitle; }

    public void setIs3D( boolean is3D ) { _is3D = is3D; }

    public boolean is3D() { return _is3D; }

    // set X offset
    public void setXOffset( double xOffset ) throws GraphException {
        // The range includes both ends; NaN fails both comparisons, so it is rejected here as
        // well.
        if ( ! ( xOffset <= 1 && xOffset >= -1 ) ) {
            throw new InvalidOffsetException(this, "x", xOffset );
        }
        _xOffset = xOffset;
    }

    public double getXOffset() {
        return _xOffset;
    }

    // set Y offset
    public void setYOffset( double yOffset ) throws GraphException {
        // Same inclusive range from -1 to 1 as the x offset, reported with axis "y".
        if ( ! ( yOffset <= 1 && yOffset >= -1 ) ) {
            throw new InvalidOffsetException(this, "y", yOffset );
        }
        _yOffset = yOffset;
    }

    public double getYOffset() {
        return _yOffset;
    }

    public void setRotated( boolean isRotated ) { _isRotated = isRotated; }

    public boolean isRotated() { return _isRotated; }

    public void setHasLegend( boolean hasLegend ) { _hasLegend = hasLegend; }

    public boolean hasLegend() { return _hasLegend; }

    public boolean isValidTipStyle( String tipStyle ) {
        // Lower-cases the input, so "MouseOver" and "mouseover" are both accepted.
        if ( _validTipStyles.containsKey(tipStyle.toLowerCase())) {
            return true;
        }
        return false;
    }

    public void setTipStyle( String tipStyle ) throws GraphException {
        if ( ! isValidTipStyle(tipStyle) ) {
            throw new InvalidGraphTipStyleException(this, tipStyle);
        }
        // For example "MouseDown" is stored as "tipMOUSE_DOWN" and "none" as "tipMOUSE_NEVER".
        _tipStyle = (String) _validTipStyles.get(tipStyle.toLowerCase());
    }

    public String getTipStyle() {
        return _tipStyle;
    }

    public void setShowMarkers( boolean showMarkers ) { _showMarkers = showMarkers; }

    public boolean showMarkers() { return _showMarkers; }

    public void setMarkerSize( int markerSize ) { _markerSize = markerSize; }

    public int getMarkerSize() { return _markerSize; }

    public boolean isValidPieSliceStyle( String pieSliceStyle ) {
        if ( _validPieSliceStyles.containsKey(pieSliceStyle.toLowerCase())) {
            return true;
        }
        return false;
    }

    public void setPieSliceStyle( String pieSliceStyle ) throws GraphException {
        if ( ! isValidPieSliceStyle(pieSliceStyle) ) {
            throw new InvalidGraphPieSliceStyleException(this, pieSliceStyle);
        }
        // "Solid" is stored as "pie_SOLID"; the value appears in the style XML only when the chart
        // type is "PIE CHART".
        _pieSliceStyle = (String) _validPieSliceStyles.get(pieSliceStyle.toLowerCase());
    }

    public String getPieSliceStyle() {
        return _pieSliceStyle;
    }

    public void setTipBackgroundColor( String tipBackgroundColor ) {
        // Emitted as the tagColor element whenever it is non-null.
        _tipBackgroundColor = getHexColor( tipBackgroundColor );
    }

    public String getTipBackgroundColor() {
        return _tipBackgroundColor;
    }

    public boolean isValidFont( String font ) {
        if ( _validFonts.containsKey(font.toLowerCase())) {
            return true;
        }
        return false;
    }

    public void setFont( String font ) {
        if ( ! isValidFont(font) ) {
            // Only the four table keys are accepted, so a font outside the table such as "verdana"
            // is rejected rather than passed through.
            throw new InvalidGraphFontException(this, font);
        }
        _font = (String) _validFonts.get(font.toLowerCase());
    }

    public String getFont() {
        return _font;
    }

    public void setFontSize( int fontSize ) {
        _fontSize = fontSize;
    }

    public int getFontSize( ) {
        return _fontSize;
    }

    public void setFontItalic( boolean isFontItalic ) {
        _isFontItalic = isFontItalic;
    }

    public boolean isFontItalic() {
        return _isFontItalic;
    }

    public void setFontBold( boolean isFontBold ) {
        _isFontBold = isFontBold;
    }

    public boolean isFontBold() {
        return _isFontBold;
    }

    // translate $itemlabel$, $serieslabel$ and $value$ into WebCharts url variables
    public void setUrl ( String url ) {
        // Copies the URL one character at a time, replacing $itemlabel$, $serieslabel$ and $value$
        // (any case) with $collabel, $rowlabel and $value. For example
        // "show.cfm?c=$ITEMLABEL$&v=$value$" becomes "show.cfm?c=$collabel&v=$value". An empty URL
        // yields an empty string.
        StringBuffer wfUrl = new StringBuffer();
        String str;

        for( int i = 0; i < (url.length()); i++) {
            char curChar = url.charAt(i);
            if ( curChar == '$') {
                //is this a valid variable ?
                int oIdx = i, cIdx = url.indexOf('$', i+1);
                // The variable name is whatever lies between this '$' and the next one.
                if ( cIdx != -1) {
                    str = url.substring(oIdx+1,cIdx);
                    if ( str.equalsIgnoreCase("itemlabel") ) {
                        wfUrl.append("$collabel");
                        // Jumping i to the closing '$' means the loop's increment resumes after
                        // the whole token, so the closing '$' is not copied.
                        i = cIdx;
                    }
                    else if ( str.equalsIgnoreCase("serieslabel")) {
                        wfUrl.append("$rowlabel");
                        i = cIdx;
                    }
                    else if ( str.equalsIgnoreCase("value")) {
                        wfUrl.append("$value");
                        i = cIdx;
                    }
                    else {
                        // For an unknown name only this '$' is copied and scanning resumes at the
                        // next character, so the closing '$' can open a later token: "$a$value$"
                        // becomes "$a$value".
                        wfUrl.append(curChar);
                    }
                } //no closing $, treat as text.
                else {
                    wfUrl.append(curChar);
                }
            } //text
            else {
                wfUrl.append(curChar);
            }
        }
        _url = wfUrl.toString();
    }

    public String getUrl() {
        return _url;
    }

    /**
     * Same lookup pattern as the other enumerated setters; for example "Currency" is stored as
     * "CURRENCY".
     */
    public void setLabelFormat( String labelFormat ) throws GraphException {
        if ( ! isValidLabelFormat(labelFormat) ) {
            throw new InvalidGraphLabelFormatException(this, labelFormat);
        }
        // "date" stores "DATE", which switches getWebChartsContentXml to writing time values.
        _labelFormat = (String) _validLabelFormats.get(labelFormat.toLowerCase());
    }

    public String getLabelFormat() {
        return _labelFormat;
    }

    public boolean isValidLabelFormat( String labelFormat ) {
        if ( _validLabelFormats.containsKey(labelFormat.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * The mask is escaped with escapeXml and written as PATTERN inside the y-axis labelFormat
     * element.
     */
    public void setLabelMask( String labelMask ) throws GraphException {
        _labelMask = labelMask;
    }

    public String getLabelMask( ) {
        return _labelMask;
    }

    public void setSortColumnNames (boolean flag) {
        // Ignored for scale axes, which are always sorted.
        _sortColumnNames = flag;
    }

    private boolean sortColumnNames() {
        return _sortColumnNames;
    }

    public void setXAxisType( String type ) {
        // Read by both XML methods; only "scale" changes their output.
        _xAxisType = type;
    }

    protected String getXAxisType() {
        return _xAxisType;
    }

    public void setYAxisType( String type ) {
        _yAxisType = type;
    }

    protected String getYAxisType() {
        return _yAxisType;
    }

    // produce webcharts-style XML that defines the
    // type of graph, its variables, colors, etc.
    public String getWebChartsStyleXml() {
        // Builds the style XML in a fixed order: chart, area-only grid and marker settings,
        // border, paint, 3D, font and colours, tips, rotation, legend, pie settings, area-only
        // axes, then series. Each "</>" closes the element opened most recently.
        StringBuffer xmlBuf = new StringBuffer("<xml>");
        // The chart element is written only when a chart type is set; the matching close near the
        // end repeats this test so the tags stay balanced.
        if ( getChartType() != null ) {
            xmlBuf.append( "<chart class='" + getChartType() + "'>" );
        }
        // Grid, marker and place settings are written only for area charts; other chart types get
        // none of them.
        if ( "AREA CHART".equals(getChartType()) ) {
            // emit shape style
            if ( getShapeStyle() != null ) {
                xmlBuf.append( "<shapeStyle>" + getShapeStyle() + "</>");
            }
            if ( showXGridlines() ) {
                xmlBuf.append("<bIsXGridVisible>on</>");
            } else {
                xmlBuf.append("<bIsXGridVisible>off</>");
            }
            if ( showYGridlines() ) {
                xmlBuf.append("<bIsYGridVisible>on</>");
            } else {
                xmlBuf.append("<bIsYGridVisible>off</>");
            }
            // The grid colour matters only when at least one grid direction is visible.
            if ( showXGridlines() || showYGridlines() ) {
                if ( getGridColor() != null ) {
                    xmlBuf.append("<gridColor>" + getGridColor() + "</>");
                }
            }
            // Marker size and style are nested under the marker switch, so with markers off
            // neither is written even if set.
            if ( showMarkers() ) {
                xmlBuf.append("<bshowMarker>on</>");

                if ( getMarkerSize() > 0 ) {
                    xmlBuf.append("<markerSize>" + getMarkerSize() + "</>");
                }
                if ( getMarkerStyle() != null ) {
                    xmlBuf.append("<markerStyle>" + getMarkerStyle() + "</>");
                }
            }
            if ( getPlaceStyle() != null ) {
                xmlBuf.append("<placeStyle>" + getPlaceStyle() + "</>");
            }
            else {
                xmlBuf.append("<placeStyle>PLS_DEFAULT</>");
            }
        }

        if ( showBorder() ) {
            xmlBuf.append("<hasBorder>on</>");
        } else {
            xmlBuf.append("<hasBorder>off</>");
        }

        if ( getPaintStyle() != null ) {
            xmlBuf.append("<paintStyle>" + getPaintStyle() + "</>");
        }
        else {
            xmlBuf.append("<paintStyle>PS_PLAIN</>");
        }

        // 3D affects only area charts, via bIs3D and zExtent, and pie charts, via pieType; other
        // chart types get no 3D element at all.
        if ( is3D() ) {
            if ("AREA CHART".equals(getChartType())) {
                xmlBuf.append("<bIs3D>on</>");
                xmlBuf.append("<zExtent>");
                xmlBuf.append(getXOffset());
                xmlBuf.append("@");
                xmlBuf.append(getYOffset());
                xmlBuf.append("</>");
            }
            else if ("PIE CHART".equals(getChartType())) {
                xmlBuf.append( "<pieType>pie_THIN</>" );
            }
        } else {
            if ("AREA CHART".equals(getChartType()))
                xmlBuf.append("<bIs3D>off</>");
            else if ("PIE CHART".equals(getChartType())) {
                xmlBuf.append( "<pieType>pie_PLAIN</>" );
            }
        }

        // Joins font name, optional bold and italic flags and size with commas; a bold 11-point
        // default gives "Dialog,bold,11".
        xmlBuf.append("<font>");
        xmlBuf.append(getFont());
        if ( isFontBold() ) {
            xmlBuf.append(",bold");
        }
        if ( isFontItalic() ) {
            xmlBuf.append(",italic");
        }
        xmlBuf.append("," + getFontSize());
        xmlBuf.append("</>");

        if ( getForegroundColor() != null) {
            xmlBuf.append("<foreground>" + getForegroundColor() + "</>");
        }

        if ( getOuterColor() != null ) {
            xmlBuf.append( "<background>" + getOuterColor() + "</>");
        }

        if ( getInnerColor() != null ) {
            xmlBuf.append( "<backColor>" + getInnerColor() + "</>");
        }

        if ( getTipStyle() != null ) {
            xmlBuf.append( "<tipStyle>" + getTipStyle() + "</>" );
        }

        if ( getTipBackgroundColor() != null) {
            xmlBuf.append( "<tagColor>" + getTipBackgroundColor() + "</>");
        }

        // Only the non-default states are written: rotation when on, and the legend when off.
        if ( isRotated() ) {
            xmlBuf.append( "<bIsRotated>on</>" );
        }

        if ( ! hasLegend() ) {
            xmlBuf.append( "<hasLegend>off</>" );
        }

        // Pie charts always get pieLabel_LEFT; the slice style is written only when non-null.
        if ("PIE CHART".equals(getChartType())) {
            if ( getPieSliceStyle() != null ) {
                xmlBuf.append( "<pieStyle>" + getPieSliceStyle() + "</>" );
            }

            xmlBuf.append( "<pieLabel>pieLabel_LEFT</>");
        }

        // Axis elements are written only for area charts.
        if ( "AREA CHART".equals(getChartType())) {
            // x-axis configuration.
            xmlBuf.append("<xAxis>");
            // For a scale x-axis the content XML uses integer columns, and here the axis is
            // declared as a normal scale.
            if ( _xAxisType.equals("scale"))
                xmlBuf.append( "<axisType>AXIS_SCALE</><scaleType>SCALE_NORMAL</>" );

            if ( getXAxisTitle() != null ) {
                // Titles are escaped because they are written into element content.
                xmlBuf.append( "<title>" + escapeXml(getXAxisTitle()) + "</>");
            }
            if ( ! showXAxisLabels() ) {
                xmlBuf.append("<bIsVisible>off</>");
            }
            xmlBuf.append("</>");

            // y-axis configuration.
            xmlBuf.append("<yAxis>");
            if (_yAxisType.equals("scale"))
                xmlBuf.append( "<axisType>AXIS_SCALE</><scaleType>SCALE_NORMAL</>" );

            if ( getYAxisTitle() != null ) {
                xmlBuf.append( "<title>" + escapeXml(getYAxisTitle()) + "</>");
            }
            // scaleMin and scaleMax are written only for bounds that were explicitly set, so
            // setting one leaves the other to the chart.
            if ( isAbsolute()) {
                xmlBuf.append("<bIsAbsolute>on</>");
                if ( isScaleFromSet() ) {
                    xmlBuf.append("<scaleMin>" + getScaleFrom() + "</>");
                }
                if ( isScaleToSet() ) {
                    xmlBuf.append("<scaleMax>" + getScaleTo() + "</>");
                }
            }
            // Default -1 and 0 are skipped, so labelCount appears only after a positive
            // setNumGridelines.
            if ( getNumGridlines() > 0 ) {
                xmlBuf.append("<labelCount>" + getNumGridlines() + "</>");
            }
            xmlBuf.append("<labelFormat>");
            // The stored format token is written as given: "Number" by default, upper-case after
            // setLabelFormat.
            xmlBuf.append("<TYPE>"+getLabelFormat()+"</>");
            if ( getLabelMask() != null ) {
                xmlBuf.append("<PATTERN>"+escapeXml(getLabelMask())+"</>");
            }
            xmlBuf.append("</>");
            xmlBuf.append("</>");
        }

        // Series configuration.
        xmlBuf.append( "<series>" );
        // Zero-based position of each series, passed so each series can build its own fragment.
        int i=0;
        Iterator series = this.getDataSeries();
        while ( series.hasNext() ) {
            GraphDataSeries dataSeries = (GraphDataSeries) series.next();
            xmlBuf.append(dataSeries.getWebChartsStyleXml(i));
            ++i;
        }
        xmlBuf.append( "</>");
        // Closes the chart element only if it was opened above.
        if ( getChartType() != null ) {
            xmlBuf.append("</>");
        }
        xmlBuf.append("</>");
        return xmlBuf.toString();
    }

    // produce webcharts-style XML that defines the
    // content of the graph from collected dataSeries/dataPoints, etc.
    public String getWebChartsContentXml() {
        // Three passes over the series: first, process each one and merge their column names;
        // second, write one col element per column; third, write one row per series with an
        // attribute for every column.
        StringBuffer xmlBuf = new StringBuffer("<xml>");
        // find all distinct column names in the series/datapoints
        GraphColumnList allColumnNames = new GraphColumnList(this);
        // The series list is walked again further down, so it must not change between the passes.
        Iterator series = this.getDataSeries();
        while ( series.hasNext() ) {
            GraphDataSeries dataSeries = (GraphDataSeries) series.next();
            // processData runs before getColumnNames, and each series is processed on every call
            // to this method.
            dataSeries.processData();

            Collection colNames = dataSeries.getColumnNames();
            Iterator it = colNames.iterator();
            while (it.hasNext()) {
                // In scale mode every column name is parsed with Integer.valueOf, so any
                // non-integer name throws NumberFormatException and no XML is returned.
                if ((_xAxisType).equals("scale")) {
                    Integer colValue = Integer.valueOf((String)(it.next()));
                    allColumnNames.add(colValue);
                }
                else
                {
                    String colName = (String)(it.next());
                    allColumnNames.add(colName);
                }
            }
        }

        // sort defined columns
        if ( sortColumnNames() ) {
            // GraphColumnList.sort uses natural order: text for names and numbers for scale
            // columns, so 10, 2, 5 sorts to 2, 5, 10 on a scale axis.
            allColumnNames.sort();
        }
        else if (_xAxisType.equals("scale"))
        {
            // Scale columns are always sorted, because the interpolation below depends on present
            // indexes rising with x.
            allColumnNames.sort();
        }
        // collected and sorted column names, output the array.
        // get column names (names must be in the same sort order as dataPoints)
        Iterator cols = allColumnNames.iterator();
        // The column order written here is the same order the rows index with a0, a1 and so on, so
        // both must come from the same list.
        while ( cols.hasNext() ) {
            String colName = String.valueOf(cols.next());
            xmlBuf.append( "<col>" );
            // A placeholder name gives an empty col element, keeping its position without a label.
            if ( colName.startsWith("MACR_EMPTY_ITEM_PREFIX_")) {
                // placeholder columns are written without a label
            } else {
                // Only angle brackets and ampersands are encoded in column labels; the text goes
                // into element content, not into a quoted attribute.
                if ( colName.indexOf("<") != -1 || colName.indexOf(">") != -1 || colName.indexOf("&") != -1) {
                    // The buffer is built only when one of the three characters occurs; for
                    // example R&D becomes R&amp;D, while quotes and apostrophes pass through
                    // unchanged.
                    StringBuffer colBuf = new StringBuffer(colName.length());
                    for(int i=0; i<colName.length(); i++){
                        switch (colName.charAt(i)){
                            case '<':
                                colBuf.append("&lt;");
                                break;
                            case '>':
                                colBuf.append("&gt;");
                                break;
                            case '&':
                                colBuf.append("&amp;");
                                break;
                            default:
                                colBuf.append(colName.charAt(i));
                        }
                    }
                    colName = colBuf.toString();
                }
                xmlBuf.append(colName);
            }
            xmlBuf.append( "</>" );
        }

        // get dataPoints
        Iterator series1 = this.getDataSeries();
        // Each series becomes one row whose attributes are filled from the merged column list.
        while ( series1.hasNext() ) {
            GraphDataSeries dataSeries = (GraphDataSeries) series1.next();
            xmlBuf.append( "<row " );
            StringBuffer rowStrBuf = new StringBuffer();
            Vector vPtList = new Vector();
            Vector vEmpList = new Vector();

            // The array keeps the merged column order, so index j here matches the j-th col
            // element.
            Object[] cols1 = allColumnNames.toArray();
            for ( int j=0; j<cols1.length; j++ ) {
                String colName = String.valueOf(cols1[j]);
                // The lookup key is the column's text, so in scale mode Integer 5 is looked up as
                // "5".
                GraphDataPoint gdp = dataSeries.getDataPoint(colName);
                if ( gdp != null ) {
                    // Attribute names come from column positions, not names: column 0 is a0,
                    // column 1 is a1, and so on.
                    rowStrBuf.append("a" + j);
                    rowStrBuf.append("=\'");
                    // With a date label format each non-null value goes through Cast._Date and the
                    // result's getTime() is written; a null value leaves the attribute empty.
                    if(getLabelFormat().equalsIgnoreCase("date")){
                        Object val = gdp.getValue();

                        if( null != val ){
                            rowStrBuf.append(Cast._Date(gdp.getValue()).getTime());
                        }else{
                            rowStrBuf.append("");
                        }
                    }else{
                        // Other formats write the value's text through escapeXml, which also
                        // encodes apostrophes, so the single-quoted attribute is not cut short.
                        rowStrBuf.append((gdp.getValue() != null)?escapeXml(String.valueOf(gdp.getValue())):"");
                    }

                    rowStrBuf.append("\' ");
                    // Present and blank indexes are collected in ascending order, since j only
                    // increases.
                    vPtList.add(new Integer(j));
                } else {
                    // emit an empty 'a' attribute for every column the
                    // series has no entry for.
                    rowStrBuf.append("a" + j);
                    rowStrBuf.append("=\'\' ");
                    vEmpList.add(new Integer(j));
                }
            }

            // On a scale axis, blanks between the first and last columns that have values are
            // filled on the straight line between the nearest present neighbours; blanks before
            // the first or after the last stay empty. Example: sorted columns 1, 2, 4 with values
            // 10 at 1 and 40 at 4 give ptList [0, 2] and empList [1]; m = (40-10)/(4-1) = 10, b =
            // 40-10*4 = 0, x = 2, so a1 becomes '20.0'.
            if (_xAxisType.equals("scale") ) {
                // do linear interpolation for empty points or non mutual points
                Object[] ptList = vPtList.toArray();
                Object[] empList = vEmpList.toArray();
                String rowStr = rowStrBuf.toString();
                int empValue = 0;
                for(int k=0; k<empList.length; k++) {
                    empValue = ((Integer)empList[k]).intValue();
                    // A series with no values at all has nothing to interpolate from, and all its
                    // attributes stay empty.
                    if (ptList.length > 0) {
                        if (empValue >= ((Integer)ptList[0]).intValue()
                                && empValue <= ((Integer)ptList[ptList.length -1]).intValue()) {
                            // Scans adjacent pairs of present indexes; a blank index never equals
                            // a present one and lies within the outer pair, so some adjacent pair
                            // encloses it strictly and the break stops the scan there.
                            for (int i=0; i< ptList.length; i++) {
                                int ifirst = ((Integer)ptList[i]).intValue();
                                if (i+1 <= ptList.length) {
                                    int inext = ((Integer)ptList[i+1]).intValue();
                                    if (empValue > ifirst && empValue < inext){
                                        // x values are the Integer column values, not positions,
                                        // so uneven spacing such as 1, 2, 4 is weighted by real
                                        // distance; y values are parsed as doubles from each
                                        // point's text, so they must be numeric.
                                        float x1 = ((Integer)cols1[ifirst]).floatValue();
                                        float x2 = ((Integer)cols1[inext]).floatValue();
                                        float y1 = Double.valueOf(((GraphDataPoint)dataSeries.getDataPoint(String.valueOf(cols1[ifirst]))).getValue().toString()).floatValue();
                                        float y2 = Double.valueOf(((GraphDataPoint)dataSeries.getDataPoint(String.valueOf(cols1[inext]))).getValue().toString()).floatValue();

                                        float m = (y2-y1)/(x2-x1);
                                        float b = y2 - m*x2;
                                        float x = ((Integer)cols1[empValue]).floatValue();
                                        float y = m*x + b;

                                        // Swaps the blank attribute for the computed float,
                                        // written in Float text form such as "20.0".
                                        String strPtOrg = "a" + empValue + "=\'\'";
                                        String strPtRep = "a" + empValue + "=\'"+ y + "\'";
                                        int strPos = rowStr.indexOf(strPtOrg);
                                        int endPos = strPos + strPtOrg.length();
                                        rowStrBuf.replace(strPos, endPos, strPtRep);
                                        // rowStr is refreshed after every swap because each
                                        // replacement lengthens the text, and the next indexOf
                                        // must give positions that match the buffer.
                                        rowStr = rowStrBuf.toString();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The attribute list has a trailing space before the closing bracket, left by every
            // attribute written above.
            xmlBuf.append(rowStrBuf);
            xmlBuf.append(">" );
            // The series label is the row's element content; a null label gives an empty row
            // element.
            if ( dataSeries.getSeriesLabel() != null ) {
                xmlBuf.append( escapeXml(String.valueOf(dataSeries.getSeriesLabel())) );
            }
            xmlBuf.append( "</>" );
        }
        // The root is closed with an explicit </xml>, while every inner element uses the short </>
        // form.
        xmlBuf.append("</xml>");
        return xmlBuf.toString();
    }

    // encode text for use in element content or quoted attribute values
    private static String escapeXml( String s ) {
        // Replaces the five XML-special characters with entity references and copies every other
        // character; Tom's <A&B> becomes Tom&apos;s &lt;A&amp;B&gt;.
        StringBuffer buf = new StringBuffer(s.length());
        for ( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    buf.append("&amp;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '\'':
                    buf.append("&apos;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Thrown by setXOffset and setYOffset; it keeps the graph, the axis letter and the rejected
     * value.
     */
    public static class InvalidOffsetException extends GraphException {
        private String _axis;
        private double _offset;
        private final Graph graph;

        public InvalidOffsetException ( Graph graph, String axis, double offset ) {
            this.graph = graph;
            _axis = axis;
            _offset = offset;
        }

        public String getAxis() { return _axis; }

        public double getOffset() { return _offset; }
    }

    /**
     * Carries the rejected tip style exactly as it was passed, before lower-casing.
     */
    public static class InvalidGraphTipStyleException extends GraphException {
        private String _tip;
        private final Graph graph;

        public InvalidGraphTipStyleException ( Graph graph, String tip ) {
            this.graph = graph;
            _tip = tip;
        }

        public String getTip() { return _tip; }
    }

    /**
     * Carries the rejected pie slice style as it was passed.
     */
    public static class InvalidGraphPieSliceStyleException extends GraphException {
        private String _pieSliceStyle;
        private final Graph graph;

        public InvalidGraphPieSliceStyleException ( Graph graph, String pieSliceStyle ) {
            this.graph = graph;
            _pieSliceStyle = pieSliceStyle;
        }
        public String getPieSliceStyle() { return _pieSliceStyle; }
    }

    /**
     * Thrown by setFont for a name that is not in the font table, keeping the name as given.
     */
    public static class InvalidGraphFontException extends GraphException {
        private String _font;
        private final Graph graph;

        public InvalidGraphFontException ( Graph graph, String font ) {
            this.graph = graph;
            _font = font;
        }
        public String getFont() { return _font; }
    }

    /**
     * Carries the rejected image format as it was passed.
     */
    public static class InvalidGraphImageFormatException extends GraphException {
        private String _imageFormat;
        private final Graph graph;

        public InvalidGraphImageFormatException ( Graph graph, String imageFormat ) {
            this.graph = graph;
            _imageFormat = imageFormat;
        }
        public String getImageFormat() { return _imageFormat; }
    }

    /**
     * Carries the rejected label format as it was passed.
     */
    public static class InvalidGraphLabelFormatException extends GraphException {
        private String _labelFormat;
        private final Graph graph;

        public InvalidGraphLabelFormatException ( Graph graph, String labelFormat ) {
            this.graph = graph;
            _labelFormat = labelFormat;
        }
        public String getLabelFormat() { return _labelFormat; }
    }

    /**
     * Ordered list that drops duplicates, used to merge column names from all series while keeping
     * first-seen order until sort is called.
     */
    private static class GraphColumnList extends ArrayList {
        private final Graph graph;

        private GraphColumnList( Graph graph ) {
            this.graph = graph;
        }

        public boolean add( Object obj ) {
            // contains compares with equals by a linear scan, so duplicates are found, at a cost
            // that grows with the number of columns; a rejected duplicate returns false.
            if ( contains( obj ) ) {
                return false;
            } else {
                return super.add( obj );
            }
        }

        public void sort() {
            // Natural ordering requires every element to be comparable with every other; in one
            // content pass they are all Strings or all Integers, because _xAxisType selects a
            // single branch for the whole loop.
            Collections.sort(this);
        }
    }
}
