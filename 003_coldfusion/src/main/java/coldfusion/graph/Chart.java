/*
 * Builds the final WebCharts style XML for a chart. It parses a base style XML string, lays every
 * attribute the caller explicitly set on top of it, and serializes the result. Each setter stores
 * its value through the inherited Graph setter and raises a matching boolean flag, so
 * getWebChartsStyleXml can tell an explicit false or zero from an untouched default and otherwise
 * keep the XML's own value. Static string-to-constant tables translate attribute tokens into the
 * style library's enums. setStyle and every other setter must run before getWebChartsStyleXml,
 * because it reads them all in one pass.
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
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;

import macromedia.fonts.FontFace;

/**
 * <code>Chart</code> converts the chart plugin style XML into the XML style
 * used by the WebCharts rendering engine, see getWebChartsStyleXml.
 */

public class Chart extends Graph {
    /**
     * Base style XML that getWebChartsStyleXml parses on every call; the field itself is never
     * modified, so repeated calls with the same settings start from the same base.
     */
    private String styleXml;

    public void setStyle(String xml){
        styleXml = xml;
    }

    protected String getStyle(){
        return styleXml;
    }


    /**
     * Lookup tables from attribute tokens to style constants, filled once in the static block and
     * shared by all instances. An unknown token returns null and keys match case-sensitively,
     * which is why the axis-type and label-format callers lowercase their input first.
     */
    private static HashMap _shapeStyleByString = new HashMap(11);

    private static HashMap _placeStyleByString;

    private static HashMap _tipStyleByString;

    private static HashMap _axisStyleByString;

    private static HashMap _labelStyleByString;

    private static HashMap _paintStyleByString;

    private static HashMap _dataLabelStyleByString;

    private static HashMap _markerStyleByString;

