/*
 * Wraps one COM automation object, reached through the J-Integra bridge, behind typed Java
 * accessors. The constructor builds two proxies over the same instance. Every property and method
 * call here forwards to d_IFieldObjectProxy, while d_IReportObjectProxy is only handed out by
 * getAsIReportObject and freed by release. Instances come from the constructor, or from the static
 * getActiveObject and bindUsingMoniker, which first obtain the instance from J-Integra's Dispatch.
 * Most forwarding methods catch AutomationException, call fillInStackTrace so the trace starts in
 * this wrapper, and rethrow it, while IOException always passes through untouched. release hands
 * both proxies to Cleaner, and nothing in this class calls it, so whoever holds the wrapper must.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

/**
 * Both interfaces are met by delegation. The IFieldObject members forward to d_IFieldObjectProxy,
 * and getJintegraDispatch exposes that same proxy as the Dispatch that RemoteObjRef asks for.
 */
public class FieldObject implements RemoteObjRef, IFieldObject {

    /**
     * Class identifier string used only by getActiveObject. bindUsingMoniker and the constructor
     * never read it.
     */
    private static final String  CLSID = "af3768d6-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * Returns a fixed string. Nothing in this class calls it, and being protected it can only be
     * reached from subclasses or from this package.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Main proxy, used by every typed accessor, getPropertyByName, invokeMethodByName,
     * getJintegraDispatch, equals and hashCode. It starts null, is assigned once in the
     * constructor, and is never reassigned afterwards.
     */
    private IFieldObjectProxy    d_IFieldObjectProxy = null;
    /**
     * A second view of the same instance under the IReportObject interface. Only
     * getAsIReportObject and release touch it; no forwarding method here calls through it.
     */
    private IReportObjectProxy   d_IReportObjectProxy = null;

    /**
     * Returns the proxy itself, not this wrapper, so calls made on the result bypass the trace
     * refilling that this class's own methods do.
     */
    public IFieldObject getAsIFieldObject() {
        return (IFieldObject)d_IFieldObjectProxy;
    }

    /**
     * The only way for callers to reach the report-object view. Like getAsIFieldObject, it returns
     * the raw proxy rather than a wrapper.
     */
    public IReportObject getAsIReportObject() {
        return (IReportObject)d_IReportObjectProxy;
    }


