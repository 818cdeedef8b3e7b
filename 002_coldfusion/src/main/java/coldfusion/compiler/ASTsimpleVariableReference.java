package coldfusion.compiler;

import coldfusion.util.FastHashtable;

/**
 * For references to simple variables
 */
public final
class ASTsimpleVariableReference extends VariableReference
{

    //~ Static fields/initializers

    // Scope names that a simple variable name may be confused with
    private static String[] potentialBuiltinScopeNameList =
        {
            "SERVER",
            "APPLICATION",
            "SESSION",
            "REQUEST",
            "VARIABLES",
            "CGI",
            "HTTP",
            "FILE",
            "URL",
            "FORM",
            "COOKIE",
            "CLIENT",
            "FLASH",
        };

    /**
     * Keys are the upper-case scope names; only key presence is used, the stored value never is.
     */
    private static FastHashtable potentialBuiltinScopeNames=new FastHashtable();

    static
    {
        for (int index=0; index < potentialBuiltinScopeNameList.length; index++)
        {
            potentialBuiltinScopeNames.put(potentialBuiltinScopeNameList[index], "junk");
        }
    }


    //~ Methods
    /**
     * Verify if passed name is a potential builtin-scope name
     */
    private boolean isBuiltinScopeName(String name)
    {
        // Lookup is case-sensitive, so callers must pass the upper-cased name, as codegenVarName
        // is.
        return (potentialBuiltinScopeNames.containsKey(name));
    }

    //~ Instance fields

    private String codegenVarName;                  // mangled name

    //~ Constructors

    private ASTsimpleVariableReference(int id)
    {
        super(id);
        setType(Object.class);
    }

    ASTsimpleVariableReference(Token tok)
    {
        this(10002);

        init(tok);
    }

    //~ Methods
    private void init(Token tok)
    {
        // The upper-cased image is both the validated identifier and the key for local and scope
        // lookups; the original spelling stays on the start token.
        codegenVarName = tok.image.toUpperCase();
        if (!CFMLParserBase.isValidSimpleIdentifier(codegenVarName))
        {
            throw new InvalidIdentifierException(tok);
        }
        setStartToken(tok);
    }

    public String getVariableName()
    {
        return this.getStartToken().image;
    }

    public String getCodegenVariableName()
    {
        return (codegenVarName);
    }

    public void accept(JJTreeVisitor cfml) throws ParseException
    {
        cfml.visit(this);
    }

    /**
     * Inside a function, a name found as a local or argument is resolved directly; any other name
     * not local to the function needs symbol-table support. At page level only names equal to a
     * built-in scope need it.
     */
    boolean referenceNeedsSymTabSupport(StmtAssembler assmbler)
    {
        ASTfunctionDefinition def = getFunctionDef();

        //Function scope and the name is a reference to a arg/var/local
        if ((def != null) && assmbler.findLocal(codegenVarName) != null)
        {
            return false;
        }
        
        //Else verify that it is not potential builtin scope name
        else
        {
            boolean retVal = false;

            //Its a function scope and the name is not local (super scoped name)
            if (def != null)
            {
                if (!def.isLocalReference(codegenVarName))
                {
                    retVal = true;
                }
            }

            //Page scope: only builtin scope names need support
            else if (isBuiltinScopeName(codegenVarName))
            {
                retVal = true;
            }
            return (retVal);
        }
    }

    void declareVariable(String varName)
    {
        // Only page-level names are declared, and names equal to a built-in scope are skipped, so
        // e.g. "FORM" is never declared as a page variable.
        if (getFunctionDef() == null && !isBuiltinScopeName(varName))
            getTranslationContext().declarePageVariable(varName);
    }

    public class InvalidIdentifierException extends ParseException
    {
        InvalidIdentifierException(Token t)
        {
            super(t);
        }
    }

    public ASTvariableDefinition getVariableDefinition()
    {
        // Walks up to the nearest var definition, stopping at a function or page boundary so a
        // definition outside the enclosing function is never returned.
        for (Node node = jjtGetParent(); node != null;
                node = node.jjtGetParent())
        {
            if (node instanceof ASTvariableDefinition)
                return (ASTvariableDefinition)node;
            else if (node instanceof ASTstart || node instanceof ASTfunctionDefinition)
                return null;
        }
        return null;
    }

}
