package coldfusion.runtime;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Serialized form of a Struct (see Struct.writeReplace): the entries and the struct's class name.
 * On reading it is rebuilt as that class and registered in Struct's wrapper map, so references
 * that were read as this wrapper resolve to the rebuilt struct.
 */
public class StructWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map map;
	private String structClassName;

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public String getStructClassName() {
		return structClassName;
	}

	public void setStructClassName(String structClassName) {
		this.structClassName = structClassName;
	}

	protected Object readResolve() throws ObjectStreamException {
		Struct struct;
		try {
			// A missing class name rebuilds a plain Struct.
			Class cls = structClassName == null ? Struct.class : Class.forName(structClassName);
			// The class needs a public constructor taking a StructWrapper; getConstructor finds
			// only public ones.
			Constructor ctor = cls.getConstructor(StructWrapper.class);
			struct = (Struct) ctor.newInstance(this);
		} catch (Exception e) {
			InvalidObjectException ioe = new InvalidObjectException(structClassName);
			ioe.initCause(e);
			throw ioe;
		}
		// Registered only once the struct is built, mapping this wrapper to it.
		Struct.getStructWrapperMap().put(this, struct);
		return struct;
	}
}
