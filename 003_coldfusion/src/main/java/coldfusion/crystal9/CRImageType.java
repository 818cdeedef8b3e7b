package coldfusion.crystal9;

/**
 * The crystal image type
 *

 */

public abstract interface CRImageType extends java.io.Serializable { 
    
    /** ImageUnknown */
    public static final int crImageUnknown = 0;
    
    /** picture as dib */
    public static final int crDIBImageType = 1;    
    
    /** picture as jpeg */
    public static final int crJPEGImageType = 2;

}
