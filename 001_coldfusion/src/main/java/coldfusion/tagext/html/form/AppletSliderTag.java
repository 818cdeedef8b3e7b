/*
 * Renders a CFSLIDER form control as Java applet markup inside an enclosing form tag. The
 * constructor copies a SliderTag's attributes into this object and resets the range to 0–100
 * before applying the slider's own range and value. doStartTag then works out the font weight, the
 * label prefix and suffix, the default size and any preserved FORM value, and registers a
 * SliderTagData with the nearest form parent. It emits the object/embed markup built by getObject
 * either straight to the page (HTML forms) or into the tag data's body (XML forms). getName and
 * the cf_param_name parameter share one naming scheme, so the submitted field can be matched back
 * to this slider.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.ajax.AjaxSliderHelper;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class AppletSliderTag extends FormChildTag {
	/**
	 * Bounds that doStartTag clamps the computed default width to; the constructor overwrites both
	 * with the slider tag's values.
	 */
	protected int MINIMUM_WIDTH = 50;

	protected int MAXIMUM_WIDTH = 100;

	protected String labelPrefix = "";

	protected String labelSuffix = "";

	protected boolean refreshLabel = true;	

	/**
	 * Starts from the inherited min while fields are initialised, but the constructor always
	 * replaces it with the slider tag's scale.
	 */
	protected Double scale = min;

	/**
	 * Spacing is written only when non-zero; as doubles the values print with a decimal part, so
	 * an int 5 from setVSpace is emitted as 5.0.
	 */
	protected double vSpace;

	protected double hSpace;

	protected String align;

	protected boolean tickMarkMajor = false;

	protected boolean tickMarkMinor = false;

	protected String tickMarkImages;

	/**
	 * Kept as text and emitted verbatim as the tickmarklabels setting, so the default sends the
	 * literal false.
	 */
	protected String tickMarkLabels = "false";

	protected String lookAndFeel = "windows";

	protected boolean vertical = false;

	protected String image;

	protected String grooveColor;

	protected String bgColor;

	protected String textColor;

	protected String font;

	protected String fontSize;

	protected String fontWeight = "";

	protected boolean italic = false;

	protected boolean bold = false;

	/**
	 * Fallback HTML placed inside noembed for browsers without Java; the constructor replaces it
	 * with the slider tag's text.
	 */
	protected String notSupported = 
		"<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";

	protected SliderTagData tagData;
	protected String body;

	protected String format = "applet";

	protected String onChange;

	protected String onDrag;

	private boolean clickToChange = false;

	private String increment;

	private boolean tip = false;
	
	/**
	 * The SliderTag this object renders for; findFormParent starts its search from that tag's
	 * parent, not from this object.
	 */
	private SliderTag sliderTag = null;
	
	protected  PageContext pageContext;

	protected AjaxSliderHelper ajaxSliderHelper;

	/**
	 * Upper-case list for setAlign; input is trimmed and upper-cased before lookup, so matching
	 * ignores case.
	 */
	public static ArrayList alignValues = new ArrayList(9);

	static {
		alignValues.add("TOP");
		alignValues.add("LEFT");
		alignValues.add("RIGHT");
		alignValues.add("BOTTOM");
		alignValues.add("BASELINE");
		alignValues.add("TEXTTOP");
		alignValues.add("ABSBOTTOM");
		alignValues.add("MIDDLE");
		alignValues.add("ABSMIDDLE");		
	}

	/**
	 * Upper-case list checked by setLookandfeel in the same case-insensitive way as alignValues.
	 */
	public static ArrayList lookAndFeelValues = new ArrayList(3);

	static {
		lookAndFeelValues.add("MOTIF");
		lookAndFeelValues.add("WINDOWS");
		lookAndFeelValues.add("METAL");		
	}

	/**
	 * Display attributes are copied straight from the SliderTag's fields, while name, label,
	 * range, value and validate go through the setters so that their trimming and range defaults
	 * apply; the type is fixed as CFSLIDER.
	 */
	public AppletSliderTag(SliderTag tag,  PageContext context) {
		super(FormTag.class);
		sliderTag = tag;
		pageContext  = context; 
		

		this.body = tag.body;

		MINIMUM_WIDTH = tag.MINIMUM_WIDTH;
		MAXIMUM_WIDTH = tag.MAXIMUM_WIDTH;
		labelPrefix = tag.labelPrefix;
		labelSuffix = tag.labelSuffix;
		scale = tag.scale;
		vSpace = tag.vSpace;
		hSpace = tag.hSpace;
		align = tag.align;
		lookAndFeel = tag.lookAndFeel;
		vertical = tag.vertical;
		bgColor = tag.bgColor;
		textColor = tag.textColor;
		font = tag.font;
		fontSize = tag.fontSize;
		fontWeight = tag.fontWeight;
		italic = tag.italic;
		bold = tag.bold;
		notSupported = tag.notSupported;
		this.height = tag.height;
		this.width = tag.width;
		// The range starts at 0 to 100, so a slider without a range attribute still has bounds;
		// setRange only runs for a non-blank range and may replace them.
		this.setMin(new Double("0")) ;
		this.setMax(new Double("100")) ;
		this.setName( tag.name );
		this.setLabel( tag.label );
		if(tag.range.trim().length() > 0){
			this.setRange( tag.range );
		}
		this.setValue( tag.value );
		this.setValidate( tag.validate );
		this.setType("CFSLIDER");

		// Only a direct FormTag parent is recorded; otherwise _parentFormTag stays null and
		// doStartTag throws InvalidSliderWithOutFormTag.
		if(tag.getParent() instanceof FormTag)
			_parentFormTag = (FormTag) tag.getParent();
	}

	/**
	 * Makes the lower bound of the range the slider's value, converted to text by Cast.
	 */
	public void setDefValue(){
		this.value = Cast._String( min);
	}

	public void setName(String s) {
		super.setName(s.trim());
	}

	public String getFormat() {
		return format;
	}
	
	public boolean isVertical(){
		return vertical;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Builds the same field name that getObject emits as cf_param_name: form f1 and slider s give
	 * __CFSLIDER__f1__s. It needs _parentFormTag to be set.
	 */
	public String getName() {
		return"__CFSLIDER__" + _parentFormTag.name + "__" + name;		
	}

	public void setLabel(String s) {
		super.setLabel(s);		
	}

	public void setValue(String s) {
		super.setValue(s);
	}
	/**
	 * If the inherited range parsing leaves max null, the upper bound falls back to 100, so the
	 * width computation and the rangemax output still have a value.
	 */
	public void setRange(String s){
		super.setRange(s);
		if(max == null)
			this.setMax(new Double("100"));
	}

	public void setMessage(String s) {
		super.setMessage(s);
	}

	public void setOnerror(String s) {
		super.setOnError(s);
	}

	public void setOnvalidate(String s) {
		super.setOnValidate(s);
	}

	public void setOnChange(String s) {
		onChange = s;
	}

	public String getOnChange() {
		return onChange;
	}

	public void setOnDrag(String s) {
		onDrag = s;
	}

	public String getOnDrag() {
		return onDrag;
	}

	public String getAlign() {
		return align;
	}
	
	public void setMax(Double m){
		super.setMax(m);	
	}
	
	public void setMin(Double m){
		super.setMin(m);
	}

	public  boolean getClickToChange() {
		return clickToChange;
	}

	public void setClickToChange(boolean cc) {
		clickToChange = cc;
	}

	public String getIncrement() {
		return increment;
	}

	public void setIncrement(String inc) {
		increment = inc;
	}

	public  boolean getTip() {
		return tip;
	}

	public void setTip(boolean tip) {
		this.tip = tip;
	}

	public void setScale(Double i) {
		scale = i;
	}

	public void setHeight(String h) {
		super.setHeight(h);
	}

	public void setWidth(String w) {
		super.setWidth(w);
	}

	public void setVSpace(int i) {
		vSpace = i;
	}

	public void setHSpace(int i) {
		hSpace = i;
	}

	/**
	 * Validation ignores case, but the stored value keeps the caller's case, only trimmed.
	 */
	public void setAlign(String s) {
		if(alignValues.indexOf(s.trim().toUpperCase()) == -1)
			throw new IllegalSwitchValueException("CFSlider", "Align", s, alignValues);
		align = s.trim();
	}

	public void setTickmarkmajor(boolean b) {
		tickMarkMajor = b;
	}

	public void setTickmarkminor(boolean b) {
		tickMarkMinor = b;
	}

	public void setTickmarkimages(String s) {
		tickMarkImages = s;
	}

	public void setTickmarklabels(String s) {
		tickMarkLabels = s;
	}

	public void setLookandfeel(String s) {
		if(lookAndFeelValues.indexOf(s.trim().toUpperCase()) == -1)
			throw new IllegalSwitchValueException("CFSlider", "LookAndFeel", s, lookAndFeelValues);
		lookAndFeel = s.trim();
	}

	public void setVertical(boolean b) {
		vertical = b;
	}

	public void setImg(String s) {
		image = s;
	}

	public void setGroovecolor(String s) {
		grooveColor = s;
	}

	public void setBgColor(String s) {
		bgColor = s;
	}

	public void setTextcolor(String s) {
		textColor = s;
	}

	public void setFont(String s) {
		font = s;
	}

	public void setFontSize(String s) {
		fontSize = s;
	}

	public void setItalic(boolean b) {
		italic = b;
	}

	public void setBold(boolean b) {
		bold = b;
	}

	public void setNotsupported(String s) {
		notSupported = s;
	}

	protected void setJspWriter(JspWriter out) { this.out = out; }
	
	public int doStartTag() throws JspException {
		onTagStart();
		if (_parentFormTag == null) {
			throw new InvalidSliderWithOutFormTag();
		}
		
		// Combines the two flags into the applet's fontweight text; with neither flag set,
		// fontWeight keeps its prior value, which is empty by default.
		if (bold && italic)
				fontWeight = "bold,Italic";
		else if (bold && !italic)
				fontWeight = "bold";
		else if (!bold && italic)
				fontWeight = "italic";		

		// Splits the label around the %value% placeholder, which is 7 characters long. For "Volume
		// %value% dB" the prefix is "Volume " and the suffix " dB"; a label without the
		// placeholder becomes the whole prefix.
		if(label != null){
			int valPos = label.indexOf("%value%");
			if(valPos == -1) {
				labelPrefix = label;
			} else {
				labelPrefix = label.substring(0, valPos);
				if(valPos + 7 <= label.length())
					labelSuffix = label.substring(valPos + 7, label.length());
			}
		}

		// The default width is max minus 0.75 times min, clamped to the width bounds. With the
		// default range 0 to 100 this gives 100, which equals the default maximum and so reaches
		// the last branch, where a label longer than 100 characters sets the width to the label's
		// length instead.
		if(width == null) {
			double w = max - min * 0.75;
			if (w < MINIMUM_WIDTH) {
				setWidth(String.valueOf(MINIMUM_WIDTH));
			} else if (w > MAXIMUM_WIDTH) {
				setWidth(String.valueOf(MAXIMUM_WIDTH));
			} else {
				if(label != null && label.length() > w) { 
					setWidth(String.valueOf(label.length())); 
				} else {
					setWidth(String.valueOf(w));
				}
			}
		}

		if (height == null)
			height = "40";

		// When the form preserves data, a value already present under this slider's name in the
		// FORM scope overrides the attribute value.
		if(_parentFormTag.preserveData){
	        Scope scope = (Scope) ((NeoPageContext)pageContext).SymTab_findBuiltinScope("FORM");
	        if(scope.containsKey(name)){
	            String val = scope.get(name).toString();
	            setValue(val);
	        }
		}
		
		// The tag data is registered with the nearest form parent before any markup is produced,
		// so the form records this child whatever the output format.
		_parent = findFormParent();
		tagData = new SliderTagData(this);
		_parent.addChild(tagData);

		// HTML forms get the markup written now, with write errors ignored; XML forms keep it in
		// the tag data's body; any other format produces no markup here.
		if(_parentFormTag.format.equalsIgnoreCase("HTML")){			
			try{
				out.write(getObject());
			} catch (IOException ioe){}				
		}
		else if(_parentFormTag.format.equalsIgnoreCase("XML"))
			( tagData).body = getObject();

		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		message = null;
		onTagEnd();
		return EVAL_PAGE;
	}
	/**
	 * Walks up through GenericTag parents until it finds one that implements FormParent, then
	 * returns that parent's getThisParentObject; returns null when the chain ends without one.
	 */
	public FormParent findFormParent() {		
		Object parent = sliderTag.getParent();
		while (parent != null &&
		        !(parent instanceof FormParent)) {
			parent = (( GenericTag) parent).getParent();
		}
		if (parent == null)
			return null;

		return (( FormParent) parent).getThisParentObject();			
	}

	/**
	 * Builds an object element with nested param elements, plus an embed element that carries the
	 * same settings as attributes, so either element can load the slider applet. Optional settings
	 * are emitted only when non-null or, for spacing, non-zero.
	 */
	private String getObject() {		
		StringBuffer sb = new StringBuffer();		
		//Opening object tag
		sb.append("<object\n");
		sb.append( "    classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
		sb.append( "    codebase=\"" + _parentFormTag.codebase + "\"\n");
		if (width != null)
			sb.append( "    width=\"" + width + "\"\n");
		if (height != null)
			sb.append( "    height=\"" + height + "\"\n");
		if (align != null)
			sb.append( "    align=\"" + align + "\"\n");
		if (vSpace != 0)
			sb.append( "    vSpace=\"" + vSpace + "\"\n");
		if (hSpace != 0)
			sb.append( "    hSpace=\"" + hSpace + "\"\n");
		sb.append( ">\n");

		//Params of the applet object
		sb.append( "    <param name=\"code\" value=\"coldfusion.applets.CFSliderApplet.class\">\n");
		sb.append( "    <param name=\"archive\" value=\"" + _parentFormTag.archive + "\">\n");
		sb.append( "    <param name=\"mayscript\" value=\"true\">\n");
		if (bgColor != null)
			sb.append( "    <param name=\"background\" value=\"" + bgColor + "\">\n");
		if (font != null)
			sb.append( "    <param name=\"font\" value=\"" + font + "\">\n");
		if (fontSize != null)
			sb.append( "    <param name=\"fontsize\" value=\"" + fontSize + "\">\n");
		if (fontWeight != null)
			sb.append( "    <param name=\"fontweight\" value=\"" + fontWeight + "\">\n");
		if (grooveColor != null)
			sb.append( "    <param name=\"groovecolor\" value=\"" + grooveColor + "\">\n");
		if (image != null)
			sb.append( "    <param name=\"image\" value=\"" + image + "\">\n");
		if (labelPrefix != null)
			sb.append( "    <param name=\"labelprefix\" value=\"" + labelPrefix + "\">\n");
		if (labelSuffix != null)
			sb.append( "    <param name=\"labelsuffix\" value=\"" + labelSuffix + "\">\n");
		if (lookAndFeel != null)
			sb.append( "    <param name=\"lookandfeel\" value=\"" + lookAndFeel + "\">\n");
		if (scale != null)
			sb.append( "    <param name=\"scale\" value=\"" + scale.toString() + "\">\n");
		// value is the only setting passed through encodeAttribute; the other strings go into the
		// markup as given.
		if (value != null)
			sb.append( "    <param name=\"value\" value=\"" + encodeAttribute(value) + "\">\n");
		if (textColor != null)
			sb.append( "    <param name=\"textcolor\" value=\"" + textColor + "\">\n");
		if (tickMarkImages != null)
			sb.append( "    <param name=\"tickmarkimages\" value=\"" + tickMarkImages + "\">\n");
		if (tickMarkLabels != null)
			sb.append( "    <param name=\"tickmarklabels\" value=\"" + tickMarkLabels + "\">\n");
		sb.append( "    <param name=\"tickmarkmajor\" value=\"" + tickMarkMajor + "\">\n");
		sb.append( "    <param name=\"tickmarkminor\" value=\"" + tickMarkMinor + "\">\n");
		sb.append( "    <param name=\"vertical\" value=\"" + vertical + "\">\n");
		// Range bounds are truncated to whole numbers by intValue, so 2.9 is emitted as 2.
		if (min != null)
			sb.append( "    <param name=\"rangemin\" value=\"" + min.intValue() + "\">\n");
		if (max != null)
			sb.append( "    <param name=\"rangemax\" value=\"" + max.intValue() + "\">\n");
		sb.append( "    <param name=\"cf_form_name\" value=\"" + _parentFormTag.name + "\">\n");
		sb.append( "    <param name=\"cf_param_name\" value=\"__CFSLIDER__" + _parentFormTag.name + "__" + name + "\">\n");

		//EMBED of the applet
		sb.append( "<embed");
		sb.append( " type=\"application/x-java-applet;version=1.3\"");
		sb.append( " pluginspage=\"http://java.sun.com/j2se/1.3/jre/index.html\"");
		sb.append( " code=\"coldfusion.applets.CFSliderApplet.class\"");
		sb.append( " archive=\"" + _parentFormTag.archive + "\"");
		sb.append( " mayscript=\"true\"");
		if (width != null)
			sb.append( " width=\"" + width + "\"");
		if (height != null)
			sb.append( " height=\"" + height + "\"");
		if (align != null)
			sb.append( " align=\"" + align + "\"");
		if (vSpace != 0)
			sb.append( " vspace=\"" + vSpace + "\"");
		if (hSpace != 0)
			sb.append( " hspace=\"" + hSpace + "\"");
		if (grooveColor != null)
			sb.append( " groovecolor=\"" + grooveColor + "\"");
		if (bgColor != null)
			sb.append( " background=\"" + bgColor + "\"");
		if (font != null)
			sb.append( " font=\"" + font + "\"");
		if (fontWeight != null)
			sb.append( " fontweight=\"" + fontWeight + "\"");
		if (image != null)
			sb.append( " image=\"" + image + "\"");
		if (labelPrefix != null)
			sb.append( " labelprefix=\"" + labelPrefix + "\"");
		if (labelSuffix != null)
			sb.append( " labelsuffix=\"" + labelSuffix + "\"");
		if (lookAndFeel != null)
			sb.append( " lookandfeel=\"" + lookAndFeel + "\"");
		if (min != null)
			sb.append( " rangemin=\"" + min.intValue() + "\"");
		if (max != null)
			sb.append( " rangemax=\"" + max.intValue() + "\"");
		if (scale != null)
			sb.append( " scale=\"" + scale.toString() + "\"");
		if (textColor != null)
			sb.append( " textcolor=\"" + textColor + "\"");
		if (tickMarkImages != null)
			sb.append( " tickmarkimages=\"" + tickMarkImages + "\"");
		if (tickMarkLabels != null)
			sb.append( " tickmarklabels=\"" + tickMarkLabels + "\"");
		sb.append( " tickmarkmajor=\"" + tickMarkMajor + "\"");
		sb.append( " tickmarkminor=\"" + tickMarkMinor + "\"");
		sb.append( " value=\"" + encodeAttribute(value) + "\"");
		sb.append( " vertical=\"" + vertical + "\"");
		sb.append( " cf_form_name=\"" + _parentFormTag.name + "\"");
		sb.append( " cf_param_name=\"__CFSLIDER__" + _parentFormTag.name + "__" + name + "\">\n");
		sb.append( "    <noembed>" + notSupported + "</noembed>\n");
		sb.append( "</embed>\n");
		sb.append( "\n" );
		sb.append( "</object>");	

		String result = sb.toString();
		
		// For Internet Explorer the markup appears twice: plain inside noscript, then wrapped by
		// JavascriptHelper with the form's script source. Any failure here, such as a missing CGI
		// scope or user agent, is swallowed and leaves the plain markup as the result.
		try{

			Scope scope = (Scope) ((NeoPageContext)pageContext).SymTab_findBuiltinScope("CGI");
		
			String userAgent = (String)scope.get("HTTP_USER_AGENT");

			// In IE wrap the markup as active content
			if ( userAgent.indexOf( "MSIE" ) != -1 ) {
				result = "<noscript>\n" + sb.toString() + "\n</noscript>\n" +
				JavascriptHelper.wrapActiveContent(sb.toString(), _parentFormTag.scriptSrc);
			}
		}catch(Exception e)
		{
		}
	
		return result; 
	}

	/**
	 * Replaces the five characters & < > " ' with entity references so the value stays inside its
	 * quoted attribute; a"b becomes a&quot;b, and null input gives null.
	 */
	private static String encodeAttribute(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Resets the slider-specific state and the links to the form so a reused instance starts
	 * unlinked; increment goes back to "1" rather than null.
	 */
	public  void  release(){
		super.release();
		onChange = null;
		onDrag = null;
		clickToChange = false;
		increment ="1";
		tip = false;
		_parentFormTag = null;
		_parent = null;
	}

	/**
	 * Thrown by doStartTag when the slider has no direct FormTag parent.
	 */
	public  class  InvalidSliderWithOutFormTag extends TagValidationException {
	}
}
