package coldfusion.compiler;

import java.io.IOException;
import java.io.Reader;

/**
 * Character stream over a template reader for cfml40TokenManager. Keeps every character read
 * with its line and column (both from 1; a tab counts as one column), so the token manager can
 * back up any distance within the current token.
 */
public class ASCII_CharStream implements CharStream
{
    private final Reader in;
    /**
     * The three arrays run in parallel and hold the whole input; they only grow, so backup never
     * loses characters.
     */
    private char[] buf = new char[4096];
    private int[] lines = new int[4096];
    private int[] columns = new int[4096];
    private int count;          // characters read from the reader
    private int pos = -1;       // index of the last character handed out
    private int tokenBegin;     // index of the first character of the current token
    private int line = 1;
    private int column = 0;
    /**
     * Set after '\r' so that "\r\n" counts as one line break, and a lone '\r' still counts as one.
     */
    private boolean prevCR;
    private final char[] chunk = new char[4096];

    public ASCII_CharStream(Reader in)
    {
        this.in = in;
    }

    private void fill() throws IOException
    {
        int n = in.read(chunk, 0, chunk.length);
        // The exception is the only end-of-input signal; a read of 0 is treated like -1 so the
        // loop cannot spin.
        if (n <= 0)
            throw new IOException("end of input");
        if (count + n > buf.length) {
            // Doubles, but always enough for this chunk: with count 4090 of 4096 and n 4096, size
            // becomes 8192.
            int size = Math.max(buf.length * 2, count + n);
            buf = java.util.Arrays.copyOf(buf, size);
            lines = java.util.Arrays.copyOf(lines, size);
            columns = java.util.Arrays.copyOf(columns, size);
        }
        for (int i = 0; i < n; i++) {
            char c = chunk[i];
            // A line break keeps the line and column of the line it ends; the next character
            // starts the next line at column 1.
            if (prevCR && c != '\n') {
                line++;
                column = 0;
            }
            else if (count > 0 && buf[count - 1] == '\n') {
                line++;
                column = 0;
            }
            prevCR = false;
            column++;
            buf[count] = c;
            lines[count] = line;
            columns[count] = column;
            if (c == '\r')
                prevCR = true;
            count++;
        }
    }

    public char readChar() throws IOException
    {
        if (pos + 1 >= count)
            fill();
        return buf[++pos];
    }

    public char BeginToken() throws IOException
    {
        // Set before reading so that, if the input ends, getBeginLine and getBeginColumn report
        // the current position.
        tokenBegin = pos + 1;
        char c = readChar();
        tokenBegin = pos;
        return c;
    }

    public void backup(int amount)
    {
        // amount must not take pos back before the first character read.
        pos -= amount;
    }

    public int getBeginLine()
    {
        return tokenBegin < count ? lines[tokenBegin] : line;
    }

    public int getBeginColumn()
    {
        return tokenBegin < count ? columns[tokenBegin] : column;
    }

    /** The line of the last character read; after the whole input, the number of lines. */
    public int getEndLine()
    {
        return pos >= 0 ? lines[pos] : 1;
    }

    public int getEndColumn()
    {
        return pos >= 0 ? columns[pos] : 0;
    }

    public String GetImage()
    {
        return new String(buf, tokenBegin, pos - tokenBegin + 1);
    }

    public char[] GetSuffix(int len)
    {
        char[] ret = new char[len];
        // The last len characters up to pos; len must not exceed pos + 1.
        System.arraycopy(buf, pos - len + 1, ret, 0, len);
        return ret;
    }
}
