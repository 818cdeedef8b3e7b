/*
 * Builds the style XML for a chart by combining a base style document with the attributes set on
 * this chart. getWebChartsStyleXml parses the XML stored by setStyle into an MxWidgetStyle, checks
 * it against the chart type, overwrites selected properties, and then applies per-series settings
 * last before serialising to UTF-8. Static tables turn keyword strings into style constants. Most
 * setters pass the value to Graph and raise a matching flag, so only attributes the caller
 * actually supplied override the style. On Mac OS a lazily built static table of installed font
 * names, shared by all instances, is used to check and correct the requested font.
 */
package coldfusion.graph;

import coldfusion.document.CFFontFace;
import coldfusion.document.CFFontManager;
import coldfusion.runtime.NeoException;

import com.gp.api.styles.MxColumnStyle;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxMarkerStyle;
import com.gp.api.styles.MxPopupStyle;
import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxText;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;

import macromedia.fonts.FontFace;

public class Chart extends Graph {

    /**
     * Base style document parsed by getWebChartsStyleXml; it stays null until setStyle is called,
     * so setStyle must come first.
     */
    private String styleXml;
    /**
     * Maps each installed font name in lower case to its spelling as reported by the graphics
     * environment. It is built once with double-checked locking on Chart.class, and volatile makes
     * the finished map visible to other threads only once it has been fully built and assigned.
     */
    private static volatile HashMap _fontsOnOSX; //only populate when on OSX and chart tag includes font

    public void setStyle(String xml) {
        styleXml = xml;
    }

    protected String getStyle() {
        return styleXml;
    }

    /**
     * Shape keywords, matched case-sensitively; SS_PIE and any unknown keyword both look up to
     * null.
     */
    private static HashMap _shapeStyleByString = new HashMap(11);
    static {
        _shapeStyleByString.put("SS_BAR",        MxElementStyle.Shape.BAR);
        _shapeStyleByString.put("SS_LINE",       MxElementStyle.Shape.LINE);
        _shapeStyleByString.put("SS_PYRAMID",    MxElementStyle.Shape.PYRAMID);
        _shapeStyleByString.put("SS_AREA",       MxElementStyle.Shape.AREA);
        _shapeStyleByString.put("SS_CONE",       MxElementStyle.Shape.CONE);
        _shapeStyleByString.put("SS_CURVE",      MxElementStyle.Shape.CURVE);
        _shapeStyleByString.put("SS_CYLINDER",   MxElementStyle.Shape.CYLINDER);
        _shapeStyleByString.put("SS_STEP",       MxElementStyle.Shape.STEP);
        _shapeStyleByString.put("SS_SCATTER",    MxElementStyle.Shape.SCATTER);
        _shapeStyleByString.put("SS_COLUMN",     MxElementStyle.Shape.COLUMN);
        _shapeStyleByString.put("SS_PIE",        null);
    }

    /**
     * Placement keywords; PLS_CLUSTER gives CLUSTERED, and getWebChartsStyleXml may also
     * substitute CLUSTERED for PLS_DEFAULT on 2D charts.
     */
    private static HashMap _placeStyleByString;
    static {
        _placeStyleByString = new HashMap(4);
        _placeStyleByString.put("PLS_DEFAULT",      MxElementStyle.Place.DEFAULT);
        _placeStyleByString.put("PLS_CLUSTER",      MxElementStyle.Place.CLUSTERED);
        _placeStyleByString.put("PLS_STACKED",      MxElementStyle.Place.STACKED);
        _placeStyleByString.put("PLS_PERCENT",      MxElementStyle.Place.PERCENT);
    }

    /**
     * Popup trigger keywords; tipMOUSE_NEVER turns popups off by mapping to DISABLED.
     */
    private static HashMap _tipStyleByString;
    static {
        _tipStyleByString = new HashMap(3);
        _tipStyleByString.put("tipMOUSE_DOWN",      MxPopupStyle.Popup.MOUSEDOWN);
        _tipStyleByString.put("tipMOUSE_OVER",      MxPopupStyle.Popup.MOUSEOVER);
        _tipStyleByString.put("tipMOUSE_NEVER",     MxPopupStyle.Popup.DISABLED);
    }

    /**
     * Axis type keys are lower case, and getWebChartsStyleXml lower-cases the chart's axis types
     * before the lookup, so "Scale" also matches.
     */
    private static HashMap _axisStyleByString;
    static {
        _axisStyleByString = new HashMap(2);
        _axisStyleByString.put("category",          MxAxisStyle.ScaleType.CATEGORY);
        _axisStyleByString.put("scale",             MxAxisStyle.ScaleType.SCALE);
    }

