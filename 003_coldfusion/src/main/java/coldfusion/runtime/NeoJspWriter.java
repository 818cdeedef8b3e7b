package coldfusion.runtime;

import coldfusion.util.RuntimeWrapper;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspWriter;

/**
* This class extends the JspWriter abstract class merely to provide implementations
* for writing different types.  The abstract class JspWriter methods are implemented
* to fit specifically with the ColdFusion categorization method.
*/
public class NeoJspWriter extends JspWriter implements CFOutput
{
	 // constants
	public static final char[] NEWLINE = { '\r','\n' };

	private ServletResponse response;
	protected PrintWriter jrunPrintWriter;  // delegate

	private CharBuffer buffer;
	/**
	 * Characters in buffer past this mark are stale; print overwrites them from the mark onward.
	 */
	private int nLogicalMark;		// Delegate's count of how many characters are "in" the stream

	// The header buffer will have contents written to it which will be entered
	// into the HTML stream between <head> and </head> when the buffer is
	// flushed
	private CharArrayWriter headerBuffer;
	private boolean headerWritten=false; // set once the output has been flushed



	private int flushThreshold;		// threshold point for flush()

	private int charsAvail;			// count of how many characters are currently in buffer

	/*
	* <cfoutput> count.
	* Increase count when a <cfoutput> tag is hit.  Decrease count when a </cfoutput> tag is hit.
	*/
	private int outputCount;

	/*
	* <cfsilent> count.
	* Increases count when a <cfsilent> tag is hit.  Decreases count when a </cfsilent> tag is hit.
	*/
	private int disableCount;

	private boolean isWhitespaceTerminated=true;

	private boolean bIsTopBuffer=true; // is this the default buffer

	// secondary buffer used while this is not the top buffer
	private CharBuffer otherBuf;

	/**
	* Creates a new neo buffered character-output stream that uses a buffer of bufferSize characters
	*/
	public NeoJspWriter(ServletResponse response, int bufferSize, boolean autoFlush) throws IOException {
		super(bufferSize,autoFlush);
		init(response, bufferSize, autoFlush);
		nLogicalMark = 0;
		// init() does not touch buffer, so buffer is created here.
		buffer = new CharBuffer(bufferSize);
	}

	/**
	* Sets up the response and response content length.
	*/
	void init(ServletResponse response, int bufferSize, boolean autoFlush) throws IOException {
		this.bufferSize = bufferSize;
		this.autoFlush = autoFlush;
		this.response = response;
		// The response writer is fetched lazily by the first flush.
		jrunPrintWriter = null;
		init();
	}

	private void init() {
		nLogicalMark = 0;
		charsAvail = 0;
		flushThreshold = -1;
		outputCount = disableCount = 0;
		initHeaderBuffer();
		otherBuf=null;
		bIsTopBuffer=true;
	}

	/**
	* Initializes the values to a base state for re-use of the writer.
	*/
	void init(int bufferSize, boolean autoFlush) {
		this.bufferSize = bufferSize;
		this.autoFlush = autoFlush;
		setBufferSize(bufferSize);
		init();
	}

	/**
	* Set the output stream for the buffering stream.
	*/
	protected void initWriter() throws IOException {
		jrunPrintWriter = response.getWriter();
		setBufferSize(bufferSize);
	}

	/**
	* Set the buffer for the response object.
	*/
	private void setBufferSize(int bufferSize) {
		// The exception is ignored, because the response may already be committed; the container's
		// size is then kept.
		try {
			response.setBufferSize(bufferSize);
		} catch(IllegalStateException ise) {
		}
	}

	/**
	 * Ensure that otherBuf is occupied, since we support switching
	 * between the 2 buffers during operation
	 *
	 */
	private void initOtherWriter () {
		// On first use, the secondary buffer is seeded with the current content, so switching
		// buffers loses nothing.
		if (otherBuf == null) {
			String temp = getString();
			otherBuf = new CharBuffer(1024);
			try {
				otherBuf.write(temp);
			} catch (IOException ex) {
				throw new RuntimeWrapper(ex);
			}
		}
	}

