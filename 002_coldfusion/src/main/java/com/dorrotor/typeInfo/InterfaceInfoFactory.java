package com.dorrotor.typeInfo;

import com.linar.jintegra.Dispatch;

import java.io.IOException;

/**
 * Looks up the type information of a COM class through the MacroViewer COM object, by CLSID,
 * ProgID or live IDispatch, and hands it back as an InterfaceInfo. Each lookup starts a viewer and
 * releases it when done; a failure of the COM bridge surfaces as the IOException it raised.
 */
public class InterfaceInfoFactory {

    /**
     * Static lookups only.
     */
    private InterfaceInfoFactory() {
    }

    public static InterfaceInfo getInfoGivenCLSID(String clsid) throws IOException {
        // Each lookup has its own viewer. Every value is read into the InterfaceInfo before
        // finally releases it, even when the lookup throws.
        MacroViewer viewer = new MacroViewer();
        try {
            return InterfaceInfo.of(viewer.getInfoGivenCLSID(clsid));
        } finally {
            viewer.release();
        }
    }

    public static InterfaceInfo getInfoGivenPROGID(String progId) throws IOException {
        MacroViewer viewer = new MacroViewer();
        try {
            return InterfaceInfo.of(viewer.getInfoGivenProgID(progId));
        } finally {
            viewer.release();
        }
    }

    public static InterfaceInfo getInfoGivenIDispatch(Dispatch dispatch) throws IOException {
        MacroViewer viewer = new MacroViewer();
        try {
            return InterfaceInfo.of(viewer.getInfoGivenIDispatch(dispatch));
        } finally {
            viewer.release();
        }
    }

    public static String getClsidAsStringGivenProgId(String progId) throws IOException {
        MacroViewer viewer = new MacroViewer();
        try {
            // A plain string result needs nothing from the viewer after the release.
            return viewer.getClsidAsStringGivenProgId(progId);
        } finally {
            viewer.release();
        }
    }

    public static String getProgIdGivenClsid(String clsid) throws IOException {
        MacroViewer viewer = new MacroViewer();
        try {
            return viewer.getProgIdGivenClsid(clsid);
        } finally {
            viewer.release();
        }
    }
}
