package coldfusion.jsp;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * The response a page context hands to included content while a body is pushed: what the
 * included servlet or page writes, as characters or as bytes, goes into the page's JspWriter
 * instead of the response itself. Headers and status go to the wrapped response.
 */
public class JspWriterIncludeResponse extends HttpServletResponseWrapper {

    private final JspWriter out;
    private PrintWriter writer;
    private ServletOutputStream stream;

    public JspWriterIncludeResponse(ServletResponse response, JspWriter out) {
        super((HttpServletResponse) response);
        this.out = out;
    }

    public PrintWriter getWriter() {
        if (writer == null) {
            writer = new PrintWriter(new Writer() {
                public void write(char[] cbuf, int off, int len) throws IOException {
                    out.write(cbuf, off, len);
                }

                public void flush() throws IOException {
                    out.flush();
                }

                public void close() {
                }
            });
        }
        return writer;
    }

    /** Bytes are decoded with the response's character encoding as they are written. */
    public ServletOutputStream getOutputStream() {
        if (stream == null) {
            stream = new ServletOutputStream() {
                private final java.io.ByteArrayOutputStream pending = new java.io.ByteArrayOutputStream();

                public void write(int b) throws IOException {
                    pending.write(b);
                    if (b == '\n') {
                        flush();
                    }
                }

                public void flush() throws IOException {
                    if (pending.size() > 0) {
                        out.write(decode(pending.toByteArray()));
                        pending.reset();
                    }
                }

                public void close() throws IOException {
                    flush();
                }

                public boolean isReady() {
                    return true;
                }

                public void setWriteListener(WriteListener listener) {
                    throw new IllegalStateException("no asynchronous output in an include");
                }
            };
        }
        return stream;
    }

    private String decode(byte[] bytes) throws UnsupportedEncodingException {
        String encoding = getCharacterEncoding();
        return new String(bytes, encoding != null ? encoding : "ISO-8859-1");
    }

    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        }
        if (stream != null) {
            stream.flush();
        }
    }

    public void resetBuffer() {
        try {
            out.clearBuffer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
