/*
 * Function error that holds a function name and a class name, each returned unchanged by its
 * getter, with null accepted for either.
 */
package coldfusion.runtime;

public class UnsupportedFunctionException extends GenericFunctionException
{
    String funcName;
    String className;
    
    public UnsupportedFunctionException(String FunctionName, String ClassName)
    {
    	this.funcName = FunctionName;
    	this.className = ClassName;
    }
    
    public String GetFuncName(){return funcName;}
    public String GetClassName(){return className;}
    
    
}
