/*
 * Represents a bare identifier in the parse tree and decides how the compiler treats it. On
 * construction the token image is uppercased into a code-generation name and validated.
 * referenceNeedsSymTabSupport chooses between a generated local variable and a symbol-table
 * lookup. declareVariable records page-level or function-level declarations, including final ones,
 * in the translation context, and hands off to the two prefixed-final helpers when the parent is a
 * final struct or array reference. isLval, hasAssignment and getVariableDefinition each walk up
 * the ancestors and stop at the enclosing statement, the page root or a function definition;
 * checkForFinalArgumentOverride combines them to reject changes to final parameters.
 */
package coldfusion.compiler;

import coldfusion.util.FastHashtable;

import java.util.Map;
import java.util.Vector;

public final class ASTsimpleVariableReference extends VariableReference {

    /**
     * Passed to declarePageVariable when this node declares a page-level variable; it has no
     * effect inside a function.
     */
    private boolean isImplicitVariable = false;

    protected boolean addedInElvisOperator = false;

    private boolean usedAsRestOperator = false;

    /* public method to check if its been used */
    public boolean isUsedAsRestOperator () {
        return usedAsRestOperator;
    }

    public void setUsedAsRestOperator ( boolean restParameter ) {
        this.usedAsRestOperator = restParameter;
    }

    protected boolean isElvisInternalVar = false;

    //MUST be Upper Case
    private static String[] potentialBuiltinScopeNameList = { "SERVER", "APPLICATION", "SESSION", "REQUEST", "VARIABLES", "CGI", "HTTP", "FILE", "URL", "FORM", "COOKIE", "CLIENT", "FLASH" };
    /**
     * Set built once from the uppercase scope-name list in the static block below. Only the keys
     * matter, because isBuiltinScopeName reads none of the stored values.
     */
    private static FastHashtable potentialBuiltinScopeNames = new FastHashtable();

    static {
        int i = 0;

        for ( i = 0; i < potentialBuiltinScopeNameList.length; i++ ) {
            potentialBuiltinScopeNames.put( potentialBuiltinScopeNameList[i], "junk" );
        }
    }

    /**
     * The match is exact and case sensitive: "URL" is a builtin scope name but "url" is not.
     * Callers inside this class pass codegenVarName, which init has already uppercased.
     */
    public static boolean isBuiltinScopeName ( String ref ) {
        return potentialBuiltinScopeNames.containsKey( ref );
    }

    public boolean isAddedInElvisOperator () {
        return addedInElvisOperator;
    }

    public void setAddedInElvisOperator ( boolean addedInElvisOperator ) {
        this.addedInElvisOperator = addedInElvisOperator;
    }

    private boolean isSafePreHook = false;

    public boolean isSafePreHook () {
        return isSafePreHook;
    }

    public void setSafePreHook ( boolean isSafePreHook ) {
        this.isSafePreHook = isSafePreHook;
    }

    /**
     * Every simple reference starts with static type Object. The token constructor always uses
     * node id 10002.
     */
    private ASTsimpleVariableReference ( int id ) {
        super( id );
        this.setType( Object.class );
    }

    ASTsimpleVariableReference ( Token tok ) {
        this( 10002 );
        this.init( tok );
    }

    private void init ( Token tok ) {

        // The uppercased copy makes "myVar" and "MYVAR" resolve to the same symbol.
        // getVariableName still returns the source spelling from the start token.
        this.codegenVarName = tok.image.toUpperCase();

        // The uppercased name is validated, and a rejected name throws InvalidIdentifierException
        // carrying the token, so the error points at the source position. The start token is only
        // set after the name passes this check.
        if ( !CFMLParserBase.isValidSimpleIdentifier( this.codegenVarName ) ) {
            throw new InvalidIdentifierException( tok );
        }

        this.setStartToken( tok );

    }

    private String codegenVarName;

    public String getVariableName () {
        return getStartToken().image;
    }

    public String getCodegenVariableName () {
        return this.codegenVarName;
    }

    public void accept ( JJTreeVisitor cfml ) throws ParseException {
        cfml.visit( this );
    }

    /**
     * Read-access form: parameters count as symbol-table references here.
     */
    boolean referenceNeedsSymTabSupport ( StmtAssembler assmbler ) {
        return referenceNeedsSymTabSupport( assmbler, false );
    }

