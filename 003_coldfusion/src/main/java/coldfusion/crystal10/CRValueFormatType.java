package coldfusion.crystal10;

/**
 * Bit flags 1, 2 and 4 that combine with OR. For example, 1 | 4 = 5 means include field values and
 * allow complex field formatting, but leave hidden fields out.
 */
public interface CRValueFormatType extends java.io.Serializable
{
public static final int crIncludeFieldValues = 0x00000001;
public static final int crIncludeHiddenFields = 0x00000002;
public static final int crAllowComplexFieldFormatting = 0x00000004;
}
