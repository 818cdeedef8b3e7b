/*
 * Turns the margin check's unchecked InvalidMarginException into an ApplicationException, keeping
 * its margin and page size strings available through getters.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidMarginSizeException extends ApplicationException {
  private String marginsize;
  private String pagesize;

  public DocumentInvalidMarginSizeException(DocumentMargin.InvalidMarginException ex) {
    super(ex);
    this.marginsize = ex.getMarginsize();
    this.pagesize = ex.getPagesize();
  }

  public String getMarginsize() {
    return this.marginsize;
  }

  public String getPagesize() {
   return this.pagesize; 
  }
}
