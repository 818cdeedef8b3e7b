// Stand-in for ice.storm.Pilot of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Renders one kind of content (HTML, images ...) in a viewport; the renderer is not installed, so none is ever loaded.
package ice.storm;

public abstract class Pilot {

    private final StormBase storm;

    protected Pilot(StormBase storm) {
        this.storm = storm;
    }

    public StormBase getStorm() {
        return storm;
    }

    public StormPrinter createPrinter() {
        throw Renderer.notAvailable("print content");
    }

    /** The component that shows the content. */
    public Object getDocPane() {
        throw Renderer.notAvailable("lay out content");
    }
}