    /**
     * Equality follows the underlying dispatch proxy rather than Java identity, except at design
     * time.
     */
    public boolean equals(java.lang.Object o) {
        // Beans.isDesignTime() reports whether the code runs inside a bean builder tool. In that
        // case plain Object identity decides, and the proxy is not consulted at all.
        if (Beans.isDesignTime())
            return super.equals(o);
        // The argument goes unchanged to the proxy's equals, so what counts as equal is decided by
        // that proxy, not here. A null proxy yields false instead of a NullPointerException.
        return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o);
    }

    /**
     * Hashes the same proxy that equals consults, which keeps the two consistent. At design time
     * equals falls back to identity; identical objects share one proxy and so one hash, so the
     * contract still holds. A null proxy hashes to 0.
     */
    public int hashCode() {
        return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Asks Dispatch.getActiveObject for an already running object under CLSID instead of creating
     * one, then wraps it. Each call returns a separate wrapper with its own pair of proxies, so
     * two calls give two objects that must each be released.
     */
    public static FieldObject getActiveObject()

            throws com.linar.jintegra.AutomationException, java.io.IOException {

        // Nothing is caught here. A failed lookup or a failed proxy construction reaches the
        // caller as the declared AutomationException or IOException.
        return new FieldObject(com.linar.jintegra.Dispatch.getActiveObject(CLSID));

    }

    /**
     * Obtains the instance by binding the given moniker string through Dispatch.bindUsingMoniker.
     * The string is passed as is, with no null or format check in this method.
     */
    public static FieldObject bindUsingMoniker(String pwcsMoniker)

            throws com.linar.jintegra.AutomationException, java.io.IOException {

        return new FieldObject(com.linar.jintegra.Dispatch.bindUsingMoniker(pwcsMoniker));

    }

    /**
     * Supplies the Dispatch that RemoteObjRef requires; equals and hashCode key off the same
     * value. The cast relies on the field proxy being a Dispatch, and a runtime ClassCastException
     * would follow if it were not.
     */
    public Dispatch getJintegraDispatch() {

        return (Dispatch)d_IFieldObjectProxy;

    }

    /**
     * Both proxies wrap the same instance, so they address one underlying object through two
     * interfaces. The instance can come from the static factories or from any caller already
     * holding a J-Integra object reference.
     */
    public FieldObject(Object instance) throws java.io.IOException {

        // Built first. If this throws IOException, the report proxy is never created and no
        // wrapper reaches the caller.
        d_IFieldObjectProxy = new IFieldObjectProxy(instance);
        // An IOException here also leaves the constructor, so a caller never sees a half-built
        // wrapper with only one proxy set.
        d_IReportObjectProxy = new IReportObjectProxy(instance);
    }

    /**
     * Frees both proxies through J-Integra's Cleaner. The fields are not cleared, so
     * getAsIFieldObject, getJintegraDispatch, equals and hashCode still return or use the released
     * proxies afterwards. Call this only once the wrapper is no longer needed.
     */
    public void release() {

        // Both proxies were built in the constructor, so both are handed to Cleaner, in the order
        // they were created.
        Cleaner.release(d_IFieldObjectProxy);
        Cleaner.release(d_IReportObjectProxy);

    }

    /**
     * Late-bound read of a property named by a string, for properties with no typed getter here.
     * Unlike the typed accessors, it also catches NoSuchFieldException, thrown when the name is
     * not found, and refills that trace as well.
     */
    public java.lang.Object getPropertyByName(java.lang.String propertyName)

            throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getPropertyByName(propertyName);
        } catch (com.linar.jintegra.AutomationException e) {
            // fillInStackTrace replaces the recorded trace with the current thread's stack. The
            // trace then shows this method as the throw point and drops the frames inside the
            // proxy. The same exception object is rethrown, so its message and type are kept.
            e.fillInStackTrace();
            throw e;
        } catch (java.lang.NoSuchFieldException e) {
            // The unknown-name case gets the same refilling. IOException is not caught and keeps
            // its original trace.
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Overload that forwards one extra argument with the name. The argument is passed through as
     * is, including null, and the same two exception types are refilled and rethrown.
     */
    public java.lang.Object getPropertyByName(java.lang.String propertyName, java.lang.Object arg)

            throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getPropertyByName(propertyName, arg);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (java.lang.NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Late-bound method call by name with an argument array. It is the only forwarding method
     * without a try/catch, so AutomationException, NoSuchMethodException and IOException all reach
     * the caller with the proxy's own stack frames intact.
     */
    public java.lang.Object invokeMethodByName(java.lang.String methodName, Object[] args)

            throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {

        // args goes to the proxy unchanged; it is neither copied nor checked for null here.
        return d_IFieldObjectProxy.invokeMethodByName(methodName, args);

    }

    /**
     * The pattern below recurs in every typed accessor from here to the end: a catch of
     * AutomationException that only refills the trace and rethrows, while any IOException escapes
     * directly.
     */
    public java.lang.String getName()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getName();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The name is forwarded as is; a null or empty string is not rejected in this method.
     */
    public void setName(java.lang.String ppName)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setName(ppName);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Read-only here, since there is no setKind. The returned int comes back without any mapping
     * to named constants.
     */
    public int getKind()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getKind();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Left, top, width and height are plain ints read straight from the proxy. No unit conversion
     * is done here, so values are in whatever unit the proxy reports.
     */
    public int getLeft()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getLeft();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * No bounds check is made, so negative values reach the proxy unchanged.
     */
    public void setLeft(int pLeft)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setLeft(pLeft);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The vertical position. The four position and size setters are independent, so moving and
     * resizing take separate proxy calls with nothing batching them.
     */
    public int getTop()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getTop();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Changes only the top property; nothing here keeps it in step with height or with the other
     * coordinates.
     */
    public void setTop(int pTop)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setTop(pTop);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Returns the proxy's int directly, with no caching; each call goes to the proxy again.
     */
    public int getWidth()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getWidth();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * A zero or negative width is not filtered here; whether it is accepted is decided behind the
     * proxy.
     */
    public void setWidth(int pWidth)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setWidth(pWidth);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Read together with getWidth to get the object's size; the two are separate calls, not one
     * atomic read.
     */
    public int getHeight()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getHeight();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * No minimum is enforced here, so zero is forwarded like any other height.
     */
    public void setHeight(int pHeight)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setHeight(pHeight);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The four border line styles are separate int properties, one per side. Their int codes are
     * not interpreted in this class.
     */
    public int getLeftLineStyle()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getLeftLineStyle();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Touches only the left side's property. Changing every border takes one call to each of the
     * four side setters.
     */
    public void setLeftLineStyle(int pLeftLineStyle)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setLeftLineStyle(pLeftLineStyle);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Same form as the left side getter, reading the right border's style code.
     */
    public int getRightLineStyle()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getRightLineStyle();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Changes only the right side; the other three styles are not written by this call.
     */
    public void setRightLineStyle(int pRightLineStyle)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setRightLineStyle(pRightLineStyle);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The top border's style code, returned unchanged from the proxy.
     */
    public int getTopLineStyle()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getTopLineStyle();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Changes only the top side's style code.
     */
    public void setTopLineStyle(int pTopLineStyle)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setTopLineStyle(pTopLineStyle);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The bottom border's style code, the last of the four per-side styles.
     */
    public int getBottomLineStyle()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getBottomLineStyle();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Changes only the bottom side's style code.
     */
    public void setBottomLineStyle(int pBottomLineStyle)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setBottomLineStyle(pBottomLineStyle);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Boolean properties use the is prefix for getters and a pBool parameter on setters; the flag
     * travels unchanged in both directions.
     */
    public boolean isEnableTightHorizontal()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isEnableTightHorizontal();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Only true and false can be passed, so no range handling is needed, unlike the int setters.
     */
    public void setEnableTightHorizontal(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setEnableTightHorizontal(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Read the current flag before toggling, since no setter returns the previous value.
     */
    public boolean isHasDropShadow()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isHasDropShadow();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes the flag and returns nothing, so a caller must call isHasDropShadow again to confirm
     * the stored value.
     */
    public void setHasDropShadow(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setHasDropShadow(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Colours are plain ints. No packing or channel order is applied here, so callers must use the
     * same encoding the proxy returns.
     */
    public int getBackColor()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getBackColor();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Any int is accepted here, including values outside a normal colour range.
     */
    public void setBackColor(int pBackColor)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setBackColor(pBackColor);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Border colour uses the same int encoding as back colour and text colour.
     */
    public int getBorderColor()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getBorderColor();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets only the border colour; the line style setters above are separate properties.
     */
    public void setBorderColor(int pBorderColor)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setBorderColor(pBorderColor);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Returns the containing section typed as ISection, unlike getField and getValue, which return
     * untyped Object. The result comes straight from the proxy and is not wrapped in this class.
     */
    public ISection getParent()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getParent();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * This flag, SuppressIfDuplicated and SuppressIfZero are three separate booleans, each read
     * and written on its own.
     */
    public boolean isSuppress()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isSuppress();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sets only the plain suppression flag; the duplicate and zero variants keep their own values.
     */
    public void setSuppress(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setSuppress(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Read-only view of the page-break flag; the setter follows directly below.
     */
    public boolean isCloseAtPageBreak()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isCloseAtPageBreak();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * One of several layout booleans, each written independently with no ordering between them.
     */
    public void setCloseAtPageBreak(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setCloseAtPageBreak(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Returns the keep-together flag exactly as the proxy reports it.
     */
    public boolean isKeepTogether()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isKeepTogether();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Independent of isCloseAtPageBreak; setting one leaves the other as it was.
     */
    public void setKeepTogether(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setKeepTogether(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Text colour uses the same int encoding as the back and border colours.
     */
    public int getTextColor()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getTextColor();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * No validation, so the int goes straight to the proxy.
     */
    public void setTextColor(int pTextColor)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setTextColor(pTextColor);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Returned as Object, so the caller must cast it to whatever font type the proxy yields;
     * nothing here checks that type.
     */
    public java.lang.Object getFont()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getFont();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Takes an untyped Object and forwards it unchanged, with no type check before the call. The
     * method name matches the proxy method it invokes.
     */
    public void setFontByRef(java.lang.Object ppFont)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setFontByRef(ppFont);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Read-only, since no setter exists here. The value comes back as untyped Object, and the
     * caller must know its runtime type.
     */
    public java.lang.Object getField()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getField();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Horizontal alignment as an int code, passed back without translation.
     */
    public int getHorAlignment()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getHorAlignment();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Any int is forwarded, including codes the proxy may not define.
     */
    public void setHorAlignment(int pHorAlignment)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setHorAlignment(pHorAlignment);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The current value, untyped. Together with getPreviousValue and getNextValue it forms the
     * only read-only group of values in this class, and none of the three has a setter.
     */
    public java.lang.Object getValue()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getValue();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Growth is related to getMaxNumberOfLines and setMaxNumberOfLines further down, which use a
     * short for the line limit.
     */
    public boolean isCanGrow()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isCanGrow();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only the grow flag; the line limit is set separately through setMaxNumberOfLines.
     */
    public void setCanGrow(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setCanGrow(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The duplicate-value suppression flag, separate from isSuppress and isSuppressIfZero.
     */
    public boolean isSuppressIfDuplicated()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isSuppressIfDuplicated();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Does not affect the plain suppress flag set through setSuppress.
     */
    public void setSuppressIfDuplicated(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setSuppressIfDuplicated(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * A single boolean read from the proxy; this class does not derive it from any other
     * properties.
     */
    public boolean isUseSystemDefaults()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isUseSystemDefaults();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Setting this does not change any of the individual formatting properties in this class; each
     * still holds its own value.
     */
    public void setUseSystemDefaults(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setUseSystemDefaults(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Zero-value suppression flag, independent of the zero-value string set through
     * setZeroValueString.
     */
    public boolean isSuppressIfZero()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isSuppressIfZero();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only this flag.
     */
    public void setSuppressIfZero(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setSuppressIfZero(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Negative-number style as an int code, returned unchanged.
     */
    public int getNegativeType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getNegativeType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The code is not range-checked before forwarding.
     */
    public void setNegativeType(int pNegativeType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setNegativeType(pNegativeType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Toggles thousands separators on or off. The separator character itself is a separate String
     * property, getThousandSymbol.
     */
    public boolean isThousandsSeparators()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isThousandsSeparators();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Does not set the separator symbol; use setThousandSymbol for that.
     */
    public void setThousandsSeparators(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setThousandsSeparators(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Boolean returned as the proxy gives it.
     */
    public boolean isUseLeadingZero()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isUseLeadingZero();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Independent of setDecimalPlaces and the other numeric format setters.
     */
    public void setUseLeadingZero(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setUseLeadingZero(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Uses short, not int, matching the proxy signature. Callers passing an int literal to the
     * setter need a cast, for example setDecimalPlaces((short) 2).
     */
    public short getDecimalPlaces()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDecimalPlaces();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * A short holds -32768 to 32767. A caller narrowing a larger int with a cast wraps silently,
     * for example (short) 40000 becomes -25536 before it reaches the proxy.
     */
    public void setDecimalPlaces(short pDecimalPlaces)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDecimalPlaces(pDecimalPlaces);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Rounding mode as an int code, separate from the decimal place count.
     */
    public int getRoundingType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getRoundingType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Forwards the code without checking it against the decimal place setting.
     */
    public void setRoundingType(int pRoundingType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setRoundingType(pRoundingType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * String properties are forwarded as is; null and empty strings are neither told apart nor
     * replaced here.
     */
    public java.lang.String getThousandSymbol()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getThousandSymbol();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Only used where isThousandsSeparators is on; this class itself does not check that flag.
     */
    public void setThousandSymbol(java.lang.String ppThousandSymbol)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setThousandSymbol(ppThousandSymbol);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Decimal symbol string, read independently of the thousands symbol.
     */
    public java.lang.String getDecimalSymbol()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDecimalSymbol();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * No check is made that this differs from the thousands symbol.
     */
    public void setDecimalSymbol(java.lang.String ppDecimalSymbol)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDecimalSymbol(ppDecimalSymbol);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Currency formatting is spread over four properties: symbol type, the one-symbol-per-page
     * flag, position type and the symbol string. Each is set independently.
     */
    public int getCurrencySymbolType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getCurrencySymbolType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Changing the type does not touch the stored symbol string.
     */
    public void setCurrencySymbolType(int pCurrencySymbolType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setCurrencySymbolType(pCurrencySymbolType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Boolean, one of the four currency properties.
     */
    public boolean isUseOneSymbolPerPage()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isUseOneSymbolPerPage();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Written alone; the other currency properties are untouched.
     */
    public void setUseOneSymbolPerPage(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setUseOneSymbolPerPage(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Position type as an int code, passed through unmapped.
     */
    public int getCurrencyPositionType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getCurrencyPositionType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * No ordering among the currency setters is enforced here.
     */
    public void setCurrencyPositionType(int pCurrencyPositionType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setCurrencyPositionType(pCurrencyPositionType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The symbol string itself, separate from the symbol type code.
     */
    public java.lang.String getCurrencySymbol()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getCurrencySymbol();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Accepts any string, including null or empty, and forwards it unchanged.
     */
    public void setCurrencySymbol(java.lang.String ppCurrencySymbol)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setCurrencySymbol(ppCurrencySymbol);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Output style for boolean values as an int code.
     */
    public int getBooleanOutputType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getBooleanOutputType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Forwarded without validation.
     */
    public void setBooleanOutputType(int pBooleanOutputType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setBooleanOutputType(pBooleanOutputType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Date formatting spans the properties from here through getDateSuffixSeparator: order, year,
     * month and day types, leading day, the separators, and era and calendar type. Each int code
     * passes through unmapped.
     */
    public int getDateWindowsDefaultType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDateWindowsDefaultType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only the default-type code; the individual date parts keep their own values.
     */
    public void setDateWindowsDefaultType(int pDateWindowsDefaultType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDateWindowsDefaultType(pDateWindowsDefaultType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Order of the date parts as an int code.
     */
    public int getDateOrder()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDateOrder();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Does not reorder or rewrite the separators; those are separate strings.
     */
    public void setDateOrder(int pDateOrder)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDateOrder(pDateOrder);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Year format as an int code.
     */
    public int getYearType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getYearType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Forwarded without range checking.
     */
    public void setYearType(int pYearType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setYearType(pYearType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Month format as an int code, read independently of day and year.
     */
    public int getMonthType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getMonthType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Written independently of the year and day types.
     */
    public void setMonthType(int pMonthType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setMonthType(pMonthType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Day format as an int code.
     */
    public int getDayType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDayType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Changes only the day part's format.
     */
    public void setDayType(int pDayType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDayType(pDayType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Leading day format as an int code; its placement is a separate property,
     * getLeadingDayPosition.
     */
    public int getLeadingDayType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getLeadingDayType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Does not move the leading day; use setLeadingDayPosition for that.
     */
    public void setLeadingDayType(int pLeadingDayType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setLeadingDayType(pLeadingDayType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Separator string after the leading day, returned as the proxy gives it.
     */
    public java.lang.String getLeadingDaySeparator()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getLeadingDaySeparator();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Any string is forwarded, including null.
     */
    public void setLeadingDaySeparator(java.lang.String ppLeadingDaySeparator)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setLeadingDaySeparator(ppLeadingDaySeparator);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The first and second date separators are separate strings; setting one does not change the
     * other through this class.
     */
    public java.lang.String getDateFirstSeparator()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDateFirstSeparator();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only the first separator.
     */
    public void setDateFirstSeparator(java.lang.String ppDateFirstSeparator)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDateFirstSeparator(ppDateFirstSeparator);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Second separator, read on its own.
     */
    public java.lang.String getDateSecondSeparator()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDateSecondSeparator();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only the second separator.
     */
    public void setDateSecondSeparator(java.lang.String ppDateSecondSeparator)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDateSecondSeparator(ppDateSecondSeparator);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Time formatting runs from here through getHourMinuteSeparator: base, AM/PM type, hour,
     * minute and second types, the AM and PM strings, and two separators.
     */
    public int getTimeBase()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getTimeBase();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The int code is forwarded unmapped.
     */
    public void setTimeBase(int pTimeBase)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setTimeBase(pTimeBase);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * AM/PM type as an int code, separate from the AM and PM strings.
     */
    public int getAmPmType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getAmPmType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Does not change the AM or PM strings.
     */
    public void setAmPmType(int pAmPmType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setAmPmType(pAmPmType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Hour format as an int code.
     */
    public int getHourType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getHourType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Written independently of the time base.
     */
    public void setHourType(int pHourType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setHourType(pHourType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Minute format as an int code.
     */
    public int getMinuteType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getMinuteType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Changes only the minute part.
     */
    public void setMinuteType(int pMinuteType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setMinuteType(pMinuteType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Second format as an int code.
     */
    public int getSecondType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getSecondType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Changes only the seconds part.
     */
    public void setSecondType(int pSecondType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setSecondType(pSecondType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The AM and PM strings are independent; this class does not check that they differ.
     */
    public java.lang.String getPmString()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getPmString();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Any string, null included, reaches the proxy unchanged.
     */
    public void setPmString(java.lang.String ppPmString)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setPmString(ppPmString);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Counterpart of getPmString, read separately.
     */
    public java.lang.String getAmString()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getAmString();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only the AM string.
     */
    public void setAmString(java.lang.String ppAmString)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setAmString(ppAmString);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Separator between minutes and seconds.
     */
    public java.lang.String getMinuteSecondSeparator()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getMinuteSecondSeparator();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Independent of the hour-minute separator.
     */
    public void setMinuteSecondSeparator(java.lang.String ppMinuteSecondSeparator)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setMinuteSecondSeparator(ppMinuteSecondSeparator);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Separator between hours and minutes, the last of the time properties.
     */
    public java.lang.String getHourMinuteSeparator()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getHourMinuteSeparator();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only this separator.
     */
    public void setHourMinuteSeparator(java.lang.String ppHourMinuteSeparator)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setHourMinuteSeparator(ppHourMinuteSeparator);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * A short like getDecimalPlaces, returned without widening.
     */
    public short getMaxNumberOfLines()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getMaxNumberOfLines();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Zero is forwarded like any other value; this class gives it no special meaning.
     */
    public void setMaxNumberOfLines(short pMaxNumberOfLines)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setMaxNumberOfLines(pMaxNumberOfLines);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Read-only and untyped. The result is whatever Object the proxy returns, and no setter
     * exists.
     */
    public java.lang.Object getPreviousValue()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getPreviousValue();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Companion of getValue and getPreviousValue, also read-only and untyped.
     */
    public java.lang.Object getNextValue()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getNextValue();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Placement of the leading day as an int code.
     */
    public int getLeadingDayPosition()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getLeadingDayPosition();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Moves the leading day without changing its format type.
     */
    public void setLeadingDayPosition(int pLeadingDayPosition)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setLeadingDayPosition(pLeadingDayPosition);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Era display type as an int code.
     */
    public int getDateEraType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDateEraType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Forwarded without validation.
     */
    public void setDateEraType(int pDateEraType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDateEraType(pDateEraType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Calendar type as an int code, separate from the era type.
     */
    public int getDateCalendarType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDateCalendarType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Written independently of setDateEraType.
     */
    public void setDateCalendarType(int pDateCalendarType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDateCalendarType(pDateCalendarType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Prefix separator string for dates.
     */
    public java.lang.String getDatePrefixSeparator()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDatePrefixSeparator();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Any string is forwarded as is.
     */
    public void setDatePrefixSeparator(java.lang.String ppDatePrefixSeparator)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDatePrefixSeparator(ppDatePrefixSeparator);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Suffix separator string, the last of the date properties.
     */
    public java.lang.String getDateSuffixSeparator()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getDateSuffixSeparator();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only the suffix separator.
     */
    public void setDateSuffixSeparator(java.lang.String ppDateSuffixSeparator)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDateSuffixSeparator(ppDateSuffixSeparator);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Write-only in this class, with no matching getter. A caller that needs the source string
     * later must keep its own copy.
     */
    public void setUnboundFieldSource(java.lang.String pUnboundFieldSource)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setUnboundFieldSource(pUnboundFieldSource);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Sign-reversal display flag.
     */
    public boolean isDisplayReverseSign()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.isDisplayReverseSign();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Independent of getNegativeType and the other numeric settings.
     */
    public void setDisplayReverseSign(boolean pBool)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setDisplayReverseSign(pBool);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The getter and setter use differently named parameters but address the same proxy property
     * pair.
     */
    public java.lang.String getZeroValueString()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getZeroValueString();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Null and empty strings are forwarded without being replaced.
     */
    public void setZeroValueString(java.lang.String ppZeroValue)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setZeroValueString(ppZeroValue);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Character spacing as an int, unit as the proxy defines it.
     */
    public int getCharacterSpacing()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getCharacterSpacing();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * No bounds check, so negative values are forwarded.
     */
    public void setCharacterSpacing(int pCharacterSpacing)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setCharacterSpacing(pCharacterSpacing);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Returns a double, the only floating-point property here. Its matching type code comes from
     * getLineSpacingType.
     */
    public double getLineSpacing()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getLineSpacing();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The type code belonging to the spacing value; it is read separately but written together
     * with it.
     */
    public int getLineSpacingType()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getLineSpacingType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The only setter taking two values: spacing and type go together in one call, and neither has
     * a setter of its own. To change just the type, read the spacing and pass it back, for example
     * setLineSpacing(getLineSpacing(), newType).
     */
    public void setLineSpacing(double lineSpacing, int lineSpacingType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setLineSpacing(lineSpacing, lineSpacingType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * An int angle, not restricted to particular values in this class.
     */
    public int getTextRotationAngle()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getTextRotationAngle();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Any int is forwarded, including values outside a full turn.
     */
    public void setTextRotationAngle(int pRotationAngle)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setTextRotationAngle(pRotationAngle);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The first-line, left and right indents are separate ints, and each setter changes only its
     * own.
     */
    public int getFirstLineIndent()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getFirstLineIndent();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Does not adjust the left or right indent.
     */
    public void setFirstLineIndent(int pFirstLineIndent)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setFirstLineIndent(pFirstLineIndent);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Left indent, read on its own.
     */
    public int getLeftIndent()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getLeftIndent();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only the left indent.
     */
    public void setLeftIndent(int pLeftIndent)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setLeftIndent(pLeftIndent);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Right indent, read on its own.
     */
    public int getRightIndent()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getRightIndent();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Writes only the right indent.
     */
    public void setRightIndent(int pRightIndent)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setRightIndent(pRightIndent);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Text format as an int code, passed back unmapped.
     */
    public int getTextFormat()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getTextFormat();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * Forwarded without validation.
     */
    public void setTextFormat(int pTextFormat)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setTextFormat(pTextFormat);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The untyped formulaType selects which conditional formula to read. It is forwarded without
     * validation, and the formula text comes back as a String.
     */
    public java.lang.String getConditionFormula(java.lang.Object formulaType)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getConditionFormula(formulaType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The type comes first and the formula text second, with the type keyed the same way as in the
     * getter. Neither argument is checked here.
     */
    public void setConditionFormula(java.lang.Object formulaType, java.lang.String pVal)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setConditionFormula(formulaType, pVal);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * CSS class name string, returned as the proxy gives it.
     */
    public java.lang.String getCssClass()

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            return d_IFieldObjectProxy.getCssClass();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }

    /**
     * The last accessor pair. As in the others, only AutomationException is caught, and it is
     * rethrown with a refreshed trace.
     */
    public void setCssClass(java.lang.String ppCssClass)

            throws java.io.IOException, com.linar.jintegra.AutomationException {

        try {
            d_IFieldObjectProxy.setCssClass(ppCssClass);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

    }
}
