// Stand-in for jrunx.kernel.agents.JRunAdminServiceMBean, the admin service of the maker's app
// server (looked up in JNDI), served by no registry. Only the members the program calls.
package jrunx.kernel.agents;

import javax.management.Attribute;
import javax.management.ObjectName;

public interface JRunAdminServiceMBean {

    Object getAttribute(ObjectName name, String attribute) throws Exception;

    void setAttribute(ObjectName name, Attribute attribute) throws Exception;
}
