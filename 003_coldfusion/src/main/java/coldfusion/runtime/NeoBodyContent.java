/*
 * JSP body content that writes into the CharBuffer shared with its enclosing CFOutput writer
 * instead of a private buffer. Its content is the range from nStartLoc to nLogicalMark, and writes
 * go in at the mark and advance it. Output is gated by the cfoutput and enablecfoutputonly
 * counters, which are also passed up the writer chain. When the instance is not the top buffer,
 * writes go to a private CharArrayWriter seeded with the current content, and setIsTopBuffer(true)
 * copies that text back. pushBody reuses a single nested instance.
 */
package coldfusion.runtime;

import coldfusion.util.RuntimeWrapper;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public class NeoBodyContent extends BodyContent implements CFOutput {
    /**
     * Every newLine and println writes CR followed by LF.
     */
    public static final char[]    NEWLINE = { '\r', '\n' };
    /**
     * The nested body returned by pushBody; it is created once and reused.
     */
    protected NeoBodyContent next;
    CharBuffer                    buffer;
    /**
     * nLogicalMark is the write position in the shared buffer, and nStartLoc is where this body's
     * content begins.
     */
    private int                   nLogicalMark,
                                  nStartLoc;
    private int                   outputCount   = 0;
    private int                   disableCount  = 0;
    /**
     * Tracks whether the last written char was whitespace, for whitespaceTerminated.
     */
    private boolean         isWhitespaceTerminated	= false;
    private boolean				bIsTopBuffer	= true;
    /**
     * Private text store, used only while this is not the top buffer.
     */
    private CharArrayWriter		otherBuf;

    /**
     * The enclosing writer must be a CFOutput, or the cast throws ClassCastException. The new body
     * shares that writer's buffer and counters and starts empty because its start equals its mark.
     */
    public NeoBodyContent(JspWriter jspWriter) {
        super(jspWriter);

        CFOutput temp = (CFOutput) jspWriter;
		outputCount    = temp.getOutputCount();
		disableCount   = temp.getDisableCount();
        buffer =  temp.getBuffer ();
        nLogicalMark   = temp.getLogicalMark ();
        nStartLoc      = nLogicalMark;
    }

    /**
     * Zeroes the counters but leaves the buffer and marks alone.
     */
    public void reset() {
        outputCount =0;
        disableCount=0;
		otherBuf = null;
    }

    /**
     * Reattaches to b's buffer and takes b's mark as both start and mark, leaving the body empty.
     */
    public void reset(CFOutput b) {
		outputCount   =b.getOutputCount();
		disableCount  = b.getDisableCount();
        buffer = b.getBuffer();
        nLogicalMark = nStartLoc = b.getLogicalMark ();
		otherBuf = null;
    }

    /**
     * A reused child is reset to this writer's current state; because reset also cleared otherBuf,
     * setIsTopBuffer(true) has nothing to copy back.
     */
    public NeoBodyContent pushBody() {
        if(next == null) {
            next = new NeoBodyContent (this);
        } else {
            next.reset(this);
			next.setIsTopBuffer(true);
        }
		
        return next;
    }

    /**
     * For example, with disableCount 1 and outputCount 0 output is suppressed, while raising
     * outputCount to 1 lets it through.
     */
    private boolean isOutputEnabled() {
    	return (outputCount > 0 || disableCount == 0);
    }
	
	public int getOutputCount () {
		return outputCount;
	}

	public int getDisableCount () {
		return disableCount;
	}
	
    /**
     * The count never drops below zero, and the call is repeated on each enclosing CFOutput so
     * outer writers stay in step.
     */
    public void cfoutput (boolean onoff) {
    	outputCount   = onoff ?         (outputCount + 1) :
                     (outputCount > 0 ? (outputCount - 1) :
                      0);

        JspWriter enc = ((BodyContent) this).getEnclosingWriter ();
        if (enc instanceof CFOutput)
            ((CFOutput) enc).cfoutput (onoff); // pass it up
    }

    public void enablecfoutputonly (boolean onoff) {
    	disableCount  = onoff ?         (disableCount + 1) :
                     (disableCount > 0 ? (disableCount - 1) :
                      0);

        JspWriter enc = ((BodyContent) this).getEnclosingWriter ();
        if (enc instanceof CFOutput)
            ((CFOutput) enc).enablecfoutputonly (onoff); // pass it up
    }

    public void write(int c) throws IOException {
        if(isOutputEnabled()) {
			if (bIsTopBuffer) {
            buffer.setCharAt(nLogicalMark, (char)c);
            nLogicalMark++;
			} else {
				// While not top, text goes to the private store instead of the shared buffer.
				initOtherWriter();
				otherBuf.write(c);
			}
	        isWhitespaceTerminated = Character.isWhitespace((char)c);
        }
    }

	public void write(char cb[]) throws IOException {
		this.write(cb, 0, cb.length);
	}
	/**
	 * Seeds the store with getString once; at that point otherBuf is still null, so getString
	 * reads the shared buffer range.
	 */
	private void initOtherWriter() {
		if (otherBuf == null) {
			String temp = getString();
			otherBuf = new CharArrayWriter(1024);
			try {
				otherBuf.write(temp);
			}
			catch (IOException ex) {
				throw new RuntimeWrapper(ex);
			}
		}
	}
	public void write(char s[], int start, int length) throws IOException{
        if(isOutputEnabled()) {
        	if (bIsTopBuffer) {
	            // Copies length chars from s starting at start into the buffer at the mark, then
	            // advances the mark by that length.
	            buffer.replace(nLogicalMark, start, length, s);
	            
	            nLogicalMark += length;
        	}
        	else {
				initOtherWriter();
        		otherBuf.write(s, start, length);
        	}
	        
			// An empty write leaves the whitespace flag unchanged.
			if (length > 0) {
				isWhitespaceTerminated = Character.isWhitespace( s[start + length-1]);
			}
        }	
    }

	public void write(String str, int off, int len) {
		if(isOutputEnabled()) {
			if (bIsTopBuffer) {
	        	buffer.replace (nLogicalMark, str.substring(off, off + len));
				nLogicalMark += len;            
			}
			else {
				initOtherWriter();
				otherBuf.write(str, off, len);
			}
	        
	        if (off + len > 0) {
	        	isWhitespaceTerminated = Character.isWhitespace(str.charAt(off + len - 1));
	        }
		}
	}

	public void write(String str) {
		if(isOutputEnabled()) {
			int sLength = str.length();
			if (bIsTopBuffer) {
	        	buffer.replace (nLogicalMark, str);
				nLogicalMark += sLength;
			}
			else {
				initOtherWriter();
				try {
					otherBuf.write(str);
				}
				catch (IOException ex) {
					throw new RuntimeWrapper(ex);
				}
			}
	        if (sLength > 0) {
	            isWhitespaceTerminated = Character.isWhitespace(str.charAt(sLength-1));
			}
		}
	}

    /**
     * For a CFOutput target, only the mark is handed over and nStartLoc moves up to it. For
     * example, with start 10 and mark 25 the target's mark becomes 25 and this body is left empty.
     * Other targets receive a copy of the text.
     */
    public void writeOut(Writer outWriter) {
        try {
            if (outWriter instanceof CFOutput) {
                ((CFOutput) outWriter).setLogicalMark(nLogicalMark);
                nStartLoc = nLogicalMark;
            } else {
                outWriter.write(getString());
            }
        } catch (IOException e) {
            // Only the IOException's message is kept in the unchecked exception.
            throw new RuntimeException(e.getMessage());
        }
    }

    // implements CFOutput

    public CharBuffer getBuffer() {
        return buffer;
    }

    public int getLogicalMark() {
        return nLogicalMark;
    }

    /**
     * In the normal case this moves the mark and sets the whitespace flag from the char before it,
     * or to true at position 0. While diverted, it instead appends the buffer text from the
     * current mark to newMark to the store and leaves the mark where it was.
     */
    public void setLogicalMark(int newMark) {
		if (otherBuf == null) {
        	nLogicalMark = newMark;
	        if ((nLogicalMark == 0)||(Character.isWhitespace(buffer.getCharAt(nLogicalMark - 1)))) {
    	        isWhitespaceTerminated = true;
            } else {
                isWhitespaceTerminated=false;
            }
        }
		else {
			try {
				otherBuf.write(buffer.substring(nLogicalMark, newMark));
			}
			catch (IOException ex) {
				throw new RuntimeWrapper(ex);
			}
		}
    }

	public String getString() {
		if (!bIsTopBuffer && otherBuf != null) {
			return new String(otherBuf.toCharArray());
		}
		
        // Truncates the shared buffer at the mark, dropping anything past it, before taking the
        // substring.
        buffer.setCount(nLogicalMark);

        return buffer.substring (nStartLoc, nLogicalMark);
    }

	/**
	 * In the top case this rewinds the mark to the start. While diverted it seeds the store if
	 * needed and then empties it.
	 */
	public void clear() {
		if (bIsTopBuffer) {
			nLogicalMark = nStartLoc;
	        if ((nLogicalMark == 0)||(Character.isWhitespace(buffer.getCharAt(nLogicalMark - 1)))) {
	            isWhitespaceTerminated = true;
	        } else {
	            isWhitespaceTerminated=false;
	        }
		}
		else {
			initOtherWriter();
			otherBuf.reset();
		}
	}
    // required by JspWriter
    public void clearBuffer() {
        clear();
    }

    public Reader getReader() {
        return new CharArrayReader(getString().toCharArray ());
    }

    /**
     * The shared buffer is not treated as bounded, so the remaining space is reported as
     * unlimited.
     */
    public int getRemaining() {
        return Integer.MAX_VALUE;
    }

    /**
     * A null string is written as the text "null".
     */
    public void print(String s) throws IOException {
        write((s == null) ? "null" : s);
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
        print(String.copyValueOf(c));
    }

    public void print(Object o) throws IOException {
        print((o == null) ? "null" : o.toString());
    }

    public void newLine() throws IOException {
        print(NEWLINE);
    }

    public void println() throws IOException {
        newLine();
    }

    public void println(boolean b) throws IOException {
        // Holds the Writer's lock so the value and its newline are not split by another println.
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
	 * Does nothing, because the text stays in the shared buffer until writeOut or an enclosing
	 * writer takes it.
	 */
	public void flush() throws IOException {
	}

	public void close() {
	}

	// added methods

    public void whitespaceTerminated() throws IOException {
        // Writes a single space only when the last output did not end in whitespace.
        if (!isWhitespaceTerminated) write(' ');
    }

    
	/**
	 * Empties this body from position 0, then clears each enclosing writer in turn; a non-CFOutput
	 * writer at the top gets a plain clear.
	 */
	public void clearAll () {
		setLogicalMark(0);
        nStartLoc = nLogicalMark;
        JspWriter temp = ((BodyContent) this).getEnclosingWriter();
		if (temp instanceof CFOutput) {
			((CFOutput)temp).clearAll();
		}
        else {
        	try {
				temp.clear();
			}
			catch (IOException ex) {
				throw new RuntimeWrapper(ex);
			}
        }
	}
	
	/**
	 * The flag is set first so that clear and write below take the shared-buffer path. The
	 * diverted text is written back at the rewound start, and otherBuf is then nulled so later
	 * writes go straight to the buffer.
	 */
	public void setIsTopBuffer(boolean isTop) {
		bIsTopBuffer = isTop;
		
		//if we have content, write it into the NeoBodyContent's buffer
		if (isTop && otherBuf != null) {
			char[] temp = otherBuf.toCharArray();
			clear();
			try {
				write(temp);
			}
			catch (IOException ex) {
				throw new RuntimeWrapper(ex);
			}
			otherBuf = null;
		}
	}

    /**
     * The body content is its own JspWriter.
     */
    public JspWriter getWriter() {
        return this;
    }
}
