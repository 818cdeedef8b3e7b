package coldfusion.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * The reverse of URLEncoder: '+' becomes a space and %XX escapes are read as bytes in the
 * charset (UTF-8 when none is given). A malformed escape throws IllegalArgumentException, which
 * callers such as CookieHelper catch to keep the raw value.
 */
public final class URLDecoder {

    private URLDecoder() {
    }

    public static String decode(String s) {
        // The Charset overload cannot fail on the charset, so this form declares no
        // UnsupportedEncodingException.
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * @throws UnsupportedEncodingException when the charset is not known
     */
    public static String decode(String s, String charset) throws UnsupportedEncodingException {
        // The charset is looked up by name here, which is why this form can throw.
        return java.net.URLDecoder.decode(s, charset);
    }
}
