package coldfusion.util;

import java.net.FileNameMap;
import java.net.URLConnection;

/**
 * MIME type helpers: the type a file name suggests (from the JDK's table of file name
 * extensions; null when the name says nothing), and whether an accept pattern such as
 * "image/*", "*" or "text/plain" admits a type.
 */
public class MimeTypeUtils
{
    public static String guessMimeType(String fileName)
    {
        if (fileName == null)
            return null;
        FileNameMap map = URLConnection.getFileNameMap();
        // the table is keyed on the extension, which is matched without case
        int dot = fileName.lastIndexOf('.');
        String name = dot < 0 ? fileName : fileName.substring(0, dot) + fileName.substring(dot).toLowerCase();
        return map.getContentTypeFor(name);
    }

    public static boolean canAccept(String pattern, String mimeType)
    {
        if (pattern == null || mimeType == null)
            return false;
        pattern = pattern.trim().toLowerCase();
        mimeType = mimeType.trim().toLowerCase();
        // parameters such as "; charset=utf-8" take no part in the match
        int semi = mimeType.indexOf(';');
        if (semi >= 0)
            mimeType = mimeType.substring(0, semi).trim();
        if (pattern.equals("*") || pattern.equals("*/*"))
            return true;
        if (pattern.endsWith("/*"))
            return mimeType.startsWith(pattern.substring(0, pattern.length() - 1));
        return pattern.equals(mimeType);
    }
}
