package coldfusion.tagext.io;

import coldfusion.graph.Chart;
import coldfusion.graph.GraphDataSeries;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoException;
import coldfusion.server.GraphingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.servlet.jsp.tagext.BodyTag;

/**
 * This class represents the cfchart tag.
 */
public class ChartTag extends GenericTag implements BodyTag {

	private Chart _graph;
	private String _name;
	private String _style;
	private boolean _retIS;

	private static final String REL_STYLE_DIR = "charting/styles/";

	public ChartTag() {
		_retIS = false;
		reset();
	}

	/********************* Tag Attributes *********************/

	public void setStyle(String sty) {
		_style = sty;
	}

	public void setName(String n) {
		_name = n;
	}

	private String getName() {
		return _name;
	}

	/**
	 * set the file format to write in
	 * 
	 * @param format
	 *            file format
	 */
	public void setFormat(String format) {
		_graph.setImageFormat(format);
	}

	/**
	 * set the chart height
	 * 
	 * @param height
	 *            chart height
	 */
	public void setChartHeight(int height) {
		_graph.setGraphHeight(height);
	}

	/**
	 * set the chart width
	 * 
	 * @param width
	 *            chart width
	 */
	public void setChartWidth(int width) {
		_graph.setGraphWidth(width);
	}

	/**
	 * set the scale from
	 * 
	 * @param scaleFrom
	 *            scale from
	 */
	public void setScaleFrom(int scaleFrom) {
		_graph.setScaleFrom(new Integer(scaleFrom).doubleValue());
	}

	/**
	 * set the scale to
	 * 
	 * @param scaleTo
	 *            scale to
	 */
	public void setScaleTo(int scaleTo) {
		_graph.setScaleTo(new Integer(scaleTo).doubleValue());
	}

	/**
	 * Indicates whether or not to show the x axis horizontal gridlines
	 * 
	 * @param gridLines <code>true</code> to show lines, <code>false</code>
	 * otherwise
	 */
	public void setShowXGridlines(boolean gridLines) {
		_graph.setShowXGridlines(gridLines);
	}

	/**
	 * Indicates whether or not to show the y axis horizontal gridlines
	 * 
	 * @param gridLines <code>true</code> to show lines, <code>false</code>
	 * otherwise
	 */
	public void setShowYGridlines(boolean gridLines) {
		_graph.setShowYGridlines(gridLines);
	}

	/**
	 * Indicates how many gridlines to show
	 * 
	 * @param gridLines number of gridlines to show
	 */
	public void setGridlines(int gridLines) {
		if (gridLines > 0)
			_graph.setNumGridelines(gridLines);
	}

	/**
	 * set the type of series placement
	 * 
	 * @param style
	 *            series placement
	 */
	public void setSeriesPlacement(String style) {
		_graph.setPlaceStyle(style);
	}

	/**
	 * set the foreground color
	 * 
	 * @param color
	 *            foreground color
	 */
	public void setForegroundColor(String color) {
		_graph.setForegroundColor(color);
		_graph.setGridColor(color); // gridlines follow the foreground color
	}

	/**
	 * set the background color for the data
	 * 
	 * @param color
	 *            data background color
	 */
	public void setDataBackgroundColor(String color) {
		_graph.setInnerColor(color);
	}

	/**
	 * set the background color
	 * 
	 * @param color
	 *            background color
	 */
	public void setBackgroundColor(String color) {
		_graph.setOuterColor(color);
	}

	/**
	 * show border around this chart
	 * 
	 * @param showBorder
	 *            should show border or not
	 */
	public void setShowBorder(boolean showBorder) {
		_graph.setShowBorder(showBorder);
	}

	/**
	 * set the font
	 * 
	 * @param font
	 *            font
	 */
	public void setFont(String font) {
		_graph.setFont(font);
	}

	/**
	 * set the font size
	 * 
	 * @param size
	 *            font size
	 */
	public void setFontSize(int size) {
		_graph.setFontSize(size);
	}

	/**
	 * should show text bolded or not
	 * 
	 * @param bold
	 *            should show bold
	 */
	public void setFontBold(boolean bold) {
		_graph.setFontBold(bold);
	}

	/**
	 * should show italical or not
	 * 
	 * @param italic
	 *            italical
	 */
	public void setFontItalic(boolean italic) {
		_graph.setFontItalic(italic);
	}

