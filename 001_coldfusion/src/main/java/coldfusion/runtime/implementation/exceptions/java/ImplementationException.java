/*
 * Groups the exception types raised when a component is checked against the Java interfaces it
 * declares. Each nested class extends ApplicationException and keeps its details in public string
 * fields. Each static helper builds one of these exceptions and throws it, turning Class arguments
 * into type names first. The last two helpers declare no throws clause, so the compiler requires
 * ApplicationException to be unchecked. Callers of the others must still handle or declare
 * Throwable.
 */
package coldfusion.runtime.implementation.exceptions.java;

import coldfusion.runtime.ApplicationException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ImplementationException {

    public static void throwInvalidJavaInterfaceException(String invalidInterface) throws Throwable {
        throw new InvalidJavaInterfaceException(invalidInterface);
    }

    public static void throwInvalidInterfaceImplementationException(String invalidImpl) throws Throwable {
        throw new InvalidInterfaceImplementationException(invalidImpl);
    }

    public static void throwExtendsJavaNotSupportedException() throws Throwable {
        throw new ExtendsJavaNotSupportedException();
    }

    public static void throwNotAnInterfaceException(Class proxyclass) throws Throwable {
        throw new NotAnInterfaceException(proxyclass);
    }

    public static void throwMethodNotImplementedException(String methodName, String templateProxyName)
            throws Throwable {
        throw new MethodNotImplementedException(methodName, templateProxyName);
    }

    /**
     * Joins the parameter type names with commas and no spaces, so [int, String[]] gives
     * "int,java.lang.String[]". An empty array gives an empty string.
     */
    public static void throwDifferentNumberOfArgsException(String methodName, Class[] classes) throws Throwable {
        List<String> arr = Arrays.stream(classes).map(x -> x.getTypeName())
                .collect(Collectors.toList());
        throw new DifferentNumberOfArgsException(methodName, String.join(",", arr));
    }

    public static void throwIncompatibleReturnTypeException(String methodname, String methodReturnType,
            String cfcReturnType) {
        throw new IncompatibleReturnTypeException(methodname, methodReturnType, cfcReturnType);
    }

    public static void throwArgumentTypeMismatchException(String methodName, Class paramType, Class udfType) {
        // Unlike the helper above, this uses getName, so an array type appears in JVM form, for
        // example "[Ljava.lang.String;", not as "java.lang.String[]".
        throw new ArgumentTypeMismatchException(methodName, paramType.getName(), udfType.getName());
    }

    public static class InvalidJavaInterfaceException extends ApplicationException {
        public String invalidInterface;

        public InvalidJavaInterfaceException(String invalidInterface) {
            this.invalidInterface = invalidInterface;
        }
    }

    public static class InvalidInterfaceImplementationException extends ApplicationException {
        public String invalidImpl;

        public InvalidInterfaceImplementationException(String invalidImpl) {
            this.invalidImpl = invalidImpl;
        }
    }

    public static class ExtendsJavaNotSupportedException extends ApplicationException {
    }

    public static class NotAnInterfaceException extends ApplicationException {
        public String proxyclass;

        /**
         * Only the class name is kept, not the Class object, so the exception holds no reference
         * to the class.
         */
        public NotAnInterfaceException(Class proxyclass) {
            this.proxyclass = proxyclass.getName();
        }
    }

    public static class DifferentNumberOfArgsException extends ApplicationException {
        public String method;
        public String args;

        public DifferentNumberOfArgsException(String method, String args) {
            this.method = method;
            this.args = args;
        }
    }

    public static class MethodNotImplementedException extends ApplicationException {
        public String method;
        public String proxy;

        public MethodNotImplementedException(String method, String proxy) {
            this.method = method;
            this.proxy = proxy;
        }
    }

    public static class IncompatibleReturnTypeException extends ApplicationException {
        public String methodName;
        public String methodReturnType;
        public String cfcReturnType;

        /**
         * The constructor parameter order is method, Java return type, CFC return type, and the
         * helper above passes them in that same order.
         */
        public IncompatibleReturnTypeException(String methodName, String methodReturnType, String cfcReturnType) {
            this.methodName = methodName;
            this.cfcReturnType = cfcReturnType;
            this.methodReturnType = methodReturnType;
        }
    }

    public static class ArgumentTypeMismatchException extends ApplicationException {
        public String methodName;
        public String paramType;
        public String udfType;

        public ArgumentTypeMismatchException(String methodName, String paramType, String udfType) {
            this.methodName = methodName;
            this.paramType = paramType;
            this.udfType = udfType;
        }
    }

    /**
     * Records the type string only. Unlike the others, no throw helper in this class creates it.
     */
    public static class UnSupportedImplementationProcessorException extends ApplicationException {
        public String type;

        public UnSupportedImplementationProcessorException(String type) {
            this.type = type;
        }
    }
}
