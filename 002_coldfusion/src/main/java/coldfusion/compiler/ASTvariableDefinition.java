package coldfusion.compiler;

/**
 * Used for var declarations.
 * 
 */
public
class ASTvariableDefinition extends StatementNode
{

    //~ Instance fields

    String name;
    ExprNode initializer=null;
    Token variableNameToken;

    //~ Constructors

    ASTvariableDefinition(int id)
    {
        super(id);
    }

    //~ Methods

    void setVariableName(Token tName)
    {

        variableNameToken=tName;

        // Upper-cased so comparisons with parameter and local names ignore case.
        name=tName.image.toUpperCase();

    }

    void setInitializer(ExprNode newInitializer)
    {
        initializer = newInitializer;
        newInitializer.jjtSetParent(this);
        setNamedAttribute("INITIALIZER", newInitializer);
    }

    public void setNamedAttribute(String key, Node value)
    {
        // The initializer field and the named attribute are kept in step in both directions.
        if (key.equals("INITIALIZER"))
            this.initializer = (ExprNode)value;
        super.setNamedAttribute(key, value);
    }

    public Node getNamedAttribute(String key)
    {
        if (key.equals("INITIALIZER"))
            return this.initializer;
        return super.getNamedAttribute(key);
    }

    /**
     * Does nothing, so visitors never reach a var definition or its initializer through this node.
     */
    public void accept(JJTreeVisitor cfml) throws ParseException
    {
    }

    /**
     * A var outside a function throws, as does one named like a parameter. A name already local,
     * or the name LOCAL, is not added again.
     */
    void register()
    {
        // We dont allow defining variables outside of a user function
        ASTfunctionDefinition func = getFunctionDef();
        if (func == null)
            throw new InvalidVarDefinition(variableNameToken);

        // Its also invalid if its already the name of a argument
        if (func.isParameter(name))
            throw new VarAlreadyDefinedException(name);


        // User is trying to re-declare a name that already has scope in the
        // enclosing function.. in which case we are not to declare it
        // as a local variable in the function
        if ( !func.isLocalReference(name) &&  !"LOCAL".equals(name))
            func.addLocalVariable(this);
    }


    private void checkPosition(ASTfunctionDefinition func)
    {

        // Verify that this name is not already a local reference
        if (func.isLocalReference(name))
            throw new CannotRedefineException(variableNameToken);
    }


    private boolean checkCfscript(ASTcfscript cfscript)
    {

        int i = 0;
        // Every child ahead of this one must have id 23, else VarPositionException; returns false
        // if this node is not among the children.
        while (i < cfscript.children.length)
        {
            switch(cfscript.children[i].id)
            {
                case 23:
                    if (cfscript.children[i] ==this)
                        return(true);
                    i++;
                    break;

                default:
                    throw new VarPositionException(variableNameToken);
            }
        }

        return false;
    }


    public static final
    class VarPositionException extends AbstractParseException
    {

        //~ Instance fields

        public String varname;

        //~ Constructors

        public VarPositionException(Token t)
        {
            super(t);
            this.varname = t.image;
        }
    }

    public static final
    class CannotRedefineException extends AbstractParseException
    {

        //~ Instance fields

        public String varname;

        //~ Constructors

        CannotRedefineException(Token name)
        {
            this.varname = name.image;
        }

        CannotRedefineException( String name)
        {
            this.varname = name;
        }
    }

    public static final
    class VarAlreadyDefinedException extends AbstractParseException
    {

        //~ Instance fields

        public String m_sName = "";

        //~ Constructors

        VarAlreadyDefinedException(String name)
        {
            m_sName = name;
        }
    }

    public static final
    class InvalidVarDefinition extends AbstractParseException
    {

        //~ Instance fields

        public String varname;

        //~ Constructors

        InvalidVarDefinition(Token name)
        {
            super(name);
            this.varname = name.image;
        }
    }

}
