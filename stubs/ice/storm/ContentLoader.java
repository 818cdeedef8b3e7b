// Stand-in for ice.storm.ContentLoader of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Where the content of a viewport comes from: a URL, a connection or a stream, with its content type;
// StormBase opens it through open(), and a failure is kept for getException().
package ice.storm;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ContentLoader {

    private URL url;
    private String location;
    private URLConnection connection;
    private InputStream in;
    private final String contentType;
    private Throwable exception;

    public ContentLoader(URL url, String contentType) {
        this.url = url;
        this.contentType = contentType;
    }

    public ContentLoader(String location, String contentType) {
        this.location = location;
        this.contentType = contentType;
    }

    public ContentLoader(URL base, String location, String contentType) {
        this.url = base;
        this.location = location;
        this.contentType = contentType;
    }

    public ContentLoader(URLConnection connection, String contentType) {
        this.connection = connection;
        this.url = connection.getURL();
        this.contentType = contentType;
    }

    public ContentLoader(URL base, InputStream in, String contentType) {
        this.url = base;
        this.in = in;
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    protected URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    /** Why loading failed, or null. */
    public Throwable getException() {
        return exception;
    }

    void setException(Throwable exception) {
        this.exception = exception;
    }

    /** The URL of the content (the location resolved against the base URL), or the base URL of a stream. */
    URL getURL() throws IOException {
        if (location != null) {
            return url == null ? new URL(location) : new URL(url, location);
        }
        return url;
    }

    /** The content: the given stream, the given connection's, or one opened on getURL(). */
    InputStream open() throws IOException {
        if (in != null) {
            return in;
        }
        if (connection == null) {
            connection = openConnection(getURL());
        }
        return connection.getInputStream();
    }

    /** The given content type, or the connection's where the given one names no MIME type (only a charset). */
    String getResolvedContentType() {
        if ((contentType == null || contentType.indexOf('/') < 0) && connection != null && connection.getContentType() != null) {
            return contentType == null ? connection.getContentType() : connection.getContentType() + "; " + contentType;
        }
        return contentType;
    }
}
