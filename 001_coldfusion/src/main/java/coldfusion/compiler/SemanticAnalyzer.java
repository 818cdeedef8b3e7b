/*
 * Checks and rewrites a parsed CFML tree through two hooks, preTransform and transform, each of
 * which returns the node that takes the visited node's place. preTransform moves array and struct
 * literals out of tag attributes, script statements, returns, arguments, call parameters,
 * operators and quoted strings. Each one becomes a generated assignment to an implicit variable,
 * inserted ahead of the enclosing statement. transform resolves and validates tags, rewrites
 * cfparam, cflock, cfdump and IsDefined-style calls, and rejects bad try blocks and nested
 * functions. Counters and tag lookups come from the shared translation context.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.jsp.JSTTagInfo;
import coldfusion.log.CFLogs;
import coldfusion.runtime.CFComponent;
import coldfusion.runtime.CFInterface;
import coldfusion.runtime.LockManager;
import coldfusion.runtime.RWLock;
import coldfusion.runtime.Variable;
import coldfusion.tagext.FunctionGeneratorTag;
import coldfusion.tagext.lang.CustomTag;
import coldfusion.tagext.lang.ImportedTag;
import coldfusion.tagext.validation.CFMLTagLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;

/**
 * SemanticAnalyzer checks and rewrites the given AST: tag lookup and attribute validation,
 * implicit array/struct initializers, nested function checks and similar.
 */
public class SemanticAnalyzer implements TreeTransformer, cfml40TreeConstants
{
	/**
	 * Compared case-insensitively against the target of a var definition, so "var local = {}" and
	 * "var LOCAL = {}" are both caught by the empty-struct check in preTransform.
	 */
	public final static String LOCAL = "LOCAL";
    /**
     * Shared translation context that supplies tag lookups, page variable declarations and the
     * counters behind implicit variable names, tag slots and try/catch suffixes.
     */
    NeoTranslationContext tc;
    /**
     * Per-analyzer counter for the names of functions generated around FunctionGeneratorTag
     * bodies; it is pre-incremented, so the first generated name ends in 1.
     */
    private int count = 0;
    SemanticAnalyzer(NeoTranslationContext tc)
    {
        this.tc = tc;
    }

    /**
     * Prefix of every implicit variable name; createInitializerStatement and
     * createInitializerStatementforAssignment append the context's implicit array/struct count to
     * it.
     */
    final static String IMPLICIT_ARRAY_STRUCT_VAR = "___IMPLICITARRYSTRUCTVAR";

