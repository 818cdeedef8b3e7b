/*
 * Checks duration strings made of an integer followed by one unit letter; null passes, and every
 * failure throws rather than returning false.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.Cast;

import java.util.Arrays;
import java.util.HashSet;

public enum DurationFormatValidator implements Validator {
    INSTANCE;

    /**
     * Units are case-sensitive, so m and M are different units.
     */
    String[] allowedValues = {"h","m","M", "n", "s", "d"};
    HashSet<String> allowedValuesSet = new HashSet<>(Arrays.asList(allowedValues));
    
    @Override
    public boolean validate(Object object) {
        try {
            if (null == object) {
            	return true;
			}
			String stringDuration = Cast._String(object);
			int length = stringDuration.length();
			String unit = stringDuration.substring(length - 1);
			if(!allowedValuesSet.contains(unit)) {
				throw new FieldValidationFailedException("Time Unit not allowed for duration type. Allowed values : 'h' , 'm', 'M', 's' , 'd', 'n'");
			}
			int response = 1;
			// The part before the unit must parse as an int: "30m" passes, while "1.5h" and a bare
			// "m" fail; an empty string fails earlier, at the substring step.
			response = Integer.parseInt(stringDuration.substring(0,length-1));
            return true;

        } catch (ClassCastException | NumberFormatException | StringIndexOutOfBoundsException ex) {
			throw new FieldValidationFailedException("Incorrect syntax for duration ", ex);
        }
    }
}
