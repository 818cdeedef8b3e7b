/*
 * Functional interface that invokes a method on an instance with positional arguments and returns
 * the result.
 */
package coldfusion.runtime;

@FunctionalInterface
public interface MethodInvoker<T> {
    Object invoke(T instance, Object[] args);
}
