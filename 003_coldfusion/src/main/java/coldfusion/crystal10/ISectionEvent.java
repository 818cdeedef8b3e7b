/*
 * Listener contract for section events: one format callback taking an ISectionEventFormatEvent,
 * which ISectionEventProxy forwards as dispatch id 1.
 */
package coldfusion.crystal10;

public interface ISectionEvent extends java.util.EventListener, java.io.Serializable {
 
 public static final int IIDaf37684b_6120_4e28_96dd_63fd2dc27b7a = 1;
 static final int xxDummy = 0;

 // IID of IDispatch, through which the event interface is reached
   public static final String IID = "00020400-0000-0000-C000-000000000046";

 /**
  * Dispatch id 1 maps to format.
  */
 public static final String DISPID_1_NAME = "format";

 
 public void format( ISectionEventFormatEvent theEvent ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;

}
