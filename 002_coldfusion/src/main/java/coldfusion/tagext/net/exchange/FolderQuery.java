/*
 * Turns a tree of Exchange folders into a three-column query of name, path and size, one row per
 * folder. populate always sets up the metadata first, so even a null or empty list yields a
 * zero-row table with the right columns.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeFolderInfo;
import coldfusion.sql.QueryTable;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderQuery extends QueryTable implements ConnectionConstants {
  public void populate(ArrayList resultArray) {
    this.meta = new FolderQueryMetaData();
    this.col_count = this.meta.getColumnCount();
    this.col_names = this.meta.getColumnLabels();
    if (resultArray == null || resultArray.size() == 0) {
      this.row_count = 0;
      return;
    } 
    populateFolderQuery(resultArray);
  }
  
  // Adds one row per folder, descending into subfolders right after their parent.
  private void populateFolderQuery(ArrayList folders) {
    // No capacity is reserved up front, because the top-level list size undercounts the rows once
    // subfolders add theirs.
    Iterator it = folders.iterator();
    while (it.hasNext()) {
      ExchangeFolderInfo folderInfo = (ExchangeFolderInfo) it.next();
      Object[] colData = new Object[this.col_count];
      colData[0] = folderInfo.getFolderName();
      colData[1] = folderInfo.getFolderPath();
      // The size is boxed as an Integer to fill the third column.
      colData[2] = new Integer(folderInfo.getFolderSize());
      addRow(colData);
      // Depth-first order: folders [A with A1, A2; B] give the rows A, A1, A2, B, and the
      // recursion goes as deep as the tree.
      ArrayList subFolders = folderInfo.getSubFolders();
      if (subFolders != null)
        populateFolderQuery(subFolders); 
    } 
  }
}
