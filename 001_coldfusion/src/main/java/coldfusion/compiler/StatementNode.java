package coldfusion.compiler;

import coldfusion.tagext.validation.IllegalAttributeValueException;

import java.util.Vector;

/**
 * Base for statement nodes. Each label vector is null until its first add.
 */
abstract class StatementNode extends Node {

    Vector continueLabels;
    Vector breakLabels;
    Vector finallyLabels;
    Vector caseLabels;
    boolean hasFinally;

    StatementNode(int id) {
        super(id);
    }

    void addContinueLabel(Object label) {
        if(this.continueLabels==null) {
            this.continueLabels = new Vector();
        }
        this.continueLabels.add(label);
    }

    void addBreak(Object label) {
        if(this.breakLabels==null) {
            this.breakLabels = new Vector();
        }
        if (label==null){
            // Null break labels are rejected, though the vector has already been created by then.
            throw new NullPointerException();
        }
        this.breakLabels.add(label);
    }

    void addCaseLabel(Object label, Object value) {
        if(this.caseLabels==null) {
            this.caseLabels = new Vector();
        }
        // Stored as flat pairs: a label at an even index, its value at the next index.
        this.caseLabels.add(label);
        this.caseLabels.add(value);
    }

    void addFinally(Object label) {
        if(this.finallyLabels==null) {
            this.finallyLabels = new Vector();
        }
        this.finallyLabels.add(label);
    }

    /*
     * Whitespace Management
     *
     * This variable is used for fine-grained control over whitespace suppression.  
     * A statement node must know whether it should suppress output or not.  Its 
     * parents can influence this decision, but only its own sense of nearest 
     * parent matters.  Writeout suppression settings on parents only cascade down 
     * as far as immediate child statements.  Statements further down the tree must 
     * use their immediate parent's suppression settings.
     */
    int whiteSpaceSetting = StatementNode.WHITESPACE_DEFAULT;
    String asyncLoopName = null;

    // fine-grained controls over the whitespace output.
    
    // This setting delegates the whitespace handling to the parent of the current node.
    static final int WHITESPACE_DEFAULT = 1;

    // This setting tells all the direct statement children to delete whitespace.
    static final int WHITESPACE_SUPPRESS_IMMEDIATE_CHILD = 2;

    // This setting will cause whitespace to be emitted to compatible ancestors.
    static final int WHITESPACE_EMIT = 7;
    
    /*
     * Management for setting the suppression bit.
     */
    final void setWhitespaceSuppression( int setting ) {
        this.whiteSpaceSetting = setting;
    }

    int getWhitespaceManagementSetting() {
        // Get the immediate parent.
        Node n = this.jjtGetParent();
        // Starts with the immediate parent's setting, including SUPPRESS_IMMEDIATE_CHILD, and
        // climbs while the result is DEFAULT. Example: parent DEFAULT, grandparent
        // SUPPRESS_IMMEDIATE_CHILD, great-grandparent EMIT gives EMIT. DEFAULT is returned if
        // nothing above decides.
        int result =
            ( n instanceof StatementNode
              ? ((StatementNode)n).whiteSpaceSetting
              : StatementNode.WHITESPACE_DEFAULT );

        while( n != null &&
                result == StatementNode.WHITESPACE_DEFAULT ) {

            // Get the next parent and move it up the tree.
            n = n.jjtGetParent();
            if( n instanceof StatementNode ) {
                int wsSetting = ((StatementNode)n).whiteSpaceSetting;

                // Settings that only apply to immediate children are ignored
                // for ancestors further up the tree.
                if( wsSetting != StatementNode.WHITESPACE_SUPPRESS_IMMEDIATE_CHILD )
                    result = wsSetting;
            }
        }
        // final result is returned here.
        return result;
    }

