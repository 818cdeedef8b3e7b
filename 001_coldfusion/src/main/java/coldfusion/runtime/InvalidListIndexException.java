/*
 * Expression exception for a list position that is out of range. It records the function name, the
 * position and the list length, and builds a message prefix that depends on whether the call was a
 * member-function call.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.java.AbstractMethodHandleMapper;
import coldfusion.runtime.java.StringHandleMapper;

public class InvalidListIndexException
        extends ExpressionException {
    public int pos;
    public int len;
    public String func;
    /**
     * Shared mapper that turns a built-in function name into its member-function name.
     */
    @SuppressWarnings("rawtypes")
	static AbstractMethodHandleMapper methodMapper = new StringHandleMapper();

    public String listInstanceMessage ="";

    public InvalidListIndexException(String f, int x, int y) {
        super();
        func = f;
        pos = x;
        len = y;
        
        // In a member call the list is the receiver, so the prefix leaves out the list argument
        // and func is replaced by the member name.
        if(( FusionContext.getCurrent()).isMemberFuncCallInProcess()) {
                
            @SuppressWarnings("unchecked")
			String memberFunc = methodMapper.getMemberFuncForCFFunc(func);
            
            func = memberFunc;
            listInstanceMessage = "In function " + func + "(";
        }
        else
        {
            listInstanceMessage = "In function " + func + "(list, ";
        }
    }
    
}
