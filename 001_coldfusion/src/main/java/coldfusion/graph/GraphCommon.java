/*
 * Holds chart styling options as fixed constants, mapping case-insensitive keywords to the
 * constants stored in each instance. Each setter lower-cases its argument, checks it against one
 * of the static lookup tables, and stores the table's value, or throws a specific nested exception
 * that carries the rejected input. Colours go through getHexColor, which tries the named-colour
 * table and then falls back to parsing hex digits. The static tables are filled once in the static
 * initializer and only read afterwards. Instances hold only their own style fields.
 */
package coldfusion.graph;

import java.util.HashMap;

public abstract class GraphCommon {
    /**
     * Keys are lower-case chart type keywords. "pie" is mapped explicitly to null, so choosing a
     * pie chart resets the shape style to null rather than keeping an older value.
     */
    private static HashMap _shapeStyleByChartType = new HashMap(11);
    /**
     * Every key maps to one of two chart families, and only "pie" maps to "PIE CHART". The key set
     * matches _shapeStyleByChartType's, so a type accepted here always has a shape entry too.
     */
    private static HashMap _validChartTypes;
    private static HashMap _validPlaceStyles;
    private static HashMap _validPaintStyles;
    private static HashMap _validDataLabelStyles;
    private static HashMap _validMarkerStyles;
    /**
     * Sixteen basic colour names mapped to six-digit hex strings. getHexColor checks this table
     * before it tries to parse hex.
     */
    private static HashMap _namedColors;

    /**
     * Defaults used until the setters run: chart type, paint, marker and data label styles start
     * non-null, while shape style, place style and foreground colour start null.
     */
    private String _chartType = "AREA CHART";
    private String _shapeStyle;
    private String _placeStyle;
    private String _foreColor;
    private String _paintStyle = "PS_PLAIN";
    private String _markerStyle = "MRS_RECTANGLE";
    private String _dataLabelStyle = "NONE";

    static {
        _shapeStyleByChartType.put("bar", "SS_BAR");
        _shapeStyleByChartType.put("line", "SS_LINE");
        _shapeStyleByChartType.put("pyramid", "SS_PYRAMID");
        _shapeStyleByChartType.put("area", "SS_AREA");
        _shapeStyleByChartType.put("cone", "SS_CONE");
        _shapeStyleByChartType.put("curve", "SS_CURVE");
        _shapeStyleByChartType.put("cylinder", "SS_CYLINDER");
        _shapeStyleByChartType.put("step", "SS_STEP");
        _shapeStyleByChartType.put("scatter", "SS_SCATTER");
        _shapeStyleByChartType.put("horizontalbar", "SS_COLUMN");
        _shapeStyleByChartType.put("pie", null);

        _validChartTypes = new HashMap(11);
        _validChartTypes.put("bar", "AREA CHART");
        _validChartTypes.put("line", "AREA CHART");
        _validChartTypes.put("pyramid", "AREA CHART");
        _validChartTypes.put("area", "AREA CHART");
        _validChartTypes.put("cone", "AREA CHART");
        _validChartTypes.put("curve", "AREA CHART");
        _validChartTypes.put("cylinder", "AREA CHART");
        _validChartTypes.put("step", "AREA CHART");
        _validChartTypes.put("scatter", "AREA CHART");
        _validChartTypes.put("pie", "PIE CHART");
        _validChartTypes.put("horizontalbar", "AREA CHART");

        _validPlaceStyles = new HashMap(9);
        _validPlaceStyles.put("default", "PLS_DEFAULT");
        _validPlaceStyles.put("cluster", "PLS_CLUSTER");
        _validPlaceStyles.put("stacked", "PLS_STACKED");
        _validPlaceStyles.put("percent", "PLS_PERCENT");

        _validPaintStyles = new HashMap(4);
        _validPaintStyles.put("plain", "PS_PLAIN");
        _validPaintStyles.put("raise", "PS_RAISE");
        _validPaintStyles.put("shade", "PS_SHADE");
        _validPaintStyles.put("light", "PS_LIGHT");

        _validDataLabelStyles = new HashMap(4);
        _validDataLabelStyles.put("none", "NONE");
        _validDataLabelStyles.put("value", "VALUE");
        _validDataLabelStyles.put("rowlabel", "ROWLABEL");
        _validDataLabelStyles.put("columnlabel", "COLUMNLABEL");
        _validDataLabelStyles.put("pattern", "PATTERN");

        _validMarkerStyles = new HashMap(9);
        _validMarkerStyles.put("rectangle", "MRS_RECTANGLE");
        _validMarkerStyles.put("triangle", "MRS_TRIANGLE");
        _validMarkerStyles.put("diamond", "MRS_ROMB");
        _validMarkerStyles.put("circle", "MRS_CIRCLE");
        _validMarkerStyles.put("letterx", "MRS_LETTERX");
        _validMarkerStyles.put("mcross", "MRS_MCROSS");
        _validMarkerStyles.put("snow", "MRS_SNOW");
        _validMarkerStyles.put("rcross", "MRS_RCROSS");
        _validMarkerStyles.put("none", "MRS_NONE");

        _namedColors = new HashMap(16);
        _namedColors.put("black", "#000000");
        _namedColors.put("silver", "#C0C0C0");
        _namedColors.put("gray", "#808080");
        _namedColors.put("white", "#FFFFFF");
        _namedColors.put("maroon", "#800000");
        _namedColors.put("red", "#FF0000");
        _namedColors.put("purple", "#800080");
        _namedColors.put("fuchsia", "#FF00FF");
        _namedColors.put("green", "#008000");
        _namedColors.put("lime", "#00FF00");
        _namedColors.put("olive", "#808000");
        _namedColors.put("yellow", "#FFFF00");
        _namedColors.put("navy", "#000080");
        _namedColors.put("blue", "#0000FF");
        _namedColors.put("teal", "#008080");
        _namedColors.put("aqua", "#00FFFF");
    }
    
