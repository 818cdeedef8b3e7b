/*
 * Models a case inside a switch. The case value comes from a VALUE attribute or a case-spec node,
 * and getCasespec returns it as a constant string, or null for a default case. normalizedConstant
 * turns that string into a Double, a Date or a case-folded string. getSwitch climbs past nested
 * statement lists to the enclosing ASTcfswitch and throws InvalidCaseStructureException otherwise.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;

import java.util.Date;

public class ASTcfcase
	extends TagNode
{
	private ExprNode caseSpec = null;
	boolean isCfcase = false;

	public ASTcfcase(int id)
	{
		super(id);
	}

	void setCfcase(boolean b)
	{
		this.isCfcase = b;
	}

	void setCasespec(ExprNode n)
	{
		// A null spec is an internal error. The node is kept both in the field and as the CASESPEC
		// attribute.
		if (n == null)
			throw new CompilerInternalException(this);

		caseSpec = n;
		putAttrNode("CASESPEC", n);
		n.jjtSetParent(this);
	}

	/**
	 * VALUE takes precedence over the case spec; STRUCT_REFERENCE, ARRAY_REFERENCE and
	 * VARIABLE_REFERENCE nodes give an empty string, and null means a default case.
	 */
	String getCasespec() throws ParseException
	{
		ExprNode valueNode;

		if ((valueNode = getAttrNode("VALUE")) != null)
			return EvaluateEngine._String(valueNode);

		if (caseSpec != null)
		{
			if (caseSpec.id == VariableReference.STRUCT_REFERENCE
				|| caseSpec.id == VariableReference.ARRAY_REFERENCE
				|| caseSpec.id == VariableReference.VARIABLE_REFERENCE)
				return "";
			else
				return EvaluateEngine._String(caseSpec);
		}
		return null;
	}

	/**
	 * Uses the same VALUE-first precedence as getCasespec but returns the node unevaluated, so
	 * variable references keep their expression.
	 */
	ExprNode getDynamicCaseValue() throws ParseException
	{
		ExprNode valueNode;
		if ((valueNode = getAttrNode("VALUE")) != null)
			return valueNode;

		if (caseSpec != null)
			return caseSpec;

		return null;
	}

	Object normalizedConstant(String constValue)
	{
		return normalizedConstant(constValue, false);
	}

	Object normalizedConstant(String constValue, boolean fromClient)
	{
		// Tries a number first, then (server side only) a date, then falls back to a case-folded
		// string. For example, "10" becomes Double 10.0, while "abc" becomes "ABC" on the server
		// or "abc" on the client.
		Object obj = null;
		try
		{
			double d;
			d = Cast._double(constValue, false);
			return new Double(d);
		} catch (Exception ne)
		{
			if (!fromClient)
			{
				try
				{
					Date date = Cast._Date(constValue);
					if (date != null)
						return date;
				} catch (Exception e)
				{
				}
			}
			return fromClient ? constValue.toLowerCase() : constValue.toUpperCase();
		}
	}

	boolean isDefaultcase() throws ParseException
	{
		return getCasespec() == null;
	}

	public void accept( JJTreeVisitor cfml ) throws ParseException
	{
        cfml.visit(this);
        walkChildren(cfml);
	}

	ASTcfswitch getSwitch() throws ParseException
	{
		Node n = jjtGetParent();
		
		// test for case statements within case tags (CFSWITCH)
		while (n != null && n instanceof ASTcfscriptStatement && ((ASTcfscriptStatement)n).getStatementType() == ASTcfscriptStatement.STATEMENT_LIST)
			n = n.jjtGetParent();

		if ( n instanceof ASTcfswitch )
			return (ASTcfswitch)n;
		else
			throw new InvalidCaseStructureException(this);
	}
	
 	public class InvalidCaseStructureException extends ParseException
    {
        public ASTcfcase invalidCase;

        public InvalidCaseStructureException(ASTcfcase invalid)
        {
            super(invalid.getStartToken());
            invalidCase = invalid;
        }
    }

}
