/*
 * Adapts an IMGateway to the GatewayHelper interface. It turns the gateway's int codes and
 * IBuddyList objects into strings, name arrays and keyed maps, and turns mode and status names
 * back into codes. Static tables built once per class load do the code/name translation, and the
 * only instance state is the wrapped gateway, which every method delegates to. On an XMPPGateway,
 * each buddy, deny or permit list change is followed by a push of the configuration to the server.
 * The list readers flatten group membership into unique names, while getBuddyInfo returns one map
 * per list and group that holds the buddy.
 */
package coldfusion.eventgateway.im;

import coldfusion.eventgateway.GatewayHelper;
import coldfusion.runtime.Array;
import coldfusion.util.FastHashtable;

import com.zion.jbuddy.IBuddy;
import com.zion.jbuddy.IBuddyList;

import java.util.Date;
import java.util.Enumeration;

public abstract class IMGatewayHelper implements GatewayHelper {
    /**
     * Holds both directions in one table: Integer code to name for getPermitMode, and name to
     * Integer code for setPermitMode. The key types differ, so the two sets of entries never
     * overwrite each other.
     */
    private static FastHashtable permitmode = null;
    private static FastHashtable textmode = null;
    /**
     * Holds only name-to-code entries. In this class status is only set by name through setStatus,
     * and reading goes through the gateway's own getStatusAsString, so no code-to-name entries are
     * needed.
     */
    private static FastHashtable statusmode = null;
    /**
     * Code-to-name only, used by getBuddyInfo to label each buddy's protocol.
     */
    private static FastHashtable protocolnames = null;
    /**
     * Code-to-name only, keyed by IBuddyList.getListType, for the BUDDYLISTTYPE entry.
     */
    private static FastHashtable listtypes = null;
    private IMGateway gateway = null;

    static  {
        // Permit modes
        permitmode = new FastHashtable(12);

        permitmode.put(new Integer(1), "PERMIT_ALL");
        permitmode.put(new Integer(0), "DENY_ALL");
        permitmode.put(new Integer(2), "PERMIT_SOME");
        permitmode.put(new Integer(3), "DENY_SOME");
        permitmode.put(new Integer(4), "IGNORE_IN_LIST");
        permitmode.put(new Integer(5), "IGNORE_NOT_IN_LIST");
        
        // Reverse entries used by setPermitMode. For example, "deny_some" upper-cases to
        // "DENY_SOME" and maps to 3, and getPermitMode maps 3 back to "DENY_SOME".
        permitmode.put("PERMIT_ALL", new Integer(1));
        permitmode.put("DENY_ALL", new Integer(0));
        permitmode.put("PERMIT_SOME", new Integer(2));
        permitmode.put("DENY_SOME", new Integer(3));
        permitmode.put("IGNORE_IN_LIST", new Integer(4));
        permitmode.put("IGNORE_NOT_IN_LIST",
                new Integer(5));

        // Text modes
        textmode = new FastHashtable(4);

        textmode.put(new Integer(0), "PLAIN_TEXT");
        textmode.put(new Integer(1), "RICH_TEXT");

        textmode.put("PLAIN_TEXT", new Integer(0));
        textmode.put("RICH_TEXT", new Integer(1));

        // Status modes
        statusmode = new FastHashtable(18);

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

        // Protocol Name
        protocolnames = new FastHashtable(6);

        protocolnames.put(new Integer(10), "AIM");
        protocolnames.put(new Integer(20), "ICQ");
        protocolnames.put(new Integer(30), "MSN");
        protocolnames.put(new Integer(99), "JSC");
        protocolnames.put(new Integer(50), "JABBER");
        protocolnames.put(new Integer(60), "SAMETIME");

        // Buddy list types
        listtypes = new FastHashtable(3);

        listtypes.put(new Integer(1), "BUDDY_LIST");
        listtypes.put(new Integer(3), "DENY_LIST");
        listtypes.put(new Integer(2), "PERMIT_LIST");
        listtypes.put(new Integer(4), "REVERSE_LIST");

    }

    public IMGatewayHelper(IMGateway gateway) {
        this.gateway = gateway;
    }

    /**
     * Returns the gateway's own result. On an XMPPGateway the configuration is sent to the server
     * whether or not the add succeeded, and an IOException during that push is logged rather than
     * thrown.
     */
    public boolean addBuddy(String username, String nickname, String group) {
        boolean result = gateway.addBuddy(username, nickname, group);
        
        if(gateway instanceof XMPPGateway)
            ((XMPPGateway)gateway).sendConfigToServer();
        return result;
    }

