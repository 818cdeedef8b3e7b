// Stand-in for com.gp.api.support.MxEngine of the chart engine (com.gp, not served by any registry).
// What the stand-in answers when asked to parse or draw: the chart engine is not installed.
package com.gp.api.support;

public class MxEngine {

    private MxEngine() {
    }

    public static MxRuntimeException notAvailable(String what) {
        return new MxRuntimeException("The chart engine is not available in this installation: cannot " + what);
    }
}
