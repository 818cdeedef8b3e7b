// Stand-in for ice.storm.StormBase of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The renderer: loads content into viewports and lays it out. The stand-in keeps its settings and listeners; rendering needs the renderer, which is not installed.
package ice.storm;

import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StormBase {

    private ViewportCallback callback;
    private String toolkitName;
    private boolean suspended;
    private final Map<String, Viewport> viewports = new HashMap<String, Viewport>();
    private final Map<String, List<PropertyChangeListener>> listeners = new HashMap<String, List<PropertyChangeListener>>();
    private Viewport activeViewport;
    private ContentLoaderFactory contentLoaderFactory = new ContentLoaderFactory() {
        public ContentLoader createContentLoader(URL url, String contentType) {
            return new ContentLoader(url, contentType);
        }

        public ContentLoader createContentLoader(String url, String contentType) {
            return new ContentLoader(url, contentType);
        }

        public ContentLoader createContentLoader(URL base, String location, String contentType) {
            return new ContentLoader(base, location, contentType);
        }

        public ContentLoader createContentLoader(URLConnection connection, String contentType) {
            return new ContentLoader(connection, contentType);
        }

        public ContentLoader createContentLoader(URL base, InputStream in, String contentType) {
            return new ContentLoader(base, in, contentType);
        }
    };

    public StormBase() {
    }

    /** The callback is told this StormBase at once. */
    public void setViewportCallback(ViewportCallback callback) {
        this.callback = callback;
        callback.init(this);
    }

    public ViewportCallback getViewportCallback() {
        return callback;
    }

    public void setComponentToolkitName(String toolkitName) {
        this.toolkitName = toolkitName;
    }

    public ContentLoaderFactory getContentLoaderFactory() {
        return contentLoaderFactory;
    }

    /** The factory the content of the viewports (and what it refers to) is loaded through. */
    public void setContentLoaderFactory(ContentLoaderFactory contentLoaderFactory) {
        this.contentLoaderFactory = contentLoaderFactory;
    }

    /** Listens to the events of the viewport with the given id. */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener, String viewportId) {
        List<PropertyChangeListener> l = listeners.get(viewportId);
        if (l == null) {
            listeners.put(viewportId, l = new ArrayList<PropertyChangeListener>());
        }
        l.add(listener);
    }

    public synchronized Viewport findViewportByName(String name) {
        return viewports.get(name);
    }

    public synchronized Viewport getActiveViewport() {
        return activeViewport;
    }

    /** Loads the content into the viewport of that name and lays it out. */
    public void renderContent(ContentLoader loader, String viewportName) {
        throw Renderer.notAvailable("render " + loader.getContentType() + " content");
    }

    public void stopLoading(String viewportName) {
    }

    public synchronized void suspend() {
        suspended = true;
    }

    public synchronized void dispose() {
        viewports.clear();
        listeners.clear();
        activeViewport = null;
        callback = null;
    }
}
