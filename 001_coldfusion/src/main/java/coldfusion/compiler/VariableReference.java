/*
 * Builds the parse-tree nodes for variable references, struct-key chains, array indexing and
 * function or constructor calls, and works out whether each node is static. Most factory methods
 * pass the dotted token image to resolveStructOperators, which splits it on dots. It makes a
 * simple reference for the first segment, a structure reference holding the middle keys, and a
 * runtime call for the last segment when a call is wanted. associateParent then chains them so the
 * outer node holds the inner one as its stem. Static flags spread down the stem chain, while
 * isStatic can fall back to asking the parent node.
 */
package coldfusion.compiler;

import java.util.StringTokenizer;

public abstract class VariableReference extends ExprNode {

    /**
     * isStatic compares a node's id with RUNTIME_CALL before casting the node to ASTruntimeCall.
     */
    static final int ARRAY_REFERENCE             = 10000;
    static final int RUNTIME_CALL                = 10001;
    static final int VARIABLE_REFERENCE          = 10002;
    static final int STRUCT_REFERENCE            = 10003;
    static final int LOCAL_REFERENCE             = 10004;
    static final int STATIC_REFERENCE            = 10005;
    static final int FIELD_REFERENCE             = 10006;

    /**
     * Cleared by associateParent once this node becomes the stem of another node.
     */
    boolean isLeafReference = true;

    /**
     * The inner reference this node was built on, kept in step with the "STEM" named attribute by
     * setStem and setNamedAttribute.
     */
    private VariableReference stem;

    private boolean isStatic = false;
    /**
     * When set by markStaticAccessor, both isStatic and isTruelyStatic return true, even if the
     * parser does not support static.
     */
    private boolean isStaticAccessor = false; 
    private String accessorReference = "";

    /**
     * Starts at 16 until setAccessModifier converts a modifier name through AccessModifier.
     */
    private int accessModifier = 16;
    public void setAccessModifier( String accessModifier ){
        this.accessModifier = AccessModifier.getAccessModifier(accessModifier);
    }

    public int getAccessModifier(){
        return this.accessModifier;
    }
    protected VariableReference(int id) {
        super(id);
    }

    public VariableReference getStem() {
        return stem;
    }

    /**
     * Stores the stem as a field and as a named attribute. Because the setNamedAttribute override
     * also assigns the field, either path leaves the two consistent.
     */
    void setStem(VariableReference stem) {
        this.stem = stem;
        this.setNamedAttribute("STEM", stem);
    }

    /**
     * Walks down the stem chain, so marking the outermost node built for a.b.c also marks the
     * nodes for b and a.
     */
    @Override
    public void markStatic() {
        this.isStatic = true;
        if (null != this.stem) {
            this.stem.markStatic();
        }
    }

    /**
     * Spreads the accessor flag and its reference string down the whole stem chain, like
     * markStatic.
     */
    public void markStaticAccessor(String accessorReference) {
        this.isStaticAccessor = true;
        this.accessorReference = accessorReference;
        if (null != this.stem) {
            this.stem.markStaticAccessor(accessorReference);
        }
    }

    public String getAccessorReference() {
        return this.accessorReference;
    }

    public boolean isStaticAccessor() {
        return this.isStaticAccessor;
    }

    static VariableReference createSimpleReference(Token t, VariableReference root, CFMLParserBase parser) {
        return resolveStructOperators(root, t, parser, false, false, false);
    }

    static VariableReference createSimpleReference(Token t, VariableReference root, CFMLParserBase parser,
            boolean isSafePreHook, boolean isSafePostHook) {
        return resolveStructOperators(root, t, parser, false, isSafePreHook, isSafePostHook);
    }

    /**
     * The dotted token is first resolved into a reference, which then becomes the base of an
     * ASTarrayReference with the given index.
     */
    static ASTarrayReference createArrayReference(Token t, ExprNode index, VariableReference root,
            CFMLParserBase parser, boolean isSafePreHook, boolean isSafePostHook) {
        return new ASTarrayReference(resolveStructOperators(root, t, parser, false, isSafePreHook, isSafePostHook),
                index, parser);
    }

