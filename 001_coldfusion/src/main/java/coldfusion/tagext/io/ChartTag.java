/*
 * Implements the cfchart body tag, which builds an InteractiveChart from attributes set through
 * the setters and then renders it. Attribute fields start at sentinel values (null, -1, or the
 * string "-1"), and doStartTag copies only the attributes that were actually set onto the chart.
 * validateFormat runs first and decides between client-side output (html format, flash format or
 * flash renderer) and server-side image generation. doEndTag then prints client markup, prints an
 * image tag from the graphing service, or stores the image bytes under the name attribute. reset
 * restores every field after each render and on release, so a reused tag instance starts clean.
 */
package coldfusion.tagext.io;

import coldfusion.graph.GraphDataSeries;
import coldfusion.graph.GraphException;
import coldfusion.graph.IChart;
import coldfusion.graph.InteractiveChart;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.server.DocumentService;
import coldfusion.server.GraphingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.ajax.AjaxImport;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.form.JavascriptHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * Implements the cfchart tag, rendering either a client-side chart or a
 * server-generated image.
 */
public class ChartTag extends GenericTag implements BodyTag, AjaxImport {

	/**
	 * Chart built by doStartTag and read by doEndTag; it is null before doStartTag and after
	 * reset.
	 */
	private IChart iChart;
	private InteractiveChart _graph;
	private String _name;
	private String _style;
	/**
	 * Starts as "PNG" in upper case while setFormat lowercases, so validateFormat compares
	 * case-insensitively.
	 */
	private String _format = "PNG";
	/**
	 * When true and a name is given, doEndTag stores the image bytes wrapped in a
	 * ByteArrayInputStream instead of a plain byte array.
	 */
	private boolean _retIS = false;
	private String id;
	public static final String IMPORT_TAGNAME = "CFCHART";

	/**
	 * Read once when the class loads; Boolean.valueOf is true only for the text "true" in any
	 * case, so a missing or other property value gives false.
	 */
	public static final boolean systemIsBase64 = java.lang.Boolean
			.valueOf(java.lang.System.getProperty("coldfusion.chart.base64",
					"false")).booleanValue();

	/**
	 * Casts the stored chart, so it returns null when called before doStartTag or after reset.
	 */
	InteractiveChart getInteractiveChart() {
		return (InteractiveChart) iChart;
	}

	/**
	 * Static, so every ChartTag instance draws chart numbers from the same counter.
	 */
	private volatile static int serialID = 0;
	/**
	 * Once serialID reaches 999999, doStartTag sets it to 1 and then pre-increments it, so the
	 * next chart gets number 2.
	 */
	private static int MAX_COUNTER = 999999;
	/**
	 * Set by validateFormat; doStartTag passes its negation to the chart as the server-side flag,
	 * and doEndTag uses it to choose the output path.
	 */
	private boolean clientChart = false;

	/**
	 * Calling reset here gives a new instance the same defaults as one that has just rendered.
	 */
	public ChartTag() {
		this.reset();
	}

	// The attribute is accepted but ignored.
	public void setNewcharting(boolean open) {
	}

	public void setId(String id) {
		this.id = id;
	}

