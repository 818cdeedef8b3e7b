package coldfusion.document.spi;

/**
 * Settings of the URL connections a document or presentation loads content through; the
 * callers only create it with its defaults and hand it on.
 */
public class URLConnectionSettings {

    public URLConnectionSettings() {
    }
}
