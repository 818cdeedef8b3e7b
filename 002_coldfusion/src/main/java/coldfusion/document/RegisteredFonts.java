package coldfusion.document;

import com.lowagie.text.FontFactory;
import com.lowagie.text.FontFactoryImp;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The fonts registered with iText's FontFactory, as the font service lists them: face name to
 * font file (built-in fonts map to their own name) and family name to its faces. iText keeps
 * both tables in its FontFactoryImp without a public view, so they are read from it here.
 */
public class RegisteredFonts {

    /**
     * Face name (lower case, as iText registers it) -> path of the font file.
     */
    public static Map getFontProperties() {
        // The field names must match FontFactoryImp's; if they do not, read throws
        // IllegalStateException.
        Properties fonts = (Properties) read("trueTypeFonts");
        Properties copy = new Properties();
        // Properties is a Hashtable, whose methods lock the table itself, so copying under that
        // lock gives a consistent snapshot.
        synchronized (fonts) {
            copy.putAll(fonts);
        }
        return copy;
    }

    /**
     * Family name -> HashSet of the face names of that family.
     */
    public static Map getFontFaces() {
        Map families = (Map) read("fontFamilies");
        HashMap faces = new HashMap();
        // Each family's faces are copied into a new HashSet, so callers get a snapshot they may
        // change.
        synchronized (families) {
            for (Iterator it = families.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                faces.put(e.getKey(), new HashSet((java.util.Collection) e.getValue()));
            }
        }
        return faces;
    }

    /**
     * True when a name read from a font file is usable text: not empty and free of control,
     * unassigned and replacement characters that a wrongly decoded name table yields.
     */
    public static boolean isFontNameLegal(String name) {
        // A name of only whitespace is rejected as empty.
        if (name == null || name.trim().length() == 0)
            return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // U+FFFD is the replacement character; U+FFFE and U+FFFF are noncharacters.
            if (Character.isISOControl(c) || !Character.isDefined(c) || c == '\uFFFD' || c == '\uFFFE' || c == '\uFFFF')
                return false;
        }
        return true;
    }

    /**
     * Path of the font file registered for a family (or face) name in a style (bold and italic
     * bits as in java.awt.Font), or null when none is registered. A face of a TTC collection
     * carries ",index" after the path. Faces of a family are matched by "bold" and "italic" or
     * "oblique" in their names, as iText does when it opens a family.
     */
    public static String getFontPath(String familyName, int style) {
        if (familyName == null)
            return null;
        // Lower-cased because iText keys both tables by lower-case names.
        String name = familyName.toLowerCase();
        Properties fonts = (Properties) read("trueTypeFonts");
        Map families = (Map) read("fontFamilies");
        synchronized (families) {
            java.util.Collection faces = (java.util.Collection) families.get(name);
            if (faces != null) {
                // Other style bits are dropped. For BOLD|ITALIC (3), "arial bold italic" and
                // "arial bold oblique" both match; a face with neither word counts as plain (0).
                int wanted = style & (java.awt.Font.BOLD | java.awt.Font.ITALIC);
                for (Iterator it = faces.iterator(); it.hasNext();) {
                    String face = (String) it.next();
                    String lc = face.toLowerCase();
                    int fs = 0;
                    if (lc.indexOf("bold") != -1)
                        fs |= java.awt.Font.BOLD;
                    if (lc.indexOf("italic") != -1 || lc.indexOf("oblique") != -1)
                        fs |= java.awt.Font.ITALIC;
                    // The first matching face in the set's iteration order wins. With no match,
                    // name stays the family name, so the family's own entry is looked up.
                    if (fs == wanted) {
                        name = face;
                        break;
                    }
                }
            }
        }
        // Null when neither the face nor the family name has a registered file.
        return fonts.getProperty(name);
    }

    private static Object read(String fieldName) {
        try {
            Field f = FontFactoryImp.class.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(FontFactory.getFontImp());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the registered fonts: " + e);
        }
    }
}
