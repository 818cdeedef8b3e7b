package coldfusion.compiler;

import java.util.Map;
import java.util.Vector;

/**
 * An adapter class that adapts cfloop tag attributes
 * and cfscript statements so that only
 * the relevant getters should be used for them.
 */
public class JSAsyncLoopAdapter implements JSCodeGenConstants
{

	/**
	 * Exactly one of cfscriptStmt and loopTagAttrs is set, depending on which constructor ran;
	 * isScriptLoop() relies on cfscriptStmt being null for tag loops.
	 */
	private ASTcfscriptStatement cfscriptStmt;
	private Map<String,Node> loopTagAttrs;
    private JSAssembler jsAssembler;

	public JSAsyncLoopAdapter(JSAssembler jsAssembler,
			ASTcfscriptStatement cfscriptStmt)
	{
        this.jsAssembler = jsAssembler;
		this.cfscriptStmt = cfscriptStmt;
		// A single body child that is not a statement list (JJTCFSCRIPT)
		// is wrapped into a new statement list.
		Node[] children = cfscriptStmt.children;
		// This rewrites the parse tree in place, so later getters and callers see a single
		// statement-list child. A null body or a body with several children is left untouched.
		if(children!=null && children.length==1 &&
		    !(children[0].id==cfml40TreeConstants.JJTCFSCRIPT))
		{
			ASTcfscriptStatement stList=new ASTcfscriptStatement(4);
			stList.setStatementType(1);
			stList.setParser(cfscriptStmt.parser);
			// Parent links are set both ways so that walking up from the moved child reaches the
			// new list and then the original statement.
			stList.jjtSetParent(cfscriptStmt);
			stList.children=new Node[1];
			stList.children[0]=children[0];
			stList.children[0].jjtSetParent(stList);

			// A new one-element array replaces the old children array instead of overwriting slot
			// 0 of the shared array.
			cfscriptStmt.children=new Node[1];
			cfscriptStmt.children[0]=stList;
		}
	}

	public JSAsyncLoopAdapter(JSAssembler jsAssembler, Map<String,Node> loopTagAttrs)
	{
	    this.jsAssembler = jsAssembler;
		this.loopTagAttrs = loopTagAttrs;
	}

	public StatementNode getStatement()
	{
		if(isScriptLoop())
			return (StatementNode) cfscriptStmt;
		else
			return (StatementNode)loopTagAttrs.get("cfloop");
	}

	/**
	 * Convenience function to check
	 * whether its a cfloop tag or a
	 * script loop.
	 */
	boolean isScriptLoop()
	{
		// Tag loops are built with a null cfscriptStmt, so this alone tells the two kinds apart.
		return cfscriptStmt!=null;
	}

