/*
 * Renders a file-upload widget tag: the tag's start validates and normalizes its attributes, then
 * writes a container div, and its end writes a script that builds the client-side upload control.
 * doStartTag obtains the HtmlAssembler first, because validateAttribute uses it to generate a
 * default name. validateAttribute derives colors, byte limits and width from the attributes and
 * the style string. encodeUrl splits the target URL into path, query string and session-token
 * parts. doEndTag passes these to the script as positional arguments, then calls release, which
 * resets every attribute field so the instance can be reused.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.compiler.validation.TagValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.Cast;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.ScopeAwareTag;
import coldfusion.tagext.net.ResolvePage;
import coldfusion.util.URLEncoder;
import coldfusion.vfs.VFSFileFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class FileUploadTag extends ScopeAwareTag implements AjaxImport {

    /**
     * Single permission object returned by getPermission, so security checks for this tag all use
     * the name cffileupload.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cffileupload");
    public static final String IMPORT_TAGNAME =  "CFFILEUPLOAD";
    public static final String SESSION_MGMT_NAME = "sessionmanagement";
    /**
     * Shared across instances and threads; compiled read-only in the static block below, which is
     * what lets one compiled ORO pattern be used by many matchers at once.
     */
    static Pattern cfTokenPattern;
    static Pattern j2eeTokenPattern;
    /**
     * Each tag instance keeps its own matcher, because an ORO Perl5Matcher holds per-match state
     * and is not meant to be shared across threads.
     */
    private PatternMatcher matcher = new Perl5Matcher();

    static {
        // Detects an existing CFID/CFTOKEN or JSESSIONID parameter after a ? or &,
        // case-insensitively; if compilation fails, the error is logged and the patterns stay
        // null.
        try {
            Perl5Compiler compiler = new Perl5Compiler();
            cfTokenPattern = compiler.compile("[\\?&](CFID|CFTOKEN)=",Perl5Compiler.CASE_INSENSITIVE_MASK | Perl5Compiler.READ_ONLY_MASK);
            j2eeTokenPattern = compiler.compile("[\\?&]JSESSIONID=", Perl5Compiler.CASE_INSENSITIVE_MASK | Perl5Compiler.READ_ONLY_MASK);
        } catch (MalformedPatternException err){
            CFLogs.SERVER_LOG.error(err);
        }
    }

    /**
     * Raw tag attribute values as given by the page; validateAttribute rewrites several of them
     * (name, url, width, align, bgcolor) in place before doEndTag emits them.
     */
    private String
            url             	= null ,
            url_queryString 	= null ,
            url_cookie      	= null ,
            addButtonLabel  	= null ,
            clearButtonlabel 	= null ,
            height             	= null ,
            maxFileSelect   	= null ,
            maxUploadSize   	= null ,
            name            	= null ,
            onComplete      	= null ,
            onUploadComplete 	= null ,
            onError         	= null ,
            style           	= null ,
            uploadButtonLabel 	= null ,
            deleteButtonLabel 	= null ,
            title           	= null ,
            width             	= null ,
            bgcolor      			= null ,
            extensionFilter		= null ;

    private boolean hideUploadButton	= false ;
    private boolean progressBar     	= true 	;
    private String wmode 		= null 	;
    private boolean stopOnError 	= true 	;

    /**
     * These colors and alignment are never set from attributes; validateAttribute fills them from
     * the style string on each use.
     */
    private String selectColor 		= null ;
    private String textColor	  	= null ;
    private String titleTextColor 	= null ;
    private String rollOverColor 	= null ;
    private String titleTextAlign 	= null ;
    private String align          	= "left";
    private String headerColor    	= null ;

    /**
     * Numeric width parsed from the width attribute after any px or pt suffix is removed.
     */
    private int panelWidth =  420 ;
    /**
     * Assembler bound to the current page, set in doStartTag and used again in doEndTag, so both
     * calls must run on the same request.
     */
    private HtmlAssembler htmlAssembler;
	
	private static final String FILEUPLOAD = "fileupload";
    private static final String CFFILEUPLOAD = "cf_fileupload";
    /**
     * Start of the client-side constructor call; doEndTag appends the argument list and closing
     * parenthesis after it.
     */
    private static final String SWFFILEUPLOADINIT = "ColdFusion.FileUpload.create(";
    private static final String CSS_CLASS = "cf-upload-container";
    /**
     * Uppercase hexadecimal digits 0-9 and A-F, checked by isColorInHexa after it uppercases its
     * input.
     */
    private static final ArrayList colorChars;

    static {
		colorChars = new ArrayList(15);
	    colorChars.add(Character.valueOf('0'));
	    colorChars.add(Character.valueOf('1'));
	    colorChars.add(Character.valueOf('2'));
	    colorChars.add(Character.valueOf('3'));
	    colorChars.add(Character.valueOf('4'));
	    colorChars.add(Character.valueOf('5'));
	    colorChars.add(Character.valueOf('6'));
	    colorChars.add(Character.valueOf('7'));
	    colorChars.add(Character.valueOf('8'));
	    colorChars.add(Character.valueOf('9'));
	    colorChars.add(Character.valueOf('A'));
	    colorChars.add(Character.valueOf('B'));
	    colorChars.add(Character.valueOf('C'));
	    colorChars.add(Character.valueOf('D'));
	    colorChars.add(Character.valueOf('E'));
	    colorChars.add(Character.valueOf('F'));
	}

    public String getUrl ()
    {
        return url ;
    }

    public void setUrl (String url)
    {
        this.url = url ;
    }

    public String getName ()
    {
        return name ;
    }

    public void setName (String name)
    {
        this.name = name ;
    }

    public String getMaxFileSelect ()
    {
        return maxFileSelect ;
    }

    public void setMaxFileSelect (String maxFileSelect)
    {
        this.maxFileSelect = maxFileSelect ;
    }

    public String getMaxUploadSize ()
    {
        return maxUploadSize ;
    }

    public void setMaxUploadSize (String maxUploadSize)
    {
        this.maxUploadSize = maxUploadSize ;
    }

    public String getBgcolor ()
    {
        return bgcolor ;
    }

    public void setBgcolor (String bgcolor)
    {
        this.bgcolor = bgcolor ;
    }

    public String getExtensionFilter()
    {
        return extensionFilter;
    }

    public void setExtensionFilter(String extensionFilter)
    {
        this.extensionFilter = extensionFilter;
    }

    public boolean getProgressBar()
    {
        return progressBar;
    }

    public void setProgressBar(boolean progressBar)
    {
        this.progressBar = progressBar;
    }

    public void setWidth (String width)
    {
        this.width = width ;
    }

    public String getAddButtonLabel ()
    {
        return addButtonLabel ;
    }

    public void setAddButtonLabel (String addButtonLabel)
    {
        this.addButtonLabel = addButtonLabel ;
    }

    public String getDeleteButtonLabel ()
    {
        return deleteButtonLabel ;
    }

    public void setDeleteButtonLabel (String deleteButtonLabel)
    {
        this.deleteButtonLabel = deleteButtonLabel ;
    }

    public String getClearButtonlabel ()
    {
        return clearButtonlabel ;
    }

    public void setClearButtonlabel (String clearButtonlabel)
    {
        this.clearButtonlabel = clearButtonlabel ;
    }

    public String getHeight ()
    {
        return height ;
    }

    public void setHeight (String height)
    {
        this.height = height ;
    }

    public String getOnComplete ()
    {
        return onComplete ;
    }

    public void setOnComplete (String onComplete)
    {
        this.onComplete = onComplete ;
    }

    public String getOnUploadComplete ()
    {
        return onUploadComplete ;
    }

    public void setOnUploadComplete (String onUploadComplete)
    {
        this.onUploadComplete = onUploadComplete ;
    }

    public String getOnError()
    {
        return onError ;
    }

    public void setOnError(String onError)
    {
        this.onError = onError ;
    }

    public String getStyle ()
    {
        return style ;
    }

    public void setStyle (String style)
    {
        this.style = style ;
    }

    public String getUploadButtonLabel ()
    {
        return uploadButtonLabel ;
    }

    public void setUploadButtonLabel (String uploadButtonLabel)
    {
        this.uploadButtonLabel = uploadButtonLabel ;
    }

    public String getTitle ()
    {
        return title ;
    }

    public void setTitle (String title)
    {
        this.title = title ;
    }

    public boolean getHideUploadButton()
    {
        return hideUploadButton;
    }

    public void setHideUploadButton(boolean hideUploadButton)
    {
        this.hideUploadButton = hideUploadButton;
    }

    public String getWmode ()
    {
        return wmode ;
    }

    public void setWmode (String wmode)
    {
        this.wmode = wmode ;
    }

    public boolean isStopOnError ()
    {
        return stopOnError ;
    }

    public void setStopOnError (boolean stopOnError)
    {
        this.stopOnError = stopOnError ;
    }

    public String getAlign ()
    {
        return align ;
    }

    public void setAlign (String align)
    {
        this.align = align ;
    }

    /**
     * Ten megabytes in bytes (10*1024*1024 = 10485760), used when maxUploadSize is absent.
     */
    public final int defaultUploadSize = 10*1024*1024 ;

    /**
     * Byte limit sent to the client; overwritten by validateAttribute when maxUploadSize is given,
     * restored by release.
     */
    private long fileSize = defaultUploadSize ;

    protected Permission getPermission()
    {
        return tp;
    }

    /**
     * Registers the CSS and JavaScript resources the upload control needs and marks the page as
     * holding an ajax component.
     */
    public void generateImports(String tagName, HtmlAssembler htmlAssembler)
    {
        htmlAssembler.setAjaxComponent(true);
        htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
        htmlAssembler.importStylesheet("/resources/cf/cf.css");
        htmlAssembler.importStylesheet("/resources/cf/uploadfile.css");
        htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS("/yui/animation/animation-min.js");
        htmlAssembler.importJS("/ext/ext-all.js");
        htmlAssembler.importJS("/package/cffileupload_swf.js");
    }

    /**
     * Throws a TagValidationException subclass on the first invalid attribute; requires
     * htmlAssembler to be set, since a missing name is generated from its id.
     */
    public void validateAttribute ()
    {
        getParent() ;

        // With no name, a unique id is built, such as cf_fileupload plus the assembler's next id;
        // a blank name, or one with a comma or space after its first character, is rejected.
        if (name == null) {
			name = "cf_fileupload" + htmlAssembler.getId();
		} else if (name.trim().equals("") || name.indexOf(",") > 0 || name.indexOf(" ") > 0) {
            throw new EmptyNameException(name);
        }

        // A missing or empty url falls back to the current page's script name, so the upload posts
        // back to the page that holds the tag.
        if (url == null || url.length() == 0) {
			url = (String) pageContext.findAttribute("CGI.SCRIPT_NAME");
		}

        // The size is read in megabytes and parsed as an int but kept as a long, so the byte
        // product cannot overflow int: 5 becomes 5*1024*1024 = 5242880 bytes.
        if (maxUploadSize != null && !maxUploadSize.trim().equals("")) {
            try {
                long size = Integer.parseInt(maxUploadSize);
                //convert max upload size from Mb to bytes
                fileSize = size * 1024 * 1024;

                if (!url.toLowerCase().startsWith("http://")) {
                    Map requestThrottleSetting = ServiceFactory.getRuntimeService().getRequestThrottleSettings();

                    float requestThrottleMemory = Float.parseFloat(requestThrottleSetting.get("total-throttle-memory").toString());
                    float PostDataSize = ServiceFactory.getRuntimeService().getPostSizeLimit();
                    if (size > requestThrottleMemory || size > PostDataSize)
                        throw new InsufficientPostSizeLimit(size, PostDataSize, requestThrottleMemory);
                }
            } catch (NumberFormatException err) {
                // A non-numeric size, such as 10MB, fails here; a non-numeric throttle setting
                // inside the try is reported the same way.
                throw new InvalidMaxUploadSizeException(maxUploadSize);
            }
        }

        // Only checked to be an integer; the original string, not a parsed number, is what
        // doEndTag emits.
        if (maxFileSelect != null && !maxFileSelect.trim().equals("")) {
            try {
                Integer.parseInt(maxFileSelect);
            } catch (NumberFormatException err) {
                throw new InvalidMaxFileSelectException(maxFileSelect);
            }
        }

        // The trimmed, suffix-free value is stored back into width, so doEndTag emits a plain
        // number: 400px becomes 400 and panelWidth 400.
        if (width != null && !width.trim().equals("")) {
            try {
                //check if width has px or pt suffixed to it.
                width = width.trim();
                if (width.endsWith("px") || width.endsWith("pt"))
                    width = width.substring(0, width.length() - 2);

                panelWidth = Integer.parseInt(width);
            } catch (NumberFormatException err) {
                throw new InvalidWidthException(width);
            }
        }

        // wmode is compared in lowercase against window, transparent or opaque, but keeps the
        // caller's case for output.
        if (wmode != null && !WMODE_TYPES.contains(wmode.toLowerCase()))
            throw new InvalidWmodeTypeException(wmode, WMODE_TYPES);

        // align is stored trimmed and lowercased, so the style string and the script both receive
        // left, right or center.
        if (align != null) {
            align = align.trim().toLowerCase();
            if (!align.equals("left") && !align.equals("right") && !align.equals("center"))
            {
                throw new InvalidAlignAttributeException();
            }
        }

        //look if attribute bgcolor is passed from Style attr
        if (bgcolor == null) {
			// An explicit bgcolor attribute takes precedence; only when absent is a bgcolor entry
			// read from the style string.
			bgcolor = extractStyleProperty("bgcolor");
		}

        //get the style properties for color if any specified inside the style attribute.
        textColor = extractStyleProperty("textcolor");
        // Each style lookup returns null when the property is absent, and null colors are later
        // emitted as the literal null.
        titleTextColor = extractStyleProperty("titletextcolor");
        titleTextAlign = extractStyleProperty("titletextalign");
        headerColor = extractStyleProperty("headercolor");
        rollOverColor = extractStyleProperty("rollovercolor");
        selectColor = extractStyleProperty("selectcolor");

        //if the colors are in hexa prepend # to them; the title text color is passed as a decimal number instead.

        if (isColorInHexa(bgcolor) && !bgcolor.startsWith("#")) {
			// Six-digit hex colors get a leading #, for example FF0000 becomes #FF0000; named
			// colors and other forms pass through unchanged.
			bgcolor = "#" + bgcolor;
		}
        if (isColorInHexa(textColor) && !textColor.startsWith("#")) {
			textColor = "#" + textColor;
		}
        if (isColorInHexa(selectColor) && !selectColor.startsWith("#")) {
			selectColor = "#" + selectColor;
		}
        if (isColorInHexa(rollOverColor) && !rollOverColor.startsWith("#")) {
			rollOverColor = "#" + rollOverColor;
		}
        // The title text color is sent as a decimal number instead of a # string: #FF0000 is
        // stripped to FF0000 and then parsed to 16711680.
        if (isColorInHexa(titleTextColor)) {
            if (titleTextColor.startsWith("#")) {
				titleTextColor = titleTextColor.substring(1);
			}
            titleTextColor = Integer.parseInt(titleTextColor, 16) + "";
        }
        if (isColorInHexa(headerColor) && !headerColor.startsWith("#")) {
			headerColor = "#" + headerColor;
		}
    }

    //checks for a six digit hexa color, with or without a leading #
    private boolean isColorInHexa(String color)
    {
        // A leading # is ignored, then exactly six hex digits in either case are required; #abc or
        // a color name returns false, as does null.
        if (color != null && color.startsWith("#")) {
			color = color.substring(1);
		}
        if (color == null || color.length() != 6) {
			return false;
		}

        boolean colorInHexa = true;
        String tempbg = color.toUpperCase();
        for (int i = 0; i < 6; i++) {
            if (!colorChars.contains(Character.valueOf(tempbg.charAt(i)))) {
                colorInHexa = false;
                break;
            }
        }
        return colorInHexa;
    }

    /**
     * Scans a CSS-like style string of name:value pairs separated by semicolons and returns the
     * first value whose name matches case-insensitively, or null.
     */
    private String extractStyleProperty (String propertyname)
    {
        String value = null ;
        if (style == null || style.length() == 0)
        {
            value = null ;
        }
        else
        {
            StringTokenizer st = new StringTokenizer(style, ";") ;
            while (st.hasMoreTokens())
            {
                String token = st.nextToken().trim();
                int colonIndex = token.indexOf(':');
                // Tokens without a colon, or starting with one, are skipped rather than failing
                // the whole style.
                if (colonIndex <= 0)
                    continue ;
                String pname = token.substring(0, colonIndex);
                String pvalue = token.substring(colonIndex + 1, token.length());
                // The value is returned untrimmed, so bgcolor:FF0000 yields FF0000 but a space
                // after the colon stays in the value.
                if (pname.equalsIgnoreCase(propertyname))
                {
                    value = pvalue ;
                    break ;
                }
            }
        }
        return value ;
    }


    /**
     * Turns a relative upload URL into one based on the current request and the web application's
     * context path, falling back to the original string when resolution yields null.
     */
    private String resolveURL (String src)
    {
        String resolvedUrl;
        String baseUrlStr	= null;
        ResolvePage rp		= new ResolvePage();

        // If the base URL cannot be built, baseUrlStr stays null and resolution goes ahead with
        // that.
        try {
            baseUrlStr = getBaseURL();
        } catch (MalformedURLException me) {
         //ignore this, baseurl will be null
        }

        String parentUrl	= rp.prepareUrl(baseUrlStr);
        String actualBaseUrl	= rp.baseUrl(baseUrlStr);
        String contextUrl	= actualBaseUrl + request.getContextPath();
        resolvedUrl		= rp.resolveUrl(src, parentUrl, contextUrl);
        return	(resolvedUrl==null)?src:resolvedUrl;
    }

    /**
     * Builds the address of the current request; for a DummyHttpServletRequest it is built from
     * the translated file path through the virtual file system instead.
     */
    private String getBaseURL() throws MalformedURLException
    {
	if(request instanceof DummyHttpServletRequest)
	{
	    String url=((DummyHttpServletRequest) request).getPathTranslated();
	    return VFSFileFactory.getFileObject(url).toURL().toString();
	}
        return HttpUtils.getRequestURL(request).toString();
    }

    /**
     * Carries the attribute name, tag name and bad value so the validation error can report all
     * three.
     */
    public static class AjaxTagInvalidAttributeException extends TagValidationException
    {
        public String attribute ;
        public String nameoftag ;
        public String value ;

        public AjaxTagInvalidAttributeException (String attribute, String nameoftag, String value)
        {
            this.attribute = attribute ;
            this.nameoftag = nameoftag ;
            this.value = value ;
        }
    }

    public class EmptyActionException extends TagValidationException
    {
        public String action ;

        public EmptyActionException (String action)
        {
            this.action = action ;
        }
    }

    /**
     * Raised by validateAttribute for a blank name or one with a comma or space, holding that
     * name.
     */
    public class EmptyNameException extends TagValidationException
    {
        public String name ;

        public EmptyNameException (String name)
        {
            this.name = name ;
        }
    }

    public class InvalidMaxUploadSizeException extends TagValidationException
    {
        public String value ;

        public InvalidMaxUploadSizeException (String value)
        {
            this.value = value ;
        }
    }

    public class InvalidMaxFileSelectException extends TagValidationException
    {
        public String value ;

        public InvalidMaxFileSelectException (String value)
        {
            this.value = value ;
        }
    }

    public class InvalidWidthException extends TagValidationException
    {
        public String value ;

        public InvalidWidthException (String value)
        {
            this.value = value ;
        }
    }

    /**
     * Holds the requested upload size together with both server limits it was compared against, so
     * the error can report all three.
     */
    public class InsufficientPostSizeLimit extends TagValidationException
    {
        public float uploadSize ;
        public float postSizeLimit ;
        public float requestThrottleMemory ;

        public InsufficientPostSizeLimit (float uploadSize, float postSizeLimit, float requestThrottleMemory)
        {
            this.uploadSize = uploadSize ;
            this.postSizeLimit = postSizeLimit;
            this.requestThrottleMemory = requestThrottleMemory;
        }

    }

    public class InvalidAlignAttributeException extends TagValidationException
    {
        public InvalidAlignAttributeException()
        {

        }

    }

    /**
     * Permitted wmode values, all lowercase because validateAttribute lowercases the input before
     * the lookup.
     */
    private static final ArrayList WMODE_TYPES = new ArrayList(3);
    static {
        WMODE_TYPES.add("window");
        WMODE_TYPES.add("transparent");
        WMODE_TYPES.add("opaque");
    }

    public class InvalidWmodeTypeException extends TagValidationException
    {
        public String wmode;
	    public String allowed;
        public InvalidWmodeTypeException(String wmode, List allowedList) {
            this.wmode = wmode;
	        // The allowed values are joined with commas and uppercased for the message, giving
	        // WINDOW,TRANSPARENT,OPAQUE.
	        this.allowed = ArrayUtil.ArrayToList(allowedList, ",").toUpperCase();
        }
    }

    /**
     * Validates the attributes, resolves a relative url, registers the resources and writes the
     * opening container div; the matching script is written later by doEndTag.
     */
    public int doStartTag() throws JspException
    {
        onTagStart();
        // Must come before validateAttribute, which reads the assembler's id when no name is
        // given.
        htmlAssembler = HtmlAssembler.getInstance(pageContext, true);

        validateAttribute();

        // Prepare url
        if(!url.startsWith("/") && !url.startsWith("http")) {
            // URLs starting with / or http are used as given; anything else, such as upload.cfm,
            // is resolved against the current request.
            url = resolveURL(url);
        }

        AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);

        String styleStr = formatStyleString();

        // The div takes the tag's name as its id, which doEndTag passes to the client constructor
        // so the control renders inside it.
        htmlAssembler.openDivTag(name, null, styleStr);

        //write the container div in the body.
        JspWriter out = pageContext.getOut();
        // A write failure here is swallowed, unlike doEndTag, which wraps the same failure in an
        // OutputException.
        try {
            htmlAssembler.writeHtml(out);
        } catch (IOException ie) {
         //ignore
        }
        return TagSupport.EVAL_PAGE;
    }

    /**
     * Closes the div opened by doStartTag and emits an init function that constructs the upload
     * control, registers it to run on page load, then writes the page head and body output and
     * resets the tag.
     */
    public int doEndTag() throws JspException
    {
        //close the container div tag
        htmlAssembler.closeDivTag();
        //... write the script
        htmlAssembler.openScriptTag();

        htmlAssembler.appendContent("var ");
        String initMethod = null;
	    // The returned function name is what gets registered as the onload handler further down; a
	    // null name leaves the control without one.
	    String functionName = htmlAssembler.openFunction( FILEUPLOAD, "init",true, true, null);
        htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(FILEUPLOAD);
        htmlAssembler.appendContent("=");

        // encodeUrl must run before the argument list is built, because it rewrites url and fills
        // url_queryString and url_cookie.
        initMethod = SWFFILEUPLOADINIT;
        encodeUrl();

        // Arguments are positional, so their order here is what the client-side create call
        // receives; label and color strings are single-quoted, while maxFileSelect, fileSize,
        // width, height and the three handler names are emitted unquoted, so handlers are passed
        // as script expressions.
        htmlAssembler.appendContent(initMethod). //for creating the upload control
        appendContent(HtmlAssembler.singleQuote(name)).appendContent(','). //div tag id (string)
        appendContent(url, true).appendContent(','). //url (string)
        appendContent(url_queryString != null ? HtmlAssembler.singleQuote(url_queryString) : null)
                .appendContent(',')//query string
                .appendContent(url_cookie != null ? HtmlAssembler.singleQuote(url_cookie) : null)
                .appendContent(',') //cookies url
                .appendContent(addButtonLabel != null  ? HtmlAssembler.singleQuote(addButtonLabel) : null)
                .appendContent(',') //add button label
                .appendContent(clearButtonlabel != null ? HtmlAssembler.singleQuote(clearButtonlabel) : null)
                .appendContent(',') //clear button label
                .appendContent(uploadButtonLabel != null ? HtmlAssembler.singleQuote(uploadButtonLabel) : null)
                .appendContent(',') //upload button label
                .appendContent(deleteButtonLabel != null ? HtmlAssembler.singleQuote(deleteButtonLabel) : null)
                .appendContent(',') //delete button label
                .appendContent(title != null ? HtmlAssembler.singleQuote(title) : null).appendContent(',') //title label
                .appendContent(maxFileSelect).appendContent(',') //maxfileselect value
                .appendContent(fileSize).appendContent(',') //max upload file size
                .appendContent(onComplete == null ? null : onComplete)
                .appendContent(',') //onComplete listener
                .appendContent(onUploadComplete == null ? null : onUploadComplete)
                .appendContent(',') //onUploadComplete listener
                .appendContent(onError == null ? null : onError)
                .appendContent(',') //onError listener
                .appendContent(width != null ? width : null).appendContent(',') //width
                .appendContent(height != null ? height : null).appendContent(',') //height
                .appendContent(bgcolor != null ? HtmlAssembler.singleQuote(bgcolor) : "null").appendContent(',') //bgcolor
                .appendContent(selectColor != null ? HtmlAssembler.singleQuote(selectColor) : "null").appendContent(',') //select color
                .appendContent(rollOverColor != null ? HtmlAssembler.singleQuote(rollOverColor) : "null").appendContent(',') //rollOverColor
                .appendContent(textColor != null ? HtmlAssembler.singleQuote(textColor) : "null").appendContent(',') //Text Color
                .appendContent(titleTextColor != null ? HtmlAssembler.singleQuote(titleTextColor) : "null").appendContent(',') //Title text Color
                .appendContent(headerColor != null ? HtmlAssembler.singleQuote(headerColor) : "null").appendContent(',') //Header Color
                .appendContent(titleTextAlign != null ? HtmlAssembler.singleQuote(titleTextAlign) : "null").appendContent(',') //title text align
                .appendContent(extensionFilter != null ? HtmlAssembler.singleQuote(extensionFilter) : "null")
                .appendContent(',') //extension filter
                .appendContent(progressBar ? "true" : "false").appendContent(',') //progress bar
                .appendContent("".equals(request.getContextPath()) ? HtmlAssembler.singleQuote("/") : HtmlAssembler.singleQuote(request.getContextPath())).appendContent(',') //contextroot
                .appendContent(hideUploadButton ? "true" : "false").appendContent(',') //hide upload button
                .appendContent(stopOnError ? "true" : "false").appendContent(',') //stop on error
                .appendContent(wmode == null ? "null" : HtmlAssembler.singleQuote(wmode)).appendContent(',')
                .appendContent(align == null ? "null" : HtmlAssembler.singleQuote(align)).appendContent(");");

        htmlAssembler.closeFunction();

        // Only a non-null function name is registered as the load event.
        if (functionName != null) {
            htmlAssembler.setEventOnLoad(functionName);
        }
        htmlAssembler.closeScriptTag();

        // Done with setting the attributes

        JspWriter out = pageContext.getOut();

        // Head output carries the imported stylesheets and scripts; body output carries the closed
        // div and the init script.
        try {
            htmlAssembler.writeHead(out);
            htmlAssembler.writeHtml(out);
        } catch(IOException ioe) {
           throw new OutputException(ioe);
        } finally {
            // Reset runs even when writing fails, so no attribute value leaks into the next use of
            // this instance.
            release();
        }

        onTagEnd();
        return TagSupport.EVAL_PAGE;
    }

    /*
     encode jsessionid, cftoken and cfid to the url.
     */
    private void encodeUrl( )
    {
        // A query string after ? is split off, URL-encoded and sent separately: /app/up.cfm?dir=x
        // leaves url /app/up.cfm and url_queryString encoded dir=x.
        int index = url.indexOf ('?') ;
        //separate the query string and send it to swf file
        if (index > 0)
        {
            url_queryString = url.substring (index + 1) ;
            // encode the query string
            url_queryString = URLEncoder.encode (url_queryString) ;
            url = url.substring (0, index) ;
        }

        // Session management is read from the current application's settings under the key
        // sessionmanagement; with no application scope or settings map, it stays false.
        String appName = FusionContext.getCurrent().getApplicationName();
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);

        boolean sessionManagement = false ;
        if (appScope != null)
        {
            Map settings = appScope.getApplicationSettingsMap () ;
            if (settings != null)
            {
                Object obj = settings.get(SESSION_MGMT_NAME) ;
                sessionManagement = Cast._boolean (obj) ;
            }
        }

        /*
         * if the url has no cfid/cftoken yet, append the session's url token,
         * adding the jsessionid for j2ee sessions.
         */
        if (sessionManagement)
        {
            // When the url lacks CFID/CFTOKEN, the session's urltoken is appended after ?, so the
            // upload request can carry the user's session.
            if (!matcher.contains (url, cfTokenPattern))
            {
                Map scope = getSessionScope() ;
                String urltoken = (String) scope.get("urltoken") ;
                if( urltoken != null )
                {
                    // If the token includes JSESSIONID, the session id is also appended as a
                    // ;jsessionid= path parameter ahead of the query.
                    if (matcher.contains (urltoken, j2eeTokenPattern))
                    {
                        url = url + ";jsessionid=" + scope.get("sessionid") ;
                    }
                    url = url + "?" + urltoken ;
                }
            }
            // encodeRedirectURL is called only when the url does not already carry JSESSIONID.
            if (!matcher.contains (url, j2eeTokenPattern))
            {
                response.encodeRedirectURL (url) ;
            }
        }
        //separate the out the cookie and send it to swf file.
        index = url.indexOf ('?') ;
        // Whatever now follows ?, normally the appended session token, becomes url_cookie, and the
        // path is kept in url: /app/up.cfm?CFID=1&CFTOKEN=2 gives url_cookie CFID=1&CFTOKEN=2
        // before encoding.
        if (index > 0)
        {
            url_cookie = url.substring (index + 1) ;
            url = url.substring (0, index) ;
        }
        if (url_cookie != null)
        {
            // Cookie and path are encoded last, so path characters such as spaces or the
            // ;jsessionid= segment arrive escaped in the script string.
            url_cookie = URLEncoder.encode (url_cookie) ;
        }

        // url might have special characters.
        // encode and send it to swf file.
        url = URLEncoder.encode (url) ;
    }

    /**
     * format style string
     * @return  style
     */
    private String formatStyleString()
    {
        StringBuffer sb = new StringBuffer();
        // With align center this yields text-Align:center;, and an empty string when align is
        // null.
        if (align != null) {
			sb.append("text-Align:").append(align).append(';');
		}
        return sb.toString();
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release()
    {
        // Restores the attribute fields to their defaults so the container can reuse the instance
        // for another tag; doEndTag calls this in its finally block.
        url             = null ;
        url_cookie      = null ;
        url_queryString = null ;

        maxFileSelect   = null ;
        name            = null ;

        progressBar     = true ;

        width          = null ;
        panelWidth      = 300 ;
        onComplete      = null ;
        onUploadComplete= null ;
        onError         = null ;
        addButtonLabel  = null ;
        clearButtonlabel= null ;
        height          = null ;

        maxFileSelect   = null ;
        maxUploadSize   = null ;
        // Byte limit returns to the ten-megabyte default, matching its value when the instance was
        // created.
        fileSize 	= defaultUploadSize  ;
        style           = null ;
        uploadButtonLabel = null ;
        title           = null ;
        extensionFilter = null ;
        hideUploadButton = false ;
        wmode           = null ;
        stopOnError     = true ;
        bgcolor         = null;
        selectColor     = null;
        rollOverColor   = null;
        textColor       = null;
        titleTextColor  = null;
        titleTextAlign  = null;
        align           = "left";
        headerColor     = null;
    }
}
