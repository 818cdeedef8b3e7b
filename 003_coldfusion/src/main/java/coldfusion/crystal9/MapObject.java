/*
 * Wraps a remote COM automation object behind the IMapObject interface by forwarding each property
 * read and write to one proxy created in the constructor. An instance comes either from a remote
 * reference passed to the constructor, or from the two static factories that first obtain such a
 * reference through Dispatch. The typed accessors catch AutomationException, call fillInStackTrace
 * on it and rethrow it, so the reported trace starts at the accessor rather than inside the proxy.
 * A caller is expected to call release once it is done with the object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * IMapObjectProxy must be both a Dispatch and an IMapObject, since the same field is returned as
 * each type by getJintegraDispatch and getAsIMapObject.
 */
public class MapObject implements RemoteObjRef, IMapObject {
	/**
	 * The class id that getActiveObject passes to Dispatch; it is not used for moniker binding.
	 */
	private static final String CLSID = "af3768ec-6120-4e28-96dd-63fd2dc27b7a";

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Assigned once in the constructor and never reassigned; every accessor below reads through
	 * this single reference.
	 */
	private IMapObjectProxy d_IMapObjectProxy = null;

	/**
	 * Returns the proxy itself, so calls made on the result skip this wrapper and its stack-trace
	 * handling.
	 */
	public IMapObject getAsIMapObject() {
		return d_IMapObjectProxy;
	}

	/**
	 * At design time, as reported by Beans.isDesignTime, equality is plain object identity; at run
	 * time the argument is handed as given to the proxy's own equals.
	 */
	public boolean equals(Object comObject) {
		if (Beans.isDesignTime()) {
			return super.equals(comObject);
		} else {
			return getJintegraDispatch() == null ? false : getJintegraDispatch()
					.equals(comObject);
		}
	}

	/**
	 * Uses the proxy's hash in the same way equals uses the proxy, and falls back to 0 when there
	 * is no proxy.
	 */
	public int hashCode() {
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch()
				.hashCode();
	}

	/**
	 * Builds a wrapper around the object that Dispatch returns for CLSID; AutomationException or
	 * IOException from the lookup reaches the caller unchanged.
	 */
	public static MapObject getActiveObject() throws AutomationException,
			IOException {
		return new MapObject(Dispatch.getActiveObject(CLSID));
	}

	/**
	 * Same as getActiveObject, but the remote reference is found by the moniker string rather than
	 * by CLSID.
	 */
	public static MapObject bindUsingMoniker(String moniker)
			throws AutomationException, IOException {
		return new MapObject(Dispatch.bindUsingMoniker(moniker));
	}

	public Dispatch getJintegraDispatch() {
		return d_IMapObjectProxy;
	}

	/**
	 * Any IOException from creating the proxy propagates, so no MapObject is built without a
	 * proxy.
	 */
	public MapObject(Object remoteObject) throws IOException {
		d_IMapObjectProxy = new IMapObjectProxy(remoteObject);
	}

	/**
	 * Hands the proxy to Cleaner.release; the field keeps its reference afterwards, so later calls
	 * still go to the same proxy.
	 */
	public void release() {
		Cleaner.release(d_IMapObjectProxy);
	}