    private static HashMap _pieSliceStyleByString;
    static {
        //Initialize the hashmap
        _shapeStyleByString.put("SS_BAR", MxElementStyle.Shape.BAR);
        _shapeStyleByString.put("SS_LINE", MxElementStyle.Shape.LINE);
        _shapeStyleByString.put("SS_PYRAMID", MxElementStyle.Shape.PYRAMID);
        _shapeStyleByString.put("SS_AREA", MxElementStyle.Shape.AREA);
        _shapeStyleByString.put("SS_CONE", MxElementStyle.Shape.CONE);
        _shapeStyleByString.put("SS_CURVE", MxElementStyle.Shape.CURVE);
        _shapeStyleByString.put("SS_CYLINDER", MxElementStyle.Shape.CYLINDER);
        _shapeStyleByString.put("SS_STEP", MxElementStyle.Shape.STEP);
        _shapeStyleByString.put("SS_SCATTER", MxElementStyle.Shape.SCATTER);
        _shapeStyleByString.put("SS_COLUMN", MxElementStyle.Shape.COLUMN);
        // SS_PIE maps to null, so it gives the same result as an unknown token; because callers
        // test the token string rather than the looked-up value, a null shape is then assigned
        // into the style object.
        _shapeStyleByString.put("SS_PIE", null);

        _placeStyleByString = new HashMap(4);
        _placeStyleByString.put("PLS_DEFAULT", MxElementStyle.Place.DEFAULT);
        _placeStyleByString.put("PLS_CLUSTER", MxElementStyle.Place.CLUSTERED);
        _placeStyleByString.put("PLS_STACKED", MxElementStyle.Place.STACKED);
        _placeStyleByString.put("PLS_PERCENT", MxElementStyle.Place.PERCENT);

        _tipStyleByString =  new HashMap(3);
        _tipStyleByString.put("tipMOUSE_DOWN", MxPopupStyle.Popup.MOUSEDOWN);
        _tipStyleByString.put("tipMOUSE_OVER", MxPopupStyle.Popup.MOUSEOVER);
        _tipStyleByString.put("tipMOUSE_NEVER", MxPopupStyle.Popup.DISABLED);

        _axisStyleByString = new HashMap(2);
        _axisStyleByString.put("category", MxAxisStyle.ScaleType.CATEGORY);
        _axisStyleByString.put("scale", MxAxisStyle.ScaleType.SCALE);

        _labelStyleByString = new HashMap(4);
        _labelStyleByString.put("number", MxFormatStyle.Style.NUMBER);
        _labelStyleByString.put("currency", MxFormatStyle.Style.CURRENCY);
        _labelStyleByString.put("percent", MxFormatStyle.Style.PERCENT);
        // Date labels use the short date form; getWebChartsStyleXml also switches a frame chart's
        // y axis to a datetime scale for this token.
        _labelStyleByString.put("date", MxFormatStyle.Style.SHORTDATE);

        _paintStyleByString = new HashMap(4);
        _paintStyleByString.put("PS_PLAIN", MxElementStyle.Paint.PLAIN);
        _paintStyleByString.put("PS_RAISE", MxElementStyle.Paint.IMAGE);
        _paintStyleByString.put("PS_SHADE", MxElementStyle.Paint.SHADE);
        _paintStyleByString.put("PS_LIGHT", MxElementStyle.Paint.LIGHT);

        _dataLabelStyleByString = new HashMap(4);
        _dataLabelStyleByString.put("NONE", MxDataLabelStyle.DataLabels.NONE);
        _dataLabelStyleByString.put("VALUE", MxDataLabelStyle.DataLabels.VALUE);
        _dataLabelStyleByString.put("ROWLABEL", MxDataLabelStyle.DataLabels.ROWLABEL);
        _dataLabelStyleByString.put("COLUMNLABEL", MxDataLabelStyle.DataLabels.COLUMNLABEL);
        _dataLabelStyleByString.put("PATTERN", MxDataLabelStyle.DataLabels.PATTERN);

        _markerStyleByString = new HashMap(9);
        _markerStyleByString.put("MRS_RECTANGLE", MxMarkerStyle.Marker.RECTANGLE);
        _markerStyleByString.put("MRS_TRIANGLE", MxMarkerStyle.Marker.TRIANGLE);
        _markerStyleByString.put("MRS_ROMB", MxMarkerStyle.Marker.RECTANGLE);
        _markerStyleByString.put("MRS_CIRCLE", MxMarkerStyle.Marker.CIRCLE);
        _markerStyleByString.put("MRS_LETTERX", MxMarkerStyle.Marker.LETTERX);
        _markerStyleByString.put("MRS_MCROSS", MxMarkerStyle.Marker.MCROSS);
        _markerStyleByString.put("MRS_SNOW", MxMarkerStyle.Marker.SNOW);
        _markerStyleByString.put("MRS_RCROSS", MxMarkerStyle.Marker.RCROSS);
        _markerStyleByString.put("MRS_NONE", MxMarkerStyle.Marker.NONE);

        _pieSliceStyleByString = new HashMap(2);
        _pieSliceStyleByString.put("pie_SLICED", MxPieChartStyle.Style.SLICED);
        _pieSliceStyleByString.put("pie_SOLID", MxPieChartStyle.Style.SOLID);

    }

    /**
     * Each accessor below is a typed cast over one table and validates nothing, so a caller
     * receives null for an unknown token and assigns it as is.
     */
    protected MxElementStyle.Shape getShapeFromString(String shape){
        return (MxElementStyle.Shape)_shapeStyleByString.get(shape);
    }

    protected MxElementStyle.Place getPlaceStyleByString(String place){
        return (MxElementStyle.Place)_placeStyleByString.get(place);
    }

    protected MxPopupStyle.Popup getTipStyleByString(String tipStyle){
        return (MxPopupStyle.Popup)_tipStyleByString.get(tipStyle);
    }

    protected MxAxisStyle.ScaleType getAxisTypeByString(String axisStyle){
        return (MxAxisStyle.ScaleType)_axisStyleByString.get(axisStyle);
    }

    protected MxFormatStyle.Style getLabelFormatByString(String labelStyle){
    	return (MxFormatStyle.Style)_labelStyleByString.get(labelStyle);
    }

    protected MxElementStyle.Paint getPaintStyleByString(String paintStyle){
    	return (MxElementStyle.Paint)_paintStyleByString.get(paintStyle);
    }

    protected MxDataLabelStyle.DataLabels getDataLabelStyleByString(String dataLabelStyle){
    	return (MxDataLabelStyle.DataLabels)_dataLabelStyleByString.get(dataLabelStyle);
    }

