// Stand-in for flashgateway.action.FunctionMetadata of the maker's Flash Remoting gateway, served by no registry.
// The description of one remote function of a service, with its arguments in order.
package flashgateway.action;

import java.util.ArrayList;
import java.util.List;

public class FunctionMetadata {

    private final String name;
    private Object description;
    private Object returns;
    private final List arguments = new ArrayList();

    public FunctionMetadata(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Object getDescription() { return description; }

    public void setDescription(Object description) { this.description = description; }

    public Object getReturns() { return returns; }

    public void setReturns(Object returns) { this.returns = returns; }

    public void addArgument(ArgumentMetadata argument) { arguments.add(argument); }

    public List getArguments() { return arguments; }
}
