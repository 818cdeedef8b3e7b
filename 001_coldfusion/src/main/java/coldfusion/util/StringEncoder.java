package coldfusion.util;

/**
 * Turns a free-form name (an archive name) into text that can stand in a file name: letters,
 * digits, '-', '_' and '.' stay, every other character becomes '%' and the hex of its UTF-8 bytes.
 */
public final class StringEncoder
{
    private StringEncoder()
    {
    }

    public static String encode(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking turns the signed byte into 0-255, so the hex digits are right for bytes
            // above 127.
            int b = bytes[i] & 0xFF;
            // Only these ASCII bytes stay; each byte of a multi-byte character is escaped, e.g.
            // 'é' (UTF-8 C3 A9) gives "%C3%A9" and a space gives "%20".
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.')
                sb.append((char) b);
            else
                sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16))).append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }
}
