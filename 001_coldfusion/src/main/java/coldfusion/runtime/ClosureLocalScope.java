/*
 * A closure's local scope that falls back to the local scope of the enclosing function. Lookups,
 * declared-key checks and writes try the closure's own variables first, then its own ARGUMENTS
 * collection, then the enclosing function's variables, then that function's ARGUMENTS. The
 * two-argument search also tries a given variables scope before the enclosing function scope.
 */
package coldfusion.runtime;

import coldfusion.util.Key;

public class ClosureLocalScope extends LocalScope {

    /**
     * May be null, and then only the closure's own variables and arguments are consulted.
     */
    private LocalScope functionScope ;

    public ClosureLocalScope(LocalScope src){
        functionScope = src;
    }

    /**
     * Stops at the first level where the searcher reports a match.
     */
    public final void search(ScopeSearchResult searcher)
    {
        super.search(searcher);
        if (!searcher.found()) {
            Object args = this.get(Key.ARGUMENTS);
            if(args != null && (args instanceof ArgumentCollection)) {
                searcher.search((ArgumentCollection)args, true);
            }
            if(!searcher.found() && functionScope != null) {
                // For example, arguments.x that is not found among the closure's own arguments is
                // reported as not found. It is not read from the enclosing function's arguments.
                if(searcher.hasDottedReferences() && "ARGUMENTS".equalsIgnoreCase(searcher.getBaseName())) {
                    // do not search the parent scopes for dotted arguments references
                    searcher.setFound(false);
                    return;
                }
                this.functionScope.search(searcher);

                if(!searcher.found()) {
                    args = this.functionScope.get(Key.ARGUMENTS);
                    if(args != null && (args instanceof ArgumentCollection))
                        searcher.search((ArgumentCollection)args, true);
                }
            }
        }
    }

    /**
     * This variant differs only in checking varScope before the enclosing function scope.
     */
    public final void search(ScopeSearchResult searcher, VariableScope varScope)
    {
        super.search(searcher);
        if (!searcher.found()) {
            Object args = this.get(Key.ARGUMENTS);
            if(args != null && (args instanceof ArgumentCollection)) {
                searcher.search((ArgumentCollection)args, true);
            }
            if(!searcher.found() && functionScope != null) {
                if(searcher.hasDottedReferences() && "ARGUMENTS".equalsIgnoreCase(searcher.getBaseName())) {
                    // do not search the parent scopes for dotted arguments references
                    searcher.setFound(false);
                    return;
                }
                // A name that exists in both the variables scope and the enclosing function scope
                // resolves to the variables scope.
                if(varScope != null) {
                    varScope.search(searcher);
                    if(searcher.found())
                    {
                        return;
                    }
                }
                this.functionScope.search(searcher);
                if(!searcher.found()) {
                    args = this.functionScope.get(Key.ARGUMENTS);
                    if(args != null && (args instanceof ArgumentCollection))
                        searcher.search((ArgumentCollection)args, true);
                }
            }
        }
    }

    /**
     * An argument counts as declared only when its value is non-null.
     */
    public boolean isDeclaredKey(String key) {
        Variable var = findVariable(key);
        if (var != null) {
            return true;
        }

        if (var == null) {
            Object args = this.get(Key.ARGUMENTS);
            if(args != null && (args instanceof ArgumentCollection)) {
                Object value = ((ArgumentCollection)args).get(key);
                if (value != null) {
                    return true;
                }
            }
        }
        if (var == null && functionScope != null) {
            var = functionScope.findVariable(key);
            if (var != null) {
                return true;
            } else if (var == null) {
                // If the enclosing scope is itself a ClosureLocalScope, this call continues the
                // check outward through further enclosing functions.
                if (functionScope.isDeclaredKey(key))
                    return true;
                else {
                    Object args = functionScope.get(Key.ARGUMENTS);
                    if(args != null && (args instanceof ArgumentCollection)) {
                        Object value = ((ArgumentCollection)args).get(key);
                        if (value != null) {
                            return true;
                        }
                    }

                }
            }
        }
        return (var != null);

    }

    /**
     * When putUtil finds no existing holder for the key, the name is created in the closure's own
     * scope, not in the enclosing function's scope.
     */
    public Object put(Object keyObj, Object value) {
        Object ret = putUtil(keyObj, value);
        if (ret == null && findVariable(keyObj.toString()) == null) {
            return putInternal(keyObj.toString(), value);
        }
        return ret;
    }

    /**
     * Updates the key in the first scope that already holds it and returns the value that scope's
     * put returns. It returns null when the key is not found at any level.
     */
    public Object putUtil(Object keyObj, Object value) {
        String key = keyObj.toString();
        Variable var = findVariable(key);
        if (var != null) {
            return putInternal(key, value);
        }
        if (var == null) {
            Object args = this.get(Key.ARGUMENTS);
            if(args != null && (args instanceof ArgumentCollection)) {
                Object current = ((ArgumentCollection)args).get(key);
                if (current != null) {
                    return ((ArgumentCollection)args).put(key, value);
                }
            }
        }
        if (var == null && functionScope != null) {
            var = functionScope.findVariable(key);
            if (var != null) {
                return functionScope.putInternal(key, value);
            } else if (var == null) {
                // A non-null result from the enclosing scope's own put ends the search. Otherwise
                // the enclosing function's arguments are tried next.
                Object varParent = functionScope.put(keyObj, value);
                if (varParent != null) {
                    return varParent;
                }
                Object args = functionScope.get(Key.ARGUMENTS);
                if(args != null && (args instanceof ArgumentCollection)) {
                    Object current = ((ArgumentCollection)args).get(key);
                    if (current != null) {
                        return ((ArgumentCollection)args).put(key, value);
                    }
                }
            }
        }
        return null;

    }
}
