/*
 * Wraps one remote text element, which has position, border, color, text and paragraph properties,
 * behind two proxies built from the same reference. ITextObjectProxy serves every getter, setter
 * and dynamic call, while IReportObjectProxy is only handed out through getAsIReportObject.
 * Instances come from an existing reference, from the running object registered under CLSID, or
 * from a moniker. Identity and hashing use only the text-object proxy, while release hands both
 * proxies to Cleaner. Each typed accessor forwards exactly one call and, on AutomationException,
 * refreshes the stack trace at the wrapper before rethrowing.
 */
package coldfusion.crystal9;

public class TextObject implements com.linar.jintegra.RemoteObjRef, coldfusion.crystal9.ITextObject 
{
    /**
     * Class identifier read only by getActiveObject.
     */
    private static final String CLSID = "af3768d7-6120-4e28-96dd-63fd2dc27b7a"; 
    protected String getJintegraVersion() { return "2.2"; }
    /**
     * Primary proxy. It is returned by getJintegraDispatch, so it is the basis of equals and
     * hashCode, and it is the target of every property and method call below.
     */
    private ITextObjectProxy d_ITextObjectProxy = null;
    /**
     * A second view of the same remote reference. No method in this class calls through it, so it
     * matters only to callers of getAsIReportObject and to release.
     */
    private IReportObjectProxy d_IReportObjectProxy = null;
    public ITextObject getAsITextObject() { return d_ITextObjectProxy; }
    public IReportObject getAsIReportObject() { return d_IReportObjectProxy; }
    public boolean equals(Object o)
    {
        // At design time, equality is plain Object identity and no remote call is made. Otherwise
        // the text-object proxy's equals decides, and a null proxy yields false.
        if (java.beans.Beans.isDesignTime()) { return (super.equals(o)); }
        return (getJintegraDispatch()==null) ? false : getJintegraDispatch().equals(o);
    }

    public int hashCode()
    {
        // Returns zero for a null proxy, matching equals, which returns false in that case.
        return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }

