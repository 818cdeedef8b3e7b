/*
 * Holds the settings of one chart plus an ordered list of data series, and renders them as two XML
 * strings for the chart engine: one for style and one for content. Setters normalise their input.
 * Named options go through case-insensitive lookup tables into engine constants, colours go
 * through getHexColor from the parent, and setUrl rewrites placeholders. addDataSeries lets the
 * first series decide whether the chart is a pie chart. getWebChartsStyleXml writes chart-wide
 * style and then each series' own style by index. getWebChartsContentXml processes every series,
 * merges their column names and writes one row per series, so call it after all series have been
 * added.
 */
package coldfusion.graph;

import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.Cast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class defines the parameters of the graph.
 */
public class Graph extends GraphCommon
{

    /**
     * Series in insertion order. Both XML methods iterate this list, and a series' position here
     * is the index passed to its style XML and the order of its content row.
     */
    private ArrayList _graphDataSeries = null;
    private boolean _isPieChart = false; //indicates whether we are doing a pie chart
    private boolean _sortColumnNames = false;
    private static HashMap _validImageFormats = new HashMap(4); //maps lower case image formats to proper-cased version
    /**
     * Keys are lower-case font names as accepted by setFont; values are the names written into the
     * font tag. Declared protected, unlike the other tables, so subclasses can read or extend it.
     */
    protected static HashMap _validFonts;
    private static HashMap _validTipStyles;

    private static HashMap _validPieSliceStyles;
    private static HashMap _validLabelFormats;
    /**
     * Only the exact value "scale" changes behaviour: it adds AXIS_SCALE tags and makes column
     * names numeric. Every other value, this default included, leaves the axis as plain
     * categories.
     */
    private String _xAxisType = "catagory";
    private String _yAxisType = "catagory";

    static
    {
        // Image format mapping
        _validImageFormats.put("flash", "SWF");
        _validImageFormats.put("swf", "SWF");
        _validImageFormats.put("jpg", "JPG");
        _validImageFormats.put("png", "PNG");
        // Font mapping
        _validFonts = new HashMap(4);
        _validFonts.put("times", "TimesRoman");
        _validFonts.put("courier", "Courier");
        _validFonts.put("arial", "Dialog");
        _validFonts.put("arialunicodems", "ArialUnicodeMS");
        // Tip style mapping
        _validTipStyles = new HashMap(3);
        _validTipStyles.put("mousedown", "tipMOUSE_DOWN");
        _validTipStyles.put("mouseover", "tipMOUSE_OVER");
        _validTipStyles.put("none", "tipMOUSE_NEVER");
        // Pie slice style mapping
        _validPieSliceStyles = new HashMap(2);
        _validPieSliceStyles.put("sliced", "pie_SLICED");
        _validPieSliceStyles.put("solid", "pie_SOLID");
        // Label Format mapping
        _validLabelFormats = new HashMap(3);
        _validLabelFormats.put("number", "NUMBER");
        _validLabelFormats.put("currency", "CURRENCY");
        _validLabelFormats.put("percent", "PERCENT");
        _validLabelFormats.put("date", "DATE");
    }

    /**
     * Default equals the value that "flash" and "swf" map to, so an unset format and an explicit
     * "swf" render alike.
     */
    private String _imageFormat = "SWF";
    private int _graphHeight = 240;
    private int _graphWidth = 320;
    /**
     * The scale bounds are written only when their matching *Set flag is true, so these 0 defaults
     * never reach the XML on their own.
     */
    private double _scaleFrom = 0;
    private double _scaleTo = 0;
    private boolean _isAbsolute = false;
    private boolean _scaleFromSet = false;
    private boolean _scaleToSet = false;
    /**
     * -1 means unset; labelCount is written only for values above zero.
     */
    private int _gridlines = -1;
    private boolean _showBorder = false;
    private String _outerColor = "#FFFFFF";
    private String _innerColor = "#FFFFFF";
    private String _foregroundColor = "#000000";
    private boolean _showXAxisLabels = true;
    /**
     * Stays null until setGridColor is called, and the style XML skips the gridColor tag while it
     * is null.
     */
    private String _gridColor;
    private boolean _showXGridlines = false;
    private boolean _showYGridlines = true;
    private String _xAxisTitle;
    private String _yAxisTitle;
    private boolean _is3D = false;
    private double _xOffset = 0.1;
    private double _yOffset = 0.1;
    private boolean _isRotated = false;
    private boolean _hasLegend = true;
    /**
     * Default equals the value mapped from "arial", so an unset font and setFont("Arial") produce
     * the same tag.
     */
    private String _font = "Dialog";
    private int _fontSize = 11;
    private boolean _isFontBold = false;
    private boolean _isFontItalic = false;
    /**
     * Default equals the mapping for "mouseover".
     */
    private String _tipStyle = "tipMOUSE_OVER";
    private String _tipBackgroundColor = "#FFFFFF";
    protected String _url;
    /**
     * -1 means unset; markerSize is written only when positive.
     */
    private int _markerSize = -1;
    private boolean _showMarkers = true;
    private String _pieSliceStyle = "pie_SLICED";
    /**
     * The default is "Number" while setLabelFormat stores upper-case values. The content XML
     * compares this field with "date" ignoring case, so either spelling behaves the same there.
     */
    private String _labelFormat = "Number";
    private String _labelMask;

