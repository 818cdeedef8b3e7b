package coldfusion.crystal10;

/**
 * Bit flags that report how a table differs. Every flag except crTDOK is a single bit, so several
 * flags can be ORed into one value and tested one at a time with a mask.
 */
public interface CRTableDifferences extends java.io.Serializable
{
/**
 * Zero means no bit is set, so test it with equality: (value & 0) is always 0 and cannot detect
 * it.
 */
public static final int crTDOK = 0;
/**
 * The flags from 0x1 up to 0x1000 concern the database, server and file. For example, 0x1 | 0x8 =
 * 0x9 reports both a database that was not found and a changed alias.
 */
public static final int crTDDatabaseNotFound = 0x00000001;
public static final int crTDServerNotFound = 0x00000002;
public static final int crTDServerNotOpened = 0x00000004;
public static final int crTDAliasChanged = 0x00000008;
public static final int crTDIndexesChanged = 0x00000010;
public static final int crTDDriverChanged = 0x00000020;
public static final int crTDDictionaryChanged = 0x00000040;
public static final int crTDFileTypeChanged = 0x00000080;
public static final int crTDRecordSizeChanged = 0x00000100;
public static final int crTDAccessChanged = 0x00000200;
public static final int crTDParametersChanged = 0x00000400;
public static final int crTDLocationChanged = 0x00000800;
public static final int crTDDatabaseOtherChanges = 0x00001000;
/**
 * The field-level flags start at 0x10000, which leaves 0x2000 through 0x8000 unassigned. The check
 * (value & 0x00010000) != 0 tests this flag alone.
 */
public static final int crTDNumberFieldChanged = 0x00010000;
public static final int crTDFieldOtherChanges = 0x00020000;
public static final int crTDFieldNameChanged = 0x00040000;
public static final int crTDFieldDescChanged = 0x00080000;
public static final int crTDFieldTypeChanged = 0x00100000;
public static final int crTDFieldSizeChanged = 0x00200000;
public static final int crTDNativeFieldTypeChanged = 0x00400000;
public static final int crTDNativeFieldOffsetChanged = 0x00800000;
public static final int crTDNativeFieldSizeChanged = 0x01000000;
public static final int crTDFieldDecimalPlacesChanged = 0x02000000;
}
