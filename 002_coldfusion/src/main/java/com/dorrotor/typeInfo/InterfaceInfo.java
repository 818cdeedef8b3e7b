package com.dorrotor.typeInfo;

import java.io.IOException;

/**
 * The type information of one COM class, read once from its InterfaceInfoCOM object: the CLSID,
 * the methods and the properties. release() lets go of the COM object it was read from.
 */
public class InterfaceInfo {

    /**
     * Kept only so that release() can let go of it. All other values are copied out in the
     * constructor.
     */
    private final InterfaceInfoCOM com;
    private final String clsid;
    private final String progId;
    private final MethodInfo[] methods;
    private final VARInfo[] properties;

    /** Null when the viewer found no type information. */
    static InterfaceInfo of(Object comObj) throws IOException {
        // A null result from the viewer passes through as null instead of an empty InterfaceInfo.
        return comObj == null ? null : new InterfaceInfo(new InterfaceInfoCOM(comObj));
    }

    InterfaceInfo(InterfaceInfoCOM com) throws IOException {
        this.com = com;
        this.clsid = com.getCLSID();
        this.progId = com.getProgId();
        Object[] m = (Object[]) com.getMethods();
        // A null array from COM gives an empty array, so getMethodInfo never returns null.
        methods = new MethodInfo[m == null ? 0 : m.length];
        for (int i = 0; i < methods.length; i++) {
            // Each MethodInfo releases its own COM object once read. Only com stays held.
            methods[i] = new MethodInfo(new MethodInfoCOM(m[i]));
        }
        Object[] p = (Object[]) com.getProperties();
        properties = new VARInfo[p == null ? 0 : p.length];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new VARInfo(new VARInfoCOM(p[i]));
        }
    }

    public String getCLSID() {
        return clsid;
    }

    public String getProgId() {
        return progId;
    }

    /**
     * Returns the stored array itself, so callers share it.
     */
    public MethodInfo[] getMethodInfo() {
        return methods;
    }

    public VARInfo[] getProperties() {
        return properties;
    }

    public void release() {
        com.release();
    }
}
