/*
 * Static checks that throw ValidationException with a message from the CloudService resource
 * bundle, filling the {fieldName}, {min} and {max} placeholders by plain text replacement.
 */
package coldfusion.cloud.util;

import coldfusion.cloud.CloudService;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.util.RB;

public class ValidationUtil {
    /**
     * Zero passes; only values below zero are rejected.
     */
    public static void validPositiveNumber(long value, String fieldName){
        if (value < 0) {
            throw new ValidationException(RB.getString(CloudService.class, "invalidPositiveNumber").replace("{fieldName}", fieldName));
        }
    }

    /**
     * Both bounds are inclusive: with min 1 and max 10, the value 10 passes and 11 fails.
     */
    public static void validNumberInRange(long value, long min, long max, String fieldName){
        if (value < min || value > max) {
            throw new ValidationException(RB.getString(CloudService.class, "invalidRange").replace("{fieldName}", fieldName).replace("{min}", String.valueOf(min)).replace("{max}", String.valueOf(max)));
        }
    }

    public static void validNonEmptyString(String value, String fieldName){
        if(null == value || value.isEmpty()){
            throw new ValidationException(RB.getString(CloudService.class, "emptyValueException").replace("{fieldName}", fieldName));
        }
    }

    /**
     * Unlike validNonEmptyString, this check trims the value first, so whitespace-only input such
     * as "  " fails.
     */
    public static void validNonBlankString(String value, String fieldName){
        if(null == value || value.trim().isEmpty()){
            throw new ValidationException(RB.getString(CloudService.class, "emptyValueException").replace("{fieldName}", fieldName));
        }
    }
}
