// Stand-in for oasis.names.tc.wsrp.v1.types.UserProfile of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the end user's profile. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

/**
 * Lacks the Axis-generated equals and hashCode; compares by identity.
 */
public class UserProfile implements java.io.Serializable {
    private PersonName name;
    private java.util.Calendar bdate;
    private String gender;
    private EmployerInfo employerInfo;
    private Contact homeInfo;
    private Contact businessInfo;

    public UserProfile() {
    }

    public PersonName getName() {
        return name;
    }

    public void setName(PersonName name) {
        this.name = name;
    }

    public java.util.Calendar getBdate() {
        return bdate;
    }

    public void setBdate(java.util.Calendar bdate) {
        this.bdate = bdate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public EmployerInfo getEmployerInfo() {
        return employerInfo;
    }

    public void setEmployerInfo(EmployerInfo employerInfo) {
        this.employerInfo = employerInfo;
    }

    public Contact getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(Contact homeInfo) {
        this.homeInfo = homeInfo;
    }

    public Contact getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(Contact businessInfo) {
        this.businessInfo = businessInfo;
    }
}
