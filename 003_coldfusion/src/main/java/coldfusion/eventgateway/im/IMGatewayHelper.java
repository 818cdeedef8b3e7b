package coldfusion.eventgateway.im;

import coldfusion.eventgateway.GatewayHelper;
import coldfusion.runtime.Array;
import coldfusion.util.FastHashtable;

import com.zion.jbuddy.IBuddy;
import com.zion.jbuddy.IBuddyList;

import java.util.Date;
import java.util.Enumeration;

/**
 * The class will deal with individual IMgateway
 * 
 * 
 */
public abstract class IMGatewayHelper implements GatewayHelper {

  /**
   * Each mode table holds both directions, number to name and name to number, so one table serves
   * getters and setters.
   */
  private static FastHashtable permitmode = new FastHashtable(12);
  private static FastHashtable textmode = new FastHashtable(4);
  private static FastHashtable statusmode = new FastHashtable(18);
  private static FastHashtable protocolnames = new FastHashtable(6);
  private static FastHashtable listtypes = new FastHashtable(3);

  static {
    /* Create and initialize hash table for permit/deny mode */
    permitmode.put(new Integer(1), "PERMIT_ALL");
    permitmode.put(new Integer(0), "DENY_ALL");
    permitmode.put(new Integer(2), "PERMIT_SOME");
    permitmode.put(new Integer(3), "DENY_SOME");
    permitmode.put(new Integer(4), "IGNORE_IN_LIST");
    permitmode.put(new Integer(5), "IGNORE_NOT_IN_LIST");
    permitmode.put("PERMIT_ALL", new Integer(1));
    permitmode.put("DENY_ALL", new Integer(0));
    permitmode.put("PERMIT_SOME", new Integer(2));
    permitmode.put("DENY_SOME", new Integer(3));
    permitmode.put("IGNORE_IN_LIST", new Integer(4));
    permitmode.put("IGNORE_NOT_IN_LIST", new Integer(5));

    /* Create and initialize hash table for text mode */
    textmode.put(new Integer(0), "PLAIN_TEXT");
    textmode.put(new Integer(1), "RICH_TEXT");
    textmode.put("PLAIN_TEXT", new Integer(0));
    textmode.put("RICH_TEXT", new Integer(1));

    /* Create and initialize hash table for status */
    statusmode.put("ONLINE", new Integer(1));
    statusmode.put("OFFLINE", new Integer(0));
    statusmode.put("AWAY", new Integer(2));
    statusmode.put("DND", new Integer(14));
    statusmode.put("IDLE", new Integer(3));
    statusmode.put("INVISIBLE", new Integer(15));
    statusmode.put("NA", new Integer(16));
    statusmode.put("OCCUPIED", new Integer(17));
    statusmode.put("FREE_TO_CHAT", new Integer(18));
    statusmode.put("ONPHONE", new Integer(5));
    statusmode.put("ATLUNCH", new Integer(6));
    statusmode.put("BUSY", new Integer(7));
    statusmode.put("NOT_AT_HOME", new Integer(8));
    statusmode.put("NOT_AT_DESK", new Integer(9));
    statusmode.put("NOT_IN_OFFICE", new Integer(10));
    statusmode.put("ON_VACATION", new Integer(11));
    statusmode.put("STEPPED_OUT", new Integer(12));
    statusmode.put("CUSTOM_AWAY", new Integer(13));

    /* Create and initialize hash table for protocolnames */
    protocolnames.put(new Integer(10), "AIM");
    protocolnames.put(new Integer(20), "ICQ");
    protocolnames.put(new Integer(30), "MSN");
    protocolnames.put(new Integer(99), "JSC");
    protocolnames.put(new Integer(50), "JABBER");
    protocolnames.put(new Integer(60), "SAMETIME");

    /* Create and initialize hash table for list type */
    listtypes.put(new Integer(1), "BUDDY_LIST");
    listtypes.put(new Integer(3), "DENY_LIST");
    listtypes.put(new Integer(2), "PERMIT_LIST");
    listtypes.put(new Integer(4), "REVERSE_LIST");
  }

  private IMGateway gateway = null;

