// Stand-in for oasis.names.tc.wsrp.v1.types.EmployerInfo of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a user's employer. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class EmployerInfo implements java.io.Serializable {
    private String employer;
    private String department;
    private String jobtitle;

    public EmployerInfo() {
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }
}
