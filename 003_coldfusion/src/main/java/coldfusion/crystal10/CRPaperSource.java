package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of paper source values indicating where the printer gets paper from
 * 
 */
public interface CRPaperSource extends Serializable
{
    /**
     * The printed object will print from the upper paper bin
     */
    public static final int crPRBinUpper = 1;
    /**
     * The printed object will print from the lower paper bin
     */
    public static final int crPRBinLower = 2;
    /**
     * The printed object will print from the middle paper bin
     */
    public static final int crPRBinMiddle = 3;
    /**
     * Manually feed source paper value
     */
    public static final int crPRBinManual = 4;
	/**
	 * Envelope feed paper source
	 */
    public static final int crPRBinEnvelope = 5;
	/**
	 * Manually fed envelope paper source
	 */
    public static final int crPRBinEnvManual = 6;
	/**
	 * Automatic paper source
	 */
    public static final int crPRBinAuto = 7;
	/**
	 * Tractor feed paper source
	 */
    public static final int crPRBinTractor = 8;
	/**
	 * Smaller format paper source
	 */
    public static final int crPRBinSmallFmt = 9;
	/**
	 * Larger format paper source
	 */
    public static final int crPRBinLargeFmt = 10;
	/**
	 * Large capacity paper source
	 */
    public static final int crPRBinLargeCapacity = 11;
	/**
	 * Cassette paper source
	 */
    public static final int crPRBinCassette = 14;
	/**
	 * Form source paper source
	 */
    public static final int crPRBinFormSource = 15;
}
