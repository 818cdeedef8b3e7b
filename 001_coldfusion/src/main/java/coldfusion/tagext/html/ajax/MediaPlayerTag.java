/*
 * Renders a media player as a JSP body tag that emits HTML markup plus an inline script handing an
 * options object to ColdFusion.MediaPlayer.init. doStartTag validates and normalises the
 * attributes, resolves a relative source against the requesting page, picks a default name and
 * queues script and stylesheet imports plus a device-detection script. doAfterBody copies <source>
 * and <param> tags from the body into hidden elements. doEndTag writes the template and options
 * script and calls release. Every phase writes into the HtmlAssembler field that doStartTag
 * obtains, so doStartTag must run first.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.net.ResolvePage;
import coldfusion.vfs.VFSFileFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Attribute values reach the private fields through the setters. Style-derived colours and borders
 * are filled only by validateAttribute, and release resets most fields after output so the handler
 * can be reused.
 */
public class MediaPlayerTag extends GenericTag implements AjaxImport, BodyTag {

	/**
	 * Passed to AjaxImportTag.generateImports in doStartTag to identify this tag's import set.
	 */
	public static final String IMPORT_TAGNAME = "CFMEDIAPLAYER";
	/**
	 * Property names looked up case-insensitively inside the style attribute by
	 * extractStyleProperty; none of them has a matching setter.
	 */
	private static final String BGCOLOR = "bgcolor";
	private static final String CONTROL_BAR_BGCOLOR = "controlbarbgcolor";
	private static final String CONTROLS_COLOR = "controlscolor";
	private static final String TITLE_TEXT_COLOR = "titletextcolor";
	private static final String TITLE_BGCOLOR = "titlebgcolor";
	private static final String PROGRESS_BGCOLOR = "progressbgcolor";
	private static final String PROGRESS_COLOR = "progresscolor";
	private static final String BORDER_LEFT = "borderleft";
	private static final String BORDER_RIGHT = "borderright";
	private static final String BORDER_TOP = "bordertop";
	private static final String BORDER_BOTTOM = "borderbottom";
	private String align = null;
	private String height = null;
	private String name = null;
	private String quality = "high";
	private String source = null;
	private String style = null;
	private String width = null;
	/**
	 * Defaults of the boolean attributes; doEndTag writes fullScreenControl and controlbar into
	 * the options object unquoted.
	 */
	private boolean fullScreenControl = true;
	private String bgcolor = null;
	private String onComplete = null;
	private String onLoad = null;
	private String onStart = null;
	private String onPause = null;
	private String onError = null;
	private String onBind = null;
	private boolean controlbar = true;
	private boolean hideBorder = true;
	private boolean autoplay = false;
	private String wmode = null;
	private boolean hideTitle = true;
	private String playerType = null;
	private String playerTitle = null;
	/**
	 * Set only when setHideTitle(true) is called, so doEndTag can tell an explicit hideTitle=true
	 * from the default true. It stays set until release.
	 */
	private boolean isHideTitleAttrTrue = false;
	private boolean repeat = false;
	private String posterImage = null;
	private String skin = null;
	/**
	 * Filled from the style attribute in validateAttribute, not from tag attributes; a value of
	 * null means the property was absent and its options key is omitted.
	 */
	private String controlbar_bgcolor = null;
	private String controls_color = null;
	private String title_text_color = null;
	private String title_bgcolor = null;
	private String progress_bgcolor = null;
	private String progress_color = null;
	private String border_left = null;
	private String border_right = null;
	private String border_top = null;
	private String border_bottom = null;
	/**
	 * Receives the whole body text when the body contains no '<' at all.
	 */
	private String alt_content = null;
	private String bindData = null;
	/**
	 * Obtained in doStartTag; doAfterBody and doEndTag append to it, so neither may run before
	 * doStartTag.
	 */
	private HtmlAssembler htmlAssembler;
	// strobe media player variables
	private static final String CFMEDIAPLAYER = "cf_mediaplayer";
	private static final String CFMEDIADIV = "cf_mediadiv";
	/**
	 * Applied in doEndTag after validation, so they bypass checkHeightAndWidth and reach the
	 * options object as "480" and "275" rather than "480.0".
	 */
	private static final String CFMEDIAPLAYER_DEFAULT_WIDTH = "480";
	private static final String CFMEDIAPLAYER_DEFAULT_HEIGHT = "275";

	/**
	 * Written as the bgcolor option whenever neither the bgcolor attribute nor the style supplies
	 * one.
	 */
	public static String DEFAULT_VIDEO_BGCOLOR = "#000";
	/**
	 * Used for each border side missing from the style, then normalised by checkHeightAndWidth,
	 * which leaves "3.0" unchanged.
	 */
	public static final String DEFAULT_BORDER_WIDTH = "3.0";

	/**
	 * The sixteen uppercase hexadecimal digits; isColorInHexa uppercases its input before looking
	 * characters up here, so lowercase hex is accepted too.
	 */
	private static final ArrayList colorChars = new ArrayList(15);
	static {
		colorChars.add(new Character('0'));
		colorChars.add(new Character('1'));
		colorChars.add(new Character('2'));
		colorChars.add(new Character('3'));
		colorChars.add(new Character('4'));
		colorChars.add(new Character('5'));
		colorChars.add(new Character('6'));
		colorChars.add(new Character('7'));
		colorChars.add(new Character('8'));
		colorChars.add(new Character('9'));
		colorChars.add(new Character('A'));
		colorChars.add(new Character('B'));
		colorChars.add(new Character('C'));
		colorChars.add(new Character('D'));
		colorChars.add(new Character('E'));
		colorChars.add(new Character('F'));
	}

