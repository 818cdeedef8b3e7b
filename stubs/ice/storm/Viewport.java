// Stand-in for ice.storm.Viewport of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// A frame in which a pilot shows content; viewports nest for frames. StormBase.renderContent makes one
// for each content it loads and sets its location, base URL and pilot.
package ice.storm;

import java.net.URL;

public class Viewport {

    private final String id;
    String location;
    URL baseURL;
    Pilot pilot;
    Viewport firstChild;
    Viewport nextSibling;

    Viewport(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public URL getBaseURL() {
        return baseURL;
    }

    public Pilot getPilot() {
        return pilot;
    }

    public Viewport getFirstChild() {
        return firstChild;
    }

    public Viewport getNextSibling() {
        return nextSibling;
    }
}
