package coldfusion.runtime;

public class MethodUnsupportedParameterException extends ExpressionException {  
    /*
     * Params :
         1. paramIndex : The index position of the parameter
         2. funcName : The Builtin Function used on the parameter
         3. paramDetail : The actual parameter 
    */
    public MethodUnsupportedParameterException(String paramIndex, String funcName, String paramDetail)
    {
        // All three values are kept as strings, including the parameter index.
        this.paramIndex = paramIndex;
        this.funcName = funcName;
        this.paramDetail = paramDetail;
    }
    
    public String paramIndex;
    public String funcName;
    public String paramDetail;
}
