/*
 * Holds the page settings of a document as a mutable bean: page type, unit, explicit width and
 * height, margins and orientation, each read and written through a plain getter and setter with no
 * checks or conversion.
 */
package coldfusion.document;

public class DocumentPageLayout {
    private String pagetype = "LETTER";

    private String unit = "in";

    /**
     * Stays 0 until set; nothing here derives it from the page type, the unit or the orientation.
     */
    private double pagewidth = 0;

    private double pageheight = 0;

    private DocumentMargin margin = new DocumentMargin();

    private String orientation = "portrait";

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public double getPagewidth() {
        return pagewidth;
    }

    public void setPagewidth(double pagewidth) {
        this.pagewidth = pagewidth;
    }

    public double getPageheight() {
        return pageheight;
    }

    public void setPageheight(double pageheight) {
        this.pageheight = pageheight;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public DocumentMargin getMargin() {
        return margin;
    }

    public void setMargin(DocumentMargin margin) {
        this.margin = margin;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
