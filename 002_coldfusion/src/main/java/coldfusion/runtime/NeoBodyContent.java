package coldfusion.runtime;

import coldfusion.util.RuntimeWrapper;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Body content used by CF tags that need a nested body context.
 * It shares the character buffer of the enclosing writer and tracks its own region of it.
 * Nested bodies are kept in a chain: pushBody reuses the next one if it exists, otherwise creates it.
 */

public class NeoBodyContent extends BodyContent implements CFOutput
{
    /**
     * Written by newLine() as a CR LF pair.
     */
    public static final char[] NEWLINE = new char[]{'\r', '\n'};
    protected NeoBodyContent next;

    /**
     * Shared with the enclosing writer and with every body in the next chain; only the marks below
     * keep one body's text apart from another's.
     */
    CharBuffer buffer;
    // Separate buffer used while this is not the top buffer.
    private CharArrayWriter otherBuf;

    /* Current write position in the shared buffer and the position where this body starts.
     * Both are taken from the enclosing writer's logical mark on creation.
     */
    private int nLogicalMark;
    private int nStartLoc;
   
    // outputCount and disableCount are to control when <cfoutput> is turned on or off.
    private int outputCount = 0;
    private int disableCount = 0;

    /**
     * Records whether the last character written was whitespace; whitespaceTerminated() uses it to
     * decide whether to add a space.
     */
    private boolean isWhitespaceTerminated = false;

    public NeoBodyContent(JspWriter jspWriter)
    {
        super(jspWriter);
        
        // The enclosing writer must implement CFOutput; any other JspWriter fails here with a
        // ClassCastException. Copying the counters lets the nested body start with the same
        // cfoutput state as its parent.
        CFOutput temp = (CFOutput)jspWriter;
        outputCount = temp.getOutputCount();
        disableCount = temp.getDisableCount();
        
        buffer = temp.getBuffer();
        nLogicalMark = temp.getLogicalMark();
        // Start and mark coincide, so getString() returns an empty region until something is
        // written.
        nStartLoc = nLogicalMark;
    }
    
    
    /**
     * Reset allows this instance to be used for a new subpage, with minimum reconstructions
     */

    public void reset()
    {
        // Buffer and both marks are kept; only the cfoutput counters and the separate buffer are
        // dropped.
        outputCount = 0; 
        disableCount = 0;
        otherBuf = null;
    }

    public void reset(final CFOutput source)
    {
        outputCount = source.getOutputCount();
        disableCount = source.getDisableCount();
        buffer=source.getBuffer();
        // Re-attaches to the source's buffer at its current mark, so the reused body begins empty
        // right after the source's text.
        nStartLoc = source.getLogicalMark();
        nLogicalMark = nStartLoc;
        otherBuf = null;
    }


    /**
     * Gets an instance of NeoBodyContent, either one that is created and waiting down the stack, 
     * or one is created, adds it to the bottom of the stack.
     * @return The "the new body".
     */

    public NeoBodyContent pushBody()
    {
        if (next == null)
        {
            next = new NeoBodyContent(this);
        }
        else
        {
            // Runs after reset(this), which drops otherBuf, so stale text from an earlier use is
            // not copied back into the shared buffer over newer output.
            next.reset(this);
            next.setIsTopBuffer(true);
        }
        return next;
    }    

    private boolean isOutputEnabled()
    {
        // Output is on inside any cfoutput, or when no enablecfoutputonly is active. For example
        // outputCount 0 and disableCount 1 suppress every write, while outputCount 1 and
        // disableCount 1 let it through.
        return (outputCount > 0 || disableCount == 0);
    }
    public int getOutputCount()
    {
        return outputCount;
    }
    
    public int getDisableCount()
    {
        return disableCount;
    }

    public void cfoutput(boolean onoff)
    {
        // Never drops below 0, so an unmatched "off" is ignored. The change is passed up the chain
        // so every enclosing CFOutput keeps the same nesting depth.
        outputCount =  onoff ? (outputCount + 1) : ((outputCount > 0) ? (outputCount - 1) : 0); 
        JspWriter enc = getEnclosingWriter();
        if (enc instanceof CFOutput)
        {
            ((CFOutput) enc).cfoutput(onoff);
        }
    }
    
    public void enablecfoutputonly(boolean onoff)
    {
        disableCount = onoff ? (disableCount + 1) : ((disableCount > 0) ? (disableCount - 1) : 0);
        JspWriter enc = getEnclosingWriter();
        if (enc instanceof CFOutput)
        {
            ((CFOutput) enc).enablecfoutputonly(onoff);
        }
    }
    

    /**
     * Add a simple character at the logical mark and move the mark forward.
     * @param ch The character.
     * @throws IOException
     */

    public void write(int ch) throws IOException
    {
        if (isOutputEnabled()) {
            // Only the top body writes into the shared buffer; a body that is not on top appends
            // to its separate buffer instead. With a null shared buffer the character is dropped,
            // though the whitespace flag is still updated.
            if(bIsTopBuffer) {
                if(buffer != null) {
                    buffer.setCharAt(nLogicalMark, (char) ch);
                    nLogicalMark++;
                }
            } else {
                initOtherWriter();
                otherBuf.write(ch);
            }
            isWhitespaceTerminated = Character.isWhitespace((char) ch);
        }
    }
    