    /***
     * Return true if the reference has to be resolved through the symbol table
     * rather than as a local variable of the current function/closure
     */
    boolean referenceNeedsSymTabSupport ( StmtAssembler assmbler, boolean forAssigning ) {

        // Resolution order inside a function: when reading, a parameter name returns true; when
        // assigning, that check is skipped. Then a name the assembler already holds as a generated
        // local returns false. For example, reading parameter X gives true, while assigning X with
        // a local X in the assembler gives false.
        ASTfunctionDefinition def = this.getFunctionDef();
        if ( def != null ) {
            if ( !forAssigning ) {
                if ( def.isParameter( this.codegenVarName ) ) {
                    return true;
                }
            }

            if ( assmbler.findLocal( this.codegenVarName ) != null ) {
                return false;
            }
        }

        // Fallback: inside a function, any name not declared as a function local needs the symbol
        // table. Outside any function, only builtin scope names do, so a page-level "FOO" gives
        // false and "SESSION" gives true.
        boolean retVal = false;
        if ( def != null ) {
            if ( !def.isLocalReference( this.codegenVarName ) ) {
                retVal = true;
            }
        } else if ( ASTsimpleVariableReference.isBuiltinScopeName( this.codegenVarName ) ) {
            retVal = true;
        }
        return retVal;
    }

    /***
     * Process prefixed final variables
     */
    private boolean processPrefixedFinalVariables () {

        // Called on page-level declarations. When this node is the stem of a final struct
        // reference, each key of the parent goes into the translation context's final-variable map
        // as key to key. Literal array indices are recorded the same way. The method returns true
        // as soon as a final parent has at least one key or index.
        Node parent = jjtGetParent();

        boolean isPrefixedFinalVariableFound = false;
        if ( parent != null && parent instanceof ASTstructureReference ) {
            if ( ( (ASTstructureReference) parent ).isFinal() ) {
                String[] keys = ( (ASTstructureReference) parent ).getStructureKeys();
                if ( keys != null && keys.length > 0 ) {
                    isPrefixedFinalVariableFound = true;
                    for ( String key : keys ) {
                        Map finalVarsAsDSKeyMap = this.parser.translationContext.getFinalVariablesAsDSKey();
                        finalVarsAsDSKeyMap.put( key, key );
                    }
                }
            }
        } else if ( parent != null && parent instanceof ASTarrayReference ) {
            if ( ( (ASTarrayReference) parent ).isFinal() ) {
                Vector indices = ( (ASTarrayReference) parent ).indices;
                int size = indices.size();
                if ( ( indices != null ) && ( size > 0 ) ) {
                    isPrefixedFinalVariableFound = true;
                    for ( int index = 0; index < size; index++ ) {
                        //If array index is specified as a literal
                        if ( indices.get( index ) instanceof ASTliteral ) {
                            ASTliteral literal = (ASTliteral) indices.get( index );
                            if ( literal != null && literal.tokens != null && literal.tokens.size() > 0 ) {
                                // The first token of the literal is taken as the key and cast to
                                // String.
                                String val = (String) literal.tokens.get( 0 );
                                Map finalVarsAsDSKeyMap = this.parser.translationContext.getFinalVariablesAsDSKey();
                                finalVarsAsDSKeyMap.put( val, val );
                            }
                            //If array index is specified as a variable
                        } else if ( indices.get( index ) instanceof ASTsimpleVariableReference ) {
                            String key = ( (ASTsimpleVariableReference) indices.get( index ) ).getCodegenVariableName();
                            // A variable index has no value known at compile time, so it cannot
                            // name a final key and the declaration is rejected, naming the index
                            // variable.
                            throw new InvalidFinalVariableDeclarationException( key );
                        }
                    }
                }
            }
        }
        return isPrefixedFinalVariableFound;
    }

