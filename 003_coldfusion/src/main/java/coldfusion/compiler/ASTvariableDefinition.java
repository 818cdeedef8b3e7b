/*
 * Represents a var declaration inside a function, keeping the upper-cased name and an optional
 * initializer. register requires an enclosing function and a name not yet local. The declaration
 * must sit directly in the function or in a cfscript block directly in it, with only allowed nodes
 * before it. It then adds itself to the function's locals.
 */
package coldfusion.compiler;

public class ASTvariableDefinition extends StatementNode {
    String name;
    ExprNode initializer = null;
    private Token variableNameToken;
    
    ASTvariableDefinition(int id) {
        super( id );
    }

    void setVariableName(Token tName) {
        variableNameToken = tName;
        this.name = tName.image.toUpperCase();
    }
    
    void setInitializer(ExprNode newInitializer) {
        this.initializer = newInitializer;
        newInitializer.jjtSetParent(this);
        setNamedAttribute("INITIALIZER", newInitializer);
    }

    /**
     * Writes to INITIALIZER also update the field, so both paths stay in sync.
     */
    public void setNamedAttribute(String key, Node value) {
        
        if (key.equals("INITIALIZER")) {
            initializer = (ExprNode) value;
        }

        super.setNamedAttribute(key, value);
    }

    /**
     * Reads of INITIALIZER come from the field, not the base attribute store.
     */
    public Node getNamedAttribute(String key) {
        if (key.equals("INITIALIZER")) {
            return this.initializer;
        }
        return super.getNamedAttribute(key);
    }
    
    public void accept(JJTreeVisitor cfml) throws ParseException {}

    void register() {
        ASTfunctionDefinition func = getFunctionDef();
        if (func == null) {
            // A var declaration outside a function is an error.
            throw new InvalidVarDefinition(variableNameToken);
        } else {
            checkPosition(func);
            func.addLocalVariable(this);
        }
    }
    
    // node ids: 4 is a cfscript block, 16 a var definition
    private void checkPosition(ASTfunctionDefinition func) {
        // Names are compared upper-cased, so redeclaring x as X is rejected.
        if (func.isLocalReference(this.name)) {
            throw new CannotRedefineException(variableNameToken);
        }
        if (jjtGetParent() != func) {
            if (jjtGetParent().id != 4 
                || jjtGetParent().jjtGetParent() != func) {
                throw new VarPositionException(variableNameToken);
            }
        }
        for (int i = 0; i < func.children.length; i++) {
            if (func.children[i] == this)
                break;
            // Earlier siblings with ids 0, 15 or 16 are allowed. An earlier cfscript block must
            // hold only var definitions, or contain this one, which ends the check. Any other node
            // throws, and statements after this declaration are never examined.
            switch(func.children[i].id) {
            case 0: 
            case 15:
            case 16:
                break;
            case 4:
                if (checkCfscript((ASTcfscript) func.children[i]))
                    return;
                break;
            default:
                throw new VarPositionException(variableNameToken);
            }
        }
    }
    
    private boolean checkCfscript(ASTcfscript cfscript) {
        // Returns true on reaching this declaration and false if the block holds only other var
        // definitions. Any other child throws.
        for (int i = 0; i < cfscript.children.length; i++) {
            switch(cfscript.children[i].id) {
            case 16: 
                if (cfscript.children[i] == this) {
                    return true;
                }
                break;
            default:
                throw new VarPositionException(variableNameToken);
            }
        }
        return false;
    }

    public static final class VarPositionException extends AbstractParseException {
        public String varname;
        public VarPositionException(Token t) {
            super(t);
            this.varname = t.image;
        }
    }

    public static final class CannotRedefineException extends AbstractParseException {
        public String varname;
        CannotRedefineException(Token name) {
            this.varname = name.image;
        }
    }

    public static final class InvalidVarDefinition extends AbstractParseException {
        public String varname;
        InvalidVarDefinition(Token name) {
            super(name);
            this.varname = name.image;
        }
    }
}
