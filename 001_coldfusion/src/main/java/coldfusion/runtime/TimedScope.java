/*
 * Scope that reads a value by key through getValueWIthoutChange.
 */
package coldfusion.runtime;

public interface TimedScope {
    public Object getValueWIthoutChange(String key);
}