    /***
     * Process prefixed function non-local final variables
     */
    private boolean processPrefixedFunctionNonLocalFinalVariables ( String functionName ) {

        // Same walk as processPrefixedFinalVariables. Here each key or literal index is saved
        // against the enclosing function's name, as a non-local prefixed final of that function,
        // instead of going into the page-wide map.
        Node parent = jjtGetParent();

        boolean isPrefixedFinalVariableFound = false;
        if ( parent != null && parent instanceof ASTstructureReference ) {
            if ( ( (ASTstructureReference) parent ).isFinal() ) {
                String[] keys = ( (ASTstructureReference) parent ).getStructureKeys();
                if ( keys != null && keys.length > 0 ) {
                    isPrefixedFinalVariableFound = true;
                    for ( String key : keys ) {
                        this.getTranslationContext().saveFunctionNonLocalPrefixedFinalVariable( functionName, key );
                    }
                }
            }
        } else if ( parent != null && parent instanceof ASTarrayReference ) {
            if ( ( (ASTarrayReference) parent ).isFinal() ) {
                Vector indices = ( (ASTarrayReference) parent ).indices;
                int size = indices.size();
                if ( ( indices != null ) && ( size > 0 ) ) {
                    isPrefixedFinalVariableFound = true;
                    for ( int index = 0; index < size; index++ ) {
                        //If array index is specified as a literal
                        if ( indices.get( index ) instanceof ASTliteral ) {
                            ASTliteral literal = (ASTliteral) indices.get( index );
                            if ( literal != null && literal.tokens != null && literal.tokens.size() > 0 ) {
                                String val = (String) literal.tokens.get( 0 );
                                this.getTranslationContext().saveFunctionNonLocalPrefixedFinalVariable( functionName, val );
                            }
                            //If array index is specified as a variable
                        } else if ( indices.get( index ) instanceof ASTsimpleVariableReference ) {
                            String key = ( (ASTsimpleVariableReference) indices.get( index ) ).getCodegenVariableName();
                            throw new InvalidFinalVariableDeclarationException( key );
                        }
                    }
                }
            }
        }
        return isPrefixedFinalVariableFound;
    }

    /**
     * Declare a variable at the SymTab
     */
    void declareVariable ( String varName, boolean isFinal ) {

        // Outside a function the declaration is page level; inside one it is recorded per function
        // name.
        ASTfunctionDefinition functionDef = this.getFunctionDef();

        //Page level variable
        if ( functionDef == null ) {

            //Process prefixed final variables
            processPrefixedFinalVariables();

            //Add a page level variable
            if ( !isBuiltinScopeName( varName ) && !isStaticAccessor() ) {
                // The prefixed-final keys were already recorded by the call above, whatever it
                // returned. Scope names themselves and static accessors are not declared as page
                // variables.
                getTranslationContext().declarePageVariable( varName, this.isImplicitVariable, isFinal, isStatic(), getAccessModifier() );
            }

        } else if ( functionDef != null ) { // Processing for function variables

            // Function name used as the key for every per-function final record below.
            String funName = this.getFunctionDef().functionName.image;

            //Function final level variable - that is  final x = 5 within the function?
            if ( isFinal && functionDef.localVars.containsKey( varName ) ) {
                // A final name already in the function's localVars is recorded as a final of that
                // function. A final name that is not local falls to the branch below.
                getTranslationContext().saveFunctionFinalVariables( funName, varName );
            } else { //Final variable in scope defined outside this function?
                //Process prefixed final variables
                if ( !processPrefixedFunctionNonLocalFinalVariables( funName ) ) {
                    // A bare name is recorded as a final non-local only when the parent was not a
                    // final prefixed reference with keys. Non-final names record nothing in a
                    // function.
                    if ( isFinal ) {
                        getTranslationContext().saveFunctionFinalNonLocalVariables( funName, varName );
                    }
                }
            }
        }
    }

    /**
     * Inner, non-static class: each instance also holds a reference to the enclosing node.
     */
    public class InvalidIdentifierException extends ParseException {

        InvalidIdentifierException ( Token t ) {
            super( t );
        }
    }

    /**
     * Carries the uppercased parameter name and the function name, so the message can name both.
     */
    public static final class FunctionFinalParamMutationException extends AbstractParseException {

        // Signals that a final parameter of a function is being reassigned
        public String finalVar;
        public String func; //functionname

        FunctionFinalParamMutationException ( String finalVar, String func ) {
            this.finalVar = finalVar;
            this.func = func;
        }
    }

    /**
     * Raised by checkForFinalArgumentOverride when a final-marked assignment reuses a parameter
     * name.
     */
    public static final class VarRedeclarationException extends AbstractParseException {

        // Signals that a final variable is re-declared
        public String varName;

        VarRedeclarationException ( String varName ) {
            this.varName = varName;
        }
    }