  /**
   * Constructor
   *
   * @param gateway
   */
  public IMGatewayHelper(IMGateway gateway) {
    this.gateway = gateway;
  }

  /**
   * Add a new buddy to server's buddy list
   *
   * @param username
   * @param nickname
   * @param group
   * @return return true if add success
   */
  public boolean addBuddy(String username, String nickname, String group) {
    // For XMPP the local change is pushed to the server after every edit, whatever the result, and
    // the result of the push is only logged.
    boolean result = gateway.addBuddy(username, nickname, group);
    if (gateway instanceof XMPPGateway) {
      ((XMPPGateway) gateway).sendConfigToServer();
    }
    return result;
  }

  /**
   * Add a new buddy to server's deny list
   *
   * @param username
   * @param nickname
   * @param group
   * @return return true if add success
   */
  public boolean addDeny(String username, String nickname, String group) {
    boolean result = gateway.addDeny(username, nickname, group);
    if (gateway instanceof XMPPGateway) {
      ((XMPPGateway) gateway).sendConfigToServer();
    }
    return result;
  }

  /**
   * Add a new buddy to server's permit list
   *
   * @param username
   * @param nickname
   * @param group
   * @return return true if add success
   */
  public boolean addPermit(String username, String nickname, String group) {
    boolean result = gateway.addPermit(username, nickname, group);
    if (gateway instanceof XMPPGateway) {
      ((XMPPGateway) gateway).sendConfigToServer();
    }
    return result;
  }

  /**
   * Get the buddy list as a <code>coldfusion.runtime.Array</code>
   *
   * @return buddy list <code>Array</code>
   */
  public Array getBuddyList() {
    IBuddyList bl = gateway.getBuddyList();
    int total = bl.getTotalNumberOfBuddiesInList();
    Array buddylist;
    buddylist = new Array();
    
    // The group walk is skipped when the list reports no buddies, so an empty list returns an
    // empty Array.
    if (total > 0) {
      Enumeration groups = bl.getListOfGroups();
      while (groups.hasMoreElements()) {
        Enumeration buddies = bl.getBuddiesInGroup((String) groups.nextElement());
        while (buddies.hasMoreElements()) {
          String buddyname = ((IBuddy) buddies.nextElement()).getName();
          // A buddy filed under several groups appears once; the linear contains check makes this
          // quadratic in list size.
          if (!buddylist.contains(buddyname)) {
            buddylist.add(buddyname);
          }
        }
      }

    }
    return buddylist;
  }

  /**
   * Get custom away message
   *
   * @return custom away message
   */
  public String getCustomAwayMessage() {
    return gateway.getCustomAwayMessage();
  }

  /**
   * Getting all Deny List
   *
   * @return deny list
   */
  public Array getDenyList() {
    IBuddyList bl = gateway.getDenyList();
    int total = bl.getTotalNumberOfBuddiesInList();
    Array denylist;
    denylist = new Array();
    if (total > 0) {
      Enumeration groups = bl.getListOfGroups();
      while (groups.hasMoreElements()) {
        Enumeration denybuddies = bl.getBuddiesInGroup((String) groups.nextElement());
        while (denybuddies.hasMoreElements()) {
          String buddyname = ((IBuddy) denybuddies.nextElement()).getName();
          if (!denylist.contains(buddyname)) {
            denylist.add(buddyname);
          }
        }
      }

    }
    return denylist;
  }

  /**
   * Get user account name
   *
   * @return user account name
   */
  public String getName() {
    return gateway.getName();
  }

  /**
   * Get nickname of this account
   *
   * @return nickname
   */
  public String getNickName() {
    return gateway.getNickName();
  }

  /**
   * Getting all permit list
   *
   * @return permit list
   */
  public Array getPermitList() {
    IBuddyList bl = gateway.getPermitList();
    int total = bl.getTotalNumberOfBuddiesInList();
    Array permitlist;
    permitlist = new Array();
    if (total > 0) {
      Enumeration groups = bl.getListOfGroups();
      while (groups.hasMoreElements()) {
        Enumeration permitbuddies = bl.getBuddiesInGroup((String) groups.nextElement());
        while (permitbuddies.hasMoreElements()) {
          String buddyname = ((IBuddy) permitbuddies.nextElement()).getName();
          if (!permitlist.contains(buddyname)) {
            permitlist.add(buddyname);
          }
        }
      }

    }

    return permitlist;
  }

