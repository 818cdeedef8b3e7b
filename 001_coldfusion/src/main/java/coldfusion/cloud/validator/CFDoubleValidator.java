/*
 * Accepts null and any value Cast._double converts; a NumberConversionException yields false,
 * which leaves the failure message to the caller.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.Cast;

import java.util.Objects;

public enum CFDoubleValidator implements Validator {
    INSTANCE;
    
    @Override
    public boolean validate(Object obj) {
        try{
            if (Objects.isNull(obj)) {
                return true;
            }
            Cast._double(obj);
            return true;
        }catch(Cast.NumberConversionException e){
            return false;
        }
    }

}
