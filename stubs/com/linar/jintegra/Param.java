// Stand-in for com.linar.jintegra.Param of the J-Integra COM bridge (not served by any registry):
// one parameter of a COM member as listed in a proxy's member table.
package com.linar.jintegra;

public class Param {

    private final String name;
    private final int vt;
    private final int flags;
    private final int kind;
    private final Object iid;
    private final Object proxyClass;

    /** iid: the interface id of an object parameter; proxyClass: the proxy that wraps it. */
    public Param(String name, int vt, int flags, int kind, Object iid, Object proxyClass) {
        this.name = name;
        this.vt = vt;
        this.flags = flags;
        this.kind = kind;
        this.iid = iid;
        this.proxyClass = proxyClass;
    }

}
