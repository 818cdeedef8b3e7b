// Stand-in for com.zion.jbuddy.ISametimeClient of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// The Sametime client type.
package com.zion.jbuddy;

public interface ISametimeClient extends IClient {
}