    /**
     * Label format keys are lower case as well; "date" gives SHORTDATE, and on frame charts it
     * also switches the y axis to a DATETIME scale.
     */
    private static HashMap _labelStyleByString;
    static {
        _labelStyleByString = new HashMap(4);
        _labelStyleByString.put("number",           MxFormatStyle.Style.NUMBER);
        _labelStyleByString.put("currency",         MxFormatStyle.Style.CURRENCY);
        _labelStyleByString.put("percent",          MxFormatStyle.Style.PERCENT);
        _labelStyleByString.put("date",             MxFormatStyle.Style.SHORTDATE);
    }

    /**
     * Paint keywords; PS_RAISE maps to the IMAGE paint.
     */
    private static HashMap _paintStyleByString;
    static {
        _paintStyleByString = new HashMap(4);
        _paintStyleByString.put("PS_PLAIN",         MxElementStyle.Paint.PLAIN);
        _paintStyleByString.put("PS_RAISE",         MxElementStyle.Paint.IMAGE);
        _paintStyleByString.put("PS_SHADE",         MxElementStyle.Paint.SHADE);
        _paintStyleByString.put("PS_LIGHT",         MxElementStyle.Paint.LIGHT);
    }

    /**
     * Data label keywords, looked up with no case change, so the keyword must be upper case
     * exactly as listed.
     */
    private static HashMap _dataLabelStyleByString;
    static {
        _dataLabelStyleByString = new HashMap(4);
        _dataLabelStyleByString.put("NONE",         MxDataLabelStyle.DataLabels.NONE);
        _dataLabelStyleByString.put("VALUE",        MxDataLabelStyle.DataLabels.VALUE);
        _dataLabelStyleByString.put("ROWLABEL",     MxDataLabelStyle.DataLabels.ROWLABEL);
        _dataLabelStyleByString.put("COLUMNLABEL",  MxDataLabelStyle.DataLabels.COLUMNLABEL);
        _dataLabelStyleByString.put("PATTERN",      MxDataLabelStyle.DataLabels.PATTERN);
    }

    private static HashMap _markerStyleByString;
    static {
        _markerStyleByString = new HashMap(9);
        _markerStyleByString.put("MRS_RECTANGLE",   MxMarkerStyle.Marker.RECTANGLE);
        _markerStyleByString.put("MRS_TRIANGLE",    MxMarkerStyle.Marker.TRIANGLE);
        _markerStyleByString.put("MRS_ROMB",        MxMarkerStyle.Marker.RECTANGLE);
        _markerStyleByString.put("MRS_CIRCLE",      MxMarkerStyle.Marker.CIRCLE);
        _markerStyleByString.put("MRS_LETTERX",     MxMarkerStyle.Marker.LETTERX);
        _markerStyleByString.put("MRS_MCROSS",      MxMarkerStyle.Marker.MCROSS);
        _markerStyleByString.put("MRS_SNOW",        MxMarkerStyle.Marker.SNOW);
        _markerStyleByString.put("MRS_RCROSS",      MxMarkerStyle.Marker.RCROSS);
        _markerStyleByString.put("MRS_NONE",        MxMarkerStyle.Marker.NONE);
    }

    private static HashMap _pieSliceStyleByString;
    static {
        _pieSliceStyleByString = new HashMap(2);
        _pieSliceStyleByString.put("pie_SLICED", MxPieChartStyle.Style.SLICED);
        _pieSliceStyleByString.put("pie_SOLID", MxPieChartStyle.Style.SOLID);
    }

    /**
     * Every lookup helper below returns null for an unmatched key, and getWebChartsStyleXml
     * assigns that result directly, so an unknown keyword clears the style property instead of
     * keeping the style's value.
     */
    protected MxElementStyle.Shape getShapeFromString(String shape) {
        return (MxElementStyle.Shape)_shapeStyleByString.get(shape);
    }

    protected MxElementStyle.Place getPlaceStyleByString(String place) {
        return (MxElementStyle.Place)_placeStyleByString.get(place);
    }

    protected MxPopupStyle.Popup getTipStyleByString(String tipStyle) {
        return (MxPopupStyle.Popup)_tipStyleByString.get(tipStyle);
    }

    protected MxAxisStyle.ScaleType getAxisTypeByString(String axisStyle) {
        return (MxAxisStyle.ScaleType)_axisStyleByString.get(axisStyle);
    }

    protected MxFormatStyle.Style getLabelFormatByString(String labelStyle) {
        return (MxFormatStyle.Style)_labelStyleByString.get(labelStyle);
    }

    protected MxElementStyle.Paint getPaintStyleByString(String paintStyle) {
        return (MxElementStyle.Paint)_paintStyleByString.get(paintStyle);
    }

    protected MxDataLabelStyle.DataLabels getDataLabelStyleByString(String dataLabelStyle) {
        return (MxDataLabelStyle.DataLabels)_dataLabelStyleByString.get(dataLabelStyle);
    }

    protected MxMarkerStyle.Marker getMarkerStyleByString(String markerStyle) {
        return (MxMarkerStyle.Marker)_markerStyleByString.get(markerStyle);
    }

