/*
 * Base node for user-defined functions, holding the name token, the parameter definition, the
 * attribute list and declared local variables. setName rejects names that match a method of the
 * translation context's base class or that aren't simple identifiers, then registers the function
 * with the context. isLocalReference answers whether a name resolves inside the function. That
 * holds for a parameter, a declared local, or ARGUMENTS or THIS in any letter case.
 */
package coldfusion.compiler;

import coldfusion.util.FastHashtable;

public class ASTfunctionDefinition
    extends StatementNode
{
    Token functionName;
    ASTparameterDefinition parameterDefinition = null;
    FastHashtable localVars = new FastHashtable();
    ASTexprlist attrList;

    ASTfunctionDefinition(int id) {super(id);}

    void setName(Token name)
    {
        functionName = name;
        String sName = name.image;

        // should really build this into the lexical analyzer
        if (ExprNode.getMethodMap(getTranslationContext().getBaseClass()).containsKey(sName))
        {
	   throw new InvalidUDFNameException(name);
        }

        if (!CFMLParserBase.isValidSimpleIdentifier(sName)) 
        {
	       throw new IllegalUDFNameException(name);
	}

        getTranslationContext().registerUserDefinedFunction(this);
    }




    public static final class InvalidUDFNameException
                   extends AbstractParseException
    {
	private String m_sName;

        InvalidUDFNameException(Token name)
        {
                super(name);
                m_sName = name.image;
        }

	public String getUDFName()
	{
		return (m_sName);
	}
    }


    public static final class IllegalUDFNameException
                   extends AbstractParseException
    {
	private String m_sName;

        IllegalUDFNameException(Token name)
        {
                super(name);
                m_sName = name.image;
        }

	public String getUDFName()
	{
		return (m_sName);
	}
    }


    void setParameterdefinition(ASTparameterDefinition p)
    {
        parameterDefinition = p;
        p.jjtSetParent(this);
    }

    ASTparameterDefinition getParameterdefinition()
    {
         return parameterDefinition;
    }


    public String getCodeGenName()
    {
        // Upper-cased for code generation, while getUserName returns the name exactly as written.
        return functionName.image.toUpperCase();
    }

    public String getUserName()
    {
        return functionName.image;
    }

    public Token getNameToken()
    {
         return functionName;
    }

    public boolean isLocalReference(String name)
    {
	return isParameter(name)
			||
		isLocalVariable(name)
		     	||
		name.equalsIgnoreCase("ARGUMENTS")
                   	||
                name.equalsIgnoreCase("THIS");
    }

    private boolean isParameter(String name)
    {
		// Requires setParameterdefinition to have run first, since the parameter definition starts
		// out null.
		return getParameterdefinition().hasParameter(name);
    }

    private boolean isLocalVariable(String name)
    {
		return localVars.containsKey(name);
    }

    void addLocalVariable(ASTvariableDefinition vardef)
    {
	localVars.put(vardef.name,vardef);
    }



    public void accept(JJTreeVisitor cfml) throws ParseException
    {
        walkChildren(cfml) ;
    }
}
