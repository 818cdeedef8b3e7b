/*
 * Acts as both an exception and a collector: validation errors are appended to a list that
 * getValidationResult hands back and reset empties. It has no location, feature or category of its
 * own, so those accessors throw UnsupportedOperationException.
 */
package coldfusion.compiler.validation;

import java.util.ArrayList;
import java.util.Collection;

public class CFMLCompileError extends CFMLValidationException
    implements ValidationResultCollector {
  private Collection errors = new ArrayList();

  public void collectValidationResult(CFMLValidationException error) {
    this.errors.add(error);
  }

  public Collection getValidationResult() {
    // Returns the live list itself, so later collects and a reset show through it.
    return this.errors;
  }

  public void reset() {
    this.errors.clear();
  }

  public void setLineColumn(int line, int col) {
    throw new UnsupportedOperationException();
  }
  public int getBeginLine() {
    throw new UnsupportedOperationException();
  }
  public int getBeginColumn() {
    throw new UnsupportedOperationException();
  }

  public String getFeatureName() {
    throw new UnsupportedOperationException();
  }

  public String getCategory() {
    throw new UnsupportedOperationException();
  }
}
