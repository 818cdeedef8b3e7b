package coldfusion.runtime.java;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Lookups take the runtime argument values rather than declared types, so a null argument matches
 * by name position only.
 */
public interface Introspectable
{

	/* Find method that matches method name and arguments' type */
	public  Method findMethod ( String methodName, Object[] args )
		throws MethodSelectionException;


	/* Find method using cfml rules  where no overloaded method matches
	 * method name and arguments' type
	 */
	public  Method findMethodUsingCFMLRules ( String methodName, Object[] args )
		throws  MethodSelectionException;

	/* Find constructor that matches arguments' type */
	public  Constructor findConstructor ( Object[] args )
		throws  MethodSelectionException;

	/* Find constructor using cfml rule where no overloaded constructor
	 * matches arguments' type
	 */
	public  Constructor findConstructorUsingCFMLRules ( Object[] args )
		throws  MethodSelectionException;

	public  Field getField ( String fieldname );

	/**
	 * Returns null when the class has no public method of that name, not an empty list.
	 */
	public  ArrayList getMethodList ( String methodName );

	/**
	 * Names come back upper-cased, the same form getField accepts in any case.
	 */
	public  Enumeration getFieldNames ( );

}
