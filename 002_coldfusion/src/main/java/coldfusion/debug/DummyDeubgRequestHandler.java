/*
 * Request-end hook that always returns true and does no other work.
 */
package coldfusion.debug;

public class DummyDeubgRequestHandler {
    
    /**
     * @return true 
     */
    public static boolean onCFRequestEnd(){
        return true;
    }
}
