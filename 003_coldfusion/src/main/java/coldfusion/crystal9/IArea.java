package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/* Represents an individual area of the report. */
public interface IArea extends Serializable
{
  /**
   * Marker constant whose name embeds this interface's IID. It is there for its name, not its
   * value.
   */
  public static final int IIDaf376805_6120_4e28_96dd_63fd2dc27b7a = 1;
  /**
   * Placeholder member with no role in dispatch.
   */
  public static final int xxDummy = 0;
  /**
   * Interface ID string. Proxies pass it to the bridge to select this interface, so it must match
   * IAreas-style registration exactly.
   */
  public static final String IID = "af376805-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID_ constant maps a dispatch ID, encoded in the name, to the Java accessor that
   * serves it. GET names a reader and PUT names a writer of the same ID.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_167_GET_NAME = "getSections";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_114_GET_NAME = "isSuppress";
  public static final String DISPID_114_PUT_NAME = "setSuppress";
  public static final String DISPID_219_GET_NAME = "isHideForDrillDown";
  public static final String DISPID_219_PUT_NAME = "setHideForDrillDown";
  public static final String DISPID_220_GET_NAME = "getGroupNumber";
  public static final String DISPID_221_GET_NAME = "getCopiesToPrint";
  public static final String DISPID_221_PUT_NAME = "setCopiesToPrint";
  public static final String DISPID_116_GET_NAME = "isKeepTogether";
  public static final String DISPID_116_PUT_NAME = "setKeepTogether";
  public static final String DISPID_194_GET_NAME = "isNewPageAfter";
  public static final String DISPID_194_PUT_NAME = "setNewPageAfter";
  public static final String DISPID_193_GET_NAME = "isNewPageBefore";
  public static final String DISPID_193_PUT_NAME = "setNewPageBefore";
  public static final String DISPID_196_GET_NAME = "isPrintAtBottomOfPage";
  public static final String DISPID_196_PUT_NAME = "setPrintAtBottomOfPage";
  public static final String DISPID_195_GET_NAME = "isResetPageNumberAfter";
  public static final String DISPID_195_PUT_NAME = "setResetPageNumberAfter";
  public static final String DISPID_222_GET_NAME = "getSortDirection";
  public static final String DISPID_222_PUT_NAME = "setSortDirection";
  public static final String DISPID_223_GET_NAME = "isRepeatGroupHeader";
  public static final String DISPID_223_PUT_NAME = "setRepeatGroupHeader";
  public static final String DISPID_224_GET_NAME = "isKeepGroupTogether";
  public static final String DISPID_224_PUT_NAME = "setKeepGroupTogether";
  public static final String DISPID_225_GET_NAME = "getGroupCondition";
  public static final String DISPID_225_PUT_NAME = "setGroupCondition";
  public static final String DISPID_226_GET_NAME = "getGroupConditionField";
  public static final String DISPID_226_PUT_NAME = "setGroupConditionField";
  public static final String DISPID_338_GET_NAME = "getDetailWidth";
  public static final String DISPID_339_GET_NAME = "getDetailHeight";
  public static final String DISPID_340_GET_NAME = "getHorizontalGap";
  public static final String DISPID_373_GET_NAME = "getTopOrBottomNGroupSortOrder";
  public static final String DISPID_373_PUT_NAME = "setTopOrBottomNGroupSortOrder";
  public static final String DISPID_374_GET_NAME = "getNumberOfTopOrBottomNGroups";
  public static final String DISPID_374_PUT_NAME = "setNumberOfTopOrBottomNGroups";
  public static final String DISPID_375_GET_NAME = "isDiscardOtherGroups";
  public static final String DISPID_375_PUT_NAME = "setDiscardOtherGroups";
  public static final String DISPID_376_GET_NAME = "getTopOrBottomNSortField";
  public static final String DISPID_376_PUT_NAME = "setTopOrBottomNSortField";
  public static final String DISPID_535_GET_NAME = "isEnableHierarchicalGroupSorting";
  public static final String DISPID_535_PUT_NAME = "setEnableHierarchicalGroupSorting";
  public static final String DISPID_536_GET_NAME = "getParentIDField";
  /**
   * This setter carries its own ID (704), not the PUT partner of 536, so the reader and writer of
   * the parent ID field dispatch differently.
   */
  public static final String DISPID_704_NAME = "setParentIDField";
  public static final String DISPID_537_GET_NAME = "getInstanceIDField";
  /**
   * Likewise, this setter uses ID 705 rather than sharing 537 with its getter.
   */
  public static final String DISPID_705_NAME = "setInstanceIDField";
  public static final String DISPID_538_GET_NAME = "getGroupIndent";
  public static final String DISPID_538_PUT_NAME = "setGroupIndent";
  public static final String DISPID_722_GET_NAME = "getSpecifiedGroups";
  public static final String DISPID_722_PUT_NAME = "setSpecifiedGroups";
  public static final String DISPID_759_GET_NAME = "getConditionFormula";
  public static final String DISPID_759_PUT_NAME = "setConditionFormula";

