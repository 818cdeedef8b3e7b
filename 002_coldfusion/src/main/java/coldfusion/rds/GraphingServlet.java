/*
 * Renders a sample chart image for an RDS client from attribute strings in the request. processCmd
 * dispatches on the upper-cased operation in metadata slot 0; the only registered one, GRAPH,
 * reads chart attributes from slot 1, the series count from slot 2 and one attribute string per
 * series from slot 3 onward. Attribute strings are split on ';' into name=value pairs, and each
 * name is looked up in chartMap or seriesMap. The resulting code selects a Chart or
 * ChartDataSeries setter in a switch. Each series gets five pseudo-random points, style XML is
 * resolved from a file, and the graphing service turns the chart into PNG bytes returned as
 * response metadata.
 */
package coldfusion.rds;

import coldfusion.graph.Chart;
import coldfusion.graph.ChartDataSeries;
import coldfusion.graph.GraphDataPoint;
import coldfusion.security.AuthorizedUser;
import coldfusion.server.GraphingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.ChartTag;
import coldfusion.util.IOUtils;
import coldfusion.util.RB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.servlet.ServletException;

/**
 * A specialize servlet for servicing RDS graphing related command.
 */
public class GraphingServlet extends RdsCmdProcessorCompositeServlet {
    /**
     * Chart attribute codes only need to be distinct so the switch in processCmd can tell them
     * apart; each is registered in chartMap under its upper-case name.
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
     * Maps an upper-cased chart attribute name to its code; it is filled once in the static block
     * and only read afterwards, and names it lacks are ignored by processCmd.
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
     * Series codes reuse the values 1 to 6 of the chart codes without conflict, because they are
     * looked up in seriesMap and switched on in a separate loop.
     */
    private static final int SERIESLABEL = 1;
    private static final int SERIESCOLOR = 2;
    private static final int PAINTSTYLE = 3;
    private static final int MARKERSTYLE = 4;
    private static final int TYPE = 5;
    private static final int DATALABELSTYLE = 6;

    /**
     * Plays the same role as chartMap for series attributes.
     */
    static HashMap seriesMap = new HashMap();

    static {
        seriesMap.put("SERIESLABEL", new Integer(SERIESLABEL));
        seriesMap.put("SERIESCOLOR", new Integer(SERIESCOLOR));
        seriesMap.put("PAINTSTYLE", new Integer(PAINTSTYLE));
        seriesMap.put("MARKERSTYLE", new Integer(MARKERSTYLE));
        seriesMap.put("TYPE", new Integer(TYPE));
        seriesMap.put("DATALABELSTYLE", new Integer(DATALABELSTYLE));
    }

    public void doInit() throws ServletException {
        addCmdProcessor("GRAPH", new GraphingGraphOperator());
    } /* doInit */

    protected void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
            throws ServletException, IOException {
        // Unlike FileServlet, the operation is in metadata slot 0 here, since slots 1 onward carry
        // the chart definition.
        String operation = request.getMetaString(0).toUpperCase();
        RdsCmdProcessor rcp = getCmdProcessor(operation);

        if (rcp == null) {
            response.setError(
                    RB.getString(
                            this,
                            "GraphingServliet.UnsupportedOperation",
                            ("" + operation)));
            return;
        }

        rcp.processCmd(request, response, user);
    } /* processCmd */

    class GraphingGraphOperator extends RdsCmdProcessor {

        /**
         * Appended to the root directory with forward slashes, which java.io.File also accepts on
         * Windows.
         */
        private static final String REL_STYLE_DIR = "charting/styles/";

