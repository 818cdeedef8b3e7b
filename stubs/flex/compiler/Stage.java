// Stand-in for flex.compiler.Stage (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.compiler;

public class Stage
{
    public String description;
    public Boolean accessible;
    public Object client;
    public String widthPercent;
    public String heightPercent;
}
