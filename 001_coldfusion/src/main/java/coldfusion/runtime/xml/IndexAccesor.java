package coldfusion.runtime.xml;

/**
 * This interface helps in accessing any Java object as an array
 *
 */
public interface  IndexAccesor {
    
    /**
     * Number of elements reachable through getObject.
     */
    int getSize();
    
    /**
     * Index runs from 0 to getSize() minus 1.
     */
    Object getObject(int i);
}
