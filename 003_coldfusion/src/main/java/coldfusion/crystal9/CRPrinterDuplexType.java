package coldfusion.crystal9;

/**
 * The crystal printer duplex type
 *

 */

public abstract interface CRPrinterDuplexType extends java.io.Serializable { 
    
    /** Default */
    public static final int crPRDPDefault  = 0;
    
    /** No duplex */
    public static final int crPRDPSimplex  = 1;
    
    /** Bind vertical*/
    public static final int crPRDPVertical  = 2;
    
    /** Bind horizontal*/
    public static final int crPRDPHorizontal  = 3;
    
}
