/*
 * Wraps a single COM automation object that carries graph settings, reached through the J-Integra
 * bridge, as an ordinary Java object. Every property accessor forwards to one IGraphObjectProxy,
 * which the constructor builds from a raw reference. Callers get instances from the constructor or
 * from the two static factories: one finds a running object by class id, the other binds one by
 * moniker. Most accessors catch AutomationException, and the by-name getters also catch
 * NoSuchFieldException, then rethrow the same instance after fillInStackTrace, while IOException
 * passes straight through. release hands the proxy to Cleaner but leaves the field pointing at it,
 * so calls made afterwards still go to that same proxy.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Implements RemoteObjRef, whose getJintegraDispatch here returns the proxy, and IGraphObject; the
 * property accessors below all delegate to that same proxy and add nothing but exception
 * restamping.
 */
public class GraphObject implements RemoteObjRef, IGraphObject {

    /**
     * Class id handed to Dispatch.getActiveObject in getActiveObject; no other member of this
     * class reads it.
     */
    private static final String CLSID = "3211bb4e-c7e5-439a-ad3e-dbc0622d25c6";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The only instance state; it is assigned in the constructor and never reassigned or cleared,
     * even by release, and every property accessor, equals and hashCode go through it.
     */
    private IGraphObjectProxy d_IGraphObjectProxy = null;

    /**
     * Returns the proxy itself, typed as IGraphObject, rather than this wrapper, so a caller using
     * the result talks to the proxy directly and skips the stack-trace restamping the wrapper
     * methods add.
     */
    public IGraphObject getAsIGraphObject() {
        return d_IGraphObjectProxy;
    }

    public boolean equals(Object o) {
        // Beans.isDesignTime reports whether java.beans runs inside a design environment; in that
        // case equality falls back to Object identity and the proxy is not consulted at all.
        if (Beans.isDesignTime())
            return super.equals(o);
        // At run time the argument goes unchanged to the proxy's equals; a null proxy gives false,
        // and the answer for another GraphObject rests on how Dispatch.equals treats a wrapper
        // rather than a proxy.
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
    }

