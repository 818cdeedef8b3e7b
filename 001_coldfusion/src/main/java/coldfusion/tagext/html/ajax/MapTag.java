/*
 * Renders a map tag as an HTML container div plus a browser-side script that builds the map.
 * doStartTag checks the attributes, picks a default name if none was given, registers the
 * stylesheet and script imports (resolving the map API key on the way) and writes the opening div.
 * doEndTag closes the div and emits a script whose init function passes every setting, a marker
 * array and an optional bind function to the client map library. Markers collected through
 * addMapMarker between the two calls are folded into that array, and a marker flagged showUser
 * sets an index that changes which init function is called.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ArrayUtil;
import coldfusion.server.ServiceFactory;
import coldfusion.server.felix.FelixUtil;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Setters fill the attribute fields before doStartTag runs. validateAttribute then rewrites
 * height, width and markerColor in place, so after doStartTag those fields hold normalised values
 * rather than what the page supplied.
 */
public class MapTag extends GenericTag implements AjaxImport {

    public static class GoogleMapKeyException extends TagValidationException {
    }

    public class RequiredAttributeException extends TagValidationException {
    }

    public class InvalidAttributeCombinationException extends TagValidationException {
    }

    /**
     * Carries the blank centerAddress that failed the trim check in validateAttribute, for use in
     * the error message.
     */
    public class EmptyCenterAddressException extends TagValidationException {
        public String centerAddress;
        public EmptyCenterAddressException(String centerAddtress){
            this.centerAddress =centerAddtress;
        }
    }

    public class InvalidMapTypeException extends TagValidationException {
        public String mapType;
        public String allowed;

        /**
         * allowed is the permitted list joined with commas and upper-cased, so the message can
         * list every accepted value, e.g. MAP,SATELLITE,HYBRID,TERRAIN,EARTH for MAP_TYPES.
         */
        public InvalidMapTypeException(String mapType, List allowedList) {
            this.mapType = mapType;
            this.allowed = ArrayUtil.ArrayToList(allowedList, ",").toUpperCase();
        }
    }

    public class InvalidZoomControlTypeException extends TagValidationException {
        public String zoomControlType;
        public String allowed;

        public InvalidZoomControlTypeException(String zoomControlType, List allowedList) {
            this.zoomControlType = zoomControlType;
            this.allowed = ArrayUtil.ArrayToList(allowedList, ",").toUpperCase();
        }
    }

    public class InvalidTypeControlException extends TagValidationException {
        public String typeControl;
        public String allowed;

        public InvalidTypeControlException(String typeControl, List allowedList) {
            this.typeControl = typeControl;
            this.allowed = ArrayUtil.ArrayToList(allowedList, ",").toUpperCase();
        }
    }

    /**
     * Holds the size as checkHeightAndWidth saw it: trimmed, with any trailing px or pt already
     * removed. So " 50% " is reported as "50%", and "12abpx" as "12ab".
     */
    public class InvalidHeightAndWidthException extends TagValidationException {
        public String size;
        public InvalidHeightAndWidthException(String size){
            this.size = size;
        }
    }

    /**
     * Raised when hideBorder keeps its default of true while a title or collapsible is set; both
     * values are kept for the message.
     */
    public class InvalidHideBorderException extends TagValidationException {
        public String title;
        public boolean collapsible;
        public InvalidHideBorderException(boolean collapsible,String title){
            this.title = title;
            this.collapsible =collapsible;
        }
    }
    
    /**
     * Holds the raw centerLongitude text that parsed to a value outside -180..180.
     */
    public class LongitudeOutOfRangeException extends TagValidationException{
        public String longitude;
        public LongitudeOutOfRangeException(String longitude){
            this.longitude = longitude;
        }
    }
    
    /**
     * Holds the raw centerLatitude text that parsed to a value outside -90..90.
     */
    public class LatitudeOutOfRangeException extends TagValidationException{
        public String latitude;
        public LatitudeOutOfRangeException(String latitude){
            this.latitude = latitude;
        }
    }

    public class InvalidMarkerColorAndIconException extends TagValidationException {
    }

