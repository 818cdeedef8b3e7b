/*
 * Node for a try statement that collects its catch blocks in order plus an optional finally block.
 * It stores each of them also as a named attribute (CATCH1, CATCH2, ..., FINALLY) and makes itself
 * their parent. getCatchTypes turns the catches into type names, and accept visits the catches,
 * then finally, then the try body.
 */
package coldfusion.compiler;

import java.util.Vector;

public final class ASTcftry extends StatementNode {
	Vector  catchBlocks=new Vector();
	ASTcffinally finallyStmt=null;
	String asyncCatchFunctionName = null;
	String asyncFinallyFunctionName = null;
	protected int tryCatchUniqueSuffix;
	void registerFinally(ASTcffinally node) {
		finallyStmt=node;
		setNamedAttribute("FINALLY", node);
		node.jjtSetParent(this);
	}
		
	boolean isScript = false;
	ASTcftry(int id) {
		super(id);
	}
	void registerCatch(ASTcfcatch newCatch) {
		catchBlocks.add(newCatch);
		// Numbering uses the size after adding, so the first catch is CATCH1 and the second
		// CATCH2.
		setNamedAttribute("CATCH"+catchBlocks.size(), newCatch);
		newCatch.jjtSetParent(this);
	}
	void setIsscript(boolean isScriptSetting) {
		isScript = isScriptSetting;
	}
	String getThrowableName() {
		// Appends tryCatchUniqueSuffix to the base name; for example, a suffix of 3 gives
		// __cfcatchThrowable3.
		return "__cfcatchThrowable"+tryCatchUniqueSuffix;
	}
	String[] getCatchTypes() {
                int count = catchBlocks.size();
                String[] catchTypes = new String[count];

                // Each entry comes from the catch's exceptionType if set, else the evaluated TYPE
                // attribute, else ANY; index i matches the i-th registered catch.
                for (int i=0; i < count; i++) {
                    ASTcfcatch cfcatch = (ASTcfcatch)catchBlocks.elementAt(i);

                    if (cfcatch.exceptionType != null) {
                        catchTypes[i] = cfcatch.exceptionType;
                    }
                    else {
                        ExprNode node = cfcatch.getAttrNode("TYPE");
                        
                        if (node != null) {
                            catchTypes[i] = EvaluateEngine._String(node);
                        }
                        else {
                            catchTypes[i] = "ANY";
                        }
                    }
                }
                
                return catchTypes;
        }
	
	boolean isEmptyTry() {
		//if TryBody of cftry is empty
		//null statmentList leads to no children
		if (jjtGetNumChildren() == 0) {
			// Only positional children count here; catches and finally are named attributes, so a
			// try holding only catch blocks still counts as empty.
			return true;
		}
		return false;
	}
	public void accept(JJTreeVisitor cfml) throws ParseException  {
		int count=catchBlocks.size();
		ASTcfcatch nextCatch;
		for(int i=0;i<count;++i){
			nextCatch = (ASTcfcatch)catchBlocks.elementAt(i);
			nextCatch.accept(cfml);
		}
                if(finallyStmt != null) {
                    finallyStmt.accept(cfml);
                }

                walkChildren(cfml);

	}

}
