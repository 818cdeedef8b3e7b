/*
 * Parse node for a case in a switch, given either by a VALUE attribute or by a case spec
 * expression. getCasespec returns the constant text, with null meaning the default case.
 * normalizedConstant turns that text into a Double, Date or upper-cased String for comparison.
 * getSwitch climbs past script statement wrappers to the enclosing switch and throws
 * InvalidCaseStructureException if there is none.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;

import java.util.Date;

public class ASTcfcase extends TagNode
{
	private ExprNode caseSpec = null;
	boolean isCfcase = false;

	public ASTcfcase(int id)
	{
		super(id);
	}
	void setCfcase(boolean b) {
	  isCfcase = b;
	}
	void setCasespec(ExprNode n)
	{
        if(n == null) {
            throw new CompilerInternalException(this);
        }
      caseSpec = n;
      n.jjtSetParent(this);
	}

    //return the value of the case
	String getCasespec()
			throws ParseException
	{
      ExprNode valueNode = getAttrNode("VALUE");
      // The VALUE attribute wins over the case spec when both exist.
      if(valueNode != null)
	  {
		return EvaluateEngine._String(valueNode);
	  }
      if(caseSpec != null) {
		return EvaluateEngine._String(caseSpec);
	  }
      return null;
	}

    //normalize the value of constant. returns Double, Date or String
	Object normalizedConstant(String constValue) {
	  Object obj = null;
	  // Example: "10" gives Double 10.0; text that casts to a date gives a Date; "abc" gives
	  // "ABC", so string cases compare regardless of case.
	  try {
		double d = Cast._double(constValue, false);
		return new Double(d);
	  }catch(Exception ne) {
		try {
		  Date date = Cast._Date(constValue);
		  if(date != null) {
			return date;
		  }
		}
		catch(Exception de) {
		}
		// Also reached when the date cast returns null.
		return constValue.toUpperCase();
	  }
	}
    
    boolean isDefaultcase() throws ParseException
	{
    	return getCasespec() == null;
	}
    
    public void accept(JJTreeVisitor cfml)  throws ParseException
    {
    	cfml.visit(this);
    	walkChildren(cfml);
    }
    
    ASTcfswitch getSwitch()
    throws ParseException
    {
    	Node n = jjtGetParent();
    	while(n != null) {
    		// Script statement wrappers of the type tested here are skipped, so a case nested
    		// inside one still finds its switch.
    		if((n instanceof ASTcfscriptStatement) &&  (((ASTcfscriptStatement)n).getStatementType() == 1)){
    			n = n.jjtGetParent();
    		}
    		else {
    			break;
    		}
    	}
    	if(n instanceof ASTcfswitch) {
    		return (ASTcfswitch) n;
    	}
    	// Thrown when the first node above those wrappers is not a switch, including when the top
    	// of the tree is reached.
    	throw new InvalidCaseStructureException(this);
    }
    public class InvalidCaseStructureException extends ParseException {
        
	    /**
         * used to identify the invalid case structure's node in the tree   
         */        
        public ASTcfcase invalidCase;
        
        /**
         * construct a exception object with the exceptional case
         * @param invalid
         */        
	    public InvalidCaseStructureException(ASTcfcase invalid) {
	      super(invalid.getStartToken());
          invalidCase = invalid;
	    }
        
     }
}
