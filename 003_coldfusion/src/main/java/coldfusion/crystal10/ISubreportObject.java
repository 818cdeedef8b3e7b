/*
 * Declares the Java contract for a subreport object placed in a report section. It covers the
 * object's name and kind, its layout, border and color settings, its visibility and page-break
 * flags, the embedded subreport's name and its CSS class. It also links the other types together:
 * getParent returns the owning ISection, getLinks returns the ISubreportLinks collection, and
 * openSubreport returns the subreport as an IReport. The DISPID constants pair each dispatch
 * member id with the Java getter or setter name, and every method can throw IOException or
 * AutomationException.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface ISubreportObject extends Serializable
{
  static final int IIDaf376810_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;

  /**
   * Interface id for this contract. ISubreportLinkProxy and ISubreportLinksProxy both refer to it
   * when they describe the parent they return.
   */
  static final String IID						= "af376810-6120-4e28-96dd-63fd2dc27b7a";

  /**
   * Constants ending in _GET_NAME and _PUT_NAME that share a number name the read and write
   * accessors of one property. A constant ending only in _NAME names a method.
   */
  static final String DISPID__800_GET_NAME 		= "getName";

  static final String DISPID__800_PUT_NAME 		= "setName";

  static final String DISPID_101_GET_NAME 		= "getKind";

  static final String DISPID_102_GET_NAME 		= "getLeft";

  static final String DISPID_102_PUT_NAME 		= "setLeft";

  static final String DISPID_103_GET_NAME 		= "getTop";

  static final String DISPID_103_PUT_NAME 		= "setTop";

  static final String DISPID_104_GET_NAME 		= "getWidth";

  static final String DISPID_104_PUT_NAME 		= "setWidth";

  static final String DISPID_105_GET_NAME 		= "getHeight";

  static final String DISPID_105_PUT_NAME 		= "setHeight";

  static final String DISPID_106_GET_NAME 		= "getLeftLineStyle";

  static final String DISPID_106_PUT_NAME 		= "setLeftLineStyle";

  static final String DISPID_107_GET_NAME 		= "getRightLineStyle";

  static final String DISPID_107_PUT_NAME 		= "setRightLineStyle";

  static final String DISPID_108_GET_NAME 		= "getTopLineStyle";

  static final String DISPID_108_PUT_NAME 		= "setTopLineStyle";

  static final String DISPID_109_GET_NAME 		= "getBottomLineStyle";

  static final String DISPID_109_PUT_NAME 		= "setBottomLineStyle";

  /**
   * Boolean properties use an is prefix for the getter, which is why this pair reads
   * isHasDropShadow and setHasDropShadow.
   */
  static final String DISPID_111_GET_NAME 		= "isHasDropShadow";

  static final String DISPID_111_PUT_NAME 		= "setHasDropShadow";

  static final String DISPID_112_GET_NAME 		= "getBackColor";

  static final String DISPID_112_PUT_NAME 		= "setBackColor";

  static final String DISPID_113_GET_NAME 		= "getBorderColor";

  static final String DISPID_113_PUT_NAME 		= "setBorderColor";

  /**
   * Here getParent yields an ISection. The link types differ: their getParent yields this
   * ISubreportObject.
   */
  static final String DISPID_100_GET_NAME 		= "getParent";

  static final String DISPID_114_GET_NAME 		= "isSuppress";

  static final String DISPID_114_PUT_NAME 		= "setSuppress";

  static final String DISPID_115_GET_NAME 		= "isCloseAtPageBreak";

  static final String DISPID_115_PUT_NAME 		= "setCloseAtPageBreak";

  static final String DISPID_116_GET_NAME 		= "isKeepTogether";

  static final String DISPID_116_PUT_NAME 		= "setKeepTogether";

  static final String DISPID_158_GET_NAME 		= "getSubreportName";

  static final String DISPID_158_PUT_NAME 		= "setSubreportName";

  /**
   * Names a method rather than a property. The Java counterpart returns the subreport as an
   * IReport.
   */
  static final String DISPID_159_NAME 			= "openSubreport";

  static final String DISPID_122_GET_NAME 		= "isCanGrow";

  static final String DISPID_122_PUT_NAME 		= "setCanGrow";

  /**
   * Only a getter is named for this id, and the interface declares no matching setter.
   */
  static final String DISPID_385_GET_NAME 		= "isEnableOnDemand";

  /**
   * Read-only entry point to the link collection implemented by ISubreportLinksProxy.
   */
  static final String DISPID_563_GET_NAME 		= "getLinks";

  /**
   * Named as a method. Its Java form takes a boolean array rather than returning a value.
   */
  static final String DISPID_720_NAME 			= "reimportSubreport";

  /**
   * The getter and setter share one id, and both take a section argument ahead of the formula.
   */
  static final String DISPID_760_GET_NAME 		= "getConditionFormula";

  static final String DISPID_760_PUT_NAME 		= "setConditionFormula";

  static final String DISPID_549_GET_NAME 		= "getCssClass";

  static final String DISPID_549_PUT_NAME 		= "setCssClass";


  String getName() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setName( 
      String name) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * Read-only: no setter is declared for the kind.
   */
  int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setLeft( 
      int left) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setTop( 
      int top) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setWidth( 
      int width) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setHeight( 
      int height) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setLeftLineStyle( 
      int leftLineStyle) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setRightLineStyle( 
      int rightLineStyle) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setTopLineStyle( 
      int topLineStyle) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setBottomLineStyle( 
      int bottomLineStyle) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  boolean  isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setHasDropShadow( 
      boolean hasDropShadow) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setBackColor( 
      int backColor) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setBorderColor( 
      int borderColor) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * Returns the owning section, typed as ISection.
   */
  ISection  getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;

  boolean  isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setSuppress( 
      boolean bSuppress) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  boolean  isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setCloseAtPageBreak( 
      boolean pVar) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  boolean  isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setKeepTogether( 
      boolean pVar) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  String  getSubreportName() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setSubreportName( 
      String subreportName) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * Returns the subreport as an IReport rather than as a name or a handle.
   */
  IReport  openSubreport() throws java.io.IOException, com.linar.jintegra.AutomationException;

  boolean  isCanGrow() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setCanGrow( 
      boolean canGrow) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  boolean  isEnableOnDemand() throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * Gives access to the links between main-report fields and subreport fields. Each link is an
   * ISubreportLink.
   */
  ISubreportLinks  getLinks() throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * Takes a boolean array and returns void, the same one-element array shape the proxies in this
   * package hand to vtblInvoke for results.
   */
  void  reimportSubreport( 
      boolean[] ppChanged) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * The section argument is an untyped Object. The getter and setter both take it first, so a
   * formula is read and written for a given section.
   */
  String  getConditionFormula( 
      Object section) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * The formula text follows the section argument, so the parameter order matches the getter's
   * with the value added last.
   */
  void  setConditionFormula( 
      Object section, 
      String pFormula) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * Read and written as a plain String, with the matching setter below.
   */
  String  getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  setCssClass( 
      String pCssClass) 
  throws java.io.IOException, com.linar.jintegra.AutomationException;

}