    public static TextObject getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
    {
        // Looks up an already-running object for CLSID rather than creating a new one. Failures
        // surface as AutomationException or IOException from Dispatch, and the result is wrapped
        // by the constructor.
        return new TextObject(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
    }
    public static TextObject bindUsingMoniker(String cmd) throws com.linar.jintegra.AutomationException, java.io.IOException
    {
        // The moniker string goes to Dispatch unchanged, and the bound reference is then passed to
        // the constructor, which builds both proxies.
        return new TextObject(com.linar.jintegra.Dispatch.bindUsingMoniker(cmd));
    }

    public com.linar.jintegra.Dispatch getJintegraDispatch()
    {
        // Only the text-object proxy is returned here, so the report-object proxy never takes part
        // in equals or hashCode.
        return d_ITextObjectProxy;
    }

    public TextObject(Object o) throws java.io.IOException
    {
        // Both proxies wrap the same reference o, text first. If the first throws IOException, the
        // second is never built and no wrapper is returned.
        d_ITextObjectProxy = new ITextObjectProxy(o);
        d_IReportObjectProxy = new IReportObjectProxy(o);
    }
    /**
     * Releases the text-object proxy first and then the report-object proxy. Neither field is
     * cleared afterwards.
     */
    public void release() { com.linar.jintegra.Cleaner.release(d_ITextObjectProxy);com.linar.jintegra.Cleaner.release(d_IReportObjectProxy); }
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Named property lookups go only through the text-object proxy. Both NoSuchFieldException
        // and AutomationException get a fresh trace before being rethrown.
        try { return d_ITextObjectProxy.getPropertyByName(name); }
        catch (com.linar.jintegra.AutomationException e) { e.fillInStackTrace(); throw e; }
        catch (NoSuchFieldException e) { e.fillInStackTrace(); throw e; }
    }
    public Object getPropertyByName(String name, Object param) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The extra param is forwarded as given, for properties that take an argument.
        try { return d_ITextObjectProxy.getPropertyByName(name, param); }
        catch (com.linar.jintegra.AutomationException e) { e.fillInStackTrace(); throw e; }
        catch (NoSuchFieldException e) { e.fillInStackTrace(); throw e; }
    }    public Object invokeMethodByName(String name, Object[] pVar) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {

        // There is no catch block here, so exceptions reach the caller with the trace from where
        // they were created, unlike every typed accessor.
        return d_ITextObjectProxy.invokeMethodByName(name, pVar);
    }
    public String getName() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.getName();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            // fillInStackTrace overwrites the trace with the current stack. The caller then sees
            // this wrapper method, not the proxy internals, as the origin.
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setName(String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The name is written straight through to the remote object. No local copy is kept, so
            // getName asks the proxy again on every call.
            d_ITextObjectProxy.setName(ppName);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Kind has only a getter in this class, so it cannot be changed through this wrapper.
            return d_ITextObjectProxy.getKind();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Position and size are plain ints passed through with no range check or unit
            // conversion. Left, Top, Width and Height all follow this same get/set pairing.
            return d_ITextObjectProxy.getLeft();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setLeft(int xPos) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // A negative or oversized coordinate is not rejected here; the value goes to the proxy
            // as given.
            d_ITextObjectProxy.setLeft(xPos);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.getTop();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setTop(int yPos) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setTop(yPos);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Width is read from the remote object on each call. A value set through setWidth is
            // not remembered locally.
            return d_ITextObjectProxy.getWidth();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setWidth(int width) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setWidth(width);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.getHeight();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setHeight(int height) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Height is sent unchanged. Pairing it with setCanGrow or setMaxNumberOfLines is left
            // to the caller, since no method here links them.
            d_ITextObjectProxy.setHeight(height);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Each of the four border sides has its own style getter and setter, and the int style
            // code is passed through without any mapping in this class.
            return d_ITextObjectProxy.getLeftLineStyle();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setLeftLineStyle(int leftLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setLeftLineStyle(leftLineStyle);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Like the other side styles, the right style is independent. Setting one side here
            // does not touch the other three.
            return d_ITextObjectProxy.getRightLineStyle();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setRightLineStyle(int rightLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setRightLineStyle(rightLineStyle);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.getTopLineStyle();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setTopLineStyle(int topLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setTopLineStyle(topLineStyle);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.getBottomLineStyle();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setBottomLineStyle(int bottomLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setBottomLineStyle(bottomLineStyle);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Boolean flags such as drop shadow, suppress, close-at-page-break and keep-together
            // are forwarded directly to the proxy and never cached.
            return d_ITextObjectProxy.isHasDropShadow();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setHasDropShadow(boolean hasDropShadow) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setHasDropShadow(hasDropShadow);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Colors travel as a single int, and this wrapper does no packing or unpacking of
            // color components.
            return d_ITextObjectProxy.getBackColor();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setBackColor(int backColor) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setBackColor(backColor);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Border color is separate from the four side styles. Changing it here leaves their
            // style codes as they were.
            return d_ITextObjectProxy.getBorderColor();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setBorderColor(int borderColor) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setBorderColor(borderColor);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Returns the ISection reference supplied by the proxy directly, without building a
            // new wrapper of this package around it.
            return d_ITextObjectProxy.getParent();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Suppress is read live from the remote object. It is a separate flag from
            // suppress-if-duplicated further down.
            return d_ITextObjectProxy.isSuppress();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setSuppress(boolean suppress) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setSuppress(suppress);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Close-at-page-break has its own get/set pair and is not derived from keep-together
            // or any other flag in this class.
            return d_ITextObjectProxy.isCloseAtPageBreak();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setCloseAtPageBreak(boolean closeAtPageBreak) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setCloseAtPageBreak(closeAtPageBreak);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.isKeepTogether();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setKeepTogether(boolean keepTogether) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setKeepTogether(keepTogether);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getTextColor() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Text color is another int passed through untouched. It is distinct from the back and
            // border colors above.
            return d_ITextObjectProxy.getTextColor();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setTextColor(int textColor) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setTextColor(textColor);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public Object getFont() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The font is typed only as Object, so the caller must know the concrete type the
            // proxy returns before using it.
            return d_ITextObjectProxy.getFont();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setFontByRef(Object ppFont) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The object is handed to the proxy as given. There is no by-value font setter in this
            // class, only this by-reference form.
            d_ITextObjectProxy.setFontByRef(ppFont);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public String getText() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The text getter sits here and its setter, setText, comes further down. Both go
            // through the same proxy, so a value set is read back from the remote object.
            return d_ITextObjectProxy.getText();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getHorAlignment() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The horizontal alignment code is returned as an int with no mapping to named values
            // in this class.
            return d_ITextObjectProxy.getHorAlignment();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setHorAlignment(int horAlignment) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The alignment code is forwarded without validation.
            d_ITextObjectProxy.setHorAlignment(horAlignment);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public boolean isSuppressIfDuplicated() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Suppress-if-duplicated is a separate flag from suppress, and each has its own
            // accessor pair.
            return d_ITextObjectProxy.isSuppressIfDuplicated();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setSuppressIfDuplicated(boolean suppressIfDuplicated) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setSuppressIfDuplicated(suppressIfDuplicated);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public short getMaxNumberOfLines() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The maximum line count is a short, so callers must narrow larger values first. For
            // example, 40000 cast to short becomes -25536 before it ever reaches the proxy.
            return d_ITextObjectProxy.getMaxNumberOfLines();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setMaxNumberOfLines(short maxNumberOfLines) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The short value is sent exactly as received, so a negative value from an earlier
            // narrowing reaches the remote side unchanged.
            d_ITextObjectProxy.setMaxNumberOfLines(maxNumberOfLines);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public boolean isCanGrow() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.isCanGrow();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setCanGrow(boolean canGrow) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The can-grow flag is sent on its own. Any limit on growth comes from
            // setMaxNumberOfLines, which is a separate call.
            d_ITextObjectProxy.setCanGrow(canGrow);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setText(String bstr) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Replaces the text on the remote object. getText then reads it back through the proxy
            // rather than from a field here.
            d_ITextObjectProxy.setText(bstr);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getCharacterSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Character spacing is an int passed straight through, with no unit conversion.
            return d_ITextObjectProxy.getCharacterSpacing();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setCharacterSpacing(int characterSpacing) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setCharacterSpacing(characterSpacing);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public double getLineSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Line spacing is read through two getters, one for the value and one for its type,
            // but it is written through a single setter below that takes both.
            return d_ITextObjectProxy.getLineSpacing();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getLineSpacingType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Read this before calling setLineSpacing when only the value should change, because
            // that setter needs the type as well.
            return d_ITextObjectProxy.getLineSpacingType();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setLineSpacing(double lineSpacing,int type) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Value and type are set in one call. To change only the value to 1.5, pass 1.5
            // together with the current getLineSpacingType result.
            d_ITextObjectProxy.setLineSpacing(lineSpacing,type);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getTextRotationAngle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The rotation angle is an int forwarded as is. No normalisation, such as wrapping
            // into a fixed range, happens here.
            return d_ITextObjectProxy.getTextRotationAngle();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setTextRotationAngle(int rotationAngle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setTextRotationAngle(rotationAngle);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getFirstLineIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // First-line, left and right indents each have their own pair of accessors. They are
            // sent as ints with no cross-check between them.
            return d_ITextObjectProxy.getFirstLineIndent();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setFirstLineIndent(int firstLineIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The first-line indent is not compared with the left indent here, so any combination
            // reaches the proxy.
            d_ITextObjectProxy.setFirstLineIndent(firstLineIndent);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getLeftIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.getLeftIndent();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setLeftIndent(int leftIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ITextObjectProxy.setLeftIndent(leftIndent);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public int getRightIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ITextObjectProxy.getRightIndent();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setRightIndent(int rightIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The right indent is forwarded alone. Whether it conflicts with the width is not
            // checked in this class.
            d_ITextObjectProxy.setRightIndent(rightIndent);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public String getConditionFormula(Object conditionFormulaType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The formula type is typed as Object, so the proxy, not this class, decides which
            // kinds are accepted. The result is the formula text for that kind.
            return d_ITextObjectProxy.getConditionFormula(conditionFormulaType);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setConditionFormula(Object conditionFormulaType,String formula) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Type and formula are sent together in one call, and the formula string is not parsed
            // or checked here.
            d_ITextObjectProxy.setConditionFormula(conditionFormulaType,formula);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public IFieldElements getFieldElements() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // Field elements are returned as the proxy's IFieldElements reference. This class
            // offers no setter for them.
            return d_ITextObjectProxy.getFieldElements();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The CSS class name is read from the remote object on each call.
            return d_ITextObjectProxy.getCssClass();
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
    public void setCssClass(String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            // The class name string is forwarded unchanged and is not validated in this class.
            d_ITextObjectProxy.setCssClass(ppCssClass);
        }
        catch (com.linar.jintegra.AutomationException e)
        {
            e.fillInStackTrace();
            throw e;
        }
    }
}
