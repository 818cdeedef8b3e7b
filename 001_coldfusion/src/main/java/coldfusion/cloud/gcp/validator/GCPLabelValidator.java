/*
 * Checks a labels struct entry by entry. The value is turned into a map with lowercased keys and
 * values. Each pair must match the key and value patterns, or a FieldValidationFailedException is
 * thrown with a message for an empty key, a bad key or a bad value. Null input passes, and the
 * converted map is kept in the labelsMap field of the single instance.
 */
package coldfusion.cloud.gcp.validator;

import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.validator.FieldValidationFailedException;
import coldfusion.cloud.validator.Validator;
import coldfusion.util.RB;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum GCPLabelValidator implements Validator {
    INSTANCE;
    /**
     * Keys are a lowercase letter followed by up to 62 lowercase letters, digits, hyphens or
     * underscores; "env_1" passes and "1env" fails.
     */
    private static final Pattern keyRegex = Pattern.compile("^[a-z][-_a-z0-9]{0,62}$");
    /**
     * Values use the same characters with no rule for the first one, and they may be empty.
     */
    private static final Pattern valueRegex = Pattern.compile("^[-_a-z0-9]{0,63}$");
    private FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    private BiConsumer<String, String> action = new LabelsMapConsumer();
    private Map<String, String> labelsMap;

    public boolean validate(Object obj) {
        try {
            if (obj == null) {
                return true;
            }
            // Keys are lowercased here first, so "Env" becomes "env" and passes.
            labelsMap = cast.getGCPLabelsMapProperty(obj, "labels");
            labelsMap.forEach(action);
            return true;
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException(RB.getString(GCPLabelValidator.class, "STRUCT_VALIDATION_ERROR"), ex);
        }
    }

    private class LabelsMapConsumer implements BiConsumer<String, String> {
        public void accept(String key, String value) {
            Matcher keyMatcher = keyRegex.matcher(key);
            Matcher valueMatcher = valueRegex.matcher(value);
            if (!keyMatcher.find()) {
                // A blank key such as " " gets the empty-key message instead of the general key
                // message.
                if (key != null && key.trim().length() == 0)
                    throw new FieldValidationFailedException(RB.getString(GCPLabelValidator.class, "LABEL_EMPTY_KEY_VALIDATION_ERROR", key));
                throw new FieldValidationFailedException(RB.getString(GCPLabelValidator.class, "LABEL_KEY_VALIDATION_ERROR", key));
            }
            if (!valueMatcher.find())
                throw new FieldValidationFailedException(RB.getString(GCPLabelValidator.class, "LABEL_VALUE_VALIDATION_ERROR", value));
        }
    }

}
