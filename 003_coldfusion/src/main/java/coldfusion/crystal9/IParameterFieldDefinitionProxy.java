/*
 * Wraps one COM automation interface in a Java class. Each typed accessor packs its arguments into
 * an Object array, calls vtblInvoke with a fixed slot number, and reads any result back from a
 * one-element holder array. The static block at the end registers a description of each of those
 * slots with InterfaceDesc, under the same IID string that the public constructors pass to
 * Dispatch. The slot numbers in the methods line up with the order of that description array.
 * getPropertyByName and invokeMethodByName take the name-based route instead, resolving a dispatch
 * id from the member name on every call, while the listener methods forward straight to Dispatch.
 * Class objects the descriptions need are loaded once through classForName and cached in static
 * fields shared by all instances.
 */
package coldfusion.crystal9;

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

/**
 * Instances have no fields of their own, since every field declared here is static. Each member
 * either forwards to Dispatch or builds argument arrays for it, so any per-instance state is
 * whatever the Dispatch base holds.
 */
public class IParameterFieldDefinitionProxy extends Dispatch implements IParameterFieldDefinition, Serializable
{
	static {
		// This runs first among the static initializers, ahead of the targetClass initializer and
		// the description block at the end of the class, so JIntegraInit.init() has finished
		// before any interface description is registered. When targetClass is initialized,
		// iParameterFieldDefinitionClass is still null. It is therefore always loaded through
		// classForName and stored in that cache. The later declaration of the cache has no
		// initializer, so it does not reset the value.
		JIntegraInit.init();
	}
	
  /** The class that the proxy automates */
  public static final Class targetClass = (IParameterFieldDefinitionProxy.iParameterFieldDefinitionClass == null) ? (iParameterFieldDefinitionClass = classForName("coldfusion.crystal9.IParameterFieldDefinition")) : IParameterFieldDefinitionProxy.iParameterFieldDefinitionClass;
  
  static final int xxDummy = 0;
  
