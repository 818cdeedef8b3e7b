package coldfusion.debugger.events;

/**
 * Reports where a breakpoint was actually placed, which can differ from the requested line.
 */
public class CFBreakpointSetEvent extends CFDebugEvent {

	private String cfmlPath;
	private int requestedLineNum;
	/**
	 * The line the breakpoint was placed on; it may differ from requestedLineNum.
	 */
	private int actualLinenumber;
	
	public CFBreakpointSetEvent( String path, int reqLine, int actLine ) {
		this.cfmlPath = path;
		this.requestedLineNum = reqLine;
		this.actualLinenumber = actLine;
	}
	
	/**
	 * @return Returns the actualLinenumber.
	 */
	public int getActualLinenumber() {
		return actualLinenumber;
	}
	/**
	 * @param actualLinenumber The actualLinenumber to set.
	 */
	public void setActualLinenumber(int actualLinenumber) {
		this.actualLinenumber = actualLinenumber;
	}
	/**
	 * @return Returns the cfmlPath.
	 */
	public String getCfmlPath() {
		return cfmlPath;
	}
	/**
	 * @param cfmlPath The cfmlPath to set.
	 */
	public void setCfmlPath(String cfmlPath) {
		this.cfmlPath = cfmlPath;
	}
	/**
	 * @return Returns the requestedLineNum.
	 */
	public int getRequestedLineNum() {
		return requestedLineNum;
	}
	/**
	 * @param requestedLineNum The requestedLineNum to set.
	 */
	public void setRequestedLineNum(int requestedLineNum) {
		this.requestedLineNum = requestedLineNum;
	}
}
