package coldfusion.tagext.html.form;

/**
 * Holds the data of a CFGRIDROW tag.
 */
public class GridRowData
{

  /**
   * The row as one delimited list, split per column by GridTag.
   */
  protected String  data;

}
