/*
 * Translates graph tag attributes into settings on a Graph and a single GraphDataSeries attached
 * to it. Child data tags add their points through addDataPoint while the buffered body runs.
 * doEndTag then asks the Graph for its style and content XML and passes them to the
 * GraphingService. The returned image markup is printed, with an extra scripted wrapper for MSIE
 * clients using the flash format. reset builds fresh Graph and series objects in the constructor
 * and on release, so setters never see null.
 */
package coldfusion.tagext.io;

import coldfusion.graph.Graph;
import coldfusion.graph.GraphDataPoint;
import coldfusion.graph.GraphDataSeries;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.server.GraphingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.form.JavascriptHelper;

import java.io.IOException;

import javax.servlet.jsp.tagext.BodyTag;

public class GraphTag extends GenericTag
       implements BodyTag  {

     /******** Constructor ********/
     public GraphTag () {
          // Setters dereference _graph and _dataSeries, so these objects must exist before any
          // attribute is applied.
          reset();
     }


     /******** Setters ********/
     public void setType(String type) {
          // horizontalBar is not passed through as a type; it becomes a rotated bar chart.
          if (type.equalsIgnoreCase("horizontalBar")) {
               //!! For the Graph tag, the Graph_ChartType will be bar and
               //   the Data_ChartType will be bar
               //   The rotated flag will be set to true
               _graph.setChartType("bar");
               _graph.setRotated(true);
               _dataSeries.setChartType("bar");
          }
          else if (type.equalsIgnoreCase("pie")) {
               //!! For pie charts, Graph_ChartType and Data_ChartType should match
               //   and the pie slices should be solid
               _graph.setChartType(type);
               _graph.setPieSliceStyle("solid");
               _dataSeries.setChartType(type);
          }
          else if (type.equalsIgnoreCase("line")) {
               // If fill was set to yes first, the series keeps AREA here. If fill comes after the
               // type, setFill sets AREA anyway, so a filled line graph gets AREA in either order.
               _graph.setChartType(type);
               //!! if the fill is not set to yes, then set it to the line graph type
               //   otherwise the fill attribute has set the data type
               if (!_isFillSet)
                    _dataSeries.setChartType(type);
          }
          else {
               //!! all other cases can set both the Graph_ChartType and the Data_ChartType
               _graph.setChartType(type);
               _dataSeries.setChartType(type);
          }
     }

     public void setQuery(String queryName) {
          // findAttribute searches the page scopes by name. A missing attribute or a
          // non-QueryTable value raises GraphQueryException carrying that name.
          Object query = pageContext.findAttribute(queryName);
          if (query == null || !(query instanceof QueryTable))
               throw new GraphQueryException(queryName);
          _dataSeries.setQuery((QueryTable)query);
     }

     public void setItemColumn(String itemColumn) {
          _dataSeries.setItemColumn(itemColumn);
     }

     public void setValueColumn(String valueColumn) {
          _dataSeries.setValueColumn(valueColumn);
     }

     public void setShowValueLabel(String showValueLabel) {
          // "yes" maps to mousedown tips and "rollover" to mouseover; any other value, including
          // "no", turns tips off.
          if (showValueLabel.equalsIgnoreCase("yes"))
               _graph.setTipStyle("mousedown");
          else if (showValueLabel.equalsIgnoreCase("rollover"))
               _graph.setTipStyle("mouseover");
          else
               _graph.setTipStyle("none");
     }

     public void setValueLabelFont(String font) {
          _graph.setFont(font);
     }

     public void setValueLabelSize(int fontSize) {
          _graph.setFontSize(fontSize);
     }

     public void setValueLocation(String valueLocation) {
          // not supported
     }

     public void setScaleFrom(int scaleFrom) {
          // The integer bound is widened to a double for the Graph; setScaleTo does the same.
          _graph.setScaleFrom(new Integer (scaleFrom).doubleValue());
     }

     public void setScaleTo(int scaleTo) {
          _graph.setScaleTo(new Integer (scaleTo).doubleValue());
     }

     public void setShowItemLabel(String showItemLabel) {
          // Only "yes", ignoring case, shows the x-axis labels; every other value hides them.
          if (showItemLabel.equalsIgnoreCase("yes"))
               _graph.setShowXAxisLabels(true);
          else
               _graph.setShowXAxisLabels(false);
     }

     public void setItemLabelFont(String font) {
          // Item labels, value labels and the legend share one font setting on the Graph, so the
          // last of these setters called wins; setItemLabelSize likewise shares the font size with
          // setValueLabelSize.
          _graph.setFont(font);
     }

     public void setItemLabelSize(int fontSize) {
          _graph.setFontSize(fontSize);
     }

     public void setItemLabelOrientation(String orientation) {
          // not supported
     }

     public void setTitle(String title) {
          // not supported
     }

     public void setTitleFont(String titleFont) {
          // not supported
     }

     public void setFileFormat(String format) {
          _graph.setImageFormat(format);
          // A normalized copy is kept for the flash check in doEndTag; " Flash " becomes "flash".
          _format = format.trim().toLowerCase();
     }

     public void setBarSpacing(int spacing) {
          // not supported
     }

     public void setGraphHeight(int height) {
          _graph.setGraphHeight(height);
     }

     public void setGraphWidth(int width) {
          _graph.setGraphWidth(width);
     }

     public void setBackgroundColor(String color) {
          // One background color is applied to both the inner and the outer area.
          _graph.setInnerColor(color);
          _graph.setOuterColor(color);
     }

     public void setBorderColor(String color) {
          // The border color drives both the foreground and the grid color.
          _graph.setForegroundColor(color);
          _graph.setGridColor(color);
     }

     public void setBorderWidth(int borderWidth) {
          if (borderWidth == 0)
               _graph.setShowBorder(false);
          else
               _graph.setShowBorder(true);
          // only zero versus non-zero is distinguished, not the actual width
     }

     /**
      * Depth only toggles 3D; any non-zero value, including a negative one, enables it.
      */
     public void setDepth(int depth) {
          if (depth == 0)
               _graph.setIs3D(false);
          else
               _graph.setIs3D(true);
     }

     public void setColorList(String colorList) {
          _dataSeries.setColorList(colorList);
     }

     public void setGridlines(int numGridlines) {
          if (numGridlines > 0) {
               // For example, gridlines=3 shows the y gridlines with a count of 5. Zero or
               // negative leaves the defaults from reset: count 2, hidden.
               _graph.setShowYGridlines(true);
               // two more than requested, on top of the default of two set in reset()
               _graph.setNumGridelines(numGridlines + 2);
          }
          // regardless, we will leave the grid lines off so long as it
          // is zero or less
     }

     public void setLineColor(String color) {
          _dataSeries.setForeColor(color);
     }

     public void setLineWidth(String lineWidth) {
          // not supported
     }

     public void setFill(String fill) {
          // Only "yes" has an effect; any other value leaves the chart type and _isFillSet
          // unchanged.
          if (fill.equalsIgnoreCase("yes")) {
               _isFillSet = true;
               _dataSeries.setChartType("AREA");
          }
     }

     public void setShowLegend(String showLegend) {
          // Any of the four positions turns the legend on, but the position itself is not passed
          // to the Graph.
          if (showLegend.equalsIgnoreCase("above") ||
              showLegend.equalsIgnoreCase("below") ||
              showLegend.equalsIgnoreCase("left") ||
              showLegend.equalsIgnoreCase("right"))
               _graph.setHasLegend(true);
          else
               _graph.setHasLegend(false);
     }

     public void setLegendFont(String font) {
          _graph.setFont(font);
     }

     public void setUrl(String url) {
          _graph.setUrl(url);
     }

     public void setUrlColumn(String urlColumn) {
          // not supported
     }


     public void setXAxisType(String type) {
          // Axis types are lower-cased before they reach the Graph; setYAxisType does the same.
          _graph.setXAxisType(type.toLowerCase());
     }

     public void setYAxisType(String type) {
          _graph.setYAxisType(type.toLowerCase());
     }

     /**************  Tags  *****************/
     public int doStartTag() {
          // The body is buffered so that nested data tags run and add their points before doEndTag
          // builds the chart.
          return EVAL_BODY_BUFFERED;
     }

     public int doEndTag() {
          try {
               //get values from the graph for use by the servlet
               String graphStyle = _graph.getWebChartsStyleXml();
               String graphContent = _graph.getWebChartsContentXml();
               // A graph with no URL passes an empty string to the service instead of null.
               String url = _graph.getUrl() != null ? _graph.getUrl() : "";
               debug("GraphTag, xmlStyle: " + graphStyle);
               debug("GraphTag, xmlContent: " + graphContent);

               GraphingService graphService = ServiceFactory.getGraphingService();

               // The service returns the markup to embed in the page; the format and dimensions
               // come from the Graph, not from _format.
               String imageTag = graphService.generateGraph(_graph.getImageFormat(),
                                                            _graph.getGraphHeight(),
                                                            _graph.getGraphWidth(),
                                                            request.getContextPath(),
                                                            url, graphStyle, graphContent);

               // for IE clients with the flash format, also output the image
               // wrapped in the active content javascript
               Scope scope = (Scope) ((NeoPageContext)pageContext).SymTab_findBuiltinScope("CGI");
               // The user agent is read from the CGI scope.
               String userAgent = (String) scope.get("HTTP_USER_AGENT");
               // When the agent contains MSIE and the format is flash, the plain tag goes inside
               // NOSCRIPT and a script-wrapped copy follows it; every other case prints the plain
               // tag once.
               if (userAgent != null &&
                   userAgent.indexOf("MSIE") != -1 &&
                   "flash".equals(_format)) {
                    out.print("<NOSCRIPT>\n" + imageTag + "\n</NOSCRIPT>\n");
                    out.print(JavascriptHelper.wrapActiveContent(imageTag, null));
               } else
                    out.print(imageTag);

               return EVAL_PAGE;
          } catch (IOException e) {
               // An IOException anywhere in this block is rethrown unchecked as GraphIOException.
               throw new GraphIOException(e);
          }
     }


     /******** Graph Exceptions ********/
     public class GraphQueryException extends NeoException {
          /**
           * Holds the attribute name that did not resolve to a query.
           */
          public String query;

          GraphQueryException(String qry) {
               this.query = qry;
          }
     }

     public class GraphIOException extends NeoException {
          GraphIOException(Throwable th) {
               super(th);
          }
     }


     /******** Util Functions ********/
     protected void addDataPoint(GraphDataPoint dp) {
          // Null points are ignored; the others are appended to the single series in arrival
          // order.
          if (dp != null)
               _dataSeries.addDataPoint(dp);
     }

     public void release() {
          // Resetting on release gives a reused tag instance fresh Graph and series objects.
          reset();
          super.release();
     }

     protected void reset() {
          _graph = new Graph();
          _dataSeries = new GraphDataSeries();
          // The series is attached to the graph once here, so later setter calls on _dataSeries
          // change the graph that is rendered.
          _graph.addDataSeries(_dataSeries);
          _graph.setNumGridelines(2);
          _graph.setShowYGridlines(false);
          _graph.setSortColumnNames(false);

          _isFillSet = false;
     }


     /******** Private Variables ********/
     private Graph              _graph;
     /**
      * Stays null until setFileFormat runs; the "flash".equals check in doEndTag is written to
      * accept null.
      */
     private String             _format;
     private GraphDataSeries    _dataSeries;
     //*** Set when fill is yes, so that setType("line") keeps the area data type
     private boolean            _isFillSet = false;
}