    public Graph()
    {
        super();
        // Created here so addDataSeries and both iterators never meet a null list.
        _graphDataSeries = new ArrayList();
    }

    /**
     * Adds a single GraphDataSeries object to the collection of series that are
     * to be drawn by the charting service.
     *
     * @param dataSeries  The GraphDataSeries object to be added.
     */
    public void addDataSeries(GraphDataSeries dataSeries)
    {
        // Only the first series can make the chart a pie chart. It sets the flag, sets the chart
        // type through the parent and is stored. Once the flag is set, the check below is false,
        // so that first pie series is not added twice.
        if (_graphDataSeries.size() == 0
        && dataSeries.getChartType().equals("PIE CHART"))
        {
            _isPieChart = true;
            setChartType("pie");
            _graphDataSeries.add(dataSeries);
        }

        // After a pie chart is chosen, every later series is dropped. Without one, pie series are
        // dropped and all others are kept. Example: pie then bar keeps only the pie; bar then pie
        // keeps only the bar.
        if (!_isPieChart
        && !dataSeries.getChartType().equals("PIE CHART"))
            _graphDataSeries.add(dataSeries);
    }

    public boolean isPieChart()
    {
        return _isPieChart;
    }

    public Iterator getDataSeries()
    {
        // Returns an iterator over the live list, so adding a series while it is in use makes the
        // next call to next() throw ConcurrentModificationException.
        return _graphDataSeries.iterator();
    }

    public void setImageFormat(String imageFormat) throws GraphException
    {
        // Validation lower-cases the input, so a null format throws NullPointerException before
        // the check runs.
        if (!isValidImageFormat(imageFormat))
            throw new InvalidGraphImageFormatException(imageFormat);
        // Stores the canonical value, e.g. "Flash" becomes "SWF".
        _imageFormat = (String)_validImageFormats.get(imageFormat.toLowerCase());
    }

    public String getImageFormat()
    {
        return _imageFormat;
    }

    public boolean isValidImageFormat(String imageFormat)
    {
        return _validImageFormats.containsKey(imageFormat.toLowerCase());
    }

    public void setGraphHeight(int graphHeight)
    {
        _graphHeight = graphHeight;
    }

    public int getGraphHeight()
    {
        return _graphHeight;
    }

    public void setGraphWidth(int graphWidth)
    {
        _graphWidth = graphWidth;
    }

    public int getGraphWidth()
    {
        return _graphWidth;
    }

    public void setScaleFrom(double scaleFrom)
    {
        // Setting either bound turns on absolute scaling. Each bound has its own flag so that only
        // the bounds actually set are written as scaleMin and scaleMax.
        _scaleFrom = scaleFrom;
        _scaleFromSet = true;
        _isAbsolute = true;
    }

    public double getScaleFrom()
    {
        return _scaleFrom;
    }

    protected boolean isScaleFromSet()
    {
        return _scaleFromSet;
    }

    public void setScaleTo(double scaleTo)
    {
        _scaleTo = scaleTo;
        _scaleToSet = true;
        _isAbsolute = true;
    }

    public double getScaleTo()
    {
        return _scaleTo;
    }

    protected boolean isScaleToSet()
    {
        return _scaleToSet;
    }

    private boolean isAbsolute()
    {
        return _isAbsolute;
    }

    public void setShowXAxisLabels(boolean showXAxisLabels)
    {
        _showXAxisLabels = showXAxisLabels;
    }

    public boolean showXAxisLabels()
    {
        return _showXAxisLabels;
    }

    public void setShowXGridlines(boolean showXGridlines)
    {
        _showXGridlines = showXGridlines;
    }

    public boolean showXGridlines()
    {
        return _showXGridlines;
    }

    public void setShowYGridlines(boolean showYGridlines)
    {
        _showYGridlines = showYGridlines;
    }

    public boolean showYGridlines()
    {
        return _showYGridlines;
    }

    /**
     * Values of zero or below keep the labelCount tag out of the style XML.
     */
    public void setNumGridelines(int gridlines)
    {
        _gridlines = gridlines;
    }

