/*
 * Functional interface that invokes a method on an instance with a map of named parameters and may
 * throw any Throwable.
 */
package coldfusion.runtime;

import java.util.Map;

@FunctionalInterface
public interface NamedMethodInvoker<T> {
    Object invoke(T instance, Map params) throws Throwable;
}
