/*
 * Stores a scope's variables in a HashMap whose values are Variable holders, normally under
 * upper-cased names. Reads try the key exactly as given and then upper-cased. remove and clear
 * keep the entries and only null or reset their Variables. size, entrySet and the key enumeration
 * count only defined Variables, taken from a LocalScopeSet snapshot. Most accessors synchronize on
 * the scope. cloneScope locks the source and copies its values into fresh Variables. main is a
 * standalone timing loop.
 */
package coldfusion.runtime;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class LocalScope extends Scope {
    /**
     * Maps each key string to its Variable; entries are added by binding and putting but remove
     * and clear never delete them.
     */
    private HashMap table;

    public LocalScope() {
        this(new HashMap());
    }

    public LocalScope(HashMap table) {
        this.table = table;
    }

    /**
     * Falls back to the superclass copy on any exception, including the ClassCastException raised
     * when src is not a LocalScope.
     */
    public final void cloneScope(Scope src) {
        try {
            synchronized (src) {
                LocalScope localSrc = (LocalScope) src;

                // Sized at twice the source's entry count; this replaces the old map before
                // copying starts.
                this.table = new HashMap(localSrc.table.size() * 2);

                Iterator keys = localSrc.table.entrySet().iterator();

                while (keys.hasNext()) {
                    Map.Entry nextEntry = (Map.Entry) keys.next();
                    String nextKey = nextEntry.getKey().toString();
                    Object val = nextEntry.getValue();

                    // A null map value yields a new Variable set to null instead of a failure in
                    // the cast below.
                    if (val != null) {
                        val = ((Variable) val).getValue();
                    } else {
                        val = null;
                    }

                    // Each key gets a new Variable, so later sets on either scope's Variables do
                    // not reach the other scope; the values themselves are the same references.
                    Variable var = new Variable(nextKey);

                    var.setValue(val);

                    table.put(nextKey, var);
                }

                // Returning here skips the fallback copy in the catch block.
                return;
            }
        } catch (Exception noFastPath) {
            super.cloneScope(src);
        }
    }

    /**
     *
     * The low-level internal HashMap.
     *
     *
     * Callers are responsible for protecting this hashtable, ie.,
     * synchronizing on "this".
     */
    final synchronized HashMap getBacking() {
        return table;
    }

    /**
     * Shares the other scope's map itself, so later changes through either scope are seen by both;
     * the lock is taken on the map being replaced.
     */
    public final void replaceBacking(LocalScope scope) {
        synchronized (this.table) {
            this.table = scope.getBacking();
        }
    }

    /**
     * HashMap.clone is shallow, so unlike cloneScope the copy holds the same Variable objects and
     * a set on one scope shows in the other.
     */
    public final synchronized Object clone() {
        return new LocalScope((HashMap) table.clone());
    }

    /**
     * Resets every Variable in place without removing its entry; an exception from one reset is
     * ignored and the loop continues.
     */
    public synchronized void clear() {
        Iterator values = table.entrySet().iterator();

        while (values.hasNext()) {
            try {
                ((Variable) ((Map.Entry) values.next()).getValue()).reset();
            } catch (Exception ex) {
                // we want this to be caught if it's a real problem, but there
                // isn't anything we can do here
            }
        }
    }

    /**
     * Returns a snapshot of defined Variables, not Map.Entry objects, and later changes to the
     * scope do not show in it.
     */
    public final synchronized Set entrySet() {
        return new LocalScopeSet(this);
    }

    /**
     * Tries the name exactly first and only then binds under the upper-cased key; for example
     * bind("foo") with "FOO" already present misses "foo", then bindInternal("FOO") returns the
     * existing Variable.
     */
    public final synchronized Variable bind(String name) {
        Variable result = findVariable(name);

        if (result == null) {
            result = bindInternal(keyString(name));
        }

        return result;
    }

    public final synchronized boolean isEmpty() {
        return (size() == 0);
    }

    public final synchronized Variable bind(String name, Object value) {
        Variable var = bind(name);

        var.set(value);

        return var;
    }

    protected final void bindName(String name, Object value) {
        bind(name).set(value);
    }

    /**
     * Upper-cases the key and returns the previous value, or null when the Variable was just
     * created.
     */
    public synchronized Object put(Object key, Object value) {
        return putInternal(keyString(key), value);
    }

    /**
     * Skips case conversion, so the key must already be the canonical String; a non-String key
     * throws ClassCastException.
     */
    public final synchronized Object putCanonicalKey(Object key, Object value) {
        return putInternal((String) key, value);
    }

    private synchronized Object putInternal(String key, Object value) {
        Variable var = bindInternal(key);
        // The old value is read before set overwrites it, giving put its Map-style return value.
        Object result = var.value;

        var.set(value);

        return result;
    }

    /**
     * Exact lookup only, with no upper-case retry as get does; a non-String key throws
     * ClassCastException.
     */
    public final Object getCanonicalKey(Object key) {
        return getInternal((String) key);
    }

    private synchronized Object getInternal(String key) {
        Variable v = findVariable(key);

        if (v != null) {
            return v.value;
        }

        return null;
    }

    protected final void unbindName(String name) {
        remove(name);
    }

    /**
     * The entry stays in the table with its value set to null; the key is upper-cased before the
     * lookup.
     */
    public synchronized Object remove(Object key) {
        Object result = null;
        Variable v = findVariable(keyString(key));

        if (v != null) {
            result = v.value;

            v.set(null);
        }

        return result;
    }

    protected final Object resolveName(String name) {
        return get(name);
    }

    /**
     * Two lookups: get("foo") first tries "foo" as stored, then "FOO".
     */
    public final synchronized Object get(Object key) {
        Variable var = findVariable(key);

        if (var != null) {
            return var.value;
        }

        //
        // try uppercase variable
        //
        var = findVariable(keyString(key));

        if (var != null) {
            return var.value;
        }

        return null;
    }

    protected final boolean containsName(String name) {
        return containsKey(name);
    }

    /**
     * A bound Variable holding null counts as absent here.
     */
    public final synchronized boolean containsKey(Object key) {
        return get(key) != null;
    }

    /**
     * Builds a full snapshot set on each call, so this costs time proportional to the table size.
     */
    public final synchronized int size() {
        return new LocalScopeSet(this).size();
    }

    /**
     * A null key throws NullPointerException from toString.
     */
    private String keyString(Object key) {
        return key.toString().toUpperCase();
    }

    /**
     * Uses the key exactly as given and creates a Variable only when none is stored under it.
     */
    public final synchronized Variable bindInternal(String key) {
        Variable result = findVariable(key);

        if (result == null) {
            result = new Variable(key);

            table.put(key, result);
        }

        return result;
    }

    public final synchronized Variable bindInternal(String key, Object value) {
        Variable var = bindInternal(key);

        var.set(value);

        return var;
    }

    /**
     * Plain exact-key lookup with no lock of its own; the synchronized callers hold the scope's
     * monitor.
     */
    private Variable findVariable(Object key) {
        return (Variable) table.get(key);
    }

    /**
     * Stores under the Variable's own name without case conversion or locking, replacing any
     * Variable already under that name.
     */
    public final void putVariable(Variable var) {
        table.put(var.name, var);
    }

    /**
     * For a dotted reference, a defined base variable is converted with Cast._Map and searched for
     * subkeys; if the base is missing or undefined, the whole unified key is tried as one flat
     * name.
     */
    public final void search(ScopeSearchResult searcher) {
        if (searcher.hasDottedReferences()) {
            Variable baseVar = findVariable(searcher.getBaseName());

            if ((baseVar != null) && baseVar.isDefined()) {
                searcher.searchForSubkeys(Cast._Map(baseVar.value));
            } else {
                searchForFlatKey(searcher);
            }
        } else {
            searchForFlatKey(searcher);
        }
    }

    /**
     * found is set false when the Variable is missing or undefined, so the searcher is always
     * updated either way.
     */
    private void searchForFlatKey(ScopeSearchResult searcher) {
        Variable flatVar = findVariable(searcher.getCanonicalUnifiedKey());

        if ((flatVar != null) && flatVar.isDefined()) {
            searcher.setFound(true);
            searcher.setResult(flatVar.value);
        } else {
            searcher.setFound(false);
        }
    }

    public final Enumeration keys() {
        return getNames();
    }

    /**
     * Enumerates names from a snapshot taken at call time; hasMoreElements advances the iterator
     * until it caches a defined Variable in nextVar, and nextElement consumes that cache.
     */
    protected final Enumeration getNames() {
        return new Enumeration() {
                final Iterator it = new LocalScopeSet(LocalScope.this).iterator();
                Variable nextVar = null;

                /**
                 * a new hasMoreElements will move ahead
                 */
                public boolean hasMoreElements() {
                    while (nextVar == null) {
                        try {
                            Variable v = (Variable) it.next();

                            // Checked again because a Variable in the snapshot can become
                            // undefined before it is reached.
                            if (v.isDefined()) {
                                nextVar = v;
                            }
                        } catch (NoSuchElementException nex) {
                            // Running off the end of the iterator ends the search with nextVar
                            // still null.
                            break;
                        }
                    }

                    return (nextVar != null);
                }

                public Object nextElement() {
                    if (hasMoreElements()) {
                        String result = nextVar.name;

                        // Clearing the cache makes the next hasMoreElements call advance the
                        // iterator.
                        nextVar = null;

                        return result;
                    } else {
                        throw new NoSuchElementException();
                    }
                }
            };
    }

    /**
     * Returns a set of Values.
     *
     * Note set: keys are implicitly the .name fields of Variables
     */
    private static final class LocalScopeSet extends HashSet {
        private final LocalScope scope;

        /**
         * Filled once here with the defined Variables, so the set is not a live view of the scope.
         */
        LocalScopeSet(LocalScope scope) {
            super(scope.table.size());
            this.scope = scope;

            Iterator baseEnum = scope.table.entrySet().iterator();

            while (baseEnum.hasNext()) {
                try {
                    Variable v = (Variable) ((Map.Entry) baseEnum.next())
                        .getValue();

                    if (v.isDefined()) {
                        add(v);
                    }
                } catch (NoSuchElementException noGoodies) {
                    // just break out, this is comodification so, ..
                    break;
                }
            }
        }
    }

    /**
     * Timing benchmark: it repeats mixed-case puts and gets, clones and clears 100 copies per
     * outer pass, and prints the elapsed seconds.
     */
    public static void main(String[] args) {
        String text = "sdjfa;klsadfjkasdf  sdf ajkl;sdafj ljkasdflk s";
        String word = "foo";
        String upper = "THIS IS A TEST";
        long time0 = System.currentTimeMillis();
        LocalScope scope = new LocalScope();

        for (int j = 0; j < 5000; j++) {
            for (int i = 75; i < 90; i++) {
                // Four-character keys whose first char runs over 15 code points; the lower-case
                // variants test the upper-cased storage.
                String str = new String(new char[] { (char) i, 'A', 'B', 'C' });

                scope.put(str, str);
                scope.get(str);

                str = new String(new char[] { (char) i, 'A', 'B', 'd' });

                scope.put(str, str);
                scope.get(str);

                str = new String(new char[] { (char) i, 'A', 'B', 'E' });

                scope.put(str, str);
                scope.get(str);

                str = new String(new char[] { (char) i, 'A', 'B', 'f' });

                scope.put(str, str);
                scope.get(str);
                scope.put(text, word);
                scope.put(word, text);
                scope.put(upper, upper);
                scope.get(text);
                scope.get(word);
                scope.get(upper);
                scope.get(text);
                scope.get(word);
                scope.get(upper);
            }

            for (int i = 0; i < 100; i++) {
                LocalScope copy = new LocalScope();

                copy.cloneScope(scope);
                copy.clear();
            }
        }

        long time1 = System.currentTimeMillis() - time0;

        // Milliseconds divided by 1000.0 give seconds with a fraction.
        System.out.println("time: " + (time1 / 1000.0));
    }
}
