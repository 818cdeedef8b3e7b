/*
 * Serves a string's bytes in the given charset as an input stream, and keeps the string itself for
 * toString.
 */
package coldfusion.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * StringInputStream that remembers original string
 */

class StringInputStream extends ByteArrayInputStream 
{
	String content;
	String charset;

	StringInputStream(String s, String cs) throws IOException
	{
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException,
		// before any field is set.
		super(s.getBytes(cs));
		content = s;
		charset = cs;
	}

	public String toString() 
	{
		return content;
	}
}