    public int hashCode() {
        // Follows the run-time branch of equals only, with no design-time check: 0 for a null
        // proxy, otherwise the proxy's own hash, so wrappers around equal proxies hash alike.
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static GraphObject getActiveObject() throws AutomationException, IOException {
        // Asks the bridge for an object already running under CLSID and wraps the reference it
        // returns; lookup errors surface as AutomationException or IOException from Dispatch, and
        // the constructor may add its own IOException.
        return new GraphObject(Dispatch.getActiveObject(CLSID));
    }

    public static GraphObject bindUsingMoniker(String moniker) throws AutomationException, IOException {
        // Same wrapping as getActiveObject, but the caller's moniker string picks the target
        // instead of the fixed class id; the string is passed on unchecked, so how an empty or
        // null moniker behaves is up to Dispatch.
        return new GraphObject(Dispatch.bindUsingMoniker(moniker));
    }

    /**
     * Returns the proxy as a Dispatch; equals and hashCode call this method instead of reading the
     * field, so a subclass that overrides it changes their results too.
     */
    public Dispatch getJintegraDispatch() {
        return d_IGraphObjectProxy;
    }

    /**
     * Accepts any object and leaves it to IGraphObjectProxy to decide whether it can drive it; if
     * that constructor throws IOException no wrapper exists, and since new never yields null the
     * field is non-null on every finished instance.
     */
    public GraphObject(Object obj) throws IOException {
        d_IGraphObjectProxy = new IGraphObjectProxy(obj);
    }

    public void release() {
        // Gives the proxy to Cleaner.release to drop the remote reference; the field still holds
        // the proxy afterwards, so calling release twice passes the same proxy twice and later
        // accessor calls still reach it.
        Cleaner.release(d_IGraphObjectProxy);
    }

    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        try {
            // Late-bound read of any property by its name string, useful for properties with no
            // typed accessor here; a name the object does not expose ends in NoSuchFieldException.
            return d_IGraphObjectProxy.getPropertyByName(name);
        } catch (AutomationException e) {
            // fillInStackTrace replaces the recorded stack with the current thread's stack at this
            // point and returns the exception it was called on, so the cast holds and the rethrown
            // exception shows this wrapper as its origin instead of frames inside the proxy; the
            // typed accessors below repeat this for AutomationException.
            throw (AutomationException) e.fillInStackTrace();
        } catch (NoSuchFieldException e) {
            // Same restamping for an unknown name; IOException is caught by none of these wrappers
            // and keeps the stack trace it was thrown with.
            throw (NoSuchFieldException) e.fillInStackTrace();
        }
    }

    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        try {
            // Two-argument form passes rhs along with the name, for properties that take an
            // argument; both values reach the proxy unchanged and errors are restamped as in the
            // one-argument form.
            return d_IGraphObjectProxy.getPropertyByName(name, rhs);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        } catch (NoSuchFieldException e) {
            throw (NoSuchFieldException) e.fillInStackTrace();
        }
    }

    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        // Calls a method by name with the given argument array; unlike the by-name getters it has
        // no try block, so NoSuchMethodException and AutomationException keep their original stack
        // traces, and a null or empty array is passed on as given.
        return d_IGraphObjectProxy.invokeMethodByName(name, parameters);
    }

    // properties of interface IGraphObject

    // Property Name of type String
    public String getName() throws IOException, AutomationException {
        // This class caches no property value, so each read goes to the proxy again and two reads
        // can differ if the object changed in between.
        try {
            return d_IGraphObjectProxy.getName();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * The new name is forwarded exactly as given; nothing here trims it, rejects an empty string
     * or turns null into anything else.
     */
    public void setName(String ppName) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setName(ppName);
        } catch (AutomationException e) {
            // Only AutomationException is restamped here; an IOException from the bridge leaves
            // the setter untouched, with its first stack trace.
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Parent of type ISection
    public ISection getParent() throws IOException, AutomationException {
        // Parent has a getter only, so the section holding the graph cannot be changed through
        // this wrapper; the ISection comes back from the proxy without being wrapped again.
        try {
            return d_IGraphObjectProxy.getParent();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Kind of type int
    public int getKind() throws IOException, AutomationException {
        try {
            // Kind is read-only here as well, and the int code is returned exactly as the proxy
            // reports it, with no mapping to Java constants.
            return d_IGraphObjectProxy.getKind();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Left of type int
    public int getLeft() throws IOException, AutomationException {
        // Left, Top, Width and Height are plain ints passed through in both directions; this class
        // does no unit conversion, clamping or sign check.
        try {
            return d_IGraphObjectProxy.getLeft();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Position and size have separate setters, so a move plus resize takes four proxy calls; if
     * the third throws, the first two have already been sent and nothing here undoes them.
     */
    public void setLeft(int pLeft) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setLeft(pLeft);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Top of type int
    public int getTop() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getTop();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * A negative or very large top value is sent unchanged, since this wrapper sets no bounds of
     * its own.
     */
    public void setTop(int pTop) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setTop(pTop);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Width of type int
    public int getWidth() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getWidth();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Width and height are written independently, so keeping an aspect ratio, for example 400 by
     * 300 scaled to 200 by 150, takes two calls computed by the caller.
     */
    public void setWidth(int pWidth) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setWidth(pWidth);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Height of type int
    public int getHeight() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getHeight();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Height is forwarded unchanged; zero or a negative value is not filtered here.
     */
    public void setHeight(int pHeight) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setHeight(pHeight);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property LeftLineStyle of type int
    public int getLeftLineStyle() throws IOException, AutomationException {
        // Each side of the border has its own line-style int, read here for the left edge; the
        // code values are not interpreted by this class.
        try {
            return d_IGraphObjectProxy.getLeftLineStyle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Setting one side's style leaves the other three alone as far as this wrapper is concerned,
     * so a uniform border needs four setter calls.
     */
    public void setLeftLineStyle(int pLeftLineStyle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setLeftLineStyle(pLeftLineStyle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property RightLineStyle of type int
    public int getRightLineStyle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getRightLineStyle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Right-side style, forwarded unchanged like the left.
     */
    public void setRightLineStyle(int pRightLineStyle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setRightLineStyle(pRightLineStyle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property TopLineStyle of type int
    public int getTopLineStyle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getTopLineStyle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Top-side style; the same int codes as the other sides are passed through without checking.
     */
    public void setTopLineStyle(int pTopLineStyle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setTopLineStyle(pTopLineStyle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property BottomLineStyle of type int
    public int getBottomLineStyle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getBottomLineStyle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Bottom-side style; after this call all four sides have been set only if the caller also made
     * the other three calls.
     */
    public void setBottomLineStyle(int pBottomLineStyle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setBottomLineStyle(pBottomLineStyle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property HasDropShadow of type boolean
    public boolean isHasDropShadow() throws IOException, AutomationException {
        // Boolean properties use the is prefix for reading; the value is returned exactly as the
        // proxy reports it.
        try {
            return d_IGraphObjectProxy.isHasDropShadow();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Any boolean is accepted; there is no third state such as "inherit" that this wrapper could
     * express.
     */
    public void setHasDropShadow(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setHasDropShadow(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property BackColor of type int
    public int getBackColor() throws IOException, AutomationException {
        // A colour travels as a single int in both directions; this wrapper neither packs nor
        // unpacks colour channels.
        try {
            return d_IGraphObjectProxy.getBackColor();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * The int is sent unchanged, so the caller must already supply it in whatever encoding the
     * object expects.
     */
    public void setBackColor(int pBackColor) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setBackColor(pBackColor);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property BorderColor of type int
    public int getBorderColor() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getBorderColor();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Border colour uses the same single-int form as the background colour, and the two are
     * independent settings.
     */
    public void setBorderColor(int pBorderColor) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setBorderColor(pBorderColor);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Suppress of type boolean
    public boolean isSuppress() throws IOException, AutomationException {
        // Suppress is read as a raw boolean; any condition formula that might also affect it is
        // reached through getConditionFormula, not here.
        try {
            return d_IGraphObjectProxy.isSuppress();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Writes the fixed flag only; this wrapper does not clear or touch any condition formula when
     * the flag changes.
     */
    public void setSuppress(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSuppress(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property CloseAtPageBreak of type boolean
    public boolean isCloseAtPageBreak() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isCloseAtPageBreak();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Forwarded as is; the wrapper keeps no link between this flag and KeepTogether.
     */
    public void setCloseAtPageBreak(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setCloseAtPageBreak(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property KeepTogether of type boolean
    public boolean isKeepTogether() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isKeepTogether();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Independent of CloseAtPageBreak in this class; each flag is set by its own proxy call.
     */
    public void setKeepTogether(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setKeepTogether(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataType of type int
    public int getDataType() throws IOException, AutomationException {
        try {
            // DataType has no setter here, so it can only be read through this wrapper; the int is
            // passed back untranslated.
            return d_IGraphObjectProxy.getDataType();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property GraphType of type int
    public int getGraphType() throws IOException, AutomationException {
        try {
            // The graph type is returned as the raw int code from the proxy.
            return d_IGraphObjectProxy.getGraphType();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * The wrapper holds no list of allowed graph types, so an unknown code is not stopped here;
     * any rejection arrives from the proxy as an AutomationException.
     */
    public void setGraphType(int pGraphType) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setGraphType(pGraphType);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Title of type String
    public String getTitle() throws IOException, AutomationException {
        try {
            // Title text comes back as the proxy returns it, which may be null or empty; this
            // wrapper does not substitute a default.
            return d_IGraphObjectProxy.getTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Whether this title or a default one is shown is governed by the separate TitleByDefault
     * flag, which this setter does not change.
     */
    public void setTitle(String ppTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setTitle(ppTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SubTitle of type String
    public String getSubTitle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSubTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Subtitle text is forwarded unchanged; its paired flag is set through setIsSubTitleByDefault.
     */
    public void setSubTitle(String ppSubTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSubTitle(ppSubTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property FootNote of type String
    public String getFootNote() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getFootNote();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Footnote text is forwarded unchanged; note the getter and setter spell FootNote while the
     * font and flag members spell Footnote.
     */
    public void setFootNote(String ppFootNote) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setFootNote(ppFootNote);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property GroupsTitle of type String
    public String getGroupsTitle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getGroupsTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Groups title text; its default flag is set through setIsGroupsTitleByDefault further down.
     */
    public void setGroupsTitle(String ppGroupsTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setGroupsTitle(ppGroupsTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SeriesTitle of type String
    public String getSeriesTitle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSeriesTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Series title text, forwarded unchanged; SeriesTitleByDefault is a separate property.
     */
    public void setSeriesTitle(String ppSeriesTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSeriesTitle(ppSeriesTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property XAxisTitle of type String
    public String getXAxisTitle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getXAxisTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * X-axis title; the wrapper does not tie it to any axis setting, so changing the graph type
     * leaves this value alone here.
     */
    public void setXAxisTitle(String ppXAxisTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setXAxisTitle(ppXAxisTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property YAxisTitle of type String
    public String getYAxisTitle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getYAxisTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Y-axis title, forwarded unchanged.
     */
    public void setYAxisTitle(String ppYAxisTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setYAxisTitle(ppYAxisTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Y2AxisTitle of type String
    public String getY2AxisTitle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getY2AxisTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Title for the second Y axis; the wrapper sends it whether or not the current graph type has
     * such an axis.
     */
    public void setY2AxisTitle(String ppY2AxisTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setY2AxisTitle(ppY2AxisTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property MaxDataAxisValue of type double
    public double getMaxDataAxisValue() throws IOException, AutomationException {
        try {
            // Upper bound of the data axis as a double, read straight from the proxy.
            return d_IGraphObjectProxy.getMaxDataAxisValue();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Minimum and maximum are written by separate calls and this class never compares them;
     * lowering a range from 0..100 to 0..50 sends the new maximum while the old minimum is still
     * in place.
     */
    public void setMaxDataAxisValue(double pMaxDataAxisValue) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setMaxDataAxisValue(pMaxDataAxisValue);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property MinDataAxisValue of type double
    public double getMinDataAxisValue() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getMinDataAxisValue();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Nothing here checks that this value stays below the maximum; for example setting min 80
     * while max is 50 is forwarded unchanged.
     */
    public void setMinDataAxisValue(double pMinDataAxisValue) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setMinDataAxisValue(pMinDataAxisValue);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property MaxData2AxisValue of type double
    public double getMaxData2AxisValue() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getMaxData2AxisValue();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Maximum for the second data axis; it is independent of the first axis's bounds in this
     * wrapper.
     */
    public void setMaxData2AxisValue(double pMaxData2AxisValue) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setMaxData2AxisValue(pMaxData2AxisValue);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property MinData2AxisValue of type double
    public double getMinData2AxisValue() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getMinData2AxisValue();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Minimum for the second data axis, forwarded unchanged with no comparison against its
     * maximum.
     */
    public void setMinData2AxisValue(double pMinData2AxisValue) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setMinData2AxisValue(pMinData2AxisValue);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property MaxSeriesAxisValue of type double
    public double getMaxSeriesAxisValue() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getMaxSeriesAxisValue();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Series-axis maximum; the same separate-call rule applies as for the data axes.
     */
    public void setMaxSeriesAxisValue(double pMaxSeriesAxisValue) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setMaxSeriesAxisValue(pMaxSeriesAxisValue);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property MinSeriesAxisValue of type double
    public double getMinSeriesAxisValue() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getMinSeriesAxisValue();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Series-axis minimum; NaN or infinite doubles are not filtered out by this wrapper.
     */
    public void setMinSeriesAxisValue(double pMinSeriesAxisValue) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setMinSeriesAxisValue(pMinSeriesAxisValue);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataPoint of type int
    public int getDataPoint() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataPoint();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Data point setting as a raw int; the meaning of the codes is not known to this class.
     */
    public void setDataPoint(int pDataPoint) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataPoint(pDataPoint);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property GroupAxisGridline of type int
    public int getGroupAxisGridline() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getGroupAxisGridline();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Gridline settings for each axis are separate ints, one getter and setter pair per axis, with
     * no shared value.
     */
    public void setGroupAxisGridline(int pGroupAxisGridline) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setGroupAxisGridline(pGroupAxisGridline);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SeriesAxisGridline of type int
    public int getSeriesAxisGridline() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSeriesAxisGridline();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Series-axis gridlines, forwarded as given.
     */
    public void setSeriesAxisGridline(int pSeriesAxisGridline) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSeriesAxisGridline(pSeriesAxisGridline);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataAxisGridline of type int
    public int getDataAxisGridline() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataAxisGridline();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Data-axis gridlines; the second data axis has its own pair below.
     */
    public void setDataAxisGridline(int pDataAxisGridline) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataAxisGridline(pDataAxisGridline);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Data2AxisGridline of type int
    public int getData2AxisGridline() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getData2AxisGridline();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Second data-axis gridlines, forwarded as given.
     */
    public void setData2AxisGridline(int pData2AxisGridline) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setData2AxisGridline(pData2AxisGridline);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property EnableShowLegend of type boolean
    public boolean isEnableShowLegend() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isEnableShowLegend();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Turns the legend on or off; position and layout are kept in their own properties and are not
     * reset here.
     */
    public void setEnableShowLegend(boolean pEnableShowLegend) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setEnableShowLegend(pEnableShowLegend);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property LegendPosition of type int
    public int getLegendPosition() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getLegendPosition();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Legend position as a raw int code; it is sent even while the legend is disabled.
     */
    public void setLegendPosition(int pLegendPosition) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setLegendPosition(pLegendPosition);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property GraphDirection of type int
    public int getGraphDirection() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getGraphDirection();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Direction is a raw int passed to the proxy without validation.
     */
    public void setGraphDirection(int pDirection) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setGraphDirection(pDirection);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property PieSize of type int
    public int getPieSize() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getPieSize();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Pie size int, forwarded even when the graph type is not a pie; the wrapper does not check
     * the current type.
     */
    public void setPieSize(int pPieSize) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setPieSize(pPieSize);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SliceDetachment of type int
    public int getSliceDetachment() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSliceDetachment();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Slice detachment int, forwarded as given.
     */
    public void setSliceDetachment(int pSliceDetachment) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSliceDetachment(pSliceDetachment);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property BarSize of type int
    public int getBarSize() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getBarSize();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Bar size int, forwarded as given whatever the graph type.
     */
    public void setBarSize(int pBarSize) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setBarSize(pBarSize);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property MarkerSize of type int
    public int getMarkerSize() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getMarkerSize();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Marker size and shape are separate ints, each set with its own call.
     */
    public void setMarkerSize(int pMarkerSize) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setMarkerSize(pMarkerSize);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property MarkerShape of type int
    public int getMarkerShape() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getMarkerShape();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Marker shape code, forwarded unchanged.
     */
    public void setMarkerShape(int pMarkerShape) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setMarkerShape(pMarkerShape);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataAxisNumberFormat of type int
    public int getDataAxisNumberFormat() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataAxisNumberFormat();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Number-format codes exist for the data axis, the second data axis, the series axis and the
     * data values, each a separate int property.
     */
    public void setDataAxisNumberFormat(int pDataAxisNumberFormat) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataAxisNumberFormat(pDataAxisNumberFormat);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Data2AxisNumberFormat of type int
    public int getData2AxisNumberFormat() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getData2AxisNumberFormat();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Format for the second data axis, forwarded unchanged.
     */
    public void setData2AxisNumberFormat(int pData2AxisNumberFormat) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setData2AxisNumberFormat(pData2AxisNumberFormat);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SeriesAxisNumberFormat of type int
    public int getSeriesAxisNumberFormat() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSeriesAxisNumberFormat();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Format for the series axis, forwarded unchanged.
     */
    public void setSeriesAxisNumberFormat(int pSeriesAxisNumberFormat) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSeriesAxisNumberFormat(pSeriesAxisNumberFormat);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property AutoRangeDataAxis of type boolean
    public boolean isAutoRangeDataAxis() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isAutoRangeDataAxis();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Auto-range flag for the data axis; this wrapper does not touch the explicit min and max
     * values when the flag changes.
     */
    public void setAutoRangeDataAxis(boolean pAutoRangeDataAxis) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setAutoRangeDataAxis(pAutoRangeDataAxis);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property AutoRangeData2Axis of type boolean
    public boolean isAutoRangeData2Axis() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isAutoRangeData2Axis();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Auto-range flag for the second data axis, independent of the first.
     */
    public void setAutoRangeData2Axis(boolean pAutoRangeData2Axis) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setAutoRangeData2Axis(pAutoRangeData2Axis);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property AutoRangeSeriesAxis of type boolean
    public boolean isAutoRangeSeriesAxis() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isAutoRangeSeriesAxis();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Auto-range flag for the series axis, forwarded as given.
     */
    public void setAutoRangeSeriesAxis(boolean pAutoRangeSeriesAxis) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setAutoRangeSeriesAxis(pAutoRangeSeriesAxis);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataAxisDivisionMethod of type int
    public int getDataAxisDivisionMethod() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataAxisDivisionMethod();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Division method for the data axis as a raw int; the matching division number is a separate
     * property.
     */
    public void setDataAxisDivisionMethod(int pDataAxisDivisionMethod) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataAxisDivisionMethod(pDataAxisDivisionMethod);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Data2AxisDivisionMethod of type int
    public int getData2AxisDivisionMethod() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getData2AxisDivisionMethod();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Division method for the second data axis.
     */
    public void setData2AxisDivisionMethod(int pData2AxisDivisionMethod) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setData2AxisDivisionMethod(pData2AxisDivisionMethod);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SeriesAxisDivisionMethod of type int
    public int getSeriesAxisDivisionMethod() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSeriesAxisDivisionMethod();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Division method for the series axis.
     */
    public void setSeriesAxisDivisionMethod(int pSeriesAxisDivisionMethod) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSeriesAxisDivisionMethod(pSeriesAxisDivisionMethod);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataAxisDivisionNumber of type int
    public int getDataAxisDivisionNumber() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataAxisDivisionNumber();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Division count for the data axis; zero or a negative count is not rejected here.
     */
    public void setDataAxisDivisionNumber(int pDataAxisDivisionNumber) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataAxisDivisionNumber(pDataAxisDivisionNumber);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Data2AxisDivisionNumber of type int
    public int getData2AxisDivisionNumber() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getData2AxisDivisionNumber();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Division count for the second data axis, forwarded unchanged.
     */
    public void setData2AxisDivisionNumber(int pData2AxisDivisionNumber) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setData2AxisDivisionNumber(pData2AxisDivisionNumber);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SeriesAxisDivisionNumber of type int
    public int getSeriesAxisDivisionNumber() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSeriesAxisDivisionNumber();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Division count for the series axis, forwarded unchanged.
     */
    public void setSeriesAxisDivisionNumber(int pSeriesAxisDivisionNumber) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSeriesAxisDivisionNumber(pSeriesAxisDivisionNumber);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property GraphColor of type int
    public int getGraphColor() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getGraphColor();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Graph colour as a raw int, sent unchanged.
     */
    public void setGraphColor(int pGraphColor) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setGraphColor(pGraphColor);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataValueNumberFormat of type int
    public int getDataValueNumberFormat() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataValueNumberFormat();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Number format used for data values, distinct from the axis formats above.
     */
    public void setDataValueNumberFormat(int pDataValueNumberFormat) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataValueNumberFormat(pDataValueNumberFormat);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property ViewingAngle of type int
    public int getViewingAngle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getViewingAngle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Viewing angle as an int, forwarded with no range check.
     */
    public void setViewingAngle(int pViewingAngle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setViewingAngle(pViewingAngle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property ZAxisTitle of type String
    public String getZAxisTitle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getZAxisTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Z-axis title; its default flag is handled by setIsZAxisTitleByDefault.
     */
    public void setZAxisTitle(String ppZAxisTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setZAxisTitle(ppZAxisTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property ConditionFields of type IFieldDefinitions
    public IFieldDefinitions getConditionFields() throws IOException, AutomationException {
        try {
            // Condition fields are read-only here; the returned IFieldDefinitions collection is
            // the proxy's object, not a copy made by this class.
            return d_IGraphObjectProxy.getConditionFields();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SummaryFields of type IObjectSummaryFieldDefinitions
    public IObjectSummaryFieldDefinitions getSummaryFields() throws IOException, AutomationException {
        try {
            // Summary fields, also read-only here and returned exactly as the proxy gives them.
            return d_IGraphObjectProxy.getSummaryFields();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property EnableForEachRecord of type boolean
    public boolean isEnableForEachRecord() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isEnableForEachRecord();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Flag forwarded as given; it is independent of EnableSummarizeValues in this wrapper.
     */
    public void setEnableForEachRecord(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setEnableForEachRecord(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property EnableSummarizeValues of type boolean
    public boolean isEnableSummarizeValues() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isEnableSummarizeValues();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Flag forwarded as given.
     */
    public void setEnableSummarizeValues(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setEnableSummarizeValues(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property CrossTabObject of type ICrossTabObject
    public ICrossTabObject getCrossTabObject() throws IOException, AutomationException {
        try {
            // Cross-tab object as returned by the proxy; this wrapper offers no setter for it.
            return d_IGraphObjectProxy.getCrossTabObject();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property TitleFont
    public Object getTitleFont() throws IOException, AutomationException {
        try {
            // Fonts are returned as plain Object, so the caller must know the runtime type the
            // proxy hands back.
            return d_IGraphObjectProxy.getTitleFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * The setter's ByRef name means the font object itself goes to the proxy; this class makes no
     * copy of ppFont before passing it on.
     */
    public void setTitleFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setTitleFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SubTitleFont
    public Object getSubTitleFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSubTitleFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Subtitle font, passed by reference like the title font.
     */
    public void setSubTitleFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSubTitleFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property FootnoteFont
    public Object getFootnoteFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getFootnoteFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Footnote font, passed by reference.
     */
    public void setFootnoteFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setFootnoteFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property GroupTitleFont
    public Object getGroupTitleFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getGroupTitleFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Group title font, passed by reference.
     */
    public void setGroupTitleFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setGroupTitleFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataTitleFont
    public Object getDataTitleFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataTitleFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Data title font, passed by reference; the second data axis has its own font members below.
     */
    public void setDataTitleFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataTitleFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SeriesTitleFont
    public Object getSeriesTitleFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSeriesTitleFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Series title font, passed by reference.
     */
    public void setSeriesTitleFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSeriesTitleFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property LegendFont
    public Object getLegendFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getLegendFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Legend font, passed by reference.
     */
    public void setLegendFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setLegendFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property GroupLabelFont
    public Object getGroupLabelFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getGroupLabelFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Group label font, passed by reference.
     */
    public void setGroupLabelFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setGroupLabelFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataLabelFont
    public Object getDataLabelFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataLabelFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Data label font, passed by reference.
     */
    public void setDataLabelFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataLabelFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SeriesLabelFont
    public Object getSeriesLabelFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getSeriesLabelFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Series label font, passed by reference.
     */
    public void setSeriesLabelFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSeriesLabelFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property TitleByDefault of type boolean
    public boolean isTitleByDefault() throws IOException, AutomationException {
        try {
            // Reads whether the default title is used; the text itself lives in the Title
            // property.
            return d_IGraphObjectProxy.isTitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * The setter carries an Is prefix that the getter lacks, so java.beans introspection sees two
     * different properties here; code that writes the flag must call this method by name.
     */
    public void setIsTitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsTitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SubTitleByDefault of type boolean
    public boolean isSubTitleByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isSubTitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Same naming pattern as setIsTitleByDefault, for the subtitle flag.
     */
    public void setIsSubTitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsSubTitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property FootnoteByDefault of type boolean
    public boolean isFootnoteByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isFootnoteByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Footnote default flag, using the same setIs naming.
     */
    public void setIsFootnoteByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsFootnoteByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property XAxisTitleByDefault of type boolean
    public boolean isXAxisTitleByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isXAxisTitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * X-axis title default flag.
     */
    public void setIsXAxisTitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsXAxisTitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property YAxisTitleByDefault of type boolean
    public boolean isYAxisTitleByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isYAxisTitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Y-axis title default flag.
     */
    public void setIsYAxisTitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsYAxisTitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property ZAxisTitleByDefault of type boolean
    public boolean isZAxisTitleByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isZAxisTitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Z-axis title default flag.
     */
    public void setIsZAxisTitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsZAxisTitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property EnableAutoScaleDataAxis of type boolean
    public boolean isEnableAutoScaleDataAxis() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isEnableAutoScaleDataAxis();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Auto-scale flag for the data axis; it is a separate property from AutoRangeDataAxis, and
     * setting one does not change the other here.
     */
    public void setEnableAutoScaleDataAxis(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setEnableAutoScaleDataAxis(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property EnableAutoScaleData2Axis of type boolean
    public boolean isEnableAutoScaleData2Axis() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isEnableAutoScaleData2Axis();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Auto-scale flag for the second data axis.
     */
    public void setEnableAutoScaleData2Axis(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setEnableAutoScaleData2Axis(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property EnableAutoScaleSeriesAxis of type boolean
    public boolean isEnableAutoScaleSeriesAxis() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isEnableAutoScaleSeriesAxis();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Auto-scale flag for the series axis.
     */
    public void setEnableAutoScaleSeriesAxis(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setEnableAutoScaleSeriesAxis(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property LegendLayout of type int
    public int getLegendLayout() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getLegendLayout();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Legend layout int, forwarded unchanged and independent of the legend position.
     */
    public void setLegendLayout(int pLegendLayout) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setLegendLayout(pLegendLayout);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Indexed property ConditionFieldSortOrder of type int
    public int getConditionFieldSortOrder(int index) throws IOException, AutomationException {
        try {
            // The index is forwarded unchecked; this class does not know how many condition fields
            // exist, so range handling is left to the proxy.
            return d_IGraphObjectProxy.getConditionFieldSortOrder(index);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Sets the sort order for the condition field at index; both ints reach the proxy unchanged.
     */
    public void setConditionFieldSortOrder(int index, int pSortOrder) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setConditionFieldSortOrder(index, pSortOrder);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Indexed property SpecifiedGroups
    public Object getSpecifiedGroups(int index) throws IOException, AutomationException {
        try {
            // Specified groups come back as a plain Object for the given index; the caller must
            // cast it to whatever the proxy returns.
            return d_IGraphObjectProxy.getSpecifiedGroups(index);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * The group array is passed as an Object, so this wrapper cannot check its element type or
     * length.
     */
    public void setSpecifiedGroups(int index, Object pSpecifedGroupArray) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setSpecifiedGroups(index, pSpecifedGroupArray);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataTitle of type String
    public String getDataTitle() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getDataTitle();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Data title text; whether it or a default is used depends on DataTitleByDefault.
     */
    public void setDataTitle(String ppDataTitle) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setDataTitle(ppDataTitle);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Data2Title of type String
    public String getData2Title() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getData2Title();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Title for the second data axis, forwarded unchanged.
     */
    public void setData2Title(String ppData2Title) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setData2Title(ppData2Title);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property GroupsTitleByDefault of type boolean
    public boolean isGroupsTitleByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isGroupsTitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Groups title default flag, setIs naming as above.
     */
    public void setIsGroupsTitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsGroupsTitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property SeriesTitleByDefault of type boolean
    public boolean isSeriesTitleByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isSeriesTitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Series title default flag.
     */
    public void setIsSeriesTitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsSeriesTitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property DataTitleByDefault of type boolean
    public boolean isDataTitleByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isDataTitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Data title default flag.
     */
    public void setIsDataTitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsDataTitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Data2TitleByDefault of type boolean
    public boolean isData2TitleByDefault() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.isData2TitleByDefault();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Default flag for the second data title.
     */
    public void setIsData2TitleByDefault(boolean pBool) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setIsData2TitleByDefault(pBool);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Data2TitleFont
    public Object getData2TitleFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getData2TitleFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Font for the second data title, passed by reference with no copy made here.
     */
    public void setData2TitleFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setData2TitleFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property Data2LabelFont
    public Object getData2LabelFont() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getData2LabelFont();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Font for the second data labels, passed by reference.
     */
    public void setData2LabelFontByRef(Object ppFont) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setData2LabelFontByRef(ppFont);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Indexed property ConditionFormula of type String
    public String getConditionFormula(Object formulaType) throws IOException, AutomationException {
        try {
            // Unlike the int-indexed properties, this one is keyed by an Object formula type,
            // which is passed to the proxy as given.
            return d_IGraphObjectProxy.getConditionFormula(formulaType);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Stores formula text for the given type; the text is not parsed or checked in Java, so syntax
     * errors can only come back from the proxy.
     */
    public void setConditionFormula(Object formulaType, String pVal) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setConditionFormula(formulaType, pVal);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property CssClass of type String
    public String getCssClass() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getCssClass();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * CSS class name forwarded unchanged; an empty string is sent as is.
     */
    public void setCssClass(String ppCssClass) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setCssClass(ppCssClass);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property HyperlinkType of type int
    public int getHyperlinkType() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getHyperlinkType();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Hyperlink type as a raw int; the matching text is set separately through setHyperlinkText.
     */
    public void setHyperlinkType(int pType) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setHyperlinkType(pType);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    // Property HyperlinkText of type String
    public String getHyperlinkText() throws IOException, AutomationException {
        try {
            return d_IGraphObjectProxy.getHyperlinkText();
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

    /**
     * Hyperlink text forwarded unchanged; the wrapper does not check that it suits the current
     * hyperlink type.
     */
    public void setHyperlinkText(String pText) throws IOException, AutomationException {
        try {
            d_IGraphObjectProxy.setHyperlinkText(pText);
        } catch (AutomationException e) {
            throw (AutomationException) e.fillInStackTrace();
        }
    }

}
