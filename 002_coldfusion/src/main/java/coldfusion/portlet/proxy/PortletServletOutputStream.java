package coldfusion.portlet.proxy;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * Presents a portlet's output stream (or any byte stream) as a servlet output stream, so a CFC run
 * for a portlet writes straight into the portlet's markup.
 */
public class PortletServletOutputStream extends ServletOutputStream {

	private OutputStream out;

	public PortletServletOutputStream(OutputStream out) {
		this.out = out;
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		// Closing also closes the wrapped stream.
		out.close();
	}

	// Writes never block: the wrapped stream takes them at once.
	public boolean isReady() {
		return true;
	}

	public void setWriteListener(WriteListener listener) {
		try {
			// The listener is called at once on the registering thread, because the stream is
			// always ready. An IOException from it goes to onError rather than to the caller.
			listener.onWritePossible();
		} catch (IOException e) {
			listener.onError(e);
		}
	}
}
