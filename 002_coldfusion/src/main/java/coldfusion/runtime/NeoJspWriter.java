/*
 * Buffers page output in memory and sends it to the servlet response on flush. Every print,
 * println and write overload funnels into the two print methods. These place text at a logical
 * mark in the main buffer, or in a secondary buffer while the writer is marked as not on top.
 * writeOutput splices any queued head text into the page as it goes out. Nesting counters for
 * cfoutput and output suppression decide whether text is kept, and an optional threshold triggers
 * a flush as characters accumulate.
 */
package coldfusion.runtime;

import coldfusion.util.RuntimeWrapper;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * NeoJspWriter buffers page output.
 * The contents of the buffer can be output to a printwriter or retrieved as a string.
 */

public class NeoJspWriter extends JspWriter implements CFOutput {

	/**
	 * Carriage return plus line feed, written by newLine and so by every println.
	 */
	public static final char[] NEWLINE = {'\r', '\n'};

	private ServletResponse response;
	protected PrintWriter jrunPrintWriter;
	private CharBuffer buffer;
	/**
	 * Write position in buffer; writeOutput truncates buffer to this length, so text beyond the
	 * mark is never sent.
	 */
	private int nLogicalMark;
    /**
     * Head text queued by writeHeader: prepended text goes after the opening head tag, appended
     * text before the closing one.
     */
    private CharArrayWriter appendHeaderBuffer, prependHeaderBuffer;
    /**
     * Set by flush; from then on writeHeader rejects text because the page head has already been
     * sent.
     */
    private boolean headerWritten = false;
    private int flushThreshold = -1;
	private int charsAvail = 0;
	private int outputCount = 0;
	private int disableCount = 0;
	private boolean isWhitespaceTerminated = true;
	private boolean bIsTopBuffer = true;
	/**
	 * Used while bIsTopBuffer is false; once non-null it replaces buffer as the content that
	 * writeOutput sends.
	 */
	private CharBuffer otherBuf;

	public NeoJspWriter (ServletResponse response, int bufferSize, boolean autoFlush) {
		super(bufferSize, autoFlush);
		// init leaves buffer alone, so the buffer is created afterwards and survives later calls
		// to init.
		init(response,bufferSize,autoFlush);
		nLogicalMark  = 0;
		buffer = new CharBuffer(bufferSize);
	}

	void init(ServletResponse response, int bufferSize, boolean autoFlush){
		this.bufferSize = bufferSize;
		this.autoFlush = autoFlush;
		this.response = response;
		// The response writer is fetched lazily by initWriter on the first flush.
		jrunPrintWriter = null;
		init();
	}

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
	 * Resets counters and head state for reuse while keeping the existing buffer.
	 */
	void init(int bufferSize, boolean autoFlush){
		this.bufferSize = bufferSize;
		this.autoFlush = autoFlush;
		setBufferSize(bufferSize);
		init();
	}

	protected void initWriter() throws IOException{
		jrunPrintWriter = response.getWriter();
		setBufferSize(bufferSize);
	}

	/**
	 * The servlet response throws IllegalStateException once content has been written; the resize
	 * is then skipped.
	 */
	protected void setBufferSize(int bufferSize){
		try {
			response.setBufferSize(bufferSize);
		} catch (IllegalStateException ise) {
		}	
	}

	public void print(String s) throws IOException {
		if (isOutputEnabled()){
			int sLength;
			if (s == null) {
				s = "null";
				sLength = 4;
				isWhitespaceTerminated = false;
			} else {
				sLength = s.length();
				// An empty string leaves isWhitespaceTerminated as it was.
				if (sLength > 0)
					isWhitespaceTerminated = Character.isWhitespace(s.charAt(sLength-1));
			}
			// After deleteBuffer, buffer is null and the text is dropped, though it still counts
			// toward the flush threshold.
			if (bIsTopBuffer) {
				if (buffer != null) {
					buffer.replace(nLogicalMark, s);
					nLogicalMark +=s.length();
				}
			} else {
				// The first redirected write seeds otherBuf with everything output so far.
				initOtherWriter();
				otherBuf.write(s, 0, sLength);
			}
			addChars(sLength);
		}
	}

	public void print(char [] c) throws IOException{
		if( isOutputEnabled() ){
			if (c.length > 0)
				isWhitespaceTerminated = Character.isWhitespace(c[c.length-1]);

			if (bIsTopBuffer) {
				if (buffer != null) {
					buffer.replace(nLogicalMark, 0, c.length, c);
					nLogicalMark +=c.length;
				}
			} else {
				initOtherWriter();
				otherBuf.write(c, 0, c.length);
			}
			addChars(c.length);
		}
	}