    public void write(char[] cb) throws IOException
    {
        write(cb, 0, cb.length);
    }

    private void initOtherWriter() {
        if(otherBuf == null) {
            // Seeds the separate buffer with the text this body already holds, so later appends
            // follow it. The capacity of 1024 only sizes the first array; CharArrayWriter grows as
            // needed.
            String temp = getString();
            otherBuf = new CharArrayWriter(1024);
            try {
                otherBuf.write(temp);
            } catch (IOException ex) {
                // CharArrayWriter inherits IOException from Writer; it is rethrown unchecked
                // because the callers here do not all declare it.
                throw new RuntimeWrapper(ex);
            }
        }
    }
 
    /**
     * Copies the array of char into the buffer at the current logical mark.
     * @param s The char array containing the text.
     */

    public void write(char s[], int start, int length) throws IOException
    {
        if (isOutputEnabled()) {
            if(bIsTopBuffer) {
                if(buffer != null) {
                    buffer.replace(nLogicalMark, start, length, s);
                    nLogicalMark+=length;
                }
            } else {
                initOtherWriter();
                otherBuf.write(s, start, length);
            }
            // The length check keeps s[start - 1] from being read on an empty write.
            if (length > 0) {
                isWhitespaceTerminated = Character.isWhitespace(s[start + length - 1]);
            }
        }
    }

    public void write(String text, int off, int len)
    {
        if (isOutputEnabled())
        {
            if(bIsTopBuffer) {
                if(buffer != null) {
                    buffer.replace(nLogicalMark, text.substring(off, off + len));
                    nLogicalMark+=len;
                }
            } else {
                initOtherWriter();
                otherBuf.write(text, off, len);
            }
            if (off + len > 0)
            {
                isWhitespaceTerminated = Character.isWhitespace(text.charAt(off + len - 1));
            }
        }

    }

    /**
     * Copies the instance of String into the buffer at the current logical mark.
     * @param text The instance of String to be written. 
     */
    public void write(String text)
    {
    	if (isOutputEnabled())
        {
    		int sLength = text.length();
    		if(bIsTopBuffer) {
                if(buffer != null) {
                    buffer.replace(nLogicalMark, text);
                    nLogicalMark+=sLength;
                }
            } else {
                initOtherWriter();
                try {
                    otherBuf.write(text);
                } catch (IOException ex) {
                    throw new RuntimeWrapper(ex);
                }
            }
    		
    		if (sLength > 0) 
    		{
                isWhitespaceTerminated = Character.isWhitespace(text.charAt(sLength - 1));
            }
    	}
    }

    /**
     * Writes out the buffer, by asking the new JspWriter to logically mark it with the new start off - it may or may not copy them over. 
     * If the new JspWriter has no implementation of CFOutput, then it will write the {@link NeoBodyContent#getString()} instead.
     * @param outWriter representing the new JspWriter
     */
    
