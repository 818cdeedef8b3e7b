/*
 * Translates a cfloop tag node into JavaScript source text. processLoop picks the loop form from
 * the attributes present: index with from/to, index with list or array, condition, collection or
 * query. Async loops emit nothing here; their attribute nodes are gathered into a map and handed
 * to the async processor. A query loop pushes a LoopQueryInfo onto forLoopQueries while its body
 * is processed, so genQueryVarAccess can resolve column names against an enclosing query, and pops
 * it afterwards. All child processing, temporary names, errors and debug line data go through the
 * parent JSAssembler.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFDouble;
import coldfusion.util.RB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class JSLoopAssembler implements JSCodeGenConstants{

    /**
     * Parent assembler that processes child nodes, creates temporary variable names, raises errors
     * and produces debug line code.
     */
    private JSAssembler jsAssembler = null;
    // Queries of the enclosing query loops, innermost on top.
    Stack<LoopQueryInfo> forLoopQueries = new Stack<LoopQueryInfo>();
    /**
     * Suffix for query loop counter names: each query loop takes the current value and increments
     * it, so successive loops get li1, li2 and so on. This class never resets it.
     */
    int loopVarIndex = 1;

    public JSLoopAssembler(JSAssembler parent){
        jsAssembler = parent;
    }

    /**
     * Describes one active query loop: its tag node, the JavaScript variable holding the query,
     * and the name of its row counter variable.
     */
    class LoopQueryInfo {
        public Node node;
        public String name;
        public String indexName;

        public LoopQueryInfo() {
        }

        public LoopQueryInfo(Node node, String name, String indexName) {
            this.node = node;
            this.name = name;
            this.indexName = indexName;
        }

        /**
         * Builds an expression for the current row: the loop name from JSQueryProcessor followed
         * by .item(counter), e.g. with counter li1 it ends in ".item(li1)".
         */
        public String genGetItemAt() {
            return JSQueryProcessor.getQueryLoopName(name) + ".item(" + indexName + ")";
        }
    }

    /**
     * Returns the JavaScript for the whole loop, including the body from processNodes, or the
     * async processor's result for async loops. Returns null if no branch assigned ret.
     */
    String processLoop(ASTcfloop node) {

        Node indexNode = node.getAttrNode("index");
        String ret = null;
        // Set only by the query branch, so the extra closing brace and the stack pop happen only
        // for query loops.
        boolean popLoopQueryInfo = false;
        boolean pairFinalIndex = false;
        // Becomes non-empty only in the date-capable from/to branch; it is emitted again after the
        // loop so the index keeps its last value.
        String updateIndexStr = "";

        // Async path: attribute nodes are stored by name, plus the synthesized INIT, FINAL and
        // TEST nodes for from/to loops, and passed to JSAsyncLoopAdapter.
        if(node.isAsync())
        {
            Map<String, Node> loopAttrs = new HashMap<String,Node>();
            loopAttrs.put("cfloop", node);
            if (indexNode != null) {
                Node fromNode = node.getAttrNode("from");
                if (fromNode != null) {
                    Node toNode = node.getAttrNode("to");
                    if (toNode == null) {
                        jsAssembler.throwException(
                                RB.getString(this,"JSLoopAssembler.invalidAttrCombition"), node);
                    }
                    Node stepNode = node.getAttrNode("step");
                    // Without a step attribute, a literal step of 1 is built. Its start token is a
                    // copy of the index token so it carries a source position.
                    if (stepNode == null) {
                       stepNode = new ASTliteral(27);
                       Token t = Token.copyToken(indexNode.getStartToken());
                       stepNode.setStartToken(t);
                       ((ASTliteral)stepNode).tokens.add("1");

                    }
                    toNode = JSAsyncLoopAdapter.convertLiteralToRelevantNode(toNode,false);
                    stepNode = JSAsyncLoopAdapter.convertLiteralToRelevantNode(stepNode,false);
                    fromNode = JSAsyncLoopAdapter.convertLiteralToRelevantNode(fromNode,false);
                    indexNode = JSAsyncLoopAdapter.convertLiteralToRelevantNode(indexNode,true);
                    loopAttrs.put("to", toNode);
                    loopAttrs.put("from", fromNode);
                    loopAttrs.put("step", stepNode);
                    loopAttrs.put("index", indexNode);

                    // INIT statement assigns the from value to the index.
                    ASTcfscriptStatement statement1 = new ASTcfscriptStatement(3, 3);
                    statement1.setNamedAttribute("LVAL", indexNode);
                    statement1.setNamedAttribute("RVAL", fromNode);
                    statement1.setParser(node.parser);
                    statement1.jjtSetParent(node);
                    loopAttrs.put("INIT", statement1);

                    jsAssembler.asyncProcessor.markAsyncNode(statement1);

                    // FINAL statement assigns to the index the result of an operator node over
                    // index and step, run after each pass.
                    ASTcfscriptStatement statement = new ASTcfscriptStatement(3, 3);
                    ASToperator op = new ASToperator(200);
                    op.jjtAddChild(indexNode, 0);
                    op.jjtAddChild(stepNode, 1);
                    op.setParser(node.parser);
                    op.jjtSetParent(statement);
                    statement.setNamedAttribute("LVAL", indexNode);
                    statement.setNamedAttribute("RVAL", op);
                    statement.setParser(node.parser);
                    statement.jjtSetParent(node);
                    loopAttrs.put("FINAL", statement);

                    jsAssembler.asyncProcessor.markAsyncNode(statement);

                    // The to node itself serves as the loop test.
                    jsAssembler.asyncProcessor.markAsyncNode(toNode);
                    loopAttrs.put("TEST", toNode);
                } else {
                    indexNode = JSAsyncLoopAdapter.convertLiteralToRelevantNode(indexNode,true);
                    loopAttrs.put("index", indexNode);
                    Node listNode = node.getAttrNode("list");
                    if(listNode != null)
                    {
                        loopAttrs.put("list", listNode);
                        Node delimNode = node.getAttrNode("delimiters");
                        if(delimNode != null)
                            loopAttrs.put("delimiters", delimNode);
                    }
                    else
                    {
                        Node arrayNode = node.getAttrNode("array");
                        if(arrayNode != null)
                        {
                            arrayNode = JSAsyncLoopAdapter.convertLiteralToRelevantNode(arrayNode,true);
                            loopAttrs.put("array", arrayNode);
                        }
                        else
                            jsAssembler.throwException(
                                    RB.getString(this,"JSLoopAssembler.invalidAttrCombition"), node);
                    }
                }
            } else {
                Node conditionNode = node.getAttrNode("condition");
                if (conditionNode != null) {
                    // The condition expression is read from the "conditionNode" attribute, the
                    // same one the synchronous while branch uses.
                    loopAttrs.put("condition", node.getAttrNode("conditionNode"));
                } else {
                    Node collectionNode = node.getAttrNode("collection");
                    if (collectionNode != null) {
                        collectionNode = JSAsyncLoopAdapter.convertLiteralToRelevantNode(collectionNode,true);
                        loopAttrs.put("collection", collectionNode);
                        Node itemNode = node.getAttrNode("item");
                        itemNode = JSAsyncLoopAdapter.convertLiteralToRelevantNode(itemNode,true);
                        loopAttrs.put("item", itemNode);
                    } else {

                        Node queryNode = node.getAttrNode("query");
                        if(queryNode != null)
                            loopAttrs.put("query", queryNode);
                        else
                            jsAssembler.throwException(
                                    RB.getString(this,"JSLoopAssembler.invalidAttrCombition"), node);
                    }

                }


            }


            // Returns at once, so the translation-context switch below never applies to async
            // loops.
            return jsAssembler.asyncProcessor.processAsyncLoop(jsAssembler, new JSAsyncLoopAdapter(jsAssembler,loopAttrs));
        }

        // Makes processNode return processed content while loop headers are built. The old setting
        // is restored in the finally block, even if an error is thrown.
        boolean oldReturnContent = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);

        try
        {
            if (indexNode != null) {

                String indexStr = JSUtils.processVariableName(JSUtils.trimQuotes(jsAssembler.processNode(indexNode)));
                Node fromNode = node.getAttrNode("from");
                if (fromNode != null) {
                    String fromStr = JSUtils.trimQuotes(jsAssembler.processNode(fromNode));


                    Node toNode = node.getAttrNode("to");
                    if (toNode == null) {
                        jsAssembler.throwException("'to' " + RB.getString(this,"JSLoopAssembler.attrMissing"), node);
                    }

                    // True unless both from and to are literals whose first token is a String. In
                    // that case the loop may be over dates and needs the day-based form.
                    boolean useDate = isComplexIteration(fromNode, toNode);

                    Node stepNode = node.getAttrNode("step");
                    String stepStr = null;

                    if (stepNode != null) {
                        stepStr = JSUtils.trimQuotes(jsAssembler.processNode(stepNode));
                    } else {
                        stepStr = "1";
                    }

                    jsAssembler.debugInfoGenerator.addLineNumEntry(node);
                    String comOp = " <= ";
                    try {
                        if (CFDouble.parseDouble(stepStr) < 0) {
                            comOp = " >= ";
                        }
                    } catch (NumberFormatException ne) {
                    }

                    // Date-capable form: from and to go into temporaries. If from is a Date, both
                    // are divided by 86400000 (milliseconds per day), so 172800000 ms becomes 2
                    // days, and a separate counter steps in days.
                    if (useDate) {
                        String fromVar = jsAssembler.createTempVarName();
                        String toVar = jsAssembler.createTempVarName();

                        ret = "var " + fromVar + " = " + fromStr + ";" + jsAssembler.debugInfoGenerator.addNewLine();

                        // Debug code is captured before the to expression is processed and placed
                        // as the first statement inside the loop.
                        String debugCode = jsAssembler.addDebugCode(node);

                        ret += "var " + toVar + " = ";

                        String toStr = JSUtils.trimQuotes(jsAssembler.processNode(toNode));

                        ret += toStr + ";" + jsAssembler.debugInfoGenerator.addNewLine();

                        String isDateVar = jsAssembler.createTempVarName();

                        ret += isDateVar + " = (" + fromVar + " instanceof Date );" + jsAssembler.debugInfoGenerator.addNewLine();

                        ret += fromVar + " = " + isDateVar + " ? " + fromVar + "/86400000 : " + fromVar + ";" + jsAssembler.debugInfoGenerator.addNewLine();
                        ret += toVar + " = " + isDateVar + " ? " + toVar + "/86400000 : " + toVar + ";" + jsAssembler.debugInfoGenerator.addNewLine();
                        
                        String indexVar = jsAssembler.createTempVarName();

                        // __$cf.__loopCheck receives counter, to, from and step and decides when
                        // to stop, so stepping in either direction is handled at runtime.
                        ret += "for ("+indexVar + " = "+fromVar +"; "+"__$cf.__loopCheck("+indexVar + ","+toVar+","+fromVar+","+stepStr+"); " +indexVar +" += "+stepStr 
                     		   + "){" + jsAssembler.debugInfoGenerator.addNewLine() + debugCode + jsAssembler.debugInfoGenerator.addNewLine();

                        // The user's index is rebuilt from the counter on each pass, converted
                        // back to milliseconds when iterating dates, e.g. counter 3 becomes
                        // 259200000.
                        updateIndexStr = indexStr + " = " + isDateVar + " ? " + indexVar + "*86400000: " + indexVar + ";";
                        ret += updateIndexStr + jsAssembler.debugInfoGenerator.addNewLine();

                    } else {
                        // Plain numeric form: the user's index variable is itself the loop
                        // counter.
                        String toStr = JSUtils.trimQuotes(jsAssembler.processNode(toNode));
                        ret = "for (" + indexStr + " = " + fromStr + "; "+"__$cf.__loopCheck("+indexStr + ","+toStr+","+fromStr+","+stepStr+"); " +indexStr +" += "+stepStr 
                        		   + "){" + jsAssembler.debugInfoGenerator.addNewLine();
                    }

                    // Tells the code after the loop to repeat updateIndexStr when it is non-empty.
                    pairFinalIndex = true;
                } else {
                    Node listNode = node.getAttrNode("list");
                    if (listNode != null) {
                        String listStr = jsAssembler.processNode(listNode);
                        
                        // An unquoted list value is taken as a variable name and normalized. A
                        // quoted literal is kept as written.
                        if(!listStr.contains("'") && !listStr.contains("\""))
                        	listStr = JSUtils.processVariableName(listStr);
                        
                        Node delimNode = node.getAttrNode("delimiters");
                        // The default delimiter is the JavaScript string literal ','.
                        String delimStr = "','";
                        if (delimNode != null) {
                            delimStr = jsAssembler.processNode(delimNode);
                        }
                        String listVar = jsAssembler.createTempVarName();
                        ret = "var " + listVar + " = " + listStr + ";" + jsAssembler.debugInfoGenerator.addNewLine();
                        
                        String delimVar = jsAssembler.createTempVarName();
                        ret += "var " + delimVar + " = " + delimStr + ";" + jsAssembler.debugInfoGenerator.addNewLine();                        
                        
                        String listArrayVar = jsAssembler.createTempVarName();
                        // The list is split once into an array before the loop. A for-in over its
                        // keys then assigns each element to the index.
                        ret += "var " + listArrayVar + " = " + "_multiDelimSplit(" + listVar + "," + delimVar + ");" + jsAssembler.debugInfoGenerator.addNewLine();
                        
                        // Key variable derived from the index name, e.g. index "i" gives "i_tmp".
                        String tmpVarName = indexStr + "_tmp";
                        
                        jsAssembler.debugInfoGenerator.addLineNumEntry(node);
                        ret += "for (var " + tmpVarName + " in " + listArrayVar + ") {" + jsAssembler.debugInfoGenerator.addNewLine();
                        ret += "\t " + indexStr + " = " + listArrayVar + "[" + tmpVarName + "];" + jsAssembler.debugInfoGenerator.addNewLine();
                        
                    } else {
                        Node arrayNode = node.getAttrNode("array");
                        if (arrayNode != null) {
                        	String arrayStr = JSUtils.trimQuotes(JSUtils.trimHashes(jsAssembler.processNode(arrayNode)));                            
                        
                        	String tmpVarName = indexStr + "_tmp_index";
                        	jsAssembler.debugInfoGenerator.addLineNumEntry(node);
                        	// Walks positions 0 to length-1. Each element is copied to the index,
                        	// and undefined entries such as array holes are skipped with continue.
                        	ret = "for (var "+ tmpVarName + " = 0;"+ tmpVarName + " < " + arrayStr + ".length;" + tmpVarName + "++) {" + jsAssembler.debugInfoGenerator.addNewLine();
                            ret += "\t " + indexStr + " = " + arrayStr + "[" + tmpVarName + "];" + jsAssembler.debugInfoGenerator.addNewLine();
                            ret += "if(typeof " + indexStr  +" === 'undefined') continue;" + jsAssembler.debugInfoGenerator.addNewLine();                                  
                        }
                        else {
                            jsAssembler.throwException(RB.getString(this,"JSLoopAssembler.invalidAttr"), node);
                        }
                    }

                }
            }
            else {
                Node conditionNode = node.getAttrNode("condition");
                if (conditionNode != null) {	
                	Node condExpr = node.getAttrNode("conditionNode");
                	jsAssembler.debugInfoGenerator.addLineNumEntry(node);
                	// A condition loop becomes a while loop over the processed expression.
                	ret = "while ( " + jsAssembler.processNode(condExpr) + " ) {" + jsAssembler.debugInfoGenerator.addNewLine();
                }
                else {
                    Node collection = node.getAttrNode("collection");
                    if (collection != null) {
                        // Item and collection names are lowercased. The for-in then binds the item
                        // to each key of the collection.
                        String itemStr = JSUtils.trimQuotes(jsAssembler.processNode(node.getAttrNode("item"))).toLowerCase();
                        String collStr = JSUtils.trimQuotes(jsAssembler.processNode(collection)).toLowerCase();
                        jsAssembler.debugInfoGenerator.addLineNumEntry(node);
                        ret = "for (var " + itemStr + " in " + collStr + ") {" + jsAssembler.debugInfoGenerator.addNewLine();
                    }
                    else {
                        Node queryNode = node.getAttrNode("query");
                        if (queryNode != null) {

                            // ret is still null on this path; it starts empty so the appends below
                            // work.
                            if (ret == null) {
                                ret = "";
                            }

                            String queryName = null;
                            String queryStr = null;
                            List<Node> children = queryNode.getAllChildren();
                            // When the query attribute is an expression rather than a simple
                            // variable reference, its text is evaluated at runtime into a new
                            // temporary variable.
                            if (children != null && children.size() > 0 &&
                                    !(children.get(0) instanceof ASTsimpleVariableReference)) {

                                // Query given as an expression: evaluate it into a temporary variable.
                                queryStr = JSUtils.processVariableName(JSUtils.trimQuotes(jsAssembler.processNode(queryNode)));
                                queryName = jsAssembler.createTempVarName();

                            } else {

                                queryName = JSUtils.processVariableName(JSUtils.trimQuotes(jsAssembler.processNode(queryNode)));
                            }

                            Node startNode = node.getAttrNode("startrow");
                            // Rows are 1-based in the tag but 0-based in the loop, so startrow 3
                            // becomes "3- 1", i.e. index 2.
                            String startRow = "0";
                            if (startNode != null) {
                                startRow = jsAssembler.processNode(startNode, true);
                                startRow = JSUtils.trimQuotes(JSUtils.trimHashes(startRow));
                                startRow += "- 1";

                                // Emits a variable literally named startRow, which the loop header
                                // below reads.
                                ret = "var startRow = " + startRow + ";\n";
                            }

                            if (queryStr != null) {
                                ret += "var " + queryName + " = eval(" + queryStr + ");\n";
                            }

                            Node endNode = node.getAttrNode("endrow");
                            // Defaults to the query length. With endrow, the value goes into a
                            // temporary, and a runtime check throws if it exceeds the query
                            // length.
                            String endRow = queryName + ".length ";
                            if (endNode != null) {
                                endRow = jsAssembler.processNode(endNode, true);
                                endRow = JSUtils.trimQuotes(JSUtils.trimHashes(endRow));

                                String endRowVar = jsAssembler.createTempVarName();
                                ret += "var " + endRowVar + " = " + endRow + ";\n";
                                ret += "if(" + endRowVar + " > " + queryName + ".length)\n";
                                endRow = endRowVar;
                                ret += "\t throw \"endrow cannot be greater than query result length(\"+eval(\"" + queryName + ".length\")+\")\";\n";
                            }
                            // The query is converted with _queryRowToColumnFormat before the loop,
                            // replacing the variable's value.
                            ret += queryName + " = _queryRowToColumnFormat(" + queryName + ");\n";
                            String indexName = "li" + loopVarIndex++;
                            jsAssembler.debugInfoGenerator.addLineNumEntry(node);

                            if (startNode != null)
                                ret += "for (var " + indexName + " = startRow;" + indexName;
                            else
                                ret += "for (var " + indexName + " = 0;" + indexName;

                            // Uses a strict less-than, so startrow 3 with endrow 5 visits indexes
                            // 2, 3 and 4, i.e. rows 3 to 5.
                            if (endNode != null)
                                ret += " < " + endRow + " ;" + indexName + "++) {";
                            else
                                ret += " < " + queryName + ".length;" + indexName + "++) {";

                            LoopQueryInfo qInfo = new LoopQueryInfo(node, queryName, indexName);
                            // The with block puts the current row's fields in scope for the body.
                            // Its extra brace is closed after the body.
                            ret += "with(_getQueryRow(" + queryName + "," + indexName + ")) {";
                            // Pushed before the body is processed so genQueryVarAccess sees this
                            // loop during the body.
                            forLoopQueries.push(qInfo);
                            popLoopQueryInfo = true;
                        }
                        else {
                            jsAssembler.throwException(RB.getString(this,"JSLoopAssembler.invalidAttr"), node);
                        }
                    }
                }
            }
        }
        finally
        {
            jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
        }

        if (ret != null) {
            // The finally block closes the with block and pops the query entry even when body
            // processing throws, keeping forLoopQueries balanced.
            try {
                ret += jsAssembler.processNodes(node.children, true);
            } finally {
                if (popLoopQueryInfo) {
                    ret += "}";
                    forLoopQueries.pop();
                }
            }
            ret += "}" + jsAssembler.debugInfoGenerator.addNewLine();
            // After the loop, the date form reassigns the index once more from the counter.
            if(pairFinalIndex && !"".equals(updateIndexStr))
            	ret += updateIndexStr + jsAssembler.debugInfoGenerator.addNewLine();
            
            // Debug code for the tag is placed in front of the whole loop.
            return jsAssembler.addDebugCode(node) + ret;
        }

        return null;
    }

    /**
     * Returns false only when both nodes are literals with non-null token lists whose first token
     * is a String; any other pair counts as complex.
     */
    private boolean isComplexIteration(Node fromNode, Node toNode) {

        if (fromNode instanceof ASTliteral && toNode instanceof ASTliteral) {
            Vector fromTok = ((ASTliteral) fromNode).tokens;
            Vector toTok = ((ASTliteral) toNode).tokens;

            if (fromTok != null && toTok != null) {
                if (fromTok.get(0) instanceof String && toTok.get(0) instanceof String) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns null when no query loop is active. "q.col" is split at the first dot; a leading dot
     * at position 0 is not treated as a qualifier. The qualifier is matched case-insensitively,
     * searching from the outermost loop, because Stack.get(0) is the bottom. An unqualified name
     * uses the innermost loop. If a loop is found, only the column part is returned, e.g.
     * "Emp.name" gives "name" when a loop's query is named "emp". Otherwise the result is null.
     */
    public String genQueryVarAccess(String varName){
        if(forLoopQueries.size() == 0)
            return null;

        String qName = null;
        int index = varName.indexOf('.');
        if(index > 0){
            qName = varName.substring(0,index);
            varName = varName.substring(index+1);
        }

        LoopQueryInfo qInfo = null;
        if(qName != null){
            for(int i = 0; i < forLoopQueries.size(); i++){
                LoopQueryInfo info = forLoopQueries.get(i);
                if(info.name.equalsIgnoreCase(qName)){
                    qInfo = info;
                    break;
                }
            }
        }else{
            qInfo = forLoopQueries.peek();
        }

        if(qInfo != null){
            return varName;
        }

        return null;
    }
}
