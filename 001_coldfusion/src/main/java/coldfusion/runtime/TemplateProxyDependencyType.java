/*
 * Contract for a store of per-page dependency maps, keyed by page path.
 */
package coldfusion.runtime;

import java.util.HashMap;

interface TemplateProxyDependencyType
{
    HashMap getDependency(final String key);
    void putDependency(final String key, final HashMap value);
    void clearAllDependencies();
    void removeDependency(final String key);
}
