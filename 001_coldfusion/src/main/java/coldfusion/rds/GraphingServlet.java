/*
 * Handles RDS requests by reading the operation name from meta string 0 and passing the request to
 * the command processor registered for it. GRAPH is the only one registered here; it goes to an
 * inner operator that builds a server-side PNG chart. The operator reads chart settings from meta
 * string 1 and the series count from meta string 2, then reads one attribute string per series
 * from meta string 3 onward. Each attribute string is a set of semicolon-separated name=value
 * pairs. The static maps turn each upper-case attribute name into an integer code that picks a
 * switch case. Each series gets five sample points with seeded random values, and the rendered
 * bytes go back as response metadata.
 */
package coldfusion.rds;

import coldfusion.graph.ChartSeries;
import coldfusion.graph.GraphDataPoint;
import coldfusion.graph.InteractiveChart;
import coldfusion.security.AuthorizedUser;
import coldfusion.security.ESAPIUtils;
import coldfusion.server.GraphingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.servlet.ServletException;

public class GraphingServlet extends RdsCmdProcessorCompositeServlet {

    /**
     * Chart attribute codes used as switch labels in the operator, so each value must be unique
     * within this group.
     */
    private static final int CHARTHEIGHT = 1;
    private static final int CHARTWIDTH = 2;
    private static final int SCALETO = 3;
    private static final int SCALEFROM = 4;
    private static final int SHOWXGRIDLINES = 5;
    private static final int SHOWYGRIDLINES = 6;
    private static final int GRIDLINES = 7;
    private static final int SERIESPLACEMENT = 8;
    private static final int FOREGROUNDCOLOR = 9;
    private static final int DATABACKGROUNDCOLOR = 10;
    private static final int BACKGROUNDCOLOR = 11;
    private static final int SHOWBORDER = 12;
    private static final int FONT = 13;
    private static final int FONTSIZE = 14;
    private static final int FONTBOLD = 15;
    private static final int FONTITALIC = 16;
    private static final int XAXISTITLE = 17;
    private static final int YAXISTITLE = 18;
    private static final int SHOW3D = 19;
    private static final int XOFFSET = 20;
    private static final int YOFFSET = 21;
    private static final int ROTATED = 22;
    private static final int SHOWLEGEND = 23;
    private static final int LABELFORMAT = 24;
    private static final int LABELMASK = 25;
    private static final int SHOWMARKERS = 26;
    private static final int MARKERSIZE = 27;
    private static final int PIESLICESTYLE = 28;
    private static final int SORTXAXIS = 29;
    private static final int XAXISTYPE = 30;
    private static final int YAXISTYPE = 31;
    private static final int TITLE = 32;
    private static final int STYLE = 33;

    /**
     * Keys are upper case only, so a lookup succeeds only after the caller upper-cases the
     * attribute name, as processCmd does.
     */
    private static HashMap chartMap = new HashMap();

    static {
      chartMap.put("CHARTHEIGHT", new Integer(CHARTHEIGHT));
      chartMap.put("CHARTWIDTH", new Integer(CHARTWIDTH));
      chartMap.put("SCALETO", new Integer(SCALETO));
      chartMap.put("SCALEFROM", new Integer(SCALEFROM));
      chartMap.put("SHOWXGRIDLINES", new Integer(SHOWXGRIDLINES));
      chartMap.put("SHOWYGRIDLINES", new Integer(SHOWYGRIDLINES));
      chartMap.put("GRIDLINES", new Integer(GRIDLINES));	
      chartMap.put("SERIESPLACEMENT", new Integer(SERIESPLACEMENT));	
      chartMap.put("FOREGROUNDCOLOR", new Integer(FOREGROUNDCOLOR));	
      chartMap.put("DATABACKGROUNDCOLOR", new Integer(DATABACKGROUNDCOLOR));	
      chartMap.put("BACKGROUNDCOLOR", new Integer(BACKGROUNDCOLOR));	
      chartMap.put("SHOWBORDER", new Integer(SHOWBORDER));	
      chartMap.put("FONT", new Integer(FONT));	
      chartMap.put("FONTSIZE", new Integer(FONTSIZE));	
      chartMap.put("FONTBOLD", new Integer(FONTBOLD));	
      chartMap.put("FONTITALIC", new Integer(FONTITALIC));	
      chartMap.put("XAXISTITLE", new Integer(XAXISTITLE));	
      chartMap.put("YAXISTITLE", new Integer(YAXISTITLE));	
      chartMap.put("SHOW3D", new Integer(SHOW3D));	
      chartMap.put("XOFFSET", new Integer(XOFFSET));	
      chartMap.put("YOFFSET", new Integer(YOFFSET));	
      chartMap.put("ROTATED", new Integer(ROTATED));	
      chartMap.put("SHOWLEGEND", new Integer(SHOWLEGEND));	
      chartMap.put("LABELFORMAT", new Integer(LABELFORMAT));	
      chartMap.put("LABELMASK", new Integer(LABELMASK));	
      chartMap.put("SHOWMARKERS", new Integer(SHOWMARKERS));	
      chartMap.put("MARKERSIZE", new Integer(MARKERSIZE));	
      chartMap.put("PIESLICESTYLE", new Integer(PIESLICESTYLE));	
      chartMap.put("SORTXAXIS", new Integer(SORTXAXIS));	
      chartMap.put("XAXISTYPE", new Integer(XAXISTYPE));	
      chartMap.put("YAXISTYPE", new Integer(YAXISTYPE));	
      chartMap.put("TITLE", new Integer(TITLE));	
      chartMap.put("STYLE", new Integer(STYLE));	
    }

