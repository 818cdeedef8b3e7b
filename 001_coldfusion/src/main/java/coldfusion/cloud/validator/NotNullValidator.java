package coldfusion.cloud.validator;

import java.util.Objects;

/**
 * Valid means the value is present (not null).
 */
public enum NotNullValidator implements Validator {
    /**
     * One shared instance; an empty string or zero still counts as valid.
     */
    INSTANCE;

    @Override
    public boolean validate(Object obj) {
        return Objects.nonNull(obj);
    }
}
