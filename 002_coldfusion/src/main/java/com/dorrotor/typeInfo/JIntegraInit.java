package com.dorrotor.typeInfo;

/**
 * Guards one-time initialisation of the bridge for the type-information proxies of this package;
 * repeated calls return at once.
 */
public class JIntegraInit {
    static boolean initialised = false;
    /**
     * Only sets the flag. A second call returns without doing anything.
     */
    public static void init() {
        if (initialised) {
            return;
        }
        initialised = true;
    }
}