	/**
	 * text to set at the bottom of the X Axis
	 * 
	 * @param title
	 *            text to set
	 */
	public void setXAxisTitle(String title) {
		_graph.setXAxisTitle(title);
	}

	/**
	 * text to set at the left of the Y Axis
	 * 
	 * @param title
	 *            text to set
	 */
	public void setYAxisTitle(String title) {
		_graph.setYAxisTitle(title);
	}

	/**
	 * text to set at the TOP of the chart
	 * 
	 * @param title
	 *            text to set
	 */
	public void setTitle(String title) {
		_graph.setTitle(title);
	}

	/**
	 * should show as 3d
	 * 
	 * @param is3d
	 *            as 3d
	 */
	public void setShow3D(boolean is3d) {
		_graph.setIs3D(is3d);
	}

	/**
	 * x axis offset, if a 3d graph this is the X offset
	 * 
	 * @param offset
	 *            offset
	 */
	public void setXOffset(double offset) {
		_graph.setXOffset(offset);
	}

	/**
	 * y axis offset, if a 3d graph this is the Y offset
	 * 
	 * @param offset
	 *            offset
	 */
	public void setYOffset(double offset) {
		_graph.setYOffset(offset);
	}

	/**
	 * should rotate this chart
	 * 
	 * @param rotated
	 *            should rotate
	 */
	public void setRotated(boolean rotated) {
		_graph.setRotated(rotated);
	}

	/**
	 * should show the legend
	 * 
	 * @param has
	 *            should show legend
	 */
	public void setShowLegend(boolean has) {
		_graph.setHasLegend(has);
	}

	public void setLabelFormat(String format) {
		_graph.setLabelFormat(format);
	}

	public void setLabelMask(String mask) {
		_graph.setLabelMask(mask);
	}

	/**
	 * set the tic tip style
	 * 
	 * @param style
	 *            tic tip style
	 */
	public void setTipStyle(String style) {
		_graph.setTipStyle(style);
	}

	/**
	 * the tic tip background color
	 * 
	 * @param color
	 *            background color
	 */
	public void setTipBGColor(String color) {
		_graph.setTipBackgroundColor(color);
	}

	/**
	 * should show markers
	 * 
	 * @param show
	 *            show
	 */
	public void setShowMarkers(boolean show) {
		_graph.setShowMarkers(show);
	}

	/**
	 * size for markers
	 * 
	 * @param size
	 *            size
	 */
	public void setMarkerSize(int size) {
		_graph.setMarkerSize(size);
	}

	/**
	 * set the pie slice style
	 * 
	 * @param style
	 *            pie slice style
	 */
	public void setPieSliceStyle(String style) {
		_graph.setPieSliceStyle(style);
	}

	/**
	 * set the url
	 * 
	 * @param url
	 *            new url
	 */
	public void setUrl(String url) {
		_graph.setUrl(url);
	}

	/** *Should sort the x Axis */
	public void setSortXAxis(boolean sort) {
		_graph.setSortColumnNames(sort);
	}

	/**
	 * the type to set the x Axis
	 * 
	 * @param type
	 */
	public void setXAxisType(String type) {
		_graph.setXAxisType(type.toLowerCase());
	}

	/**
	 * the type to set the y Axis
	 * 
	 * @param type
	 *            new type
	 */
	public void setYAxisType(String type) {
		_graph.setYAxisType(type.toLowerCase());
	}

	/**
	 * returns an image as an inputstream
	 * 
	 * @param b
	 *            true to return as an input stream. false to return as a binary
	 *            object
	 */
	public void setReturnAsInputStream(boolean b) {
		_retIS = b;
	}

	/***************************************************/

