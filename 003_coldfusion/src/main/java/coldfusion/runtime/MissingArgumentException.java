package coldfusion.runtime;

/**
 * <p>Class: MissingArgumentException</p>
 *
 * <p>Description:Exception class to throw when a required
 *                argument is missing</p>
 *
 */
public class MissingArgumentException extends ApplicationException {    

    public String  paramName;
    public String  functionName;
    public boolean internal;

    /**
     * internal is kept as given. This constructor does not interpret it.
     */
    MissingArgumentException (String  paramName, 
                              String  functionName, 
                              boolean internal){
       this.paramName    = paramName;
       this.functionName = functionName;
       this.internal     = internal;
    } 
  
}
