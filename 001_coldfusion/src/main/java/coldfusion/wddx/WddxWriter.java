/*
 * Escapes character data for WDDX XML output: writeChars and writeAttribChars stream a char array
 * to m_out, copying runs of ordinary characters unchanged and replacing each character that has an
 * entry in a 128-slot lookup table with that entry's encoding. Two static tables are built once in
 * the static initializer and shared by all instances; the attribute table adds quote and
 * apostrophe escapes to those of the element-content table.
 */
package coldfusion.wddx;

import java.io.IOException;
import java.io.PrintWriter;

public class WddxWriter extends WddxOutputStream {
    private static final SpecialCharInfo[] charInfo = new SpecialCharInfo[128];
    private static final SpecialCharInfo[] attrCharInfo = new SpecialCharInfo[128];

    public WddxWriter(WddxSerializer wddxSerializer, PrintWriter printwriter) {
        super(wddxSerializer, printwriter);
    }

    @Override
    protected void init() {
    }

    // Copies runs of ordinary characters and replaces each special one with its encoding.
    @Override
    protected void writeChars(char data[], SpecialCharInfo charTable[])
            throws IOException {
        int beg = 0;
        int end = 0;
        // Each outer pass scans forward from beg to the next special character, flushes the
        // ordinary run before it, then writes that character's encoding; an empty array writes
        // nothing. Tracing "a<b": the first pass writes "a" and "&lt;" and sets beg to 2, and the
        // second pass reaches the end on "b" and writes it.
        for (; data.length > 0 && end < data.length; ) {
            char c = data[end];
            boolean isSpecialChar = isSpecialChar(c, charTable);
            end++;
            boolean isDone;
            for (isDone = end == data.length; !isDone && !isSpecialChar; isDone = end >= data.length) {
                c = data[end];
                isSpecialChar = isSpecialChar(c, charTable);
                end++;
            }
            // The end was reached without a special character, so the rest goes out in one write.
            if (isDone && !isSpecialChar) {
                m_out.write(data, beg, end - beg);
                break;
            }
            // end already points past the special character, hence the minus one; a special
            // character right at beg writes no run.
            if (end > beg + 1)
                m_out.write(data, beg, (end - beg) - 1);
            m_out.write(charTable[c].encoding);
            beg = end;
        }
    }

    @Override
    public void writeChars(char data[])
            throws IOException {
        writeChars(data, charInfo);
    }

    @Override
    void writeAttribChars(char data[])
            throws IOException {
        writeChars(data, attrCharInfo);
    }

    /**
     * Characters 128 and above fall outside the tables and are never escaped.
     */
    private boolean isSpecialChar(char c, SpecialCharInfo charTable[]) {
        if (c < '\200')
            return charTable[c] != null;
        else
            return false;
    }

    static {
        String charImage = new String("<char code='00'/>");
        // Codes 0 to 31, tab and newline included, become a char element with two lowercase hex
        // digits at positions 12 and 13; for 27 this gives <char code='1b'/>.
        for (int i = 0; i < 32; i++) {
            SpecialCharInfo info = new SpecialCharInfo();
            info.isSpecialChar = true;
            info.encoding = charImage.toCharArray();
            info.encoding[12] = Character.forDigit(i / 16, 16);
            info.encoding[13] = Character.forDigit(i % 16, 16);
            charInfo[i] = info;
            attrCharInfo[i] = info;
        }

        SpecialCharInfo info = new SpecialCharInfo();
        info.isSpecialChar = true;
        info.encoding = new String("&lt;").toCharArray();
        charInfo[60] = info;
        attrCharInfo[60] = info;
        info = new SpecialCharInfo();
        info.isSpecialChar = true;
        info.encoding = new String("&gt;").toCharArray();
        charInfo[62] = info;
        attrCharInfo[62] = info;
        info = new SpecialCharInfo();
        info.isSpecialChar = true;
        info.encoding = new String("&amp;").toCharArray();
        charInfo[38] = info;
        attrCharInfo[38] = info;
        info = new SpecialCharInfo();
        info.isSpecialChar = true;
        info.encoding = new String("&apos;").toCharArray();
        // Apostrophe (39) and double quote (34) are escaped only in attribute values.
        attrCharInfo[39] = info;
        info = new SpecialCharInfo();
        info.isSpecialChar = true;
        info.encoding = new String("&quot;").toCharArray();
        attrCharInfo[34] = info;
    }
}
