package coldfusion.document.spi;

/**
 * Told the page numbers of the page being printed, so they can be shown to the page (header and
 * footer content).
 */
public interface PageNoCallbackHandler {

    void setCurrentPageNumber(int currPage);

    void setTotalPageCount(int totalPageCount);

    void setTotalSectionPageCount(int totalSectionPageCount);

    void setCurrentSectionPageNumber(int currSectionPageCount);
}
