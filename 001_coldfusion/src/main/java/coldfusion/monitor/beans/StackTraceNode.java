/*
 * Forms a tree of nodes identified by id, where each node holds its children, depth, line number
 * and time taken. The @JsonIgnore marks on those last three fields and their accessors leave only
 * id and children in Jackson output.
 */
package coldfusion.monitor.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class StackTraceNode {
	/**
	 * Stays null until setChildren is called, so a leaf may hold null rather than an empty list.
	 */
	private List<StackTraceNode> children = null;
	private String id = null;
	@JsonIgnore
	private int depth = -1;
	@JsonIgnore
	private int lineNumber = -1;
	@JsonIgnore
	private long timeTaken=0l;

	public StackTraceNode(String id) {
		this.id = id;
	}

	public StackTraceNode(String id,int currentDepth) {
		this.id = id;
		this.depth = currentDepth;
	}

	public java.util.List<StackTraceNode> getChildren() {
		return children;
	}
	public void setChildren(java.util.List<StackTraceNode> children) {
		this.children = children;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@JsonIgnore
	public int getDepth() {
		return depth;
	}
	@JsonIgnore
	public void setDepth(int depth) {
		this.depth = depth;
	}
	@JsonIgnore
	public int getLineNumber() {
		return lineNumber;
	}
	@JsonIgnore
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	@JsonIgnore
	public long getTimeTaken() {
		return timeTaken;
	}
	@JsonIgnore
	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}
	@Override
	public String toString() {
		return "StackTraceNode [stackTrace=" + children + ", id=" + id + ", depth=" + depth + ", lineNumber="
				+ lineNumber+"]";
	}
	
}
