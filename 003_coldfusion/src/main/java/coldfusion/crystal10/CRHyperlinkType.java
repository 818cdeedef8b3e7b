package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of a Field object's hyperlink
 * 
 */
public interface CRHyperlinkType extends Serializable
{
    /**
     * A Web site hyperlink type
     */
    public static final int crHyperlinkWebsite = 0;
    /**
     * An email hyperlink type
     */
    public static final int crHyperlinkEmail = 1;
    /**
     * A html hyperlink type
     */
    public static final int crHyperlinkHtml = 2;
    /**
     * A crystal report hyperlink type
     */
    public static final int crHyperlinkCrystalReport = 3;
    /**
     * A web site hyperlink type from a field's value
     */
    public static final int crHyperlinkWebsiteFieldValue = 4;
    /**
     * An email hyperlink type from a field's value
     */
    public static final int crHyperlinkEmailFieldValue = 5;
    /**
     * An undefined hyperlink type
     */
    public static final int crHyperlinkUndefined = 6;
    /**
     * A drilldown hyperlink type.
     */
    public static final int crHyperlinkDrilldown = 7;
    /**
     * A report object hyperlink type
     */
    public static final int crHyperlinkReportObject = 8;
}
