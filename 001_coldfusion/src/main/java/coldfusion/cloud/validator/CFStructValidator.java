/*
 * Accepts null, Struct or CaseSensitiveStruct values, and returns false for anything else.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.CaseSensitiveStruct;
import coldfusion.runtime.Struct;

import java.util.Objects;

public enum CFStructValidator implements Validator {
	INSTANCE;

	@Override
	public boolean validate(Object obj) {
		if (Objects.isNull(obj) || obj instanceof Struct || obj instanceof CaseSensitiveStruct){
			return true;
		}
		return false;
	}

}
