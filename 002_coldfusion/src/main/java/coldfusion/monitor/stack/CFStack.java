package coldfusion.monitor.stack;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

/**
 * This class provides a stack to track CF execution, built as a linked
 * chain of {@link CFStackFrame} objects.
 * 
 * <p>
 * Frames are added to the stack by calling
 * {@link #pushStackFrame(String, String, int, boolean)}
 * or {@link #pushStackFrame(CFStackFrame)}.
 * Popping a frame from an empty stack results in an
 * {@code EmptyStackException}.
 * <p>
 * When a function frame is pushed onto the stack, it becomes the current
 * function frame. When that frame is popped, the nearest function frame
 * further down the stack becomes the current function frame.
 * <p>
 * Pushing a frame stores the given line number on the frame below it;
 * popping a frame resets the line number of the frame that becomes the top.
 * <p>
 * This {@code CFStack} object is not thread-safe.
 * The creator should use a separate instance in each individual request-thread.
 */
public class CFStack {
	
	private CFStackFrame currentStackFrame;
	private int size = 0;
	private CFStackFrame currentFunctionStackFrame;
	
	public CFStack() {
	}
	
	/**
	 * Create a copy of another {@code CFStack} object.
	 * @param cfStack Original object to be copied.  Must not be {@code null}.
	 */
	private CFStack(CFStack cfStack) {
		// The top frame is copied together with every frame below it. The current function frame
		// is located again among the copied frames.
		if (!cfStack.isEmpty()) {
			this.currentStackFrame = cfStack.peekStackFrame().copy();
			this.size = cfStack.getSize();
			this.currentFunctionStackFrame = findCurrentFunctionStackFrame();
		}
	}
	
	/**
	 * Push a new stack frame onto this stack.
	 * The stack frames has at least a {@code templatePath} and the
	 * boolean {@code isTag} flags indicating whether the stack frame
	 * represents a cfml tag.
	 * Additional optional arguments such as the component and function names help with stack debugging.
	 * The passed lineNo is stored on the frame that was on top of the
	 * stack before this push, not on the new frame.
	 * 
	 * @param templatePath Path to template for pushed stack frame.  Use null for no path.
	 * @param elementName For additional debugging, name of CF object, component or function name.  Use null for none.
	 * @param lineNo Line number that will be added to the PREVIOUS stack frame (ie, the enclosing template), not the given template.  Use 0 for no line number.
	 * @param isTag true if for a tag, false if for a function.
	 */
	public void pushStackFrame(String templatePath, String elementName, int lineNo, boolean isTag)
	{
		CFStackFrame csf = new CFStackFrame(templatePath, elementName, isTag);
		// The line number is the caller's position inside the enclosing frame, so it goes on the
		// old top frame and not on the frame being pushed.
		if (this.currentStackFrame != null) {
			this.currentStackFrame.setLineNo(lineNo);
		}
		
		csf.setNextFrame(currentStackFrame);
		this.currentStackFrame = csf;
		++this.size;
		
		if (csf.isFunction()) {
			this.currentFunctionStackFrame = csf;
		}
	}
	
	/**
	 * Add a stack-frame object to existing stack.  This is less efficient then 
	 * using the individual data elements for {@link #pushStackFrame(String, String, int, boolean)}
	 * because the frame is copied when added to the stack.
	 * 
	 * @param csf Stack frame to be added to the stack.  Must not be null.
	 */
	public void pushStackFrame(CFStackFrame csf)
	{
		// Copying the frame also copies the frames linked below it, and those links are replaced
		// at once; a frame that came from another stack is never shared with it. This push stores
		// no line number on the frame below.
		csf = csf.copy();
		
		csf.setNextFrame(currentStackFrame);
		this.currentStackFrame = csf;
		++this.size;
		
		if (csf.isFunction()) {
			this.currentFunctionStackFrame = csf;
		}
	}
	