    public boolean isLval () {
        // Only the nearest enclosing cfscript statement decides. In "x.y = 1" the stem x counts as
        // the lvalue, because LVAL is a VariableReference whose stem is this node. Reaching the
        // page root or a function definition first gives false.
        Node n = this.jjtGetParent();
        for ( ; n != null; n = n.jjtGetParent() ) {
            if ( n instanceof ASTcfscriptStatement ) {
                if ( ( (ASTcfscriptStatement) n ).getStatementType() == ASTcfscriptStatement.ASSIGNMENT
                        && ( n.getNamedAttribute( "LVAL" ) instanceof VariableReference )
                        && ( ( (VariableReference) n.getNamedAttribute( "LVAL" ) ).getStem() == this
                                || n.getNamedAttribute( "LVAL" ) == this ) ) {
                    return true;
                } else {
                    return false;
                }
            } else if ( n instanceof ASTstart || n instanceof ASTfunctionDefinition ) {

                return false;
            }
        }

        return false;
    }

    /**
     * True only when the nearest enclosing cfscript statement uses plain "=". Compound operators
     * such as "+=" give false. Which side of the operator this node is on is not checked, so a
     * reference read on the right of "=" also gives true.
     */
    public boolean hasAssignment () {
        Node n = this.jjtGetParent();
        for ( ; n != null; n = n.jjtGetParent() ) {
            if ( n instanceof ASTcfscriptStatement ) {
                Token assignmentOp = ( (ASTcfscriptStatement) n ).assignmentOpToken;
                if ( assignmentOp != null && assignmentOp.image.equals( "=" ) ) {
                    return true;
                } else {
                    return false;
                }
            } else if ( n instanceof ASTstart || n instanceof ASTfunctionDefinition ) {

                return false;
            }
        }

        return false;
    }

    /**
     * Inner, non-static class; the key is the uppercased name of the variable used as an index.
     */
    public class InvalidFinalVariableDeclarationException extends ParseException {

        /**
         * Signals a prefixed final variable whose array index is a variable instead of a literal
         */
        public String key;

        InvalidFinalVariableDeclarationException ( String key ) {
            this.key = key;
        }
    }

    public ASTvariableDefinition getVariableDefinition () {
        // Returns the nearest ASTvariableDefinition ancestor. The search stops with null at the
        // page root or a function definition, so a definition outside the enclosing function is
        // never returned.
        Node n = this.jjtGetParent();
        for ( ; n != null; n = n.jjtGetParent() ) {
            if ( n instanceof ASTvariableDefinition ) {
                return (ASTvariableDefinition) n;
            }

            if ( n instanceof ASTstart || n instanceof ASTfunctionDefinition ) {
                return null;
            }
        }
        return null;
    }

    public boolean isFinalVariable () {

        boolean isFinal = false;
        // The IS_FINAL_VARIABLE attribute must be a literal when present. A missing attribute, or
        // one with no tokens, means not final. The first token must equal "TRUE" exactly, so
        // "true" gives false.
        ASTliteral finalMarker = (ASTliteral) this.getNamedAttribute( "IS_FINAL_VARIABLE" );
        if ( finalMarker != null ) {
            if ( ( finalMarker.tokens != null ) && ( finalMarker.tokens.size() > 0 ) ) {
                String finalYesNo = (String) finalMarker.tokens.get( 0 );
                if ( "TRUE".equals( finalYesNo ) ) {
                    isFinal = true;
                }
            }
        }
        return isFinal;
    }

    public boolean isImplicitVariable () {
        return this.isImplicitVariable;
    }

    public void setImplicitVariable ( boolean isImplicitVariable ) {
        this.isImplicitVariable = isImplicitVariable;
    }

    public void checkForFinalArgumentOverride () {
        // Only plain "=" assignments that are not part of a variable definition are checked. The
        // redeclaration check runs before the mutation check. So a final-marked assignment to
        // parameter A throws VarRedeclarationException("A"), while an unmarked "a = 2" to final
        // parameter A in function f throws FunctionFinalParamMutationException("A", "f").
        if ( this.getVariableDefinition() == null && this.hasAssignment() ) {
            ASTfunctionDefinition functionDef = this.getFunctionDef();
            if ( functionDef != null ) {

                ASTparameterDefinition paramDef = functionDef.getParameterdefinition();
                if ( paramDef != null ) {
                    String paramName = this.getCodegenVariableName();
                    if ( this.isFinalVariable() && paramDef.hasParameter( paramName ) ) {
                        throw new VarRedeclarationException( paramName );
                    }
                    if ( paramDef.hasFinalParameter( paramName ) ) {
                        throw new FunctionFinalParamMutationException( paramName, functionDef.functionName.image );
                    }
                }
            }
        }
    }
}
