/*
 * Represents an operator expression node. It holds the operator token, an integer id that selects
 * the operation, and a result type. When no type has been set, the type is taken lazily from the
 * first operand. setOperator can retarget an existing node to another operation, such as a cast.
 */
package coldfusion.compiler;

final public class ASToperator extends ExprNode { 

    final static int ADD		= 200;
    final static int SUBTRACT	        = 201;
    final static int CONCAT		= 202;
    final static int MOD		= 203;
    final static int MULTIPLY	        = 204;
    final static int DIVIDE		= 205;
    final static int INTDIV	        = 206;
    final static int EXP		= 207;

    final static int EQV		= 209;
    final static int IMP		= 210;

    final static int XOR		= 213;
    final static int NOT		= 214;
    final static int MINUS		= 215;
    final static int AND		= 216;
    final static int OR			= 217;

    final static int LT			= 218;
    final static int LTE		= 219;
    final static int GT			= 220;
    final static int GTE		= 221;
    final static int EQ			= 222;
    final static int NEQ		= 223;

    final static int CONTAINS           = 224;
    final static int NOTCONTAINS        = 225;
    final static int CAST               = 226;
    
    private Token operator;

    ASToperator(int id) { super(id); }

    /**
     * Copies the id, operator token and type, not the children. Calling proto.getType() may first
     * cache a type on proto from its own first operand.
     */
    ASToperator(ASToperator proto) {
        this(proto.id);
        this.operator = proto.operator;
        this.setType(proto.getType());
    }

    public void accept(JJTreeVisitor cfml) throws ParseException {
        cfml.visit(this);
        walkChildren(cfml);
    }

    /**
     * The operand's type is cached through setType. Later changes to that child's type are
     * therefore not seen by this node.
     */
    public Class getType() {
        Class type = super.getType();
        if (type == null) {
            type = subexpr(0).getType();
            setType(type);
        }
        return type;
    }

    public void setOperator(Token op, int id, Class type) {
        operator = op;
        this.id = id;
        setType(type);
    }

    public Token getOperator() {
        return operator;
    }
}
