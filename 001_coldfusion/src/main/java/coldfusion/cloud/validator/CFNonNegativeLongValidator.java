/*
 * Checks that a value converts with Cast._long to zero or more; null and whitespace-only strings
 * pass unchecked.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import java.util.Objects;

public class CFNonNegativeLongValidator implements Validator {
    private String fieldName;

    public CFNonNegativeLongValidator(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public boolean validate(Object obj) {
        try{
            if (Objects.isNull(obj) || (obj instanceof String && ((String) obj).trim().length() == 0)) {
                return true;
            }
            long value = Cast._long(obj);
            if(value < 0){
                throw new FieldValidationFailedException(RB.getString(CFNonNegativeLongValidator.class, "INTEGER_VALUE_VALIDATION_ERROR", fieldName, obj));
            }
            return true;
        }catch(Cast.NumberConversionException e){
            throw new FieldValidationFailedException(RB.getString(CFNonNegativeLongValidator.class, "INTEGER_VALUE_VALIDATION_ERROR", fieldName, obj), e);
        }
    }
}