    protected MxPieChartStyle.Style getPieSliceStyleFromString(String pieSliceStyle){
        return (MxPieChartStyle.Style)_pieSliceStyleByString.get(pieSliceStyle);
    }

    /**
     * A null title keeps whatever title text the style document already has.
     */
    private String title = null;

    public void setTitle(String sTitle) {
        title = sTitle;
    }

    protected String getTitle() {
        return title;
    }

    /**
    * Reads the current style XML and returns a new style XML in which the
    * settings made on this chart override the ones from the style.
    */

    public String getWebChartsStyleXml() {

        //parse the style xml
        MxWidgetStyle styleObj = MxWidgetStyle.read(getStyle(), null);
        // The style class must agree with isPieChart: a pie style needs a pie chart, a frame style
        // needs a non-pie chart, and any other style class is rejected. Later casts are chosen by
        // getChartType and hold only when that type matches the class accepted here.
        if (styleObj instanceof MxPieChartStyle){
            if (!isPieChart()) throw new IncompatibleChartTypeException();
        } else if (styleObj instanceof MxFrameChartStyle){
            if (isPieChart()) throw new IncompatibleChartTypeException();
        } else {
            throw new UnsupportedChartTypeException();
        }

        //override the style settings with the ones set on the chart
        if (getTitle() != null) styleObj.title.text = new MxText.CData(getTitle()); //replace
        // The 3D flag overrides the style only when setIs3D was called. It is set before placement
        // is handled below, so the PLS_DEFAULT check sees the final 3D value.
        if (is3dSet()) {
            if (getChartType().equals("AREA CHART")) {
                MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;
                frameChart.is3D = is3D();
            } else if (getChartType().equals("PIE CHART")) {
                MxPieChartStyle pieChart = (MxPieChartStyle)styleObj;
                pieChart.is3D = is3D();
            }
        }
        // Frame-only overrides, covering shape, gridlines, grid colour, markers and element
        // placement.
        if (getChartType().equals("AREA CHART")) {
            MxFrameChartStyle frameChartStyle = (MxFrameChartStyle) styleObj;
            if (getShapeStyle() != null) {
                frameChartStyle.elements.shape = getShapeFromString(getShapeStyle());
            }
            // X gridlines control the frame's vertical grid lines and Y gridlines control its
            // horizontal ones.
            if (isShowXGridlinesSet()) frameChartStyle.frame.isVGridVisible = showXGridlines();
            if (isShowYGridlinesSet()) frameChartStyle.frame.isHGridVisible = showYGridlines();
            // The grid colour is applied only when at least one gridline direction was set
            // explicitly and turned on; gridlines enabled only by the style leave its grid colour
            // alone.
            if ((isShowXGridlinesSet() && showXGridlines()) || (isShowYGridlinesSet() && showYGridlines()))
                if (getGridColor() != null) {
                    frameChartStyle.frame.gridColor = new java.awt.Color(getColorAsInt(getGridColor()), colorHasAlpha(getGridColor()));
                }
            if (isShowMarkersSet()) frameChartStyle.elements.showMarkers = showMarkers();
            // A marker size of zero or less keeps the size from the style.
            if (getMarkerSize() > 0) {
                frameChartStyle.elements.markerSize = getMarkerSize();
            }
            if (getPlaceStyle() != null) {
                // For example, a 2D chart given PLS_DEFAULT gets CLUSTERED, while a 3D chart keeps
                // Place.DEFAULT. Whenever any place style is given, data labels are also placed
                // inside the elements.
                if (!frameChartStyle.is3D && getPlaceStyle().equals("PLS_DEFAULT")) {
                    frameChartStyle.elements.place = MxElementStyle.Place.CLUSTERED;
                } else {
                    frameChartStyle.elements.place =  getPlaceStyleByString(getPlaceStyle());
                }
                frameChartStyle.dataLabels.placement = MxDataLabelStyle.Placement.INSIDE;
            }
        }

        // Turning the border off removes any decoration. Turning it on adds a plain border only
        // when the style had none, so any other decoration style from the style is kept.
        if (isShowBorderSet()) {
            boolean showBord = showBorder();
            if (!showBord){
                styleObj.decoration.style = MxStandardConstants.Decoration.NONE;
            } else {
                if (styleObj.decoration.style == MxStandardConstants.Decoration.NONE)
                    styleObj.decoration.style = MxStandardConstants.Decoration.BORDER;
            }
        }
        if (getChartType().equals("AREA CHART")) {
            MxFrameChartStyle frameChart = (MxFrameChartStyle) styleObj;
            // Offsets are scaled by 100 and truncated into depths: 0.25 gives 25, and 0.257 also
            // gives 25.
            if (xOffsetSet()) frameChart.frame.xDepth = ((int)(100 * getXOffset()));
            if (yOffsetSet()) frameChart.frame.yDepth = ((int)(100 * getYOffset()));
        }
        // The URL has already been rewritten by setUrl into placeholder form, and it becomes the
        // click action on the elements of either style class.
        if (getUrl() != null) {
            if (styleObj instanceof MxPieChartStyle) {
                MxPieChartStyle pieChartStyle = (MxPieChartStyle)styleObj;
                pieChartStyle.elements.action = getUrl();
            } else if (styleObj instanceof MxFrameChartStyle) {
                MxFrameChartStyle frameChartStyle = (MxFrameChartStyle)styleObj;
                frameChartStyle.elements.action = getUrl();
            }
        }

        // Style bits accumulate from PLAIN, so bold and italic together give BOLD|ITALIC.
        int fontStyle = Font.PLAIN;
        if (isFontBold()) fontStyle |= Font.BOLD;
        if (isFontItalic()) fontStyle |= Font.ITALIC;
        // Dialog is the font used when no font was set, unless the Mac OS branch below picks
        // another one.
        String fontName = "Dialog";
        if (isFontSet()) {
            fontName = getFont();

            //translate system specific font names
            if (fontName.equalsIgnoreCase("ArialUnicodeMS"))
                fontName = "Arial Unicode MS";

            // On Mac OS a requested font must be installed. The font table is built only on this
            // path, which is the first Mac call that has a font set.
            if (System.getProperty("os.name").startsWith("Mac OS")) { //test Mac specific fonts
                if (_fontsOnOSX == null) {
                    synchronized (Chart.class) {
                        if (_fontsOnOSX == null) {
                            HashMap fonts = new HashMap();
                            GraphicsEnvironment graphicsEvn = GraphicsEnvironment.getLocalGraphicsEnvironment();
                            Font[] availableFonts = graphicsEvn.getAllFonts();
                            for (int i=0; i<availableFonts.length; i++) {
                                // The key is lower case for case-insensitive lookups, and the
                                // value keeps the installed spelling, which replaces the requested
                                // name further down.
                                fonts.put(availableFonts[i].getFontName().toLowerCase(), availableFonts[i].getFontName());
                                String debugProp = System.getProperty("chart.debug");
                                if (debugProp != null && debugProp.equals("verbose"))
                                    System.out.println(availableFonts[i].getFontName().toLowerCase()); 
                            } 
                            _fontsOnOSX = fonts;
                        }  
                    }
                }
                if (_fontsOnOSX != null) {

                    //translate system specific font names
                    if (fontName.equalsIgnoreCase("Arial Unicode MS")) {
                        // Both spellings of Arial Unicode were folded into the spaced form above.
                        // If the font is installed under the compact key, it is used by that name
                        // except for SWF output, which keeps the spaced name. Otherwise the spaced
                        // key must exist, or else UnsupportedChartFontException is thrown.
                        boolean flag=false;
                        if (_fontsOnOSX.containsKey("arialunicodems")) {
                            if (!getImageFormat().equalsIgnoreCase("SWF")) {
                                fontName = "ArialUnicodeMS";
                            } 
                            flag = true;
                        } else if (_fontsOnOSX.containsKey("arial unicode ms")) {
                            fontName = "Arial Unicode MS";
                            flag = true;
                        } if (!flag) {
                            throw new UnsupportedChartFontException(fontName);
                        }
                    } else if (!_fontsOnOSX.containsKey(fontName.toLowerCase())) {
                        throw new UnsupportedChartFontException(fontName);
                    } else {
                        fontName = (String)_fontsOnOSX.get(fontName.toLowerCase());
                    }
                }
            }
        } else if (System.getProperty("os.name").startsWith("Mac OS")) {
            if (_fontsOnOSX != null) {
                if (_fontsOnOSX.containsKey("arialunicodems")) {
                    if (getImageFormat().equalsIgnoreCase("SWF")) {
                        fontName = "Arial Unicode MS";
                    } else {
                        fontName = "ArialUnicodeMS";
                    }
                } else if (_fontsOnOSX.containsKey("arial unicode ms")) {
                    fontName = "Arial Unicode MS";
                }
            } else {
                fontName = "Osaka";
            }
        }

        // A font registered with CFFontManager as a CFFontFace is derived from its own Font at the
        // chosen style and size. Otherwise an AWT Font is built from the name.
        FontFace fontFace = new CFFontManager().getEntryFromSystem(fontName, fontStyle);
        Font newFont;
        if(fontFace instanceof CFFontFace) {
            newFont = ((CFFontFace)fontFace).getFont().deriveFont(fontStyle, getFontSize());
        } else {
            newFont = new Font(fontName, fontStyle, getFontSize());
        }
        // The same Font object is shared by the chart text, the title and, on frame charts, both
        // axis titles.
        styleObj.font = newFont;
        styleObj.title.font = newFont;
        if (styleObj instanceof MxFrameChartStyle) {
            MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;
            frameChart.yAxis.titleStyle.font = newFont;
            frameChart.xAxis.titleStyle.font = newFont;
        }

        // On frame charts the foreground colour also becomes the frame outline colour.
        if (isForegroundColorSet()) {
            styleObj.foreground = new Color(getColorAsInt(getForegroundColor()), colorHasAlpha(getForegroundColor()));
            if (styleObj instanceof MxFrameChartStyle) {
                MxFrameChartStyle frameChart = (MxFrameChartStyle) styleObj;
                frameChart.frame.outline = new Color(getColorAsInt(getForegroundColor()), colorHasAlpha(getForegroundColor()));
            }
        }

        // The outer colour sets the whole chart background, while the inner colour reaches only
        // the frame background of frame charts.
        if (isOuterColorSet()) {
            styleObj.background.minColor = new Color(getColorAsInt(getOuterColor()), colorHasAlpha(getOuterColor()));
        }

        if (isInnerColorSet() && (styleObj instanceof MxFrameChartStyle)) {
                ((MxFrameChartStyle) styleObj).frame.background.minColor = new Color(getColorAsInt(getInnerColor()), colorHasAlpha(getInnerColor()));
        }

        // An unrecognised tip style maps to null and clears the popup trigger.
        if (isTipStyleSet()) {
            styleObj.popup.showOn = getTipStyleByString(getTipStyle());
        }

        if (isTipBackgroundColorSet()) {
            styleObj.popup.background = new Color(getColorAsInt(getTipBackgroundColor()), colorHasAlpha(getTipBackgroundColor()));
        }

        if (isRotated()) {
        }

        // Legend visibility is overridden only when setHasLegend was called, on either style
        // class.
        if (hasLegendSet()) {
            if (styleObj instanceof MxFrameChartStyle) {
                ((MxFrameChartStyle) styleObj).legend.isVisible = hasLegend();
            } else if (styleObj instanceof MxPieChartStyle) {
                ((MxPieChartStyle)styleObj).legend.isVisible = hasLegend();
            }
        }

        // The label format is lower-cased before the lookup. On frame charts it formats the y
        // axis, and on pie charts it formats the pie's axis labels.
        if (isLabelFormatSet()){
            if (styleObj instanceof MxFrameChartStyle) {
                MxFrameChartStyle frameStyle = (MxFrameChartStyle)styleObj;
                frameStyle.yAxis.labelFormat.style = getLabelFormatByString(getLabelFormat().toLowerCase());
                //DATETIME support
                if (getLabelFormat().equalsIgnoreCase("date")) {
                    frameStyle.yAxis.type = MxAxisStyle.ScaleType.DATETIME;
                }
            } else if (styleObj instanceof MxPieChartStyle) {
                MxPieChartStyle pieStyle = (MxPieChartStyle)styleObj;
                pieStyle.axis.labelFormat.style = getLabelFormatByString(getLabelFormat().toLowerCase());
            }
        }

        // The slice style applies only to a pie-type chart whose style is also a pie style.
        if (getChartType().equals("PIE CHART")) {
            if (styleObj instanceof MxPieChartStyle) {
                if (pieSliceStyleSet()) {
					((MxPieChartStyle)styleObj).style = getPieSliceStyleFromString(getPieSliceStyle());
                }
            }
        }

        if (getChartType().equals("AREA CHART")) {
            MxFrameChartStyle frameStyle = (MxFrameChartStyle)styleObj;

            // 1. Axis stuff
            if (isXAxisTypeSet()) {
               // A type that is neither "category" nor "scale" after lower-casing sets the axis
               // type to null.
               frameStyle.xAxis.type = getAxisTypeByString(getXAxisType().toLowerCase());
            }
            if (getXAxisTitle() != null) {
                frameStyle.xAxis.titleStyle.text = new MxText.CData(getXAxisTitle());
            }
            if (isYAxisTypeSet()) {
                frameStyle.yAxis.type = getAxisTypeByString(getYAxisType().toLowerCase());
            }
            if (getYAxisTitle() != null) {
                frameStyle.yAxis.titleStyle.text = new MxText.CData(getYAxisTitle());
            }

            // Scale limits are turned into text with the default locale's NumberFormat; for
            // example, 1234.5678 becomes "1,234.568" in an English locale.
            if (isScaleFromSet()) {
                frameStyle.yAxis.scaleMin = NumberFormat.getInstance().format(getScaleFrom());
            }
            if (isScaleToSet()) {
                frameStyle.yAxis.scaleMax = NumberFormat.getInstance().format(getScaleTo());
            }

            // Zero gridlines keeps the style's label count.
            if (getNumGridlines() > 0) {
                frameStyle.yAxis.labelCount = getNumGridlines();
            }

            // The label mask becomes the y axis parse pattern unchanged.
            if (getLabelMask() != null) {
                frameStyle.yAxis.parseFormat.pattern = getLabelMask();
            }
        }

        // Plain style, used for the 12-point font that tests whether the text can be displayed.
        int origFontStyle = 0;
      
        // On Mac OS the resolved font must be able to show the chart content and every title.
        // canDisplayUpTo returns -1 only when all characters can be drawn, and any other index
        // aborts. An explicit font leads to InvalidChartFontException, and the default font leads
        // to ChartCannotBeDrawnException.
        if (System.getProperty("os.name").startsWith("Mac OS")) {
            Font testFont = new Font(fontName, origFontStyle, 12);
            String contentXML = getWebChartsContentXml();
            testFont.canDisplayUpTo(contentXML);

            if (((contentXML != null) && (testFont.canDisplayUpTo(contentXML) != -1)) ||
                ((getXAxisTitle() != null) && (testFont.canDisplayUpTo(getXAxisTitle()) != -1)) ||
                ((getYAxisTitle() != null) && (testFont.canDisplayUpTo(getYAxisTitle()) != -1)) ||
                ((getTitle() != null) && (testFont.canDisplayUpTo(getTitle()) != -1))) {
                if (isFontSet()) {
                    throw new InvalidChartFontException(fontName);
                } else {
                    throw new ChartCannotBeDrawnException();
                }
            }
        }

        //per series styling, applied last so it isn't overridden by the common style above
        int i=0;
        // The position of each data series, counted by i, is also its index in elements.series.
        // After the loop, i holds the number of series.
        Iterator series = getDataSeries();
        while (series.hasNext()) {
            ChartDataSeries dataSeries = (ChartDataSeries)series.next();
            if (styleObj instanceof MxFrameChartStyle) { // Bar & Line Charts
                MxFrameChartStyle frameChart = ((MxFrameChartStyle)(styleObj));
                // An existing series style at this index is reused so its settings survive apart
                // from the fields overridden here; when the entry is not an MxSeriesStyle, a fresh
                // one is used.
                Object obj = frameChart.elements.series.get(i);
                MxSeriesStyle seriesObj = null;
                if (obj != null && (obj instanceof MxSeriesStyle)) {
                    seriesObj = (MxSeriesStyle)obj;
                } else {
                    seriesObj = new MxSeriesStyle();
                }
                if (dataSeries.getShapeStyle() != null) {
                    String shapeStyle = dataSeries.getShapeStyle();
                    seriesObj.shape = getShapeFromString(shapeStyle);
                    // An SS_COLUMN series also sets the chart-wide shape, so one column series
                    // changes the shape of the whole chart.
                    if (shapeStyle.equals("SS_COLUMN")) {
						frameChart.elements.shape = getShapeFromString(shapeStyle);
                    }
                }

                // Paint and data label style are chart-wide properties, so among the series that
                // set them the last one wins.
                if (dataSeries.isPaintStyleSet()) {
                    frameChart.paint.paint = getPaintStyleByString(dataSeries.getPaintStyle());
                }

                if (dataSeries.isDataLabelStyleSet()) {
                    frameChart.dataLabels.style = getDataLabelStyleByString(dataSeries.getDataLabelStyle());
                }

                if (dataSeries.getPlaceStyle() != null) {
                    seriesObj.place = getPlaceStyleByString(dataSeries.getPlaceStyle());
                }

                if (dataSeries.getForeColor() != null) {
                    seriesObj.paint.color = new java.awt.Color(getColorAsInt(dataSeries.getForeColor()), colorHasAlpha(dataSeries.getForeColor()));
                }

                if (dataSeries.isMarkerStyleSet()) {
                    seriesObj.marker.type = getMarkerStyleByString(dataSeries.getMarkerStyle());
                }

                // Written back at the series' own index, so the style entry for series i always
                // describes data series i.
                frameChart.elements.series.set(i, seriesObj);

            } else if (styleObj instanceof MxPieChartStyle) { //Pie charts
                MxPieChartStyle pieStyle = (MxPieChartStyle)styleObj;
                // On pie charts a series' colour list colours the slices by position q from 0.
                // Every series writes the same indices, so a later series' colours replace an
                // earlier one's.
                if (dataSeries.getColorList() != null) {
                    for (int q=0; q<dataSeries.getColorList().size(); q++) {
                        Object obj = pieStyle.elements.series.get(q);
                        MxSeriesStyle seriesObj = null;
                        if (obj instanceof MxSeriesStyle) {
                            seriesObj = (MxSeriesStyle)obj;
                        } else {
                            seriesObj = new MxSeriesStyle();
                        }
                        seriesObj.paint.color = new java.awt.Color(getColorAsInt(dataSeries.getColorFromList(q)), colorHasAlpha(dataSeries.getColorFromList(q)));
                        pieStyle.elements.series.set(q, seriesObj);
                    }
                }

                // Chart-wide again, so the last series that sets it wins.
                if (dataSeries.isPaintStyleSet()) {
                    pieStyle.paint.paint = getPaintStyleByString(dataSeries.getPaintStyle());
                }

                if (dataSeries.isDataLabelStyleSet()) {
                    pieStyle.dataLabels.style = getDataLabelStyleByString(dataSeries.getDataLabelStyle());
                }

            }
            i++;
        }

        //a single series on a frame chart gets its colors per column
        if ((styleObj instanceof MxFrameChartStyle) && (i == 1)) {
            Iterator series1 = getDataSeries();
            ChartDataSeries dataSeries = (ChartDataSeries)series1.next();
            if (dataSeries.getColorList() != null) {
                MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;

                for (int q=0; q<dataSeries.getColorList().size(); q++) {
                    Object obj = frameChart.elements.column.get(q);
                    MxColumnStyle colStyle = null;
                    if (obj instanceof MxColumnStyle) {
                        colStyle = (MxColumnStyle)obj;
                    } else {
                        colStyle = new MxColumnStyle();
                    }
                    colStyle.paint.color = new java.awt.Color(getColorAsInt(dataSeries.getColorFromList(q)), colorHasAlpha(dataSeries.getColorFromList(q)));
                    frameChart.elements.column.set(q, colStyle);
                }
            }
        }

        // Serialises the updated style; the caller gets XML text, not the style object.
        return styleObj.toXML("UTF-8", false);
    }

