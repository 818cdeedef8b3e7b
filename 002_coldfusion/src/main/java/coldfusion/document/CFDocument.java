/*
 * Extends the iText Document with four page counters: overall total, current page, current page
 * within a section and section total. Code that lays out or decorates pages sets and reads them.
 * The constructor passes the page size and margins to Document unchanged, and the class adds no
 * logic beyond storing the values.
 */
package coldfusion.document;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;

public class CFDocument extends Document {

	/**
	 * Package-private, unlike the two section counters, so same-package code can read or write it
	 * directly as well as through the accessors.
	 */
	int totalPageCount = 0;

	int currentPageNumber = 0;

	// number of the current section page
	private int sectionPageNumber = 0;

	// total pages in this section
	private int totalSectionPageCount = 0;

	public CFDocument(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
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

	public void setCurrentSectionPageNumber(int sectionPageNum) {
		sectionPageNumber = sectionPageNum;
	}

	public int getCurrentSectionPageNumber() {
		return sectionPageNumber;
	}

	public int getTotalSectionPageCount() {
		return totalSectionPageCount;
	}

	public void setTotalSectionPageCount(int totalSectionPageCount) {
		this.totalSectionPageCount = totalSectionPageCount;
	}
}
