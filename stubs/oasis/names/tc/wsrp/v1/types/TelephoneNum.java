// Stand-in for oasis.names.tc.wsrp.v1.types.TelephoneNum of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: one phone number. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class TelephoneNum implements java.io.Serializable {
    private String intcode;
    private String loccode;
    private String number;
    private String ext;
    private String comment;

    public TelephoneNum() {
    }

    public String getIntcode() {
        return intcode;
    }

    public void setIntcode(String intcode) {
        this.intcode = intcode;
    }

    public String getLoccode() {
        return loccode;
    }

    public void setLoccode(String loccode) {
        this.loccode = loccode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
