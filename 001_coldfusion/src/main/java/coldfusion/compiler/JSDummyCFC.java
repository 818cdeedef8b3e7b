/*
 * CFComponent subclass whose getMetadata and runPage both just return null.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFComponent;

public class JSDummyCFC extends CFComponent {
    
  public JSDummyCFC () 
  {
  }
  
  @Override
  public Object getMetadata()
  {
    return null;
  }

  @Override
  public Object runPage()
  {
    return null;
  }
}
