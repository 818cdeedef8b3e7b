// Stand-in for oasis.names.tc.wsrp.v1.types.CacheControl of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: how long markup may be cached. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class CacheControl implements java.io.Serializable {
    private int expires;
    private String validateTag;

    public CacheControl() {
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getValidateTag() {
        return validateTag;
    }

    public void setValidateTag(String validateTag) {
        this.validateTag = validateTag;
    }
}
