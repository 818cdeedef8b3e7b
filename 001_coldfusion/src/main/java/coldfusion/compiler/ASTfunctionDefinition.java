package coldfusion.compiler;

import coldfusion.util.FastHashtable;

import java.util.HashMap;
import java.util.Map;

public class  ASTfunctionDefinition extends StatementNode {
	Token functionName;
	ASTparameterDefinition parameterDefinition=null;
	public final static int GENFUNCTIONDEFINITION = 43334 ;
	
	String calledName = null;
	boolean closure = false;
	boolean anonymousClosure = false;
	static  volatile int closureCount = 0;
	private Boolean isStatic = null;
	
	public boolean retStatementDebugCodeGenerated = false;
	
	private Map<String, Boolean> jsVarDecl = new HashMap<String, Boolean>();

    /**
     * Returns null rather than an empty map when no declarations were added.
     */
    public Map<String, Boolean> getJsVarDecl() {
    	if (jsVarDecl.size() > 0)
    			return jsVarDecl;
    	else 
    		return null;
    }
    
	/**
	 * The first declaration of a name wins, so a later call cannot change its global flag.
	 */
	public void addJsVarDecl(String jsVar, boolean isGlobal) {
		if(jsVarDecl.get(jsVar) == null){
			jsVarDecl.put(jsVar, isGlobal);
		}
	}

	public void registerName(String calledName){
		this.calledName = calledName;
	}
	/*
	 * FastHashTable storing the local variables of the function
	 * indexed by the name of the variable. The corresponding value
	 * stored is an instance of ASTvariableDefinition.
	*/
	FastHashtable localVars=new FastHashtable();
	ASTexprlist attrList;
	ASTfunctionDefinition(int id) {
		super(id);
	}

	ASTfunctionDefinition() {
		super(GENFUNCTIONDEFINITION);
	}

	/**
	 * A function may not take a base class method name unless the page is a .cfc file, and the
	 * name must be a valid simple identifier; both checks run before registration.
	 */
	void setName(Token name) {
		functionName=name;
		String sName = name.image;

		// a UDF outside a CFC may not reuse the name of a base class method
		Map mMethods = ExprNode.getMethodMap(getTranslationContext().getBaseClass());
		if(mMethods.containsKey(sName) && !getTranslationContext().getPageFile().getName().toLowerCase().endsWith(".cfc"))
		    throw new InvalidUDFNameException(name);

		if(!CFMLParserBase.isValidSimpleIdentifier(sName))
			throw new IllegalUDFNameException(name);
		
		if(closure)
			getTranslationContext().registerUserDefinedClosure(this);
		else
			getTranslationContext().registerUserDefinedFunction(this);
	}
	
	void setNameForClosure(Token name) {
		setNameForClosure(name, true);
	}

	/**
	 * Unnamed elvis closures take a name from a static counter shared across translations. The
	 * name is removed from the function registry before being registered as a closure.
	 */
	void setNameForElvisClosure (Token name) {
		anonymousClosure = true;
		if (name.image == null) {
			name.image = ELVIS_CLOSURE_PREFIX + (closureCount++);
			anonymousClosure = true;
		}
		closure = true;
		functionName = name;
		String sName = name.image;
		getTranslationContext().unregisterUserDefinedFunction(sName.toUpperCase());
		getTranslationContext().registerUserDefinedClosure(this);
	}
	
	/**
	 * Unnamed closures take a name from the per-translation closure count and are always treated
	 * as anonymous. Only anonymous ones are removed from the function registry first.
	 */
	void setNameForClosure(Token name, boolean anon) {
		anonymousClosure = anon;
		if (name.image == null) {
			name.image = CLOSURE_PREFIX + (getTranslationContext().getClosureCount());
			anonymousClosure = true;
		}
		closure = true;
		functionName = name;
		String sName = name.image;
		if(anon){
			getTranslationContext().unregisterUserDefinedFunction(sName.toUpperCase());
		}
		getTranslationContext().registerUserDefinedClosure(this);
	}
	