    protected MxMarkerStyle.Marker getMarkerStyleByString(String markerStyle){
    	return (MxMarkerStyle.Marker)_markerStyleByString.get(markerStyle);
    }

    protected MxPieChartStyle.Style getPieSliceStyleFromString(String pieSliceStyle){
        return (MxPieChartStyle.Style)_pieSliceStyleByString.get(pieSliceStyle);
    }


    /**
     * Null means no override, and the title from the base style XML is kept.
     */
    private String title = null;

    /**
     * Sets the title of the chart
     * @param sTitle String - title to set the chart to
     */
    public void setTitle(String sTitle){ title = sTitle; }
    protected String getTitle() { return title; }

    /**
     * Takes in the chartplugin xml output format, and outputs XML format
     * to be fed into the webcharts rendering engine
     */
    public String getWebChartsStyleXml(){
    	// The subtype produced by parsing picks the branch: a pie style must pair with a pie chart
    	// and a frame style with a non-pie chart, and any other subtype is rejected before any
    	// setting is applied.
    	MxWidgetStyle styleObj = (MxWidgetStyle)MxWidgetStyle.read(getStyle(),null);
        if (styleObj instanceof MxPieChartStyle){
            if (!isPieChart()){ throw new IncompatibleChartTypeException(); }
        }else if (styleObj instanceof MxFrameChartStyle){
            if(isPieChart()){ throw new IncompatibleChartTypeException(); }
        }else{
            throw new UnsupportedChartTypeException();
        }
        if (getTitle() != null){
            // Wrapping the title in CDATA lets characters such as < and & pass through XML
            // serialization unescaped.
            styleObj.title.text = new MxText.CData(getTitle());
        }
        // 3D is touched only when setIs3D was called and only for the two chart-type strings
        // handled here; other chart types keep the XML's 3D flag. This must precede the
        // place-style step, which reads is3D.
        if (is3dSet()){
            if (getChartType().equals("AREA CHART")){
                MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;
                frameChart.is3D = is3D();
            }else if (getChartType().equals("PIE CHART")){
                MxPieChartStyle pieChart = (MxPieChartStyle)styleObj;
                pieChart.is3D = is3D();
            }
        }
        // Frame-only overrides run only when the chart type string is exactly AREA CHART, compared
        // case-sensitively.
        if (getChartType().equals("AREA CHART")){
            MxFrameChartStyle frameChartStyle = (MxFrameChartStyle)styleObj;
            if (getShapeStyle() != null){
                frameChartStyle.elements.shape = getShapeFromString(getShapeStyle());
            }
            // X gridlines are the vertical grid and Y gridlines the horizontal one, hence the
            // crossed field names.
            if (isShowXGridlinesSet()){
                frameChartStyle.frame.isVGridVisible = showXGridlines();
            }
            if (isShowYGridlinesSet()){
                frameChartStyle.frame.isHGridVisible = showYGridlines();
            }
            // The grid color applies only when at least one direction was explicitly turned on.
            // For example, showXGridlines set true with gridColor #CCCCCC sets the color, but if
            // both directions are left unset the XML's color stays even when a gridColor is given.
            if (((isShowXGridlinesSet() && showXGridlines())
                    || (isShowYGridlinesSet() && showYGridlines())) &&
                    getGridColor() != null){
                frameChartStyle.frame.gridColor = new Color(getColorAsInt(getGridColor()),colorHasAlpha(getGridColor()));
            }
            if (isShowMarkersSet()){
                frameChartStyle.elements.showMarkers = showMarkers();
            }
            // A marker size of zero or below counts as unset.
            if (getMarkerSize() > 0){
                frameChartStyle.elements.markerSize = getMarkerSize();
            }
            if (getPlaceStyle() != null){
                // For a flat chart PLS_DEFAULT becomes CLUSTERED, while a 3D chart gets the
                // DEFAULT constant from the table; the check reads is3D after any override above.
                if (!frameChartStyle.is3D && getPlaceStyle().equals("PLS_DEFAULT")){
                    frameChartStyle.elements.place = MxElementStyle.Place.CLUSTERED;
                }else{
                    frameChartStyle.elements.place = getPlaceStyleByString(getPlaceStyle());
                }
            }
        }
        // Turning the border off clears any decoration. Turning it on only upgrades NONE to
        // BORDER, so a different decoration already in the style XML is kept.
        if (isShowBorderSet()){
            boolean showBord = showBorder();
            if (!showBord){
                styleObj.decoration.style = MxStandardConstants.Decoration.NONE;
            }else{
                if (styleObj.decoration.style == MxStandardConstants.Decoration.NONE){
                    styleObj.decoration.style = MxStandardConstants.Decoration.BORDER;
                }
            }
        }
        if (getChartType().equals("AREA CHART")){
            MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;
            if (xOffsetSet()){
                // Offsets are fractions scaled by 100 and truncated toward zero, e.g. an X offset
                // of 0.257 gives about 25.7 and then xDepth 25; a negative offset gives a negative
                // depth.
                frameChart.frame.xDepth = (int)(100 * getXOffset());
            }
            if (yOffsetSet()){
                frameChart.frame.yDepth = (int)(100 * getYOffset());
            }
        }
        // The URL has already been rewritten into WebCharts placeholders by setUrl and becomes the
        // click action of chart elements for either style type.
        if (getUrl() != null){
            if (styleObj instanceof MxPieChartStyle){
                ((MxPieChartStyle)styleObj).elements.action = getUrl();
            }else if (styleObj instanceof MxFrameChartStyle){
                ((MxFrameChartStyle)styleObj).elements.action = getUrl();
            }
        }
        // Bold and italic combine as AWT style bits, e.g. both set gives Font.BOLD | Font.ITALIC =
        // 3, and neither gives Font.PLAIN = 0.
        if (isFontSet()){
            String fontName = getFont();
            int fontStyle = 0;
            if (isFontBold()){
                fontStyle |= Font.BOLD;
            }
            if (isFontItalic()){
                fontStyle |= Font.ITALIC;
            }
            // The compact name is matched case-insensitively and normalized to the spaced family
            // name before the font lookup.
            if (fontName.equalsIgnoreCase("ArialUnicodeMS"))
                fontName = "Arial Unicode MS";

            // A face known to the ColdFusion font manager is derived from its loaded Font at the
            // requested style and size. Otherwise an AWT Font is created by name, and AWT falls
            // back to a default face when the system doesn't know that name.
            FontFace fontFace = (new CFFontManager()).getEntryFromSystem(fontName, fontStyle);
            Font newFont;
            if (fontFace instanceof CFFontFace)
                newFont = ((CFFontFace)fontFace).getFont().deriveFont(fontStyle, getFontSize());
            else
                newFont = new Font(fontName, fontStyle, getFontSize());
            // One font object is shared by the chart body, the title and, for frame charts, both
            // axis titles.
            styleObj.font = newFont;
            styleObj.title.font = newFont;
            if (styleObj instanceof MxFrameChartStyle){
                MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;
                frameChart.yAxis.titleStyle.font = newFont;
                frameChart.xAxis.titleStyle.font= newFont;
            }


        }
        // For frame charts the foreground color also becomes the outline color of the plot frame.
        if (isForegroundColorSet()){
            styleObj.foreground = new Color(getColorAsInt(getForegroundColor()),
                    colorHasAlpha(getForegroundColor()));
            if (styleObj instanceof MxFrameChartStyle){
                MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;
                frameChart.frame.outline = new Color(getColorAsInt(getForegroundColor()),
                        colorHasAlpha(getForegroundColor()));
            }
        }

        // The outer color goes to the whole widget's background, while the inner color below goes
        // to the plot frame's background and is ignored for pie charts.
        if (isOuterColorSet()){
            styleObj.background.minColor =
                    new Color(getColorAsInt(getOuterColor()),colorHasAlpha(getOuterColor()));
        }

        if (isInnerColorSet() && (styleObj instanceof MxFrameChartStyle)){
            MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;
            frameChart.frame.background.minColor = new Color(getColorAsInt(getInnerColor()), colorHasAlpha(getInnerColor()));
        }
        // An unrecognized tip style looks up as null, and that null is assigned.
        if (isTipStyleSet()){
            styleObj.popup.showOn = getTipStyleByString(getTipStyle());
        }
        if (isTipBackgroundColorSet()){
            styleObj.popup.background = new Color(getColorAsInt(getTipBackgroundColor()), colorHasAlpha(getTipBackgroundColor()));
        }
        if (isRotated()){
        }
        // Each style subtype carries its own legend, so the visibility flag is set on whichever
        // one was parsed.
        if (hasLegendSet()){
            if (styleObj instanceof MxFrameChartStyle){
                MxFrameChartStyle frameStyle = (MxFrameChartStyle)styleObj;
                frameStyle.legend.isVisible = hasLegend();
            }else if (styleObj instanceof MxPieChartStyle){
                ((MxPieChartStyle)styleObj).legend.isVisible = hasLegend();
            }
        }
        // For frame charts the labelFormat is applied to the y axis.
        if (isLabelFormatSet()){
            if (styleObj instanceof MxFrameChartStyle){

                MxFrameChartStyle frameStyle = (MxFrameChartStyle)styleObj;
                frameStyle.yAxis.labelFormat.style =
                        getLabelFormatByString(getLabelFormat().toLowerCase());
                // A date format also switches the y axis to a datetime scale. The axis-type block
                // below runs later, so an explicit yAxisType still overrides this.
                if (getLabelFormat().equalsIgnoreCase("date")){

                    frameStyle.yAxis.type = MxAxisStyle.ScaleType.DATETIME;

                }


            }else if (styleObj instanceof MxPieChartStyle){
                MxPieChartStyle pieStyle = (MxPieChartStyle)styleObj;
                // Pie charts have a single axis, which receives the same label format.
                pieStyle.axis.labelFormat.style =
                        getLabelFormatByString(getLabelFormat().toLowerCase());
            }
        }
        // The slice style applies only when both the chart type string and the parsed style are
        // pie.
        if (getChartType().equals("PIE CHART") && styleObj instanceof MxPieChartStyle){
            if (pieSliceStyleSet()){
                ((MxPieChartStyle)styleObj).style = getPieSliceStyleFromString(getPieSliceStyle());
            }
        }
        if (getChartType().equals("AREA CHART")){
            MxFrameChartStyle frameStyle = (MxFrameChartStyle)styleObj;
            if (isXAxisTypeSet()){
                // Lowercasing lets Category or SCALE match; any other value gives null.
                frameStyle.xAxis.type = getAxisTypeByString(getXAxisType().toLowerCase());
            }
            if (getXAxisTitle() != null){
                frameStyle.xAxis.titleStyle.text = new MxText.CData(getXAxisTitle());
            }
            if (isYAxisTypeSet()){
                frameStyle.yAxis.type = getAxisTypeByString(getYAxisType().toLowerCase());
            }
            if (getYAxisTitle() != null){
                frameStyle.yAxis.titleStyle.text = new MxText.CData(getYAxisTitle());
            }
            // Scale bounds are stored as text produced by String.valueOf.
            if (isScaleFromSet()){
                frameStyle.yAxis.scaleMin = String.valueOf(getScaleFrom());
            }
            if (isScaleToSet()){
                frameStyle.yAxis.scaleMax = String.valueOf(getScaleTo());
            }
            // A gridline count of zero or below leaves the XML's label count in place.
            if (getNumGridlines() > 0){
                frameStyle.yAxis.labelCount = getNumGridlines();
            }
            if (getLabelMask() != null) {
            	// The label mask becomes the y axis parse pattern unchanged.
            	frameStyle.yAxis.parseFormat.pattern = getLabelMask();
            }

        }
        // i counts the data series and doubles as the index into the frame style's series list;
        // after the loop it equals the number of series.
        int i = 0;
        Iterator series = getDataSeries();
        while(series.hasNext()){
            ChartDataSeries dataSeries = (ChartDataSeries)series.next();

            if (styleObj instanceof MxFrameChartStyle){
                MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;

                // A series style already present in the base XML at this index is reused, so its
                // settings survive. A null or non-series entry is replaced by a fresh style, which
                // is written back at the end of this iteration.
                Object obj = frameChart.elements.series.get(i);
                MxSeriesStyle seriesObj = null;
                if (obj == null || (!(obj instanceof MxSeriesStyle))){
                    seriesObj = new MxSeriesStyle();
                }else{
                    seriesObj = (MxSeriesStyle)obj;
                }
                if (dataSeries.getShapeStyle() != null){
                	String shapeStyle = dataSeries.getShapeStyle();
                    seriesObj.shape = getShapeFromString(shapeStyle);
                    // A column-shaped series also switches the chart-wide element shape to
                    // columns.
                    if (shapeStyle.equals("SS_COLUMN") ){
                    	frameChart.elements.shape = getShapeFromString(shapeStyle);
                    }
                }
                // Paint and data-label styles are chart-wide fields, so when several series set
                // them, the last such series wins.
                if (dataSeries.isPaintStyleSet()){
                    frameChart.paint.paint =
                            getPaintStyleByString(dataSeries.getPaintStyle());
                }
                if (dataSeries.isDataLabelStyleSet()){
                    frameChart.dataLabels.style =
                            getDataLabelStyleByString(dataSeries.getDataLabelStyle());
                }

                if (dataSeries.getPlaceStyle() != null){
                    seriesObj.place = getPlaceStyleByString(dataSeries.getPlaceStyle());
                }

                // A series color uses the same hex parsing and alpha rule as the chart-level
                // colors.
                if ( dataSeries.getForeColor() != null ){
                	((MxColumnStyle)seriesObj).paint.color = new Color(getColorAsInt(dataSeries.getForeColor()),colorHasAlpha(dataSeries.getForeColor()));
                }

                if (dataSeries.isMarkerStyleSet()){
                    seriesObj.marker.type =
                            getMarkerStyleByString(dataSeries.getMarkerStyle());
                }
            	// The write-back is what places a newly created series style into the output.
            	frameChart.elements.series.set(i, seriesObj);

            }else if (styleObj instanceof MxPieChartStyle){
                MxPieChartStyle pieStyle = (MxPieChartStyle)styleObj;

                // For pie charts the color list colors slices by position. Each series writes
                // indexes 0 to size-1, so with several series the last one's colors prevail
                // wherever the lists overlap.
                if (dataSeries.getColorList() != null){
                    for (int q = 0; q < dataSeries.getColorList().size(); q++){
                        Object obj = pieStyle.elements.series.get(q);
                        MxSeriesStyle seriesObj = null;
                        if (obj instanceof MxSeriesStyle){
                            seriesObj = (MxSeriesStyle)obj;
                        }else{
                            seriesObj = new MxSeriesStyle();
                        }
						((MxColumnStyle)seriesObj).paint.color = new Color(getColorAsInt(dataSeries.getColorFromList(q)),colorHasAlpha(dataSeries.getColorFromList(q)));
                    	pieStyle.elements.series.set(q, seriesObj);
                    }
                }
                if (dataSeries.isPaintStyleSet()){
                    pieStyle.paint.paint =
                            getPaintStyleByString(dataSeries.getPaintStyle());
                }
                if (dataSeries.isDataLabelStyleSet()){
                    pieStyle.dataLabels.style =
                            getDataLabelStyleByString(dataSeries.getDataLabelStyle());
                }
            }
            i++;
        }
        // With exactly one frame series, its color list also colors individual columns by
        // position; for example, three colors give columns 0, 1 and 2 their own paint. Calling
        // getDataSeries again restarts at that single series.
        if (styleObj instanceof MxFrameChartStyle && i == 1){
            series = getDataSeries();
            ChartDataSeries dataSeries = (ChartDataSeries)series.next();
            if (dataSeries.getColorList() != null){
                MxFrameChartStyle frameChart = (MxFrameChartStyle)styleObj;
                for (int q = 0; q < dataSeries.getColorList().size(); q++){
                    // As with series, a column style from the base XML is reused when present, and
                    // otherwise a fresh one is created and written back.
                    Object obj = frameChart.elements.column.get(q);
                    MxColumnStyle colStyle = null;
                    if (obj instanceof MxColumnStyle){
                        colStyle = (MxColumnStyle)obj;
                    }else{
                        colStyle = new MxColumnStyle();
                    }
                    colStyle.paint.color = new Color(getColorAsInt(dataSeries.getColorFromList(q)), colorHasAlpha(dataSeries.getColorFromList(q)));
                    frameChart.elements.column.set(q, colStyle);
                }
            }
        }
        return styleObj.toXML("UTF-8", false);
    }

