/*
 * A Map whose clone() is public, letting Cloner copy it without reflection.
 */
package coldfusion.runtime;

import java.util.Map;

public interface CloneableMap
    extends Cloneable, Map
{
  public Object clone()
    throws CloneNotSupportedException;
}
