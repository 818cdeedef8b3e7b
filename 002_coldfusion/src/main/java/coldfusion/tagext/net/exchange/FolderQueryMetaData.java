/*
 * Fixed column layout for the folder query: labels, java.sql.Types codes and type names. The
 * column count comes from colNames, so it is 3, and every column reports itself case-insensitive.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.sql.QueryTableMetaData;

class FolderQueryMetaData extends QueryTableMetaData implements ConnectionConstants {
  private static String[] colNames = new String[] { "FolderName", "FolderPath", "FolderSize" };
  
  private static int[] colTypes = new int[] { 12, 12, 12, -5 };
  
  private static String[] colTypeNames = new String[] { "VARCHAR", "VARCHAR", "BIGINT" };
  
  protected FolderQueryMetaData() {
    this.column_count = colNames.length;
    this.column_label = colNames;
    this.column_type = colTypes;
    // A new boolean array starts all false, so the loop below only makes that value explicit.
    this.column_case = new boolean[this.column_count];
    for (int i = 0; i < this.column_count; i++)
      this.column_case[i] = false; 
    this.column_type_names = colTypeNames;
  }
  
  public boolean isCaseSensitive(int column) {
    return false;
  }
}
