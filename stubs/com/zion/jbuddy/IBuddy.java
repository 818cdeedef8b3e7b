// Stand-in for com.zion.jbuddy.IBuddy of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// One entry of a buddy, deny or permit list. Only the members the program calls.
package com.zion.jbuddy;

import java.util.Date;

public interface IBuddy {

    String getName();

    String getNickName();

    String getGroup();

    String getOwner();

    int getProtocol();

    String getStatusAsString();

    Date getStatusTimeStamp();

    Date getSignOnTimeStamp();

    int getIdleTime();

    int getWarningPercent();

    boolean isMobile();

    String getCustomAwayMessage();
}
