// Stand-in for ice.storm.print.PageDecoration of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Something painted on every printed page, such as a header, footer or watermark.
package ice.storm.print;

import java.awt.Graphics;

public interface PageDecoration {

    void paint(Graphics g, int currentPageIndex, int pageCount, StormPageFormat pageFormat);
}
