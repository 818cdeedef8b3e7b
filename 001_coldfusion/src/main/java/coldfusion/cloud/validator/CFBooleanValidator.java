/*
 * Accepts null and any value Cast._boolean converts without a boolean conversion exception; a
 * failed conversion returns false instead of throwing.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.Cast;

import java.util.Objects;

public enum CFBooleanValidator implements Validator {
    INSTANCE;
    
    @Override
    public boolean validate(Object obj) {
        try{
            if (Objects.isNull(obj)) {
                return true;
            }
            Cast._boolean(obj);
            return true;
        }catch(Cast.BooleanConversionException | Cast.BooleanStringConversionException e){
            return false;
        }
    }
}
