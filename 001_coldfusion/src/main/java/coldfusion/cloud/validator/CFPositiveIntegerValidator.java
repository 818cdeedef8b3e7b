/*
 * Checks that a value converts with Cast._int to a number above zero; null and whitespace-only
 * strings pass unchecked.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.Cast;
import coldfusion.util.RB;

import java.util.Objects;

public class CFPositiveIntegerValidator implements Validator {
    private String fieldName;

    public CFPositiveIntegerValidator(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public boolean validate(Object obj) {
        try{
            if (Objects.isNull(obj) || (obj instanceof String && ((String) obj).trim().length() == 0)) {
                return true;
            }
            int value = Cast._int(obj);
            if(value <= 0){
                throw new FieldValidationFailedException(RB.getString(CFPositiveIntegerValidator.class, "POSITIVE_INTEGER_VALUE_VALIDATION_ERROR", fieldName, obj));
            }
            return true;
        }catch(Cast.NumberConversionException e){
            throw new FieldValidationFailedException(RB.getString(CFPositiveIntegerValidator.class, "POSITIVE_INTEGER_VALUE_VALIDATION_ERROR", fieldName, obj), e);
        }
    }
}