    public int getNumGridlines()
    {
        return _gridlines;
    }

    public void setGridColor(String gridColor)
    {
        // Stores whatever getHexColor from the parent returns, so this getter and the XML show
        // that converted form rather than the caller's text. The other colour setters work the
        // same way.
        _gridColor = getHexColor(gridColor);
    }

    public String getGridColor()
    {
        return _gridColor;
    }

    public void setInnerColor(String innerColor)
    {
        _innerColor = getHexColor(innerColor);
    }

    public String getInnerColor()
    {
        return _innerColor;
    }

    public void setOuterColor(String outerColor)
    {
        _outerColor = getHexColor(outerColor);
    }

    public String getOuterColor()
    {
        return _outerColor;
    }

    public void setForegroundColor(String foregroundColor)
    {
        _foregroundColor = getHexColor(foregroundColor);
    }

    public String getForegroundColor()
    {
        return _foregroundColor;
    }

    public void setShowBorder(boolean showBorder)
    {
        _showBorder = showBorder;
    }

    public boolean showBorder()
    {
        return _showBorder;
    }

    public void setXAxisTitle(String xAxisTitle)
    {
        _xAxisTitle = xAxisTitle;
    }

    public String getXAxisTitle()
    {
        return _xAxisTitle;
    }

    public void setYAxisTitle(String yAxisTitle)
    {
        _yAxisTitle = yAxisTitle;
    }

    public String getYAxisTitle()
    {
        return _yAxisTitle;
    }

    public void setIs3D(boolean is3D)
    {
        _is3D = is3D;
    }

    public boolean is3D()
    {
        return _is3D;
    }

    public void setXOffset(double xOffset) throws GraphException
    {
        // The range is inclusive: 1.0 and -1.0 are stored, while 1.01 throws
        // InvalidOffsetException with axis "x" and keeps the previous offset.
        if (xOffset <= 1.0 && xOffset >= -1.0)
            _xOffset = xOffset;
        else
            throw new InvalidOffsetException("x", xOffset);
    }

    public double getXOffset()
    {
        return _xOffset;
    }

    public void setYOffset(double yOffset) throws GraphException
    {
        if (yOffset <= 1.0 && yOffset >= -1.0)
            _yOffset = yOffset;
        else
            throw new InvalidOffsetException("y", yOffset);
    }

    public double getYOffset()
    {
        return _yOffset;
    }

    public void setRotated(boolean isRotated)
    {
        _isRotated = isRotated;
    }

    public boolean isRotated()
    {
        return _isRotated;
    }

    public void setHasLegend(boolean hasLegend)
    {
        _hasLegend = hasLegend;
    }

    public boolean hasLegend()
    {
        return _hasLegend;
    }

    public boolean isValidTipStyle(String tipStyle)
    {
        return _validTipStyles.containsKey(tipStyle.toLowerCase());
    }

    public void setTipStyle(String tipStyle) throws GraphException
    {
        if (!isValidTipStyle(tipStyle))
            throw new InvalidGraphTipStyleException(tipStyle);
        // Stores the engine constant, e.g. "MouseDown" becomes "tipMOUSE_DOWN".
        _tipStyle = (String)_validTipStyles.get(tipStyle.toLowerCase());
    }

    public String getTipStyle()
    {
        return _tipStyle;
    }

    public void setShowMarkers(boolean showMarkers)
    {
        _showMarkers = showMarkers;
    }

    public boolean showMarkers()
    {
        return _showMarkers;
    }

    public void setMarkerSize(int markerSize)
    {
        _markerSize = markerSize;
    }

    public int getMarkerSize()
    {
        return _markerSize;
    }

    /**
     * Static, unlike the other validators, so it can be called without a Graph instance.
     */
    public static boolean isValidPieSliceStyle(String pieSliceStyle)
    {
        return _validPieSliceStyles.containsKey(pieSliceStyle.toLowerCase());
    }

    public void setPieSliceStyle(String pieSliceStyle) throws GraphException
    {
        if (!isValidPieSliceStyle(pieSliceStyle))
            throw new InvalidGraphPieSliceStyleException(pieSliceStyle);
        // Stores the engine constant, e.g. "Solid" becomes "pie_SOLID". It is written only for
        // charts whose type is "PIE CHART".
        _pieSliceStyle = (String)_validPieSliceStyles.get(pieSliceStyle.toLowerCase());
    }

    public String getPieSliceStyle()
    {
        return _pieSliceStyle;

    }

    public void setTipBackgroundColor(String tipBackgroundColor)
    {
        _tipBackgroundColor = getHexColor(tipBackgroundColor);
    }

