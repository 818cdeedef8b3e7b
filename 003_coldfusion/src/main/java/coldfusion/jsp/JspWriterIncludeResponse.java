package coldfusion.jsp;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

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
        // A response that is not an HttpServletResponse fails here with a ClassCastException.
        super((HttpServletResponse) response);
        this.out = out;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        // Built once, so every getWriter call shares one PrintWriter over the page's JspWriter.
        if (writer == null) writer = new PrintWriter(out);
        return writer;
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (stream == null) {
            stream = new ServletOutputStream() {
                private CharsetDecoder decoder;
                // Bytes at the end of one write that do not yet form a whole character are carried
                // into the next write.
                private byte[] pending = new byte[0];

                public void write(int b) throws IOException {
                    write(new byte[] { (byte) b }, 0, 1);
                }

                public void write(byte[] b, int off, int len) throws IOException {
                    if (decoder == null) {
                        // The charset is fixed at the first write; a later change of the response
                        // encoding does not affect this stream.
                        String enc = getCharacterEncoding();
                        Charset cs;
                        try {
                            // No encoding, or a name the VM does not know or cannot parse, falls
                            // back to ISO-8859-1.
                            cs = Charset.forName(enc == null ? "ISO-8859-1" : enc);
                        } catch (IllegalArgumentException e) {
                            cs = StandardCharsets.ISO_8859_1;
                        }
                        // Bad bytes become replacement characters instead of failing the include.
                        decoder = cs.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                                .onUnmappableCharacter(CodingErrorAction.REPLACE);
                    }
                    ByteBuffer in = ByteBuffer.allocate(pending.length + len);
                    in.put(pending).put(b, off, len);
                    in.flip();
                    // Room for every byte as a character, plus one. For example, 5 bytes in UTF-8
                    // (at most 1.0 char per byte) give 6, so decode never runs out of space.
                    CharBuffer chars = CharBuffer.allocate((int) Math.ceil(in.remaining() * decoder.maxCharsPerByte()) + 1);
                    // With endOfInput false, an incomplete sequence at the end is left unread in
                    // "in" rather than replaced.
                    decoder.decode(in, chars, false);
                    out.write(chars.array(), 0, chars.position());
                    // For example, a three-byte UTF-8 character split 2 + 1 across writes keeps 2
                    // bytes here and is decoded whole by the next write.
                    pending = new byte[in.remaining()];
                    in.get(pending);
                }

                // Writes go straight into the JspWriter, so the stream is always ready and a write
                // listener is never called.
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
