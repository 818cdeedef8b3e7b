/*
 * An interface whose single method returns a license string chosen by the implementation.
 */
package coldfusion.runtime;

public interface OEMLicense {

    public abstract String get();
}
