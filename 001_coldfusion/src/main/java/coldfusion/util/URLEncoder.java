package coldfusion.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * URL encoding (application/x-www-form-urlencoded) of cookie values, query strings and form
 * fields: letters, digits and ".-*_" stay, a space becomes '+', every other character becomes
 * the %XX escapes of its bytes in the charset. Without a charset UTF-8 is used.
 */
public final class URLEncoder {

    private URLEncoder() {
    }

    public static String encode(String s) {
        // The Charset overload cannot fail on the charset, so this form declares no
        // UnsupportedEncodingException.
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * @throws UnsupportedEncodingException when the charset is not known
     */
    public static String encode(String s, String charset) throws UnsupportedEncodingException {
        // The charset is looked up by name here, which is why this form can throw.
        return java.net.URLEncoder.encode(s, charset);
    }
}
