/*
 * Describes the chart configuration an implementation must accept: image format and size, title,
 * scale, gridlines, fonts, colours, axes, legend, markers, tooltip style, sorting and a link URL.
 * Almost every member is a setter. The getters cover only image format, height, width and font.
 */
package coldfusion.graph;

public interface IChart
{
    public String getImageFormat();
    public String getGraphHeight();
    public String getGraphWidth();
    public void setStyle(String style);
    public void setTitle(String title);
    /**
     * This and the setters for place style, font size and label mask declare GraphException, so
     * implementations may reject values there.
     */
    public void setImageFormat(String imageFormat) throws GraphException;
    /**
     * The height and width are passed and returned as strings rather than numbers.
     */
    public void setGraphHeight(String graphHeight);
    public void setGraphWidth(String graphWidth);
    public void setScaleFrom(double scaleFrom);
    public void setScaleTo(double scaleTo);
    public void setNumGridelines(int numGridlines);
    public void setPlaceStyle(String placeStyle) throws GraphException;
    public void setForegroundNGridColor(String gridColor);
    public void setFontSize(int fontSize) throws GraphException;
    public void setFontBold(boolean fontBold);
    public void setFontItalic(boolean fontItalic);
    public void setIs3D(boolean is3D);
    public void setRotated(boolean rotate);
    public void setLabelMask(String labelMask) throws GraphException;
    public void setShowXGridlines(boolean showXGridlines);
    public void setShowYGridlines(boolean showYGridlines);
    public void setShowMarkers(boolean showMarkers);
    public void setShowBorder(boolean showBorder);
    public void setXOffset(double xOffset);
    public void setYOffset(double yOffset);
    public void setFont(String font);
    public String getFont();
    public void setForegroundColor(String color);
    public void setInnerColor(String color);
    public void setTipStyle(String tipStyle);
    public void setTipBackgroundColor(String color);
    public void setOuterColor(String color);
    public void setHasLegend(boolean hasLegend);
    public void setXAxisType(String xAxisType);
    public void setYAxisType(String yAxisType);
    public void setYAxisTitle(String yAxisTitle);
    public void setXAxisTitle(String xAxisTitle);
    public void setLabelFormat(String labelFormat);
    public void setPieSliceStyle(String pieSliceStyle);
    public void setMarkerSize(int markerSize);
    public void setSortColumnNames(boolean sortColumnNames);
    public void setUrl(String url); 
}
