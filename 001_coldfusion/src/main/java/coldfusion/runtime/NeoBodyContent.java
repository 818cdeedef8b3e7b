/*
 * NeoBodyContent is a JSP body that stores its text inside a CharBuffer it shares with the writer
 * it was created from, instead of keeping its own storage. While it is the top buffer, each write
 * goes into the shared buffer at nLogicalMark and moves the mark forward, so its content is the
 * range from nStartLoc to nLogicalMark. When it is not the top buffer, writes go to a private
 * CharArrayWriter that starts with a copy of the current content; setIsTopBuffer(true) later
 * copies that text back into the shared buffer. pushBody reuses one linked child per level, and
 * the output counters are passed up to each enclosing CFOutput.
 */
package coldfusion.runtime;

import coldfusion.util.RuntimeWrapper;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A subclass of the JSP specification's BodyContent (an extension of JspWriter)
 * For Neo, the BODY is written into the CFOutput's buffer as it enters via "write" methods.
 */
public class NeoBodyContent extends javax.servlet.jsp.tagext.BodyContent
    implements CFOutput {

    // NeoBodyContent carries a linked list of body contents.
    // this variable allows this capability.
    protected NeoBodyContent next;
    // ref. to the buffer with which BodyContent is associated.
    // reassigned anew on each reset(CFOutput) call.
    CharBuffer buffer;
    // logicalMark indicates the last position + 1 of a string associated
    // with this BufferedBody (usually the entire body being the last position.)
    // it is updated as this NeoBodyContent gains more content
    private int nLogicalMark;
    /**
     * Start of this body's text in the shared buffer; getString returns the text from here up to
     * nLogicalMark.
     */
    private int nStartLoc;
    // used for allowing body to be rewritten.
    private java.io.CharArrayWriter otherBuf;
    // a due-diligence cache for if the last character written is white space
    private boolean isWhitespaceTerminated = false;
    // indicates if this is the top NeoBodyContent on the  "stack",
    // obviously, that stack being established within a custom tag
    private boolean bIsTopBuffer = true;

    // The parameter is expected to be a CFOutput; its counters, buffer and mark are taken over.
    public NeoBodyContent(JspWriter jspWriter) {
	super(jspWriter);
	CFOutput temp = (CFOutput) jspWriter;
	outputCount = temp.getOutputCount();
	disableCount = temp.getDisableCount();
	buffer = temp.getBuffer();
	nLogicalMark = temp.getLogicalMark();
	// The start equals the mark, so a new body begins empty, right where the parent's text ends.
	nStartLoc = nLogicalMark;
    }

    /**
     * Only the counters and the side writer are cleared; the buffer, start and mark stay where
     * they are.
     */
    public void reset() {
	outputCount = 0;
	disableCount =  0;
	otherBuf = null;	    
    }

    /**
     * Anchors this instance to another writer's buffer and current mark, so a reused child starts
     * empty at the parent's end.
     */
    public void reset(CFOutput other) {
	outputCount = other.getOutputCount();
	disableCount = other.getDisableCount();
	buffer = other.getBuffer();
	// nLogicalMark is where the buffer's nextIndex was last updated
	nLogicalMark = nStartLoc = other.getLogicalMark();   
	otherBuf= null;
    }

    /**
     * The child is created once and then reset on later pushes. It must be marked top again
     * because it may have been demoted while nested, and a new instance is already top by default.
     */
    public NeoBodyContent pushBody() {
	if (next == null) {
	    next =  new NeoBodyContent(this);
	} else {
	    next.reset(this);
	    next.setIsTopBuffer(true);
	}
	return next;
    }      

    private int outputCount = 0;
    private int disableCount = 0;

    /**
     * For example, after enablecfoutputonly(true) disableCount is 1, so text is dropped unless
     * inside cfoutput, which makes outputCount at least 1.
     */
    private boolean isOutputEnabled() {
	return outputCount > 0 || disableCount == 0;
    }

    public int getOutputCount() {
	return outputCount;
    }

    public int getDisableCount() {
	return disableCount;
    }

    public void cfoutput(boolean onoff) {
	// Never goes below zero, so an unmatched "off" call leaves 0. The change is passed to the
	// enclosing writer so that every level of the chain agrees.
	outputCount = onoff ? outputCount + 1 : (outputCount > 0)? outputCount - 1 : 0;
	JspWriter enc = getEnclosingWriter();
	if (enc instanceof CFOutput) {
	    ((CFOutput)enc).cfoutput(onoff);
	}
    }

    public void enablecfoutputonly(boolean onoff) {
	disableCount = onoff ? disableCount + 1 : (disableCount > 0) ? disableCount - 1 : 0;
	JspWriter enc = getEnclosingWriter();
	if (enc instanceof CFOutput) {
	    ((CFOutput)enc).enablecfoutputonly(onoff);
	}
    }

    /**
     * With a null buffer the character is dropped, but the whitespace flag is still updated.
     */
    public void write(int c) throws IOException {
	if (isOutputEnabled()) {
	    if (bIsTopBuffer) {
		if (buffer != null) {
		    buffer.setCharAt(nLogicalMark, (char) c);
		    nLogicalMark++;
		}
	    } else {
		initOtherWriter();
		otherBuf.write(c);
	    }
	    isWhitespaceTerminated = Character.isWhitespace((char) c);
	}
    }

    public void write(char[] cb) throws IOException {
	write(cb, 0, cb.length);
    }
    
    /**
     * Only the first call copies the current text; later writes append after it.
     */
    private void initOtherWriter() {
	if (otherBuf == null) {
	    String temp = getString();
	    otherBuf = new java.io.CharArrayWriter(1024);
	    try {
		otherBuf.write(temp);
	    } catch (IOException ex) {
		throw new RuntimeWrapper (ex);
	    }
	}
    }

    public void write(char[] s, int start, int length) throws IOException {
	if (isOutputEnabled()) {
	    if (bIsTopBuffer) {
		if (buffer != null) {
		    buffer.replace(nLogicalMark, start, length, s);
		    // The mark moves past the inserted text, so the next write appends after it.
		    nLogicalMark += length;
		}
	    } else {
		initOtherWriter();
		otherBuf.write(s, start, length);
	    }
	    if (length > 0) {
		isWhitespaceTerminated = Character.isWhitespace(s[start + length-1]);
	    }
	}
    }

    public void write(String str, int off, int len) {
	if (isOutputEnabled()) {
	    if (bIsTopBuffer) {
		if (buffer != null) {
		    buffer.replace(nLogicalMark, str.substring(off, off + len));
		    nLogicalMark += len;
		}
	    } else {
		initOtherWriter();
		otherBuf.write(str, off, len);
	    }
	    if ((off + len) > 0) {
		isWhitespaceTerminated = Character.isWhitespace(str.charAt(off + len-1));
	    }
	}
    }    

    public void write(String str) {
	// Once isJava() has been called, strings are written even when output is disabled. A null is
	// ignored here; print turns it into "null" before it reaches this method.
	if (isOutputEnabled() || isjava) {
	    if (str == null) {
		return;
	    }
	    int sLength = str.length();
	    if (bIsTopBuffer) {
		if (buffer != null) {
		    buffer.replace(nLogicalMark, str);
		    nLogicalMark += sLength;
		}
	    } else {
		initOtherWriter();
		try {
		    otherBuf.write(str);
		} catch (IOException ex) {
		    throw new RuntimeWrapper (ex);
		}
	    }    
	    if (sLength > 0) {
		isWhitespaceTerminated = Character.isWhitespace(str.charAt(sLength-1));
	    }
	}
    }

    /**
     * A CFOutput target already holds this text in the shared buffer, so moving its mark publishes
     * the text without copying. Moving nStartLoc then leaves this body empty.
     */
    public  void writeOut(java.io.Writer outWriter) {
	try {
	    if (outWriter instanceof CFOutput) {
		//same as outWriter.write(getString())
		((CFOutput)outWriter).setLogicalMark(nLogicalMark);
		nStartLoc = nLogicalMark;
	    } else {
		outWriter.write(this.getString());
	    }
	} catch (java.io.IOException e) {
	    throw new RuntimeException(e.getMessage());    
	}
    }

    public CharBuffer getBuffer() { return buffer; }

    public int getLogicalMark() { return nLogicalMark; }

    /**
     * With no side writer, the mark moves and the whitespace flag is recomputed from the character
     * before it; a mark of 0 counts as whitespace. Otherwise the text between the current mark and
     * newMark is appended to the side writer, and the mark stays where it is.
     */
    public void setLogicalMark (int newMark) { 
	if (otherBuf == null) {
	    nLogicalMark = newMark;
	    // Set isWhitespaceTerminated
	    if (nLogicalMark == 0 || Character.isWhitespace(buffer.getCharAt(nLogicalMark-1))) {
		isWhitespaceTerminated = true;
	    } else {
		isWhitespaceTerminated = false;
	    }
	} else {
	    try {
		otherBuf.write(buffer.substring(nLogicalMark, newMark));
	    } catch (IOException ex) {
		throw new RuntimeWrapper (ex);
	    }
	}
    }

    public String getString() {
	if ((bIsTopBuffer) || (otherBuf == null)) {
	    // The buffer's count is cut back to the mark before reading, so text left past the mark by
	    // an earlier clear is not returned.
	    buffer.setCount(nLogicalMark);
	    return buffer.substring(nStartLoc, nLogicalMark);
	} else {
	    return new String(otherBuf.toCharArray());
	}
    }

    // Resets the content of this body back to its start location.
    public void clear() {
	// Rewinds the mark only; old characters stay in the buffer until later writes overwrite them.
	if (bIsTopBuffer) {
	    nLogicalMark = nStartLoc;
	    if (nLogicalMark != 0 && !Character.isWhitespace(buffer.getCharAt(nLogicalMark-1))) {
		isWhitespaceTerminated = false;
	    } else {
		isWhitespaceTerminated = true;
	    }
	} else {
	    // The side writer is created first so that reset has something to empty; this discards the
	    // seeded copy as well.
	    initOtherWriter();
	    otherBuf.reset();
	}
    }

    public void clearBuffer() {
	clear();
    }

    public java.io.Reader getReader() {
	return new java.io.CharArrayReader(getString().toCharArray());
    }

    public int getRemaining() {
	// No size limit is enforced here.
	return Integer.MAX_VALUE;
    }

    public void print(String s) throws IOException {
	write(s == null ? "null" : s);
    }

    public void print(boolean b) throws IOException {
	print(String.valueOf(b));
    }

    public void print(char c) throws IOException {
	print(String.valueOf(c));
    }

    public void print(int i) throws IOException {
	print(String.valueOf(i));
    }

    public void print(long l) throws IOException {
	print(String.valueOf(l));
    }

    public void print(float f) throws IOException {
	print(String.valueOf(f));
    }

    public void print(double d) throws IOException {
	print(String.valueOf(d));
    }

    public void print(char[] c) throws IOException {
	if (c == null) {
	    write("null");
	} else {
	    write(c);
	}
    }

    public void print(Object o) throws IOException {
	print(o == null ? "null" : o.toString());
    }

    /**
     * CR LF line ending.
     */
    public static final char[] NEWLINE = {'\r', '\n'};

    public void newLine() throws IOException {
	print(NEWLINE);
    }

    public void println() throws IOException {
	newLine();
    }

    public void println(boolean b) throws IOException {
	// Holding lock keeps another thread's output on this writer from falling between the value and
	// its newline.
	synchronized (lock) {
	    print(b);
	    newLine();
	}
    }

    public void println(char c) throws IOException {
	synchronized (lock) {
	    print(c);
	    newLine();
	}
    }

    public void println(int i) throws IOException {
	synchronized (lock) {
	    print(i);
	    newLine();
	}
    }

    public void println(long l) throws IOException {
	synchronized (lock) {
	    print(l);
	    newLine();
	}
    }

    public void println(float f) throws IOException {
	synchronized (lock) {
	    print(f);
	    newLine();
	}
    }

    public void println(double d) throws IOException {
	synchronized (lock) {
	    print(d);
	    newLine();
	}
    }

    public void println(char[] s) throws IOException {
	synchronized (lock) {
	    print(s);
	    newLine();
	}
    }

    public void println(String s) throws IOException {
	synchronized (lock) {
	    print(s);
	    newLine();
	}
    }

    public void println(Object o) throws IOException {
	synchronized (lock) {
	    print(o);
	    newLine();
	}
    }

    /**
     * Nothing is pending, because every write already lands in a buffer.
     */
    public void flush() throws IOException { }

    public void close() { }

    public void whitespaceTerminated() throws IOException {
	// For example, after "abc" a space is written, and after "abc\n" nothing is. The space still
	// passes the output gate.
	if (!isWhitespaceTerminated) {
	    write(' ');
	}
    }

    boolean isjava = false;

    public void isJava() throws IOException {
	// Neither reset method clears this flag.
	isjava = true;
    }

    public void clearAll() {
	// Rewinds to position 0 of the shared buffer, then moves the start there too, so this body and
	// every enclosing CFOutput become empty.
	setLogicalMark(0);
	nStartLoc = nLogicalMark;
	JspWriter temp = getEnclosingWriter();
	if (temp instanceof CFOutput) {
	    ((CFOutput)temp).clearAll();
	} else {
	    try {
		temp.clear();
	    } catch (IOException ex) {
		throw new RuntimeWrapper(ex);
	    }
	}
    }

    public void setIsTopBuffer(boolean isTop) {
	// The flag is set first so that clear and write below act on the shared buffer. The side text
	// is rewritten from nStartLoc, and otherBuf is dropped only afterward.
	bIsTopBuffer = isTop;
	if (isTop && otherBuf != null) {
	    char[] temp = otherBuf.toCharArray();
	    clear();
	    try {
		write(temp);
	    } catch (IOException ex) {
		throw new RuntimeWrapper(ex);
	    }
	    otherBuf = null;
	}
    }

    public void clearHeaderBuffers() {
    }

    public JspWriter getWriter() {
	// This object serves as its own writer.
	return this;
    }
}
