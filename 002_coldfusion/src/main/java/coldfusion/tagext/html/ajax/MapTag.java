/*
 * Renders a map tag as an HTML div followed by a script that calls a client-side map initializer
 * built from the tag's attributes and collected markers. doStartTag validates the attributes,
 * assigns a generated name when none is given, requests the script and stylesheet imports, and
 * writes the div opening straight away. Markers accumulate through addMapMarker between the two
 * tag callbacks. doEndTag closes the div, optionally generates a bind function, and emits an init
 * function with every attribute and marker as positional arguments, registered to run on page
 * load. It then writes head and body output and resets all fields through release, so one instance
 * can be reused for the next tag.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Array;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class MapTag extends GenericTag implements AjaxImport {

	public static final String IMPORT_TAGNAME = "CFMAP";
	/**
	 * Path of the panel script that is imported after the external map API scripts in
	 * generateImports.
	 */
	private static final String GMAP_JS = "/ext/map/Ext.ux.GMapPanel.js";
	
	private static final String MAP = "map";
	/**
	 * Prefix for generated map names; doStartTag appends the assembler id to it when the tag has
	 * no usable name.
	 */
	private static final String CFMAP = "cf_map";

	/**
	 * Key looked up first in the import tag parameters and then in the application settings when
	 * resolving the map API key.
	 */
	private static final String GOOGLE_MAP_KEY = "GOOGLEMAPKEY";
	
	/**
	 * Start of the generated initializer call; doEndTag closes it with ");" after the positional
	 * arguments.
	 */
	private static final String MAPINIT	 = "ColdFusion.Map.init(";

	/**
	 * Obtained in doStartTag and reused by doEndTag, constructMarker and generateBindFunction, so
	 * those methods rely on doStartTag having run first.
	 */
	private HtmlAssembler htmlAssembler;
	
	/**
	 * Holds the MapItemData entries added through addMapMarker; constructMarker turns them into a
	 * JavaScript array and doEndTag clears the list after writing.
	 */
	private List mapMarkerList = new ArrayList();

	/**
	 * Status function passed to the bind processor; it receives the bound result for a marker
	 * window.
	 */
	private static final String LOAD_STATUS_FN = "ColdFusion.Map.loadMarkerWindowInfo";
	private static final String BIND_ERROR_HANDLER = "ColdFusion.Map.bindOnErrorHandler";
	private static final String STATUS_FN = "getMarkerDesc";
	private static final String DATA_FN_PARAM_NAME = "cfmapname";
	private static final String DATA_FN_PARAM_LATITUDE = "cfmaplatitude";
	private static final String DATA_FN_PARAM_LONGITUDE = "cfmaplongitude";
	private static final String DATA_FN_PARAM_ADDRESS = "cfmapaddress";
	/**
	 * Parameter names of the generated bind function, in this order; they are also registered as
	 * reserved words so bind expressions do not clash with them.
	 */
	private static final String[] DATA_FN_PARAMS = {DATA_FN_PARAM_NAME, DATA_FN_PARAM_LATITUDE, DATA_FN_PARAM_LONGITUDE, DATA_FN_PARAM_ADDRESS};
	
	/** Additional tag attributes here ... */
	private String type = MAP;
	private String height = null;
	private String name = null;
	private String zoomLevel = null;

	/** Layouts attributes */
	private String title = null;
	private boolean collapsible = false;
	private String width = null;
	private boolean hideBorder = true;
	
	/** Map properties attributes */
	private boolean scrollWheelZoom = true;
	private boolean doubleClickZoom = true;
	private boolean clickZoom = true;
	private String centerAddress = null;
	private String centerLatitude = null;
	private String centerLongitude = null;
	private String onLoad = null;
	private boolean showScale = false;
	private boolean continuousZoom = true;
	private boolean overview = false;
	/**
	 * Instance initializers run after the static blocks below, so the list is already filled here;
	 * the default is index 1 lowercased, "basic", which release restores literally.
	 */
	private String typeControl = MapTag.MAP_CONTROL_TYPES.get(1).toString().toLowerCase();
	/**
	 * Defaults to index 1 of the zoom control list lowercased, "small", matching the value release
	 * sets.
	 */
	private String zoomControl = MapTag.ZOOM_CONTROL_TYPES.get(1).toString().toLowerCase();
	private String key = null;
	
	private String tip = null;
	private String onError = null;
	private boolean showAllMarkers = true;
	private boolean showCenterMarker = true;
	private String markerColor = null;	
	private String markerIcon = null;	
	
	private String markerBind = null;	
	private String markerWindowContent = null;
	private boolean showMarkerWindow = false;
	
	/**
	 * Name returned by generateBindFunction in doEndTag; constructMarker reads it to give markers
	 * without static window content a bind listener, so it must be set before constructMarker
	 * runs.
	 */
	private String generatedBindFunctionName = null;
	
	/**
	 * Allowed map types in upper case; validateAttribute upper-cases the attribute before the
	 * lookup, so matching ignores case.
	 */
	private static final ArrayList MAP_TYPES = new ArrayList(5);
	static {
		MAP_TYPES.add("MAP");
		MAP_TYPES.add("SATELLITE");
		MAP_TYPES.add("HYBRID");
		MAP_TYPES.add("TERRAIN");
		MAP_TYPES.add("EARTH");
	}

	/**
	 * Allowed zoom control values, compared case-insensitively by upper-casing the attribute.
	 */
	private static final ArrayList ZOOM_CONTROL_TYPES = new ArrayList(5);
	static {
		ZOOM_CONTROL_TYPES.add("NONE");
		ZOOM_CONTROL_TYPES.add("SMALL");
		ZOOM_CONTROL_TYPES.add("LARGE");
		ZOOM_CONTROL_TYPES.add("LARGE3D");
		ZOOM_CONTROL_TYPES.add("SMALL3D");
	}

	/**
	 * Allowed type control values, compared case-insensitively by upper-casing the attribute.
	 */
	private static final ArrayList MAP_CONTROL_TYPES = new ArrayList(3);
	static {
		MAP_CONTROL_TYPES.add("NONE");
		MAP_CONTROL_TYPES.add("BASIC");
		MAP_CONTROL_TYPES.add("ADVANCED");
	}

	private static String GMAP_API_JS = "http://maps.google.com/maps?file=api&amp;v=2.x&amp;key=";
	private static String GOOGLEMAP_UTILY_JS = "http://gmaps-utility-library.googlecode.com/svn/trunk/mapiconmaker/1.0/src/mapiconmaker.js";

	/**
	 * Thrown by getGoogleMapLicenceKey when every key source yields nothing or only blanks.
	 */
	public static class GoogleMapKeyException extends TagValidationException {}
	
	/**
	 * Thrown when neither a center address nor both center latitude and longitude are given.
	 */
	public class RequiredAttributeException extends TagValidationException {}
	/**
	 * Thrown when a center address is combined with either coordinate.
	 */
	public class InvalidAttributeCombinationException extends TagValidationException {}
	public class EmptyCenterAddressException extends TagValidationException {
		public String centerAddress;
		public EmptyCenterAddressException(String centerAddtress) {
			this.centerAddress = centerAddtress;
		}
	}	
	public class InvalidMapTypeException extends TagValidationException {
		public String mapType;
		public String allowed;
		/**
		 * The allowed values are joined with commas and upper-cased for the message, giving
		 * "MAP,SATELLITE,HYBRID,TERRAIN,EARTH".
		 */
		public InvalidMapTypeException(String mapType, List allowedList) {
			this.mapType = mapType;
			this.allowed = Array.ArrayToList(allowedList, ",").toUpperCase();
		}
	}
	public class InvalidZoomControlTypeException extends TagValidationException {
		public String zoomControlType;
		public String allowed;
		public InvalidZoomControlTypeException(String zoomControlType, List allowedList) {
			this.zoomControlType = zoomControlType;
			this.allowed = Array.ArrayToList(allowedList, ",").toUpperCase();
		}
	}
	public class InvalidTypeControlException extends TagValidationException {
		public String typeControl;
		public String allowed;
		public InvalidTypeControlException(String typeControl, List allowedList) {
			this.typeControl = typeControl;
			this.allowed = Array.ArrayToList(allowedList, ",").toUpperCase();
		}
	}
	/**
	 * Carries the size string after any "px" or "pt" suffix has been stripped, since
	 * checkHeightAndWidth passes the stripped value.
	 */
	public class InvalidHeightAndWidthException extends TagValidationException {
		public String size;
		public InvalidHeightAndWidthException(String size) {
			this.size = size;
		}
	}
	/**
	 * Thrown when hideBorder is true while the panel is collapsible or has a title; both values
	 * are carried for the message.
	 */
	public class InvalidHideBorderException extends TagValidationException {
		public String title;
		public boolean collapsible;
		public InvalidHideBorderException(boolean collapsible, String title) {
			this.title = title;
			this.collapsible = collapsible;
		}
	}
	public class InvalidMarkerColorAndIconException extends TagValidationException {}
	public class InvalidMarkerBindAndTextException extends TagValidationException {}
	public class InvalidMarkerColorFormatException extends TagValidationException {}
	public class NameAttributeRequiredForBind extends TagValidationException {}
	/**
	 * Unlike the validation exceptions above, this one is raised at render time from
	 * generateBindFunction when the bind processor reports an unaccepted bind type.
	 */
	public static class InvalidBindTypeException extends ApplicationException {}
	
	public MapTag() {
		super();
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		// Trimmed here so validation and output use the bare value; a null argument throws
		// NullPointerException.
		this.type = type.trim();
	}

	/**
	 * @return Returns the height.
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height The height to set.
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the zoomLevel.
	 */
	public String getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * @param zoomLevel The zoomLevel to set.
	 */
	public void setZoomLevel(String zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return Returns the collapsible.
	 */
	public boolean getCollapsible() {
		return collapsible;
	}

	/**
	 * @param collapsible The collapsible to set.
	 */
	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	/**
	 * @return Returns the width.
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width The width to set.
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	
	/**
	 * @return Returns the hideBorder.
	 */
	public boolean getHideBorder() {
		return hideBorder;
	}

	/**
	 * @param hideBorder The hideBorder to set.
	 */
	public void setHideBorder(boolean hideBorder) {
		this.hideBorder = hideBorder;
	}

	/**
	 * @return Returns the scrollWheelZoom.
	 */
	public boolean getScrollWheelZoom() {
		return scrollWheelZoom;
	}

	/**
	 * @param scrollWheelZoom The scrollWheelZoom to set.
	 */
	public void setScrollWheelZoom(boolean scrollWheelZoom) {
		this.scrollWheelZoom = scrollWheelZoom;
	}

	/**
	 * @return Returns the doubleClickZoom.
	 */
	public boolean getDoubleClickZoom() {
		return doubleClickZoom;
	}

	/**
	 * @param doubleClickZoom The doubleClickZoom to set.
	 */
	public void setDoubleClickZoom(boolean doubleClickZoom) {
		this.doubleClickZoom = doubleClickZoom;
	}
	
	/**
	 * @return Returns the centerAddress.
	 */
	public String getCenterAddress() {
		return centerAddress;
	}

	/**
	 * @param centerAddress The centerAddress to set.
	 */
	public void setCenterAddress(String centerAddress) {
		this.centerAddress = centerAddress;
	}

	/**
	 * @return Returns the zoomControl.
	 */
	public String isZoomControl() {
		return zoomControl;
	}

	/**
	 * @param zoomControl The zoomControl to set.
	 */
	public void setZoomControl(String zoomControl) {
		// Trimmed before validation; a null argument throws NullPointerException.
		this.zoomControl = zoomControl.trim();
	}

	/**
	 * @return Returns the typeControl.
	 */
	public String getTypeControl() {
		return typeControl;
	}

	/**
	 * @param typeControl The typeControl to set.
	 */
	public void setTypeControl(String typeControl) {
		// Stored untrimmed, unlike type and zoomControl, so surrounding spaces make validation
		// fail.
		this.typeControl = typeControl;
	}

	/**
	 * @return Returns the overview.
	 */
	public boolean isOverview() {
		return overview;
	}

	/**
	 * @param overview The overview to set.
	 */
	public void setOverview(boolean overview) {
		this.overview = overview;
	}

	/**
	 * @return Returns the continuousZoom.
	 */
	public boolean isContinuousZoom() {
		return continuousZoom;
	}

	/**
	 * @param continuousZoom The continuousZoom to set.
	 */
	public void setContinuousZoom(boolean continuousZoom) {
		this.continuousZoom = continuousZoom;
	}

	/**
	 * @return Returns the showScale.
	 */
	public boolean isShowScale() {
		return showScale;
	}

	/**
	 * @param showScale The showScale to set.
	 */
	public void setShowScale(boolean showScale) {
		this.showScale = showScale;
	}

	/**
	 * @return Returns the onLoad.
	 */
	public String getOnLoad() {
		return onLoad;
	}

	/**
	 * @param onLoad The onLoad to set.
	 */
	public void setOnLoad(String onLoad) {
		this.onLoad = onLoad;
	}

	/**
	 * @return Returns the centerLongitude.
	 */
	public String getCenterLongitude() {
		return centerLongitude;
	}

	/**
	 * @param centerLongitude The centerLongitude to set.
	 */
	public void setCenterLongitude(String centerLongitude) {
		this.centerLongitude = centerLongitude;
	}

	/**
	 * @return Returns the centerLatitude.
	 */
	public String getCenterLatitude() {
		return centerLatitude;
	}

	/**
	 * @param centerLatitude The centerLatitude to set.
	 */
	public void setCenterLatitude(String centerLatitude) {
		this.centerLatitude = centerLatitude;
	}

	/**
	 * @return Returns the tip.
	 */
	public String getTip() {
		return tip;
	}

	/**
	 * @param tip The tip to set.
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * @return Returns the onError.
	 */
	public String getOnError() {
		return onError;
	}

	/**
	 * @param onError The onError to set.
	 */
	public void setOnError(String onError) {
		this.onError = onError;
	}

	/**
	 * @return Returns the showAllMarkers.
	 */
	public boolean getShowAllMarkers() {
		return showAllMarkers;
	}
	
	/**
	 * @param showAllMarkers The showAllMarkers to set.
	 */
	public void setShowAllMarkers(boolean showAllMarkers) {
		this.showAllMarkers = showAllMarkers;
	}
	
	/**
	 * @return Returns the showCenterMarker.
	 */
	public boolean getShowCenterMarker() {
		return showCenterMarker;
	}
	
	/**
	 * @param showCenterMarker The showCenterMarker to set.
	 */
	public void setShowCenterMarker(boolean showCenterMarker) {
		this.showCenterMarker = showCenterMarker;
	}

	/**
	 * @return Returns the markerIcon.
	 */
	public String getMarkerIcon() {
		return markerIcon;
	}

	/**
	 * @param markerIcon The markerIcon to set.
	 */
	public void setMarkerIcon(String markerIcon) {
		this.markerIcon = markerIcon;
	}

	/**
	 * @return Returns the markerColor.
	 */
	public String getMarkerColor() {
		return markerColor;
	}
	
	/**
	 * @param markerColor The markerColor to set.
	 */
	public void setMarkerColor(String markerColor) {
		this.markerColor = markerColor;
	}

	/**
	 * @return Returns the markerBind.
	 */
	public String getMarkerBind() {
		return markerBind;
	}

	/**
	 * @param markerBind The markerBind to set.
	 */
	public void setMarkerBind(String markerBind) {
		this.markerBind = markerBind;
	}

	/**
	 * @return Returns the markerWindowContent.
	 */
	public String getMarkerWindowContent() {
		return markerWindowContent;
	}

	/**
	 * @param markerWindowContent The markerWindowContent to set.
	 */
	public void setMarkerWindowContent(String markerWindowContent) {
		this.markerWindowContent = markerWindowContent;
	}

	/**
	 * @return Returns the showMarkerWindow.
	 */
	public boolean isShowMarkerWindow() {
		return showMarkerWindow;
	}

	/**
	 * @param showMarkerWindow The showMarkerWindow to set.
	 */
	public void setShowMarkerWindow(boolean showMarkerWindow) {
		this.showMarkerWindow = showMarkerWindow;
	}

	/**
	 * Appends in call order; constructMarker emits the markers in this same order.
	 */
	protected void addMapMarker(MapItemData marker) {
		mapMarkerList.add(marker);
	}
	
	/**
	 * Actual locations for the Google Gmap javascripts
	 */	
	public void generateImports(String tagName, HtmlAssembler htmlAssembler) {
		// Resolves the key first because it is appended to the API script address below; when no
		// key is found the exception is thrown before any import is registered.
		getGoogleMapLicenceKey();		
		
		htmlAssembler.setAjaxComponent(true);
		htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
		htmlAssembler.importStylesheet("/resources/cf/cf.css");
		htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
		htmlAssembler.importJS("/package/cfajax.js");
		htmlAssembler.importJS("/yui/animation/animation-min.js");
		htmlAssembler.importJS("/ext/adapter/yui/ext-yui-adapter.js");
		htmlAssembler.importJS("/ext/ext-all.js");		
		// The external API script carries the resolved key at the end of its address and uses the
		// four-argument import form, as does the utility script after it.
		htmlAssembler.importJS(MapTag.GMAP_API_JS + key, "", false, true);
		htmlAssembler.importJS(MapTag.GOOGLEMAP_UTILY_JS, "", false, true);
		htmlAssembler.importJS(GMAP_JS);
		htmlAssembler.importJS("/package/cfmap.js");
	}
	
	/**
	 * Validation runs before the default name is assigned, so checks on name see only the value
	 * given in the tag.
	 */
	public int doStartTag() throws JspException {
		onTagStart();

		htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
		
		// check for attribute validation
		validateAttribute();

		// Generate the map name if its not specified
		if (name == null || name.trim().length() == 0) {
			// Names the div and the initializer target, for example "cf_map" followed by the
			// assembler id when the attribute is missing or blank.
			name = MapTag.CFMAP + htmlAssembler.getId();
		}
		
		// Imports are requested through the shared import tag under the CFMAP name rather than by
		// calling generateImports directly.
		AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
		
		String styleStr = "";
		// Since we know the height and width, we do it now; otherwise we
		// would have done it onEndTag
		htmlAssembler.openDivTag(name, null, styleStr);
		
		// Write HTML while the page is loading otherwise on server side we will
		// only have complete HTML after the complete page is loaded, which will not work
		JspWriter out = pageContext.getOut();
		// Writing the div now puts the map container in the page output before the body content
		// that follows the opening tag.
		try {
			htmlAssembler.writeHtml(out);		
		} catch (IOException e) {
		}
		
		return EVAL_PAGE;
	}

	/**
	 * Must follow doStartTag on the same instance, since it relies on the assembler stored there
	 * and on the markers added in between.
	 */
	public int doEndTag()  throws JspException {
		/**
		 * Write the JS stuff in doEndTag, because until doEndTag, all cfmapitem
		 * info is collected.
		 * Also, write HTML now. We are writting html along with JS stuff.
		 */		
		htmlAssembler.closeDivTag();

		htmlAssembler.openScriptTag();
		// This "var " goes into the script before the bind function is generated, so it precedes
		// whatever generateBindFunction appends.
		htmlAssembler.appendContent("var ");
		generatedBindFunctionName = generateBindFunction();
		String bindListener=null;
		// The map-level window gets the bind function as its listener only when the window is
		// enabled and no static content is given; otherwise the argument is null.
		if(showMarkerWindow == true && markerWindowContent==null){
			bindListener = generatedBindFunctionName;
		}
		// The returned name is registered below as an onload handler, so the map is created only
		// after the page has loaded.
		String functionName = htmlAssembler.openFunction(MAP, "init", true, true, null);
		htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(MAP);
	    htmlAssembler.appendContent("=");
		// Arguments are positional, so adding, removing or reordering one shifts every later
		// parameter of the client-side initializer. String attributes are single-quoted, while
		// onLoad, onError and the bind listener are written bare as function references, and
		// numeric sizes and zoom level are written unquoted.
		htmlAssembler.appendContent(MAPINIT )
				.appendContent(HtmlAssembler.singleQuote(name)).appendContent(',')
				.appendContent((height == null ? "null":height)).appendContent(',')
				.appendContent((width == null ? "null":width)).appendContent(',')
				.appendContent(type, true).appendContent(',')
				.appendContent((zoomLevel == null ? "null":zoomLevel)).appendContent(',')
				.appendContent((title == null ? "null":HtmlAssembler.singleQuote(title))).appendContent(',')
				.appendContent(hideBorder ? "true" : "false").appendContent(',')
				.appendContent(collapsible ? "true" : "false").appendContent(',')
				.appendContent(scrollWheelZoom ? "true" : "false").appendContent(',')
				.appendContent(doubleClickZoom ? "true" : "false").appendContent(',')
				.appendContent(continuousZoom ? "true" : "false").appendContent(',')
				.appendContent(showScale ? "true" : "false").appendContent(',')
				.appendContent(showCenterMarker ? "true" : "false").appendContent(',')
				.appendContent(showAllMarkers ? "true" : "false").appendContent(',')
				.appendContent(overview ? "true" : "false").appendContent(',')
				.appendContent((typeControl==null ? "null" : HtmlAssembler.singleQuote(typeControl))).appendContent(',')
				.appendContent((zoomControl==null ? "null" : HtmlAssembler.singleQuote(zoomControl))).appendContent(',')
				.appendContent(centerAddress==null ? "null" : HtmlAssembler.singleQuote(centerAddress)).appendContent(',')
				.appendContent(centerLatitude==null ? "null" : HtmlAssembler.singleQuote(centerLatitude)).appendContent(',')
				.appendContent(centerLongitude==null ? "null" : HtmlAssembler.singleQuote(centerLongitude)).appendContent(',')
				.appendContent(tip==null ? "null" : HtmlAssembler.singleQuote(tip)).appendContent(',')
				.appendContent(markerColor==null ? "null" : HtmlAssembler.singleQuote(markerColor)).appendContent(',')
				.appendContent(markerIcon==null ? "null" : HtmlAssembler.singleQuote(markerIcon)).appendContent(',')
				.appendContent(constructMarker()).appendContent(',')
				.appendContent(onLoad==null ? "null" : onLoad).appendContent(',')
				.appendContent(onError==null ? "null" : onError).appendContent(',')
				.appendContent(bindListener==null ? "null" : bindListener).appendContent(',')
				.appendContent(markerWindowContent==null ? "null" : HtmlAssembler.singleQuote(markerWindowContent))
			.appendContent(");");
		htmlAssembler.closeFunction();			
		// A null name means no function name was produced, so no onload hook is registered.
		if (functionName != null) {
			htmlAssembler.setEventOnLoad(functionName);
		}
		htmlAssembler.closeScriptTag();

		JspWriter out = pageContext.getOut();
		try {
			htmlAssembler.writeHead(out);
			htmlAssembler.writeHtml(out);
		} catch (IOException e) {
			throw new OutputException(e);
		} finally {
			// release runs even when writing fails, so the reset attribute defaults are restored
			// for the next use of this instance; the marker list is cleared as well.
			release();
			mapMarkerList.clear();
		}

		onTagEnd();

		return EVAL_PAGE;
	}

	/**
	 * Builds a JavaScript array literal of marker objects, for example two markers give
	 * "[{...},{...}]" and an empty list gives "[]".
	 */
	private String constructMarker() {
		
		String info = "[";
		Iterator itr = mapMarkerList.iterator();
		boolean isFirstMarker = true ;
		while(itr.hasNext()) {

			MapItemData marker = (MapItemData)itr.next();
			
			String markerInfo = "{";
			// Null entries are skipped entirely and never toggle isFirstMarker, so they do not
			// introduce stray commas.
			if(marker != null) {
				
				// An unnamed marker gets "cf_mapitem" plus the assembler id as its name.
				markerInfo +=	"name: " + HtmlAssembler.singleQuote(
									( marker.getName() == null ? "cf_mapitem"+htmlAssembler.getId() : marker.getName() ) ) +
								',';
				
				if(marker.getAddress() != null) {
					markerInfo += "address: " + HtmlAssembler.singleQuote(marker.getAddress()) + ',';
				}
				
				// Coordinates are written only when both are present, and they are written
				// unquoted as numbers.
				if(marker.getLatitude() != null && marker.getLongitude() != null) {
					markerInfo += "latitude: " + marker.getLatitude() + ',';
					markerInfo += "longitude: " + marker.getLongitude() + ',';				
				}
	
				// When a marker has both a color and an icon, only the color is written.
				if(marker.getMarkerColor() != null) {
					markerInfo += "markercolor:" + HtmlAssembler.singleQuote(marker.getMarkerColor()) + ',';
				} else if(marker.getMarkerIcon() != null) {
					markerInfo += "markericon:" + HtmlAssembler.singleQuote(marker.getMarkerIcon()) + ',';
				} 
				
				String bindListener=null;
				String markerWindowContent=null;
				// Non-blank window content is used directly; an enabled window with blank or
				// missing content falls back to the bind function name, which is null when the map
				// has no markerBind.
				if(marker.isShowMarkerWindow() || marker.getMarkerWindowContent() != null){
					if(marker.getMarkerWindowContent() != null && marker.getMarkerWindowContent().trim().length() != 0){
						markerWindowContent = marker.getMarkerWindowContent();
					}else{
						bindListener = generatedBindFunctionName;
					}
				}
				
				markerInfo += "markerbindlistener:" + (bindListener == null ? "null" : bindListener) + ',';
				
				markerInfo += "markerwindowcontent:" + (markerWindowContent == null ? "null" : HtmlAssembler.singleQuote(markerWindowContent)) + ',';
				
				// A missing tip is written as a quoted empty string rather than null.
				markerInfo += "tip: " + (marker.getTip() == null ? HtmlAssembler.singleQuote("") : HtmlAssembler.singleQuote(marker.getTip()));
				
				markerInfo += "}";
				if (isFirstMarker == true) {
					isFirstMarker = false;
				} else { // Coma separate entries in the array
					info += ',';
				}
				info += markerInfo;
			}
		}

		info += "]";
		return info;
	}

	/**
	 * Throws on the first rule broken, in this order: center location present, address not mixed
	 * with coordinates, address not blank, allowed map type, zoom control and type control,
	 * numeric sizes, border against title or collapsible, color against icon, color format, bind
	 * against static content, and bind requiring a name. Height, width and markerColor are
	 * rewritten in place as they pass.
	 */
	private void validateAttribute() {
		if ( centerAddress == null && ( centerLatitude == null || centerLongitude == null )) {
			throw new RequiredAttributeException();
		}
		if ( centerAddress != null && ( centerLatitude != null || centerLongitude != null )) {
			throw new InvalidAttributeCombinationException();			
		}
		if (centerAddress != null && centerAddress.trim().length() == 0) {
			throw new EmptyCenterAddressException(centerAddress);
		}
		if (!MAP_TYPES.contains(type.toUpperCase())) {
			throw new InvalidMapTypeException(type, MAP_TYPES);
		}
		if (!ZOOM_CONTROL_TYPES.contains(zoomControl.toUpperCase())) {
			throw new InvalidZoomControlTypeException(zoomControl, ZOOM_CONTROL_TYPES);			
		}
		if (!MAP_CONTROL_TYPES.contains(typeControl.toUpperCase())) {
			throw new InvalidTypeControlException(typeControl, MAP_CONTROL_TYPES);			
		}
		if (height != null) {
			// Replaces the attribute with its normalized numeric form, so output uses that form.
			height = checkHeightAndWidth(height);
		}
		if (width != null) {
			width = checkHeightAndWidth(width);
		}
		// A hidden border cannot be combined with a title or a collapsible panel.
		if (hideBorder && ( collapsible || title != null )) {
			throw new InvalidHideBorderException(collapsible, title);
		}
		if (markerColor != null && markerIcon != null) {
			throw new InvalidMarkerColorAndIconException();
		}
		if (markerColor != null) {
			if(AjaxUtils.checkHexaColorFormat(markerColor)){
				// A color that passes the format check gets a '#' prefix, so "FF0000" becomes
				// "#FF0000".
				markerColor = '#' + markerColor;
			}else{
				throw new InvalidMarkerColorFormatException();
			}
		}
		if (markerBind != null && markerWindowContent != null) {
			throw new InvalidMarkerBindAndTextException();
		}
		
		// Checks only the name given in the tag, because doStartTag assigns the generated name
		// after validation.
		if(markerBind != null && (name == null)) {
			throw new NameAttributeRequiredForBind();
		}
	}
	
	/**
	 * Trims the value, strips a trailing "px" or "pt", parses the rest as a double, and returns it
	 * as a string without units. For example " 300px " gives "300.0" and "12pt" gives "12.0",
	 * while "50%" fails parsing and throws with the stripped value.
	 */
	public String checkHeightAndWidth(String size)
	{
		size = size.trim(); 
		String sizeStr = size;
		String sizeUnits = "px";
		double sizeDouble = 0.0;
		
		if (size.endsWith("pt") || size.endsWith("px"))
		{
			// Strip off the units
			size = size.substring(0, size.length() - 2);			
		}
		
		try
		{
			sizeDouble = Double.parseDouble(size);
		}
		catch (NumberFormatException nEx)
		{
			throw new InvalidHeightAndWidthException(size);			
		}
		
		return sizeDouble + ""; 
	}
	
	/**
	 * Looks up the key from three sources in turn, stopping at the first non-null value: the
	 * import tag parameters, the current application's settings, and the runtime service. Only the
	 * last source is checked for blanks, and a null or blank value there throws
	 * GoogleMapKeyException.
	 */
	private void getGoogleMapLicenceKey() {
		// first check if key passed by user or check in application.cfm
		Map keyMap = AjaxImportTag.getParams();
		if (keyMap != null && keyMap.get(GOOGLE_MAP_KEY) != null) {
			key = (String)keyMap.get(GOOGLE_MAP_KEY);
			if (key != null) return;
		}
		// check this key in application.cfc
		String appName = FusionContext.getCurrent().getApplicationName();
		ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
		if (appScope != null) {
			Map settings = appScope.getApplicationSettings();
			key = (String)settings.get(GOOGLE_MAP_KEY);
			if (key != null) return;
		}
		// otherwise try coldfusion.server.ServiceFactory.getRuntimeService
		key = ServiceFactory.getRuntimeService().getGoogleMapKey();
		if (key == null || key.trim().length() == 0) {
			throw new GoogleMapKeyException();
		}
	}	
	
	/**
	 * Returns null when no markerBind is set; otherwise it writes a function with the four
	 * DATA_FN_PARAMS parameters into the assembler and returns its name for use as a bind
	 * listener.
	 */
	private String generateBindFunction() throws JspException{
		if(this.markerBind == null)
			return null;
		
		BindProcessor bindProcessor = new BindProcessor();
		
		// The marker name parameter is mapped to the bind name "_cf_marker_name", and all four
		// parameters are reserved.
		bindProcessor.addBindToParam("_cf_marker_name",DATA_FN_PARAM_NAME);
		bindProcessor.addReservedWord(DATA_FN_PARAM_NAME);
		bindProcessor.addReservedWord(DATA_FN_PARAM_LATITUDE);
		bindProcessor.addReservedWord(DATA_FN_PARAM_LONGITUDE);
		bindProcessor.addReservedWord(DATA_FN_PARAM_ADDRESS);

		// With output off and binding to a function, the processor prepares a direct call instead
		// of writing its own output; errors go to the map's bind error handler.
		bindProcessor.setOutput(false);
		bindProcessor.setBindToFunction(true);
		bindProcessor.setErrorHandler(BIND_ERROR_HANDLER);
		bindProcessor.processBind(LOAD_STATUS_FN, "true", null, markerBind, false, htmlAssembler, -1, pageContext);

		// Only bind types 1, 2 and 3 are accepted; any other type raises InvalidBindTypeException
		// after processBind has already run.
		if(bindProcessor.getBindType() != 2 &&
				bindProcessor.getBindType() != 1 &&
				bindProcessor.getBindType() != 3)
			throw new InvalidBindTypeException();
		
		// Imports needed by the bind are registered before the function body is generated from the
		// processed bind.
		bindProcessor.assembleImports(htmlAssembler);
		
		String bindFunction = htmlAssembler.openFunction(IMPORT_TAGNAME, STATUS_FN, true, true, DATA_FN_PARAMS);
		bindProcessor.generateDirectCall(htmlAssembler);
		htmlAssembler.closeFunction();
		htmlAssembler.newLine();
		return bindFunction;
	}
	
	/**
	 * Restores every attribute to its field default so a reused instance starts clean; doEndTag
	 * calls it in a finally block, so a failed write still resets the state. The marker list is
	 * cleared separately by doEndTag, not here.
	 */
	public void release() {
		type = MAP;
		height = null;
		name = null;
		zoomLevel = null;

		// Layouts attributes
		title = null;
		collapsible = false;
		width = null;
		hideBorder = true;
		
		// Map properties attributes
		scrollWheelZoom = true;
		doubleClickZoom = true;
		clickZoom = true;
		centerAddress = null;
		centerLatitude = null;
		centerLongitude = null;
		onLoad = null;
		showScale = false;
		continuousZoom = true;
		overview = false;
		typeControl = "basic";
		zoomControl = "small";
		
		// Clearing the key forces a fresh lookup through getGoogleMapLicenceKey on the next use of
		// this instance.
		key = null;
		
		tip = null;
		showAllMarkers = true;
		showCenterMarker = true;
		onError = null; 
		markerColor = null;	
		markerIcon = null;
		markerBind = null;	
		markerWindowContent = null;
		showMarkerWindow = false;
		
		// Reset so a later map without markerBind does not reuse an earlier bind function name in
		// constructMarker.
		generatedBindFunctionName = null;
	}
}
