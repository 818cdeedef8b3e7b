/*
 * Abstract base for the graph errors, built with no arguments or around a cause.
 */
package coldfusion.graph;

import coldfusion.runtime.ApplicationException;

public abstract class GraphException extends ApplicationException
{
    public GraphException() {
        super();
    }
 
    public GraphException(Throwable t) {
        super(t);
    }
}
