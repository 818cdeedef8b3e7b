/*
 * Snapshot of an applet tag's attributes, copied once when the tag registers with its form or
 * group, so it does not change if the tag is later reused. getName builds the same per-form name
 * as the tag.
 */
package coldfusion.tagext.html.form;

import java.util.Map;

public class AppletTagData extends FormFieldData
{
    protected String tag = "CFAPPLET";

    protected Map appletSource;
    protected String    code;
    protected String    codeBase;
    protected String    archive;
    protected int       vSpace;
    protected int       hSpace;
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
        return tag;
    }

    public String getName()
    {
        // Relies on the form reference and name held by FormFieldData.
        return "__CFAPPLET__" + _parentFormTag.name + "__" + name;
    }
}
