/*
 * A byte stream of a string in a charset that keeps the original text, so toString returns it
 * without decoding the bytes.
 */
package coldfusion.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class StringInputStream extends ByteArrayInputStream {
	String content;
	String charset;

	StringInputStream(String s, String cs) throws IOException {
		super(s.getBytes(cs));
		content = s;
		charset = cs;
	}
	
	public String toString() {
		return content;
	}
}
