/*
 * Expression exception with no fields or behavior of its own.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ExpressionException;

public class ApplicationTagInvalidClientSetting
extends ExpressionException {
}
