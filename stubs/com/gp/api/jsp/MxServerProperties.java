// Stand-in for com.gp.api.jsp.MxServerProperties of the chart engine (com.gp, not served by any registry).
// Settings of the chart server: where images are cached and how many charts are drawn at once.
package com.gp.api.jsp;

import java.util.HashMap;
import java.util.Map;

public class MxServerProperties {

    public enum Cache { MEMORY, FILE }

    public Cache cache = Cache.MEMORY;
    public int cacheSize;
    public int maxThreads;
    public Folders folders = new Folders();

    /** The engine's own XML parser; the stand-in has none. */
    public Object getXmlParser() {
        return null;
    }

    /** Named folders, such as "Images" for the image cache. */
    public static class Folders {

        private final Map<String, String> byName = new HashMap<String, String>();

        public void define(String name, String path) {
            byName.put(name, path);
        }

        public String get(String name) {
            return byName.get(name);
        }
    }
}