    /**
     * Each flag below records that its setter ran, so getWebChartsStyleXml can distinguish an
     * explicit false, zero or empty value from the inherited default. Nothing in this class resets
     * the flags, so a reused Chart keeps them.
     */
    protected boolean showXGridLinesSet = false;

    public void setShowXGridlines(boolean showXGridlines){
        super.setShowXGridlines(showXGridlines);
        showXGridLinesSet = true;
    }

    protected boolean isShowXGridlinesSet() { return showXGridLinesSet; }

    protected boolean showYGridLinesSet = false;

    /**
     * The value passes to the inherited Y-gridline setter despite the parameter's name.
     */
    public void setShowYGridlines(boolean showXGridlines){
        super.setShowYGridlines(showXGridlines);
        showYGridLinesSet = true;
    }

    protected boolean isShowYGridlinesSet(){ return showYGridLinesSet; }

    protected boolean showMarkersSet = false;

    public void setShowMarkers(boolean showMarkers){
        super.setShowMarkers(showMarkers);
        showMarkersSet = true;
    }

    protected boolean isShowMarkersSet(){ return showMarkersSet; }

    protected boolean showBorderSet = false;

    public void setShowBorder(boolean showBorder){
        super.setShowBorder(showBorder);
        showBorderSet = true;
    }

