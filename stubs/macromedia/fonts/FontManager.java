// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.fonts;

import java.net.URL;

/** Looks up font faces by family and style or by location. */
public abstract class FontManager {
    public abstract FontFace getEntryFromSystem(String familyName, int style);
    public abstract FontFace getEntryFromLocation(URL location, int style);
}
