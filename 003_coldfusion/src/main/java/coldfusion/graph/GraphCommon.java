/*
 * Checks chart type, placement, paint, marker and data-label keywords without regard to case, and
 * turns color names or hex strings into "#"-prefixed hex. Each accepted keyword is looked up in a
 * static table, and the table's value is stored in an instance field that subclasses read back
 * through the getters. A rejected value throws one of the nested GraphException subclasses, which
 * carries the input as given. setChartType fills two fields from one key: the chart kind and the
 * shape style.
 */
package coldfusion.graph;

import java.util.HashMap;

/**
 * Base class for data series and series/data point
 * styles in Graphics
 */
abstract public class GraphCommon
{
	/* Note:
	   On the ordinality of the constant arrays below, if
	   there are more constants than defined, HashMaps expand
	   so they don't get to try to avoid growing at the cost
	   of processing. If the constants don't match the array
	   sizes though the hashmaps could waste more space. */

	private static HashMap _shapeStyleByChartType = new HashMap(11);
	/**
	 * Chart type maps to shape style. "pie" maps to null, so setChartType("pie") leaves
	 * getShapeStyle() returning null.
	 */
	static
	{
		_shapeStyleByChartType.put("bar","SS_BAR");
		_shapeStyleByChartType.put("line","SS_LINE");
		_shapeStyleByChartType.put("pyramid","SS_PYRAMID");
		_shapeStyleByChartType.put("area", "SS_AREA");
		_shapeStyleByChartType.put("cone", "SS_CONE");
		_shapeStyleByChartType.put("curve", "SS_CURVE");
		_shapeStyleByChartType.put("cylinder", "SS_CYLINDER");
		_shapeStyleByChartType.put("step", "SS_STEP");
		_shapeStyleByChartType.put("scatter", "SS_SCATTER");
		_shapeStyleByChartType.put("horizontalbar", "SS_COLUMN");
		_shapeStyleByChartType.put("pie", null);
	}

	/**
	 * Its key set is the list of accepted chart types. Each type resolves to one of two kinds:
	 * "PIE CHART" for pie and "AREA CHART" for every other type.
	 */
	private static HashMap _validChartTypes = new HashMap(11);
	static
	{
		_validChartTypes.put("bar","AREA CHART");
		_validChartTypes.put("line","AREA CHART");
		_validChartTypes.put("pyramid","AREA CHART");
		_validChartTypes.put("area", "AREA CHART");
		_validChartTypes.put("cone", "AREA CHART");
		_validChartTypes.put("curve", "AREA CHART");
		_validChartTypes.put("cylinder", "AREA CHART");
		_validChartTypes.put("step", "AREA CHART");
		_validChartTypes.put("scatter", "AREA CHART");
		_validChartTypes.put("pie", "PIE CHART");
		_validChartTypes.put("horizontalbar", "AREA CHART");
	}

	/**
	 * Placement keywords have no default, so _placeStyle stays null until setPlaceStyle succeeds.
	 */
	private static HashMap _validPlaceStyles = new HashMap(9);
	static
	{
		_validPlaceStyles.put("default", "PLS_DEFAULT");
		_validPlaceStyles.put("cluster", "PLS_CLUSTER");
		_validPlaceStyles.put("stacked", "PLS_STACKED");
		_validPlaceStyles.put("percent", "PLS_PERCENT");
	}

	private static HashMap _validPaintStyles = new HashMap(4);
	static
	{
		_validPaintStyles.put("plain", "PS_PLAIN");
		_validPaintStyles.put("raise", "PS_RAISE");
		_validPaintStyles.put("shade", "PS_SHADE");
		_validPaintStyles.put("light", "PS_LIGHT");
	}

	private static HashMap _validDataLabelStyles = new HashMap(4);
	static
	{
		_validDataLabelStyles.put("none", "NONE");
		_validDataLabelStyles.put("value", "VALUE");
		_validDataLabelStyles.put("rowlabel", "ROWLABEL");
		_validDataLabelStyles.put("columnlabel", "COLUMNLABEL");
		_validDataLabelStyles.put("pattern", "PATTERN");
	}

	/**
	 * The user-facing word is not always the constant's suffix, for example "diamond". Compare
	 * stored marker styles against the values, not the keys.
	 */
	private static HashMap _validMarkerStyles = new HashMap(9);
	static
	{
		_validMarkerStyles.put("rectangle", "MRS_RECTANGLE");
		_validMarkerStyles.put("triangle", "MRS_TRIANGLE");
		_validMarkerStyles.put("diamond", "MRS_ROMB");
		_validMarkerStyles.put("circle", "MRS_CIRCLE");
		_validMarkerStyles.put("letterx", "MRS_LETTERX");
		_validMarkerStyles.put("mcross", "MRS_MCROSS");
		_validMarkerStyles.put("snow", "MRS_SNOW");
		_validMarkerStyles.put("rcross", "MRS_RCROSS");
		_validMarkerStyles.put("none", "MRS_NONE");
	}

