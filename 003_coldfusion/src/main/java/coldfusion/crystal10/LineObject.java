/*
 * Wraps one remote automation object of the line kind so Java code can read and set its properties
 * through ordinary typed methods. The constructor, also reached through getActiveObject and
 * bindUsingMoniker, builds a single ILineObjectProxy around the raw object. That proxy serves both
 * as the Dispatch returned by getJintegraDispatch and as the ILineObject returned by
 * getAsILineObject. Every method after release forwards one call to the proxy, and all of them
 * except invokeMethodByName catch AutomationException, refill its stack trace and rethrow it,
 * while IOException is never caught. equals and hashCode also defer to the proxy, and release
 * passes it to Cleaner without clearing the field.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

/**
 * RemoteObjRef is met by getJintegraDispatch, and ILineObject by the forwarding accessors below,
 * so an instance can be used wherever either type is expected.
 */
public class LineObject implements RemoteObjRef, ILineObject
{
	/**
	 * Identifier handed to Dispatch.getActiveObject; only that factory reads it.
	 */
	private static final String CLSID = "37be62a3-9f35-445b-8707-6dbdb3b0013e";

    /**
     * Returns a fixed string that does not depend on the wrapped object; being protected, it is
     * open only to subclasses and package code.
     */
    protected String getJintegraVersion() { return "2.2"; }  

    /**
     * The single proxy behind this wrapper; it is assigned only in the constructor, so an instance
     * stays tied to the remote object it was built with.
     */
    private ILineObjectProxy d_ILineObjectProxy = null;  

    /**
     * Returns the same object as getJintegraDispatch, typed as ILineObject, so callers can bypass
     * this wrapper and use the proxy directly.
     */
    public ILineObject getAsILineObject()
    {
        return d_ILineObjectProxy;
    }  

    // At design time compare by identity; otherwise delegate to the underlying dispatch.
    public boolean equals(Object rhs) { 
        if ( Beans.isDesignTime() ) 
            return super.equals(rhs);
        else 
        { 
            // Without a dispatch the result is false for every argument; otherwise the proxy's own
            // equals decides.
            if ( getJintegraDispatch() == null ) 
                return false;
            else 
                return getJintegraDispatch().equals(rhs);
        } 
    }  

    /**
     * Returns 0 when there is no dispatch and the proxy's hash otherwise; it skips the design-time
     * test that equals makes, which stays consistent because identity-equal objects share one
     * proxy and so one hash.
     */
    public int hashCode() {
        if ( getJintegraDispatch() == null )
            return 0;
        else
            return getJintegraDispatch().hashCode();
    }  

	/**
	 * Looks up a running object registered under CLSID and wraps it in a new LineObject; failures
	 * surface as AutomationException or IOException from Dispatch.
	 */
	public static LineObject getActiveObject()
    throws AutomationException, java.io.IOException
    {
        return new LineObject(Dispatch.getActiveObject(CLSID));} 

    /**
     * Binds to whatever monikerName names and wraps it; CLSID plays no part here, so the moniker
     * alone decides which object is reached.
     */
    public static LineObject bindUsingMoniker(String monikerName)
    throws AutomationException, java.io.IOException
    {
        return new LineObject(Dispatch.bindUsingMoniker(monikerName));} 

    public Dispatch getJintegraDispatch()
    {
        return d_ILineObjectProxy;
    }  

    /**
     * Builds the proxy around obj; if that throws IOException the exception reaches the caller and
     * no wrapper is returned.
     */
    public LineObject(Object obj) 
    throws java.io.IOException 
    {
        d_ILineObjectProxy = new ILineObjectProxy(obj);
    } 

    /**
     * Gives the proxy to Cleaner but leaves the field set, so getJintegraDispatch, equals and
     * hashCode still see the same proxy afterwards.
     */
    public void release()
    {
        Cleaner.release(d_ILineObjectProxy);
    }  

