/*
 * Wraps one COM text object from the report engine for Java callers by holding two bridge proxies,
 * both built over the same underlying COM reference. A wrapper is made from an existing COM
 * reference, from the instance currently running under the class identifier, or by binding a
 * moniker string. Almost every accessor forwards to the text-object proxy. When that proxy throws
 * an AutomationException, the accessor refreshes the exception's stack trace and rethrows it, so
 * the trace starts at this wrapper. The report-object proxy is only handed out by
 * getAsIReportObject and freed by release, which frees both proxies.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Implements RemoteObjRef so the bridge can treat it as a remote reference, and ITextObject so it
 * fits wherever that interface is expected. Equality, hashing and the dispatch handle all come
 * from the text-object proxy, never from the report-object proxy.
 */
public class TextObject implements RemoteObjRef, ITextObject
{

    /**
     * Class identifier of the COM class this wrapper stands for, written in the same form that
     * getActiveObject passes to the bridge.
     */
    private static final String CLSID = "88738712-6759-4a5a-91cb-3b431a7102d2";

    /**
     * Returns a fixed version string for the bridge layer. Because it is protected, a subclass can
     * override it.
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Under design-time tooling this falls back to plain identity comparison. At run time the
     * argument goes unchanged to the text-object proxy's equals, so the result depends on how the
     * proxy compares itself to whatever is passed. A wrapper whose proxy is null is never equal to
     * anything.
     */
    public boolean equals(Object other)
    {
        if(Beans.isDesignTime())
            return super.equals(other);
        if(getJintegraDispatch() == null)
            return false;
        else
            return getJintegraDispatch().equals(other);
    }

    /**
     * Hashes the same proxy that equals delegates to, returning 0 when that proxy is null. Unlike
     * equals, it does not check for design time first.
     */
    public int hashCode()
    {
        if(getJintegraDispatch() == null)
            return 0;
        else
            return getJintegraDispatch().hashCode();
    }

    /**
     * Builds both proxies over the one COM reference, the text-object proxy first. If either
     * construction throws IOException, the constructor exits with it and the caller never receives
     * a half-built wrapper.
     */
    public TextObject(Object comObject)
        throws IOException
    {
        // Both fields are set to null before the proxies are created, and the two assignments
        // below then replace them.
        iTextObjectProxy = null;
        iReportObjectProxy = null;
        iTextObjectProxy = new ITextObjectProxy(comObject);
        iReportObjectProxy = new IReportObjectProxy(comObject);
    }

    /**
     * Looks up the COM object already running under the class identifier and wraps it. There is no
     * catch here, so an AutomationException from the lookup keeps its original trace.
     */
    public static TextObject getActiveObject()
        throws AutomationException, IOException
    {
        return new TextObject(Dispatch.getActiveObject("88738712-6759-4a5a-91cb-3b431a7102d2"));
    }

    /**
     * Wraps whatever object the bridge binds from the moniker string. The string is passed through
     * without any check in this class, so an empty or null moniker is left to the bridge to
     * handle.
     */
    public static TextObject bindUsingMoniker(String pszMoniker)
        throws AutomationException, IOException
    {
        return new TextObject(Dispatch.bindUsingMoniker(pszMoniker));
    }

    /**
     * Exposes the text-object proxy as the raw dispatch handle. Both equals and hashCode key off
     * this value, so changing what it returns changes equality too.
     */
    public Dispatch getJintegraDispatch()
    {
        return iTextObjectProxy;
    }

    /**
     * Returns the same proxy instance as getJintegraDispatch, typed as the interface. Calls made
     * through it go straight to the proxy and skip this wrapper's stack-trace refresh.
     */
    public ITextObject getAsITextObject()
    {
        return iTextObjectProxy;
    }

    /**
     * The only accessor for the report-object proxy. None of the property methods below route
     * through it, not even the position, border and suppression properties.
     */
    public IReportObject getAsIReportObject()
    {
        return iReportObjectProxy;
    }

    /**
     * Frees the text-object proxy and then the report-object proxy. The fields are not cleared
     * afterwards, so any later call on this wrapper still reaches those proxies.
     */
    public void release()
    {
        Cleaner.release(iTextObjectProxy);
        Cleaner.release(iReportObjectProxy);
    }

