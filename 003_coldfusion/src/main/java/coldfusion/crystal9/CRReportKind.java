package coldfusion.crystal9;

/**
 * The crystal report kind
 *

 */

public abstract interface CRReportKind extends java.io.Serializable { 
    
    /**
     * Columnar report.
     */
    public static final int crColumnarReport  = 1;
    
    /**
     * Label report.
     */
    public static final int crLabelReport  = 2;
    
    /**
     * Multiple column report.
     */
    public static final int crMulColumnReport  = 3;
    
}
