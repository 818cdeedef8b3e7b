/*
 * Node for a var declaration, holding the uppercased name, the name token and an optional
 * initializer. register adds the declaration to the enclosing function's locals after rejecting
 * declarations outside a function and names that clash with parameters. The initializer lives both
 * in a field and under the INITIALIZER attribute, and the overridden accessors keep the two in
 * step.
 */
package coldfusion.compiler;

public class ASTvariableDefinition extends StatementNode {

    String name;
    ExprNode initializer = null;
    Token variableNameToken;

    ASTvariableDefinition(int id) {
        super( id );
    }

    void setVariableName(Token tName) {
        this.variableNameToken = tName;
        // Uppercased to match the codegen names that ASTsimpleVariableReference uses for lookups.
        name = tName.image.toUpperCase();
    }

    void setInitializer(ExprNode newInitializer) {
        this.initializer = newInitializer;
        // The initializer is reparented to this node; the attribute call below also sets the field
        // through the override.
        newInitializer.jjtSetParent(this);
        this.setNamedAttribute("INITIALIZER", newInitializer);
    }

    @Override
    public void setNamedAttribute( String key, Node value ) {
        // A generic attribute write under INITIALIZER also updates the field, so getNamedAttribute
        // never returns a stale initializer.
        if(key.equals("INITIALIZER")) {
            initializer = (ExprNode)value;
        }
        super.setNamedAttribute(key, value);
    }

    @Override
    public Node getNamedAttribute( String key ) {
        if(key.equals("INITIALIZER")) {
            return initializer;
        }
        return super.getNamedAttribute(key);
    }

    void register() {
        //Client scripting should not create any variable definitions of the function
        if (getClientScriptParent() != null) {
            return;
        }
        ASTfunctionDefinition func;
        func = getFunctionDef();

        // variables must be defined inside a function
        if (func == null) {
            throw ParseException.wrap(new InvalidVarDefinition(variableNameToken), this, variableNameToken );
        }
        // Checks run in order: no enclosing function, then parameter clash. For a parameter X,
        // "var X" throws VarAlreadyDefinedException.
        if (func.isParameter(name)) {
            throw ParseException.wrap(new VarAlreadyDefinedException(name), this, getStartToken());
        }
        // LOCAL itself is never registered as a local variable
        if (!func.isLocalReference(name)) {
            if (!("LOCAL").equals(name))
                func.addLocalVariable(this);
        }
    }

    private void checkPosition(ASTfunctionDefinition func) {
        // Throws when the name is already a local of the function.
        if (func.isLocalReference(this.name)) {
            throw ParseException.wrap(new CannotRedefineException(variableNameToken), this, this.getStartToken());
        }
    }

    static public final class VarPositionException extends AbstractParseException {
        public String varname;

        public VarPositionException(Token t) {
            super( t );
            this.varname = t.image;
        }
    }

    /**
     * Returns true only if this declaration is reached while every earlier child of the cfscript
     * block is also a variable definition (JJTVARIABLEDEFINITION); any other child kind throws.
     */
    private boolean checkCfscript(ASTcfscript cfscript) {
        int i = 0;
        // Returns false if this node is not found among the children.
        while (i < cfscript.children.length) {
            switch (cfscript.children[i].id) {
            case JJTVARIABLEDEFINITION:
                // break leaves only the switch, so the loop moves on to the next child.
                if (cfscript.children[i] == this)
                    return true;
                else
                    break;
            default:
                throw ParseException.wrap(new VarPositionException(variableNameToken), this, variableNameToken);
            }
            i++;
        }
        return false;
    }

    static public final class CannotRedefineException extends AbstractParseException {
        public String varname;

        CannotRedefineException(Token name) {
            this.varname = name.image;
        }
        CannotRedefineException(String name) {
            this.varname = name;
        }
    }

    static public final class VarAlreadyDefinedException extends AbstractParseException {
        /**
         * Defaults to an empty string and is replaced by the constructor.
         */
        public String m_sName = "";

        VarAlreadyDefinedException(String name) {
            m_sName = name;
        }
    }

    static public final class InvalidVarDefinition extends AbstractParseException {
        public String varname;

        InvalidVarDefinition(Token name) {
            super( name );
            this.varname = name.image;
        }
    }

    static public final class InvalidDestructuringVarDefinition extends AbstractParseException {
        InvalidDestructuringVarDefinition(Token name) {
            super( name );
        }
    }

    private boolean isTemp = false;
    /**
     * Only sets the flag; isTemporary reports it.
     */
    public void  markTemporary () {
        this.isTemp = true;
    }

    public boolean   isTemporary () {
        return this.isTemp;
    }
}
