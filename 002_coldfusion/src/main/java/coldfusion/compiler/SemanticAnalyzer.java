/*
 * Runs semantic checks and rewrites over the parsed CFML syntax tree as a TreeTransformer with two
 * hooks. preTransform moves array and struct initializer literals out of tag attributes, return
 * values, call arguments, collections and operator operands into generated assignments to numbered
 * implicit variables, and inserts those statements higher in the tree. transform resolves tags
 * into tag info and tag classes, wraps tag bodies, turns constant-name cfparam and
 * IsDefined/ParameterExists calls into builtin calls, sets the page base class, and raises parse
 * exceptions for malformed try blocks, nested functions and runtime calls used as assignment
 * targets. State is shared through the translation context, which hands out counters and records
 * page variables, plus a per-analyzer counter for generated function names. Each inserted
 * statement is walked with this same analyzer straight away.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.jsp.JSTTagInfo;
import coldfusion.runtime.CFComponent;
import coldfusion.runtime.CFInterface;
import coldfusion.runtime.RWLock;
import coldfusion.runtime.Variable;
import coldfusion.tagext.FunctionGeneratorTag;
import coldfusion.tagext.lang.CustomTag;
import coldfusion.tagext.lang.ImportedTag;
import coldfusion.tagext.validation.CFMLTagLibrary;

import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;

/**
 * Holds the translation context used for tag lookups, counters and page-variable declarations; the
 * count field only grows, so each function-generator wrapper built by one analyzer gets a distinct
 * numeric suffix.
 */
public class SemanticAnalyzer implements TreeTransformer, cfml40TreeConstants {
    /**
     * Compared case-insensitively with the left-hand variable name of assignments inside variable
     * definitions in preTransform.
     */
    public static final String LOCAL = "LOCAL";
    NeoTranslationContext tc;
    /**
     * Incremented before use, so the first generated wrapper function name ends in 1.
     */
    private int count = 0;

    SemanticAnalyzer(NeoTranslationContext tc) {
        this.tc = tc;
    }

    /**
     * Prefix for generated variable names; the context's implicit counter is appended, so a
     * counter value of 5 yields ___IMPLICITARRYSTRUCTVAR5.
     */
    static final String IMPLICIT_ARRAY_STRUCT_VAR = "___IMPLICITARRYSTRUCTVAR";