    public boolean addDeny(String username, String nickname, String group) {
        boolean result = gateway.addDeny(username, nickname, group);
        
        if(gateway instanceof XMPPGateway)
            ((XMPPGateway)gateway).sendConfigToServer();
        return result;
    }

    public boolean addPermit(String username, String nickname, String group) {
        boolean result = gateway.addPermit(username, nickname, group);
        
        if(gateway instanceof XMPPGateway)
            ((XMPPGateway)gateway).sendConfigToServer();
        return result;
    }

    public Array getBuddyList() {
        IBuddyList bl = gateway.getBuddyList();
        // The total is checked first, so an empty list skips the group enumeration and yields an
        // empty Array.
        int total = bl.getTotalNumberOfBuddiesInList();
        Array buddylist = new Array();

        if (total > 0) {
            Enumeration groups = bl.getListOfGroups();

            while (groups.hasMoreElements()) {
                Enumeration buddies = bl.getBuddiesInGroup(((String) groups
                        .nextElement()));
                while (buddies.hasMoreElements()) {
                    String buddyname = ((IBuddy) buddies.nextElement())
                            .getName();
                    // A buddy filed in several groups is enumerated once per group, and the
                    // contains check keeps the result unique, so a buddy in groups "Friends" and
                    // "Work" appears once.
                    if (!buddylist.contains(buddyname))
                        buddylist.add(buddyname);
                }
            }
        }

        return buddylist;
    }

    public String getCustomAwayMessage() {
        return gateway.getCustomAwayMessage();
    }

    /**
     * Same flattening as getBuddyList, applied to the deny list.
     */
    public Array getDenyList() {
        IBuddyList bl = gateway.getDenyList();
        int total = bl.getTotalNumberOfBuddiesInList();
        Array denylist = new Array();

        if (total > 0) {
            Enumeration groups = bl.getListOfGroups();

            while (groups.hasMoreElements()) {
                Enumeration denybuddies = bl.getBuddiesInGroup(((String) groups
                        .nextElement()));
                while (denybuddies.hasMoreElements()) {
                    String buddyname = ((IBuddy) denybuddies.nextElement())
                            .getName();
                    if (!denylist.contains(buddyname))
                        denylist.add(buddyname);
                }
            }
        }

        return denylist;
    }

    public String getName() {
        return gateway.getName();
    }

    public String getNickName() {
        return gateway.getNickName();
    }

    public Array getPermitList() {
        IBuddyList bl = gateway.getPermitList();
        int total = bl.getTotalNumberOfBuddiesInList();
        Array permitlist = new Array();

        if (total > 0) {
            Enumeration groups = bl.getListOfGroups();

            while (groups.hasMoreElements()) {
                Enumeration permitbuddies = bl
                        .getBuddiesInGroup(((String) groups.nextElement()));
                while (permitbuddies.hasMoreElements()) {
                    String buddyname = ((IBuddy) permitbuddies.nextElement())
                            .getName();
                    if (!permitlist.contains(buddyname))
                        permitlist.add(buddyname);
                }
            }
        }

        return permitlist;
    }

    // Return string value of permit mode
    public String getPermitMode() {
        int mode = gateway.getPermitMode();

        // Looks up the Integer key; for example, a gateway mode of 2 comes back as "PERMIT_SOME".
        String str_mode = (String) permitmode.get(new Integer(mode));

        return str_mode;
    }

    public String getPlainTextMode() {
        int mode = gateway.getPlainTextMode();

        // Mode 0 maps to "PLAIN_TEXT" and 1 to "RICH_TEXT".
        String str_mode = (String) textmode.get(new Integer(mode));

        return str_mode;
    }

    public String getProtocolName() {
        return gateway.getProtocolName();
    }

    public Date getSignOnTimeStamp() {
        return gateway.getSignOnTimeStamp();
    }

    public String getStatusAsString() {
        return gateway.getStatusAsString();
    }

    public Date getStatusTimeStamp() {
        return gateway.getStatusTimeStamp();
    }

    public boolean isOnline() {
        return gateway.isOnline();
    }

    public int numberOfMessagesReceived() {
        return gateway.numberOfMessagesReceived();
    }

    public int numberOfMessagesSent() {
        return gateway.numberOfMessagesSent();
    }

    /**
     * As with the add methods, the XMPP configuration push follows the removal regardless of its
     * boolean result.
     */
    public boolean removeBuddy(String name, String group) {
        boolean result = gateway.removeBuddy(name, group);
        
        if(gateway instanceof XMPPGateway)
            ((XMPPGateway)gateway).sendConfigToServer();
        
        return result;
    }

