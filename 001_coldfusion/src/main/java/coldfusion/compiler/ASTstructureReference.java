/*
 * Node for struct member access such as struct.a.b, holding the constant key names and reaching
 * its base variable through getStem. isFinal and hasAssignment follow the same rules as in
 * ASTsimpleVariableReference. checkForFinalArgumentOverride uses them to reject writes such as
 * "arguments.x = 2" when x is a final parameter of the enclosing function. The safe-navigation,
 * elvis and case-sensitivity flags are plain state read and written through getters and setters.
 */
package coldfusion.compiler;

/**
 * struct.a.b or struct['a']['b'].
 */

public final class ASTstructureReference extends VariableReference implements IndexedVariable {

    /**
     * Constant key names of the access. getIndex turns one of them into a string literal, and the
     * final-variable helpers in ASTsimpleVariableReference read them all.
     */
    private String[]  keys;
    private boolean   isSafePreHook     = false;
    private boolean   isSafePostHook    = false;
    boolean           isLHS             = false;

    protected boolean addedInElvisOperator = false;
    private boolean isCaseSensitive = false;
    
    public boolean isCaseSensitive () {
        return isCaseSensitive;
    }

    
    public void setCaseSensitive ( boolean caseSensitive ) {
        this.isCaseSensitive = caseSensitive;
    }


    ASTstructureReference(String[] keys) {
        // Struct references always use node id 10003 and start with static type Object.
        super(10003);
        this.setType(Object.class);
        this.keys = keys;
    }

    public boolean isAddedInElvisOperator () {
        return addedInElvisOperator;
    }

    public void setAddedInElvisOperator ( boolean addedInElvisOperator ) {
        this.addedInElvisOperator = addedInElvisOperator;
    }

    public boolean isSafePreHook () {
        return isSafePreHook;
    }

    public void setSafePreHook ( boolean isSafePreHook ) {
        this.isSafePreHook = isSafePreHook;
    }

    public boolean isSafePostHook () {
        return isSafePostHook;
    }

    public void setSafePostHook ( boolean isSafePostHook ) {
        this.isSafePostHook = isSafePostHook;
    }

    public String[] getStructureKeys () {
        return this.keys;
    }

    public void accept(JJTreeVisitor cfml) throws ParseException {
        cfml.visit(this);
        // Only the stem is walked after this node's own visit.
        this.getStem().accept(cfml);
    }

    public String validatableName() {
        return this.getStartToken().image;
    }

    /**
     * Get the index expression for array.index returns a string literal.
     */
    public ExprNode getIndex(int i) {
        // The literal is parented to this node's parent, not to this node. An index past the end
        // of keys throws ArrayIndexOutOfBoundsException.
        return ASTtoolkit.literal(jjtGetParent(), keys[i]);
    }

    public boolean isFinal () {

        boolean isFinal = false;
        // Final only when IS_FINAL_VARIABLE is a literal whose first token is exactly "TRUE". A
        // missing attribute or an empty token list gives false.
        if ( this.getNamedAttribute("IS_FINAL_VARIABLE") != null ) {

            ASTliteral finalMarker = (ASTliteral) this.getNamedAttribute( "IS_FINAL_VARIABLE" );
            if ( finalMarker != null ) {
                if ( ( finalMarker.tokens != null ) && ( finalMarker.tokens.size() > 0 ) ) {
                    String finalYesNo = (String) finalMarker.tokens.get( 0 );
                    if ( "TRUE".equals( finalYesNo ) ) {
                        isFinal = true;
                    }
                }
            }
        }

        return isFinal;
    }

    public boolean hasAssignment () {

        // The nearest cfscript statement decides: plain "=" gives true and anything else gives
        // false. Reaching the page root or a function definition first ends the walk with false.
        Node n = jjtGetParent();
        while ( n != null ) {
            if ( n instanceof ASTcfscriptStatement ) {
                Token assignmentOp = ( (ASTcfscriptStatement) n ).assignmentOpToken;
                if ( assignmentOp != null && assignmentOp.image.equals( "=" ) ) {
                    return true;
                } else {
                    return false;
                }
            }
            if ( n instanceof ASTstart || n instanceof ASTfunctionDefinition ) {
                break;
            }
            n = n.jjtGetParent();
        }
        return false;
    }
    
    public void checkForFinalArgumentOverride () {
        // Applies only inside a function and only to plain "=" assignments. The stem name is
        // compared ignoring case, so any spelling of "arguments" matches. For example,
        // "arguments.x = 2" in f with final parameter x throws FunctionFinalParamMutationException
        // naming x and f.
        ASTfunctionDefinition functionDef = this.getFunctionDef();
        if ( functionDef != null ) {
            if ( this.hasAssignment() ) {
                //The LHS of the assignment is arguments.x =2
                if ( this.getStem() != null && this.getStem() instanceof ASTsimpleVariableReference ) {
                    ASTsimpleVariableReference varRef = (ASTsimpleVariableReference) this.getStem();
                    if ( varRef != null ) {
                        String stemName = varRef.getCodegenVariableName();
                        if ( stemName != null && stemName.equalsIgnoreCase( "ARGUMENTS" ) ) {
                            String[] keys = this.getStructureKeys();
                            ASTparameterDefinition paramDef = functionDef.getParameterdefinition();

                            if ( paramDef != null ) {
                                // Only the first key names an argument; deeper keys are struct members.
                                if ( keys.length > 0 ) {
                                    String key = keys[0];
                                    if ( paramDef.hasFinalParameter( key ) ) {
                                        throw new ASTsimpleVariableReference.FunctionFinalParamMutationException( key, functionDef.functionName.image );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