    /**
     * Each validator lower-cases the argument and tests only for a key, so "Bar" and "BAR" are
     * both valid. A null argument throws NullPointerException at toLowerCase.
     */
    public boolean isValidChartType(String style) {
        if (_validChartTypes.containsKey(style.toLowerCase())) {
            return true;
        }
        else return false;
    }
    
    public boolean isValidPaintStyle(String style) {
        if (_validPaintStyles.containsKey(style.toLowerCase())) {
            return true;
        }
        else return false;
    }
    
    public boolean isValidDataLabelStyle(String style) {
        if (_validDataLabelStyles.containsKey(style.toLowerCase())) {
            return true;
        }
        else return false;
    }
    
    /**
     * Unlike the other validators this one is static, so it can be called without an instance.
     */
    public static boolean isValidPlaceStyle(String style) {
        if (_validPlaceStyles.containsKey(style.toLowerCase())) {
            return true;
        }
        else return false;
    }
    
    public boolean isValidMarkerStyle(String style) {
        if (_validMarkerStyles.containsKey(style.toLowerCase())) {
            return true;
        }
        else return false;
    }
    
    public String getShapeStyle() {
        return _shapeStyle;
    }
    
    /**
     * Validates the type, then sets both the family and the shape style from the same lower-cased
     * key. For example, "HorizontalBar" gives "AREA CHART" and "SS_COLUMN", and "Pie" gives "PIE
     * CHART" with a null shape style. On rejection neither field changes.
     */
    public void setChartType(String chartType) throws GraphException {
        if (!isValidChartType(chartType.toLowerCase()))
            throw new InvalidChartTypeException(chartType);
	    _chartType = (String)_validChartTypes.get(chartType.toLowerCase());
        _shapeStyle = (String)_shapeStyleByChartType.get(chartType.toLowerCase());
    }
    
    public String getChartType() {
        return _chartType;
    }
    
    /**
     * The place style stays null until this is called with one of the four keywords, for example
     * "Stacked" gives "PLS_STACKED".
     */
    public void setPlaceStyle(String placeStyle) throws GraphException {
        if (!isValidPlaceStyle(placeStyle.toLowerCase()))
            throw new InvalidPlaceStyleException(placeStyle);
        _placeStyle = (String)_validPlaceStyles.get(placeStyle.toLowerCase());
    }
    
    public String getPlaceStyle() {
        return _placeStyle;
    }
    
    /**
     * Stores the normalized hex form. For example, "Red" becomes "#FF0000" and " ff8800 " becomes
     * "#ff8800". If getHexColor throws, the earlier colour is kept.
     */
    public void setForeColor(String foreColor) {
        _foreColor = getHexColor(foreColor);
    }
    
    public String getForeColor() {
        return _foreColor;
    }
    
    public void setPaintStyle(String paintStyle) throws GraphException {
        if (!isValidPaintStyle(paintStyle.toLowerCase()))
            throw new InvalidPaintStyleException(paintStyle);
        _paintStyle = (String)_validPaintStyles.get(paintStyle.toLowerCase());
    }
    
    public String getPaintStyle() {
        return _paintStyle;
    }
    