    public void writeOut(Writer outWriter)
    {
        try
        {
            if (outWriter instanceof CFOutput)
            {
                ((CFOutput)outWriter).setLogicalMark(nLogicalMark);
                // Both writers share the buffer, so no text is copied: the target takes over this
                // mark, and moving this body's start to the same point leaves its region empty.
                nStartLoc=nLogicalMark;
            }
            else
            {
                // A writer outside the shared buffer receives a copy of this body's text instead.
                outWriter.write(getString());
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }


    /**
     * Returns the underlying direct access buffer.
     * @return appropriate CharBuffer
     */

    public CharBuffer getBuffer()
    {
        return buffer;
    }
    
    /**
     * Returns the logical mark of the buffer.
     * @return the logical mark, as an int
     */

    public int getLogicalMark()
    {
        return nLogicalMark;
    }
    
    /**
     * Set mark to the passed int.
     * @param newMark The logical mark.
     */
   
    public void setLogicalMark(final int newMark)
    {
        if(otherBuf == null) {
            nLogicalMark = newMark;
            // Mark 0 counts as whitespace-terminated, so whitespaceTerminated() adds no space at
            // the very start of the buffer.
            if(nLogicalMark != 0 && !Character.isWhitespace(buffer.getCharAt(nLogicalMark-1)))
                isWhitespaceTerminated = false;
            else
                isWhitespaceTerminated = true;
        } else {
            try {
                // With a separate buffer the mark does not move; the shared text between the
                // current mark and newMark is appended instead. For example mark 10 and newMark 15
                // append 5 characters.
                otherBuf.write(buffer.substring(nLogicalMark, newMark));
            } catch (IOException ex) {
                throw new RuntimeWrapper(ex);
            }
        }
    }

    public String getString()
    {
        if(!bIsTopBuffer && otherBuf != null)
            return new String(otherBuf.toCharArray());
	// Sets the shared buffer's count to this body's mark before reading the region from nStartLoc
	// to that mark.
	buffer.setCount(nLogicalMark);
        return buffer.substring(nStartLoc, nLogicalMark);
    }

    /**
     * Moves the logical mark back to the start of this body, discarding its text.
     */
    public void clear()
    {
        if(bIsTopBuffer) {
            nLogicalMark = nStartLoc;
            if(nLogicalMark != 0 && !Character.isWhitespace(buffer.getCharAt(nLogicalMark-1)))
                isWhitespaceTerminated = false;
            else
                isWhitespaceTerminated = true;
        } else {
            // Creating the separate buffer before resetting it leaves it present but empty, so the
            // next write does not seed it again with the old text.
            initOtherWriter();
            otherBuf.reset();
        }
    }
    
	/**
	 * Same as clear().
	 */
    public void clearBuffer() 
    {
    	clear();
    }

    /**
     * Returns a Reader of the buffer.
     * @return the buffer as a Reader
     */

    public Reader getReader()
    {
        return new CharArrayReader(getString().toCharArray());
    }
    
    /**
     * NeoBodyContent returns Integer.MAX_VALUE here, since there is no fixed limit
     * on what the BodyContent holds.
     */
    public int getRemaining()
    {
        return Integer.MAX_VALUE;
    }
   
    /**
     * Calls the method write(), to write out text.
     */
    public void print(String s) throws IOException
    {
        // A null string prints as "null", as JspWriter requires.
        write(s==null?"null":s);
    }
    public void print(boolean b) throws IOException
    {
        print(String.valueOf(b));
    }

    public void print(char c) throws IOException
    {
        print(String.valueOf(c));
    }

    public void print(int i) throws IOException
    {
        print(String.valueOf(i));
    }

    public void print(long l) throws IOException
    {
        print(String.valueOf(l));
    }

    public void print(float f) throws IOException
    {
        print(String.valueOf(f));
    }

    public void print(double d) throws IOException
    {
        print(String.valueOf(d));
    }

    public void print(char c[]) throws IOException
    {
        if (c == null) 
        {
        	String str = "null";
        	write(str);
        }
        else 
        {
            write(c);
        }
    }

    public void print(Object o) throws IOException
    {
        print(o==null?"null":o.toString());
    }

    public void newLine() throws IOException
    {
        print(NEWLINE);
    }

    public void println() throws IOException
    {
        newLine();
    }

    public void println(boolean b) throws IOException
    {
        // Holding lock keeps the value and its newline together against other callers that also
        // synchronize on lock.
        synchronized(lock) {
            print(b);
            newLine();
        }
    }

    public void println(char c) throws IOException
    {
        synchronized(lock) {
            print(c);
            newLine();
        }
    }

    public void println(int i) throws IOException
    {
        synchronized(lock) {
            print(i);
            newLine();
        }
    }

    public void println(long l) throws IOException
    {
        synchronized(lock) {
            print(l);
            newLine();
        }
    }

    public void println(float f) throws IOException
    {
        synchronized(lock) {
            print(f);
            newLine();
        }
    }

    public void println(double d) throws IOException
    {
        synchronized(lock) {
            print(d);
            newLine();
        }
    }

    public void println(char s[]) throws IOException
    {
        synchronized(lock) {
            print(s);
            newLine();
        }
    }

    public void println(String s) throws IOException
    {
        synchronized(lock) {
            print(s);
            newLine();
        }
    }
    public void println(Object o) throws IOException
    {
        synchronized(lock) {
            print(o);
            newLine();
        }
    }

    /**
     * Nothing to push: text stays in the shared buffer until writeOut hands the mark to the
     * enclosing writer.
     */
    public void flush() throws IOException
    {
    }

    public void close()
    {
    }

    public void whitespaceTerminated() throws IOException
    {
        // Adds one space only when the last character written was not whitespace; like any write
        // it is dropped while output is disabled.
        if (!isWhitespaceTerminated)
        {
            write(' ');
        }
    }

    public void clearAll()
    {
        // Empties this body and then every enclosing writer up the chain; a writer that is not
        // CFOutput is emptied with its own clear().
        setLogicalMark(0);
        nStartLoc = nLogicalMark;
        JspWriter temp = getEnclosingWriter();
        if(temp instanceof CFOutput) {
            ((CFOutput)temp).clearAll();
        } else {
            try {
                temp.clear();
            } catch (IOException ex) {
                throw new RuntimeWrapper(ex);
            }
        }
    }
    /**
     * Starts true; pushBody sets it back to true on a reused body.
     */
    private boolean bIsTopBuffer = true;
    public void setIsTopBuffer(final boolean isTop) {
        // Set before the copy below so that clear() and write() target the shared buffer rather
        // than otherBuf; clear() moves the mark to nStartLoc, so the saved text replaces this
        // body's region.
        bIsTopBuffer = isTop;
        // move the separate buffer's contents back into the shared buffer
        if(isTop && otherBuf != null) {
            char[] temp = otherBuf.toCharArray();
            clear();
            try {
                write(temp);
            } catch (IOException ex) {
                throw new RuntimeWrapper(ex);
            }
            // Dropped only after the copy; write() with bIsTopBuffer true never touches it.
            otherBuf = null;
        }
    }
    public JspWriter getWriter() {
        return this;
    }
}