  /**
   * Every accessor crosses the automation bridge. IOException signals a transport failure;
   * AutomationException signals an error raised by the report engine.
   */
  public String getName() throws IOException, AutomationException;

  /**
   * @param name provides a String parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setName(String name) throws IOException, AutomationException;

  /**
   * @return A <code>int</code>
   * @throws IOException
   * @throws AutomationException
   */
  public int getKind() throws IOException, AutomationException;

  /**
   * @return ISections
   * @throws IOException
   * @throws AutomationException
   */
  public ISections getSections() throws IOException, AutomationException;

  /**
   * @return IReport
   * @throws IOException
   * @throws AutomationException
   */
  public IReport getParent() throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isSuppress() throws IOException, AutomationException;

  /**
   * @param suppress provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setSuppress(boolean suppress) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isHideForDrillDown() throws IOException, AutomationException;

  /**
   * @param hideForDrillDown provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setHideForDrillDown(boolean hideForDrillDown) throws IOException, AutomationException;

  /**
   * @return A <code>short</code>
   * @throws IOException
   * @throws AutomationException
   */
  public short getGroupNumber() throws IOException, AutomationException;

  /**
   * @return A <code>short</code>
   * @throws IOException
   * @throws AutomationException
   */
  public short getCopiesToPrint() throws IOException, AutomationException;

  /**
   * @param copiesToPrint provides a <code>short</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setCopiesToPrint(short copiesToPrint) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isKeepTogether() throws IOException, AutomationException;

  /**
   * @param keepTogether provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setKeepTogether(boolean keepTogether) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isNewPageAfter() throws IOException, AutomationException;

  /**
   * @param newPageAfter provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setNewPageAfter(boolean newPageAfter) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isNewPageBefore() throws IOException, AutomationException;

  /**
   * @param newPageBefore provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setNewPageBefore(boolean newPageBefore) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isPrintAtBottomOfPage() throws IOException, AutomationException;

  /**
   * @param printAtBottomOfPage provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setPrintAtBottomOfPage(boolean printAtBottomOfPage) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isResetPageNumberAfter() throws IOException, AutomationException;

  /**
   * @param resetPageNumberAfter provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setResetPageNumberAfter(boolean resetPageNumberAfter) throws IOException, AutomationException;

  /**
   * @return A <code>int</code>
   * @throws IOException
   * @throws AutomationException
   */
  public int getSortDirection() throws IOException, AutomationException;

  /**
   * @param sortDirection provides a <code>int</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setSortDirection(int sortDirection) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isRepeatGroupHeader() throws IOException, AutomationException;

  /**
   * @param repeatGroupHeader provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setRepeatGroupHeader(boolean repeatGroupHeader) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isKeepGroupTogether() throws IOException, AutomationException;

  /**
   * @param keepGroupTogether provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setKeepGroupTogether(boolean keepGroupTogether) throws IOException, AutomationException;

  /**
   * @return A <code>int</code>
   * @throws IOException
   * @throws AutomationException
   */
  public int getGroupCondition() throws IOException, AutomationException;

