package coldfusion.monitor.stack;

/**
 * {@code CFStackFrame} contains the info in a single frame of a
 * {@link CFStack CF stack}.
 * 
 * <p>
 * The stack frame is either a {@code tag} or a {@code function}.
 * A frame is treated as a function when {@code isTag} is {@code false}
 * and it has an element name.
 * <p>
 * Line Number may be unavailable;
 * UNDEFINED_LINE_NO indicates that line-number info is unavailable.
 * <p> 
 * When a {@code CFStackFrame} object is created,
 * the then-current system-time is
 * {@link #insertedAt stored}
 * in the object.
 * <p>
 * Each frame links to the frame below it, which may be {@code null}
 * indicating the end of the stack.
 */
public class CFStackFrame {

	/** Indicates that no line-number info is available. */
	public static final int UNDEFINED_LINE_NO = 0;
	
	/**
	 * Each frame holds the frame below it in nextFrame; null ends the stack.
	 */
	private String templatePath;
	private String elementName;
	private int lineNo = UNDEFINED_LINE_NO;
	private boolean isTag;
	private long insertedAt;
	
	private CFStackFrame nextFrame;
	
	/**
	 * The creation time is taken here and kept as is by copies.
	 */
	CFStackFrame(String templatePath, String elementName, boolean isTag) {
		this.templatePath = templatePath;
		this.elementName = elementName;
		this.isTag = isTag;
		this.insertedAt = System.currentTimeMillis();
	}
	
	/**
	 * Create a new stack frame from an existing stack frame.  The field values are
	 * copied and the chain of following frames is copied as well.
	 * 
	 * @param copyFrom CFStackFrame to be copied
	 */
	private CFStackFrame(CFStackFrame copyFrom) {
		this.templatePath = copyFrom.getTemplatePath();
		this.elementName = copyFrom.getElementName();
		this.isTag = copyFrom.isTag();
		this.lineNo = copyFrom.getLineNo();
		this.insertedAt = copyFrom.getInsertedAt();
		
		CFStackFrame csf = copyFrom.getNextFrame();
		if (csf != null)
			this.nextFrame = csf.copy();
	}
	
	public void setNextFrame(CFStackFrame csf) {
		this.nextFrame = csf;
	}
	
	public CFStackFrame getNextFrame() {
		return nextFrame;
	}
	
	public int getLineNo() {
		return lineNo;
	}
	
	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}
	
	public String getElementName() {
		return elementName;
	}
	
	public boolean isTag() {
		return isTag;
	}
	
	/**
	 * Determines if this stack frame is a function or not.
	 * 
	 * @return {@code true} if this frame element is a function, {@code false} otherwise
	 */
	public boolean isFunction() {
		// A frame that is not a tag but has no element name is not counted as a function.
		return ! isTag && elementName != null;
	}
	
	public String getTemplatePath() {
		return templatePath;
	}
	
	public long getInsertedAt() {
		return this.insertedAt;
	}
	
	private static final String SPACE = " ";
	private static final String COLON = ":";
	private static final String PARENTHESIS = "()";
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		toString(buffer);
		return buffer.toString();
	}
	
	public void toString(StringBuffer buffer) {
		// A null templatePath is written as "null". A non-tag frame always gets "()", even with no
		// element name.
		buffer.append(templatePath).append(SPACE);
		if (elementName != null) {
			buffer.append(elementName);
		}
		if (! isTag) {
			buffer.append(PARENTHESIS);
		}
		// Zero means no line number, so line 0 is never printed.
		if (lineNo != UNDEFINED_LINE_NO ) {
			buffer.append(SPACE).append(COLON).append(SPACE).append(lineNo);
		}
	}
	
	/**
	 * Provide a deep-copy of the current frame, including the frames below it.
	 * 
	 * @return A new object with the identical values of the original object.
	 */
	CFStackFrame copy() {
		return new CFStackFrame(this);
	}
}