    // Methods to determine if the setting in CFChart overrides the one in cfstyle or style.xml
    protected boolean showXGridLinesSet = false;
    

    public void setShowXGridlines(boolean showXGridlines) {
        super.setShowXGridlines(showXGridlines);
        showXGridLinesSet = true;
    }

    protected boolean isShowXGridlinesSet() {
        return showXGridLinesSet;
    }

    protected boolean showYGridLinesSet = false;

    /**
     * The flag records that the Y gridlines were set, whatever the value.
     */
    public void setShowYGridlines(boolean showXGridlines) {
        super.setShowYGridlines(showXGridlines);
        showYGridLinesSet = true;
    }

    protected boolean isShowYGridlinesSet() {
        return showYGridLinesSet;
    }

    protected boolean showMarkersSet = false;

    public void setShowMarkers(boolean showMarkers) {
        super.setShowMarkers(showMarkers);
        showMarkersSet = true;
    }

    protected boolean isShowMarkersSet() {
        return showMarkersSet;
    }

    protected boolean showBorderSet = false;

    public void setShowBorder(boolean showBorder) {
        super.setShowBorder(showBorder);
        showBorderSet = true;
    }

    protected boolean isShowBorderSet() {
        return showBorderSet;
    }

    /**
     * Distinguishes an explicit 3D choice from Graph's default, so a style's own 3D setting
     * survives when setIs3D was never called.
     */
    protected boolean didSetIs3d = false;
    public void setIs3D(boolean is3D) {
        super.setIs3D(is3D);
        didSetIs3d = true;
    }

