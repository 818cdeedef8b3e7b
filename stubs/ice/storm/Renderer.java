// Stand-in for ice.storm.Renderer of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// What the stand-in answers where the renderer itself is needed: it is not installed.
package ice.storm;

public class Renderer {

    private Renderer() {
    }

    public static UnsupportedOperationException notAvailable(String what) {
        return new UnsupportedOperationException("The HTML renderer is not available in this installation: cannot " + what);
    }
}
