// Stand-in for ice.pilots.html4.DDocument of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// A parsed HTML document.
package ice.pilots.html4;

public class DDocument extends DNode {
}
