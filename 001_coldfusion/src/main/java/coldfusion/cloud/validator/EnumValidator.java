/*
 * Checks that a value, converted with Cast._String, is a member of allowedValues; null passes, and
 * a non-member throws FieldValidationFailedException naming the field and the value.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.Cast;

import java.util.Set;

public class EnumValidator implements Validator {

	Set<String> allowedValues;
	String fieldName;
	
	public EnumValidator(Set<String> allowedValues, String fieldName) {
		this.allowedValues = allowedValues;
		this.fieldName = fieldName;
	}

	@Override
	public boolean validate(Object obj) {
		try {
			if (null == obj) {
				return true;
			}
			// A ClassCastException from this conversion is reported as an incorrect type for the
			// field.
			final String val = Cast._String(obj);
			if(allowedValues.contains(val)){
				return true;
			}
			throw new FieldValidationFailedException("Invalid value for field " + fieldName  + " " + val);
		} catch (ClassCastException ex) {
			throw new FieldValidationFailedException("Incorrect type for field name " + fieldName , ex);
		}
	}
}
