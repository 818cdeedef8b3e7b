package coldfusion.crystal9;

/**
 * The line style type.

 */
public abstract interface CRLineStyle  extends java.io.Serializable {
	 
	/** The crLSNoLine. */
	public static final int  crLSNoLine = 0;
	 
    /** The crLSSingleLine. */
    public static final int  crLSSingleLine = 1; 
	 
	/** The crLSDoubleLine. */
	 public static final int  crLSDoubleLine = 2;
	 
	 /** The crLSDashLine. */
	 public static final int  crLSDashLine = 3; 
	  
	 /** The crLSDotLine. */
	 public static final int  crLSDotLine = 4; 
	
}
