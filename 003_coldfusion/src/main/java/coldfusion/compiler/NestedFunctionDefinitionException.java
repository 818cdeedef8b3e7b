/*
 * A NeoException that records two function definitions, the new one and the previous one, as
 * public strings.
 */
package coldfusion.compiler;

import coldfusion.runtime.NeoException;

public class NestedFunctionDefinitionException extends NeoException {
    public String newDefinition;
    public String prevDefinition;

    public NestedFunctionDefinitionException(String newDef, String oldDef) {
        super();
        newDefinition = newDef;
        this.prevDefinition = oldDef;
    }
}
