package coldfusion.runtime;

import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * an interface for compiled functions that can be invoked by name.
 *
 */
public interface NamedInvokable {
    /**
     * Implementations may throw any Throwable, so callers must handle checked and unchecked errors
     * alike.
     */
    Object invoke(String invokableName, Map args, PageContext context)
        throws Throwable;
}