    /**
     * Reads the property named by lhs. fillInStackTrace rewrites each caught exception's trace to
     * the current stack, so a caller sees this method as the throw point while type and message
     * stay as the proxy set them; IOException is not caught and keeps its original trace.
     */
    public Object getPropertyByName(String lhs)
                            throws NoSuchFieldException,
                            java.io.IOException,
                            com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getPropertyByName(lhs);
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
     * Same as the one-argument form, with index passed to the proxy unchanged; both caught
     * exception kinds get the same trace rewrite before the rethrow.
     */
    public Object getPropertyByName(String lhs, Object index)
                        throws NoSuchFieldException,
                        java.io.IOException,
                        com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getPropertyByName(lhs,index);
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
     * Calls the method named lhs with params in the given order; it catches nothing, so
     * NoSuchMethodException and AutomationException reach the caller with the traces the proxy
     * set.
     */
    public Object invokeMethodByName( String lhs, Object[] params )
                            throws NoSuchMethodException,
                            java.io.IOException,
                            com.linar.jintegra.AutomationException
    {
        return d_ILineObjectProxy.invokeMethodByName(lhs, params);
    }  

    /**
     * This and each accessor below make exactly one proxy call, and an AutomationException from it
     * is rethrown with its trace reset to here; no argument is checked or converted on the way.
     */
    public String getName()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getName();} 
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
            d_ILineObjectProxy.setName(ppName);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The kind is the proxy's int as is; this class maps it to nothing.
     */
    public int getKind()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getKind();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Left, top, right and bottom are four separate properties; nothing here checks that left
     * stays at or below right or top at or below bottom, and setting one never adjusts the others
     * in this class.
     */
    public int getLeft()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getLeft();} 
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
            d_ILineObjectProxy.setLeft(pLeft);} 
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
            return d_ILineObjectProxy.getTop();} 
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
            d_ILineObjectProxy.setTop(pTop);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The parent comes back as whatever ISection the proxy returns; it is not wrapped again here.
     */
    public ISection getParent()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getParent();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The suppress flag travels as a plain boolean in both directions.
     */
    public boolean isSuppress()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.isSuppress();} 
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
            d_ILineObjectProxy.setSuppress(pBool);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The color is a raw int handed straight to the proxy; this class neither decodes nor
     * range-checks it.
     */
    public int getLineColor()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getLineColor();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setLineColor(int pLineColor)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ILineObjectProxy.setLineColor(pLineColor);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public int getRight()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getRight();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setRight(int pRight)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ILineObjectProxy.setRight(pRight);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public int getBottom()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getBottom();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setBottom(int pBottom)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ILineObjectProxy.setBottom(pBottom);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Thickness is forwarded as an int with no unit conversion or bounds check here.
     */
    public int getLineThickness()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getLineThickness();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setLineThickness(int pLineThickness)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ILineObjectProxy.setLineThickness(pLineThickness);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Flag read and written as a boolean; this class keeps no link between it and getBottom.
     */
    public boolean isExtendToBottomOfSection()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.isExtendToBottomOfSection();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setExtendToBottomOfSection(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ILineObjectProxy.setExtendToBottomOfSection(pBool);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Line style is an int code passed through unchanged; this class accepts any int.
     */
    public int getLineStyle()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getLineStyle();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    public void setLineStyle(int pLineStyle)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ILineObjectProxy.setLineStyle(pLineStyle);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * A second ISection next to getParent; both come straight from the proxy and this class never
     * compares them.
     */
    public ISection getEndSection()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getEndSection();} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * igdfType is an Object passed unchanged, so which formula it selects and which types it
     * accepts rest with the proxy; the formula string returns as is.
     */
    public String getConditionFormula(Object igdfType)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getConditionFormula(igdfType);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * Stores pVal under the same igdfType key that getConditionFormula reads, with no parsing of
     * the formula here.
     */
    public void setConditionFormula(Object igdfType, String pVal)
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            d_ILineObjectProxy.setConditionFormula(igdfType, pVal);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

    /**
     * The CSS class name is forwarded as a String in both directions, with no validation in this
     * class.
     */
    public String getCssClass()
    throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try
        {
            return d_ILineObjectProxy.getCssClass();} 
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
            d_ILineObjectProxy.setCssClass(ppCssClass);} 
        catch (com.linar.jintegra.AutomationException automation_exception)
        {
            automation_exception.fillInStackTrace();
            throw automation_exception;
        }
    }  

}
