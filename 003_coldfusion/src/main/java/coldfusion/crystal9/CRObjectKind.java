package coldfusion.crystal9;

/**
 * The crystal object kind
 *

 */

public abstract interface CRObjectKind extends java.io.Serializable { 
    
    /**
     * The Field Object
     */
    public static final int crFieldObject  = 1;
    
    /**
     * The Text Object
     */
    public static final int crTextObject  = 2;
    
    /**
     * The Line Object
     */
    public static final int crLineObject  = 3;
    
    /**
     * The Box Object
     */
    public static final int crBoxObject  = 4;
    
    /**
     * The Subreport Object
     */
    public static final int crSubreportObject  = 5;
    
    /**
     * The Ole Object
     */
    public static final int crOleObject  = 6;
    
    /**
     * The Graph Object
     */
    public static final int crGraphObject  = 7;
    
    /**
     * The Cross Tab Object
     */
    public static final int crCrossTabObject  = 8;
    
    /**
     * The Large Object
     */
    public static final int crBlobFieldObject  = 9;
    
    /**
     * The Map Object
     */
    public static final int crMapObject = 10;
    
    /**
     * The Olap Grid Object
     */
    public static final int crOlapGridObject = 11;   
    
}
