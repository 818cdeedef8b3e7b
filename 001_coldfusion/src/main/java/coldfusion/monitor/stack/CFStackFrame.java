/*
 * One node of a CFStack: the template path, the element name, whether the element is a tag, the
 * line where it last called into a deeper frame, timing values and the link to the frame below.
 * copy duplicates the frame together with every frame after it.
 */
package coldfusion.monitor.stack;

public class CFStackFrame {
	public static final int UNDEFINED_LINE_NO = 0;
	
	private String templatePath;
	private String elementName;
	/**
	 * Stays UNDEFINED_LINE_NO while this frame is on top; CFStack sets the real line when a deeper
	 * frame is pushed and resets it to 0 when that frame is popped.
	 */
	private int lineNo = UNDEFINED_LINE_NO;
	private boolean isTag;
	private long insertedAt;
	private long timeTaken;
	private CFStackFrame nextFrame;
	
	CFStackFrame(String templatePath, String elementName, boolean isTag){
		this.templatePath = templatePath;
		this.elementName = elementName;
		this.isTag = isTag;
		this.insertedAt = System.currentTimeMillis();
	}
	
	/**
	 * Copies recursively, one call per following frame, so the new chain shares no frames with the
	 * source.
	 */
	private CFStackFrame(CFStackFrame copyFrom) {
        this.templatePath = copyFrom.getTemplatePath();
        this.elementName = copyFrom.getElementName();
        this.isTag = copyFrom.isTag();
        this.lineNo = copyFrom.getLineNo();
        this.insertedAt = copyFrom.getInsertedAt();
        this.timeTaken = copyFrom.getTimeTaken();
        
        CFStackFrame nextFrame = copyFrom.getNextFrame();
        
        if(nextFrame != null){
        	this.nextFrame = nextFrame.copy();	
        }        
    }

	public void setNextFrame(CFStackFrame frame){
		this.nextFrame = frame;
	}
	
	public CFStackFrame getNextFrame(){
		return this.nextFrame;
	}
	
	public int getLineNo(){
		return this.lineNo;		
	}
	
	public void setLineNo(int lineNo){
		this.lineNo = lineNo;		
	}	
	
	public String getElementName(){
		return this.elementName;
	}
	
	public boolean isTag(){
		return this.isTag;
	}
	
	/**
	 * A function is a non-tag element with a name, so a tag frame or a nameless non-tag frame is
	 * not one.
	 */
	public boolean isFunction(){
		return !(this.isTag) && this.elementName != null;
	}
	
	public String getTemplatePath(){
		return this.templatePath;
	}
	
	public long getInsertedAt(){
		return this.insertedAt;
	}
	
	public long getTimeTaken(){
		return timeTaken;
	}
	
	public void setTimeTaken( long time){
		this.timeTaken = time;
	}
	
	private static final String SPACE = " ";	
	private static final String COLON = ":";
	private static final String PARENTHESIS = "()";
	
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		
		this.toString(buffer);
		
		return buffer.toString();
	}
	
	/**
	 * The format is path, name, parentheses for non-tags, then line and timeTaken, e.g. "/a.cfm
	 * foo() : 12 : 0".
	 */
	public void toString(StringBuffer buffer){
		buffer.append(templatePath).append(SPACE);
		
		if (elementName != null) {
			buffer.append(elementName);
		}
		
		if (!isTag) {
			buffer.append(PARENTHESIS);
		}
		
		buffer.append(SPACE).append(COLON).append(SPACE).append(lineNo).append(SPACE).append(COLON).append(SPACE).append(timeTaken);
	}
	
	CFStackFrame copy() {
		return new CFStackFrame(this);
	}
}