    /**
     * Looks up a property by its name at run time. Both exception types that signal a failed
     * lookup get a fresh stack trace, while IOException passes through exactly as thrown.
     */
    public Object getPropertyByName(String propertyName)
        throws NoSuchFieldException, IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getPropertyByName(propertyName);
        }
        catch(AutomationException automationexception)
        {
            // fillInStackTrace overwrites the recorded trace with the current frames. The rethrown
            // exception therefore starts at this wrapper method rather than inside the proxy.
            automationexception.fillInStackTrace();
            throw automationexception;
        }
        catch(NoSuchFieldException nosuchfieldexception)
        {
            // NoSuchFieldException gets the same refresh, so both kinds of lookup failure report
            // this method as their origin.
            nosuchfieldexception.fillInStackTrace();
            throw nosuchfieldexception;
        }
    }

    /**
     * Two-argument form that forwards an extra value along with the property name. Its error
     * handling is the same as the one-argument form: both checked lookup failures are refreshed
     * and rethrown.
     */
    public Object getPropertyByName(String propertyName, Object value)
        throws NoSuchFieldException, IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getPropertyByName(propertyName, value);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
        catch(NoSuchFieldException nosuchfieldexception)
        {
            nosuchfieldexception.fillInStackTrace();
            throw nosuchfieldexception;
        }
    }

    /**
     * Unlike the other forwarders, this has no catch block, so NoSuchMethodException and
     * AutomationException keep the trace they were thrown with. The args array is passed as given,
     * including null.
     */
    public Object invokeMethodByName(String methodName, Object args[])
        throws NoSuchMethodException, IOException, AutomationException
    {
        return iTextObjectProxy.invokeMethodByName(methodName, args);
    }

    /**
     * Reads the object's name. Every getter and setter from here to the end follows one pattern:
     * call the same-named method on the text-object proxy, refresh any AutomationException's
     * trace, and rethrow it.
     */
    public String getName()
        throws IOException, AutomationException
    {
        try
        {
            // The proxy's result is returned directly, so a null name reaches the caller as null.
            return iTextObjectProxy.getName();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Passes the new name straight through. This wrapper keeps no copy of any property, so the
     * next getName asks the proxy again.
     */
    public void setName(String name)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setName(name);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Read-only in this class: no matching setter exists here, so this wrapper offers no way to
     * change the kind.
     */
    public int getKind()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getKind();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Position and size come back from the proxy as ints, with no unit conversion done in this
     * class.
     */
    public int getLeft()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getLeft();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * No range or sign check is made here, so a negative or zero left offset reaches the proxy
     * unchanged.
     */
    public void setLeft(int left)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setLeft(left);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getTop()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getTop();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Like setLeft, the value is forwarded as given. If the proxy rejects it, the
     * AutomationException shows this method at the top of its trace.
     */
    public void setTop(int top)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setTop(top);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getWidth()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getWidth();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Width and height are set by separate calls, so resizing both takes two proxy calls, and a
     * failure on the second leaves the first change in place.
     */
    public void setWidth(int width)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setWidth(width);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getHeight()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getHeight();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setHeight(int height)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setHeight(height);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Each of the four border sides has its own getter and setter pair. The style is an int code
     * passed through without translation.
     */
    public int getLeftLineStyle()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getLeftLineStyle();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The value is forwarded without checking it against any known set of styles.
     */
    public void setLeftLineStyle(int leftLineStyle)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setLeftLineStyle(leftLineStyle);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getRightLineStyle()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getRightLineStyle();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setRightLineStyle(int rightLineStyle)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setRightLineStyle(rightLineStyle);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getTopLineStyle()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getTopLineStyle();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setTopLineStyle(int topLineStyle)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setTopLineStyle(topLineStyle);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Completes the set of four sides. Setting all borders alike takes four separate setter calls.
     */
    public int getBottomLineStyle()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getBottomLineStyle();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setBottomLineStyle(int bottomLineStyle)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setBottomLineStyle(bottomLineStyle);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Reads a boolean flag from the proxy. If the call fails, no default is supplied; the
     * AutomationException is rethrown instead.
     */
    public boolean isHasDropShadow()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.isHasDropShadow();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setHasDropShadow(boolean hasDropShadow)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setHasDropShadow(hasDropShadow);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Colours travel as plain ints in both directions, and this class neither splits nor checks
     * their components.
     */
    public int getBackColor()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getBackColor();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setBackColor(int backColor)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setBackColor(backColor);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The border colour is separate from the four per-side line styles and is read through its own
     * proxy call.
     */
    public int getBorderColor()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getBorderColor();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setBorderColor(int borderColor)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setBorderColor(borderColor);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Returns the containing section exactly as the proxy supplies it; this class does not wrap it
     * again.
     */
    public ISection getParent()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getParent();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public boolean isSuppress()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.isSuppress();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Only the flag is forwarded here. Anything that depends on it is not tracked in this class.
     */
    public void setSuppress(boolean suppress)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setSuppress(suppress);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public boolean isCloseAtPageBreak()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.isCloseAtPageBreak();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Boolean page-break flag, forwarded unchanged; there is no three-way or default state at this
     * level.
     */
    public void setCloseAtPageBreak(boolean closeAtPageBreak)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setCloseAtPageBreak(closeAtPageBreak);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public boolean isKeepTogether()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.isKeepTogether();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setKeepTogether(boolean keepTogether)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setKeepTogether(keepTogether);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Text colour is an int, like the back and border colours, and is forwarded in the same
     * unchecked way.
     */
    public int getTextColor()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getTextColor();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setTextColor(int textColor)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setTextColor(textColor);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The font is typed as Object, so callers must cast the result themselves to use it.
     */
    public Object getFont()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getFont();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Accepts any Object and forwards it without a type check in this class. A mismatched argument
     * can only fail inside the proxy.
     */
    public void setFontByRef(Object font)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setFontByRef(font);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Returns the text exactly as the proxy gives it, with no trimming and no null replacement.
     * The matching setter appears further down the file.
     */
    public String getText()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getText();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getHorAlignment()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getHorAlignment();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The alignment code is an int forwarded as given, so any mapping from codes to alignments
     * lives outside this class.
     */
    public void setHorAlignment(int horAlignment)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setHorAlignment(horAlignment);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public boolean isSuppressIfDuplicated()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.isSuppressIfDuplicated();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setSuppressIfDuplicated(boolean suppressIfDuplicated)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setSuppressIfDuplicated(suppressIfDuplicated);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The line limit is a short, so the setter only accepts values in the short range. A caller
     * holding an int must cast it, and values above 32767 wrap when cast.
     */
    public short getMaxNumberOfLines()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getMaxNumberOfLines();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setMaxNumberOfLines(short maxNumberOfLines)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setMaxNumberOfLines(maxNumberOfLines);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Growth flag read straight from the proxy. It is independent of the line limit as far as this
     * class is concerned.
     */
    public boolean isCanGrow()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.isCanGrow();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setCanGrow(boolean canGrow)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setCanGrow(canGrow);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Writes the text through the same proxy that getText reads from. The string is not copied or
     * altered first.
     */
    public void setText(String text)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setText(text);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Character spacing is an int forwarded in both directions, with no conversion done here.
     */
    public int getCharacterSpacing()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getCharacterSpacing();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setCharacterSpacing(int characterSpacing)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setCharacterSpacing(characterSpacing);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The spacing value and its type are read by two separate calls. The two results can only be
     * taken as a consistent pair if nothing changes the object between the calls.
     */
    public double getLineSpacing()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getLineSpacing();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getLineSpacingType()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getLineSpacingType();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Value and type are written together, so changing just the value means first reading the
     * current type with getLineSpacingType and passing it back here.
     */
    public void setLineSpacing(double spacing, int spacingType)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setLineSpacing(spacing, spacingType);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The angle is an int forwarded unchanged. Which angles the proxy accepts is not checked in
     * this class.
     */
    public int getTextRotationAngle()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getTextRotationAngle();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setTextRotationAngle(int rotationAngle)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setTextRotationAngle(rotationAngle);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Each of the three indents has its own getter and setter pair, forwarded to the proxy as
     * ints.
     */
    public int getFirstLineIndent()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getFirstLineIndent();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setFirstLineIndent(int firstLineIndent)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setFirstLineIndent(firstLineIndent);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getLeftIndent()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getLeftIndent();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setLeftIndent(int leftIndent)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setLeftIndent(leftIndent);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public int getRightIndent()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getRightIndent();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Last of the indent setters. Like the others, it applies no bounds, so negative values pass
     * through.
     */
    public void setRightIndent(int rightIndent)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setRightIndent(rightIndent);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The condition type is an untyped Object forwarded as given, and the formula comes back as a
     * String.
     */
    public String getConditionFormula(Object conditionType)
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getConditionFormula(conditionType);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The formula text is not parsed here, so any rejection can only come back from the proxy as
     * an AutomationException.
     */
    public void setConditionFormula(Object conditionType, String formula)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setConditionFormula(conditionType, formula);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Returns the field-element collection from the proxy without wrapping it.
     */
    public IFieldElements getFieldElements()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getFieldElements();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public String getCssClass()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getCssClass();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The class name is forwarded without any check on the characters it contains.
     */
    public void setCssClass(String cssClass)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setCssClass(cssClass);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * The hyperlink type is an int code, and its text is a separate property with its own getter
     * and setter.
     */
    public int getHyperlinkType()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getHyperlinkType();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public void setHyperlinkType(int hyperlinkType)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setHyperlinkType(hyperlinkType);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    public String getHyperlinkText()
        throws IOException, AutomationException
    {
        try
        {
            return iTextObjectProxy.getHyperlinkText();
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Setting the link text does not touch the hyperlink type; each needs its own call.
     */
    public void setHyperlinkText(String hyperlinkText)
        throws IOException, AutomationException
    {
        try
        {
            iTextObjectProxy.setHyperlinkText(hyperlinkText);
        }
        catch(AutomationException automationexception)
        {
            automationexception.fillInStackTrace();
            throw automationexception;
        }
    }

    /**
     * Carries every property call and also serves as the dispatch handle for equality, hashing and
     * the interface view.
     */
    private ITextObjectProxy iTextObjectProxy;
    /**
     * Built over the same COM reference as the field above, and used only by getAsIReportObject
     * and release.
     */
    private IReportObjectProxy iReportObjectProxy;
}
