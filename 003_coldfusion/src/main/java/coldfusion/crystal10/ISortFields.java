/*
 * Declares the collection of sort fields on a report: enumeration, lookup by int index, count,
 * parent report, and adding or deleting entries. The string constants pair dispatch ids with the
 * Java method names that carry them, and IID holds the collection's interface id.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.util.Enumeration;

public interface ISortFields extends java.io.Serializable {
   static final int IIDaf376831_6120_4e28_96dd_63fd2dc27b7a = 1;
   static final int xxDummy = 0;
   public static final String IID = "af376831-6120-4e28-96dd-63fd2dc27b7a";
   public static final String DISPID__4_GET_NAME = "get_NewEnum";
   public static final String DISPID_0_GET_NAME = "getItem";
   public static final String DISPID_161_GET_NAME = "getCount";
   public static final String DISPID_100_GET_NAME = "getParent";
   public static final String DISPID_230_NAME = "add";
   public static final String DISPID_377_NAME = "delete";

   Enumeration get_NewEnum() throws IOException, AutomationException;

   /**
    * Takes an int index, where ISections.getItem takes an Object.
    */
   ISortField getItem(int index) throws IOException, AutomationException;

   int getCount() throws IOException, AutomationException;

   IReport getParent() throws IOException, AutomationException;

   /**
    * Adds a sort by passing a field definition and a direction in a single call, and returns
    * nothing.
    */
   void add(IFieldDefinition field, int sortDirection) throws IOException, AutomationException;

   void delete(int index) throws IOException, AutomationException;
}
