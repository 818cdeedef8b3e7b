package coldfusion.runtime;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Edits in place by moving count. A write cuts the counted content at the position where it ends.
 */
public class CharBuffer extends CharArrayWriter {
	public CharBuffer(int nBufferSize) {
		super(nBufferSize);
	}

	/*
	 * Instruct the buffer to start writing at a given location, filling up to
	 * the requested length. @param nStart The desired start location @param nLen
	 * The number of characters to be replaced @param str The string that will
	 * be placed into the replaced field
	 */
	public void replace(int nStart, int nLen, String str) {
		// Set the start point
		count = nStart;
		// Write the data
		write(str, 0, nLen);
	}

	public void replace(int nStart, String str) {
		replace(nStart, str.length(), str);
	}

	/**
	 * Like the string version, characters past nStart + nLen drop out of count.
	 */
	public void replace(int nStart, int nOffset, int nLen, char[] s) {
		// Set the start point
		count = nStart;
		// Write the data
		write(s, nOffset, nLen);
	}

	// Replace a single character
	public void setCharAt(int nLoc, char c) {
		// count becomes nLoc + 1, so later characters stop counting unless setCount restores them.
		count = nLoc;
		write(c);
	}

	public char getCharAt(int nLoc) {
		// Indexes are checked against the array, not against count.
		return buf[nLoc];
	}

	// Reimplement substring
	public String substring(int nStart, int nEnd) {
		return new String(buf, nStart, nEnd - nStart);
	}

	// Adjust the current count.
	public void setCount(int nNewCount) {
		count = nNewCount;
	}

	public int findStringNoCase(String searchText) {
		return findStringNoCase(searchText, 0);
	}

	/**
	 * Returns the first match at or after pos, or -1. An empty search string also gives -1.
	 */
	public int findStringNoCase(String searchText, int pos) {
		int searchLen = searchText.length();
		// Check the bounds
		for (int i = pos; i <= count - searchLen; i++) {
			// Run the compare
			for (int q = i; (q - i) < searchLen; q++) {
				if (Character.toLowerCase(buf[q]) != Character
						.toLowerCase(searchText.charAt(q - i))) {
					break;
				}

				// Did we reach the end of the string for a perfect match?
				if (((q - i) + 1) == searchLen) {
					return i;
				}
			}
		}
		// We searched entire string... no match was found.
		return -1;
	}

	public void writeTo(Writer out, int nStart, int nEnd) throws IOException {
		out.write(buf, nStart, nEnd - nStart);
	}

	public void deleteBuffer() {
		// Any later read or write of this buffer throws NullPointerException.
		buf = null;
	}
}