    static ASTarrayReference createArrayReference(Token t, ExprNode index, VariableReference root,
            CFMLParserBase parser) {
        return new ASTarrayReference(resolveStructOperators(root, t, parser, false, false, false), index, parser);
    }
     
    /**
     * Used when the base reference is already built, so no token resolution takes place.
     */
    static ASTarrayReference createArrayReference(ExprNode index, VariableReference root,
            CFMLParserBase parser) {
        return new ASTarrayReference(root, index, parser);
    }
     

    static VariableReference createMethodCall(Token t, ASTfuncparams param, VariableReference root, cfml40 parser) {
        return createMethodCall(t, param, root, parser, false, false);
    }

    /**
     * The cast holds because, with isMethodCall true, resolveStructOperators returns the
     * ASTruntimeCall it builds last.
     */
    static VariableReference createMethodCall(Token t, ASTfuncparams param, VariableReference root, cfml40 parser,
            boolean isSafePreHook, boolean isSafePostHook) {
        ASTruntimeCall result = (ASTruntimeCall) resolveStructOperators(root, t, parser, true, isSafePreHook,
                isSafePostHook);

        result.setArguments(param);

        return result;
    }

    /**
     * The call is parented to the initializer and registered with it instead of being chained
     * through a stem.
     */
    static void createMethodCall(ArrayStructInitializer initializer, ASTfuncparams param, Token token, cfml40 parser) {
        ASTruntimeCall result = new ASTruntimeCall(token.image, token);

        result.jjtSetParent(initializer);
        result.setArguments(param);
        result.setParser(parser);

        initializer.addFunction(result);
    }

    /**
     * Handles a call whose function is an expression. The expression hangs under root, the call
     * wraps it and uses associative-array notation, and associateParent makes root the call's
     * stem.
     */
    static VariableReference createMethodCall(ExprNode expr, ASTfuncparams params, VariableReference root, cfml40 parser) {
        ASTruntimeCall result = new ASTruntimeCall(expr);

        expr.setParser( parser );
        if( expr instanceof ASTruntimeCall )
            expr.setType( Object.class );

        expr.jjtSetParent(root);

        result.setAssociativeArrayNotation(true);

        result.setParser(parser);
        result.setArguments(params);
        associateParent(root, result);
        
        return result;
    }

    /**
     * Builds a constructor call named _createobject. With no dots and a null root,
     * resolveStructOperators yields a call whose stem is a simple reference. The component name
     * comes from exp when given, otherwise from a literal of t1's image.
     */
    static VariableReference createMethodCall(ExprNode exp, Token t1, ASTfuncparams param, cfml40 parser) {
        Token methodNameTok = Token.newToken(0);
        methodNameTok.image = "_createobject";

        ASTruntimeCall result = (ASTruntimeCall) resolveStructOperators(null, methodNameTok, parser, true, false,
                false);

        result.setArguments(param);
        result.setNew(true);
        if (null != exp) {
            result.setNamedAttribute("newCfcName", exp);
            result.setNewArgumentCfc( exp );    
            exp.jjtSetParent( result );
            exp.setType( Object.class ); 
        } else {
            ASTliteral cfcName= new ASTliteral(t1.image);
            cfcName.setType(Object.class);
            result.setNewArgumentCfc( cfcName );
        }
        return result;
    }

