/*
 * Groups the errors raised when components and interfaces disagree. Each static throw method
 * builds one nested exception from its arguments and throws it, so it never returns normally.
 * Every nested type extends ApplicationException and holds its data only in public String fields.
 * The method-level mismatches share UDFMismatchException, whose argument name is null when the
 * error is not tied to one argument. The class itself cannot be instantiated.
 */
package coldfusion.runtime;

import coldfusion.server.StringFormatter;

public class InterfaceRuntimeExceptions
{
  /**
   * Takes cfcName, cfiName, methodName in that order, unlike the mismatch helpers, which put
   * methodName first; callers must follow the order shown.
   */
  public static void throwCFCDoesNotImlpementFunctionException(String cfcName, String cfiName, String methodName)
    throws InterfaceRuntimeExceptions.CFCDoesNotImlpementFunctionException
  {
    throw new CFCDoesNotImlpementFunctionException(cfcName, cfiName, methodName);
  }

  /**
   * Takes cfiName before cfcName.
   */
  public static void throwInterfaceExtendsComponentException(String cfiName, String cfcName) throws InterfaceRuntimeExceptions.InterfaceExtendsComponentException
  {
    throw new InterfaceExtendsComponentException(cfiName, cfcName);
  }

  /**
   * Access-rights errors name the method and both types but no argument.
   */
  public static void throwAccessRightsDoNotMatchComponentException(String methodName, String cfcName, String cfiName)
    throws InterfaceRuntimeExceptions.AccessRightsDoNotMatchComponentException
  {
    throw new AccessRightsDoNotMatchComponentException(methodName, cfcName, cfiName);
  }

  /**
   * Same arguments and fields as the component form; only the exception class differs.
   */
  public static void throwAccessRightsDoNotMatchInterfaceException(String methodName, String cfcName, String cfiName)
    throws InterfaceRuntimeExceptions.AccessRightsDoNotMatchInterfaceException
  {
    throw new AccessRightsDoNotMatchInterfaceException(methodName, cfcName, cfiName);
  }

  /**
   * Also records both declared return types, cfiDataType before cfcDataType.
   */
  public static void throwReturnTypesDoNotMatchComponentException(String methodName, String cfcName, String cfiName, String cfiDataType, String cfcDataType)
    throws InterfaceRuntimeExceptions.ReturnTypesDoNotMatchComponentException
  {
    throw new ReturnTypesDoNotMatchComponentException(methodName, cfcName, cfiName, cfiDataType, cfcDataType);
  }

  /**
   * Same argument order as the component return-type helper.
   */
  public static void throwReturnTypesDoNotMatchInterfaceException(String methodName, String cfcName, String cfiName, String cfiDataType, String cfcDataType)
    throws InterfaceRuntimeExceptions.ReturnTypesDoNotMatchInterfaceException
  {
    throw new ReturnTypesDoNotMatchInterfaceException(methodName, cfcName, cfiName, cfiDataType, cfcDataType);
  }

  /**
   * Argument-list mismatch at method level; the argument name stays null.
   */
  public static void throwArgumentsMistmatchComponentException(String methodName, String cfcName, String cfiName)
    throws InterfaceRuntimeExceptions.ArgumentsMistmatchComponentException
  {
    throw new ArgumentsMistmatchComponentException(methodName, cfcName, cfiName);
  }

  public static void throwArgumentsMistmatchInterfaceException(String methodName, String cfcName, String cfiName)
    throws InterfaceRuntimeExceptions.ArgumentsMistmatchInterfaceException
  {
    throw new ArgumentsMistmatchInterfaceException(methodName, cfcName, cfiName);
  }

  /**
   * Names the argument and both of its types, with the argument name first, unlike the return-type
   * helpers.
   */
  public static void throwArgumentsDataTypeMistmatchComponentException(String argumentName, String methodName, String cfcName, String cfiName, String cfiDataType, String cfcDataType)
    throws InterfaceRuntimeExceptions.ArgumentsDataTypeMistmatchComponentException
  {
    throw new ArgumentsDataTypeMistmatchComponentException(argumentName, methodName, cfcName, cfiName, cfiDataType, cfcDataType);
  }

