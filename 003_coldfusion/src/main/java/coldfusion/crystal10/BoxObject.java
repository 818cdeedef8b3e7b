/*
 * Wraps one automation object reference in a Java class whose methods each forward to a single
 * IBoxObjectProxy held in the proxy field. Instances come from the public constructor, which
 * builds that proxy around whatever object it is given, or from the two static factories, which
 * first obtain a Dispatch by class identifier or by moniker name and then pass it to the
 * constructor. Nearly every accessor calls the proxy method of the same name inside a try block
 * that catches AutomationException, refreshes its stack trace and rethrows it, so the trace starts
 * in this wrapper, while IOException passes through untouched. Equality and hashing are delegated
 * to the same proxy, and release hands it to Cleaner when the caller is done.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class BoxObject implements RemoteObjRef, IBoxObject
{

        /**
         * Returns a constant string; being protected, a subclass can override it without changing
         * how any call is forwarded.
         */
        protected String getJintegraVersion()
        {
                return "2.2";
        }

        /**
         * The one proxy every method forwards to; the constructor replaces this null initial value
         * before any other method can run, and a proxy constructor either returns an object or
         * throws, so a fully built instance always holds a proxy.
         */
        private IBoxObjectProxy proxy = null;

        /**
         * Hands back the same proxy object typed as IBoxObject, so calls made through it go
         * straight to the proxy and skip the stack-trace refresh this wrapper adds around
         * AutomationException.
         */
        public IBoxObject getAsIBoxObject()
        {
                return (IBoxObject) proxy;
        }

        /**
         * At bean design time plain Object identity is used; otherwise the argument is passed as
         * given to the proxy's equals, and a missing proxy compares unequal to everything.
         */
        public boolean equals(Object localObject)
        {
                if (Beans.isDesignTime())
                {
                        return super.equals(localObject);
                }
                return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(localObject);
        }

        /**
         * Uses the proxy's hash, or 0 when there is no proxy, which matches the non-design-time
         * branch of equals; unlike equals it does not check design time.
         */
        public int hashCode()
        {
                return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
        }

        /**
         * Class identifier handed to Dispatch.getActiveObject to locate a running instance;
         * getActiveObject is the only method here that uses it.
         */
        private static final String CLSID = "9d430c83-6e6e-4769-a895-0e1f04e6eae6";

        /**
         * Looks up an already running object by CLSID and wraps the returned Dispatch; an
         * AutomationException or IOException from the lookup reaches the caller before any wrapper
         * is built.
         */
        public static BoxObject getActiveObject() throws AutomationException, IOException
        {
                return new BoxObject(Dispatch.getActiveObject(CLSID));
        }

        /**
         * Binds by moniker display name instead of by class identifier, then wraps the result
         * through the same constructor as getActiveObject.
         */
        public static BoxObject bindUsingMoniker(String displayName) throws AutomationException, IOException
        {
                return new BoxObject(Dispatch.bindUsingMoniker(displayName));
        }

        /**
         * Exposes the proxy as its Dispatch supertype; equals and hashCode read the proxy through
         * this method rather than through the field.
         */
        public Dispatch getJintegraDispatch()
        {
                return proxy;
        }

        /**
         * Accepts any object and leaves it to the IBoxObjectProxy constructor to wrap it; an
         * IOException from that constructor aborts creation, so no instance exists without a
         * proxy.
         */
        public BoxObject(java.lang.Object rhs)
                        throws java.io.IOException
        {
                this.proxy = new IBoxObjectProxy(rhs);
        }

        /**
         * Passes the proxy to Cleaner.release; the field keeps its reference afterwards and is not
         * set to null, so later calls on this wrapper still go to the released proxy.
         */
        public void release()
        {
                Cleaner.release(proxy);
        }

        /**
         * Reads a property by name through the proxy's late-bound lookup; both AutomationException
         * and NoSuchFieldException are given fillInStackTrace before being rethrown, which
         * replaces their recorded frames with the current call stack.
         */
        public java.lang.Object getPropertyByName(java.lang.String s)
                        throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getPropertyByName(s);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        // Refreshing the trace keeps the same exception object and message but
                        // changes where it appears to come from; without it the trace would keep
                        // the frames recorded when the exception was first thrown.
                        ae.fillInStackTrace();
                        throw ae;
                }
                catch (java.lang.NoSuchFieldException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Same as the one-argument form, but forwards an extra argument unchanged together with
         * the property name.
         */
        public java.lang.Object getPropertyByName(java.lang.String s, java.lang.Object arg)
                        throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getPropertyByName(s, arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
                catch (java.lang.NoSuchFieldException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Invokes a named method with args passed unchanged; unlike its neighbours it has no try
         * block, so NoSuchMethodException and AutomationException keep the stack trace they were
         * thrown with.
         */
        public java.lang.Object invokeMethodByName(java.lang.String s, java.lang.Object[] args)
                        throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException
        {
                return proxy.invokeMethodByName(s, args);
        }

        /**
         * Each property accessor from here on follows one pattern: call the matching proxy method
         * with the argument unchanged and, only for AutomationException, refresh the stack trace
         * and rethrow.
         */
        public java.lang.String getName()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getName();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * This wrapper does no check on null or empty names before forwarding them to the proxy.
         */
        public void setName(java.lang.String arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setName(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Returns the kind code exactly as the proxy reports it; no mapping to any named constant
         * is done here.
         */
        public int getKind()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getKind();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Left, top, right and bottom are four separate int properties, each read and written
         * independently; this wrapper never checks that left is at most right or top at most
         * bottom.
         */
        public int getLeft()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getLeft();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Sends only the left value, so moving the whole box takes one call per edge.
         */
        public void setLeft(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setLeft(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Read on its own, like the other edges, so four reads are four separate proxy calls.
         */
        public int getTop()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getTop();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setTop(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setTop(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public int getRight()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getRight();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setRight(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setRight(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Bottom, like right, is its own int rather than being derived from top plus a height.
         */
        public int getBottom()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getBottom();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setBottom(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setBottom(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Line style is an int code passed through without validation.
         */
        public int getLineStyle()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getLineStyle();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setLineStyle(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setLineStyle(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Boolean properties use an is prefix for reads and a set prefix for writes, each mapped
         * to one proxy call.
         */
        public boolean isHasDropShadow()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.isHasDropShadow();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * The flag is forwarded as given; the wrapper keeps no local copy, so each read asks the
         * proxy again.
         */
        public void setHasDropShadow(boolean arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setHasDropShadow(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Colours travel as plain int values; this wrapper does not split them into components or
         * check them.
         */
        public int getLineColor()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getLineColor();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setLineColor(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setLineColor(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public int getFillColor()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getFillColor();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setFillColor(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setFillColor(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Returns the ISection object the proxy supplies, without wrapping it in another class
         * here.
         */
        public ISection getParent()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getParent();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public boolean isSuppress()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.isSuppress();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Like every setter here, returns nothing, so a caller learns of failure only through the
         * rethrown exception.
         */
        public void setSuppress(boolean arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setSuppress(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public boolean isCloseAtPageBreak()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.isCloseAtPageBreak();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setCloseAtPageBreak(boolean arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setCloseAtPageBreak(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Like getParent, returns an ISection straight from the proxy; this class declares no
         * matching setter.
         */
        public ISection getBottomRightSection()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getBottomRightSection();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Thickness is forwarded as an int with no range check, so zero or negative values reach
         * the proxy as they are.
         */
        public int getLineThickness()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getLineThickness();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setLineThickness(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setLineThickness(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public boolean isExtendToBottomOfSection()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.isExtendToBottomOfSection();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setExtendToBottomOfSection(boolean arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setExtendToBottomOfSection(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * Corner ellipse height and width are independent int properties, each set by its own
         * call.
         */
        public int getCornerEllipseHeight()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getCornerEllipseHeight();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setCornerEllipseHeight(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setCornerEllipseHeight(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public int getCornerEllipseWidth()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getCornerEllipseWidth();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setCornerEllipseWidth(int arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setCornerEllipseWidth(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * The formula is chosen by an untyped Object key that is forwarded as is, and the returned
         * string comes back from the proxy unchanged.
         */
        public java.lang.String getConditionFormula(java.lang.Object arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getConditionFormula(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * arg0 is the same kind of key getConditionFormula takes and arg is the new formula text;
         * both go to the proxy in that order.
         */
        public void setConditionFormula(java.lang.Object arg0, java.lang.String arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setConditionFormula(arg0, arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        /**
         * The CSS class name is read and written as a plain string through the proxy.
         */
        public java.lang.String getCssClass()
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        return proxy.getCssClass();
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }

        public void setCssClass(java.lang.String arg)
                        throws java.io.IOException, AutomationException
        {
                try
                {
                        proxy.setCssClass(arg);
                }
                catch (com.linar.jintegra.AutomationException ae)
                {
                        ae.fillInStackTrace();
                        throw ae;
                }
        }
}
