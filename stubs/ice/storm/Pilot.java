// Stand-in for ice.storm.Pilot of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Renders one kind of content (HTML, images ...) in a viewport. StormBase hands the content to the pilot it
// picks; this base reads nothing and has no printer or pane (the HTML pilot has both).
package ice.storm;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class Pilot {

    private final StormBase storm;

    protected Pilot(StormBase storm) {
        this.storm = storm;
    }

    public StormBase getStorm() {
        return storm;
    }

    /** Reads the content (charset from the content type) with links and images resolved against base. */
    protected void setContent(InputStream in, String contentType, URL base) throws IOException {
    }

    public StormPrinter createPrinter() {
        throw Renderer.notAvailable("print content");
    }

    /** The component that shows the content. */
    public Object getDocPane() {
        throw Renderer.notAvailable("lay out content");
    }
}
