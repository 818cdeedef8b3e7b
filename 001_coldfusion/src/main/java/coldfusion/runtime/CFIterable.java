/*
 * Iterable that also exposes getObject, size and canGetSize.
 */
package coldfusion.runtime;

public interface CFIterable<T>
	extends Iterable<T> {
	Object getObject();

	boolean canGetSize();

	int size();
}
