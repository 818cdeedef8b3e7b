package coldfusion.crystal9;

/**
 * The crystal group condition
 *

 */

public abstract interface CRGroupCondition extends java.io.Serializable {
    
    /** The group condition daily. */
    public static final int  crGCDaily =             0;
    
    /** The group condition weekly. */
    public static final int  crGCWeekly =            1;
    
    /** The group condition biweekly. */
    public static final int  crGCBiweekly =          2;
    
    /** The group condition semimonthly. */
    public static final int  crGCSemimonthly =       3;
    
    /** The group condition monthly. */
    public static final int  crGCMonthly =           4;
    
    /** The group condition quarterly. */
    public static final int  crGCQuarterly =         5;
    
    /** The group condition semiannually. */
    public static final int  crGCSemiAnnually =      6;
    
    /** The group condition annually. */
    public static final int  crGCAnnually =          7;
    
    /** The group condition to yes. */
    public static final int  crGCToYes =             8;
    
    /** The group condition to no. */
    public static final int  crGCToNo =              9;
    
    /** The group condition every yes. */
    public static final int  crGCEveryYes =          10;
    
    /** The group condition every no. */
    public static final int  crGCEveryNo =           11;
    
    /** The group condition next is yes. */
    public static final int  crGCNextIsYes =         12;
    
    /** The group condition next is no. */
    public static final int  crGCNextIsNo =          13;
    
    /** The group condition any value. */
    public static final int  crGCAnyValue =          14;
    
    /** The group condition by second. */
    public static final int  crGCBySecond =          15;
    
    /** The group condition by minute. */
    public static final int  crGCByMinute =          16;

    /** The group condition by hour. */
    public static final int  crGCByHour =            17;

    /** The group condition by am pm. */
    public static final int  crGCByAMPM =            18;
}