    protected boolean is3dSet() {
        return didSetIs3d;
    }
    // End of methods

    // Start of x and y offset for 3d charts.
    protected boolean setXOffset = false;
    /**
     * The offset only becomes a frame depth when this flag is set, so an unset offset keeps the
     * style's depth.
     */
    public void setXOffset(double x) {
        super.setXOffset(x);
        setXOffset = true;
    }
    protected boolean xOffsetSet() {
        return setXOffset;
    }

    protected boolean setYOffset = false;
    public void setYOffset(double y) {
        super.setYOffset(y);
        setYOffset = true;
    }
    protected boolean yOffsetSet() {
        return setYOffset;
    }
    // End of x and y offset for 3d charts.

    private String chartFont;
    /**
     * When isValidFont accepts the name, the stored value is the _validFonts entry for the
     * lower-cased name; otherwise the string is kept as given.
     */
    public void setFont(String f) {
        if (isValidFont(f)) {
            chartFont = (String)_validFonts.get(f.toLowerCase());
        } else {
            chartFont = f;
        }
    }

    public String getFont() {
        return chartFont;
    }

    /**
     * Any non-null font counts as set, and on Mac OS it must then be installed or
     * getWebChartsStyleXml throws.
     */
    protected boolean isFontSet() {
        return chartFont != null;
    }