    /**
     * Sixteen named colors, each mapped to a "#RRGGBB" string. getHexColor tries this table first,
     * using the trimmed, lowercased input.
     */
    private static HashMap _namedColors = new HashMap(16);
    static
    {
        _namedColors.put("black",   "#000000");
        _namedColors.put("silver",  "#C0C0C0");
        _namedColors.put("gray",    "#808080");
        _namedColors.put("white",   "#FFFFFF");
        _namedColors.put("maroon",  "#800000");
        _namedColors.put("red",     "#FF0000");
        _namedColors.put("purple",  "#800080");
        _namedColors.put("fuchsia", "#FF00FF");
        _namedColors.put("green",   "#008000");
        _namedColors.put("lime",    "#00FF00");
        _namedColors.put("olive",   "#808000");
        _namedColors.put("yellow",  "#FFFF00");
        _namedColors.put("navy",    "#000080");
        _namedColors.put("blue",    "#0000FF");
        _namedColors.put("teal",    "#008080");
        _namedColors.put("aqua",    "#00FFFF");
    }


    /**
     * The input is lowercased before lookup, so "BAR" and "bar" both pass. A null style throws
     * NullPointerException from toLowerCase.
     */
    public boolean isValidChartType( String style )
    {
        if( _validChartTypes.containsKey(style.toLowerCase()) ) {
            return true;
        }
        return false;
    }

    public boolean isValidPaintStyle( String style )
    {
        if( _validPaintStyles.containsKey(style.toLowerCase()) ) {
            return true;
        }
        return false;
    }

    public boolean isValidDataLabelStyle( String style )
    {

        if( _validDataLabelStyles.containsKey(style.toLowerCase()) ) {
            return true;
        }
        return false;
    }

    public boolean isValidPlaceStyle( String style )
    {
        if( _validPlaceStyles.containsKey(style.toLowerCase()) ) {
            return true;
        }
        return false;
    }

    public boolean isValidMarkerStyle( String style )
    {
        if( _validMarkerStyles.containsKey(style.toLowerCase()) ) {
            return true;
        }
        return false;
    }

    /**
     * Null until setChartType runs with a type other than pie.
     */
    public String getShapeStyle() 
    {
    	return _shapeStyle;
    }

    /**
     * Validation happens before either field is written, so a rejected type leaves the previous
     * chart kind and shape style in place. For example, "Bar" gives "AREA CHART" and "SS_BAR",
     * while "Pie" gives "PIE CHART" and a null shape.
     */
    public void setChartType( String chartType )
    throws GraphException
    {
        if( !isValidChartType(chartType.toLowerCase()) ) 
        {
            throw new InvalidChartTypeException(this, chartType);
        }
        _chartType = (String) _validChartTypes.get(chartType.toLowerCase());
        _shapeStyle = (String) _shapeStyleByChartType.get(chartType.toLowerCase());
    }

    public String getChartType()
    {
        return _chartType;
    }

    /**
     * Same pattern as setChartType. "Stacked" stores "PLS_STACKED", and a bad value throws with
     * the original spelling.
     */
    public void setPlaceStyle( String placeStyle )
    throws GraphException
    {
        if( !isValidPlaceStyle(placeStyle.toLowerCase()) ) 
        {
            throw new InvalidPlaceStyleException(this, placeStyle);
        }
        _placeStyle = (String) _validPlaceStyles.get(placeStyle.toLowerCase());
    }

    public String getPlaceStyle()
    { 
	return _placeStyle; 
    }
    
    /**
     * getHexColor can throw UnsupportedColorException. This compiles without a throws clause, so
     * GraphException is unchecked. On failure _foreColor keeps its old value. For example, " Red "
     * gives "#FF0000".
     */
    public void setForeColor( String foreColor ) 
    { 
    	_foreColor = getHexColor(foreColor);
    }

    public String getForeColor() 
    {
    	return _foreColor;
    }

    /**
     * Replaces the "PS_PLAIN" default only when the keyword is valid. For example, "Shade" stores
     * "PS_SHADE".
     */
    public void setPaintStyle( String paintStyle )
    throws GraphException
    {
        if( !isValidPaintStyle(paintStyle.toLowerCase()) ) 
        {
            throw new InvalidPaintStyleException(this, paintStyle);
        }
        _paintStyle = (String)(_validPaintStyles.get(paintStyle.toLowerCase()));
    }
	public String getPaintStyle() { return _paintStyle; }
	
	/**
	 * Overrides the "MRS_RECTANGLE" default only on a valid keyword.
	 */
	public void setMarkerStyle( String markerStyle ) 
	throws GraphException
	{
        if( !isValidMarkerStyle(markerStyle.toLowerCase()) ) 
        {
            throw new InvalidMarkerStyleException(this, markerStyle);
        }
        _markerStyle = (String)(_validMarkerStyles.get(markerStyle.toLowerCase()));
	}

	public String getMarkerStyle() 
	{ 
		return _markerStyle; 
	}