  /**
   * Get permit/deny list mode
   *
   * @return permit/deny list mode
   */
  public String getPermitMode() {
    int mode = gateway.getPermitMode();
    // An unmapped mode number returns null rather than throwing.
    String str_mode = (String) permitmode.get(new Integer(mode));
    return str_mode;
  }

  /**
   * Get text type is plain or rich text
   *
   * @return text mode
   */
  public String getPlainTextMode() {
    int mode = gateway.getPlainTextMode();
    String str_mode = (String) textmode.get(new Integer(mode));
    return str_mode;
  }

  /**
   * Get protocol name
   *
   * @return protocol name
   */
  public String getProtocolName() {
    return gateway.getProtocolName();
  }

  /**
   * Get signon timestamp
   *
   * @return signon timestamp
   */
  public Date getSignOnTimeStamp() {
    return gateway.getSignOnTimeStamp();
  }

  /**
   * Get status as string
   *
   * @return status as string
   */
  public String getStatusAsString() {
    return gateway.getStatusAsString();
  }

  /**
   * Get status timestamp
   *
   * @return status timestamp
   */
  public Date getStatusTimeStamp() {
    return gateway.getStatusTimeStamp();
  }

  /**
   * Check if in online status
   *
   * @return online status
   */
  public boolean isOnline() {
    return gateway.isOnline();
  }

  /**
   * Get the number of messages received
   *
   * @return number of messages received
   */
  public int numberOfMessagesReceived() {
    return gateway.numberOfMessagesReceived();
  }

  /**
   * Get the number of messages sent
   *
   * @return number of messages sent
   */
  public int numberOfMessagesSent() {
    return gateway.numberOfMessagesSent();
  }

  /**
   * Remove a buddy from a group in buddy list
   *
   * @param name
   * @param group
   * @return true if success
   */
  public boolean removeBuddy(String name, String group) {
    boolean result = gateway.removeBuddy(name, group);
    if (gateway instanceof XMPPGateway) {
      ((XMPPGateway) gateway).sendConfigToServer();
    }
    return result;
  }

  /**
   * Remove a buddy from a group in deny list
   *
   * @param name
   * @param group
   * @return true if success
   */
  public boolean removeDeny(String name, String group) {
    boolean result = gateway.removeDeny(name, group);
    if (gateway instanceof XMPPGateway) {
      ((XMPPGateway) gateway).sendConfigToServer();
    }
    return result;
  }

  /**
   * Remove a buddy from a group in permit list
   *
   * @param name
   * @param group
   * @return true if success
   */
  public boolean removePermit(String name, String group) {
    boolean result = gateway.removePermit(name, group);
    if (gateway instanceof XMPPGateway) {
      ((XMPPGateway) gateway).sendConfigToServer();
    }
    return result;
  }

  /**
   * Set nickname for this account
   *
   * @param nickName
   * @return true if set success
   */
  public boolean setNickName(String nickName) {
    return gateway.setNickName(nickName);
  }

  /**
   * Set permit/deny mode
   *
   * @param permitLevel
   * @return true if set success
   */
  public boolean setPermitMode(String permitLevel) {
    // Lookup is case-insensitive through toUpperCase; a null or unknown name throws,
    // NullPointerException on the lookup or on the unboxing.
    int mode = ((Integer) permitmode.get(permitLevel.toUpperCase())).intValue();
    return gateway.setPermitMode(mode);
  }

  /**
   * Set plain text or rich text
   *
   * @param textLevel
   * @return result of setting the text mode
   */
  public int setPlainTextMode(String textLevel) {
    // Same rule as setPermitMode: only PLAIN_TEXT or RICH_TEXT in any case, anything else throws.
    int mode = ((Integer) textmode.get(textLevel.toUpperCase())).intValue();
    return gateway.setPlainTextMode(mode);
  }

