package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Crystal image format type
 * 
 */
public interface CRImageType extends Serializable
{
    /**
     * Unknown image format
     */
    public static final int     crImageUnknown    = 0;
    /**
     * DIB image format
     */
    public static final int     crDIBImageType    = 1;
    /**
     * JPEG file format
     */
    public static final int     crJPEGImageType   = 2;
}
