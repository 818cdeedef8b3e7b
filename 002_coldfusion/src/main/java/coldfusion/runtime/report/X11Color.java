package coldfusion.runtime.report;

import com.lowagie.text.html.WebColors;

import java.awt.Color;

/**
 * Maps the X11 colour names of report CSS (as "navy" or "lightgoldenrodyellow") to colours.
 */
class X11Color {

    /**
     * The colour of the name, ignoring case, or null when the name is not an X11 colour.
     */
    static Color getColorByName(String name) {
        if (name == null) {
            return null;
        }
        try {
            return WebColors.getRGBColor(name.toLowerCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
