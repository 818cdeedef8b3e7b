/*
 * Acts as both an exception and a collector that stores every validation error it receives, so one
 * thrown object can carry all the errors of a page. It has no location, feature or category of its
 * own, and those accessors throw UnsupportedOperationException.
 */
package coldfusion.compiler.validation;

import java.util.ArrayList;
import java.util.Collection;

public class CFMLCompileError extends CFMLValidationException implements ValidationResultCollector {

  private Collection errors = new ArrayList();

  public void collectValidationResult(CFMLValidationException error) {
    errors.add(error);
  }

  public Collection getValidationResult() {
    return errors;
  }

  public void reset() {
    errors.clear();
  }

  public void setLineColumn(int line, int column) {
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
