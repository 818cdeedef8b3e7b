package coldfusion;

/**
 * Used as an anchor class to look up package resources
 */
public class ColdFusion {

    
    /**
     * Does nothing.
     * @param args ignored
     * @throws Exception never thrown
     */
    public static void main(String[] args) throws Exception {
    }

}
