/*
 * Collects a struct literal's key and value nodes in a LinkedHashMap, so keys keep source order
 * and a repeated key replaces the value in its first slot.
 */
package coldfusion.compiler;

import java.util.LinkedHashMap;
import java.util.Map;

class ASTStructInitializer extends ArrayStructInitializer {
	
	Map initializers = new LinkedHashMap();
    
	ASTStructInitializer(int id) {
		super(id);
	}

	void storeInitializer(Object key, Node value) {
		initializers.put(key, value);
	}

	Map getInitializers() {
		return (initializers);
	}
}
