/*
 * NeoException holding the compiler's error text as a string, which getErrors returns unchanged.
 */
package coldfusion.jsp;

import coldfusion.runtime.NeoException;

public class CompilationFailedException extends NeoException {

    private String errors;

    public CompilationFailedException(String errors) {
        this.errors = errors;
    }

    public String getErrors() {
        return errors;
    }

}
