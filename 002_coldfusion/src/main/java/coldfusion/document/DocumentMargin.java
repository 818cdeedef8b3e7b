/*
 * Mutable holder for the four page margins, plus the unchecked exception used to report a margin
 * that does not fit a page size.
 */
package coldfusion.document;

public class DocumentMargin {
  /**
   * Every side starts at -1 until its setter is called.
   */
  private double top = -1;
  private double bottom = -1;
  private double left = -1;
  private double right = -1; 

  public double getTop() {
     return top; 
  }
  public void setTop(double t) { 
    top = t;
  }

  public double getBottom() {
    return bottom;
  }
  public void setBottom(double b) {
    bottom = b;
  }

  public double getLeft() {
    return left; 
  }
  public void setLeft(double l) {
    left = l;
  }

  public double getRight() {
    return right; 
  }
  public void setRight(double r) {
    right = r;
  }
  
  /**
   * Carries the rejected margin and page size as strings; no message is passed to
   * RuntimeException.
   */
  public static class InvalidMarginException extends RuntimeException {
      private String marginsize;
      private String pagesize;

      public InvalidMarginException(String margin, String pageSize) {
        this.marginsize = margin;
        this.pagesize = pageSize;
      }

      public String getMarginsize() {
        return marginsize;
      }

      public String getPagesize() {
        return pagesize;
      }
  }
}