    public String getTipBackgroundColor()
    {
        return _tipBackgroundColor;
    }

    public boolean isValidFont(String font)
    {
        return _validFonts.containsKey(font.toLowerCase());
    }

    public void setFont(String font)
    {
        if (!isValidFont(font))
            throw new InvalidChartFontException(font);
        // Stores the engine font name, e.g. "Times" becomes "TimesRoman". An unknown name throws
        // InvalidChartFontException and leaves the previous font in place.
        _font = (String)_validFonts.get(font.toLowerCase());
    }

    public String getFont()
    {
        return _font;
    }

    public void setFontSize(int fontSize) throws GraphException
    {
        if (fontSize < 0)
        {
            // Only negative sizes are rejected; zero is accepted. For -2 the exception gets the
            // value text "-2 which is negative".
            throw new InvalidChartingArgValueException("fontSize", fontSize + " which is negative", "positive");
        }
        _fontSize = fontSize;
    }

    public int getFontSize()
    {
        return _fontSize;
    }

    public void setFontItalic(boolean isFontItalic)
    {
        _isFontItalic = isFontItalic;
    }

    public boolean isFontItalic()
    {
        return _isFontItalic;
    }

    public void setFontBold(boolean isFontBold)
    {
        _isFontBold = isFontBold;
    }

    public boolean isFontBold()
    {
        return _isFontBold;
    }

    public void setUrl(String url)
    {
        // translate $...$ placeholders into the chart engine's names
        StringBuffer wfUrl = new StringBuffer();
        // Scans one character at a time. A '$' that opens a known placeholder is replaced and the
        // scan jumps to the closing '$'. Example: "p.cfm?a=$ITEMLABEL$&b=$SeriesLabel$" becomes
        // "p.cfm?a=$collabel&b=$rowlabel". A null url throws NullPointerException here.
        for (int i = 0; i < url.length(); i++)
        {
            char curChar = url.charAt(i);
            if (curChar != '$')
                wfUrl.append(curChar);
            else
            {
                int oIdx = i;
                // Setting i to cIdx lets the loop's i++ step past the closing '$', which is why
                // the engine names are written without a trailing '$'.
                int cIdx = url.indexOf('$', i + 1); // find next $
                if (cIdx != -1)
                {
                    // An unknown name such as in "$foo$" keeps only its first '$' here. Its text
                    // is then copied character by character, and its second '$' is treated as a
                    // new opening. A '$' with no partner is copied as is.
                    String str = url.substring(oIdx + 1, cIdx);
                    // now decide which to convert
                    if (str.equalsIgnoreCase("itemlabel"))
                    {
                        wfUrl.append("$collabel");
                        i = cIdx;
                    }
                    else if (str.equalsIgnoreCase("serieslabel"))
                    {
                        wfUrl.append("$rowlabel");
                        i = cIdx;
                    }
                    else if (str.equalsIgnoreCase("value"))
                    {
                        wfUrl.append("$value");
                        i = cIdx;
                    }
                    else
                        wfUrl.append(curChar);
                }
                else
                    wfUrl.append(curChar);
            }
        }
        _url = wfUrl.toString();
    }

    public String getUrl()
    {
        return _url;
    }

    public void setLabelFormat(String labelFormat) throws GraphException
    {
        if (!isValidLabelFormat(labelFormat))
            throw new InvalidGraphLabelFormatException(labelFormat);
        // Stores the upper-case constant, e.g. "Currency" becomes "CURRENCY". It is written as the
        // TYPE of the y-axis label format.
        _labelFormat = (String)_validLabelFormats.get(labelFormat.toLowerCase());
    }

    public String getLabelFormat()
    {
        return _labelFormat;

    }

    public boolean isValidLabelFormat(String labelFormat)
    {
        return _validLabelFormats.containsKey(labelFormat.toLowerCase());
    }

    public void setLabelMask(String labelMask) throws GraphException
    {
        // Stored without any check. It is written as the PATTERN inside labelFormat, only for area
        // charts and only when not null.
        _labelMask = labelMask;
    }

    public String getLabelMask()
    {
        return _labelMask;
    }

    public void setSortColumnNames(boolean flag)
    {
        _sortColumnNames = flag;
    }

    private boolean sortColumnNames()
    {
        return _sortColumnNames;
    }

    public void setXAxisType(String type)
    {
        _xAxisType = type;
    }

    protected String getXAxisType()
    {
        return _xAxisType;
    }

    public void setYAxisType(String type)
    {
        _yAxisType = type;
    }

    protected String getYAxisType()
    {
        return _yAxisType;
    }

