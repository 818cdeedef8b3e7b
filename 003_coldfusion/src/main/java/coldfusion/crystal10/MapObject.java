/*
 * Wraps one remote automation object of the map kind, exposing its properties as typed Java
 * getters and setters. getActiveObject and bindUsingMoniker each obtain a raw object and pass it
 * to the constructor, which builds the single IMapObjectProxy that every later call goes through.
 * That proxy is returned both as the Dispatch and as the IMapObject view. Each forwarding method
 * except invokeMethodByName catches AutomationException, calls fillInStackTrace and rethrows it,
 * and the two property readers treat NoSuchFieldException the same way. IOException is never
 * caught, and release hands the proxy to Cleaner without clearing the field.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

/**
 * Meets RemoteObjRef through getJintegraDispatch and IMapObject through the accessors below, so an
 * instance fits wherever either type is expected.
 */
public class MapObject implements RemoteObjRef, IMapObject
{
	/**
	 * Identifier used only by getActiveObject to find a running object; bindUsingMoniker ignores
	 * it.
	 */
	private static final String CLSID = "6814457b-da24-45c3-8928-ff720e1935ca";

    /**
     * Fixed string unrelated to the wrapped object; protected access limits callers to subclasses
     * and this package.
     */
    protected String getJintegraVersion() { return "2.2"; }  

    /**
     * Holds the one proxy for this wrapper; it is written only in the constructor, so the wrapper
     * never switches to another remote object.
     */
    private IMapObjectProxy d_IMapObjectProxy = null;  

    /**
     * Gives out the same reference as getJintegraDispatch, typed as IMapObject; calls made on it
     * skip this wrapper and its exception handling.
     */
    public IMapObject getAsIMapObject()
    {
        return d_IMapObjectProxy;
    }  

    // At design time compare by identity; otherwise delegate to the underlying dispatch.
    public boolean equals(Object rhs) { 
        if ( Beans.isDesignTime() ) 
            return super.equals(rhs);
        else 
        { 
            // A missing dispatch makes every comparison false; with one present, the proxy's
            // equals gives the answer for rhs as passed.
            if ( getJintegraDispatch() == null ) 
                return false;
            else 
                return getJintegraDispatch().equals(rhs);
        } 
    }  

    /**
     * Yields 0 with no dispatch and the proxy's hash otherwise; it skips the design-time test that
     * equals makes, which stays consistent because identity-equal objects share one proxy and so
     * one hash.
     */
    public int hashCode() {
        if ( getJintegraDispatch() == null )
            return 0;
        else
            return getJintegraDispatch().hashCode();
    }  

	/**
	 * Finds a running object registered under CLSID through Dispatch and wraps it in a fresh
	 * MapObject; lookup errors arrive as AutomationException or IOException.
	 */
	public static MapObject getActiveObject()
    throws AutomationException, java.io.IOException
    {
        return new MapObject(Dispatch.getActiveObject(CLSID));} 

    /**
     * Resolves monikerName through Dispatch and wraps the result, so the name string alone chooses
     * the target object.
     */
    public static MapObject bindUsingMoniker(String monikerName)
    throws AutomationException, java.io.IOException
    {
        return new MapObject(Dispatch.bindUsingMoniker(monikerName));} 

    public Dispatch getJintegraDispatch()
    {
        return d_IMapObjectProxy;
    }  

    /**
     * Builds the proxy around obj, whether it came from one of the factories above or from
     * elsewhere; an IOException from the proxy reaches the caller and no wrapper is produced.
     */
    public MapObject(Object obj) 
    throws java.io.IOException 
    {
        d_IMapObjectProxy = new IMapObjectProxy(obj);
    } 

    /**
     * Passes the proxy to Cleaner and keeps the reference, so equals, hashCode and
     * getJintegraDispatch still see the same proxy after release.
     */
    public void release()
    {
        Cleaner.release(d_IMapObjectProxy);
    }  

