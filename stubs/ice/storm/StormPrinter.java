// Stand-in for ice.storm.StormPrinter of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Prints the laid-out content of a viewport page by page; the layout needs the renderer, which is not installed.
package ice.storm;

import ice.storm.print.StormPageFormat;

import java.awt.Dimension;
import java.awt.Graphics2D;

public class StormPrinter {

    private StormPageFormat format = new StormPageFormat();

    protected StormPrinter() {
    }

    public void setStormPageFormat(StormPageFormat format) {
        this.format = format;
    }

    public StormPageFormat getStormPageFormat() {
        return format;
    }

    /** The size of the laid-out content. */
    public Dimension getDimension() {
        throw Renderer.notAvailable("lay out content");
    }

    public int getPageCount() {
        throw Renderer.notAvailable("lay out content");
    }

    public void printPage(Graphics2D g, int pageIndex) {
        throw Renderer.notAvailable("print a page");
    }

    public void print(Graphics2D g) {
        throw Renderer.notAvailable("print content");
    }

    public void dispose() {
    }
}
