/*
 * Expression error whose paramPos is 2, or 1 when raised during a member function call.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;

public class ArrayResizeException extends ExpressionException {
	
    public Integer dimension;
    public int paramPos = 2;

    ArrayResizeException() {
        super();

        if (FusionContext.getCurrent().isMemberFuncCallInProcess()) {
            paramPos--;
        }
    }
}
