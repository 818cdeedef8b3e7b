/*
 * Node for one script statement: its kind is an int constant in stmtType, and its operands live in
 * named attributes such as LVAL and RVAL. For an assignment, accept first records the name of a
 * validatable left side and lets the visitor see the whole statement, then visits every named
 * attribute and finally the children. A compound assignment such as x += y gets its sub type from
 * the operator token in setStmtSubType. preTransformAssignment later rewrites RVAL into the
 * equivalent binary operator node at most once.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;

import java.util.Enumeration;

public final class ASTcfscriptStatement extends StatementNode implements NamedAttributeNode {

    //statement types
    static final int STATEMENT_LIST = 1;
    static final int IF = 2;
    static final int ASSIGNMENT = 3 ;
    static final int EXPRESSION = 4;
    static final int FOR = 5;
    static final int WHILE = 6;
    static final int DO = 7;
    static final int CONTINUE = 9;
    static final int STRUCT_LOOP = 10;
    static final int ARRAY_STRUCT_IMPLICIT_INITIALIZER = 11;
    /**
     * Holds one of the statement type constants above, set by the two-argument constructor or by
     * setStatementType.
     */
    int stmtType;

    //assignment sub types
    static final int DIV_ASSIGNMENT = 12;
    static final int PLUS_ASSIGNMENT = 13;
    static final int MINUS_ASSIGNMENT = 15;
    static final int MOD_ASSIGNMENT = 16;
    static final int MULT_ASSIGNMENT = 17;
    static final int CONCAT_ASSIGNMENT = 18;
    static final int BREAK = 19;
    static final int STATIC_BLOCK = 20;
    /**
     * Holds the 'operator' Token, to be used
     * for locating error position.
     */
    Token assignmentOpToken;

    /**
     * Stays zero unless setStmtSubType recognised a compound assignment operator; while it is
     * zero, preTransformAssignment does nothing.
     */
    int stmtSubType;
    /** Implicit array struct viewed as a function */
    String implicitArrayStructVarName;
    /** The name of the potentially validatable LVAL */
    private String validationLval;

    /** Set once a compound assignment has been rewritten into an operator on RVAL */
    private boolean assignTransformed = false;
    /** 0 => Not elvis, 1 => First, 2 => Second */
    private int isElvisStmt = 0;
    /** To represent line labels */
    private String label;
    /**
     * Indicates whether this string literal is invoked or not
     */
    public boolean isStringLiteralInvocation() {
        return isStringLiteralInvocation;
    }

    public void setStringLiteralInvocation(boolean stringLiteralInvocation) {
        isStringLiteralInvocation = stringLiteralInvocation;
    }

    private boolean isStringLiteralInvocation = false;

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

    Node getNode(String key) {
        return getNamedAttribute(key);
    }

    StatementNode getStatement(String key) {
        return (StatementNode) getNamedAttribute(key);
    }

    public String getValidatableName() {
        return validationLval;
    }

    public int getElvisStmt() {
        return isElvisStmt;
    }

    public void setElvisStmt(int isElvisStmt) {
        this.isElvisStmt = isElvisStmt;
    }

    public void accept(JJTreeVisitor cfml) throws ParseException {

        // The visitor sees the whole statement only when LVAL is a structure or simple variable
        // reference. For any other left side, validationLval keeps its previous value.
        if (stmtType == ASSIGNMENT) {
            Node lval = getExpression("LVAL");

            // Check for a validatable entity
            if (lval instanceof ASTstructureReference) {
                validationLval = ((ASTstructureReference)lval).validatableName();
                cfml.visit(this);
            } else if (lval instanceof ASTsimpleVariableReference) {
                validationLval = ((ASTsimpleVariableReference)lval).getVariableName();
                cfml.visit(this);
            }
        }

        Enumeration keys = getAttrNames();

        // Every named attribute is visited, such as LVAL and RVAL of an assignment, before the
        // positional children are walked.
        while (keys.hasMoreElements()) {
            String name = keys.nextElement().toString();
            Node value = getNamedAttribute(name);

            // if a statement/expression, accept a visit by the compiler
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

    /**
     * Keeps the whole operator token, not just its kind, so the rewritten operator can later start
     * at that token's position.
     */
    void setStmtSubType(Token t) {
        assignmentOpToken = t;  // remember for error reporting
        String op = t.image;
        int opType = t.kind;

        // map the compound assignment token kind to its sub type
        switch (t.kind) {
            case 130:
                stmtSubType = MULT_ASSIGNMENT;
                break;
            case 131:
                stmtSubType = DIV_ASSIGNMENT;
                break;
            case 132:
                stmtSubType = PLUS_ASSIGNMENT;
                break;
            case 133:
                stmtSubType = MINUS_ASSIGNMENT;
                break;
            case 134:
                stmtSubType = CONCAT_ASSIGNMENT;
                break;
            case 135:
                stmtSubType = MOD_ASSIGNMENT;
                break;
        }//switch

    }


    /**
     * Maps a compound sub type to its operator code, for example PLUS_ASSIGNMENT gives ADD. Any
     * other value, zero included, throws, so callers check stmtSubType first.
     */
    private int getAssignOp() {
    	switch  (stmtSubType) {
            case DIV_ASSIGNMENT:
                return ASToperator.DIVIDE;
            case PLUS_ASSIGNMENT:
                return ASToperator.ADD;
            case MINUS_ASSIGNMENT:
                return ASToperator.SUBTRACT;
            case MOD_ASSIGNMENT:
                return ASToperator.MOD;
            case MULT_ASSIGNMENT:
                return ASToperator.MULTIPLY;
            case CONCAT_ASSIGNMENT:
                return ASToperator.CONCAT;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * For x *= y, the new operator gets LVAL x as child 0 and the old RVAL y as child 1, so RVAL
     * becomes x * y. Modulus is always typed int and concatenation String; the other operators
     * take operandClass.
     */
    void preTransformAssignment(Class operandClass) {
        // The flag stops a second call from wrapping the already rewritten RVAL again, which would
        // give x * (x * y).
        if (assignTransformed) return;
        if (stmtSubType != 0) {
            int opType = getAssignOp();

            ASToperator op = new ASToperator(opType);
            op.jjtAddChild(getExpression("LVAL"), 0);
            op.jjtAddChild(getExpression("RVAL"), 1);
            if(opType == ASToperator.MOD) {
				op.setOperator(assignmentOpToken, opType, JavaAssembler.intClass);
            }
            else if(opType == ASToperator.CONCAT) {
				op.setOperator(assignmentOpToken, opType, JavaAssembler.StringClass);
            }
			else
				op.setOperator(assignmentOpToken, opType, operandClass);
            setNamedAttribute("RVAL", op);
            // Starting the operator node at the assignment operator token makes positions in the
            // combined expression point there.
            op.setStartToken(assignmentOpToken);
			assignTransformed = true;
        }
    }

    public void setLabel(String value) {
        label = value;
    }

    public String getLabel() {
        return label;
    }

}