    /**
     * Builds the style document with the engine's short closing tag "</>". Most blocks depend on
     * getChartType() matching the literals "AREA CHART" or "PIE CHART". The chart element is
     * opened and closed only when a chart type is set, so both ends of the document stay balanced.
     */
    public String getWebChartsStyleXml()
    {
        StringBuffer xmlBuf = new StringBuffer("<xml>");
        // <chart class='BAR CHART'>
        if (getChartType() != null)
            xmlBuf.append("<chart class='").append(getChartType()).append("'>");
        // Grid, marker, place-style and axis settings are written only for the "AREA CHART" type.
        // Other types get only the common settings below.
        if ("AREA CHART".equals(getChartType()))
        {
            // shape type
            if (getShapeStyle() != null)
                xmlBuf.append("<shapeStyle>").append(getShapeStyle()).append("</>");
            // grid
            if (showXGridlines())
                xmlBuf.append("<bIsXGridVisible>on</>");
            else
                xmlBuf.append("<bIsXGridVisible>off</>");
            if (showYGridlines())
                xmlBuf.append("<bIsYGridVisible>on</>");
            else
                xmlBuf.append("<bIsYGridVisible>off</>");
            // gridColor is written only when at least one grid is visible and a colour was set.
            if (showXGridlines() || showYGridlines())
                if (getGridColor() != null) //gridColor stays null unless it was set
                    xmlBuf.append("<gridColor>").append(getGridColor()).append("</>");
            // show markers
            if (showMarkers())
            {
                xmlBuf.append("<bshowMarker>on</>");
                // Size and style tags appear only when markers are shown. A non-positive size
                // omits the markerSize tag.
                if (getMarkerSize() > 0)
                    xmlBuf.append("<markerSize>").append(getMarkerSize()).append("</>");
                // marker style
                if (getMarkerStyle() != null)
                    xmlBuf.append("<markerStyle>").append(getMarkerStyle()).append("</>");
            }

            // place style
            if (getPlaceStyle() != null)
                xmlBuf.append("<placeStyle>").append(getPlaceStyle()).append("</>");
            // default to unstacked
            else
                xmlBuf.append("<placeStyle>PLS_DEFAULT</>");
        }
        // border
        if (showBorder())
            xmlBuf.append("<hasBorder>on</>");
        else
            xmlBuf.append("<hasBorder>off</>"); // we need to "turn off" so to match default
        // paint style
        if (getPaintStyle() != null)
            xmlBuf.append("<paintStyle>").append(getPaintStyle()).append("</>");
        // default to plain
        else
            xmlBuf.append("<paintStyle>PS_PLAIN</>");
        // 3D
        if (is3D())
        {
            // For area charts, 3D adds bIs3D plus the zExtent offsets; for pie charts it switches
            // pieType to pie_THIN. Other chart types get neither tag.
            if ("AREA CHART".equals(getChartType()))
            {
                xmlBuf.append("<bIs3D>on</>");
                xmlBuf.append("<zExtent>");
                xmlBuf.append(getXOffset()).append("@").append(getYOffset());
                xmlBuf.append("</>");
            }
            else if ("PIE CHART".equals(getChartType()))
                xmlBuf.append("<pieType>pie_THIN</>");
        }
        else
        {
            // write "off" explicitly so the default "on" isn't used
            if ("AREA CHART".equals(getChartType()))
                xmlBuf.append("<bIs3D>off</>");
            else if ("PIE CHART".equals(getChartType()))
                xmlBuf.append("<pieType>pie_PLAIN</>");
        }
        // font
        xmlBuf.append("<font>");
        // Builds the font value as name, then optional ",bold" and ",italic", then the size.
        // Example: Dialog, bold, size 11 gives "Dialog,bold,11".
        xmlBuf.append(getFont());
        // adding bold/italic
        if (isFontBold())
            xmlBuf.append(",bold");
        if (isFontItalic())
            xmlBuf.append(",italic");
        xmlBuf.append(",").append(getFontSize());
        xmlBuf.append("</>");
        // foreground
        if (getForegroundColor() != null)
            xmlBuf.append("<foreground>").append(getForegroundColor()).append("</>");
        // background
        if (getOuterColor() != null)
            xmlBuf.append("<background>").append(getOuterColor()).append("</>");
        // back color
        if (getInnerColor() != null)
            xmlBuf.append("<backColor>").append(getInnerColor()).append("</>");
        // tip style
        if (getTipStyle() != null)
            xmlBuf.append("<tipStyle>").append(getTipStyle()).append("</>");
        // tag(tip) color
        if (getTipBackgroundColor() != null)
            xmlBuf.append("<tagColor>").append(getTipBackgroundColor()).append("</>");
        // rotate
        if (isRotated())
            xmlBuf.append("<bIsRotated>on</>");
        // legend
        if (!hasLegend())
            xmlBuf.append("<hasLegend>off</>");
        // handle pie slice styles
        if ("PIE CHART".equals(getChartType()))
        {
            // The pie style is written only when not null. The default "pie_SLICED" means it is
            // normally present.
            if (getPieSliceStyle() != null)
                xmlBuf.append("<pieStyle>").append(getPieSliceStyle()).append("</>");
            xmlBuf.append("<pieLabel>pieLabel_LEFT</>"); //pie chart labels are always on the left
        }
        // Axes are not used for PIE chart
        if ("AREA CHART".equals(getChartType()))
        {
            // x axis
            xmlBuf.append("<xAxis>");
            // The scale tags are written only for an exact "scale"; any other type leaves the axis
            // without axisType.
            if (_xAxisType.equals("scale"))
                xmlBuf.append("<axisType>AXIS_SCALE</><scaleType>SCALE_NORMAL</>");
            if (getXAxisTitle() != null)
                xmlBuf.append("<title>").append(getXAxisTitle()).append("</>");
            // visiblity
            if (!showXAxisLabels())
                xmlBuf.append("<bIsVisible>off</>");
            // end of x axis
            xmlBuf.append("</>");
            // y axis
            xmlBuf.append("<yAxis>");
            if (_yAxisType.equals("scale"))
                xmlBuf.append("<axisType>AXIS_SCALE</><scaleType>SCALE_NORMAL</>");
            if (getYAxisTitle() != null)
                xmlBuf.append("<title>").append(getYAxisTitle()).append("</>");
            // scaleMin scaleMax
            if (isAbsolute())
            {
                // Present when either bound was set. Example: only setScaleTo(100) gives
                // bIsAbsolute on and scaleMax "100.0", with no scaleMin.
                xmlBuf.append("<bIsAbsolute>on</>");
                if (isScaleFromSet())
                    xmlBuf.append("<scaleMin>").append(getScaleFrom()).append("</>");
                if (isScaleToSet())
                    xmlBuf.append("<scaleMax>").append(getScaleTo()).append("</>");
            }
            // With the default of -1, the labelCount tag is left out.
            if (getNumGridlines() > 0)
                xmlBuf.append("<labelCount>").append(getNumGridlines()).append("</>");
            // label format
            xmlBuf.append("<labelFormat>");
            // The TYPE is always written, even when setLabelFormat was never called, using the
            // "Number" default.
            xmlBuf.append("<TYPE>").append(getLabelFormat()).append("</>");
            if (getLabelMask() != null)
                xmlBuf.append("<PATTERN>").append(getLabelMask()).append("</>");
            // end of label format
            xmlBuf.append("</>");
            // end of y axis
            xmlBuf.append("</>");
        }
        // series
        xmlBuf.append("<series>");
        // Counter starting at 0 in list order, passed to each series so its style XML can refer to
        // its position, which matches its row order in the content XML.
        int i = 0;
        Iterator series = getDataSeries();
        while (series.hasNext())
        {
            GraphDataSeries dataSeries = (GraphDataSeries)series.next();
            xmlBuf.append(dataSeries.getWebChartsStyleXml(i));
            i++;
        }
        xmlBuf.append("</>"); // end of series
        // end of chart
        if (getChartType() != null)
            xmlBuf.append("</>");
        // end of root
        xmlBuf.append("</>");
        // The root is closed with "</>", unlike the content XML, which ends with "</xml>".
        return xmlBuf.toString();
    }