    /**
     * Series codes reuse the values 1 to 6 that chart codes also use; there is no clash because
     * they are looked up only through seriesMap and switched on separately.
     */
    private static final int SERIESLABEL = 1;
    private static final int SERIESCOLOR = 2;
    private static final int PAINTSTYLE = 3;
    private static final int MARKERSTYLE = 4;
    private static final int TYPE = 5;
    private static final int DATALABELSTYLE = 6;

    static HashMap seriesMap = new HashMap();

    static {
      seriesMap.put("SERIESLABEL", new Integer(SERIESLABEL));
      seriesMap.put("SERIESCOLOR", new Integer(SERIESCOLOR));
      seriesMap.put("PAINTSTYLE", new Integer(PAINTSTYLE));
      seriesMap.put("MARKERSTYLE", new Integer(MARKERSTYLE));
      seriesMap.put("TYPE", new Integer(TYPE));
      seriesMap.put("DATALABELSTYLE", new Integer(DATALABELSTYLE));
    }

    /**
     *  Set up command processing with the instance specific data.
     */
    @Override
    public void doInit() throws ServletException {	

        //	Add processor for the GRAPH operation
	addCmdProcessor("GRAPH",new GraphingGraphOperator());
    }

   /**
    * Dispatches a request to the command processor registered for its operation.
    */
    @Override
    protected void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
	throws ServletException, IOException
    {
	// Meta string 0 carries the operation name; a null here would throw on the toUpperCase call
	// that follows.
	String operation = request.getMetaString(0);
	    // Get the name of the operation to be performed
	operation = operation.toUpperCase();// this probably isn't necessary
    
	    // Call the correct operator within the command processor
	    // hierarchy
	RdsCmdProcessor rcp = getCmdProcessor(operation);
	// An unknown operation gets a localized error with the name HTML-encoded before it is put into
	// the message, and no processor runs.
	if (rcp == null)
	{
	    // Unknown command type
	    response.setError(
		    RB.getString(GraphingServlet.this,"GraphingServliet.UnsupportedOperation",
		    		""+ESAPIUtils.encodeForHTML(operation, false)));
	    return;
	}
	else
	{
	    rcp.processCmd(request,response,user);
	}
    }

    /**
     * Inner (non-static) class, so it reads the outer class's static attribute maps and code
     * constants directly.
     */
    class GraphingGraphOperator extends RdsCmdProcessor {

      private static final String REL_STYLE_DIR = "charting/styles/";

      /**
       * Splits on ";" and drops empty segments; for "a=1;;b=2" the empty middle piece is skipped,
       * giving [a=1, b=2]. The loop body only runs once a ";" is found, so the input needs at
       * least one ";" for anything to be returned; "a=1" alone yields an empty vector.
       */
      private Vector getAttributeVector(String attribs) {

	Vector tmpVector = new Vector();
	int index = attribs.indexOf(";");
	String tmpComparison;
	int start = 0;

	while (index != -1) {
	  tmpComparison = attribs.substring(start, index);
	  if (!tmpComparison.equals("")) tmpVector.add(tmpComparison);
	  start = index + 1;
	  index = attribs.indexOf(";",start);
	  if (index == -1) {
	    tmpComparison = attribs.substring(start);
	    if (!tmpComparison.equals("")) tmpVector.add(tmpComparison);
	  }
	}
	return tmpVector;
      }
		
