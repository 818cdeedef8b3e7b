package coldfusion.crystal9;

/**
 * The Parameter Field Type.

 */
public abstract interface CRParameterFieldType extends java.io.Serializable {

    /** The crReportParameter. */
    public static final int crReportParameter = 0;

    /** The crQueryParameter. */
    public static final int crQueryParameter = 1;

    /** The crStoreProcedureParameter. */
    public static final int crStoreProcedureParameter = 2;
}