    /**
     * Makes two passes over the series. The first processes each series and merges their column
     * names. The second writes one row per series with one attribute per merged column.
     */
    public String getWebChartsContentXml()
    {
        StringBuffer xmlBuf = new StringBuffer("<xml>");

        // process all dataseries, and get all name list
        GraphColumnList allColumnNames = new GraphColumnList();
        // processData is called on every series here, before any of its data points are read in
        // the second pass below.
        Iterator series = getDataSeries();
        while (series.hasNext())
        {
            GraphDataSeries dataSeries = (GraphDataSeries)series.next();

            // process the data first, since we don't process it when we write the style tag
            dataSeries.processData();

            // column names of all series are merged into one list without
            // duplicates, keeping the order in which they are first seen
            Collection colNames = dataSeries.getColumnNames();
            Iterator it = colNames.iterator();
            while (it.hasNext())
            {
                // For scale axes each name is parsed, trying Integer first and then Double, so
                // "12" becomes Integer 12 and "1.5" becomes Double 1.5. A name that is neither
                // makes Double.valueOf throw NumberFormatException out of this method.
                if (_xAxisType.equals("scale"))
                {
                    String cl = (String)it.next();
                    try
                    {
                        Integer colValue = Integer.valueOf(cl);
                        allColumnNames.add(colValue);
                    }
                    catch (java.lang.NumberFormatException ne)
                    {
                        Double colValue = Double.valueOf(cl);
                        allColumnNames.add(colValue);
                    }
                }
                else
                {
                    // For category axes names stay strings, and the list's add skips ones already
                    // present.
                    String colName = (String)it.next();
                    allColumnNames.add(colName);
                }
            }
        }

        // we sort when requested
        if (sortColumnNames())
        {
            // sort for scale type
            if (_xAxisType.equals("scale"))
                ArrayUtil.ArraySort(allColumnNames, "numeric", "asc");
            else
                allColumnNames.sort();
        }
        // even if not sort, since we want to have numeric sort for scale type
        else
            if (_xAxisType.equals("scale"))
                ArrayUtil.ArraySort(allColumnNames, "numeric", "asc");

        // do column first
        Iterator cols = allColumnNames.iterator();
        // Scale axes are always sorted numerically ascending by ArrayUtil.ArraySort. Other axes
        // are sorted by String natural order only when requested, e.g. "10" before "9", and
        // otherwise keep first-seen order. Each merged column is then written as one col element.
        while (cols.hasNext())
        {
            // String.valueOf turns parsed numbers back into text, e.g. Double 1.5 becomes "1.5".
            // The same conversion is used to look up data points further down, so both sides
            // agree.
            String colName = String.valueOf(cols.next());
            // The col element is written even for internal columns left empty, keeping col
            // positions aligned with the aN attribute indices of every row.
            xmlBuf.append("<col>");
            // don't write it to column, it's a special column prepended internally
            if (!colName.startsWith("MACR_EMPTY_ITEM_PREFIX_"))
            {
                // Only '<', '>' and '&' are escaped here. For example, "a<b" is written as "a&lt;b".
                if (colName.indexOf("<") != -1 || colName.indexOf(">") != -1 || colName.indexOf("&") != -1)
                {
                    StringBuffer colBuf = new StringBuffer(colName.length());
                    for (int i = 0; i < colName.length(); i++)
                    {
                        switch (colName.charAt(i))
                        {
                            case '<' :
                                colBuf.append("&lt;");
                                break;

                            case '>' :
                                colBuf.append("&gt;");
                                break;

                            case '&' :
                                colBuf.append("&amp;");
                                break;

                            default :
                                colBuf.append(colName.charAt(i));
                        }
                    }
                    colName = colBuf.toString();
                }
                xmlBuf.append(colName);
            }
            xmlBuf.append("</>");
        }
        // write out data
        Iterator rowSeries = getDataSeries();
        while (rowSeries.hasNext())
        {
            // Each series becomes one row. Its label is the series label when set, otherwise the
            // item column, but only when a legend is shown; otherwise the row label is empty.
            GraphDataSeries dataSeries = (GraphDataSeries)rowSeries.next();
            // we can do a simple iteration since the list is now saved in the order
            // <row a0='300' .. a7='' >{LABEL}</>
            xmlBuf.append("<row ");
            // append to this, we want to do some other processing first and append this later below
            StringBuffer rowStrBuf = new StringBuffer();
            Vector vPtList = new Vector();
            Vector vEmpList = new Vector();
            // get an array of column names, so we can use indices and access set of datapoint
            Object[] colArray = allColumnNames.toArray();
            // j follows the same order as the col elements, so attribute aj belongs to the j-th
            // column. Example: cols [Q1, Q2, Q3] with only Q1=5 and Q3=7 give a0='5' a1='' a2='7'.
            for (int j = 0; j < colArray.length; j++)
            {
                String colName = String.valueOf(colArray[j]);
                GraphDataPoint gdp = dataSeries.getDataPoint(colName);
                if (gdp != null)
                {
                    rowStrBuf.append("a" + j);
                    rowStrBuf.append("='");
                    // In date label format a non-null value is cast to a date and written as the
                    // number from getTime(). A null value is written as an empty attribute.
                    if (getLabelFormat().equalsIgnoreCase("date"))
                    {
                        Object val = gdp.getValue();
                        if (val != null)
                            rowStrBuf.append(Cast._Date(gdp.getValue()).getTime()); //writes out as milliseconds
                        else
                            rowStrBuf.append("");
                    }
                    else
                        rowStrBuf.append((gdp.getValue() != null) ? gdp.getValue() : "");
                    rowStrBuf.append("' ");
                    // this list is used to take care of point attribute
                    vPtList.add(new Integer(j));
                }
                else
                {
                    rowStrBuf.append("a" + j);
                    rowStrBuf.append("='' ");
                    // this is used to append missing point tag
                    vEmpList.add(new Integer(j));
                }
            }
            // append the buffer
            xmlBuf.append(rowStrBuf);
            // close tag
            xmlBuf.append(">");
            // item label
            if (dataSeries.getSeriesLabel() != null)
                xmlBuf.append(dataSeries.getSeriesLabel());
            else
                // only when legend is needed, it's used
                // otherwise it stays null
                if (hasLegend() && dataSeries.getItemColumn() != null)
                    xmlBuf.append(dataSeries.getItemColumn());
            // end of row
            xmlBuf.append("</>");
        }

        // end of xml
        xmlBuf.append("</xml>");
        // Only the root uses a full closing tag here; every inner element uses "</>".
        return xmlBuf.toString();
    }