  public static void throwArgumentsDataTypeMistmatchInterfaceException(String argumentName, String methodName, String cfcName, String cfiName, String cfiDataType, String cfcDataType)
    throws InterfaceRuntimeExceptions.ArgumentsDataTypeMistmatchInterfaceException
  {
    throw new ArgumentsDataTypeMistmatchInterfaceException(argumentName, methodName, cfcName, cfiName, cfiDataType, cfcDataType);
  }

  /**
   * Takes the argument name first and records no data types.
   */
  public static void throwRequiredArgumentsMistmatchComponentException(String argumentName, String methodName, String cfcName, String cfiName)
    throws InterfaceRuntimeExceptions.RequiredArgumentsMistmatchComponentException
  {
    throw new RequiredArgumentsMistmatchComponentException(argumentName, methodName, cfcName, cfiName);
  }

  public static void throwRequiredArgumentsMistmatchInterfaceException(String argumentName, String methodName, String cfcName, String cfiName)
    throws InterfaceRuntimeExceptions.RequiredArgumentsMistmatchInterfaceException
  {
    throw new RequiredArgumentsMistmatchInterfaceException(argumentName, methodName, cfcName, cfiName);
  }

  /**
   * Carries only the interface name.
   */
  public static void throwInvokeInterfaceException(String interfaceName) throws InterfaceRuntimeExceptions.InvokeInterfaceException
  {
    throw new InvokeInterfaceException(interfaceName);
  }

  /**
   * listOfInterfaces is a single String, stored as given, next to the one interface that does not
   * match.
   */
  public static void throwInterfaceMethodsMismatch(String methodName, String listOfInterfaces, String nonMatchingInterface) throws InterfaceRuntimeExceptions.InterfaceMethodsMismatch
  {
    throw new InterfaceMethodsMismatch(methodName, listOfInterfaces, nonMatchingInterface);
  }

  /**
   * Default-value mismatch for one named argument; like the required-argument helpers, it records
   * no types.
   */
  public static void throwDefaultValuesDoNotMatchComponentException(String argumentName, String methodName, String cfcName, String cfiName)
    throws InterfaceRuntimeExceptions.DefaultValuesDoNotMatchComponentException
  {
    throw new DefaultValuesDoNotMatchComponentException(argumentName, methodName, cfcName, cfiName);
  }

  public static void throwDefaultValuesDoNotMatchInterfaceException(String argumentName, String methodName, String cfcName, String cfiName)
    throws InterfaceRuntimeExceptions.DefaultValuesDoNotMatchInterfaceException
  {
    throw new DefaultValuesDoNotMatchInterfaceException(argumentName, methodName, cfcName, cfiName);
  }

	/**
	 * Declares no throws clause yet throws. Java allows this only for unchecked exceptions, so
	 * ApplicationException and all types here are unchecked, and the throws clauses on the other
	 * helpers only document the result.
	 */
	public static void throwOutputValuesDoNotMatchException(String methodName, String cfcName, String cfiName) {
		throw new OutputValuesDoNotMatchException(methodName, cfcName, cfiName);
	}

	/**
	 * Like the access-rights errors, it passes null as the argument name.
	 */
	public static class OutputValuesDoNotMatchException extends InterfaceRuntimeExceptions.UDFMismatchException {
		public OutputValuesDoNotMatchException(String methodName, String cfcName, String cfiName) {
			super(null, methodName, cfcName, cfiName);
		}
	}

	/**
	 * Carries only the interface name.
	 */
	public static void throwCreateInterfaceException(String interfaceName)
			throws InterfaceRuntimeExceptions.CreateInterfaceException {
		throw new CreateInterfaceException(interfaceName);
	}