    /**
     * The default case returns n unchanged, as do most others. A client-side assignment that needs
     * an initializer instead returns whatever createInitializerStatementforAssignment yields. A
     * swapped string-literal invocation returns the sibling that now sits in its place.
     */
    public Node preTransform(Node n)
    {
        switch (n.id)
		{
			// cfclient tags are counted in the context, then fall through so they get the same tag
			// resolution and attribute handling as every other tag and loop.
			case JJTCFTAG:
				String name = (((TagNode) n).getTagName());
				if (name != null && "cfclient".equals(name))
					tc.incrementClientBlockCount();
				// fall through
			case JJTCFLOOP:
			    TagNode tag = (TagNode) n;
			    // Tag info must be resolved before the attributes are scanned, because
			    // FunctionGeneratorTag tags have their body wrapped in a generated function here.
			    preTransformCftag(tag);
                ASTexprlist exprList= ((TagNode) n).attrList;
                if (exprList != null)
                {
                    Node[] attrs = exprList.children;
                    if (attrs != null)
                    {
                        // Each attribute whose value is a struct or array literal gets an
                        // implicit-variable assignment. The tag and attribute name are passed
                        // along so the tag's attribute map points at the new variable. The
                        // assignment is then placed before the tag by
                        // adjustInitializerStmtNodeTagAttr.
                        for (int i = 0; i < attrs.length; i++)
                        {
                            Node child = attrs[i];
                            if(child instanceof ASTtagAttribute)
                            {
                                Node valueNode = ((ASTtagAttribute)child).getValueNode();
                                if(valueNode instanceof ASTStructInitializer || valueNode instanceof ASTArrayInitializer)
                                {
                                    ASTcfscriptStatement statement = createInitializerStatement(child,valueNode,i,(TagNode)n,((ASTtagAttribute) child).getName());
                                    adjustInitializerStmtNodeTagAttr(child,statement);
                                }
                            }
                        }
                    }
                   }
                break;
			case JJTCFSCRIPTSTATEMENT:
			    ASTcfscriptStatement cfscriptstmtNode = (ASTcfscriptStatement)n;
			    // The flag is cleared before the statement is re-added one slot later, so a second
			    // visit does not swap it back. The sibling that moves forward must itself be a
			    // script statement, because it is cast and processed in place of n below.
			    if(cfscriptstmtNode.isStringLiteralInvocation())
			    {
			       //swap the position of stringliteral invocation
			        Node parent = cfscriptstmtNode.jjtGetParent();
			        // jjtAddChild writes at the given index: the next sibling is written into n's
			        // slot and n into the slot after it, trading their positions.
			        Node swapNode = parent.jjtGetChild(cfscriptstmtNode.siblingSequence+1);
			        parent.jjtAddChild(swapNode, cfscriptstmtNode.siblingSequence);
			        cfscriptstmtNode.setStringLiteralInvocation(false);
			        parent.jjtAddChild(n, cfscriptstmtNode.siblingSequence+1);
			        n = swapNode;
			        cfscriptstmtNode = (ASTcfscriptStatement)n;
			    }
			    if (cfscriptstmtNode.stmtType == ASTcfscriptStatement.STATIC_BLOCK)
			        cfscriptstmtNode.markStatic();
			    else if(cfscriptstmtNode.stmtType == ASTcfscriptStatement.ASSIGNMENT) {
				   	Node lvalNode = cfscriptstmtNode.getNamedAttribute("LVAL");
				   	if(lvalNode instanceof ASTDestructring) {
				   		((ASTDestructring) lvalNode).preTransformRoot(tc);
				   	}
			    	// Client-side script statements keep their literals inline; only server-side
			    	// assignments whose right side needs an initializer node are rewritten.
			    	if(ImplicitInitializerTransformer.isInitNodeReqd(cfscriptstmtNode) && cfscriptstmtNode.getClientScriptParent() == null)
                    {
                         return createInitializerStatementforAssignment(cfscriptstmtNode,cfscriptstmtNode.jjtGetParent(),cfscriptstmtNode.siblingSequence);
                    }
			    }
			    else if(cfscriptstmtNode.stmtType == ASTcfscriptStatement.STRUCT_LOOP) {
			    	Node lvalNode = cfscriptstmtNode.getNamedAttribute("ITERATOR");
				   	if(lvalNode instanceof ASTDestructring) {
				   		((ASTDestructring) lvalNode).preTransformRoot(tc);
				   	}
			        // A for-in over a literal, such as for (k in {a: 1}), gets its collection
			        // replaced by an implicit variable assigned just before the loop.
			        // checkConditionForInsertion stops that assignment from landing inside the
			        // loop itself.
			        Node namedAttribute = cfscriptstmtNode.getNamedAttribute("COLLECTION");
			        if(namedAttribute instanceof ASTStructInitializer || namedAttribute instanceof ASTArrayInitializer)
			        {
			            ASTcfscriptStatement statement=createInitializerStatement(n, namedAttribute,0,null,null);
			            adjustInitializerStmtNode(n,statement);
			        }
			    }
			    else if(cfscriptstmtNode.stmtType == ASTcfscriptStatement.IF && cfscriptstmtNode.getNamedAttribute("PREDICATE") instanceof ArrayStructInitializer) {
			        adjustInitializerStmtNode(n, createInitializerStatement(n, cfscriptstmtNode.getNamedAttribute("PREDICATE"),0,null,null));
			    }
			    break;
             case JJTRETURNSTATEMENT:
                 // For return [1, 2]; the literal is assigned to an implicit variable ahead of the
                 // return, and RVAL becomes that variable.
                 Node returnNode = n.getNamedAttribute("RVAL");
                 if (returnNode != null && (returnNode instanceof ASTStructInitializer ||
                             returnNode instanceof ASTArrayInitializer))
                 {
                     ASTcfscriptStatement statement=createInitializerStatement(n, returnNode,0,null,null);
                     adjustInitializerStmtNode(n,statement);

                 }
                 break;
			case JJTVARIABLEDEFINITION:
			    ASTvariableDefinition vardef = (ASTvariableDefinition)n;
	            int numOfChildren = ((ASTvariableDefinition)n).jjtGetNumChildren();
	            // Each child script statement of the definition is checked. The break inside this
	            // loop ends the whole scan, so children after an emptied "var local = {}" are not
	            // examined.
	            for(int i=0; i<numOfChildren; i++) {
	                Node child = n.jjtGetChild(i);
	                if(child instanceof ASTcfscriptStatement) {
	                    ASTcfscriptStatement scriptStmt = (ASTcfscriptStatement)child;
	                    ExprNode lvalExprNode = scriptStmt.getExpression("LVAL");
	                    String lvalVar = null;
	                    if(lvalExprNode instanceof ASTsimpleVariableReference) {
	                        lvalVar = ((ASTsimpleVariableReference)lvalExprNode).getCodegenVariableName();
	                        if(LOCAL.equalsIgnoreCase(lvalVar) && scriptStmt.getStatementType() == ASTcfscriptStatement.ASSIGNMENT) {
	                            boolean removeNode = false;
	                            if(scriptStmt.getExpression("RVAL") instanceof ASTStructInitializer ) {
	                                ASTStructInitializer initializer = (ASTStructInitializer)scriptStmt.getExpression("RVAL");
	                                if(initializer.getInitializers().isEmpty()) {
	                                    removeNode = true;
	                                }
	                            }
	                            if(removeNode) {
	                                // an empty 'local' struct as lvalue of a var definition is redundant, turn it into a no-op
	                                scriptStmt.setNamedAttribute("LVAL", null);
	                                scriptStmt.setNamedAttribute("RVAL", null);
	                                // Statement type 1 is written together with the cleared LVAL
	                                // and RVAL; a non-empty local struct falls through to the
	                                // initializer handling below instead.
	                                scriptStmt.setStatementType(1);
	                                break;
	                            }
	                        }
	                    }
	                    if(ImplicitInitializerTransformer.isInitNodeReqd(scriptStmt) && scriptStmt.getClientScriptParent() == null) {
	                        // The returned node is not used here;
	                        // createInitializerStatementforAssignment has already inserted any new
	                        // assignment into the statement's parent at its sibling index.
	                        createInitializerStatementforAssignment(scriptStmt,scriptStmt.jjtGetParent(),scriptStmt.siblingSequence);
	                    }
	                }
	            }
			    break;
			case JJTCFSWITCH:

			    ASTcfswitch cfswitch = (ASTcfswitch)n;
			    // Switches outside client script are returned untouched; the regrouping below
			    // applies only to client-side script switches, not to the cfswitch tag form.
			    if(cfswitch.getClientScriptParent()==null) {
			      return n;
			    }
			    if(cfswitch.isCFSWITCH) {
			        break;
			    }
			    Node[] stmtList = cfswitch.children;
			    // A client-side script switch must hold exactly one child, its statement list,
			    // whose flat children are regrouped by case.
			    if(stmtList.length!=1 ) {
			    	throw new JSException("Invalid Switch syntax");
			    }
			    Node[] children = (stmtList[0].children);
			    List<Node> cfcaseList = new ArrayList<Node>();
			    // Non-case statements are appended to the most recent case. For example, [case A,
			    // s1, s2, case B, s3] becomes case A holding s1 and s2, and case B holding s3. A
			    // statement before the first case makes get(-1) fail; the error is logged and that
			    // statement dropped.
			    for(int i=0;i<children.length;i++){
			    	if(children[i] instanceof ASTcfcase
			    	){
			    		cfcaseList.add(children[i]);
			    	}else{
			    		try{
				    		Node cfcase = cfcaseList.get(cfcaseList.size()-1);
				    		int cfcasechildrenSize = cfcase.jjtGetNumChildren();
				    		cfcase.jjtAddChild(children[i],cfcasechildrenSize);
			    		}catch(Exception e){
			    			CFLogs.SERVER_LOG.error(e);
			    		}
			    	}
			    }
			    // The switch's children become the case nodes alone, replacing the single
			    // statement list.
			    cfswitch.children = cfcaseList.toArray(new Node[0]);
			    break;
			case JJTCFFUNCTION:
             // For a CFFUNCTION of type "java", mark its body as java code and collect argument types and names.
             ASTexprlist attrList = ((ASTcffunction) n).attrList;
             if (attrList != null)
             {
                 Node[] attributes = attrList.children;
                 if (attributes != null)
                 {
                     for (int i = 0; i < attributes.length; i++)
                     {
                         if(attributes[i] instanceof ASTtagAttribute)
                         {
                             ASTtagAttribute attr = (ASTtagAttribute)attributes[i];
                             Node attrValue = attr.getValueNode();
                             String attrName = attr.getName();
                             if(attrName.equalsIgnoreCase("type")) {
                                 if(attrValue instanceof ASTliteral) {
                                     Vector tokens = ((ASTliteral)attrValue).tokens;
                                     // Only the first token of the literal type value is used; a
                                     // non-String token leaves typeValue unequal to "java", so the
                                     // body is not marked.
                                     if(tokens != null && tokens.size() > 0) {
                                         Object token = tokens.get(0);
                                         String typeValue = "";
                                         if(token instanceof String) {
                                             typeValue = (String)token;
                                         }
                                         if(typeValue.equalsIgnoreCase("java")) {
                                             List<Node> childs = n.getAllChildren();
                                             // One list is shared by every non-empty pcdata child,
                                             // so pcdata met before the parameter definitions
                                             // still sees the arguments added later in the loop.
                                             List<String> argsData = new ArrayList<String>();
                                             for(Node child : childs) {
                                                 if(child instanceof ASTpcdata) {
                                                     ASTpcdata pcdata = (ASTpcdata)child;
                                                     if(pcdata.buffer !=null) {
                                                         String data = pcdata.buffer.toString();
                                                         if(data.length()>0) {
                                                             pcdata.isJavaCode =true;
                                                             pcdata.javaArgs = argsData;
                                                         }
                                                     }
                                                 } else if(child instanceof ASTparameterDefinition )
                                                 {
                                                     ASTparameterDefinition paramDef = (ASTparameterDefinition) child;
                                                     List<Node> args = paramDef.getAllChildren();
                                                     for(Node arg : args) {
                                                         if(arg instanceof ASTcfargument) {
                                                             ASTexprlist attrs = ((ASTcfargument)arg).attrList;
                                                             if(attrs!=null) {
                                                                 Node[] attrchilds = attrs.children;
                                                                 String argtype= "";
                                                                 String argname = "";
                                                                 if(attrchilds!=null) {
                                                                     // Per argument, the last attribute that carries a
                                                                     // literal type or name wins. Each argument adds
                                                                     // exactly two entries, type then name, each left
                                                                     // blank when absent. For example, type="string"
                                                                     // name="s" adds "string", "s".
                                                                     for(Node attrchild : attrchilds) {
                                                                         if(attrchild instanceof ASTtagAttribute) {
                                                                             ASTtagAttribute tagAttr = (ASTtagAttribute) attrchild;
                                                                             Node type = tagAttr.getNamedAttribute("type");
                                                                             if(type!=null && type instanceof ASTliteral &&
                                                                                     ((ASTliteral)type).tokens!=null
                                                                                     && ((ASTliteral)type).tokens.size() > 0){
                                                                                 argtype = (String)((ASTliteral)type).tokens.get(0);
                                                                             }
                                                                             Node argnamen = tagAttr.getNamedAttribute("name");
                                                                             if(argnamen!=null && argnamen instanceof ASTliteral &&
                                                                                     ((ASTliteral)argnamen).tokens!=null
                                                                                     && ((ASTliteral)argnamen).tokens.size() > 0){
                                                                                 argname = (String)((ASTliteral)argnamen).tokens.get(0);
                                                                             }
                                                                         }
                                                                     }
                                                                     argsData.add(argtype);
                                                                     argsData.add(argname);
                                                                 }
                                                             }
                                                         }
                                                     }
                                                 }
                                             }
                                         }
                                     }
                                 }
                             }
                         }
                     }
                 }
             }
          break;
          case JJTTAGATTRIBUTE:
              Node valueNode = ((ASTtagAttribute)n).getValueNode();
              if(valueNode != null && (valueNode instanceof ASTStructInitializer || valueNode instanceof ASTArrayInitializer))
              {
                  ASTcfscriptStatement statement = createInitializerStatement(n, valueNode,0,null,null);
                  // Attributes that sit under a tag use the tag-aware placement, which puts the
                  // assignment before the tag. Others walk up to the nearest block that may hold
                  // it.
                  Node tagNode = CFMLParserBase.getParentNodeOfType(n, TagNode.class);
                  if(tagNode == null)
                    adjustInitializerStmtNode(n,statement);
                  else
                    adjustInitializerStmtNodeTagAttr(n,statement);
              }
              break;
          case JJTCFARGUMENT:
              {
                  ASTexprlist argAttrList = ((ASTcfargument) n).attrList;
                  if (argAttrList != null)
                  {
                      Node[] attributes = argAttrList.children;
                      if (attributes != null)
                      {
                          for (int i = 0; i < attributes.length; i++)
                          {
                              // Every attribute child of a cfargument is cast to ASTtagAttribute.
                              // createInitializerStatement swaps the literal for the implicit
                              // variable both in the attribute at index i and in the argument's
                              // attribute map under attrName.
                              ASTtagAttribute attr = (ASTtagAttribute)attributes[i];
                              Node attrValue = attr.getValueNode();
                              String attrName = attr.getName();
                              if(attrValue instanceof ASTStructInitializer || attrValue instanceof ASTArrayInitializer)
                              {
                                  ASTcfscriptStatement statement = createInitializerStatement(n, attrValue,i,null,attrName);
                                  adjustInitializerStmtNode(n,statement);
                              }
                          }
                      }
                  }
              }
              break;
            case JJTFUNCPARAMS:
                ASTcfscriptStatement statement;
                Node[] funcParamsChild = n.children;
                if(funcParamsChild != null)
                {
                    for(int i = 0;i<funcParamsChild.length;i++)
                    {
                        Node child = funcParamsChild[i];
                        Node grandParentNode = n.jjtGetParent().jjtGetParent();
                        // For serializejson inside an evaluated cfoutput, a named argument is
                        // unwrapped to its value, so a literal passed by name is also hoisted. The
                        // implicit variable then replaces the whole named-argument node at that
                        // index.
                        if(grandParentNode != null && grandParentNode instanceof ASTevalcfoutput && child instanceof ASTtagAttribute && ((ASTfuncparams)n).getFunctionName().equalsIgnoreCase("serializejson"))
                        	child= child.getNamedAttribute(((ASTtagAttribute)child).getName());
                    	if(!(child instanceof ASTStructInitializer || child instanceof ASTArrayInitializer))
                            continue;
                        // This must run before the spread check, because it writes the implicit
                        // variable into n.children[i]. The cast on the next lines relies on that
                        // replacement, while the spread flag is read from the original literal.
                        statement=createInitializerStatement(n, child,i,null,null);
                        if(((ArrayStructInitializer)child).isSpreadOperationType()) {
                            ASTsimpleVariableReference arrayStructImplicitVar  = (ASTsimpleVariableReference)n.children[i];
                            arrayStructImplicitVar.setSpreadOperation(true);
                        }
                        adjustInitializerStmtNodeFuncParams(n,statement);
					}
				}
             break;
            default:
                // an operand such as [1, 2].len() in [1, 2].len() + 1, or a side of c ? [1] : [2], is built in
                // an implicit variable, as an argument is
                if ((n instanceof ASToperator || n instanceof ASTevalcfoutput) && n.children != null)
                    for (int i = 0; i < n.children.length; i++)
                        if (n.children[i] instanceof ArrayStructInitializer)
                            adjustInitializerStmtNodeFuncParams(n, createInitializerStatement(n, n.children[i], i, null, null));
                // so is one inside #...# of a quoted string ("n=#[1, 2].len()#"), a token of the literal
                if (n instanceof ASTliteral)
                    for (int i = 0; i < ((ASTliteral) n).tokens.size(); i++)
                        if (((ASTliteral) n).tokens.get(i) instanceof ArrayStructInitializer)
                            adjustInitializerStmtNodeFuncParams(n, createInitializerStatement(n, (Node) ((ASTliteral) n).tokens.get(i), i, null, null));
		}
        return n;
    }

