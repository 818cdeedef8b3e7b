/*
 * Gives Java code typed access to one database field definition of a report through a COM dispatch
 * object. Each typed getter passes a one-element array to vtblInvoke at a fixed slot number and
 * returns what the call left in element 0, so an unwritten result comes back as the initial 0 or
 * null. The static block registers the interface identifier, this class and a member table for
 * those getters in slot order. getPropertyByName and invokeMethodByName instead resolve a dispatch
 * id by name at run time.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class IDatabaseFieldDefinitionProxy extends Dispatch implements IDatabaseFieldDefinition, Serializable {
  /**
   * Set once in the static block to the IDatabaseFieldDefinition interface class, read through the
   * cache below.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Class caches filled lazily by class$ in the static block; null means the class has not been
   * looked up yet.
   */
  static Class databaseFieldDefinitionClass;
  static Class databaseFieldDefinitionProxyClass;
  static Class reportProxyClass;

  protected String getJintegraVersion() {
    return "2.2";
  }

  public IDatabaseFieldDefinitionProxy(String storageLoc, String cls, AuthInfo authInfo) throws UnknownHostException, IOException {
    super(storageLoc, "af37680e-6120-4e28-96dd-63fd2dc27b7a", cls, authInfo);
  }
  
  public IDatabaseFieldDefinitionProxy(){
  }

  /**
   * Wraps an existing dispatch object under this interface's identifier; the protected overload
   * below takes a different identifier.
   */
  public IDatabaseFieldDefinitionProxy(Object dispatch) throws IOException { super(dispatch, "af37680e-6120-4e28-96dd-63fd2dc27b7a"); }

  protected IDatabaseFieldDefinitionProxy(Object dispatch, String iid) throws IOException { super(dispatch, iid); }

  protected IDatabaseFieldDefinitionProxy(String className, String iidString, String typeLibRef, AuthInfo authInfo) throws IOException { super(className, iidString, typeLibRef, authInfo); }

  public void addListener(String sourceName, Object obj, Object newInterface) throws IOException { super.addListener(sourceName, obj, newInterface); }

  public void removeListener(String sourceName, Object obj) throws IOException { super.removeListener(sourceName, obj);  }

  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    Variant[] jiVars = new Variant[0];
    // The dispatch id is looked up by name on every call, as an argument evaluated before invoke
    // runs, and no arguments are sent.
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, jiVars).getVARIANT();
  }

  public Object getPropertyByName(String name,Object value) throws NoSuchFieldException, IOException, AutomationException {
    // Sends value as one argument named rhs with the same flag 2 as the getter above; null becomes
    // a type 10 variant carrying a fixed code, and anything else is wrapped as type 12.
    Variant[] jiVars = { value == null ? new Variant("rhs",10,2147614724L) : new Variant("rhs",12,value) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, jiVars).getVARIANT();
  }

  public Object invokeMethodByName(String name,Object[] values) throws NoSuchMethodException, IOException, AutomationException {
    // values must be non-null because its length sizes the array. An empty array calls with no
    // arguments, and entries are named p0, p1 and so on, with nulls getting the same placeholder
    // as rhs.
    Variant[] jiVars = new Variant[values.length];
    for (int i = 0; i < values.length; ++i)
      jiVars[i] = values[i] == null ? new Variant("p"+i,10,2147614724L) : new Variant("p"+i,12,values[i]);
    // Uses flag 1 rather than 2, and rethrows a NoSuchFieldException from the lookup or the call
    // as NoSuchMethodException carrying the name.
    try { return super.invoke(name, super.getDispatchIdOfName(name), 1L, jiVars).getVARIANT(); }
    catch (NoSuchFieldException ex) { throw new NoSuchMethodException("There is no method called "+name); }
  }

  public int getKind() throws IOException, AutomationException {
    // The bridge writes the result into pKind[0]; slot 7 is the first entry of the member table,
    // and each later getter counts up by one in table order.
    int[] pKind = { 0 };
    Object[] args = { pKind };
    super.vtblInvoke("getKind", 7, args);
    return pKind[0];
  }

  public int getValueType() throws IOException, AutomationException {
    int[] pValueType = { 0 };
    Object[] args = { pValueType };
    super.vtblInvoke("getValueType", 8, args);
    return pValueType[0];
  }

  public short getNumberOfBytes() throws IOException, AutomationException {
    short[] pNumberOfBytes = { 0 };
    Object[] args = { pNumberOfBytes };
    super.vtblInvoke("getNumberOfBytes", 9, args);
    return pNumberOfBytes[0];
  }

  public String getName() throws IOException, AutomationException {
    String[] pName = { null };
    Object[] args = { pName };
    super.vtblInvoke("getName", 10, args);
    return pName[0];
  }

  public Object getValue() throws IOException, AutomationException {
    Object[] pValue = { null };
    Object[] args = { pValue };
    super.vtblInvoke("getValue", 11, args);
    return pValue[0];
  }

  public String getDatabaseFieldName() throws IOException, AutomationException {
    String[] ppDatabaseFieldName = { null };
    Object[] args = { ppDatabaseFieldName };
    super.vtblInvoke("getDatabaseFieldName", 12, args);
    return ppDatabaseFieldName[0];
  }

  public IReport getParent() throws IOException, AutomationException {
    // The member table describes this out-parameter with the IReportProxy class, where the
    // plain-value getters give null.
    IReport[] ppParent = { null };
    Object[] args = { ppParent };
    super.vtblInvoke("getParent", 13, args);
    return ppParent[0];
  }

  public Object getPreviousValue() throws IOException, AutomationException {
    Object[] pPreValue = { null };
    Object[] args = { pPreValue };
    super.vtblInvoke("getPreviousValue", 14, args);
    return pPreValue[0];
  }

  public Object getNextValue() throws IOException, AutomationException {
    Object[] pNextValue = { null };
    Object[] args = { pNextValue };
    super.vtblInvoke("getNextValue", 15, args);
    return pNextValue[0];
  }

  public String getTableAliasName() throws IOException, AutomationException {
    String[] ppTableAliasName = { null };
    Object[] args = { ppTableAliasName };
    super.vtblInvoke("getTableAliasName", 16, args);
    return ppTableAliasName[0];
  }

  public String getDatabaseFieldDisplayName() throws IOException, AutomationException {
    String[] ppDatabaseFieldDisplayName = { null };
    Object[] args = { ppDatabaseFieldDisplayName };
    super.vtblInvoke("getDatabaseFieldDisplayName", 17, args);
    return ppDatabaseFieldDisplayName[0];
  }

  static {
    JIntegraInit.init();
    // Resolved through the cache field, so targetClass and databaseFieldDefinitionClass end up
    // holding the same Class.
    Class stmp = databaseFieldDefinitionClass;
    if(stmp == null)
    {
      stmp = class$("coldfusion.crystal10.IDatabaseFieldDefinition");
      databaseFieldDefinitionClass = stmp;
    }
    targetClass = stmp;
    // Entries follow the getters' slot numbers, from getKind at 7 through
    // getDatabaseFieldDisplayName at 17, matching the 7 passed here, so reordering one side
    // without the other puts them out of step.
    InterfaceDesc.add("af37680e-6120-4e28-96dd-63fd2dc27b7a", databaseFieldDefinitionProxyClass == null ? databaseFieldDefinitionProxyClass = class$("coldfusion.crystal10.IDatabaseFieldDefinitionProxy") : databaseFieldDefinitionProxyClass, null, 7, new MemberDesc[] { 
      new MemberDesc("getKind", new Class[0], new Param[] { 
          new Param("pKind",3,20,0,"af376764-6120-4e28-96dd-63fd2dc27b7a",null), 
        }), 
      new MemberDesc("getValueType", new Class[0], new Param[] { 
          new Param("pValueType",3,20,0,"00000000-0000-0000-0000-000000000000",null), 
        }), 
      new MemberDesc("getNumberOfBytes", new Class[0], new Param[] { 
          new Param("pNumberOfBytes",2,20,8,null,null), 
        }), 
      new MemberDesc("getName", new Class[0], new Param[] { 
          new Param("pName",8,20,8,null,null), 
        }), 
      new MemberDesc("getValue", new Class[0], new Param[] { 
          new Param("pValue",12,20,8,null,null), 
        }), 
      new MemberDesc("getDatabaseFieldName", new Class[0], new Param[] { 
          new Param("ppDatabaseFieldName",8,20,8,null,null), 
        }), 
      new MemberDesc("getParent", new Class[0], new Param[] { 
          new Param("ppParent",29,20,4,"af376800-6120-4e28-96dd-63fd2dc27b7a",reportProxyClass == null ? reportProxyClass = class$("coldfusion.crystal10.IReportProxy") : reportProxyClass), 
        }), 
      new MemberDesc("getPreviousValue", new Class[0], new Param[] { 
          new Param("pPreValue",12,20,8,null,null), 
        }), 
      new MemberDesc("getNextValue", new Class[0], new Param[] { 
          new Param("pNextValue",12,20,8,null,null), 
        }), 
      new MemberDesc("getTableAliasName", new Class[0], new Param[] { 
          new Param("ppTableAliasName",8,20,8,null,null), 
        }), 
      new MemberDesc("getDatabaseFieldDisplayName", new Class[0], new Param[] { 
          new Param("ppDatabaseFieldDisplayName",8,20,8,null,null), 
        })
    });
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError with the same message, an unchecked
   * error the static block may throw where a checked exception is not allowed.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
