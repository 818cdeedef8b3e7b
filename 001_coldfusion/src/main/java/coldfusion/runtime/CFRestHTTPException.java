package coldfusion.runtime;

/** 
 * Creates a ColdFusion exception for ColdFusion REST functions
 * 
 */

@SuppressWarnings("serial")
public class CFRestHTTPException extends RuntimeException {
    
    /**
     * Creates a Rest exception class
     * @param cause The wrapped cause
     */
    public CFRestHTTPException(Throwable cause){
        // Unchecked, so REST code can throw it through methods that declare no exceptions.
        super(cause);
    }       
}
