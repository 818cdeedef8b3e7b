/*
 * Application error that carries a component name in a public field set by its constructor.
 */
package coldfusion.compiler;

import coldfusion.runtime.ApplicationException;

public class RecursiveDefinitionException extends ApplicationException {
    public String componentName;

    public RecursiveDefinitionException(String componentName) {
        this.componentName = componentName;
    }
}
