/*
 * Walks an AST depth-first and lets a TreeTransformer replace nodes: preTransform runs on entry,
 * each child is rewritten in place, and the result of transform is returned to the parent. It also
 * visits node parts kept outside the children array, namely expression initializers, runtime-call
 * function names, destructuring elements, named attributes and slice indices, some only for
 * ExprVisitor or TemplateOptimizer. Children that come back null are dropped and the array is
 * shrunk. Shared per-node state is insertedNodeCount and insertedNode, which transformers set when
 * they insert siblings during the walk.
 */
package coldfusion.compiler;

import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Treewalker implements cfml40TreeConstants {
    public static Node postorder(Node n, TreeTransformer analyzer) {
        if (n == null) {
            return null;
        }
        // The children walked are those of the node preTransform returns, not necessarily those of
        // the original.
        n = analyzer.preTransform(n);

        // i is the index of the child being visited; j is the slot where the next kept result is
        // written, so j is less than or equal to i.
        int i = 0;
        int j = 0;
        for (; (n.children != null) && (i < n.children.length); i++) {
            Node newNode = postorder(n.children[i], analyzer);

            if (newNode != null) {
                // If visiting a child inserted nodes into this parent, both indexes skip past them
                // so they are neither visited again nor overwritten, and the count is cleared.
                if (n.insertedNodeCount > 0) {
                    i += n.insertedNodeCount;
                    j += n.insertedNodeCount;
                    n.insertedNodeCount = 0;
                }

                // Slots flagged insertedNode keep their inserted node instead of the new result.
                if ((j < n.children.length) && (!n.children[j].insertedNode)) {
                    n.children[j] = newNode;

                    // For TemplateOptimizer, a result moved left after an earlier drop has its
                    // insertedNode flag cleared.
                    if ((i > j) && ((analyzer instanceof TemplateOptimizer))) {
                        n.children[j].insertedNode = false;
                    }
                }
                j++;
            }
        }
        // Example: with three children where the middle one returns null, i ends at 3 and j at 2,
        // so the array is cut to the first and third results; if all of them return null, children
        // becomes null rather than an empty array.
        if (j < i) {
            if (j == 0) {
                n.children = null;
            } else {
                Node[] newChildren = new Node[j];
                System.arraycopy(n.children, 0, newChildren, 0, j);
                n.children = newChildren;
            }
        }
        // The walked initializer is stored back on the node.
        if ((n instanceof ExprNode) && (((ExprNode) n).getExprInitializer() != null) && ((analyzer instanceof ExprVisitor))) {
            ((ExprNode) n).setExprInitializerNode(postorder(((ExprNode) n).getExprInitializer(), analyzer));
        }

        if ((n instanceof ASTruntimeCall)
                && (((ASTruntimeCall) n).getFuncName() != null)
                && ((analyzer instanceof TemplateOptimizer))) {
            // The result is discarded, so only in-place changes to the function name take effect.
            postorder(((ASTruntimeCall) n).getFuncName(), analyzer);
        }
        if (((analyzer instanceof ExprVisitor)) && ((n instanceof ASTDestructring))) {

            // Starts as an empty list so that other destructuring subtypes loop zero times.
            List<ASTDestructring.AssignmentElement> elements = new ArrayList();

            if ((n instanceof ASTArrayDestructuring)) {
                elements = ((ASTArrayDestructuring) n).getElements();
            } else if ((n instanceof ASTObjectDestructuring)) {
                elements = ((ASTObjectDestructuring) n).getElements();
            }

            for (int index = 0; index < elements.size(); index++) {
                ASTDestructring.AssignmentElement element = elements.get(index);

                // Results are discarded; missing parts are null, and postorder returns null for
                // null.
                postorder(element.value, analyzer);
                postorder(element.defaultValueInitializerStmt, analyzer);
                postorder(element.defaultValue, analyzer);
            }
        }

        if ((n instanceof NamedAttributeNode)) {
            NamedAttributeNode nAttrNode = (NamedAttributeNode) n;
            Enumeration attrNames = nAttrNode.getAttrNames();
            while ((attrNames != null) && (attrNames.hasMoreElements())) {
                try {
                    String key = attrNames.nextElement().toString();
                    Node oldAttr = nAttrNode.getNamedAttribute(key);
                    if ((analyzer instanceof ExprVisitor)
                            && (key.equalsIgnoreCase("RVAL"))
                            && ((oldAttr instanceof ASTruntimeCall))) {
                        ASTruntimeCall call = (ASTruntimeCall) oldAttr;

                        // queryExecute assigned to a variable gets the variable name as an extra argument
                        String queryName = "";
                        // Example: for q = queryExecute(sql) with a simple variable on the left,
                        // the literal "q" is appended as the last parameter; for a struct or array
                        // reference the image of the start token is used instead.
                        if ((((ASTruntimeCall) oldAttr).getStartToken().image.equalsIgnoreCase("queryexecute"))
                                && (nAttrNode.getNamedAttribute("LVAL") != null)) {
                            if ((nAttrNode.getNamedAttribute("LVAL") instanceof ASTstructureReference) || (nAttrNode.getNamedAttribute("LVAL") instanceof ASTarrayReference)) {
                                queryName = nAttrNode.getNamedAttribute("LVAL").getStartToken().image;
                            } else {
                                queryName = ((ASTsimpleVariableReference) nAttrNode.getNamedAttribute("LVAL")).getVariableName();
                            }

                            int position = ((ASTruntimeCall) ((NamedAttributeNode) n).getNamedAttribute("RVAL")).getParameters().children.length;
                            ((ASTruntimeCall) ((NamedAttributeNode) n).getNamedAttribute("RVAL")).getParameters().jjtAddChild(new ASTliteral(queryName), position);
                        }
                    }
                    // The attribute is replaced only when the result is null or not equal to the
                    // old node; a null result is stored as null.
                    if (oldAttr != null) {
                        Node newAttr = postorder(oldAttr, analyzer);
                        if ((newAttr == null) || (!newAttr.equals(oldAttr))) {
                            nAttrNode.setNamedAttribute(key, newAttr);
                        }
                    }
                } catch (ServiceFactory.ModuleNotAvailableException mnae) {
                    throw mnae;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw ParseException.wrap(ex, n);
                }
            }
            if ((nAttrNode instanceof SliceMetadataNode)) {
                ExprNode startIndex = ((SliceMetadataNode) nAttrNode).getStartIndex();
                ExprNode endIndex = ((SliceMetadataNode) nAttrNode).getEndIndex();
                ExprNode step = ((SliceMetadataNode) nAttrNode).getStep();

                // TemplateOptimizer only walks each slice index, while ExprVisitor calls transform
                // and then walks it; both results are discarded, so changes must be made on the
                // index node itself.
                if (startIndex != null) {
                    if ((analyzer instanceof TemplateOptimizer)) {
                        postorder(startIndex, analyzer);
                    }
                    if ((analyzer instanceof ExprVisitor)) {
                        analyzer.transform(startIndex);
                        postorder(startIndex, analyzer);
                    }
                }

                if (endIndex != null) {
                    if ((analyzer instanceof TemplateOptimizer)) {
                        postorder(endIndex, analyzer);
                    }
                    if ((analyzer instanceof ExprVisitor)) {
                        analyzer.transform(endIndex);
                        postorder(endIndex, analyzer);
                    }
                }

                if (step != null) {
                    if ((analyzer instanceof TemplateOptimizer)) {
                        postorder(step, analyzer);
                    }
                    if ((analyzer instanceof ExprVisitor)) {
                        analyzer.transform(step);
                        postorder(step, analyzer);
                    }
                }
            }

        }

        // Runs after the children and side parts, so transform sees subtrees that are already
        // processed.
        return analyzer.transform(n);
    }
}
