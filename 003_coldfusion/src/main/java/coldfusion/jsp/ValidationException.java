package coldfusion.jsp;

import coldfusion.compiler.AbstractParseException;

/**
 * A tag usage that its TagInfo rejects at compile time; the subclasses carry what was wrong.
 */
class ValidationException extends AbstractParseException {
    /**
     * Package-private: only the subclasses in this package create it.
     */
    ValidationException() {
    }
}
