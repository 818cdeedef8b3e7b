// Stand-in for com.zion.jbuddy.IMessage of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// A message sent or received by a client. Only the members the program calls.
package com.zion.jbuddy;

import java.util.Date;

public interface IMessage {

    int getType();

    String getSender();

    String getRecipient();

    String getMessage();

    Date getTimeStamp();
}
