// Stand-in for jrunx.kernel.ServiceException of the maker's app server, served by no registry.
package jrunx.kernel;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
