// Stand-in for ice.storm.ContentLoaderFactory of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Makes the ContentLoaders that a StormBase loads content through.
package ice.storm;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public interface ContentLoaderFactory {

    ContentLoader createContentLoader(URL url, String contentType);

    ContentLoader createContentLoader(String url, String contentType);

    ContentLoader createContentLoader(URL base, String location, String contentType);

    ContentLoader createContentLoader(URLConnection connection, String contentType);

    ContentLoader createContentLoader(URL base, InputStream in, String contentType);
}
