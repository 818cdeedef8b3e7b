// Stand-in for ice.storm.StormBase of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The renderer: loads content into viewports and lays it out. renderContent makes the viewport, has the
// callback make its container, then loads the content on a thread of its own into the pilot for its type
// (HTML pilot for HTML, otherwise the not-supported pilot) and tells the viewport's listeners as the
// renderer does: contentLoading begin/end (or error, old value the loader), contentRendering finished,
// outstandingImages 0. Layout and painting are the pilot's printers'.
package ice.storm;

import java.beans.PropertyChangeEvent;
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

    /** Loads the content into a new viewport of that name; the events tell when it is done. */
    public void renderContent(final ContentLoader loader, String viewportName) {
        final Viewport viewport = new Viewport(viewportName);
        synchronized (this) {
            viewports.put(viewportName, viewport);
        }
        if (callback != null) {
            callback.createTopLevelContainer(viewport);
        }
        Thread t = new Thread("StormBase " + viewportName) {
            public void run() {
                load(loader, viewport);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void load(ContentLoader loader, Viewport viewport) {
        try {
            viewport.baseURL = loader.getURL();
            viewport.location = String.valueOf(viewport.baseURL);
            InputStream in = loader.open();
            String type = loader.getResolvedContentType();
            boolean html = type == null || type.indexOf('/') < 0 || type.trim().toLowerCase().startsWith("text/html");
            viewport.pilot = html ? new ice.pilots.html4.ThePilot(this) : new ice.pilots.notsupported.ThePilot(this);
            fire(viewport, "contentLoading", null, "begin");
            try {
                viewport.pilot.setContent(in, type, viewport.baseURL);
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            loader.setException(e);
            fire(viewport, "contentLoading", loader, "error");
            return;
        }
        fire(viewport, "contentLoading", null, "end");
        fire(viewport, "contentRendering", null, "finished");
        fire(viewport, "outstandingImages", null, "0");
    }

    private void fire(Viewport viewport, String name, Object oldValue, Object newValue) {
        List<PropertyChangeListener> l;
        synchronized (this) {
            l = listeners.get(viewport.getId());
            l = l == null ? new ArrayList<PropertyChangeListener>() : new ArrayList<PropertyChangeListener>(l);
        }
        PropertyChangeEvent e = new PropertyChangeEvent(viewport, name, oldValue, newValue);
        for (PropertyChangeListener listener : l) {
            listener.propertyChange(e);
        }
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
