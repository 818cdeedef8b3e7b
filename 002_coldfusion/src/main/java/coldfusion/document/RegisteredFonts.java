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
        Properties fonts = (Properties) read("trueTypeFonts");
        Properties copy = new Properties();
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
        if (name == null || name.trim().length() == 0)
            return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isISOControl(c) || !Character.isDefined(c) || c == '\uFFFD' || c == '\uFFFE' || c == '\uFFFF')
                return false;
        }
        return true;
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
