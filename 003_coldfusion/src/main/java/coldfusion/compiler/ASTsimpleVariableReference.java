/*
 * Represents a plain variable name, stored upper-cased for code generation while the start token
 * keeps the original spelling. Names failing the parser's identifier check are rejected. Inside a
 * function, any name not declared local needs symbol-table support. Outside one, only names in a
 * fixed list of scope names need it, and those names are never declared as page variables.
 */
package coldfusion.compiler;

import coldfusion.util.FastHashtable;

final public class ASTsimpleVariableReference extends VariableReference {

    private static String [] potentialBuiltinScopeNameList = 
                  {"SERVER", "APPLICATION", "SESSION", "REQUEST", 
                   "VARIABLES", "CGI", "HTTP", "FILE", "URL", "FORM", 
                   "COOKIE", "CLIENT", "FLASH"};
    /**
     * Used as a set; the stored value is never read.
     */
    private static FastHashtable potentialBuiltinScopeNames = new FastHashtable();

    static
    {
       int index = 0;
       for(index = 0; index < potentialBuiltinScopeNameList.length; index ++)
       {
           potentialBuiltinScopeNames.put(potentialBuiltinScopeNameList[index], "junk");
       }
    }

    private boolean isBuiltinScopeName(String name)
    {
       return potentialBuiltinScopeNames.containsKey(name);
    }

    private String codegenVarName;
    
    private ASTsimpleVariableReference(int id) {
        super(id);
        setType(objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass);
    }
    
    ASTsimpleVariableReference(Token tok) {
        this(10002);
        init(tok);
    }
    
    private void init( Token tok ) {
        // Upper-casing comes before validation and scope lookups, so "session" matches SESSION.
        this.codegenVarName = tok.image.toUpperCase();
        if (!CFMLParserBase.isValidSimpleIdentifier(codegenVarName)) {
            // Thrown from the constructor, so an invalid name produces no node.
            throw new InvalidIdentifierException(this, tok);
        }
        setStartToken( tok );
    }
        
    public String getVariableName() {
        return getStartToken().image;
    }
    
    public String getCodegenVariableName() {
        return codegenVarName;
    }
    
    public void accept(JJTreeVisitor cfml) throws ParseException {
        cfml.visit(this);
    }

    boolean referenceNeedsSymTabSupport() {
        ASTfunctionDefinition def = getFunctionDef();
        boolean retVal = false;
        if (def != null) {
            // we are in a function definition - if this is not a local reference
            // we will need symtab support
            if (!def.isLocalReference( codegenVarName )) {
                retVal = true;   
            }
        } else if (isBuiltinScopeName(codegenVarName)) {
            retVal = true;   
        }

        return retVal;
    }

    void declareVariable(String varName) {
        // Only page-level names that are not scope names are declared; inside a function nothing
        // is declared here.
        if ((getFunctionDef() == null) && !isBuiltinScopeName(varName)) {
            getTranslationContext().declarePageVariable(varName);
        }
    }

    static Class objectClass;
    static Class loadClass(String name) {
        Class c;
        try {
            c = Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
    
    public static class InvalidIdentifierException 
        extends ParseException {
        
        private final ASTsimpleVariableReference owner;
        
        InvalidIdentifierException( ASTsimpleVariableReference owner, Token t ) {
            super(t);
            this.owner = owner;
        }
    }
}
