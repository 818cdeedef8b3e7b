package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Type of link join's join type.
 * 
 */
public interface CRLinkJoinType extends Serializable
{
    /**
     * Equal join
     */
    public static final int crJTEqual            =  4;
    /**
     * Left outer join
     */
    public static final int crJTLeftOuter      =      5;
    /**
     * Right outer join
     */
    public static final int crJTRightOutter    =      6;
    /**
     * Outer join
     */
    public static final int crJROuter     =  7;
    /**
     * Greater than join
     */
    public static final int crJTGreaterThan     = 8;
    /**
     * Less than join
     */
    public static final int crJTLessThan     =    9;
    /**
     * Greater or equal join
     */
    public static final int crJTGreaterOrEqual =  10;
    /**
     * Less or equal join
     */
    public static final int crJTLessOrEqual     = 11;
    /**
     * Not equal join
     */
    public static final int crJTNotEqual        = 12;
    /**
     * Advanced join
     */
    public static final int crJTAdvance         = 13;
}
