package coldfusion.crystal10;

/**
 * ISection is the interface to a single report section object.
 */
public interface ISection extends java.io.Serializable {
 
 /**
  * Marker constant that carries the IID in its name; its value is always 1.
  */
 public static final int IIDaf376806_6120_4e28_96dd_63fd2dc27b7a = 1;
 static final int xxDummy = 0;

   /**
    * Used to bind proxies for section objects.
    */
   public static final String IID = "af376806-6120-4e28-96dd-63fd2dc27b7a";

   /**
    * Each DISPID constant maps a COM dispatch id to the Java method name; a negative id has a
    * double underscore, for example DISPID__800.
    */
   public static final String DISPID__800_GET_NAME = "getName";

   public static final String DISPID__800_PUT_NAME = "setName";

   public static final String DISPID_105_GET_NAME = "getHeight";

   public static final String DISPID_105_PUT_NAME = "setHeight";

   public static final String DISPID_160_GET_NAME = "getReportObjects";

   public static final String DISPID_104_GET_NAME = "getWidth";

   public static final String DISPID_112_GET_NAME = "getBackColor";

   public static final String DISPID_112_PUT_NAME = "setBackColor";

   public static final String DISPID_114_GET_NAME = "isSuppress";

   public static final String DISPID_114_PUT_NAME = "setSuppress";

   public static final String DISPID_100_GET_NAME = "getParent";

   public static final String DISPID_192_GET_NAME = "getNumber";

   public static final String DISPID_193_GET_NAME = "isNewPageBefore";

   public static final String DISPID_193_PUT_NAME = "setNewPageBefore";

   public static final String DISPID_194_GET_NAME = "isNewPageAfter";

   public static final String DISPID_194_PUT_NAME = "setNewPageAfter";

   public static final String DISPID_116_GET_NAME = "isKeepTogether";

   public static final String DISPID_116_PUT_NAME = "setKeepTogether";

   public static final String DISPID_195_GET_NAME = "isResetPageNumberAfter";

   public static final String DISPID_195_PUT_NAME = "setResetPageNumberAfter";

   public static final String DISPID_196_GET_NAME = "isPrintAtBottomOfPage";

   public static final String DISPID_196_PUT_NAME = "setPrintAtBottomOfPage";

   public static final String DISPID_197_GET_NAME = "isUnderlaySection";

   public static final String DISPID_197_PUT_NAME = "setUnderlaySection";

   public static final String DISPID_198_GET_NAME = "isSuppressIfBlank";

   public static final String DISPID_198_PUT_NAME = "setSuppressIfBlank";

   /**
    * Only a getter exists; minimum height has no setter in this interface.
    */
   public static final String DISPID_235_GET_NAME = "getMinimumHeight";

   public static final String DISPID_462_NAME = "addFieldObject";

   public static final String DISPID_463_NAME = "addTextObject";

   public static final String DISPID_553_NAME = "addBlobFieldObject";

   public static final String DISPID_555_NAME = "addSpecialVarFieldObject";

   public static final String DISPID_560_NAME = "addSubreportObject";

   public static final String DISPID_561_NAME = "importSubreport";

   public static final String DISPID_554_NAME = "deleteObject";

   public static final String DISPID_558_NAME = "addLineObject";

   public static final String DISPID_559_NAME = "addBoxObject";

   public static final String DISPID_557_NAME = "addCrossTabObject";

   public static final String DISPID_556_NAME = "addPictureObject";

   public static final String DISPID_562_NAME = "addGraphObject";

   public static final String DISPID_479_NAME = "addSummaryFieldObject";

   public static final String DISPID_532_NAME = "addUnboundFieldObject";

   public static final String DISPID_759_GET_NAME = "getConditionFormula";

   public static final String DISPID_759_PUT_NAME = "setConditionFormula";

   public static final String DISPID_549_GET_NAME = "getCssClass";

