// Stand-in for flashgateway.debug.DebugContext of the maker's Flash Remoting gateway, served by no registry.
// The debug settings a Flash client sent with its request (show debug, and the event kinds it wants by
// name) and the events collected for the response.
package flashgateway.debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DebugContext {

    private final boolean showDebug;
    private final Set flags;
    private final List events = new ArrayList();
    private boolean coldFusionDebugDisabled;

    public DebugContext(boolean showDebug, Set flags) {
        this.showDebug = showDebug;
        this.flags = new HashSet(flags);
    }

    public boolean getShowDebug() {
        return showDebug;
    }

    public boolean getShowDebugFlag(String name) {
        return flags.contains(name);
    }

    public void addEventRaw(DebugEvent event) {
        events.add(event);
    }

    public List getEvents() {
        return events;
    }

    /** Marks that the client asked for server debug events that the server does not produce. */
    public void informColdFusionDebugDisabled() {
        coldFusionDebugDisabled = true;
    }

    public boolean isColdFusionDebugDisabled() {
        return coldFusionDebugDisabled;
    }
}
