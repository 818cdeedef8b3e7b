/*
 * Application error whose public type field holds the string given to its package-private
 * constructor.
 */
package coldfusion.runtime;

public class LocalScopeAssignmentException extends ApplicationException { public String type;

    LocalScopeAssignmentException(String type)
    {
        this.type = type;
    }
}
