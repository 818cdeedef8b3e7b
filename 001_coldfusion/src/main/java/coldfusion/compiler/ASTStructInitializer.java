/*
 * Parsed struct literal: key-to-value initializer nodes kept in a LinkedHashMap, so iteration
 * follows source order, plus ordered and case-sensitive flags.
 */
package coldfusion.compiler;

import java.util.LinkedHashMap;
import java.util.Map;

public class ASTStructInitializer extends ArrayStructInitializer {
  Map initializers = new LinkedHashMap();
  boolean orderedStruct = false;
  boolean caseSensitiveStruct = false;

  ASTStructInitializer(int id)
  {
  	super(id);
  }

  /**
   * A repeated key replaces the earlier value but keeps its first position.
   */
  void storeInitializer(Object key, Node value)
  {
  	initializers.put(key, value);
  }

  public Map getInitializers()
  {
  	return initializers;
  }

    public void setOrderedStruct(boolean orderedStruct) {
        this.orderedStruct = orderedStruct;
    }

    public boolean isOrderedStruct() {
        return orderedStruct;
    }

    public void setCaseSensitiveStruct(boolean caseSensitive) {
        this.caseSensitiveStruct = caseSensitive;
    }

    public boolean isCaseSensitiveStruct() {
        return caseSensitiveStruct;
    }
}
