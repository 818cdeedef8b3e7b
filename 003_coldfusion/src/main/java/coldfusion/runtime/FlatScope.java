/*
 * Declares one method that binds a value under an array of keys.
 */
package coldfusion.runtime;

public interface FlatScope
{
    void bindAsScaler(Object key[], Object value);
}
