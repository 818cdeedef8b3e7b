/*
 * Represents a user-defined function in the parse tree: its name token, an optional parameter
 * definition and a table of declared local variables. setName validates the name and registers the
 * function with the translation context. The parameter and local tables then answer
 * isLocalReference, which also treats ARGUMENTS and THIS as local. Traversal walks only the
 * children, so the parameter definition is not visited through this node.
 */
package coldfusion.compiler;

import coldfusion.util.FastHashtable;

/**
* FUNCTION_DEFINITION ::=
    cfmltagstart <FUNCTION> (<NAME> <EQUAL> SQL_STRING)
      cfmltagstop
     (PARAMETER_DEFINITION)? STATEMENT_LIST <LT_SLASH>  <FUNCTION> <GT>.
*/

public class ASTfunctionDefinition extends StatementNode {

    Token functionName;
    ASTparameterDefinition parameterDefinition = null;
    
    public static final int GENFUNCTIONDEFINITION = 43334;

    String calledName = null;
    public void registerName(String name) {

        this.calledName = name;

    }


	/**
	 * Filled by addLocalVariable, keyed by vardef.name, and read by isLocalVariable.
	 */
	FastHashtable localVars = new FastHashtable();

	ASTexprlist attrList;

	ASTfunctionDefinition(int id) {
		super(id);

	}

	/**
	 * Uses the fixed GENFUNCTIONDEFINITION id for nodes built without a parser-assigned id.
	 */
	ASTfunctionDefinition () {
		super(GENFUNCTIONDEFINITION);
	}

	void setName(Token name) {
		this.functionName = name;
		String sName = name.image;

		// builtin function names may only be reused inside a .cfc
		if (ExprNode.getMethodMap(getTranslationContext().getBaseClass()).containsKey(sName) &&
				(!getTranslationContext().getPageFile().
				getName().toLowerCase().endsWith(".cfc"))
		)
		    throw new InvalidUDFNameException(name);

		// check if valid simple identifier
		if(CFMLParserBase.isValidSimpleIdentifier(sName) == false)
			throw new IllegalUDFNameException(name);

		// Registration happens only after both name checks pass, so a rejected name never reaches
		// the context.
		getTranslationContext().registerUserDefinedFunction(this);
		}



	void setParameterdefinition(ASTparameterDefinition parameterdef) {
	    parameterDefinition = parameterdef;
	    parameterdef.jjtSetParent(this);
	    }

	ASTparameterDefinition getParameterdefinition() {
	    return parameterDefinition;
	}





	/**
	 * The image is upper-cased, so myFunc and MYFUNC produce the same generated name; getUserName
	 * keeps the original case.
	 */
	public String getCodeGenName() {
		return functionName.image.toUpperCase();
	}

	public String getUserName() {
		return functionName.image;
	}

	public Token getNameToken() {
		return functionName;
	}

	public boolean isLocalReference(String varname) {
		return isParameter(varname) || isLocalVariable(varname) ||
			varname.equalsIgnoreCase("ARGUMENTS") || varname.equalsIgnoreCase("THIS");
			}


	public boolean isParameter(String varname) {

        // Without a parameter definition, no name counts as a parameter.
        if (getParameterdefinition() == null)
            return false;
        else
        	return getParameterdefinition().hasParameter(varname);

		}


	private boolean isLocalVariable(String varname) {
		return localVars.containsKey(varname);
		}


	void addLocalVariable(ASTvariableDefinition vardef) {
		localVars.put(vardef.name, vardef);
		}

	public void accept(JJTreeVisitor cfml)
		throws ParseException {

		walkChildren(cfml);
	}


    
    public static final class InvalidUDFNameException extends AbstractParseException {
        private String m_sName;
        InvalidUDFNameException(Token name){
        	super(name); m_sName=name.image;
        }
        public String getUDFName() {return m_sName;}
    }
    
    public static final class IllegalUDFNameException extends AbstractParseException {
        private String m_sName;
        IllegalUDFNameException(Token name) {
            super(name); m_sName=name.image;
        }
        public String getUDFName() {return m_sName;}
    }
}
