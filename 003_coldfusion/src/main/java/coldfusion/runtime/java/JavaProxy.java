/*
 * Wraps a Java class, and optionally an instance of it, so scripted callers can construct it and
 * call its methods by name at run time. invoke unwraps the arguments, treats "init" as a
 * constructor call, and otherwise resolves a method through the cached Introspectable for the
 * class. Resolution tries Java widening rules first, then falls back to looser CFML conversion
 * rules with reinterpreted arguments. Exceptions from the target are recorded in ExceptionCache,
 * keyed by the wrapped object, before being rethrown.
 */
package coldfusion.runtime.java;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.ObjectException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.jsp.PageContext;

public class JavaProxy implements Invokable
{
	public static class NoSuchConstructorException extends ObjectException
	{

		private final JavaProxy javaProxy;

		/**
		 * argTypes lists the runtime class names of the arguments joined by ", ", e.g. a String
		 * and an Integer give "java.lang.String, java.lang.Integer"; no arguments give "".
		 */
		NoSuchConstructorException ( JavaProxy javaProxy, Class clazz, Object[] args )
		{
			this.javaProxy = javaProxy;
			this.clazz = clazz;
			if ( args.length > 0 )
			{
				StringBuffer bArgTypes = new StringBuffer ( );
				for ( int i = 0; i < args.length; i++ )
				{
					if ( i > 0 )
						bArgTypes.append ( ", " );
					bArgTypes.append ( args [ i ].getClass ( ).getName ( ) );
				}
				argTypes = bArgTypes.toString ( );
			}
			else
				argTypes = "";
		}

		public String getClassName ( )
		{
			return clazz.getName ( );
		}

		public String argTypes;

		private Class clazz;

	}

	private Class mClazz;
	private Object mObject;
	private Introspectable mReflector;
	/**
	 * Holds the argument array passed to the last successful method call; invoke resets it to null
	 * first, so after an init call or a failed call getOutArgs returns null.
	 */
	private Object[] mOutArgs = new Object[0];

	public JavaProxy ( Class clazz )
	{
		mClazz = clazz;
		mReflector = ReflectionCache.get ( mClazz );
	}

	public JavaProxy ( Object o )
	{
		mClazz = o.getClass ( );
		mObject = o;
		mReflector = ReflectionCache.get ( mClazz );
	}

	public Object getObject ( )
	{
		return mObject;
	}

	public Class getClazz ( )
	{
		return mClazz;
	}

	public void setInstance ( Object o )
	{
		mObject = o;
	}

	public Object invoke ( String methodName, Object[] args, PageContext pageContext ) throws Throwable
	{
		args = ( Object[] ) ClassUtility.UnWrap ( mClazz, args );
		Object result = null;
		mOutArgs = null;
		// The method name "init", in any letter case, constructs a new instance, which replaces
		// any instance already held and is returned.
		if ( methodName.equalsIgnoreCase ( "init" ) )
		{
			mObject = CreateObject ( args );
			return mObject;
		}
		else
		{
			Introspectable o = ReflectionCache.get ( this.mClazz );
			Method m;
			// findMethod returns null when no method matches by widening rules, which selects the
			// CFML-rule branch below; an ambiguous match throws instead.
			m = o.findMethod ( methodName, args );
			if ( m != null )
			{
				// A non-static method needs a receiver, so without a held instance one is created
				// through the no-argument constructor.
				if ( this.mObject == null
				&& ! Modifier.isStatic ( m.getModifiers ( ) ) )
					mObject = mClazz.newInstance ( );
				try
				{
					try {
						m.setAccessible(true);
					} catch (SecurityException se) {
						// can't help that, do the invoke anyway...
					}
					result = m.invoke ( mObject, args );
					mOutArgs = args;
				}
				catch ( InvocationTargetException ie )
				{
					/**
					 * the code that invokes this expects to catch the exact
					 * class specified in the signature so if we only throw the
					 * invocation exception, we'll never catch the actual
					 * exception that was thrown
					 */
					ExceptionCache.push ( mObject, ie.getTargetException ( ) );
  					throw( ie.getTargetException ( ) );
				}
				catch ( Exception e )
				{
					ExceptionCache.push ( mObject, e );
					throw( e );
				}
			}
			else
			{
				// Unlike findMethod, this lookup throws rather than returning null when no method,
				// or more than one, matches.
				m = o.findMethodUsingCFMLRules ( methodName, args );
				if (mObject == null && !Modifier.isStatic( m.getModifiers() ) )
				{
					mObject = mClazz.newInstance();
				}
				try
				{
					// Arguments are converted to the chosen method's parameter types, and the
					// converted array is what getOutArgs later returns.
					Object[] cfargs = ClassUtility.ReInterpret(
						args, m.getParameterTypes ( ) );

					try {
						m.setAccessible(true);
					} catch (SecurityException se) {
						// can't help that, do the invoke anyway...
					}
					result = m.invoke ( mObject, cfargs );
					mOutArgs = cfargs;
				}
				catch ( InvocationTargetException ie )
				{
					/*
					 * See comment above in the InvocationTargetException catch
					 * in this function
					 */
					ExceptionCache.push ( mObject, ie.getTargetException ( ) );
					throw( ie.getTargetException() );
				}
				catch ( Exception e )
				{
					ExceptionCache.push ( mObject, e );
					throw( e );
				}
			}
		}
		return result;
	}

	public Object[] getOutArgs()
	{
		return mOutArgs;
	}

	private Object CreateObject( Object[] args ) throws Exception
	{
		Constructor c = mReflector.findConstructor ( args );
		if ( c != null )
		{
			// Any failure while constructing is wrapped as a JavaObjectInstantiationException.
			try { mObject = c.newInstance ( args ); }
			catch ( Exception e ) { throw new JavaObjectInstantiationException( e ); }
		}
      	else
      	{
			c = mReflector.findConstructorUsingCFMLRules ( args );
			// A null result means no constructor matches even under CFML rules; the exception
			// records the class and argument types.
			if ( c == null )
				throw new NoSuchConstructorException( this, mClazz, args );

			else
				try
				{
					// An ExpressionException in this block is reported as a
					// ParameterConversionException for "init".
					Object[] cfargs =
					 ClassUtility.ReInterpret(
						args, c.getParameterTypes() );
					mObject = c.newInstance ( cfargs );
				}
				catch ( ExpressionException ee )
				{ throw new ParameterConversionException( "init", ee ); }
				catch ( Exception e )
				{ throw new JavaObjectInstantiationException( e ); }
		}
		return mObject;
	}

	public String toString()
	{
		return mObject.toString();
	}
}
