/*
 * Stores a function's parameter names upper-cased in declaration order, so hasParameter matches
 * them case-insensitively; accept does nothing.
 */
package coldfusion.compiler;

import java.util.Vector;

/**
 * PARAMETER_DEFINITION ::= cfmltagstart
      ARG (PARAMETERLIST)* cfmltagstop.
*/

public class ASTparameterDefinition extends StatementNode {
	Vector params = new Vector();
	ASTparameterDefinition(int id) {
		super(id);
	}


	/**
	 * Returns the new name's zero-based position; a repeated name is added again.
	 */
	int addParameter(Token tok) {
		int r = params.size();
		params.add(tok.image.toUpperCase());
		return r;
		}

	boolean hasParameter(String name) {
		return params.contains(name.toUpperCase());
	}

	public void accept(JJTreeVisitor cfml)
		throws ParseException {

		// no child traversal
		}


}
