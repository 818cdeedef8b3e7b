package coldfusion.document.spi;

/**
 * Supplies the HTML of a document header or footer for each page, and the charset that HTML is
 * encoded in.
 */
public interface HeaderFooterContentProvider {

    /**
     * Both counts are given for the whole document and for the current section.
     */
    String getContent(int currPageNo, int totalPageCount, int sectionPageNo, int totalSectionPageCount)
            throws Throwable;

    String getCharset();
}
