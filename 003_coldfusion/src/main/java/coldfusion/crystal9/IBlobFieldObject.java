package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/* Represents properties specific to a database field of BLOB data type. */
public interface IBlobFieldObject extends Serializable
{
  /**
   * Marker constant naming this interface's IID. It is used for its name only.
   */
  public static final int IIDaf376827_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * Interface ID identifying the BLOB field object interface to the bridge.
   */
  public static final String IID = "af376827-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID_ constant ties a dispatch ID, encoded in the name, to its Java accessor. GET and
   * PUT pairs share one ID.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_102_GET_NAME = "getLeft";
  public static final String DISPID_102_PUT_NAME = "setLeft";
  public static final String DISPID_103_GET_NAME = "getTop";
  public static final String DISPID_103_PUT_NAME = "setTop";
  public static final String DISPID_104_GET_NAME = "getWidth";
  public static final String DISPID_104_PUT_NAME = "setWidth";
  public static final String DISPID_105_GET_NAME = "getHeight";
  public static final String DISPID_105_PUT_NAME = "setHeight";
  public static final String DISPID_106_GET_NAME = "getLeftLineStyle";
  public static final String DISPID_106_PUT_NAME = "setLeftLineStyle";
  public static final String DISPID_107_GET_NAME = "getRightLineStyle";
  public static final String DISPID_107_PUT_NAME = "setRightLineStyle";
  public static final String DISPID_108_GET_NAME = "getTopLineStyle";
  public static final String DISPID_108_PUT_NAME = "setTopLineStyle";
  public static final String DISPID_109_GET_NAME = "getBottomLineStyle";
  public static final String DISPID_109_PUT_NAME = "setBottomLineStyle";
  public static final String DISPID_111_GET_NAME = "isHasDropShadow";
  public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
  public static final String DISPID_112_GET_NAME = "getBackColor";
  public static final String DISPID_112_PUT_NAME = "setBackColor";
  public static final String DISPID_113_GET_NAME = "getBorderColor";
  public static final String DISPID_113_PUT_NAME = "setBorderColor";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_114_GET_NAME = "isSuppress";
  public static final String DISPID_114_PUT_NAME = "setSuppress";
  public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
  public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
  public static final String DISPID_116_GET_NAME = "isKeepTogether";
  public static final String DISPID_116_PUT_NAME = "setKeepTogether";
  public static final String DISPID_237_GET_NAME = "getLeftCropping";
  public static final String DISPID_237_PUT_NAME = "setLeftCropping";
  public static final String DISPID_238_GET_NAME = "getRightCropping";
  public static final String DISPID_238_PUT_NAME = "setRightCropping";
  public static final String DISPID_239_GET_NAME = "getTopCropping";
  public static final String DISPID_239_PUT_NAME = "setTopCropping";
  public static final String DISPID_240_GET_NAME = "getBottomCropping";
  public static final String DISPID_240_PUT_NAME = "setBottomCropping";
  public static final String DISPID_241_GET_NAME = "getXScaling";
  public static final String DISPID_241_PUT_NAME = "setXScaling";
  public static final String DISPID_242_GET_NAME = "getYScaling";
  public static final String DISPID_242_PUT_NAME = "setYScaling";
  /**
   * Condition formula access uses ID 760 here, while the area interface uses 759, so the IDs are
   * not shared across interfaces.
   */
  public static final String DISPID_119_GET_NAME = "getField";
  public static final String DISPID_760_GET_NAME = "getConditionFormula";
  public static final String DISPID_760_PUT_NAME = "setConditionFormula";
  public static final String DISPID_549_GET_NAME = "getCssClass";
  public static final String DISPID_549_PUT_NAME = "setCssClass";

  /**
   * Every accessor crosses the automation bridge. IOException signals a transport failure;
   * AutomationException signals an error raised by the report engine.
   */
  public String getName() throws IOException, AutomationException;

