// Stand-in for com.linar.jintegra.Cleaner of the J-Integra COM bridge (not served by any registry):
// releases the COM reference that a proxy or wrapper holds.
package com.linar.jintegra;

public class Cleaner {

    public static void release(Object obj) {
        if (obj instanceof RemoteObjRef) {
            obj = ((RemoteObjRef) obj).getJintegraDispatch();
        }
        if (obj instanceof Dispatch) {
            ((Dispatch) obj).release();
        }
    }

    /** Releases every COM reference still held, as on shutdown. */
    public static void releaseAll() {
        Dispatch.releaseAll();
    }
}
