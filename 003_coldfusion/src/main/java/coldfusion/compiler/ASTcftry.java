/*
 * Try node that collects its catch nodes in registration order, both in catchBlocks and as named
 * attributes CATCH1, CATCH2 and so on. getCatchTypes reports one type per catch in that same
 * order. Visiting walks each catch before the try body's children.
 */
package coldfusion.compiler;

import java.util.Vector;

final class ASTcftry 
	extends StatementNode 
{
        Vector catchBlocks = new Vector();
	protected int tryCatchUniqueSuffix;

	boolean isScript = false; 

	ASTcftry (int id) {super(id);} 


	void registerCatch(ASTcfcatch newCatch)
	{
		catchBlocks.add(newCatch);
		// Keys are one-based because the size is read after adding, so the first catch becomes
		// CATCH1.
		setNamedAttribute("CATCH"+catchBlocks.size(), newCatch);
		newCatch.jjtSetParent(this);
	}

	void setIsscript(boolean isScriptSetting)
	{
		isScript = isScriptSetting;
	}


	String getThrowableName()
	{
		// The name is built from the suffix, so suffix 3 gives __cfcatchThrowable3.
		return "__cfcatchThrowable"+tryCatchUniqueSuffix;
	}

	String[] getCatchTypes()
	{
		int count = catchBlocks.size();
		String[] catchTypes = new String[count];
        ExprNode node;
		for (int i=0; i<count; i++)
		{
			ASTcfcatch cfcatch = (ASTcfcatch)catchBlocks.elementAt(i);
			// An explicitly set type takes precedence over a TYPE attribute; with neither, the
			// catch gets ANY.
			if (cfcatch.exceptionType != null)
		          	catchTypes[i] = cfcatch.exceptionType;
			else 
			{
			   node = cfcatch.getAttrNode("TYPE");
			   if (node != null)
		          	catchTypes[i] = EvaluateEngine._String(node);
			   else
		          	catchTypes[i] = "ANY";
			
			}
		}
		return catchTypes;
	}

	boolean isEmptyTry()
	{
		if (jjtGetNumChildren() == 0)
		{
			return true;
		}
		else
			return false;
	}


	public void accept(JJTreeVisitor cfml) throws ParseException 
	{
		int count = catchBlocks.size();
		for (int i=0; i<count; i++)
		{
			ASTcfcatch nextCatch = (ASTcfcatch)catchBlocks.elementAt(i);
			nextCatch.accept(cfml);
		}
		walkChildren(cfml);
	}
}