    /**
     * Rewrites two forms. component(nameExpr, a, b) becomes a constructor call on nameExpr with
     * arguments (a, b). java(x, y) becomes createobject("java", x, y). A null name returns null.
     */
    static VariableReference createMethodCallExtended(ExprNode exp, Token name, ASTfuncparams funcParams, cfml40 parser) {
        // First check, been passed a COMPONENT name ?
        if (null != name) {
            // Check for the "new component( x ) ..." API
            if (name.image.equalsIgnoreCase("component")) {
                Node[] incomingParams = funcParams.children;
                if (null != incomingParams && 0 < incomingParams.length) {
                    ExprNode cfcNameExpr = (ExprNode) incomingParams[0];

                    // Copy the component( ) function parameters for the right
                    // number and
                    // types of parameters to pass on
                    ASTfuncparams newFuncParams = new ASTfuncparams(28);
                    // Starting at 1 drops the component name argument and shifts the remaining
                    // arguments down by one.
                    int insertedParamCount = 0;
                    for (int elemCount = 1; elemCount < incomingParams.length; ++elemCount) {
                        newFuncParams.jjtAddChild(incomingParams[elemCount], insertedParamCount);
                        ++insertedParamCount;
                    }

                    // Create the runtime call node here
                    return createMethodCall(cfcNameExpr, null, newFuncParams, parser);

                } else {
                    // component() with no arguments falls back to the literal-name constructor
                    // path using the token itself.
                    return createMethodCall(null, name, funcParams, parser);
                }
            } else {
                // It is the "new java/dotnet/com( x, y ,..) ..." API

                // Create the new runtime call node
                Token methodNameTok = Token.newToken(0);
                methodNameTok.image = "createobject";

                ASTruntimeCall result = (ASTruntimeCall) resolveStructOperators(null, methodNameTok, parser, true, false,
                        false);

                // Push all incoming parameters down one position to make room
                // for the type name
                Node[] incomingParams = funcParams.children;
                // The children are taken off the incoming list before being re-added after the
                // type-name literal in a fresh list.
                funcParams.children = null;
                funcParams = new ASTfuncparams( 28 );
                int count = 0;
                if (name.image.equalsIgnoreCase("dotnet")) {
                    name.image = ".NET";
                }
                ASTliteral objectTypeLiteral = new ASTliteral( name.image.trim() );
                funcParams.jjtAddChild( objectTypeLiteral, count );

                if (null != incomingParams && 0 < incomingParams.length) {
                    ++count;
                    // Set up the children of the new function parameters
                    for (Node param : incomingParams) {
                        funcParams.jjtAddChild(param, count);
                        ++count;
                    }
                }

                // Set the parameters in the new ASTruntimeCall
                result.setArguments(funcParams);
                return result;
            }
        }
        // No JAVA/COM/DOTNET/component name - just return null.
        return null;
    }

