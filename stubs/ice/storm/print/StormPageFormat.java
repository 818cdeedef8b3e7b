// Stand-in for ice.storm.print.StormPageFormat of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The page setup of a print job: page size, orientation, margins, scale and decorations, in points.
package ice.storm.print;

import ice.util.unit.InchUnit;
import ice.util.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class StormPageFormat implements Cloneable {

    /** Page sizes for setPageSize(int). */
    public static final int LETTER = 0;
    public static final int LEGAL = 3;

    /** Orientations, as in java.awt.print.PageFormat. */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;

    /** Margin sides for setMargin and getMargin. */
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 3;
    public static final int RIGHT = 4;

    private double width = new InchUnit(8.5).toPoints();
    private double height = new InchUnit(11).toPoints();
    private int orientation = PORTRAIT;
    private double[] margins = new double[5];
    private double scale = 1.0;
    private boolean scaleToFit;
    private boolean backgroundVisible;
    private boolean textWrapping;
    private boolean htmlSmartPaging;
    private List<PageDecoration> decorations = new ArrayList<PageDecoration>();

    public void setPageSize(Unit width, Unit height) {
        this.width = width.toPoints();
        this.height = height.toPoints();
    }

    public void setPageSize(int size) {
        switch (size) {
        case LETTER:
            setPageSize(new InchUnit(8.5), new InchUnit(11));
            break;
        case LEGAL:
            setPageSize(new InchUnit(8.5), new InchUnit(14));
            break;
        default:
            throw new IllegalArgumentException("Unknown page size " + size);
        }
    }

    public void setOrientation(int orientation) {
        if (orientation != LANDSCAPE && orientation != PORTRAIT) {
            throw new IllegalArgumentException("Unknown orientation " + orientation);
        }
        this.orientation = orientation;
    }

    /** The width of the page as laid out, so the longer side in landscape. */
    public double getPageWidth() {
        return orientation == LANDSCAPE ? Math.max(width, height) : Math.min(width, height);
    }

    public double getPageHeight() {
        return orientation == LANDSCAPE ? Math.min(width, height) : Math.max(width, height);
    }

    public void setMargin(Unit margin, int side) {
        checkSide(side);
        margins[side] = margin.toPoints();
    }

    public double getMargin(int side) {
        checkSide(side);
        return margins[side];
    }

    private static void checkSide(int side) {
        if (side < TOP || side > RIGHT) {
            throw new IllegalArgumentException("Unknown margin side " + side);
        }
    }

    public double getImageableWidth() {
        return getPageWidth() - margins[LEFT] - margins[RIGHT];
    }

    public double getImageableHeight() {
        return getPageHeight() - margins[TOP] - margins[BOTTOM];
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** Content pixels to points. */
    public double getScale() {
        return scale;
    }

    public void setScaleToFitEnabled(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public boolean isScaleToFitEnabled() {
        return scaleToFit;
    }

    public void setBackgroundVisible(boolean backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
    }

    public void setTextWrapping(boolean textWrapping) {
        this.textWrapping = textWrapping;
    }

    public void setHtmlSmartPaging(boolean htmlSmartPaging) {
        this.htmlSmartPaging = htmlSmartPaging;
    }

    public void addDecoration(PageDecoration decoration) {
        decorations.add(decoration);
    }

    /** What the printer paints on each page, in the order added. */
    public List<PageDecoration> getDecorations() {
        return decorations;
    }

    public void removeAllDecorations() {
        decorations.clear();
    }

    /** A copy with its own margins and decorations. */
    public Object clone() {
        try {
            StormPageFormat copy = (StormPageFormat) super.clone();
            copy.margins = margins.clone();
            copy.decorations = new ArrayList<PageDecoration>(decorations);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
