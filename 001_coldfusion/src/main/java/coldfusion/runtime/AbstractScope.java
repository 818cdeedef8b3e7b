/*
 * Gives scopes case-tolerant name handling on top of four abstract storage operations. Lookups try
 * the exact name, then its lower-case form; new names are stored lower-cased.
 */
package coldfusion.runtime;

import java.util.Iterator;

public abstract class AbstractScope extends Scope {

	/**
	 * For example, "UserName" is looked up as given, then as "username"; an all-lower-case name is
	 * looked up only once.
	 */
	protected final Object resolveName(String name) {
		Object o = resolve(name);
		if (o == null) {
			String lower = name.toLowerCase();
			if (!lower.equals(name))
				o = resolve(lower);
		}
		return o;
	}

	protected final boolean containsName(String name) {
		return resolveName(name) != null;
	}

	protected final void bindName(String name, Object value) {
		// The exact spelling is kept only when a value is already stored under it; otherwise the
		// entry goes in under the lower-case name, which resolveName's fallback can still find.
		Object o = resolve(name);
		if (o == null) {
			name = name.toLowerCase();
		}
		bind(name, value);
	}

	protected final void bindName_Final(String name, Object value) {
		Object o = resolve(name);
		if (o == null) {
			name = name.toLowerCase();
		}
		bind_Final(name, value);
	}

	protected final void unbindName(String name) {
		// Both spellings are removed, so that a name stored in either form is cleared.
		unbind(name);
		unbind(name.toLowerCase());
	}

	abstract protected void unbind(String name);

	abstract protected void bind(String name, Object value);

	abstract protected void bind_Final(String name, Object value);

	abstract protected Object resolve(String name);

	abstract protected Iterator getNames();
}