    protected boolean setForegroundColor = false;
    public void setForegroundColor(String f) {
        super.setForegroundColor(f);
        setForegroundColor = true;
    }

    protected boolean isForegroundColorSet() {
        return setForegroundColor;
    }

    protected boolean setInnerColor = false;
    public void setInnerColor(String f) {
        super.setInnerColor(f);
        setInnerColor = true;
    }

    protected boolean isInnerColorSet() {
        return setInnerColor;
    }

    protected boolean setTipStyle = false;
    public void setTipStyle(String f) {
        super.setTipStyle(f);
        setTipStyle = true;
    }

    protected boolean isTipStyleSet() {
        return setTipStyle;
    }

    protected boolean setTipBackgroundColor = false;
    public void setTipBackgroundColor(String f) {
        super.setTipBackgroundColor(f);
        setTipBackgroundColor = true;
    }

    protected boolean isTipBackgroundColorSet() {
        return setTipBackgroundColor;
    }
    protected boolean setOuterColor = false;
    public void setOuterColor(String f) {
        super.setOuterColor(f);
        setOuterColor = true;
    }
    protected boolean isOuterColorSet() {
        return setOuterColor;
    }
    protected boolean setHasLegend = false;
    public void setHasLegend(boolean b) {
        super.setHasLegend(b);
        setHasLegend = true;
    }

