package coldfusion.crystal9;

/**
 * The crystal report file format
 *

 */

public abstract interface CRReportFileFormat extends java.io.Serializable { 
    
    /** The default file format */
    public static final int crDefaultFileFormat = 0x00000000;
    
    /** The 7.0 file format */
    public static final int cr70FileFormat      = 0x00000700;
    
    /** The 8.0 file format */
    public static final int cr80FileFormat      = 0x00000800;
    
}
