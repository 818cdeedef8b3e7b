/*
 * Copies a Cloneable object. CloneableMap and the listed JDK collections are cloned through their
 * own clone(), which for these collections is shallow; any other type is cloned through a public
 * clone() found by reflection.
 */
package coldfusion.runtime;

import coldfusion.util.RuntimeWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class Cloner
{
  /**
   * getMethod finds only public methods, so a class relying on the protected Object.clone gets
   * NoSuchMethodException.
   */
  private static Method findCloneMethod(Object obj)
    throws NoSuchMethodException
  {
    Class argTypes[] = new Class[0];
    return obj.getClass().getMethod("clone", argTypes);
  }

  private static Object callCloneMethod(Method method, Object target)
    throws Throwable
  {
    try
    {
      Object args[] = new Object[0];
      return method.invoke(target, args);
    }
    catch(InvocationTargetException wrapper)
    {
      // Unwraps the exception thrown by clone: Exceptions and Errors are rethrown unchanged, and
      // any other Throwable is wrapped in RuntimeWrapper.
      try
      {
        throw wrapper.getTargetException();
      }
      catch(Exception ex)
      {
        throw ex;
      }
      catch(Error ex)
      {
        throw ex;
      }
      catch(Throwable ex)
      {
        throw new RuntimeWrapper(ex);
      }
    }
  }

  public static Object clone(Cloneable obj)
    throws Throwable
  {
    if(obj instanceof CloneableMap)
      return (Map)((CloneableMap)obj).clone();
    if(obj instanceof HashMap)
      return ((HashMap)obj).clone();
    if(obj instanceof Hashtable)
      return ((Hashtable)obj).clone();
    if(obj instanceof ArrayList)
      return ((ArrayList)obj).clone();
    if(obj instanceof LinkedList)
      return ((LinkedList)obj).clone();
    if(obj instanceof Vector)
      return ((Vector)obj).clone();
    Method m = findCloneMethod(obj);
    return callCloneMethod(m, obj);
  }
}
