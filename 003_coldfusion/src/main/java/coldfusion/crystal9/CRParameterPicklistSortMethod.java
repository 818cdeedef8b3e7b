package coldfusion.crystal9;

/**
 * The Parameter Picklist Sort Method.

 */
public abstract interface CRParameterPicklistSortMethod extends java.io.Serializable {

	/** The crNoSort */
	public static final int crNoSort = 0;
	
	/** The crAlphanumericAscending */
	public static final int crAlphanumericAscending = 1;

	/** The crAlphanumericDescending */
	public static final int crAlphanumericDescending = 2;
	
	/** The crNumericAscending */
	public static final int crNumericAscending = 3;
	
	/** The crNumericDescending */
	public static final int crNumericDescending = 4;	
}
