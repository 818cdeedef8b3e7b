// Stand-in for com.zion.jbuddy.IBuddyList of the IM client library (com.zion.jbuddy, commercial, not served by any registry).
// A buddy, deny or permit list, by group. Only the members the program calls.
package com.zion.jbuddy;

import java.util.Enumeration;

public interface IBuddyList {

    int getListType();

    int getTotalNumberOfBuddiesInList();

    Enumeration getListOfGroups();

    Enumeration getBuddiesInGroup(String group);

    Enumeration getAllGroupsForBuddy(String name);

    IBuddy getBuddyInGroup(String group, String name);
}
