package coldfusion.cloud.validator;

import coldfusion.runtime.Struct;

import java.util.List;

/**
 * Accepts only a non-empty List or any Struct; null, an empty list and every other type return
 * false.
 */
public enum EmptyBindingValidator implements Validator {

    INSTANCE;

    @Override
    public boolean validate(Object object) {
        if(object instanceof List){
            List list = (List)object;
            if(list.size() > 0){
                return true;
            }
        }

        if(object instanceof Struct){
            return true;
        }
        return false;
    }
}