    public class InvalidMarkerBindAndTextException extends TagValidationException {
    }

    public class InvalidMarkerColorFormatException extends TagValidationException {
    }

    public class NameAttributeRequiredForBind extends TagValidationException {
    }

    /**
     * Unlike the validation exceptions above, this is raised during doEndTag, from
     * generateBindFunction, after the bind expression has been processed and its type is not one
     * the marker window accepts.
     */
    public static class InvalidBindTypeException extends ApplicationException {
    }
    public static final String IMPORT_TAGNAME = "CFMAP";
    private static final String GMAP_JS = "/ext/map/GMapPanel3.js";
    private static final String MAP = "map";
    private static final String CFMAP = "cf_map";
    private static final String GOOGLE_MAP_KEY = "GOOGLEMAPKEY";
    private static final String MAPINIT = "ColdFusion.Map.init(";
    private static final String _MAPINIT = "ColdFusion.Map._init(";
    /**
     * Fetched for the current page in doStartTag and reused by doEndTag and its helpers, so
     * doEndTag relies on doStartTag having run first on the same instance.
     */
    private HtmlAssembler htmlAssembler;
    /**
     * Filled through addMapMarker while the tag body runs, read once by constructMarker, and
     * emptied in the finally block of doEndTag.
     */
    private List mapMarkerList = new ArrayList();
    private static final String LOAD_STATUS_FN = "ColdFusion.Map.loadMarkerWindowInfo";
    private static final String MAP_IN_ACCORDION_MAPPING_FN = "ColdFusion.Layout.addMapInAccordionMapping";
    private static final String BIND_ERROR_HANDLER = "ColdFusion.Map.bindOnErrorHandler";
    private static final String STATUS_FN = "getMarkerDesc";
    private static final String DATA_FN_PARAM_NAME = "cfmapname";
    private static final String DATA_FN_PARAM_LATITUDE = "cfmaplatitude";
    private static final String DATA_FN_PARAM_LONGITUDE = "cfmaplongitude";
    private static final String DATA_FN_PARAM_ADDRESS = "cfmapaddress";
    private static final String[] DATA_FN_PARAMS = new String[]{DATA_FN_PARAM_NAME, DATA_FN_PARAM_LATITUDE, DATA_FN_PARAM_LONGITUDE, DATA_FN_PARAM_ADDRESS};
    /**
     * The default is lower case, but validateAttribute upper-cases the value before looking it up,
     * so the attribute is matched without regard to case.
     */
    private String type = MAP;
    private String height = null;
    private String name = null;
    private String zoomLevel = null;
    private String title = null;
    private boolean collapsible = false;
    private String width = null;
    private boolean hideBorder = true;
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
    private String typeControl = "basic";
    private String zoomControl = "small";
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
     * Records whether setShowMarkerWindow was called at all. doEndTag needs this to tell an
     * explicit false apart from the unset default.
     */
    private boolean showmarkerWindowHasSet = false;
    /**
     * Name returned by generateBindFunction, or null when no markerBind is given; it is passed as
     * the 29th init argument.
     */
    private String generatedBindFunctionName = null;
    private boolean initShow = true;
    private boolean showUser = false;
    /**
     * Set by constructMarker to the 1-based list position of the last marker with showUser.
     * doEndTag may negate it before appending it as an extra init argument.
     */
    private int index = 0;
    /**
     * Set from outside through setChildShowUserSet; either this or showUser switches doEndTag to
     * the alternate init function and the extra index argument.
     */
    private boolean childShowUserSet = false;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type.trim();
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Spaces and single quotes are stripped because the name is later placed inside
        // single-quoted script strings. For example, "my map's" becomes "mymaps".
        name = name.replaceAll(" ", "");
        name = name.replaceAll("'", "");
        this.name = name;
    }

    public String getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public boolean getHideBorder() {
        return hideBorder;
    }

    public void setHideBorder(boolean hideBorder) {
        this.hideBorder = hideBorder;
    }

    public boolean getScrollWheelZoom() {
        return scrollWheelZoom;
    }

    public void setScrollWheelZoom(boolean scrollWheelZoom) {
        this.scrollWheelZoom = scrollWheelZoom;
    }

    public boolean getDoubleClickZoom() {
        return doubleClickZoom;
    }

    public void setDoubleClickZoom(boolean doubleClickZoom) {
        this.doubleClickZoom = doubleClickZoom;
    }

    public String getCenterAddress() {
        return centerAddress;
    }

    public void setCenterAddress(String centerAddress) {
        this.centerAddress = centerAddress;
    }

    public String isZoomControl() {
        return zoomControl;
    }

    public void setZoomControl(String zoomControl) {
        this.zoomControl = zoomControl.trim();
    }

    public String getTypeControl() {
        return typeControl;
    }

    public void setTypeControl(String typeControl) {
        this.typeControl = typeControl;
    }

    public boolean isOverview() {
        return overview;
    }

    public void setOverview(boolean overview) {
        this.overview = overview;
    }

    public boolean isContinuousZoom() {
        return continuousZoom;
    }

    public void setContinuousZoom(boolean continuousZoom) {
        this.continuousZoom = continuousZoom;
    }

    public boolean isShowScale() {
        return showScale;
    }

    public void setShowScale(boolean showScale) {
        this.showScale = showScale;
    }

    public String getOnLoad() {
        return onLoad;
    }

    public void setOnLoad(String onLoad) {
        this.onLoad = onLoad;
    }

    public String getCenterLongitude() {
        return centerLongitude;
    }

    public void setCenterLongitude(String centerLongitude) {
        this.centerLongitude = centerLongitude;
    }

    public String getCenterLatitude() {
        return centerLatitude;
    }

    public void setCenterLatitude(String centerLatitude) {
        this.centerLatitude = centerLatitude;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getOnError() {
        return onError;
    }

    public void setOnError(String onError) {
        this.onError = onError;
    }

    public boolean getShowAllMarkers() {
        return showAllMarkers;
    }

    public void setShowAllMarkers(boolean showAllMarkers) {
        this.showAllMarkers = showAllMarkers;
    }

    public boolean getShowCenterMarker() {
        return showCenterMarker;
    }

    public void setShowCenterMarker(boolean showCenterMarker) {
        this.showCenterMarker = showCenterMarker;
    }

    public String getMarkerIcon() {
        return markerIcon;
    }

    public void setMarkerIcon(String markerIcon) {
        this.markerIcon = markerIcon;
    }

    public String getMarkerColor() {
        return markerColor;
    }

    public void setMarkerColor(String markerColor) {
        this.markerColor = markerColor;
    }

    public String getMarkerBind() {
        return markerBind;
    }

    public void setMarkerBind(String markerBind) {
        this.markerBind = markerBind;
    }

    public String getMarkerWindowContent() {
        return markerWindowContent;
    }

    public void setMarkerWindowContent(String markerWindowContent) {
        this.markerWindowContent = markerWindowContent;
    }

    public boolean isShowMarkerWindow() {
        return showMarkerWindow;
    }

    public void setShowMarkerWindow(boolean showMarkerWindow) {
        // Marks the attribute as explicitly given, so doEndTag does not turn the parent window on
        // just because markerWindowContent is present.
        this.showmarkerWindowHasSet = true;
        this.showMarkerWindow = showMarkerWindow;
    }

    public boolean isInitShow() {
        return initShow;
    }

    public void setInitShow(boolean initShow) {
        this.initShow = initShow;
    }

    public void setShowUser(boolean showUser) {
        this.showUser = showUser;
    }

    public void setChildShowUserSet(boolean showUser) {
        childShowUserSet = showUser;
    }

    protected void addMapMarker(MapItemData marker) {
        // Order matters: constructMarker emits markers in insertion order, and the showUser index
        // refers to positions in this list.
        mapMarkerList.add(marker);

    }

    @Override
    public void generateImports(String tagName, HtmlAssembler htmlAssembler) {
        // Resolves key first, because the API script URL built below appends key directly; an
        // unresolved key yields a URL ending in "key=".
        getGoogleMapLicenceKey();
        htmlAssembler.setAjaxComponent(true);
        htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
        htmlAssembler.importStylesheet("/resources/cf/cf.css");
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS("/ext/ext-all.js");
        htmlAssembler.importJS(GMAP_API_JS + key, "", false, true);
        htmlAssembler.importJS(GOOGLEMAP_UTILY_JS);
        htmlAssembler.importJS(GMAP_JS);
        htmlAssembler.importJS("/package/cfmap.js");
    }

    @Override
    public int doStartTag() throws JspException {

        // Validation runs before the default name is assigned. That way the
        // markerBind-without-name check in validateAttribute sees only a name the page supplied.
        onTagStart();
        FelixUtil.checkAjaxEnabled();
        htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
        validateAttribute();
        // A missing or blank name becomes "cf_map" followed by the assembler's next id, giving
        // each unnamed map on the page a distinct div.
        if (name == null || name.trim().length() == 0) {
            name = CFMAP + htmlAssembler.getId();
        }
        // Goes through AjaxImportTag rather than calling generateImports directly; this is the
        // path that reaches the key lookup and the script imports above.
        AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);


        StringBuilder sb = new StringBuilder();
        String styleStr = sb.toString();
        // Opens the div that holds the map, passing name and an empty style string; doEndTag
        // closes it.
        htmlAssembler.openDivTag(name, null, styleStr);
        JspWriter out = pageContext.getOut();
        try {
            htmlAssembler.writeHtml(out);
        } catch (IOException e) {
        }
        return EVAL_PAGE;
    }

    @Override
    public int doEndTag() throws JspException {
        htmlAssembler.closeDivTag();
        htmlAssembler.openScriptTag();
        htmlAssembler.appendContent("var ");

        // The bind function is generated before the init function is opened, so its script and
        // imports come ahead of init, and its name can be passed as an argument.
        generatedBindFunctionName = generateBindFunction();
        boolean showParentMapMarkerWinodw = showMarkerWindow;
        // When showMarkerWindow was never set but window content was given, the window is shown
        // anyway. With content "Hi" and no showMarkerWindow, the argument is true; with an
        // explicit showMarkerWindow=false, it stays false.
        if (!showmarkerWindowHasSet && markerWindowContent != null) {
            showParentMapMarkerWinodw = true;
        }
        String functionName = htmlAssembler.openFunction(MAP, "init", true, true, null);
        htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(MAP);
        htmlAssembler.appendContent("=");
        // The underscore init variant is chosen when the map itself or any child marker asked for
        // showUser; only that variant receives the trailing index argument.
        if (showUser || childShowUserSet) {
            htmlAssembler.appendContent(_MAPINIT);
        } else {
            htmlAssembler.appendContent(MAPINIT);
        }
        // Emits 30 positional arguments whose order must match the client init function: name,
        // height, width, type, zoomLevel, title, hideBorder, initShow, collapsible, three zoom
        // flags, showScale, showCenterMarker, showAllMarkers, overview, typeControl, zoomControl,
        // center address, latitude, longitude, tip, marker color and icon, the marker array,
        // onLoad, onError, window flag, bind function and window content. Absent values become
        // literal null. height, width, zoomLevel, onLoad and onError are written unquoted, so they
        // land in the script as numbers or function references.
        htmlAssembler.appendContent(HtmlAssembler.singleQuote(name)).appendContent(',').appendContent(height == null ? "null" : height).appendContent(',').appendContent(width == null ? "null" : width).appendContent(',').appendContent(type, true).appendContent(',').appendContent(zoomLevel == null ? "null" : zoomLevel).appendContent(',').appendContent(title == null ? "null" : HtmlAssembler.singleQuote(title)).appendContent(',').appendContent(hideBorder ? "true" : "false").appendContent(',').appendContent(initShow ? "true" : "false").appendContent(',').appendContent(collapsible ? "true"
                : "false").appendContent(',').appendContent(scrollWheelZoom ? "true" : "false").appendContent(',').appendContent(doubleClickZoom ? "true" : "false").appendContent(',').appendContent(continuousZoom ? "true" : "false").appendContent(',').appendContent(showScale ? "true" : "false").appendContent(',').appendContent(showCenterMarker ? "true" : "false").appendContent(',').appendContent(showAllMarkers ? "true" : "false").appendContent(',').appendContent(overview ? "true" : "false").appendContent(',').appendContent(typeControl == null ? "null" : HtmlAssembler.singleQuote(typeControl)).appendContent(',').appendContent(zoomControl == null ? "null" : HtmlAssembler.singleQuote(zoomControl)).appendContent(',').appendContent(centerAddress == null ? "null" : HtmlAssembler.singleQuote(centerAddress)).appendContent(',').appendContent(centerLatitude == null ? "null" : HtmlAssembler.singleQuote(centerLatitude)).appendContent(',').appendContent(centerLongitude == null ? "null" : HtmlAssembler.singleQuote(centerLongitude)).appendContent(',').appendContent(tip == null ? "null" : HtmlAssembler.singleQuote(tip)).appendContent(',').appendContent(markerColor == null ? "null" : HtmlAssembler.singleQuote(markerColor)).appendContent(',').appendContent(markerIcon
                == null ? "null" : HtmlAssembler.singleQuote(markerIcon)).appendContent(',').appendContent(constructMarker()).appendContent(',').appendContent(onLoad == null ? "null" : onLoad).appendContent(',').appendContent(onError == null ? "null" : onError).appendContent(',').appendContent(showParentMapMarkerWinodw ? "true" : "false").appendContent(',').appendContent(generatedBindFunctionName == null ? "null" : generatedBindFunctionName).appendContent(',').appendContent(markerWindowContent == null ? "null" : HtmlAssembler.singleQuote(markerWindowContent));

        // index is read here after constructMarker has run inside the argument chain above, so it
        // already holds the showUser marker's position.
        if (showUser || childShowUserSet) {
            if (showUser) {
                // A negative index marks that the map itself has showUser. For example, if marker
                // 2 of 3 has showUser, the argument is 2 when only a child asked and -2 when the
                // map's own showUser is true; with no showUser marker it stays 0.
                index = - index;
            }

            htmlAssembler.appendContent(',').appendContent(String.valueOf(index));
        }


        htmlAssembler.appendContent(");");
        // Written inside the init function after the map is created, so the accordion mapping
        // refers to a map that already exists.
        appendMapAccordionMapping();
        htmlAssembler.closeFunction();
        // Registers init to run on page load; if openFunction returned null, no load hook is
        // added.
        if (functionName != null) {
            htmlAssembler.setEventOnLoad(functionName);
        }
        htmlAssembler.closeScriptTag();
        JspWriter out = pageContext.getOut();
        try {
            // The head is written before the body HTML so the imported scripts and styles precede
            // the map markup in the output.
            htmlAssembler.writeHead(out);
            htmlAssembler.writeHtml(out);
        } catch (IOException e) {
            throw new OutputException(e);
        } finally {
            // Every attribute goes back to its default even if the write fails, so a pooled tag
            // instance does not carry settings into the next use. mapMarkerList and index are
            // cleared here as well.
            release();
            mapMarkerList.clear();
            index = 0;
        }
        this.onTagEnd();
        return EVAL_PAGE;
    }

    /**
     * Emits a call linking the enclosing accordion body id to this map's name, but only when the
     * direct parent is a LayoutAreaTag of accordion type; any other parent emits nothing.
     */
    private void appendMapAccordionMapping() {
        Tag parent = getParent();
        String parentid = null;
        if (parent instanceof LayoutAreaTag) {
            int type = ((LayoutAreaTag) parent).getTypeCode();
            // 5 is the accordion layout area type
            if (type == 5) {
                parentid = ((LayoutAreaTag) parent).getBodyId();
            }
        }
        if (parentid != null) {
            htmlAssembler.appendContent(MAP_IN_ACCORDION_MAPPING_FN).appendContent("(").appendContent(HtmlAssembler.singleQuote(parentid)).appendContent(',').appendContent(HtmlAssembler.singleQuote(name)).appendContent(");");
        }
    }

    /**
     * Builds a JavaScript array literal with one object per non-null marker, keys in a fixed order
     * and tip always last with no trailing comma. A marker with only an address gives [{name:
     * <quoted generated name>,address: <quoted address>,showmarkerwindow:false,tip: <quoted empty
     * string>}].
     */
    private String constructMarker() {
        String info = "[";
        Iterator itr = mapMarkerList.iterator();
        MapItemData marker;
        boolean isFirstMarker = true;
        int indexCtr = 0;
        while (itr.hasNext()) {
            // The counter advances before the null check, so null entries still take a position,
            // and the showUser index matches list positions rather than emitted objects.
            indexCtr++;
            marker = (MapItemData) itr.next();
            String markerInfo = "{";
            if (marker != null) {
                // A marker without a name gets "cf_mapitem" plus a fresh assembler id, so each
                // unnamed marker gets a distinct name.
                markerInfo += "name: " + HtmlAssembler.singleQuote(marker.getName() == null ? "cf_mapitem" + htmlAssembler.getId() : marker.getName()) + ',';
                if (marker.getAddress() != null) {
                    markerInfo += "address: " + HtmlAssembler.singleQuote(marker.getAddress()) + ',';
                }
                // Coordinates are emitted unquoted, as numbers, and only when both are present; a
                // marker with only one of them gets neither.
                if (marker.getLatitude() != null && marker.getLongitude() != null) {
                    markerInfo += "latitude: " + marker.getLatitude() + ',';
                    markerInfo += "longitude: " + marker.getLongitude() + ',';
                }
                // Later markers overwrite earlier ones, so with several showUser markers the last
                // one's position wins.
                if(marker.showUser) {
                    index = indexCtr;
                }
                
                // Color takes precedence; the icon is emitted only when no color is set.
                if (marker.getMarkerColor() != null) {
                    markerInfo += "markercolor:" + HtmlAssembler.singleQuote(marker.getMarkerColor()) + ',';
                } else if (marker.getMarkerIcon() != null) {
                    markerInfo += "markericon:" + HtmlAssembler.singleQuote(marker.getMarkerIcon()) + ',';
                }
                String bindListener = null;

                String markerWindowContent = marker.getMarkerWindowContent();
                // Content is emitted only when the window is enabled and the content is not blank;
                // whitespace-only content is dropped.
                if (marker.isShowMarkerWindow()) {
                    markerInfo += "showmarkerwindow:true,";
                    if (markerWindowContent != null && markerWindowContent.trim().length() > 0) {
                        markerInfo += "markerwindowcontent:" + HtmlAssembler.singleQuote(markerWindowContent) + ',';
                    }
                } else {
                    markerInfo += "showmarkerwindow:false,";
                }

                markerInfo += "tip: " + (marker.getTip() == null ? HtmlAssembler.singleQuote("") : HtmlAssembler.singleQuote(marker.getTip()));
                markerInfo += "}";
                // The comma goes before every object except the first emitted, so skipped null
                // markers never leave stray commas.
                if (isFirstMarker) {
                    isFirstMarker = false;
                } else {
                    info += ',';
                }
                info += markerInfo;

            }
        }
        info += "]";
        return info;
    }

    /**
     * Checks run in a fixed order and the first failure throws. For example, a tag with
     * centerAddress and centerLatitude fails at the combination check before its type or size is
     * examined.
     */
    private void validateAttribute() {


        // Exactly one way of centring is required: an address, or both latitude and longitude.
        // Latitude alone counts as missing.
        if (centerAddress == null && (centerLatitude == null || centerLongitude == null)) {
            throw new RequiredAttributeException();
        }
        if (centerAddress != null && (centerLatitude != null || centerLongitude != null)) {
            throw new InvalidAttributeCombinationException();
        }

        if (centerAddress != null && centerAddress.trim().length() == 0) {
            throw new EmptyCenterAddressException(centerAddress);
        }

        // Input is upper-cased and compared with the upper-case lists, so "Satellite" and
        // "SATELLITE" are both accepted.
        if (!MAP_TYPES.contains(type.toUpperCase())) {
            throw new InvalidMapTypeException(type, MAP_TYPES);
        }

        if (!ZOOM_CONTROL_TYPES.contains(zoomControl.toUpperCase())) {
            throw new InvalidZoomControlTypeException(zoomControl, ZOOM_CONTROL_TYPES);
        }

        if (!MAP_CONTROL_TYPES.contains(typeControl.toUpperCase())) {
            throw new InvalidTypeControlException(typeControl, MAP_CONTROL_TYPES);
        }
        // Replaces the attribute with its normalised number, so " 300px " is emitted later as
        // 300.0.
        if (height != null) {
            height = checkHeightAndWidth(height);

        }
        if (width != null) {
            width = checkHeightAndWidth(width);
        }

        // Because hideBorder defaults to true, a title or collapsible map needs hideBorder set to
        // false explicitly.
        if (hideBorder && (collapsible || title != null)) {
            throw new InvalidHideBorderException(collapsible,title);
        }

        if (markerColor != null && markerIcon != null) {
            throw new InvalidMarkerColorAndIconException();
        }
        if (markerColor != null) {
            if (!AjaxUtils.checkHexaColorFormat(markerColor)) {
                throw new InvalidMarkerColorFormatException();
            } else {
                // The '#' is added only after the format check, so the check sees the bare digits,
                // e.g. FF0000 becomes #FF0000.
                markerColor = '#' + markerColor;
            }
        }

        if (markerBind != null && markerWindowContent != null) {
            throw new InvalidMarkerBindAndTextException();
        }
        // This runs before doStartTag assigns a default name, so a bind requires a name from the
        // page itself.
        if (markerBind != null && name == null) {
            throw new NameAttributeRequiredForBind();
        }

        // The checks above guarantee that when either coordinate is set, both are set and no
        // address is given, so both parses get non-null text.
        if (centerLatitude != null || centerLongitude != null) {
            float latitude = Float.parseFloat(centerLatitude);
            float longitude = Float.parseFloat(centerLongitude);

            if (latitude < -90 || latitude > 90) {
                throw new LatitudeOutOfRangeException(centerLatitude);
            }
            if (longitude < -180 || longitude > 180) {
                throw new LongitudeOutOfRangeException(centerLongitude);
            }
        }
    }

    /**
     * Trims the size, drops a trailing px or pt, and returns the value re-printed as a double with
     * no unit. For example, "400px" gives "400.0" and "12.5pt" gives "12.5". Text that is not a
     * number, such as "50%", raises InvalidHeightAndWidthException.
     */
    public String checkHeightAndWidth(String size) {
        size = size.trim();
        String sizeStr = size;
        String sizeUnits = "px";
        double sizeDouble = 0;

        if (size.endsWith("pt") || size.endsWith("px")){
            size = size.substring(0, size.length() - 2);
        }
        try {
            sizeDouble = Double.parseDouble(size);
        } catch (NumberFormatException nEx) {
            throw new InvalidHeightAndWidthException(size);
        }
        return sizeDouble+"";
    }

    /**
     * Looks for the key in three places, in order: the params gathered by AjaxImportTag, then the
     * current application's settings map, then the runtime service. It stops at the first non-null
     * value.
     */
    private void getGoogleMapLicenceKey() {
        
        Map keyMap = AjaxImportTag.getParams();
        // A value found in the import params wins even over application settings.
        if (keyMap != null && keyMap.get(GOOGLE_MAP_KEY) != null) {
            key = (String) keyMap.get(GOOGLE_MAP_KEY);
            if (key != null) {
                return;
            }
        }

        // Looks up the application scope by the current request's application name; if there is no
        // scope, the lookup falls through to the server-wide key.
        String appName = FusionContext.getCurrent().getApplicationName();
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
        if (appScope != null) {
            Map settings = appScope.getApplicationSettingsMap();
            key = (String) settings.get(GOOGLE_MAP_KEY);
            if (key != null) {
                return;
            }
        }

        key = ServiceFactory.getRuntimeService().getGoogleMapKey();
        // A null or blank server key becomes an empty string, so the URL built in generateImports
        // never contains "null".
        if (key == null || key.trim().length() == 0) {
            key = "";
        }
        return;
    }
    /**
     * This list is created in its declaration, while the other two are built in the static block.
     * Java runs static initialisers in text order, so this one exists before the block adds to it.
     */
    private static final ArrayList MAP_TYPES = new ArrayList(5);
    private static final ArrayList ZOOM_CONTROL_TYPES;
    private static final ArrayList MAP_CONTROL_TYPES;



    /**
     * Returns null when no markerBind is set. Otherwise it processes the bind and writes a
     * function, named from STATUS_FN, that takes the four DATA_FN_PARAMS, and returns the name
     * openFunction gave it.
     */
    private String generateBindFunction() throws JspException {
        if (markerBind == null) {
            return null;
        }
        String bindFunction = null;
        BindProcessor bindProcessor = new BindProcessor();
        // Maps the bind parameter _cf_marker_name to the cfmapname function parameter, then
        // reserves all four parameter names in the BindProcessor.
        bindProcessor.addBindToParam("_cf_marker_name", DATA_FN_PARAM_NAME);
        bindProcessor.addReservedWord(DATA_FN_PARAM_NAME);
        bindProcessor.addReservedWord(DATA_FN_PARAM_LATITUDE);
        bindProcessor.addReservedWord(DATA_FN_PARAM_LONGITUDE);
        bindProcessor.addReservedWord(DATA_FN_PARAM_ADDRESS);
        bindProcessor.setOutput(false);
        bindProcessor.setBindToFunction(true);
        bindProcessor.setErrorHandler(BIND_ERROR_HANDLER);
        // Targets the window-info loader with bind errors routed to BIND_ERROR_HANDLER. Output and
        // function binding are set just above, so the processor generates a call instead of
        // writing output.
        bindProcessor.processBind(LOAD_STATUS_FN, "true", null, markerBind, false, htmlAssembler, -1, pageContext);
        // only bind types 1, 2 and 3 can feed the marker window
        if ((bindProcessor.getBindType() == 2) || (bindProcessor.getBindType() == 1) || (bindProcessor.getBindType() == 3)) {
            // Imports are assembled before the function is opened, so the function body's direct
            // call can use what they load.
            bindProcessor.assembleImports(htmlAssembler);
            bindFunction = htmlAssembler.openFunction(IMPORT_TAGNAME, STATUS_FN, true, true, DATA_FN_PARAMS);
            bindProcessor.generateDirectCall(htmlAssembler);
            htmlAssembler.closeFunction();
            htmlAssembler.newLine();

        } else {
            throw new InvalidBindTypeException();
        }
        return bindFunction;
    }

    @Override
    public void release() {
        type = MAP;
        height = null;
        name = null;
        zoomLevel = null;
        title = null;
        collapsible = false;
        width = null;
        hideBorder = true;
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

        generatedBindFunctionName = null;
        showmarkerWindowHasSet = false;
        initShow = true;
        showUser = false;
        childShowUserSet = false;
    }
    private static final String GMAP_API_JS = "https://maps.googleapis.com/maps/api/js?sensor=false&key=";
    private static final String GOOGLEMAP_UTILY_JS = "/ext/map/mapiconmaker.js";

    static {
        // Values are stored upper-case because validateAttribute upper-cases the input before
        // calling contains.
        MAP_TYPES.add("MAP");
        MAP_TYPES.add("SATELLITE");
        MAP_TYPES.add("HYBRID");
        MAP_TYPES.add("TERRAIN");
        MAP_TYPES.add("EARTH");

        ZOOM_CONTROL_TYPES = new ArrayList(5);
        ZOOM_CONTROL_TYPES.add("NONE");
        ZOOM_CONTROL_TYPES.add("SMALL");
        ZOOM_CONTROL_TYPES.add("LARGE");
        ZOOM_CONTROL_TYPES.add("LARGE3D");
        ZOOM_CONTROL_TYPES.add("SMALL3D");

        MAP_CONTROL_TYPES = new ArrayList(3);
        MAP_CONTROL_TYPES.add("NONE");
        MAP_CONTROL_TYPES.add("BASIC");
        MAP_CONTROL_TYPES.add("ADVANCED");
    }
}