	/**
	 * Allowed attribute values, kept in lower case; validateAttribute lowercases the attribute
	 * before contains, so matching ignores case while the stored value keeps its original case.
	 */
	private static final ArrayList QUALITY_TYPES;

	private static final ArrayList WMODE_TYPES;

	private static final ArrayList PLAYER_TYPES;

	static {
		QUALITY_TYPES = new ArrayList(3);
		QUALITY_TYPES.add("low");
		QUALITY_TYPES.add("medium");
		QUALITY_TYPES.add("high");

		WMODE_TYPES = new ArrayList(3);
		WMODE_TYPES.add("window");
		WMODE_TYPES.add("transparent");
		WMODE_TYPES.add("opaque");

		PLAYER_TYPES = new ArrayList(2);
		PLAYER_TYPES.add("flash");
		PLAYER_TYPES.add("html");
	}

	/**
	 * Public constructor
	 */
	public MediaPlayerTag() {
	}

	public String getAlign() {
		return align;
	}

	/**
	 * Alignment of the object in the page
	 * 
	 * @param align
	 *            The object alignment
	 */
	public void setAlign(String align) {
		this.align = align;
	}

	public boolean getAutoplay() {
		return autoplay;
	}

	/**
	 * Set if the movie should automatically start when loaded
	 * 
	 * @param autoplay
	 *            true for automatically playback of the movie
	 */
	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}

	public String getHeight() {
		return height;
	}

	/**
	 * Set the height of the object
	 * 
	 * @param height
	 *            The height
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	public boolean getControlbar() {
		return controlbar;
	}

	/**
	 * Show/hide the player control bar
	 * 
	 * @param controlbar
	 *            true to show the control bar
	 */
	public void setControlbar(boolean controlbar) {
		this.controlbar = controlbar;
	}

	public boolean getHideBorder() {
		return hideBorder;
	}

	/**
	 * Hide the default border of the player
	 * 
	 * @param hideBorder
	 *            true to hide the default border
	 */
	public void setHideBorder(boolean hideBorder) {
		this.hideBorder = hideBorder;
	}

	public boolean isHideTitle() {
		return hideTitle;
	}

	/**
	 * Hide the title of the player
	 * 
	 * @param hideTitle
	 *            true to hide the title
	 */
	public void setHideTitle(boolean hideTitle) {
		this.hideTitle = hideTitle;
		// A false value does not clear the flag, so an earlier true still wins until release.
		if (hideTitle)
			isHideTitleAttrTrue = true;
	}

	public String getName() {
		return name;
	}

	/**
	 * Give the player a name, which is also used as its id
	 * 
	 * @param name
	 *            The name of the player
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getQuality() {
		return quality;
	}

	/**
	 * Sets the quality level: low, medium or high (default)
	 * 
	 * @param quality
	 *            The level
	 */
	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Set the path or URL of the movie
	 * 
	 * @param source
	 *            The path to a movie
	 */
	public void setSource(String source) {
		this.source = source;
	}

	public String getWidth() {
		return width;
	}

	/**
	 * Set the width of the object
	 * 
	 * @param width
	 *            The width
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	public boolean getFullScreenControl() {
		return fullScreenControl;
	}

	/**
	 * Enable/disable full screen mode
	 * 
	 * @param fullScreenControl
	 *            true to enable full screen mode
	 */
	public void setFullScreenControl(boolean fullScreenControl) {
		this.fullScreenControl = fullScreenControl;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	/**
	 * Set the background color of the player
	 * 
	 * @param bgcolor
	 *            The background color
	 */
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	/**
	 * Return the name of the JavaScript function to call when the playback of the
	 * movie is complete
	 * 
	 * @return The JavaScript function name
	 */
	public String getOnComplete() {
		return onComplete;
	}

	/**
	 * Specifies the JavaScript function to call when the playback of the movie is
	 * complete.
	 * 
	 * @param onComplete
	 *            The JavaScript function name
	 */
	public void setOnComplete(String onComplete) {
		this.onComplete = onComplete;
	}

	/**
	 * Specifies the JavaScript function to call when the playback of the movie is
	 * paused.
	 * 
	 * @param onPause
	 *            The JavaScript function name
	 */
	public void setOnPause(String onPause) {
		this.onPause = onPause;
	}

	/**
	 * Specifies the JavaScript function to call when an error occurs.
	 * 
	 * @param onError
	 *            The JavaScript function name
	 */
	public void setOnError(String onError) {
		this.onError = onError;
	}

	/**
	 * Return the name of the JavaScript function to call when the movie has been
	 * properly loaded into the player.
	 * 
	 * @return The JavaScript function name
	 */
	public String getOnLoad() {
		return onLoad;
	}

	/**
	 * Specifies the JavaScript function to call when the movie has been properly
	 * loaded into the player.
	 * 
	 * @param onLoad
	 *            The JavaScript function name
	 */
	public void setOnLoad(String onLoad) {
		this.onLoad = onLoad;
	}

	/**
	 * Return the name of the JavaScript function to call when the playback of the
	 * movie is starting.
	 * 
	 * @return The JavaScript function name
	 */
	public String getOnStart() {
		return onStart;
	}

	/**
	 * Specifies the JavaScript function to call when the playback of the movie is
	 * starting.
	 * 
	 * @param onStart
	 *            The JavaScript function name
	 */
	public void setOnStart(String onStart) {
		this.onStart = onStart;
	}

	/**
	 * Specifies the JavaScript function to call on bind.
	 * 
	 * @param onBind
	 *            The JavaScript function name
	 */
	public void setOnBind(String onBind) {
		this.onBind = onBind;
	}

	/**
	 * Specifies the data to bind to the player
	 * 
	 * @param bindData
	 *            The bind data
	 */
	public void setBind(String bindData) {
		// A non-null bind value makes doStartTag import the fancybox scripts and stylesheet and
		// makes doEndTag add a quoted bindData key.
		this.bindData = bindData;
	}

	public String getWmode() {
		return wmode;
	}

	public void setWmode(String wmode) {
		this.wmode = wmode;
	}

	public String getStyle() {
		return style;
	}

	/**
	 * Set the CSS properties of the object to specific values
	 * 
	 * @param style
	 *            A CSS properties and values
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Validated against PLAYER_TYPES in validateAttribute and written as the type option.
	 */
	public void setType(String type) {
		playerType = type;
	}

	/**
	 * A non-null title also makes doEndTag default wmode to "opaque" when wmode is unset, and
	 * shows the title unless hideTitle was explicitly true.
	 */
	public void setTitle(String title) {
		playerTitle = title;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public void setPosterImage(String pImage) {
		posterImage = pImage;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	/** implements AjaxImport **/
	public void generateImports(String tagName, HtmlAssembler htmlAssembler) {
		// Flags the assembler as carrying an Ajax component before any import is registered.
		htmlAssembler.setAjaxComponent(true);
		// Strobe media player imports

		htmlAssembler.importJS("/package/cfajax.js");
		htmlAssembler.importJS("/package/cfmediaplayer_wrapper.js");

		htmlAssembler.importJS("/jquery/jquery.js");
		htmlAssembler.importJS("/smp/jquery-ui-1.8.14.custom.min.js");
		htmlAssembler.importJS("/smp/swfobject.js");
		htmlAssembler.importJS("/smp/StrobeMediaPlayer.js");
		htmlAssembler.importJS("/smp/jquery.strobemediaplaybackhtml5.js");

		htmlAssembler.importJS("/smp/devicedetection.js");
		htmlAssembler.importJS("/smp/ParsedQueryString.js");
		htmlAssembler.importJS("/smp/profiles.js");
		htmlAssembler.importJS("/smp/jquery.ui.core.js");
		htmlAssembler.importJS("/smp/jquery.ui.mouse.js");
		htmlAssembler.importJS("/smp/jquery.ui.slider.js");
		htmlAssembler.importJS("/smp/jquery.ui.widget.js");
		// Both strobe stylesheets are imported; the device-detection script from doStartTag
		// removes one of them in the browser.
		htmlAssembler.importStylesheet("/resources/cf/smp/jquery-ui.css");

		htmlAssembler
				.importStylesheet("/resources/cf/smp/jquery.strobemediaplaybackhtml5-desk.css");
		htmlAssembler
				.importStylesheet("/resources/cf/smp/jquery.strobemediaplaybackhtml5.css");
	}

	/** overrides GenericTag **/
	public int doStartTag() throws JspException {
		// Base-class bookkeeping runs before anything else, matching onTagEnd at the end of
		// doEndTag.
		onTagStart();
		htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
		// Validation runs before URL resolution and default naming; it throws when both name and
		// source are blank, so a generated name never rescues a tag that has neither.
		validateAttribute();
		if (source != null && source.trim().length() != 0) {
			if (!source.startsWith("/") && source.indexOf("://") < 0)
				source = resolveURL(source);
		}
		if (name == null) {
			// The name doubles as the DOM id, the suffix of the options variable and the prefix of
			// the body's _extendData div. Only null triggers a default; an empty name stays empty.
			name = CFMEDIAPLAYER + htmlAssembler.getId();
		}
		AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
		// The fancybox assets are needed only for bound players, so they are imported only when
		// bind is set.
		if (bindData != null) {
			htmlAssembler.importStylesheet("/fancybox/jquery.fancybox-1.3.4.css");
			htmlAssembler.importJS("/fancybox/jquery.fancybox-1.3.4.pack.js");

			htmlAssembler.importJS("/fancybox/jquery.easing-1.3.pack.js");
			htmlAssembler.importJS("/fancybox/jquery.mousewheel-3.0.4.pack.js");
		}
		htmlAssembler.openScriptTag();
		// In the browser, once the profile is detected, non-desktop clients drop the link whose
		// href contains the "-desk" stylesheet name and desktop clients drop the other one. The
		// loop returns after the first removal.
		String deviceDetectionJS = "var agent = window.location.hash.replace(/^#/, \"\");"
				+ "function onDeviceDetection(deviceObj) {"
				+ "device = deviceObj;"
				+ "isDesktop = device.getProfile().type == \"desktop\"? true:false;"
				+ "var container_childNodes = document.getElementsByTagName(\"link\");"
				+ "for(var k = 0; k < container_childNodes.length; k++) "
				+ "{var src = container_childNodes[k].getAttribute(\"href\");"
				+ "if(!isDesktop){if(src != null && src.indexOf(\"jquery.strobemediaplaybackhtml5-desk.css\") != -1) "
				+ "{container_childNodes[k].parentNode.removeChild(container_childNodes[k]);"
				+ "return;}}else{if(src != null && src.indexOf(\"jquery.strobemediaplaybackhtml5.css\") != -1) "
				+ "{container_childNodes[k].parentNode.removeChild(container_childNodes[k]);"
				+ "return;}}}}" + "new DeviceDetection(agent)"
				+ ".addCallback(onDeviceDetection)" + ".addProfiles(profiles)"
				+ ".detect();\n";
		htmlAssembler.appendContent(deviceDetectionJS);
		htmlAssembler.closeScriptTag();
		String styleStr = "";
		if (align != null) {
			styleStr = "text-Align:" + align + ";";
		}
		// Buffering makes the container collect the body into bodyContent for doAfterBody instead
		// of writing it out directly.
		return EVAL_BODY_BUFFERED;
	}

	/** overrides GenericTag **/
	public int doEndTag() throws JspException {
		String pageUrl = "";
		try {
			pageUrl = getBaseURL();
		} catch (MalformedURLException e) {
		}
		// Width and height still null here were not supplied, because validateAttribute only
		// normalises non-null values.
		if (width == null)
			width = CFMEDIAPLAYER_DEFAULT_WIDTH;
		if (height == null)
			height = CFMEDIAPLAYER_DEFAULT_HEIGHT;
		// A title is shown only when one is set and hideTitle was never explicitly true; the
		// default true alone does not hide a set title.
		if (playerTitle != null && !isHideTitleAttrTrue)
			this.hideTitle = false;
		
		String htmlTemplate = MediaPlayerTemplateProcessor
		.processMediaPlayerTemplete(name, controlbar, width, height, align,
				bgcolor, hideBorder, border_left, border_right, border_top,
				border_bottom);
		htmlAssembler.appendContent(htmlTemplate);
		// This first write sends out what the assembler holds so far: the device-detection script,
		// any _extendData div from doAfterBody and the template. An IOException here is ignored.
		JspWriter out = pageContext.getOut();
		try {
			htmlAssembler.writeHtml(out);
		} catch (IOException ignore) {
		}
		htmlAssembler.openScriptTag();
		String baseURI = request.getScheme() + "://"
				+ request.getServerName() + ":" + request.getServerPort();
		// Naming the variable after the player keeps two players on one page from sharing an
		// options object.
		String mediaPlayerOptions = "mediaPlayerOptions_" + name;
		htmlAssembler.appendContent("var ").appendContent(mediaPlayerOptions)
				.appendContent("=").appendContent('{');
		
		if (source != null) {
			htmlAssembler.appendContent("src").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(source))
					.appendContent(',');
		}
		// Width and height are appended unquoted, so they become JavaScript numbers such as 480 or
		// 640.0.
		htmlAssembler.appendContent("id").appendContent(':')
				.appendContent(HtmlAssembler.doubleQuote(name))
				.appendContent(',')
				.appendContent("baseURI").appendContent(':')
				.appendContent(HtmlAssembler.doubleQuote(baseURI))
				.appendContent(',')
				.appendContent("width").appendContent(':')
				.appendContent(width)
				.appendContent(',')
				.appendContent("height").appendContent(':')
				.appendContent(height)
				.appendContent(',');
		if (!hideTitle) {
			if (playerTitle != null && !playerTitle.equals("")) {
				htmlAssembler.appendContent("title").appendContent(':')
						.appendContent(
								HtmlAssembler.doubleQuote(playerTitle))
						.appendContent(',');
			}
			if (title_text_color != null && !title_text_color.equals("")) {
				htmlAssembler.appendContent("title_text_color")
						.appendContent(':')
						.appendContent(
								HtmlAssembler.doubleQuote(title_text_color))
						.appendContent(',');
			}
			if (title_bgcolor != null && !title_bgcolor.equals("")) {
				htmlAssembler.appendContent("title_bgcolor").appendContent(':')
						.appendContent(
								HtmlAssembler.doubleQuote(title_bgcolor))
						.appendContent(',');
			}
		} else {
			// With the title hidden, no title text or colours are sent, only the flag.
			htmlAssembler.appendContent("hideTitle").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote("true"))
					.appendContent(',');
		}
		// Border widths are sent only when the border is shown; each side already holds a
		// normalised value such as "3.0" from validateAttribute.
		if (!hideBorder) {
			if (border_left != null && !border_left.equals("")) {
				htmlAssembler
						.appendContent("border_left")
						.appendContent(':')
						.appendContent(
								HtmlAssembler.doubleQuote(border_left))
						.appendContent(',');
			}
			if (border_right != null && !border_right.equals("")) {
				htmlAssembler
						.appendContent("border_right")
						.appendContent(':')
						.appendContent(
								HtmlAssembler.doubleQuote(border_right))
						.appendContent(',');
			}
			if (border_top != null && !border_top.equals("")) {
				htmlAssembler
						.appendContent("border_top")
						.appendContent(':')
						.appendContent(HtmlAssembler.doubleQuote(border_top))
						.appendContent(',');
			}
			if (border_bottom != null && !border_bottom.equals("")) {
				htmlAssembler
						.appendContent("border_bottom")
						.appendContent(':')
						.appendContent(
								HtmlAssembler.doubleQuote(border_bottom))
						.appendContent(',');
			}
		} else {
			// A hidden border is signalled by a single border:"true" entry instead of per-side
			// widths.
			htmlAssembler.appendContent("border").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote("true"))
					.appendContent(',');
		}
		if (bgcolor != null) {
			htmlAssembler.appendContent("bgcolor").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(bgcolor))
					.appendContent(',');
		} else {
			htmlAssembler.appendContent("bgcolor").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(DEFAULT_VIDEO_BGCOLOR))
					.appendContent(',');
		}
		// The progress and control colours come only from the style attribute and are already
		// '#'-prefixed when they were six hex digits.
		if (progress_color != null) {
			htmlAssembler.appendContent("progress_color").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(progress_color))
					.appendContent(',');
		}
		if (progress_bgcolor != null) {
			htmlAssembler.appendContent("progress_bgcolor")
					.appendContent(':')
					.appendContent(
							HtmlAssembler.doubleQuote(progress_bgcolor))
					.appendContent(',');
		}
		if (controls_color != null) {
			htmlAssembler.appendContent("controls_color").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(controls_color))
					.appendContent(',');
		}
		if (controlbar_bgcolor != null) {
			htmlAssembler.appendContent("controlbar_bgcolor")
					.appendContent(':')
					.appendContent(
							HtmlAssembler.doubleQuote(controlbar_bgcolor))
					.appendContent(',');
		}
		// controlBarMode is fixed to "docked"; the two booleans go in as literal true or false.
		htmlAssembler.appendContent("fullScreenControl").appendContent(':')
				.appendContent(fullScreenControl).appendContent(',')
				.appendContent("controlbar").appendContent(':')
				.appendContent(controlbar).appendContent(',')
				.appendContent("controlBarMode").appendContent(':')
				.appendContent(HtmlAssembler.doubleQuote("docked"))
				.appendContent(',');
		// After doStartTag the name is non-null, so this entry is normally written.
		if (name != null) {
			htmlAssembler.appendContent("name").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(name))
					.appendContent(',');
		}
		// Quality starts as "high", so this entry is present unless quality was set to null or
		// cleared by release.
		if (quality != null) {
			htmlAssembler.appendContent("quality").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(quality))
					.appendContent(',');
		}
		// Callback names are written unquoted so the browser resolves them as function references;
		// validateAttribute rejects values containing both '(' and ')' past the first character.
		// onBind is not checked there.
		if (onComplete != null && onComplete.trim().length() != 0) {
			htmlAssembler.appendContent("onComplete").appendContent(':')
					.appendContent(onComplete).appendContent(',');
		}
		if (onLoad != null && onLoad.trim().length() != 0) {
			htmlAssembler.appendContent("onLoad").appendContent(':')
					.appendContent(onLoad).appendContent(',');
		}
		if (onStart != null && onStart.trim().length() != 0) {
			htmlAssembler.appendContent("onStart").appendContent(':')
					.appendContent(onStart).appendContent(',');
		}
		if (onPause != null && onPause.trim().length() != 0) {
			htmlAssembler.appendContent("onPause").appendContent(':')
					.appendContent(onPause).appendContent(',');
		}
		if (onError != null && onError.trim().length() != 0) {
			htmlAssembler.appendContent("onError").appendContent(':')
					.appendContent(onError).appendContent(',');
		}
		if (onBind != null && onBind.trim().length() != 0) {
			htmlAssembler.appendContent("onBind").appendContent(':')
					.appendContent(onBind).appendContent(',');
		}

		// autoPlay is the last always-present key and carries no trailing comma. Every optional
		// key after it writes its comma first, so the object literal never ends with a dangling
		// comma.
		htmlAssembler.appendContent("autoPlay").appendContent(':')
				.appendContent(
						HtmlAssembler.doubleQuote(Boolean.toString(autoplay)));
		if (playerType != null) {
			htmlAssembler.appendContent(',');
			htmlAssembler.appendContent("type").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(playerType));
		}
		if (posterImage != null) {
			htmlAssembler.appendContent(',');
			htmlAssembler.appendContent("PosterImage").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(posterImage));
		}
		if (repeat) {
			htmlAssembler.appendContent(',');
			htmlAssembler.appendContent("repeat").appendContent(':')
					.appendContent(
							HtmlAssembler.doubleQuote(Boolean.toString(repeat)));
		}
		// An explicit wmode wins; otherwise a title forces "opaque", and with neither the key is
		// left out.
		if (wmode != null) {
			htmlAssembler.appendContent(',');
			htmlAssembler.appendContent("wmode").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(wmode));
		} else if (playerTitle != null) {
			htmlAssembler.appendContent(',');
			htmlAssembler.appendContent("wmode").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote("opaque"));
		}
		if (skin != null) {
			htmlAssembler.appendContent(',');
			htmlAssembler.appendContent("skin").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(skin));
		}

		if (bindData != null) {
			htmlAssembler.appendContent(',');
			htmlAssembler.appendContent("bindData").appendContent(':')
					.appendContent(HtmlAssembler.doubleQuote(bindData));
		}

		htmlAssembler.appendContent("\n");
		htmlAssembler.appendContent('}').appendContent(';')
				.appendContent("\n");
		// Initialisation is deferred to document ready so the markup written earlier exists when
		// init looks for the player.
		htmlAssembler.appendContent("$(document).ready(function() {");
		htmlAssembler.appendContent("ColdFusion.MediaPlayer.init("
					+ mediaPlayerOptions + ");");
		htmlAssembler.appendContent("});");

		htmlAssembler.closeScriptTag();

		JspWriter htmlOut = pageContext.getOut();
		try {
			// Head content is written before the body content. An IOException becomes an
			// OutputException, and release runs in the finally block whether writing succeeds or
			// fails, while onTagEnd runs only on success.
			htmlAssembler.writeHead(htmlOut);
			htmlAssembler.writeHtml(htmlOut);
		} catch (IOException e) {
			throw new OutputException(e);
		} finally {
			release();
		}
		onTagEnd();
		// EVAL_PAGE lets the rest of the page continue after the player.
		return EVAL_PAGE;
	}

	/** implements BodyTag **/
	public int doAfterBody() throws JspException {
		if (bodyContent != null) {
			// The body text is scanned tag by tag; text without any '<' becomes alternate content
			// instead.
			String tmpContent = bodyContent.getString();
			int startIndex, endIndex=-1;
			StringBuffer videoContent = new StringBuffer();
			StringBuffer objectContent = new StringBuffer();
			startIndex = tmpContent.indexOf("<");
			if (startIndex == -1)// If no inner body, default body is alternate
									// text
			{
				alt_content = tmpContent;
			} else {
				// Each pass takes the text from just after a '<' through the next '>', trims it
				// and keeps it only when it starts with "source" or "param" in any case; closing
				// tags and other markup are dropped. The loop stops at a '<' that has no later
				// '>'.
				while (startIndex != -1
						&& ((endIndex = tmpContent.indexOf(">", startIndex)) != -1)) {
					videoContent.append("\n");
					// For `<source src="a.mp4"/>`, tmp becomes `source src="a.mp4"/>` and is
					// re-prefixed with '<' when appended.
					String tmp = tmpContent.substring(startIndex + 1,
							endIndex + 1);
					tmp = tmp.trim();
					if (tmp.toLowerCase().startsWith("source")) {
						videoContent.append("<" + tmp);
					} else if (tmp.toLowerCase().startsWith("param")) {
						objectContent.append("<" + tmp);
					}
					startIndex = tmpContent.indexOf("<", endIndex);
				}
			}
			if (videoContent.length() != 0 || objectContent.length() != 0) {
				// The collected tags are wrapped in hidden video and object elements inside a div
				// with id name + "_extendData", presumably so the client script can read them
				// without displaying them.
				htmlAssembler.openDivTag(name + "_extendData", null, null);
				if (videoContent.length() != 0) {
					htmlAssembler
							.appendContent("<video style=\"display: none\">");
					htmlAssembler.appendContent(videoContent.toString());
					htmlAssembler.appendContent("</video>");
				}
				if (objectContent.length() != 0) {
					htmlAssembler
							.appendContent("<object style=\"display: none\">");
					htmlAssembler.appendContent(objectContent.toString());
					htmlAssembler.appendContent("</object>");
				}
				htmlAssembler.closeDivTag();
			}
		}
		// The body is processed once; SKIP_BODY prevents further evaluation.
		return SKIP_BODY;
	}

	/** validate attribute value **/
	private void validateAttribute() {
		if (height != null) {
			// Sizes are normalised to plain decimal strings, for example "300px" to "300.0"; the
			// unit is discarded.
			height = checkHeightAndWidth(height, false, true, false);
		}
		if (width != null) {
			width = checkHeightAndWidth(width, true, false, false);
		}
		// At least one of source and name must contain non-whitespace text; otherwise the tag
		// fails validation.
		if ((source == null || source.trim().length() == 0)
				&& (name == null || name.trim().length() == 0)) {
			throw new NoNameOrSourceException();
		}
		if ((quality != null) && !QUALITY_TYPES.contains(quality.toLowerCase())) {
			throw new InvalidQualityTypeException(quality, QUALITY_TYPES);
		}
		if ((wmode != null) && !WMODE_TYPES.contains(wmode.toLowerCase())) {
			throw new InvalidWmodeTypeException(wmode, WMODE_TYPES);
		}
		if ((playerType != null)
				&& !PLAYER_TYPES.contains(playerType.toLowerCase())) {
			throw new InvalidPlayerTypeException(playerType, PLAYER_TYPES);
		}
		// The check fires only when both a '(' and a ')' appear after index 0, so "done()" is
		// rejected and "done" accepted.
		if (onComplete != null && onComplete.indexOf('(') > 0
				&& onComplete.indexOf(')') > 0) {
			throw new InvalidJavaScriptFunctionName("onComplete", onComplete);
		}
		
		if (onStart != null && onStart.indexOf('(') > 0
				&& onStart.indexOf(')') > 0) {
			throw new InvalidJavaScriptFunctionName("onStart", onStart);
		}
		if (onLoad != null && onLoad.indexOf('(') > 0
				&& onLoad.indexOf(')') > 0) {
			throw new InvalidJavaScriptFunctionName("onLoad", onLoad);
		}
		if (onPause != null && onPause.indexOf('(') > 0
				&& onPause.indexOf(')') > 0) {
			throw new InvalidJavaScriptFunctionName("onPause", onPause);
		}
		if (onError != null && onError.indexOf('(') > 0
				&& onError.indexOf(')') > 0) {
			throw new InvalidJavaScriptFunctionName("onError", onError);
		}
		// An explicit bgcolor attribute takes precedence over a bgcolor entry in the style.
		if(bgcolor == null){
			bgcolor = extractStyleProperty(BGCOLOR);
		}
		// Style-only properties are re-read on every validation, so they always reflect the
		// current style attribute.
		controlbar_bgcolor = extractStyleProperty(CONTROL_BAR_BGCOLOR);
		controls_color = extractStyleProperty(CONTROLS_COLOR);
		title_bgcolor = extractStyleProperty(TITLE_BGCOLOR);
		title_text_color = extractStyleProperty(TITLE_TEXT_COLOR);
		progress_color = extractStyleProperty(PROGRESS_COLOR);
		progress_bgcolor = extractStyleProperty(PROGRESS_BGCOLOR);
		// Each border side comes from the style or defaults to "3.0", then passes the same size
		// rules with the border flag set, so "5px" becomes "5.0" and "0" throws.
		border_left = extractStyleProperty(BORDER_LEFT);
		if(border_left == null ){
			border_left = DEFAULT_BORDER_WIDTH;
		}
		border_left = checkHeightAndWidth(border_left, false, false, true);

		border_right = extractStyleProperty(BORDER_RIGHT);
		if(border_right == null){
			border_right = DEFAULT_BORDER_WIDTH;
		}
		border_right = checkHeightAndWidth(border_right, false, false, true);
		
		border_top = extractStyleProperty(BORDER_TOP);
		if(border_top == null){
			border_top = DEFAULT_BORDER_WIDTH;
		}
		border_top = checkHeightAndWidth(border_top, false, false, true);
		
		border_bottom = extractStyleProperty(BORDER_BOTTOM);
		if( border_bottom  == null ){
			border_bottom = DEFAULT_BORDER_WIDTH;
		}
		border_bottom = checkHeightAndWidth(border_bottom, false, false, true);
		// Six-digit hex values get a '#' prefix, so "FF0000" becomes "#FF0000". Named colours such
		// as "red", or three-digit forms, are not recognised as hex and pass through unchanged.
		if (isColorInHexa(bgcolor)) {
			if (!(bgcolor.startsWith("#"))) {
				bgcolor = '#' + bgcolor;
			}
		}
		if (isColorInHexa(controlbar_bgcolor)) {
			if (!(controlbar_bgcolor.startsWith("#"))) {
				controlbar_bgcolor = '#' + controlbar_bgcolor;
			}
		}
		if (isColorInHexa(controls_color)) {
			if (!(controls_color.startsWith("#"))) {
				controls_color = '#' + controls_color;
			}
		}
		if (isColorInHexa(title_bgcolor)) {
			if (!(title_bgcolor.startsWith("#"))) {
				title_bgcolor = '#' + title_bgcolor;
			}
		}
		if (isColorInHexa(title_text_color)) {
			if (!(title_text_color.startsWith("#"))) {
				title_text_color = '#' + title_text_color;
			}
		}
		if (isColorInHexa(progress_color)) {
			if (!(progress_color.startsWith("#"))) {
				progress_color = '#' + progress_color;
			}
		}
		if (isColorInHexa(progress_bgcolor)) {
			if (!(progress_bgcolor.startsWith("#"))) {
				progress_bgcolor = '#' + progress_bgcolor;
			}
		}
	}

	/**
	 * Returns true only for exactly six hex digits after an optional leading '#'; null returns
	 * false. The reassignment of color affects only the local copy.
	 */
	private boolean isColorInHexa(String color) {
		if ((color != null) && color.startsWith("#")) {
			color = color.substring(1);
		}
		if ((color != null) && (color.length() == 6)) {
			boolean colorInHexa = true;
			String tempbg = color.toUpperCase();
			for (int i = 0; i < 6; i++) {
				// charAt returns a char that is autoboxed to Character, which compares equal to
				// the Character entries in colorChars.
				if (!colorChars.contains(tempbg.charAt(i))) {
					colorInHexa = false;
					break;
				}
			}
			return colorInHexa;
		}
		return false;
	}

	/**
	 * Splits the style on ';' and takes, for each trimmed token, the text before the first ':' as
	 * the name and everything after it, untrimmed, as the value. The first token whose name
	 * matches case-insensitively wins. For "bgColor:#FFF;controlsColor:00FF00", asking for
	 * "controlscolor" returns "00FF00".
	 */
	private String extractStyleProperty(String propertyname) {
		String value = null;
		if ((style != null && style.length() != 0)) {
			StringTokenizer st = new StringTokenizer(style, ";");
			while (st.hasMoreTokens()) {
				String s1 = st.nextToken().trim();
				int colonIndex = s1.indexOf(':');
				// Tokens with no colon, or a colon at the start, carry no property name and are
				// skipped.
				if (colonIndex <= 0) {
					continue;
				}
				String pname = s1.substring(0, colonIndex);
				String pvalue = s1.substring(colonIndex + 1, s1.length());
				if (pname.equalsIgnoreCase(propertyname)) {
					value = pvalue;
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Resolves a relative source against the current page URL and the application's context path
	 * using ResolvePage. Returns null when no base URL is available, and the original text when
	 * resolution yields null.
	 */
	private String resolveURL(String src) {
		ResolvePage rp = new ResolvePage();
		String baseUrlStr = null;
		try {
			baseUrlStr = getBaseURL();
		} catch (MalformedURLException e) {
		}
		if (baseUrlStr == null)
			return null;
		String parentUrl = rp.prepareUrl(baseUrlStr);

		String actualBaseUrl = rp.baseUrl(baseUrlStr);
		String contextUrl = actualBaseUrl + request.getContextPath();

		String resolvedUrl = rp.resolveUrl(src, parentUrl, contextUrl);
		return (resolvedUrl == null ? src : resolvedUrl);
	}

	/**
	 * Requests of the DummyHttpServletRequest type use their translated file path turned into a
	 * URL through the VFS factory. Other requests use HttpUtils.getRequestURL, which rebuilds
	 * scheme, host, port and path without the query string.
	 */
	private String getBaseURL() throws MalformedURLException {
		if (request instanceof DummyHttpServletRequest) {
			String url = ((DummyHttpServletRequest) request).getPathTranslated();

			return VFSFileFactory.getFileObject(url).toURL().toString();
		}
		return HttpUtils.getRequestURL(request).toString();
	}

	/**
	 * Normalises a width, height or border value to a decimal string. An optional "px" or "pt"
	 * suffix is stripped and the rest parsed as a double: "300px" gives "300.0", "12pt" gives
	 * "12.0", and "50%" throws. The flags only select the error message.
	 */
	public String checkHeightAndWidth(String size, boolean isWidth,
			boolean isHeight, boolean isBorder) {
		if (size == null) {
			return null;
		}
		// This check runs on the untrimmed text and compares exactly against "0".
		if (size.equals("0") || size.startsWith("-")) {
			throw new InvalidHeightAndWidthException(size, isWidth, isHeight,
					isBorder);
		}
		size = size.trim();
		String sizeStr = size;
		String sizeUnits = "px";
		double sizeDouble = 0;
		// strip a trailing unit before parsing the number
		if (size.endsWith("pt") || size.endsWith("px")) {
			size = size.substring(0, size.length() - 2);
		}

		try {

			sizeDouble = Double.parseDouble(size);

		} catch (NumberFormatException nEx) {
			throw new InvalidHeightAndWidthException(size, isWidth, isHeight,
					isBorder);
		}
		// Concatenating the double yields Java's default form, so an integer input gains ".0".
		return sizeDouble + "";
	}

	/** overrides GenericTag **/
	public void release() {
		align = null;
		height = null;
		name = null;
		quality = null;
		source = null;
		width = null;
		fullScreenControl = true;
		bgcolor = null;
		onLoad = null;
		controlbar = true;
		hideBorder = true;
		onComplete = null;
		onStart = null;
		autoplay = false;
		wmode = null;
		controlbar_bgcolor = null;
		controls_color = null;
		title_bgcolor = null;
		title_text_color = null;
		progress_bgcolor = null;
		progress_color = null;
		border_left = null;
		border_right = null;
		border_top = null;
		border_bottom = null;
		hideTitle = true;
		playerType = null;
		posterImage = null;
		onPause = null;
		onError = null;
		repeat = false;
		bindData = null;
		isHideTitleAttrTrue = false;
	}

	/** exception class for invalid height and width **/
	public class InvalidHeightAndWidthException extends TagValidationException {

		public String size;
		public boolean isBorder, isWidth, isHeight;

		public InvalidHeightAndWidthException(String size, boolean isWidth,
				boolean isHeight, boolean isBorder) {
			super();
			this.size = size;
			this.isBorder = isBorder;
			this.isWidth = isWidth;
			this.isHeight = isHeight;
		}

		/**
		 * Flags are checked in the order border, width, height to choose the resource key.
		 * checkHeightAndWidth callers in validateAttribute pass exactly one true flag.
		 */
		public String getMessage() {
			if (isBorder) {
				return getString(this, "message1", locale);
			} else if (isWidth) {
				return getString(this, "message2", locale);
			} else if (isHeight) {
				return getString(this, "message3", locale);
			} else {
				return super.getMessage();
			}
		}

		public String getDetail() {
			if (isBorder) {
				return getString(this, "detail1", locale);
			} else if (isWidth) {
				return getString(this, "detail2", locale);
			} else if (isHeight) {
				return getString(this, "detail3", locale);
			} else {
				return super.getDetail();
			}
		}

	}

	/** exception class for either no/empty name or source is specified **/
	public class NoNameOrSourceException extends TagValidationException {
	}

	/** exception class for improper quality mode **/
	public class InvalidQualityTypeException extends TagValidationException {
		public String qualityType;
		public String allowed;

		/**
		 * allowed is the valid list rendered by ArrayUtil.ArrayToList with a ',' delimiter and
		 * uppercased, for display in the error.
		 */
		public InvalidQualityTypeException(String qualityType, List allowedList) {
			this.qualityType = qualityType;
			this.allowed = ArrayUtil.ArrayToList(allowedList, ",")
					.toUpperCase();
		}
	}

	/** exception class for improper wmode mode **/
	public class InvalidWmodeTypeException extends TagValidationException {
		public String wmode;
		public String allowed;

		/**
		 * Same shape as the quality exception, for an unrecognised wmode.
		 */
		public InvalidWmodeTypeException(String wmode, List allowedList) {
			this.wmode = wmode;
			this.allowed = ArrayUtil.ArrayToList(allowedList, ",").toUpperCase();
		}
	}

	/** exception class for improper player type **/
	public class InvalidPlayerTypeException extends TagValidationException {
		public String type;
		public String allowed;

		/**
		 * Same shape again, for an unrecognised player type.
		 */
		public InvalidPlayerTypeException(String type, List allowedList) {
			this.type = type;
			this.allowed = ArrayUtil.ArrayToList(allowedList, ",").toUpperCase();
		}
	}

	/** exception class for invalid attribute value **/
	public class InvalidJavaScriptFunctionName extends TagValidationException {

		public String attribute;
		public String value;

		/**
		 * Records which event attribute held the call expression and the offending text.
		 */
		public InvalidJavaScriptFunctionName(String attribute, String value) {
			super();
			this.attribute = attribute;
			this.value = value;
		}
	}

}
