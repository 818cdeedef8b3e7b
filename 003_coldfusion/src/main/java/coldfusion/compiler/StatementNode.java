/*
 * Base for statement nodes. It holds label lists that code generation fills, created only when
 * first added to, and a whitespace setting that nested statements consult.
 * getWhitespaceManagementSetting climbs the parents to find the setting in effect.
 * getEnclosingStatement climbs to the nearest loop-like, script-block or function ancestor,
 * skipping switches for a continue statement.
 */
package coldfusion.compiler;

import java.util.Vector;

/*
 * Base class for statement nodes. Carries the labels used during code generation.
 */
abstract class StatementNode
    extends Node
{
    StatementNode(int id)
    {
        super(id);
    }

    /**
     * A null vector means no labels of that kind have been added.
     */
    Vector continueLabels;
    void addContinueLabel (Object label)
    {
        if (continueLabels == null)
            continueLabels = new Vector();
        continueLabels.add(label);
    }

    Vector breakLabels;
    void addBreak(Object label)
    {
        if (breakLabels == null)
            breakLabels = new Vector();
        // Null break labels are rejected; the other add methods accept null.
        if (label == null)
            throw new NullPointerException();
        breakLabels.add(label);
    }


    /*
     * The caseLabels vector holds pairs of a label and the value that jumps to it:
     *    [labelX, 5, ...]  ; jump to labelX if the value is 5
     */
    Vector caseLabels;
    void addCaseLabel (Object label, Object value)
    {
        if (caseLabels == null)
            caseLabels = new Vector();
        // Label and value are appended together, so the vector's size is always even.
        caseLabels.add(label);
        caseLabels.add(value);
    }

    Vector finallyLabels;
    boolean hasFinally;
    void addFinally (Object label)
    {
        if (finallyLabels == null)
            finallyLabels = new Vector();
        finallyLabels.add(label);
    }

    int whiteSpaceSetting = WHITESPACE_DEFAULT;
    
    static final int WHITESPACE_DEFAULT = 1;
    // Only applies to the immediate children; ancestors further up skip this setting.
    static final int WHITESPACE_SUPPRESS_IMMEDIATE_CHILD = 2;
    static final int WHITESPACE_EMIT = 7;

    final void setWhitespaceSuppression(int setting)
    {
        whiteSpaceSetting = setting;
    }

    /**
     * Starts from the parent's setting, or DEFAULT if the parent is not a statement, and climbs
     * while the result is still DEFAULT. Higher ancestors set with SUPPRESS_IMMEDIATE_CHILD are
     * passed over. So a parent with that setting returns 2 at once, but a grandparent with it
     * keeps the search going and may end at DEFAULT.
     */
    int getWhitespaceManagementSetting()
    {
        Node n = jjtGetParent();
        int result = n instanceof StatementNode ?
            ((StatementNode) n).whiteSpaceSetting : WHITESPACE_DEFAULT;

        while(n != null && result == WHITESPACE_DEFAULT) {
            n = n.jjtGetParent();
            if (n instanceof StatementNode)
            {
                int wsSetting = ((StatementNode) n).whiteSpaceSetting;
                if (wsSetting != WHITESPACE_SUPPRESS_IMMEDIATE_CHILD)
                    result = wsSetting;
            }
        }

        return result;
    }

    /**
     * Evaluates the node as a string, then scans tokens from its start token to its end token for
     * one whose image matches, ignoring case. It returns null if none matches or the chain ends.
     */
    static final Token extractToken (ExprNode node)
    {
        String value = EvaluateEngine._String(node);
        Token t = node.getStartToken();

        do
        {
            if (t.image.equalsIgnoreCase(value))
                return t;
        } while (t != node.getEndToken() && (t = t.next) != null);
        return null;
    }

    /**
     * Returns the closest ancestor of one of these kinds: a script switch (not for a continue), a
     * script statement of type 5, 6, 7 or 10, a cfloop, a cfscript block or a function definition.
     * A switch in tag syntax is passed over. It throws if no such ancestor exists.
     */
    StatementNode getEnclosingStatement()
    {
        Node n = jjtGetParent();

        // id 3 is a cfscript statement, statement type 9 a continue
        boolean isContinue = id == 3 && 
            ((ASTcfscriptStatement)this).getStatementType() == 9;
        boolean isScript = isCFScript();

        while(n != null)
        {
            // a continue statement skips enclosing switch statements
            if (n instanceof ASTcfswitch && !isContinue)
            {
                if (isScript)
                    return (StatementNode) n;
            }
            else if (n instanceof ASTcfscriptStatement)
            {
                switch(((ASTcfscriptStatement) n).getStatementType())
                {
                case 5 :
                case 6 :
                case 7 :
                case 10 : 
                    return (StatementNode) n;
                default:
                }
            }
            else if (n instanceof ASTcfloop)
                return (StatementNode) n;
            else if (n instanceof ASTcfscript || n instanceof ASTfunctionDefinition)
                return (StatementNode) n;

            n = n.jjtGetParent();
        }
        throw new IllegalStateException("no enclosing statement for this node " + this + " line " + getStartToken().beginLine);
    }
}
