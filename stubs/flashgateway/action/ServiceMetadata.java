// Stand-in for flashgateway.action.ServiceMetadata of the maker's Flash Remoting gateway, served by no registry.
// The description of a service at an address: its remote functions.
package flashgateway.action;

import java.util.ArrayList;
import java.util.List;

public class ServiceMetadata {

    private final String address;
    private final List functions = new ArrayList();

    public ServiceMetadata(String address) {
        this.address = address;
    }

    public String getAddress() { return address; }

    public void addFunction(FunctionMetadata function) { functions.add(function); }

    public List getFunctions() { return functions; }
}
