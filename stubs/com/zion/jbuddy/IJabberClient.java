// Stand-in for com.zion.jbuddy.IJabberClient of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// The Jabber/XMPP client. Only the members the program calls.
package com.zion.jbuddy;

import java.io.IOException;

public interface IJabberClient extends IClient {

    void setResourceName(String resourceName);

    void setUseXMPP(boolean useXMPP);

    void setSecure(boolean secure, boolean required);

    void sendConfigToServer() throws IOException;
}
