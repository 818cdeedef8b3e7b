/*
 * Supplies header or footer content for a given page.
 */
package coldfusion.document.webkit.core;

public interface PDFgHFContentProvider {
	public static int HEADER = 0;
	public static int FOOTER = 1;
	
	/**
	 * objectType takes HEADER or FOOTER.
	 */
	public String getContent(int objectType, int pageNumber) throws Throwable;
}
