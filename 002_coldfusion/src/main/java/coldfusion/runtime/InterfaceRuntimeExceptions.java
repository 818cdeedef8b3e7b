/*
 * Each throwX method here builds one exception type from the names it is given and throws it, so a
 * call never returns normally even though it is declared void. The exception types extend
 * ApplicationException and keep those names in public fields for whoever catches them.
 * UDFMismatchException is the shared base for mismatches between a component's function and an
 * interface's declaration of it. Subclasses about a single argument fill argumentName, while those
 * about the whole method pass null. The outer class only groups these members and cannot be
 * instantiated.
 */
package coldfusion.runtime;

/**
 * 
 * Factory methods and exception types for errors in interface and component definitions.
 *
 */
public class InterfaceRuntimeExceptions {

	/**
	 * Parameter order is component, interface, method; several other helpers start with the method
	 * or argument name instead, so check each signature before passing names by position.
	 */
	public static void throwCFCDoesNotImlpementFunctionException(String cfcName, String cfiName, String methodName) throws CFCDoesNotImlpementFunctionException{
		throw new CFCDoesNotImlpementFunctionException(cfcName, cfiName, methodName);
	}
	
	/**
	 * Takes the interface name first and the component name second, the reverse of the helper
	 * above.
	 */
	public static void throwInterfaceExtendsComponentException(String cfiName, String cfcName) throws InterfaceExtendsComponentException{
		throw new InterfaceExtendsComponentException(cfiName, cfcName);
	}

	public static void throwAccessRightsDoNotMatchException(String methodName, String cfcName, String cfiName) throws AccessRightsDoNotMatchException{
		throw new AccessRightsDoNotMatchException(methodName, cfcName, cfiName);
	}
	public static void throwReturnTypesDoNotMatchException(String methodName, String cfcName, String cfiName) throws ReturnTypesDoNotMatchException{
		throw new ReturnTypesDoNotMatchException(methodName, cfcName, cfiName);
	}
	/**
	 * Unlike the data-type and required-argument helpers below, this one takes no argument name,
	 * so the thrown exception's argumentName stays null.
	 */
	public static void throwArgumentsMistmatchException(String methodName, String cfcName, String cfiName) throws ArgumentsMistmatchException{
		throw new ArgumentsMistmatchException(methodName, cfcName, cfiName);
	}
	public static void throwArgumentsDataTypeMistmatchException(String argumentName, String methodName, String cfcName, String cfiName) throws ArgumentsDataTypeMistmatchException{
		throw new ArgumentsDataTypeMistmatchException(argumentName, methodName, cfcName, cfiName);
	}
	public static void throwRequiredArgumentsMistmatchException(String argumentName, String methodName, String cfcName, String cfiName) throws RequiredArgumentsMistmatchException{
		throw new RequiredArgumentsMistmatchException(argumentName, methodName, cfcName, cfiName);
	}
	public static void throwInvokeInterfaceException(String interfaceName) throws InvokeInterfaceException{
		throw new InvokeInterfaceException(interfaceName);
	}

	/**
	 * Private so that the class serves only as a holder for static helpers and nested exception
	 * types.
	 */
	private InterfaceRuntimeExceptions(){
		
	}	

	/**
	 * Fields are public and set once by the constructor; nothing else in this class reads them.
	 */
	public static class CFCDoesNotImlpementFunctionException extends ApplicationException {
		public String cfcName;
		public String cfiName;
		public String methodName;
		public CFCDoesNotImlpementFunctionException(String cfcName, String cfiName, String methodName){
			this.cfcName = cfcName;
			this.cfiName = cfiName;
			this.methodName = methodName;
		}
	}
	public static class InterfaceExtendsComponentException extends ApplicationException {
		public String cfiName;
		public String cfcName;
		public InterfaceExtendsComponentException(String cfiName, String cfcName){
			this.cfiName = cfiName;
			this.cfcName = cfcName;
		}
	}

	/**
	 * The constructor takes argumentName first although it is the last field. Subclasses that
	 * describe a whole method pass null for it, so code reading argumentName must allow null.
	 */
	public static class UDFMismatchException extends ApplicationException{
		public String methodName;
		public String cfcName;
		public String cfiName;
		public String argumentName;
		public UDFMismatchException(String argumentName, String methodName, String cfcName, String cfiName){
			this.methodName = methodName;
			this.cfcName = cfcName;
			this.cfiName = cfiName;
			this.argumentName = argumentName;
		}
	}

