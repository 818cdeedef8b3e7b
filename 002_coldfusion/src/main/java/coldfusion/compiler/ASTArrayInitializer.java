package coldfusion.compiler;

import java.util.ArrayList;
import java.util.List;

public class ASTArrayInitializer extends ArrayStructInitializer {
	/**
	 * Positional array elements, kept in source order.
	 */
	List initializers = new ArrayList();

	ASTArrayInitializer(int id) {
		super(id);
	}
    
	void storeInitializer(Node value) {
		initializers.add(value);
	}

	public List getInitializers() {
		return (initializers);
	}

	/**
	 * The element type of a typed array literal, such as the "numeric" of numeric["..."], or
	 * null for an untyped one.
	 */
	private ExprNode typeDeclaration;

	ExprNode getTypeDeclaration() {
		return typeDeclaration;
	}

	void setTypeDeclaration(ExprNode typeDeclaration) {
		this.typeDeclaration = typeDeclaration;
	}
}
