package coldfusion.runtime;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * CFOutput - Interface for the cfoutput state of a page writer
 */
public  interface CFOutput {

	/**
	 * Get Output Count
	 * 
	 * @return int outputCount
	 */
	public int getOutputCount();

	/**
	 * Get Disable Count
	 * 
	 * @return disableCount till now
	 */
	public int getDisableCount();

	/**
	 * Switch cfoutput
	 * @param flag cfoutput state
	 */
	public void cfoutput(boolean flag);

	/**
	 * Switch the enablecfoutputonly setting
	 * 
	 * @param enable
	 *            enablecfoutputonly state
	 */
	public void enablecfoutputonly(boolean enable);
	
	/**
	 * Signals that a whitespace run in the output has ended.
	 */
	public void whitespaceTerminated() throws IOException;
	
	public void isJava() throws IOException;
	
	public void clearAll();
	
	public void clearHeaderBuffers();
	
	public CharBuffer getBuffer();
	
	/**
	 * The logical mark is a position in the output buffer that can be read and later restored.
	 */
	public int getLogicalMark();
	
	public void setLogicalMark(int mark);
	
	/**
	 * Marks whether this writer holds the outermost buffer of the page.
	 */
	public void setIsTopBuffer(boolean isTopBuffer);
	
	public JspWriter getWriter();
	
}