    public void setMarkerStyle(String markerStyle) throws GraphException {
        if (!isValidMarkerStyle(markerStyle.toLowerCase()))
            throw new InvalidMarkerStyleException(markerStyle);
        _markerStyle = (String)_validMarkerStyles.get(markerStyle.toLowerCase());
    }
    
    public String getMarkerStyle() {
        return _markerStyle;
    }
    
    public void setDataLabelStyle(String dataLabelStyle) throws GraphException {
        if (!isValidDataLabelStyle(dataLabelStyle.toLowerCase()))
            throw new InvalidDataLabelStyleException(dataLabelStyle);
    	_dataLabelStyle = (String)_validDataLabelStyles.get(dataLabelStyle.toLowerCase());
    }
    
    public String getDataLabelStyle() {
        return _dataLabelStyle;
    }
    
    /**
     * The named-colour lookup trims and lower-cases the name, so "Navy " returns "#000080". Any
     * other input must pass the hex check in toValidHexFormat.
     */
    public static String getHexColor(String colorName) throws GraphException {
        String hex = (String) _namedColors.get(colorName.trim().toLowerCase());
        if(hex != null) return hex;
        
        return toValidHexFormat(colorName);
    }	
    
    /**
     * Accepts 6 or 8 hex digits, with or without a leading "#", after trimming, and returns them
     * with exactly one "#" prefix. The digits keep their case: "aBc123" returns "#aBc123", while
     * "#12345" (five digits) or "gg0000" throws UnsupportedColorException.
     */
    static String toValidHexFormat(String colorName) throws GraphException{
        String validHexString = colorName.trim();
        String hexString = null;
        // hexString holds only the digits, used for the checks, while validHexString always ends
        // up as the "#"-prefixed result.
        if(validHexString.startsWith("#")){
            hexString = validHexString.substring(1);
        } else {
            hexString = validHexString;
            validHexString = "#" + hexString;
        }
        // Six digits fit RGB and eight fit a form with an extra byte. Any other length is rejected
        // before the characters are checked.
        if(hexString != null && (hexString.length() == 6 || hexString.length() == 8)){
            for(int i=0; i< hexString.length(); i++){
                switch(hexString.charAt(i)){
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                    break;
                    default:
                    // The exception carries the caller's original untrimmed argument, not the
                    // normalized string.
                    throw new UnsupportedColorException(colorName);
                }
            }
        } else {
            throw new UnsupportedColorException(colorName);
        }
        return validHexString;
    }    
  
    
    /**
     * This and the other nested exceptions keep the rejected input exactly as the caller passed
     * it, before lower-casing, so error messages can echo it.
     */
    public static class UnsupportedColorException extends GraphException
    {
        private String _color;
        
        public UnsupportedColorException(String color)
        {
            _color = color;
        }
    
        public String getColor()
        {
            return _color;
        }
    }

    public static class InvalidChartTypeException extends GraphException
    {
        private String _type;
        public InvalidChartTypeException(String type)
        {
            _type = type;
        }
        public String getType()
        {
            return _type;
        }
    }
    
    /**
     * Being a non-static inner class, it can only be created with an enclosing GraphCommon
     * instance, which the instance setter setPaintStyle supplies.
     */
    public class InvalidPaintStyleException extends GraphException
    {
        private String _paintStyle;
        
        public InvalidPaintStyleException(String paintStyle)
        {
            _paintStyle = paintStyle;
        }
    
        public String getPaintStyle()
        {
            return _paintStyle;
        }
    }
    
    /**
     * Also a non-static inner class; setDataLabelStyle creates it from the current instance.
     */
    public class InvalidDataLabelStyleException extends GraphException
    {
        private String _dataLabelStyle;
        
        public InvalidDataLabelStyleException(String dataLabelStyle)
        {
            _dataLabelStyle = dataLabelStyle;
        }
    
        public String getDataLabelStyle()
        {
            return _dataLabelStyle;
        }
    }

    public static class InvalidPlaceStyleException extends GraphException
    {
        private String _seriesPlacement;
        
        public InvalidPlaceStyleException(String seriesPlacement)
        {
            _seriesPlacement = seriesPlacement;
        }
    
        public String getSeriesPlacement()
        {
            return _seriesPlacement;
        }
    }
    
    public static class InvalidMarkerStyleException extends GraphException
    {
        private String _marker;
        public InvalidMarkerStyleException(String marker)
        {
            _marker = marker;
        }
        public String getMarker()
        {
            return _marker;
        }
    }
}