    /**
     * Member class to represent an invalid 3D offset for an axis.
     */

    public class InvalidOffsetException extends GraphException
    {

        private String _axis;
        private double _offset;

        /**
         * An inner, non-static class, so it can only be created with an enclosing Graph instance,
         * as setXOffset and setYOffset do.
         */
        public InvalidOffsetException(String axis, double offset)
        {
            _axis = axis;
            _offset = offset;
        }

        public String getAxis()
        {
            return _axis;
        }

        public double getOffset()
        {
            return _offset;
        }
    }

    public class InvalidGraphTipStyleException extends GraphException
    {

        private String _tip;

        public InvalidGraphTipStyleException(String tip)
        {
            _tip = tip;
        }

        public String getTip()
        {
            return _tip;
        }
    }

    /**
     * Static, so it can be created without a Graph instance, unlike most exception classes here.
     */
    public static class InvalidGraphPieSliceStyleException extends GraphException
    {

        private String _pieSliceStyle;

        public InvalidGraphPieSliceStyleException(String pieSliceStyle)
        {
            _pieSliceStyle = pieSliceStyle;
        }

        public String getPieSliceStyle()
        {
            return _pieSliceStyle;
        }
    }

    /**
     * Class to represent an unsupported font.
     */

    public class UnsupportedChartFontException extends GraphException
    {