   public static final String DISPID_549_PUT_NAME = "setCssClass";

 
 /**
  * The section's name, which can be read and also set.
  */
 public java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 public void setName( java.lang.String propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the height of the section.
  */
 public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This sets the height of the section.
  */
 public void setHeight( int propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the collection of report objects in the section.
  */
 public IReportObjects getReportObjects() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the width of the section.
  */
 public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the background color of the section.
  */
 public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This sets the background color of the section.
  */
 public void setBackColor( int propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the suppression status of the section.
  */
 public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This sets the suppression status of the section.
  */
 public void setSuppress( boolean propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the parent area of this section.
  */
 public IArea getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the number of the section.
  */
 public short getNumber() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This determines if the report page gets a page-break before printing this section.
  */
 public boolean isNewPageBefore() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This determines if the report page gets a page-break before printing this section.
  */
 public void setNewPageBefore( boolean propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This determines if the report page gets a page-break after printing this section.
  */
 public boolean isNewPageAfter() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This determines if the report page gets a page-break after printing this section.
  */
 public void setNewPageAfter( boolean propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This property indicates if the contents of the section are kept together on one page.
  */
 public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This property indicates if the contents of the section are kept together on one page.
  */
 public void setKeepTogether( boolean propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This property determines if the page-number is reset after printing this section.
  */
 public boolean isResetPageNumberAfter() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This property determines if the page-number is reset after printing this section.
  */
 public void setResetPageNumberAfter( boolean propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This property indicates if the contents of the section are printed at
  * the bottom of the page.
  */
 public boolean isPrintAtBottomOfPage() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This property indicates if the contents of the section are printed at
  * the bottom of the page.
  */
 public void setPrintAtBottomOfPage( boolean propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This property determines if the section is an underlay section.
  */
 public boolean isUnderlaySection() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This property determines if the section is an underlay section.
  */
 public void setUnderlaySection( boolean propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * Whether the section is hidden when it has no content.
  */
 public boolean isSuppressIfBlank() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 public void setSuppressIfBlank( boolean propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * Read-only; setHeight is the only height setter in this interface.
  */
 public int getMinimumHeight() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * Adds a field object at left and top; the field is passed as an untyped Object.
  */
 public IFieldObject addFieldObject( java.lang.Object field, int left, int top ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * width is an Object, so the text object's width can be left out.
  */
 public ITextObject addTextObject( java.lang.String text, int left, int top, Object width ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 public IBlobFieldObject addBlobFieldObject( java.lang.Object field, int left, int top ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * specialVar is an int code, which the proxy passes through without checking it.
  */
 public IFieldObject addSpecialVarFieldObject( int specialVar, int left, int top ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 public ISubreportObject addSubreportObject( java.lang.String name, int left, int top ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * Unlike addSubreportObject, the name here refers to a subreport to import.
  */
 public ISubreportObject importSubreport( java.lang.String name, int left, int top ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * Takes the report object to remove as an untyped Object.
  */
 public void deleteObject( java.lang.Object object ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * lineStyle is an Object, so it can be omitted.
  */
 public ILineObject addLineObject( int left, int top, int right, int bottom, Object lineStyle ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 public IBoxObject addBoxObject( int left, int top, int right, int bottom, Object boxStyle ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 public ICrossTabObject addCrossTabObject( int left, int top ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 public ICROleObject addPictureObject( java.lang.String path, int left, int top ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * graphType is an Object, so it can be omitted.
  */
 public IGraphObject addGraphObject( int left, int top, int width, Object graphType ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * summaryType is an Object, so it can be omitted.
  */
 public IFieldObject addSummaryFieldObject( java.lang.Object field, int left, int top, int width, Object summaryType ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * unboundField is an int code, which the proxy passes through without checking it.
  */
 public IFieldObject addUnboundFieldObject( int unboundField, int left, int top ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the conditional formula for the given formatting condition.
  */
 public String getConditionFormula( Object field ) throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This sets the conditional formula for the given formatting condition.
  */
 public void setConditionFormula( Object field, String formula ) 
    throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This returns the Cascading Style Sheet class associated with the section.
  */
 public String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException;
 
 /**
  * This sets the Cascading Style Sheet class associated with the section.
  */
 public void setCssClass( String propertyVal ) throws java.io.IOException, com.linar.jintegra.AutomationException;

}
