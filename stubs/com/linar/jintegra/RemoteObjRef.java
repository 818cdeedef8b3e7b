// Stand-in for com.linar.jintegra.RemoteObjRef of the J-Integra COM bridge (not served by any
// registry): implemented by the wrapper classes that hold a Dispatch proxy.
package com.linar.jintegra;

public interface RemoteObjRef {

    Dispatch getJintegraDispatch();
}
