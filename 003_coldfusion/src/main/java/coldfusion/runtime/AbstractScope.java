package coldfusion.runtime;

import java.util.Enumeration;

/**
Base class for scopes that store name/value pairs. Names are looked up as given
first and then in lower case; new names are stored in lower case.
*/
public abstract class AbstractScope extends Scope
{
	protected final Object resolveName(String name)
	{
		Object o = resolve(name);
		if (o == null)
		{
			String lower = name.toLowerCase();
			// Reference check: skips the second lookup when lowering returns the same instance.
			if (lower != name) o = resolve(lower);
		}
		return o;
	}

	protected final boolean containsName(String name)
	{
		return resolveName(name) != null;
	}

	protected final void bindName(String name, Object value)
	{
		// An existing binding under the exact name keeps that spelling; only new names are
		// lowered.
		Object o = resolve(name);

		if (o == null)
		{
			name = name.toLowerCase(); // names not bound yet are stored in lower case
		}

		bind(name, value);
	}

	protected final void unbindName(String name)
	{
		// Removes both spellings, since either may be stored.
		unbind(name);
		unbind(name.toLowerCase());
	}

	/**
	* Storage operations implemented by subclasses.
	*/

	protected abstract void unbind(String name);
	protected abstract void bind(String name, Object value);
	protected abstract Object resolve(String name);
	protected abstract Enumeration getNames();

}
