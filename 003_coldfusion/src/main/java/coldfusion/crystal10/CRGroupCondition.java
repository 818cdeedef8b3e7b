package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Group Condition Type 
 * 
 */
public interface CRGroupCondition extends Serializable
{
    /**
     * Daily group formation
     */
    public static final int crGCDaily = 0;
    /**
     * Weekly group formation
     */
    public static final int crGCWeekly = 1;
    /**
     * Bi weekly group formation
     */
    public static final int crGCBiweekly = 2;
    /**
     * Semi monthly group formation
     */
    public static final int crGCSemimonthly = 3;
    /**
     * Monthly group formation
     */
    public static final int crGCMonthly = 4;
    /**
     * Quarterly group formation
     */
    public static final int crGCQuarterly = 5;
    /**
     * Semi annually group formation
     */
    public static final int crGCSemiAnnually = 6;
    /**
     * Anually group formation
     */
    public static final int crGCAnnually = 7;
    /**
     * To yes group formation
     */
    public static final int crGCToYes = 8;
    /**
     * To no  group formation
     */
    public static final int crGCToNo = 9;
    /**
     * Every yes group formation
     */
    public static final int crGCEveryYes = 10;
    /**
     * Every no group formation
     */
    public static final int crGCEveryNo = 11;
    /**
     * Next value is yes group formation
     */
    public static final int crGCNextIsYes = 12;
    /**
     * Next value is no group formation
     */
    public static final int crGCNextIsNo = 13;
    /**
     * Any value group formation
     */
    public static final int crGCAnyValue = 14;
    /**
     * By second group formation
     */
    public static final int crGCBySecond = 15;
    /**
     * By minute group formation
     */
    public static final int crGCByMinute = 16;
    /**
     * By hour group formation
     */
    public static final int crGCByHour = 17;
    /**
     * By AM/PM group formation
     */
    public static final int crGCByAMPM = 18;

}
