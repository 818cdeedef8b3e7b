// Stand-in for flashgateway.action.message.MessageHeader of the maker's Flash Remoting gateway, served by no registry.
// A header of a Flash Remoting request or response message.
package flashgateway.action.message;

public class MessageHeader {

    private final String name;
    private final boolean mustUnderstand;
    private final Object data;

    public MessageHeader(String name, boolean mustUnderstand, Object data) {
        this.name = name;
        this.mustUnderstand = mustUnderstand;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public boolean getMustUnderstand() {
        return mustUnderstand;
    }

    public Object getData() {
        return data;
    }
}
