/*
 * Gives scopes a case-insensitive view over case-sensitive storage. Names are looked up as given
 * and then lower-cased, new names are stored lower-cased, and removal clears both spellings.
 */
package coldfusion.runtime;

import java.util.Iterator;

public abstract class AbstractScope extends Scope {

    protected final Object resolveName(String name)
    {
        Object o = resolve(name);
        if(o == null)
        {
            String lower = name.toLowerCase();
            if(!lower.equals(name))
        		o = resolve(lower);
        }
        return o;
    }

    protected final boolean containsName(String name)
    {
        return resolveName(name) != null;
    }

    /**
     * An existing key keeps its exact spelling. Binding "UserID" when it is absent stores
     * "userid", which resolveName("UserID") then finds on its second try.
     */
    protected final void bindName(String name, Object value)
    {
        Object o = resolve(name);
        if(o == null)
            name = name.toLowerCase();
        bind(name, value);
    }

    protected final void unbindName(String name)
    {
        unbind(name);
        unbind(name.toLowerCase());
    }

    protected abstract void unbind(String name);

    protected abstract void bind(String name, Object value);

    protected abstract Object resolve(String name);

    protected abstract Iterator getNames();
}