	private void initOtherWriter() {
		if (otherBuf == null) {
			// getString renders through writeOutput, so the seed already has queued head text
			// spliced into it.
			String temp = getString();
			otherBuf = new CharBuffer(1024);
			try {
				otherBuf.write(temp);
			} catch (IOException ex) {
				throw new RuntimeWrapper (ex);
			}
		}
	}


	private CharBuffer writeOutput(Writer writer, boolean resetBuffer) throws IOException {
        int headLoc = -1;
		int headEnd = -1;
		buffer.setCount(nLogicalMark);
		CharBuffer temp = buffer;
		if (otherBuf != null)
			temp = otherBuf;
        boolean appendHeaderTextAvailable = (appendHeaderBuffer != null && appendHeaderBuffer.size() > 0);
        boolean prependHeaderTextAvailable = (prependHeaderBuffer != null && prependHeaderBuffer.size() > 0);

        // With no head text the chosen buffer is copied unchanged.
        if(!appendHeaderTextAvailable && !prependHeaderTextAvailable) {
            temp.writeTo(writer);
        }else{
            // For "<html><head><title>x</title></head>", headLoc is 6, headStart 11 and headEnd
            // 27, so prepended text follows "<head>" and appended text precedes "</head>".
            headLoc = temp.findStringNoCase("<head");
            if(headLoc != -1) {
                headEnd = temp.findStringNoCase("</head>", headLoc);
            }
            if(headLoc != -1 && headEnd != -1) {
                // Skips past the ">" that closes the opening head tag, so prepended text starts
                // right after the tag, including tags with attributes such as "<head id=x>".
                int headStart = temp.findStringNoCase(">", headLoc) + 1;
                temp.writeTo(writer, 0, headStart);
                if(prependHeaderTextAvailable) prependHeaderBuffer.writeTo(writer);
                temp.writeTo(writer, headStart, headEnd);
                if(appendHeaderTextAvailable) appendHeaderBuffer.writeTo(writer);
                temp.writeTo(writer, headEnd, temp.size());
            }else{
                if(prependHeaderTextAvailable) prependHeaderBuffer.writeTo(writer);
                if(appendHeaderTextAvailable) appendHeaderBuffer.writeTo(writer);
                temp.writeTo(writer);
            }
            // Clearing here stops the next flush from repeating head text; getOutput passes false
            // so reading the output does not consume it.
            if(resetBuffer){
                if(appendHeaderBuffer != null) appendHeaderBuffer.reset();
                if(prependHeaderBuffer != null) prependHeaderBuffer.reset();
            }
        }
		return temp;
	}

	String getOutput() throws IOException {
		StringWriter writer = new StringWriter();
		writeOutput(writer, false);
		return writer.toString();
	}
	/**
	 * Writes buffer and clears.
	 */
	public void flush() throws IOException {
		if(jrunPrintWriter == null ) initWriter();
		CharBuffer temp = writeOutput(jrunPrintWriter, true);
		jrunPrintWriter.flush();
		nLogicalMark = 0;
		// Resets whichever buffer writeOutput actually sent, main or secondary.
		temp.reset();
        headerWritten = true;
   	}
	public void close() throws IOException{
        // Does nothing if no flush ever obtained the response writer.
        if(jrunPrintWriter == null ) return;
		jrunPrintWriter.close();
	}

	/*
	 * Sets the number of buffered characters after which output is flushed;
	 * -1 disables threshold flushing.
	 */
	public void setFlushThreshold(int nThreshold){
		this.flushThreshold = nThreshold;
		this.charsAvail = 0;
	}

	private void addChars(int newChars) throws IOException {
		if (flushThreshold != -1) {
			charsAvail += newChars;
			// With a threshold of 100, writes of 60 then 50 chars reach 110, which triggers a
			// flush and restarts the count.
			if (charsAvail > flushThreshold){
				charsAvail = 0;
				flush();
			}
		}
	}

	private boolean isOutputEnabled(){
		// Text is kept inside any cfoutput section, or anywhere when no suppression is active.
		return (outputCount > 0 || disableCount == 0);
	}
	/**
	 * Tracks nesting of <cfoutput> sections; text inside them is output
	 * even when output is otherwise disabled.
	 */
	public void cfoutput(boolean onoff){
		// An unmatched "off" is ignored, so the count never drops below zero.
		outputCount = onoff ? outputCount + 1 : (outputCount > 0) ? outputCount - 1 : 0;
	}
	/**
	 *	Tracks nesting of output suppression; while active, only text inside
	 *	cfoutput sections is output.
	 */
	public void enablecfoutputonly(boolean onoff){
		disableCount = onoff ? disableCount + 1 : (disableCount > 0) ? disableCount - 1 : 0;
	}

	public int getOutputCount() {
		return outputCount;
	}

	public int getDisableCount(){
		return disableCount;
	}

	public CharBuffer getBuffer() {
		return buffer;
	}
	public int getLogicalMark(){
		return nLogicalMark;
	}