	private String type;
	private Object query;
	private String itemColumn;
	/**
	 * The string "-1" marks a size that was not given; doStartTag skips these.
	 */
	private String chartHeight = "-1";
	private String chartWidth = "-1";
	private String height = "-1";
	private String width = "-1";
	private int scaleFrom = -1;
	private int scaleTo = -1;
	/**
	 * Boolean attributes are stored as bytes with three states: -1 not given, 0 false, 1 true;
	 * doStartTag forwards only 0 or 1.
	 */
	private byte showXGridlines = -1;
	private byte showYGridlines = -1;
	/**
	 * Defaults to 0, and doStartTag forwards it only when positive.
	 */
	private int gridlines;
	private String seriesPlacement;
	private Map<String, Object> legend;
	private String foregroundColor;
	private String dataBackgroundColor;
	private String backgroundColor;
	private byte showBorder = -1;
	private String font;
	private int fontSize = -1;
	private int fontBold = -1;
	private int fontItalic = -1;
	private String xAxisTitle;
	private String yAxisTitle;
	/**
	 * Either a String title or a Map of title settings; doStartTag ignores any other type.
	 */
	private Object title;
	private byte show3D = -1;
	private double xOffset = -1;
	private double yOffset = -1;
	private byte rotated = -1;
	private byte showLegend = -1;
	private byte adjustLayout = -1;
	private String labelFormat;
	private String labelMask;
	private String tipStyle;
	private String tipBGColor;
	private byte showMarkers = -1;
	private int markerSize = -1;
	private String pieSliceStyle;
	private String url;
	private int sortXAxis = -1;
	private String xAxisType;
	private String yAxisType;
	private String renderer;
	private Map<String, Integer> aspect3d;
	private double alpha = -1;
	private Map<String, Object> plot;
	private Map<String, Object> plotarea;
	private Map<String, Object> preview;
	private Map<String, Object> xaxis;
	private Map<String, Object> yaxis;
	private Map<String, Object> xaxis2;
	private Map<String, Object> yaxis2;
	private Map<String, Object> tooltip;
	private Map<String, Object> zoom;
	private List<Map<String, Object>> labels;
	private Map<String, String> background;
	private Map<String, String> fill;
	private Map<String, String> border;
	private Object bevel;
	private Map<String, Object> crosshair;
	private List<Map<String, Object>> arrows;
	private List<Object> xaxisvalues;
	private List<Object> yaxisvalues;
	private String scales;
	/**
	 * Starts from the system-wide default; isBase64AttrPresent records that the attribute was set
	 * explicitly, which validateFormat rejects for html format.
	 */
	private boolean isBase64 = systemIsBase64;
	private boolean isBase64AttrPresent = false;
	private Map<String, Object> refresh;

	public void setType(String type) {
		this.type = type;
	}

	public void setRenderer(String renderer) {
		this.renderer = renderer;
	}

	/**
	 * Resolves the name through findAttribute across the page, request, session and application
	 * scopes, and fails at once unless a ResultSet is found.
	 */
	public void setQuery(String queryName) {
		query = pageContext.findAttribute(queryName);
		if (query == null || !(query instanceof java.sql.ResultSet)) {
			throw new ChartSeriesTag.GraphQueryException(queryName);
		}
	}

	public void setItemColumn(String itemColumn) {
		this.itemColumn = itemColumn;
	}

	public void setStyle(String style) {
		this._style = style;
	}

	public void setName(String name) {
		this._name = name;
	}

	private String getName() {
		return _name;
	}

	/**
	 * Trimmed and lowercased, so " Flash " becomes "flash" and the case-sensitive check in
	 * doEndTag matches it.
	 */
	public void setFormat(String format) {
		this._format = format.trim().toLowerCase();
	}

