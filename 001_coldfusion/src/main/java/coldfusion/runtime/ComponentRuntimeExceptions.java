/*
 * Groups the application exceptions for rule violations in component declarations and
 * instantiation. The rules covered are a missing abstract marker, duplicate or unimplemented
 * abstract methods, creating an abstract component, extending a final component, and a component
 * implementing a component. Each exception keeps its constructor arguments in public fields, and
 * each has a static helper that does nothing but throw it.
 */
package coldfusion.runtime;

public class ComponentRuntimeExceptions
{
    public static class ComponentAbstractMarkerMissingException extends ApplicationException
    {
        public String component;

        public ComponentAbstractMarkerMissingException(String compName)
        {
            this.component = compName;
        }
    }

    /**
     * The helper always throws and never returns normally.
     */
    public static void throwComponentAbstractMarkerMissingException(String compName) throws ComponentAbstractMarkerMissingException
    {
        throw new ComponentAbstractMarkerMissingException(compName);
    }

    public static class DuplicateAbstractMethodException extends ApplicationException
    {
        public String abstractMethod;
        /**
         * These are the names of the two components that declare the same abstract method.
         */
        public String component1;
        public String component2;

        public DuplicateAbstractMethodException(String methodName, String comp1Name, String comp2Name)
        {
            this.abstractMethod = methodName;
            this.component1 = comp1Name;
            this.component2 = comp2Name;
        }
    }

    public static void throwDuplicateAbstractMethodException(String methodName, String comp1Name, String comp2Name) throws DuplicateAbstractMethodException
    {
        throw new DuplicateAbstractMethodException(methodName, comp1Name, comp2Name);
    }

    public static class AbstractMethodNotImplementedException extends ApplicationException
    {
        /**
         * This is one string, which can name several unimplemented methods at once.
         */
        public String abstractMethods;
        public String compName;

        public AbstractMethodNotImplementedException(String methods, String name)
        {
            this.abstractMethods = methods;
            this.compName = name;
        }
    }

    public static void throwAbstractMethodNotImplementedException(String methods, String name) throws AbstractMethodNotImplementedException
    {
        throw new AbstractMethodNotImplementedException(methods, name);
    }

    public static class CreateAbstractComponentException extends ApplicationException
    {
        public String abstractCompName;

        public CreateAbstractComponentException(String name)
        {
            this.abstractCompName = name;
        }
    }

    public static void throwCreateAbstractComponentException(String name) throws CreateAbstractComponentException
    {
        throw new CreateAbstractComponentException(name);
    }

    public static class FinalComponentExtensionNotAllowedException extends ApplicationException
    {
        /**
         * componentName is the extending component, and extendedComponentName is the final
         * component it tried to extend.
         */
        public String componentName;
        public String extendedComponentName;

        public FinalComponentExtensionNotAllowedException(String compName, String extCompName)
        {
            this.componentName = compName;
            this.extendedComponentName = extCompName;
        }
    }

    /**
     * The helper's name differs from the exception's name, so search by exception type when
     * tracing it.
     */
    public static void throwFinalComponentExtendsException(String compName, String extCompName) throws FinalComponentExtensionNotAllowedException
    {
        throw new FinalComponentExtensionNotAllowedException(compName, extCompName);
    }

    public static class ComponentCannotImplementComponentException extends ApplicationException
    {
        /**
         * component1 is the component that tried to implement another, and component2 is the
         * component being implemented.
         */
        public String component1;
        public String component2;

        public ComponentCannotImplementComponentException(String comp1Name, String comp2Name)
        {
            this.component1 = comp1Name;
            this.component2 = comp2Name;
        }
    }

    public static void throwComponentCannotImplementComponentException(String comp1Name, String comp2Name) throws ComponentCannotImplementComponentException
    {
        throw new ComponentCannotImplementComponentException(comp1Name, comp2Name);
    }
}
