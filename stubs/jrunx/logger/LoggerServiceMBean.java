// Stand-in for jrunx.logger.LoggerServiceMBean, the logging service of the maker's app server, served by
// no registry. Only the members the program calls.
package jrunx.logger;

public interface LoggerServiceMBean {

    void logError(Throwable t);
}
