package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Open report file format
 * 
 */
public interface CRReportFileFormat extends Serializable
{
    /**
     * Open report by using the default format
     */
    public static final int crDefaultFileFormat = 0;
    /**
     * Open report by using Crystal Reports version 7 format
     */
    public static final int cr70FileFormat = 1792;
    /**
     * Open report by using Crystal Reports version 8 format
     */
    public static final int cr80FileFormat = 2048;
}
