/*
 * Returns the current page's directory by cutting its path at the last File.separator.
 */
package coldfusion.xml;

import coldfusion.filter.FusionContext;

import java.io.File;

public class XmlPathUtil {
    public static String getTemplatePathBaseDir() {
        String baseDir = null;
        String pagePath = FusionContext.getCurrent().getPagePath();
        int lastslash = pagePath.lastIndexOf(File.separator);
        // A separator at index 0 or none gives null: /a/b.cfm yields /a, /b.cfm yields null.
        if( lastslash > 0 ) {
            baseDir = pagePath.substring(0, lastslash);
        }
        return baseDir;
    }
}
