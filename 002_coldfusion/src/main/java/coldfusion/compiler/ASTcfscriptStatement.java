/*
 * Represents one cfscript statement in the parse tree, tagged with a statement type code and
 * holding its parts as named attributes such as LVAL and RVAL. When visited, an assignment whose
 * left side is a structure or simple variable reference records a validatable name and visits
 * itself first; then the named attributes and finally the children are walked. A compound
 * assignment stores its operator token through setStmtSubType, and preTransformAssignment then
 * rebuilds RVAL from it, so the sub type must be set first.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;

import java.util.Enumeration;

/**
* CFSCRIPT_STATEMENT ::= STATEMENT_LIST
    | IF
    | ASSIGNMENT													// regular assignment
    | EXPRESSION.
  NOTE: if this interface is implemented,
  this node accept process is done before
  the children/tree node is actually iterated thru
*/



public final class ASTcfscriptStatement extends StatementNode implements NamedAttributeNode  {

	static final int STATEMENT_LIST = 1;
	static final int IF = 2;
	static final int ASSIGNMENT = 3;
	static final int EXPRESSION = 4;
	static final int FOR = 5;
	static final int WHILE = 6;
	static final int DO = 7;
	static final int CONTINUE = 9;
	static final int STRUCT_LOOP = 10;
	static final int ARRAY_STRUCT_IMPLICIT_INITIALIZER = 11;
	/**
	 * Holds one of the type codes above; it stays zero when the single-argument constructor is
	 * used and setStatementType is never called.
	 */
	int stmtType;
	static final int DIV_ASSIGNMENT = 12;
	static final int PLUS_ASSIGNMENT = 13;
	static final int MINUS_ASSIGNMENT = 15;
	static final int MOD_ASSIGNMENT = 16;
	static final int MULT_ASSIGNMENT = 17;
	static final int CONCAT_ASSIGNMENT = 18;

	Token assignmentOpToken;

	/**
	 * Zero means a plain assignment, and preTransformAssignment returns early on zero; otherwise
	 * it holds one of the *_ASSIGNMENT codes set by setStmtSubType.
	 */
	int stmtSubType;

	String implicitArrayStructVarName;

	void setStatementType(int type) {
	    stmtType = type;
    }

    int getStatementType() {
	    return stmtType;
    }


	ASTcfscriptStatement(int id) {
		super(id);
	}

	ASTcfscriptStatement(int id, int type) {
		this(id);
		setStatementType(type);
	}


	ExprNode getExpression(String key) {
		return (ExprNode) getNamedAttribute(key);
	}

	StatementNode getStatement(String key) {
		return (StatementNode) getNamedAttribute(key);
	}

    private String validationLval;


    public String getValidatableName() {
	    return validationLval;
	    }

	public void accept(JJTreeVisitor cfml)
		throws ParseException {

		// specific visit
		if (stmtType == ASSIGNMENT) {
		    // Only these two left-hand forms record a name and visit this node; any other LVAL
		    // skips the visit, but the attributes and children are still walked.
		    Node lval = getExpression("LVAL");
		    if (lval instanceof ASTstructureReference) {
			    // The name is stored before the visit so the visitor can read it through
			    // getValidatableName.
			    validationLval = ((ASTstructureReference)lval).validatableName();
			    cfml.visit(this);
		    }
		    else if (lval instanceof ASTsimpleVariableReference) {
			    validationLval = ((ASTsimpleVariableReference)lval).getVariableName();
			    cfml.visit(this);
		    }
	    }

		Enumeration keys = getAttrNames();
		while (keys.hasMoreElements()) {
			String name = keys.nextElement().toString();
			Node value = getNamedAttribute(name);

			value.accept(cfml);
			}
		walkChildren(cfml);
		}

	public String toString() {
	   return super.toString() + " type " + stmtType;
	   }

	int getStmtSubType() {
	    return stmtSubType;
	    }

	// maps the compound assignment token kind to its assignment sub type
	void setStmtSubType(Token token) {
        // The token is kept because preTransformAssignment passes it to the new operator node as
        // both its operator and its start token.
        assignmentOpToken = token;
		String op = token.image;
		int opType  = token.kind;
        // Any token kind not listed leaves stmtSubType unchanged.
        switch(token.kind){
            case 115:
                this.stmtSubType = PLUS_ASSIGNMENT;
                break;
            case 116:
                this.stmtSubType = MINUS_ASSIGNMENT;
                break;
            case 113:
                this.stmtSubType = MULT_ASSIGNMENT;
                break;
            case 114:
                this.stmtSubType = DIV_ASSIGNMENT;
                break;
            case 118:
                this.stmtSubType = MOD_ASSIGNMENT;
                break;
            case 117:
                this.stmtSubType = CONCAT_ASSIGNMENT;
                break;
            default:
                break;
        }
	}

    /**
     * Any sub type outside the six compound codes, including zero, throws RuntimeException, so
     * this must only be reached after the zero check.
     */
    private int getAssignOp(){
        switch(this.stmtSubType){
            case PLUS_ASSIGNMENT:
                return ASToperator.ADD;
            case MINUS_ASSIGNMENT:
                return ASToperator.SUBTRACT;
            case MULT_ASSIGNMENT:
                return ASToperator.MULTIPLY;
            case DIV_ASSIGNMENT:
                return ASToperator.DIVIDE;
            case MOD_ASSIGNMENT:
                return ASToperator.MOD;
            case CONCAT_ASSIGNMENT:
                return ASToperator.CONCAT;
            default:
                throw new RuntimeException();
        }
    }

	// rewrites a compound assignment so that RVAL becomes "LVAL op RVAL"
	void preTransformAssignment(Class operandClass) {
	    if (this.stmtSubType == 0) {
	    	    return;
	    }

        // Example: for a += b the sub type is PLUS_ASSIGNMENT, so opType is ADD and the new node
        // has LVAL a as child 0 and the old RVAL b as child 1, giving RVAL a + b.
        int opType= getAssignOp();
		ASToperator op = new ASToperator(opType);
		op.jjtAddChild(this.getExpression("LVAL"), 0);
		op.jjtAddChild(this.getExpression("RVAL"), 1);
		// Modulus is typed int and concatenation String regardless of operandClass; the other
		// operators take the caller's operand class.
		if(opType ==ASToperator.MOD) {
		    op.setOperator(assignmentOpToken, opType, JavaAssembler.intClass);
        }
        else if(opType ==ASToperator.CONCAT) {
		    op.setOperator(assignmentOpToken, opType, JavaAssembler.StringClass);
        }
        else {
		    op.setOperator(assignmentOpToken, opType, operandClass);
        }

        setNamedAttribute("RVAL", op);
        op.setStartToken(this.assignmentOpToken);
	    }

}