	/**
	 * start this tag
	 * 
	 * @return status
	 */
	public int doStartTag() {
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * Loads the style file specified as the style attribute
	 */
	private String getGraphStyle() {
		if (System.getSecurityManager() == null) {
			return _getGraphStyle();
		}
		// When a security manager is installed, the style file is read with this class's own
		// privileges, because the calling page code may not be allowed to read files.
		return (String) AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {
				return _getGraphStyle();
			}
		});
	}

	private String _getGraphStyle() {
		String xmlStyle = null;
		try {
			if (_style == null) {
				// With no style attribute the "default" style is used.
				_style = "default";
			}

			RuntimeService rtm = ServiceFactory.getRuntimeService();
			String root = rtm.getRootDir();
			// Ensures one separator before the relative dir, e.g. "/opt/cf" becomes
			// "/opt/cf/charting/styles/".
			if (!root.endsWith(File.separator)) {
				root += File.separator;
			}

			String styleDir = root + REL_STYLE_DIR;
			File file = null;
			// Pie charts look for "<style>_pie.xml" and other charts for "<style>.xml", both
			// lowercased, e.g. style "Beige" gives "beige_pie.xml".
			if (_graph.isPieChart()) {
				file = new File(styleDir + _style.toLowerCase() + "_pie.xml");
				file = (!file.exists()) ? null : file;
			} else {
				file = new File(styleDir + _style.toLowerCase() + ".xml");
				file = (!file.exists()) ? null : file;
			}
			if (file == null) {
				// If no built-in style file exists, the style value is treated as a template path
				// and resolved instead.
				file = rtm.resolveTemplatePath(_style);
			}
			if (file == null || !file.exists()) {
				UnknownStyleFileException err = new UnknownStyleFileException(_style);
				throw err;
			}
			FileReader in = new FileReader(file);
			// The reader is not closed here.
			char[] styleXml = Utils.toString(in);
			xmlStyle = new String(styleXml);
		} catch (FileNotFoundException fex) {
			UnknownStyleFileException err = new UnknownStyleFileException(_style);
			throw err;
		}

		_graph.setStyle(xmlStyle);
		// The style is first applied to the chart, and the XML returned is the chart's regenerated
		// style, not the raw file text.
		xmlStyle = _graph.getWebChartsStyleXml();

		return xmlStyle;
	}

	/**
	 * Indicates an error in loading the style file
	 */
	public static class UnknownStyleFileException extends NeoException {
		public String file;

		public UnknownStyleFileException(String file) {

			this.file = file;
		}
	}

	/**
	 * end this tag
	 * 
	 * @return status
	 */
	public int doEndTag() {
		try {
			// Output is enabled for the duration of rendering and always turned off again in the
			// finally block, even if rendering fails.
			if (out instanceof CFOutput)
				((CFOutput) out).cfoutput(true);

			String xmlStyle = getGraphStyle();
			String xmlContent = _graph.getWebChartsContentXml();
			String url = "";
			if (_graph.getUrl() != null) {
				url = _graph.getUrl();
			}

			debug("GraphTag, xmlStyle: " + xmlStyle);
			debug("GraphTag, xmlContent: " + xmlContent);
			GraphingService gs = ServiceFactory.getGraphingService();
			Object byteData = null;

			// With no name attribute an image tag is written to the page; with a name the image
			// bytes are stored in a page attribute instead.
			if (getName() == null) {
				String imageTag = gs.generateGraph(_graph.getImageFormat(), _graph.getGraphHeight(),
					_graph.getGraphWidth(), request.getContextPath(), url, xmlStyle, xmlContent, true);
				out.print(imageTag);
			} else {
				byte[] data = gs.generateBytes(_graph.getImageFormat(), _graph.getGraphHeight(), _graph.getGraphWidth(),
					url, xmlStyle, xmlContent, true);
				if (!_retIS) {
					byteData = data;
				} else {
					// The stream wraps the same byte array and does not copy it.
					byteData = new ByteArrayInputStream(data);
				}
				pageContext.setAttribute(getName(), byteData);
			}
			// Reset runs only on success; on an IOException the chart state remains until release.
			reset();
		} catch (IOException err) {
			// IOExceptions are wrapped so they reach the page as a NeoException.
			throw new ChartTag.GraphIOException(this, err);
		} finally {
			if (out instanceof CFOutput)
				((CFOutput) out).cfoutput(false);
		}
		return BodyTag.EVAL_PAGE;
	}

	/**
	 * Internal! Add a data series
	 * 
	 * @param ds
	 *            data series
	 */
	protected void addDataSeries(GraphDataSeries ds) {
		if (ds != null)
			_graph.addDataSeries(ds);
	}

	/**
	 * Cleanup references for this tag
	 */
	public void release() {
		reset();
		super.release();
	}

	/**
	 * reset all references for this tag
	 */
	protected void reset() {
		// A fresh Chart is created here so that every setter has a non-null target, starting from
		// the constructor.
		_graph = new Chart();
		_name = null;
		_retIS = false;
		_style = null;
	}

	public static class GraphIOException extends NeoException {

		private final ChartTag parent;

		GraphIOException(ChartTag tag, Throwable th) {
			super(th);
			this.parent = tag;
		}
	}
}
