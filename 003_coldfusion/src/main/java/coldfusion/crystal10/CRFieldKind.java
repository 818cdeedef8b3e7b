package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of a Crystal field
 * 
 */
public interface CRFieldKind extends Serializable
{
    /**
     * A database field
     */
    public static final int crDatabaseField = 1;
    /**
     * A formula field
     */
    public static final int crFormulaField  = 2;
    /**
     * A summary field
     */
    public static final int crSummaryField  = 3;
    /**
     * A special variable field
     */
    public static final int crSpecialVarField = 4;
    /**
     * A group name field
     */
    public static final int crGroupNameField = 5;
    /**
     * A parameter field
     */
    public static final int crParameterField = 6;
    /**
     * A running total field
     */
    public static final int crRunningTotalField = 7;
    /**
     * A SQL expression field
     */
    public static final int crSQLExpressionField = 8;
}
