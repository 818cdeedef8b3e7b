/*
 * Renders a CFAPPLET tag as an HTML applet element, built from an applet registered with the
 * runtime service. Setters store the attribute values, and setAppletsource looks up the registered
 * definition, which doStartTag reads later. doStartTag registers an AppletTagData snapshot with
 * the nearest enclosing form or form group. Then, when there is no enclosing FormTag or that
 * form's format is HTML, it writes the applet markup. Each tag attribute overrides the registered
 * value, and attribute-collection entries override registered parameters.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;

/**
 *  The <CODE>AppletTag</CODE> class is the implementation class of
 *  the <code><CFAPPLET></code> tag.
 */


public class AppletTag extends GenericTag {

	protected String name;
	protected String label; 
	protected String type = "CFAPPLET";
	protected String value = "";
	protected Double min;
	protected Double max;
	protected String pattern;
	protected boolean required = false;
	protected String message;
	protected Array validate = new Array(1);
	protected String onValidate;
	protected String onError = "_CF_onError";
	protected boolean validateAt_onBlur = false;
	protected boolean validateAt_onSubmit = true;
	protected boolean validateAt_onServer = false;
	protected String passthrough;
	/**
	 * Attribute-collection entries that override registered applet parameter values; stays empty
	 * until setAttributecollection replaces it.
	 */
	protected Map props = new HashMap();
     protected FormParent _parent;
     protected FormTag _parentFormTag;
     /**
      * Registered applet definition with upper-case keys such as CODE, HEIGHT or MESSAGE, plus a
      * PARAMETERS map of default param values; null until setAppletsource runs.
      */
     protected Map appletSource;
     protected String code;
     protected String codeBase;
     protected String archive;
     protected Integer height;
     protected Integer width;
     /**
      * Zero counts as unset, so doStartTag then falls back to the registered VSPACE or HSPACE
      * value and an explicit 0 is never emitted.
      */
     protected int vSpace;
     protected int hSpace;
     protected String align;
     protected String notSupported;
     
     private RuntimeService rs = ServiceFactory.getRuntimeService();
	
     /**
      * The upper-case values setAlign accepts; shared by every instance and passed to the
      * exception so it can list the choices.
      */
     public static ArrayList alignValues = new ArrayList( 9 ); 

     static{
	  	alignValues.add("LEFT");
	  	alignValues.add("RIGHT");
	  	alignValues.add("TOP");
	  	alignValues.add("TEXTTOP");
	  	alignValues.add("MIDDLE");
	  	alignValues.add("ABSMIDDLE");
	  	alignValues.add("BASELINE");
	  	alignValues.add("BOTTOM");
	  	alignValues.add("ABSBOTTOM");
     }

	public String getType() {
		return type;
	}
	
/**
 * Method setName.
 * @param name
 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Method getName.
	 * @return name
	 */
	public String getName() {
		// Needs _parentFormTag, which doStartTag sets; for form f1 and name map this yields
		// __CFAPPLET__f1__map.
		return "__CFAPPLET__" + _parentFormTag.name + "__" + name;
	}

/**
 * Method setAppletsource.
 * @param appletName
 */
	public void setAppletsource(String appletName) {
		// Unknown names fail here with AppletNotRegisteredException, so a stored appletSource
		// always comes from a registered entry.
		if (!rs.getApplets().containsKey(appletName))
			throw new AppletNotRegisteredException( appletName );

		appletSource = (Map)rs.getApplets().get(appletName);
	}
		
	
/**
 * Method setHeight.
 * @param height
 */
	public void setHeight(Integer height) {
		this.height = height;
	}
	
	/**
	 * Method setWidth.
	 * @param width
	 */	
	public void setWidth(Integer width) {
		this.width = width;
	}

	/**
	 * Method setVspace.
	 * @param vSpace
	 */
	public void setVspace(int vSpace) {
		this.vSpace = vSpace;
	}
	
/**
 * Method setHspace.
 * @param hSpace
 */
	public void setHspace(int hSpace) {
		this.hSpace = hSpace;
	}
	
/**
 * Method setAlign.
 * @param align
 */
	public void setAlign(String align) {
		
		// The check ignores case but the value is stored as written, so align="middle" passes and
		// is emitted as middle.
		if (alignValues.indexOf(align.toUpperCase()) == -1)
			throw new IllegalSwitchValueException( "CFAPPLET", "Align", align, alignValues );
			
		this.align = align;
	}
	
/**
 * Method setNotSupported.
 * @param notSupported
 */
	 public void setNotSupported(String notSupported) {
	 	this.notSupported = notSupported;
	 } 
	 
