// Stand-in for flashgateway.action.message.ActionMessage of the maker's Flash Remoting gateway, served by no registry.
// A Flash Remoting request or response message: only its headers are used here.
package flashgateway.action.message;

import java.util.ArrayList;
import java.util.List;

public class ActionMessage {

    private final List headers = new ArrayList();

    public List getHeaders() {
        return headers;
    }

    public void addHeader(MessageHeader header) {
        headers.add(header);
    }
}
