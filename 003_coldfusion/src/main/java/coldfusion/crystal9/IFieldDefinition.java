/*
 * Declares a read-only automation view of one report field: every member is a getter with a
 * GET-only dispatch-name constant, and each throws IOException and AutomationException. getValue,
 * getPreviousValue and getNextValue return Object, so callers must check the runtime type before
 * casting.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IFieldDefinition extends Serializable {
  int IIDaf37680d_6120_4e28_96dd_63fd2dc27b7a = 1;

  int xxDummy = 0;

  String IID = "af37680d-6120-4e28-96dd-63fd2dc27b7a";

  String DISPID_101_GET_NAME = "getKind";

  String DISPID_162_GET_NAME = "getValueType";

  String DISPID_163_GET_NAME = "getNumberOfBytes";

  /**
   * This constant has a double underscore before its number, unlike the others; use its name as it
   * stands.
   */
  String DISPID__800_GET_NAME = "getName";

  String DISPID_121_GET_NAME = "getValue";

  String DISPID_100_GET_NAME = "getParent";

  String DISPID_290_GET_NAME = "getPreviousValue";

  String DISPID_291_GET_NAME = "getNextValue";

  String DISPID_161_GET_NAME = "getUseCount";

  int getKind() throws IOException, AutomationException;

  int getValueType() throws IOException, AutomationException;

  short getNumberOfBytes() throws IOException, AutomationException;

  String getName() throws IOException, AutomationException;

  Object getValue() throws IOException, AutomationException;

  IReport getParent() throws IOException, AutomationException;

  Object getPreviousValue() throws IOException, AutomationException;

  Object getNextValue() throws IOException, AutomationException;

  int getUseCount() throws IOException, AutomationException;
}
