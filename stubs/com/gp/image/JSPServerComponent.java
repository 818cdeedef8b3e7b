// Stand-in for com.gp.image.JSPServerComponent of the chart engine (com.gp, not served by any registry).
// The chart server of the older engine generation. It keeps its settings; drawing needs the engine, which is not installed.
package com.gp.image;

import com.gp.api.support.MxEngine;
import com.gp.image.server.IcDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSPServerComponent {

    /** 1 keeps images in memory, 0 writes them to the "Images" folder. */
    public int SAVE;
    public int CACHESIZE;
    public int MAXCHARTS;
    public boolean THROWEXCEPTION;
    public long MINTIMEOUT;
    public long MAXTIMEOUT;
    public long REFRESH;
    public Table vdTable = new Table();
    public MimeTable mime = new MimeTable();
    public Table fontMap = new Table();

    private String license;

    public void init() {
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public IcDescription newImageSpec() {
        return new IcDescription();
    }

    public String getImageTag(IcDescription graph, String servletPath, boolean secure) {
        throw MxEngine.notAvailable("draw a " + graph.type + " chart");
    }

    public byte[] getBytes(IcDescription graph) {
        throw MxEngine.notAvailable("draw a " + graph.type + " chart");
    }

    public byte[] getCachedBytes(String id) {
        throw MxEngine.notAvailable("read the cached chart " + id);
    }

    /** Drops expired cached charts; with no engine nothing is ever cached. */
    public void gc() {
    }

    /** Names mapped to values: virtual folders, font substitutions. */
    public static class Table {

        private final Map<String, String> entries = new HashMap<String, String>();

        public void define(String name, String value) {
            entries.put(name, value);
        }

        public void register(String name, String value) {
            entries.put(name, value);
        }
    }

    /** MIME types with their file extensions, as "type=.ext;.ext". */
    public static class MimeTable {

        private final List<String> types = new ArrayList<String>();

        public void define(String mapping) {
            types.add(mapping);
        }
    }
}
