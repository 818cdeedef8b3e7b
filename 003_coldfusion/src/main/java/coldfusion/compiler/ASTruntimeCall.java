/*
 * Represents a function call, holding the callee name in a token copied from a template token,
 * plus the argument list node. The synthetic-call constructors resolve the Java method at once.
 * They look it up by name and argument count on the page base class, use a supplied Method, or,
 * for evaluate with several arguments, use evaluateVaradic(String[]). The resolved method's type
 * becomes this node's type.
 */
package coldfusion.compiler;

import java.lang.reflect.Method;
import java.util.Map;

final public class ASTruntimeCall extends VariableReference implements cfml40TreeConstants {

    ASTfuncparams arguments;
    private boolean isSimpleReference = false;
    String[] parameterShadow;
    Token nameToken;

    /**
     * Arguments stay null until setArguments is called, and isVaradic, getMethod and accept all
     * read them.
     */
    ASTruntimeCall(String functionName, Token startToken) {
        super( 10001 );
        isLeafReference = false;

        synthesizeFunctionName(startToken, functionName);
    }

    ASTruntimeCall(Node parent, String functionName, Node[] args) {
        super( 10001 );
        setSimpleReference( true );
        
        jjtSetParent(parent);
        
        synthesizeFunctionName(parent.getStartToken(), functionName);

        ASTfuncparams newArgs = new ASTfuncparams( 26 ); 
        for (int i = args.length - 1; i >= 0; i--) {
            newArgs.jjtAddChild(args[i], i);
        }

        setArguments( newArgs );
        setMethod();
    }

    ASTruntimeCall( Node parent, Method method, Node[] args) {
        super( 10001 );
        setSimpleReference( true );
        
        jjtSetParent(parent);
        
        synthesizeFunctionName(parent.getStartToken(), 
                               method.getName());

        ASTfuncparams newArgs = new ASTfuncparams( 26 ); 
        for (int i = args.length - 1; i >= 0; i--) {
            newArgs.jjtAddChild(args[i], i);
        }

        setArguments( newArgs );
        // The given Method is used as is: there is no lookup by name or count, and no varadic
        // dispatch even for evaluate.
        arguments.setMethod( method );
        arguments.setVaradic(false);
        setType( arguments.getType() );
    }

    private void synthesizeFunctionName(Token templateToken, String functionName) {
        nameToken = Token.copyToken(templateToken);
        nameToken.image = functionName;
    }
    
    public void setArguments( ASTfuncparams args ) {
        // Stored both as a named attribute and in the field, and told the function name; this must
        // happen before setMethod or getMethod.
        setNamedAttribute("arguments", args);
        this.arguments = args;
        this.arguments.setFunctionName(getNameToken().image);
    }
    
    void setMethod() throws ParseException {
        if (isVaradic()) {
            arguments.setMethod(getVaradicMethod());
            arguments.setVaradic(true);
        } else {
        //in case we cannot find the page implementation
            Method method = getMethod(getBaseClass());
            arguments.setMethod(method);
            arguments.setVaradic(false);
        }
        
        setType(arguments.getType());
    }

    static Class cfPageClass;
    private Class getBaseClass() {
        try {
            return getTranslationContext().getBaseClass();
        } catch (RuntimeException ex) {
            // Any RuntimeException from the translation context falls back to the runtime page
            // class, which is cached in a static field.
            return cfPageClass==null?(cfPageClass=loadClass("coldfusion.runtime.CFPage")):cfPageClass;
        }
    }
    
    Method getMethod(Class clazz) throws AbstractParseException {
        Token nameToken = getNameToken();
        int count = arguments.getParamCount();
        try {
            return findMethod(clazz, nameToken.image, count);
        }
        catch (AbstractParseException mex) {
            // Attaches the name token so the error points at the call.
            mex.setStartToken(nameToken);
            throw mex;
        }
    }
    
    public ASTfuncparams getParameters() {
        return arguments;
    }

    public void accept(JJTreeVisitor cfml) throws ParseException {
        cfml.visit(this);
        arguments.accept(cfml);
    }
    
    public String getFunctionName() {
        return nameToken.image;
    }
      
    static Method findMethod(Class c, String name, int count) throws AbstractParseException {
        Map map = ExprNode.getMethodMap( c );
        // The key is the count followed by the name, so 2 and "Left" give "2Left". If that key is
        // missing, a hit on the bare name raises an argument-count mismatch; otherwise the error
        // is not-found.
        Method method = (Method)map.get(count + name);
        if (method != null) {
            return method;
        }
        method = (Method)map.get(name);
        if (method == null) {
            throw new MethodNotFoundException(count, name, c);
        } else {
            throw new MethodArgumentMismatchException(name, 
                                            method.getParameterTypes().length, count);
        }
    }
    
    public boolean isBuiltin() {
        // Only simple-reference calls are checked, and only by exact name, with no count.
        if (hasSimpleReference()) {
            Map map = ExprNode.getMethodMap( getBaseClass() );
            return map.containsKey( getFunctionName() );
        } else {
            return false;
        }
    }
    
    public boolean isVaradic() {
        boolean result = false;
        // Only evaluate, matched case-insensitively, with two or more arguments is varadic. With
        // one argument it resolves normally.
        if (getFunctionName().equalsIgnoreCase("evaluate") && 
            arguments.getParamCount() > 1) {
            result = true;
        }
        return result;
    }

    static Class stringArrayClass;
    Method getVaradicMethod() {
        Method result = null;
        if (!isVaradic()) {
            throw new CompilerInternalException(getNameToken());
        }
        String fName = getFunctionName();
        if ( fName.equalsIgnoreCase("evaluate")) {
            try {
                result = getBaseClass().getDeclaredMethod("evaluateVaradic", 
                                                      new Class[] {stringArrayClass==null?(stringArrayClass=loadClass("[Ljava.lang.String;")):stringArrayClass} );
            } catch (Exception ex) {
                throw new CompilerInternalException(ex);
            }
        }
        
        return result;
    }
    
    Token getNameToken() {
        return nameToken;
    }

    public boolean hasSimpleReference() {
        return isSimpleReference;
    }

    void setSimpleReference(boolean isSimpleReference) {
        this.isSimpleReference = isSimpleReference;
    }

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
}