    protected boolean hasLegendSet() {
        return setHasLegend;
    }

    protected boolean setXAxisType = false;
    public void setXAxisType(String s) {
        super.setXAxisType(s);
        setXAxisType = true;
    }
    protected boolean isXAxisTypeSet() {
        return setXAxisType;
    }

    protected boolean setYAxisType = false;
    public void setYAxisType(String s) {
        super.setYAxisType(s);
        setYAxisType = true;
    }

    protected boolean isYAxisTypeSet() {
        return setYAxisType;
    }

    protected boolean setLabelFormat = false;
    public void setLabelFormat(String s) {
        super.setLabelFormat(s);
        setLabelFormat = true;
    }
    protected boolean isLabelFormatSet() {
        return setLabelFormat;
    }

    private boolean pieSliceStyleSet = false;
    public void setPieSliceStyle(String style) {
        super.setPieSliceStyle(style);
        pieSliceStyleSet = true;
    }

    protected boolean pieSliceStyleSet() {
        return pieSliceStyleSet;
    }

    /**
     * True only for eight hex digits after an optional '#': "#80FF0000" has alpha, while "#FF0000"
     * does not.
     */
    protected boolean colorHasAlpha(String sColor) {
        String temp = sColor;
        if (sColor.startsWith("#")) {
            temp = sColor.substring(1);
        }
        if (temp.length() == 8) {
            return true;
        }
        return false;
    }

