/*
 * ISectionEvent whose format callback does nothing; subclasses override it.
 */
package coldfusion.crystal10;

public class ISectionEventAdapter implements ISectionEvent {
   public void format( ISectionEventFormatEvent theEvent ) 
      throws java.io.IOException, com.linar.jintegra.AutomationException {
   }
}
