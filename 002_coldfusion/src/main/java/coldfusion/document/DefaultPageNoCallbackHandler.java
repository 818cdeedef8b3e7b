/*
 * Stores page-number callbacks in the DocumentScope as decimal strings under four fixed uppercase
 * keys. Each call replaces the previous value under its key.
 */
package coldfusion.document;

import coldfusion.document.spi.PageNoCallbackHandler;

/**
 * 
 *	Default page number callback handler.
 */

public class DefaultPageNoCallbackHandler implements PageNoCallbackHandler {

	private DocumentScope docScope;

	public DefaultPageNoCallbackHandler(DocumentScope docscope) {
		this.docScope = docscope;
	}

	public void setCurrentPageNumber(int currPage) {
		// The value is stored as text, so a page number of 3 is put as "3".
		docScope.put("CURRENTPAGENUMBER", String.valueOf(currPage));
	}

	public void setTotalPageCount(int totalPageCount) {
		docScope.put("TOTALPAGECOUNT", String.valueOf(totalPageCount));
	}

	public void setTotalSectionPageCount(int totalSectionPageCount){
		docScope.put("TOTALSECTIONPAGECOUNT", String.valueOf(totalSectionPageCount));
	}
	
	public void setCurrentSectionPageNumber(int currSectionPageCount){
		docScope.put("CURRENTSECTIONPAGENUMBER", String.valueOf(currSectionPageCount));
	}
}
