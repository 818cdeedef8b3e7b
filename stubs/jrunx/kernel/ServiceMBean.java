// Stand-in for jrunx.kernel.ServiceMBean, the management interface of a service of the maker's app
// server, served by no registry. Only the members the program calls.
package jrunx.kernel;

public interface ServiceMBean {

    void init() throws Exception;
}
