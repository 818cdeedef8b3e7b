// Stand-in for flashgateway.io.ASObject of the maker's Flash Remoting gateway, served by no registry.
// An ActionScript object as received from Flash: its properties by name, and its class name if typed.
package flashgateway.io;

import java.util.HashMap;

public class ASObject extends HashMap {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