    protected boolean isShowBorderSet(){ return showBorderSet; }

    protected boolean didSetIs3d = false;

    public void setIs3D(boolean is3D){
        super.setIs3D(is3D);
        didSetIs3d = true;
    }

    protected boolean is3dSet(){ return didSetIs3d; }

    protected boolean setXOffset = false;
    public void setXOffset(double x){
        super.setXOffset(x);
        setXOffset = true;
    }

    protected boolean xOffsetSet(){ return setXOffset; }


    protected boolean setYOffset = false;

    public void setYOffset(double y){
        super.setYOffset(y);
        setYOffset = true;
    }

    protected boolean yOffsetSet(){ return setYOffset; }

	private String chartFont;

    public void setFont(String f)
    {
		if ( isValidFont(f) )
		{
	        // A font known to the inherited valid-font table is looked up by its lowercased name
	        // to get the stored name. Any other name is kept verbatim and resolved later in
	        // getWebChartsStyleXml.
	        chartFont = (String)_validFonts.get(f.toLowerCase());
		}
		else
		{
			chartFont = f;
		}
    }

    public String getFont(){ return chartFont; }

    // Returns true if a font was set
    protected boolean isFontSet(){ return chartFont != null; }
    
    protected boolean setForegroundColor = false;

    // Sets foreColor
    public void setForegroundColor(String f){
        super.setForegroundColor(f);
        setForegroundColor = true;
    }
    
