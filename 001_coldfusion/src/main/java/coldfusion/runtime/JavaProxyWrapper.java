package coldfusion.runtime;

import coldfusion.runtime.java.JavaProxy;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Serialized form of a JavaProxy (see JavaProxy.writeReplace): its class and its instance. It is
 * read back as a JavaProxy through the JavaProxy(JavaProxyWrapper) constructor.
 */
public class JavaProxyWrapper implements Serializable {
	/**
	 * Changing this id or the fields makes streams written earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private Class mClazz;
	private Object mObject;

	public Class getMClazz() {
		return mClazz;
	}

	public void setMClazz(Class mClazz) {
		this.mClazz = mClazz;
	}

	public Object getMObject() {
		return mObject;
	}

	public void setMObject(Object mObject) {
		this.mObject = mObject;
	}

	/**
	 * Deserializing yields a new JavaProxy, never this wrapper.
	 */
	protected Object readResolve() throws ObjectStreamException {
		return new JavaProxy(this);
	}
}