	/**
	* Prints a string to an appropriate output stream
	*/
	public void print(String s) throws IOException {

		// Output is dropped while inside cfsilent (disableCount > 0) unless a cfoutput is open.
		if (isOutputEnabled()) {
			int sLength;
			// Null prints as "null", which is not whitespace-terminated. An empty string leaves
			// the flag unchanged.
			if (s == null) {
				s = "null";
				sLength = 4;
				isWhitespaceTerminated=false;
			} else {
				sLength = s.length();
				if (sLength > 0)
					isWhitespaceTerminated = Character.isWhitespace(s.charAt(sLength-1));
			}
			// discern if we should be writing to our buffer, or the other one
			if (bIsTopBuffer) {

				// replace the data with our string
				buffer.replace(nLogicalMark, s);

				nLogicalMark += sLength;

			} else {
				// other buffer code here.
				initOtherWriter();
				otherBuf.write(s, 0, sLength);
			}

			// Counted after writing, so a threshold flush includes this text.
			addChars(sLength);
		}
	}

	/**
	* Flushes the stream.  This method is also called when the flush threshold is reached.
	*/
	public void flush() throws IOException {
		if(jrunPrintWriter == null)
			initWriter();

		int headLoc = -1, headEnd = -1;
		// Trims the buffer to the logical mark so stale characters beyond it are not sent.
		buffer.setCount(nLogicalMark);
		CharBuffer temp = buffer;
		// When a secondary buffer exists, it is written instead of the main buffer.
		if (otherBuf != null)
			temp = otherBuf;

		// check to see if there is header information. If there is
		// then we have to search for the <HEAD></HEAD>
		// tags so that we can place the header information
		// inside of them
		if (headerBuffer != null && headerBuffer.size() > 0) {
			// check the buffer for <HEAD></HEAD> BEFORE we reset the buffer!
			headLoc = temp.findStringNoCase("<head>");
			// Header text goes just before </head>, which is searched case-insensitively after
			// <head>. If either tag is missing, the header goes first.
			if (headLoc != -1){
				headEnd = temp.findStringNoCase("</head>",headLoc);
			}
			if (headLoc ==-1 || headEnd==-1){
				//if head cant be found, just write out all of the buffer
				//without being concerned with outputing any extra data
				headerBuffer.writeTo (jrunPrintWriter);
				temp.writeTo(jrunPrintWriter);
			} else {
				// FOUND <head></head>
				// write from 0 to the start of </head>
				temp.writeTo(jrunPrintWriter,0,headEnd);
				//write out all of the headerBuffer
				headerBuffer.writeTo(jrunPrintWriter);
				//write the rest of the buffer out
				temp.writeTo(jrunPrintWriter,headEnd,temp.size());
			}
			//since the headerBuffer has been used already, clear it
			headerBuffer.reset();
		} else {
			// there is no headerBuffer, just write out the buffer
			temp.writeTo (jrunPrintWriter);
		}
		jrunPrintWriter.flush();
		// mark the start of the buffer to 0
		nLogicalMark = 0;
		temp.reset(); // clear our buffer also
		// After the first flush, writeHeader refuses further text.
		headerWritten = true;
	}

	/**
	* Closes the writer object, if one was created; the buffer is not flushed.
	*/
	public void close() throws IOException {
    	if (jrunPrintWriter == null) {
			return;
    	}
	    jrunPrintWriter.close();
	}

	public void setFlushThreshold(int nThreshold)
	{
		flushThreshold = nThreshold;
		charsAvail = 0;
	}

	private void addChars(int newChars) throws IOException
	{
		// -1 disables the threshold. The flush happens only when it is exceeded: with a threshold
		// of 100, the flush comes once 101 characters are counted.
		if(flushThreshold != -1) {
			charsAvail += newChars;
			if(charsAvail > flushThreshold) {
				charsAvail = 0;
				flush();		// flush buffer if threshold is reached
			}
		}
	}

	private boolean isOutputEnabled() {
		return (outputCount > 0 || disableCount == 0);
	}

	/**
	 * An unmatched end tag leaves the count at 0 instead of going negative.
	 */
	public void cfoutput(boolean bStartElement) {
		if(bStartElement)
			++outputCount;
		else if(outputCount > 0)
			--outputCount;
		else outputCount = 0;
	}

