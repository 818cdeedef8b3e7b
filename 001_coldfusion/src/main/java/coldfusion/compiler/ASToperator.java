/*
 * Represents one operator in an expression tree. The id field selects which operator it is, using
 * the constants below, and the parser's token is kept for later code generation. setOperator can
 * replace the id, token and type after construction. The copy constructor takes the id, token and
 * type from another operator node. getType falls back lazily to the first sub-expression's type.
 */
package coldfusion.compiler;

/**
 * AST node class to capture operators in expressions.
 */
public final class ASToperator extends ExprNode {
    static final int ADD           = 200;
    static final int SUBTRACT      = 201;
    static final int CONCAT        = 202;
    static final int MOD           = 203;
    static final int MULTIPLY      = 204;
    static final int DIVIDE        = 205;
    static final int INTDIV        = 206;
    static final int EXP           = 207;
    static final int EQV           = 209;
    static final int IMP           = 210;
    static final int XOR           = 213;
    static final int NOT           = 214;
    static final int MINUS         = 215;
    static final int AND           = 216;
    static final int OR            = 217;
    static final int LT            = 218;
    static final int LTE           = 219;
    static final int GT            = 220;
    static final int GTE           = 221;
    static final int EQ            = 222;
    static final int NEQ           = 223;
    static final int CONTAINS      = 224;
    static final int NOTCONTAINS   = 225;
    static final int CAST          = 226;
    static final int LT_OP         = 227;
    static final int LTE_OP        = 228;
    static final int GT_OP         = 229;
    static final int GTE_OP        = 230;
    public static final int PREDECREMENT = 231;
    public static final int POSTDECREMENT = 232;
    public static final int PREINCREMENT = 233;
    public static final int POSTINCREMENT = 234;
    static final int EQ_OP         = 235;
    static final int NEQ_OP        = 236;
    static final int HOOK          = 237;
    static final int COLON         = 238;
    static final int EQ_STRICT     = 239;
    static final int NEQ_STRICT    = 240;

    /**
     * Token of this operator; the kind of operator is held in the "id" field.
     */
    private Token operator;

    ASToperator(int id) {
	super(id);
    }

    /**
     * The copy shares the same Token object. Only the id is passed up, so no children come along.
     */
    ASToperator(ASToperator proto) {
	this(proto.id);
	operator = proto.operator;
	setType(proto.getType());
    }

    /* Visitor Pattern */
    @Override
    public void accept(JJTreeVisitor cfml) throws ParseException {
	cfml.visit(this);
	// Walk sub-expressions, descending depth-first:
	walkChildren(cfml);
    }

    @Override
    public Class getType() {
	Class/*<?>*/ type = super.getType();
	// When no type was set, the first operand's type is used and cached, so later calls return it
	// even if the children change afterwards.
	if (type == null) {
	    type = subexpr(0).getType();
	    setType(type); // cache type of sub-expression
	}
	return type;
    }

    /**
     * Capture operator token for later reference and code generation.
     */
    public void setOperator(Token op, int id, Class type) {
	operator = op;
	// Overwrites the kind given at construction, so the node's operator is whatever setOperator
	// received last.
	this.id = id;
	setType(type);
    }

    public Token getOperator() {
	return operator;
    }
}
