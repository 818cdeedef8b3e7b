/*
 * Node for a rethrow statement, which must sit inside a catch block; getTryParent walks up to the
 * enclosing catch and then on to the try that owns it.
 */
package coldfusion.compiler;

public class ASTcfrethrow extends TagNode {
	ASTcfrethrow(int id) {
		super(id);
	}

	ASTcftry getTryParent() {
		Node curNode = jjtGetParent();
		while (curNode != null && !(curNode instanceof ASTcfcatch)) {
			curNode = curNode.jjtGetParent();
		}
		// With no catch ancestor, the error raised depends only on whether the rethrow was written
		// in script or in tag syntax.
		if (curNode == null) {
			if(isCFScript())
				throw new CfRethrowException(true) ;
			throw new CfRethrowException();
		}

		while (curNode != null && !(curNode instanceof ASTcftry)) {
			curNode = curNode.jjtGetParent();
		}

		// A catch with no try above it is reported as an internal compiler error, not as a user
		// error.
		if (curNode == null)
			throw new CompilerInternalException(this);
		else {
			return (ASTcftry) curNode;

		}

	}

	public void accept(JJTreeVisitor cfml) throws ParseException {
		//no accept for this
	}

}
