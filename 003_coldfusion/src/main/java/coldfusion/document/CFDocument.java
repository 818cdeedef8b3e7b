/*
 * Extends the iText Document with two plain counters, the total page count and the current page
 * number. Both start at zero and change only through their setters; this class never computes
 * them.
 */
package coldfusion.document;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;

public class CFDocument extends Document{

	int totalPageCount = 0;
	int currentPageNumber = 0;
	
    public CFDocument(Rectangle pageSize, float marginLeft, float marginRight, float marginTop,
            float marginBottom) {
		super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
	}
	
	public void setTotalPageCount(int pn) {
		totalPageCount = pn;
	}
	
	public int getTotalPageCount() {
		return totalPageCount;
	}
	
	public void setCurrentPageNumber(int cn) {
		currentPageNumber = cn;
	}
	
	public int getCurrentPageNumber() {
		return currentPageNumber;
	}
	

}
