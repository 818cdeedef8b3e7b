// Stand-in for com.zion.jbuddy.IClient of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// An IM client logged in as one user. Only the members the program calls.
package com.zion.jbuddy;

import java.io.IOException;
import java.util.Date;

public interface IClient {

    boolean connect() throws IOException;

    boolean connect(String host, int port) throws IOException;

    void disconnect() throws IOException;

    boolean isOnline();

    void sendIM(String to, String message) throws IOException;

    void sendMessage(IMessage message) throws IOException;

    boolean addBuddy(String name, String nickName, String group) throws IOException;

    boolean addDeny(String name, String nickName, String group) throws IOException;

    boolean addPermit(String name, String nickName, String group) throws IOException;

    boolean removeBuddy(String name, String group) throws IOException;

    boolean removeDeny(String name, String group) throws IOException;

    boolean removePermit(String name, String group) throws IOException;

    IBuddyList getBuddyList();

    IBuddyList getDenyList();

    IBuddyList getPermitList();

    String getCustomAwayMessage();

    String getName();

    String getNickName();

    boolean setNickName(String nickName) throws IOException;

    int getPermitMode();

    boolean setPermitMode(int mode) throws IOException;

    int getPlainTextMode();

    int setPlainTextMode(int mode);

    String getProtocolName();

    Date getSignOnTimeStamp();

    String getStatusAsString();

    Date getStatusTimeStamp();

    boolean setStatus(int status, String message) throws IOException;

    int numberOfMessagesReceived();

    int numberOfMessagesSent();
}
