/*
 * Implements a JSP slider form tag that checks its attributes against the chosen format, then
 * renders in one of two ways. With "html", it writes a sized empty div now and has an
 * AjaxSliderHelper generate the rest in doEndTag. With "default" or "applet", it hands both tag
 * phases to an AppletSliderTag. Many setters store a value and raise a matching has...Set flag,
 * because primitive fields cannot show whether an attribute was given; validateAttribute reads
 * those flags and non-null fields to reject attributes the format does not accept. release
 * restores the fields so a pooled instance can be reused.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.server.felix.FelixUtil;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.ajax.AjaxSliderHelper;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.validation.IllegalRangeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class SliderTag extends GenericTag {
	
	protected int MINIMUM_WIDTH = 50;
    protected int MAXIMUM_WIDTH = 100;
    
    /**
     * Boxed bounds, set to 0 and 100 by the constructor and possibly overwritten by parseRange on
     * the html path.
     */
    protected Double min;
    protected Double max;

    protected String name;

    protected String label;

    /**
     * value of the slider, see setDefValue to use the min value
     */
    protected String value = "";

    protected String width;

    protected String height;

    protected String message;

    /**
     * what type of validation is needed
     */
    protected String validate = "";

    protected String onValidate;

    protected String onError = "_CF_onError";

    /**
     * the _parent tag
     */
    protected FormParent _parent;

    /**
     * the parent <CFFORM> tag
     */
    protected FormTag _parentFormTag;

    private boolean isPartOfFormTag = false;

    private static final String DEFAULT_FORMAT = "default";

    protected String format=DEFAULT_FORMAT;
    /**
     * prefix to attach to each slider value
     */
    protected String labelPrefix = "";

    /**
     * suffix to attach to each slider value
     */
    protected String labelSuffix = "";
    
    /**
     * Field initializers run before the constructor body, so min is still null here and scale
     * starts as null; release later sets it to 0.0.
     */
    protected Double scale = min;
    /**
     * Stored as double although the setters take int values, which are widened on assignment.
     */
    protected double vSpace;
    protected double hSpace;
    
    protected String align;
    protected String lookAndFeel = "windows";
    protected boolean vertical = false;

    protected String bgColor;
    protected String textColor;
    protected String font;
    protected String fontSize;
    protected String fontWeight = "";
    protected boolean italic = false;
    protected boolean bold = false;
    /**
     * Markup kept as the fallback text for the applet rendering; setNotsupported replaces it and
     * marks it as user-set.
     */
    protected String notSupported = "<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";
    protected SliderTagData tagData;
    protected String body;

    protected String onChange;
    protected String onDrag;
    private boolean clickToChange = false;
    private String increment;
    private boolean tip = true;
    protected String range="";

    /**
     * These flags separate an explicit attribute from a field default; validateAttribute throws on
     * any of the first group under "html" and on the last group under "default" or "applet".
     */
    private boolean hasBoldSet 	 		 = false;
    private boolean hasItalicSet 		 = false;
    private boolean hasLookAndFeelSet    = false;
    private boolean hasTickMarkLabelSet	 = false;
    private boolean hasTickMarkMinorSet  = false;
    private boolean hasHSpaceSet	     = false;
    private boolean hasVSpaceSet	     = false;
    private boolean hasAlignSet		     = false;
    private boolean hasTickMarkMajorSet  = false;
    private boolean hasScaleSet          = false;
    private boolean hasRefreshLabelSet	 = false;
    private boolean hasNotSupportedSet	 = false;
    
    private boolean hasClickToChangeSet	 = false;
    private boolean hasTipSet			 = false;
    private boolean hasMinSet			 = false;
    private boolean hasMaxSet			 = false;
    
    
    /**
     * Used only to build the text of the two attribute exceptions; they are never checked against
     * the incoming attributes.
     */
    private static List htmlSliderAllowedAttributes = new ArrayList();
    private static List htmlSliderNotAllowedAttributes = new ArrayList();
    
    private static List appletSliderAllowedAttributes;
    private static List appletSliderNotAllowedAttributes;
    
    /**
     * Fills the four static lists once per class load; every instance shares them and nothing in
     * this class changes them afterwards.
     */
    static
    {
    	htmlSliderNotAllowedAttributes.add("ALIGN");
    	htmlSliderNotAllowedAttributes.add("BGCOLOR");
    	htmlSliderNotAllowedAttributes.add("BOLD");
    	htmlSliderNotAllowedAttributes.add("FONT");
    	htmlSliderNotAllowedAttributes.add("FONTSIZE");
    	htmlSliderNotAllowedAttributes.add("GROOVECOLOR");
    	htmlSliderNotAllowedAttributes.add("HSPACE");
    	htmlSliderNotAllowedAttributes.add("IMG");
    	htmlSliderNotAllowedAttributes.add("ITALIC");
    	htmlSliderNotAllowedAttributes.add("LABEL");
    	htmlSliderNotAllowedAttributes.add("LOOKANDFEEL");
    	htmlSliderNotAllowedAttributes.add("MESSAGE");
    	htmlSliderNotAllowedAttributes.add("NOTSUPPORTED");
    	htmlSliderNotAllowedAttributes.add("ONVALIDATE");
    	htmlSliderNotAllowedAttributes.add("REFRESHLABEL");
    	htmlSliderNotAllowedAttributes.add("SCALE");
    	htmlSliderNotAllowedAttributes.add("TEXTCOLOR");
    	htmlSliderNotAllowedAttributes.add("TICKMARKIMAGES");
    	htmlSliderNotAllowedAttributes.add("TICKMARKLABEL");
    	htmlSliderNotAllowedAttributes.add("TICKMARKMAJOR");
    	htmlSliderNotAllowedAttributes.add("TICKMARKMINOR");
    	htmlSliderNotAllowedAttributes.add("VSPACE");
    	
    	htmlSliderAllowedAttributes.add("CLICKTOCHANGE");
    	htmlSliderAllowedAttributes.add("FORMAT");
    	htmlSliderAllowedAttributes.add("HEIGHT");
    	htmlSliderAllowedAttributes.add("INCREMENT");
    	htmlSliderAllowedAttributes.add("MAX");
    	htmlSliderAllowedAttributes.add("MIN");
    	htmlSliderAllowedAttributes.add("NAME");
    	htmlSliderAllowedAttributes.add("ONCHANGE");
    	htmlSliderAllowedAttributes.add("ONDRAG");
    	htmlSliderAllowedAttributes.add("TIP");
    	htmlSliderAllowedAttributes.add("VALUE");
    	htmlSliderAllowedAttributes.add("VERTICAL");
    	htmlSliderAllowedAttributes.add("WIDTH");
    	
    	appletSliderAllowedAttributes = new ArrayList();
    	appletSliderNotAllowedAttributes = new ArrayList();
    	appletSliderAllowedAttributes.add("ALIGN");
    	appletSliderAllowedAttributes.add("BGCOLOR");
    	appletSliderAllowedAttributes.add("BOLD");
    	appletSliderAllowedAttributes.add("FONT");
    	appletSliderAllowedAttributes.add("FORMAT");
    	appletSliderAllowedAttributes.add("FONTSIZE");
    	appletSliderAllowedAttributes.add("GROOVECOLOR");
    	appletSliderAllowedAttributes.add("HEIGHT");
    	appletSliderAllowedAttributes.add("HSPACE");
    	appletSliderAllowedAttributes.add("IMG");
    	appletSliderAllowedAttributes.add("ITALIC");
    	appletSliderAllowedAttributes.add("LABEL");
    	appletSliderAllowedAttributes.add("LOOKANDFEEL");
    	appletSliderAllowedAttributes.add("MESSAGE");
    	appletSliderAllowedAttributes.add("NAME");
    	appletSliderAllowedAttributes.add("NOTSUPPORTED");
    	appletSliderAllowedAttributes.add("ONVALIDATE");
    	appletSliderAllowedAttributes.add("RANGE");
    	appletSliderAllowedAttributes.add("REFRESHLABEL");
    	appletSliderAllowedAttributes.add("SCALE");
    	appletSliderAllowedAttributes.add("TEXTCOLOR");
    	appletSliderAllowedAttributes.add("TICKMARKIMAGES");
    	appletSliderAllowedAttributes.add("TICKMARKLABEL");
    	appletSliderAllowedAttributes.add("TICKMARKMAJOR");
    	appletSliderAllowedAttributes.add("TICKMARKMINOR");
    	appletSliderAllowedAttributes.add("VALUE");
    	appletSliderAllowedAttributes.add("VERTICAL");
    	appletSliderAllowedAttributes.add("VSPACE");
    	appletSliderAllowedAttributes.add("WIDTH");
    	
    	appletSliderNotAllowedAttributes.add("CLICKTOCHANGE");
    	appletSliderNotAllowedAttributes.add("INCREMENT");
    	appletSliderNotAllowedAttributes.add("MAX");
    	appletSliderNotAllowedAttributes.add("MIN");
    	appletSliderNotAllowedAttributes.add("ONCHANGE");
    	appletSliderNotAllowedAttributes.add("ONDRAG");
    	appletSliderNotAllowedAttributes.add("TIP");
      	
    }
    
    /**
     * doStartTag assigns a value to one of these two; doEndTag uses whichever one is non-null,
     * checking the helper first.
     */
    protected AjaxSliderHelper ajaxSliderHelper;
    protected AppletSliderTag appletSliderTag;
	
    /**
     * Default range is 0 to 100; defaults don't count as user-set min/max
     */
    public SliderTag()
    {
    	setMin(new Double("0"));
        setMax(new Double("100"));
        // setMin and setMax raise their flags as a side effect, so they are cleared here;
        // otherwise validateAttribute would reject every default or applet slider.
        hasMaxSet 	= false;
        hasMinSet	= false;
    }
    
    /**
     * set the value to the min value
     *
     */
    public void setDefValue()
    {
        // Overwrites any value attribute with the current lower bound converted by Cast._String.
        value = Cast._String(min);
    }

    /**
     * set the name
     *
     * @param name is the slider's name
     */
    public void setName(String name)
    {
        // A null name fails at trim with a NullPointerException; otherwise surrounding whitespace
        // is dropped.
        this.name = name.trim();
    }
    
    /**
     * get the format
     *
     */
    public String getFormat()
    {
        return  format;
    }
    
    /**
     * get the Vertical
     *
     */
    public boolean isVertical()
    {
    	return vertical;
    }

    /**
     * set the format
     *
     * @param format is the slider's format
     */
    public void setFormat(String format)
    {
    	// Trimming matters because doStartTag and validateAttribute compare the format against
    	// fixed words; " html " would match neither without it.
    	format = format.trim();
        this.format = format;
    }
    
    /**
     * get the name
     *
     * @return name is the slider's name
     */
    public String getName()
    {
        return  name;
    }

    /**
     * set the label
     *
     * @param label is the new label
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * set the value
     *
     * @param value is a new value to set
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * set the message
     *
     * @param message is the new error message
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * set the onError function
     *
     * @param onError is the new onError function
     */
    public void setOnerror(String onError)
    {
        this.onError = onError;
    }

    /**
     * set the onValidate function
     *
     * @param onValidate is the new onValidate function
     */
    public void setOnvalidate(String onValidate)
    {
        this.onValidate = onValidate;
    }
    
    /**
     * set the onChange function
     *
     * @param onChange is the new onChange function
     */
    public void setOnChange(String onChange)
    {
        this.onChange = onChange;
    }

    public String getOnChange() {
		return onChange;
	} 

	public void setOnDrag(String onDrag) {
		this.onDrag = onDrag;
	}

	public String getOnDrag() {
		return onDrag;
	}

	public String getAlign() {
    	return align;
    }

    /**
     * The Double passed by the constructor is unboxed here; any call, including an explicit
     * attribute, raises hasMaxSet.
     */
    public void setMax(double max)
    {
        this.max = max;
        hasMaxSet = true;
    }

    public void setMin(double min)
    {
        // Raising hasMinSet makes validateAttribute throw under the default or applet format.
        this.min = min;
        hasMinSet = true;
    }
    
    public boolean getClickToChange() {
		return clickToChange;
	}

	public void setClickToChange(boolean clickToChange) {
		this.clickToChange = clickToChange;
		hasClickToChangeSet = true;
	}

	public String getIncrement() {
		return increment;
	}

	public void setIncrement(String increment) {
		this.increment = increment;
	}

	public boolean getTip() {
		return tip;
	}

	public void setTip(boolean tip) {
		this.tip = tip;
		hasTipSet = true;
	}

    /**
     * Replaces the initial null scale and marks it as user-set, which the html format rejects.
     */
    public void setScale(double scale) {
		this.scale = scale;
		hasScaleSet = true;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * The int argument is widened into the double field.
	 */
	public void setVSpace(int vSpace) {
		this.vSpace = vSpace;
		hasVSpaceSet = true;
	}

	public void setHSpace(int hSpace) {
		this.hSpace = hSpace;
		hasHSpaceSet = true;
	}

	/**
	 * Setting align marks it as user-set, which the html format rejects; an align reaching the
	 * html path is the "left" that release leaves behind.
	 */
	public void setAlign(String align) {
		this.align = align;
		hasAlignSet = true;
	}

	public void setLookandfeel(String lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
		hasLookAndFeelSet = true;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public void setTextcolor(String textColor) {
		this.textColor = textColor;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
		hasItalicSet = true;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		hasBoldSet = true;
	}

	public void setNotsupported(String notSupported) {
		this.notSupported = notSupported;
		hasNotSupportedSet = true;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public Double getMin() {
		return min;
	}

	public Double getMax() {
		return max;
	}

	public String getHeight() {
		return height;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public String getWidth() {
		return width;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}
	
	/**
	 * Order matters: onTagStart runs first, then attribute checks, then the Ajax availability
	 * check, all before anything is written.
	 */
	public int doStartTag() throws javax.servlet.jsp.JspException {
		onTagStart();
		validateAttribute();
		FelixUtil.checkAjaxEnabled();
		// Only an exact, case-sensitive "default" or any casing of "applet" takes the applet
		// branch. Any other value enters this block, and a value other than "html" (for example
		// "DEFAULT") creates no renderer here and only includes the body.
		if(!format.equals(DEFAULT_FORMAT) && !format.equalsIgnoreCase("applet")) {
			if (format.equalsIgnoreCase("html")) {
				// Range is only parsed on the html path, before the helper is built, so the helper
				// sees the parsed min and max.
				if (range != null && range.length() > 0) {
					this.parseRange();
				}
				this.ajaxSliderHelper = new AjaxSliderHelper(this, this.pageContext);
				HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
				ajaxSliderHelper = new AjaxSliderHelper(this, this.pageContext);
				htmlAssembler.newLine();
				// The map stays null unless align is non-null, so no align attribute is put on the
				// div.
				Map attributeMap = null;
				if (this.align != null) {
					attributeMap = new HashMap();
					attributeMap.put("align", this.align);
				}
				// A vertical slider gets a fixed width of 20 and only its height is validated; a
				// horizontal one mirrors this with height fixed to 20 and width validated.
				if(vertical ) {
            		// Vertical Slider
                    // Width  attribute is not applicable for Vertical Slider
            		if(this.width != null) throw new InvalidVerticalAttribException("Width",this.isVertical());

            		this.setWidth(String.valueOf(20));
            		
            		if (this.height != null){
            			this.height = this.height.trim();
            			int ptIndex = this.height.indexOf("pt");
            			int pxIndex = this.height.indexOf("px");
            			// Strips the last two characters when "pt" or "px" appears after position
            			// 0, for example "150px" becomes "150" and parses to 150. "px" alone has
            			// index 0, stays as is, and fails parsing.
            			if(ptIndex > 0 || pxIndex > 0)
            				this.height = this.height.substring(0,this.height.length()-2);
            		    int h = 0;
        				try
        				{
        					h = (Integer.parseInt(this.height));
        				}
        				catch (NumberFormatException e)
        				{
        					throw new InvalidSliderSizeException("HEIGHT");
        				}
        				
        				// A parsed height of 0 or less, for example "0px", is rejected like an
        				// unparseable one.
        				if(h <= 0)
        					throw new InvalidSliderSizeException("HEIGHT");
            		}
            	}
        		else {
            		// Horizontal Slider
            		// Height attribute is not applicable for Horizontal Slider
            		if(this.height != null) throw new InvalidVerticalAttribException("Height",this.isVertical());

            		// Fixed before width is checked, so a horizontal slider always has height "20"
            		// once this block runs.
            		this.setHeight(String.valueOf(20));
            		if (this.width != null){
            			// strip off px and pt at the end of the string
            			this.width = this.width.trim();
            			int ptIndex = this.width.indexOf("pt");
            			int pxIndex = this.width.indexOf("px");
            			// Same suffix rule as for height: "200pt" becomes "200"; "-5px" becomes
            			// "-5", parses, then fails the positive check below.
            			if(ptIndex > 0 || pxIndex > 0)
            				this.width = this.width.substring(0,this.width.length()-2);            			
            			
            			int w = 0;
            			try
        				{
        					w = (Integer.parseInt(this.width));
        				}
        				catch (NumberFormatException e)
        				{
        					throw new InvalidSliderSizeException("WIDTH");
        				}
        				
        				if(w <= 0)
        					throw new InvalidSliderSizeException("WIDTH");
            		}
            	}

				// add div tag for slider.
				htmlAssembler.openDivTag(ajaxSliderHelper.getDivId(), null, ajaxSliderHelper.getStyle(), attributeMap);
				// The div is written empty now; the helper's generate call in doEndTag writes the
				// rest of the slider output.
				htmlAssembler.closeDivTag();
				try {
					// An IOException from writing the div is rethrown as a JspException, so the
					// tag fails instead of continuing.
					htmlAssembler.writeHtml(this.out);
				}
				catch (IOException ioEx) {
					throw new JspException(ioEx);
				}
			}
		}
		else {
			// Clearing the helper makes doEndTag take the applet branch, even if an earlier use of
			// this instance left a helper here.
			this.ajaxSliderHelper = null;
			this.appletSliderTag = new AppletSliderTag(this, this.pageContext);
			this.appletSliderTag.setJspWriter(this.out);
			// The applet tag's own return value decides body handling for this path, not
			// EVAL_BODY_INCLUDE.
			return this.appletSliderTag.doStartTag();
		}
		return EVAL_BODY_INCLUDE;
	}

    
    /**
     * Process the end of the tag
     *
     * @throws JspException
     */
    public int doEndTag()
        throws JspException
    {
    	// Clears message before finishing so it does not carry over on a reused instance.
    	message = null;
    	if ( this.ajaxSliderHelper != null ) {
    		try {
    			this.ajaxSliderHelper.generate(this.out);
    		}
    		catch (IOException ioEx) {
    			//TODO: Log the exception
    		}
    	} 
    	else if (this.appletSliderTag != null) {
    		this.appletSliderTag.doEndTag();
    	}
    	 // Let this tag do its Stuff
        onTagEnd();
        return EVAL_PAGE;
    }
    
    /**
     * Formats other than "html", exact "default" or any casing of "applet" are not checked at all.
     */
    private void validateAttribute(){
	    		
	    	if (format.equalsIgnoreCase("html")){
	    		// Object attributes are tested for null and boolean or numeric ones by their
	    		// flags, since those have defaults that cannot show whether they were given.
	    		if(label != null || message != null || onValidate != null || message != null || bgColor != null
	    				|| textColor != null || font != null || fontSize != null || hasBoldSet ||hasItalicSet || hasLookAndFeelSet ||  
	    				hasTickMarkLabelSet || hasTickMarkMinorSet || hasHSpaceSet || hasVSpaceSet || hasAlignSet || hasTickMarkMajorSet ||
	    				hasScaleSet || hasRefreshLabelSet || hasNotSupportedSet)	
	    		{
	    			 throw new InvalidHtmlSliderAttributeException(htmlSliderAllowedAttributes,htmlSliderNotAllowedAttributes);
	    		}
	    	}
	    	else if(format.equals(DEFAULT_FORMAT) || format.equalsIgnoreCase("applet")){
	    		// Max and min count only when set after construction, because the constructor
	    		// clears their flags; increment and the event handlers count when non-null.
	    		if(hasClickToChangeSet ||increment != null || hasMaxSet ||hasMinSet ||onChange != null ||onDrag != null || hasTipSet)	
	    		{
	    	    		throw new InvalidAppletSliderAttributeException(appletSliderAllowedAttributes,appletSliderNotAllowedAttributes);
	    		}
	    	}
    }
    
    // Sets the min and max values from the range attribute, split at its last comma
    public void parseRange()
    {
        // Traces for the last-comma split: "10,50" gives sep 2, min 10 and max 50; ",50" sets only
        // max; "10," sets only min; "1,2,3" leaves "1,2", which fails to parse and throws.
        int sep;
        String rangeStr = CFPage.ReplaceList(range, "(,)", " , ");
        sep = range.lastIndexOf(",");

        try {
        // With no comma, the whole ReplaceList result is trimmed and parsed as min; max keeps its
        // earlier value.
        if(sep == -1) {
            min = new Double(rangeStr.trim());
        } else if(sep == 0 ) {
            max = new Double(range.substring(sep + 1, range.length()).trim());
        } else if(sep + 1 == range.length()) {
            min = new Double(range.substring(0, sep).trim());
        } else {
            min = new Double(range.substring(0, sep).trim());
            max = new Double(range.substring(sep + 1, range.length()).trim());
        }
        }catch(Exception ex){
            throw new IllegalRangeException(range, "Range", "CFInput");
        }
    }
    
    /**
     * Resets state so pooled tag instances start clean; several of these reset values differ from
     * the field initializers, e.g. align becomes "left".
     */
    public void release()
    {
        super.release();
        // Assigned directly rather than through setMin and setMax, so the flags are not raised;
        // they are cleared further down anyway.
        min = 0.0;
        max = 100.0;
        name = null;
        label = null;
        value = "";
        width = null;
        height = null;
        message = null;
        validate = "";
        onValidate = null;
  
        labelPrefix = "";
        labelSuffix = "";
        
        // Runs after min is reset, so scale becomes 0.0 here rather than the null it starts with.
        scale = min;
        vSpace = 0;
        hSpace = 0;
        
        // Sets align to "left" rather than null, so a reused instance in html format passes "left"
        // into the div attribute map.
        align = "left";
        lookAndFeel = "windows";
        vertical = false; 
        italic = false;
        bold = false;
 
        body = null;
        
        onChange = null;
        onDrag = null;
        clickToChange = false;
        increment = null;
        tip= true;
        range= "";
        
        hasBoldSet 	 		 = false;
        hasItalicSet 		 = false;
        hasLookAndFeelSet    = false;
        hasTickMarkLabelSet	 = false;
        hasTickMarkMinorSet  = false;
        hasHSpaceSet	     = false;
        hasVSpaceSet	     = false;
        hasAlignSet		     = false;
        hasTickMarkMajorSet  = false;
        hasScaleSet          = false;
        hasRefreshLabelSet	 = false;
        hasNotSupportedSet	 = false;
        
        hasClickToChangeSet	 = false;
        hasMinSet			 = false;
        hasMaxSet			 = false;
        hasTipSet			 = false;
    }
    
    /**
     * An inner, non-static exception whose public fields carry the rejected attribute name and the
     * vertical setting for the error text.
     */
    public class InvalidVerticalAttribException extends TagValidationException {
    	public String attribName;
    	public boolean vv; 
    	public InvalidVerticalAttribException(String attributeName, boolean vertval)
        {
    		this.attribName = attributeName;
    		this.vv = vertval;
        }
    }
        
    /**
     * Carries which size attribute, "HEIGHT" or "WIDTH", failed to parse or was not positive.
     */
    public class InvalidSliderSizeException extends TagValidationException {
    	public String attribName;
    	
    	public InvalidSliderSizeException(String attributeName)
        {
    		this.attribName = attributeName;
        }
    }

    public class InvalidHtmlSliderAttributeException extends TagValidationException {
    	public String allowed;
    	public String notAllowed;
    	
    	public InvalidHtmlSliderAttributeException(List allowed, List notAllowed)
    	{
    		// Both lists are joined with commas through ArrayUtil.ArrayToList and lowercased, so
    		// the error text shows the accepted and rejected html attributes.
    		this.notAllowed = ArrayUtil.ArrayToList(notAllowed,",").toLowerCase();
    		this.allowed	= ArrayUtil.ArrayToList(allowed,",").toLowerCase();
    	}
    }
    
    public class InvalidAppletSliderAttributeException extends TagValidationException {
    	public String allowed;
    	public String notAllowed;
    	
    	public InvalidAppletSliderAttributeException(List allowed, List notAllowed)
    	{
    		// Built the same way as the html variant but from the applet lists, so the error text
    		// lists the applet attribute names.
    		this.notAllowed = ArrayUtil.ArrayToList(notAllowed,",").toLowerCase();
    		this.allowed	= ArrayUtil.ArrayToList(allowed,",").toLowerCase();

    	}
    }
}
