// Stand-in for flex.compiler.MxmlCompiler (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.compiler;

public class MxmlCompiler
{
}
