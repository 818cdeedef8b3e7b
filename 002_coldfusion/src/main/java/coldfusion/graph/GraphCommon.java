package coldfusion.graph;

import java.util.HashMap;

/**
 * Style settings shared by a chart and its series. The public names are matched case-insensitively
 * and stored as internal constant strings.
 */
public abstract class GraphCommon
{
	
	/* This hash map is used to translate the chart type to the shape style
	 *  defined by ShapeStyleEnum.
	 */
	private static HashMap _shapeStyleByChartType = new HashMap(11);

	/* This hash map is used to validate the chart types. 
	 * _validChartTypes.get returns the corresponding chart type.  
	 */
	private static HashMap _validChartTypes; 
	
	/* This hash map is used to validate the series placements. 
	 */
	private static HashMap _validPlaceStyles;
	
	/* This hash map is used to validate the paint styles. 
	 */
	private static HashMap _validPaintStyles; 
	
	/* This hash map is used to validate the data label styles. 
	 */
	private static HashMap _validDataLabelStyles;
		
	/* This hash map is used to validate the chart markers.  
	 */
	private static HashMap _validMarkerStyles;
	
	/* This hash map allows you easily convert colors from names to valid hex format. A valid 
	 * color has to have a preceding hex character (#) and a total char count of 6 or 8 
	 * (3 or 4 ARGB HEX). 
	 */
	private static HashMap _namedColors;
	