    /**
     * Worked example with image "a.b.c", a null root and no call: the first segment a becomes
     * root, the struct reference gets keys [B, C], and a becomes its stem. For a call on "a.b.f",
     * the keys are [B] and f becomes the call node, whose stem is that struct reference. For
     * "a.f", no struct node is made and a is the call's direct stem.
     */
    private static VariableReference resolveStructOperators(VariableReference root, Token t, CFMLParserBase parser,
            boolean isMethodCall, boolean isSafePreHook, boolean isSafePostHook) {
        VariableReference result = null;
        String functionName = null;
        boolean isStatic = false;
        boolean isWithinStaticBlock = parser.isWithinStaticBlock();
        // The "static." prefix is 7 characters and is stripped from the caller's token in place. A
        // bare "static." leaves an empty name and throws.
        if (parser.supportStatic() && t.image.toLowerCase().startsWith("static.")) {
            t.image = t.image.length() > 7 ? t.image.substring(7) : "";
            if (t.image.isEmpty()) {
                throw new InvalidEndDotException(t);
            }
            isStatic = true;
        }
		// Inside a static block, names outside the built-in scopes are treated as static. Calls to
		// built-in functions are exempt, judged by the last dotted segment.
		if (parser.supportStatic() && !isStatic && isWithinStaticBlock && !isBuiltinScope(t.image)) {
			if (!isMethodCall || (isMethodCall && !ASTruntimeCall.isBuiltinFunctionName(getFunctionName(t.image)))){
				isStatic = true;
			}
		}

        boolean hasNoDots = t.image.indexOf('.') == -1;
        boolean isSimpleReference = hasNoDots && root == null;
        
        // Checked after the static prefix is stripped, so "static.a." is rejected here.
        if (t.image.endsWith(".")) {
            throw new InvalidEndDotException(t);
        }
        if (hasNoDots && root == null) {
            // simple variable reference or method call with no parent
            // i.e. t = [.]funcName, root == null
            ASTsimpleVariableReference resultTemp = new ASTsimpleVariableReference(t);
            if (isSafePreHook) {
                resultTemp.setSafePreHook(true);
            }
            result = resultTemp;
            if (isMethodCall) {
                functionName = t.image;
            }
        } else {
            // variable reference or method call with parents
            // i.e. t = variableRef [. funcName] or t = variableRef . structKey
            // [. funcName]
            StringTokenizer tokenizer = new StringTokenizer(t.image, ".");

            if (root == null) {
                Token tPrime = Token.copyToken(t);
                tPrime.image = nextToken(tokenizer);
                root = new ASTsimpleVariableReference(tPrime);
                if (isStatic) {
                    root.markStatic();
                }
            }

            // When exactly one segment remains after the root (as in a.b), the post-hook flag also
            // turns on the pre-hook flag for the nodes built below.
            if (tokenizer.countTokens() == 1 && isSafePostHook) {
                isSafePreHook = true;
            }

            // For calls the last segment is kept back as the function name. For example, "a.b.c.f"
            // gives keys [B, C] and the function f.
            int nStructKeys = isMethodCall ? tokenizer.countTokens() - 1 : tokenizer.countTokens();
            // (isMethodCall) do not process last token since it is the
            // function/UDF name

            if (nStructKeys > 0) {
                String[] keys = new String[nStructKeys];

                for (int i = 0; i < nStructKeys; ++i) {
                    keys[i] = getStructKey(parser, tokenizer);
                }
                ASTstructureReference resultTemp = new ASTstructureReference(keys);
                // For calls the pre-hook flag goes on the call node built below instead of on the
                // struct node.
                if (!isMethodCall && isSafePreHook) {
                    resultTemp.setSafePreHook(isSafePreHook);
                }
                if (isSafePostHook) {
                    resultTemp.setSafePostHook(isSafePostHook);
                }
                result = resultTemp;
            }

            if (isMethodCall) {
                functionName = nextToken(tokenizer);
            }
        }

        if (root != null && result != null) {
            associateParent(root, result);
        }

        if (!isMethodCall && result == null) {
            throw new IllegalStateException("result == null");
        }

        // construct function call
        if (isMethodCall) {
            // isSimpleReference is true only for a call with no dots and no root, such as f().
            ASTruntimeCall resultPrime = new ASTruntimeCall(functionName, t);
            resultPrime.setSimpleReference(isSimpleReference);
            if (isSafePreHook) {
                resultPrime.setSafePreHook(true);
            }
            if (isSafePostHook && hasNoDots) {
                resultPrime.setSafePostHook(true);
            }
            if (root == null && isSafePreHook) {
                resultPrime.setSafePostHook(true);
            }
            if (result != null) {
                associateParent(result, resultPrime);
            } else {
                if (root == null) {
                    Token tPrime = Token.copyToken(t);
                    tPrime.image = functionName;

                    ASTsimpleVariableReference rootTemp = new ASTsimpleVariableReference(tPrime);
                    rootTemp.setSafePreHook(isSafePreHook);
                    root = rootTemp;
                }
                associateParent(root, resultPrime);
            }
            result = resultPrime;
        }

        // Marking only the outermost node is enough, since markStatic spreads down its stems.
        if(isStatic)
            result.markStatic();

        // The setParser override also passes the parser to every stem below.
        result.setParser(parser);
        result.setStartToken(t);

        return result;
    }

