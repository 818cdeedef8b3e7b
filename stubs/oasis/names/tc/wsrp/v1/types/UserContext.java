// Stand-in for oasis.names.tc.wsrp.v1.types.UserContext of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the end user a request is made for. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class UserContext implements java.io.Serializable {
    private String userContextKey;
    private UserProfile profile;

    public UserContext() {
    }

    public String getUserContextKey() {
        return userContextKey;
    }

    public void setUserContextKey(String userContextKey) {
        this.userContextKey = userContextKey;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
