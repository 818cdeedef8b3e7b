/*
 * Renders an HTML applet element from an applet definition registered with the runtime service.
 * Tag attributes override the definition's values, and any attribute that is unset and also empty
 * in the definition is left out. doStartTag hands an AppletTagData snapshot to the nearest form or
 * form-group ancestor. It writes markup only when there is no enclosing form or that form's format
 * is "HTML". The setters must run before doStartTag, and setAppletsource must be called or
 * rendering fails with a JspException.
 */
package coldfusion.tagext.html.form;

import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppletTag extends GenericTag
{
    protected String name;
    protected String label;
    protected String type = "CFAPPLET";
    protected String value = "";
    protected java.lang.Double min;
    protected java.lang.Double max;
    protected String pattern;
    protected boolean required = false;
    protected String message;
    /**
     * Holds a single-element array that only getValidate exposes.
     */
    protected coldfusion.runtime.Array validate =
        new coldfusion.runtime.Array(1);
    protected String onValidate;
    protected String onError = "_CF_onError";
    protected boolean validateAt_onBlur = false;
    protected boolean validateAt_onSubmit = true;
    protected boolean validateAt_onServer = false;
    protected String passthrough;
    /**
     * The map passed to setAttributecollection. Its keys override parameter defaults by exact,
     * case-sensitive match on the parameter name.
     */
    protected java.util.Map props = new java.util.HashMap();
    protected FormParent _parent;
    protected FormTag _parentFormTag;

    /**
     * A registered definition, read through upper-case keys: CODE, ARCHIVE, CODEBASE, HEIGHT,
     * WIDTH, VSPACE, HSPACE, ALIGN, a PARAMETERS map and MESSAGE.
     */
    protected Map appletSource;
    protected String code;
    protected String codeBase;
    protected String archive;
    protected Integer height;
    protected Integer width;
    /**
     * The default of zero means unset. That makes an explicit 0 indistinguishable from unset, so
     * the definition's value is used in its place.
     */
    protected int vSpace;
    protected int hSpace;
    protected String align;
    protected String notSupported;

    private coldfusion.server.RuntimeService rs =
    		coldfusion.server.ServiceFactory.getRuntimeService();

    /**
     * Allowed values are stored in upper case. setAlign compares the upper-cased input against
     * them but keeps the original spelling, so "middle" is accepted and written as "middle".
     */
    public static ArrayList alignValues = new ArrayList(9);
    static {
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

    public String getType()
    {
        return(type);
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        // Depends on _parentFormTag, which doStartTag sets. For example, form "f1" and applet
        // "chart" give "__CFAPPLET__f1__chart".
        return("__CFAPPLET__" + _parentFormTag.name + "__" + name);
    }

    public void setAppletsource(String appletSource) {
        // Rejects any name the runtime service has not registered. The definition map is taken
        // from the registry itself and not copied.
        if (!rs.getApplets().containsKey(appletSource)) {
        	throw new AppletNotRegisteredException(appletSource);
        }
        this.appletSource = (Map) (rs.getApplets().get(appletSource));
    }

    public void setHeight( Integer height ) {
    	this.height = height;
    }

    public void setWidth( Integer width ) {
    	this.width = width;
    }

    public void setVspace( int vSpace ) {
    	this.vSpace = vSpace;
    }

    public void setHspace( int hSpace ) {
    	this.hSpace = hSpace;
    }

    public void setAlign( String align ) {
		if (!alignValues.contains(align.toUpperCase())) {
		    throw new IllegalSwitchValueException("CFAPPLET", "Align", align, alignValues);
		}
		else {
		    this.align = align;
		}
    }

    public void setNotSupported( String notSupported ) {
    	this.notSupported = notSupported;
    }

    /**
     * Mutates the caller's map by removing TYPE, NAME and VALUE, then keeps that same map as
     * props.
     */
    public void setAttributecollection( Map o )
    {
        o.remove("TYPE");
        o.remove("NAME");
        o.remove("VALUE");

        props = o;
    }

    public String getLabel()
    {
        return(label);
    }

    public String getValue()
    {
        return(value);
    }

    public coldfusion.runtime.Array getValidate()
    {
        return(validate);
    }

    public boolean getRequired()
    {
        return(required);
    }

    public String getMessage()
    {
        return(message);
    }

    public String getOnError()
    {
        return(onError);
    }

    public String getPattern()
    {
        return(pattern);
    }

    public boolean getValidateAt_onBlur()
    {
        return(validateAt_onBlur);
    }

    public boolean getValidateAt_onServer()
    {
        return(validateAt_onServer);
    }

    public boolean getValidateAt_onSubmit()
    {
        return(validateAt_onSubmit);
    }

    public int doStartTag()
        throws javax.servlet.jsp.JspException
    {
        _parent = findFormParent();
        _parentFormTag = findFormTagParent();

        if( _parent != null )
        {
            // AppletTagData copies the fields at this moment, so any setter run after doStartTag
            // is not reflected in the form's data.
            _parent.addChild(new AppletTagData(this));
        }

        // The format test is an exact, case-sensitive comparison with "HTML".
        if ((_parentFormTag == null) || (_parentFormTag.format.equals("HTML"))) {
        	try {
	            ((Writer)out).write("<applet name=\"" + encodeAttribute(name) + "\"");

	            // Each attribute follows the same order. The tag's own value comes first, then the
	            // definition's value if present and non-empty, otherwise the attribute is omitted.
	            // For example, with code null and CODE "Clock.class", the output is
	            // code="Clock.class".
	            if (code!=null) {
	            	((Writer)out).write(" code=\"" + encodeAttribute(code) + "\"");
	            } else
	            if ((appletSource.containsKey("CODE")) &&
	            		(appletSource.get("CODE").toString().length() > 0)) {
	            	((Writer)out).write(" code=\"" + encodeAttribute(appletSource.get("CODE")) + "\"");
	            }

	            if (archive!=null) {
	            	((Writer)out).write(" archive=\"" + encodeAttribute(archive) + "\"");
	            } else
	            if ((appletSource.containsKey("ARCHIVE")) &&
	            		(appletSource.get("ARCHIVE").toString().length() > 0)) {
	            	((Writer)out).write(" archive=\"" + encodeAttribute(appletSource.get("ARCHIVE")) + "\"");
	            }

	            if (codeBase!=null) {
	            	((Writer)out).write(" codeBase=\"" + encodeAttribute(codeBase) + "\"");
	            } else
	            if ((appletSource.containsKey("CODEBASE")) &&
	            		(appletSource.get("CODEBASE").toString().length() > 0)) {
	            	((Writer)out).write(" codeBase=\"" + encodeAttribute(appletSource.get("CODEBASE")) + "\"");
	            }

	            // Numbers set on the tag are written directly, while the definition's values pass
	            // through encodeAttribute.
	            if (height!=null) {
	            	((Writer)out).write(" height=\"" + height.intValue() + "\"");
	            } else
	            if ((appletSource.containsKey("HEIGHT")) &&
	            		(appletSource.get("HEIGHT").toString().length() > 0)) {
	            	((Writer)out).write(" height=\"" + encodeAttribute(appletSource.get("HEIGHT")) + "\"");
	            }

	            if (width!=null) {
	            	((Writer)out).write(" width=\"" + width.intValue() + "\"");
	            } else
	            if ((appletSource.containsKey("WIDTH")) &&
	            		(appletSource.get("WIDTH").toString().length() > 0)) {
	            	((Writer)out).write(" width=\"" + encodeAttribute(appletSource.get("WIDTH")) + "\"");
	            }

	            // A zero spacing counts as unset, so the definition's value is used when it has
	            // one.
	            if (vSpace!=0) {
	            	((Writer)out).write(" vSpace=\"" + vSpace + "\"");
	            } else
	            if ((appletSource.containsKey("VSPACE")) &&
	            		(appletSource.get("VSPACE").toString().length() > 0)) {
	            	((Writer)out).write(" vSpace=\"" + encodeAttribute(appletSource.get("VSPACE")) + "\"");
	            }

	            if (hSpace!=0) {
	            	((Writer)out).write(" hSpace=\"" + hSpace + "\"");
	            } else
	            if ((appletSource.containsKey("HSPACE")) &&
	            		(appletSource.get("HSPACE").toString().length() > 0)) {
	            	((Writer)out).write(" hSpace=\"" + encodeAttribute(appletSource.get("HSPACE")) + "\"");
	            }

	            if (align!=null) {
	            	((Writer)out).write(" align=\"" + encodeAttribute(align) + "\"");
	            } else
	            if ((appletSource.containsKey("ALIGN")) &&
	            		(appletSource.get("ALIGN").toString().length() > 0)) {
	            	((Writer)out).write(" align=\"" + encodeAttribute(appletSource.get("ALIGN")) + "\"");
	            }

	            ((Writer)out).write(">");

	            // A null appletSource, or one without a PARAMETERS map, throws here or earlier.
	            // The catch below rewraps that exception as a JspException.
	            Set keySet = ((Map)appletSource.get("PARAMETERS")).keySet();
	            Iterator itr = keySet.iterator();

	            while (itr.hasNext()) {
	            	// This local name shadows the field of the same name for the rest of the loop
	            	// body.
	            	String name = (String)itr.next();
	            	// A value from the attribute collection wins over the definition's default for
	            	// the same parameter name.
	            	if (props.containsKey(name)) {
	            		((Writer)out).write("<param name=\"" + encodeAttribute(name) + "\" value=\"" +
	            				encodeAttribute(props.get(name)) + "\">");
	            	} else {
		            	((Writer)out).write("<param name=\"" + encodeAttribute(name) + "\" value=\"" +
			            			encodeAttribute(((Map)appletSource.get("PARAMETERS")).get(name)) + "\">");
	            	}
	            }

	            // Both the fallback text and the definition's MESSAGE are written raw, not
	            // attribute-encoded, so they can contain markup.
	            if (notSupported!=null) {
	                ((Writer) out).write(notSupported);
	            } else
	            if (appletSource.containsKey("MESSAGE") && appletSource.get("MESSAGE").toString().length() > 0)
	            {
	                ((Writer) out).write((String) appletSource.get("MESSAGE"));
	            } else {
	                ((Writer) out).write(
	                    "<b>Browser must support Java to view ColdFusion Java Applets</b>");
	            }

	            ((Writer)out).write("</applet>");
        	} catch (Exception ex) {
        		// Only the message of the original exception is carried over, and the cause is not
        		// attached.
        		throw new javax.servlet.jsp.JspException("Applet error: " + ex.getMessage());
        	}
        }

        // The tag body is never evaluated.
        return SKIP_BODY;
    }

    public int doEndTag()
        throws javax.servlet.jsp.JspException
    {
        // Clears only message. The other fields keep their values until release or the next set.
        message = null;

        return(EVAL_PAGE);
    }

    public void release()
    {
        super.release();
    }

    private static String encodeAttribute(Object value)
    {
        // String.valueOf turns null into "null". For example, a"b<c is encoded as a&quot;b&lt;c.
        String s = String.valueOf(value);
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Stops at the nearest FormTag or FormGroupTag, whichever comes first walking upward. Each
     * ancestor passed on the way is cast to GenericTag.
     */
    public FormParent findFormParent()
    {
        javax.servlet.jsp.tagext.Tag tag = getParent();

        while (tag != null)
        {
            if (tag instanceof FormTag)
            {
                return((FormTag)tag);
            }
            else if (tag instanceof FormGroupTag)
            {
                return((FormGroupTag)tag);
            }
            else
            {
                tag = ((GenericTag)tag).getParent();
            }
        }

        return(null);
    }

    /**
     * Walks past group tags to reach the enclosing FormTag, and returns null when there is none.
     */
    public FormTag findFormTagParent()
    {
        javax.servlet.jsp.tagext.Tag tag = getParent();

        while (tag != null)
        {
            if (tag instanceof FormTag)
            {
                return((FormTag)tag);
            }
            else
            {
                tag = ((GenericTag)tag).getParent();
            }
        }

        return(null);
    }
}
