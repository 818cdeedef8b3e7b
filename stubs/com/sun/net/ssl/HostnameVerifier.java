// Stand-in for com.sun.net.ssl.HostnameVerifier, the pre-JSSE hostname check that JDK 9 and later
// no longer hold: decides whether a URL's host name may be served by a certificate issued to
// another name.
package com.sun.net.ssl;

public interface HostnameVerifier {
    boolean verify(String urlHostname, String certHostname);
}
