/*
 * Snapshot of an AppletTag's applet settings, built when the tag registers with its form parent.
 * super(tag) takes the common field data, and the constructor copies the applet-specific fields.
 */
package coldfusion.tagext.html.form;

import java.util.Map;

public class AppletTagData extends FormFieldData {
	protected String tag = "CFAPPLET";

    protected Map appletSource;
    protected String code;
    protected String codeBase;
    protected String archive;
    protected int vSpace;
    protected int hSpace;
    protected String align;
    protected String notSupported;

	public AppletTagData(AppletTag tag)
    {
        super(tag);

        appletSource = tag.appletSource;
        code = tag.code;
        codeBase = tag.codeBase;
        archive = tag.archive;
        vSpace = tag.vSpace;
        hSpace = tag.hSpace;
        align = tag.align;
        notSupported = tag.notSupported;
    }

    public String getTag()
    {
        return(tag);
    }

    /**
     * Builds the same "__CFAPPLET__form__name" string as AppletTag.getName, from the inherited
     * fields.
     */
    public String getName()
    {
        return("__CFAPPLET__" + _parentFormTag.name + "__" + name);
    }
}
