/*
 * Declares the Java view of a report sort field: its parent report, its sort direction and its
 * field, each readable and the last two writable. The string constants pair dispatch ids with the
 * Java method names that use them.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public interface ISortField extends java.io.Serializable {
   static final int IIDaf376832_6120_4e28_96dd_63fd2dc27b7a = 1;
   static final int xxDummy = 0;
   /**
    * Identical to the interface id that ISortFieldProxy binds and registers.
    */
   public static final String IID = "af376832-6120-4e28-96dd-63fd2dc27b7a";
   public static final String DISPID_100_GET_NAME = "getParent";
   public static final String DISPID_222_GET_NAME = "getSortDirection";
   public static final String DISPID_222_PUT_NAME = "setSortDirection";
   public static final String DISPID_119_GET_NAME = "getField";
   public static final String DISPID_119_PUT_NAME = "setField";

   IReport getParent() throws IOException, AutomationException;

   int getSortDirection() throws IOException, AutomationException;

   void setSortDirection(int sortDirection) throws IOException, AutomationException;

   Object getField() throws IOException, AutomationException;

   void setField(Object field) throws IOException, AutomationException;
}