        private String _font;

        public UnsupportedChartFontException(String font)
        {
            _font = font;
        }

        public String getFont()
        {
            return _font;
        }
    }

    /**
     * Class to represent an invalid font.
     */

    public class InvalidChartFontException extends GraphException
    {

        private String _font;
        private String _OSXmessage;

        public InvalidChartFontException(String font)
        {
            _font = font;
            // The extra message is non-empty only when the os.name system property starts with
            // "Mac OS"; otherwise it is the empty string.
            if (System.getProperty("os.name").startsWith("Mac OS"))
                _OSXmessage = "We advise OS X users to install Arial Unicode MS font for Unicode support.";
            else
                _OSXmessage = "";
        }

        public String getFont()
        {
            return _font;
        }

        public String getOSXMessage()
        {
            return _OSXmessage;
        }
    }

    public class ChartCannotBeDrawnException extends GraphException
    {

    }

    /**
     * Member class to represent an invalid image format.
     */

    public class InvalidGraphImageFormatException extends GraphException
    {

        private String _imageFormat;

        public InvalidGraphImageFormatException(String imageFormat)
        {
            _imageFormat = imageFormat;
        }

        public String getImageFormat()
        {
            return _imageFormat;
        }
    }

    /**
     * Member class to represent an invalid label format.
     */

    public class InvalidGraphLabelFormatException extends GraphException
    {

        private String _labelFormat;

        public InvalidGraphLabelFormatException(String labelFormat)
        {
            _labelFormat = labelFormat;
        }

        public String getLabelFormat()
        {
            return _labelFormat;
        }
    }
    
    /**
     * A list that ignores duplicate adds, using contains, which compares with equals and scans the
     * whole list. Only add(Object) does this check; the other insertion methods inherited from
     * ArrayList do not.
     */
    private class GraphColumnList extends ArrayList 
    {
        public boolean add(Object obj) {
            if (contains(obj)) 
                return false;
            else
                return super.add(obj);
        }
        
        /**
         * Uses natural ordering. It is only called for category axes, where every element is a
         * String.
         */
        public void sort()
        {
            Collections.sort(this);
        }
    }

    /**
     * Static with public fields, so callers read the attribute name, the rejected value text and
     * the allowed range directly; setFontSize fills them as "fontSize", the value text and
     * "positive".
     */
    public static class InvalidChartingArgValueException extends GraphException
    {
        public String attr;
        public String value;
        public String allowed;

        public InvalidChartingArgValueException(String attr, String value, String allowed)
        {
            this.attr = attr;
            this.value = value;
            this.allowed = allowed;
        }
    }
}
