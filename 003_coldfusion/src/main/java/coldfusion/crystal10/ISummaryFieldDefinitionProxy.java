/*
 * Implements ISummaryFieldDefinition by forwarding each Java call to a COM object through
 * J-Integra's Dispatch base class. Each typed getter allocates a one-element array, passes it
 * inside a parameter array to vtblInvoke with the member's name and slot number, and returns the
 * element that the call wrote. Setters pass their argument first and an unread holder second. The
 * static initializer registers a MemberDesc table under the interface identifier, and the order of
 * its entries has to line up with the slot numbers 7 to 27 that the methods use. The name-based
 * helpers work the other way and resolve a dispatch id at run time before invoking.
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

public class ISummaryFieldDefinitionProxy extends Dispatch implements ISummaryFieldDefinition, Serializable {
	  protected String getJintegraVersion() {
	    return "2.2";
	  }

	  /**
	   * Connects to a new COM object of the given class id on host, using authInfo, and binds it
	   * under this interface's identifier, the same string as ISummaryFieldDefinition.IID.
	   */
	  public ISummaryFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, java.io.IOException {
	    super(CLSID, "af376815-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	  }

	  public ISummaryFieldDefinitionProxy() {
	  }

	  /**
	   * Wraps an existing COM reference under this interface's identifier instead of creating a
	   * new object.
	   */
	  public ISummaryFieldDefinitionProxy(Object obj) throws java.io.IOException {
	    super(obj, "af376815-6120-4e28-96dd-63fd2dc27b7a");
	  }

	  /**
	   * These protected forms let subclasses bind an object or class id under a different
	   * interface identifier.
	   */
	  protected ISummaryFieldDefinitionProxy(Object obj, String iid) throws java.io.IOException {
	    super(obj, iid);
	  }

	  protected ISummaryFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws java.io.IOException {
	    super(CLSID, iid, host, authInfo);
	  }

	  /**
	   * Delegates straight to Dispatch and is exposed publicly so callers can attach event
	   * listeners keyed by an interface id string.
	   */
	  public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
	    super.addListener(iidStr, theListener, theSource);
	  }

	  public void removeListener(String iidStr, Object theListener) throws IOException {
	    super.removeListener(iidStr, theListener);
	  }

	  /**
	   * Reads a property by name at run time. getDispatchIdOfName resolves the id and throws
	   * NoSuchFieldException for an unknown name, then invoke runs with flag 2, the COM automation
	   * property-get flag, and no arguments.
	   */
	  public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
	    Variant[] parameters = new Variant[0];
	    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	  }

	  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
	    // The single argument is wrapped as a Variant named rhs. A null is not wrapped; it is
	    // replaced by a Variant built from fixed codes, so no Java null reaches invoke.
	    Variant[] parameters = new Variant[] {(rhs == null ? new Variant("rhs",10,2147614724L) : new Variant("rhs",12,rhs))}; 
	    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	  }

	  /**
	   * Calls a method by name with flag 1, the COM automation method flag. The parameters array
	   * must not be null, and an empty array makes a call with no arguments.
	   */
	  public Object invokeMethodByName(String name, java.lang.Object[] parameters) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
	    Variant[] variantParameters = new Variant[parameters.length];
	    for (int i = 0; i < parameters.length; i++)
	      variantParameters[i] = (parameters[i] == null ? new Variant("p"+i,10,2147614724L) : new Variant("p"+i,12,parameters[i]));
	    try {
	      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
	    } catch (NoSuchFieldException nsfe) {
	        throw new NoSuchMethodException( "There is no method called " + name );
	    }
	  }

	  /**
	   * Every getter below follows this out-parameter pattern: vtblInvoke fills the one-element
	   * array in place and the method returns its first element. The number 7 is this member's
	   * slot, the first of the consecutive slots in this class and the same value passed to
	   * InterfaceDesc.add.
	   */
	  public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    int[] zz_retVal = new int[] {0};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getKind", 7, zz_parameters);

	    return zz_retVal[0];
	  }
	  public int getValueType() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    int[] zz_retVal = new int[] {0};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getValueType", 8, zz_parameters);

	    return zz_retVal[0];
	  }
	  /**
	   * The holder is a short array because the interface declares a short return type for this
	   * member.
	   */
	  public short getNumberOfBytes() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    short[] zz_retVal = new short[] {0};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getNumberOfBytes", 9, zz_parameters);

	    return zz_retVal[0];
	  }
	  public String getName() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    String[] zz_retVal = new String[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getName", 10, zz_parameters);

	    return zz_retVal[0];
	  }
	  public Object getValue() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getValue", 11, zz_parameters);

	    return zz_retVal[0];
	  }
	  public int getSummaryType() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    int[] zz_retVal = new int[] {0};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getSummaryType", 12, zz_parameters);

	    return zz_retVal[0];
	  }
	  /**
	   * The descriptor entry for this slot carries the IReportProxy class, loaded through
	   * cachedIReportProxyClass, alongside the IReport return type.
	   */
	  public IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    IReport[] zz_retVal = new IReport[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getParent", 13, zz_parameters);

	    return zz_retVal[0];
	  }
	  public Object getPreviousValue() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getPreviousValue", 14, zz_parameters);

	    return zz_retVal[0];
	  }
	  public Object getNextValue() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getNextValue", 15, zz_parameters);

	    return zz_retVal[0];
	  }
	  /**
	   * getHeaderArea and getFooterArea share the IAreaProxy class in their descriptor entries,
	   * which is loaded once into cachedIAreaProxyClass.
	   */
	  public IArea getHeaderArea() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    IArea[] zz_retVal = new IArea[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getHeaderArea", 16, zz_parameters);

	    return zz_retVal[0];
	  }
	  public IArea getFooterArea() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    IArea[] zz_retVal = new IArea[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getFooterArea", 17, zz_parameters);

	    return zz_retVal[0];
	  }
	  public Object getSummarizedField() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getSummarizedField", 18, zz_parameters);

	    return zz_retVal[0];
	  }
	  /**
	   * Setters put the argument first and an unread holder second. The descriptor lists a
	   * matching unnamed second Param, so both arrays must keep two entries in this order.
	   */
	  public void setSummarizedField(Object summarizedField) throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      summarizedField,
	      zz_retVal,
	    };
	    vtblInvoke("setSummarizedField", 19, zz_parameters);

	  }
	  public Object getSecondarySummarizedField() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getSecondarySummarizedField", 20, zz_parameters);

	    return zz_retVal[0];
	  }
	  public void setSecondarySummarizedField(Object secondarySummariedField) throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      secondarySummariedField,
	      zz_retVal,
	    };
	    vtblInvoke("setSecondarySummarizedField", 21, zz_parameters);

	  }
	  public int getSummaryOperationParameter() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    int[] zz_retVal = new int[] {0};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getSummaryOperationParameter", 22, zz_parameters);

	    return zz_retVal[0];
	  }
	  /**
	   * The int is boxed because vtblInvoke takes an Object array, and the descriptor for this
	   * slot declares Integer.TYPE.
	   */
	  public void setSummaryOperationParameter(int pOperationParameter) throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      new Integer(pOperationParameter),
	      zz_retVal,
	    };
	    vtblInvoke("setSummaryOperationParameter", 23, zz_parameters);

	  }
	  /**
	   * These slot numbers are unrelated to the numbers in the interface's DISPID constant names.
	   * Both summary type accessors share 206 there, but they use slots 12 and 24 here.
	   */
	  public void setSummaryType(int pSummaryType) throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      new Integer(pSummaryType),
	      zz_retVal,
	    };
	    vtblInvoke("setSummaryType", 24, zz_parameters);

	  }
	  public boolean isForCrossTab() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    boolean[] zz_retVal = new boolean[] {false};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("isForCrossTab", 25, zz_parameters);

	    return zz_retVal[0];
	  }
	  public int getHierarchicalSummaryType() throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    int[] zz_retVal = new int[] {0};

	    Object[] zz_parameters = new Object[] {
	      zz_retVal,
	    };
	    vtblInvoke("getHierarchicalSummaryType", 26, zz_parameters);

	    return zz_retVal[0];
	  }
	  /**
	   * Slot 27 is the last. A new member would take slot 28 and would need a MemberDesc appended
	   * at the end of the static table to stay aligned.
	   */
	  public void setHierarchicalSummaryType(int pHierarchicalType) throws java.io.IOException, com.linar.jintegra.AutomationException
	  {
	    Object[] zz_retVal = new Object[] {null};

	    Object[] zz_parameters = new Object[] {
	      new Integer(pHierarchicalType),
	      zz_retVal,
	    };
	    vtblInvoke("setHierarchicalSummaryType", 27, zz_parameters);

	  }

	  static final int xxDummy = 0;
	  /**
	   * These class fields are filled lazily by the ternaries in the static block, so each class
	   * is loaded at most once even when several descriptor entries need it. For example, Object
	   * is needed by both summarized-field setters.
	   */
	  static Class cachedISummaryFieldDefinitionClass;
	  static Class cachedISummaryFieldDefinitionProxyClass;
	  static Class cachedIReportProxyClass;
	  static Class cachedIAreaProxyClass;
	  static Class cachedObjectClass;
	  /**
	   * Holds the ISummaryFieldDefinition interface class that this proxy implements; it is
	   * assigned once in the static block.
	   */
	  public static final Class targetClass;

	  static {
	    // JIntegraInit.init runs as the first step of class initialization, before any class is
	    // loaded or registered.
	    JIntegraInit.init();
	    targetClass = cachedISummaryFieldDefinitionClass == null ? (cachedISummaryFieldDefinitionClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinition")) : cachedISummaryFieldDefinitionClass;
	    // Registers this proxy class for the interface identifier with one MemberDesc per method,
	    // in slot order starting at 7. A getter's single Param is its out value. A setter's list
	    // holds its argument followed by an unnamed trailing entry, and its Class array gives the
	    // Java argument type.
	    InterfaceDesc.add("af376815-6120-4e28-96dd-63fd2dc27b7a", cachedISummaryFieldDefinitionProxyClass == null ? (cachedISummaryFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinitionProxy")) : cachedISummaryFieldDefinitionProxyClass, null, 7,
	      new MemberDesc[] {
	        new MemberDesc("getKind", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null),
	          }
	        ),
	        new MemberDesc("getValueType", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null),
	          }
	        ),
	        new MemberDesc("getNumberOfBytes", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pNumberOfBytes", 2, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("getName", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pName", 8, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("getValue", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pValue", 12, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("getSummaryType", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pSummaryType", 3, 20, 0, "af37677d-6120-4e28-96dd-63fd2dc27b7a", null),
	          }
	        ),
	        new MemberDesc("getParent", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", cachedIReportProxyClass == null ? (cachedIReportProxyClass = loadClass("coldfusion.crystal10.IReportProxy")) : cachedIReportProxyClass),
	          }
	        ),
	        new MemberDesc("getPreviousValue", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pPreValue", 12, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("getNextValue", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pNextValue", 12, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("getHeaderArea", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("ppArea", 29, 20, 4, "af376805-6120-4e28-96dd-63fd2dc27b7a", cachedIAreaProxyClass == null ? (cachedIAreaProxyClass = loadClass("coldfusion.crystal10.IAreaProxy")) : cachedIAreaProxyClass),
	          }
	        ),
	        new MemberDesc("getFooterArea", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("ppArea", 29, 20, 4, "af376805-6120-4e28-96dd-63fd2dc27b7a", cachedIAreaProxyClass == null ? (cachedIAreaProxyClass = loadClass("coldfusion.crystal10.IAreaProxy")) : cachedIAreaProxyClass),
	          }
	        ),
	        new MemberDesc("getSummarizedField", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("ppSummarizedField", 9, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("setSummarizedField", 
	          new Class[] {
	          cachedObjectClass == null ? (cachedObjectClass = loadClass("java.lang.Object")) : cachedObjectClass,
	        }, 
	          new Param[] {
	            new Param("summarizedField", 12, 2, 8, null, null),
	            new Param("", 24, 0, 8, null, null),
	          }
	        ),
	        new MemberDesc("getSecondarySummarizedField", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("ppSummarizedField", 9, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("setSecondarySummarizedField", 
	          new Class[] {
	          cachedObjectClass == null ? (cachedObjectClass = loadClass("java.lang.Object")) : cachedObjectClass,
	        }, 
	          new Param[] {
	            new Param("secondarySummariedField", 12, 2, 8, null, null),
	            new Param("", 24, 0, 8, null, null),
	          }
	        ),
	        new MemberDesc("getSummaryOperationParameter", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pOperationParameter", 3, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("setSummaryOperationParameter", 
	          new Class[] {
	          Integer.TYPE,
	        }, 
	          new Param[] {
	            new Param("pOperationParameter", 3, 2, 8, null, null),
	            new Param("", 24, 0, 8, null, null),
	          }
	        ),
	        new MemberDesc("setSummaryType", 
	          new Class[] {
	          Integer.TYPE,
	        }, 
	          new Param[] {
	            new Param("pSummaryType", 3, 2, 0, "af37677d-6120-4e28-96dd-63fd2dc27b7a", null),
	            new Param("", 24, 0, 8, null, null),
	          }
	        ),
	        new MemberDesc("isForCrossTab", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pBool", 11, 20, 8, null, null),
	          }
	        ),
	        new MemberDesc("getHierarchicalSummaryType", 
	          new Class[] {
	        }, 
	          new Param[] {
	            new Param("pHierarchicalType", 3, 20, 0, "af3767bb-6120-4e28-96dd-63fd2dc27b7a", null),
	          }
	        ),
	        new MemberDesc("setHierarchicalSummaryType", 
	          new Class[] {
	          Integer.TYPE,
	        }, 
	          new Param[] {
	            new Param("pHierarchicalType", 3, 2, 0, "af3767bb-6120-4e28-96dd-63fd2dc27b7a", null),
	            new Param("", 24, 0, 8, null, null),
	          }
	        ),
	      }
	    );
	  }

	  /**
	   * Turns ClassNotFoundException into NoClassDefFoundError. Because that is an Error, a
	   * missing class aborts class initialization instead of leaving a null in the descriptor
	   * table.
	   */
	  static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
	}
