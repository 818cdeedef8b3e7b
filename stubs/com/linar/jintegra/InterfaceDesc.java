// Stand-in for com.linar.jintegra.InterfaceDesc of the J-Integra COM bridge (not served by any
// registry): the registry of member tables that the generated proxies add in their static blocks.
package com.linar.jintegra;

import java.util.HashMap;
import java.util.Map;

public class InterfaceDesc {

    private static final Map<String, InterfaceDesc> byIid = new HashMap<String, InterfaceDesc>();

    private final Class proxyClass;
    private final Object parent;
    private final int firstSlot;
    private final MemberDesc[] members;

    private InterfaceDesc(Class proxyClass, Object parent, int firstSlot, MemberDesc[] members) {
        this.proxyClass = proxyClass;
        this.parent = parent;
        this.firstSlot = firstSlot;
        this.members = members;
    }

    /** parent: the interface this one derives from, as its iid or its InterfaceDesc, or null. */
    public static void add(String iid, Class proxyClass, Object parent, int firstSlot, MemberDesc[] members) {
        synchronized (byIid) {
            byIid.put(iid.toLowerCase(), new InterfaceDesc(proxyClass, parent, firstSlot, members));
        }
    }
}
