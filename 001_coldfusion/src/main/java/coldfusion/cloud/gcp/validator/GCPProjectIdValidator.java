/*
 * Validates a project ID. Input is trimmed and lowercased, and null or blank input passes.
 * Anything else must match the pattern, or a FieldValidationFailedException is thrown; the
 * normalized value is kept in the projectId field.
 */
package coldfusion.cloud.gcp.validator;

import coldfusion.cloud.validator.FieldValidationFailedException;
import coldfusion.cloud.validator.Validator;
import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum GCPProjectIdValidator implements Validator {
    INSTANCE;
    /**
     * An ID is a lowercase letter, then 4 to 28 letters, digits or hyphens, then a letter or
     * digit, so 6 to 30 characters in all, with no "google" or "ssl" anywhere; "my-proj-1" passes,
     * while "my-project-" and "my-google-app" fail.
     */
    private static final Pattern regex = Pattern.compile("\\b(?!.*google|.*ssl)\\b^[a-z][-a-z0-9]{4,28}[a-z0-9]{1}$");
    private String projectId;

    @Override
    public boolean validate(Object obj) {
        try {
            if (obj == null) {
                return true;
            }
            projectId = Cast._String(obj).trim().toLowerCase();
            if (projectId.length() == 0)
                return true;
            Matcher matcher = regex.matcher(projectId);
            boolean result = matcher.find();
            if (!result)
                throw new FieldValidationFailedException(RB.getString(GCPProjectIdValidator.class, "PROJECT_ID_VALIDATION_ERROR", projectId));
            return result;
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException(RB.getString(GCPProjectIdValidator.class, "PROJECT_ID_VALIDATION_ERROR", projectId), ex);
        }
    }
}
