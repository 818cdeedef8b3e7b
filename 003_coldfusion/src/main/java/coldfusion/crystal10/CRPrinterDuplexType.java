package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Type of a printer duplex mode
 * 
 */
public interface CRPrinterDuplexType extends Serializable
{
    /**
     * Use default duplex mode
     */
    public static final int crPRDPDefault = 0;
    /**
     * Use simplex duplex mode
     */
    public static final int crPRDPSimplex = 1;
    /**
     * Use vertical duplex mode
     */
    public static final int crPRDPVertical = 2;
    /**
     * Use horizontal duplex mode
     */
    public static final int crPRDPHorizontal = 3;

}
