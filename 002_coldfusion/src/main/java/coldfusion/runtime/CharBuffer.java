/*
 * Extends CharArrayWriter with in-place edits and a case-insensitive search, working directly on
 * its protected buf and count fields. Each replace and setCharAt moves the write position back and
 * writes from there, which cuts off whatever followed the edited spot.
 */
package coldfusion.runtime;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;

class CharBuffer extends CharArrayWriter {
    public CharBuffer(int nBufferSize) {
        super(nBufferSize);
    }

    public void replace(int nStart,int nLen,String str) {
        // This truncates the buffer: with count 10, replace(2, 2, "ab") leaves count at 4. nLen
        // must not exceed str.length().
        count = nStart;
        write(str,0, nLen);
    }

    public void replace(int nStart,String str) {
        replace(nStart, str.length(), str);
    }

    public void replace(int nStart, int nOffset, int nLen,char[] s) {
        count = nStart;
        write(s,nOffset, nLen);
    }

    public void setCharAt( int nLoc,char c ) {
        count = nLoc;
        write(c);
    }

    public char getCharAt(int nLoc) {
        return buf[nLoc];
    }

    public String substring(int nStart, int nEnd) {
        return new String(buf,nStart, nEnd - nStart);
    }

    public void setCount(int nNewCount) {
        count = nNewCount;
    }

    public int findStringNoCase(String searchText) {
        return findStringNoCase(searchText, 0);
    }

    public int findStringNoCase(String searchText, int pos) {
        int i;
        int q;
        int searchLen = searchText.length();
        // A naive scan: in "Hello", "LL" matches at i = 2. An empty searchText never enters the
        // inner body, so the result is -1.
        for( i = pos; i <= count - searchLen; i++) {
            for( q = i; (q - i) < searchLen &&
                    Character.toLowerCase(buf[q]) == Character.toLowerCase(searchText.charAt(q - i)); q++) {
                if( q - i + 1 == searchLen )
                    return i;
            }
        }
        return -1;
    }

    public void writeTo(Writer out,int nStart, int nEnd) throws IOException {
        out.write(buf,nStart, nEnd - nStart);
    }

    public void deleteBuffer() {
        buf = null;
    }
}
