// Stand-in for ice.pilots.html4.DElement of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// An element of a parsed HTML document.
package ice.pilots.html4;

import java.util.HashMap;
import java.util.Map;

public class DElement extends DNode {

    final Map<String, String> attributes = new HashMap<String, String>();

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