    /**
     * Only the first dotted segment is tested, so "url.x" is checked as "url".
     */
    public static boolean isBuiltinScope(String image) {
        String ref = "";
        if (image.indexOf('.') == -1) {
            ref = image;
        } else {
            StringTokenizer t = new StringTokenizer(image, ".");
            if (t.hasMoreElements()) {
                ref = t.nextToken();
            }
        }
        return ASTsimpleVariableReference.isBuiltinScopeName(ref);

    }

    /**
     * Returns the last dotted segment; "a.b.f" gives "f".
     */
    private static String getFunctionName(String image) {
        if (image.indexOf('.') == -1) {
            return image;
        } else {
            StringTokenizer t = new StringTokenizer(image, ".");
            String func = null;
            while (t.hasMoreElements()) {
                func = t.nextToken();
            }
            return func;
        }
    }

    /**
     * Keys are upper-cased, so "name" becomes "NAME", unless the parser is inside CFClient and
     * case sensitivity is on.
     */
    private static String getStructKey(CFMLParserBase parser, StringTokenizer tokenizer) {
        if (parser.isWithinCFClient() && CompilerUtil.caseSensitive) {
            return nextToken(tokenizer);
        } else {
            return nextToken(tokenizer).toUpperCase();
        }
    }

    /**
     * Sets the parser on the stem before this node, so the whole chain below ends up sharing it.
     */
    @Override
    void setParser(CFMLParserBase p) {
        if( null != stem )
            stem.setParser(p);
        super.setParser(p);
    }

    /**
     * Keeps the stem field in step when the stem is set by attribute name rather than through
     * setStem.
     */
    @Override
    public void setNamedAttribute(String key, Node value) {
        super.setNamedAttribute(key, value);
        if ("STEM".equals(key) && value instanceof VariableReference) {
            stem = (VariableReference) value;
        }
    }

    public static class InvalidEndDotException extends ParseException {
        InvalidEndDotException(Token t) {
            super(t);
        }
    }

    /**
     * Works like isStatic but never consults the parent or the built-in call rule: only the
     * accessor flag, parser support and this node's own flag count. A null parser skips the
     * support check.
     */
    protected boolean isTruelyStatic() {
        if(this.isStaticAccessor) {
            return true;
        }
        if (parser != null) {
            if (!parser.supportStatic()) {
                return false;
            }
        }
        if (this.isStatic) {
            return true;
        }
        return false;
    }

    /**
     * Order matters: the accessor flag wins first. If the parser does not support static, the
     * answer is false. Otherwise the node's own flag, then the built-in-call rule, then the
     * parent's answer decides. Since associateParent makes each stem's parent its outer node, a
     * stem inherits static from the node wrapping it.
     */
    @Override
    public boolean isStatic() {
        if(this.isStaticAccessor) {
            return true;
        }
        if (parser != null) {
            if (!parser.supportStatic()) {
                return false;
            }
        }
        if (this.isStatic) {
            return true;
        }
        if (id == RUNTIME_CALL && ((ASTruntimeCall) this).isBuiltin()) {
            return false;
        }
        Node parent = this.jjtGetParent();
        if (parent != null) {
            return parent.isStatic();
        }
        return false;
    }

    /**
     * The leaf takes the root's place in the tree. It gets the root's former parent, the root
     * becomes its stem, and the root's parent becomes the leaf.
     */
    private static void associateParent(VariableReference root, VariableReference leaf) {
        leaf.jjtSetParent( root.jjtGetParent() );
        leaf.setStem( root );
        root.jjtSetParent( leaf );
        root.isLeafReference = false;
    }

    /**
     * Running out of dotted segments surfaces as a parse error through ParseException.wrap instead
     * of a raw tokenizer exception.
     */
    private static String nextToken(StringTokenizer tokenizer) {
        try {
            return tokenizer.nextToken();
        } catch (Exception ex) {
            throw ParseException.wrap(ex, null);
        }
    }
}
