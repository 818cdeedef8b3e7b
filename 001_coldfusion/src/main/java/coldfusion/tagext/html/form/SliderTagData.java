package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

/**
 * Snapshot of an AppletSliderTag's attributes used to build the XForms range element for the
 * applet slider.
 */
public class SliderTagData extends FormFieldData implements XFormElement
{
	
	protected String tag = "CFSLIDER";        

	protected int MINIMUM_WIDTH = 50;
	protected int MAXIMUM_WIDTH = 100;
	
    /**
     * prefix to attach to each slider value
     */
    protected String labelPrefix = "";
    
    /**
     * suffix to attach to each slider value
     */
    protected String labelSuffix = "";
    
    /**
     * refresh slider labels when slider stops or not
     */
    protected boolean refreshLabel = true;

	/**
	 * Initialized from the inherited min before the constructor runs; the constructor then
	 * overwrites it with tag.scale.
	 */
	protected Double scale = min;
    protected double vSpace;
    protected double hSpace;
    
    protected String align;
    protected boolean tickMarkMajor = false ;
    protected boolean tickMarkMinor  = false ;
    protected String tickMarkImages;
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

    protected String notSupported = "<B>Browser must support Java to <BR> view ColdFusion Java Applets!</B>";
    
    protected String body;       
    
    public SliderTagData(AppletSliderTag tag)
    {
        super(tag);
        
	    this.body			= tag.body;
	    
	    MINIMUM_WIDTH = tag.MINIMUM_WIDTH;
	    MAXIMUM_WIDTH = tag.MAXIMUM_WIDTH;
	    labelPrefix = tag.labelPrefix;
	    labelSuffix = tag.labelSuffix;
	    refreshLabel = tag.refreshLabel;
        
	    scale = tag.scale;
	    vSpace = tag.vSpace;
	    hSpace = tag.hSpace;
        
	    align = tag.align;
	    // Takes tickMarkMajor and tickMarkMinor from the tag.
	    tickMarkMajor = tag.tickMarkMajor;
	    tickMarkMinor  = tag.tickMarkMinor ;
	    tickMarkImages = tag.tickMarkImages;
	    tickMarkLabels = tag.tickMarkLabels;
	    lookAndFeel = tag.lookAndFeel;
	    vertical = tag.vertical; 

	    image = tag.image;
	    grooveColor = tag.grooveColor;
	    bgColor = tag.bgColor;
	    textColor = tag.textColor;
	    font = tag.font ;
	    fontSize = tag.fontSize;
	    fontWeight = tag.fontWeight;
	    italic = tag.italic;
	    bold = tag.bold;

	    notSupported = tag.notSupported;
	    
	    this.name = tag.name;

    }

    public String getTag()
    {
        return  tag;
    }
    
    /**
     * get the name
     *
     * @return name is the slider's name qualified by the form's name
     */
    public String getName()
    {
        // Form fields sharing a slider name but in different forms get distinct names; this needs
        // _parentFormTag to be non-null.
        return  "__CFSLIDER__" + _parentFormTag.name + "__" + name;
    }
    
    /**
     * generates the XFORM range element for the slider
     * 
     * @param xml
     * @param parent
     */

    public void generateXForm(XFormObject xml, Element parent) {
		xml.addRange(this, parent);
	}

}