    // pre-transform method, that will perform pre-transforms on the ast tree.
    public Node preTransform(Node n) {
        // Each case casts n to the node class used for that id; nodes whose id is not listed come
        // back unchanged.
        switch (n.id) {
            case 1:
            case 11: {
                TagNode tag = (TagNode) n;
                // Tag info, tag class and any function-generator body wrapping are set up before
                // the attribute values are scanned.
                preTransformCftag(tag);

                // Check for array/struct initializer in the tag attributes
                ASTexprlist exprList = ((TagNode) n).attrList;
                if (exprList != null) {
                    Node[] attrs = exprList.children;
                    if (attrs != null) {
                        // The index is passed along as childSequence, but for tag attributes the
                        // replacement goes through the attribute node and the tag's attribute map
                        // by name.
                        for (int i = 0; i < attrs.length; i++) {
                            Node child = attrs[i];
                            if (child instanceof ASTtagAttribute) {
                                Node valueNode = ((ASTtagAttribute) child).getValueNode();
                                if ((valueNode instanceof ASTStructInitializer || valueNode instanceof ASTArrayInitializer)) {
                                    // Passing the attribute node as n makes
                                    // createInitializerStatement set that attribute's runtime
                                    // value to the implicit variable, and passing the tag also
                                    // puts the variable into the tag's attribute map under the
                                    // same name.
                                    ASTcfscriptStatement statement = createInitializerStatement(child, valueNode, i, (TagNode) n, ((ASTtagAttribute) child).getName());
                                    // The tag-attribute variant inserts the generated statement
                                    // into the tag's parent, ahead of the tag, rather than inside
                                    // the tag.
                                    adjustInitializerStmtNodeTagAttr(child, statement);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                ASTcfscriptStatement cfscriptstmtNode = (ASTcfscriptStatement) n;
                // For type-3 statements, which carry LVAL and RVAL, the node returned by the
                // helper replaces n for the walker, and that node may be a newly inserted
                // statement instead of n.
                if (cfscriptstmtNode.stmtType == 3) {
                    if (ImplicitInitializerTransformer.isInitNodeReqd(cfscriptstmtNode)) {
                        return createInitializerStatementforAssignment(cfscriptstmtNode, cfscriptstmtNode.jjtGetParent(), cfscriptstmtNode.siblingSequence);
                    }

                }
                else if (cfscriptstmtNode.stmtType == 10) {
                    // Only a struct initializer in COLLECTION is moved out here; an array
                    // initializer in that position is left in place.
                    if (cfscriptstmtNode.getNamedAttribute("COLLECTION") instanceof ASTStructInitializer) {
                        ASTcfscriptStatement statement = createInitializerStatement(n, cfscriptstmtNode.getNamedAttribute("COLLECTION"), 0, null, null);
                        adjustInitializerStmtNode(n, statement);
                    }
                }

                break;
            }
            case 5: {
                // RVAL may be null, for example when nothing is returned, and then nothing is
                // moved out.
                ExprNode returnNode = (ExprNode) n.getNamedAttribute("RVAL");
                if (returnNode != null) {
                    if (returnNode instanceof ASTStructInitializer || returnNode instanceof ASTArrayInitializer) {
                        ASTcfscriptStatement statement = createInitializerStatement(n, returnNode, 0, null, null);
                        adjustInitializerStmtNode(n, statement);
                    }
                }
                break;
            }

            case 20: {
                // Id 20 nodes are tag attributes; their value node is replaced through
                // setRuntimeValue inside createInitializerStatement.
                Node valueNode = ((ASTtagAttribute) n).getValueNode();
                if (valueNode != null) {
                    if (valueNode instanceof ASTStructInitializer || valueNode instanceof ASTArrayInitializer) {
                        ASTcfscriptStatement statement = createInitializerStatement(n, valueNode, 0, null, null);
                        adjustInitializerStmtNode(n, statement);
                    }
                }
                break;
            }

            case 23: {
                ASTvariableDefinition vardef = (ASTvariableDefinition) n;
                int numOfChildren = n.jjtGetNumChildren();
                for (int i = 0; i < numOfChildren; i++) {
                    Node child = n.jjtGetChild(i);
                    if (child instanceof ASTcfscriptStatement) {
                        ASTcfscriptStatement scriptStmt = (ASTcfscriptStatement) child;
                        ExprNode lvalExprNode = scriptStmt.getExpression("LVAL");
                        String lvalVar = null;
                        if (lvalExprNode instanceof ASTsimpleVariableReference) {
                            lvalVar = ((ASTsimpleVariableReference) lvalExprNode).getCodegenVariableName();

                            // Matches any casing of the name, e.g. local, Local or LOCAL.
                            if (LOCAL.equalsIgnoreCase(lvalVar)) // If the child is a local assignment
                            {
                                if (scriptStmt.getStatementType() == 3) {
                                    // Assignments to LOCAL are emptied unless their value is a
                                    // struct initializer with at least one entry; an empty struct
                                    // initializer or any other value is dropped.
                                    boolean removeNode = true;
                                    if (scriptStmt.getExpression("RVAL") instanceof ASTStructInitializer) {
                                        ASTStructInitializer initializer = (ASTStructInitializer) scriptStmt.getExpression("RVAL");
                                        if (!initializer.getInitializers().isEmpty()) {
                                            removeNode = false;
                                        }
                                    }
                                    if (removeNode) {
                                        // Clearing both sides and switching to statement type 1
                                        // keeps the node in the tree while removing the assignment
                                        // itself.
                                        scriptStmt.setNamedAttribute("LVAL", null);
                                        scriptStmt.setNamedAttribute("RVAL", null);
                                        scriptStmt.setStatementType(1);
                                        // Stops scanning the remaining children once an assignment
                                        // has been emptied.
                                        break;
                                    }
                                }
                            }
                        }
                        // Unlike the type-3 case above, the returned node is not used; the helper
                        // has already changed the tree through insertion or in place.
                        if (ImplicitInitializerTransformer.isInitNodeReqd(scriptStmt)) {
                            createInitializerStatementforAssignment(scriptStmt, scriptStmt.jjtGetParent(), scriptStmt.siblingSequence);
                        }
                    }
                }
                break;
            }
            case 24: {

                // Every attribute is cast to ASTtagAttribute, and its index and name are passed so
                // that both the positional attribute and the attribute map are updated.
                ASTexprlist attrList = ((ASTcfargument) n).attrList;
                if (attrList != null) {
                    Node[] attributes = attrList.children;
                    if (attributes != null) {
                        for (int i = 0; i < attributes.length; i++) {
                            ASTtagAttribute attr = (ASTtagAttribute) attributes[i];
                            Node attrValue = attr.getValueNode();
                            String attrName = attr.getName();
                            if ((attrValue instanceof ASTStructInitializer || attrValue instanceof ASTArrayInitializer)) {
                                ASTcfscriptStatement statement = createInitializerStatement(n, attrValue, i, null, attrName);
                                adjustInitializerStmtNode(n, statement);
                            }
                        }
                    }
                }
                break;
            }
            case 29: {
                // Each initializer child is replaced in place by the implicit variable reference
                // at the same index, so later indices stay valid.
                Node[] funcParamsChild = n.children;
                if (funcParamsChild != null) {
                    for (int i = 0; i < funcParamsChild.length; i++) {
                        Node child = funcParamsChild[i];
                        if (child instanceof ASTStructInitializer || child instanceof ASTArrayInitializer) {
                            ASTcfscriptStatement statement = createInitializerStatement(n, funcParamsChild[i], i, null, null);
                            adjustInitializerStmtNodeFuncParams(n, statement);
                        }
                    }
                }
                break;
            }
            case 238: {
                // The operator is checked on both sides; the left operand is handled first, and
                // each initializer operand gets its own implicit variable and statement.
                ASToperator colon = ((ASToperator) n);
                if (colon.jjtGetChild(0) instanceof ASTArrayInitializer || colon.jjtGetChild(0) instanceof ASTStructInitializer) {
                    ASTcfscriptStatement statement = createInitializerStatementforColon(colon, colon.jjtGetChild(0), 0);
                    adjustInitializerStmtNode(n, statement);

                }
                if ((colon.jjtGetChild(1) instanceof ASTArrayInitializer) || (colon.jjtGetChild(1) instanceof ASTStructInitializer)) {
                    ASTcfscriptStatement statement = createInitializerStatementforColon(colon, colon.jjtGetChild(1), 1);
                    adjustInitializerStmtNode(n, statement);
                }
                break;
            }

        }
        // Apart from the early return for type-3 statements, the node passed in is always
        // returned.
        return n;
    }

    public Node transform(Node n) {
        // Only the cfparam, literal and runtime-call paths replace the node; every other case
        // changes the tree in place.
        Node result = n;
        switch (n.id) {
            case 1: {
                TagNode tag = (TagNode) n;
                // Tag resolution, validation and body wrapping happen before the name-specific
                // rewrites, so the cfparam and cflock helpers see a fully resolved tag.
                cftag(tag);

                String tagName = tag.getTagName();
                if (tagName.equalsIgnoreCase("CFPARAM")) {
                    result = transformCFPARAM(tag);
                }

                else if (tagName.equalsIgnoreCase("CFLOCK")) {
                    result = transformCFLOCK(tag);
                }
                break;
            }
            case 3: {
                ASTcfscriptStatement cfscriptStmt = (ASTcfscriptStatement) n;
                switch (cfscriptStmt.getStatementType()) {
                    case 3: {
                        ExprNode lhs = (ExprNode) cfscriptStmt.getExpression("LVAL");
                        // A runtime call on the left side of an assignment is rejected at its
                        // start token.
                        if (lhs instanceof ASTruntimeCall) {
                            throw new InvalidRuntimeCallAsLvarException(lhs.getStartToken());
                        }

                        // Follows the stem chain from the outermost reference inward; for a chain
                        // like a.b.c every structure reference along the way is marked as a
                        // left-hand side.
                        for (; lhs != null && lhs instanceof VariableReference; lhs = ((VariableReference) lhs).getStem())
                            if (lhs instanceof ASTstructureReference) {
                                ((ASTstructureReference) lhs).isLHS = true;
                            }

                        // Assignment preparation receives the double class from the bytecode
                        // assembler.
                        cfscriptStmt.preTransformAssignment(JavaAssembler.doubleClass);
                    }
                    break;

                    default: {
                        break;
                    }
                }
                break;
            }
            case 11:
                // Id 11 loops go through cfloop, which may re-tag them as generic tags.
                cfloop((ASTcfloop) n);
                break;
            case 12: {
                ASTcftry cftry = (ASTcftry) n;
                // A fresh temp counter value gives this try block a suffix that is not shared with
                // other try blocks.
                cftry.tryCatchUniqueSuffix = tc.getTempCounter();

                // A try block needs at least one catch or a finally; the prefix is "" for script
                // syntax and "CF" for tag syntax.
                if (cftry.catchBlocks.size() == 0 && cftry.finallyStmt == null) {
                    if (cftry.isCFScript()) {
                        throw new InvalidTryCatchFinallyException(cftry.getEndToken(), "");
                    } else {
                        throw new InvalidTryCatchFinallyException(cftry.getEndToken(), "CF");
                    }
                }

                // Make sure no catch variable redefines a local variable of the enclosing function.
                int count = cftry.catchBlocks.size();
                for (int i = 0; i < count; i++) {
                    ASTcfcatch cfcatch = (ASTcfcatch) cftry.catchBlocks.elementAt(i);

                    ASTfunctionDefinition functionDef = cfcatch.getFunctionDef();
                    // A catch variable whose name matches a local of the enclosing function raises
                    // CannotRedefineException.
                    if (functionDef != null && functionDef.isLocalReference(cfcatch.getVarname())) {
                        throw new ASTvariableDefinition.CannotRedefineException(cfcatch.getVarname());
                    }
                }
                break;
            }

            case 21:
                cffunction((ASTfunctionDefinition) n);
                break;


            case 23:
                // Register the declared variable
                ASTvariableDefinition vardef = (ASTvariableDefinition) n;
                // Variable definitions nested under a CFCATCH ancestor are not registered.
                if (!vardef.hasAncestor("CFCATCH")) {
                    vardef.register();
                }
                break;

            case 28:
                // Nodes embedded in the literal are walked here, because they sit in the token
                // list and not in the children array.
                result = transformLiteral((ASTliteral) n);
                break;

            case 10001:
                // The builtin helper may return a new call node, which replaces this one in the
                // tree.
                result = (Node) transformRuntimeCall((ASTruntimeCall) n);
                break;
            case 26:
                ASTstart start = (ASTstart) n;

                // Components and interfaces set the base class; for other pages the context keeps
                // whatever base class it already has.
                if (start.isComponent()) {
                    tc.setBaseClass(CFComponent.class);
                } else if (start.parser.isInterface()) {
                    tc.setBaseClass(CFInterface.class);
                }

                // Attributes are initialised before factoring, and every pass over the start node
                // creates a new factored-node map.
                start.initAttr();
                start.factoredNodes = new HashMap();
                start.factorNodes(start.factoredNodes);
                break;
        }
        return result;
    }

    // exceptionClass that handles the situation with invalid try catch finally.
    public static class InvalidTryCatchFinallyException extends ParseException {
        /**
         * Holds "" for script try blocks and "CF" for tag try blocks, as chosen in transform.
         */
        public String prefix;

        InvalidTryCatchFinallyException(Token t, String prefix) {
            super(t);
            this.prefix = prefix;
        }
    }

    /**
     * Raised at the start token of the offending left-hand expression.
     */
    public static class InvalidRuntimeCallAsLvarException extends ParseException {
        InvalidRuntimeCallAsLvarException(Token t) {
            super(t);
        }
    }

    private void cfloop(ASTcfloop cfloop)       // Without QUERY and FILE, a FROM/TO loop gets a default STEP of 1.
    {
        ExprNode query, file;

        // A query or file loop is handled as a regular tag
        if (((query = cfloop.getAttrNode("QUERY")) != null) || (file = cfloop.getAttrNode("FILE")) != null) {
            // Changing the id to 1 makes the loop a generic tag before cftag resolves it.
            cfloop.id = 1;
            cftag(cfloop);
        } else if ((cfloop.getAttrNode("FROM") != null) && (cfloop.getAttrNode("TO") != null)) {
            // A loop that lacks FROM or TO, or already has STEP, is left as it is.
            if (cfloop.getAttrNode("STEP") == null) {
                // The default step is the Double 1.0, attached with the loop as its parent.
                ASTliteral one = new ASTliteral(new Double(1), cfloop);
                cfloop.putAttrNode("STEP", one);
            }
        }
    }

    // Function definitions may not be nested inside another function.
    private void cffunction(ASTfunctionDefinition cffunction) {
        // A non-null enclosing definition means this function sits inside another one.
        ASTfunctionDefinition enclosing = cffunction.getFunctionDef();
        if (enclosing != null) {
            // Both name tokens are kept so that the error can point at the inner function and also
            // report where the outer one begins.
            throw new IllegallyNestedFunctionException(cffunction.getNameToken(), enclosing.getNameToken());
        }
    }

    /**
     * Positioned at the inner function's name token, with accessors that report the line, column
     * and name of the enclosing function's token.
     */
    public static class IllegallyNestedFunctionException extends ParseException {
        public String funcName;
        Token enclosingFunc;

        IllegallyNestedFunctionException(Token funcToken, Token enclosingFunc) {
            super(funcToken);
            funcName = funcToken.image;
            this.enclosingFunc = enclosingFunc;
        }

        public int getEnclosingLine() {
            return enclosingFunc.beginLine;
        }

        public int getEnclosingColumn() {
            return enclosingFunc.beginColumn;
        }

        public String getEnclosingFuncName() {
            return enclosingFunc.image;
        }
    }


    /**
     * Runs before children are visited; for known non-module tags that are not from a TLD it sets
     * the tag info and class early and moves a function-generator tag's body into a generated
     * function.
     */
    private void preTransformCftag(TagNode cftag) {
        // cfx tags, unknown tags and cfmodule are left alone here
        String tagName = cftag.getTagName();
        // Unknown tags are not rejected here; cftag in transform throws TagInfoNotFoundException
        // for them.
        if (tagName.toLowerCase().startsWith("cfx_") || !tc.isKnownTag(tagName)) {
            return;
        }

        if (tagName.equalsIgnoreCase("CFMODULE")) {
            return;
        }


        // See if it's a tag defined in a tld, and if so get the JSTTagInfo object.
        TagInfo tagInfo = tc.getTagInfo(cftag.getTagName());
        // TLD-defined tags are resolved later in cftag, which maps them to cfmodule.
        if (tagInfo instanceof JSTTagInfo) {
            return;
        }
        cftag.tagInfo = tagInfo;
        cftag.templateInfo = null;

        // The class is needed right away to decide whether this is a function-generator tag.
        cftag.tagClass = cftag.getTagClass(tagInfo);
        // Wrap the body of a function generator tag in a function taking "attributes"
        if (FunctionGeneratorTag.class.isAssignableFrom(cftag.tagClass) &&
                cftag.children != null)
        {
            // Builds a function definition with one parameter named attributes, positioned at the
            // tag's end token so that errors point to the tag.
            ASTfunctionDefinition func = new ASTfunctionDefinition();
            func.setParser(cftag.parser);
            func.jjtSetParent(cftag);
            ASTparameterDefinition paramDefn = new ASTparameterDefinition(22);
            Token paramToken = new Token();
            paramToken.image = "attributes";
            paramToken.beginLine = cftag.getEndToken().endLine;
            paramToken.beginColumn = cftag.getEndToken().endColumn;
            paramToken.endLine = paramToken.beginLine;
            paramToken.endColumn = paramToken.beginColumn;
            paramDefn.addParameter(paramToken);
            paramDefn.setParser(cftag.parser);
            func.setParameterdefinition(paramDefn);
            Token token = new Token();
            // Example: tag cfsample in class a.b.C with count at 0 gives the name
            // _cffunccfsample_a_b_C1.
            String name = tc.getClassName().replace('.', '_');
            token.image = "_cffunc" + tagName + "_" + name + (++count);
            token.beginLine = cftag.getEndToken().endLine;
            token.beginColumn = cftag.getEndToken().endColumn;
            token.endLine = token.beginLine;
            token.endColumn = token.beginColumn;
            func.setName(token);
            int childrenLen = cftag.jjtGetNumChildren();
            // One extra slot so the parameter definition sits at index 0, ahead of the original
            // body nodes.
            Node[] newNodes = new Node[childrenLen + 1];
            newNodes[0] = paramDefn;
            if (cftag.children != null) {
                System.arraycopy(cftag.children, 0, newNodes, 1, childrenLen);
            }
            func.children = newNodes;
            // Reparents the parameter definition and every moved body node so they now hang under
            // the generated function.
            for (int i = 0; i < (func.children).length; i++) {
                func.children[i].jjtSetParent(func);
            }
            // The generated function becomes the tag's only child; cftag later skips TagBodyNode
            // wrapping for function-generator tags.
            cftag.children = new Node[]{func};
        }

    }

    /**
     * Resolves and validates a tag during transform, sets its tag info, tag class, counter-based
     * variable name and slot, and wraps its body in a TagBodyNode when it has one.
     */
    private void cftag(TagNode cftag)
    {
        String tagName = cftag.getTagName();
        // The node is renamed to cfx, but the local tagName keeps the original name for the checks
        // that follow.
        if (tagName.toLowerCase().startsWith("cfx_")) {
            // Convert to cfx invocation
            cftag.setTagName("cfx");

            if (!tagName.equalsIgnoreCase("cfx_j")) {
                // The class attribute gets the text after the cfx_ prefix, so cfx_Foo gives class
                // Foo; cfx_j gets no class attribute.
                cftag.putAttrNode("class", new ASTliteral(tagName.substring(4), cftag));
            }

        } else if (!tc.isKnownTag(tagName)) {
            throw new TagInfoNotFoundException(tagName);
        }
        // For cfmodule only the local tagName changes, to the constant TEMPLATE or NAME value, and
        // it is only used by the cfquery check below.
        if (tagName.equalsIgnoreCase("CFMODULE")) {
            try {
                ExprNode tagNameNode = cftag.getAttrNode("TEMPLATE");
                if (tagNameNode == null) {
                    tagNameNode = cftag.getAttrNode("NAME");
                }
                // A value that does not evaluate to a constant string throws, and the empty catch
                // leaves tagName as it was.
                tagName = EvaluateEngine._String(tagNameNode);
                if (tagName.length() > 4) {
                    // Example: TEMPLATE "nav.cfm" becomes CF_nav; a value of exactly ".cfm" has
                    // length 4 and is left unchanged.
                    if (tagName.toUpperCase().endsWith(".CFM")) {
                        tagName = "CF_" + tagName.substring(0, tagName.length() - 4);
                    }
                }
            } catch (Exception runtimeName) {
            }
        }

        // See if it's a tag defined in a tld, and if so get the JSTTagInfo object.
        TagInfo tagInfo = tc.getTagInfo(cftag.getTagName());
        validate(cftag, tagInfo);

        if (tagInfo instanceof JSTTagInfo) {
            // Imported tags (JSTTagInfos) are generated as cfmodule calls.
            cftag.templateInfo = (JSTTagInfo) tagInfo;
            cftag.tagInfo = tc.getTagInfo("cfmodule");
            String ttl = cftag.getTagName().toLowerCase();
            if (ttl.startsWith("cf_") || ttl.startsWith("cfa_")) {
                cftag.tagClass = CustomTag.class;
            } else {
                cftag.tagClass = ImportedTag.class;
            }
        } else {
            // Regular tags are TagInfos.
            cftag.tagInfo = tagInfo;
            cftag.templateInfo = null;

            cftag.tagClass = cftag.getTagClass(tagInfo);
            if (cftag.tagClass == null) {
                System.out.println("class null");
            }
        }

        // Each tag takes a new context counter value; e.g. a query tag receiving 3 gets tagVar
        // query3 and, outside any function, slot 3, while tags inside functions get slot -1.
        cftag.tagCount = tc.getTagCount();
        cftag.tagVar = cftag.tagInfo.getTagName() + cftag.tagCount;
        cftag.slot = (cftag.getFunctionDef() == null) ? cftag.tagCount : -1;

        // Uses the local tagName, which for cfmodule may already have been replaced above.
        if (tagName.equalsIgnoreCase("cfquery")) {
            cftag.setEscapeSingleQuotes(true);
        }

        // A body wrapper is built either when the tag info's body content is not "EMPTY" and the
        // node reports isEmpty, or when the tag has an end tag.
        if (((cftag.tagInfo.getBodyContent()) != "EMPTY" && cftag.isEmpty()) || cftag.hasEndTag()) {
            // If this is a tag with a body, create a TagBodyNode node to encapsulate
            // the tag's body code.
            if (!(FunctionGeneratorTag.class.isAssignableFrom(cftag.tagClass)) &&
                    !tagBodyprocessed(cftag)) {
                // The wrapper takes over the child array and reparents each child, then becomes
                // the tag's only child.
                TagBodyNode tagbody = new TagBodyNode(cftag);
                tagbody.children = cftag.children;
                int childrenLen = tagbody.jjtGetNumChildren();
                for (int i = 0; i < childrenLen; i++) {
                    tagbody.children[i].jjtSetParent(tagbody);
                }
                cftag.children = new Node[]{tagbody};
            }

        }

    }

    /**
     * Checks attributes against the tag info unless the tag is in the CFML tag library (looked up
     * as "cf" plus the tag info name) or the tag has an arguments attribute.
     */
    private void validate(TagNode cftag, TagInfo tagInfo) {
        String tagName = "cf" + tagInfo.getTagName();
        if (CFMLTagLibrary.isCFTag(tagName)) {
            return;
        }

        if (cftag.containsArgumentsAttr()) {
            return;
        }

        // TagData is built from the tag's attribute map, so validation sees the attributes as
        // written on the tag.
        TagData tagData = new TagData(cftag.attrMap);

        tagInfo.isValid(tagData);
    }

    // Outside functions, an untyped cfparam with a constant name becomes a builtin call.
    private Node transformCFPARAM(TagNode tag) {

        Node parent = tag.jjtGetParent();
        Node enclosingFunction = tag.getFunctionDef();
        StatementNode result = tag;
        // Tags with a TYPE attribute, or inside a function, are returned unchanged.
        if (tag.getAttrNode("TYPE") == null && !(enclosingFunction instanceof ASTfunctionDefinition)) {
            // The NAME attribute must be present for this rewrite.
            ExprNode nameExpr = tag.getRequiredAttrNode("NAME");

            CanonicalStringifiedVariable cName = new CanonicalStringifiedVariable(nameExpr);
            if (cName.getSuccessStatus()) {
                String[] canonicalNameArray = cName.getCanonicalNames();
                // Names are upper-cased, so NAME "x" declares page variable X and becomes
                // checkSimpleParameter on that page variable with the DEFAULT value.
                if (canonicalNameArray.length == 1) {
                    String constantVarName = canonicalNameArray[0];
                    tc.declarePageVariable(constantVarName);

                    // Convert to checkSimpleParameter(pgRoot.MYVAR, defaultValue).
                    result = ASTtoolkit.statementLevelExpr(
                            ASTtoolkit.builtin(parent, "checkSimpleParameter",
                                    new Node[]{pageVariableReference(parent, constantVarName), tag.getAttrNode("DEFAULT")}));
                } else if (canonicalNameArray.length == 2) {
                    String stem = canonicalNameArray[0];
                    String key = canonicalNameArray[1];
                    tc.declarePageVariable(stem);

                    // Convert to checkSimpleParameter(pgRoot.MYVAR, key, original string, defaultValue).
                    result = ASTtoolkit.statementLevelExpr(
                            ASTtoolkit.builtin(parent, "checkSimpleParameter",
                                    new Node[]{pageVariableReference(parent, stem), ASTtoolkit.literal(parent, key),
                                            ASTtoolkit.literal(parent, cName.getBaseString()),
                                            tag.getAttrNode("DEFAULT")}));
                }

            } else {
                // Just convert to _checkParam(nameExpr, default, this).
                result = ASTtoolkit.statementLevelExpr(
                        ASTtoolkit.builtin(parent, "_checkParam",
                                new Node[]{nameExpr, tag.getAttrNode("DEFAULT"), ASTtoolkit.pageInstanceExpr(parent, tag)}));
            }
        }

        return result;
    }

    // A lock with neither name nor scope gets a generated RWLock object.
    private Node transformCFLOCK(TagNode tag) {
        Node result = tag;
        if (tag.getAttrNode("NAME") == null && tag.getAttrNode("SCOPE") == null) {
            // The generated lock is a static RWLock object attached under the GENERATEDLOCK
            // attribute, and the same tag node is returned.
            tag.putAttrNode("GENERATEDLOCK", ASTtoolkit.staticObject(tag, RWLock.class));
        }

        return result;
    }

    // Outside functions, IsDefined/ParameterExists with a constant name become canonical lookups.
    private ASTruntimeCall transformRuntimeCall(ASTruntimeCall call) {
        ASTruntimeCall result = call;

        Node parent = call.jjtGetParent();
        // Calls inside a function, or with any other name, skip the rewrite; the else branch below
        // can still apply to them when they are builtins.
        if (parent.getFunctionDef() == null &&
                (call.getFunctionName().equalsIgnoreCase("IsDefined") ||
                        call.getFunctionName().equalsIgnoreCase("ParameterExists"))) {
            Node[] callParams = call.getParameters().children;
            // Only calls with exactly one argument are rewritten; a non-constant or invalid name
            // keeps the original call.
            if (callParams != null && callParams.length == 1) {
                CanonicalStringifiedVariable cName = new CanonicalStringifiedVariable((ExprNode) callParams[0]);
                if (cName.getSuccessStatus()) {
                    String[] nameArray = cName.getCanonicalNames();
                    // Keyed by segment count after upper-casing: "x" uses the variable form, "a.b"
                    // adds key B and base string A.B, and "a.b.c" passes only the base string
                    // A.B.C.
                    switch (nameArray.length) {
                        case 1:
                            result = (ASTruntimeCall) ASTtoolkit.builtin(parent,
                                    "isDefinedCanonicalVariable", new Node[]{cName.baseVariableReference(parent)});
                            break;
                        case 2:
                            result = (ASTruntimeCall) ASTtoolkit.builtin(parent, "isDefinedCanonicalVariableAndKey",
                                    new Node[]{cName.baseVariableReference(parent), ASTtoolkit.literal(parent, nameArray[1]),
                                            ASTtoolkit.literal(parent, cName.getBaseString())});
                            break;
                        default:
                            result = (ASTruntimeCall) ASTtoolkit.builtin(parent, "isDefinedCanonicalName",
                                    new Node[]{ASTtoolkit.literal(parent, cName.getBaseString())});
                            break;
                    }
                }
            }
        } else if (call.isBuiltin()) {
            // Other builtin calls have their STEM attribute cleared.
            call.setNamedAttribute("STEM", null);
        }

        return result;
    }

    /**
     * The token list mixes plain strings with expression nodes; each node is walked postorder with
     * this analyzer and the result is stored back at the same index.
     */
    private Node transformLiteral(ASTliteral literal) {
        Node result = literal;
        for (int i = 0; i < literal.tokens.size(); i++) {
            Object o = literal.tokens.get(i);

            if (o instanceof String) {
                continue;
            } else {
                Node temp = (Node) Treewalker.postorder((Node) o, this);
                literal.tokens.setElementAt(temp, i);
            }
        }
        return result;
    }

    // This small class attempts to take an ExprNode which is constructed of just string constants
    // and turn it into an array of identifiers without any dots.  This reduces the costs of commonly
    // used expressions such as those used within <cfparam> tags, and those within isDefined()
    // calls.
    private class CanonicalStringifiedVariable {
        /**
         * Set only when the whole name evaluates to a constant string and every dot-separated part
         * is a simple identifier.
         */
        private boolean successful;
        private String baseString;
        private String[] canonicalNames;

        CanonicalStringifiedVariable(ExprNode n) {
            try {
                // _String is relied on to throw for a non-constant expression, and the catch below
                // then marks failure; the result is upper-cased, so the canonical names are always
                // upper case.
                baseString = EvaluateEngine._String(n).toUpperCase();

                // Optimization for common case of just a simple name.
                if (CFMLParserBase.isValidSimpleIdentifier(baseString)) {
                    successful = true;
                    canonicalNames = new String[1];
                    canonicalNames[0] = baseString;
                } else {
                    // StringTokenizer skips empty tokens between dots, and the array is sized by
                    // the token count.
                    StringTokenizer tokenizer = new StringTokenizer(baseString, ".");
                    canonicalNames = new String[tokenizer.countTokens()];

                    successful = true;
                    // Stops at the first invalid part, leaving the remaining array entries null.
                    for (int i = 0; successful && i < canonicalNames.length; i++) {
                        try {
                            String nextKey = tokenizer.nextToken();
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

        String getBaseString() {
            return baseString;
        }

        boolean getSuccessStatus() {
            return successful;
        }

        String[] getCanonicalNames() {
            return canonicalNames;
        }

        /**
         * Uses the first name part; outside a function it is a declared page variable reference,
         * inside one it is a string literal of the name.
         */
        ExprNode baseVariableReference(Node parent) {
            String varName = canonicalNames[0];
            if (parent.getFunctionDef() == null) {
                return pageVariableReference(parent, varName);
            } else {
                return ASTtoolkit.literal(parent, varName);
            }
        }
    }

    /**
     * Declares the name on the translation context each time it is called, then returns a field
     * reference typed as Variable.
     */
    private ExprNode pageVariableReference(Node parent, String varName) {
        tc.declarePageVariable(varName);
        InstanceFieldReference ref = new InstanceFieldReference(parent, varName);
        ref.setType(Variable.class);
        return ref;
    }

    /**
     * Builds a type-3 statement that assigns the initializer to a new implicit variable, runs it
     * through ImplicitInitializerTransformer, and puts that variable where the initializer sat in
     * n, chosen by n's id.
     */
    private ASTcfscriptStatement createInitializerStatement(Node n, Node node, int childSequence, TagNode cftag, String attrName) {
        String varName = IMPLICIT_ARRAY_STRUCT_VAR + tc.getImplicitArrayStructCount();
        Token varNameTok = Token.newToken(0);
        varNameTok.image = varName;
        ASTsimpleVariableReference implictVar = new ASTsimpleVariableReference(varNameTok);
        ASTcfscriptStatement statement = new ASTcfscriptStatement(3);
        statement.implicitArrayStructVarName = varName;
        statement.parser = n.parser;
        statement.setStatementType(3);
        statement.setStartToken(node.getStartToken());
        implictVar = new ASTsimpleVariableReference(varNameTok);
        statement.setNamedAttribute("LVAL", implictVar);
        statement.setNamedAttribute("RVAL", node);
        // The transformer's result, which may not be the statement built here, is what gets
        // returned and inserted.
        statement = (ASTcfscriptStatement) ImplicitInitializerTransformer.pretransformInitializer(statement);

        // Id 20 sets the attribute runtime value, id 5 sets RVAL, id 29 replaces the child at
        // childSequence, id 24 updates the attribute at childSequence and the map entry by name,
        // and id 3 updates only COLLECTION on type-10 statements.
        if ((n.id == 20)) {
            ((ASTtagAttribute) n).setRuntimeValue(implictVar);
        } else if (n.id == 5) {
            n.setNamedAttribute("RVAL", implictVar);
        } else if ((n.id == 29)) {
            n.children[childSequence] = implictVar;
        }
        else if (n.id == 24) {
            ((ASTtagAttribute) ((ASTcfargument) n).attrList.children[childSequence]).setRuntimeValue(implictVar);
            if (attrName != null) {
                ((ASTcfargument) n).putAttrNode(attrName, implictVar);
            }
        }
        else if (n.id == 3) {
            ASTcfscriptStatement cfscriptstmtNode = (ASTcfscriptStatement) n;
            if (cfscriptstmtNode.stmtType == 10) {
                cfscriptstmtNode.setNamedAttribute("COLLECTION", implictVar);
            }
        }
        // When a tag is given, its attribute map also points at the variable; attrName must then
        // be the attribute's name.
        if (cftag != null) {
            cftag.putAttrNode(attrName, implictVar);
        }

        return statement;
    }

    /**
     * Same as createInitializerStatement, except that the operand at childSequence in n is always
     * replaced and the variable reference takes its parser from the operand.
     */
    private ASTcfscriptStatement createInitializerStatementforColon(Node n, Node node, int childSequence) {
        String varName = IMPLICIT_ARRAY_STRUCT_VAR + tc.getImplicitArrayStructCount();
        Token varNameTok = Token.newToken(0);
        varNameTok.image = varName;
        ASTcfscriptStatement statement = new ASTcfscriptStatement(3);
        statement.implicitArrayStructVarName = varName;
        statement.parser = n.parser;
        statement.setStatementType(3);
        statement.setStartToken(node.getStartToken());
        ASTsimpleVariableReference implictVar = new ASTsimpleVariableReference(varNameTok);
        implictVar.parser = node.parser;
        statement.setNamedAttribute("LVAL", implictVar);
        statement.setNamedAttribute("RVAL", node);
        statement = (ASTcfscriptStatement) ImplicitInitializerTransformer.pretransformInitializer(statement);
        n.children[childSequence] = implictVar;
        return statement;
    }

    /**
     * Moves a synthetic RVAL initializer into a new assignment inserted at n's sibling position,
     * and n's RVAL is set to the implicit variable; otherwise the initializer in n is prepared in
     * place.
     */
    private Node createInitializerStatementforAssignment(ASTcfscriptStatement n, Node parent, int childSequence) {
        ArrayStructInitializer rNode = (ArrayStructInitializer) n.getNamedAttribute("RVAL");
        // WE ARE CREATING A NEW STATEMENT IN THIS CASE
        // WE NEED THIS STATEMENT TO GET LINE NUMBER AND COLUMN NUMBER
        if (rNode.isSynthetic()) {
            // Clearing the flag means a later call on the same node takes the in-place branch
            // instead of moving the initializer again.
            rNode.setSynthetic(false);
            String varName = IMPLICIT_ARRAY_STRUCT_VAR + tc.getImplicitArrayStructCount();
            Token varNameTok = Token.newToken(0);
            varNameTok.image = varName;
            ASTcfscriptStatement statement = new ASTcfscriptStatement(3);
            statement.implicitArrayStructVarName = varName;
            statement.parser = n.parser;
            statement.setStatementType(3);
            statement.setStartToken(n.getStartToken());

            ASTsimpleVariableReference implictVar = new ASTsimpleVariableReference(varNameTok);
            implictVar.parser = n.parser;
            statement.setNamedAttribute("LVAL", implictVar);
            statement.setNamedAttribute("RVAL", rNode);
            n.setNamedAttribute("RVAL", implictVar);
            // The new statement goes into the parent at n's sibling index, before it is passed to
            // the transformer.
            parent.jjtInsertChild(statement, childSequence);
            statement = (ASTcfscriptStatement) ImplicitInitializerTransformer.pretransformInitializer(statement);

            return statement;
        }
        // The return value is ignored here, so n itself is returned.
        ImplicitInitializerTransformer.pretransformInitializer(n);
        return n;
    }

    /**
     * Climbs from n toward the root and stops at the first node with id 1, 4, 21 or 43334, or at
     * the root; it inserts the statement into the first script statement of an allowed type whose
     * condition check passes, otherwise into the node where the climb stopped.
     */
    private void adjustInitializerStmtNode(Node n, ASTcfscriptStatement statement) {
        Node start = n;
        int sequence = 0;
        Node temp = start;
        while (start.jjtGetParent() != null
                && start.id != 1
                && start.id != 4
                && start.id != 21
                && start.id != 43334) {
            // Statement types 5 and 7 are listed but checkConditionForInsertion always rejects
            // them, so the climb continues past those statements.
            if (start.id == 3) {
                ASTcfscriptStatement cfScript = (ASTcfscriptStatement) start;
                if ((cfScript.getStatementType() == 1
                        || cfScript.getStatementType() == 2
                        || cfScript.getStatementType() == 5
                        || cfScript.getStatementType() == 7
                        || cfScript.getStatementType() == 6
                        || cfScript.getStatementType() == 10)
                        && checkConditionForInsertion(cfScript, temp)) {
                    start.jjtInsertChild(statement, sequence);
                    break;
                }

            }
            // sequence holds the index of the child on the path within its parent, which is the
            // insert position once the climb moves up.
            sequence = start.siblingSequence;
            temp = start;
            start = start.jjtGetParent();
        }
        // When the climb ends at one of these ids, the statement is inserted at the path child's
        // index; for other stop nodes only the parent link below is set.
        if (start.id == 1 || start.id == 4 || start.id == 26 || (start.id == 21 && start.id != 43334)) {
            start.jjtInsertChild(statement, sequence);
        }
        statement.jjtSetParent(start);
        statement.insertedNode = true;
        (start.insertedNodeCount)++;
        // Walking the new statement with this analyzer runs transform on it now, because the walk
        // already in progress may not reach it.
        Treewalker.postorder(statement, this);
    }


    /**
     * Climbs until a tag node (id 1 or 11) or the root, and inserts either into a qualifying
     * script statement or into the tag's parent, so that the assignment runs before the tag.
     */
    private void adjustInitializerStmtNodeTagAttr(Node n, ASTcfscriptStatement statement) {
        Node start = n;
        int sequence = 0;
        Node temp = start;

        while (start.jjtGetParent() != null
                && start.id != 1
                && start.id != 11) {
            if (start.id == 3) {
                ASTcfscriptStatement cfScript = (ASTcfscriptStatement) start;
                if ((cfScript.getStatementType() == 1
                        || cfScript.getStatementType() == 2
                        || cfScript.getStatementType() == 5
                        || cfScript.getStatementType() == 7
                        || cfScript.getStatementType() == 6
                        || cfScript.getStatementType() == 10)
                        && checkConditionForInsertion(cfScript, temp)) {
                    start.jjtInsertChild(statement, sequence);
                    break;
                }

            }
            temp = start;
            start = start.jjtGetParent();
            // sequence is read after moving up, so at a tag it is that tag's index within its own
            // parent.
            sequence = start.siblingSequence;
        }
        // The parent link is set only when the statement goes into the tag's parent; this variant
        // does not change insertedNodeCount.
        if ((start.id == 1 || start.id == 11) && (start.jjtGetParent() != null)) {
            (start.jjtGetParent()).jjtInsertChild(statement, sequence);
            statement.jjtSetParent(start.jjtGetParent());
        }

        statement.insertedNode = true;
        Treewalker.postorder(statement, this);
    }

    /**
     * Like adjustInitializerStmtNode, but sequence1 tracks the index of the node reached, so a
     * climb that stops at a tag inserts the statement into the tag's parent, just before the tag.
     */
    private void adjustInitializerStmtNodeFuncParams(Node n, ASTcfscriptStatement statement) {
        Node start = n;
        int sequence = 0;
        int sequence1 = 0;
        Node temp = start;
        while (start.jjtGetParent() != null
                && start.id != 1
                && start.id != 4
                && start.id != 21
                && start.id != 43334) {
            if (start.id == 3) {
                ASTcfscriptStatement cfScript = (ASTcfscriptStatement) start;
                if ((cfScript.getStatementType() == 1
                        || cfScript.getStatementType() == 2
                        || cfScript.getStatementType() == 5
                        || cfScript.getStatementType() == 7
                        || cfScript.getStatementType() == 6
                        || cfScript.getStatementType() == 10)
                        && checkConditionForInsertion(cfScript, temp)) {
                    start.jjtInsertChild(statement, sequence);
                    break;
                }

            }
            sequence = start.siblingSequence;
            temp = start;
            start = start.jjtGetParent();
            sequence1 = start.siblingSequence;
        }
        // Stopping at a tag with no parent inserts nothing and leaves the parent link unset.
        if (start.id == 1) {
            if (start.jjtGetParent() != null) {
                Node node = start.jjtGetParent();
                node.jjtInsertChild(statement, sequence1);
                statement.jjtSetParent(node);
                (node.insertedNodeCount)++;
            }
        } else if (start.id == 4 || start.id == 26 || (start.id == 21 && start.id != 43334)) {
            start.jjtInsertChild(statement, sequence);
        }

        // Covers insertion into a script statement as well as into id 4, 26 or 21 stop nodes.
        if (start.id != 1) {
            statement.jjtSetParent(start);
            (start.insertedNodeCount)++;
        }
        statement.insertedNode = true;
        Treewalker.postorder(statement, this);
    }

    /**
     * Decides whether a statement may hold the hoisted assignment, given the child on the path: it
     * rejects a type-2 PREDICATE, any type 5 or 7, a type-6 TEST, and a type-10 COLLECTION or the
     * statement itself, and accepts everything else, for example type 1.
     */
    private boolean checkConditionForInsertion(ASTcfscriptStatement cfScript, Node temp) {
        if (cfScript.getStatementType() == 2
                && cfScript.getExpression("PREDICATE") == temp) {
            return false;
        } else if ((cfScript.getStatementType() == 5
                || cfScript.getStatementType() == 7
                || (cfScript.getStatementType() == 6
                && cfScript.getExpression("TEST") == temp))) {
            return false;
        } else return cfScript.getStatementType() != 10
                || (cfScript.getNamedAttribute("COLLECTION") != temp
                && cfScript != temp);
    }


    /**
     * Reports whether any child is already a TagBodyNode; a tag with no children returns false.
     */
    private boolean tagBodyprocessed(TagNode cftag) {
        Node[] children = cftag.children;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof TagBodyNode) {
                    return true;
                }
            }
        }
        return false;
    }
}
