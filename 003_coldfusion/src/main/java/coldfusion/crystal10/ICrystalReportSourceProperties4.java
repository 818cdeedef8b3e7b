/*
 * Declares a COM interface that extends ICrystalReportSourceProperties3 with two boolean queries
 * and one boolean setter, each able to throw IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ICrystalReportSourceProperties4 extends ICrystalReportSourceProperties3, Serializable {
  static final int IIDa9a6c0ee_956b_4c15_9b1c_b4255508b244 = 1;
  static final int xxDummy = 0;
  /**
   * Same IID string that ICrystalReportSourceProperties4Proxy registers and passes to its
   * superclass constructors.
   */
  static final String IID = "a9a6c0ee-956b-4c15-9b1c-b4255508b244";

  public boolean supportsExportInDrilldownViews() throws IOException, AutomationException;
  public void requestSmartImageHandling(boolean newVal) throws IOException, AutomationException;
  public boolean supportsExportPageRanges() throws IOException, AutomationException;
}