	/**
	 * Late-bound property read by name; both AutomationException and NoSuchFieldException get a
	 * fresh stack trace before being rethrown, while IOException passes straight through.
	 */
	public Object getPropertyByName(String propertyName)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getPropertyByName(propertyName);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		} catch (NoSuchFieldException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Same as the one-argument form, with index forwarded unchanged for indexed properties.
	 */
	public Object getPropertyByName(String propertyName, Object index)
			throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getPropertyByName(propertyName, index);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		} catch (NoSuchFieldException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Unlike the other forwarding methods, this one has no catch blocks, so its exceptions keep
	 * the stack trace they were created with.
	 */
	public Object invokeMethodByName(String methodName, Object[] arguments)
			throws NoSuchMethodException, IOException, AutomationException {
		return d_IMapObjectProxy.invokeMethodByName(methodName, arguments);
	}

	/**
	 * Pattern shared by the typed accessors below: call the proxy, and on AutomationException
	 * refresh the trace and rethrow the same exception object.
	 */
	public String getName() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getName();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * The new name goes to the proxy unchanged; no null or empty check is done here.
	 */
	public void setName(String ppName) throws IOException, AutomationException {
		try {
			d_IMapObjectProxy.setName(ppName);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public int getKind() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getKind();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Left, Top, Width and Height are plain int pass-throughs; this class does no range checking
	 * or unit conversion.
	 */
	public int getLeft() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getLeft();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setLeft(int pLeft) throws IOException, AutomationException {
		try {
			d_IMapObjectProxy.setLeft(pLeft);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public int getTop() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getTop();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setTop(int pTop) throws IOException, AutomationException {
		try {
			d_IMapObjectProxy.setTop(pTop);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public int getWidth() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getWidth();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setWidth(int pWidth) throws IOException, AutomationException {
		try {
			d_IMapObjectProxy.setWidth(pWidth);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public int getHeight() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getHeight();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setHeight(int pHeight) throws IOException, AutomationException {
		try {
			d_IMapObjectProxy.setHeight(pHeight);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * The four line-style pairs (left, right, top, bottom) each forward an int code unchanged in
	 * both directions.
	 */
	public int getLeftLineStyle() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getLeftLineStyle();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setLeftLineStyle(int pLeftLineStyle) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setLeftLineStyle(pLeftLineStyle);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public int getRightLineStyle() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getRightLineStyle();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setRightLineStyle(int pRightLineStyle) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setRightLineStyle(pRightLineStyle);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public int getTopLineStyle() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getTopLineStyle();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setTopLineStyle(int pTopLineStyle) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setTopLineStyle(pTopLineStyle);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public int getBottomLineStyle() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getBottomLineStyle();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setBottomLineStyle(int pBottomLineStyle) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setBottomLineStyle(pBottomLineStyle);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Boolean flags such as drop shadow, suppress, close-at-page-break and keep-together all
	 * follow this getter/setter forwarding shape.
	 */
	public boolean isHasDropShadow() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.isHasDropShadow();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setHasDropShadow(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setHasDropShadow(pBool);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Colours travel as ints in both directions, with no conversion in this class.
	 */
	public int getBackColor() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getBackColor();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setBackColor(int pBackColor) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setBackColor(pBackColor);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public int getBorderColor() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getBorderColor();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setBorderColor(int pBorderColor) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setBorderColor(pBorderColor);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * The section comes back typed by the proxy's return value; no wrapper is added here.
	 */
	public ISection getParent() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getParent();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public boolean isSuppress() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.isSuppress();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setSuppress(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setSuppress(pBool);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public boolean isCloseAtPageBreak() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.isCloseAtPageBreak();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setCloseAtPageBreak(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setCloseAtPageBreak(pBool);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public boolean isKeepTogether() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.isKeepTogether();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setKeepTogether(boolean pBool) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setKeepTogether(pBool);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * formulaType is an untyped Object passed to the proxy as is, so which kinds it accepts is
	 * decided beyond this class.
	 */
	public String getConditionFormula(Object formulaType) throws IOException,
			AutomationException {
		try {
			return d_IMapObjectProxy.getConditionFormula(formulaType);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * Writes the formula text for the given formulaType; getConditionFormula with the same
	 * formulaType reads it back through the proxy.
	 */
	public void setConditionFormula(Object formulaType, String pVal)
			throws IOException, AutomationException {
		try {
			d_IMapObjectProxy.setConditionFormula(formulaType, pVal);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	/**
	 * The CSS class name is forwarded as a string both ways, like the name property.
	 */
	public String getCssClass() throws IOException, AutomationException {
		try {
			return d_IMapObjectProxy.getCssClass();
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}

	public void setCssClass(String ppCssClass) throws IOException,
			AutomationException {
		try {
			d_IMapObjectProxy.setCssClass(ppCssClass);
		} catch (AutomationException con) {
			con.fillInStackTrace();
			throw con;
		}
	}
}
