/*
 * Reads characters from one in-memory string for a lexer. BeginToken marks where a token starts,
 * readChar advances, backup rewinds, and GetImage and GetSuffix read back between the marks. Input
 * is treated as a single line, so line numbers are always 1 and columns come from string offsets.
 */
package coldfusion.compiler;

import java.io.IOException;

public class StringCharStream
    implements CharStream
{
    String sourceString;
    int lastPosition;  // the position of the final char in the string
    int beginTokenPos; // the absolute position where the current token starts
    int currentPosition; // the absolute currently-being-scanned char

    public StringCharStream (String  src)
    {
        sourceString = src;
        currentPosition = 0;
        // Empty input gives lastPosition -1, so the first read throws.
        lastPosition = src.length() -1;
    }

    public char readChar()
        throws IOException
    {
        // Reading past the last character throws IOException("eof"), which signals end of input.
        if (currentPosition > lastPosition)
            throw new IOException("eof");
        char result = sourceString.charAt(currentPosition);
        currentPosition++;
        return result;
    }

    /**
     * The offset after the last read character equals that character's 1-based column; after
     * reading "ab" it is 2.
     */
    public int getEndColumn()
    {
        return currentPosition;
    }

    public int getEndLine()
    {
        return 1;
    }

    public int getBeginColumn()
    {
        return beginTokenPos + 1;
    }

    public int getBeginLine()
    {
        return 1;
    }

    public void backup(int amount)
    {
        currentPosition -= amount;
    }

    public char BeginToken()
        throws IOException
    {
        beginTokenPos = currentPosition;
        char result = readChar();
        return result;
    }

    public String GetImage()
    {
        return sourceString.substring(beginTokenPos, currentPosition);
    }

    /**
     * Returns the last len characters before the current position, oldest first; in "hello" at
     * position 4, len 2 gives 'l','l'.
     */
    public char[] GetSuffix(int len)
    {
        char[] result = new char[len];

        for (int i = 0; i < len; i++)
        {
            result[i] = sourceString.charAt(currentPosition - (len - i) );
        }
        return result;
    }
}
