package coldfusion.document.spi;

/**
 * A bookmark (outline entry) a DocumentWriter added to the document.
 */
public interface Bookmark {

    /**
     * The name of this outline entry.
     */
    String getName();
}