    /**
     * Overrides the "NONE" default only on a valid keyword. For example, "RowLabel" stores
     * "ROWLABEL".
     */
    public void setDataLabelStyle( String dataLabelStyle )
    throws GraphException
    {
        if( !isValidDataLabelStyle(dataLabelStyle.toLowerCase()) ) 
        {
            throw new InvalidDataLabelStyleException(this, dataLabelStyle);
        }
        _dataLabelStyle = (String) (_validDataLabelStyles.get(dataLabelStyle.toLowerCase()));
    }

	public String getDataLabelStyle() 
	{ 
		return _dataLabelStyle; 
	}
	
    /**
     * Named colors win over hex parsing. "Navy" gives "#000080". Anything not in the table,
     * including "orange", goes to the hex check with the untrimmed original.
     */
    public String getHexColor( String color ) 
    throws GraphException
    {
        String hexColor = (String) (_namedColors.get(color.trim().toLowerCase()));
        if( hexColor != null )
        {
            // named color
            return hexColor;
        }
        return toValidHexFormat(color);
    }

    /**
     * Return the color as "#" followed by 6 or 8 hex digits. If the input is
     * not a valid hex value of that length, throw an exception.
     */
    private String toValidHexFormat( String color )
    throws GraphException
    {
        // Trimming first means " #abc123 " is accepted.
        String validHexString = color.trim();
        String hexString = null;

        // A bare hex string gets a "#" prefix, so "abc123" and "#abc123" both return "#abc123".
        if(validHexString.startsWith("#") ) {
            hexString = validHexString.substring(1);
        } else {
            hexString = validHexString;
            validHexString = "#" + hexString;
        }
       
        // Six or eight digits must follow the optional "#". "#12345" and "#1234567" are rejected.
        if( hexString == null ||
            (hexString.length() != 6 && hexString.length() != 8) ) {

            throw new UnsupportedColorException(this, color);
        }
       
        // Every digit and hex-letter case falls through to the end of the switch and does nothing.
        // Any other character hits default and throws. For example, "12345g" fails on its last
        // character.
        for( int i=0; i < hexString.length(); i++ ){            
            switch( hexString.charAt(i) ){
            default:            
                throw new UnsupportedColorException(this, color);
            
            // 0-9
            case '0': case '1': case '2': case '3': case '4': 
            case '5': case '6': case '7': case '8': case '9':

            // A-F         
            case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':

            // a-f
            case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':      
            }
        }

        // Letter case is kept as given: "#abC123" is returned as is, not uppercased.
        return validHexString;
    }
	// Properties
	private String _chartType = "AREA CHART";   // default
	/**
	 * Set only by setChartType. Series XML skips the shapeStyle element while this is null.
	 */
	private String _shapeStyle;
	/**
	 * Stays null unless setPlaceStyle succeeds. The XML output then omits placeStyle.
	 */
	private String _placeStyle;
	/**
	 * Stays null unless setForeColor is called. The XML output then omits foreColor.
	 */
	private String _foreColor;
	/**
	 * Has a default, so the paintStyle element always appears in area-kind XML.
	 */
	private String _paintStyle = "PS_PLAIN";    // default
	private String _markerStyle = "MRS_RECTANGLE";
	private String _dataLabelStyle = "NONE";

	/**
	 * Each nested exception stores the rejected input exactly as passed to the setter, before
	 * lowercasing, so error messages can show the caller's own spelling.
	 */
	public static class InvalidChartTypeException extends GraphException {
		private String _type;

		public InvalidChartTypeException(GraphCommon outer, String type) {
			_type = type;
		}
		public String getType() { return _type; }
	}
	public static class InvalidPlaceStyleException extends GraphException {
		private String _seriesPlacement;

		public InvalidPlaceStyleException(GraphCommon outer, String seriesPlacement) {
			_seriesPlacement = seriesPlacement;
		}

		public String getSeriesPlacement() { return _seriesPlacement; }

	}

	public static class InvalidMarkerStyleException extends GraphException {
		private String _marker;

		public InvalidMarkerStyleException( GraphCommon outer, String marker ) {
			_marker = marker;
		}
		public String getMarker() { return _marker; }

	}

	public static class InvalidPaintStyleException extends GraphException {
		private String _paintStyle;

		public InvalidPaintStyleException(GraphCommon outer, String paintStyle) {
			_paintStyle = paintStyle;
		}
		public String getPaintStyle() { return _paintStyle; }
	}

	public static class InvalidDataLabelStyleException extends GraphException {
		private String _dataLabelStyle;


		public InvalidDataLabelStyleException(GraphCommon outer, String dataLabelStyle) {
			_dataLabelStyle = dataLabelStyle;
		}
		public String getDataLabelStyle() { return _dataLabelStyle; }
	}

    /**
     * Stores the color string that getHexColor received, untrimmed, whether it failed the length
     * check or the digit check.
     */
    public static class UnsupportedColorException extends GraphException {
        private String _color;

        public UnsupportedColorException(GraphCommon outer, String color) {
            _color = color;
        }
        public String getColor() { return _color; }
    }
}
