package coldfusion.monitor.util;

import coldfusion.monitor.beans.StackTraceNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CodeMergeUtil {
    private static CodeMergeUtil instance;

    public static CodeMergeUtil getInstance() {
        if (instance == null) {
            instance = new CodeMergeUtil();
        }
        return instance;
    }

    public StackTraceNode mergeStackTrace(List<String> oldStackTrace) {
        String[] stes = oldStackTrace.toArray(new String[oldStackTrace.size()]);
        StackTraceNode root = new StackTraceNode("root");
        mergeStackTrace(stes, root);
        return root;
    }

    /**
     * Merges the given stack trace lines, where stacks are separated by "\n" entries,
     * into a call tree below the given node.
     *
     * @param stes stack trace lines
     * @param coldfusionCallStackInPage node receiving the merged call tree
     */
    public void mergeStackTrace(String[] stes, StackTraceNode coldfusionCallStackInPage) {
        // lets try converting all these stackTrace elements into a tree.
        for (int i = 0; i < stes.length; i++) {
            String line = stes[i];
            if (line.equals("\n")) {
                continue;
            }
            // getting a thread from a stackTrace
            Stack<String> tempCallStack = new Stack<String>();
            // Collects consecutive lines up to the next "\n" or the end of the array, pushing them
            // so the last line of a stack ends up on top and is merged first. Leaves i on the
            // separator, which the outer loop then steps past.
            do {
                tempCallStack.push(line);
                i++;
                if (i == stes.length) {
                    break;
                }
                line = stes[i];
            } while (!"\n".equals(line));
            // Each stack is merged from its outermost frame downward, so stacks sharing a prefix
            // share nodes.
            pushTempCallStackIntoCallTree(coldfusionCallStackInPage, tempCallStack, 0);
        }
        // Runs once after all stacks are merged, because it rewrites each node's id with its line
        // and time.
        calculateTimeTaken(coldfusionCallStackInPage);
    }

    private void pushTempCallStackIntoCallTree(StackTraceNode rootNode, Stack<String> tempCallStack, int currentDepth) {
        // Caps recursion at 500 levels; any frames still on the stack are left unmerged.
        if (currentDepth == 500) {
            return;
        }
        // as long as the temp stack is not empty, lets keep removing the elements from it.
        while (!tempCallStack.isEmpty()) {
            // else, pop entries from the stack and check for its existence
            // if exists, use it
            String element = tempCallStack.peek();
            // A frame reads "name: line: time". With exactly two parts, index 2 is missing and
            // parseInt is never reached for the time, so such input throws. Without ": " the line
            // stays -1 and the time stays 0.
            String[] tokenizedCallString = element.split(": ");
            int lineNum = -1;
            long timeTaken = 0L;
            if (tokenizedCallString.length > 1) {
                timeTaken = Integer.parseInt(tokenizedCallString[2].trim());
                lineNum = Integer.parseInt(tokenizedCallString[1].trim());
            }
            element = tokenizedCallString[0];
            if (element.startsWith("at ")) {
                element = element.substring(3);
            }

            String stackElement = element.trim();
            // default
            boolean isElementPresent = false;
            StackTraceNode child = null;
            if (rootNode.getChildren() != null) {
                for (StackTraceNode s : rootNode.getChildren()) {
                    // A node matches only on the same trimmed id and the same line number, so one
                    // call made from two lines gives two siblings.
                    if (stackElement.equals(s.getId().trim())) {
                        if (lineNum == s.getLineNumber()) {
                            isElementPresent = true;
                            child = s;
                            break;
                        } else {
                            // If the last remaining frame has line 0 and its name matches a
                            // sibling on another line, it is dropped rather than added.
                            if (tempCallStack.size() == 1 && lineNum == 0) {
                                tempCallStack.pop();
                                return;
                            }
                        }
                    }
                }
            }
            if (rootNode.getChildren() != null && isElementPresent) {
                for (StackTraceNode s : rootNode.getChildren()) {
                    if (stackElement.equals(s.getId().trim()) && lineNum == s.getLineNumber()) {
                        child = s;
                        // On a repeated path the node keeps the largest time seen, not a sum.
                        child.setTimeTaken(Math.max(child.getTimeTaken(), timeTaken));
                        break;
                    }
                }
                // A node first created without a line number takes the first real one that
                // arrives.
                if (child.getLineNumber() == -1 && lineNum != -1) {
                    child.setLineNumber(lineNum);
                }
                tempCallStack.pop();
                pushTempCallStackIntoCallTree(child, tempCallStack, currentDepth + 1);
            } else {
                // 1. create a stackTrance node
                // 2. add this to the children
                // 3. and then call this method (start from beginning)
                StackTraceNode newNode = new StackTraceNode(element, currentDepth);

                newNode.setLineNumber(lineNum);
                newNode.setTimeTaken(timeTaken);
                newNode.setChildren(new ArrayList<StackTraceNode>());

                List<StackTraceNode> rootNodeChildren = rootNode.getChildren();
                if (rootNodeChildren == null) {
                    rootNodeChildren = new ArrayList<StackTraceNode>();
                }
                rootNodeChildren.add(newNode);
                rootNode.setChildren(rootNodeChildren);
                tempCallStack.pop();
                if (!tempCallStack.isEmpty()) {
                    pushTempCallStackIntoCallTree(newNode, tempCallStack, currentDepth + 1);
                }
            }
        }
    }

    /**
     * For each node in the call tree, turns the time taken of its children
     * into their own time by subtracting the time of the preceding sibling
     * with the same id, then appends line number and time to the node id.
     *
     * @param root
     */
    private void calculateTimeTaken(StackTraceNode root) {
        if (root == null) {
            return;
        }
        long timeTaken = 0;
        String tempId = null;
        if (root.getChildren() == null) {
            return;
        }
        // Siblings with the same id are assumed to be ordered by rising cumulative time. Each one
        // then keeps only its difference from the one before: for times 10, 25, 40 the results are
        // 10, 15, 15. A change of id resets the base to 0.
        if (root.getChildren().size() > 1) {
            tempId = root.getChildren().get(0).getId();
            for (StackTraceNode node : root.getChildren()) {
                // changing subling
                if (tempId != null && !tempId.equals(node.getId())) {
                    tempId = node.getId();
                    timeTaken = 0l;
                }
                long ownTime = node.getTimeTaken() - timeTaken;
                timeTaken = node.getTimeTaken();
                node.setTimeTaken(ownTime);
            }
        }

        // lets find the time taken
        long slowestChildTime = 0L;
        for (StackTraceNode node : root.getChildren()) {
            calculateTimeTaken(node);
            slowestChildTime = Math.max(slowestChildTime, node.getTimeTaken());
        }
        // A negative time, such as one left by the subtraction above, is replaced by the slowest
        // child's time.
        if (root.getTimeTaken() < 0) {
            root.setTimeTaken(slowestChildTime);
        }

        // Children are processed first, so their ids already carry the suffix; for example "foo"
        // becomes "foo:12:15".
        root.setId(root.getId() + ":" + root.getLineNumber() + ":" + root.getTimeTaken());
    }

}