 /**
  * Set Blob field name here
  * @param name provides a String parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setName(String name) throws IOException, AutomationException;

 /**
  * @return An <code>int</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getKind() throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getLeft() throws IOException, AutomationException;

 /**
  * @param left provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setLeft(int left) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getTop() throws IOException, AutomationException;

 /**
  * @param top provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setTop(int top) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getWidth() throws IOException, AutomationException;

 /**
  * @param width provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setWidth(int width) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getHeight() throws IOException, AutomationException;

 /**
  * @param height provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setHeight(int height) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getLeftLineStyle() throws IOException, AutomationException;

 /**
  * @param leftLineStyle provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setLeftLineStyle(int leftLineStyle) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getRightLineStyle() throws IOException, AutomationException;

 /**
  * @param rightLineStyle provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setRightLineStyle(int rightLineStyle) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getTopLineStyle() throws IOException, AutomationException;

 /**
  * @param topLineStyle provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setTopLineStyle(int topLineStyle) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getBottomLineStyle() throws IOException, AutomationException;

 /**
  * @param bottomLineStyle provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setBottomLineStyle(int bottomLineStyle) throws IOException, AutomationException;

 /**
  * @return A <code>boolean</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public boolean isHasDropShadow() throws IOException, AutomationException;

 /**
  * @param hasDropShadow provides a <code>boolean</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setHasDropShadow(boolean hasDropShadow) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getBackColor() throws IOException, AutomationException;

 /**
  * @param backColor provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setBackColor(int backColor) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getBorderColor() throws IOException, AutomationException;

 /**
  * @param borderColor provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setBorderColor(int borderColor) throws IOException, AutomationException;

 /**
  * @return ISection
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public ISection getParent() throws IOException, AutomationException;

 /**
  * @return A <code>boolean</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public boolean isSuppress() throws IOException, AutomationException;

 /**
  * Set value of True to suppress or False to make object visible.
  * @param suppress provides a <code>boolean</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setSuppress(boolean suppress) throws IOException, AutomationException;

 /**
  * @return A <code>boolean</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public boolean isCloseAtPageBreak() throws IOException, AutomationException;

 /**
  * @param closeAtPageBreak provides a <code>boolean</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setCloseAtPageBreak(boolean closeAtPageBreak) throws IOException, AutomationException;

 /**
  * @return A <code>boolean</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public boolean isKeepTogether() throws IOException, AutomationException;

 /**
  * @param keepTogether provides a <code>boolean</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setKeepTogether(boolean keepTogether) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getLeftCropping() throws IOException, AutomationException;

 /**
  * @param leftCropping provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setLeftCropping(int leftCropping) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getRightCropping() throws IOException, AutomationException;

 /**
  * @param rightCropping provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setRightCropping(int rightCropping) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getTopCropping() throws IOException, AutomationException;

 /**
  * @param topCropping provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setTopCropping(int topCropping) throws IOException, AutomationException;

 /**
  * @return An <code>int</code> number.
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getBottomCropping() throws IOException, AutomationException;

 /**
  * @param bottomCropping provides a <code>int</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setBottomCropping(int bottomCropping) throws IOException, AutomationException;

 /**
  * @return A <code>double</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public double getXScaling() throws IOException, AutomationException;

 /**
  * @param xScaling provides a <code>double</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setXScaling(double xScaling) throws IOException, AutomationException;

 /**
  * @return A <code>double</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public double getYScaling() throws IOException, AutomationException;

 /**
  * @param yScaling provides a <code>double</code> parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setYScaling(double yScaling) throws IOException, AutomationException;

 /**
  * @return IDatabaseFieldDefinition
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public IDatabaseFieldDefinition getField() throws IOException, AutomationException;

 /**
  * @param formulaName provides a Object parameter
  * @return A <code>String</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public String getConditionFormula(Object formulaName) throws IOException, AutomationException;

 /**
  * @param formulaName provides a Object parameter
  * @param formula provides a String parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setConditionFormula(Object formulaName, String formula) throws IOException, AutomationException;

 /**
  * @return A <code>String</code>
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public String getCssClass() throws IOException, AutomationException;

 /**
  * @param cssClass provides a String parameter
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public void setCssClass(String cssClass) throws IOException, AutomationException;
}
