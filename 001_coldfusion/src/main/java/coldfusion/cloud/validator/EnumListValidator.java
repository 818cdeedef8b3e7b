/*
 * Checks that a value converts with Cast._List to a list whose elements all appear in
 * allowedValues; null passes, and failures throw FieldValidationFailedException.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.Cast;

import java.util.List;
import java.util.Set;

public class EnumListValidator implements Validator {

	Set<String> allowedValues;
	String fieldName;
	
	public EnumListValidator(Set<String> allowedValues, String fieldName) {
		this.allowedValues = allowedValues;
		this.fieldName = fieldName;
	}

	@Override
	public boolean validate(Object obj) {
		try {
			if (null == obj) {
				return true;
			}
			final List<String> values = Cast._List(obj);

			// Length is capped at the size of the allowed set, so duplicates pass only while the
			// count fits: with {a, b}, [a, a] passes but [a, b, a] fails.
			if(values.size() > allowedValues.size()){
				throw new FieldValidationFailedException("Field 'rights' can have maximum " + allowedValues.size() + " values.");
			}
			if(allowedValues.contains(values)){
				return true;
			}
			// Stops at the first element outside the set and names it in the message.
			values.forEach(value -> {
				if(!allowedValues.contains(value)){
					throw new FieldValidationFailedException("Invalid value for field " + fieldName  + " " + value);
				}
			});

			return true;

		} catch (ClassCastException ex) {
			throw new FieldValidationFailedException("Incorrect type for field name " + fieldName , ex);		
		}
	}
}