    protected boolean isForegroundColorSet(){ return setForegroundColor; }

    protected boolean setInnerColor = false;

    public void setInnerColor(String f){
        super.setInnerColor(f);
        setInnerColor = true;
    }
    
   protected boolean isInnerColorSet(){ return setInnerColor; }

    protected boolean setTipStyle = false;

    public void setTipStyle(String f){
        super.setTipStyle(f);
        setTipStyle = true;
    }

    protected boolean isTipStyleSet(){ return setTipStyle; }

    protected boolean setTipBackgroundColor = false;
    
    public void setTipBackgroundColor(String f){
        super.setTipBackgroundColor(f);
        setTipBackgroundColor = true;
    }

    protected boolean isTipBackgroundColorSet(){ return setTipBackgroundColor; }

    protected boolean setOuterColor = false;

    public void setOuterColor(String f){
        super.setOuterColor(f);
        setOuterColor = true;
    }

    protected boolean isOuterColorSet(){ return setOuterColor; }

    protected boolean setHasLegend = false;

    public void setHasLegend(boolean b){
        super.setHasLegend(b);
        setHasLegend = true;
    }

    protected boolean hasLegendSet(){ return setHasLegend; }

    protected boolean setXAxisType = false;

    public void setXAxisType(String s){
        super.setXAxisType(s);
        setXAxisType = true;
    }

