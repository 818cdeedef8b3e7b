/*
 * A log4j pattern layout that parses patterns with CFPatternParser. It carries a header line
 * naming six quoted, comma-separated columns.
 */
package coldfusion.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

public class CFPatternLayout extends PatternLayout
{
   private boolean ignoresThrowable = false;
   private String header;

   public CFPatternLayout()
   {
      // The default pattern prints the message followed by a line break.
      this("%m%n");
   }

   public CFPatternLayout (String pattern) {
      super(pattern);
      // Ending with the platform line separator keeps the first record off the header line.
      header = "\"Severity\",\"ThreadID\",\"Date\",\"Time\",\"Application\",\"Message\"" + System.getProperty("line.separator");
   }

   @Override
    public PatternParser createPatternParser (String pattern)
   {
      PatternParser result;

      if (pattern == null) {
         // A null pattern falls back to the same default.
         result = new CFPatternParser("%m%n");
      } else {
         result = new CFPatternParser(pattern);
      }

      return result;
   }

   public String getHeader () {
      return header;
   }

   /**
    * Returns the header it has just stored.
    */
   public String setHeader(String header){
      this.header = header;
      return header;
   }

   public boolean ignoresThrowable () {
      return ignoresThrowable;
   }

   public void enableThrowables (boolean b) {
      ignoresThrowable = b;
   }
}
