package coldfusion.document.webkit.core;

/**
 * Get,set margins
 *
 */
public class HtmlToPdfMargin {

	/**
	 * -1 means the margin was not set, so callers can tell it apart from an explicit 0.
	 */
	private double top=-1;
	private double bottom=-1;
	private double left=-1;
	private double right=-1;
	
	/**
	 * Get top margin
	 * @return top
	 */
	public double getTop() {
		return top;
	}
	/**
	 * Set top margin
	 * @param t
	 */
	public void setTop(double t) {
		this.top = t;
	}
	/**
	 * get bottom margin
	 * @return bottom
	 */
	public double getBottom() {
		return bottom;
	}
	/**
	 * set bottom margin
	 * @param b
	 */
	public void setBottom(double b) {
		this.bottom = b;
	}
	/**
	 * Get left margin
	 * @return left
	 */
	public double getLeft() {
		return left;
	}
	/**
	 * Set left margin
	 * @param l
	 */
	public void setLeft(double l) {
		this.left = l;
	}
	/**
	 * Get right margin
	 * @return right
	 */
	public double getRight() {
		return right;
	}
	/**
	 * Set right margin
	 * @param r
	 */
	public void setRight(double r) {
		this.right = r;
	}
	/**
	 * Exception for margins
	 *
	 */
	public static class InvalidMarginException extends RuntimeException{
		private static final long serialVersionUID = 1L;
		private String marginsize;
		private String pagesize;
		/**
		 * Keeps the margin and page size strings only so they can be reported.
		 */
		public InvalidMarginException(String margin, String pageSize){
			marginsize = margin;
			pagesize = pageSize;
		}
		
		public String getMarginsize() {
			return marginsize;
		}
		public String getPagesize() {
			return pagesize;
		}
	}
	
}
