// Stand-in for flashgateway.debug.DebugEvent of the maker's Flash Remoting gateway, served by no registry.
// One debug event sent back to the Flash client, built from the server's event fields.
package flashgateway.debug;

import java.util.HashMap;
import java.util.Map;

public class DebugEvent {

    private final Map fields;

    public DebugEvent(Map fields) {
        this.fields = new HashMap(fields);
    }

    public Map getFields() {
        return fields;
    }
}
