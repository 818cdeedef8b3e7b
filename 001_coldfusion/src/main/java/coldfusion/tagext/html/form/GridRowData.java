/*
 * Holds one grid row's raw data string and the delimiter separating its values.
 */
package coldfusion.tagext.html.form;

public class GridRowData {
    protected String data;
    protected String delimiter;
}