  /**
   * Set custom status message
   *
   * @param newStatus
   * @param customAwayMessage
   * @return true if set success
   */
  public boolean setStatus(String newStatus, String customAwayMessage) {
    // Unknown status names throw NullPointerException on unboxing; valid names are those listed in
    // statusmode.
    int status = ((Integer) statusmode.get(newStatus.toUpperCase())).intValue();
    return gateway.setStatus(status, customAwayMessage);
  }

  /**
   * Get buddy detail infomation
   *
   * @param buddyname
   * @return Array containing attributes information about the buddy
   */
  @SuppressWarnings("unchecked")
  public Array getBuddyInfo(String buddyname) {
    /*
     * Buddy may be in the buddy list, deny list or permit list; search all
     * three for the buddy
     */
    Array infolist = new Array();
    // The three lists are searched in the order buddy, deny, permit, and that order carries into
    // the result.
    Array lists = new Array();
    lists.add(gateway.getBuddyList());
    lists.add(gateway.getDenyList());
    lists.add(gateway.getPermitList());

    IBuddy buddy;
    IBuddyList buddylist;
    String group;
    String nick;
    String protocol;
    String listtype;
    String customAwayMessage;
    String owner;
    java.lang.String status;

    java.util.Date signon;
    java.util.Date statustime;
    java.lang.Integer idletime;
    java.lang.Integer warning;
    java.lang.Boolean isMobile;

    Enumeration e = lists.elements();
    while (e.hasMoreElements()) {
      buddylist = (IBuddyList) e.nextElement();
      // One entry is added per group per list that holds the buddy, so the same buddy can yield
      // several entries; an unknown name yields an empty Array.
      Enumeration groups = buddylist.getAllGroupsForBuddy(buddyname);
      while (groups.hasMoreElements()) {
        group = (String) groups.nextElement();
        buddy = buddylist.getBuddyInGroup(group, buddyname);
        nick = buddy.getNickName();
        status = buddy.getStatusAsString();
        protocol = (String) protocolnames.get(new Integer(buddy.getProtocol()));
        signon = buddy.getSignOnTimeStamp();
        idletime = new java.lang.Integer(buddy.getIdleTime());
        statustime = buddy.getStatusTimeStamp();
        warning = new java.lang.Integer(buddy.getWarningPercent());
        isMobile = new java.lang.Boolean(buddy.isMobile());
        customAwayMessage = buddy.getCustomAwayMessage();
        owner = buddy.getOwner();
        listtype = (String) listtypes.get(new Integer(buddylist.getListType()));

        FastHashtable info;

        info = new FastHashtable(3);
        info.put("BUDDYNAME", buddyname);
        info.put("BUDDYGROUP", group);
        // Null string and date fields become empty strings so every entry carries the same set of
        // keys.
        if (nick == null)
          info.put("BUDDYNICKNAME", "");
        else
          info.put("BUDDYNICKNAME", nick);
        if (status == null)
          info.put("BUDDYSTATUS", "");
        else
          info.put("BUDDYSTATUS", status);
        if (protocol == null)
          info.put("BUDDYPROTOCOL", "");
        else
          info.put("BUDDYPROTOCOL", protocol);
        if (signon == null)
          info.put("BUDDYSIGNONTIME", "");
        else
          info.put("BUDDYSIGNONTIME", signon);
        if (statustime == null)
          info.put("BUDDYSTATUSTIME", "");
        else
          info.put("BUDDYSTATUSTIME", statustime);
        if (customAwayMessage == null)
          info.put("BUDDYCUSTOMAWAYMESSAGE", "");
        else
          info.put("BUDDYCUSTOMAWAYMESSAGE", customAwayMessage);
        if (owner == null)
          info.put("BUDDYOWNER", "");
        else
          info.put("BUDDYOWNER", owner);
        if (listtype == null)
          info.put("BUDDYLISTTYPE", "");
        else
          info.put("BUDDYLISTTYPE", listtype);

        // The numeric and boolean fields are always boxed, so they are never null.
        info.put("BUDDYIDLETIME", idletime);
        // The key is spelled BUDDYISMOBLE, and readers of the result must use that spelling.
        info.put("BUDDYISMOBLE", isMobile);
        info.put("BUDDYWARNINGPERCENT", warning);

        infolist.add(info);
      }
    }
    return infolist;
  }

}