        /**
         * Splits on ';' and drops empty pieces: "a=1;;b=2" yields ["a=1", "b=2"]. The trailing
         * piece is added only after a ';' has been found, so a string with no ';' at all, such as
         * "a=1", yields an empty vector and its attribute is ignored.
         */
        private Vector getAttributeVector(String attribs) {
            Vector tmpVector = new Vector();
            int index = attribs.indexOf(";");
            int start = 0;
            while (index != -1) {
                String tmpComparison = attribs.substring(start, index);
                if (!tmpComparison.equals("")) tmpVector.add(tmpComparison);
                start = index + 1;
                index = attribs.indexOf(";", start);
                if (index == -1) {
                    tmpComparison = attribs.substring(start);
                    if (!tmpComparison.equals("")) tmpVector.add(tmpComparison);
                }
            }
            return tmpVector;
        }

        /**
         * Returns everything before the first '='; a pair without '=' makes substring(0, -1) throw
         * StringIndexOutOfBoundsException.
         */
        private String getNameFromPair(String attrib) {
            int index = attrib.indexOf("=");
            return attrib.substring(0, index);
        }

        /**
         * Returns everything after the first '=', so "TITLE=a=b" gives "a=b"; with no '=' the
         * whole string comes back.
         */
        private String getValueFromPair(String attrib) {
            int index = attrib.indexOf("=");
            return attrib.substring(index + 1);
        }

        /**
         * Lookup order is a lower-cased file in the style directory (with a "_pie" suffix for pie
         * charts), then resolveTemplatePath on the name as given; if neither exists,
         * UnknownStyleFileException is thrown. A null style falls back to "default".
         */
        private String getGraphStyle(String style, Chart chart) {
            String styleXml = null;
            File styleFile = null;
            try {
                if (style == null) {
                    style = "default";
                }
                RuntimeService rtm = ServiceFactory.getRuntimeService();
                String rootDir = rtm.getRootDir();
                // Example: root "/opt/cf" with style "Beige" on a non-pie chart gives
                // "/opt/cf/charting/styles/beige.xml".
                if (!rootDir.endsWith(File.separator)) {
                    rootDir += File.separator;
                }
                String styleDir = rootDir + REL_STYLE_DIR;

                if (chart.isPieChart()) {
                    styleFile = new File(styleDir + style.toLowerCase() + "_pie.xml");
                    if (!styleFile.exists()) {
                        styleFile = null;
                    }
                } else {
                    styleFile = new File(styleDir + style.toLowerCase() + ".xml");
                    if (!styleFile.exists()) {
                        styleFile = null;
                    }
                }

                if (styleFile == null) {
                    // Reached only when the bundled style file is missing; a null or nonexistent
                    // result from resolveTemplatePath leads to the exception below.
                    styleFile = rtm.resolveTemplatePath(style);
                }

                if (styleFile == null || !styleFile.exists()) {
                    throw new ChartTag.UnknownStyleFileException(style);
                }

                // A FileNotFoundException while opening is mapped to the same
                // UnknownStyleFileException; other IOExceptions propagate.
                styleXml =
                        new String(
                                IOUtils.toString(
                                        new FileReader(styleFile)));
            } catch (FileNotFoundException e) {
                throw new ChartTag.UnknownStyleFileException(style);
            }
            // The file's XML is not returned as read: it is handed to the chart, and the chart's
            // WebCharts style XML is what the caller receives.
            chart.setStyle(styleXml);
            styleXml = chart.getWebChartsStyleXml();
            return styleXml;
        }

