// Stand-in for oasis.names.tc.wsrp.v1.types.Postal of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a postal address. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

/**
 * Lacks the Axis-generated equals and hashCode; compares by identity.
 */
public class Postal implements java.io.Serializable {
    private String name;
    private String street;
    private String city;
    private String stateprov;
    private String postalcode;
    private String country;
    private String organization;

    public Postal() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateprov() {
        return stateprov;
    }

    public void setStateprov(String stateprov) {
        this.stateprov = stateprov;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
