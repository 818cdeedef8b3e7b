/*
 * Turns an XML chart style document into settings in a JSON-like chart map, writing every result
 * straight into the map given to the constructor. The public convert method runs a fixed chain of
 * handlers, and each one finds one XML element and copies its attributes into the matching nested
 * section of the map. The order of that chain matters. The frame handler saves the outline color
 * that the axis handler reads later. The data-label and mixed-chart handlers read the chart type
 * and series that earlier handlers wrote. The main method is a command-line wrapper that loads a
 * JSON style, converts the first graph of its graphset and writes the whole JSON back out.
 */
package coldfusion.graph;

import coldfusion.util.IOUtils;
import coldfusion.util.XmlUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLToJSON implements IChartConstants{

	/**
	 * Parsed XML style that every handler searches for its element; it is only read, never
	 * changed.
	 */
	private Document styleDoc = null;

	/**
	 * Target chart map; convert edits it in place and returns this same instance, so the caller's
	 * map already holds the result.
	 */
	private Map graph = null;

    /**
     * Set by the pie-chart and frame-chart handlers from their is3D attribute; only read by
     * callers through isShow3D.
     */
    private boolean show3D;

    public boolean isShow3D() {
		return show3D;
	}

	public void setShow3D(boolean show3d) {
		show3D = show3d;
	}
	
	/**
	 * Outline color taken from the frame element by handleFrame and reused by
	 * handleCommonAxisElements as the axis line color; stays null until handleFrame runs.
	 */
	private String outline = null;
	
	/**
	 * Stores both references without copying them, so later changes to the document or the map by
	 * the caller show up in convert.
	 */
	public XMLToJSON(Document styleDoc, Map graph){
		this.styleDoc = styleDoc;
		this.graph = graph;
	}
	
	/**
	 * Expects args[0] to be the XML style path and args[1] to be a base directory. That directory
	 * is joined by plain string concatenation, so it needs a trailing separator. Nothing happens
	 * unless the XML path ends in ".xml".
	 */
	public static void main(String[] args){
		
		
		if(args.length<2){
			System.out.println("Path to XML file is required.");
			return;
		}
		
		String xmlPath = args[0];
		File styleFile = new File(xmlPath);
		if(styleFile.getAbsolutePath().endsWith(".xml")){
			try{
				// Always loads the "bar" style JSON as the starting template, whatever the XML
				// describes.
				String style = IOUtils.toString(new FileReader(args[1]+"charting/styles/"+"bar"));
				if(style!=null){
					// Both line-ending forms are removed before deserializing, so the JSON is
					// parsed as a single line.
					style = style.replaceAll("\r\n", "");
					style = style.replaceAll("\n", "");
					
				}
		    	Object styleJSON = JSONManipulator.deserializeJSON(style);
				Map<String, Object> jsonMap = (Map)styleJSON;

					
				// Only the first graph of graphset is converted; it belongs to jsonMap, so the
				// changes made to it go into the serialized output below.
				List<Map<String, Object>> graphset = (List<Map<String, Object>>) jsonMap.get("graphset");
				Map<String, Object> graph = graphset.get(0);

					
				Document styleDoc = XmlUtils.getDocument(styleFile);
				XMLToJSON xmlToJSON = new XMLToJSON(styleDoc, graph);
				graph = xmlToJSON.convert();
				
				// The output path is the XML path without its last extension, e.g.
				// "/tmp/style.xml" gives "/tmp/style". The file is overwritten if it exists.
				File jsonFile = new File(xmlPath.substring(0,xmlPath.lastIndexOf(".")));
				FileWriter jsonWriter = new FileWriter(jsonFile);
				jsonWriter.write(JSONManipulator.serializeJSON(jsonMap));
				jsonWriter.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Frame chart runs before pie chart, so a pieChart element overrides the type and 3D flag.
	 * handleFrame must precede handleAxes because it sets the outline field. handleElements must
	 * precede handleDataLabels and handleMixedCharts because they read the chart type and series
	 * it writes.
	 */
	public Map convert(){
		
		handleFrameChart();
		
		handlePieChart();
		
		handleFrame();
		
		handleAxes();
		
		handleLegend();
		
    	handleElements();

		handleTitle();
		
		handleDataLabels();
		
		handlePopup();
		
		handleMixedCharts();
		
		handleDefaults();

    	return graph;
	}
	
	/**
	 * Runs last so that a top-level border-width put by any earlier handler is always removed from
	 * the final map.
	 */
	private void handleDefaults(){
     	graph.remove("border-width");
	}
	
	/**
	 * Decides the final chart type from the series types. Series without a type are ignored. If
	 * every typed series agrees, that type replaces the graph type when they differ (ignoring
	 * case). If any two disagree, the graph type becomes "mixed".
	 */
	private void handleMixedCharts(){
		
		// With no series list there is nothing to compare, so the graph type stays as the earlier
		// handlers left it.
		List<Map<String, Object>> seriesMapList = (ArrayList)graph.get("series");
		if(seriesMapList == null){
			return;
		}
		
		Object baseChartTypeObj = graph.get("type");
		String baseChartType = null;
		if(baseChartTypeObj!=null){
			baseChartType = baseChartTypeObj.toString();
		}
		
		Object currentSeriesTypeObj = null;
		String currentSeriesType = null;
		String baseSeriesType = null;
		Boolean mixed = false;
		
		// baseSeriesType keeps the first non-null series type, and mixed turns true as soon as a
		// later typed series differs. For types [bar, null, line] the null one is skipped and
		// "line" differs from "bar", so mixed is true.
		for(Object seriesMapObj:seriesMapList){
			Map<String,Object> seriesMap = (Map<String,Object>) seriesMapObj;	
			currentSeriesTypeObj = seriesMap.get("type");
			
			if(currentSeriesTypeObj!=null){
				currentSeriesType = currentSeriesTypeObj.toString();
			}else{
				currentSeriesType = null;
			}
				
			if(currentSeriesType!=null){
				if(baseSeriesType!=null && !baseSeriesType.equalsIgnoreCase(currentSeriesType)){
					mixed = true;
				}else{
					baseSeriesType = currentSeriesType;
				}
			}		
		}

		if(mixed){
			for(Object seriesMapObj:seriesMapList){
				Map<String,Object> seriesMap = (Map<String,Object>) seriesMapObj;	
				currentSeriesTypeObj = seriesMap.get("type");
				if(currentSeriesTypeObj==null){
					currentSeriesType = baseChartType;
				}
			}
			graph.put("type", "mixed");
		}else{//No mixed.
			// Example: series all typed "line" while the graph type is "bar" gives graph type
			// "line"; with no typed series nothing is changed.
			if(baseSeriesType!=null && !baseSeriesType.equalsIgnoreCase(baseChartType)){
				graph.put("type", baseSeriesType);
			}		
		}
	}

	/**
	 * Only the first pieChart element in the document is used, and it sets the chart type to "pie"
	 * or "pie3d" before any style handling below.
	 */
	private void handlePieChart(){
		
		Node chart = getElementByName(styleDoc, "pieChart");
		if(chart == null){
			return;
		}

		NamedNodeMap nodeMap = chart.getAttributes();

		String is3D = getNamedItemFromNodeMap(nodeMap, "is3D");
		if(is3D!=null && is3D.equalsIgnoreCase("true")){
			graph.put("type", "pie3d");
			// show3D is set only on the "true" path; the else branch leaves any value set by
			// handleFrameChart unchanged.
			setShow3D(Boolean.parseBoolean(is3D));
		} else {
			graph.put("type", "pie");
		}
		
		String fontNode = getNamedItemFromNodeMap(nodeMap, "font");
		handleWebChartsFont(graph,fontNode,true);
		
		String foreground = getNamedItemFromNodeMap(nodeMap, "foreground");
		InteractiveChart.handleXMLForegroundColor(graph, foreground, "color");
		
		// Background and insets come only from direct children of pieChart, not from deeper
		// descendants, so nested elements of the same name are not picked up.
		handleBackground(getFirstLevelElementByName(chart, "background"),graph);
		
		handleInsets(getFirstLevelElementByName(chart,"insets"), InteractiveChart.retrieveMapFragment(graph, "plotarea"));

		Map<String, Object> plot = InteractiveChart.retrieveMapFragment(graph, "plot");

		String style = getNamedItemFromNodeMap(nodeMap, "style");
		// A "sliced" style pushes slices outward by a fixed offset of 20.
		if(style!=null && style.equalsIgnoreCase("sliced")){
			plot.put("offset", 20);
		}
		
		String type = getNamedItemFromNodeMap(nodeMap, "type");
		if(type!=null){
			// The doughnut sizes map to a slice value of 20, 33 or 50. Plain and raised doughnut
			// instead switch the type to "nestedpie" and override the pie type set above.
			if(type.equalsIgnoreCase("SmallNut")){
				plot.put("slice", 20);
			}else if(type.equalsIgnoreCase("MediumNut")){
				plot.put("slice", 33);
			}else if(type.equalsIgnoreCase("LargeNut")){
				plot.put("slice", 50);
			}else if(type.equalsIgnoreCase("Doughnut") || type.equalsIgnoreCase("RaisedDoughnut")){
				graph.put("type", "nestedpie");
			}
		}
	}
	
	/**
	 * Copies each present, non-empty attribute of the insets element to a "margin-<direction>"
	 * key, e.g. top="10" becomes margin-top "10". Values stay as strings, and a null insets node
	 * does nothing.
	 */
	private void handleInsets(Node insets,Map<String, Object> graph){
		if(insets != null){
			NamedNodeMap nodeMap = insets.getAttributes();
			String[] marginDirs = {"bottom","left","top","right"};
			
			for(int i=0;i<marginDirs.length;i++){
				String marginDir = marginDirs[i];
				String marginValue = getNamedItemFromNodeMap(nodeMap, marginDir);
	
				if(marginValue != null && !marginValue.isEmpty()){
					graph.put("margin-"+ marginDir,marginValue);
				}
			}
		}
	}
		
	/**
	 * Fills the tooltip section from the first popup element's background, font and foreground
	 * attributes.
	 */
	private void handlePopup() {
		Node popup = getElementByName(styleDoc, "popup");
		if(popup == null){
			return;
		}
		
		NamedNodeMap nodeMap = popup.getAttributes();

		Map<String, Object> tooltip = InteractiveChart.retrieveMapFragment(graph, "tooltip");
		
		String bgcolor = getNamedItemFromNodeMap(nodeMap, "background");
		// A nine-character value is treated as "#AARRGGBB": the first three characters are dropped
		// and "#" is put back, so "#80336699" becomes "#336699". Values of any other length are
		// passed on as they are.
		if(bgcolor!=null && bgcolor.length()==9){
			bgcolor = "#"+bgcolor.substring(3);
		}
		
		InteractiveChart.handleColor(tooltip, bgcolor, "background-color");
		
		String font = getNamedItemFromNodeMap(nodeMap, "font");
		// Non-global font handling writes font-family, font-size, bold and italic straight into
		// the tooltip map.
		handleWebChartsFont(tooltip, font, false);

		String foreground = getNamedItemFromNodeMap(nodeMap, "foreground");
		if(foreground!=null){
			tooltip.put("color", foreground);
		}
	}

	/**
	 * Applies the first dataLabels element to the plot's value box, creating that box only if a
	 * background, font or foreground attribute is present.
	 */
	private void handleDataLabels() {
		Node dataLabels = getElementByName(styleDoc, "dataLabels");
		
		if (dataLabels == null) {
			return;
		}
		
		NamedNodeMap nodeMap = dataLabels.getAttributes();

		Map<String, Object> plot = InteractiveChart.retrieveMapFragment(graph, "plot");
		Map<String, Object> valueBox = null;
		String background = getNamedItemFromNodeMap(nodeMap, "background");
		String font = getNamedItemFromNodeMap(nodeMap, "font");
		String foreground = getNamedItemFromNodeMap(nodeMap, "foreground");
		
		if(background!=null || font!=null || foreground!=null){
			valueBox = InteractiveChart.retrieveMapFragment(plot, "value-box");
		}
		
		// Runs after the value box may have been created. If dataLabels has styling attributes but
		// no style attribute, the box exists and the label text ends up as "".
		handleDataLabelStyle(dataLabels,plot);
		
		if(background!=null){
			valueBox.put("background-color", background);
		}

		// valueBox can be null here only when font is also null, and handleWebChartsFont returns
		// at once for a null font.
		handleWebChartsFont(valueBox, font, false);
		
		if(foreground!=null){
			valueBox.put("color", foreground);
		}
	}
	
	/*
	 * Returns the first non-blank character data child, so elements
	 * with more than one text node are handled.
	 */
	public static String getCharacterDataFromElement(Element e) {
		
        // In the DOM, CharacterData covers text, CDATA and comment nodes, so a non-blank comment
        // child can be returned too. The returned value is untrimmed.
        NodeList list = e.getChildNodes();
        for (int index = 0; index < list.getLength(); index++)
            if (list.item(index) instanceof CharacterData) {
                CharacterData child = (CharacterData) list.item(index);
                String data = child.getData();
                if (data != null && data.trim().length() > 0)
                    return child.getData();
            }
        return null;
    }
	
	/**
	 * Sets value-box text on parentMapFragment, which is the plot map for chart-wide labels or a
	 * series map for per-series labels. It reads the graph type, so it must run after the type has
	 * been decided.
	 */
	private void handleDataLabelStyle(Node dataLabels,Map parentMapFragment){
		if(dataLabels == null)
			return;
		
		NamedNodeMap nodeMap = dataLabels.getAttributes();

		String dataLabelStyle = getNamedItemFromNodeMap(nodeMap, "style");
		// When style is missing, the labels are blanked only if the parent already has a value
		// box. The three-argument lookup with false is relied on to return null without creating
		// one.
		if (dataLabelStyle == null) {
			if (InteractiveChart.retrieveMapFragment(parentMapFragment, "value-box", false) == null)
				return;
			else
				dataLabelStyle = "none";
		}
		
		Object baseChartTypeObj = graph.get("type");
		String baseChartType = null;
		if(baseChartTypeObj!=null){
			baseChartType = baseChartTypeObj.toString();
		}
		
		Map valueBox = InteractiveChart.retrieveMapFragment(parentMapFragment, "value-box");
		// Placeholder choice: "value" gives %v; "rowlabel" gives %t; "columnlabel" gives %t for
		// pie and pie3d, otherwise %k. Any unknown style is stored as the literal text.
		if("value".equalsIgnoreCase(dataLabelStyle)){
			valueBox.put("text", "%v");
		}else if("columnlabel".equalsIgnoreCase(dataLabelStyle)){
			if("pie".equalsIgnoreCase(baseChartType) || "pie3d".equalsIgnoreCase(baseChartType)){
				valueBox.put("text", "%t");
			}else{
				valueBox.put("text", "%k");
			}
		}else if("pattern".equalsIgnoreCase(dataLabelStyle)){
            // The pattern comes from the element's first non-blank text child, converted by
            // getZCPattern. Without text it falls back to value plus label, e.g. "%v , %k" for a
            // bar chart.
            String cDataSection = getCharacterDataFromElement((Element)dataLabels);
            if (cDataSection != null)
				valueBox.put("text", getZCPattern(cDataSection.trim()));
            else {
    			if("pie".equalsIgnoreCase(baseChartType) || "pie3d".equalsIgnoreCase(baseChartType))
    				valueBox.put("text", "%v , %t");
    			else
    				valueBox.put("text", "%v , %k");
            }
		}else if("none".equalsIgnoreCase(dataLabelStyle)){
			valueBox.put("text", "");
		}else if("rowlabel".equalsIgnoreCase(dataLabelStyle)){
			valueBox.put("text", "%t");
		}else{ //as yet undefined
			valueBox.put("text", dataLabelStyle);
		}
			
	}
	
    /**
     * Replaces each "$(name)" token with its placeholder, so "$(value) of $(rowTotal)" becomes "%v
     * of %total". The HashMap has no fixed iteration order, but no replacement output contains
     * "$(", so the order does not change the result. Unknown tokens are left untouched.
     */
    private Object getZCPattern(String WCPattern){
		HashMap<String, String> patternTokens = new HashMap<String, String>(30);
    	patternTokens.put("$(colIndex)", "%i");
    	patternTokens.put("$(rowIndex)", "%p");
    	patternTokens.put("$(colLabel)", "%k");
    	patternTokens.put("$(rowLabel)", "%t");
    	patternTokens.put("$(value)", "%v");
       	patternTokens.put("$(colTotal)", "%psum");	
    	patternTokens.put("$(rowTotal)", "%total");
    	patternTokens.put("$(colPercent)", "%pper");
    	patternTokens.put("$(rowPercent)", "%npv");
    	String cData = WCPattern;
    	for(Map.Entry<String,String> tokenEntry:patternTokens.entrySet()) {
    		cData = cData.replace(tokenEntry.getKey(), tokenEntry.getValue());
    	}
    	return cData;
    }
	
	/**
	 * Writes background settings into the given map, which is the graph itself or its plotarea.
	 * The colors and fill angle are applied only when a type attribute is present, while the image
	 * settings are independent of type.
	 */
	private void handleBackground(Node background,Map<String, Object>graph){
		if(background!=null){
			
			NamedNodeMap nodeMap = background.getAttributes();
			
			String type = getNamedItemFromNodeMap(nodeMap, "type");
			if(type!=null){
				
				String maxColor = getNamedItemFromNodeMap(nodeMap, "maxColor");
				// Two colors make a gradient, so maxColor becomes the second color unless the type
				// is PlainColor. Otherwise any second color already in the template is removed so
				// the fill stays solid.
				if(maxColor!=null && !"PlainColor".equalsIgnoreCase(type)){
					handleColor(graph, maxColor, "background-color-2");
				}else{
					graph.remove("background-color-2");
				}

				String minColor = getNamedItemFromNodeMap(nodeMap, "minColor");
				if(minColor!=null){
					handleColor(graph, minColor, "background-color");
				}
				
				// Type to setting: transparent sets alpha 0; vertical gradient uses angle 0,
				// horizontal 90, right-top-to-left-bottom 315 and left-top-to-right-bottom 45.
				// Other types set no angle.
				if("transparent".equalsIgnoreCase(type)){
					graph.put("alpha", 0);
				}else if("verticalgradient".equalsIgnoreCase(type)){
					graph.put("fill-angle", 0);
				}else if("horizontalgradient".equalsIgnoreCase(type)){
					graph.put("fill-angle", 90);
				}else if("DiagonalRtLbGradient".equalsIgnoreCase(type)){
					graph.put("fill-angle", 315);
				}else if("DiagonalLtRbGradient".equalsIgnoreCase(type)){
					graph.put("fill-angle", 45);
				}  
				
			}
			String imageLocation = getNamedItemFromNodeMap(nodeMap, "imageLocation");
			// An image is never tiled. Placement "scaled" stretches it on both axes, and the four
			// corner placements map to percentage positions such as "100% 0%" for RightTop.
			if(imageLocation!=null){
				graph.put("background-image",imageLocation);
				graph.put("background-repeat","false");
				
				String imagePlacement = getNamedItemFromNodeMap(nodeMap, "imagePlacement");
				if(imagePlacement!=null){
					if(imagePlacement.equalsIgnoreCase("scaled")){
						graph.put("background-fit","xy");
					}else if(imagePlacement.equalsIgnoreCase("LeftTop")){
						graph.put("background-position","0% 0%");						
					}else if(imagePlacement.equalsIgnoreCase("RightTop")){
						graph.put("background-position","100% 0%");
					}else if(imagePlacement.equalsIgnoreCase("LeftBottom")){
						graph.put("background-position","0% 100%");
					}else if(imagePlacement.equalsIgnoreCase("RightBottom")){
						graph.put("background-position","100% 100%");
					}
				}
			}					
		}
	}
	
	/**
	 * Returns the attribute's string value, or null when it is absent; nodeMap must be non-null,
	 * which holds for element nodes.
	 */
	private String getNamedItemFromNodeMap(NamedNodeMap nodeMap,String nodeName){
		Node namedItem = nodeMap.getNamedItem(nodeName);
		if(namedItem!=null){
			return namedItem.getNodeValue();
		}
		return null;
	}
	
	/**
	 * Reads the first frame element in the whole document. Its settings go to the plot area, axis
	 * ticks, grid guides, plot outline and 3D depth.
	 */
	private void handleFrame() {
    	Node frame = getElementByName(styleDoc, "frame");
    	
    	if(frame == null)
    		return;

    	NamedNodeMap nodeMap = frame.getAttributes();
    	
    	if(frame instanceof Element){	
			// Unlike the chart-level handlers, this finds background among all descendants of
			// frame, not only its direct children.
			handleBackground(getElementByName((Element)frame, "background"),InteractiveChart.retrieveMapFragment(graph, "plotarea"));
		
    	}
    	
		String dashSize = getNamedItemFromNodeMap(nodeMap, "dashSize");
		if(dashSize!=null){
			// The colon path names a nested section, so the same dash size is set on both the x
			// and y axis ticks.
			Map<String, Object> scaleXTick = InteractiveChart.retrieveNestedMapFragment(graph, "scale-x:tick");
			Map<String, Object> scaleYTick = InteractiveChart.retrieveNestedMapFragment(graph, "scale-y:tick");
			scaleXTick.put("size", dashSize);
			scaleYTick.put("size", dashSize);
		}
		
		String isHGridVisible = getNamedItemFromNodeMap(nodeMap, "isHGridVisible");
		if(isHGridVisible!=null){
			// Only an explicit "false" changes anything here; it hides the y-axis guide lines.
			if(isHGridVisible.toString().equalsIgnoreCase("false")){
				Map<String, Object> scaleY = InteractiveChart.retrieveNestedMapFragment(graph, "scale-y");
				Map<String, Object> scaleYGuide = InteractiveChart.retrieveNestedMapFragment(scaleY, "guide");
				scaleYGuide.put("visible", false);
			}
		}
		
		String isVGridVisible = getNamedItemFromNodeMap(nodeMap, "isVGridVisible");
		if(isVGridVisible!=null){
			// Only an explicit "true" changes anything here; it draws solid black x-axis guide
			// lines of width 1.
			if(isVGridVisible.toString().equalsIgnoreCase("true")){
				Map<String, Object> scaleX = InteractiveChart.retrieveNestedMapFragment(graph, "scale-x");
				Map<String, Object> scaleXGuide = InteractiveChart.retrieveNestedMapFragment(scaleX, "guide");
				scaleXGuide.put("line-width", 1);
				scaleXGuide.put("line-gap-size", 0);
				scaleXGuide.put("line-color", "#000000");
			}
		}

		String gridColor = getNamedItemFromNodeMap(nodeMap, "gridColor");
		if(gridColor!=null){
			
			Map<String, Object> scaleXGuide = InteractiveChart.retrieveNestedMapFragment(graph, "scale-x:guide");
			Map<String, Object> scaleYGuide = InteractiveChart.retrieveNestedMapFragment(graph, "scale-y:guide");
			
			// Grid color is applied to both axes, and a zero gap size makes the lines solid; a
			// gridStroke below can then overwrite that gap.
			InteractiveChart.handleColor(scaleXGuide, gridColor, "line-color");
			InteractiveChart.handleColor(scaleYGuide, gridColor, "line-color");
			
			scaleXGuide.put("line-gap-size", 0);
			scaleYGuide.put("line-gap-size", 0);
		}
		
		String gridStroke = getNamedItemFromNodeMap(nodeMap, "gridStroke");
		if(gridStroke!=null){		
			handleLineStroke(gridStroke,InteractiveChart.retrieveNestedMapFragment(graph, "scale-x:guide"));
			handleLineStroke(gridStroke,InteractiveChart.retrieveNestedMapFragment(graph, "scale-y:guide"));
		}
		String outline = getNamedItemFromNodeMap(nodeMap, "outline");
		InteractiveChart.handlePlotAreaOutline(graph, outline);	
		// Kept in the field so that handleCommonAxisElements, which runs later, can color the axis
		// lines to match the plot outline.
		this.outline = outline;
		
		String xDepth = getNamedItemFromNodeMap(nodeMap, "xDepth");
		if(xDepth!=null){
			Map<String, Object> aspect3D = InteractiveChart.retrieveMapFragment(graph, "3d-aspect");
			aspect3D.put("depth", xDepth);
		}
	}
	
	/**
	 * Maps a stroke name to line keys: Solid sets gap 0; Dotted sets dotted 1, segment 1, gap 3;
	 * Dashed sets dashed 1, segment 6, gap 2. Unknown names and null change nothing.
	 */
	private void handleLineStroke(String gridStroke,Map<String, Object> mapFragment){
		if(gridStroke!=null){
			if(gridStroke.equalsIgnoreCase("Solid")){
				mapFragment.put("line-gap-size", 0);
			}else if(gridStroke.equalsIgnoreCase("Dotted")){
				mapFragment.put("line-dotted", 1);
				mapFragment.put("line-segment-size", 1);
				mapFragment.put("line-gap-size", 3);
			}else if(gridStroke.equalsIgnoreCase("Dashed")){
				mapFragment.put("line-dashed", 1);
				mapFragment.put("line-segment-size", 6);
				mapFragment.put("line-gap-size", 2);
			}
		}
	}
	
	/**
	 * Applies chart-wide settings from the first frameChart element. Font goes through the global
	 * path, and background and insets are taken only from its direct children.
	 */
	private void handleFrameChart(){
		
		Node frameChart = getElementByName(styleDoc, "frameChart");
		if(frameChart != null){
			NamedNodeMap nodeMap = frameChart.getAttributes();
			// Boolean.parseBoolean returns false for a missing attribute, so a frameChart without
			// is3D resets show3D to false.
			setShow3D(Boolean.parseBoolean(getNamedItemFromNodeMap(nodeMap, "is3D")));
			
			String fontNode = getNamedItemFromNodeMap(nodeMap, "font");
			handleWebChartsFont(graph,fontNode,true);
			
			String foreground = getNamedItemFromNodeMap(nodeMap, "foreground");
			InteractiveChart.handleXMLForegroundColor(graph, foreground, "color");
			
			handleBackground(getFirstLevelElementByName(frameChart, "background"),graph);

			handleInsets(getFirstLevelElementByName(frameChart,"insets"), InteractiveChart.retrieveMapFragment(graph, "plotarea"));
		}

	}

	/**
	 * Builds the title section from the first title element. The title text is its whole trimmed
	 * text content, which includes the text of any descendants.
	 */
	private void handleTitle(){
	    Node titleNode = getElementByName(styleDoc, "title");
	    if(titleNode != null){
			NamedNodeMap nodeMap = titleNode.getAttributes();

			Map<String, Object> title = InteractiveChart.retrieveMapFragment(graph, "title");
			
			String background = getNamedItemFromNodeMap(nodeMap, "background");
			InteractiveChart.handleColor(title, background, "background-color");
			
			String font = getNamedItemFromNodeMap(nodeMap, "font");
			handleWebChartsFont(title, font, false);

			String foreground = getNamedItemFromNodeMap(nodeMap, "foreground");
			if(foreground!=null){
				title.put("color", foreground);
			}

			handlePlacement(titleNode,title); 
			
			// Insets are looked up among all descendants of the title element and stored as
			// margins on the title map.
			handleInsets(getElementByName(titleNode,"insets"),title); 

			title.put("text", titleNode.getTextContent().trim());
		}
	    
	}
	
	/**
	 * Handles x, y and the second y axis the same way; a missing axis element is passed as null
	 * and skipped.
	 */
	private void handleAxes(){
		
		Node striped = getElementByName(styleDoc, "xAxis");
		handleCommonAxisElements(striped,"scale-x");
				
		striped = getElementByName(styleDoc, "yAxis");
		handleCommonAxisElements(striped,"scale-y");
		
		striped = getElementByName(styleDoc, "yAxis2");
		handleCommonAxisElements(striped,"scale-y-2");		
	}
	
	/**
	 * Fills one scale section. An axis marked isVisible="false" is hidden, and all its other
	 * settings are skipped by the early return.
	 */
	private void handleCommonAxisElements(Node axisNode,String axisStructName){
		
		if(axisNode!=null){
			
			NamedNodeMap nodeMap = axisNode.getAttributes();
			
			Map<String, Object> scale = InteractiveChart.retrieveMapFragment(graph, axisStructName);
			
			String isVisible = getNamedItemFromNodeMap(nodeMap, "isVisible");
			if ("false".equalsIgnoreCase(isVisible)){
				scale.put("visible", "false");
				return;
			}
			Node labelStyle = getElementByName(axisNode, "labelStyle");
			if(labelStyle != null){
				NamedNodeMap labelStyleAttrMap = labelStyle.getAttributes();
				String color = getNamedItemFromNodeMap(labelStyleAttrMap, "color");
				// Label color and rotation go into the scale's "item" section: Slanted gives -45
				// degrees and Vertical gives -90; other orientations leave the angle unset.
				Map<String, Object> scaleXItem = InteractiveChart.retrieveMapFragment(scale, "item");
				InteractiveChart.handleColor(scaleXItem, color, "color");
								
				String orientation = getNamedItemFromNodeMap(labelStyleAttrMap, "orientation");
				if(orientation!=null){
					if(orientation.equalsIgnoreCase("Slanted")){
						scaleXItem.put("font-angle", -45);
					}else if(orientation.equalsIgnoreCase("Vertical")){
						scaleXItem.put("font-angle", -90);
					}
				}
			}
			
			Node titleStyle = getElementByName(axisNode, "titleStyle");
			if(titleStyle!=null){
				NamedNodeMap titleStyleAttrMap = titleStyle.getAttributes();
				String titleFont = getNamedItemFromNodeMap(titleStyleAttrMap,"font");
				handleWebChartsFont(scale, titleFont, false);
				String titleForeground = getNamedItemFromNodeMap(titleStyleAttrMap,"foreground");
				InteractiveChart.handleColor(scale, titleForeground, "color");
				// The axis title text is the trimmed text content of titleStyle, stored as the
				// scale's label text.
				Map<String, Object> axisLabelMap = InteractiveChart.retrieveMapFragment(scale, "label");				
				axisLabelMap.put("text", titleStyle.getTextContent().trim());
			}
			
			// Depends on handleFrame having run first; without a frame outline the axis line is
			// left as the template has it.
			if(outline!=null){
				InteractiveChart.handleColor(scale, outline, "line-color");
				scale.put("line-width", 1);
			}
			
		}//end of if
		
	}

	/**
	 * Builds the legend section from the first legend element, returning early when it is marked
	 * invisible. Font and color go to the legend's item section, while background, placement and
	 * insets go to the legend itself.
	 */
	private void handleLegend() {
    	Node legendNode = getElementByName(styleDoc, "legend");
    	if(legendNode != null){
    		
        	NamedNodeMap nodeMap = legendNode.getAttributes();

			Map<String, Object> legend = InteractiveChart.retrieveMapFragment(graph, "legend");
    		String isVisible = getNamedItemFromNodeMap(nodeMap, "isVisible");
			if ("false".equalsIgnoreCase(isVisible)){
				legend.put("visible", "false");
				return;
			}
    		String background = getNamedItemFromNodeMap(nodeMap, "background");
    		InteractiveChart.handleColor(legend, background, "background-color");
			
			Map<String, Object> item = InteractiveChart.retrieveMapFragment(legend, "item");
			
			String font = getNamedItemFromNodeMap(nodeMap, "font");
			handleWebChartsFont(item,font,false);
			
			String foreground = getNamedItemFromNodeMap(nodeMap, "foreground");
			if(foreground!=null){
				InteractiveChart.handleColor(item, foreground, "color");
			}

			handlePlacement(legendNode,legend);
			
			handleInsets(getElementByName(legendNode,"insets"),legend); 
    	}
	}

	/**
	 * Parses a dash-separated font spec. "Arial-12-Bold-Italic" sets family Arial, size 12, bold
	 * true and italic true. The third token turns on bold only if it is "bold"; any other value
	 * turns on italic instead. Any fourth token turns on italic.
	 */
	private void handleWebChartsFont(Map<String, Object> graph, String font,Boolean global){
		if(font == null)
			return;

		String[] fontTokens = font.split("-");
		int fontTokenCount = fontTokens.length;
		int currentTokenIndex = 0;

		// A spec with no dashes still has one token, so only the family is set; a spec made of
		// dashes alone gives an empty array and would fail on this index.
		handleLocalGlobalFont(graph,fontTokens[currentTokenIndex],"font-family",global);
		
		currentTokenIndex++;
		if(currentTokenIndex > fontTokenCount-1)
			return;
		
		handleLocalGlobalFont(graph,fontTokens[currentTokenIndex],"font-size",global);
		
		currentTokenIndex++;
		if(currentTokenIndex > fontTokenCount-1)
			return;

		if(fontTokens[currentTokenIndex].equalsIgnoreCase("bold"))
			handleLocalGlobalFont(graph,"true","bold",global);
		else
			handleLocalGlobalFont(graph,"true","italic",global);
			
		currentTokenIndex++;
		if(currentTokenIndex > fontTokenCount-1)
			return;
		
		handleLocalGlobalFont(graph,"true","italic",global);	
	}
	
	/**
	 * When global is true, the value goes through InteractiveChart.handleFont; otherwise it is
	 * stored directly under the attribute name, with all values as strings.
	 */
	private void handleLocalGlobalFont(Map<String, Object> graph,String attributeValue, String attributeName, Boolean global){
		if(global)
			InteractiveChart.handleFont(graph, attributeValue, attributeName);
		else
			graph.put(attributeName, attributeValue);
	}
	
	/**
	 * Turns placement, halign and valign into layout and position strings. Example: placement
	 * "left" with valign "bottom" gives layout "x1" and position "0% 100%". Bottom placement uses
	 * the horizontal alignment with y at 100%.
	 */
	private void handlePlacement(Node parentNode,Map<String,Object>graph){
		NamedNodeMap nodeMap = parentNode.getAttributes();
		
		String hAlign = getNamedItemFromNodeMap(nodeMap, "halign");
		String positionX = "50%";//default to center.
		
		if("left".equalsIgnoreCase(hAlign))
			positionX = "0%";
		else if("right".equalsIgnoreCase(hAlign))
			positionX = "100%";
		
		String vAlign = getNamedItemFromNodeMap(nodeMap, "valign");
		String positionY = "50%";//default to center.
		
		if("top".equalsIgnoreCase(vAlign))
			positionY = "0%";
		else if("bottom".equalsIgnoreCase(vAlign))
			positionY = "100%";
		
		String placement = getNamedItemFromNodeMap(nodeMap, "placement");
		if(placement!=null && !placement.equalsIgnoreCase("top")){
			if(placement.equalsIgnoreCase("bottom")){
				graph.put("layout", "1x");
				graph.put("position", positionX + " 100%");
			}else if(placement.equalsIgnoreCase("left")){
				graph.put("layout", "x1");
				graph.put("position", "0% " + positionY);
			}else if(placement.equalsIgnoreCase("right")){
				graph.put("layout", "x1");
				graph.put("position", "100% " + positionY);
			}
		}else if(hAlign!=null){//to avoid setting it when position's default
			graph.put("layout", "1x");
			graph.put("position", positionX + " 0%");
		}				
	}
	
	/**
	 * getElementsByTagName searches all descendants in document order, so this returns the first
	 * match at any depth, or null when there is none or the node is neither an Element nor a
	 * Document.
	 */
	private Node getElementByName(Node styleNode, String tagname){
		NodeList nodeList = null;
		if(styleNode == null)
			return null;
		else if (styleNode instanceof Element) 
			nodeList = ((Element)styleNode).getElementsByTagName(tagname);
		else if(styleNode instanceof Document) 
			nodeList = ((Document)styleNode).getElementsByTagName(tagname);
		else
			return null;
		
		if(nodeList != null && nodeList.getLength()>0)
			return nodeList.item(0);
		return null;
	}

	/**
	 * Walks only the direct children, starting from the first child and following siblings, and
	 * compares names ignoring case. Deeper elements with the same name are never returned.
	 */
	private Node getFirstLevelElementByName(Node styleNode,String tagname){
		NodeList nodeList = null;
		if(styleNode == null)
			return null;
		else if (styleNode instanceof Element) 
			nodeList = ((Element)styleNode).getChildNodes();
		else if(styleNode instanceof Document) 
			nodeList = ((Document)styleNode).getChildNodes();
		else
			return null;
		
		if(nodeList != null && nodeList.getLength()>0)
			for(Node currentNode = nodeList.item(0);currentNode!=null;currentNode = currentNode.getNextSibling()){
				if(currentNode.getNodeName().equalsIgnoreCase(tagname))
						return currentNode;
			}
			
		return null;
	}
	
	/**
	 * Applies the first elements element to the plot and then merges each series element into the
	 * graph's series list by position.
	 */
	private void handleElements(){
		Node elements = getElementByName(styleDoc, "elements");
		if(elements != null){
			
			NamedNodeMap elementsAttrMap = elements.getAttributes();
			Map<String, Object> plot = InteractiveChart.retrieveMapFragment(graph, "plot");
			
			String action = getNamedItemFromNodeMap(elementsAttrMap, "action");
			if(action != null)
				plot.put("url", action);
			
			String annotation = getCharacterDataFromElement((Element)elements);
			if(annotation!=null){
				Map<String, Object> tooltip = InteractiveChart.retrieveMapFragment(graph, "tooltip");
				tooltip.put("text", getZCPattern(annotation.trim()));
			}
			
			String drawShadow = getNamedItemFromNodeMap(elementsAttrMap, "drawShadow");
			if(drawShadow!=null){
				if(drawShadow.equalsIgnoreCase("true")){					
					plot.put("shadow", "true");
					plot.put("shadow-alpha", "1");
					plot.put("shadow-color", "#000000");
				}else{
					plot.put("shadow", false);
				}
			}

			String lineWidth = getNamedItemFromNodeMap(elementsAttrMap, "lineWidth");
			if(lineWidth!=null){
				// lineWidth is stored as the plot's shadow distance, not as a line width.
				plot.put("shadow-distance", lineWidth);
			}
					
			String markerSize = getNamedItemFromNodeMap(elementsAttrMap, "markerSize");
			if(markerSize != null){
				Map<String, Object> marker = InteractiveChart.retrieveMapFragment(plot, "marker");								
				// A non-numeric markerSize throws NumberFormatException, which leaves convert
				// unfinished. A value of 0 or less hides the markers instead of sizing them.
				if(Integer.parseInt(markerSize)>0){
					marker.put("size", markerSize);
				}else{
					marker.put("visible", false);
				}
			}

			String outline = getNamedItemFromNodeMap(elementsAttrMap, "outline");
			if(outline != null){
				InteractiveChart.handleOutline(plot,outline);
			}

			String drawOutline = getNamedItemFromNodeMap(elementsAttrMap, "drawOutline");
			if(drawOutline!= null && drawOutline.equalsIgnoreCase("false")){
				// Turning the outline off removes both border keys, including any that were just
				// set from the outline attribute above.
				plot.remove("border-width");
				plot.remove("border-color");
			}
			
			String place = getNamedItemFromNodeMap(elementsAttrMap, "place");
			handlePlace(graph,place);

			String shape = getNamedItemFromNodeMap(elementsAttrMap, "shape");
			// global is true, so the chart type is set on the graph, while aspect and alpha
			// settings go to the plot.
			handleShape(shape,graph,true);
	
			String shapeSize = getNamedItemFromNodeMap(elementsAttrMap, "shapeSize");
			if(shapeSize != null){
				// Integer division by 5, so shapeSize 50 gives bar width 10 and any value under 5
				// gives 0.
				plot.put("bar-width",Integer.parseInt(shapeSize)/5);
			}	
			
			String showMarkers = getNamedItemFromNodeMap(elementsAttrMap, "showMarkers");
			if(showMarkers!= null && showMarkers.equalsIgnoreCase("false")){
				Map<String, Object> marker = InteractiveChart.retrieveMapFragment(plot, "marker");
				marker.put("type", "none");//hides markers
			}	
			
			NodeList seriesNodeList = ((Element)elements).getElementsByTagName("series");
			Node seriesNode = null;
			Map<String, Object> seriesMap = null;
			List<Map<String, Object>> seriesMapList = null;
			
			if(seriesNodeList!=null && seriesNodeList.getLength()>0){
				// An existing series list from the template is reused so that its series get the
				// XML settings; the list is created and stored only when it is absent.
				seriesMapList = (ArrayList)graph.get("series");
				
				if(seriesMapList == null){
					seriesMapList = new ArrayList<Map<String, Object>>(seriesNodeList.getLength());
					graph.put("series", seriesMapList);					
				}

				for(int i=0;i < seriesNodeList.getLength();i++){
					seriesNode = seriesNodeList.item(i);
					seriesNode.getAttributes();
					seriesMap = null;
					// Series are matched by index. For 3 series elements and a template list of 1,
					// the first is merged into the existing map and two new maps are appended.
					try{
						seriesMap = seriesMapList.get(i);
					}catch(IndexOutOfBoundsException ioe){
						seriesMap = new HashMap<String, Object>();
						seriesMapList.add(seriesMap);
					}
					handleSeries(seriesNode, seriesMap);
				}//end of for				
			}			
		}
	}

	/**
	 * Lowercases the shape and stores it as the chart type after
	 * InteractiveChart.handleOldChartTypes. An unrecognised shape throws
	 * InvalidChartTypeException, which propagates out of convert.
	 */
	private void handleShape(String shape,Map mapFragment,boolean global){
		if(shape != null){
			shape = shape.toLowerCase();
			if(InteractiveChart.isValidChartType(shape))
				mapFragment.put("type", InteractiveChart.handleOldChartTypes(shape));
			else			
				throw new GraphCommon.InvalidChartTypeException(shape);
			
			// For the chart-wide call, aspect and alpha go into the plot section instead of the
			// graph map where the type was stored.
			if(global){
				mapFragment =  InteractiveChart.retrieveMapFragment(graph, "plot");
			}
			if("curve".equalsIgnoreCase(shape)){
				mapFragment.put("aspect", "spline");
			}else if("step".equalsIgnoreCase(shape)){
				mapFragment.put("aspect", "stepped");
			}

			//Cone, cylinder or pyramid
			if("cone".equalsIgnoreCase(shape)){
				mapFragment.put("aspect", "cone");
				if(mapFragment.get("alpha")==null){
					mapFragment.put("alpha", "0.75");
				}
			}else if("cylinder".equalsIgnoreCase(shape)){
				mapFragment.put("aspect", "cylinder");
				if(mapFragment.get("alpha")==null){
					mapFragment.put("alpha", "0.75");
				}
			}else if("pyramid".equalsIgnoreCase(shape)){
				mapFragment.put("aspect", "pyramid");
				if(mapFragment.get("alpha")==null){
					mapFragment.put("alpha", "0.75");
				}
			}
		}			
	}
	
	/*
	 * seriesMap is an entry of the graph's series list
	 */
	
	private void handleSeries(Node seriesNode,Map<String, Object> seriesMap){
	
		// Series values override the plot-level values for this one series. Because this map is
		// also checked by handleMixedCharts, a shape attribute here can make the chart "mixed".
		NamedNodeMap seriesAttrMap = seriesNode.getAttributes();
		
		String action = getNamedItemFromNodeMap(seriesAttrMap, "action");
		if(action != null)
			seriesMap.put("url", action);
		
		String annotation = getCharacterDataFromElement((Element)seriesNode);
		if(annotation!=null){
			Map<String, Object> tooltip = InteractiveChart.retrieveMapFragment(seriesMap, "tooltip");
			tooltip.put("text", getZCPattern(annotation.trim()));
		}
		
		// Looks for a dataLabel element, singular, among the series' descendants; a null result
		// makes handleDataLabelStyle return at once.
		handleDataLabelStyle(getElementByName(seriesNode, "dataLabel"), seriesMap);
		
		String lineStroke = getNamedItemFromNodeMap(seriesAttrMap, "lineStroke");
		handleLineStroke(lineStroke,seriesMap);
		
		String lineWidth = getNamedItemFromNodeMap(seriesAttrMap, "lineWidth");
		if(lineWidth!=null){
			seriesMap.put("line-width",lineWidth);
		}
		
		Node markerNode = getElementByName(seriesNode, "marker");
		if(markerNode!=null){
			NamedNodeMap markerAttrMap = markerNode.getAttributes();
			String markerType = getNamedItemFromNodeMap(markerAttrMap, "type");
			if(markerType!=null){					
				Map<String, Object> marker = InteractiveChart.retrieveMapFragment(seriesMap, "marker");
				marker.put("type", markerType);
			}			
		}
		
		handleShape(getNamedItemFromNodeMap(seriesAttrMap, "shape"),seriesMap,false);
		Node paint = getElementByName(seriesNode, "paint");
		if(paint!=null){
			String color = getNamedItemFromNodeMap(paint.getAttributes(), "color");
			if(color!=null){
				seriesMap.put("background-color", color);
				// The same color is used for both background keys, which gives the series a solid
				// fill without a gradient.
				seriesMap.put("background-color-2", color);
			}
		}
	}
	
	/**
	 * "percent" stacks the series and scales each stack to 100%; other values, and null, leave the
	 * stacking keys unchanged.
	 */
	private void handlePlace(Map<String, Object> graph, String place){
		if(place!=null){
			if(place.equalsIgnoreCase("stacked")){
				graph.put("stacked", "true");
			}else if(place.equalsIgnoreCase("percent")){
				graph.put("stacked", "true");
				graph.put("stack-type", "100%");
			}
		}
	}
	
	/**
	 * Colors without a leading "#" are converted by ChartSeries.toHexColor before they are stored;
	 * null leaves the map unchanged.
	 */
	private void handleColor(Map<String, Object> graph, String color, String attributeName) {
		if (color == null)
			return;
		if(!color.startsWith("#")){
			color = ChartSeries.toHexColor(color);
		}
		graph.put(attributeName, color);
	}
	
}