	static
	{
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
		// Pie has no shape style, so choosing pie leaves getShapeStyle null and the shape element
		// out of the style XML.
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
		// "diamond" maps to MRS_ROMB, so the public name and the constant differ.
		_validMarkerStyles.put("diamond", "MRS_ROMB");
		_validMarkerStyles.put("circle", "MRS_CIRCLE");
		_validMarkerStyles.put("letterx", "MRS_LETTERX");
		_validMarkerStyles.put("mcross", "MRS_MCROSS");
		_validMarkerStyles.put("snow", "MRS_SNOW");
		_validMarkerStyles.put("rcross", "MRS_RCROSS");
		_validMarkerStyles.put("none", "MRS_NONE");
		
		/*	Named colors  -- 	
		 *  HTML 3.2 Standard color value. 
		 */ 
		_namedColors = new HashMap(16);
		// Named colors are always returned as #RRGGBB; hex input also accepts #AARRGGBB.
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
	 * Defaults used until a setter runs; placeStyle, shapeStyle and foreColor start null and are
	 * left out of the style XML until set.
	 */
	private String _chartType = "AREA CHART";
	private String _shapeStyle;
	private String _placeStyle;
	private String _foreColor;
	private String _paintStyle = "PS_PLAIN";
	private String _markerStyle = "MRS_RECTANGLE";
	private String _dataLabelStyle = "NONE";
		
	public boolean isValidChartType(String style)
	{
		// A null style throws NullPointerException here instead of returning false.
		if (_validChartTypes.containsKey((style.toLowerCase())))
			return true;
		else
			return false;
	}
		
	public boolean isValidPaintStyle(String style)
	{
		if (_validPaintStyles.containsKey((style.toLowerCase())))
			return true;
		else
			return false;
	}

	public boolean isValidDataLabelStyle(String style)
	{
		if (_validDataLabelStyles.containsKey((style.toLowerCase())))
			return true;
		else
			return false;
	}

	public boolean isValidPlaceStyle(String style)
	{
		if (_validPlaceStyles.containsKey((style.toLowerCase())))
			return true;
		else
			return false;
	}

	public boolean isValidMarkerStyle(String style)
	{
		if (_validMarkerStyles.containsKey((style.toLowerCase())))
			return true;
		else
			return false;
	}
		
	public String getShapeStyle()
	{
		return _shapeStyle;
	}
			
	public void setChartType(String chartType) throws GraphException
	{		
		if (!isValidChartType(chartType.toLowerCase()))
			throw new InvalidChartTypeException(chartType);
		
		// The same lowercased key must be used for both maps, because valid types and shape styles
		// share one key set.
		_chartType = (String)_validChartTypes.get(chartType.toLowerCase());
		_shapeStyle = (String)_shapeStyleByChartType.get(chartType.toLowerCase());
	}
	public String getChartType(){
		
		return _chartType ;
	}
	public void setPlaceStyle(String placeStyle) throws GraphException
	{
		if (!isValidPlaceStyle(placeStyle.toLowerCase())) 
			throw new InvalidPlaceStyleException(placeStyle);	
			
		_placeStyle = (String)_validPlaceStyles.get(placeStyle.toLowerCase());
	}
	public String getPlaceStyle(){
		
		return _placeStyle ;
	}
		
	/**
	 * Unlike the other setters this one declares no exception, so getHexColor must throw
	 * GraphException as an unchecked type for this to compile.
	 */
	public void setForeColor(String foreColor)
	{
		_foreColor = getHexColor(foreColor);
	}
	
	public String getForeColor(){
		return _foreColor ;
	}	

	public void setPaintStyle(String paintStyle) throws GraphException
	{
		if (!isValidPaintStyle(paintStyle.toLowerCase())) 
			throw new InvalidPaintStyleException(paintStyle);
				
		_paintStyle = (String)_validPaintStyles.get(paintStyle.toLowerCase());
	}
	public String getPaintStyle(){
		
		return _paintStyle ;
	}

	public void setMarkerStyle(String markerStyle) throws GraphException
	{
		if (!isValidMarkerStyle(markerStyle.toLowerCase())) 
			throw new InvalidMarkerStyleException(markerStyle);		
			
		_markerStyle = (String)_validMarkerStyles.get(markerStyle.toLowerCase());
	}
	public String getMarkerStyle(){
		
		return _markerStyle ;
	}
	
	public void setDataLabelStyle(String dataLabelStyle) throws GraphException
	{
		if (!isValidDataLabelStyle(dataLabelStyle.toLowerCase()))
			throw new InvalidDataLabelStyleException(dataLabelStyle);
	
		_dataLabelStyle = (String)_validDataLabelStyles.get(dataLabelStyle.toLowerCase());
	}
	public String getDataLabelStyle(){
		
		return _dataLabelStyle ;
	}
	/* Converts a named color to a valid hex (ARGB) color if it's not already in hexadecimal format */
	
	public String getHexColor(String colorName) throws GraphException
	{
		// Names are trimmed and lowercased, so " Red " resolves to #FF0000.
		String hex = (String)_namedColors.get(colorName.trim().toLowerCase());
					
		/*  If this is a known color we return it right away. If not we 
		 *  check whether the value passed in is already hex and return that if
		 *  it's valid.
		 */	 
		
		if (hex != null)
			return hex;
			
		else 														  
			return toValidHexFormat(colorName);	
	}
	
	/** 
	 *  	Converts color to valid HEX format. 
	 *  	A valid Color string is hash (#) followed by 6 or 8 legal chars 
	 * 		(ex. "#00FF00" or "#FF00FF00"). 
	 *  	It will add the hash if it is missing.
	 *  	If it doesn't add up, we will throw an exception.
	 */
	private String  toValidHexFormat(String colorName) throws GraphException
	{
		String validHexString = colorName.trim();
		String hexString = null;
		
		if (validHexString.startsWith("#"))
			hexString = validHexString.substring(1);
		else
		{
			hexString = validHexString;
			// Input without '#' gets one added: "00ff00" returns "#00ff00" with its case kept.
			validHexString = "#" + hexString;
		}
		
		// A length of 6 means RRGGBB and 8 means AARRGGBB; 3-digit shorthand is refused.
		if (hexString != null && (hexString.length() == 6 || hexString.length() == 8))
		{
			for (int i = 0; i < hexString.length(); i++)
			{
				switch ((int)(hexString.charAt(i)))
				{
					// Accepted characters are ASCII 0-9 (48-57), A-F (65-70) and a-f (97-102).
					case 48:
					case 49:
					case 50:
					case 51:
					case 52:
					case 53:
					case 54:
					case 55:
					case 56:
					case 57:
					case 65:
					case 66:
					case 67:
					case 68:
					case 69:
					case 70:
					case 97:
					case 98:
					case 99:
					case 100:
					case 101:
					case 102:
						break;
					default:
						throw new UnsupportedColorException(colorName);
				}
			}
			return validHexString;
		} 
		else 
			throw new UnsupportedColorException(colorName);
	}	
	
	/**
	 * Inner, not static, classes, so each instance holds a reference to the GraphCommon that
	 * created it.
	 */
	public class InvalidChartTypeException
		extends GraphException 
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
	
	public class InvalidPaintStyleException
		extends GraphException 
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
	
	public class InvalidDataLabelStyleException
		extends GraphException 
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
	
	public class UnsupportedColorException
		extends GraphException 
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
	
	public class InvalidPlaceStyleException
		extends GraphException 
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

	public class InvalidMarkerStyleException
		extends GraphException 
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
