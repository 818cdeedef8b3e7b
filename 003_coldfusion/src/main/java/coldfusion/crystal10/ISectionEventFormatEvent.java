package coldfusion.crystal10;

/**
 * Event object passed to listeners when the format event (DISPID 1) fires.
 */
public class ISectionEventFormatEvent extends java.util.EventObject {
   /**
    * Stays null until init is called.
    */
   java.lang.Object pFormattingInfo;

   public ISectionEventFormatEvent( Object source ) {
      super( source );
   }

   /**
    * Fills in the event data after construction, and replaces any earlier value.
    */
   public void init( java.lang.Object pFormattingInfo) {
         this.pFormattingInfo = pFormattingInfo;
   }

   /**
    * final, so subclasses cannot change what listeners read.
    */
   public final java.lang.Object getPFormattingInfo() {
      return pFormattingInfo;
   }
}
