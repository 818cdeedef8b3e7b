package coldfusion.wddx;

import java.util.Base64;

/**
 * Base64 (RFC 4648) for binary data in WDDX packets, BinaryEncode/BinaryDecode, keys and HTTP
 * Basic credentials. encode gives one line with '=' padding; decode skips white space (packets
 * and pasted keys are often broken into lines) and takes the text with or without padding.
 * The Url forms use the URL-safe alphabet ('-' and '_') without padding. Text that is not Base64
 * throws IllegalArgumentException.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        // The basic decoder rejects white space, so line breaks are removed first.
        return Base64.getDecoder().decode(stripWhiteSpace(data));
    }

    public static String encodeUrl(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    public static byte[] decodeUrl(String data) {
        // The URL decoder takes the text with or without '=' padding.
        return Base64.getUrlDecoder().decode(stripWhiteSpace(data));
    }

    /**
     * Adds the '=' padding that was lost in transit (e.g. from a cookie value) so that the length
     * is a multiple of four; null stays null.
     */
    public static String fixPadding(String data) {
        if (data == null) {
            return null;
        }
        // "abc" (rest 3) gets one '=' and "ab" (rest 2) gets "==".
        int rest = data.length() % 4;
        if (rest == 0) {
            return data;
        }
        StringBuilder sb = new StringBuilder(data);
        for (int i = rest; i < 4; i++) {
            sb.append('=');
        }
        return sb.toString();
    }

    private static String stripWhiteSpace(String data) {
        int len = data.length();
        // Stays null until the first white space, so text without any is returned itself,
        // uncopied.
        StringBuilder sb = null;
        for (int i = 0; i < len; i++) {
            char c = data.charAt(i);
            if (Character.isWhitespace(c)) {
                if (sb == null) {
                    sb = new StringBuilder(len);
                    // Copies everything before the first white space; later non-white characters
                    // follow one by one.
                    sb.append(data, 0, i);
                }
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb == null ? data : sb.toString();
    }
}
