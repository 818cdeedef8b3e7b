/*
 * Describes a fixed three-column result with columns Entry, Type and Value, each VARCHAR and none
 * case-sensitive.
 */
package coldfusion.tagext.lang;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

class RegMetaData extends QueryTableMetaData {
  protected RegMetaData() {
    column_count = 3;
    column_label = new String[column_count];
    column_label[0] = "Entry";
    column_label[1] = "Type";
    column_label[2] = "Value";

    column_type = new int[column_count];
    column_type[0] = Types.VARCHAR;
    column_type[1] = Types.VARCHAR;
    column_type[2] = Types.VARCHAR;

    column_case = new boolean[column_count];
    for (int i = 0; i < column_count; i++)
      column_case[i] = false;

    column_type_names = new String[column_count];
    column_type_names[0] = "VARCHAR";
    column_type_names[1] = "VARCHAR";
    column_type_names[2] = "VARCHAR";
  }

  @Override
  public boolean isCaseSensitive(int column) {
    return false;
  }
}