	public void setLogicalMark(int newMark) {
		// Negative when the mark moves backwards, which lowers charsAvail.
		int newChars = newMark - nLogicalMark;
		// Without a secondary buffer, text already sitting in buffer up to newMark becomes part of
		// the output.
		if (otherBuf == null) {
			nLogicalMark = newMark;
			//adding the following for building isWhitespaceTerminated
			if (nLogicalMark == 0 || Character.isWhitespace(buffer.getCharAt(nLogicalMark-1)))
				isWhitespaceTerminated = true;
			else
				isWhitespaceTerminated = false;
		} else {
			// With a secondary buffer the mark stays put; the text of buffer between the old and
			// new mark is copied into otherBuf instead.
			try {
				otherBuf.write(buffer.substring(nLogicalMark, newMark));
			} catch (IOException ex) {
				throw new RuntimeWrapper (ex);
			}
		}
		try {
			addChars(newChars);
		} catch (IOException e) {
			throw new RuntimeWrapper(e);
		}
	}

	public String getString(){
		String str = "";
		// An IOException is swallowed and the empty string returned.
		try {
			str = getOutput();
		} catch (IOException e) {
		}
		return str;
	}

	public void clear() {
		nLogicalMark = 0;
		isWhitespaceTerminated = true;
		// Clears whichever buffer print is currently writing to.
		if (bIsTopBuffer)
			buffer.reset();
		else {
			initOtherWriter();
			otherBuf.reset();
		}
	}

	public void clearBuffer() {
		clear();
	}

	public void deleteBuffer(){
		if (buffer != null)
			buffer.deleteBuffer();
		buffer = null;
		if (otherBuf != null)
			otherBuf.deleteBuffer();
		otherBuf = null;

		appendHeaderBuffer = prependHeaderBuffer = null;
	}

	public int getRemaining(){
		return -2;
	}
	
	/*
	 * methods below here redirect all the write and print methods
	 * to call the print methods above so that buffering is handled
	 */

	public void print (boolean b) throws IOException {
		print(String.valueOf(b));
	}

	public void print(char c) throws IOException {
		char[] cArray = {c};
		print(cArray);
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

	public void print(Object o) throws IOException {
		print(o == null ? "null" : o.toString());
	}


	public void newLine() throws IOException {
		print(NEWLINE);
	}

	public void println() throws IOException {
		newLine();
	}

	public void println(boolean b) throws IOException {
		// Holding lock keeps the value and its newline together for other code that synchronizes
		// on the same lock.
		synchronized (lock) {
			print(b);
			newLine();
		}
	}

	public void println (char c) throws IOException {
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

	public void println (char [] s) throws IOException {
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

	//write methods
	 public void write(char c[]) throws IOException{
		print(c);
	}

	 public void write(int c) throws IOException{
		 char a[] = { (char)c };
		 write(a);
	 }

	 public void write(String s) throws IOException{
		print(s);
	 }

	 public void write(char [] c, int start, int length) throws IOException{
		 print(String.copyValueOf(c,start,length));
	 }

    /**
     * Existing head buffers are emptied for reuse rather than discarded.
     */
    private void initHeaderBuffer(){
        if(appendHeaderBuffer != null) appendHeaderBuffer.reset();
        if(prependHeaderBuffer != null) prependHeaderBuffer.reset();
        headerWritten = false;
    }

    public boolean writeHeader(String text) throws IOException {
        return writeHeader(text,false);
    }

    public boolean writeHeader(String text, boolean prepend) throws IOException {
        // Accepts text only before the first flush and reports through the return value whether it
        // was queued.
        if(!headerWritten) {
            if(prepend) {
                if(prependHeaderBuffer == null) {
                    prependHeaderBuffer = new CharArrayWriter(512);
                }
                prependHeaderBuffer.write(text);
            } else {
                if(appendHeaderBuffer == null) {
                    appendHeaderBuffer = new CharArrayWriter(512);
                }
                appendHeaderBuffer.write(text);
            }
            return true;
        } else return false;
    }

	public void whitespaceTerminated() throws IOException {
		// Adds a single space unless the last character output was whitespace, so following text
		// stays separated.
		if (!isWhitespaceTerminated)
			print(" ");
	}
	public void clearAll() {
		clear();
	}


	public void setIsTopBuffer(boolean isTop) {
		bIsTopBuffer = isTop;
		// Switching back to top copies the secondary contents into the cleared main buffer and
		// then drops otherBuf.
		if (isTop && otherBuf != null) {
			char [] temp = otherBuf.toCharArray();
			clear();
			try {
				write(temp);
			} catch (IOException ex) {
				throw new RuntimeWrapper (ex);
			}
			otherBuf = null;
		}
	}

	public javax.servlet.jsp.JspWriter getWriter() {
		return this;
	}
}
