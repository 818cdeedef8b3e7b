/*
 * Keeps a chain of CFStackFrame objects linked through nextFrame, with currentStackFrame as the
 * top and size counting pushes minus pops. A push records the caller's current line on the frame
 * below, and a pop resets the new top's line to 0, so each lower frame shows where it made its
 * call. currentFunctionStackFrame caches the nearest frame whose isFunction is true; a push sets
 * it, and popping a function frame rescans the chain from the top.
 */
package coldfusion.monitor.stack;

import coldfusion.monitor.util.CommonUtil;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

public class CFStack {
	private CFStackFrame currentStackFrame;
	private int size = 0;
	private CFStackFrame currentFunctionStackFrame;

	public CFStack(){
		
	}
	
	/**
	 * Deep copy: the frame copy follows the whole next chain, so the two stacks share no frames.
	 * currentFunctionStackFrame is located again among the copied frames.
	 */
	private CFStack(CFStack cfStack){
		if (!cfStack.isEmpty()) {
			this.currentStackFrame = cfStack.peekStackFrame().copy();
			this.size = cfStack.getSize();
			this.currentFunctionStackFrame = findCurrentFunctionStackFrame();
		}		
	}
	
	/**
	 * Templates whose path contains WEB-INF are skipped entirely, leaving size and the function
	 * cache unchanged; a null path throws NullPointerException.
	 */
	public void pushStackFrame(String templatePath, String elementName, int lineNo, boolean isTag){
		//do not capture WEB-INF templates
		if(templatePath.contains("WEB-INF"))
			return;
		
		CFStackFrame stackFrame = new CFStackFrame(templatePath, elementName, isTag);
		
		if (currentStackFrame!= null) {
			currentStackFrame.setLineNo(lineNo);
		}
		
		stackFrame.setNextFrame(currentStackFrame);
		
		currentStackFrame = stackFrame;
		
		size++;
		
		if (stackFrame.isFunction()){
			currentFunctionStackFrame = stackFrame;
		}
	}
	
	/**
	 * Pushes a copy, so the caller's frame is never linked into this stack; the copy's own chain
	 * is replaced by the current top.
	 */
	public void pushStackFrame(CFStackFrame stackFrame){
		stackFrame = stackFrame.copy();
		
		stackFrame.setNextFrame(currentStackFrame);
		
		currentStackFrame = stackFrame;
		
		size++;
		
		if (stackFrame.isFunction()){
			currentFunctionStackFrame = stackFrame;
		}
	}
		
	/**
	 * When CommonUtil.isInternalCall() is true nothing is popped and null is returned; popping an
	 * empty stack throws EmptyStackException.
	 */
	public CFStackFrame popStackFrame(){
		CFStackFrame stackFrame = null;
		
		if(CommonUtil.isInternalCall()){
			return null;
		}

		if (currentStackFrame!= null) {
			stackFrame = currentStackFrame;
			currentStackFrame = stackFrame.getNextFrame();
			// Detaching the popped frame keeps it from holding a reference to the rest of the
			// chain.
			stackFrame.setNextFrame(null);
			
			if (currentStackFrame != null) {
				currentStackFrame.setLineNo(0);
			}
					
			size--;
			
			if (stackFrame.isFunction()){
				currentFunctionStackFrame = findCurrentFunctionStackFrame();
			}
		
			return stackFrame;
		}
		else {
			throw new EmptyStackException();
		}
	}
	
	private CFStackFrame findCurrentFunctionStackFrame(){
		CFStackFrame stackFrame = currentStackFrame;
		
		while (stackFrame != null && !stackFrame.isFunction()){
			stackFrame = stackFrame.getNextFrame();
		}
		
		return stackFrame;
	}
	
	public CFStackFrame peekStackFrame(){
		return currentStackFrame;
	}
	
	public CFStackFrame peekFunctionStackFrame(){
		return currentFunctionStackFrame;
	}
	
	public boolean isEmpty(){
		return (currentStackFrame == null);
	}
	
	public int getSize(){
		return size;
	}
	
	private static final String LINE_SEP = System.getProperty("line.separator");
	private static final String AT = "at ";
	
	/**
	 * Top frame first, then each lower frame on its own line prefixed with "at "; an empty stack
	 * gives an empty string.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		
		CFStackFrame stackFrame = currentStackFrame;
		
		if (currentStackFrame!= null) {
			stackFrame.toString(buffer);
			stackFrame = stackFrame.getNextFrame();
			
			while (stackFrame != null) {
				buffer.append(LINE_SEP);
				buffer.append("at ");
				stackFrame.toString(buffer);
				stackFrame = stackFrame.getNextFrame();
			}
		}
		
		return buffer.toString();
	}
	
	public List getStackFramesAsStrings(){
		List list = new ArrayList(size);
		CFStackFrame stackFrame = currentStackFrame;
		
		while (stackFrame != null) {
			list.add(stackFrame.toString());
			stackFrame = stackFrame.getNextFrame();
		}
		
		return list;
	}
	
	public CFStack copy() {
		return new CFStack(this);
	}
}
