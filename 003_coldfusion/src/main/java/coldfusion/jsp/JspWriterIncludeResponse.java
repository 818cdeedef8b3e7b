package coldfusion.jsp;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * The response a page hands to what it includes (servlets, JSPs, a pushed tag body): whatever is
 * written to its writer or output stream goes into the page's JspWriter, so it lands in the page
 * buffer in order with the page's own output. Every other call goes to the wrapped response;
 * getResponse() peels one layer off.
 */
public class JspWriterIncludeResponse extends HttpServletResponseWrapper {
    private final JspWriter out;
    private PrintWriter writer;
    private ServletOutputStream stream;

    public JspWriterIncludeResponse(ServletResponse response, JspWriter out) {
        super((HttpServletResponse) response);
        this.out = out;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (writer == null) writer = new PrintWriter(out);
        return writer;
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (stream == null) {
            stream = new ServletOutputStream() {
                public void write(int b) throws IOException {
                    write(new byte[] { (byte) b }, 0, 1);
                }

                public void write(byte[] b, int off, int len) throws IOException {
                    String enc = getCharacterEncoding();
                    try {
                        out.write(new String(b, off, len, enc == null ? "ISO-8859-1" : enc));
                    } catch (UnsupportedEncodingException e) {
                        out.write(new String(b, off, len, "ISO-8859-1"));
                    }
                }

                public boolean isReady() {
                    return true;
                }

                public void setWriteListener(WriteListener listener) {
                }
            };
        }
        return stream;
    }
}
