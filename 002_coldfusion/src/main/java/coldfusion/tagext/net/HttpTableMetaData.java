/*
 * Describes the columns of a table built from delimited text: every column gets the given label
 * and the VARCHAR type, and isCaseSensitive reports true for any column even though each
 * column_case entry is set to false.
 */
package coldfusion.tagext.net;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

class HttpTableMetaData extends QueryTableMetaData 
{
        protected HttpTableMetaData(int colCount, String [] colNames)
        {
                column_count = colCount;
                column_label = colNames;

                column_case = new boolean [column_count];
                column_type = new int [column_count];
                column_type_names = new String[column_count];

                int i;

                for(i=0; i<column_count; i++) 
                {
                   column_case[i] = false; 
                   column_type[i] = Types.VARCHAR; 
                   column_type_names[i] = "VARCHAR"; 
                }
        }

        public boolean isCaseSensitive (int column)
        {
                return true;
        }

}
