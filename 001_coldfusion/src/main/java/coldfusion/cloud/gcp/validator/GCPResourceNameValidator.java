/*
 * Validates a resource name for one of five fields, and each constant carries the field name that
 * is used only in the error message. Input is trimmed and lowercased and must match the pattern.
 * Null passes, but an empty string fails, unlike in the project ID check.
 */
package coldfusion.cloud.gcp.validator;

import coldfusion.cloud.validator.FieldValidationFailedException;
import coldfusion.cloud.validator.Validator;
import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum GCPResourceNameValidator implements Validator {
    TOPIC("topicName"),
    DEADLETTERTOPIC("deadLetterTopic"),
    SUBSCRIPTION("subscriptionName"),
    SNAPSHOT("snapshotName"),
    SCHEMA("schemaName");

    GCPResourceNameValidator(String s) {
        fieldName = s;
    }

    private String fieldName;
    /**
     * The name has an optional "projects/<project id>/<topics|subscriptions|snapshots|schemas>/"
     * prefix, then 3 to 255 characters that start with a letter and not with "goog"; "orders" and
     * "projects/my-proj-1/topics/orders" pass, while "ab" and "goog-x" fail.
     */
    private static final Pattern regex = Pattern.compile("^(projects\\/\\b(?!.*google|.*ssl)\\b[a-z][-a-z0-9]{4,28}[a-z0-9]{1}\\/(topics|subscriptions|snapshots|schemas)\\/)?\\b(?!goog)\\b[A-Za-z][-_.~+%A-Za-z0-9]{2,254}$");
    private String resourceId;

    @Override
    public boolean validate(Object obj) {
        try {
            if (obj == null) {
                return true;
            }
            resourceId = Cast._String(obj).trim().toLowerCase();
            Matcher matcher = regex.matcher(resourceId);
            boolean result = matcher.find();
            if (!result)
                throw new FieldValidationFailedException(RB.getString(GCPResourceNameValidator.class, "RESOURCE_NAME_VALIDATION_ERROR", fieldName, resourceId));
            return result;
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException(RB.getString(GCPResourceNameValidator.class, "RESOURCE_NAME_VALIDATION_ERROR", fieldName, resourceId), ex);
        }
    }
}
