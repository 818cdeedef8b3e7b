/*
 * Expression node with a synthetic flag, false until set, and a list of runtime-call nodes that
 * addFunction appends in order; getFunctions returns that same list.
 */
package coldfusion.compiler;

import java.util.ArrayList;

class ArrayStructInitializer extends ExprNode {
	boolean		synthetic = false;
	ArrayList<ASTruntimeCall> functions = null;
	ArrayStructInitializer(int id) {
		super(id);
		functions = new ArrayList<ASTruntimeCall>();
	}

	boolean isSynthetic(){
		return this.synthetic;
	}
	void setSynthetic(boolean enable){
	  this.synthetic=enable;
	}
	
	void addFunction (ASTruntimeCall fn) {
	    functions.add(fn);
	}
	
	public ArrayList<ASTruntimeCall> getFunctions() {
		return functions;
	}
}
