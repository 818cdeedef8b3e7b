// Stand-in for com.linar.jintegra.InterfaceDesc of the J-Integra COM bridge (not served by any
// registry): the registry of member tables that the generated proxies add in their static blocks.
package com.linar.jintegra;

import java.util.HashMap;
import java.util.Map;

public class InterfaceDesc {

    private static final Map<String, InterfaceDesc> byIid = new HashMap<String, InterfaceDesc>();

    private final String iid;
    private final Class proxyClass;
    private final Object parent;
    private final int firstSlot;
    private final MemberDesc[] members;

    private InterfaceDesc(String iid, Class proxyClass, Object parent, int firstSlot, MemberDesc[] members) {
        this.iid = iid;
        this.proxyClass = proxyClass;
        this.parent = parent;
        this.firstSlot = firstSlot;
        this.members = members;
    }

    /** parent: the interface this one derives from, as its iid or its InterfaceDesc, or null. */
    public static void add(String iid, Class proxyClass, Object parent, int firstSlot, MemberDesc[] members) {
        synchronized (byIid) {
            byIid.put(iid.toLowerCase(), new InterfaceDesc(iid, proxyClass, parent, firstSlot, members));
        }
    }

    public static InterfaceDesc get(String iid) {
        synchronized (byIid) {
            return iid == null ? null : byIid.get(iid.toLowerCase());
        }
    }

    public String getIid() {
        return iid;
    }

    public Class getProxyClass() {
        return proxyClass;
    }

    public Object getParent() {
        return parent;
    }

    /** The member registered for a vtable slot, or null when the slot lies outside the table. */
    public MemberDesc getMember(int slot) {
        int i = slot - firstSlot;
        return i >= 0 && i < members.length ? members[i] : null;
    }
}
