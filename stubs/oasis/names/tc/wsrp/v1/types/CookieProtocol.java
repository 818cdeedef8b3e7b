// Stand-in for oasis.names.tc.wsrp.v1.types.CookieProtocol of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: whether a consumer must call initCookie
// first (none, perUser, perGroup). Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class CookieProtocol implements java.io.Serializable {
    public static final CookieProtocol none = new CookieProtocol("none");
    public static final CookieProtocol perUser = new CookieProtocol("perUser");
    public static final CookieProtocol perGroup = new CookieProtocol("perGroup");

    private final String value;

    protected CookieProtocol(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
