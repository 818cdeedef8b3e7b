// Stand-in for com.zion.jbuddy.IMessageFactory of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// Builds an outgoing message of a given type from a client to a recipient.
package com.zion.jbuddy;

import java.util.Date;

public class IMessageFactory {

    public static IMessage factory(final int type, IClient client, final String recipient, final String text) {
        final String sender = client.getName();
        final Date timeStamp = new Date();
        return new IMessage() {
            public int getType() { return type; }
            public String getSender() { return sender; }
            public String getRecipient() { return recipient; }
            public String getMessage() { return text; }
            public Date getTimeStamp() { return timeStamp; }
        };
    }
}