    StatementNode getEnclosingStatement() {
        
        Node n = this.jjtGetParent();
        boolean isContinue = this.id == JJTCFCONTINUE || this.id == JJTCFSCRIPTSTATEMENT &&
                ((ASTcfscriptStatement)this).getStatementType() == ASTcfscriptStatement.CONTINUE;
        boolean isScript = this.isCFScript();
        String label = "";
        while(n != null) {
            // A switch ends the search only for script code and only when isContinue is false;
            // otherwise it is passed over.
            if(n instanceof ASTcfswitch && !isContinue) {
                if(isScript) {
                    return (StatementNode)n;
                }
            } else {
                if(n instanceof ASTcfscriptStatement) {
                    if(this instanceof ASTcfscriptStatement) {
                        label = ((ASTcfscriptStatement)this).getLabel();
                    } else if (this.getLabel() != null) {
                        label = this.getLabel().toString();
                    }
                    // With a label, climbs to the nearest loop or script statement whose label
                    // matches case-insensitively. Reaching the enclosing ASTcfscript throws
                    // LabelNotFoundException.
                    if(label != null && !label.isEmpty()) {
                        while (!(n instanceof ASTcfscript)) {
                            if (n instanceof ASTcfloop) {
                                if (n.getLabel() != null) {
                                    String loopLabel = n.getLabel().toString();
                                    if (label.equalsIgnoreCase(loopLabel)) {
                                        break;
                                    }
                                }
                            } else if (n instanceof ASTcfscriptStatement) {
                                if (label.equalsIgnoreCase(((ASTcfscriptStatement) n).getLabel()))
                                    break;
                            }
                            n = n.jjtGetParent();
                        }
                        if(!(n instanceof ASTcfscript)) {
                            return (StatementNode) n;
                        }
                        throw new LabelNotFoundException(label);
                    }
                    // Without a label, only FOR, WHILE, DO and STRUCT_LOOP script statements enclose;
                    // others are passed over.
                    switch(((ASTcfscriptStatement)n).getStatementType()) {
                    case ASTcfscriptStatement.FOR:
                    case ASTcfscriptStatement.WHILE:
                    case ASTcfscriptStatement.DO:
                    case ASTcfscriptStatement.STRUCT_LOOP:
                        return (StatementNode)n;         
                    }
                } else if(n instanceof ASTcfloop) {
                    if (this.getLabel() != null) {
                        label = this.getLabel().toString();
                    }
                    // With a label, climbs from this loop to the first ancestor whose label
                    // matches case-insensitively.
                    if(label != null && !label.isEmpty()){
                        for(;n != null;){
                            if(n.getLabel() != null && label.equalsIgnoreCase(n.getLabel().toString())){
                                break;
                            }
                            n = n.jjtGetParent();
                        }
                        if(n == null) {
                            throw new LabelNotFoundException(label);
                        }
                    }
                    return (StatementNode)n;
                } else if(n instanceof ASTcfscript && "cfscript".equalsIgnoreCase(((ASTcfscript)n).getTagName())
                        || n instanceof ASTfunctionDefinition) {
                    // A cfscript tag or function definition bounds the search; a nested { } block
                    // and a cfelse are passed over.
                    return(StatementNode)n;
                }
            }
            n = n.jjtGetParent();
        }
        // Thrown when the root is reached with no enclosing statement.
        throw new IllegalStateException("no enclosing statement for this node " + this + " line "+this.getStartToken().beginLine);
    }

    static Token extractToken(ExprNode node, Token tagName, String attributeName) {
        try {
            return extractToken(node);
        }catch (IllegalAttributeValueException illegalattrexcep) {
            // Fills in the tag and attribute names for the error message. A null tag becomes an
            // empty string, but attributeName must be non-null.
            illegalattrexcep.tagName = tagName == null ? "" : tagName.image.toUpperCase();
            illegalattrexcep.attribute = attributeName.toUpperCase();
            illegalattrexcep.detailMessage = " ";
            throw illegalattrexcep;
        }
    }

    static Token extractToken(ExprNode node, String tagName, String attributeName) {
        try {
            return extractToken(node);
        }catch (IllegalAttributeValueException illegalattrexcep) {
            illegalattrexcep.tagName = tagName == null ? "" : tagName.toUpperCase();
            illegalattrexcep.attribute = attributeName.toUpperCase();
            illegalattrexcep.detailMessage = " ";
            throw illegalattrexcep;
        }
    }

    static Token extractToken(ExprNode node) {
        // Returns the first token from start to end token, inclusive, whose image equals the
        // evaluated value case-insensitively. A value that no single token matches throws
        // IllegalAttributeValueException.
        String value = EvaluateEngine._String(node);
        Token t = node.getStartToken();
        do {
            if(t.image.equalsIgnoreCase(value)) {
                return t;
            }
        } while(t!=node.getEndToken() && (t=t.next)!=null);
        throw new IllegalAttributeValueException();
    }
}
