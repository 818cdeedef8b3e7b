// Stand-in for com.zion.jbuddy.IClientFactory of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// The library's licence store is not installed, so no licence is accepted, and without a licence no
// client is made.
package com.zion.jbuddy;

public class IClientFactory {

    /**
     * Applies a library licence for the given client type. Without the library no licence can be
     * applied, so this always refuses.
     */
    public static boolean useLicense(int clientType, String licensee, String license) {
        return false;
    }

    /** Whether a library licence is in force: none can be applied here, so never. */
    public static boolean checkLicense() {
        return false;
    }

    public static void showLicenseInfo() {
        System.err.println("IM client library: no licence is installed.");
    }

    /**
     * Makes a client of the given type (50 Jabber/XMPP, 60 Sametime) for the gateway. Clients are
     * made only under a licence, and none is in force, so this gives null.
     */
    public static IClient factory(IGateway gateway, int clientType, String user, String password) {
        return null;
    }
}
