package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

/* Represents all the areas of the report. */
public interface IAreas extends Serializable
{
  /**
   * Marker constant naming this interface's IID. It is used for its name only.
   */
  public static final int IIDaf376803_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * Interface ID handed to Dispatch by IAreasProxy constructors and to InterfaceDesc.add.
   */
  public static final String IID = "af376803-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * The dispatch-ID-to-method-name constants here must stay in step with the MemberDesc names
   * registered in IAreasProxy.
   */
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_100_GET_NAME = "getParent";

  /**
   * Enumerates the areas. The value is produced by the remote object, not by a Java collection.
   */
  public Enumeration get_NewEnum() throws IOException, AutomationException;

 /**
  * Returns an IArea.
  * @param index provides an <code>Object</code> parameter
  * @return IArea
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public IArea getItem(Object index) throws IOException, AutomationException;

 /**
  * Returns the number of areas.
  * @return An <code>int</code> number.
  * @throws IOException if an io error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public int getCount() throws IOException, AutomationException;

 /**
  * Returns IReport.
  * @return IReport
  * @throws IOException if an IO error occured while communicating with the JIntegraServer
  * @throws AutomationException if an error occured in Crystal Reports
  */
  public IReport getParent() throws IOException, AutomationException;
}
