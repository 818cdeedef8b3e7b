package coldfusion.runtime;

import coldfusion.util.FastHashtable;

/**
 * The switch() table is implemented as a hashtable mapping case values
 * (Double or String keys) to case clause indexes.
 */
public class SwitchTable extends FastHashtable {
   /**
    * Numeric cases are stored as Double keys, so lookups must use Double values to match them.
    */
   public SwitchTable addDoubleCase(double d, int i) {
       put(new Double(d), new Integer(i));
       return this;
   }
   /**
    * Date cases are stored as Date keys; __caseValue turns a date string into a Date before it
    * looks one up.
    */
   public SwitchTable addDateCase(java.util.Date d, int i) {
       put(d, new Integer(i));
       return this;
   }
   public SwitchTable addStringCase(String s, int i) {
	put(s, new Integer(i));
	return this;
   }
}
