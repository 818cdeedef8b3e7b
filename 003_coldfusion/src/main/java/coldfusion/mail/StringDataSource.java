/*
 * Serves a string as a read-only DataSource. Each call to getInputStream encodes the text afresh
 * in the given charset, and writing is refused. MimeUtility.javaCharset converts the MIME charset
 * name into the Java name that String.getBytes expects.
 */
package coldfusion.mail;

import coldfusion.runtime.RuntimeServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.mail.internet.MimeUtility;

class StringDataSource implements DataSource {
	protected StringDataSource(String text, String m, String c) {
		mimetype = m;
		charset = MimeUtility.javaCharset(c);
		content = text;
	}

	/**
	 * These initializers run before the constructor body, which always overwrites them.
	 */
	protected String mimetype = "text/plain";
	protected String charset = RuntimeServiceImpl.getDefaultCharset();
	protected String content;

	public InputStream getInputStream() throws IOException {
		return (new StringInputStream(content, charset));
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("");
	}

	public String getContentType() {
		return (mimetype);
	}

	public String getName() {
		return ("StringDataSource");
	}
}
