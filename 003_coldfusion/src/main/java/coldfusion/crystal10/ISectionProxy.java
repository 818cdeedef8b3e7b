/*
 * Forwards calls on the ISection interface to a COM object through the com.linar.jintegra Dispatch
 * base class. Each typed accessor builds an Object array of arguments that ends in a one-element
 * result holder. It passes that array with a fixed slot number to vtblInvoke and returns the
 * holder's first element. The name-based methods instead look up a dispatch id by name and call
 * invoke with Variant-wrapped arguments. A static initializer runs once at class load. It resolves
 * Class objects into static caches and registers a member table whose order follows the slots 7 to
 * 51 used by the accessors.
 */
package coldfusion.crystal10;

/**
 * Implements ISection by delegation only. The class has no instance fields of its own, so all
 * binding state is whatever the Dispatch constructors set up.
 */
public class ISectionProxy extends com.linar.jintegra.Dispatch implements ISection, java.io.Serializable {
    /**
     * Binds to a new object named by CLSID on the given host. It passes this interface's fixed
     * identifier string as the second argument, so callers never supply it. Lookup and I/O
     * failures surface as the declared exceptions.
     */
    public ISectionProxy(java.lang.String CLSID, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException {
        super(CLSID, "af376806-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }
    /**
     * Does nothing beyond the Dispatch no-argument constructor. No class or interface identifier
     * is passed, so this code does not bind a proxy built this way.
     */
    public ISectionProxy() {
    }
    /**
     * Wraps an existing object under this interface, using the same fixed identifier string as the
     * CLSID constructor.
     */
    public ISectionProxy(java.lang.Object obj) throws java.io.IOException {
        super (obj, "af376806-6120-4e28-96dd-63fd2dc27b7a");
    }
    /**
     * Lets a subclass wrap obj under an interface identifier other than this class's own.
     */
    protected ISectionProxy(java.lang.Object obj, java.lang.String iid) throws java.io.IOException {
        super(obj, iid);
    }
    /**
     * Subclass counterpart of the public CLSID constructor, with the interface identifier passed
     * in by the caller instead of fixed.
     */
    protected ISectionProxy(java.lang.String CLSID, java.lang.String iid, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
        super(CLSID, iid, host, authInfo);
    }
    /**
     * Returns a constant string, and nothing else in this class reads it.
     */
    protected java.lang.String getJintegraVersion() {
        return "2.2";
    }
    /**Adds an event listener to an object where the listener is a java Object
     * @param iidStr IID in string format
     * @param theListener the listening java Object
     * @param theSource the source java object
     * @exception IOException if a network error occurs
     */
    public void addListener(java.lang.String iidStr, java.lang.Object theListener, java.lang.Object theSource) throws java.io.IOException {
        // Passes straight through to Dispatch; this class adds no checking of iidStr, the listener
        // or the source.
        super.addListener(iidStr, theListener , theSource );
    }
    /**Removes an event listener from an object where the listener is a java Object
     * @param iidStr IID in string format
     * @param theListener the listening java Object
     * @exception IOException if a network error occurs
     */
    public void removeListener(java.lang.String iidStr, java.lang.Object theListener) throws java.io.IOException {
        // Same pass-through as addListener, without a source argument.
        super.removeListener(iidStr, theListener );
    }
    /**Calls a get property Invoke on  a Dispatch object
     * @param name - the name of the property
     * @return Object which is the result of the call
     * @exception NoSuchFieldException thrown if the method is not present
     * @exception IOException if a network error occurs
     * @exception com.linar.jintegra.AutomationException if the call resulted in a AutomationException
     */
    public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        // A property read with no arguments sends an empty Variant array. The dispatch id is
        // looked up by name on every call, because this class keeps no cache. A
        // NoSuchFieldException from the lookup or the call propagates unchanged, unlike in
        // invokeMethodByName.
        final com.linar.jintegra.Variant[] parameters={};
        // The call-kind flag 2L is what sets this read apart from invokeMethodByName, which passes
        // 1L. The returned wrapper is unpacked with getVARIANT before it reaches the caller.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    /**Calls a get property Invoke with one argument on  a Dispatch object
     * @param rhs - the argument to pass
     * @param name - the name of the property
     * @return Object which is the result of the call
     * @exception NoSuchFieldException thrown if the method is not present
     * @exception IOException if a network error occurs
     * @exception com.linar.jintegra.AutomationException if the call resulted in a AutomationException
     */
    public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        // A null rhs is not wrapped as null; it is replaced by a Variant built from a fixed type
        // code and value. Any other rhs is wrapped with type 12, the same scheme
        // invokeMethodByName uses per argument. For example, getPropertyByName("Item", null) sends
        // one placeholder Variant named rhs.
        final com.linar.jintegra.Variant[] parameters = {rhs==null?new com.linar.jintegra.Variant("rhs", 10, 0x80020004L) : new com.linar.jintegra.Variant("rhs", 12, rhs)};
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    /**Calls an invoke on  a Dispatch object
     * @param parameters - the Parameters for the method call
     * @param name - the name of the method
     * @return Object which is the result of the call
     * @exception NoSuchMethodException thrown if the method is not present
     * @exception IOException if a network error occurs
     * @exception com.linar.jintegra.AutomationException if the call resulted in a AutomationException
     */
    public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] parameters) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
        // The Variant array has exactly parameters.length slots. A null parameters array throws
        // NullPointerException here, and an empty one sends no arguments at all.
        final com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra.Variant[parameters.length];
        // Arguments are named by position. For {"abc", null, 5} the Variants are p0 wrapping "abc"
        // with type 12, then p1 built as the same fixed placeholder used for a null rhs, then p2
        // wrapping the Integer 5 with type 12.
        for (int i=0; i<(parameters.length); i++)
          variantParameters[i] = parameters[i] == null ? new com.linar.jintegra.Variant("p" + i, 10, 0x80020004L) : new com.linar.jintegra.Variant("p" + i, 12, parameters[i]);
        try {
            // Both the id lookup and the call sit inside the try, so an unknown name found by
            // either one is caught below.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        }
        catch (final NoSuchFieldException nsfe) {
            // Turns the field-style exception into the NoSuchMethodException this method declares.
            // The message holds only the name, and the caught exception is not attached as a
            // cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    public java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Typed accessors share one pattern: the last element of parameters is a one-element array
        // that carries the result back from vtblInvoke. Here it is a String holder that starts at
        // null, so null comes back if nothing is written to it.
        final java.lang.String[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        // The name and slot 7 pair with the first entry of the static member table, which
        // describes a single returned parameter. Slot 7 is also the number passed to
        // InterfaceDesc.add.
        super.vtblInvoke("getName", 7, parameters);
        return retVal[0];
    }
    public void setName(java.lang.String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Setters also pass a trailing holder even though they return nothing. In the member table
        // each setter's entry ends with an extra unnamed parameter after the value, matching this
        // element.
        final java.lang.Object[] retVal = { null };
        // The new name comes first and the holder last. The order of this array follows the
        // parameter order in the matching member table entry.
        final java.lang.Object[] parameters = new java.lang.Object[] { ppName, retVal };
        super.vtblInvoke("setName", 8, parameters);
    }
    public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // The int holder starts at 0, so by the language rules 0 is returned if vtblInvoke leaves
        // it unwritten.
        final int[] retVal = { 0 };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("getHeight", 9, parameters);
        return retVal[0];
    }
    public void setHeight(int pHeight) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        // The int is boxed into an Integer because parameters is an Object array. Slot 10 directly
        // follows getHeight's slot 9, and most getter and setter pairs below take adjacent slots
        // the same way.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Integer(pHeight), retVal };
        super.vtblInvoke("setHeight", 10, parameters);
    }
    public IReportObjects getReportObjects() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // The holder is typed as IReportObjects. The table entry for slot 11 names
        // IReportObjectsProxy along with the returned interface's identifier string.
        final IReportObjects[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("getReportObjects", 11, parameters);
        return retVal[0];
    }
    /**
     * Width has only a getter in this class, so the next slot, 13, goes to getBackColor rather
     * than to a width setter.
     */
    public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException {
        final int[] retVal = { 0 };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("getWidth", 12, parameters);
        return retVal[0];
    }
    /**
     * The colour comes back as a plain int. Its table entry uses a different type code from the
     * int height and width, but on the Java side all three are handled the same way.
     */
    public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException {
        final int[] retVal = { 0 };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("getBackColor", 13, parameters);
        return retVal[0];
    }
    /**
     * Boxed as an Integer like setHeight, and sent at slot 14, right after the getter's slot 13.
     */
    public void setBackColor(int pBackColor) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Integer(pBackColor), retVal };
        super.vtblInvoke("setBackColor", 14, parameters);
    }
    public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Boolean flags use a boolean[] holder that starts at false. Each flag's getter and setter
        // take adjacent slots, here 15 and 16.
        final boolean[] retVal = { false };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("isSuppress", 15, parameters);
        return retVal[0];
    }
    public void setSuppress(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        // Boxed as a Boolean for the same Object-array reason as the int setters.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Boolean(pBool), retVal };
        super.vtblInvoke("setSuppress", 16, parameters);
    }
    public IArea getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Returns the containing area as an IArea. Like getReportObjects, its table entry names a
        // proxy class, IAreaProxy, for the result.
        final IArea[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("getParent", 17, parameters);
        return retVal[0];
    }
    public short getNumber() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // The only accessor with a short holder; the value is returned as-is, with no widening or
        // range check.
        final short[] retVal = { 0 };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("getNumber", 18, parameters);
        return retVal[0];
    }
    public boolean isNewPageBefore() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Slots 19 and 20 form the next flag pair. The flag pairs that follow keep stepping two
        // slots at a time up to isSuppressIfBlank and setSuppressIfBlank at 31 and 32.
        final boolean[] retVal = { false };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("isNewPageBefore", 19, parameters);
        return retVal[0];
    }
    public void setNewPageBefore(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        // Sends the boxed flag and then the holder, which this method does not read afterwards.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Boolean(pBool), retVal };
        super.vtblInvoke("setNewPageBefore", 20, parameters);
    }
    public boolean isNewPageAfter() throws java.io.IOException, com.linar.jintegra.AutomationException {
        final boolean[] retVal = { false };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("isNewPageAfter", 21, parameters);
        return retVal[0];
    }
    public void setNewPageAfter(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Boolean(pBool), retVal };
        super.vtblInvoke("setNewPageAfter", 22, parameters);
    }
    public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Getter half of slots 23 and 24, following the same false-initialised holder pattern.
        final boolean[] retVal = { false };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("isKeepTogether", 23, parameters);
        return retVal[0];
    }
    public void setKeepTogether(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Boolean(pBool), retVal };
        super.vtblInvoke("setKeepTogether", 24, parameters);
    }
    public boolean isResetPageNumberAfter() throws java.io.IOException, com.linar.jintegra.AutomationException {
        final boolean[] retVal = { false };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        // Slot 25, paired with the setter at 26.
        super.vtblInvoke("isResetPageNumberAfter", 25, parameters);
        return retVal[0];
    }
    public void setResetPageNumberAfter(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Boolean(pBool), retVal };
        super.vtblInvoke("setResetPageNumberAfter", 26, parameters);
    }
    public boolean isPrintAtBottomOfPage() throws java.io.IOException, com.linar.jintegra.AutomationException {
        final boolean[] retVal = { false };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        // Slot 27, paired with the setter at 28.
        super.vtblInvoke("isPrintAtBottomOfPage", 27, parameters);
        return retVal[0];
    }
    public void setPrintAtBottomOfPage(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Boolean(pBool), retVal };
        super.vtblInvoke("setPrintAtBottomOfPage", 28, parameters);
    }
    public boolean isUnderlaySection() throws java.io.IOException, com.linar.jintegra.AutomationException {
        final boolean[] retVal = { false };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        // Slot 29, paired with the setter at 30.
        super.vtblInvoke("isUnderlaySection", 29, parameters);
        return retVal[0];
    }
    public void setUnderlaySection(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Boolean(pBool), retVal };
        super.vtblInvoke("setUnderlaySection", 30, parameters);
    }
    public boolean isSuppressIfBlank() throws java.io.IOException, com.linar.jintegra.AutomationException {
        final boolean[] retVal = { false };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("isSuppressIfBlank", 31, parameters);
        return retVal[0];
    }
    public void setSuppressIfBlank(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Boolean(pBool), retVal };
        super.vtblInvoke("setSuppressIfBlank", 32, parameters);
    }
    public int getMinimumHeight() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Minimum height is read-only here and takes slot 33. That is the last plain property slot
        // before the methods that create report objects.
        final int[] retVal = { 0 };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        super.vtblInvoke("getMinimumHeight", 33, parameters);
        return retVal[0];
    }
    /**
     * The add methods send the content argument first, then left and top as boxed Integers, then
     * the holder that returns the created object. Here field is a plain Object passed unchanged.
     */
    public IFieldObject addFieldObject(java.lang.Object field, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final IFieldObject[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { field, new java.lang.Integer(left), new java.lang.Integer(top), retVal };
        super.vtblInvoke("addFieldObject", 34, parameters);
        return retVal[0];
    }
    public ITextObject addTextObject(java.lang.String pText, int left, int top, java.lang.Object formatText) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final ITextObject[] retVal = { null };
        // formatText is passed as given, null included. Its table entry carries a different flag
        // value from the required arguments pText, left and top.
        final java.lang.Object[] parameters = new java.lang.Object[] { pText, new java.lang.Integer(left), new java.lang.Integer(top), formatText, retVal };
        super.vtblInvoke("addTextObject", 35, parameters);
        return retVal[0];
    }
    public IBlobFieldObject addBlobFieldObject(java.lang.Object field, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final IBlobFieldObject[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { field, new java.lang.Integer(left), new java.lang.Integer(top), retVal };
        super.vtblInvoke("addBlobFieldObject", 36, parameters);
        return retVal[0];
    }
    public IFieldObject addSpecialVarFieldObject(int specialVarType, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final IFieldObject[] retVal = { null };
        // specialVarType is boxed like the coordinates. Its table entry carries an identifier
        // string instead of a proxy class.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Integer(specialVarType), new java.lang.Integer(left), new java.lang.Integer(top), retVal };
        super.vtblInvoke("addSpecialVarFieldObject", 37, parameters);
        return retVal[0];
    }
    public ISubreportObject addSubreportObject(java.lang.String pSubreportName, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final ISubreportObject[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { pSubreportName, new java.lang.Integer(left), new java.lang.Integer(top), retVal };
        // addSubreportObject and importSubreport send the same argument layout and return
        // ISubreportObject. They differ in what the string argument names and in their slots, 38
        // and 39.
        super.vtblInvoke("addSubreportObject", 38, parameters);
        return retVal[0];
    }
    public ISubreportObject importSubreport(java.lang.String subreportFileName, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final ISubreportObject[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { subreportFileName, new java.lang.Integer(left), new java.lang.Integer(top), retVal };
        super.vtblInvoke("importSubreport", 39, parameters);
        return retVal[0];
    }
    public void deleteObject(java.lang.Object reportObject) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        // Takes the object to remove as a plain Object and, like the setters, ends with a holder
        // that this method does not read.
        final java.lang.Object[] parameters = new java.lang.Object[] { reportObject, retVal };
        super.vtblInvoke("deleteObject", 40, parameters);
    }
    public ILineObject addLineObject(int left, int top, int right, int bottom, java.lang.Object pEndSection) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final ILineObject[] retVal = { null };
        // Sends four boxed coordinates in left, top, right, bottom order, then pEndSection
        // unchanged, then the holder. For example, addLineObject(0, 100, 5000, 100, null) sends
        // Integer 0, 100, 5000 and 100, then null, then the holder.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Integer(left), new java.lang.Integer(top), new java.lang.Integer(right), new java.lang.Integer(bottom), pEndSection, retVal };
        super.vtblInvoke("addLineObject", 41, parameters);
        return retVal[0];
    }
    public IBoxObject addBoxObject(int left, int top, int right, int bottom, java.lang.Object pEndSection) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final IBoxObject[] retVal = { null };
        // Same argument layout as addLineObject, but at slot 42 and with an IBoxObject holder and
        // return type.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Integer(left), new java.lang.Integer(top), new java.lang.Integer(right), new java.lang.Integer(bottom), pEndSection, retVal };
        super.vtblInvoke("addBoxObject", 42, parameters);
        return retVal[0];
    }
    public ICrossTabObject addCrossTabObject(int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final ICrossTabObject[] retVal = { null };
        // Only a position is sent, with no content argument before it.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Integer(left), new java.lang.Integer(top), retVal };
        super.vtblInvoke("addCrossTabObject", 43, parameters);
        return retVal[0];
    }
    public ICROleObject addPictureObject(java.lang.String pImageFilePath, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final ICROleObject[] retVal = { null };
        // The image path string is passed unchanged, and the result comes back typed as
        // ICROleObject.
        final java.lang.Object[] parameters = new java.lang.Object[] { pImageFilePath, new java.lang.Integer(left), new java.lang.Integer(top), retVal };
        super.vtblInvoke("addPictureObject", 44, parameters);
        return retVal[0];
    }
    public IGraphObject addGraphObject(int graphDataType, int left, int top, java.lang.Object pCrossTabObject) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final IGraphObject[] retVal = { null };
        // graphDataType is boxed, and pCrossTabObject is passed unchanged, null included, before
        // the holder.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Integer(graphDataType), new java.lang.Integer(left), new java.lang.Integer(top), pCrossTabObject, retVal };
        super.vtblInvoke("addGraphObject", 45, parameters);
        return retVal[0];
    }
    public IFieldObject addSummaryFieldObject(java.lang.Object field, int summaryType, int left, int top, java.lang.Object secondSummaryFieldOrFactor) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final IFieldObject[] retVal = { null };
        // Builds six elements: field, boxed summaryType, left, top, the second field or factor,
        // and the holder. This matches the six parameters listed for this method in the member
        // table.
        final java.lang.Object[] parameters = new java.lang.Object[] { field, new java.lang.Integer(summaryType), new java.lang.Integer(left), new java.lang.Integer(top), secondSummaryFieldOrFactor, retVal };
        super.vtblInvoke("addSummaryFieldObject", 46, parameters);
        return retVal[0];
    }
    public IFieldObject addUnboundFieldObject(int valueType, int left, int top) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final IFieldObject[] retVal = { null };
        // valueType is boxed the same way as specialVarType in addSpecialVarFieldObject.
        final java.lang.Object[] parameters = new java.lang.Object[] { new java.lang.Integer(valueType), new java.lang.Integer(left), new java.lang.Integer(top), retVal };
        super.vtblInvoke("addUnboundFieldObject", 47, parameters);
        return retVal[0];
    }
    public java.lang.String getConditionFormula(java.lang.Object formulaName) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.String[] retVal = { null };
        // formulaName goes in as an Object ahead of the String holder. This getter and its setter
        // are the only accessor pair here that take a key argument.
        final java.lang.Object[] parameters = new java.lang.Object[] { formulaName, retVal };
        super.vtblInvoke("getConditionFormula", 48, parameters);
        return retVal[0];
    }
    public void setConditionFormula(java.lang.Object formulaName, java.lang.String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        // Sends key, value, then the holder, three elements in the order of the slot 49 table
        // entry.
        final java.lang.Object[] parameters = new java.lang.Object[] { formulaName, pVal, retVal };
        super.vtblInvoke("setConditionFormula", 49, parameters);
    }
    public java.lang.String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.String[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { retVal };
        // getCssClass and setCssClass use slots 50 and 51, the highest slots this class uses and
        // the last entries in the member table.
        super.vtblInvoke("getCssClass", 50, parameters);
        return retVal[0];
    }
    public void setCssClass(java.lang.String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException {
        final java.lang.Object[] retVal = { null };
        final java.lang.Object[] parameters = new java.lang.Object[] { ppCssClass, retVal };
        super.vtblInvoke("setCssClass", 51, parameters);
    }
    /**
     * Assigned exactly once, in the static initializer, to the ISection interface Class; final
     * prevents any later change.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Each of these Class caches starts null and is filled by classForName the first time the
     * static initializer needs it. A class named in several table entries, such as
     * java.lang.String, is therefore looked up only once.
     */
    static Class iSectionClass;
    static Class iSectionProxyClass;
    static Class stringClass;
    static Class iReportObjectsProxyClass;
    static Class iAreaProxyClass;
    static Class objectClass;
    static Class iFieldObjectProxyClass;
    static Class iTextObjectProxyClass;
    static Class iBlobFieldObjectProxyClass;
    static Class iSubreportObjectProxyClass;
    static Class iLineObjectProxyClass;
    static Class iBoxObjectProxyClass;
    static Class iCrossTabObjectProxyClass;
    static Class icrOleObjectProxyClass;
    static Class iGraphObjectProxyClass;
    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError, an Error, so it can be
     * thrown from the static initializer without a throws clause. Because it is an Error, class
     * initialization propagates it unwrapped and the class then fails to initialize. Only the
     * message is kept; the original exception is not chained.
     */
    static Class classForName(String name) {
        Class returnClass = null;
        try {
            returnClass = Class.forName(name);
        }
        catch (final java.lang.ClassNotFoundException ex) {
            throw new NoClassDefFoundError (ex.getMessage());
        }
        return returnClass;
    }
    static {
        // Runs once when the class is initialized, calling JIntegraInit.init before any Class
        // lookup or registration. It then sets targetClass and registers the member table under
        // this interface's identifier, together with the proxy class and the number 7. The table
        // lists getName through setCssClass in the same order as slots 7 to 51. Adding or moving
        // an accessor therefore means editing its slot number and its table position together.
        JIntegraInit.init();
        // targetClass is resolved through the same lazy cache as the other Class fields, so
        // iSectionClass holds the same Class object afterwards.
        targetClass = iSectionClass == null ? (iSectionClass = classForName("coldfusion.crystal10.ISection")) : iSectionClass;
        // Register the interface's member descriptions with J-Integra
        com.linar.jintegra.InterfaceDesc.add("af376806-6120-4e28-96dd-63fd2dc27b7a", iSectionProxyClass == null ? (iSectionProxyClass = classForName("coldfusion.crystal10.ISectionProxy")) : iSectionProxyClass, null, 7, new com.linar.jintegra.MemberDesc[] {
            new com.linar.jintegra.MemberDesc("getName", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppName", 8, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setName", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppName", 8, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("getHeight", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pHeight", 3, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setHeight", new Class[] { int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pHeight", 3, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("getReportObjects", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppReportObjects", 29, 20, 4, "af376807-6120-4e28-96dd-63fd2dc27b7a", iReportObjectsProxyClass == null ? (iReportObjectsProxyClass = classForName("coldfusion.crystal10.IReportObjectsProxy")) : iReportObjectsProxyClass) }),
            new com.linar.jintegra.MemberDesc("getWidth", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pWidth", 3, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("getBackColor", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBackColor", 19, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setBackColor", new Class[] { int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBackColor", 19, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("isSuppress", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setSuppress", new Class[] { boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("getParent", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppArea", 29, 20, 4, "af376805-6120-4e28-96dd-63fd2dc27b7a", iAreaProxyClass == null ? (iAreaProxyClass = classForName("coldfusion.crystal10.IAreaProxy")) : iAreaProxyClass) }),
            new com.linar.jintegra.MemberDesc("getNumber", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pNumber", 2, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("isNewPageBefore", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setNewPageBefore", new Class[] { boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("isNewPageAfter", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setNewPageAfter", new Class[] { boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("isKeepTogether", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setKeepTogether", new Class[] { boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("isResetPageNumberAfter", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setResetPageNumberAfter", new Class[] { boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("isPrintAtBottomOfPage", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setPrintAtBottomOfPage", new Class[] { boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("isUnderlaySection", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setUnderlaySection", new Class[] { boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("isSuppressIfBlank", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setSuppressIfBlank", new Class[] { boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("getMinimumHeight", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pMinimumHeight", 3, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("addFieldObject", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, int.class, int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("field", 12, 2, 8, null, null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("ppFieldObject", 29, 20, 4, "af376809-6120-4e28-96dd-63fd2dc27b7a", iFieldObjectProxyClass == null ? (iFieldObjectProxyClass = classForName("coldfusion.crystal10.IFieldObjectProxy")) : iFieldObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addTextObject", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, int.class, int.class, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pText", 8, 2, 8, null, null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("formatText", 12, 10, 8, null, null), new com.linar.jintegra.Param("ppTextObject", 29, 20, 4, "af37680c-6120-4e28-96dd-63fd2dc27b7a", iTextObjectProxyClass == null ? (iTextObjectProxyClass = classForName("coldfusion.crystal10.ITextObjectProxy")) : iTextObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addBlobFieldObject", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, int.class, int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("field", 12, 2, 8, null, null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("ppBlobFieldObject", 29, 20, 4, "af376827-6120-4e28-96dd-63fd2dc27b7a", iBlobFieldObjectProxyClass == null ? (iBlobFieldObjectProxyClass = classForName("coldfusion.crystal10.IBlobFieldObjectProxy")) : iBlobFieldObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addSpecialVarFieldObject", new Class[] { int.class, int.class, int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("specialVarType", 3, 2, 0, "af37677c-6120-4e28-96dd-63fd2dc27b7a", null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("ppFieldObject", 29, 20, 4, "af376809-6120-4e28-96dd-63fd2dc27b7a", iFieldObjectProxyClass == null ? (iFieldObjectProxyClass = classForName("coldfusion.crystal10.IFieldObjectProxy")) : iFieldObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addSubreportObject", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, int.class, int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pSubreportName", 8, 2, 8, null, null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("ppSubreportObject", 29, 20, 4, "af376810-6120-4e28-96dd-63fd2dc27b7a", iSubreportObjectProxyClass == null ? (iSubreportObjectProxyClass = classForName("coldfusion.crystal10.ISubreportObjectProxy")) : iSubreportObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("importSubreport", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, int.class, int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("subreportFileName", 8, 2, 8, null, null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("ppSubreportObject", 29, 20, 4, "af376810-6120-4e28-96dd-63fd2dc27b7a", iSubreportObjectProxyClass == null ? (iSubreportObjectProxyClass = classForName("coldfusion.crystal10.ISubreportObjectProxy")) : iSubreportObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("deleteObject", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("reportObject", 12, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("addLineObject", new Class[] { int.class, int.class, int.class, int.class, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("right", 3, 2, 8, null, null), new com.linar.jintegra.Param("bottom", 3, 2, 8, null, null), new com.linar.jintegra.Param("pEndSection", 12, 10, 8, null, null), new com.linar.jintegra.Param("ppBoxObject", 29, 20, 4, "af376828-6120-4e28-96dd-63fd2dc27b7a", iLineObjectProxyClass == null ? (iLineObjectProxyClass = classForName("coldfusion.crystal10.ILineObjectProxy")) : iLineObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addBoxObject", new Class[] { int.class, int.class, int.class, int.class, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("right", 3, 2, 8, null, null), new com.linar.jintegra.Param("bottom", 3, 2, 8, null, null), new com.linar.jintegra.Param("pEndSection", 12, 10, 8, null, null), new com.linar.jintegra.Param("ppBoxObject", 29, 20, 4, "af376829-6120-4e28-96dd-63fd2dc27b7a", iBoxObjectProxyClass == null ? (iBoxObjectProxyClass = classForName("coldfusion.crystal10.IBoxObjectProxy")) : iBoxObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addCrossTabObject", new Class[] { int.class, int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("ppCrossTabObject", 29, 20, 4, "af37682a-6120-4e28-96dd-63fd2dc27b7a", iCrossTabObjectProxyClass == null ? (iCrossTabObjectProxyClass = classForName("coldfusion.crystal10.ICrossTabObjectProxy")) : iCrossTabObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addPictureObject", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, int.class, int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pImageFilePath", 8, 2, 8, null, null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("ppOleObject", 29, 20, 4, "af376826-6120-4e28-96dd-63fd2dc27b7a", icrOleObjectProxyClass == null ? (icrOleObjectProxyClass = classForName("coldfusion.crystal10.ICROleObjectProxy")) : icrOleObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addGraphObject", new Class[] { int.class, int.class, int.class, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("graphDataType", 3, 2, 0, "af37676b-6120-4e28-96dd-63fd2dc27b7a", null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("pCrossTabObject", 12, 10, 8, null, null), new com.linar.jintegra.Param("ppGraphObject", 29, 20, 4, "af376824-6120-4e28-96dd-63fd2dc27b7a", iGraphObjectProxyClass == null ? (iGraphObjectProxyClass = classForName("coldfusion.crystal10.IGraphObjectProxy")) : iGraphObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addSummaryFieldObject", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, int.class, int.class, int.class, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("field", 12, 2, 8, null, null), new com.linar.jintegra.Param("summaryType", 3, 2, 0, "af37677d-6120-4e28-96dd-63fd2dc27b7a", null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("secondSummaryFieldOrFactor", 12, 10, 8, null, null), new com.linar.jintegra.Param("ppFieldObject", 29, 20, 4, "af376809-6120-4e28-96dd-63fd2dc27b7a", iFieldObjectProxyClass == null ? (iFieldObjectProxyClass = classForName("coldfusion.crystal10.IFieldObjectProxy")) : iFieldObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("addUnboundFieldObject", new Class[] { int.class, int.class, int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("valueType", 3, 2, 0, "00000000-0000-0000-0000-000000000000", null), new com.linar.jintegra.Param("left", 3, 2, 8, null, null), new com.linar.jintegra.Param("top", 3, 2, 8, null, null), new com.linar.jintegra.Param("ppFieldObject", 29, 20, 4, "af376809-6120-4e28-96dd-63fd2dc27b7a", iFieldObjectProxyClass == null ? (iFieldObjectProxyClass = classForName("coldfusion.crystal10.IFieldObjectProxy")) : iFieldObjectProxyClass) }),
            new com.linar.jintegra.MemberDesc("getConditionFormula", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("formulaName", 12, 2, 8, null, null), new com.linar.jintegra.Param("pVal", 8, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setConditionFormula", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("formulaName", 12, 2, 8, null, null), new com.linar.jintegra.Param("pVal", 8, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("getCssClass", new Class[] {}, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppCssClass", 8, 20, 8, null, null) }),
            new com.linar.jintegra.MemberDesc("setCssClass", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppCssClass", 8, 2, 8, null, null), new com.linar.jintegra.Param("", 24, 0, 8, null, null) }) });
    }
}
