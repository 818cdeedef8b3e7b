/*
 * Walks the parse tree one node at a time through transform. The tree walker calls transform,
 * which returns the node to keep in place: either the input node, changed in place, or a
 * replacement. Tags are resolved against the translation context's tag library, given a tag class,
 * a count and a variable name, and have their children moved under a body node. CFPARAM, CFLOCK,
 * query loops and IsDefined/ParameterExists calls are rewritten or annotated. State shared across
 * calls is the translation context, which hands out counters and collects declared page variables,
 * plus static class caches that classForName fills on first use.
 */
package coldfusion.compiler;

import coldfusion.jsp.JSTTagInfo;
import coldfusion.tagext.validation.CFMLTagLibrary;

import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;

/*
 * This transformation performs these actions:
 *
 * 1. Records the page variables used by a template/cfscript segment/function.
 * 2. Checks to make sure that user-defined functions are not declared inside
 *    of other user-defined functions.
 * 3. Transforms CFPARAM into the semantically equivalent function call.
 */
public class SemanticAnalyzer
    implements TreeTransformer, cfml40TreeConstants
{
    /**
     * Shared translation context; it supplies temp and tag counters, tag lookup, the base class
     * setting and the page-variable registry.
     */
    NeoTranslationContext tc;

    SemanticAnalyzer (NeoTranslationContext c)
    {
        tc = c;
    }

    /**
     * Classes are looked up on first use and cached for later nodes; a failed lookup surfaces as
     * NoClassDefFoundError from classForName.
     */
    static Class cfComponentClass;
    static Class customTagClass;
    static Class importedTagClass;
    static Class rwLockClass;

    /**
     * Dispatches on the node id. Most cases change the node in place and return it. Only CFPARAM
     * tags and runtime calls can come back as a different node.
     */
    public Node transform (Node node)
    {
        Node result = node;

        switch (node.id) {
        case 25: // literal
            result = transformLiteral((ASTliteral) node);
            break;
        case 1: // tag
		{
			TagNode tag = (TagNode)node;
			// cftag runs before the CFPARAM or CFLOCK handling, so even a CFPARAM that gets
			// replaced has been checked against the tag library and has drawn a tag count.
			cftag(tag);
			String tagName = tag.getTagName();
			if (tagName.equalsIgnoreCase("CFPARAM"))
				result = transformCFPARAM(tag);
			else if (tagName.equalsIgnoreCase("CFLOCK"))
				result = transformCFLOCK(tag);
			break;
		}
        case 10001 : // runtime call
            result = transformRuntimeCall((ASTruntimeCall) node);
            break;
        case 8 : // cfloop
            cfloop((ASTcfloop) node);
            break;
        case 9 : { // cftry
                ASTcftry cftry = (ASTcftry) node;
                // Each try takes a fresh value from the context's temp counter and stores it as
                // its own suffix.
                cftry.tryCatchUniqueSuffix = tc.getTempCounter();
                // The exception's prefix tells script syntax (an empty prefix) from tag syntax
                // ("CF"); the end token locates the error.
                if (cftry.catchBlocks.size() == 0) {
                    // try w/o catch is a syntax error
                    if (cftry.isCFScript())
                        throw new InvalidTryCatchFinallyException(cftry.getEndToken(), "");
                    else
                        throw new InvalidTryCatchFinallyException(cftry.getEndToken(), "CF");
                }
            }
            break;
        case 3 : // cfscript statement
            {
                ASTcfscriptStatement cfscriptStmt = (ASTcfscriptStatement)node;

                switch(cfscriptStmt.getStatementType()) {
                case 3: { // assignment
                    ExprNode lhs = cfscriptStmt.getExpression("LVAL");

                    // A runtime call cannot be a target, so it is reported at its start token
                    // before the stem walk. In the walk, for a.b.c = 1 each structure reference
                    // along the chain is flagged, and the walk stops at the first node that is not
                    // a VariableReference.
                    if (lhs instanceof ASTruntimeCall)
                        throw new InvalidRuntimeCallAsLvarException(lhs.getStartToken());

                    // mark every structure reference along the left-hand side stem
                    for(; lhs != null && lhs instanceof VariableReference; lhs = ((VariableReference)lhs).getStem())
                        if (lhs instanceof ASTstructureReference)
                            ((ASTstructureReference) lhs).isLHS = true;
                }
                default:
                    break;
                }
            }
            break;
        case 16 : // variable definition
            {
                ASTvariableDefinition vardef = (ASTvariableDefinition)node;

                // Variables defined anywhere under a CFCATCH are not registered.
                if (!vardef.hasAncestor("CFCATCH"))
                    vardef.register();
            }
            break;
        case 18 : // cffunction
            cffunction((ASTcffunction) node);
            break;
        case 21 : // start
            ASTstart start = (ASTstart) node;
            // A component page compiles against CFComponent as its base class.
            if (start.isComponent())
            {
                tc.setBaseClass(cfComponentClass == null ?
                        (cfComponentClass = classForName("coldfusion.runtime.CFComponent")) :
                        cfComponentClass);
            }
            // Attributes are initialized before factoring, and each start node gets a new map for
            // factorNodes to fill.
            start.initAttr();
            start.factoredNodes = new HashMap();
            start.factorNodes(start.factoredNodes);
            break;
        }
        return result;
    }

    /**
     * A query loop becomes an ordinary tag: its id is switched to the tag id and it goes through
     * cftag. A FROM/TO loop without STEP gets a literal STEP of 1, so every counted loop carries a
     * STEP attribute afterwards. Other loop forms are left untouched.
     */
    private void cfloop (ASTcfloop cfloop)
    {
        ExprNode query = (ExprNode) cfloop.getAttrNode("QUERY");
        if (query != null)
        {
            // Treat a query loop as a plain tag.
            cfloop.id = 1;
            cftag(cfloop);
        }
        else if (cfloop.getAttrNode("FROM") != null && cfloop.getAttrNode("TO") != null)
        {
            ExprNode out = (ExprNode) cfloop.getAttrNode("STEP");
            if (out == null)
            {
                // Set the STEP attribute to 1.
                ASTliteral one = new ASTliteral(new Double(1), cfloop);
                cfloop.putAttrNode("STEP", one);
            }
        }
    }

    /**
     * Rejects a function definition nested inside another function, reporting the inner and outer
     * name tokens; functions with no enclosing definition pass unchanged.
     */
    private void cffunction (ASTcffunction cffunction)
    {
        ASTfunctionDefinition enclosing = cffunction.getFunctionDef();
        if (enclosing != null)
            throw new IllegallyNestedFunctionException(cffunction.getNameToken(), enclosing.getNameToken());
    }

    /**
     * Resolves a tag node. It renames cfx_ tags, rejects unknown tags, looks up and validates the
     * TagInfo, picks the tag class, numbers the tag and wraps its children in a TagBodyNode.
     */
    private void cftag (TagNode cftag)
    {
        String tagName = cftag.getTagName();

        if (tagName.toLowerCase().startsWith("cfx_"))
        {
            cftag.setTagName("cfx");
            if (!tagName.equalsIgnoreCase("cfx_j"))
                cftag.putAttrNode("class", new ASTliteral(tagName.substring(4), cftag));
        }
        else if (!tc.isKnownTag(tagName))
        {
            // Unknown tags fail here, before any TagInfo lookup.
            throw new TagInfoNotFoundException (tagName);
        }

        // For CFMODULE, the local name becomes the TEMPLATE value, or else the NAME value. A name
        // longer than four characters ending in .CFM becomes CF_ plus the name without the
        // extension, so foo.cfm gives CF_foo. If evaluation throws, the exception is dropped and
        // the earlier name stays.
        if (tagName.equalsIgnoreCase("CFMODULE"))
        {
            try
            {
                ExprNode tagNameNode = (ExprNode) cftag.getAttrNode("TEMPLATE");
                if (tagNameNode == null)
                    tagNameNode = (ExprNode) cftag.getAttrNode("NAME");
                tagName = EvaluateEngine._String(tagNameNode);
                if (tagName.length() > 4 && tagName.toUpperCase().endsWith(".CFM"))
                    tagName = "CF_" + tagName.substring(0, tagName.length()-4);
            }
            catch (Exception runtimeName)
            {
            }
        }

        // The lookup uses the node's current name, so a cfx_ tag renamed above resolves as cfx.
        TagInfo tagInfo = tc.getTagInfo(cftag.getTagName());
        validate(cftag, tagInfo);

        // A template-backed tag keeps that info in templateInfo but runs through cfmodule's
        // TagInfo. Names starting with cf_ or cfa_ use CustomTag; all other template-backed tags
        // use ImportedTag.
        if (tagInfo instanceof JSTTagInfo)
        {
            cftag.templateInfo = (JSTTagInfo) tagInfo;
            cftag.tagInfo = tc.getTagInfo("cfmodule");
            String ttl = cftag.getTagName().toLowerCase();

            if(ttl.startsWith("cf_") || ttl.startsWith("cfa_"))
                cftag.tagClass = customTagClass == null ? (customTagClass = classForName("coldfusion.tagext.lang.CustomTag")) : customTagClass;
            else
                cftag.tagClass = importedTagClass == null ? (importedTagClass = classForName("coldfusion.tagext.lang.ImportedTag")) : importedTagClass;
        }
        else
        {
            cftag.tagInfo = tagInfo;
            cftag.templateInfo = null;
            cftag.tagClass = cftag.getTagClass(tagInfo);
            if(cftag.tagClass == null)
            	System.out.println("class null");
        }
        // Each tag draws the next count from the context, and tagVar joins the TagInfo name with
        // it: name x with count 3 gives x3.
        cftag.tagCount = tc.getTagCount();
        cftag.tagVar = cftag.tagInfo.getTagName()+cftag.tagCount;
        // Tags inside a function get slot -1; all others use their count as the slot.
        cftag.slot = (cftag.getFunctionDef() == null) ? cftag.tagCount :  -1;
	if (tagName.equalsIgnoreCase("cfquery")) {
	    cftag.setEscapeSingleQuotes(true);
	}	

        // A body node is made when the tag's declared body content is not EMPTY and the node
        // reports isEmpty, or whenever an end tag is present.
        if ((cftag.tagInfo.getBodyContent() != "EMPTY" &&
			cftag.isEmpty()) || cftag.hasEndTag())
        {
            // This tag may have a body. Make a TagBodyNode that
            // represents the body
            TagBodyNode tagbody = new TagBodyNode(cftag);
            // The body node takes over the tag's child array and becomes the tag's only child.
            tagbody.children = cftag.children;
            int childrenLen = tagbody.jjtGetNumChildren();
            for (int i = 0; i < childrenLen; i++)
                tagbody.children[i].jjtSetParent(tagbody);
            cftag.children = new Node[1];
            cftag.children[0] = tagbody;
        }
    }

    /**
     * Prefixes the TagInfo name with "cf". Unless the tag library knows that name as a CF tag, the
     * node's attribute map is wrapped in TagData and passed to TagInfo.isValid.
     */
    private void validate (TagNode cftag, TagInfo tagInfo)
    {
        // validate tag (but not if it's a CF-Tag)
        String tagName = "cf" + tagInfo.getTagName();
        if (!CFMLTagLibrary.isCFTag(tagName))
        {
            TagData tagData = new TagData(cftag.attrMap);
            tagInfo.isValid(tagData);
        }
    }

    /**
     * Replaces an untyped CFPARAM outside a user-defined function with a statement-level builtin
     * call; typed or in-function params keep the tag. A constant name with one part, "x", becomes
     * checkSimpleParameter(X, DEFAULT). A name with two parts, "a.b", becomes
     * checkSimpleParameter(A, "B", "A.B", DEFAULT). A non-constant or badly formed name becomes
     * _checkParam(name, DEFAULT, page instance). A constant name with three or more parts keeps
     * the tag.
     */
    private Node transformCFPARAM (TagNode tag)
    {
        Node parent = tag.jjtGetParent();
        Node enclosingFunction = tag.getFunctionDef();
        StatementNode result = tag;

        ExprNode typeExpr = (ExprNode) tag.getAttrNode("TYPE");

        // only untyped params outside user-defined functions are rewritten
        if (typeExpr == null && !(enclosingFunction instanceof ASTfunctionDefinition))
        {
            ExprNode nameExpr = (ExprNode) tag.getRequiredAttrNode("NAME");
            CanonicalStringifiedVariable cName =  new CanonicalStringifiedVariable(nameExpr);

            if (cName.getSuccessStatus())
            {
                // name is constant and in right form. Resolve it at compile time.
                String[] canonicalNameArray = cName.getCanonicalNames();
                if ( canonicalNameArray.length == 1)
                {
                    String constantVarName = canonicalNameArray[0];
                    // The name is upper-cased by the helper, so the page variable is declared
                    // under its upper-case form.
                    tc.declarePageVariable(constantVarName);
                    result = ASTtoolkit.statementLevelExpr(
                        ASTtoolkit.builtin(parent,
                            "checkSimpleParameter",
                            new Node[] {
                                pageVariableReference(parent, constantVarName),
                                (ExprNode) tag.getAttrNode("DEFAULT")
                            }));
                }
                else if (canonicalNameArray.length == 2)
                {
                    // its a struct reference
                    String stem = canonicalNameArray[0];
                    String key = canonicalNameArray[1];

                    tc.declarePageVariable(stem);
                    result = ASTtoolkit.statementLevelExpr(
                        ASTtoolkit.builtin(parent,
                            "checkSimpleParameter",
                            new Node[] {
                                pageVariableReference(parent, stem),
                                ASTtoolkit.literal(parent, key),
                                ASTtoolkit.literal(parent, cName.getBaseString()),
                                (ExprNode) tag.getAttrNode("DEFAULT")
                            }));
                }
            }
            else
            {
                // name isn't a constant or isn't in right form. Make a runtime call.
                result = ASTtoolkit.statementLevelExpr(
                    ASTtoolkit.builtin(parent, "_checkParam",
                        new Node[] {
                            nameExpr,
                            (ExprNode) tag.getAttrNode("DEFAULT"),
                            ASTtoolkit.pageInstanceExpr(parent, tag)
                        }));
            }
        }
        return result;
    }

    /**
     * Always returns the same tag. When neither NAME nor SCOPE is given, a GENERATEDLOCK attribute
     * holding a static RWLock object reference is added.
     */
    private Node transformCFLOCK (TagNode tag)
    {
        Node result = tag;
        if (tag.getAttrNode("NAME") == null && tag.getAttrNode("SCOPE") == null)
        {
            // neither NAME nor SCOPE given: attach a generated lock object
            tag.putAttrNode("GENERATEDLOCK",
                ASTtoolkit.staticObject(tag, rwLockClass == null ?
                    (rwLockClass = classForName("coldfusion.runtime.RWLock")) :
                    rwLockClass));
        }
        return result;
    }

    /**
     * Outside functions, a one-argument IsDefined or ParameterExists call with a constant,
     * well-formed name is replaced by a builtin chosen by part count. One part checks the page
     * variable; two parts add the key and the full name; more parts, as in isDefined("a.b.c"),
     * pass only "A.B.C". Calls that fail the first test but are builtins have STEM cleared.
     */
    private ASTruntimeCall transformRuntimeCall (ASTruntimeCall call)
    {
        ASTruntimeCall result = call;
        Node parent = call.jjtGetParent();

        if (parent.getFunctionDef() == null  && (
            call.getFunctionName().equalsIgnoreCase("IsDefined") ||
            call.getFunctionName().equalsIgnoreCase("ParameterExists")))
        {
            Node[] callParams = call.getParameters().children;
            // A call with no arguments or several arguments is left as it is.
            if (callParams != null && callParams.length == 1)
            {
                CanonicalStringifiedVariable cName = new CanonicalStringifiedVariable((ExprNode) callParams[0]);

                if (cName.getSuccessStatus())
                {
                    // Convert the isDefined() call to builtin
                    String[] nameArray = cName.getCanonicalNames();
                    switch (nameArray.length)
                    {
                        case 1:
                            result = ASTtoolkit.builtin(parent, "isDefinedCanonicalVariable",
                                new Node[] {
                                    cName.baseVariableReference(parent)
                            });
                            break;
                        case 2:
                            result = ASTtoolkit.builtin(parent, "isDefinedCanonicalVariableAndKey",
                                new Node[] {
                                    cName.baseVariableReference(parent),
                                    ASTtoolkit.literal(parent, nameArray[1]),
                                    ASTtoolkit.literal(parent, cName.getBaseString())
                                });
                            break;
                        default:
                            result = ASTtoolkit.builtin(parent, "isDefinedCanonicalName",
                                new Node[] {
                                    ASTtoolkit.literal(parent, cName.getBaseString())
                                });
                            break;
                    }
                }
            }

        } else if (call.isBuiltin()) {
            call.setNamedAttribute("STEM", null);
        }
        return result;
    }

    /**
     * A literal's tokens mix plain strings with expression nodes. Each node is transformed by a
     * postorder walk with this analyzer and stored back at its index, so variables inside embedded
     * expressions are registered. The literal itself is returned.
     */
    private Node transformLiteral (ASTliteral literal)
    {
        Node result = literal;

        // scan for embedded exprs that may have variables that need registration
        for (int i =0; i < literal.tokens.size(); i++) {
			Object o = literal.tokens.get(i);
            if (!(o instanceof String))
            {
                Node temp = Treewalker.postorder((Node) o, this);
                literal.tokens.setElementAt(temp, i);
            }
        }
        return result;
    }

    /**
     * Evaluates an expression as a constant string, upper-cases it and splits it on dots into
     * parts. Success needs every part to be a valid simple identifier, so "user.name" gives USER
     * and NAME. StringTokenizer skips empty parts, so "a..b" also gives two parts.
     */
    private class CanonicalStringifiedVariable
    {
        private boolean successful;
        private String baseString;
        private String[] canonicalNames;

        CanonicalStringifiedVariable (ExprNode n)
        {
            try {
                // If evaluation throws, the outer catch marks the name as unsuccessful.
                baseString = EvaluateEngine._String(n).toUpperCase();



                if (CFMLParserBase.isValidSimpleIdentifier(baseString)) {
                    successful = true;
                    canonicalNames = new String[1];
                    canonicalNames[0] = baseString;
                } else {
                    // dotted names are split into their keys
                    StringTokenizer tokenizer = new StringTokenizer(baseString, ".");
                    // The array is sized from the token count before the loop, so entries after a
                    // failed part stay null.
                    canonicalNames = new String[tokenizer.countTokens()];
                    String nextKey;
                    successful = true;

                    for (int i = 0;successful && i < canonicalNames.length; i++ ) {
                        try {
                            nextKey = tokenizer.nextToken();
                            if (CFMLParserBase.isValidSimpleIdentifier(nextKey)) {
                                canonicalNames[i] = nextKey;
                            } else {
                                successful = false;
                            }
                        } catch (Exception tokenizerProblem) {
                            successful = false;
                        }
                    }
                }
            } catch (Exception notConstantStringExpr) {
                successful = false;
            }
        }

        String getBaseString()
        {
            return baseString;
        }

        boolean getSuccessStatus()
        {
            return successful;
        }

        String[] getCanonicalNames()
        {
            return canonicalNames;
        }

        /**
         * Builds a reference to the first part: a typed page-variable field outside functions,
         * otherwise just the name as a string literal.
         */
        ExprNode baseVariableReference(Node parent)
        {
            String varName = canonicalNames[0];

            if (parent.getFunctionDef() == null)
                return pageVariableReference(parent, varName);
            else
                // inside a user-defined function
                return ASTtoolkit.literal(parent, varName);
        }

    }

    /**
     * Declares the name as a page variable, then returns an instance field reference to it typed
     * as coldfusion.runtime.Variable; that class is loaded once and cached.
     */
    private ExprNode pageVariableReference(Node parent, String varName)
    {
        tc.declarePageVariable(varName);
        InstanceFieldReference ref = new InstanceFieldReference(parent, varName);
        ref.setType(variableClass == null ? (variableClass = classForName("coldfusion.runtime.Variable")) :
            variableClass);
        return ref;
    }

    static Class variableClass;

    /**
     * Turns a missing class into the unchecked NoClassDefFoundError, so the lazy caches above need
     * no checked-exception handling.
     */
    static Class classForName(String className)
    {
    	try {
    		return Class.forName(className);	
    	}
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

    // compiler warnings/errors
    public static class IllegallyNestedFunctionException
        extends ParseException
    {
        public String funcName;
        Token enclosingFunc;

        /**
         * The reported token is the inner function's name; the enclosing accessors read the line,
         * column and image of the outer function's name token.
         */
        IllegallyNestedFunctionException(Token t, Token enclosingFunc)
        {
            super(t);
            funcName = t.image;
            this.enclosingFunc = enclosingFunc;
        }

        public int getEnclosingLine()
        {
            return enclosingFunc.beginLine;
        }

        public int getEnclosingColumn()
        {
            return enclosingFunc.beginColumn;
        }

        public String getEnclosingFuncName()
        {
            return enclosingFunc.image;
        }
    }

    public static class InvalidRuntimeCallAsLvarException
        extends ParseException
    {
        InvalidRuntimeCallAsLvarException(Token t)
        {
            super(t);
        }
    }

    public static class InvalidTryCatchFinallyException
        extends ParseException
    {
        /**
         * Empty for script syntax and "CF" for tag syntax.
         */
        public String prefix;

        InvalidTryCatchFinallyException(Token t, String prefix)
        {
            super(t);
            this.prefix = prefix;
        }
    }
}
