/*
 * Buffers page output in memory and sends it to the servlet response's writer only on flush, so
 * content can be rewritten, cleared or have head text spliced in before the client sees it. Every
 * print, println and write overload funnels into print(String) or print(char[]). These write into
 * the main CharBuffer at a logical mark, or into otherBuf while the writer is not the top buffer,
 * then call addChars, which may trigger an automatic flush. writeOutput places the stored prepend
 * and append header text around the page's head or doctype tag. Two nesting counters, driven by
 * cfoutput and enablecfoutputonly, decide whether prints are kept at all.
 */
package coldfusion.runtime;

import coldfusion.server.ServiceFactory;
import coldfusion.util.RuntimeWrapper;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspWriter;

public class NeoJspWriter extends JspWriter
        implements CFOutput {
    /**
     * Line break written by newLine and every println, as a CR LF pair.
     */
    public static final char[] NEWLINE = { '\r', '\n' };

    /**
     * Null when built by NoResponseJspWriter, which overrides every method that would read it.
     */
    private ServletResponse response;

    /**
     * Fetched lazily by initWriter on the first flush; while it is null, close does nothing.
     */
    protected PrintWriter jrunPrintWriter;

    /**
     * Main output store; set to null by deleteBuffer.
     */
    private CharBuffer buffer;

    /**
     * Write position in buffer: prints overwrite from here and advance it, and writeOutput
     * truncates buffer to it, so chars past the mark are never sent.
     */
    private int nLogicalMark;

    /**
     * Text from writeHeader(text, false), written just before the closing head tag; created on
     * first use.
     */
    private CharArrayWriter appendHeaderBuffer;

    /**
     * Text from writeHeader(text, true), written right after the opening head tag, or after an
     * X-UA-Compatible meta tag inside the head.
     */
    private CharArrayWriter prependHeaderBuffer;

    /**
     * Set by flush; once true, writeHeader refuses new text because the head has already been
     * sent.
     */
    private boolean headerWritten = false;

    /*
     * A flushThreshold value of -1 means that no automatic flush will be done. Any other value will cause the content to be flushed whenever that numbers
     * of chars are added.
     */
    private int flushThreshold = -1;

    /* NumbCharsAvailable */
    private int charsAvail = 0;

    /**
     * Depth of unmatched cfoutput(true) calls; any positive value enables output even while
     * disableCount is positive.
     */
    private int outputCount = 0;

    /**
     * Depth of unmatched enablecfoutputonly(true) calls; while positive and outputCount is 0,
     * prints are dropped.
     */
    private int disableCount = 0;

    // Whether the output written so far ends in whitespace.
    private boolean isWhitespaceTerminated = true;

    /**
     * When false, prints go to otherBuf instead of buffer until setIsTopBuffer(true) copies them
     * back.
     */
    private boolean bIsTopBuffer = true;

    // Holds the output while this writer is not the top buffer.
    private CharBuffer otherBuf;

    /**
     * Char count that forces an automatic flush; -1 turns the check off, which is the case when
     * the runtime service is not initialized.
     */
    private int maxBufferSize = -1;

    /**
     * The CharBuffer is created after init, so neither init variant touches its contents.
     */
    public NeoJspWriter(ServletResponse response, int bufferSize, boolean autoFlush) {
        super(bufferSize, autoFlush);

        init(response, bufferSize, autoFlush);

        nLogicalMark = 0;
        buffer = new CharBuffer(bufferSize);

        if (ServiceFactory.isRuntimeServiceInitialized()) {
            // The setting is in kilobytes; for example, 64 gives a limit of 65536.
            maxBufferSize = ServiceFactory.getRuntimeService().getMaxOutputBufferSize() * 1024;//convert from Kb to bytes. 
        }
    }

    /**
     * Rebinds this writer to a response and drops the cached writer, so the next flush fetches the
     * new response's writer.
     */
    void init(ServletResponse response, int bufferSize, boolean autoFlush) {
        this.bufferSize = bufferSize;
        this.autoFlush = autoFlush;

        this.response = response;
        jrunPrintWriter = null;

        init();
    }

    /**
     * Resets counters, header text and top-buffer state. Buffer contents are not erased, but
     * because nLogicalMark returns to 0 and writeOutput truncates at the mark, old content is
     * overwritten and never sent.
     */
    private void init() {
        nLogicalMark = 0;
        flushThreshold = -1;
        charsAvail = 0;
        outputCount = 0;
        disableCount = 0;

        initHeaderBuffer();

        otherBuf = null;
        bIsTopBuffer = true;
    }

    /**
     * Reuse path that keeps the current response but applies the new buffer size to it.
     */
    void init(int bufferSize, boolean autoFlush) {
        this.bufferSize = bufferSize;
        this.autoFlush = autoFlush;

        setBufferSize(bufferSize);
        init();
    }

    protected void initWriter() throws IOException {
        // Called only from flush, and only while no writer is cached.
        jrunPrintWriter = response.getWriter();
        setBufferSize(bufferSize);
    }

    /**
     * A failed resize is ignored, so output continues with the container's existing buffer size.
     */
    protected void setBufferSize(int bufferSize) {
        try {
            response.setBufferSize(bufferSize);
        }
        // thrown once content has already been written to the response
        catch ( IllegalStateException e ) {
        }
    }

    /**
     * Core string path. It is skipped when output is disabled, unless isJava has been called. A
     * null string prints as the four chars null, and an empty string leaves isWhitespaceTerminated
     * unchanged.
     */
    public void print(String s) throws IOException {
        if ( ! isOutputEnabled() && ! isjava )
            return;

        int sLength;

        if ( s == null ) {
            s = "null";
            sLength = 4;
            isWhitespaceTerminated = false;
        } else {
            sLength = s.length();

            if ( sLength > 0 )
                isWhitespaceTerminated = Character.isWhitespace( s.charAt( sLength - 1 ) );
        }

        if ( bIsTopBuffer ) {
            if ( buffer != null ) {
                // writes at the logical mark rather than appending
                buffer.replace( nLogicalMark, s );
                nLogicalMark += sLength;
            }
        } else {
            // The first call seeds otherBuf with the current output, so later writes append after
            // it.
            initOtherWriter();
            otherBuf.write( s, 0, sLength );
        }

        // Counts chars even when buffer is null, so the automatic flush limits still apply.
        addChars( sLength );
    }

    /**
     * Same as print(String) but for a char array; only isOutputEnabled gates it.
     */
    public void print(char c[]) throws IOException {
        if (!isOutputEnabled())
            return;

        if ( c.length > 0 )
            isWhitespaceTerminated = Character.isWhitespace( c[ c.length - 1] );

        if ( bIsTopBuffer ) {
            if ( buffer != null ) {
                buffer.replace( nLogicalMark, 0, c.length, c );
                nLogicalMark += c.length;
            }
        } else {
            initOtherWriter();
            otherBuf.write( c, 0, c.length );
        }

        addChars( c.length );
    }

    /**
     * Creates otherBuf only once. It is seeded with getString(), which is the current output with
     * any pending header text already merged in.
     */
    private void initOtherWriter() {
        if ( otherBuf == null ) {
            String temp = getString();

            otherBuf = new CharBuffer( 1024 );

            try {
                otherBuf.write( temp );
            } catch ( IOException ex ) {
                throw new RuntimeWrapper( ex );
            }
        }
    }

    /**
     * Writes the current content to writer and returns the CharBuffer it used, so flush can reset
     * that one. The content is buffer cut at the logical mark, or otherBuf when it exists, with
     * the header text inserted. When resetBuffer is true, both header buffers are emptied so their
     * text is not written twice.
     */
    private CharBuffer writeOutput(Writer writer, boolean resetBuffer) throws IOException {
        int headLoc = -1;
        int headEnd = -1;
        // Drops chars beyond the logical mark, so moving the mark back discards text.
        buffer.setCount( nLogicalMark );

        // otherBuf, when present, holds the current output
        CharBuffer temp = buffer;

        if ( otherBuf != null ) {
            temp = otherBuf;
        }

        boolean appendHeaderTextAvailable = (appendHeaderBuffer != null && appendHeaderBuffer.size() > 0);
        boolean prependHeaderTextAvailable = (prependHeaderBuffer != null && prependHeaderBuffer.size() > 0);

        if ( !appendHeaderTextAvailable && !prependHeaderTextAvailable ) {
            temp.writeTo( writer );// buffer/otherBuf
        } else {
            headLoc = temp.findStringNoCase( "<head" );
            if ( headLoc != -1 ) {
                headEnd = temp.findStringNoCase( "</head>", headLoc );
            }

            int doctypeStart = temp.findStringNoCase( "<!doctype" );
            // Example: for <html><head><title>x</title></head><body>, the output is everything up
            // to and including <head>, then the prepend text, then <title>x</title>, then the
            // append text, then </head><body> and the rest.
            if ( headLoc != -1 && headEnd != -1 ) {
                int headStart = temp.findStringNoCase( ">", headLoc ) + 1;
                String t =  temp.toString().toLowerCase().substring( headLoc, headEnd );
                // An X-UA-Compatible meta tag stays first in the head, so the prepended text is
                // placed after that tag instead of right after <head>.
                if ( t.contains( "http-equiv=\"x-ua-compatible\"" ) || t.contains( "http-equiv='x-ua-compatible'" ) ) {
                    int metaEnd =  temp.findStringNoCase( ">", temp.findStringNoCase( "x-ua-compatible" ) ) + 1;
                    // A not-found search returns -1, so metaEnd becomes 0; in that case the split
                    // falls back to just after the head tag.
                    if ( metaEnd > 1 ) {
                        temp.writeTo( writer, 0, metaEnd );
                        headStart = metaEnd;
                    } else {
                        temp.writeTo( writer, 0, headStart );
                    }
                } else
                    temp.writeTo( writer, 0, headStart );

                if ( prependHeaderTextAvailable )
                    prependHeaderBuffer.writeTo( writer );
                temp.writeTo( writer, headStart, headEnd );
                if ( appendHeaderTextAvailable )
                    appendHeaderBuffer.writeTo( writer );
                // write anything left over after head tag
                temp.writeTo( writer, headEnd, temp.size() );

            } else if ( doctypeStart != -1 ) {
                // Without a complete head element, both header texts go right after the doctype's
                // closing >.
                int doctypeEnd = temp.findStringNoCase( ">", doctypeStart ) + 1;

                temp.writeTo( writer, 0, doctypeEnd );

                if ( prependHeaderTextAvailable )
                    prependHeaderBuffer.writeTo( writer );
                if ( appendHeaderTextAvailable )
                    appendHeaderBuffer.writeTo( writer );
                // write anything left over after DOCTYPE tag
                temp.writeTo( writer, doctypeEnd, temp.size() );
            } else {
                // With neither a head nor a doctype, the header text goes before all content.
                if ( prependHeaderTextAvailable )
                    prependHeaderBuffer.writeTo( writer );
                if ( appendHeaderTextAvailable )
                    appendHeaderBuffer.writeTo( writer );
                temp.writeTo( writer );
            }

            if ( resetBuffer ) {
                if ( appendHeaderBuffer != null )
                    appendHeaderBuffer.reset();
                if ( prependHeaderBuffer != null )
                    prependHeaderBuffer.reset();
            }
        }
        return temp;
    }

    // Helper method to extract current output data
    String getOutput() throws IOException {
        // Renders the current output with the headers merged, leaving the header buffers and
        // content buffers unchanged.
        StringWriter writer = new StringWriter();

        writeOutput( writer, false );
        return writer.toString();
    }

    /**
     * Writes all buffered page data to the client.
     */
    public void flush() throws IOException {
        if (jrunPrintWriter == null)
            initWriter();

        // Header buffers are emptied here, and the content buffer is reset below, so nothing is
        // sent twice.
        CharBuffer temp = writeOutput( jrunPrintWriter, true );

        jrunPrintWriter.flush();

        // The buffer has just been flushed and is empty again,
        // so the logical mark is reset to 0
        nLogicalMark = 0;

        // temp just happens to be the buffer being flushed.
        temp.reset();
        // From now on, writeHeader returns false.
        headerWritten = true;
    }

    public void close() throws IOException {
        // skip the close() if no writer was ever created
        if (jrunPrintWriter == null)
            return;

        jrunPrintWriter.close();
    }

    /**
     * Restarts the char count, so the new threshold is measured from this call.
     */
    public void setFlushThreshold(int nThreshold) {
        flushThreshold = nThreshold;
        charsAvail = 0;
    }

    /**
     * Counts newly added chars and flushes once the flush threshold or the maximum buffer size is exceeded.
     *
     * @param newChars
     * @throws IOException
     */
    private void addChars(int newChars) throws IOException {
        // Example: with a threshold of 100, prints of 60 and then 50 chars bring charsAvail to
        // 110, and flush runs. A threshold flush returns early, so the maxBufferSize check runs
        // only when no threshold flush happened.
        if ( flushThreshold != -1 ) {
            charsAvail += newChars;
            if ( charsAvail > flushThreshold ) {
                charsAvail = 0;
                flush();
                return;
            }
        }

        if ( maxBufferSize != -1 ) {
            charsAvail += newChars;
            if ( charsAvail > maxBufferSize ) {
                charsAvail = 0;
                flush();
            }
        }
    }

    private boolean isOutputEnabled() {
        // Output is on unless enablecfoutputonly is active outside every cfoutput.
        return ( outputCount > 0 || disableCount == 0 );
    }

    public void cfoutput(boolean onoff) {
        // A decrement never goes below 0, so an unmatched false call is ignored.
        outputCount = ( onoff ? outputCount + 1 : ( outputCount > 0 ? outputCount - 1 : 0 ) );
    }

    public void enablecfoutputonly(boolean onoff) {
        disableCount = ( onoff ? disableCount + 1 : ( disableCount > 0 ? disableCount - 1 : 0 ) );
    }

    public int getOutputCount() {
        return outputCount;
    }

    public int getDisableCount() {
        return disableCount;
    }

    public CharBuffer getBuffer() {
        return buffer;
    }

    public int getLogicalMark() {
        return nLogicalMark;
    }

    /**
     * Without otherBuf, the mark moves, and the whitespace state follows the char just before the
     * new mark. With otherBuf, the chars from the old mark to newMark are copied into otherBuf and
     * the mark stays put. Example: for mark 10 and newMark 15, buffer chars 10 to 14 are copied.
     * The difference also counts toward the automatic flush, and it is negative for a backward
     * move.
     */
    public void setLogicalMark(int newMark) {
        int newChars = newMark - nLogicalMark;

        if ( otherBuf == null ) {
            nLogicalMark = newMark;
            // At mark 0 nothing precedes the mark, so the output counts as whitespace-terminated.
            if ( nLogicalMark != 0 && !Character.isWhitespace( buffer.getCharAt( nLogicalMark - 1 ) ) ) {
                this.isWhitespaceTerminated = false;
            } else {
                this.isWhitespaceTerminated = true;
            }
        } else {
            try {
                otherBuf.write( buffer.substring( nLogicalMark, newMark ) );
            } catch ( IOException ex ) {
                throw new RuntimeWrapper( ex );
            }
        }
        try {
            addChars( newChars );
        } catch ( IOException ioe ) {
            throw new RuntimeWrapper( ioe );
        }
    }

    /**
     * An IOException while rendering yields the empty string.
     */
    public String getString() {
        String str = "";

        try {
            str = getOutput();
        } catch ( IOException ioexcp ) {}

        return str;
    }

    /**
     * Clears the buffered output and the appended header text.
     */
    public void clear() {
        // Prepend header text is kept; only clearHeaderBuffers empties it. When this writer is not
        // the top buffer, only otherBuf is emptied and buffer is left as it is.
        nLogicalMark = 0;
        this.isWhitespaceTerminated = true;

        if ( bIsTopBuffer ) {
            buffer.reset();
            if ( appendHeaderBuffer != null )
                appendHeaderBuffer.reset();
        } else {
            initOtherWriter();
            otherBuf.reset();
        }
    }

    /**
     * Unlike clear, this also empties the prepend text, and it leaves the page content alone.
     */
    public void clearHeaderBuffers() {
        if ( appendHeaderBuffer != null )
            appendHeaderBuffer.reset();
        if ( prependHeaderBuffer != null )
            prependHeaderBuffer.reset();
    }

    public void clearBuffer() {
        clear();
    }

    /**
     * Releases every buffer; afterwards, prints made as the top buffer only update counters,
     * because buffer is null.
     */
    public void deleteBuffer() {
        if ( buffer != null )
            buffer.deleteBuffer();
        buffer = null;
        if ( otherBuf != null )
            otherBuf.deleteBuffer();
        otherBuf = null;

        appendHeaderBuffer = null; // just to give hint to GC.
        prependHeaderBuffer = null;
    }

    /**
     * The remaining buffer space is not tracked; always returns -2.
     */
    public int getRemaining() {
        return -2;
    }

    public void print(boolean b) throws IOException {
        print( String.valueOf( b ) );
    }

    public void print(char c) throws IOException {
        // A single char goes through the char-array path.
        char c2[] = new char[1];

        c2[0] = c;

        print( c2 );
    }

    public void print(int i) throws IOException {
        print( String.valueOf( i ) );
    }

    public void print(long l) throws IOException {
        print( String.valueOf( l ) );
    }

    public void print(float f) throws IOException {
        print( String.valueOf( f ) );
    }

    public void print(double d) throws IOException {
        print( String.valueOf( d ) );
    }

    public void print(Object o) throws IOException {
        String s = ( o == null ) ? "null" : o.toString();
        print( s );
    }

    public void newLine() throws IOException {
        // Goes through print(char[]), so it is suppressed whenever output is disabled.
        print( NEWLINE );
    }

    public void println() throws IOException {
        newLine();
    }

    public void println(boolean x) throws IOException {
        // Holding lock keeps the value and its newline adjacent for other code that synchronizes
        // on the same lock.
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void println(char x) throws IOException {
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void println(int x) throws IOException {
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void println(long x) throws IOException {
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void println(float x) throws IOException {
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void println(double x) throws IOException {
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void println(char x[]) throws IOException {
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void println(String x) throws IOException {
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void println(Object x) throws IOException {
        synchronized (lock) {
            print( x );
            newLine();
        }
    }

    public void write(char cbuf[]) throws IOException {
        this.print( cbuf );
    }

    public void write(int c) throws IOException {
        // The int is narrowed to a char, keeping only its low 16 bits.
        char[] chars = { (char) c };
        this.write( chars );
    }

    public void write(String s) throws IOException {
        // A null string is ignored here, while print(String) would write the text null.
        if ( s != null )
            this.print( s );
    }

    public void write(char cbuf[], int off, int len) throws IOException {
        // Copies the slice into a String so it takes the string path, which honours isjava.
        String s = String.copyValueOf( cbuf, off, len );

        this.print( s );
    }

    /**
     * Empties both header buffers without discarding them and allows writeHeader again.
     */
    private void initHeaderBuffer() {
        if ( appendHeaderBuffer != null )
            appendHeaderBuffer.reset();
        if ( prependHeaderBuffer != null )
            prependHeaderBuffer.reset();
        headerWritten = false;
    }

    /**
     * Adds text to the head section; returns false once the output has been flushed.
     */

    public boolean writeHeader(String text) throws IOException {
        return writeHeader( text, false );
    }

    /**
     * Text accumulates in call order and is placed by writeOutput at the next flush or getOutput.
     * Example: writeHeader("<script>") followed by flush puts the script just before </head>.
     */
    public boolean writeHeader(String text, boolean prepend) throws IOException {
        if ( !headerWritten ) {
            if ( prepend ) {
                if ( prependHeaderBuffer == null )
                    prependHeaderBuffer = new CharArrayWriter( 512 );
                prependHeaderBuffer.write( text );
                return true;
            }
            if ( appendHeaderBuffer == null ) {
                appendHeaderBuffer = new CharArrayWriter( 512 );
            }
            appendHeaderBuffer.write( text );
            return true;
        }
        return false;
    }

    // Ensures the output ends in whitespace by adding a space if needed.
    public void whitespaceTerminated() throws IOException {
        if ( !isWhitespaceTerminated ) {
            this.print( " " );
        }
    }

    /**
     * Once isJava sets this, print(String) ignores the cfoutput gating; neither init variant
     * clears it.
     */
    boolean isjava = false;

    public void isJava() throws IOException {
        isjava = true;
    }

    public void clearAll() {
        this.clear();
    }

    // When becoming the top buffer again, moves the content of otherBuf back into the main buffer.
    public void setIsTopBuffer(boolean isTop) {
        // Example: while this writer is not the top buffer, prints of a and then b pile up in
        // otherBuf after the earlier content. Returning to top clears buffer and rewrites all of
        // that content from mark 0. Because bIsTopBuffer is already true when clear runs, the
        // append header text is emptied too.
        bIsTopBuffer = isTop;

        if ( isTop ) {
            if ( otherBuf != null ) {
                char temp[] = otherBuf.toCharArray();

                this.clear();
                try {
                    this.write( temp );
                } catch ( IOException ex ) {
                    throw new RuntimeWrapper( ex );
                }
                // Dropped after the copy, so later prints and writeOutput use buffer again.
                otherBuf = null;
            }
        }
    }

    public JspWriter getWriter() {
        return this;
    }

}
