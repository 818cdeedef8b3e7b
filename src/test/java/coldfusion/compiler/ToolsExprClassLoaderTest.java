package coldfusion.compiler;

import static coldfusion.tools.ToolsCommandLineTest.runWithInput;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.tools.ToolProcess;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The expression console of ExprClassLoader's main: each line of standard input (or each
 * argument) is compiled by the evaluate engine and its value printed.
 */
class ToolsExprClassLoaderTest {

    @Test
    void eachLineOfInputIsEvaluatedAndItsValuePrinted() throws Exception {
        // Numbers print as doubles, e.g. 1+2 gives 3.0. Once input runs out, the output ends in a
        // bare "=> ".
        assertEquals("=> 3.0\n=> ab6\n=> ",
                runWithInput("1+2\n\"a\" & \"b\" & 2*3\n", "coldfusion.compiler.ExprClassLoader"));
    }

    @Test
    void anArgumentThatIsNoExpressionPrintsTheParseErrorAndTheNextIsStillEvaluated() throws Exception {
        // With arguments each one is evaluated in turn. "1 +" fails at column 4, just past its
        // end, and "2^10" still prints 1024.0.
        String out = ToolProcess.run(List.of(), "", "coldfusion.compiler.ExprClassLoader", "1 +", "2^10");
        assertTrue(out.contains("1 + => coldfusion.compiler.ParseException: Invalid CFML construct found on line 1 at column 4."), out);
        assertTrue(out.contains("2^10 => ") && out.endsWith("1024.0\n"), out);
    }
}
