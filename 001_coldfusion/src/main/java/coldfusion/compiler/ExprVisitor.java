/*
 * Rewrites a parsed CFML syntax tree node by node, mostly by wrapping child expressions in casts
 * to the type their consumer needs. transform dispatches on the node id. Operators cast their
 * operands to their own type, and returns and assignments cast their value to Object. String
 * literals longer than MAX_STRING, or holding embedded expressions, become concatenations.
 * Built-in function calls get a resolved method, their named arguments turned into positional ones
 * with defaults filled in, and casts to each parameter type. Switch, break, continue and import
 * nodes are checked or replaced, and every branch returns the node to keep in the tree, which may
 * be a new one.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.ParamValueAnnotation;
import coldfusion.runtime.ParametersAnnotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class ExprVisitor implements TreeTransformer
{
	/**
	 * Translation context; only cfswitch reads it, so a visitor built with the no-arg constructor
	 * must not meet a switch node.
	 */
	private NeoTranslationContext tc;
	
	public ExprVisitor()
	{
		this(null);
	}
	
	public ExprVisitor(NeoTranslationContext compilerContext)
	{
		this.tc = compilerContext;
	}

	/**
	 * Only assignment statements are touched here; they are handed to
	 * ImplicitInitializerTransformer.pretransformInitializer, and every node is returned as given.
	 */
	public Node preTransform(Node n)
	{
		switch (n.id)
		{
			case cfml40TreeConstants.JJTCFSCRIPTSTATEMENT:
				{
					ASTcfscriptStatement cfscriptstmtNode = (ASTcfscriptStatement)n;
					
					if(cfscriptstmtNode.stmtType == ASTcfscriptStatement.ASSIGNMENT)
					{
						ImplicitInitializerTransformer.pretransformInitializer(cfscriptstmtNode);
					}
				}
				break;
		}
		return n;
	}
	
	/**
	 * Reflective handle to the no-argument CfJspPage._checkCFImport, resolved once when the class
	 * loads; cfimport emits a call to it.
	 */
	private static final java.lang.reflect.Method checkCfimport = JavaAssembler.getInstanceMethod(coldfusion.runtime.CfJspPage.class,"_checkCFImport", new Class[]{});
	
	/**
	 * Longest string piece a literal may keep; longer strings are split by breakUpLongLiteral.
	 */
	private static final int MAX_STRING = 8191;

	public Node transform(Node n)
	{

		switch (n.id)
		{
			case cfml40TreeConstants.JJTCFSCRIPTSTATEMENT:
				{
					ASTcfscriptStatement cfscript = (ASTcfscriptStatement)n;
					
					switch (cfscript.getStatementType())
					{
						case ASTcfscriptStatement.STATEMENT_LIST:
						case ASTcfscriptStatement.ARRAY_STRUCT_IMPLICIT_INITIALIZER:
							// coerce to statement level
							n.id = cfml40TreeConstants.JJTCFSCRIPT;
							break;
						case ASTcfscriptStatement.ASSIGNMENT:
							assignment(n);
							break;
						default:
							break;
					}
				}
				return n;

			case cfml40TreeConstants.JJTRETURNSTATEMENT:
				// A return with a value gets it cast to Object; a bare return is given a null
				// literal, so RVAL is always present afterwards.
				if (n.getNamedAttribute("RVAL") != null)
				{
					insertCast(n, "RVAL", Object.class);
				} else
				{
					n.setNamedAttribute("RVAL", ASTtoolkit.literal(n,null));
				}
				return n;
			case cfml40TreeConstants.JJTEVALCFOUTPUT:
				// Only the first child is cast to String, and nothing is cast when the node sits
				// under client script.
				insertCast(n, 0, String.class,true);
				return n;
			case cfml40TreeConstants.JJTCFBREAK:
				return cfbreak((ASTcfbreak)n);
			case cfml40TreeConstants.JJTCFCONTINUE:
				return cfcontinue((ASTcfcontinue)n);
                        case cfml40TreeConstants.JJTCFIMPORT:
				return cfimport((ASTcfimport)n);
			case cfml40TreeConstants.JJTCFSWITCH:
				return cfswitch((ASTcfswitch)n);
			case cfml40TreeConstants.JJTTAGATTRIBUTE:
				{
					// The attribute's value is transformed here explicitly and stored as the
					// runtime value only when transform returned a different node.
					ASTtagAttribute tagAttr = (ASTtagAttribute)n;
					Node attrValue = tagAttr.getValueNode();
					Node newVal = transform(attrValue);
					if (newVal != attrValue)
						tagAttr.setRuntimeValue(newVal);
				}
				return n;
			case VariableReference.RUNTIME_CALL:
				return call((ASTruntimeCall)n);
			case cfml40TreeConstants.JJTLITERAL:
				return literal((ASTliteral)n);
			case cfml40TreeConstants.JJTFUNCPARAMS:
					// Only a SliceMetadataNode gets this treatment; any other FUNCPARAMS node
					// passes through unchanged, and null bounds fail the instanceof test and are
					// skipped.
					if(n instanceof SliceMetadataNode)
					{
						// slice bounds and step may be operator expressions needing casts
						ExprNode[] exprNodes = {((SliceMetadataNode)n).getStartIndex() , ((SliceMetadataNode)n).getEndIndex() , ((SliceMetadataNode)n).getStep()};
						for(ExprNode node : exprNodes)
						{
							if(node instanceof ASToperator)
							{
								switch(((ASToperator)node).id)
								{
									case ASToperator.ADD:
									case ASToperator.SUBTRACT:
									case ASToperator.CONCAT:
									case ASToperator.MOD:
									case ASToperator.MULTIPLY:
									case ASToperator.DIVIDE:
									case ASToperator.INTDIV:
									case ASToperator.EXP:
									case ASToperator.EQV:
									case ASToperator.IMP:
									case ASToperator.XOR:
									case ASToperator.NOT:
									case ASToperator.AND:
									case ASToperator.OR:
									case ASToperator.PREDECREMENT:
									case ASToperator.POSTDECREMENT:
									case ASToperator.PREINCREMENT:
									case ASToperator.POSTINCREMENT:
											insertCast(node, node.getType(),true);
											break;
									// Unlike the MINUS case below, this branch passes true and then
									// falls through to default, which only breaks.
									case ASToperator.MINUS:
											insertCast(node,node.getType(),true);
									default:
										break;
								}
							}
						}
					}
				return n;
			case ASToperator.ADD:
			case ASToperator.SUBTRACT:
			case ASToperator.CONCAT:
			case ASToperator.MOD:
			case ASToperator.MULTIPLY:
			case ASToperator.DIVIDE:
			case ASToperator.INTDIV:
			case ASToperator.EXP:
			case ASToperator.EQV:
			case ASToperator.IMP:
			case ASToperator.XOR:
			case ASToperator.NOT:
			case ASToperator.AND:
			case ASToperator.OR:
			case ASToperator.PREDECREMENT:
			case ASToperator.POSTDECREMENT:
			case ASToperator.PREINCREMENT:
			case ASToperator.POSTINCREMENT:
				// Each operand is cast to the operator's own result type, except under client
				// script.
				insertCast(n, ((ExprNode)n).getType(),true);
				return n;
			case ASToperator.MINUS:
				// MINUS casts its operand even under client script, unlike the operators above.
				insertCast(n, ((ExprNode)n).getType(),false);
				return n;
			case ASToperator.CONTAINS:
			case ASToperator.NOTCONTAINS:
				// Both operands of CONTAINS and NOTCONTAINS are cast to String.
				insertCast(n, String.class,true);
				return n;
			default:
				return n;
		}
	}

	/**
	 * Casts every child of parent in place, one index at a time; with ingoreinclientscript true,
	 * nothing changes when parent has a client-script parent.
	 */
	public void insertCast(Node parent, Class type,boolean ingoreinclientscript)
	{
		int count = parent.jjtGetNumChildren();

		for (int i = 0;i < count;++i)
		{
			insertCast(parent, i, type,ingoreinclientscript);
		}
	}

	public void insertCast(Node parent, int i, Class type,boolean ingoreinclientscript)
	{
		if(parent.getClientScriptParent() != null && ingoreinclientscript)
		{
			return;
		}
		Node child = parent.jjtGetChild(i);
		// The cast result replaces the original child at the same index, so the child count stays
		// the same.
		child = ASTtoolkit.cast(child, type);
		parent.jjtAddChild(child, i);
	}

	/**
	 * Named attributes such as RVAL are read and written through get/setNamedAttribute; a value
	 * that is not an ExprNode, including null, is left as it is.
	 */
	private void insertCast(Node parent, String attr, Class type)
	{
		Node child = parent.getNamedAttribute(attr);
		
		if(child instanceof ExprNode)
		{
			
			ExprNode cfchild = (ExprNode)child;
			
			if (cfchild == null)
			{
				cfchild = new ASTliteral(null, parent);
			}
	
			cfchild = ASTtoolkit.cast(cfchild, type);
			parent.setNamedAttribute(attr, cfchild);
		}
	}

	/**
	 * Checks a void built-in on the right-hand side, then casts that side to Object; a right-hand
	 * side that is not an ExprNode is left alone.
	 */
	private void assignment(Node node)
	{
		if(node.getNamedAttribute("RVAL") instanceof ExprNode)
		{
			ExprNode rval = (ExprNode)node.getNamedAttribute("RVAL");

			// assigning the result of a void built-in function is an error; isNull is exempt
			if(rval != null && rval.id == VariableReference.RUNTIME_CALL)
			{
				ASTruntimeCall methCall = (ASTruntimeCall)rval;
				if(methCall.isBuiltin() && !methCall.getFunctionName().equalsIgnoreCase("isNull"))
				{
					// Variadic built-ins are looked up through getVaradicMethod, others on CFPage;
					// if no method is found the check passes.
					Method m = null;
					if(methCall.isVaradic()){
						m = methCall.getVaradicMethod();
					}else{
						m = methCall.getMethod(coldfusion.runtime.CFPage.class);
					}
					if(m != null && m.getReturnType() == Void.TYPE)
					{
						throw new VoidReturnAssignmentException(methCall.getFunctionName(), methCall.getNameToken());
					}
				}
			}
			insertCast(node, "RVAL", Object.class);
		}
	}
	
	/**
	 * Carries the built-in's name and the call's name token, so the error is placed at the
	 * function name.
	 */
	public static class VoidReturnAssignmentException extends ParseException
	{
		private String meth = null;

		VoidReturnAssignmentException(String methName,  Token tok)
		{
			super(tok);
			this.meth  = methName;
		}

		public String getMethodName()
		{
			return this.meth;
		}

	}

	/**
	 * Gives the switch a lookup table name from the context and validates its body. Tag switches
	 * allow only case nodes, nulls and pcdata. Script switches allow any statement after a case
	 * until a break, while a statement before the first case, or between a break and the next
	 * case, throws. Example: case 1: x=1; break; z=3; case 2: fails at z=3.
	 */
	public Node cfswitch(ASTcfswitch cfswitch)
	{
		cfswitch.lookupTableName = tc.createLookupTable();
		
		if (cfswitch.isCFSWITCH)
			cfswitch.setWhitespaceSuppression(2);
		
		Node[] children = cfswitch.children;
		boolean nonCaseOK = false;
		
		// A script switch body parsed as a single statement list is unwrapped, so its statements
		// are checked one by one.
		if (!cfswitch.isCFSWITCH && children != null && children.length == 1
			&& children[0] instanceof ASTcfscriptStatement && ((ASTcfscriptStatement)children[0]).getStatementType() == ASTcfscriptStatement.STATEMENT_LIST)
			children = children[0].children;
		
		for (int i=0; children!=null && i<children.length; i++)
		{
			Node n = children[i];
			if (n == null || n instanceof ASTpcdata)
				continue;
			
			if (n instanceof ASTcfcase)
			{
				if (!cfswitch.isCFSWITCH)
					nonCaseOK = true;
			}
			else if (n instanceof ASTcfbreak && nonCaseOK)
				nonCaseOK = false;
			else if (nonCaseOK)
				continue;
			else
				throw new UnknownSwitchChildException(n, cfswitch.isCFSWITCH);
		}
		
		return cfswitch;
	}
	
	public static class UnknownSwitchChildException extends coldfusion.compiler.ParseException
	{
		boolean isCfswitch;
		
		public UnknownSwitchChildException(Node invalidNode, boolean isCfswitch)
		{
			super(invalidNode.getStartToken());
			this.isCfswitch = isCfswitch;
		}
		
		/**
		 * Picks the message key by switch kind and resolves it through getString with the
		 * exception's locale.
		 */
		public String getMessage()
		{
			if (isCfswitch)
				return getString(this, "messageCFSWITCH", locale);
			else
				return getString(this, "messageScript", locale);
		}
	}

	public Node cfbreak(ASTcfbreak cfbreak)
	{
		//
		// EXCEPTION: a cfscript break is not transformed
		//
		if (!cfbreak.isCFScript()) 
		{
			// Only tag-syntax breaks reach getSelfFactoringTarget; the node itself is returned
			// either way.
			cfbreak.getSelfFactoringTarget();
		}
		return cfbreak;
	}

	public Node cfcontinue(ASTcfcontinue cfcontinue)
	{
		//
		// EXCEPTION: a cfscript continue is not transformed
		//
		if (!cfcontinue.isCFScript()) 
		{
			// Same rule as cfbreak: only tag-syntax continues call getSelfFactoringTarget.
			cfcontinue.getSelfFactoringTarget();
		}
		return cfcontinue;
	}

	
	/**
	 * Splits a string into consecutive pieces of at most MAX_STRING characters; a 20000-character
	 * string yields 8191, 8191 and 3618. The do-while always yields at least one piece.
	 */
	private static Vector breakUpLongLiteral(String literal)
	{
		Vector newElements = new Vector();
		int pos = 0;
		int len;
		do
		{
			len = literal.length()-pos;
			if (len > MAX_STRING)
				len = MAX_STRING;
			newElements.add(literal.substring(pos, pos+len));
			pos += len;
		}
		while (pos < literal.length());
		
		return newElements;
	}
	
	/**
	 * Turns a literal's token list into a tree. Long strings are split, embedded expressions are
	 * walked with this visitor, and more than one resulting token makes a concatenation whose
	 * children are cast to String. Example: tokens "Hello " and name become an operator with
	 * children literal("Hello ") and name, each cast to String.
	 */
	private Node literal(final ASTliteral literal)
	{
		{
			Vector newTokens = new Vector(literal.tokens.size());
			for (int t=0; t<literal.tokens.size(); t++)
			{
				Object o = literal.tokens.get(t);
				String s;
				if (o instanceof String && (((s=(String)o).length()) > MAX_STRING))
				{
					newTokens.addAll(breakUpLongLiteral(s));
				}
				else // an #expr# in the string is no child of the literal, so it is walked here
					newTokens.add(o instanceof ExprNode ? Treewalker.postorder((ExprNode)o, this) : o);
			}
			literal.tokens = newTokens;
		}
		
		if (literal.tokens.size() > 1)
		{
			ASToperator concat = new ASToperator(202);
			// Spread-operation marking is copied to the new operator and to each string piece.
			if (literal.isSpreadOperationType()) {
				concat.setSpreadOperation(true);
			}
			for (int i=literal.tokens.size() - 1; i >= 0; i--)
			{
				Object o = literal.tokens.get(i);
				if(o instanceof ExprNode)
				{
					// Children are added at their token's index, so the pieces keep their order.
					concat.jjtAddChild((ExprNode)o, i);					
				}
				else
				{
					ASTliteral tempLiteral = new ASTliteral(o, literal);
					if (literal.isSpreadOperationType()) {
						tempLiteral.setSpreadOperation(true);
					}
					concat.jjtAddChild(tempLiteral, i);					
				}
				concat.setOperator(null, 202, String.class);
			}
			// The operator takes over the literal's token span and parent so it can replace the
			// literal in the tree.
			concat.setStartToken(literal.getStartToken());
			concat.setEndToken(literal.getEndToken());
			concat.jjtSetParent(literal.jjtGetParent());
			concat.setType(String.class);
			insertCast(concat, concat.getType(), true);
			return concat;
		}
		else
		{
			// A single token stays a literal; when that token is an expression, the literal adopts
			// the expression's type.
			Object o = literal.tokens.get(0);
			if(o instanceof ExprNode)
			{
				ExprNode expr = (ExprNode)o;
				literal.setType(expr.getType());
			}
			return literal;
		}
	}

	/**
	 * Walks up from the node's parent toward the enclosing function. The first TagNode with a tag
	 * variable, or the first FactoredNodeAggregation, supplies the name, otherwise the result is
	 * "parent".
	 */
	String tagParentVarName(Node node)
	{
		Node enclosingFunction = node.getFunctionDef();
		Node n = node.jjtGetParent();
		String result = null;
		while (n != enclosingFunction && result == null)
		{
			if (n instanceof TagNode && ((TagNode)n).getTagVar() != null)
				return ((TagNode)n).getTagVar();
			else if (n instanceof FactoredNodeAggregation)
				return ((FactoredNodeAggregation)n).getParentVar();
			n = n.jjtGetParent();
		}
		return "parent";
	}

	/**
	 * The no-argument and Tag-argument overloads of CFPage.GetBaseTagList; call swaps the first
	 * for the second.
	 */
	static final Method getBaseTagList = JavaAssembler.getInstanceMethod(coldfusion.runtime.CFPage.class, "GetBaseTagList", new Class[]{});
	static final Method getBaseTagListParent = JavaAssembler.getInstanceMethod(coldfusion.runtime.CFPage.class, "GetBaseTagList", new Class[]{javax.servlet.jsp.tagext.Tag.class});

        /*
        * generates argument name at compile time which is used to build java method signature at runtime
        */
	private String getFullNameforArgument(String functionName, String paramName, int paramCount)
        	{
		// Built-ins whose overloads use different names at one position map both names to one
		// combined key, compared case-insensitively; the caller lowercases the mixed-case result.
		// Example: encrypt with IV=x or with Salt=x both yield IV_Salt. Names not listed come back
		// unchanged.
		if ((paramName.equalsIgnoreCase("IV") || paramName.equalsIgnoreCase("Salt"))
			&& (functionName.equalsIgnoreCase("encrypt") || functionName.equalsIgnoreCase("encryptbinary") || functionName.equalsIgnoreCase("decrypt")))
        		{
			return "IV_Salt";
			}
			
		// functionName is matched exactly, so it must already be lowercase, as call passes it.
		switch (functionName)
        		{
				case "arrayfind":
				case "arrayfindall":
					{
						if ((paramName.equalsIgnoreCase("value") || paramName.equalsIgnoreCase("callback")))
						{
							return "value_Callback";
						}
						break;
					}
				case "spreadsheetgetcolumncount" :
				case "spreadsheetread" :
        			{
        				if (paramName.equalsIgnoreCase("sheetname") || paramName.equalsIgnoreCase("sheetnumber"))
						{
        				return "sheetName_SheetNumber";
						}
        				break;
        			}
				case "replacenocase" :
					{
						if (paramName.equalsIgnoreCase("replacement") || paramName.equalsIgnoreCase("callback"))
						{
						return "replacement_Callback";
						}
						break;
					}
				case "objectload" :
					{
						if (paramName.equalsIgnoreCase("object") || paramName.equalsIgnoreCase("filepath"))
						{
						return "object_FilePath";
						}
						break;
					}
				case "fileread" :
					{
						if (paramName.equalsIgnoreCase("charset") || paramName.equalsIgnoreCase("buffersize"))
						{
						return "charset_BufferSize";
						}
						break;
					}
				case "listsort" :
        			{
					// listsort and querynew merge names only at one argument count (3 and 1),
					// structsort only at 2; structnew merges at any count.
					if (paramCount == 3 && (paramName.equalsIgnoreCase("order") || paramName.equalsIgnoreCase("delimiter")))
						{
        				return "Order_Delimiter";
						}
					break;
        			}
				case "queryaddrow":
					{
						if (paramName.equalsIgnoreCase("number") || paramName.equalsIgnoreCase("data"))
						{
						return "number_Data";
						}
						break;
					}
				case "querynew" :
					{
        				if (paramCount == 1 && (paramName.equalsIgnoreCase("columnnames") || paramName.equalsIgnoreCase("data")))
						{
						return "columnNames_Data";
						}
						break;
					}
				case "tobase64" :
                	{
                		if (paramName.equalsIgnoreCase("string") || paramName.equalsIgnoreCase("binarydata"))
						{
                		return "string_BinaryData";
						}
						break;
					}
				case "structsort" :
					{
						if (paramCount == 2 && (paramName.equalsIgnoreCase("sorttype") || paramName.equalsIgnoreCase("callback")))
						{
						return "sortType_Callback";
						}
						break;
					}
				case "structnew" :
        			if(paramName.equalsIgnoreCase("sorttype") || paramName.equalsIgnoreCase("callback"))
						{
						return "sortType_Callback";
						}
						break;
				case "ormindex":
					{
						if ((paramName.equalsIgnoreCase("entityname") || paramName.equalsIgnoreCase("instance")))
						{
						return "entityName_Instance";
						}
						break;
					}
				case "filegetmimetype":
					{
						if (paramName.equalsIgnoreCase("file") || paramName.equalsIgnoreCase("filepath"))
						{
						return "file_FilePath";
						}
						break;
					}
				case "entityload" :
					{
						if (paramName.equalsIgnoreCase("unique") || paramName.equalsIgnoreCase("order"))
						{
						return "unique_Order";
						}
						if (paramName.equalsIgnoreCase("id") || paramName.equalsIgnoreCase("filter"))
						{
						return "id_Filter";
						}
						break;
					}
				// createobject has three separate groups of merged names.
				case "createobject":
						{
						if ((paramName.equalsIgnoreCase("action") || paramName.equalsIgnoreCase("dotnetport")))
						{
							return "action_DotnetPort";
						}
						if ((paramName.equalsIgnoreCase("server") || paramName.equalsIgnoreCase("locale") || paramName.equalsIgnoreCase("jarversion")))
						{
							return "server_Locale_jarversion";
						}
						if ((paramName.equalsIgnoreCase("context") || paramName.equalsIgnoreCase("portname") || paramName.equalsIgnoreCase("assembly") || paramName.equalsIgnoreCase("jarname")))
						{
							return "context_PortName_Assembly_jarname";
						}
						break;
					}
			}
		return paramName;

        	}
        	
	/**
	 * Resolves a function call node. isNull on a plain variable is settled here when its argument
	 * is a literal. Built-ins get a CFPage method, named arguments reordered into positional ones,
	 * and casts to parameter types. Any other call becomes variadic with an Object result.
	 */
	private Node call(final ASTruntimeCall call)
	{		
		// Evaluate isNull function itself instead of having CFPage do it.
		if(!call.isAssociativeArrayNotation() && call.getFunctionName().equalsIgnoreCase("isNull") 
				&& call.getStem() instanceof ASTsimpleVariableReference
				&& "ISNULL".equalsIgnoreCase(((ASTsimpleVariableReference)call.getStem()).getCodegenVariableName())) 
		{
			// isNull invoked with a named parameter
			if(call.arguments.children[0] instanceof ASTtagAttribute && !call.isNew()) {	
				call.setNamedParameterFunctionCall(true);
				String argName = ((ASTtagAttribute)call.arguments.children[0]).getName();
				if(!argName.equalsIgnoreCase("value")) 
        				{
					// Only the name value is accepted for isNull.
					throw new coldfusion.compiler.validation.FunctionInvalidParameterExceptionVaradic("IsNull", java.util.Arrays.asList("value"));
        				}
				Node grandChildren =  call.arguments.children[0].getNamedAttribute(argName);
				// The tag attribute is replaced by its value expression, so the argument is
				// positional from here on.
				call.arguments.jjtAddChild(grandChildren,0);
			}
			
			// With a literal argument, the whole call is replaced by a false literal attached to
			// the call's parent; otherwise the call stays and is typed boolean.
			if(call.arguments.children[0] instanceof ASTliteral)
			{
				ASTliteral falseLit = new ASTliteral(false);
				falseLit.jjtSetParent(call.jjtGetParent());
				return falseLit;
			} else
			{
				call.setType(Boolean.TYPE);
				return call;
			}
		}

		if (call.isBuiltin())
		{
			// Built-ins listed here know some parameters under more than one name, and their
			// argument names go through getFullNameforArgument.
			ArrayList<String> multiParameterNamedFunctions = new ArrayList<String>(java.util.Arrays.asList("createobject","tobase64", "structsort", "structnew", "ormindex", "filegetmimetype", "entityload", "encrypt", "encryptbinary",
            	"decrypt", "listsort", "fileread", "objectload", "replacenocase","spreadsheetgetcolumncount", "spreadsheetread", "arrayfind", "arrayfindall", "queryaddrow","querynew"));
        	
        	int childCount = call.arguments.jjtGetNumChildren();
			call.setNamedParameterFunctionCall(false);
        	Map<String, Node> functionArgsMap = new HashMap<>();
        	String functionName = call.getFunctionName().toLowerCase();
		
			for (int i = 0; i < childCount; i++)
			{
				// Each named argument (a tag attribute, outside new) is replaced in place by its
				// value expression and recorded under its lowercased, possibly merged, name; a
				// repeated name overwrites the earlier map entry.
				if(call.arguments.children[i] instanceof ASTtagAttribute && !call.isNew())
				{
					call.setNamedParameterFunctionCall(true);
					String argName = ((ASTtagAttribute)call.arguments.children[i]).getName();
					Node grandChildren =  call.arguments.children[i].getNamedAttribute(argName);

					if(multiParameterNamedFunctions.contains(functionName))
					{
						argName = getFullNameforArgument(functionName, argName, childCount);
					}
					functionArgsMap.put(argName.toLowerCase(), grandChildren);
					call.arguments.jjtAddChild(grandChildren,i);
				}
			}	
			

			if(call.isNamedParameterFunctionCall())
			{
				// With any named argument, the method is chosen from the supplied names. Those
				// names are then checked against the method's declared parameter names, which
				// reflection reports only when the class was compiled with parameter names kept.
				Method builtInMethod = call.findAndSetApproximateMethod(functionArgsMap, coldfusion.runtime.CFPage.class);

				List<Parameter> paramList = Arrays.asList(builtInMethod.getParameters()); 

				List<String> paramNameList = new ArrayList<String>();
				for(Parameter parameter : paramList) {
					paramNameList.add(parameter.getName().toLowerCase());	
				}

				// perform parameter validation
				for(String funcArgName: functionArgsMap.keySet()) {		
					if (!paramNameList.contains(funcArgName)) {
						throw new coldfusion.compiler.validation.FunctionInvalidParameterExceptionVaradic(builtInMethod.getName(), paramNameList);
					}
				}

				// retrieve parameters default values from ParametersAnnotation annotation value
				Map<String, String> paramDefaultValuesMap = this.getParamDefaultValuesMap(builtInMethod);

				// Children are rebuilt in the method's parameter order: the supplied argument,
				// else the annotated default, where an empty default becomes a null literal; a
				// parameter with neither throws. Example: parameters (a, b, c), default "" for c,
				// and call f(b=2, a=1) give children 1, 2, null literal.
				for(int i = 0; i < builtInMethod.getParameterCount(); i++)
				{
					Node childNode = functionArgsMap.get(paramNameList.get(i));

					if(childNode == null)
					{
						String nodeValue = paramDefaultValuesMap.get(paramNameList.get(i));

						if(nodeValue == null) {
							throw new coldfusion.compiler.validation.FunctionInvalidParameterExceptionVaradic(builtInMethod.getName(), paramNameList);
						}
						if(nodeValue.isEmpty()) {
							childNode = new ASTliteral(null);
						}
						else {
							childNode = new ASTliteral(nodeValue);
						}
					}
					call.arguments.jjtAddChild(childNode , i);
				}

			} else 
			{
				call.setMethod();
			}
				// For valuelist and quotedvaluelist, a structure-reference first argument is
				// replaced by a string literal of its first token's text.
				if(call.getFunctionName().equalsIgnoreCase("valuelist") || call.getFunctionName().equalsIgnoreCase("quotedvaluelist")) {
					Node childNode = call.arguments.children[0];
					if(childNode instanceof ASTstructureReference) {
						childNode = new ASTliteral((childNode.getStartToken()).image);
						call.arguments.jjtAddChild(childNode, 0);
					}
				}
		    
			// Recounted because the named-argument path may have added default arguments.
			childCount = call.arguments.jjtGetNumChildren();
			// ok. method is set.
			// its parameters may need properly inserted casts
			// for example, ASTruntimeCall node may have paramType = String,
			// but runtime method may actually take cfData parameter...
			{
				// Only the zero-argument GetBaseTagList is rewritten; the added argument raises
				// childCount, so the cast loop below covers it.
				if (call.arguments.getMethod().equals(getBaseTagList) && childCount == 0)
				{
					// need to overwrite getBaseTagList with getBaseTagListParent
					call.arguments.setMethod(getBaseTagListParent);
					// and provide the parent tag as the argument
					LocalVariableReference ref = new LocalVariableReference(call.arguments,tagParentVarName(call));
					call.arguments.jjtAddChild(ref, 0);
					childCount++;
					ref.setType(javax.servlet.jsp.tagext.Tag.class);
				}
			}
			
			if (call.isNew())
			{
				// For new, only a literal component name is processed, through literal, so a long
				// or interpolated name can become a concatenation; the arguments get no casts
				// here.
				ASTliteral newCfcName = null;	
				if (call.getNewArgumentCfc() instanceof ASTliteral)
				{
					newCfcName = (ASTliteral)call.getNewArgumentCfc();
					call.setNewArgumentCfc((ExprNode)literal(newCfcName));
				}
			} else
			{
				for (int i = 0;i < childCount;++i)
                {
                	Class reqType = call.arguments.getParamType(i);
                	// isAssignableFrom(Closure) is true for Closure, its supertypes and Object, so
                	// arguments for such parameters stay uncast.
                	if (reqType.isAssignableFrom(coldfusion.runtime.Closure.class))
						{
                		continue;
						}
                	insertCast(call.arguments, i, reqType , true);
                }
			} 
		} 
		else 
		{
			// do the cast-insertion and
			// argument permutation of the Objects on the fly,
			// once the method is set...
			// for now, turn signature type to Object
			call.arguments.setVaradic(true);
			call.setType(Object.class);
		}
		return call;

	}
        
        private Node cfimport(ASTcfimport cfimport )
        {
            // When shouldCheckLic is set, the import node is replaced by a statement-level call to
            // _checkCFImport under the import's parent; otherwise it is kept.
            if (cfimport.shouldCheckLic()) {
		return ASTtoolkit.statementLevelExpr(
			new ASTruntimeCall(cfimport.jjtGetParent(), checkCfimport,new Node[0]));
            }
            return cfimport;
	}
        
		/**
		 * Collects the ParamValueAnnotation entries of a method's ParametersAnnotation as
		 * lowercased parameter name to default text. A method without that annotation gives an
		 * empty map, so any omitted named argument then fails.
		 */
		private Map<String, String> getParamDefaultValuesMap(Method method)
		{
			Map<String, String> paramvalueMap = new HashMap<>();
			if(method.isAnnotationPresent(ParametersAnnotation.class))
			{
				Annotation[] annotations = method.getAnnotation(ParametersAnnotation.class).value();
			
		
				for (Annotation annotation : annotations)
				{
					if(annotation instanceof ParamValueAnnotation)
					{
						ParamValueAnnotation paramValueAnnotation = (ParamValueAnnotation)annotation;
						paramvalueMap.put(paramValueAnnotation.name().toLowerCase(), paramValueAnnotation.value());						
					}
				}
			}
			return paramvalueMap; 
		}
}
