/*
 * Renders a chart from a Chart object that the attribute setters configure and nested
 * ChartSeriesTag children fill through addDataSeries while the buffered body runs. doEndTag
 * resolves the style XML and asks the GraphingService for output. It either prints the resulting
 * markup or stores the bytes in page scope under the name attribute. The Chart, name, style,
 * format and stream flag are per-use state, replaced by reset after a successful end tag and on
 * release. doStartTag refuses to run inside another chart or graph tag, and generateImports
 * supplies the chart script to pages assembling Ajax imports.
 */
package coldfusion.tagext.io;

import coldfusion.graph.Chart;
import coldfusion.graph.GraphDataSeries;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.server.GraphingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.ajax.AjaxImport;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.form.JavascriptHelper;
import coldfusion.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class ChartTag extends GenericTag implements BodyTag, AjaxImport {

    /**
     * Created by reset, which the constructor calls, so every setter can use it before doStartTag
     * runs.
     */
    private Chart _graph;
    private String _name;
    private String _style;
    /**
     * Normalized copy of the format attribute, used only for the MSIE Flash check in doEndTag.
     */
    private String _format = "flash";
    /**
     * Chooses between storing a byte array and a ByteArrayInputStream when a name is given.
     */
    private boolean _retIS = false;
    public static final String IMPORT_TAGNAME = "CFCHART";
    private static final String IMPORT_CFCHART_JS = "/CFIDE/GraphData.cfm?graphCache=wc50&graphID=script.js";
    /**
     * Appended to the runtime root directory; a root of "/srv/cf" gives
     * "/srv/cf/charting/styles/".
     */
    private final static String REL_STYLE_DIR = "charting/styles/";

    public ChartTag() {
        reset();
    }

    public void setStyle(String style) {
        _style = style;
    }
    
    public void setName(String name) {
        _name = name;
    }

    private String getName() {
        return _name;
    }

    public void setFormat(String format) {
        _graph.setImageFormat(format);
        // The chart gets the value as passed, while _format keeps a trimmed lowercase copy, so "
        // Flash " still matches "flash".
        _format = format.trim().toLowerCase();
    }

    public void setChartHeight(int height) {
        _graph.setGraphHeight(height);
    }

    public void setChartWidth(int width) {
        _graph.setGraphWidth(width);
    }
    
    public void setScaleFrom(int scaleFrom) {
        // The integer bound is widened to double, e.g. 10 becomes 10.0.
        _graph.setScaleFrom((new Integer(scaleFrom)).doubleValue());
    }

    public void setScaleTo(int scaleTo) {
        _graph.setScaleTo((new Integer(scaleTo)).doubleValue());
    }

    public void setShowXGridlines(boolean showGridlines) {
        _graph.setShowXGridlines(showGridlines);
    }

    public void setShowYGridlines(boolean showGridlines) {
        _graph.setShowYGridlines(showGridlines);
    }
    
    public void setGridlines (int numGridlines) {
    	// Zero or negative counts are ignored, leaving the chart's existing gridline count.
    	if (numGridlines > 0)
            _graph.setNumGridelines(numGridlines);
    }

    public void setSeriesPlacement(String seriesPlacement) {
        _graph.setPlaceStyle(seriesPlacement);
    }

    public void setForegroundColor(String color) {
        _graph.setForegroundColor(color);
        // The foreground color is also applied to the grid lines.
        _graph.setGridColor(color);
    }

    public void setDataBackgroundColor(String color) {
        _graph.setInnerColor(color);
    }

    public void setBackgroundColor(String color) {
        _graph.setOuterColor(color);
    }

    public void setShowBorder(boolean showBorder) {
        _graph.setShowBorder(showBorder);
    }

    public void setFont(String font) {
        _graph.setFont(font);
    }

    public void setFontSize(int fontSize) {
        _graph.setFontSize(fontSize);
    }

    public void setFontBold(boolean fontBold) {
        _graph.setFontBold(fontBold);
    }

    public void setFontItalic(boolean fontItalic) {
        _graph.setFontItalic(fontItalic);
    }

    public void setXAxisTitle(String title) {
        _graph.setXAxisTitle(title);
    }

    public void setYAxisTitle(String title) {
        _graph.setYAxisTitle(title);
    }

    public void setTitle(String title) {
        _graph.setTitle(title);
    }

    public void setShow3D(boolean show3D) {
        _graph.setIs3D(show3D);
    }

    public void setXOffset(double offset) {
        _graph.setXOffset(offset);
    }

    public void setYOffset(double offset) {
        _graph.setYOffset(offset);
    }

    public void setRotated(boolean rotated) {
        _graph.setRotated(rotated);
    }

    public void setShowLegend(boolean showLegend) {
        _graph.setHasLegend(showLegend);
    }

    public void setLabelFormat(String format) {
        _graph.setLabelFormat(format);
    }

    public void setLabelMask(String labelMask) {
        _graph.setLabelMask(labelMask);
    }

    public void setTipStyle(String tipStyle) {
        _graph.setTipStyle(tipStyle);
    }

    public void setTipBGColor(String color) {
        _graph.setTipBackgroundColor(color);
    }

    public void setShowMarkers(boolean showMarkers) {
        _graph.setShowMarkers(showMarkers);
    }

    public void setMarkerSize(int markerSize) {
        _graph.setMarkerSize(markerSize);
    }

    public void setPieSliceStyle(String pieSliceStyle) {
        _graph.setPieSliceStyle(pieSliceStyle);
    }

    public void setUrl(String url) {
        _graph.setUrl(url);
    }

    public void setSortXAxis(boolean sortXAxis) {
        _graph.setSortColumnNames(sortXAxis);
    }
    public void setXAxisType(String type)
    {
        // Axis types reach the chart lowercased.
        _graph.setXAxisType(type.toLowerCase());
    }
    
    public void setYAxisType(String type)
    {
        _graph.setYAxisType(type.toLowerCase());
    }

    /**
     * When a name is given, the graph data is stored under that name. If true,
     * it is stored as an input stream, otherwise as a byte array. Default is false.
     */
    public void setReturnAsInputStream(boolean returnAsInputStream) {
        _retIS = returnAsInputStream;
    }

    public int doStartTag() {
        onTagStart();

        Tag parent = getParent();

        // Walks every ancestor, not just the direct parent, so a chart nested anywhere inside a
        // ChartTag or GraphTag is rejected.
        while (parent != null) {
            if ((parent instanceof ChartTag) || (parent instanceof GraphTag)) {
                String tagName;

                // The exception names the offending ancestor by its public tag name when it is a
                // GenericTag, otherwise by its class name.
                if (parent instanceof GenericTag) {
                    tagName = ((GenericTag) parent).getTagPublicName();
                } else {
                    tagName = (parent instanceof Object) ? parent.getClass()
                            .getName() : "null";
                }

                throw new ChartInvalidParentTagException(tagName);
            }
            parent = parent.getParent();
        }

        // Buffering the body lets nested series tags run and call addDataSeries before doEndTag
        // renders.
        return EVAL_BODY_BUFFERED;
    }
    
    private String getGraphStyle()
    {
        // With no security manager the lookup runs directly; with one, doPrivileged makes the file
        // reads depend on this class's own permissions rather than those of the calling page.
        if(System.getSecurityManager() == null)
            return _getGraphStyle();
            
        return (String)AccessController.doPrivileged(
              new PrivilegedAction()
              {
                 public Object run()
                 {
                     return _getGraphStyle();
                 }
              });
    }
    
    private String _getGraphStyle()
    {
        String styleXml = null;

        try
        {
            // No style attribute means the predefined "default" style.
            if(_style == null)
                _style = "default";


            //Check if the style is a predefined style
            RuntimeService rtm = ServiceFactory.getRuntimeService();
            String rootDir = rtm.getRootDir();
            // Guarantees a separator before REL_STYLE_DIR is appended.
            if (!rootDir.endsWith(File.separator))
                rootDir += File.separator;

            String styleDir = rootDir + REL_STYLE_DIR;

            File styleFile;
            // Pie charts try a "_pie" variant: style "Beige" tries "beige_pie.xml" in the style
            // directory, while other charts try "beige.xml"; the name is lowercased in both cases.
            if(_graph.isPieChart())
            {
                // default_pie.xml, basic_pie.xml, etc. are built in pie chart styles
                styleFile = new File(styleDir + _style.toLowerCase() + "_pie.xml");
                if (!styleFile.exists())
                    // No pie style found
                    styleFile = null;
            }
            else
            {
                styleFile = new File(styleDir + _style.toLowerCase() + ".xml");
                if (!styleFile.exists())
                    // No predefined style found
                    styleFile = null;
            }

            // When no predefined file matched, a value not ending in ".xml" (case-sensitive) is
            // used as literal style XML, and one ending in ".xml" is resolved as a template path.
            if (styleFile == null)
            {
                // Was not one of the predefined styles
                if (!_style.endsWith(".xml"))
                    // Text based
                    styleXml = _style;
                else
                    // Was not a text style, must be a file then
                    styleFile = rtm.resolveTemplatePath(_style);
            }

            if (styleXml == null)
            {
                // A resolved file that does not exist raises UnknownStyleFileException carrying
                // the style as given.
                if(styleFile == null ||
                        !styleFile.exists() ||
                        styleXml != null)
                    throw new UnknownStyleFileException(_style);

                // The whole file content becomes the style XML.
                styleXml = new String(IOUtils.toString(new FileReader(styleFile)));
            }
        }
        catch (FileNotFoundException e)
        {
            // A file that FileReader cannot open is reported as an unknown style too.
            throw new UnknownStyleFileException(_style);
        }
        
        // The xml is not what we want to pass to
        // the graphingservice anymore. so we get the
        // styled xml from charts object.
        _graph.setStyle(styleXml);
        styleXml = _graph.getWebChartsStyleXml();
        return styleXml;
    }

    public static class UnknownStyleFileException extends NeoException {
        public String file;
        public UnknownStyleFileException(String file) { this.file = file; }
    }    

    public int doEndTag() {
        boolean cfOutputInProgress = false;
        // cfoutput mode is switched on for the whole end tag and switched off again in the finally
        // block, even when rendering throws.
        if (out instanceof CFOutput) {
            // Must turn on cfoutput in progress
            cfOutputInProgress = true;
            ((CFOutput) out).cfoutput(true);
        }
        try {
            String graphStyle = getGraphStyle();
            
            String graphContent = _graph.getWebChartsContentXml();
            // A missing url attribute is passed to the graphing service as an empty string.
            String url = (_graph.getUrl() != null) ? _graph.getUrl() : "";

            debug("GraphTag, xmlStyle: " + graphStyle);
            debug("GraphTag, xmlContent: " + graphContent);

            GraphingService graphService = ServiceFactory.getGraphingService();

            // Without a name the chart is rendered inline: generateGraph builds markup using the
            // request's context path.
            if (getName() == null) {
                String imageTag = graphService.generateGraph(_graph
                        .getImageFormat(), _graph.getGraphHeight(), _graph
                        .getGraphWidth(), request.getContextPath(), url,
                        graphStyle, graphContent, true);

                Scope scope = (Scope) ((NeoPageContext) pageContext)
                        .SymTab_findBuiltinScope("CGI");
                // Nothing is printed when the CGI scope cannot be found.
                if (scope != null) {
                    // MSIE should wrap the active content
                    String userAgent = (String) scope.get("HTTP_USER_AGENT");
                    // For MSIE with Flash format the markup is printed twice: raw inside NOSCRIPT,
                    // and wrapped by JavascriptHelper for browsers running script.
                    if (userAgent != null && userAgent.indexOf("MSIE") != -1
                            && _format.equals("flash")) {
                        out.print("<NOSCRIPT>\n" + imageTag + "\n</NOSCRIPT>\n");
                        out.print(JavascriptHelper.wrapActiveContent(imageTag,
                                null));
                    } else {
                        out.print(imageTag);
                    }
                }
            } else {
                // format, height, width, url, style, content, buffered
                byte[] graphData = graphService.generateBytes(_graph
                        .getImageFormat(), _graph.getGraphHeight(), _graph
                        .getGraphWidth(), url, graphStyle, graphContent, true);
                Object graphDataOut;
                if (!_retIS) {
                    graphDataOut = graphData;
                } else {
                    ByteArrayInputStream bas = new ByteArrayInputStream(
                            graphData);
                    graphDataOut = bas;
                }
                // With name "chartBytes" and returnAsInputStream true, page scope holds a
                // ByteArrayInputStream under "chartBytes"; otherwise it holds the byte array.
                pageContext.setAttribute(getName(), graphDataOut);
            }
            // Per-use state is cleared before onTagEnd, so the instance is ready for its next
            // chart.
            reset();
            onTagEnd();
            return EVAL_PAGE;
        } catch (IOException e) {
            // IO failures from the graphing service surface as GraphIOException wrapping the
            // cause.
            throw new GraphIOException(e);
        } finally {
            if (cfOutputInProgress) {
                ((CFOutput) out).cfoutput(false);
            }
        }

    }

    public class GraphIOException extends NeoException {
        GraphIOException(Throwable th) {
            super(th);
        }
    }
    
    protected void addDataSeries(GraphDataSeries ds) {
        // A null series is skipped.
        if (ds != null)
            _graph.addDataSeries(ds);
    }

    public void release() {
        reset();
        super.release();
    }

    /**
     * Restores every per-use field, format included.
     */
    protected void reset() {
        // A new Chart discards every chart attribute and series from the previous use.
        _graph = new Chart();
        _name = null;
        _retIS = false;
        _style = null;
        _format = "flash";
    }

    public class ChartInvalidParentTagException extends ApplicationException {
        public String parentTag = "";

        public ChartInvalidParentTagException(String parentTag) {
            this.parentTag = parentTag;
        }
    }

    public void generateImports(String tagName, HtmlAssembler htmlAssembler) {
        // The tag name is not used; the same chart script is always imported.
        htmlAssembler.importJS(IMPORT_CFCHART_JS, null, false, true);
    }    
}