        public void processCmd(
                        RdsRequest request,
                        RdsResponse response,
                        AuthorizedUser user)
                        throws IOException, ServletException {
            Chart _graph;
            ChartDataSeries _dataSeries;
            GraphDataPoint _datapoint;

            String _style = null;
            // parseInt throws NumberFormatException for a non-numeric count; the count also fixes
            // how many metadata slots from 3 on are read.
            int numOfSeries = Integer.parseInt(request.getMetaString(2));

            // Fixed seed: every request starts the same random sequence, so identical attributes
            // give identical sample values.
            Random rnd = new Random(1234567890);

            Vector chartAttribs;
            Integer HashResult;
            String chartAttribString;
            String Name, Value;
            chartAttribs = getAttributeVector(request.getMetaString(1));
            _graph = new Chart();
            _graph.setImageFormat("png");
            // Defaults 0 and 100 drive the sample data even when the chart's own scale is never
            // set; SCALEFROM and SCALETO override both at once.
            int scaleFrom = 0;
            int scaleTo = 100;

            String graphStyle;

            // Attributes are applied in request order, so a repeated name's last value wins;
            // unknown names are skipped, and numeric ones throw NumberFormatException on
            // non-numeric text.
            for (int i = 0; i < chartAttribs.size(); i++) {
                chartAttribString = (String) chartAttribs.get(i);
                Name = getNameFromPair(chartAttribString).toUpperCase();
                Value = getValueFromPair(chartAttribString);

                HashResult = (Integer) chartMap.get(Name);
                if (HashResult != null) {
                    switch (HashResult.intValue()) {
                        case CHARTHEIGHT:
                            _graph.setGraphHeight(Integer.parseInt(Value));
                            break;
                        case CHARTWIDTH:
                            _graph.setGraphWidth(Integer.parseInt(Value));
                            break;
                        case SCALETO:
                            scaleTo = Integer.parseInt(Value);
                            _graph.setScaleTo((new Integer(scaleTo)).doubleValue());
                            break;
                        case SCALEFROM:
                            scaleFrom = Integer.parseInt(Value);
                            _graph.setScaleFrom((new Integer(scaleFrom)).doubleValue());
                            break;
                        case SHOWXGRIDLINES:
                            // Only "yes", in any case, means true for these flags; any other
                            // value, including "true", sets false.
                            _graph.setShowXGridlines(Value.equalsIgnoreCase("yes"));
                            break;
                        case SHOWYGRIDLINES:
                            _graph.setShowYGridlines(Value.equalsIgnoreCase("yes"));
                            break;
                        case GRIDLINES:
                            _graph.setNumGridelines(Integer.parseInt(Value));
                            break;
                        case SERIESPLACEMENT:
                            _graph.setPlaceStyle(Value);
                            break;
                        case FOREGROUNDCOLOR:
                            // A single foreground colour also sets the grid colour.
                            _graph.setForegroundColor(Value);
                            _graph.setGridColor(Value);
                            break;
                        case DATABACKGROUNDCOLOR:
                            _graph.setInnerColor(Value);
                            break;
                        case BACKGROUNDCOLOR:
                            _graph.setOuterColor(Value);
                            break;
                        case SHOWBORDER:
                            _graph.setShowBorder(Value.equalsIgnoreCase("yes"));
                            break;
                        case FONT:
                            _graph.setFont(Value);
                            break;
                        case FONTSIZE:
                            _graph.setFontSize(Integer.parseInt(Value));
                            break;
                        case FONTBOLD:
                            _graph.setFontBold(Value.equalsIgnoreCase("yes"));
                            break;
                        case FONTITALIC:
                            _graph.setFontItalic(Value.equalsIgnoreCase("yes"));
                            break;
                        case XAXISTITLE:
                            _graph.setXAxisTitle(Value);
                            break;
                        case YAXISTITLE:
                            _graph.setYAxisTitle(Value);
                            break;
                        case SHOW3D:
                            _graph.setIs3D(Value.equalsIgnoreCase("yes"));
                            break;
                        case XOFFSET:
                            _graph.setXOffset(Double.parseDouble(Value));
                            break;
                        case YOFFSET:
                            _graph.setYOffset(Double.parseDouble(Value));
                            break;
                        case ROTATED:
                            _graph.setRotated(Value.equalsIgnoreCase("yes"));
                            break;
                        case SHOWLEGEND:
                            _graph.setHasLegend(Value.equalsIgnoreCase("yes"));
                            break;
                        case LABELFORMAT:
                            _graph.setLabelFormat(Value);
                            break;
                        case LABELMASK:
                            _graph.setLabelMask(Value);
                            break;
                        case SHOWMARKERS:
                            _graph.setShowMarkers(Value.equalsIgnoreCase("yes"));
                            break;
                        case MARKERSIZE:
                            _graph.setMarkerSize(Integer.parseInt(Value));
                            break;
                        case PIESLICESTYLE:
                            _graph.setPieSliceStyle(Value);
                            break;
                        case SORTXAXIS:
                            _graph.setSortColumnNames(Value.equalsIgnoreCase("yes"));
                            break;
                        case XAXISTYPE:
                            _graph.setXAxisType(Value.toLowerCase());
                            break;
                        case YAXISTYPE:
                            _graph.setYAxisType(Value.toLowerCase());
                            break;
                        case TITLE:
                            _graph.setTitle(Value);
                            break;
                        case STYLE:
                            // Only records the name; it is resolved after all series are built, in
                            // getGraphStyle.
                            _style = Value;
                            break;
                    }
                }
            }

            for (int i = 0; i < numOfSeries; i++) {
                chartAttribs.clear();
                // Series i reads metadata slot 3 + i, so the request must carry numOfSeries
                // strings after slot 2.
                chartAttribs = getAttributeVector(request.getMetaString(3 + i));
                _dataSeries = new ChartDataSeries();
                for (int j = 0; j < chartAttribs.size(); j++) {
                    chartAttribString = (String) chartAttribs.get(j);
                    Name = getNameFromPair(chartAttribString).toUpperCase();
                    Value = getValueFromPair(chartAttribString);
                    HashResult = (Integer) seriesMap.get(Name);

                    if (HashResult != null) {
                        switch (HashResult.intValue()) {
                            case SERIESLABEL:
                                _dataSeries.setSeriesLabel(Value);
                                break;
                            case SERIESCOLOR:
                                _dataSeries.setForeColor(Value);
                                break;
                            case PAINTSTYLE:
                                _dataSeries.setPaintStyle(Value);
                                break;
                            case MARKERSTYLE:
                                _dataSeries.setMarkerStyle(Value);
                                break;
                            case TYPE:
                                _dataSeries.setChartType(Value);
                                break;
                            case DATALABELSTYLE:
                                _dataSeries.setDataLabelStyle(Value);
                                break;
                        }
                    }
                }

                // fill the series with sample points within the chart's scale
                for (int j = 0; j < 5; j++) {

                    // Example: scaleFrom 10 and scaleTo 50 give nextInt(40) in 0..39, so values
                    // 10..49 and scaleTo itself is never produced. If scaleTo is not greater than
                    // scaleFrom, nextInt throws IllegalArgumentException. Points are labelled
                    // Sample0 to Sample4.
                    _datapoint =
                            new GraphDataPoint(
                                    "Sample" + String.valueOf(j),
                                    String.valueOf(
                                            rnd.nextInt(scaleTo - scaleFrom)
                                                    + scaleFrom));
                    _dataSeries.addDataPoint(_datapoint);
                }

                _graph.addDataSeries(_dataSeries);
            }
            // Style resolution runs only after every attribute and series has been applied to
            // _graph, since getGraphStyle consults chart.isPieChart.
            graphStyle = getGraphStyle(_style, _graph);
            String graphContent = _graph.getWebChartsContentXml();
            // A null chart URL is passed to the service as an empty string.
            String url = (_graph.getUrl() != null) ? _graph.getUrl() : "";
            GraphingService graphService = ServiceFactory.getGraphingService();

            // The format passed is the "png" set right after the Chart was created, as no
            // attribute case changes it.
            byte[] graphData = graphService.generateBytes(
                                                            _graph.getImageFormat(),
                                                            _graph.getGraphHeight(),
                                                            _graph.getGraphWidth(),
                                                            url,
                                                            graphStyle,
                                                            graphContent,
                                                            true);

            // The rendered bytes are the only metadata item in the response.
            response.addMetaData(graphData);
        }
    }
}
