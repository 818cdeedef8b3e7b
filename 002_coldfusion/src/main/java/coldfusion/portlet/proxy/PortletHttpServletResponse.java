/*
 * Adapts a portlet response to the servlet response interface, so code written against
 * HttpServletResponse can run inside a portlet. Each overridden method checks whether the wrapped
 * response is a RenderResponse. If it is, the call goes to the portal. If not, it falls back to
 * DummyHttpServletResponse, or to a fixed default for the content type.
 */
package coldfusion.portlet.proxy;

import coldfusion.cfc.DummyHttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.portlet.PortletResponse;
import javax.portlet.RenderResponse;
import javax.servlet.ServletOutputStream;

public class PortletHttpServletResponse extends DummyHttpServletResponse {

	/**
	 * Set once in the constructor; its runtime type decides the delegation branch taken by every
	 * method below.
	 */
	private PortletResponse portletResponse;
	private PortletServletOutputStream sos;
	private ByteArrayOutputStream bos;
	private PrintWriter pw;
	private Locale locale;
	/**
	 * Starts as "utf-8" and is written only by setCharacterEncoding; getCharacterEncoding reads
	 * the portlet response or the superclass, not this field.
	 */
	private String charEncoding = "utf-8";

	public PortletHttpServletResponse(PortletResponse resp) {
		portletResponse = resp;
		if (portletResponse instanceof RenderResponse) {
		}
		// Builds an in-memory chain of PrintWriter, then PortletServletOutputStream, then a byte
		// buffer; with autoflush off, printed text reaches bos only when the writer is flushed.
		bos = new ByteArrayOutputStream();
		sos = new PortletServletOutputStream(bos);
		pw = new PrintWriter(sos, false);
	}
	
	public void flushBuffer() throws IOException {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			try {
				// An IOException from the portal flush is printed here and not rethrown, so the
				// caller of flushBuffer returns normally.
				r.flushBuffer();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			super.flushBuffer();
		}
	}
	
	public int getBufferSize() {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			return r.getBufferSize();
		} else {
			return super.getBufferSize();
		}
	}
	
	public String getCharacterEncoding() {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			return r.getCharacterEncoding();
		} else {
			return super.getCharacterEncoding();
		}
	}

	public Locale getLocale() {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			return r.getLocale();
		} else {
			return super.getLocale();
		}
	}
	
	public ServletOutputStream getOutputStream() throws IOException {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			// Each call creates a new PortletServletOutputStream over the portal's own output
			// stream, so these bytes go to the portal rather than into bos.
			return new PortletServletOutputStream(r.getPortletOutputStream());
		} else {
			return super.getOutputStream();
		}
	}
	
	public PrintWriter getWriter() throws IOException {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			// Returns the portal's writer directly, not the pw field built in the constructor.
			return r.getWriter();
		} else {
			return super.getWriter();
		}
	}
	
	public boolean isCommitted() {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			return r.isCommitted();
		} else {
			return super.isCommitted();
		}
	}
	
	public void reset() {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			r.reset();
		} else {
			super.reset();
		}
	}
	
	public void resetBuffer() {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			r.resetBuffer();
		} else {
			super.resetBuffer();
		}
	}
	
	public void setBufferSize(int size) {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			 r.setBufferSize(size);
		} else {
			super.setBufferSize(size);
		}
	}

	public void setContentType(String type) {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			// For a non-render response the type is not kept anywhere, so getContentType still
			// answers "text/html" afterwards.
			r.setContentType(type);
		}
	}

	public String getContentType() {
		if (portletResponse instanceof RenderResponse) {
			RenderResponse r = (RenderResponse)portletResponse;
			return r.getContentType();
		}
		// Used whenever the wrapped response is not a RenderResponse.
		return "text/html";
	}

	public void setCharacterEncoding(String encoding) {
		charEncoding = encoding;
	}
}
