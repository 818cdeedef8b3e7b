package coldfusion.compiler;

import java.util.Vector;

/*

  CFTRY ::= CFTRYSTART TRYBODY CATCHSTART (CATCHCALL)* (CATCHTRY)? TRYEND
            | CFTRYCATCH (CATCHCALL)* (CATCHTRY)? TRYEND
            | CFTRY (CATCHCALL)* (CATCHTRY)? TRYEND
            | CFTRYSTART TRYBODY CATCHSTART FINALLYSTART FINALLYBODY TRYEND
            | CFTRYCATCH FINALLYSTART FINALLYBODY TRYEND.
*/

final class ASTcftry extends StatementNode {
	/**
	 * Catch blocks in source order; getCatchTypes and accept both rely on this order.
	 */
	Vector catchBlocks = new Vector();
	ASTcffinally finallyStmt = null;

    protected int tryCatchUniqueSuffix;

	void registerFinally(ASTcffinally finallyStmt) {
	    this.finallyStmt = finallyStmt;
		setNamedAttribute("FINALLY", finallyStmt);
		finallyStmt.jjtSetParent(this);
		}


    boolean isScript = false;

	ASTcftry(int id) {
		super(id);
	}

	/**
	 * Attribute keys are numbered from 1 in registration order, so the second catch is stored as
	 * "CATCH2".
	 */
	void registerCatch(ASTcfcatch cfcatch) {
		catchBlocks.add(cfcatch);
		setNamedAttribute("CATCH" + catchBlocks.size(), cfcatch);
		cfcatch.jjtSetParent(this);
	}

	void setIsscript(boolean isScript) {
	    this.isScript = isScript;
	    }

	// unique per try block so that nested try blocks use distinct variables
	String getThrowableName() {
	    return "__cfcatchThrowable" + tryCatchUniqueSuffix;
        }

	// returns the exception type handled by each catch block, "ANY" when none is given
	String [] getCatchTypes() {
	    // An exceptionType already set wins over a TYPE attribute; with neither the block catches
	    // "ANY".
	    int catchCount = catchBlocks.size();
	    String [] catchTypes = new String[catchCount];

	    for (int catchIndex = 0; catchIndex < catchCount; catchIndex++) {
	        ASTcfcatch catchNode = (ASTcfcatch) catchBlocks.elementAt(catchIndex);
	        if (catchNode.exceptionType != null)
	            catchTypes[catchIndex] = catchNode.exceptionType;
	        else {
                ExprNode typeNode = catchNode.getAttrNode("TYPE");
                if (typeNode != null)
                    catchTypes[catchIndex] = EvaluateEngine._String(typeNode);
		        else
                    catchTypes[catchIndex] = "ANY";
		    }
	        }

	    return catchTypes;
	    }

	boolean isEmptyTry() {
	    if (this.jjtGetNumChildren() == 0)
	        return true;
	    else
	        return false;
	    }

	/**
	 * Catch blocks and the finally block are visited before the try body children.
	 */
	public void accept(JJTreeVisitor cfml)
		throws ParseException {

        int catchCount = catchBlocks.size();
        for (int catchIndex = 0; catchIndex < catchCount; catchIndex++) {
            ASTcfcatch catchNode = (ASTcfcatch) catchBlocks.elementAt(catchIndex);
            catchNode.accept(cfml);
        }
        if (finallyStmt != null)
            finallyStmt.accept(cfml);

		walkChildren(cfml);
	}

}