  /**
   * Overrides the base-class hook with a fixed string; no member of this class calls it.
   */
  protected String getJintegraVersion() {
    return "2.2";
  }
  /**
   * Constructs a proxy connecting to the specified class identifier (as a String).
   * An explicit authorization is provided for connecting.
   */
  public IParameterFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo)
   throws UnknownHostException, IOException {
    // Connects to the COM class named by CLSID on the given host, passing the same IID literal
    // that the static block registers with InterfaceDesc along with the member descriptions.
    // UnknownHostException is a subclass of IOException, so listing both only documents the
    // host-lookup case.
    super(CLSID, "af376812-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  /**
   * Constructs a proxy without connecting to any underlying DCOM object.
   */
  public IParameterFieldDefinitionProxy()
  {
  }
  
  /**
   * Constructs a proxy for connecting to the specified object.
   */
  public IParameterFieldDefinitionProxy(Object obj) throws IOException {
    // Binds to an existing object rather than a CLSID, again fixing the IID to the literal
    // described in the static block.
    super(obj, "af376812-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * Constructs a proxy for connecting to the specified object.
   */
  protected IParameterFieldDefinitionProxy(Object obj, String iid) throws IOException {
    // The public constructors always pass the fixed IID literal, but this one forwards whatever
    // IID a subclass supplies.
    super(obj, iid);
  }
  
  /**
   * Constructs a proxy connecting to the specified class identifier (as a String).
   */
  protected IParameterFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
    // Same CLSID-and-host connection as the public constructor, but with a caller-chosen IID.
    // Declaring only IOException still covers UnknownHostException, because it is an IOException.
    super(CLSID, iid, host, authInfo);
  }
  
  /**
   * A primitive for adding event listeners to a specified event interface.
   * The iid defines the event interface, theListener is the object implementing the event
   * interface and theSource is the object implementing the event source.
   */
  public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
    // Forwards unchanged to Dispatch; this override adds no checks of its own on the IID, listener
    // or source.
    super.addListener(iidStr, theListener, theSource);
  }
  
  /**
   * A primitive for removing event listeners.
   * @param iidStr The IID that identifies the event interface.
   * @param theListener The listener that is being removed.
   */
  public void removeListener(String iidStr, Object theListener) throws IOException {
    // Forwards unchanged; removal takes only the IID and the listener, with no source argument,
    // unlike addListener.
    super.removeListener(iidStr, theListener);
  }
  
  
  
  /**
   * A primitive for getting the value of a property for a given property name.
   * @param name The name of the property.
   * @return The value of the property.
   * @throws NoSuchFieldException if the named property does not exist.
   * @throws AutomationException if the property generates an exception.
   * @throws IOException if a transport error occurred.
   */
  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    // An empty argument array makes this a plain property read that takes no arguments.
    Variant[] parameters = new Variant[0];
    // The dispatch id is looked up from the name on every call, with no caching here, and the
    // Variant that comes back is unwrapped with getVARIANT. Per the javadoc, a name the object
    // does not expose surfaces as NoSuchFieldException.
    return (Object)super.invoke(name, super.getDispatchIdOfName(name), 2/*INVOKE_PROPERTYGET*/, parameters).getVARIANT();
  }
  
  /**
   * A primitive for getting the value of a property for a given property name, passing one argument.
   * @param name The name of the property.
   * @param rhs The argument passed with the property get.
   * @throws NoSuchFieldException if the named property does not exist.
   * @throws AutomationException if the property generates an exception.
   * @throws IOException if a transport error occurred.
   */
  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
    // A null rhs is encoded exactly as invokeMethodByName encodes null entries, which its javadoc
    // calls a missing argument. Any other value is wrapped as a Variant named rhs.
    Variant[] parameters = new Variant[]{ (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    // Uses the same property-get flag as the no-argument form. Only the argument array differs,
    // and the callee receives exactly one argument whether rhs is null or not.
    return (Object)super.invoke(name, super.getDispatchIdOfName(name), 2/*INVOKE_PROPERTYGET*/, parameters).getVARIANT();
  }
  
  
  /**
 	 * A primitive for invoking a method dynamically.
 	 * @param name the name of the method to invoke.
 	 * @param parameters the parameters to pass to the method; null entries are passed as missing arguments.
 	 * @return The return value of the method.
 	 * @throws NoSuchMethodException if the named method does not exist.
 	 * @throws AutomationException if the method generates an exception.
 	 * @throws IOException if a transport error occurred.
 	 */
  public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
    // Builds one Variant per input, in the same order. A null parameters array fails here with
    // NullPointerException before any call is made, while an empty array invokes the method with
    // no arguments.
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i=0; i<parameters.length; i++) {
      // Each Variant is named p plus its index. For example, {"x", null} yields p0 wrapping "x"
      // and p1 built as a missing argument.
      variantParameters[i] = (parameters[i] == null) ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, parameters[i]);
    }
    
    try {
      // Flag 1 selects a method call rather than the property get used by getPropertyByName. Name
      // lookup and invocation share this single try block.
      return (Object)super.invoke(name, super.getDispatchIdOfName(name), 1/*INVOKE_FUNC*/, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe) {
      // An unknown member is reported as NoSuchFieldException and re-thrown as the
      // NoSuchMethodException this method declares. The new exception carries only the name, not
      // the original exception as its cause.
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }
  
  
  /**
   * Slot 7 belongs to getKind, the first entry of the description array registered in the static
   * block. Each later method uses the next slot number, up to 68.
   */
  public int getKind() throws IOException, AutomationException  {
    // The one-element int array is the out holder; its starting 0 is what gets returned if the
    // call writes nothing into it.
    int[] p2 = new int[]{0};
    Object[] parameters = new Object[]{p2};
    // The array itself, not an int, goes into parameters, because vtblInvoke hands the result back
    // by filling element 0 of the holder.
    vtblInvoke("getKind", 7, parameters);
    return p2[0];
  }
  
  /**
   * Same holder pattern as getKind, at slot 8, returning the value as a plain int.
   */
  public int getValueType() throws IOException, AutomationException  {
    int[] p2 = new int[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getValueType", 8, parameters);
    return p2[0];
  }
  
  /**
   * A short holder matches the short return type, so results are limited to the Java short range
   * of -32768 to 32767.
   */
  public short getNumberOfBytes() throws IOException, AutomationException  {
    short[] p2 = new short[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getNumberOfBytes", 9, parameters);
    return p2[0];
  }
  
  /**
   * The String holder starts as null, so null is returned if the call leaves it unset.
   */
  public String getName() throws IOException, AutomationException  {
    String[] p2 = new String[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getName", 10, parameters);
    return p2[0];
  }
  
  /**
   * An Object holder lets the call return any Java value, so callers must check the runtime type
   * of the result themselves.
   */
  public Object getValue() throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getValue", 11, parameters);
    return p2[0];
  }
  
  /**
   * Slot 12, read through a String holder just as getName reads slot 10.
   */
  public String getParameterFieldName() throws IOException, AutomationException  {
    String[] p2 = new String[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getParameterFieldName", 12, parameters);
    return p2[0];
  }
  
  /**
   * The holder is typed IReport. The matching description at slot 13 names IReportProxy, cached in
   * iReportProxyClass, as the class for this out parameter.
   */
  public IReport getParent() throws IOException, AutomationException  {
    IReport[] p2 = new IReport[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getParent", 13, parameters);
    return p2[0];
  }
  
  /**
   * Slot 14, with the same Object-holder pattern as getValue.
   */
  public Object getPreviousValue() throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getPreviousValue", 14, parameters);
    return p2[0];
  }
  
  /**
   * Slot 15, the entry right after getPreviousValue in both the methods and the descriptions.
   */
  public Object getNextValue() throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getNextValue", 15, parameters);
    return p2[0];
  }
  
  /**
   * Reads slot 16; setPrompt writes through the next slot, 17.
   */
  public String getPrompt() throws IOException, AutomationException  {
    String[] p2 = new String[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getPrompt", 16, parameters);
    return p2[0];
  }
  
  /**
   * Setters pass their input first and an unused one-element holder last. That trailing holder
   * lines up with the unnamed last Param in each setter's description, so leaving it out would
   * make the argument count one short of what is registered for slot 17.
   */
  public void setPrompt(String ppPrompt) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{ppPrompt, p2};
    vtblInvoke("setPrompt", 17, parameters);
  }
  
  /**
   * A boolean holder that starts false, so false is returned if the call leaves it unset.
   */
  public boolean isDefaultValueSet() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isDefaultValueSet", 18, parameters);
    return p2[0];
  }
  
  /**
   * Slot 19, read through a String holder that stays null if nothing is written.
   */
  public String getReportName() throws IOException, AutomationException  {
    String[] p2 = new String[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getReportName", 19, parameters);
    return p2[0];
  }
  
  /**
   * Slot 20, using the boolean-holder pattern of isDefaultValueSet.
   */
  public boolean isNeedsCurrentValue() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isNeedsCurrentValue", 20, parameters);
    return p2[0];
  }
  
  /**
   * Slot 21, using the same boolean-holder pattern.
   */
  public boolean isCurrentValueSet() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isCurrentValueSet", 21, parameters);
    return p2[0];
  }
  
  /**
   * Slot 22. This single-value read is separate from getNthCurrentValue, which takes an index at
   * slot 56.
   */
  public Object getCurrentValue() throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getCurrentValue", 22, parameters);
    return p2[0];
  }
  
  /**
   * Slot 23. This single-value read is separate from getNthDefaultValue, which takes an index at
   * slot 38.
   */
  public Object getDefaultValue() throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getDefaultValue", 23, parameters);
    return p2[0];
  }
  
  /**
   * Both the value and valueType travel as Object, matching the two Object classes listed for slot
   * 24. The holder is appended after them as the third argument.
   */
  public void setCurrentValue(Object currentValue, Object valueType) throws IOException, AutomationException  {
    Object[] p3 = new Object[]{null};
    Object[] parameters = new Object[]{currentValue, valueType, p3};
    vtblInvoke("setCurrentValue", 24, parameters);
  }
  
  /**
   * Same three-argument layout as setCurrentValue, aimed at slot 25.
   */
  public void setDefaultValue(Object defaultValue, Object valueType) throws IOException, AutomationException  {
    Object[] p3 = new Object[]{null};
    Object[] parameters = new Object[]{defaultValue, valueType, p3};
    vtblInvoke("setDefaultValue", 25, parameters);
  }
  
  /**
   * Slot 26; setEnableRangeLimit writes the same flag through slot 27.
   */
  public boolean isEnableRangeLimit() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isEnableRangeLimit", 26, parameters);
    return p2[0];
  }
  
  /**
   * The primitive boolean is boxed with new Boolean because parameters is an Object array. The
   * description lists Boolean.TYPE for this argument.
   */
  public void setEnableRangeLimit(boolean pBool) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Boolean(pBool), p2};
    vtblInvoke("setEnableRangeLimit", 27, parameters);
  }
  
  /**
   * Slot 28, with an Object holder so any value type can come back.
   */
  public Object getMinimumValue() throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getMinimumValue", 28, parameters);
    return p2[0];
  }
  
  /**
   * The minimum goes in as an Object, matching the single Object class described for slot 29,
   * followed by the trailing holder.
   */
  public void setMinimumValue(Object pMinimumValue) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{pMinimumValue, p2};
    vtblInvoke("setMinimumValue", 29, parameters);
  }
  
  /**
   * Slot 30, the read side of the pair with setMaximumValue.
   */
  public Object getMaximumValue() throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getMaximumValue", 30, parameters);
    return p2[0];
  }
  
  /**
   * Same layout as setMinimumValue, at slot 31.
   */
  public void setMaximumValue(Object pMaximumValue) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{pMaximumValue, p2};
    vtblInvoke("setMaximumValue", 31, parameters);
  }
  
  /**
   * Slot 32, returning the value in a String holder that stays null if unset.
   */
  public String getEditMask() throws IOException, AutomationException  {
    String[] p2 = new String[]{null};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getEditMask", 32, parameters);
    return p2[0];
  }
  
  /**
   * The String input is matched by stringClass in the slot 33 description, and stringClass is
   * cached on its first use by setPrompt.
   */
  public void setEditMask(String ppEditMask) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{ppEditMask, p2};
    vtblInvoke("setEditMask", 33, parameters);
  }
  
  /**
   * Returned as a plain int, although its description, like getKind's, attaches a type identifier
   * string to the value.
   */
  public int getParameterType() throws IOException, AutomationException  {
    int[] p2 = new int[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getParameterType", 34, parameters);
    return p2[0];
  }
  
  /**
   * Slot 35, read through a boolean holder that defaults to false.
   */
  public boolean isDisallowEditing() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isDisallowEditing", 35, parameters);
    return p2[0];
  }
  
  /**
   * Boxes the flag as Boolean for slot 36, with the usual trailing holder.
   */
  public void setDisallowEditing(boolean pBool) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Boolean(pBool), p2};
    vtblInvoke("setDisallowEditing", 36, parameters);
  }
  
  /**
   * Slot 37. The count is a short, and the index-taking methods below also use short indexes.
   */
  public short getNumberOfDefaultValues() throws IOException, AutomationException  {
    short[] p2 = new short[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getNumberOfDefaultValues", 37, parameters);
    return p2[0];
  }
  
  /**
   * The index goes first, boxed as Short to match Short.TYPE in the description, and the value is
   * read from the holder placed after it. This method does no range check of its own on the index.
   */
  public Object getNthDefaultValue(short index) throws IOException, AutomationException  {
    Object[] p3 = new Object[]{null};
    Object[] parameters = new Object[]{new Short(index), p3};
    vtblInvoke("getNthDefaultValue", 38, parameters);
    return p3[0];
  }
  
  /**
   * Three arguments for slot 39: the boxed index, the new value, then the trailing holder. There
   * is no local check of the index.
   */
  public void setNthDefaultValue(short index, Object nthDefaultValue) throws IOException, AutomationException  {
    Object[] p3 = new Object[]{null};
    Object[] parameters = new Object[]{new Short(index), nthDefaultValue, p3};
    vtblInvoke("setNthDefaultValue", 39, parameters);
  }
  
  /**
   * Slot 40 takes the value as an Object and supplies no index.
   */
  public void addDefaultValue(Object defaultValue) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{defaultValue, p2};
    vtblInvoke("addDefaultValue", 40, parameters);
  }
  
  /**
   * The index is boxed as Short, and this method does not check it against
   * getNumberOfDefaultValues before the call.
   */
  public void deleteNthDefaultValue(short index) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Short(index), p2};
    vtblInvoke("deleteNthDefaultValue", 41, parameters);
  }
  
  /**
   * Slot 42, read through a boolean holder that defaults to false.
   */
  public boolean isEnableNullValue() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isEnableNullValue", 42, parameters);
    return p2[0];
  }
  
  /**
   * Boxes the flag for slot 43, with the same shape as the other boolean setters.
   */
  public void setEnableNullValue(boolean pBool) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Boolean(pBool), p2};
    vtblInvoke("setEnableNullValue", 43, parameters);
  }
  
  /**
   * Slot 44, read through a boolean holder that defaults to false.
   */
  public boolean isEnableMultipleValues() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isEnableMultipleValues", 44, parameters);
    return p2[0];
  }
  
  /**
   * Boxes the flag for slot 45.
   */
  public void setEnableMultipleValues(boolean pBool) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Boolean(pBool), p2};
    vtblInvoke("setEnableMultipleValues", 45, parameters);
  }
  
  /**
   * Slot 46, returned as a plain int; its description carries the same type identifier string as
   * setDiscreteOrRangeKind's.
   */
  public int getDiscreteOrRangeKind() throws IOException, AutomationException  {
    int[] p2 = new int[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getDiscreteOrRangeKind", 46, parameters);
    return p2[0];
  }
  
  /**
   * The int is boxed as Integer to match Integer.TYPE in the slot 47 description.
   */
  public void setDiscreteOrRangeKind(int pDiscreteOrRangeKind) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Integer(pDiscreteOrRangeKind), p2};
    vtblInvoke("setDiscreteOrRangeKind", 47, parameters);
  }
  
  /**
   * Slot 48, read through a boolean holder that defaults to false.
   */
  public boolean isPlaceInGroup() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isPlaceInGroup", 48, parameters);
    return p2[0];
  }
  
  /**
   * Boxes the flag for slot 49.
   */
  public void setPlaceInGroup(boolean pBool) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Boolean(pBool), p2};
    vtblInvoke("setPlaceInGroup", 49, parameters);
  }
  
  /**
   * Slot 50, read through a short holder that starts at 0.
   */
  public short getGroupNumber() throws IOException, AutomationException  {
    short[] p2 = new short[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getGroupNumber", 50, parameters);
    return p2[0];
  }
  
  /**
   * The short is boxed as Short for slot 51, matching Short.TYPE in its description.
   */
  public void setGroupNumber(short pGroupNumber) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Short(pGroupNumber), p2};
    vtblInvoke("setGroupNumber", 51, parameters);
  }
  
  /**
   * Slot 52, read through a boolean holder that defaults to false.
   */
  public boolean isEnableExclusiveGroup() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isEnableExclusiveGroup", 52, parameters);
    return p2[0];
  }
  
  /**
   * Boxes the flag for slot 53.
   */
  public void setEnableExclusiveGroup(boolean pBool) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Boolean(pBool), p2};
    vtblInvoke("setEnableExclusiveGroup", 53, parameters);
  }
  
  /**
   * Slot 54, with a short holder like the other counts.
   */
  public short getNumberOfCurrentValues() throws IOException, AutomationException  {
    short[] p2 = new short[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getNumberOfCurrentValues", 54, parameters);
    return p2[0];
  }
  
  /**
   * Slot 55. Ranges are counted separately from the discrete values returned by
   * getNumberOfCurrentValues.
   */
  public short getNumberOfCurrentRanges() throws IOException, AutomationException  {
    short[] p2 = new short[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getNumberOfCurrentRanges", 55, parameters);
    return p2[0];
  }
  
  /**
   * The index is boxed as Short and the value is read from the holder after it, at slot 56; there
   * is no local range check.
   */
  public Object getNthCurrentValue(short index) throws IOException, AutomationException  {
    Object[] p3 = new Object[]{null};
    Object[] parameters = new Object[]{new Short(index), p3};
    vtblInvoke("getNthCurrentValue", 56, parameters);
    return p3[0];
  }
  
  /**
   * Slot 57 takes a single Object value followed by the trailing holder.
   */
  public void addCurrentValue(Object currentValue) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{currentValue, p2};
    vtblInvoke("addCurrentValue", 57, parameters);
  }
  
  /**
   * The caller's three arrays are passed straight through as out arguments rather than being
   * created here, so the results land in arrays the caller already holds. This matches the
   * Object[], Object[] and int[] classes listed for slot 58.
   */
  public void getNthCurrentRange(short index, Object[] pStart, Object[] pEnd, int[] pRangeInfo) throws IOException, AutomationException  {
    Object[] p5 = new Object[]{null};
    Object[] parameters = new Object[]{new Short(index), pStart, pEnd, pRangeInfo, p5};
    vtblInvoke("getNthCurrentRange", 58, parameters);
  }
  
  /**
   * rangeInfo is boxed as Integer. Its Param carries the same type identifier string as pRangeInfo
   * in getNthCurrentRange.
   */
  public void addCurrentRange(Object start, Object end, int rangeInfo) throws IOException, AutomationException  {
    Object[] p4 = new Object[]{null};
    Object[] parameters = new Object[]{start, end, new Integer(rangeInfo), p4};
    vtblInvoke("addCurrentRange", 59, parameters);
  }
  
  /**
   * There is no input, so parameters holds only the trailing holder, matching the single unnamed
   * Param described for slot 60.
   */
  public void clearCurrentValueAndRange() throws IOException, AutomationException  {
    Object[] p1 = new Object[]{null};
    Object[] parameters = new Object[]{p1};
    vtblInvoke("clearCurrentValueAndRange", 60, parameters);
  }
  
  /**
   * The index is boxed as Short and the text is read from a String holder, at slot 61.
   */
  public String getNthValueDescription(short index) throws IOException, AutomationException  {
    String[] p3 = new String[]{null};
    Object[] parameters = new Object[]{new Short(index), p3};
    vtblInvoke("getNthValueDescription", 61, parameters);
    return p3[0];
  }
  
  /**
   * Three arguments for slot 62: the boxed index, the description String, then the trailing
   * holder.
   */
  public void setNthValueDescription(short index, String pValueDescription) throws IOException, AutomationException  {
    Object[] p3 = new Object[]{null};
    Object[] parameters = new Object[]{new Short(index), pValueDescription, p3};
    vtblInvoke("setNthValueDescription", 62, parameters);
  }
  
  /**
   * Slot 63, read through a boolean holder that defaults to false.
   */
  public boolean isEnableShowDescriptionOnly() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isEnableShowDescriptionOnly", 63, parameters);
    return p2[0];
  }
  
  /**
   * Boxes the flag for slot 64.
   */
  public void setEnableShowDescriptionOnly(boolean pBool) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Boolean(pBool), p2};
    vtblInvoke("setEnableShowDescriptionOnly", 64, parameters);
  }
  
  /**
   * Slot 65, returned as a plain int; its description carries the same type identifier as
   * setPicklistSortMethod's.
   */
  public int getPicklistSortMethod() throws IOException, AutomationException  {
    int[] p2 = new int[]{0};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("getPicklistSortMethod", 65, parameters);
    return p2[0];
  }
  
  /**
   * The int is boxed as Integer for slot 66.
   */
  public void setPicklistSortMethod(int pMethod) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Integer(pMethod), p2};
    vtblInvoke("setPicklistSortMethod", 66, parameters);
  }
  
  /**
   * Slot 67, read through a boolean holder that defaults to false.
   */
  public boolean isEnableSortBasedOnDesc() throws IOException, AutomationException  {
    boolean[] p2 = new boolean[]{false};
    Object[] parameters = new Object[]{p2};
    vtblInvoke("isEnableSortBasedOnDesc", 67, parameters);
    return p2[0];
  }
  
  /**
   * Slot 68, the last entry in the description array, and the highest slot number used in this
   * class.
   */
  public void setEnableSortBasedOnDesc(boolean pBool) throws IOException, AutomationException  {
    Object[] p2 = new Object[]{null};
    Object[] parameters = new Object[]{new Boolean(pBool), p2};
    vtblInvoke("setEnableSortBasedOnDesc", 68, parameters);
  }
  
  /** Cached class objects used by the automation descriptions */
  static Class
    iParameterFieldDefinitionClass,
    iParameterFieldDefinitionProxyClass,
    iReportProxyClass,
    stringClass,
    objectClass,
    objectArrayClass,
    intArrayClass;
  
  /** Static helper used internally by static member initialization code */
  static Class classForName(String className) {
    // Called from static initializers, where a checked ClassNotFoundException cannot be thrown.
    // The exception is therefore converted to NoClassDefFoundError, and a missing class makes
    // initialization of this proxy class fail.
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Keeps only the message; the original exception is not attached as the cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /** Static code to initialize the automation descriptions */
  static {
    // Registers the interface description at class initialization: the IID, the proxy class, the
    // starting slot number 7, then one MemberDesc per typed method in slot order, so entry n
    // (counting from 1) describes slot 6 + n. For example, the first entry covers getKind at 7 and
    // the 62nd covers setEnableSortBasedOnDesc at 68. The cached class fields are filled on their
    // first use here and reused afterwards. objectClass, for instance, is first loaded for
    // setCurrentValue and reused by setDefaultValue and later entries.
    InterfaceDesc.add("af376812-6120-4e28-96dd-63fd2dc27b7a", //iid
      (iParameterFieldDefinitionProxyClass == null) ? (iParameterFieldDefinitionProxyClass = classForName("coldfusion.crystal9.IParameterFieldDefinitionProxy")) : iParameterFieldDefinitionProxyClass,
      null,
      7,
      new MemberDesc[]{ // member descriptions
        new MemberDesc("getKind", new Class[]{
      }, new Param[]{
      	new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null),
      }
      ),
      new MemberDesc("getValueType", new Class[]{
      }, new Param[]{
      	new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null),
      }
      ),
      new MemberDesc("getNumberOfBytes", new Class[]{
      }, new Param[]{
      	new Param("pNumberOfBytes", 2, 20, 8, null, null),
      }
      ),
      new MemberDesc("getName", new Class[]{
      }, new Param[]{
      	new Param("pName", 8, 20, 8, null, null),
      }
      ),
      new MemberDesc("getValue", new Class[]{
      }, new Param[]{
      	new Param("pValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("getParameterFieldName", new Class[]{
      }, new Param[]{
      	new Param("ppParameterFieldName", 8, 20, 8, null, null),
      }
      ),
      new MemberDesc("getParent", new Class[]{
      }, new Param[]{
      	new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (iReportProxyClass == null) ? (iReportProxyClass = classForName("coldfusion.crystal9.IReportProxy")) : iReportProxyClass),
      }
      ),
      new MemberDesc("getPreviousValue", new Class[]{
      }, new Param[]{
      	new Param("pPreValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("getNextValue", new Class[]{
      }, new Param[]{
      	new Param("pNextValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("getPrompt", new Class[]{
      }, new Param[]{
      	new Param("ppPrompt", 8, 20, 8, null, null),
      }
      ),
      new MemberDesc("setPrompt", new Class[]{
        (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
      }, new Param[]{
      	new Param("ppPrompt", 8, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("isDefaultValueSet", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("getReportName", new Class[]{
      }, new Param[]{
      	new Param("ppReportName", 8, 20, 8, null, null),
      }
      ),
      new MemberDesc("isNeedsCurrentValue", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("isCurrentValueSet", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("getCurrentValue", new Class[]{
      }, new Param[]{
      	new Param("pCurrentValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("getDefaultValue", new Class[]{
      }, new Param[]{
      	new Param("pDefaultValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("setCurrentValue", new Class[]{
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
      }, new Param[]{
      	new Param("currentValue", 12, 2, 8, null, null),
      	new Param("valueType", 12, 10, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("setDefaultValue", new Class[]{
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
      }, new Param[]{
      	new Param("defaultValue", 12, 2, 8, null, null),
      	new Param("valueType", 12, 10, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("isEnableRangeLimit", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("setEnableRangeLimit", new Class[]{
        Boolean.TYPE,
      }, new Param[]{
      	new Param("pBool", 11, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getMinimumValue", new Class[]{
      }, new Param[]{
      	new Param("pMinimumValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("setMinimumValue", new Class[]{
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
      }, new Param[]{
      	new Param("pMinimumValue", 12, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getMaximumValue", new Class[]{
      }, new Param[]{
      	new Param("pMaximumValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("setMaximumValue", new Class[]{
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
      }, new Param[]{
      	new Param("pMaximumValue", 12, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getEditMask", new Class[]{
      }, new Param[]{
      	new Param("ppEditMask", 8, 20, 8, null, null),
      }
      ),
      new MemberDesc("setEditMask", new Class[]{
        (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
      }, new Param[]{
      	new Param("ppEditMask", 8, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getParameterType", new Class[]{
      }, new Param[]{
      	new Param("pParameterType", 3, 20, 0, "af376793-6120-4e28-96dd-63fd2dc27b7a", null),
      }
      ),
      new MemberDesc("isDisallowEditing", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("setDisallowEditing", new Class[]{
        Boolean.TYPE,
      }, new Param[]{
      	new Param("pBool", 11, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getNumberOfDefaultValues", new Class[]{
      }, new Param[]{
      	new Param("pNumberOfDefaultValues", 2, 20, 8, null, null),
      }
      ),
      new MemberDesc("getNthDefaultValue", new Class[]{
        Short.TYPE,
      }, new Param[]{
      	new Param("index", 2, 2, 8, null, null),
      	new Param("pNthDefaultValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("setNthDefaultValue", new Class[]{
        Short.TYPE,
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
      }, new Param[]{
      	new Param("index", 2, 2, 8, null, null),
      	new Param("nthDefaultValue", 12, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("addDefaultValue", new Class[]{
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
      }, new Param[]{
      	new Param("defaultValue", 12, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("deleteNthDefaultValue", new Class[]{
        Short.TYPE,
      }, new Param[]{
      	new Param("index", 2, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("isEnableNullValue", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("setEnableNullValue", new Class[]{
        Boolean.TYPE,
      }, new Param[]{
      	new Param("pBool", 11, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("isEnableMultipleValues", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("setEnableMultipleValues", new Class[]{
        Boolean.TYPE,
      }, new Param[]{
      	new Param("pBool", 11, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getDiscreteOrRangeKind", new Class[]{
      }, new Param[]{
      	new Param("pDiscreteOrRangeKind", 3, 20, 0, "af376797-6120-4e28-96dd-63fd2dc27b7a", null),
      }
      ),
      new MemberDesc("setDiscreteOrRangeKind", new Class[]{
        Integer.TYPE,
      }, new Param[]{
      	new Param("pDiscreteOrRangeKind", 3, 2, 0, "af376797-6120-4e28-96dd-63fd2dc27b7a", null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("isPlaceInGroup", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("setPlaceInGroup", new Class[]{
        Boolean.TYPE,
      }, new Param[]{
      	new Param("pBool", 11, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getGroupNumber", new Class[]{
      }, new Param[]{
      	new Param("pGroupNumber", 2, 20, 8, null, null),
      }
      ),
      new MemberDesc("setGroupNumber", new Class[]{
        Short.TYPE,
      }, new Param[]{
      	new Param("pGroupNumber", 2, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("isEnableExclusiveGroup", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("setEnableExclusiveGroup", new Class[]{
        Boolean.TYPE,
      }, new Param[]{
      	new Param("pBool", 11, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getNumberOfCurrentValues", new Class[]{
      }, new Param[]{
      	new Param("pNumberOfCurrentValues", 2, 20, 8, null, null),
      }
      ),
      new MemberDesc("getNumberOfCurrentRanges", new Class[]{
      }, new Param[]{
      	new Param("pNumberOfCurrentRanges", 2, 20, 8, null, null),
      }
      ),
      new MemberDesc("getNthCurrentValue", new Class[]{
        Short.TYPE,
      }, new Param[]{
      	new Param("index", 2, 2, 8, null, null),
      	new Param("pCurrentValue", 12, 20, 8, null, null),
      }
      ),
      new MemberDesc("addCurrentValue", new Class[]{
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
      }, new Param[]{
      	new Param("currentValue", 12, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getNthCurrentRange", new Class[]{
        Short.TYPE,
        (objectArrayClass == null) ? (objectArrayClass = classForName("[Ljava.lang.Object;")) : objectArrayClass,
        (objectArrayClass == null) ? (objectArrayClass = classForName("[Ljava.lang.Object;")) : objectArrayClass,
        (intArrayClass == null) ? (intArrayClass = classForName("[I")) : intArrayClass,
      }, new Param[]{
      	new Param("index", 2, 2, 8, null, null),
      	new Param("pStart", 16396, 4, 8, null, null),
      	new Param("pEnd", 16396, 4, 8, null, null),
      	new Param("pRangeInfo", 16387, 4, 0, "af376798-6120-4e28-96dd-63fd2dc27b7a", null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("addCurrentRange", new Class[]{
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
        (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
        Integer.TYPE,
      }, new Param[]{
      	new Param("start", 12, 2, 8, null, null),
      	new Param("end", 12, 2, 8, null, null),
      	new Param("rangeInfo", 3, 2, 0, "af376798-6120-4e28-96dd-63fd2dc27b7a", null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("clearCurrentValueAndRange", new Class[]{
      }, new Param[]{
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getNthValueDescription", new Class[]{
        Short.TYPE,
      }, new Param[]{
      	new Param("index", 2, 2, 8, null, null),
      	new Param("pValueDescription", 8, 20, 8, null, null),
      }
      ),
      new MemberDesc("setNthValueDescription", new Class[]{
        Short.TYPE,
        (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
      }, new Param[]{
      	new Param("index", 2, 2, 8, null, null),
      	new Param("pValueDescription", 8, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("isEnableShowDescriptionOnly", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("setEnableShowDescriptionOnly", new Class[]{
        Boolean.TYPE,
      }, new Param[]{
      	new Param("pBool", 11, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("getPicklistSortMethod", new Class[]{
      }, new Param[]{
      	new Param("pMethod", 3, 20, 0, "af3767a5-6120-4e28-96dd-63fd2dc27b7a", null),
      }
      ),
      new MemberDesc("setPicklistSortMethod", new Class[]{
        Integer.TYPE,
      }, new Param[]{
      	new Param("pMethod", 3, 2, 0, "af3767a5-6120-4e28-96dd-63fd2dc27b7a", null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
      new MemberDesc("isEnableSortBasedOnDesc", new Class[]{
      }, new Param[]{
      	new Param("pBool", 11, 20, 8, null, null),
      }
      ),
      new MemberDesc("setEnableSortBasedOnDesc", new Class[]{
        Boolean.TYPE,
      }, new Param[]{
      	new Param("pBool", 11, 2, 8, null, null),
      	new Param("", 24, 0, 8, null, null),
      }
      ),
     });
  }
}
