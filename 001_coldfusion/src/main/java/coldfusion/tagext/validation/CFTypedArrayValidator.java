/*
 * Checks that a value is a FastArray whose elements fit a declared element type such as
 * "numeric[]". Only validateWithType does this work; the plain validate overloads throw
 * UnsupportedOperationException. The isArgument flag picks argument or return-value exceptions, so
 * one path serves both parameters and results. cast delegates to Cast._Array.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.FastArray;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TypedArrayInvalidMethodArgumentException;
import coldfusion.runtime.TypedArrayInvalidMethodReturnTypeException;
import coldfusion.runtime.TypedArrayMethodArgumentException;
import coldfusion.runtime.TypedArrayMethodReturnException;
import coldfusion.runtime.TypedArrayValidationResult;
import coldfusion.runtime.TypedCollectionUtil;
import coldfusion.runtime.util.TemplateProxyUtil;

import java.util.List;

public final class CFTypedArrayValidator extends CFTypeValidator {

	@Override
	public void validate(Object value) throws CFTypeValidationException {
		throw new UnsupportedOperationException("validate(Object value) is not supported in CFTypedArrayValidator.");
	}

	@Override
	public void validate(Object value, String regexPattern) throws CFTypeValidationException {
		throw new UnsupportedOperationException("validate(Object value, String regexPattern) is not supported in CFTypedArrayValidator.");
	}

	/**
	 * Anything but a FastArray fails at once. A null or empty arrayType returns without checks.
	 * Otherwise the text before the first "[]" is the element type, so "string[]" gives "string".
	 * An unknown element type raises TypedArrayInvalidDataTypeException, and each element must
	 * cast to the element type.
	 */
	public void validateWithType(Object value, String arrayType, String udfName, String paramName, boolean isArgument) throws CFTypeValidationException {

		String dataType = null;
		TypedArrayValidationResult res = null;
		List valueList = null;

		if (value != null && value instanceof FastArray) {
			valueList = (List) value;

			if (arrayType != null && !arrayType.isEmpty()) {
				String types[] = arrayType.split("\\[\\]");
				if (types != null && types.length > 0) {
					dataType = types[0].trim();
					res = TypedCollectionUtil.isValidDataType(dataType);
				} else {
					return;
				}
			} else {
				return;
			}
		} else {
			if (isArgument)
				throw new TypedArrayMethodArgumentException(value, udfName, arrayType);
			else
				throw new TypedArrayMethodReturnException(value, udfName, arrayType);
		}

		if (!res.isValid())
			throw new TypedCollectionUtil.TypedArrayInvalidDataTypeException(dataType);

		String passedArrayType = TypedCollectionUtil.getDataType((FastArray) valueList);

		if (valueList.size() == 0) {
			// An empty array has no elements to test, so its recorded element type, when known, is
			// compared with the declared one ignoring case.
			if (dataType != null && passedArrayType != null && !dataType.equalsIgnoreCase(passedArrayType)) {
				if (isArgument)
					throw new TypedArrayMethodArgumentException(value, udfName, arrayType);
				else
					throw new TypedArrayMethodReturnException(value, udfName, arrayType);
			}
		} else {
			for (Object obj : valueList) {
				Object castedObj = TypedCollectionUtil.castToDeclaredType(obj, dataType);
				if (castedObj == null) {
					Object objVal = obj;
					// A component element is reported by the last part of its component's full
					// name rather than by the proxy object.
					if (obj instanceof TemplateProxy)
						objVal = TemplateProxyUtil.getLastWord(TemplateProxyUtil.getComponentFullName(((TemplateProxy) obj).page));
					if (isArgument)
						throw new TypedArrayInvalidMethodArgumentException(objVal, udfName, dataType, paramName, arrayType);
					else
						throw new TypedArrayInvalidMethodReturnTypeException(objVal, udfName, dataType, arrayType);
				}
			}
		}
	}

	@Override
	public Object cast(Object value) throws ExpressionException {
		return Cast._Array(value);
	}

}
