// Stand-in for com.linar.jintegra.Dispatch of the J-Integra COM bridge (not served by any registry).
// The real class drives a COM object through IDispatch and vtable calls; this installation has no
// COM bridge and no COM server, so creating, attaching to, binding to or calling a COM object throws
// an AutomationException that says so. The generated proxies extend this class.
package com.linar.jintegra;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class Dispatch implements Serializable {

    /** REGDB_E_CLASSNOTREG: the COM class is not registered on this host. */
    static final long E_NO_SERVER = 0x80040154L;
    /** E_NOINTERFACE: the object handed in is no COM reference. */
    static final long E_NOINTERFACE = 0x80004002L;
    /** RPC_E_DISCONNECTED: the reference was released. */
    static final long E_RELEASED = 0x80010108L;

    /** Every live Dispatch, so that Cleaner.releaseAll can release them. */
    private static final Map<Dispatch, Boolean> live = Collections.synchronizedMap(new WeakHashMap<Dispatch, Boolean>());

    private String iid;
    private boolean released;

    public Dispatch() {
        live.put(this, Boolean.TRUE);
    }

    /** Wraps a reference handed out by another proxy. */
    public Dispatch(Object obj) throws IOException {
        this(obj, null);
    }

    public Dispatch(Object obj, String iid) throws IOException {
        if (obj instanceof RemoteObjRef) {
            obj = ((RemoteObjRef) obj).getJintegraDispatch();
        }
        if (!(obj instanceof Dispatch)) {
            throw new AutomationException(E_NOINTERFACE, "com.linar.jintegra.Dispatch",
                    "Not a COM object reference: " + (obj == null ? "null" : obj.getClass().getName()));
        }
        this.iid = iid != null ? iid : ((Dispatch) obj).iid;
        this.released = ((Dispatch) obj).released;
        live.put(this, Boolean.TRUE);
    }

    /** Creates an instance of the COM class on the given host. */
    public Dispatch(String clsid, String host) throws IOException {
        throw noServer(clsid, host);
    }

    public Dispatch(String clsid, String iid, String host, AuthInfo authInfo) throws IOException {
        throw noServer(clsid, host);
    }

    /** Attaches to a running instance of the COM class. */
    public static Dispatch getActiveObject(String clsid) throws AutomationException, IOException {
        throw noServer(clsid, null);
    }

    /** Binds to the object a COM moniker names. */
    public static Dispatch bindUsingMoniker(String moniker) throws AutomationException, IOException {
        throw noServer(moniker, null);
    }

    static AutomationException noServer(String what, String host) {
        return new AutomationException(E_NO_SERVER, "com.linar.jintegra",
                "No COM server is available" + (host != null ? " on " + host : "")
                        + ": this installation has no COM bridge, so " + what + " cannot be reached");
    }

    /** Every call needs the COM object: with no server there is none to reach. */
    private AutomationException unreachable(String member) {
        if (released) {
            return new AutomationException(E_RELEASED, "com.linar.jintegra", "The COM object was released before calling " + member);
        }
        return noServer(member + (iid != null ? " of interface " + iid : ""), null);
    }

    /** The bridge generation the proxies were generated for. */
    protected String getJintegraVersion() {
        return "2.2";
    }

    public void addListener(String iid, Object listener, Object source) throws IOException {
        throw unreachable("addListener");
    }

    public void removeListener(String iid, Object listener) throws IOException {
        throw unreachable("removeListener");
    }

    public int getDispatchIdOfName(String name) throws NoSuchFieldException, IOException, AutomationException {
        throw unreachable(name);
    }

    public Variant invoke(String name, long dispId, long flags, Variant[] parameters) throws IOException, AutomationException {
        throw unreachable(name);
    }

    public void vtblInvoke(String name, int slot, Object[] parameters) throws IOException, AutomationException {
        throw unreachable(name);
    }

    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        throw unreachable(name);
    }

    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        throw unreachable(name);
    }

    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        throw unreachable(name);
    }

    public Object invokePropertyGetByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        throw unreachable(name);
    }

    public void invokePropertyPutByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        throw unreachable(name);
    }

    public void invokePropertyPutByRefByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        throw unreachable(name);
    }

    void release() {
        released = true;
        live.remove(this);
    }

    static void releaseAll() {
        Dispatch[] all;
        synchronized (live) {
            all = live.keySet().toArray(new Dispatch[0]);
        }
        for (Dispatch d : all) {
            d.release();
        }
    }
}
