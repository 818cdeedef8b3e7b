/*
 * Represents a case or default branch of a switch. Its match value comes from a VALUE attribute if
 * one is present, otherwise from a static case expression set by setCasespec. A node with neither
 * is treated as the default branch. getSwitch climbs past enclosing statement-list wrappers to
 * find the owning switch node and throws InvalidCaseStructureException if it reaches anything
 * else.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;

public class ASTcfcase
       extends TagNode
{
    private ExprNode caseSpec = null;

    boolean isCfcase = false;

    public ASTcfcase(int id) {super(id);}


    void setCfcase(boolean b)
    {
      isCfcase = b;
    }

    void setCasespec(ExprNode n)
    {
	 // A null case expression is treated as an internal compiler error and is not stored.
	 if (n == null)
		throw new CompilerInternalException(this);

	 caseSpec = n;
	 n.jjtSetParent(this);
    }
	
    String getCasespec() throws ParseException
    {
	 //Check value first
	 ExprNode valueNode = getAttrNode("VALUE");
	 if (valueNode != null)
	   return EvaluateEngine._String(valueNode);
	 
	 //if not check static case
	 else if (caseSpec != null)
	   return EvaluateEngine._String(caseSpec);

	 return null;
	
    }

    /**
     * Numeric constants become Double, so 1 and 1.0 give equal values. Anything Cast can't read as
     * a number is upper-cased instead, so abc becomes ABC.
     */
    Object normalizedConstant(String constValue)
    {
	try 
	{
		return new Double(Cast._double(constValue));
	}
	catch (Exception ex) 
	{
	    	return constValue.toUpperCase();
	}
    }

    boolean isDefaultcase() throws ParseException
    {
	 return getCasespec() == null;
    }

    public void accept(JJTreeVisitor cfml) throws ParseException
    {
	cfml.visit(this);
	walkChildren(cfml);
    }


    ASTcfswitch getSwitch() throws ParseException
    {
        Node n = jjtGetParent();
        // Only statement-list wrappers are skipped; any other intermediate node stops the climb.
        while ((n !=null)&& 
                   ((n instanceof ASTcfscriptStatement) && (((ASTcfscriptStatement)n).getStatementType() == ASTcfscriptStatement.STATEMENT_LIST)))
       	{
            n = n.jjtGetParent();
	}
	if (n instanceof ASTcfswitch)
            return (ASTcfswitch)n;


	throw new InvalidCaseStructureException(this,this);

    }

    public static class InvalidCaseStructureException
                extends ParseException
    {
	public ASTcfcase invalidCase;
	private final ASTcfcase owner;

	public InvalidCaseStructureException(ASTcfcase owner,ASTcfcase invalid)
	{
		super(invalid.getStartToken());
		this.owner = owner;
		invalidCase = invalid;
	}
   }



}