    /**
     * Returns the node to keep in n's place. Only cfparam, cflock, cfdump, literals and runtime
     * calls can produce a node other than n. Every variable reference is checked for overriding a
     * final argument, whatever case applied.
     */
    public Node transform(Node n)
    {
        Node result = n;
        switch (n.id)
        {
			case JJTCFTAG:
			{
				TagNode tag = (TagNode) n;
				// cftag resolves tag info, slots and body wrapping before the tag-specific
				// rewrites run, and those rewrites rely on the attribute nodes cftag leaves in
				// place.
				cftag(tag);
				String tagName = tag.getTagName();
				if (tagName.equalsIgnoreCase("CFPARAM"))
					result = transformCFPARAM(tag);
				else if (tagName.equalsIgnoreCase("CFLOCK"))
					result = transformCFLOCK(tag);
				else if (tagName.equalsIgnoreCase("CFDUMP"))
					result = transformCFDUMP(tag);
				break;
			}
			case JJTCFSCRIPTSTATEMENT:
			{
				ASTcfscriptStatement cfscriptStmt = (ASTcfscriptStatement) n;
				if (cfscriptStmt.getStatementType() == ASTcfscriptStatement.ASSIGNMENT)
				{
					// A runtime call such as foo() = 1 is rejected as an assignment target.
					ExprNode lhs = cfscriptStmt.getExpression("LVAL");
					if (lhs instanceof ASTruntimeCall)
						throw new InvalidRuntimeCallAsLvarException(lhs.getStartToken());
					boolean isStatic = false;
					// mark each reference of the assignment target as left hand side
					for (; lhs != null && lhs instanceof VariableReference; lhs = ((VariableReference) lhs).getStem())
					{
						if (lhs instanceof ASTstructureReference)
							((ASTstructureReference) lhs).isLHS = true;
						else if (lhs instanceof ASTarrayReference)
							((ASTarrayReference) lhs).setIsLHS();
						if (!isStatic && ((VariableReference) lhs).isStatic())
						{
							cfscriptStmt.markStatic();
							isStatic = true;
						}
					}
					cfscriptStmt.preTransformAssignment(JavaAssembler.doubleClass);
				}
				break;
			}
			case JJTVARIABLEDEFINITION:
			{
				ASTvariableDefinition vardef = (ASTvariableDefinition) n;
				vardef.register();
				return n;
			}
			case JJTCFLOOP:
				cfloop((ASTcfloop) n);
				break;
			case JJTCFTRY:
			{
				ASTcftry cftry = (ASTcftry) n;
				// Every try takes its own suffix from the context's temp counter.
				cftry.tryCatchUniqueSuffix = tc.getTempCounter();
				// A try with neither catch nor finally is an error. The prefix is "" for the
				// script form and "CF" for the tag form.
				if (cftry.catchBlocks.size() == 0 && cftry.finallyStmt == null)
				{
					if (cftry.isCFScript())
						throw new InvalidTryCatchFinallyException(cftry.getEndToken(), "");
					throw new InvalidTryCatchFinallyException(cftry.getEndToken(), "CF");
				}
				int count = cftry.catchBlocks.size();
				for (int i = 0; i < count; i++)
				{
					ASTcfcatch cfcatch = (ASTcfcatch) cftry.catchBlocks.elementAt(i);
					ASTfunctionDefinition functionDef = cfcatch.getFunctionDef();
					// A catch variable that names a local of the enclosing function would redefine
					// it, so it is refused.
					if (functionDef != null && functionDef.isLocalReference(cfcatch.getVarname()))
						throw new ASTvariableDefinition.CannotRedefineException(cfcatch.getVarname());
				}
				break;
			}
			case JJTCFFUNCTION:
			{
				Node tagNode = CFMLParserBase.getParentNodeOfType(n, ASTcffunction.class);
				// A non-closure function nested under a cffunction tag gets setNameForClosure
				// before the nesting check in cffunction runs.
				if (tagNode != null && !((ASTfunctionDefinition) n).isClosure())
					((ASTfunctionDefinition) n).setNameForClosure(((ASTfunctionDefinition) n).functionName, true);
				cffunction((ASTfunctionDefinition) n);
				break;
			}
			case JJTSTART:
			{
				ASTstart start = (ASTstart) n;
				// Components take precedence: the interface base class is only chosen when the
				// start node is not a component.
				if (start.isComponent())
					tc.setBaseClass(CFComponent.class);
				else if (start.parser.isInterface())
					tc.setBaseClass(CFInterface.class);
				start.initAttr();
				// A fresh map is created on each visit of the start node and filled by
				// factorNodes.
				start.factoredNodes = new HashMap<>();
				start.factorNodes(start.factoredNodes);
				break;
			}
			case JJTLITERAL:
				// Node tokens inside a quoted string are rewritten through transformLiteral; see
				// there.
				result = transformLiteral((ASTliteral) n);
				break;
			case VariableReference.RUNTIME_CALL:
				result = transformRuntimeCall((ASTruntimeCall) n);
				break;
			default:
				break;
        }
        if (n instanceof ASTsimpleVariableReference)
            ((ASTsimpleVariableReference) n).checkForFinalArgumentOverride();
        else if (n instanceof ASTstructureReference)
            ((ASTstructureReference) n).checkForFinalArgumentOverride();
        else if (n instanceof ASTarrayReference)
            ((ASTarrayReference) n).checkForFinalArgumentOverride();
        return result;
    }