	/**
	 * Pop the current stack frame.
	 *
	 * @return The currently popped stack frame
	 * @throws EmptyStackException if the stack is empty
	 */
	public CFStackFrame popStackFrame()
	{
		CFStackFrame csf = null;
		if (this.currentStackFrame != null) {
			csf = this.currentStackFrame;
			
			this.currentStackFrame = csf.getNextFrame();
			// Unlinking the popped frame keeps a caller who holds it from reaching the rest of
			// this stack.
			csf.setNextFrame(null);
			if (this.currentStackFrame != null) {
				// The frame that is now on top is running again, so the line recorded for the call
				// that just returned no longer applies.
				this.currentStackFrame.setLineNo(CFStackFrame.UNDEFINED_LINE_NO);
			}
			--this.size;
			
			// Only popping a function frame can change which function frame is nearest, so other
			// pops skip the scan.
			if (csf.isFunction()) {
				this.currentFunctionStackFrame = findCurrentFunctionStackFrame();
			}
			
		} else {
			throw new java.util.EmptyStackException();
		}
		return csf;
	}
	
	/**
	 * Scan through the stack looking for the most recent
	 * function element.  Occurs as a result of a {@code popStackFrame()}
	 * event whenever the most recently removed frame is a function.
	 * 
	 * @return First function found.  {@code null} if no function found.
	 */
	private CFStackFrame findCurrentFunctionStackFrame()
	{
		CFStackFrame csf = this.currentStackFrame;
		for (; csf != null && ! csf.isFunction(); csf = csf.getNextFrame());
		return csf;
	}
	
	/**
	 * Return the current stack frame without changing the stack.  If
	 * all the frames have been popped, {@code null} is returned.
	 * 
	 * @return The top stack frame or {@code null}.
	 */
	public CFStackFrame peekStackFrame()
	{
		return this.currentStackFrame;
	}
	
	/**
	 * Return the current function frame without changing the stack.
	 * 
	 * @return The nearest function frame on the stack.  If no functions are on the stack, then returns {@code null}.
	 */
	public CFStackFrame peekFunctionStackFrame() {
		return this.currentFunctionStackFrame;
	}
	
	/**
	 * Determines if stack is empty
	 * 
	 * @return true if stack is empty, false if stack frames have been pushed onto the stack
	 */
	public boolean isEmpty()
	{
		return this.currentStackFrame == null;
	}
	
	/**
	 * Returns the number of stack-frame elements in this stack.
	 * 
	 * @return Size of stack
	 */
	public int getSize()
	{
		return size;
	}
	
	private static final String LINE_SEP = System.getProperty("line.separator");
	private static final String AT = "at ";
	
	/**
	 * Provides a dump of current state of the CF stack
	 * @return Current CF stack state as a string, one frame per line,
	 * with every frame after the first prefixed by "at "
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		CFStackFrame csf = currentStackFrame;

		if (currentStackFrame != null) {
			csf.toString(buffer);
			
			// The first frame has no "at " prefix; each later frame goes on a new line.
			for (csf = csf.getNextFrame(); csf != null; csf = csf.getNextFrame()) {
				buffer.append(LINE_SEP);
				buffer.append(AT);
				csf.toString(buffer);
			}
		}
		
		return buffer.toString();
	}
	
	/**
	 * Returns the current CFStack as a java List of Strings
	 * @return Current CF stack as a List of strings
	 */
	public List getStackFramesAsStrings() {
		ArrayList list = new ArrayList(this.size);
		for (CFStackFrame csf = currentStackFrame; csf != null; csf = csf.getNextFrame())
		{
			list.add(csf.toString());
		}
		
		return list;
	}
	
	/**
	 * Returns a deep copy of this stack.  Any changes made to the
	 * new object have no effect on the original, or vice-versa.
	 * 
	 * @return a deep copy of this stack 
	 */
	public CFStack copy()
	{
		return new CFStack(this);
	}
}
