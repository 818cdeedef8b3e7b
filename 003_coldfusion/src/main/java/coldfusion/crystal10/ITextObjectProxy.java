/*
 * Exposes a COM object's text-object interface to Java through ITextObject, by two routes: typed
 * getters and setters call vtblInvoke with a fixed slot number, while getPropertyByName and
 * invokeMethodByName find a member by name through a dispatch-ID lookup and then call invoke. The
 * static initializer registers this class under the interface identifier, together with a table of
 * 68 member descriptors that give each member's wire types and direction flags, so registration
 * ends before any instance exists. Getters pass a one-element array that the call fills. Setters
 * pass their value plus an extra one-element holder that matches the trailing VtblSub entry of
 * each setter descriptor.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

/**
 * Extends the Dispatch base, which supplies the vtblInvoke, invoke and getDispatchIdOfName used
 * below, and implements ITextObject so callers can hold it by the interface; it is declared
 * Serializable but adds no instance fields, since every field here is static.
 */
public class ITextObjectProxy extends Dispatch
    implements ITextObject, java.io.Serializable
{

  /**
   * Class object of the ITextObject interface, assigned exactly once in the static initializer and
   * shared through the iTextObjectClass cache.
   */
  public static final java.lang.Class targetClass;

    /**
     * Cache behind targetClass; it is still null when the static initializer first reads it, so
     * the classForName branch always runs there.
     */
    static java.lang.Class iTextObjectClass;
    /**
     * Holds this proxy's own Class, which InterfaceDesc.add registers as the class for the
     * interface identifier.
     */
    static java.lang.Class iTextObjectProxyClass;
    /**
     * Loaded by name for the setName descriptor and then reused from this cache by setText,
     * setConditionFormula, setCssClass and setHyperlinkText.
     */
    static java.lang.Class stringClass;
    /**
     * Class named in the getParent descriptor as the type for its Dispatch out-value.
     */
    static java.lang.Class iSectionProxyClass;
    /**
     * java.lang.Object, the declared Java parameter type for setFontByRef and for the formulaType
     * argument of both condition-formula members; setFontByRef loads it first and the others reuse
     * the cached value.
     */
    static java.lang.Class objectClass;
    /**
     * Named in the getFieldElements descriptor, in the same place ISectionProxy holds for
     * getParent.
     */
    static java.lang.Class iFieldElementsProxyClass;

  // static initializer
  static
  {
    // Called first, ahead of targetClass and the descriptor registration; an exception here aborts
    // class initialization, so no ITextObjectProxy can then be created.
    JIntegraInit.init ();
      
      // Assigns the final targetClass through the cache field, so the same Class instance sits in
      // both fields afterwards.
      targetClass = (iTextObjectClass != null) ? iTextObjectClass : (iTextObjectClass = classForName("coldfusion.crystal10.ITextObject"));

    // Registers this proxy class under the same interface identifier that the public constructors
    // pass to the base class, together with one MemberDesc per member. Each MemberDesc pairs a
    // method name with its Java parameter classes and one Param per wire argument. The entries
    // appear in the same order as slots 7 through 74 that the wrapper methods pass to vtblInvoke,
    // and 7 is the value given here, so the first entry, getName, matches the first slot.
    InterfaceDesc.add("af37680c-6120-4e28-96dd-63fd2dc27b7a", (   iTextObjectProxyClass != null )?iTextObjectProxyClass:( iTextObjectProxyClass=classForName("coldfusion.crystal10.ITextObjectProxy") ) , null, 
           7, new MemberDesc[] {
      new MemberDesc("getName", new Class[]
        {
          
        }, new Param[]
        {
          new Param("ppName", 
            8,  // BSTR
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setName", new Class[]
        {
          (stringClass != null)?stringClass:(stringClass = classForName("java.lang.String")),
        }, new Param[]
        {
          new Param("ppName", 
            8,  // BSTR
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getKind", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pObjectKind", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "af376761-6120-4e28-96dd-63fd2dc27b7a", null )
        } ),
      new MemberDesc("getLeft", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pLeft", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setLeft", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pLeft", 
            3,  // I4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getTop", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pTop", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setTop", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pTop", 
            3,  // I4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getWidth", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pWidth", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setWidth", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pWidth", 
            3,  // I4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getHeight", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pHeight", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setHeight", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pHeight", 
            3,  // I4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getLeftLineStyle", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pLeftLineStyle", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "af376762-6120-4e28-96dd-63fd2dc27b7a", null )
        } ),
      new MemberDesc("setLeftLineStyle", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pLeftLineStyle", 
            3,  // I4
            0x0002,  // In
            0x0000, "af376762-6120-4e28-96dd-63fd2dc27b7a", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getRightLineStyle", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pRightLineStyle", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "af376762-6120-4e28-96dd-63fd2dc27b7a", null )
        } ),
      new MemberDesc("setRightLineStyle", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pRightLineStyle", 
            3,  // I4
            0x0002,  // In
            0x0000, "af376762-6120-4e28-96dd-63fd2dc27b7a", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getTopLineStyle", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pTopLineStyle", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "af376762-6120-4e28-96dd-63fd2dc27b7a", null )
        } ),
      new MemberDesc("setTopLineStyle", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pTopLineStyle", 
            3,  // I4
            0x0002,  // In
            0x0000, "af376762-6120-4e28-96dd-63fd2dc27b7a", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getBottomLineStyle", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBottomLineStyle", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "af376762-6120-4e28-96dd-63fd2dc27b7a", null )
        } ),
      new MemberDesc("setBottomLineStyle", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pBottomLineStyle", 
            3,  // I4
            0x0002,  // In
            0x0000, "af376762-6120-4e28-96dd-63fd2dc27b7a", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("isHasDropShadow", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setHasDropShadow", new Class[]
        {
          Boolean.TYPE,
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getBackColor", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBackColor", 
            19,  // Ui4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setBackColor", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pBackColor", 
            19,  // Ui4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getBorderColor", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBorderColor", 
            19,  // Ui4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setBorderColor", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pBorderColor", 
            19,  // Ui4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getParent", new Class[]
        {
          
        }, new Param[]
        {
          new Param("ppParent", 
            29,  // Dispatch
            0x0014,  // Ret + Out
            0x0004, "af376806-6120-4e28-96dd-63fd2dc27b7a", (iSectionProxyClass != null)?iSectionProxyClass:(iSectionProxyClass = classForName("coldfusion.crystal10.ISectionProxy")))
        } ),
      new MemberDesc("isSuppress", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setSuppress", new Class[]
        {
          Boolean.TYPE,
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("isCloseAtPageBreak", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setCloseAtPageBreak", new Class[]
        {
          Boolean.TYPE,
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("isKeepTogether", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setKeepTogether", new Class[]
        {
          Boolean.TYPE,
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getTextColor", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pTextColor", 
            19,  // Ui4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setTextColor", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pTextColor", 
            19,  // Ui4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getFont", new Class[]
        {
          
        }, new Param[]
        {
          new Param("ppFont", 
            9,  // DispatchObject
            0x0014,  // Ret + Out
            0x0004, "bef6e003-a874-101a-8bba-00aa00300cab", null )
        } ),
      new MemberDesc("setFontByRef", new Class[]
        {
          (objectClass != null)?objectClass:(objectClass = classForName("java.lang.Object")),
        }, new Param[]
        {
          new Param("ppFont", 
            9,  // DispatchObject
            0x0002,  // In
            0x0004, "bef6e003-a874-101a-8bba-00aa00300cab", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getText", new Class[]
        {
          
        }, new Param[]
        {
          new Param("ppText", 
            8,  // BSTR
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("getHorAlignment", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pHorAlignment", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "af376766-6120-4e28-96dd-63fd2dc27b7a", null )
        } ),
      new MemberDesc("setHorAlignment", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pHorAlignment", 
            3,  // I4
            0x0002,  // In
            0x0000, "af376766-6120-4e28-96dd-63fd2dc27b7a", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("isSuppressIfDuplicated", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setSuppressIfDuplicated", new Class[]
        {
          Boolean.TYPE,
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getMaxNumberOfLines", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pMaxNumberOfLines", 
            2,  // I2
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setMaxNumberOfLines", new Class[]
        {
          Short.TYPE,
        }, new Param[]
        {
          new Param("pMaxNumberOfLines", 
            2,  // I2
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("isCanGrow", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setCanGrow", new Class[]
        {
          Boolean.TYPE,
        }, new Param[]
        {
          new Param("pBool", 
            11,  // Bool
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("setText", new Class[]
        {
          (stringClass != null)?stringClass:(stringClass = classForName("java.lang.String")),
        }, new Param[]
        {
          new Param("pText", 
            8,  // BSTR
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getCharacterSpacing", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pCharacterSpacing", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setCharacterSpacing", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pCharacterSpacing", 
            3,  // I4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getLineSpacing", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pLineSpacing", 
            5,  // R8
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("getLineSpacingType", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pLineSpacingType", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "af3767b2-6120-4e28-96dd-63fd2dc27b7a", null )
        } ),
      new MemberDesc("setLineSpacing", new Class[]
        {
          Double.TYPE,
          Integer.TYPE,
        }, new Param[]
        {
          new Param("lineSpacing", 
            5,  // R8
            0x0002,  // In
            0x0008, null, null ),
          new Param("lineSpacingType", 
            3,  // I4
            0x0002,  // In
            0x0000, "af3767b2-6120-4e28-96dd-63fd2dc27b7a", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getTextRotationAngle", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pRotationAngle", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "af3767b3-6120-4e28-96dd-63fd2dc27b7a", null )
        } ),
      new MemberDesc("setTextRotationAngle", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pRotationAngle", 
            3,  // I4
            0x0002,  // In
            0x0000, "af3767b3-6120-4e28-96dd-63fd2dc27b7a", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getFirstLineIndent", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pFirstLineIndent", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setFirstLineIndent", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pFirstLineIndent", 
            3,  // I4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getLeftIndent", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pLeftIndent", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setLeftIndent", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pLeftIndent", 
            3,  // I4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getRightIndent", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pRightIndent", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setRightIndent", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pRightIndent", 
            3,  // I4
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getConditionFormula", new Class[]
        {
          (objectClass != null)?objectClass:(objectClass = classForName("java.lang.Object")),
        }, new Param[]
        {
          new Param("formulaType", 
            12,  // Variant
            0x0002,  // In
            0x0008, null, null ),
          new Param("pVal", 
            8,  // BSTR
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setConditionFormula", new Class[]
        {
          (objectClass != null)?objectClass:(objectClass = classForName("java.lang.Object")),
          (stringClass != null)?stringClass:(stringClass = classForName("java.lang.String")),
        }, new Param[]
        {
          new Param("formulaType", 
            12,  // Variant
            0x0002,  // In
            0x0008, null, null ),
          new Param("pVal", 
            8,  // BSTR
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getFieldElements", new Class[]
        {
          
        }, new Param[]
        {
          new Param("ppFieldElements", 
            29,  // Dispatch
            0x0014,  // Ret + Out
            0x0004, "af37680b-6120-4e28-96dd-63fd2dc27b7a", (iFieldElementsProxyClass != null)?iFieldElementsProxyClass:(iFieldElementsProxyClass = classForName("coldfusion.crystal10.IFieldElementsProxy")))
        } ),
      new MemberDesc("getCssClass", new Class[]
        {
          
        }, new Param[]
        {
          new Param("ppCssClass", 
            8,  // BSTR
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setCssClass", new Class[]
        {
          (stringClass != null)?stringClass:(stringClass = classForName("java.lang.String")),
        }, new Param[]
        {
          new Param("ppCssClass", 
            8,  // BSTR
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getHyperlinkType", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pType", 
            3,  // I4
            0x0014,  // Ret + Out
            0x0000, "9c0d497d-36c4-45a4-a161-82faba4087d2", null )
        } ),
      new MemberDesc("setHyperlinkType", new Class[]
        {
          Integer.TYPE,
        }, new Param[]
        {
          new Param("pType", 
            3,  // I4
            0x0002,  // In
            0x0000, "9c0d497d-36c4-45a4-a161-82faba4087d2", null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
      new MemberDesc("getHyperlinkText", new Class[]
        {
          
        }, new Param[]
        {
          new Param("pText", 
            8,  // BSTR
            0x0014,  // Ret + Out
            0x0008, null, null )
        } ),
      new MemberDesc("setHyperlinkText", new Class[]
        {
          (stringClass != null)?stringClass:(stringClass = classForName("java.lang.String")),
        }, new Param[]
        {
          new Param("pText", 
            8,  // BSTR
            0x0002,  // In
            0x0008, null, null ),
          new Param("", 
            24,  // VtblSub
            0x0000,  // Default
            0x0008, null, null )
        } ),
    } );
  }

  /**
   * Overrides a base-class hook and returns a fixed string; nothing else in this class reads it.
   */
  protected java.lang.String getJintegraVersion()
  {
    return ( "2.2" );
  }

  /**
   * Binds to the object that has the given class identifier on host, with authInfo as the
   * credentials, and always requests this interface's identifier; failures from the base
   * constructor surface as UnknownHostException or IOException.
   */
  public ITextObjectProxy(java.lang.String CLSID, java.lang.String host, AuthInfo authInfo)
        throws java.net.UnknownHostException, java.io.IOException
  {
    super (CLSID, "af37680c-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  /**
   * Delegates to the base no-argument constructor; unlike the others it passes no interface
   * identifier and declares no checked exceptions.
   */
  public ITextObjectProxy()
  {
    super ();
  }

  /**
   * Wraps an existing object obj as this interface, using the same fixed identifier as the
   * registration in the static initializer.
   */
  public ITextObjectProxy(java.lang.Object obj)
        throws java.io.IOException
  {
    super (obj, "af37680c-6120-4e28-96dd-63fd2dc27b7a");
  }

  /**
   * Lets subclasses bind obj under an interface identifier of their own choosing instead of this
   * class's fixed one.
   */
  protected ITextObjectProxy(java.lang.Object obj, java.lang.String iid)
        throws java.io.IOException
  {
    super (obj, iid);
  }

  /**
   * Subclass form of the host constructor that takes a caller-chosen interface identifier; it
   * declares only IOException.
   */
  protected ITextObjectProxy(java.lang.String CLSID,
                             java.lang.String iid,
                             java.lang.String host,
                             AuthInfo authInfo)
        throws java.io.IOException
  {
    super (CLSID, iid, host, authInfo);
  }

  /**
   * Forwards all three arguments unchanged to the base class and adds no checks of its own.
   */
  public void addListener(java.lang.String iidStr,
                          java.lang.Object theListener,
                          java.lang.Object theSource)
        throws java.io.IOException
  {
    super.addListener(iidStr, theListener, theSource);
  }

  /**
   * Forwards unchanged to the base class; whether an unknown listener is ignored or rejected is up
   * to Dispatch.
   */
  public void removeListener(java.lang.String iidStr, java.lang.Object theListener)
        throws java.io.IOException
  {
    super.removeListener(iidStr, theListener);
  }

  /**
   * Reads a property by name with no arguments. Each call looks the name up again with
   * getDispatchIdOfName and then invokes with flag 2, where invokeMethodByName uses 1. The result
   * Variant is unwrapped with getVARIANT. An unknown name propagates as NoSuchFieldException,
   * which invokeMethodByName converts instead.
   */
  public java.lang.Object getPropertyByName(java.lang.String name)
        throws java.lang.NoSuchFieldException, java.io.IOException, 
               AutomationException
  {
    // An empty array, not null, stands for "no arguments" in the invoke call.
    Variant[] parameters = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  /**
   * Uses the same lookup, flag and unwrapping as the no-argument form, but sends rhs as a single
   * argument named "rhs".
   */
  public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs)
        throws java.lang.NoSuchFieldException, java.io.IOException, 
               AutomationException
  {
    // A null rhs is not wrapped as a value; it goes out as a kind-10 Variant carrying a fixed
    // code. Any other value goes as a kind-12 Variant, the kind that the descriptors in the static
    // initializer label Variant.
    Variant[] parameters = new Variant[]
      {
        rhs == null ? new Variant("rhs", 10, 2147614724L): new Variant("rhs", 12, rhs),
      };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  /**
   * Calls a method by name with positional arguments, converts each argument to a Variant and
   * unwraps the result with getVARIANT. A null parameters array fails with NullPointerException at
   * parameters.length before any lookup, and an empty array sends no arguments.
   */
  public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] parameters)
        throws java.lang.NoSuchMethodException, java.io.IOException, 
               AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++)
    {
      // Names the arguments p0, p1 and so on by position; for example, {"x", null} becomes p0, a
      // kind-12 Variant holding "x", and p1, the same kind-10 placeholder that getPropertyByName
      // uses for a null rhs.
      variantParameters[i] = parameters[i] == null ? new Variant("p" + i, 10, 2147614724L): new Variant("p" + i, 12, parameters[i]);
    }
    try
    {
      // The only difference between the two by-name invoke calls is flag 1 here against 2 in
      // getPropertyByName.
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (java.lang.NoSuchFieldException nsfe)
    {
      // Any NoSuchFieldException from the lookup or the call is reported as NoSuchMethodException;
      // for a name "Foo" the message is "There is no method called Foo", and the original
      // exception is not attached.
      throw new java.lang.NoSuchMethodException("There is no method called " + name);
    }
  }

  /**
   * Fetches the name as a BSTR. The one-element String array is the out-holder that the call
   * fills, and it starts as null, so null is returned if nothing is written. Every getter below
   * uses this holder pattern with a holder of its own return type.
   */
  public java.lang.String getName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.String[] zz_retVal = new java.lang.String[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getName", 7, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sends ppName as the only in-argument, passed as given, so a null String goes out unchanged.
   * The extra Object holder after it lines up with the trailing VtblSub Param in the descriptor,
   * which every setter in this class carries.
   */
  public void setName(java.lang.String ppName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { ppName, zz_retVal, };
    vtblInvoke( "setName", 8, zz_parameters );
  }

  /**
   * Returns an I4 whose descriptor entry carries a type identifier that no other member here uses;
   * the int holder starts at 0.
   */
  public int getKind()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getKind", 9, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * A plain I4 with no extra type identifier in its descriptor; 0 comes back if the call leaves
   * the holder untouched.
   */
  public int getLeft()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getLeft", 10, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxes pLeft into an Integer because the parameter array holds Objects; the descriptor lists
   * Integer.TYPE as its Java type.
   */
  public void setLeft(int pLeft)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pLeft), zz_retVal, };
    vtblInvoke( "setLeft", 11, zz_parameters );
  }

  /**
   * Read the same way as getLeft, through an int holder preset to 0.
   */
  public int getTop()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getTop", 12, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Uses the same boxing as setLeft; any int is sent, with no range check on the Java side.
   */
  public void setTop(int pTop)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pTop), zz_retVal, };
    vtblInvoke( "setTop", 13, zz_parameters );
  }

  /**
   * A plain I4 read into an int holder.
   */
  public int getWidth()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getWidth", 14, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Does not check that the width is positive; a negative value is passed straight to the call.
   */
  public void setWidth(int pWidth)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pWidth), zz_retVal, };
    vtblInvoke( "setWidth", 15, zz_parameters );
  }

  /**
   * A plain I4 read in the same way as getWidth.
   */
  public int getHeight()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getHeight", 16, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxed and sent unchecked, like setWidth.
   */
  public void setHeight(int pHeight)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pHeight), zz_retVal, };
    vtblInvoke( "setHeight", 17, zz_parameters );
  }

  /**
   * The first of four line-style getters whose I4 descriptor entries share one type identifier, so
   * the left, right, top and bottom styles are all described with the same type.
   */
  public int getLeftLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getLeftLineStyle", 18, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * The in-argument carries the same type identifier as the getter; the int is boxed and sent
   * without validation.
   */
  public void setLeftLineStyle(int pLeftLineStyle)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pLeftLineStyle), zz_retVal, };
    vtblInvoke( "setLeftLineStyle", 19, zz_parameters );
  }

  /**
   * Shares the line-style type identifier with the left, top and bottom getters.
   */
  public int getRightLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getRightLineStyle", 20, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Same marshalling as setLeftLineStyle.
   */
  public void setRightLineStyle(int pRightLineStyle)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pRightLineStyle), zz_retVal, };
    vtblInvoke( "setRightLineStyle", 21, zz_parameters );
  }

  /**
   * The third of the four line-style getters sharing one type identifier.
   */
  public int getTopLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getTopLineStyle", 22, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Same marshalling as the other line-style setters.
   */
  public void setTopLineStyle(int pTopLineStyle)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pTopLineStyle), zz_retVal, };
    vtblInvoke( "setTopLineStyle", 23, zz_parameters );
  }

  /**
   * The last of the line-style getters, read through an int holder preset to 0.
   */
  public int getBottomLineStyle()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getBottomLineStyle", 24, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxes the style code and sends it under the shared line-style type identifier.
   */
  public void setBottomLineStyle(int pBottomLineStyle)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pBottomLineStyle), zz_retVal, };
    vtblInvoke( "setBottomLineStyle", 25, zz_parameters );
  }

  /**
   * Reads a Bool out-value into a boolean holder preset to false, so false is also the result when
   * nothing is written.
   */
  public boolean isHasDropShadow()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    boolean[] zz_retVal = new boolean[1];
    zz_retVal[0] = false;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "isHasDropShadow", 26, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxes pBool into a Boolean for the Bool in-argument.
   */
  public void setHasDropShadow(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Boolean(pBool), zz_retVal, };
    vtblInvoke( "setHasDropShadow", 27, zz_parameters );
  }

  /**
   * The descriptor marks this colour as an unsigned Ui4, but the Java type is a signed int, so
   * only values from 0 to 2147483647 can come back as non-negative ints.
   */
  public int getBackColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getBackColor", 28, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sends an int for an unsigned Ui4 argument; colour values up to 2147483647 can be written as
   * positive ints.
   */
  public void setBackColor(int pBackColor)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pBackColor), zz_retVal, };
    vtblInvoke( "setBackColor", 29, zz_parameters );
  }

  /**
   * The same Ui4-into-int mapping as getBackColor.
   */
  public int getBorderColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getBorderColor", 30, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * The same Ui4 marshalling as setBackColor.
   */
  public void setBorderColor(int pBorderColor)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pBorderColor), zz_retVal, };
    vtblInvoke( "setBorderColor", 31, zz_parameters );
  }

  /**
   * Returns the containing object as ISection. The descriptor marks the out-value as Dispatch and
   * names ISectionProxy for it, and the holder stays null if nothing is written. There is no
   * matching setter.
   */
  public coldfusion.crystal10.ISection getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    coldfusion.crystal10.ISection[] zz_retVal = new coldfusion.crystal10.ISection[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getParent", 32, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * A Bool getter with the usual false-initialised holder.
   */
  public boolean isSuppress()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    boolean[] zz_retVal = new boolean[1];
    zz_retVal[0] = false;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "isSuppress", 33, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxes the flag as a Boolean, like the other Bool setters.
   */
  public void setSuppress(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Boolean(pBool), zz_retVal, };
    vtblInvoke( "setSuppress", 34, zz_parameters );
  }

  /**
   * A Bool read through a boolean holder.
   */
  public boolean isCloseAtPageBreak()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    boolean[] zz_retVal = new boolean[1];
    zz_retVal[0] = false;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "isCloseAtPageBreak", 35, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sends the flag as a boxed Boolean followed by the setter holder.
   */
  public void setCloseAtPageBreak(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Boolean(pBool), zz_retVal, };
    vtblInvoke( "setCloseAtPageBreak", 36, zz_parameters );
  }

  /**
   * A Bool read through a boolean holder preset to false.
   */
  public boolean isKeepTogether()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    boolean[] zz_retVal = new boolean[1];
    zz_retVal[0] = false;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "isKeepTogether", 37, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * The same Bool marshalling as setSuppress.
   */
  public void setKeepTogether(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Boolean(pBool), zz_retVal, };
    vtblInvoke( "setKeepTogether", 38, zz_parameters );
  }

  /**
   * Another Ui4 colour read into a signed int, with the same range limit as getBackColor.
   */
  public int getTextColor()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getTextColor", 39, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sends the text colour for a Ui4 argument, like setBackColor.
   */
  public void setTextColor(int pTextColor)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pTextColor), zz_retVal, };
    vtblInvoke( "setTextColor", 40, zz_parameters );
  }

  /**
   * Returns the font untyped, as an Object: its descriptor uses DispatchObject with an identifier
   * but, unlike getParent, names no proxy class.
   */
  public java.lang.Object getFont()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getFont", 41, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Accepts the font as any Object and passes it without conversion; the descriptor gives it the
   * same DispatchObject type and identifier as getFont.
   */
  public void setFontByRef(java.lang.Object ppFont)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { ppFont, zz_retVal, };
    vtblInvoke( "setFontByRef", 42, zz_parameters );
  }

  /**
   * A BSTR read; its setter, setText, is registered further down, after setCanGrow, not next to
   * it.
   */
  public java.lang.String getText()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.String[] zz_retVal = new java.lang.String[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getText", 43, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * An I4 with a type identifier of its own, shared only with setHorAlignment.
   */
  public int getHorAlignment()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getHorAlignment", 44, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sent under the same type identifier as getHorAlignment.
   */
  public void setHorAlignment(int pHorAlignment)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pHorAlignment), zz_retVal, };
    vtblInvoke( "setHorAlignment", 45, zz_parameters );
  }

  /**
   * A Bool read through a boolean holder preset to false.
   */
  public boolean isSuppressIfDuplicated()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    boolean[] zz_retVal = new boolean[1];
    zz_retVal[0] = false;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "isSuppressIfDuplicated", 46, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxes the flag for the Bool in-argument.
   */
  public void setSuppressIfDuplicated(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Boolean(pBool), zz_retVal, };
    vtblInvoke( "setSuppressIfDuplicated", 47, zz_parameters );
  }

  /**
   * The only member here that uses I2, so the value comes back as a short in the range -32768 to
   * 32767.
   */
  public short getMaxNumberOfLines()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    short[] zz_retVal = new short[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getMaxNumberOfLines", 48, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Takes a short, so a caller holding an int must cast it; for example, (short) 40000 wraps to
   * -25536 before it is sent.
   */
  public void setMaxNumberOfLines(short pMaxNumberOfLines)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Short(pMaxNumberOfLines), zz_retVal, };
    vtblInvoke( "setMaxNumberOfLines", 49, zz_parameters );
  }

  /**
   * A Bool read through a boolean holder.
   */
  public boolean isCanGrow()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    boolean[] zz_retVal = new boolean[1];
    zz_retVal[0] = false;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "isCanGrow", 50, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxes the flag as a Boolean, like the other Bool setters.
   */
  public void setCanGrow(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Boolean(pBool), zz_retVal, };
    vtblInvoke( "setCanGrow", 51, zz_parameters );
  }

  /**
   * Sends pText as the BSTR in-argument; a null String is passed through as given.
   */
  public void setText(java.lang.String pText)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { pText, zz_retVal, };
    vtblInvoke( "setText", 52, zz_parameters );
  }

  /**
   * A plain I4 read.
   */
  public int getCharacterSpacing()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getCharacterSpacing", 53, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxed and sent with no range check.
   */
  public void setCharacterSpacing(int pCharacterSpacing)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pCharacterSpacing), zz_retVal, };
    vtblInvoke( "setCharacterSpacing", 54, zz_parameters );
  }

  /**
   * Reads an R8 into a double holder preset to 0.0. No setter takes the spacing alone, so it can
   * be changed only through setLineSpacing together with its type.
   */
  public double getLineSpacing()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    double[] zz_retVal = new double[1];
    zz_retVal[0] = 0.000000;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getLineSpacing", 55, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * The I4 here carries the same type identifier as the second argument of setLineSpacing.
   */
  public int getLineSpacingType()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getLineSpacingType", 56, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sends both values in one call, the spacing boxed as Double and the type as Integer, ahead of
   * the trailing holder; for example, setLineSpacing(1.5, t) replaces the value and the type
   * together.
   */
  public void setLineSpacing(double lineSpacing, int lineSpacingType)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] {new Double(lineSpacing), new Integer(lineSpacingType), zz_retVal, };
    vtblInvoke( "setLineSpacing", 57, zz_parameters );
  }

  /**
   * An I4 with its own type identifier, shared with setTextRotationAngle.
   */
  public int getTextRotationAngle()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getTextRotationAngle", 58, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sent under the same type identifier as the getter.
   */
  public void setTextRotationAngle(int pRotationAngle)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pRotationAngle), zz_retVal, };
    vtblInvoke( "setTextRotationAngle", 59, zz_parameters );
  }

  /**
   * A plain I4 read through an int holder.
   */
  public int getFirstLineIndent()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getFirstLineIndent", 60, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxed and sent unchecked.
   */
  public void setFirstLineIndent(int pFirstLineIndent)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pFirstLineIndent), zz_retVal, };
    vtblInvoke( "setFirstLineIndent", 61, zz_parameters );
  }

  /**
   * A plain I4 read.
   */
  public int getLeftIndent()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getLeftIndent", 62, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxed and sent, like the other indent setters.
   */
  public void setLeftIndent(int pLeftIndent)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pLeftIndent), zz_retVal, };
    vtblInvoke( "setLeftIndent", 63, zz_parameters );
  }

  /**
   * A plain I4 read preset to 0.
   */
  public int getRightIndent()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getRightIndent", 64, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Boxed and sent unchecked.
   */
  public void setRightIndent(int pRightIndent)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pRightIndent), zz_retVal, };
    vtblInvoke( "setRightIndent", 65, zz_parameters );
  }

  /**
   * Takes formulaType as any Object, marshalled as a Variant in-argument, and returns the formula
   * as a BSTR String, which is null if the call writes nothing.
   */
  public java.lang.String getConditionFormula(java.lang.Object formulaType)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.String[] zz_retVal = new java.lang.String[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { formulaType, zz_retVal, };
    vtblInvoke( "getConditionFormula", 66, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sends formulaType as a Variant and pVal as a BSTR, in that order, followed by the usual setter
   * holder.
   */
  public void setConditionFormula(java.lang.Object formulaType, java.lang.String pVal)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { formulaType, pVal, zz_retVal, };
    vtblInvoke( "setConditionFormula", 67, zz_parameters );
  }

  /**
   * Returns IFieldElements; the descriptor names IFieldElementsProxy for this Dispatch out-value,
   * just as it names ISectionProxy for getParent.
   */
  public coldfusion.crystal10.IFieldElements getFieldElements()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    coldfusion.crystal10.IFieldElements[] zz_retVal = new coldfusion.crystal10.IFieldElements[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getFieldElements", 68, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * A BSTR read into a String holder preset to null.
   */
  public java.lang.String getCssClass()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.String[] zz_retVal = new java.lang.String[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getCssClass", 69, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sends the string unchanged as the BSTR in-argument.
   */
  public void setCssClass(java.lang.String ppCssClass)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { ppCssClass, zz_retVal, };
    vtblInvoke( "setCssClass", 70, zz_parameters );
  }

  /**
   * An I4 with its own type identifier, shared with setHyperlinkType.
   */
  public int getHyperlinkType()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    int[] zz_retVal = new int[1];
    zz_retVal[0] = 0;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getHyperlinkType", 71, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sent under the same type identifier as getHyperlinkType.
   */
  public void setHyperlinkType(int pType)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { new Integer(pType), zz_retVal, };
    vtblInvoke( "setHyperlinkType", 72, zz_parameters );
  }

  /**
   * A BSTR read; null is returned if the call writes nothing.
   */
  public java.lang.String getHyperlinkText()
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.String[] zz_retVal = new java.lang.String[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { zz_retVal, };
    vtblInvoke( "getHyperlinkText", 73, zz_parameters );
    return( zz_retVal[0] );
  }

  /**
   * Sends pText unchanged as the BSTR in-argument, followed by the setter holder.
   */
  public void setHyperlinkText(java.lang.String pText)
        throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    java.lang.Object[] zz_retVal = new java.lang.Object[1];
    zz_retVal[0] = null;
    java.lang.Object[] zz_parameters = new java.lang.Object[] { pText, zz_retVal, };
    vtblInvoke( "setHyperlinkText", 74, zz_parameters );
  }

  static final int xxDummy = 0;
    
    /**
     * Loads a class by name with Class.forName and turns the checked ClassNotFoundException into a
     * NoClassDefFoundError with the same message. Because that is an Error, a failure while the
     * static initializer runs propagates without being wrapped, and the class is then left
     * unusable for later attempts.
     */
    static java.lang.Class classForName(java.lang.String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException e)
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
