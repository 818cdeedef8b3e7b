package coldfusion.runtime;

/**
 * thrown when an invalid search scope is given.
 */
public class InvalidSearchScopeException extends ExpressionException {
    public String scope;    //doesn't need to be public

        /**
         * Holds the rejected scope.
         */
        InvalidSearchScopeException(String s) {
                scope = s;
        }
}