  /**
   * @param groupCondition provides a <code>int</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setGroupCondition(int groupCondition) throws IOException, AutomationException;

  /**
   * @return Object
   * @throws IOException
   * @throws AutomationException
   */
  public Object getGroupConditionField() throws IOException, AutomationException;

  /**
   * @param groupConditionField provides a Object parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setGroupConditionField(Object groupConditionField) throws IOException, AutomationException;

  /**
   * @return A <code>int</code>
   * @throws IOException
   * @throws AutomationException
   */
  public int getDetailWidth() throws IOException, AutomationException;

  /**
   * @return A <code>int</code>
   * @throws IOException
   * @throws AutomationException
   */
  public int getDetailHeight() throws IOException, AutomationException;

  /**
   * @return A <code>int</code>
   * @throws IOException
   * @throws AutomationException
   */
  public int getHorizontalGap() throws IOException, AutomationException;

  /**
   * @return A <code>int</code>
   * @throws IOException
   * @throws AutomationException
   */
  public int getTopOrBottomNGroupSortOrder() throws IOException, AutomationException;

  /**
   * @param sortOrder provides a <code>int</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setTopOrBottomNGroupSortOrder(int sortOrder) throws IOException, AutomationException;

  /**
   * @return A <code>short</code>
   * @throws IOException
   * @throws AutomationException
   */
  public short getNumberOfTopOrBottomNGroups() throws IOException, AutomationException;

  /**
   * @param numberOfGroups provides a <code>short</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setNumberOfTopOrBottomNGroups(short numberOfGroups) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isDiscardOtherGroups() throws IOException, AutomationException;

  /**
   * @param discardOtherGroups provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setDiscardOtherGroups(boolean discardOtherGroups) throws IOException, AutomationException;

  /**
   * @return ISummaryFieldDefinition
   * @throws IOException
   * @throws AutomationException
   */
  public ISummaryFieldDefinition getTopOrBottomNSortField() throws IOException, AutomationException;

  /**
   * @param sortField provides a ISummaryFieldDefinition parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setTopOrBottomNSortField(ISummaryFieldDefinition sortField) throws IOException, AutomationException;

  /**
   * @return A <code>boolean</code>
   * @throws IOException
   * @throws AutomationException
   */
  public boolean isEnableHierarchicalGroupSorting() throws IOException, AutomationException;

  /**
   * @param enable provides a <code>boolean</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setEnableHierarchicalGroupSorting(boolean enable) throws IOException, AutomationException;

  /**
   * @return IFieldDefinition
   * @throws IOException
   * @throws AutomationException
   */
  public IFieldDefinition getParentIDField() throws IOException, AutomationException;

  /**
   * @param parentIDField provides a Object parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setParentIDField(Object parentIDField) throws IOException, AutomationException;

  /**
   * @return IFieldDefinition
   * @throws IOException
   * @throws AutomationException
   */
  public IFieldDefinition getInstanceIDField() throws IOException, AutomationException;

  /**
   * @param instanceIDField provides a Object parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setInstanceIDField(Object instanceIDField) throws IOException, AutomationException;

  /**
   * @return A <code>int</code>
   * @throws IOException
   * @throws AutomationException
   */
  public int getGroupIndent() throws IOException, AutomationException;

  /**
   * @param groupIndent provides a <code>int</code> parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setGroupIndent(int groupIndent) throws IOException, AutomationException;

  /**
   * @return Object
   * @throws IOException
   * @throws AutomationException
   */
  public Object getSpecifiedGroups() throws IOException, AutomationException;

  /**
   * @param specifiedGroups provides a Object parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setSpecifiedGroups(Object specifiedGroups) throws IOException, AutomationException;

  /**
   * @return A <code>String</code>
   * @param formulaName provides a Object parameter
   * @throws IOException
   * @throws AutomationException
   */
  public String getConditionFormula(Object formulaName) throws IOException, AutomationException;

  /**
   * @param formulaName provides a Object parameter
   * @param formula provides a String parameter
   * @throws IOException
   * @throws AutomationException
   */
  public void setConditionFormula(Object formulaName, String formula) throws IOException, AutomationException;
}
