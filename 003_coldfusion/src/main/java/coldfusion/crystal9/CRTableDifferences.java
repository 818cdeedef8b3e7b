/*
 * Bit flags that report how a table differs from what the report expects. Apart from crTDOK, each
 * value is a single power of two, so several differences combine with bitwise OR and are tested
 * with AND. For example, 8 | 16 = 24 reports that both the alias and the indexes changed, and 24 &
 * 16 is nonzero.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRTableDifferences extends Serializable
{
  /**
   * Zero means no bit is set, so no difference was found.
   */
  public static final int crTDOK = 0;
  public static final int crTDDatabaseNotFound = 1;
  public static final int crTDServerNotFound = 2;
  public static final int crTDServerNotOpened = 4;
  public static final int crTDAliasChanged = 8;
  public static final int crTDIndexesChanged = 16;
  public static final int crTDDriverChanged = 32;
  public static final int crTDDictionaryChanged = 64;
  public static final int crTDFileTypeChanged = 128;
  public static final int crTDRecordSizeChanged = 256;
  public static final int crTDAccessChanged = 512;
  public static final int crTDParametersChanged = 1024;
  public static final int crTDLocationChanged = 2048;
  public static final int crTDDatabaseOtherChanges = 4096;
  /**
   * Database-level flags stop at 4096 (bit 12) and field-level flags start here at 65536 (bit 16),
   * so bits 13 to 15 carry no meaning in this set.
   */
  public static final int crTDNumberFieldChanged = 65536;
  public static final int crTDFieldOtherChanges = 131072;
  public static final int crTDFieldNameChanged = 262144;
  public static final int crTDFieldDescChanged = 524288;
  public static final int crTDFieldTypeChanged = 1048576;
  public static final int crTDFieldSizeChanged = 2097152;
  public static final int crTDNativeFieldTypeChanged = 4194304;
  public static final int crTDNativeFieldOffsetChanged = 8388608;
  public static final int crTDNativeFieldSizeChanged = 16777216;
  public static final int crTDFieldDecimalPlacesChanged = 33554432;
}
