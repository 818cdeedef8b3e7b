/*
 * Records the smallest and largest parameter counts seen for one function name, and a flag marking
 * that the name has more than one signature.
 */
package coldfusion.compiler.validation;

public class CFFuncParamInfo {
  private int maxParamCount;
  private int minParamCount;
  private boolean overLoaded;

  public CFFuncParamInfo() {
  }

  public CFFuncParamInfo(int paramCount) {
    this.maxParamCount = paramCount;
    this.minParamCount = paramCount;
    this.overLoaded = false;
  }

  public boolean isOverLoaded() {
    return this.overLoaded;
  }

  public void setOverLoaded(boolean overLoaded) {
    this.overLoaded = overLoaded;
  }

  public int getMaxParamCount() {
    return this.maxParamCount;
  }

  public int getMinParamCount() {
    return this.minParamCount;
  }

  /**
   * Only widens the range. Starting from 2, registering 1 then 3 leaves min 1 and max 3, and a
   * count already inside the range changes nothing.
   */
  public void registerParamCount(int paramCount) {
    if (paramCount > this.maxParamCount) {
      this.maxParamCount = paramCount;
    }
    if (paramCount < this.minParamCount) {
      this.minParamCount = paramCount;
    }
  }
}
