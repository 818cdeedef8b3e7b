/*
 * Node for a switch that keeps the switched expression as its EXPRESSION attribute. It also holds
 * flags used while emitting the switch: whether a default case was seen or emitted, and whether
 * the switch is dynamic, with a count of dynamic cases. It stores a lookup table name and the
 * switched case field as well. accept lets the visitor see this node before walking its children.
 */
package coldfusion.compiler;

/**The cfswitch tag
*/

public class ASTcfswitch extends TagNode {
	boolean isCFSWITCH = false;
	boolean defaultCase = false;
	int dynamicCaseNumber = 0;
	boolean dynamic = false;
	String lookupTableName;
	// We need to keep the case field that is switched
	Object lookupTableField;
	boolean emittedDefault=false;
	
	/** Basic constructor*/
	public ASTcfswitch(int id) {
		super(id);
	}

	void setCFSWITCH(boolean b) {
		isCFSWITCH = b;
	}

	void setSwitchexpression(ExprNode expr) {
		putAttrNode("EXPRESSION", expr);
		// The parent is set by hand because the expression is stored as an attribute, not added as
		// a child.
		expr.jjtSetParent(this);
	}
	ExprNode getSwitchexpression() throws ParseException {
		return getRequiredAttrNode("EXPRESSION");
	}
	// Return lookup table name
	String getLookupTableName(){
		return lookupTableName;
	}
		
	public void accept(JJTreeVisitor cfml) throws ParseException {
		cfml.visit(this);
		walkChildren(cfml);
	}

	/**
	 * Built with no token, so this exception carries no source position of its own.
	 */
	public static class DuplicateDefaultCaseException extends AbstractParseException {
		DuplicateDefaultCaseException() {
			super();
		}
	}
	
	public Object getLookupTableField() {
		return lookupTableField;
	}

	public void setLookupTableField(Object lookupTableField) {
		this.lookupTableField = lookupTableField;
	}

	public boolean isDefaultCase() {
		return defaultCase;
	}

	public void setDefaultCase(boolean defaultCase) {
		this.defaultCase = defaultCase;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public int getDynamicCaseNumber() {
		return dynamicCaseNumber;
	}

	public void setDynamicCaseNumber(int dynamicCaseNumber) {
		this.dynamicCaseNumber = dynamicCaseNumber;
	}
}
