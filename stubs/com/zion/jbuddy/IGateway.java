// Stand-in for com.zion.jbuddy.IGateway of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// Only the type is used here: the event service checks the signature of the jar that holds it.
package com.zion.jbuddy;

public interface IGateway {
}