    /**
     * Reads the property named lhs from the proxy. Calling fillInStackTrace before the rethrow
     * replaces the trace with the current stack, so callers see this method as the throw point,
     * while the exception type and message stay as the proxy set them.
     */
    public Object getPropertyByName(String lhs)
                            throws NoSuchFieldException,
                            java.io.IOException,
                            com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getPropertyByName(lhs);
        } 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        } 
        catch (NoSuchFieldException notfound_exception)
        {
            notfound_exception.fillInStackTrace();
            throw notfound_exception;
        }
    }  

    /**
     * Indexed form of the read above; index goes to the proxy unchanged, and both caught exception
     * types are rethrown the same way.
     */
    public Object getPropertyByName(String lhs, Object index)
                        throws NoSuchFieldException,
                        java.io.IOException,
                        com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getPropertyByName(lhs,index);
        } 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        } 
        catch (NoSuchFieldException notfound_exception)
        {
            notfound_exception.fillInStackTrace();
            throw notfound_exception;
        }
    }  

    /**
     * Calls the method named lhs with params; with no try block here, NoSuchMethodException and
     * AutomationException keep the traces the proxy gave them.
     */
    public Object invokeMethodByName( String lhs, Object[] params )
                            throws NoSuchMethodException,
                            java.io.IOException,
                            com.linar.jintegra.AutomationException
    {
        return d_IMapObjectProxy.invokeMethodByName(lhs, params);
    }  

    /**
     * From here on each accessor makes one proxy call and, on AutomationException, refreshes the
     * trace and rethrows; values are neither checked nor converted by this class, so a setter
     * accepts any String, int or boolean its parameter type allows.
     */
    public String getName()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getName();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setName(String ppName)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setName(ppName);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The kind is the proxy's int unchanged; nothing here maps it.
     */
    public int getKind()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getKind();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Left, top, width and height are four separate int properties; writing one changes nothing
     * else in this class, and no bounds check rejects a negative or very large value.
     */
    public int getLeft()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getLeft();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setLeft(int pLeft)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setLeft(pLeft);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public int getTop()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getTop();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setTop(int pTop)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setTop(pTop);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public int getWidth()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getWidth();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setWidth(int pWidth)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setWidth(pWidth);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public int getHeight()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getHeight();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Height travels to the proxy as given; no minimum is enforced here.
     */
    public void setHeight(int pHeight)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setHeight(pHeight);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Each of the four edges has its own line style property, so setting all edges alike takes
     * four setter calls: left, right, top and bottom; each code is an int passed through without
     * checks.
     */
    public int getLeftLineStyle()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getLeftLineStyle();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setLeftLineStyle(int pLeftLineStyle)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setLeftLineStyle(pLeftLineStyle);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public int getRightLineStyle()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getRightLineStyle();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setRightLineStyle(int pRightLineStyle)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setRightLineStyle(pRightLineStyle);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public int getTopLineStyle()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getTopLineStyle();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setTopLineStyle(int pTopLineStyle)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setTopLineStyle(pTopLineStyle);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public int getBottomLineStyle()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getBottomLineStyle();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setBottomLineStyle(int pBottomLineStyle)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setBottomLineStyle(pBottomLineStyle);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The drop shadow flag travels as a plain boolean in both directions.
     */
    public boolean isHasDropShadow()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.isHasDropShadow();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setHasDropShadow(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setHasDropShadow(pBool);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Back color is a raw int forwarded as is; this class does not split it into components or
     * range-check it.
     */
    public int getBackColor()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getBackColor();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setBackColor(int pBackColor)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setBackColor(pBackColor);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Border color is separate from the four line styles above; setting one does not change the
     * others here.
     */
    public int getBorderColor()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getBorderColor();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setBorderColor(int pBorderColor)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setBorderColor(pBorderColor);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Returns the parent as the proxy's ISection without wrapping it further.
     */
    public ISection getParent()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getParent();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The suppress flag is forwarded unchanged; this class ties it to none of the other flags.
     */
    public boolean isSuppress()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.isSuppress();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setSuppress(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setSuppress(pBool);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Boolean forwarded as is; this class keeps no state of its own, so every read goes to the
     * proxy.
     */
    public boolean isCloseAtPageBreak()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.isCloseAtPageBreak();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setCloseAtPageBreak(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setCloseAtPageBreak(pBool);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Boolean read and written through the proxy like the flag above, with no interplay enforced
     * here.
     */
    public boolean isKeepTogether()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.isKeepTogether();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setKeepTogether(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setKeepTogether(pBool);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * igdfType is an Object handed to the proxy unchanged, so the accepted selector types and
     * values are set by the proxy; the formula returns as the proxy gives it.
     */
    public String getConditionFormula(Object igdfType)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getConditionFormula(igdfType);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Writes pVal for the selector igdfType, the same key getConditionFormula reads; the formula
     * text is not parsed here.
     */
    public void setConditionFormula(Object igdfType, String pVal)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setConditionFormula(igdfType, pVal);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The CSS class name passes through as a String in both directions without validation in this
     * class.
     */
    public String getCssClass()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getCssClass();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setCssClass(String ppCssClass)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setCssClass(ppCssClass);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The hyperlink type is an int code forwarded unchanged; this class does not tie it to the
     * hyperlink text below.
     */
    public int getHyperlinkType()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getHyperlinkType();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setHyperlinkType(int pType)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setHyperlinkType(pType);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Hyperlink text is returned exactly as the proxy supplies it.
     */
    public String getHyperlinkText()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_IMapObjectProxy.getHyperlinkText();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * pText is forwarded as is, with no check against the current hyperlink type; keeping the two
     * in step is left to the caller.
     */
    public void setHyperlinkText(String pText)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_IMapObjectProxy.setHyperlinkText(pText);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

}
