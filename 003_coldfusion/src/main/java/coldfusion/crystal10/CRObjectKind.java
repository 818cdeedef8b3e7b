package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kinds of Crystal report embeddable objects
 * 
 */
public interface CRObjectKind extends Serializable
{
    /**
     * Field object
     */
    public static final int crFieldObject = 1;
    /**
     * Text object
     */
    public static final int crTextObject = 2;
    /**
     * Line object
     */
    public static final int crLineObject = 3;
    /**
     * Box object
     */
    public static final int crBoxObject = 4;
    /**
     * Subreport object
     */
    public static final int crSubreportObject = 5;
    /**
     * OLE object
     */
    public static final int crOleObject = 6;
    /**
     * Graph object
     */
    public static final int crGraphObject = 7;
    /**
     * Cross-tab object
     */
    public static final int crCrossTabObject = 8;
    /**
     * BLOB field object
     */
    public static final int crBlobFieldObject = 9;
    /**
     * Map object
     */
    public static final int crMapObject = 10;
    /**
     * Olap Grid object
     */
    public static final int crOlapGridObject = 11;
}
