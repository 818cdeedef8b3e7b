package coldfusion.print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.print.attribute.EnumSyntax;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PresentationDirection;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;

/**
 * Maps cfprint attribute values to the Java print attributes (by the attribute's own name, e.g.
 * "staple-top-left" or "two-sided-long-edge") and Java attribute names back to cfprint names.
 */
public class PrintUtil {

    /**
     * Lookups compare a value with each attribute's toString, its standard name such as
     * "staple-top-left". The order here sets the order in which values() lists them.
     */
    private static final EnumSyntax[] FINISHINGS = {Finishings.NONE, Finishings.STAPLE,
        Finishings.COVER, Finishings.BIND, Finishings.SADDLE_STITCH, Finishings.EDGE_STITCH,
        Finishings.STAPLE_TOP_LEFT, Finishings.STAPLE_BOTTOM_LEFT, Finishings.STAPLE_TOP_RIGHT,
        Finishings.STAPLE_BOTTOM_RIGHT, Finishings.EDGE_STITCH_LEFT, Finishings.EDGE_STITCH_TOP,
        Finishings.EDGE_STITCH_RIGHT, Finishings.EDGE_STITCH_BOTTOM, Finishings.STAPLE_DUAL_LEFT,
        Finishings.STAPLE_DUAL_TOP, Finishings.STAPLE_DUAL_RIGHT, Finishings.STAPLE_DUAL_BOTTOM};

    private static final EnumSyntax[] ORIENTATIONS = {OrientationRequested.PORTRAIT,
        OrientationRequested.LANDSCAPE, OrientationRequested.REVERSE_LANDSCAPE,
        OrientationRequested.REVERSE_PORTRAIT};

    private static final EnumSyntax[] PRESENTATION_DIRECTIONS = {
        PresentationDirection.TOBOTTOM_TORIGHT, PresentationDirection.TOBOTTOM_TOLEFT,
        PresentationDirection.TOTOP_TORIGHT, PresentationDirection.TOTOP_TOLEFT,
        PresentationDirection.TORIGHT_TOBOTTOM, PresentationDirection.TORIGHT_TOTOP,
        PresentationDirection.TOLEFT_TOBOTTOM, PresentationDirection.TOLEFT_TOTOP};

    private static final EnumSyntax[] PRINT_QUALITIES = {PrintQuality.DRAFT, PrintQuality.NORMAL,
        PrintQuality.HIGH};

    private static final EnumSyntax[] SIDES = {Sides.ONE_SIDED, Sides.TWO_SIDED_LONG_EDGE,
        Sides.TWO_SIDED_SHORT_EDGE};

    /** cfdocument page types and their paper sizes. */
    private static final Map PAPER_SIZES = new HashMap();

    /** Java print attribute names that cfprint names otherwise. */
    private static final Map CF_NAMES = new HashMap();

    static {
        // Keys are lower case. getMediaFromCFDocumentPapersize lowers the name first, so "A4"
        // finds ISO_A4.
        PAPER_SIZES.put("letter", MediaSizeName.NA_LETTER);
        PAPER_SIZES.put("legal", MediaSizeName.NA_LEGAL);
        PAPER_SIZES.put("a4", MediaSizeName.ISO_A4);
        PAPER_SIZES.put("a5", MediaSizeName.ISO_A5);
        PAPER_SIZES.put("b4", MediaSizeName.ISO_B4);
        PAPER_SIZES.put("b5", MediaSizeName.ISO_B5);
        PAPER_SIZES.put("b4-jis", MediaSizeName.JIS_B4);
        PAPER_SIZES.put("b5-jis", MediaSizeName.JIS_B5);

        // Maps Java attribute names whose cfprint name differs; a name not listed is shown as it
        // is.
        CF_NAMES.put("chromaticity", "color");
        CF_NAMES.put("sheet-collate", "collate");
        CF_NAMES.put("job-sheets", "coverpage");
        CF_NAMES.put("ipp-attribute-fidelity", "fidelity");
        CF_NAMES.put("job-hold-until", "jobholduntil");
        CF_NAMES.put("job-name", "jobname");
        CF_NAMES.put("job-priority", "jobpriority");
        CF_NAMES.put("number-up", "numberup");
        CF_NAMES.put("orientation-requested", "orientation");
        CF_NAMES.put("page-ranges", "pages");
        CF_NAMES.put("presentation-direction", "presentationdirection");
        CF_NAMES.put("print-quality", "quality");
        CF_NAMES.put("requesting-user-name", "requestingusername");
    }

    public static PrintRequestAttribute getFinishings(String value) {
        return find(FINISHINGS, value);
    }

    public static String getFinishingsValues() {
        return values(FINISHINGS);
    }

    public static PrintRequestAttribute getOrientation(String value) {
        return find(ORIENTATIONS, value);
    }

    public static String getOrientationValues() {
        return values(ORIENTATIONS);
    }

    public static PrintRequestAttribute getPresentationDirection(String value) {
        return find(PRESENTATION_DIRECTIONS, value);
    }

    public static String getPresentationDirectionValues() {
        return values(PRESENTATION_DIRECTIONS);
    }

    public static PrintRequestAttribute getPrintQuality(String value) {
        return find(PRINT_QUALITIES, value);
    }

    public static String getPrintQualityValues() {
        return values(PRINT_QUALITIES);
    }

    public static PrintRequestAttribute getSides(String value) {
        return find(SIDES, value);
    }

    public static String getSidesValues() {
        return values(SIDES);
    }

    /**
     * @return the paper size of a cfdocument page type (letter, legal, a4, a5, b4, b5, b4-jis,
     *         b5-jis), else null
     */
    public static PrintRequestAttribute getMediaFromCFDocumentPapersize(String name) {
        return name == null ? null : (PrintRequestAttribute) PAPER_SIZES.get(name.toLowerCase());
    }

    /**
     * @return the list's entries separated by commas
     */
    public static String toDisplayString(ArrayList list) {
        // An empty list gives an empty string. Entries are shown by their toString, and a null
        // entry as "null".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * @return the cfprint names of the given Java print attribute names, separated by commas
     */
    public static String toCFAttributeNames(ArrayList javaNames) {
        ArrayList cfNames = new ArrayList(javaNames.size());
        for (int i = 0; i < javaNames.size(); i++) {
            Object name = javaNames.get(i);
            // A name missing from CF_NAMES is kept as given: "copies" stays "copies", while
            // "number-up" becomes "numberup".
            Object cfName = CF_NAMES.get(name);
            cfNames.add(cfName != null ? cfName : name);
        }
        return toDisplayString(cfNames);
    }

    private static PrintRequestAttribute find(EnumSyntax[] attrs, String value) {
        for (int i = 0; i < attrs.length; i++) {
            // equalsIgnoreCase is false for null, so a null value matches nothing and gives null,
            // as an unknown name does. Spaces are not trimmed here.
            if (attrs[i].toString().equalsIgnoreCase(value)) {
                // The cast holds because every array holds only print request attributes.
                return (PrintRequestAttribute) attrs[i];
            }
        }
        return null;
    }

    private static String values(EnumSyntax[] attrs) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < attrs.length; i++) {
            if (i > 0) {
                sb.append(" | ");
            }
            sb.append(attrs[i]);
        }
        return sb.toString();
    }
}