	/**
	 * Stores the component name and then the interface name, in the order given.
	 */
	public static void throwComponentExtendsInterfaceException(String componentName, String interfaceName)
			throws InterfaceRuntimeExceptions.ComponentExtendsInterfaceException {
		throw new ComponentExtendsInterfaceException(componentName, interfaceName);
	}

	/**
	 * Records the component, the default function and two interface names, in the order passed.
	 */
	public static void throwDuplicateDefaultFunctionException(String component, String defaultFunc, String interface1, String interface2)
						throws InterfaceRuntimeExceptions.DuplicateDefaultFunctionException
  {
    throw new DuplicateDefaultFunctionException(component, defaultFunc, interface1, interface2);
  }

	/**
	 * Keeps component and component1 separately, with the final method name between them.
	 */
	public static void throwFinalMethodOverrideException(String component, String finalMethod, String component1)
				 			throws InterfaceRuntimeExceptions.FinalMethodOverrideException{

		throw new FinalMethodOverrideException(component, finalMethod, component1);
	}

  /**
   * Same shape as the final-method helper, with the static method name in the middle.
   */
  public static void throwStaticMethodOverrideException(String component, String staticMethod, String component1)
						throws InterfaceRuntimeExceptions.StaticMethodOverrideException{

    throw new StaticMethodOverrideException(component, staticMethod, component1);
  }

  /**
   * Private, so the class only serves as a holder of static helpers and nested types.
   */
  private InterfaceRuntimeExceptions()
  {
  }

  /**
   * Not a UDFMismatchException, so it has no argument name; it stores the three names it receives.
   */
  public static class CFCDoesNotImlpementFunctionException
    extends ApplicationException
  {
    public String cfcName;
    public String cfiName;
    public String methodName;

    public CFCDoesNotImlpementFunctionException(String cfcName, String cfiName, String methodName)
    {
      this.cfcName = cfcName;
      this.cfiName = cfiName;
      this.methodName = methodName;
    }
  }

  /**
   * Two-name error outside the mismatch hierarchy.
   */
  public static class InterfaceExtendsComponentException extends ApplicationException
  {
    public String cfiName;
    public String cfcName;

    public InterfaceExtendsComponentException(String cfiName, String cfcName)
    {
      this.cfiName = cfiName;
      this.cfcName = cfcName;
    }
  }

  /**
   * Argument name is null in the access-rights, return-type, argument-list and output-value
   * subclasses, and set in the data-type, required and default-value subclasses.
   */
  public static class UDFMismatchException extends ApplicationException
  {
    public String methodName;
    public String cfcName;
    public String cfiName;
    public String argumentName;

    /**
     * Every subclass passes its values to super in this order: argument name, method, cfcName,
     * cfiName.
     */
    public UDFMismatchException(String argumentName, String methodName, String cfcName, String cfiName)
    {
      this.methodName = methodName;
      this.cfcName = cfcName;
      this.cfiName = cfiName;
      this.argumentName = argumentName;
    }
  }

