package coldfusion.util;

import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.servlet.http.HttpUtils;

/**
 * Helpers for HTML form and URL data.
 */
public class HTMLTools {

    /** A name without '=' in a query string: the pair it stands in. */
    private static final Pattern NAME_WITHOUT_VALUE = Pattern.compile("(^|&)([^&=]+)(?=&|$)");

    /**
     * Parses a query string into name -> String[] of its values. '+' and
     * %xx escapes are decoded to one char per byte (ISO-8859-1), so the caller can decode the bytes
     * again with the request charset. A name without '=' (a=1&flag) has the empty value.
     */
    public static FastHashtable parseQueryString(String qs) {
        Hashtable parsed = HttpUtils.parseQueryString(NAME_WITHOUT_VALUE.matcher(qs).replaceAll("$1$2="));
        FastHashtable table = new FastHashtable();
        table.putAll(parsed);
        return table;
    }
}