	boolean isCFLoopOverList()
	{
		if (!isScriptLoop() && loopTagAttrs.get("list")!=null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Convenience function to check
	 * whether the cfloop tag is an
	 * index loop.
	 */
	boolean isCFLoopTagIndexLoop()
	{
		if (!isScriptLoop() && getLoopType()==ASTcfscriptStatement.FOR)
		{
			return true;
		}
		return false;
	}

	// Loop types are statement types: FOR index loop, STRUCT_LOOP list/array/collection loop,
	// WHILE condition loop
	int getLoopType()
	{
		if(isScriptLoop())
			return cfscriptStmt.getStatementType();
		else
		{
			// Tag attributes are checked in a fixed order: index with from gives FOR, then index
			// with list or array gives STRUCT_LOOP, then condition gives WHILE, then collection
			// gives STRUCT_LOOP. When both from and list are present, the loop is an index loop.
			Node indexNode=loopTagAttrs.get("index");
			if(indexNode!=null)
			{
				Node fromNode=loopTagAttrs.get("from");
				if(fromNode!=null)
					return ASTcfscriptStatement.FOR;

				Node listNode=loopTagAttrs.get("list");
				Node arrayNode=loopTagAttrs.get("array");

				if(listNode!=null || arrayNode!=null)
					return ASTcfscriptStatement.STRUCT_LOOP;

			}
			else
			{
				Node conditionNode=loopTagAttrs.get("condition");
				if(conditionNode!=null)
					return ASTcfscriptStatement.WHILE;

				Node collectionNode=loopTagAttrs.get("collection");
				if(collectionNode!=null)
					return ASTcfscriptStatement.STRUCT_LOOP;
			}

		}

		// This fallback also covers an index attribute with neither from, list nor array, so such
		// a tag loop is treated as an index loop.
		return ASTcfscriptStatement.FOR;
	}

	StatementNode getInit()
	{
		if(isScriptLoop())
			return cfscriptStmt.getStatement("INIT");
		else
			return (StatementNode)loopTagAttrs.get("INIT");

	}

	Node getLoopAttr(String attr)
	{
		// Attribute lookup only applies to tag loops. Script loops always throw here.
		if(!isScriptLoop())
			return loopTagAttrs.get(attr);
		else
			throw new JSException("CFLoop Tag does not contain the unsupported attribute "+attr+".");
	}

	 String generateTestConditionCode(
	     JSAsyncProcessor.ProcessedNodeResult init,
	     JSAsyncProcessor.ProcessedNodeResult test,
	     String processedTestExpr,
	     JSAsyncProcessor.ProcessedNodeResult step
	 )
	 {
	     // Only tag index loops wrap the test in a runtime check. For index i the result is
	     // "__$cf.__loopCheck(i,<test>,<init>)". Every other loop returns processedTestExpr
	     // unchanged.
	     if (this.isCFLoopTagIndexLoop())
	     {
	         StringBuilder sb = new StringBuilder();
	         String initExpr = null;
	         String stepExpr = null;
	         String testConditionExpr = null;
	         
	         // An async part is referenced through its temp variable, because its value is only
	         // available after the callback has run.
	         if (this.getInit().isAsync())
	         {
	             initExpr = init.finalAsyncTempVariable;
	         }
	         else
	         {
	             initExpr = init.processedExpr;
	         }
	         
	         if (this.getTestCondition().isAsync())
             {
	             testConditionExpr = test.finalAsyncTempVariable;
             }
	         else
	         {
	             testConditionExpr = test.processedExpr;
	         }
	         
	         Node indexNode=this.getLoopAttr("index");
	         String indexExpr = null;
	         boolean oldReturnContent;
	         // setReturnProcessedContent returns the previous flag. The finally block restores it,
	         // so an exception in processNode does not leave content-returning mode switched on.
	         oldReturnContent = this.jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
	         
	         try
	         {
	             indexExpr = this.jsAssembler.processNode(indexNode);
	         }
	         finally
	         {
	             this.jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
	         }

	         sb.append(JSCodeGenConstants.CF_INTERNAL_NAMESPACE + "__loopCheck(" + indexExpr + "," + testConditionExpr + "," + initExpr + ")");
	         return sb.toString();
	     }
	     else
	     {
	         return processedTestExpr;
	     }
	 }

	ExprNode getTestCondition()
	{
        if(isScriptLoop())
        {
            int loopType=cfscriptStmt.getStatementType();
            if(loopType==ASTcfscriptStatement.STRUCT_LOOP)
                return cfscriptStmt.getExpression("COLLECTION");
            else
                return cfscriptStmt.getExpression("TEST");
        }
        // For tag loops, list is preferred over array, and array over collection. The result is
        // null when the matching attribute is absent.
        if(getLoopType()==ASTcfscriptStatement.FOR)
            return (ExprNode)loopTagAttrs.get("TEST");
        else
        {
            if(getLoopType()==ASTcfscriptStatement.STRUCT_LOOP)
            {
                Node listNode=loopTagAttrs.get("list");
                if(listNode!=null)
                    return (ExprNode)listNode;
                else
                {
                    Node arrayNode=loopTagAttrs.get("array");
                    if(arrayNode!=null)
                        return (ExprNode)arrayNode;
                    else
                    {
                        Node collectionNode=loopTagAttrs.get("collection");
                        if(collectionNode!=null)
                            return (ExprNode)collectionNode;
                    }
                }
            }
            else
            {
                if(getLoopType()==ASTcfscriptStatement.WHILE)
                {
                    Node conditionNode=loopTagAttrs.get("condition");
                    if(conditionNode!=null)
                        return (ExprNode)conditionNode;
                }
            }
        }

		return null;
	}

	StatementNode getStep()
	{
		if(isScriptLoop())
		{
			return cfscriptStmt.getStatement("FINAL");
		}
		else
		{
			return (StatementNode)loopTagAttrs.get("FINAL");
		}
	}

	Node getIterator()
	{
		if(isScriptLoop())
			return cfscriptStmt.getExpression("ITERATOR");
		else
		{
			// Collection loops bind each element to item. All other tag loops use index.
			if(loopTagAttrs.get("collection")!=null)
				return loopTagAttrs.get("item");
			else
				return loopTagAttrs.get("index");
		}

	}

	/**
     * Checks whether the given node is a literal
     * without child expressions.
     */
    private static boolean isLiteral(Node node)
    {
        if (node instanceof ASTliteral)
        {
            ASTliteral literal = (ASTliteral) node;
            if (literal.children!=null)
                return false;
            else
                return true;
        }
        else
            return false;
    }

    /**
     * Convert the given literal (with tokens
     * containing only string values) to a simple
     * variable reference if variable is true;
     * otherwise, convert it to a new ASTliteral
     * holding the tokens with their quotes trimmed.
     * Any other node is returned unchanged.
     */
    static Node convertLiteralToRelevantNode(Node node, boolean variable)
    {
        // Literals that have child expressions are returned as they are.
        if (!isLiteral(node))
            return node;
        else
        {
            ASTliteral literal = (ASTliteral) node;
            Node newNode = null;

            if(!variable)
            {
                newNode = new ASTliteral(27);
                ((ASTliteral)newNode).tokens = new Vector<Object>();
            }

            // Any non-String token makes the method return the original node unchanged, even when
            // some tokens were already converted. When variable is true, each pass replaces
            // newNode, so only the last token becomes the variable name.
            for (int i = 0; i < literal.tokens.size(); i++)
            {
                Object aToken = literal.tokens.get(i);
                if (!(aToken instanceof String))
                    return node;

                if(variable)
                {
                    Token t = Token.copyToken(literal.getStartToken());
                    t.image = (String) aToken;
                    newNode = new ASTsimpleVariableReference(t);

                }
                else
                {
                   ((ASTliteral)newNode).tokens.add(JSUtils.trimQuotes( (String)aToken));
                }
            }
            // The new node keeps the source node's parser.
            newNode.parser = node.parser;
            return newNode;
        }
    }

}
