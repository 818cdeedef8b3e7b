package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of a Crystal parameter field
 * 
 */
public interface CRParameterFieldType extends Serializable
{
    /**
     * Parameter kinds start at 0, where the report parameter is the first value.
     */
    public static final int crReportParameter = 0;
    public static final int crQueryParameter = 1;
    public static final int crStoreProcedureParameter = 2;
}
