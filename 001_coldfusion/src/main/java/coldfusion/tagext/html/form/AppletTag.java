/*
 * Renders a form applet as an HTML applet element built from a registered applet definition, with
 * tag attributes overriding it. Setters check their input as attributes arrive. The appletsource
 * setter looks the name up in the runtime service's applet registry and keeps that entry's
 * settings map. doStartTag finds the enclosing form and form group, and hands a snapshot of the
 * tag to the group or form. When there is no enclosing form, or that form's format is exactly
 * "HTML", it then writes the markup. For MSIE clients inside a form, the markup goes into a script
 * wrapper plus a noscript copy.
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

public class AppletTag extends GenericTag
{
    //////////////////////////////////////////////////////////////////
    // Tag attributes
    //////////////////////////////////////////////////////////////////
    protected String name;
    protected String label;
    protected String type = "CFAPPLET";
    protected String value = ""; // Default value for Applets
    protected Double min;
    protected Double max;
    protected String pattern;
    protected boolean required = false;
    protected String message;
    /**
     * Holds the validation rules; starts as a ColdFusion array with initial capacity 1.
     */
    protected Array validate = new Array(1);
    protected String onValidate;
    protected String onError = "_CF_onError";
    protected boolean validateAt_onBlur = false;
    protected boolean validateAt_onSubmit = true;
    protected boolean validateAt_onServer = false;
    protected String passthrough;
    /**
     * Attribute values supplied through attributecollection; doStartTag uses them to override the
     * registered parameter defaults.
     */
    protected Map props = new HashMap();

    // Internal _variables
    protected FormParent _parent;
    /**
     * Nearest enclosing FormTag, set in doStartTag; getName and the MSIE branch read it, so both
     * depend on doStartTag having run first.
     */
    protected FormTag _parentFormTag;

    // Applet specific attributes
    protected Map appletSource;
    protected String    code;
    protected String    codeBase;
    protected String    archive;
    protected String height;
    protected String width;
    protected int       vSpace;
    protected int       hSpace;
    protected String align;
    protected String notSupported;

    // Reference to Admin Service
    private RuntimeService rs =
        (RuntimeService)ServiceFactory.getRuntimeService();

    public String getType()
    {
        return type;
    }

    public void setName(String s)
    {
        name = s;
    }

    public String getName()
    {
        // Builds a name that is unique per form, for example form "f1" and applet "a" give
        // "__CFAPPLET__f1__a".
        return "__CFAPPLET__" + _parentFormTag.name + "__" + name;
    }

    /**
    * Attribute setters
    */
    public void setAppletsource(String appletSource)
    {
        // An unknown applet name throws AppletNotRegisteredException, so appletSource only ever
        // holds a registered entry.
        if (!rs.getApplets().containsKey(appletSource))
            throw new AppletNotRegisteredException(appletSource);

        this.appletSource = (Map)rs.getApplets().get(appletSource);
    }

    public void setHeight(String height)
    {
        // The parse only checks the input; a non-numeric value such as "10px" throws
        // NumberFormatException, while the original string is what gets stored and rendered.
        Integer.parseInt(height);
        this.height = height;
    }

    public void setWidth(String width)
    {
        Integer.parseInt(width);
        this.width = width;
    }

    public void setVspace(int vSpace)
    {
        this.vSpace = vSpace;
    }

    public void setHspace(int hSpace)
    {
        this.hSpace = hSpace;
    }

    public void setAlign(String align)
    {
        // The check ignores case, because the input is upper-cased before it is compared with the
        // upper-case list, but the value is stored in its original case.
        if (alignValues.indexOf(align.toUpperCase()) == -1)
            throw new IllegalSwitchValueException("CFAPPLET", "Align", align,
                                                  alignValues);

        this.align = align;
    }

    public void setNotSupported(String notSupported)
    {
        this.notSupported = notSupported;
    }

    public void setAttributecollection(Map attributes)
    {
        // These keys are taken out of the caller's own map, so they can never be emitted as applet
        // parameters; the map itself then becomes props.
        attributes.remove("TYPE");
        attributes.remove("NAME");
        attributes.remove("VALUE");
        props = attributes;
    }


    /**
     * Attribute getters
     */
    public String getLabel() { return label; }
    public String getValue() { return value; }
    public Array getValidate() { return validate; }
    public boolean getRequired() { return required; }
    public String getMessage() { return message; }
    public String getOnError() { return onError; }
    public String getPattern() { return pattern;}
    public boolean getValidateAt_onBlur() { return validateAt_onBlur; }
    public boolean getValidateAt_onServer() { return validateAt_onServer; }
    public boolean getValidateAt_onSubmit() { return validateAt_onSubmit; }

    /**
     * The nine alignment keywords that setAlign accepts, all upper case; the list is public and
     * static, so it is shared by every tag instance.
     */
    public static ArrayList alignValues = new ArrayList(9);
    static
    {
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

    public int doStartTag() throws JspException
    {
        onTagStart();  // Pop tag meta data off stack

        _parent = findFormParent();
        _parentFormTag = findFormTagParent();

        // Registration happens whatever the form format is, so non-HTML forms still receive the
        // applet's data even though nothing is printed here.
        if (_parent != null)
            _parent.addChild(new AppletTagData(this));

        StringBuffer sb = new StringBuffer();

        // The equals check is case-sensitive, so a format of "html" skips rendering entirely.
        if (_parentFormTag == null || _parentFormTag.format.equals("HTML")) {
            try {
                sb.append("<applet name=\"" + name + "\"");
                // Each attribute follows the same rule: an explicit tag attribute wins; otherwise
                // the registry value is used if it is present and non-empty; otherwise the
                // attribute is left out.
                if (code != null)
                    sb.append(" code=\"" + code + "\"");
                else if (appletSource.containsKey("CODE") &&
                         appletSource.get("CODE").toString().length() > 0)
                    sb.append(" code=\"" + appletSource.get("CODE") + "\"");
                    // The archive attribute is resolved separately from code, so it is emitted
                    // whichever branch produced code.
                    if (archive != null)
                        sb.append(" archive=\"" + archive + "\"");
                    else if (appletSource.containsKey("ARCHIVE") &&
                             appletSource.get("ARCHIVE").toString().length() > 0)
                        sb.append(" archive=\"" + appletSource.get("ARCHIVE") + "\"");

                if (codeBase != null)
                    sb.append(" codeBase=\"" + codeBase + "\"");
                else if (appletSource.containsKey("CODEBASE") &&
                         appletSource.get("CODEBASE").toString().length() > 0) {
                    sb.append(" codeBase=\"" + appletSource.get("CODEBASE") + "\"");
                }
                if (height != null)
                    sb.append(" height=\"" + height + "\"");
                else if (appletSource.containsKey("HEIGHT") &&
                         appletSource.get("HEIGHT").toString().length() > 0) {
                    sb.append(" height=\"" + appletSource.get("HEIGHT") + "\"");
                }
                if (width != null)
                    sb.append(" width=\"" + width + "\"");
                else if (appletSource.containsKey("WIDTH") &&
                         appletSource.get("WIDTH").toString().length() > 0) {
                    sb.append(" width=\"" + appletSource.get("WIDTH") + "\"");
                }
                // Zero is treated as unset, so an explicit vspace of 0 falls back to the registry
                // value.
                if (vSpace != 0)
                    sb.append(" vSpace=\"" + vSpace + "\"");
                else if (appletSource.containsKey("VSPACE") &&
                         appletSource.get("VSPACE").toString().length() > 0) {
                    sb.append(" vSpace=\"" + appletSource.get("VSPACE") + "\"");
                }
                if (hSpace != 0)
                    sb.append(" hSpace=\"" + hSpace + "\"");
                else if (appletSource.containsKey("HSPACE") &&
                         appletSource.get("HSPACE").toString().length() > 0) {
                    sb.append(" hSpace=\"" + appletSource.get("HSPACE") + "\"");
                }
                if (align != null)
                    sb.append(" align=\"" + align + "\"");
                else if (appletSource.containsKey("ALIGN") &&
                         appletSource.get("ALIGN").toString().length() > 0) {
                    sb.append(" align=\"" + appletSource.get("ALIGN") + "\"");
                }

                sb.append(">");

                // Only parameters listed in the registry produce param elements; a props entry
                // with no matching registered name is ignored.
                Set keySet = ((Map)appletSource.get("PARAMETERS")).keySet();
                Iterator itr = keySet.iterator();
                while (itr.hasNext()) {
                    String name = (String)itr.next();
                    // For example, registry {SPEED=10} with props {SPEED=20} gives <param
                    // name="SPEED" value="20">, and with empty props it gives value="10".
                    if (props.containsKey(name)) {
                        sb.append("<param name=\"" + name + "\" value=\"" +
                                props.get(name) + "\">");
                    }
                    else {
                        sb.append("<param name=\"" + name + "\" value=\"" +
                                  ((Map)appletSource.get("PARAMETERS")).get(name) +
                                  "\">");
                    }
                }
                // The fallback content shown by browsers without Java comes from the notsupported
                // attribute, then the registry MESSAGE, then a fixed notice.
                if (notSupported != null)
                    sb.append(notSupported);
                else
                if (appletSource.containsKey("MESSAGE") &&
                    appletSource.get("MESSAGE").toString().length() > 0) {
                    sb.append((String)appletSource.get("MESSAGE"));
                }
                else {
                    sb.append("<b>Browser must support Java to view ColdFusion Java Applets</b>");
                }
                sb.append("</applet>");

                // wrap active content according to the needs of IE
                Scope scope = (Scope)((NeoPageContext)pageContext).
                      SymTab_findBuiltinScope("CGI");
                // The user agent comes from the CGI scope on the page context, so the page context
                // must be a NeoPageContext.
                String userAgent = (String)scope.get("HTTP_USER_AGENT");

                // The wrapper needs the form's script source, so the form must be present; without
                // one, plain markup is printed even for MSIE.
                if (userAgent != null && userAgent.indexOf("MSIE") != -1 && _parentFormTag != null) {
                    out.print("<NOSCRIPT>\n" + sb.toString() + "\n</NOSCRIPT>\n");
                    out.print(JavascriptHelper.wrapActiveContent(sb.toString(),
                            _parentFormTag.scriptSrc));
                }
                else {
                    out.print(sb.toString());
                }

            }
            catch (Exception ex) {
                // Any failure while building or printing, including a class cast on the registry
                // values, is rethrown as a JspException that carries only the original message.
                throw new JspException("Applet error: " + ex.getMessage());
            }
        }

        // The tag body is never evaluated.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {
        // Clear old error messages
        message = null;

        onTagEnd();
        return EVAL_PAGE;
    }

    public void release()
    {
        super.release();
    }

    /**
     * Walks up the ancestors and returns the closest FormTag or FormGroupTag, whichever comes
     * first; every ancestor crossed must be a GenericTag, or the cast fails.
     */
    public FormParent findFormParent()
    {
        Object parent = getParent();

        while (parent != null)
        {
            if (parent instanceof FormTag)
                return (FormTag)parent;
            if (parent instanceof FormGroupTag)
                return (FormGroupTag)parent;

            parent = ((GenericTag)parent).getParent();
        }

        return null;
    }

    /**
     * Like findFormParent, except that FormGroupTag ancestors are passed over, so the result is
     * always the enclosing form itself.
     */
    public FormTag findFormTagParent()
    {
        Object parent = getParent();

        while (parent != null)
        {
            if (parent instanceof FormTag)
                return (FormTag)parent;

            parent = ((GenericTag)parent).getParent();
        }

        return null;
    }
}
