/*
 * Script block node that only walks its children when visited, and carries a flag read and written
 * through isCfset and setCfset.
 */
package coldfusion.compiler;

public class ASTcfscript
       extends TagNode
{
	ASTcfscript(int id) {super(id);}

	public void accept(JJTreeVisitor cfml) throws ParseException
	{
		walkChildren(cfml);
	}

	private boolean isCfset = false;

	boolean isCfset()
	{
		return isCfset;
	}

	void setCfset(boolean cfset)
	{
		isCfset = cfset;
	}

}