	/**
	* <cfsilent> interface.
	*/
	public void enablecfoutputonly(boolean bStartElement) {
		if(bStartElement)
			++disableCount;
		else if(disableCount > 0)
			--disableCount;
		else disableCount = 0;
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
	 * Moves the logical end of the buffered output to newMark.
	 */

	public void setLogicalMark(int newMark) {
		// if the mark is zero then whitespace terminated is set true
		// so that an extra space is not inserted

		int newChars = newMark - nLogicalMark ;

		// With a secondary buffer, the text between the old and new mark is copied into it and the
		// mark stays put.
		if (otherBuf == null) {
			nLogicalMark = newMark;

			// A mark of 0 counts as whitespace-terminated, so whitespaceTerminated() adds no
			// leading space.
			if ( nLogicalMark == 0 || Character.isWhitespace(buffer.getCharAt(nLogicalMark-1)) == true)
			{
				isWhitespaceTerminated= true;
			}
			else
			{
				isWhitespaceTerminated= false;
			}
		} else {
			try {
				otherBuf.write(buffer.substring(nLogicalMark, newMark));
			} catch (IOException ex) {
				throw new RuntimeWrapper(ex);
			}
		}
		try {
			addChars(newChars);
		} catch (IOException e){
			throw new RuntimeWrapper(e);
		}
	}

	public String getString() {
		if (bIsTopBuffer || otherBuf == null)
			return buffer.substring(0, nLogicalMark);
		else		// throw in our other version
			return new String(otherBuf.toCharArray());
	}

	/**
	 * Clears the current buffer.
	 */

	public void clear() {
		nLogicalMark = 0;
		isWhitespaceTerminated = true;
		// When not the top buffer, only the secondary buffer is cleared; the main buffer is kept.
		if (bIsTopBuffer)		// don't get rid of our parents...
			buffer.reset();
		else {
			initOtherWriter();
			otherBuf.reset();
		}
	}

	public void clearBuffer() {
		clear();
	}

	// *** JspWriter stuff

	public int getRemaining() {
		// -2 reports that the remaining space is unknown.
		return -2;		// autoflush, so don't know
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
		print(o == null ? "null" : o.toString());
	}

	public void newLine() throws IOException {
		// Line ends are always CR LF.
		print(NEWLINE);
	}

	public void println() throws IOException {
		newLine();
	}

	public void println(boolean b) throws IOException {
		synchronized(lock) {
			print(b);
			newLine();
		}
	}

	public void println(char c) throws IOException {
		synchronized(lock) {
			print(c);
			newLine();
		}
	}

	public void println(int i) throws IOException {
		synchronized(lock) {
			print(i);
			newLine();
		}
	}

	public void println(long l) throws IOException {
		synchronized(lock) {
			print(l);
			newLine();
		}
	}

	public void println(float f) throws IOException {
		synchronized(lock) {
			print(f);
			newLine();
		}
	}

	public void println(double d) throws IOException{
		synchronized(lock) {
			print(d);
			newLine();
		}
	}

	public void println(char[] s) throws IOException {
		synchronized(lock) {
			print(s);
			newLine();
		}
	}

	public void println(String s) throws IOException {
		synchronized(lock) {
			print(s);
			newLine();
		}
	}

	public void println(Object o) throws IOException {
		synchronized(lock) {
			print(o);
			newLine();
		}
	}

	public void write(char[] c) throws IOException {
		print(c);
	}

	public void write(int c) throws IOException {
		// The int is narrowed to a char, keeping only its low 16 bits.
		char chars[] = {(char)c};
		write(chars);
	}

	public void write(String s) throws IOException {
		print(s);
	}

	public void write(char[] c, int start, int length) throws IOException {
		print(String.copyValueOf(c, start, length));
	}

	// support for writing into a header buffer


	/**
	 * reset the header buffer and header written flag
	 */
	private void initHeaderBuffer(){
		// the buffer is kept, because it will be reused
		if(headerBuffer != null)
			headerBuffer.reset();
		headerWritten = false;
	}

	/**
	 * Writes to the headerBuffer if and only if the headerBuffer has yet to be
	 * written to the client.
	 * @param text is the data that will be entered into the headerBuffer
	 * @return true if data could be written properly, false otherwise
	 */
	public boolean writeHeader(String text) throws IOException {
		// if the headerBuffer has already been written, then it is too late
		// to add any more data to it; otherwise the data gets added to the
		// buffer, which will get written during a flush()
		if(headerWritten == false){
			if(headerBuffer == null)
				headerBuffer = new CharArrayWriter (512);
			headerBuffer.write(text);
			return true;

		}else{
			return false;
		}
	}

	public void whitespaceTerminated() throws IOException {
		// Adds a single space only when the last printed character was not whitespace.
		if (isWhitespaceTerminated != true ){
			print(' ');
		}
	}

	public void clearAll() {
		clear();
	}

	public void setIsTopBuffer (boolean isTop) {
		bIsTopBuffer = isTop;
		// if isTop is true, then copy our characters from our other buffer
		// into our parent buffer
		if (isTop == true && otherBuf != null) {
			char temp[] = otherBuf.toCharArray();
			clear();
			try {
				write(temp);
			} catch (IOException ex) {
				throw new RuntimeWrapper(ex);
			}
			otherBuf = null;
		}
	}

	public JspWriter getWriter() {
		return this;
	}
}
