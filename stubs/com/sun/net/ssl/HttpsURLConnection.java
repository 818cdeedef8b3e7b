// Stand-in for the static default verifier of com.sun.net.ssl.HttpsURLConnection (pre-JSSE, gone
// from JDK 9 and later): keeps the default HostnameVerifier that code sets.
package com.sun.net.ssl;

public abstract class HttpsURLConnection {

    private static HostnameVerifier defaultHostnameVerifier;

    public static void setDefaultHostnameVerifier(HostnameVerifier verifier) {
        if (verifier == null)
            throw new IllegalArgumentException("no default HostnameVerifier specified");
        defaultHostnameVerifier = verifier;
    }

    public static HostnameVerifier getDefaultHostnameVerifier() {
        return defaultHostnameVerifier;
    }
}
