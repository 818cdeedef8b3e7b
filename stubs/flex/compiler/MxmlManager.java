// Stand-in for flex.compiler.MxmlManager (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.compiler;

public class MxmlManager
{
    /** Nothing to prepare without a compiler. */
    public void initStage(Stage stage, String baseDirectory)
    {
    }
}
