/*
 * Represents one script statement whose kind is an int code from the constants below, with its
 * parts stored as named attributes such as LVAL. For an assignment whose LVAL is a structure or
 * simple variable reference, accept first records the validatable name and visits this node. Other
 * statements are not visited themselves. Every named attribute is visited next, and the children
 * last.
 */
package coldfusion.compiler;

import java.util.Enumeration;

public final 
  class ASTcfscriptStatement 
   extends StatementNode
   implements NamedAttributeNode
{
 
    //  expressed as a list of statements enclosed in
    //  braces.
    final static int STATEMENT_LIST = 1;

    final static int IF = 2;

    final static int ASSIGNMENT = 3;

    final static int EXPRESSION = 4;

    final static int FOR = 5;
    final static int WHILE = 6;

    final static int DO = 7;

    final static int CONTINUE = 9;


    final static int STRUCT_LOOP = 10;


    /**
     * Holds one of the statement codes above and stays zero until setStatementType runs. Case
     * nodes read it to skip STATEMENT_LIST wrappers.
     */
    int stmtType;




    void setStatementType(int type)
    {
        stmtType = type;
    }

    int getStatementType()
    {
        return stmtType;
    }

    ASTcfscriptStatement(int id) {super(id);}

    ASTcfscriptStatement(int id, int type) 
    {
	this(id);
	setStatementType(type);
    }
	

    //  returns the named attribute as an ExprNode.
    ExprNode getExpression(String key) 
    { 
            return (ExprNode)getNamedAttribute(key);
    }

    //  returns the named attribute as a StatementNode.
    StatementNode getStatement(String key) 
    { 
        return (StatementNode) getNamedAttribute(key);
    }

    /**
     * Set only inside accept for qualifying assignments, so it stays null before visiting and for
     * other statements.
     */
    private String validationLval;

    public String getValidatableName()
    {
	return validationLval;
    }

    public void accept(JJTreeVisitor cfml) throws ParseException
    {

        //
        // if we are an assignment statement, then
        // we do some extra things
        if (stmtType == ASSIGNMENT)
        {
            Node lval = getExpression("LVAL");
            if (lval instanceof ASTstructureReference)
            {
                validationLval = ((ASTstructureReference)lval).validatableName();
                cfml.visit(this);
            }
            else
            if (lval instanceof ASTsimpleVariableReference)
            {
                validationLval = ((ASTsimpleVariableReference)lval).getVariableName();
                cfml.visit(this);
            }
        }

        Enumeration keys = getAttrNames();
        // Attributes are visited after the statement itself, so an assignment's LVAL is visited
        // after cfml.visit(this).
        while (keys.hasMoreElements())
        {
            final String name = keys.nextElement().toString();
            final Node   value = getNamedAttribute(name);
            value.accept(cfml);
        }

	
	walkChildren(cfml);
    }

    public String toString()
    {
        return super.toString() + " type "+stmtType;
    }



}