	/**
	 * Access, return-type, argument-list and output mismatches concern the method as a whole, so
	 * each of those subclasses passes null as the argument name.
	 */
	public static class AccessRightsDoNotMatchException extends UDFMismatchException{
		public AccessRightsDoNotMatchException(String methodName, String cfcName, String cfiName){
			super(null, methodName, cfcName, cfiName);
		}
	}
	public  static class ReturnTypesDoNotMatchException extends UDFMismatchException{
		public ReturnTypesDoNotMatchException(String methodName, String cfcName, String cfiName){
			super(null, methodName, cfcName, cfiName);
		}
	}
	public  static class ArgumentsMistmatchException extends UDFMismatchException{
		public ArgumentsMistmatchException(String methodName, String cfcName, String cfiName){
			super(null, methodName, cfcName, cfiName);
		}
	}
	/**
	 * Carries the name of the one argument whose data type differs, in contrast to the
	 * method-level subclasses.
	 */
	public  static class ArgumentsDataTypeMistmatchException extends UDFMismatchException{
		public ArgumentsDataTypeMistmatchException(String argumentName, String methodName, String cfcName, String cfiName){
			super(argumentName, methodName, cfcName, cfiName);
		}
	}
	/**
	 * Also names a single argument, passed unchanged to the base constructor.
	 */
	public static class RequiredArgumentsMistmatchException extends UDFMismatchException{
		public RequiredArgumentsMistmatchException(String argumentName, String methodName, String cfcName, String cfiName){
			super(argumentName, methodName, cfcName, cfiName);
		}
	}
	public static class InvokeInterfaceException extends ApplicationException{
		public String interfaceName;
		public InvokeInterfaceException(String interfaceName){
			this.interfaceName = interfaceName;
		}
	}

	/**
	 * The interfaces involved arrive as one preformatted String, not a collection, alongside the
	 * single interface whose method does not match.
	 */
	public static class InterfaceMethodsMismatch extends ApplicationException{
		public String methodName;
		public String listOfInterfaces;
		public String nonMatchingInterface;
		
		public InterfaceMethodsMismatch(String methodName, String listOfInterfaces, String nonMatchingInterface){
			this.methodName = methodName;
			this.listOfInterfaces = listOfInterfaces;
			this.nonMatchingInterface = nonMatchingInterface;
		}
	}

	/**
	 * Parameter order matches the constructor: method, interface list, then the non-matching
	 * interface.
	 */
	public static void throwInterfaceMethodsMismatch(String methodName, String listOfInterfaces, String nonMatchingInterface) throws InterfaceMethodsMismatch{
		throw new InterfaceMethodsMismatch(methodName, listOfInterfaces, nonMatchingInterface);
	}
	/**
	 * Names the argument whose default value differs, like the other argument-level mismatches.
	 */
	public static class DefaultValuesDoNotMatchException extends UDFMismatchException{
		public DefaultValuesDoNotMatchException(String argumentName, String methodName, String cfcName, String cfiName){
			super(argumentName, methodName, cfcName, cfiName);
		}
	}
	public static void throwDefaultValuesDoNotMatchException(String argumentName, String methodName, String cfcName, String cfiName) throws DefaultValuesDoNotMatchException{
		throw new DefaultValuesDoNotMatchException(argumentName, methodName, cfcName, cfiName);
	}
	public static class OutputValuesDoNotMatchException extends UDFMismatchException{
		public OutputValuesDoNotMatchException(String methodName, String cfcName, String cfiName){
			super(null, methodName, cfcName, cfiName);
		}
	}
	public static void throwOutputValuesDoNotMatchException(String methodName, String cfcName, String cfiName) throws OutputValuesDoNotMatchException{
		throw new OutputValuesDoNotMatchException(methodName, cfcName, cfiName);
	}
	/**
	 * Holds only the interface name, like InvokeInterfaceException, but is a separate type so
	 * catch blocks can tell the two cases apart.
	 */
	public static class CreateInterfaceException extends ApplicationException{
		public String interfaceName;
		public CreateInterfaceException(String interfaceName){
			this.interfaceName = interfaceName;
		}
	}
	public static void throwCreateInterfaceException(String interfaceName) throws CreateInterfaceException{
		throw new CreateInterfaceException(interfaceName);
	}
	/**
	 * Component name comes first here, whereas InterfaceExtendsComponentException takes the
	 * interface name first.
	 */
	public static class ComponentExtendsInterfaceException extends ApplicationException{
		public String componentName;
		public String interfaceName;
		
		public ComponentExtendsInterfaceException(String componentName, String interfaceName){
			this.componentName = componentName;
			this.interfaceName = interfaceName;
		}
	}
	public static void throwComponentExtendsInterfaceException(String componentName, String interfaceName) throws ComponentExtendsInterfaceException{
		throw new ComponentExtendsInterfaceException(componentName, interfaceName);
	}	
	
	/**
	 * Takes the parent name before the child name; the helper below keeps the same order.
	 */
	public static class InvalidSuperNameException extends ApplicationException{
		public String parentName;
		public String childName;
		public InvalidSuperNameException(String parentName, String childName){
			this.parentName = parentName;
			this.childName = childName;
		}
	}
	
	public static void throwInvalidSuperNameException(String parentName, String childName) throws InvalidSuperNameException{
		throw new InvalidSuperNameException(parentName, childName);
	}
	
	/**
	 * Both fields are component names: the one declaring the implements and the component it names
	 * there.
	 */
	public static class ComponentImplementsComponentException extends ApplicationException{
		public String componentName;
		public String implementedComponent;
		public ComponentImplementsComponentException(String componentName, String implementedComponent){
			this.componentName = componentName;
			this.implementedComponent = implementedComponent;
		}
	}
	
	public static void throwComponentImplementsComponentException(String componentName, String implementedComponent) throws ComponentImplementsComponentException{
		throw new ComponentImplementsComponentException(componentName, implementedComponent);
	}
}
