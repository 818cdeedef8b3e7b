package coldfusion.cloud.validator;

/**
 * Checks a field value; returns false or throws FieldValidationFailedException when it is not valid.
 */
public interface Validator {

    /**
     * Callers must handle both a false return and the exception.
     */
    boolean validate(Object obj);
}