  /**
   * The component and interface variants differ only in class, so a handler tells the two sides
   * apart by type.
   */
  public static class AccessRightsDoNotMatchComponentException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public AccessRightsDoNotMatchComponentException(String methodName, String cfcName, String cfiName)
    {
      super(null, methodName, cfcName, cfiName);
    }
  }

  public static class AccessRightsDoNotMatchInterfaceException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public AccessRightsDoNotMatchInterfaceException(String methodName, String cfcName, String cfiName)
    {
      super(null, methodName, cfcName, cfiName);
    }
  }

  /**
   * Adds both return types to the shared fields; the interface variant below has the same shape.
   */
  public static class ReturnTypesDoNotMatchComponentException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public String cfiDataType;
    public String cfcDataType;

    public ReturnTypesDoNotMatchComponentException(String methodName, String cfcName, String cfiName, String cfiDataType, String cfcDataType)
    {
      super(null, methodName, cfcName, cfiName);
      this.cfiDataType = cfiDataType;
      this.cfcDataType = cfcDataType;
    }
  }

  public static class ReturnTypesDoNotMatchInterfaceException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public String cfiDataType;
    public String cfcDataType;

    public ReturnTypesDoNotMatchInterfaceException(String methodName, String cfcName, String cfiName, String cfiDataType, String cfcDataType)
    {
      super(null, methodName, cfcName, cfiName);
      this.cfiDataType = cfiDataType;
      this.cfcDataType = cfcDataType;
    }
  }

  /**
   * Argument-list mismatch without a specific argument, so the argument name is null.
   */
  public static class ArgumentsMistmatchComponentException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public ArgumentsMistmatchComponentException(String methodName, String cfcName, String cfiName)
    {
      super(null, methodName, cfcName, cfiName);
    }
  }

  public static class ArgumentsMistmatchInterfaceException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public ArgumentsMistmatchInterfaceException(String methodName, String cfcName, String cfiName)
    {
      super(null, methodName, cfcName, cfiName);
    }
  }

  /**
   * Together with its interface twin, the only mismatch types that carry both an argument name and
   * both data types.
   */
  public static class ArgumentsDataTypeMistmatchComponentException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public String cfiDataType;
    public String cfcDataType;

    public ArgumentsDataTypeMistmatchComponentException(String argumentName, String methodName, String cfcName, String cfiName, String cfiDataType, String cfcDataType)
    {
      super(argumentName, methodName, cfcName, cfiName);
      this.cfiDataType = cfiDataType;
      this.cfcDataType = cfcDataType;
    }
  }

  public static class ArgumentsDataTypeMistmatchInterfaceException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public String cfiDataType;
    public String cfcDataType;

    public ArgumentsDataTypeMistmatchInterfaceException(String argumentName, String methodName, String cfcName, String cfiName, String cfiDataType, String cfcDataType)
    {
      super(argumentName, methodName, cfcName, cfiName);
      this.cfiDataType = cfiDataType;
      this.cfcDataType = cfcDataType;
    }
  }

  /**
   * Carries the argument name but no types.
   */
  public static class RequiredArgumentsMistmatchComponentException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public RequiredArgumentsMistmatchComponentException(String argumentName, String methodName, String cfcName, String cfiName)
    {
      super(argumentName, methodName, cfcName, cfiName);
    }
  }

  public static class RequiredArgumentsMistmatchInterfaceException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public RequiredArgumentsMistmatchInterfaceException(String argumentName, String methodName, String cfcName, String cfiName)
    {
      super(argumentName, methodName, cfcName, cfiName);
    }
  }

  /**
   * Holds only the interface name.
   */
  public static class InvokeInterfaceException extends ApplicationException
  {
    public String interfaceName;

    public InvokeInterfaceException(String interfaceName)
    {
      this.interfaceName = interfaceName;
    }
  }

  /**
   * Outside UDFMismatchException: it keeps the method, the interfaces as one string, and the one
   * that does not match.
   */
  public static class InterfaceMethodsMismatch extends ApplicationException
  {
    public String methodName;
    public String listOfInterfaces;
    public String nonMatchingInterface;

    public InterfaceMethodsMismatch(String methodName, String listOfInterfaces, String nonMatchingInterface)
    {
      this.methodName = methodName;
      this.listOfInterfaces = listOfInterfaces;
      this.nonMatchingInterface = nonMatchingInterface;
    }
  }

  /**
   * Argument-level like the required-argument errors: the argument name is set and no types are
   * kept.
   */
  public static class DefaultValuesDoNotMatchComponentException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public DefaultValuesDoNotMatchComponentException(String argumentName, String methodName, String cfcName, String cfiName)
    {
      super(argumentName, methodName, cfcName, cfiName);
    }
  }

  public static class DefaultValuesDoNotMatchInterfaceException extends InterfaceRuntimeExceptions.UDFMismatchException
  {
    public DefaultValuesDoNotMatchInterfaceException(String argumentName, String methodName, String cfcName, String cfiName)
    {
      super(argumentName, methodName, cfcName, cfiName);
    }
  }

  /**
   * Holds only the interface name, like InvokeInterfaceException, but is a separate type so the
   * two cases can be caught apart.
   */
  public static class CreateInterfaceException extends ApplicationException
  {
    public String interfaceName;

    public CreateInterfaceException(String interfaceName)
    {
      this.interfaceName = interfaceName;
    }
  }

  /**
   * Keeps the component name and the interface name in constructor order.
   */
  public static class ComponentExtendsInterfaceException extends ApplicationException
  {
    public String componentName;
    public String interfaceName;

    public ComponentExtendsInterfaceException(String componentName, String interfaceName)
    {
      this.componentName = componentName;
      this.interfaceName = interfaceName;
    }
  }

  /**
   * Stores two interface names next to the component and the function, in the order the helper
   * passes them.
   */
  public static class DuplicateDefaultFunctionException extends ApplicationException
  {
		public String component;
		public String defaultFunc;
		public String interface1;
		public String interface2;

    public DuplicateDefaultFunctionException(String component, String defaultFunc, String interface1, String interface2)
    {
			this.component = component;
			this.defaultFunc = defaultFunc;
			this.interface1 = interface1;
			this.interface2 = interface2;
    }
  }

	/**
	 * Stores the names as given, with no escaping.
	 */
	public static class FinalMethodOverrideException extends ApplicationException{

		public String component;
		public String finalMethod;
		public String component1;

		public FinalMethodOverrideException(String component, String finalMethod, String component1){
			this.component = component;
			this.finalMethod = finalMethod;
			this.component1 = component1;
		}
	}

  /**
   * Same fields and order as FinalMethodOverrideException, with staticMethod in place of
   * finalMethod.
   */
  public static class StaticMethodOverrideException extends ApplicationException{

    public String component;
    public String staticMethod;
    public String component1;

    public StaticMethodOverrideException(String component, String staticMethod, String component1){
      this.component = component;
      this.staticMethod = staticMethod;
      this.component1 = component1;
    }
  }

  /**
   * Stores a parent name and a child name; its throw helper sits at the end of the class.
   */
  public static class InvalidSuperNameException extends ApplicationException
  {
    public String parentName;
    public String childName;

    public InvalidSuperNameException(String parentName, String childName)
    {
      this.parentName = parentName;
      this.childName = childName;
    }
  }

  /**
   * The only type here that changes its input: both values are HTML-escaped with
   * StringFormatter.htmlEditFormat before they are stored. This class has no throw helper for it.
   */
  public static class NoInterfaceDefaultMethodException extends ApplicationException {
      public String func;
      public String templatePath;

      public NoInterfaceDefaultMethodException(String func, String templatePath) {
          this.func = StringFormatter.htmlEditFormat(func, 2.0);
          this.templatePath = StringFormatter.htmlEditFormat(templatePath, 2.0);
      }
  }

  /**
   * Keeps the component name and the implemented component name as given.
   */
  public static class ComponentImplementsComponentException extends ApplicationException{

	  public String componentName;
	  public String implementedComponent;
	  public ComponentImplementsComponentException(String componentName,String implementedComponent){
		  this.componentName=componentName;
		  this.implementedComponent=implementedComponent;
	  }
  }

  /**
   * Like the earlier helpers, it always throws and never returns.
   */
  public static void throwInvalidSuperNameException(String parentName, String childName)
      throws InterfaceRuntimeExceptions.InvalidSuperNameException
  {
    throw new InvalidSuperNameException(parentName, childName);
  }

  /**
   * Always throws; it passes its two names straight to the exception.
   */
  public static void throwComponentImplementsComponentException(String componentName,String implementedComponent)
	  throws InterfaceRuntimeExceptions.ComponentImplementsComponentException
  {
	  throw new ComponentImplementsComponentException(componentName,implementedComponent);
  }
}