    /**
     * Parses hex through BigInteger, and intValue keeps the low 32 bits. For example, "#80FF0000"
     * gives 0x80FF0000, which is -2130771968 as an int; with hasAlpha true, Color reads it as
     * alpha 0x80 over red. Null gives -1, and text that is not hex makes BigInteger throw
     * NumberFormatException.
     */
    protected int getColorAsInt(String sColor) {
        int ret = -1;
        if (sColor != null) {
            if (sColor.startsWith("#")) {
                ret = new BigInteger(sColor.substring(1), 16).intValue();
            } else {
                ret = new BigInteger(sColor, 16).intValue();
            }
        }
        return ret;
    }

    /**
     * Scans for pairs of '$' and replaces the keywords itemlabel, serieslabel and value, matched
     * ignoring case, by jumping past the closing '$'. For an unknown keyword only the opening '$'
     * is copied and scanning resumes at the next character, so its closing '$' can pair with a
     * later one. For example, "a$x$b$value$" becomes "a$x$b$(value)". A '$' with no closing '$' is
     * copied as is. The result is stored in the inherited _url, which getWebChartsStyleXml reads
     * through getUrl.
     */
    public void setUrl(String url) {
        //Translates the CF substitution keywords, eg. $ITEMLABEL$, into the $(colLabel) form.
        StringBuffer wfUrl = new StringBuffer();
        for(int i = 0; i<url.length(); i++) {
            char curChar = url.charAt(i);
            if(curChar == '$') {
                int oIdx = i;
                int cIdx = url.indexOf('$', i+1);
                if(cIdx == -1) {
                    wfUrl.append(curChar);
                } else {
                    String str = url.substring(oIdx + 1, cIdx);
                    if(str.equalsIgnoreCase("itemlabel")) {
                        wfUrl.append("$(colLabel)");
                        i = cIdx;
                    } else if(str.equalsIgnoreCase("serieslabel")) {
                        wfUrl.append("$(rowLabel)");
                        i = cIdx;
                    } else if(str.equalsIgnoreCase("value")) {
                        wfUrl.append("$(value)");
                        i = cIdx;
                    } else {
                        wfUrl.append(curChar);
                    }
                }
            } else {
                wfUrl.append(curChar);
            }
        }
       _url = wfUrl.toString();
    }

    /**
     * Thrown when the parsed style is neither a pie style nor a frame style; its package-private
     * constructor limits creation to this package.
     */
    public static class UnsupportedChartTypeException extends NeoException {
        UnsupportedChartTypeException(){}
    }

    /**
     * Thrown when a pie style meets a non-pie chart or a frame style meets a pie chart.
     */
    public static class IncompatibleChartTypeException extends NeoException {
        IncompatibleChartTypeException(){}
    }        
}