	public static class InvalidTryCatchFinallyException extends ParseException
	{
	    public String prefix;
		InvalidTryCatchFinallyException(Token t, String prefix)
		{
			super(t);
			this.prefix = prefix;
		}

	}

	public static class InvalidRuntimeCallAsLvarException extends ParseException {
		InvalidRuntimeCallAsLvarException(Token t) {
			super (t);
		}
	}

	/**
	 * Loops over a query, file or group, or with no attributes at all, are relabelled and handled
	 * as a generic tag. Otherwise a from/to loop without step gets a literal step of 1. For
	 * example, from="1" to="5" then counts 1 to 5. The attribute list must not be null.
	 */
	private void cfloop(ASTcfloop cfloop)
	{
		ExprNode query = cfloop.getAttrNode("QUERY");
		ExprNode file = cfloop.getAttrNode("FILE");
		ExprNode groupNode = cfloop.getAttrNode("GROUP");
		if ((query != null || file != null || groupNode != null)||
			cfloop.attrList.children == null || cfloop.attrList.children.length == 0) {
			// The id is overwritten with 1 before cftag runs, so later passes no longer see this
			// node under the loop id.
			cfloop.id = 1;
			cftag(cfloop);
		} else {
			if (cfloop.getAttrNode("FROM") != null &&
				cfloop.getAttrNode("TO") != null &&
				cfloop.getAttrNode("STEP") == null) {
				ASTliteral one = new ASTliteral(new Double(1), cfloop);
				cfloop.putAttrNode("STEP", one);
			}
		}
	}

	/**
	 * Closures may nest anywhere. Any other function definition that has an enclosing function
	 * definition fails, reporting both name tokens.
	 */
	private void cffunction(ASTfunctionDefinition cffunction)
	{
		if (!cffunction.isClosure()) {
			ASTfunctionDefinition enclosing = cffunction.getFunctionDef();
			if (enclosing != null) {
				throw new IllegallyNestedFunctionException(cffunction.getNameToken(), enclosing.getNameToken());
			}
		}
	}