	public void setClosure(boolean closure) {
		this.closure = closure;
	}
	public boolean isClosure() {
		return closure;
	}
	/**
	 * The result is cached after the first scan. It is always false when the parser does not
	 * support static, and true when any attribute is named "static", case-insensitively.
	 */
	public boolean isStatic() {
		if(!parser.supportStatic())
			return false;
		if (isStatic != null) {
			return isStatic;
		}
		else if (attrList == null) {
			return false;
		}
        Node[] children = attrList.children;
        for (int i =0; children !=null && i < children.length; i++) {
            if (children[i] != null) {
                ASTtagAttribute n =(ASTtagAttribute)children[i];
                if (n!=null) {
                	if(n.getName().equalsIgnoreCase("static")) {
                		isStatic = true;
                		return isStatic;
                	}
                }
            }
        }
        isStatic = false;
		return isStatic;
	}
	
	public boolean isAnonymousClosure() {
		return anonymousClosure;
	}
	void setParameterdefinition(ASTparameterDefinition p) {
		parameterDefinition=p;
		p.jjtSetParent(this);
	}

	ASTparameterDefinition getParameterdefinition() {
		return parameterDefinition;
	}


	/**
	 * Generated code uses the upper-cased name, while getUserName keeps the case the user wrote.
	 */
	public String getCodeGenName() {
	    return functionName.image.toUpperCase();
	}

    public String getUserName() {
        return functionName.image;
    }

    public Token getNameToken() { return functionName; }

    
    /** If an argument collection is declared then we need to store an accessable name of it. This
     * is the value that we will use. */
    private String argVarName = null;

    /** Determines if the passed variable name is in the local function scope. */
    public boolean isLocalReference(String name){
    	return  isParameter(name) || isLocalVariable(name) || name.equalsIgnoreCase("ARGUMENTS") || name.equalsIgnoreCase("THIS");
    }

    /** Returns true if the name is a parameter, false otherwise. */
    public boolean isParameter(String name){
        if(getParameterdefinition()==null) return false;
        return getParameterdefinition().hasParameter(name);
    }

    /** Returns true if the name is a local variable.  */
    private boolean isLocalVariable(String name)
    {
    	return localVars.containsKey(name);
    }


    /** Identifies the Local Variables used within this function.
     *  These are not registered in the parent script list, since this
     *  is not valid for nested names, e.g...
     * 		<cffunction name="foo">
     *        		<cfset localvar="value">
     *	        	</cffunction>
     *	        <cfset foo.localvar="value">
     *	  is perfectly valid, though structurally similar to using a
     *	  cfinvoke.
     */
    void addLocalVariable(ASTvariableDefinition vardef)
    {
    	localVars.put(vardef.name,vardef);
    }

	public void accept(JJTreeVisitor cfml) throws ParseException  {

		walkChildren(cfml);
	}

	public static final class InvalidUDFNameException extends AbstractParseException {
	    private String m_sName;

	    InvalidUDFNameException(Token name) {
	        super(name);
	        m_sName = name.image;
	    }

	    public String getUDFName() {
	        return m_sName;
	    }
	}
    
    
    public static final class IllegalUDFNameException extends AbstractParseException {
        private String m_sName;

        IllegalUDFNameException(Token name) {
            super(name);
            m_sName = name.image;
        }

        public String getUDFName() {
            return m_sName;
        }
    }

	static final String CLOSURE_PREFIX= "_CF_ANONYMOUSCLOSURE_";
	static final String ELVIS_CLOSURE_PREFIX = "_CF_ANONYMOUSCLOSURE_ELVIS"; 
	public void setArgumentVariable(String argVarName) {
		this.argVarName = argVarName;
	}

	public String getArgumentVariable() {
		return argVarName;
	}	
}