	public void setChartHeight(String height) {
		this.chartHeight = height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setChartWidth(String width) {
		this.chartWidth = width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setAspect3d(Map<String, Integer> aspect3d) {
		this.aspect3d = aspect3d;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public void setPlot(Map<String, Object> plot) {
		this.plot = plot;
	}

	public void setRefresh(Map<String, Object> refresh) {
		this.refresh = refresh;
	}

	public void setPlotarea(Map<String, Object> plotarea) {
		this.plotarea = plotarea;
	}

	public void setPreview(Map<String, Object> preview) {
		this.preview = preview;
	}

	public void setXaxis(Map<String, Object> xaxis) {
		this.xaxis = xaxis;
	}

	public void setYaxis(Map<String, Object> yaxis) {
		this.yaxis = yaxis;
	}

	public void setXaxis2(Map<String, Object> xaxis2) {
		this.xaxis2 = xaxis2;
	}

	public void setYaxis2(Map<String, Object> yaxis2) {
		this.yaxis2 = yaxis2;
	}

	public void setScales(String scales) {
		this.scales = scales;
	}

	public void setZoom(Map<String, Object> zoom) {
		this.zoom = zoom;
	}

	public void setTooltip(Map<String, Object> tooltip) {
		this.tooltip = tooltip;
	}

	public void setLabels(List<Map<String, Object>> labels) {
		this.labels = labels;
	}

	public void setScaleFrom(int scaleFrom) {
		this.scaleFrom = scaleFrom;
	}

	public void setScaleTo(int scaleTo) {
		this.scaleTo = scaleTo;
	}

	/**
	 * Maps true to 1 and false to 0; the other boolean setters below follow the same pattern.
	 */
	public void setShowXGridlines(boolean showXGridlines) {
		if (showXGridlines)
			this.showXGridlines = 1;
		else
			this.showXGridlines = 0;
	}

	public void setShowYGridlines(boolean showYGridlines) {
		if (showYGridlines)
			this.showYGridlines = 1;
		else
			this.showYGridlines = 0;
	}

	public void setGridlines(int numGridlines) {
		this.gridlines = numGridlines;
	}

	public void setSeriesPlacement(String seriesPlacement) {
		this.seriesPlacement = seriesPlacement;
	}

	public void setLegend(Map<String, Object> legend) {
		this.legend = legend;
	}

	public void setForegroundColor(String color) {
		this.foregroundColor = color;
	}

	public void setDataBackgroundColor(String color) {
		this.dataBackgroundColor = color;
	}

	public void setBackgroundColor(String color) {
		this.backgroundColor = color;
	}

	public void setBackground(Map<String, String> background) {
		this.background = background;
	}

	public void setFill(Map<String, String> fill) {
		this.fill = fill;
	}

	public void setBorder(Map<String, String> border) {
		this.border = border;
	}

	public void setBevel(Object bevel) {
		this.bevel = bevel;
	}

	public void setCrosshair(Map<String, Object> crosshair) {
		this.crosshair = crosshair;
	}

	public void setArrows(List<Map<String, Object>> arrows) {
		this.arrows = arrows;
	}

	public void setXaxisvalues(List<Object> values) {
		this.xaxisvalues = values;
	}

	public void setYaxisvalues(List<Object> values) {
		this.yaxisvalues = values;
	}

	public void setShowBorder(boolean showBorder) {
		if (showBorder)
			this.showBorder = 1;
		else
			this.showBorder = 0;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontBold(boolean fontBold) {
		if (fontBold)
			this.fontBold = 1;
		else
			this.fontBold = 0;
	}

	public void setFontItalic(boolean fontItalic) {
		if (fontItalic)
			this.fontItalic = 1;
		else
			this.fontItalic = 0;
	}

	public void setXAxisTitle(String title) {
		this.xAxisTitle = title;
	}

	public void setYAxisTitle(String title) {
		this.yAxisTitle = title;
	}

	public void setTitle(Object title) {
		this.title = title;
	}

	public void setShow3D(boolean show3D) {
		if (show3D)
			this.show3D = 1;
		else
			this.show3D = 0;
	}

	public void setXOffset(double offset) {
		this.xOffset = offset;
	}

	public void setYOffset(double offset) {
		this.yOffset = offset;
	}

	public void setRotated(boolean rotated) {
		if (rotated)
			this.rotated = 1;
		else
			this.rotated = 0;
	}

	public void setShowLegend(boolean showLegend) {
		if (showLegend)
			this.showLegend = 1;
		else
			this.showLegend = 0;
	}

	public void setAdjustLayout(boolean adjustLayout) {
		if (adjustLayout)
			this.adjustLayout = 1;
		else
			this.adjustLayout = 0;
	}

	public void setLabelFormat(String format) {
		this.labelFormat = format;
	}

	public void setLabelMask(String labelMask) {
		this.labelMask = labelMask;
	}

	public void setTipStyle(String tipStyle) {
		this.tipStyle = tipStyle;
	}

	public void setTipBGColor(String color) {
		this.tipBGColor = color;
	}

	public void setShowMarkers(boolean showMarkers) {
		if (showMarkers)
			this.showMarkers = 1;
		else
			this.showMarkers = 0;
	}

	public void setMarkerSize(int markerSize) {
		this.markerSize = markerSize;
	}

	public void setPieSliceStyle(String pieSliceStyle) {
		this.pieSliceStyle = pieSliceStyle;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSortXAxis(boolean sortXAxis) {
		if (sortXAxis)
			this.sortXAxis = 1;
		else
			this.sortXAxis = 0;
	}

	public void setXAxisType(String type) {
		xAxisType = type;
	}

	public void setYAxisType(String type) {
		yAxisType = type;
	}

	/**
	 * Records that the attribute was given, so validateFormat can reject it for html format.
	 */
	public void setBase64(boolean isBase64) {
		isBase64AttrPresent = true;
		this.isBase64 = isBase64;
	}

	public void setReturnAsInputStream(boolean returnAsInputStream) {
		_retIS = returnAsInputStream;
	}

	/**
	 * Runs before the body. It validates the format, rejects nesting, creates a numbered chart and
	 * copies every set attribute onto it.
	 */
	public int doStartTag() {
		onTagStart();
		// Must run before the chart is created, because it sets clientChart, which the server-side
		// flag is taken from.
		validateFormat();

		ServiceFactory.getNewGraphingService(true);

		// Walks every ancestor up to the root; a ChartTag anywhere above this one throws, not just
		// a direct parent.
		Tag parent = getParent();

		// Charts may not be nested inside another chart
		while (parent != null) {
			if (parent instanceof ChartTag) {

				String parentTag = null;
				if (null != parent && parent instanceof GenericTag)
					parentTag = ((GenericTag) parent).getTagPublicName();
				else if (null != parent)
					parentTag = parent.getClass().getName();

				throw new ChartInvalidParentTagException(parentTag);
			}

			parent = parent.getParent();
		}
		if (serialID >= MAX_COUNTER)
			serialID = 1;
		// Each chart gets the next serial number, for example 1 for the first chart after the
		// class loads.
		iChart = (IChart) new InteractiveChart(++serialID);
		InteractiveChart interactiveChart = (InteractiveChart) iChart;
		interactiveChart.setServerSideChart(!clientChart);
		interactiveChart.setId(id);

		// Map and list attributes are passed even when null, while type and renderer are passed
		// only when set.
		if (type != null)
			((InteractiveChart) iChart).setType(type);
		((InteractiveChart) iChart).setQuery((ResultSet) query);
		((InteractiveChart) iChart).setItemColumn(itemColumn);
		((InteractiveChart) iChart).setStyle(this._style);
		((InteractiveChart) iChart).setLegend(legend);

		if (renderer != null)
			((InteractiveChart) iChart).setRenderer(renderer);
		((InteractiveChart) iChart).setAspect3d(aspect3d);
		// -1 is the unset marker for alpha, so a literal alpha of -1 is never forwarded.
		if (alpha != -1)
			((InteractiveChart) iChart).setAlpha(alpha);
		((InteractiveChart) iChart).setPlot(plot);
		((InteractiveChart) iChart).setRefresh(refresh);
		((InteractiveChart) iChart).setPlotarea(plotarea);
		((InteractiveChart) iChart).setPreview(preview);
		((InteractiveChart) iChart).setXaxis(xaxis);
		((InteractiveChart) iChart).setYaxis(yaxis);
		((InteractiveChart) iChart).setXaxis2(xaxis2);
		((InteractiveChart) iChart).setYaxis2(yaxis2);
		((InteractiveChart) iChart).setScales(scales);
		((InteractiveChart) iChart).setTooltip(tooltip);
		((InteractiveChart) iChart).setZoom(zoom);
		((InteractiveChart) iChart).setLabels(labels);
		((InteractiveChart) iChart).setBackground(background);
		((InteractiveChart) iChart).setFill(fill);
		((InteractiveChart) iChart).setBorder(border);
		((InteractiveChart) iChart).setBevel(bevel);
		((InteractiveChart) iChart).setCrosshair(crosshair);
		((InteractiveChart) iChart).setArrows(arrows);
		((InteractiveChart) iChart).setxaxisvalues(xaxisvalues);
		((InteractiveChart) iChart).setyaxisvalues(yaxisvalues);

		if (_format != null)
			iChart.setImageFormat(_format);
		// height and width are applied after chartHeight and chartWidth, so they win when both
		// forms are given.
		if (chartHeight != "-1")
			iChart.setGraphHeight(chartHeight);
		if (chartWidth != "-1")
			iChart.setGraphWidth(chartWidth);
		if (height != "-1")
			iChart.setGraphHeight(height);
		if (width != "-1")
			iChart.setGraphWidth(width);
		// The int scale bounds are widened to double for the chart; -1 means not set.
		if (scaleFrom != -1)
			iChart.setScaleFrom(new Integer(scaleFrom).doubleValue());
		if (scaleTo != -1)
			iChart.setScaleTo(new Integer(scaleTo).doubleValue());
		// A -1 state leaves the chart's own default untouched; 1 and 0 set true and false.
		if (showXGridlines == 1)
			iChart.setShowXGridlines(true);
		else if (showXGridlines == 0)
			iChart.setShowXGridlines(false);
		if (showYGridlines == 1)
			iChart.setShowYGridlines(true);
		else if (showYGridlines == 0)
			iChart.setShowYGridlines(false);
		// A gridline count of zero or less is never forwarded.
		if (gridlines > 0)
			iChart.setNumGridelines(gridlines);
		if (seriesPlacement != null)
			iChart.setPlaceStyle(seriesPlacement);
		if (foregroundColor != null)
			iChart.setForegroundNGridColor(foregroundColor);
		if (dataBackgroundColor != null)
			iChart.setInnerColor(dataBackgroundColor);
		if (backgroundColor != null)
			iChart.setOuterColor(backgroundColor);
		if (showBorder == 1)
			iChart.setShowBorder(true);
		else if (showBorder == 0)
			iChart.setShowBorder(false);
		if (font != null)
			iChart.setFont(font);
		if (fontSize != -1)
			iChart.setFontSize(fontSize);
		if (fontBold == 1)
			iChart.setFontBold(true);
		else if (fontBold == 0)
			iChart.setFontBold(false);
		if (fontItalic == 1)
			iChart.setFontItalic(true);
		else if (fontItalic == 0)
			iChart.setFontItalic(false);
		if (xAxisTitle != null)
			iChart.setXAxisTitle(xAxisTitle);
		if (yAxisTitle != null)
			iChart.setYAxisTitle(yAxisTitle);
		// A String sets a plain title, and a Map goes to setTitleMap on the interactive chart.
		if (title instanceof String)
			iChart.setTitle((String) title);
		else if (title instanceof Map) {
			((InteractiveChart) iChart).setTitleMap((Map) title);
		}
		if (show3D == 1)
			iChart.setIs3D(true);
		else if (show3D == 0)
			iChart.setIs3D(false);
		if (xOffset != -1)
			iChart.setXOffset(xOffset);
		if (yOffset != -1)
			iChart.setYOffset(yOffset);
		if (rotated == 1)
			iChart.setRotated(true);
		else if (rotated == 0)
			iChart.setRotated(false);
		if (showLegend == 1)
			iChart.setHasLegend(true);
		else if (showLegend == 0)
			iChart.setHasLegend(false);
		if (adjustLayout == 1)
			((InteractiveChart) iChart).setAdjustLayout(true);
		else if (adjustLayout == 0)
			((InteractiveChart) iChart).setAdjustLayout(false);
		if (labelFormat != null)
			iChart.setLabelFormat(labelFormat);
		if (labelMask != null)
			iChart.setLabelMask(labelMask);
		if (tipStyle != null)
			iChart.setTipStyle(tipStyle);
		if (tipBGColor != null)
			iChart.setTipBackgroundColor(tipBGColor);
		if (showMarkers == 1)
			iChart.setShowMarkers(true);
		else if (showMarkers == 0)
			iChart.setShowMarkers(false);
		if (markerSize != -1)
			iChart.setMarkerSize(markerSize);
		if (pieSliceStyle != null)
			iChart.setPieSliceStyle(pieSliceStyle);
		if (url != null)
			iChart.setUrl(url);
		if (sortXAxis == 1)
			iChart.setSortColumnNames(true);
		else if (sortXAxis == 0)
			iChart.setSortColumnNames(false);
		// Axis types are lowercased before being passed on, so "Category" arrives as "category".
		if (xAxisType != null)
			iChart.setXAxisType(xAxisType.toLowerCase());
		if (yAxisType != null)
			iChart.setYAxisType(yAxisType.toLowerCase());
		HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext,
				false);
		// Makes the page include the client script that client-side charts need.
		htmlAssembler.importJS("/package/cfajax.js");
		// 2 is BodyTag.EVAL_BODY_BUFFERED, so the body is evaluated into buffered content and any
		// nested tags run against this chart before doEndTag.
		return 2;
	}

	/**
	 * The checks run in order and the first match wins. A flash format with a non-flash renderer
	 * throws. png or jpg with any renderer throws. html with a flash renderer throws. html with an
	 * explicit base64 attribute throws. Otherwise html, flash format or a flash renderer selects
	 * client rendering. For example, format "png" with renderer "html" throws, while format "html"
	 * with no renderer sets clientChart.
	 */
	private void validateFormat() {
		if ("flash".equalsIgnoreCase(_format) && renderer != null
				&& !"flash".equalsIgnoreCase(renderer))
			throw new InvalidFormatNRendererException(_format, renderer);
		else if (("png".equalsIgnoreCase(_format) || "jpg"
				.equalsIgnoreCase(_format))
				&& (renderer != null))
			throw new InvalidFormatNRendererException(_format, renderer);
		else if ("html".equalsIgnoreCase(_format) && renderer != null
				&& "flash".equalsIgnoreCase(renderer))
			throw new InvalidFormatNRendererException(_format, renderer);
		else if ("html".equalsIgnoreCase(_format) && isBase64AttrPresent)
			throw new InvalidFormatAndIsBase64Exception(_format);
		else if ("html".equalsIgnoreCase(_format)
				|| "flash".equalsIgnoreCase(renderer)
				|| "flash".equalsIgnoreCase(_format))
			clientChart = true;
	}

	/**
	 * Exposes the unresolved style file name as a public field for error reporting.
	 */
	public static class UnknownStyleFileException extends NeoException {
		public String file;

		public UnknownStyleFileException(String file) {
			this.file = file;
		}
	}


	/**
	 * Turns on CFOutput evaluation while rendering and turns it off again in the finally block on
	 * every path.
	 */
	public int doEndTag() {
		if (out instanceof CFOutput)
			((CFOutput) out).cfoutput(true);
		try {
			// Client path: the chart produces its own markup string, which is printed directly.
			if (clientChart) {
				try {
					String string = ((InteractiveChart) iChart)
							.chartRenderer();
					out.print(string);
				} catch (ApplicationException ex) {
					throw ex;
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				// The client-side path resets its settings before returning as well.
				reset();
				onTagEnd();
				return Tag.EVAL_PAGE;
			}

			GraphingService graphService = null;
			DocumentService documentService = null;
			String graphStyle = null;
			String url = null;
			String graphContent = null;

			graphService = ServiceFactory.getNewGraphingService(true);
			documentService = ServiceFactory.getDocumentService();

			boolean isInstanceOfDocumentTag = false;
			// When a document service exists, a document tag as the direct parent is noted so the
			// server renderer step is skipped.
			if (documentService != null) {
				isInstanceOfDocumentTag = documentService
						.isInstanceOfDocumentTag(this.getParent());
			}

			// An explicit or system base64 setting is kept; otherwise a presentation tag anywhere
			// above this one switches base64 output on.
			this.isBase64 = this.isBase64 ? this.isBase64
					: isPresentationTagParent();

			graphService.setBase64(graphService, this.isBase64);

			// The chart settings are merged into one content string that both graphing calls
			// receive.
			graphContent = ((InteractiveChart) iChart).mergeJSON();

			if (!isInstanceOfDocumentTag) {
				((InteractiveChart) iChart).serverChartRenderer();
			}
			// Without a name the image is written into the page; with a name the bytes go into a
			// page attribute of that name and nothing is printed.
			if (getName() == null) {
				String imageTag = graphService.generateGraph(
						iChart.getImageFormat(), iChart.getGraphHeight(),
						iChart.getGraphWidth(), request.getContextPath(), url,
						graphStyle, graphContent, true);
				// The user agent from the CGI scope picks the markup. For an MSIE agent with flash
				// format, the plain tag is wrapped in NOSCRIPT and followed by a script-wrapped
				// copy.
				Scope s = (Scope) ((NeoPageContext) pageContext)
						.SymTab_findBuiltinScope("CGI");
				if (s != null) {
					String userAgent = (String) s.get("HTTP_USER_AGENT");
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
				byte graphData[] = graphService.generateBytes(
						iChart.getImageFormat(), iChart.getGraphHeight(),
						iChart.getGraphWidth(), url, graphStyle, graphContent,
						true);
				Object graphDataOut;
				// With returnAsInputStream false, the raw byte array is stored; with it true, an
				// input stream over the same bytes is stored.
				if (!_retIS)
					graphDataOut = graphData;
				else
					graphDataOut = new ByteArrayInputStream(graphData);
				pageContext.setAttribute(getName(), graphDataOut);
			}
			reset();
			onTagEnd();
			return Tag.EVAL_PAGE;
		} catch (IOException e) {
			// I/O failures from the graphing service surface as GraphIOException carrying the
			// original cause.
			throw new GraphIOException(e);
		} finally {
			if (out instanceof CFOutput)
				((CFOutput) out).cfoutput(false);
		}
	}

	protected void addDataSeries(GraphDataSeries dataSeries) {
	}

	/**
	 * Climbs the ancestors, casting each one to GenericTag to move up, and returns true at the
	 * first presentation tag. It returns false when the service is absent, when no ancestor
	 * matches, or when the module is unavailable or not installed.
	 */
	protected boolean isPresentationTagParent() {
		Object presentationTag = this.getParent();
		try {
			if (ServiceFactory.getPresentationService() != null) {
				while (presentationTag != null) {
					if (ServiceFactory.getPresentationService()
							.isInstanceOfPresentationTag(presentationTag)) {
						return true;
					}
					presentationTag = ((GenericTag) presentationTag).getParent();
				}
				return false;
			} else {
				return false;
			}
		} catch (ServiceFactory.ModuleNotAvailableException e) {
			// Do Nothing
		} catch (ServiceFactory.ModuleNotInstalledException inst) {
			// Do Nothing
		}
		return false;
	}

	/**
	 * Clears the tag's own state before the superclass releases its state.
	 */
	public void release() {
		this.reset();
		super.release();
	}

	/**
	 * Restores every attribute field to the sentinel the setters and doStartTag expect. isBase64
	 * goes back to the system default, and isBase64AttrPresent to false.
	 */
	protected void reset() {
		_name = null;
		_retIS = false;
		_style = null;
		_format = "PNG";
		iChart = null;
		_graph = null;
		clientChart = false;
		type = null;
		query = null;
		itemColumn = null;
		chartHeight = "-1";
		chartWidth = "-1";
		height = "-1";
		width = "-1";
		scaleFrom = -1;
		scaleTo = -1;
		showXGridlines = -1;
		showYGridlines = -1;
		gridlines = 0;
		seriesPlacement = null;
		legend = null;
		foregroundColor = null;
		dataBackgroundColor = null;
		backgroundColor = null;
		showBorder = -1;
		font = null;
		fontSize = -1;
		fontBold = -1;
		fontItalic = -1;
		xAxisTitle = null;
		yAxisTitle = null;
		title = null;
		show3D = -1;
		xOffset = -1;
		yOffset = -1;
		rotated = -1;
		showLegend = -1;
		adjustLayout = -1;
		labelFormat = null;
		labelMask = null;
		tipStyle = null;
		tipBGColor = null;
		showMarkers = -1;
		markerSize = -1;
		pieSliceStyle = null;
		url = null;
		sortXAxis = -1;
		xAxisType = null;
		yAxisType = null;
		aspect3d = null;
		alpha = -1;
		plot = null;
		plotarea = null;
		preview = null;
		xaxis = null;
		yaxis = null;
		xaxis2 = null;
		yaxis2 = null;
		tooltip = null;
		zoom = null;
		labels = null;
		background = null;
		fill = null;
		border = null;
		bevel = null;
		crosshair = null;
		arrows = null;
		xaxisvalues = null;
		yaxisvalues = null;
		scales = null;
		refresh = null;

		clientChart = false;
		isBase64 = systemIsBase64;
		isBase64AttrPresent = false;
	}

	/**
	 * Inner, not static, so instances belong to an enclosing ChartTag; it carries the I/O failure
	 * as its cause.
	 */
	public class GraphIOException extends NeoException {
		GraphIOException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Holds the public name of the enclosing chart tag, or its class name, for the nesting error.
	 */
	public class ChartInvalidParentTagException extends ApplicationException {

		public String parentTag = "";

		public ChartInvalidParentTagException(String parentTag) {
			super();
			this.parentTag = parentTag;
		}
	}

	/**
	 * Carries the rejected format and renderer pair found by validateFormat.
	 */
	public static class InvalidFormatNRendererException extends GraphException {
		private String format;
		private String renderer;

		public InvalidFormatNRendererException(String _format, String _renderer) {
			format = _format;
			renderer = _renderer;
		}

		public String getFormat() {
			return format;
		}

		public String getRenderer() {
			return renderer;
		}
	}

	/**
	 * Carries the format that was combined with an explicit base64 attribute.
	 */
	public static class InvalidFormatAndIsBase64Exception extends GraphException {
		private String format;

		public InvalidFormatAndIsBase64Exception(String _format) {
			format = _format;
		}

		public String getFormat() {
			return format;
		}
	}

	/**
	 * Adds no imports; doStartTag imports /package/cfajax.js through the HtmlAssembler itself.
	 */
	public void generateImports(String tagName, HtmlAssembler htmlAssembler) {

	}

}
