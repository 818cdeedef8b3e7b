package coldfusion.crystal10;

/**
 * ISections is the interface implemented by the collection of report section objects in a report.
 */
public interface ISections extends java.io.Serializable {
 
 /**
  * Marker constant that carries the IID in its name.
  */
 public static final int IIDaf376804_6120_4e28_96dd_63fd2dc27b7a = 1;
 static final int xxDummy = 0;

   /**
    * Used to bind proxies for the sections collection.
    */
   public static final String IID = "af376804-6120-4e28-96dd-63fd2dc27b7a";

   /**
    * Dispatch id -4 is the standard COM enumerator id, written here with a double underscore.
    */
   public static final String DISPID__4_GET_NAME = "get_NewEnum";

   /**
    * Dispatch id 0 is the default member, so getItem is the collection's default property.
    */
   public static final String DISPID_0_GET_NAME = "getItem";

   public static final String DISPID_161_GET_NAME = "getCount";

   public static final String DISPID_100_GET_NAME = "getParent";

   /**
    * add and delete each take an untyped index.
    */
   public static final String DISPID_230_NAME = "add";

   public static final String DISPID_377_NAME = "delete";

 
 /**
  * This returns the COM collection's _NewEnum object as a java.util.Enumeration.  It can then iterate through
  * all the members of the collection.
  */
 public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This lets you access any item in the collection by its index.
  */
 public ISection getItem( java.lang.Object index ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the number of items in the collection.
  */
 public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the parent object of the collection.
  */
 public java.lang.Object getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This adds a section to the report.
  */
 public ISection add( java.lang.Object index ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This deletes a section in the report.
  */
 public void delete( java.lang.Object index ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;

}
