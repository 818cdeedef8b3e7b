// Stand-in for oasis.names.tc.wsrp.v1.types.Telecom of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a contact's phone numbers. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class Telecom implements java.io.Serializable {
    private TelephoneNum telephone;
    private TelephoneNum fax;
    private TelephoneNum mobile;
    private TelephoneNum pager;

    public Telecom() {
    }

    public TelephoneNum getTelephone() {
        return telephone;
    }

    public void setTelephone(TelephoneNum telephone) {
        this.telephone = telephone;
    }

    public TelephoneNum getFax() {
        return fax;
    }

    public void setFax(TelephoneNum fax) {
        this.fax = fax;
    }

    public TelephoneNum getMobile() {
        return mobile;
    }

    public void setMobile(TelephoneNum mobile) {
        this.mobile = mobile;
    }

    public TelephoneNum getPager() {
        return pager;
    }

    public void setPager(TelephoneNum pager) {
        this.pager = pager;
    }
}
