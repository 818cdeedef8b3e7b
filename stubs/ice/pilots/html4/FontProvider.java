// Stand-in for ice.pilots.html4.FontProvider of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Supplies fonts to the HTML pilot.
package ice.pilots.html4;

import java.awt.Font;
import java.awt.FontMetrics;

public interface FontProvider {

    Font getFont(String fontFamilyName, int style, int size);

    String[] getFontFamilies();

    boolean isFamilySupported(String fontFamily);

    FontMetrics getFontMetrics(Font font);
}
