package coldfusion.compiler;

/**

in expr1, op is either single child or right two children

expr1 ::= expr1 USYMBOLIC_BINARY VARIABLE_REF expr1     #BINARY_OP
|  expr1 UALPHA_BINARY VARIABLE_REF expr1                #BINARY_OP
|  expr2                                                 #UNARY_OP

expr2 ::= ( USYMBOLIC_UNARY | UANY_UNARY )
    relational_expr                                     #UNARY_OP
| expr3.

*/

public final class ASToperator extends ExprNode {

    	/**
    	 * Operator ids are kept apart from other node ids; setOperator overwrites a node's id with
    	 * one of these values.
    	 */
    	static final int ADD = 200;
    	static final int SUBTRACT = 201;
    	static final int CONCAT = 202;
    	static final int MOD = 203;
    	static final int MULTIPLY = 204;
    	static final int DIVIDE = 205;
    	static final int INTDIV = 206;
    	static final int EXP = 207;
    	static final int EQV = 209; // Equivalence (=)
    	static final int IMP = 210; // Implication (=>)
    	static final int XOR = 213; // Exclusive OR
    	static final int NOT = 214; // Logical negation (not, !)
    	static final int MINUS = 215;
    	static final int AND = 216; // Logical conjunction (and, &&)
    	static final int OR = 217;  // Inclusive disjunction (or, ||)


    // relational operators
    static final int LT = 218;
    static final int LTE = 219;
    static final int GT = 220;
    static final int GTE = 221;
    static final int EQ = 222;
    static final int NEQ = 223;
    static final int CONTAINS = 224;
    static final int NOTCONTAINS = 225;

    // CAST
    static final int CAST = 226;


    static final int LT_OP = 227;
    static final int LTE_OP = 228;
    static final int GT_OP = 229;
    static final int GTE_OP = 230;

    public static final int PREDECREMENT = 231;

	public static final int POSTDECREMENT = 232;

	public static final int PREINCREMENT = 233;

	public static final int POSTINCREMENT = 234;

	static final int EQ_OP = 235;
	static final int NEQ_OP = 236;

	//ternary
	static final int HOOK = 237;
	static final int COLON = 238;



	private Token operator;

	ASToperator(int id) {
		super(id);
	}

	/**
	 * Copies id, token and type but no children.
	 */
	ASToperator(ASToperator proto) {
	    this(proto.id);
	    operator = proto.operator;
	    setType(proto.getType());
	}

	public void accept(JJTreeVisitor cfml)
		throws ParseException {
		cfml.visit(this);
		walkChildren(cfml);
	}

	/**
	 * Needs at least one child when no type has been set; the first operand's type is then cached
	 * on the node.
	 */
	public Class getType() {
		Class type = super.getType();
		if (type == null) {
			 // without an explicit type, take the type of the first operand
			 type = this.subexpr(0).getType();
			 this.setType(type);
			}
		return type;
		}

	public void setOperator(Token operator, int id, Class type) {
		this.operator = operator;
		this.id = id;
		this.setType(type);
	}

	public Token getOperator() {
		return operator;
		}
	}