	 /**  
	  * Method setAttributecollection.
	  * @param o
	  */
	 public void setAttributecollection(Map o) {
	 	// The three keys are removed from the passed map itself, which is then kept by reference
	 	// as props.
	 	o.remove("TYPE");
	 	o.remove("NAME");
	 	o.remove("VALUE");
	 	props = o;
	 } 

	public String getLabel() {
		return this.label;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public Array getValidate() {
			return this.validate;
	}

	public boolean getRequired() {
		return this.required;
	}

	public String getMessage(){
		return this.message;
	}

	public String getOnError(){
		return this.onError;
	}
	
	public String getPattern(){
		return this.pattern;
	}
	
	public boolean getValidateAt_onBlur() {
		return this.validateAt_onBlur;
	}

	public boolean getValidateAt_onServer() {
		return this.validateAt_onServer;
	}

	public boolean getValidateAt_onSubmit() {
		return this.validateAt_onSubmit;
	}

     /**  
      * Creates HTML applet tags from a registered applet.
      
      <P>Attributes set on this tag override the values of the registered applet;
      entries of the attribute collection override its parameters.
      <P>Requires, as a prerequisite, that the applet be registered with the runtime service.
      */

     public int doStartTag() throws JspException {
        
        // _parent may be a FormGroupTag nearer than any FormTag, while _parentFormTag skips group
        // tags; either is null outside a form.
        _parent = findFormParent();
        _parentFormTag = findFormTagParent();
        
        /* If I am in a form tag, I need to add myself as a child. */
	    if (_parent != null){
			// The snapshot copies attribute values as they stand at this point, after the
			// container has called the setters.
			_parent.addChild(new AppletTagData( this ));
	    }

	    StringBuffer sb = new StringBuffer();
    
		// A form with any other format gets no markup from this tag, only the child data added
		// above.
		if (_parentFormTag == null || _parentFormTag.format.equals("HTML")){        
			// Any exception inside this block, including a NullPointerException when no applet
			// source was set, is rethrown as a JspException carrying only its message.
			try{
		    sb.append("<applet name=\"" + this.name + "\"");

	        // Each attribute follows one rule: a tag value wins; otherwise the registered value is
	        // used only when present and non-empty; otherwise the attribute is left out. For
	        // example, height unset with registered HEIGHT "200" gives height="200".
	        if (this.code != null){
	            sb.append(" code=\"" + this.code + "\"");
			} else if (this.appletSource.containsKey("CODE") && this.appletSource.get("CODE").toString().length() > 0){
	            sb.append(" code=\"" + this.appletSource.get("CODE") + "\"");
	        }
		    
	        if (this.archive != null){
	            sb.append(" archive=\"" + this.archive + "\"");
			} else if (this.appletSource.containsKey("ARCHIVE") && this.appletSource.get("ARCHIVE").toString().length() > 0){
	            sb.append(" archive=\"" + this.appletSource.get("ARCHIVE") + "\"");
	        }
		    
	        if (this.code != null){
	            sb.append(" codeBase=\"" + this.codeBase + "\"");
			} else if (this.appletSource.containsKey("CODEBASE") && this.appletSource.get("CODEBASE").toString().length() > 0){
	            sb.append(" codeBase=\"" + this.appletSource.get("CODEBASE") + "\"");
	        }
		    
	        if (this.height != null){
	            sb.append(" height=\"" + this.height.intValue() + "\"");
			} else if (this.appletSource.containsKey("HEIGHT") && this.appletSource.get("HEIGHT").toString().length() > 0){
	            sb.append(" height=\"" + this.appletSource.get("HEIGHT") + "\"");
	        }
		    
	        if (this.width != null){
	            sb.append(" width=\"" + this.width.intValue() + "\"");
			} else if (this.appletSource.containsKey("WIDTH") && this.appletSource.get("WIDTH").toString().length() > 0){
	            sb.append(" width=\"" + this.appletSource.get("WIDTH") + "\"");
	        }
		    
	        // Example: vSpace left at 0 with registered VSPACE "5" emits vSpace="5"; with VSPACE
	        // missing or empty, nothing is emitted.
	        if (this.vSpace != 0){
	            sb.append(" vSpace=\"" + this.vSpace + "\"");
			} else if (this.appletSource.containsKey("VSPACE") && this.appletSource.get("VSPACE").toString().length() > 0){
	            sb.append(" vSpace=\"" + this.appletSource.get("VSPACE") + "\"");
	        }
		    
	        if (this.hSpace != 0){
	            sb.append(" hSpace=\"" + this.hSpace + "\"");
			} else if (this.appletSource.containsKey("HSPACE") && this.appletSource.get("HSPACE").toString().length() > 0){
	            sb.append(" hSpace=\"" + this.appletSource.get("HSPACE") + "\"");
	        }
		    
	        if (this.align != null){
	            sb.append(" align=\"" + this.align + "\"");
			} else if (this.appletSource.containsKey("ALIGN") && this.appletSource.get("ALIGN").toString().length() > 0){
	            sb.append(" align=\"" + this.appletSource.get("ALIGN") + "\"");
	        }
		    
		    sb.append(">");
		    
	        // Params come only from the registered PARAMETERS keys, matched against props by
	        // containsKey; props entries whose key is not registered are never emitted.
	        Set keySet = ((Map)appletSource.get("PARAMETERS")).keySet();
			
	        for(Iterator itr = keySet.iterator(); itr.hasNext(); ){
	            String name = (String)itr.next();
				
				if (this.props.containsKey(name)){
					sb.append("<param name=\"" + name + "\" " + "value=\"" + this.props.get(name) + "\">");
				} else {
    				sb.append("<param name=\"" + name + "\" " + "value=\"" + ((Map)appletSource.get("PARAMETERS")).get(name) + "\">");
		        }
	        }
		    
	        // Text for browsers without Java: the tag's notSupported text first, then the
	        // registered MESSAGE, then a fixed default.
	        if (this.notSupported != null){
	            sb.append(this.notSupported);
			} else if (this.appletSource.containsKey("MESSAGE") && this.appletSource.get("MESSAGE").toString().length() > 0){
	            sb.append((String)appletSource.get("MESSAGE"));
	        } else {
	            sb.append("<b>Browser must support Java to view ColdFusion Java Applets</b>");
			}

            sb.append("</applet>");
		    
	        // The user agent comes from the page's CGI scope; a missing header leaves it null and
	        // selects the plain output.
	        Scope scope = (Scope)((NeoPageContext)pageContext).SymTab_findBuiltinScope("CGI");
	        String userAgent = (String)scope.get("HTTP_USER_AGENT");
		    
	        // Inside a form, on a user agent containing MSIE, the markup is written twice: once
	        // inside NOSCRIPT and again through JavascriptHelper.wrapActiveContent using the
	        // form's scriptSrc.
	        if (userAgent != null && userAgent.indexOf("MSIE") != -1 && this._parentFormTag != null){
	            this.out.print("<NOSCRIPT>\n" + sb.toString() + "\n</NOSCRIPT>\n");
				this.out.print(JavascriptHelper.wrapActiveContent(sb.toString(), this._parentFormTag.scriptSrc));
			} else {
	            this.out.print(sb.toString());
			}
	
			} catch (Exception ex){
				throw new JspException("Applet error: " + ex.getMessage());
			}
		}
        return SKIP_BODY;
    }
	
     /**
     * End the processing of this tag.
     *
     * @exception JspException when a fatal error occurs.
     */
     public int doEndTag() throws JspException {
            
        // Only message is cleared at the end of each use; the other attributes keep their values.
        this.message = null;
        return EVAL_PAGE;
    }
    
    /**
     * Do any clean up needed after this tag is used.
     */
     public void release() {
     
        super.release();
    }

     /**
      * Returns the nearest enclosing FormTag or FormGroupTag, or null. Each ancestor is cast to
      * GenericTag to keep walking, so any other ancestor type throws ClassCastException.
      */
     public FormParent findFormParent(){
        
        Object parent = this.getParent();
		
		// Walk up the tag hierarchy to find the parent.
		while (parent != null) {
			if (parent instanceof FormTag){
				return ((FormParent)parent);
			} else if (parent instanceof FormGroupTag){
				return ((FormParent)parent);
			}
				
			parent = ((GenericTag)parent).getParent();
		}
		
		// Parent not found.
		return null;
	}
	
	/**
	 * Works like findFormParent but passes over FormGroupTag ancestors to reach the nearest
	 * FormTag.
	 */
	public FormTag findFormTagParent() {
        
        Object parent = this.getParent();
		
		// Walk up the tag hierarchy to find the parent.
		while (parent != null) {
			if (parent instanceof FormTag){
				return ((FormTag)parent);
			}
				
			parent = ((GenericTag)parent).getParent();
		}
		
		// Parent not found.
		return null;		
	}
}
