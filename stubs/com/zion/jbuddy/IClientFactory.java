// Stand-in for com.zion.jbuddy.IClientFactory of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// The library's licence store is not installed, so no licence is accepted.
package com.zion.jbuddy;

public class IClientFactory {

    /**
     * Applies a library licence for the given client type. Without the library no licence can be
     * applied, so this always refuses.
     */
    public static boolean useLicense(int clientType, String licensee, String license) {
        return false;
    }
}
