/*
 * Character buffer built on CharArrayWriter that adds in-place edits, indexed reads, substrings,
 * case-insensitive search and partial copying to a Writer. All of these work directly on the
 * inherited buf and count fields.
 */
package coldfusion.runtime;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;

class CharBuffer extends CharArrayWriter
{
    public CharBuffer(int nBufferSize)
    {
        super(nBufferSize);
    }

    public void replace(int nStart, int nLen, String str)
    {
        // Moving count back to nStart drops everything after that point, so a replace also
        // truncates the buffer at the end of the new text.
        count = nStart;
        write(str, 0, nLen);
    }

    public void replace(int nStart, String str)
    {
        replace(nStart, str.length(), str);
    }
	
    public void replace(int nStart, int nOffset, int nLen, char[] s)
    {
        count = nStart;
        write(s, nOffset, nLen);
    }



    public void setCharAt(int nLoc, char c)
    {
        // This also truncates: after the call the buffer ends just past nLoc.
        count = nLoc;
        write(c);
    }

    public char getCharAt(int nLoc)
    {
        return buf[nLoc];
    }

    public String substring(int nStart, int nEnd)
    {
        return new String(buf, nStart, nEnd - nStart);
    }

    public void setCount(int nNewCount)
    {
        count = nNewCount;
    }

    public int findStringNoCase(String searchText)
    {
        return findStringNoCase(searchText, 0);
    }

    public int findStringNoCase(String searchText, int pos)
    {
        // Tries each start position up to count minus the search length and returns the first
        // match. An empty search string never reaches the return, so it gives -1.
        int searchLen = searchText.length();
        int i = pos;
        do
        {
            if(i > count - searchLen)
                break;
            int q = i;
			do {
				if(q - i >= searchLen)
					break;
				if(Character.toLowerCase(buf[q]) != Character.toLowerCase(searchText.charAt(q - i)))
					break;
				if(q - i + 1 == searchLen)
					return i;
				q++;
			}while(true);
            i++;
        } while(true);
        return -1;
    }

    public void writeTo(Writer out, int nStart, int nEnd)
        throws IOException
    {
        out.write(buf, nStart, nEnd - nStart);
    }
}
