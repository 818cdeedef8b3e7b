// Stand-in for flashgateway.action.ArgumentMetadata of the maker's Flash Remoting gateway, served by no registry.
// The description of one argument of a remote function, as the service browser shows it.
package flashgateway.action;

public class ArgumentMetadata {

    private final String name;
    private Object description;
    private Object type;
    private Object required;

    public ArgumentMetadata(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Object getDescription() { return description; }

    public void setDescription(Object description) { this.description = description; }

    public Object getType() { return type; }

    public void setType(Object type) { this.type = type; }

    public Object getRequired() { return required; }

    public void setRequired(Object required) { this.required = required; }
}
