/*
 * Wraps a remote automation line object behind ILineObject by forwarding each property call to one
 * proxy, which is created in the constructor and held in d_ILineObjectProxy. An instance comes
 * from the constructor given an existing COM object, from getActiveObject using the class id, or
 * from bindUsingMoniker given a display name. Typed accessors and getPropertyByName catch
 * AutomationException, reset its stack trace with fillInStackTrace and rethrow it, so the trace
 * starts in this wrapper, while IOException passes through untouched. equals and hashCode defer to
 * the proxy outside design time, and release hands the proxy to Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;

public class LineObject
        implements RemoteObjRef, ILineObject {
    /**
     * Class id passed to Dispatch.getActiveObject to find a running instance; bindUsingMoniker
     * does not use it.
     */
    private static final String CLSID = "af3768ef-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Returns a fixed string; because it is protected, a subclass can override it.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }
    /**
     * The only link to the remote object: it is assigned once in the constructor and used by every
     * forwarding method, and release does not clear it.
     */
    private ILineObjectProxy d_ILineObjectProxy = null;
    /**
     * Hands out the proxy itself, not this wrapper, so calls made through it skip the stack-trace
     * reset done here.
     */
    public ILineObject getAsILineObject() {
        return d_ILineObjectProxy;
    }

    /**
    *  Equality test
    * @param obj Object to compare
    * @return boolean True if objects are equivalent
    */
   public boolean equals(Object obj)
   {
      // At design time, identity comparison is used; otherwise obj is passed unchanged to the
      // proxy's equals, and a missing dispatch makes every comparison false.
      if (java.beans.Beans.isDesignTime())
	 return super.equals(obj);
      else
         return (this.getJintegraDispatch() == null) ? false : this.getJintegraDispatch().equals(obj);
   }

   /**
    * Returns the hashcode of the underlying dispatch, or 0 if there is none
    * @return int representing hashcode
    */
   public int hashCode()
   {
      // Matches equals by hashing the proxy and returns 0 when there is no dispatch, so wrappers
      // over one proxy hash alike.
      return (this.getJintegraDispatch()==null)?0:this.getJintegraDispatch().hashCode();
   }
    /**
     * Looks up an already running instance by CLSID and wraps it; a failed lookup surfaces as
     * AutomationException or IOException.
     */
    public static LineObject getActiveObject()
            throws AutomationException, IOException {
        return new LineObject(Dispatch.getActiveObject(CLSID));
    }
    /**
     * Binds to the object named by displayName and wraps it, without using CLSID.
     */
    public static LineObject bindUsingMoniker(String displayName)
            throws AutomationException, IOException {
        return new LineObject(Dispatch.bindUsingMoniker(displayName));
    }
    public Dispatch getJintegraDispatch() {
        // The proxy also serves as the Dispatch; the cast relies on ILineObjectProxy being a
        // Dispatch subtype.
        return (Dispatch)(d_ILineObjectProxy);
    }
    public LineObject(Object comObject)
            throws IOException {
        // Any IOException from building the proxy propagates, so no wrapper is returned without a
        // proxy.
        d_ILineObjectProxy = new ILineObjectProxy(comObject);
    }
    public void release() {
        // Passes the proxy to Cleaner.release; the field still holds its reference afterwards.
        Cleaner.release(d_ILineObjectProxy);
    }
    public Object getPropertyByName(String propName)
            throws NoSuchFieldException,
            java.io.IOException,
            AutomationException {
        // Name-based lookup through the proxy; fillInStackTrace replaces the exception's trace
        // with the current stack so that it starts in this method, while an IOException keeps its
        // original trace.
        try {
            return d_ILineObjectProxy.getPropertyByName(propName);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch(NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
        
    }
    public Object getPropertyByName(String propName,
                                    Object subscript)
            throws NoSuchFieldException,
            java.io.IOException,
            AutomationException {
        // Same as the one-argument form, with subscript passed through unchanged.
        try {
            return d_ILineObjectProxy.getPropertyByName(propName,
                    subscript);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch(NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
        
    }
    public Object invokeMethodByName(String propName,
                                     Object[] parameters)
            throws NoSuchMethodException,
            java.io.IOException,
            AutomationException {
        // Unlike the other forwarding methods, this one catches nothing, so its exceptions keep
        // traces that start inside the proxy.
        return d_ILineObjectProxy.invokeMethodByName(propName,
                parameters);
    }
    public String getName()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        // Each accessor from here on follows one pattern: forward to the proxy, and on
        // AutomationException reset the trace and rethrow the same exception.
        try {
            return (d_ILineObjectProxy.getName());
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setName(String ppString)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setName(ppString);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getKind()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.getKind();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getLeft()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.getLeft();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setLeft(int pLeft)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setLeft(pLeft);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getTop()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.getTop();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setTop(int pTop)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setTop(pTop);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public ISection getParent()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            // Returns the parent ISection exactly as the proxy returns it, with no wrapping added.
            return d_ILineObjectProxy.getParent();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public boolean isSuppress()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.isSuppress();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setSuppress(boolean pBool)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setSuppress(pBool);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getLineColor()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            // The color is a single int passed straight through in both directions.
            return d_ILineObjectProxy.getLineColor();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setLineColor(int pLineColor)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setLineColor(pLineColor);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    /**
     * This class places the line by left and top plus right and bottom rather than by a width and
     * height, so its extent is set through four edge values.
     */
    public int getRight()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.getRight();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setRight(int pRight)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setRight(pRight);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getBottom()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.getBottom();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setBottom(int pBottom)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setBottom(pBottom);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getLineThickness()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.getLineThickness();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setLineThickness(int pLineThickness)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setLineThickness(pLineThickness);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public boolean isExtendToBottomOfSection()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            // A boolean flag passed straight through; this wrapper neither checks nor changes it.
            return d_ILineObjectProxy.isExtendToBottomOfSection();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setExtendToBottomOfSection(boolean pBool)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setExtendToBottomOfSection(pBool);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getLineStyle()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.getLineStyle();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setLineStyle(int pLineStyle)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setLineStyle(pLineStyle);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    /**
     * Read-only here: the end section has no setter in this class.
     */
    public ISection getEndSection()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            return d_ILineObjectProxy.getEndSection();
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public String getConditionFormula(Object formulaType)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            // formulaType is passed on unchanged as an Object, so this wrapper does not check its
            // type.
            return (d_ILineObjectProxy.getConditionFormula(formulaType));
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setConditionFormula(Object formulaType,
                                    String pVal)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setConditionFormula(formulaType, pVal);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public String getCssClass()
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            // Returns the class name String as the proxy gives it; the setter below forwards
            // ppCssClass unchanged.
            return (d_ILineObjectProxy.getCssClass());
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setCssClass(String ppCssClass)
            throws com.linar.jintegra.AutomationException, java.io.IOException {
        try {
            d_ILineObjectProxy.setCssClass(ppCssClass);
        }
        catch(AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
