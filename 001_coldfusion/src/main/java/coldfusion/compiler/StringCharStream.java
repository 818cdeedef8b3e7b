package coldfusion.compiler;

import java.io.IOException;

// Character stream reading from a string; everything is reported as line 1

public class StringCharStream implements CharStream {

    String sourceString;
    int lastPosition;
    int beginTokenPos;
    int currentPosition;


    public StringCharStream(String src) {
        sourceString = src;
        currentPosition = 0;
        // lastPosition is the last valid index, so an empty string gives -1 and the first readChar
        // throws "eof".
        lastPosition = src.length() - 1;
    }

    public char readChar() throws IOException {

        if (currentPosition > lastPosition)
            throw new IOException("eof");

        char result = sourceString.charAt(currentPosition);
        currentPosition ++;
        return result;
    }

    public int getEndColumn() {
        return currentPosition;
    }

    public int getEndLine() {
        return 1;
    }

    public int getBeginColumn() {
        // Columns are 1-based, so a token starting at index 0 reports column 1; getEndColumn
        // returns the cursor, which after reading index k is k+1, the column of that last
        // character.
        return beginTokenPos + 1;
    }

    public int getBeginLine() {
        return 1;
    }

    public void backup(int amount) {
        currentPosition -= amount;
    }

    public char BeginToken() throws IOException {
        beginTokenPos = currentPosition;
        char result = readChar();
        return result;
    }

    public String GetImage() {
        return sourceString.substring(beginTokenPos, currentPosition);
    }

    /**
     * Returns the len characters just before the cursor; for example, with the cursor at 5 and len
     * 2 these are indexes 3 and 4.
     */
    public char[] GetSuffix(int len) {
        char[] result = new char[len];
        for (int i = 0; i < len; i ++) {
            result[i] = sourceString.charAt(currentPosition - (len - i));
        }
        return result;
    }
}
