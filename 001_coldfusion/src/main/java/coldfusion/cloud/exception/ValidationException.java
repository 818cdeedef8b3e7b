package coldfusion.cloud.exception;

/**
 * Thrown when cloud credential or config input fails validation. Unchecked, like
 * FieldValidationFailedException, since its callers declare no throws clause.
 */
public class ValidationException extends RuntimeException {

    /**
     * Carries only a message; the failing field is not kept apart.
     */
    public ValidationException(String message) {
        super(message);
    }
}