      /**
       * Returns the text before the first "="; with no "=" the index is -1 and substring throws
       * StringIndexOutOfBoundsException.
       */
      private String getNameFromPair(String attrib){
	int index = attrib.indexOf("=");
	return attrib.substring(0,index);
      }

      /**
       * Returns everything after the first "=", so "a=b=c" gives "b=c"; with no "=" the index is
       * -1 and the whole string comes back.
       */
      private String getValueFromPair(String attrib) {
	int index = attrib.indexOf("=");
	return attrib.substring(index+1);
      }

       
      @Override
      public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
      	throws IOException, ServletException {

	String style = null;
	// Meta string 2 must be a decimal integer or parseInt throws NumberFormatException; it sets
	// how many meta strings from index 3 on are read as series.
	int numOfSeries = Integer.parseInt(request.getMetaString(2));

	// A fixed seed makes the sample values the same for identical requests.
	Random rnd = new Random(1234567890L);
               Vector chartAttribs = getAttributeVector(request.getMetaString(1));

	InteractiveChart graph = new InteractiveChart(0);
	graph.setServerSideChart(true);
	graph.setImageFormat("png");

	String chartAttribString;
	String attribName;
	String attribValue;
	Integer attribId;
	// These defaults bound the random sample values when the request sets no scale; SCALEFROM and
	// SCALETO overwrite them in the loop below.
	int scaleFrom = 0;
	int scaleTo = 100;
	int i;
	for(i = 0;i< chartAttribs.size();i++) {
	  chartAttribString = (String) chartAttribs.get(i);
	  // Only the name is upper-cased for the map lookup; the value keeps its case, and names
	  // missing from chartMap are skipped silently.
	  attribName = getNameFromPair(chartAttribString).toUpperCase();
	  attribValue = getValueFromPair(chartAttribString);

	  attribId = (Integer) chartMap.get(attribName);
	  if (attribId != null) {
	    switch (attribId.intValue()) {
	      case CHARTHEIGHT:
	        graph.setGraphHeight(attribValue);
		break;
	      case CHARTWIDTH:
	        graph.setGraphWidth(attribValue);
		break;
              case SCALETO:
	        // Parsed as an int even though the chart takes a double, so a value like "10.5" throws
	        // NumberFormatException.
	        scaleTo = Integer.parseInt(attribValue);
	        graph.setScaleTo(new Integer(scaleTo).doubleValue());
		break;
	      case SCALEFROM:
		scaleFrom = Integer.parseInt(attribValue);
	        graph.setScaleFrom(new Integer(scaleFrom).doubleValue());
		break;
	      case SHOWXGRIDLINES:
		// Every boolean option like this one is true only for "yes" in any case; any other value,
		// including "true", sets it false.
		graph.setShowXGridlines(attribValue.equalsIgnoreCase("yes"));
		break;
	      case SHOWYGRIDLINES:
		graph.setShowYGridlines(attribValue.equalsIgnoreCase("yes"));
		break;
	      case GRIDLINES:
		graph.setNumGridelines(Integer.parseInt(attribValue));
		break;
	      case SERIESPLACEMENT:
		graph.setPlaceStyle(attribValue);
		break;
	      case FOREGROUNDCOLOR:
		graph.setForegroundNGridColor(attribValue);
		break;
	      case DATABACKGROUNDCOLOR:
		graph.setInnerColor(attribValue);
		break;
	      case BACKGROUNDCOLOR:
		graph.setOuterColor(attribValue);
		break;
	      case SHOWBORDER:
		graph.setShowBorder(attribValue.equalsIgnoreCase("yes"));
		break;
	      case FONT:
		graph.setFont(attribValue);
		break;
	      case FONTSIZE:
		graph.setFontSize(Integer.parseInt(attribValue));
		break;
	      case FONTBOLD:
		graph.setFontBold(attribValue.equalsIgnoreCase("yes"));
		break;
	      case FONTITALIC:
		graph.setFontItalic(attribValue.equalsIgnoreCase("yes"));
		break;
	      case XAXISTITLE:
		graph.setXAxisTitle(attribValue);
		break;
	      case YAXISTITLE:
		graph.setYAxisTitle(attribValue);
		break;
	      case SHOW3D:
		graph.setIs3D(attribValue.equalsIgnoreCase("yes"));
		break;
	      case XOFFSET:
		graph.setXOffset(Double.parseDouble(attribValue));
		break;
	      case YOFFSET:
		graph.setYOffset(Double.parseDouble(attribValue));
		break;
	      case ROTATED:
		graph.setRotated(attribValue.equalsIgnoreCase("yes"));
		break;	
	      case SHOWLEGEND:
		graph.setHasLegend(attribValue.equalsIgnoreCase("yes"));
		break;
	      case LABELFORMAT:
		graph.setLabelFormat(attribValue);
		break;	
	      case LABELMASK:
		graph.setLabelMask(attribValue);
		break;
	      case SHOWMARKERS:
		graph.setShowMarkers(attribValue.equalsIgnoreCase("yes"));
		break;
	      case MARKERSIZE:
		graph.setMarkerSize(Integer.parseInt(attribValue));
		break;
	      case PIESLICESTYLE:
		graph.setPieSliceStyle(attribValue);
		break;	
	      case SORTXAXIS:
		graph.setSortColumnNames(attribValue.equalsIgnoreCase("yes"));
		break;
	      case XAXISTYPE:
		// Axis type values are lower-cased before they are passed on, so "Linear" and "linear"
		// behave the same.
		graph.setXAxisType(attribValue.toLowerCase());
		break;
	      case YAXISTYPE:
		graph.setYAxisType(attribValue.toLowerCase());
		break;	
	      case TITLE:
		graph.setTitle(attribValue);
		break;	
	      case STYLE:
		style = attribValue;
		break;	
            }
	  }
        }

        ChartSeries dataSeries;
	GraphDataPoint dataPoint;
	int j;
	for(i = 0; i<numOfSeries; i++) {
          // Empties the previous attribute vector before the next series' attributes are parsed
          // into a new one.
          chartAttribs.clear();
	  // Series i reads meta string 3+i, so for numOfSeries 2 the series attributes come from
	  // indexes 3 and 4.
	  chartAttribs = getAttributeVector(request.getMetaString(3+i));
	  dataSeries = new ChartSeries();
          for(j=0; j<chartAttribs.size(); j++) {
	    chartAttribString = (String) chartAttribs.get(j);
	    attribName = getNameFromPair(chartAttribString).toUpperCase();
	    attribValue = getValueFromPair(chartAttribString);

	    // Series attribute names are looked up in seriesMap only, so chart-level names in a series
	    // string are ignored.
	    attribId = (Integer) seriesMap.get(attribName);
	    if (attribId != null) {
	      switch (attribId.intValue()) {
	        case SERIESLABEL:
	          dataSeries.setLabel(attribValue);
		  break;
	        case SERIESCOLOR:
	          dataSeries.setForeColor(attribValue);
		  break;
	        case PAINTSTYLE:
	          dataSeries.setPaintStyle(attribValue);
		  break;
	        case MARKERSTYLE:
	          dataSeries.setMarkerStyle(attribValue);
		  break;
	        case TYPE:
	          dataSeries.setChartType(attribValue);
		  break;
	        case DATALABELSTYLE:
	          dataSeries.setDataLabelStyle(attribValue);
		  break;
	      }
	    }
	  }
	  // Adds five points labelled Sample0 to Sample4, each valued
	  // nextInt(scaleTo-scaleFrom)+scaleFrom. With scaleFrom 10 and scaleTo 50, nextInt(40) gives
	  // 0 to 39, so values fall in 10 to 49. If scaleTo is not greater than scaleFrom, nextInt
	  // throws IllegalArgumentException.
	  for(j = 0; j < 5; j++) {
	    dataPoint = new GraphDataPoint("Sample"+String.valueOf(j),String.valueOf(rnd.nextInt(scaleTo-scaleFrom)+scaleFrom));
	    dataSeries.addDataPoint(dataPoint);
	  }
	  graph.addChartSeries(dataSeries);
        }

	String graphStyle = null;
	// Serializes the configured chart and its series into the content string the graphing service
	// renders.
	String graphContent = graph.mergeJSON();
	String url = null;
	GraphingService graphService = ServiceFactory.getGraphingService();
	// Renders with the image format set earlier ("png") and the height and width taken from
	// CHARTHEIGHT and CHARTWIDTH, or the chart's own values if unset.
	byte[] graphData = graphService.generateBytes(graph.getImageFormat(),graph.getGraphHeight(),graph.getGraphWidth(),url,graphStyle,graphContent,true);
	// The image bytes are returned to the client as response metadata rather than as a separate
	// body.
	response.addMetaData(graphData);

      }
    }
}