    protected boolean isXAxisTypeSet(){ return setXAxisType; }

    protected boolean setYAxisType = false;

    public void setYAxisType(String s){
        super.setYAxisType(s);
        setYAxisType = true;
    }

    protected boolean isYAxisTypeSet(){ return setYAxisType; }

    protected boolean setLabelFormat = false;

    public void setLabelFormat(String s){
        super.setLabelFormat(s);
        setLabelFormat = true;
    }

    protected boolean isLabelFormatSet(){ return setLabelFormat; }

    private boolean pieSliceStyleSet = false;

    public void setPieSliceStyle(String style){
        super.setPieSliceStyle(style);
        pieSliceStyleSet = true;
    }

    protected boolean pieSliceStyleSet(){ return pieSliceStyleSet; }

    /**
     * A color counts as having alpha only when exactly eight characters follow the optional '#';
     * e.g. #80FF0000 does and #FF0000 does not. The characters are not checked to be hex here.
     */
    protected boolean colorHasAlpha(String sColor){
    	String temp = sColor;
    	if(sColor.startsWith("#")) {
    		temp = sColor.substring(1);
    	}
    	if(temp.length() == 8) {
    		return true;
    	}
        return false;
    }

    /**
     * Hex is parsed through BigInteger because Integer.parseInt rejects eight-digit values above
     * 7FFFFFFF, and intValue keeps the low 32 bits. So 80FF0000 becomes a negative int whose top
     * byte 0x80 is the alpha when colorHasAlpha is true, and Color ignores that byte otherwise. A
     * null color yields 0xFFFFFFFF, opaque white.
     */
    protected int getColorAsInt(String sColor){
    	int ret = 0xFFFFFFFF;
    	if(sColor != null) {
    		if(sColor.startsWith("#")) {
    			ret = new BigInteger(sColor.substring(1),16).intValue();
    		} else {
    			ret = new BigInteger(sColor,16).intValue();
    		}
    	}
    	return ret;
    }

