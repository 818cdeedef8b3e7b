package coldfusion.crystal10;

import java.io.Serializable;

/**
 * A Crystal report's kind
 * 
 */
public interface CRReportKind extends Serializable
{
    /**
     * A columnar report kind
     */
    public static final int crColumnarReport = 1;
    /**
     * A label report kind
     */
    public static final int crLabelReport = 2;
    /**
     * A multiple column report kind
     */
    public static final int crMulColumnReport = 3;
}
