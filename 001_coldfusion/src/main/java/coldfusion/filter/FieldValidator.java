package coldfusion.filter;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Server-side form validation. A form may carry, next to a field, hidden fields named after it
 * with a validator suffix: the old style (age_integer, age_required, ...) or the one CFFORM writes
 * (age_CFFORMINTEGER, ...). The hidden field's value is the message to show; for RANGE it is
 * "MIN=x MAX=y", for MAXLENGTH the length and for REGEX the pattern. FormScope runs the validators
 * when the form arrives and leaves the hidden fields out of FIELDNAMES; CFINSERT and CFUPDATE skip
 * them as columns.
 */
public class FieldValidator {

    /**
     * Matched in upper case against the text from the last underscore on, underscore included.
     */
    public static final Collection suffixes = new HashSet(Arrays.asList(new String[] {
        "_REQUIRED", "_INTEGER", "_FLOAT", "_RANGE", "_DATE", "_TIME", "_EURODATE",
        "_CFFORMREQUIRED", "_CFFORMINTEGER", "_CFFORMFLOAT", "_CFFORMRANGE", "_CFFORMDATE", "_CFFORMTIME",
        "_CFFORMEURODATE", "_CFFORMUSDATE", "_CFFORMMAXLENGTH", "_CFFORMREGEX", "_CFFORMCREDITCARD",
        "_CFFORMEMAIL", "_CFFORMSSN", "_CFFORMTELEPHONE", "_CFFORMZIPCODE", "_CFFORMURL", "_CFFORMNOBLANKS",
        "_CFFORMUUID", "_CFFORMGUID", "_CFFORMBOOLEAN", "_CFFORMNUMERIC" }));

    /**
     * Whether the field is a validator field: its name ends in one of the suffixes, after some name.
     */
    public static boolean isSpecialValidator(String field) {
        // underscore > 0 needs a name before the suffix, so "_REQUIRED" alone is an ordinary
        // field. Only the last underscore counts: FIRST_NAME_REQUIRED gives _REQUIRED.
        int underscore = field.lastIndexOf('_');
        return underscore > 0 && suffixes.contains(field.substring(underscore).toUpperCase());
    }

    /**
     * Checks the field the validator field belongs to. Returns the message for a value that fails,
     * or "" when the value passes.
     *
     * @param fieldName the validator field, for example AGE_CFFORMINTEGER
     * @param suffix    its suffix in upper case, for example _CFFORMINTEGER
     */
    public String validate(String fieldName, String suffix, FormScope form) {
        // Example: AGE_CFFORMINTEGER less _CFFORMINTEGER (14 characters) gives AGE.
        String baseName = fieldName.substring(0, fieldName.length() - suffix.length());
        Object spec = form.get(fieldName);
        String setting = spec == null ? "" : Cast._String(spec);
        Object given = form.get(baseName);
        String value = given == null ? "" : Cast._String(given);
        // "_CFFORM" is 7 characters, so _CFFORMINTEGER and _INTEGER both give INTEGER.
        String type = suffix.startsWith("_CFFORM") ? suffix.substring(7) : suffix.substring(1);

        if (type.equals("REQUIRED") || type.equals("NOBLANKS")) {
            // A value of only whitespace counts as empty.
            if (value.trim().length() > 0) return "";
            // The hidden field's own text is the message; without it a generated one is used.
            return setting.length() > 0 ? setting : new RequiredValidatorException(baseName, setting).getMessage();
        }
        // the other checks apply to a value that was given
        if (value.length() == 0) return "";

        if (type.equals("RANGE")) {
            return inRange(value, setting) ? "" : new InvalidValueException(baseName, value, "range " + setting).getMessage();
        }
        if (type.equals("MAXLENGTH")) {
            // The limit is inclusive: with MAXLENGTH 5, "abcde" passes.
            return value.length() <= Cast._int(setting) ? "" : new InvalidValueException(baseName, value, "maximum length " + setting).getMessage();
        }
        CFTypeValidator validator = type.equals("REGEX") ? CFTypeValidatorFactory.getRegExValidator(setting)
                                                         : CFTypeValidatorFactory.getExtendedValidator(type);
        // A type with no validator passes.
        if (validator == null) return "";
        try {
            validator.validate(value);
            return "";
        } catch (CFTypeValidationException ex) {
            // For REGEX the setting is the pattern, not a message, so a generated message is used.
            if (setting.length() > 0 && !type.equals("REGEX")) return setting;
            return new InvalidValueException(baseName, value, type.toLowerCase()).getMessage();
        }
    }

    /**
     * value within "MIN=x MAX=y" (either bound may be left out)
     */
    private static boolean inRange(String value, String range) {
        double v;
        try {
            v = Cast._double(value);
        } catch (RuntimeException e) {
            // A value that is not a number is out of range.
            return false;
        }
        StringTokenizer st = new StringTokenizer(range, " ");
        while (st.hasMoreTokens()) {
            String bound = st.nextToken();
            int eq = bound.indexOf('=');
            // Parts without '=', and names other than MIN and MAX, are skipped.
            if (eq < 0) continue;
            String which = bound.substring(0, eq).toUpperCase();
            double limit = Cast._double(bound.substring(eq + 1));
            // Bounds are inclusive: with "MIN=1 MAX=10", 1 and 10 pass, 0 and 11 fail.
            if (which.equals("MIN") && v < limit) return false;
            if (which.equals("MAX") && v > limit) return false;
        }
        return true;
    }

    /**
     * A required field was left empty.
     */
    public static class RequiredValidatorException extends ApplicationException {
        public String field;
        public String text;

        public RequiredValidatorException(String field, String text) {
            this.field = field;
            this.text = text;
        }
    }

    /**
     * A field's value is not of the kind its validator field asks for.
     */
    public static class InvalidValueException extends ApplicationException {
        public String field;
        public String value;
        public String kind;

        public InvalidValueException(String field, String value, String kind) {
            this.field = field;
            this.value = value;
            this.kind = kind;
        }
    }
}