	/**
	 * The error position comes from the nested function's token. The enclosing function's line,
	 * column and name are kept for the message.
	 */
	public static class IllegallyNestedFunctionException extends ParseException
	{
		public String funcName;
		Token enclosingFunc;
		IllegallyNestedFunctionException(Token funcToken, Token enclosingFunc)
		{
			super (funcToken);
			this.funcName = funcToken.image;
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

	/**
	 * Resolves tag info early for known tags other than cfx_ and CFMODULE. Template-based tags
	 * (JSTTagInfo) are left for cftag. For a FunctionGeneratorTag with a body, the body is moved
	 * into a generated function whose first child is a parameter definition declaring
	 * "attributes".
	 */
	private void preTransformCftag(TagNode cftag)
	{
		if(cftag.getClientScriptParent()!=null)
			return;

		String tagName = cftag.getTagName();

		// Only known tags other than CFX and CFMODULE are resolved here
		if (!tagName.toLowerCase().startsWith("cfx_") &&
 			tc.isKnownTag(tagName) &&
 			!tagName.equalsIgnoreCase("CFMODULE")) {
			TagInfo tagInfo = tc.getTagInfo(cftag.getTagName());
			if (tagInfo instanceof JSTTagInfo)
				return;
			cftag.tagInfo = tagInfo;
			cftag.templateInfo = null;
			cftag.tagClass = cftag.getTagClass(tagInfo);
			if (FunctionGeneratorTag.class.isAssignableFrom(cftag.tagClass)){
        // wrap the tag body in a generated function taking "attributes"
	      if(cftag.children != null) {
	          ASTfunctionDefinition func = new ASTfunctionDefinition();
	          func.setParser(cftag.parser);
	          func.jjtSetParent(cftag);
	          ASTparameterDefinition paramDefn = new ASTparameterDefinition(22);
	          Token paramToken = new Token();
	          paramToken.image = "attributes";
	          // The generated parameter and name tokens take the position of the tag's end token,
	          // so errors in the wrapper point at the tag's end.
	          paramToken.beginLine = cftag.getEndToken().endLine;
	          paramToken.beginColumn = cftag.getEndToken().endColumn;
	          paramToken.endLine = paramToken.beginLine;
	          paramToken.endColumn = paramToken.beginColumn;
	          paramDefn.addParameter(paramToken);
	          paramDefn.setParser(cftag.parser);
	          func.setParameterdefinition(paramDefn);
	          Token token = new Token();
	          // Dots in the class name become underscores. For tag cfsomething in class a.b.c, the
	          // second wrapper made by this analyzer is named _cffunccfsomething_a_b_c2.
	          String name = tc.getClassName().replace('.', '_');
	          token.image="_cffunc"+ tagName+"_"+name + ++count;
	          token.beginLine = cftag.getEndToken().endLine;
	          token.beginColumn = cftag.getEndToken().endColumn;
	          token.endLine = token.beginLine;
	          token.endColumn = token.beginColumn;
	          func.setName(token);

	          int childrenLen = cftag.jjtGetNumChildren();
	          Node[] newNodes = new Node[childrenLen + 1];
	          newNodes[0] = paramDefn;
	          if (cftag.children != null)
	              System.arraycopy(cftag.children, 0, newNodes, 1, childrenLen);
	          func.children = newNodes;
	          // Every moved child is re-parented to the generated function, which becomes the
	          // tag's only child.
	          for (int i=0; i < func.children.length; i++)
	              func.children[i].jjtSetParent(func);

	          cftag.children = new Node[] { func };
	      }
	  }
		}
	}

	/**
	 * Resolves the tag for code generation. This sets its tag info, template info, tag class,
	 * counter-based variable name and slot, and wraps its body in a TagBodyNode when needed.
	 * Unknown tags other than cfx_ throw TagInfoNotFoundException.
	 */
	private void cftag(TagNode cftag)
	{
		if(cftag.getClientScriptParent()!=null)
			return;

		String tagName = cftag.getTagName();

		// Special-case CFX
		if (tagName.toLowerCase().startsWith("cfx_")) {
			// cfx_ tags become the generic cfx tag, and the part after "cfx_" goes into its class
			// attribute. For example, cfx_Foo gets class "Foo"; cfx_j gets no class attribute.
			cftag.setTagName("cfx");
			if (!tagName.equalsIgnoreCase("cfx_j")) {
				cftag.putAttrNode("class",
						new ASTliteral(tagName.substring(4), cftag));
			}
		} else if (!tc.isKnownTag(tagName)) {
			throw new TagInfoNotFoundException(tagName);
		}

		// CFMODULE: derive the tag name from the TEMPLATE or NAME attribute
		if (tagName.equalsIgnoreCase("CFMODULE")) {
			try {
				ExprNode tagNameNode = cftag.getAttrNode("TEMPLATE");
				if (tagNameNode == null) {
					tagNameNode = cftag.getAttrNode("NAME");
				}
				// Only the local tagName changes, for example "x.cfm" becomes "CF_x". The tag info
				// lookup below uses the node's own name. Any failure to evaluate the attribute is
				// swallowed and tagName stays as it was.
				tagName = EvaluateEngine._String(tagNameNode);
				if (tagName.length() > 4 &&
						tagName.toUpperCase().endsWith(".CFM")) {
					tagName = "CF_" + tagName.substring(0, tagName.length() - 4);
				}
			} catch (Exception e) {
			}
		}

		TagInfo tagInfo = tc.getTagInfo(cftag.getTagName());
		validate(cftag, tagInfo);
		if (tagInfo instanceof JSTTagInfo) {
			// Custom tag invocation
			cftag.templateInfo = (JSTTagInfo)tagInfo;
			cftag.tagInfo = tc.getTagInfo("cfmodule");
			// Template-based tags run through the cfmodule tag info. Names starting with cf_ or
			// cfa_ use CustomTag and all others use ImportedTag.
			String ttl = cftag.getTagName().toLowerCase();
			if (ttl.startsWith("cf_") || ttl.startsWith("cfa_"))
				cftag.tagClass = CustomTag.class;
			else
				cftag.tagClass = ImportedTag.class;
        } else {
                cftag.tagInfo = tagInfo;
                cftag.templateInfo = null;
                cftag.tagClass = cftag.getTagClass(tagInfo);
                if(cftag.tagClass == null) {
                	System.out.println("class null");
                }
        }
        cftag.tagCount = tc.getTagCount();
        // The variable name joins the tag info's name and the tag count, for example "output" and
        // 4 give "output4". The count also serves as the slot, except inside a function where the
        // slot is -1.
        cftag.tagVar = cftag.tagInfo.getTagName() + cftag.tagCount;
        cftag.slot = cftag.tagCount;
        // tags inside a function get no slot
        if( cftag.getFunctionDef() != null)
          cftag.slot = -1;
        // Uses the local tagName, so for CFMODULE it is the name derived above and for cfx_ tags
        // it is the original name.
        if (tagName.equalsIgnoreCase("cfquery"))
        	cftag.setEscapeSingleQuotes(true);
        // FunctionGeneratorTag tags are excluded because their body already went into the
        // generated function. Which other tags are wrapped depends on the body content declared in
        // the tag info, on an end tag and on a call from script.
        if ((((cftag.tagInfo.getBodyContent() != "empty") && cftag.isEmpty()) ||
                cftag.hasEndTag() ||
                (cftag.isCalledFromScript() &&
                 (cftag.tagInfo.getBodyContent() != "empty") &&
                 (!cftag.getTagName().equalsIgnoreCase("cfmodule") ||
                  cftag.hasEndTag()))) && !FunctionGeneratorTag.class.isAssignableFrom(cftag.tagClass)) {
            // tagBodyprocessed keeps a tag seen again from being wrapped twice; the TagBodyNode
            // takes over all children and becomes the tag's only child.
            if(!tagBodyprocessed(cftag))
            {
                TagBodyNode tagbody= new TagBodyNode(cftag);
                tagbody.children = cftag.children;
                int childrenLen = tagbody.jjtGetNumChildren();
                for (int i=0; i < childrenLen; i++) {
                        tagbody.children[i].jjtSetParent(tagbody);
                }
                cftag.children = new Node[]{tagbody};
            }
        }
      }

	/**
	 * Tags known to CFMLTagLibrary, with "cf" put back on the tag info name, and tags for which
	 * containsArgumentsAttr holds skip the attribute check. All other tags have their attribute
	 * map checked by TagInfo.isValid.
	 */
	private void validate(TagNode cftag, TagInfo tagInfo)
	{
		String tagName = "cf" + tagInfo.getTagName();
		if (CFMLTagLibrary.isCFTag(tagName) || cftag.containsArgumentsAttr()) {
			return;
		}
        TagData tagData = new TagData(cftag.attrMap);
        tagInfo.isValid(tagData);
	}

	/**
	 * Only rewrites a cfparam with no TYPE that is outside any function and not in client mode.
	 * Other cfparam tags are returned as they are, and so is a constant name with three or more
	 * parts.
	 */
	private Node transformCFPARAM(TagNode tag)
	{
		boolean isInClientmode = false;
		if(null!=tag.getClientScriptParent() || tag.parser.translationContext.getJSTranslationContext().isWithinCFC())
			isInClientmode = true;

		Node parent = tag.jjtGetParent();
		Node enclosingFunction = tag.getFunctionDef();

		StatementNode result = tag;

		ExprNode typeExpr = tag.getAttrNode("TYPE");
		if (
			(typeExpr == null) &&
			!(enclosingFunction instanceof ASTfunctionDefinition) &&
			!isInClientmode) {

			ExprNode nameExpr = tag.getRequiredAttrNode("NAME");
			CanonicalStringifiedVariable cName = new CanonicalStringifiedVariable(nameExpr);
			if (cName.getSuccessStatus()) {

				String[] canonicalNameArray = cName.getCanonicalNames();
				// A name of "x" becomes checkSimpleParameter(X, DEFAULT). A name of "form.x"
				// becomes checkSimpleParameter(FORM, "X", "FORM.X", DEFAULT), with the stem
				// declared as a page variable.
				if (canonicalNameArray.length == 1) {
					// constant outer variable name case
					String constantVarName = canonicalNameArray[0];
					tc.declarePageVariable(constantVarName);
					result = ASTtoolkit.statementLevelExpr(ASTtoolkit.builtin(parent, "checkSimpleParameter", 
							new Node[] {pageVariableReference(parent, constantVarName), tag.getAttrNode("DEFAULT")}));
				} else if (canonicalNameArray.length == 2) {
					// constant inner variable name case
					String stem = canonicalNameArray[0];
					String key  = canonicalNameArray[1];
					tc.declarePageVariable(stem);
					result = ASTtoolkit.statementLevelExpr(ASTtoolkit.builtin(parent, "checkSimpleParameter", 
							new Node[] {pageVariableReference(parent, stem), 
							             ASTtoolkit.literal(parent, key),
							             ASTtoolkit.literal(parent, cName.getBaseString()),
							             tag.getAttrNode("DEFAULT")}));
				}
			} else {
				// nondeterminate case
				result = ASTtoolkit.statementLevelExpr(ASTtoolkit.builtin(parent, "_checkParam", 
						new Node[] {nameExpr, tag.getAttrNode("DEFAULT"), ASTtoolkit.pageInstanceExpr(parent, tag)}));
			}
		}

		return result;
	}

	private Node transformCFLOCK(TagNode tag)
	{
		Node result = tag;

		// Only locks with neither NAME nor SCOPE get a generated lock object. LockManager's
		// default fairness policy picks a fair ReentrantLock subclass when true, and RWLock
		// otherwise.
		if ((tag.getAttrNode("NAME") == null) && (tag.getAttrNode("SCOPE") == null) ) {
			tag.putAttrNode("GENERATEDLOCK", ASTtoolkit.staticObject(tag, 
					LockManager.DEFAULT_LOCK_FAIRNESS_POLICY 
					? ReentrantFairnessLock.class : RWLock.class));
		}

		return result;
	}

	/**
	 * A ReentrantLock with a public no-argument constructor that always asks for fair ordering.
	 */
	public static class ReentrantFairnessLock extends ReentrantLock
	{
		private static final long serialVersionUID = 1L;
		public ReentrantFairnessLock()
		{
			super(true);
		}
	}

	/**
	 * Inside a cffunction with an explicit output attribute that is false, cfdump gets
	 * insideFunctionNode=true unless its own output evaluates to a non-blank value other than
	 * "browser". An output of "console" leaves it alone; an absent, blank, "browser" or
	 * non-constant output adds the flag.
	 */
	private Node transformCFDUMP(TagNode tag)
	{
		Node result = tag;
		ASTfunctionDefinition functionDef = tag.getFunctionDef();
		if ( functionDef instanceof ASTcffunction ){
			ASTcffunction function = (ASTcffunction)functionDef;
			if(null != function.attrMap.get("output")){		
				if(!function.output){
					ExprNode outputAttr = tag.getAttrNode("output");
					boolean insideFunctionNode = true;
					if(null != outputAttr){
						try {
							String value = EvaluateEngine._String(outputAttr);
							if(!value.trim().isEmpty() && !value.equalsIgnoreCase("browser")){
								insideFunctionNode = false;
							}
						}catch (Exception e) {
							//Ignore
						}
					}
					if(insideFunctionNode){
						ASTliteral noOutput = new ASTliteral(Boolean.TRUE, tag);
						tag.putAttrNode("insideFunctionNode", noOutput);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Outside functions, a one-argument IsDefined or ParameterExists with a constant dotted name
	 * becomes a direct check. Any other builtin call loses its STEM, and client-side calls are
	 * returned unchanged.
	 */
	private ASTruntimeCall transformRuntimeCall(ASTruntimeCall call)
	{
		if(call.getClientScriptParent()!=null) {
			return call;
		}
		ASTruntimeCall result = call;
		Node parent = call.jjtGetParent();
		if (
				 (parent.getFunctionDef() == null) &&
				 (!call.isAssociativeArrayNotation()) &&
				(
				 (call.getFunctionName().equalsIgnoreCase("IsDefined")) ||
				 (call.getFunctionName().equalsIgnoreCase("ParameterExists"))
				)
			) {
			Node [] callParams = call.getParameters().children;
			if ((callParams != null) && (callParams.length == 1)) { // calls with several arguments are left alone
				// A named argument is unwrapped to its value node, and the value is written back
				// into the parameter array before the name is analysed.
				if(callParams[0] instanceof  ASTtagAttribute) {
					String argName =((ASTtagAttribute) call.arguments.children[0]).getName();
					Node grandChildren = call.arguments.children[0].getNamedAttribute(argName);
					callParams[0] = grandChildren;
				}           
				CanonicalStringifiedVariable cName = new CanonicalStringifiedVariable((ExprNode) callParams[0]);
				if (cName.getSuccessStatus()) {
					String [] nameArray = cName.getCanonicalNames();
					switch(nameArray.length) {
					case 1: // "varname" case
						// Since the enclosing check requires no function definition,
						// baseVariableReference yields a page variable reference here.
						// IsDefined("x") becomes isDefinedCanonicalVariable(X), and "x.y" passes
						// X, "Y" and "X.Y".
						result = ASTtoolkit.builtin(parent, "isDefinedCanonicalVariable", new Node[] {cName.baseVariableReference(parent)});
						break;
					case 2: // "varname.key" case
						result = ASTtoolkit.builtin(parent, "isDefinedCanonicalVariableAndKey", 
								new Node[] { cName.baseVariableReference(parent), 
								ASTtoolkit.literal(parent, nameArray[1]), 
								ASTtoolkit.literal(parent, cName.getBaseString())
								});
						break;
					default: // var.key.subkey or var.arr... etc
						// Three or more parts, as in "a.b.c", pass only the whole upper-cased name
						// "A.B.C".
						result = ASTtoolkit.builtin(parent, "isDefinedCanonicalName", 
								new Node[] {ASTtoolkit.literal(parent, cName.getBaseString())});            	            	
					}
				}
			}
		} else if (call.isBuiltin()) {
			// this is a builtin so just directly call it
			call.setNamedAttribute("STEM", null);
		}           
		return result;
	}
	
	/**
	 * Node tokens embedded in a quoted string are each walked post-order with this analyzer, and
	 * the resulting node is stored back at the same token index.
	 */
	private Node transformLiteral(ASTliteral literal){
		Node result = literal;
		for(int i=0; i< literal.tokens.size(); i++){
			Object o= literal.tokens.get(i);
			if(o instanceof Node){
				Node temp = Treewalker.postorder((Node)o, this);
				literal.tokens.setElementAt(temp,i);
			}
		}
		return result;
	}
	
	/**
	 * Encapsulation of a constant, dot-separated variable name that we can perform static
	 * optimization on.
	 */
	private class CanonicalStringifiedVariable
	{
		private boolean successful;
		private String baseString;
		private String [] canonicalNames;
		
		/**
		 * Evaluates n as a constant string and upper-cases it. A simple identifier gives one part;
		 * otherwise the string is split on dots and every part must be an identifier. For example,
		 * "session.user.id" gives SESSION, USER, ID. Any evaluation error or bad part clears the
		 * success flag.
		 */
		CanonicalStringifiedVariable(ExprNode n)
		{
			try {
				baseString = EvaluateEngine._String(n).toUpperCase();
				if (CFMLParserBase.isValidSimpleIdentifier(baseString)) {
					successful = true;
					canonicalNames = new String[1];
					canonicalNames[0] = baseString;
				} else {
					StringTokenizer tokenizer = new StringTokenizer(baseString, ".");
					canonicalNames = new String[tokenizer.countTokens()];
					successful = true;
					for (int i = 0 ; successful && (i < canonicalNames.length) ; ++i) {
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
		
		/**
		 * @return the whole upper-cased variable name as a String.
		 */
		String getBaseString()
		{
			return baseString;
		}
		
		/**
		 * @return true if the ExprNode passed to the constructor was a constant
		 * variable name made of valid identifiers.
		 */
		boolean getSuccessStatus()
		{
			return successful;
		}
		
		/**
		 * 
		 * @return the array of constant variable name parts indicated
		 * by the ExprNode passed into the constructor.
		 */
		String [] getCanonicalNames()
		{
			// Only meaningful when getSuccessStatus is true; after a failure the array may be
			// missing or only partly filled.
			return canonicalNames;
		}
		
		/**
		 * Uses the first name part. Outside a function it declares and references a page variable;
		 * inside one it passes the upper-cased name as a literal.
		 */
		ExprNode baseVariableReference(Node parent)
		{
			String varName = canonicalNames[0];
			// inside a function the name is passed as a literal
			if(parent.getFunctionDef() == null)
				return pageVariableReference(parent, varName);
			else
				return ASTtoolkit.literal(parent, varName);
		}
	}
	
	/**
	 * Declares the name as a page variable in the context, then returns an instance field
	 * reference to it typed as Variable.
	 */
	private ExprNode pageVariableReference(Node parent, String varName)
	{
		tc.declarePageVariable(varName);
		InstanceFieldReference ref = new InstanceFieldReference(parent, varName);
		ref.setType(Variable.class);
		return ref;
	}
	/**
	 * Builds an assignment of the literal node to a new implicit variable and swaps that variable
	 * into n at the spot the literal held. It does not place the assignment in the tree; callers
	 * do that. It returns null for client-script nodes, and the adjust methods then return without
	 * doing anything.
	 */
	private ASTcfscriptStatement createInitializerStatement(Node n,Node node,int childSequence,TagNode cftag,String attrName) {
		if(n.getClientScriptParent()!=null)
			return null;
		boolean isStatic = false;
		if(n.parser.supportStatic() && n.getNamedAttribute("LVAL") instanceof VariableReference) {
			isStatic  = ((VariableReference)n.getNamedAttribute("LVAL")).isStatic();
		}
		String varName = IMPLICIT_ARRAY_STRUCT_VAR + tc.getImplicitArrayStructCount();
		Token varNameTok = Token.newToken(0);
		varNameTok.image = varName;

		ASTcfscriptStatement statement = new ASTcfscriptStatement(3);
		statement.insertedNode =true;
		statement.implicitArrayStructVarName = varName;
		statement.parser = n.parser;
		statement.setStatementType(3);
		statement.setStartToken(node.getStartToken());

		// The same implicit variable node becomes both the assignment target and the replacement
		// inside n.
		ASTsimpleVariableReference implictVar = new ASTsimpleVariableReference(varNameTok);
		implictVar.setImplicitVariable(true);
		statement.setNamedAttribute("LVAL",implictVar);
		statement.setNamedAttribute("RVAL",node);
		if(isStatic)
			statement.markStatic();
		// pretransformInitializer may hand back a different statement, so the returned one is what
		// callers insert.
		statement =(ASTcfscriptStatement)ImplicitInitializerTransformer.pretransformInitializer(statement);
		if(n.id == JJTTAGATTRIBUTE)
            ((ASTtagAttribute)n).setRuntimeValue(implictVar);
		else if(n.id==JJTRETURNSTATEMENT)
            n.setNamedAttribute("RVAL",implictVar);
		else if(n.id == JJTFUNCPARAMS || n instanceof ASToperator || n instanceof ASTevalcfoutput)
            n.children[childSequence] = implictVar;
		else if(n instanceof ASTliteral)
            ((ASTliteral)n).tokens.set(childSequence, implictVar);
		else if(n.id==JJTCFARGUMENT)
        {
		    ((ASTtagAttribute)((ASTcfargument)n).attrList.children[childSequence]).setRuntimeValue(implictVar);
            if(attrName!=null)
                ((ASTcfargument)n).putAttrNode(attrName, implictVar);
        }
		else if(n.id == JJTCFSCRIPTSTATEMENT)
        {
            ASTcfscriptStatement cfscriptstmtNode = (ASTcfscriptStatement)n;
            if(cfscriptstmtNode.stmtType == ASTcfscriptStatement.STRUCT_LOOP)
                cfscriptstmtNode.setNamedAttribute("COLLECTION",implictVar);
            else if(cfscriptstmtNode.stmtType == ASTcfscriptStatement.IF)
                cfscriptstmtNode.setNamedAttribute("PREDICATE",implictVar);
        }
        if(cftag!=null)
            cftag.putAttrNode(attrName,implictVar);
		return statement;
	}

	/**
	 * A synthetic right-hand literal has its flag cleared and is moved into a new
	 * implicit-variable assignment, inserted into parent at the statement's sibling index, and
	 * that new statement is returned. Otherwise the statement itself is pretransformed and
	 * returned. RVAL must be an ArrayStructInitializer.
	 */
	private Node createInitializerStatementforAssignment(ASTcfscriptStatement n,Node parent,int childSequence) {
		boolean isStatic = false;
		if(n.parser.supportStatic() && n.getNamedAttribute("LVAL") instanceof VariableReference) {
			isStatic  = ((VariableReference)n.getNamedAttribute("LVAL")).isStatic();
		}

		ArrayStructInitializer rNode = (ArrayStructInitializer)n.getNamedAttribute("RVAL");
		if(rNode.isSynthetic())
		{
			rNode.setSynthetic(false);

			String varName = IMPLICIT_ARRAY_STRUCT_VAR + tc.getImplicitArrayStructCount();
			Token varNameTok = Token.newToken(0);
			varNameTok.image = varName;

			ASTcfscriptStatement statement = new ASTcfscriptStatement(3);
			statement.insertedNode =true;
			statement.implicitArrayStructVarName = varName;
			statement.parser = n.parser;
			statement.setStatementType(3);
			statement.setStartToken(n.getStartToken());

			ASTsimpleVariableReference implictVar = new ASTsimpleVariableReference(varNameTok);
			implictVar.setImplicitVariable(true);
			implictVar.parser=n.parser;

			statement.setNamedAttribute("LVAL",implictVar);
			statement.setNamedAttribute("RVAL",rNode);
			n.setNamedAttribute("RVAL",implictVar);
			// Inserted at the assignment's own index, so the implicit variable is set just before
			// the assignment reads it.
			parent.jjtInsertChild(statement, childSequence);
			if(isStatic)
				statement.markStatic();
			statement =(ASTcfscriptStatement)ImplicitInitializerTransformer.pretransformInitializer(statement);
			return statement;
		}
		else
		{
			ImplicitInitializerTransformer.pretransformInitializer(n);
			return n;
		}
	}

	/**
         *
         * @param n represents a node where we need to insert an initializer
         * @param statement represents the statement to be added just above the parent statement of n
	 */
	private void adjustInitializerStmtNode(Node n,ASTcfscriptStatement statement){
		if(statement==null)
			return;
		Node start = n;
        int sequence = 0;
        Node temp = start;
		while((start.jjtGetParent()!=null) &&
			      start.id != JJTCFTAG &&
                  start.id != JJTCFLOOP &&
                  start.id != JJTCFSCRIPT &&
                  start.id != JJTCFFUNCTION && start.id != ASTfunctionDefinition.GENFUNCTIONDEFINITION){
			if(start.id== JJTCFSCRIPTSTATEMENT){
                ASTcfscriptStatement cfScript = (ASTcfscriptStatement) start;
				if((cfScript.getStatementType()==ASTcfscriptStatement.STATEMENT_LIST ||
                    cfScript.getStatementType()==ASTcfscriptStatement.IF ||
                    cfScript.getStatementType()==ASTcfscriptStatement.FOR ||
                    cfScript.getStatementType()==ASTcfscriptStatement.DO ||
                    cfScript.getStatementType()==ASTcfscriptStatement.WHILE ||
                   	cfScript.getStatementType() == ASTcfscriptStatement.STRUCT_LOOP) &&
					checkConditionForInsertion(cfScript, temp)){
                        start.jjtInsertChild(statement, sequence);
                        break;
				}
            } else if (start.id==JJTCFCATCH || start.id==JJTCFCASE || start.id==JJTCFFINALLY ||
					    start.id==JJTCFSWITCH || start.id==JJTCFTRY) {
                    start.jjtInsertChild(statement, sequence);
                    break;
            }
            sequence=start.siblingSequence;
            temp=start;
			start = start.jjtGetParent();
		}
		// When the climb reached a cfloop through its attribute list, the assignment goes before
		// the loop in the loop's parent rather than into its body.
		if(start.id==JJTCFLOOP){
			if(temp instanceof ASTexprlist) {
				sequence=start.siblingSequence;
				start = start.jjtGetParent();
			}
	        start.jjtInsertChild(statement, sequence);
        } else if( start.id== JJTCFTAG  || start.id == JJTCFSCRIPT  || start.id == JJTSTART
                	|| start.id == JJTCFFUNCTION)
        	start.jjtInsertChild(statement, sequence);

        statement.jjtSetParent(start);
        statement.insertedNode =true;
        start.insertedNodeCount++;
        // The inserted statement is walked at once, so literals nested inside the hoisted literal
        // are hoisted in turn.
        Treewalker.postorder(statement, this);
	}

	/**
     *
     * @param n represents a node where we need to insert an initializer
     * @param statement represents the statement to be added just above the parent statement of n
	 */
	private void adjustInitializerStmtNodeTagAttr(Node n,ASTcfscriptStatement statement){
		boolean insertedNode = false;
		if(statement==null)
			return;
		Node start = n;
        int sequence = 0;
        int sequence1 = 0;
        Node temp = start;
        while(start.jjtGetParent()!=null &&
			      start.id != JJTCFTAG &&
                  start.id != JJTCFLOOP &&
                  start.id != JJTCFSCRIPT &&
                  start.id != JJTCFFUNCTION ){
			if(start.id== JJTCFSCRIPTSTATEMENT){
                ASTcfscriptStatement cfScript = (ASTcfscriptStatement) start;
				if((cfScript.getStatementType()==ASTcfscriptStatement.STATEMENT_LIST ||
                    cfScript.getStatementType()==ASTcfscriptStatement.IF ||
                    cfScript.getStatementType()==ASTcfscriptStatement.FOR ||
                    cfScript.getStatementType()==ASTcfscriptStatement.DO ||
                    cfScript.getStatementType()==ASTcfscriptStatement.WHILE ||
                    cfScript.getStatementType()==ASTcfscriptStatement.STRUCT_LOOP) &&
					checkConditionForInsertion(cfScript, temp)){
					// A literal reached through a cfelseif climbs to the owning cfif and is placed
					// before it in the cfif's parent, ahead of the whole if chain rather than
					// inside one branch.
					if(temp.getStartToken().image.equalsIgnoreCase("cfelseif"))
					{
						while(!temp.getStartToken().image.equalsIgnoreCase("cfif"))
							temp = temp.jjtGetParent();
						sequence1=temp.siblingSequence;
						start = temp.jjtGetParent();
					}
					start.jjtInsertChild(statement, sequence1);
					insertedNode = true;
					// Only statement lists count the inserted node here.
					if(cfScript.getStatementType()==ASTcfscriptStatement.STATEMENT_LIST)
						start.insertedNodeCount++;
					break;
				}
            }
            sequence1=start.siblingSequence;
            temp=start;
			start = start.jjtGetParent();
			sequence = start.siblingSequence;
		}
		if(start.id==JJTCFTAG || start.id==JJTCFLOOP){
			// When the path came through an evaluated cfoutput, the statement is inserted inside
			// the tag at that child's index, but its parent is recorded as the tag's parent.
			if(temp!=null && temp instanceof ASTevalcfoutput) {
				start.jjtInsertChild(statement, sequence1);
				statement.jjtSetParent(start.jjtGetParent());
			}
			else if(!insertedNode && start.jjtGetParent()!=null){
				start.jjtGetParent().jjtInsertChild(statement,sequence);
				statement.jjtSetParent(start.jjtGetParent());
			}
        }else if( start.id == JJTCFSCRIPT  || start.id == JJTSTART || start.id == JJTCFFUNCTION)
       	{
        	if(!insertedNode)
        	{
            	start.jjtInsertChild(statement, sequence1);
            	statement.jjtSetParent(start);
        	}
        } 
        statement.insertedNode =true;
        Treewalker.postorder(statement, this);
	}
	
	/**
     *
     * @param n represents a node where we need to insert an initializer
     * @param statement represents the statement to be added just above the parent statement of n
	 */
	private void adjustInitializerStmtNodeFuncParams(Node n,ASTcfscriptStatement statement)
	{
		if(statement==null)
			return;
		Node start = n;
        int sequence = 0;
		int sequence1 = 0;
        Node temp = start;
		boolean nodeInserted = false;
		while(start.jjtGetParent()!=null &&
			      start.id != JJTCFTAG &&
                  start.id != JJTCFLOOP &&
                  start.id != JJTCFTRY &&
                  start.id != JJTCFCATCH &&
				  start.id != JJTCFFINALLY &&
                  start.id != JJTCFSCRIPT &&
                  start.id != JJTCFFUNCTION &&
                  start.id != ASTfunctionDefinition.GENFUNCTIONDEFINITION &&
                  start.id != Node.TAGBODY ){
			if(start.id==JJTCFSCRIPTSTATEMENT) {
                ASTcfscriptStatement cfScript = (ASTcfscriptStatement) start;
				if((cfScript.getStatementType()==ASTcfscriptStatement.STATEMENT_LIST ||
                    cfScript.getStatementType()==ASTcfscriptStatement.IF ||
                    cfScript.getStatementType()==ASTcfscriptStatement.FOR ||
                    cfScript.getStatementType()==ASTcfscriptStatement.DO ||
                    cfScript.getStatementType()==ASTcfscriptStatement.WHILE ||
                    cfScript.getStatementType()==ASTcfscriptStatement.STRUCT_LOOP) &&
					checkConditionForInsertion(cfScript, temp)) {
					// A cfelseif in the path moves the insertion before the owning cfif.
					// nodeInserted keeps the script, start, function and tag-body branch below
					// from inserting a second time.
					if(temp.getStartToken().image.equalsIgnoreCase("cfelseif")){
						nodeInserted = true;
						while(!temp.getStartToken().image.equalsIgnoreCase("cfif"))
							temp = temp.jjtGetParent();
						sequence1=temp.siblingSequence;
						start = temp.jjtGetParent();
						start.jjtInsertChild(statement, sequence1);
						break;
					}
					else {	
						start.jjtInsertChild(statement, sequence);
						break;
					}
				}
            }
            sequence=start.siblingSequence;
            temp=start;
			start = start.jjtGetParent();
			sequence1 = start.siblingSequence;
		}
        boolean setParent = true;
		if(start.id== JJTCFTAG  || 
			start.id == JJTCFTRY  || 
			start.id ==  JJTCFCATCH ||
            start.id == JJTCFFINALLY){
				// When the child at the remembered position is an evalcfoutput node, the statement is
				// inserted right there inside the block.
				if(start.children != null && start.jjtGetChild(sequence).id == JJTEVALCFOUTPUT) {
		        	start.jjtInsertChild(statement, sequence);
		            statement.jjtSetParent(start);
		            start.insertedNodeCount++;
		        }
                else if(statement.getStatementType()==ASTcfscriptStatement.ARRAY_STRUCT_IMPLICIT_INITIALIZER && temp instanceof ASTcfscriptStatement && ((ASTcfscriptStatement)temp).getStatementType() == ASTcfscriptStatement.IF)
                {
                    sequence = temp.siblingSequence;
                    statement.jjtSetParent(start);
                    start.jjtInsertChild(statement, sequence);
                    start.insertedNodeCount++;
				}
                else if(start.jjtGetParent() != null)
                {
                    Node node = start.jjtGetParent();
                    // A catch block takes the statement itself at sequence1 instead of handing it
                    // to its parent.
                    if(start instanceof ASTcfcatch) {
                        node = start;
                    }
                    node.jjtInsertChild(statement, sequence1);
                    statement.jjtSetParent(node);
                    node.insertedNodeCount++;
				}
				// These branches already set the parent and count, so the common step below is
				// skipped.
				setParent = false;
		} else if(start.id == JJTCFLOOP){
				if(temp instanceof ASTexprlist) {
					sequence=start.siblingSequence;
					start = start.jjtGetParent();
				}
				start.jjtInsertChild(statement, sequence);
        } else if(!nodeInserted && (start.id == JJTCFSCRIPT || start.id == JJTSTART || start.id == JJTCFFUNCTION
				|| start.id == Node.TAGBODY))
              start.jjtInsertChild(statement, sequence);
		if(setParent)
		{
			statement.jjtSetParent(start);
			start.insertedNodeCount++;
		}
		statement.insertedNode =true;
		Treewalker.postorder(statement, this);
	}

	/**
	 * temp is the child of cfScript through which the climb arrived, so the checks compare it with
	 * the statement's own parts. For example, a literal in a while test makes the while return
	 * false, and the search goes on to an outer block.
	 */
	private boolean checkConditionForInsertion(ASTcfscriptStatement cfScript,Node temp) {
		// Never insert into an if from its predicate, from itself or from its else part (an else-if
		// chain runs its conditions one after another), the test of a loop, or the collection of a
		// for-in.
		if(cfScript.getStatementType() == ASTcfscriptStatement.IF &&
			(cfScript.getExpression("PREDICATE") == temp || cfScript == temp || cfScript.getNamedAttribute("ELSE") == temp))
			return false;
		
		if((cfScript.getStatementType() == ASTcfscriptStatement.FOR ||
				cfScript.getStatementType() == ASTcfscriptStatement.DO ||
				cfScript.getStatementType() == ASTcfscriptStatement.WHILE) && cfScript.getExpression("TEST") == temp)
			return false;
		
		if((cfScript.getStatementType() == ASTcfscriptStatement.STRUCT_LOOP) &&
			(cfScript.getNamedAttribute("COLLECTION") == temp ||
			cfScript == temp))
			return false;

		return true;
	}
	
	/**
	 * True when any child is already a TagBodyNode; false for a tag with no children.
	 */
	private boolean tagBodyprocessed(TagNode cftag)
	{
		Node[] children = cftag.children;
        if(children != null)
        {
            for (int i=0; i < children.length; i++) {
                    if(children[i] instanceof TagBodyNode)
                        return true;
            }
        }
        return false;
	}
	
}