    public boolean removeDeny(String name, String group) {
        boolean result = gateway.removeDeny(name, group);
        
        if(gateway instanceof XMPPGateway)
            ((XMPPGateway)gateway).sendConfigToServer();
        
        return result;
    }

    public boolean removePermit(String name, String group) {
        boolean result = gateway.removePermit(name, group);
        
        if(gateway instanceof XMPPGateway)
            ((XMPPGateway)gateway).sendConfigToServer();
        
        return result;
    }

    public boolean setNickName(String nickName) {
        return gateway.setNickName(nickName);
    }

    public boolean setPermitMode(String permitLevel) {
        // Matching ignores case only because the argument is upper-cased. The name must be one of
        // the six permit names, and a null argument throws NullPointerException from toUpperCase.
        int mode = (Integer) permitmode.get(permitLevel.toUpperCase());

        return gateway.setPermitMode(mode);
    }

    public int setPlainTextMode(String textLevel) {
        int mode = (Integer) textmode.get(textLevel.toUpperCase());

        // Returns whatever int the gateway's setPlainTextMode reports, unchanged.
        return gateway.setPlainTextMode(mode);
    }

    public boolean setStatus(String newStatus, String customAwayMessage) {

        // Accepts any status name in statusmode, in any case; for example, "away" becomes "AWAY"
        // and is sent as 2. The custom away message is passed through as given.
        int status = ((Integer) statusmode.get(newStatus.toUpperCase()))
                .intValue();

        return gateway.setStatus(status, customAwayMessage);
    }

    /**
     * Returns one map per (list, group) pair that contains the buddy. A buddy in two groups of the
     * buddy list and one group of the deny list yields three maps, and a name found in no list
     * yields an empty Array.
     */
    public Array getBuddyInfo(String buddyname) {      
        Array infolist = new Array();
        Array lists = new Array();

        // This order fixes the order of the result: buddy-list entries first, then deny, then
        // permit.
        lists.add(gateway.getBuddyList());
        lists.add(gateway.getDenyList());
        lists.add(gateway.getPermitList());

        // The Array is used as a Collection here, so the three lists can be walked with one
        // Enumeration.
        Enumeration e = java.util.Collections.enumeration(lists);
        
        while (e.hasMoreElements()) {
            IBuddyList buddylist = (IBuddyList) e.nextElement();

            Enumeration groups;
            groups = buddylist.getAllGroupsForBuddy(buddyname);

            // A buddy may be in more than one group
            while (groups.hasMoreElements()) {
                String group = (String) groups.nextElement();

                IBuddy buddy = buddylist.getBuddyInGroup(group, buddyname);

                String nick = buddy.getNickName();
                String status = buddy.getStatusAsString();
                // Translates the buddy's numeric protocol code into a name through protocolnames.
                String protocol = (String) protocolnames.get(new Integer(buddy
                        .getProtocol()));
                Date signon = buddy.getSignOnTimeStamp();
                Integer idletime = new Integer(buddy.getIdleTime());
                Date statustime = buddy.getStatusTimeStamp();
                Integer warning = new Integer(buddy.getWarningPercent());
                Boolean isMobile = new Boolean(buddy.isMobile());
                String customAwayMessage = buddy.getCustomAwayMessage();
                String owner = buddy.getOwner();
                // The list type comes from the list being walked, not from the buddy, so the same
                // buddy gets a different BUDDYLISTTYPE in each list.
                String listtype = (String) listtypes.get(new Integer(buddylist
                        .getListType()));

                FastHashtable info = new FastHashtable(3);

                info.put("BUDDYNAME", buddyname);
                info.put("BUDDYGROUP", group);

                // Null strings and dates are replaced by empty strings, so every map carries all
                // these keys. Callers must therefore handle a BUDDYSIGNONTIME or BUDDYSTATUSTIME
                // that is either a Date or "".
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
                    info.put("BUDDYLISTTYPE","");
                else
                    info.put("BUDDYLISTTYPE", listtype);

                // The numeric and boolean fields are boxed from primitives and so are never null,
                // which is why they skip the empty-string substitution.
                info.put("BUDDYIDLETIME", idletime);
                info.put("BUDDYISMOBLE", isMobile);
                info.put("BUDDYWARNINGPERCENT", warning);

                infolist.add(info);
            }
        }
        
        return infolist;
    }
}