    // Rewrites $itemlabel$, $serieslabel$ and $value$ into the WebCharts $(...) placeholders
    public void setUrl(String url){
        StringBuffer wfUrl = new StringBuffer();
        char curChar;
        // The URL is scanned character by character, and ordinary characters are copied unchanged.
        for (int i = 0; i < url.length(); i++){
            curChar = url.charAt(i);
            if (curChar != '$'){
                wfUrl.append(curChar);
                continue;
            }
            // At a '$', the next '$' closes a token. A recognized token is replaced, matched
            // case-insensitively, and i jumps to the closing '$' so the loop resumes after it. For
            // example, go.cfm?id=$VALUE$&s=$serieslabel$ becomes go.cfm?id=$(value)&s=$(rowLabel).
            int oIdx = i;
            int cIdx = url.indexOf('$', (i+1));
            String str;
            if (cIdx != -1){
                str = url.substring(oIdx + 1, cIdx);
                if (str.equalsIgnoreCase("itemlabel")){
                    wfUrl.append("$(colLabel)");
                    i = cIdx;
                }else if (str.equalsIgnoreCase("serieslabel")){
                    wfUrl.append("$(rowLabel)");
                    i = cIdx;
                }else if (str.equalsIgnoreCase("value")){
                    wfUrl.append("$(value)");
                    i = cIdx;
                }else{
                    // An unknown token keeps its '$' literally and scanning resumes at the next
                    // character, so in a$b$value$ the token b is unknown, its closing '$' then
                    // opens value, and the result is a$b$(value).
                    wfUrl.append(curChar);
                }
            }else{
                // A '$' with no later '$' is copied literally.
                wfUrl.append(curChar);
            }
        }
        // The rewritten URL goes into the inherited _url field, which getWebChartsStyleXml later
        // reads through getUrl.
        _url = wfUrl.toString();
    }

    /**
     * Thrown when the parsed style is neither a pie nor a frame style; the package-private
     * constructor means only code in this package can create it.
     */
    public static class UnsupportedChartTypeException extends coldfusion.runtime.NeoException
    {
    	UnsupportedChartTypeException() { }
    }

    /**
     * Thrown when the parsed style's kind disagrees with isPieChart, for example a pie style given
     * to a non-pie chart.
     */
    public static class IncompatibleChartTypeException extends coldfusion.runtime.NeoException
    {
    	IncompatibleChartTypeException() { }
    }
}
