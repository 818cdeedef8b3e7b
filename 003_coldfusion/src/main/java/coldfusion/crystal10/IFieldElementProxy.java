/*
 * Bridges Java calls to the members of a COM field-element object through the J-Integra Dispatch
 * base class, covering font, colour, number, currency, date and time formatting, spacing, indents,
 * text format, condition formulas and text positions. A static initializer registers one
 * InterfaceDesc that lists every member with its Java argument types and parameter descriptors, in
 * the same order as the slot numbers the typed methods pass to vtblInvoke, starting at 7. Each
 * typed accessor packs its arguments plus a one-element result array into an Object[] and hands it
 * to vtblInvoke, and each getter then reads its value back out of that array. Three generic entry
 * points instead resolve a member by name at run time and call invoke with Variant arguments.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;

import java.io.IOException;

/** 
 * -------------------------------------------------------------------------------
 * This java object represents the bridge for the <I>IFieldElement</I> COM interface.
 * <p>
 * Do not use this class directly, use the interface <i>coldfusion.crystal10.IFieldElement</i>  
 * for dealing with the <i>IFieldElement</i> instances in java programs.
 * -------------------------------------------------------------------------------
 */
public class IFieldElementProxy 
    extends com.linar.jintegra.Dispatch 
    implements coldfusion.crystal10.IFieldElement, java.io.Serializable {

    /**
     * Public constant holding the Class of the IFieldElement interface that this proxy implements,
     * so code holding only the proxy type can reach the interface type through it.
     */
    public final static Class targetClass =
        coldfusion.crystal10.IFieldElement.class;

    /**
     * Protected hook that returns a fixed version string; it takes no input and the value is a
     * literal, so it is the same for every instance and every call.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    static final int xxDummy = 0;

    static {
        // Both statements sit in one static block, so this call runs exactly once, on first
        // initialization of the class, and always before the interface descriptor below is
        // registered.
        JIntegraInit.init();

        // Registers the member table for this interface id with this class as the Java side. The 7
        // equals the slot getFont, the first entry, passes to vtblInvoke, and each later entry's
        // slot is 7 plus its position: getColor is entry 2, so slot 9; getEndPosition is entry
        // 105, so slot 112. In every entry the Class[] lists the Java argument types and the
        // Param[] describes each parameter; getters have one Param flagged 20, setters flag the
        // value 2 and end with an unnamed Param that pairs with the extra result array they pass.
        // Reordering entries desynchronizes the table from the slot numbers.
        InterfaceDesc.add( 
            "af37680a-6120-4e28-96dd-63fd2dc27b7a",
            IFieldElementProxy.class,
            null,
            7,
            new MemberDesc[]
                {
                new MemberDesc
                    ( "getFont",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setFontByRef",
                    new Class[] { 
                    Object.class
                    },
                    new Param[] {
                        new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getColor",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pTextColor", 19, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setColor",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pTextColor", 19, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getFieldDefinition",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppFieldDefinition", 29, 20, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", IFieldDefinitionProxy.class)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setFieldDefinition",
                    new Class[] { 
                    IFieldDefinition.class
                    },
                    new Param[] {
                        new Param("ppFieldDefinition", 29, 2, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", IFieldDefinitionProxy.class),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getParent",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppTextObject", 29, 20, 4, "af37680c-6120-4e28-96dd-63fd2dc27b7a", ITextObjectProxy.class)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "isSuppressIfDuplicated",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pBool", 11, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setSuppressIfDuplicated",
                    new Class[] { 
                    boolean.class
                    },
                    new Param[] {
                        new Param("pBool", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "isUseSystemDefaults",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pBool", 11, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setUseSystemDefaults",
                    new Class[] { 
                    boolean.class
                    },
                    new Param[] {
                        new Param("pBool", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "isSuppressIfZero",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pBool", 11, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setSuppressIfZero",
                    new Class[] { 
                    boolean.class
                    },
                    new Param[] {
                        new Param("pBool", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getNegativeType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pNegativeType", 3, 20, 0, "af37676c-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setNegativeType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pNegativeType", 3, 2, 0, "af37676c-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "isThousandsSeparators",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pBool", 11, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setThousandsSeparators",
                    new Class[] { 
                    boolean.class
                    },
                    new Param[] {
                        new Param("pBool", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "isUseLeadingZero",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pBool", 11, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setUseLeadingZero",
                    new Class[] { 
                    boolean.class
                    },
                    new Param[] {
                        new Param("pBool", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDecimalPlaces",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pDecimalPlaces", 2, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDecimalPlaces",
                    new Class[] { 
                    short.class
                    },
                    new Param[] {
                        new Param("pDecimalPlaces", 2, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getRoundingType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pRoundingType", 3, 20, 0, "af37676d-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setRoundingType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pRoundingType", 3, 2, 0, "af37676d-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getThousandSymbol",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppThousandSymbol", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setThousandSymbol",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppThousandSymbol", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDecimalSymbol",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppDecimalSymbol", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDecimalSymbol",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppDecimalSymbol", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getCurrencySymbolType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pCurrencySymbolType", 3, 20, 0, "af37676e-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setCurrencySymbolType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pCurrencySymbolType", 3, 2, 0, "af37676e-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "isUseOneSymbolPerPage",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pBool", 11, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setUseOneSymbolPerPage",
                    new Class[] { 
                    boolean.class
                    },
                    new Param[] {
                        new Param("pBool", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getCurrencyPositionType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pCurrencyPositionType", 3, 20, 0, "af37676f-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setCurrencyPositionType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pCurrencyPositionType", 3, 2, 0, "af37676f-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getCurrencySymbol",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppCurrencySymbol", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setCurrencySymbol",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppCurrencySymbol", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getBooleanOutputType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pBooleanOutputType", 3, 20, 0, "af376770-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setBooleanOutputType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pBooleanOutputType", 3, 2, 0, "af376770-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDateWindowsDefaultType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pDateWindowsDefaultType", 3, 20, 0, "af376771-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDateWindowsDefaultType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pDateWindowsDefaultType", 3, 2, 0, "af376771-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDateOrder",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pDateOrder", 3, 20, 0, "af376772-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDateOrder",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pDateOrder", 3, 2, 0, "af376772-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getYearType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pYearType", 3, 20, 0, "af376773-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setYearType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pYearType", 3, 2, 0, "af376773-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getMonthType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pMonthType", 3, 20, 0, "af376774-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setMonthType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pMonthType", 3, 2, 0, "af376774-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDayType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pDayType", 3, 20, 0, "af376775-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDayType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pDayType", 3, 2, 0, "af376775-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getLeadingDayType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pLeadingDayType", 3, 20, 0, "af376776-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setLeadingDayType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pLeadingDayType", 3, 2, 0, "af376776-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getLeadingDaySeparator",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppLeadingDaySeparator", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setLeadingDaySeparator",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppLeadingDaySeparator", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDateFirstSeparator",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppDateFirstSeparator", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDateFirstSeparator",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppDateFirstSeparator", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDateSecondSeparator",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppDateSecondSeparator", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDateSecondSeparator",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppDateSecondSeparator", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getTimeBase",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pTimeBase", 3, 20, 0, "af376777-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setTimeBase",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pTimeBase", 3, 2, 0, "af376777-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getAmPmType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pAmPmType", 3, 20, 0, "af376778-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setAmPmType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pAmPmType", 3, 2, 0, "af376778-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getHourType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pHourType", 3, 20, 0, "af376779-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setHourType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pHourType", 3, 2, 0, "af376779-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getMinuteType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pMinuteType", 3, 20, 0, "af37677a-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setMinuteType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pMinuteType", 3, 2, 0, "af37677a-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getSecondType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pSecondType", 3, 20, 0, "af37677b-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setSecondType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pSecondType", 3, 2, 0, "af37677b-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getPmString",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppPmString", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setPmString",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppPmString", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getAmString",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppAmString", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setAmString",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppAmString", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getMinuteSecondSeparator",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppMinuteSecondSeparator", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setMinuteSecondSeparator",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppMinuteSecondSeparator", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getHourMinuteSeparator",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppHourMinuteSeparator", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setHourMinuteSeparator",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppHourMinuteSeparator", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getMaxNumberOfLines",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pMaxNumberOfLines", 2, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setMaxNumberOfLines",
                    new Class[] { 
                    short.class
                    },
                    new Param[] {
                        new Param("pMaxNumberOfLines", 2, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getLeadingDayPosition",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pLeadingDayPosition", 3, 20, 0, "af376796-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setLeadingDayPosition",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pLeadingDayPosition", 3, 2, 0, "af376796-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDateEraType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pDateEraType", 3, 20, 0, "af376794-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDateEraType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pDateEraType", 3, 2, 0, "af376794-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDateCalendarType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pDateCalendarType", 3, 20, 0, "af376795-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDateCalendarType",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pDateCalendarType", 3, 2, 0, "af376795-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDatePrefixSeparator",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppDatePrefixSeparator", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDatePrefixSeparator",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppDatePrefixSeparator", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getDateSuffixSeparator",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppDateSuffixSeparator", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDateSuffixSeparator",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppDateSuffixSeparator", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "isDisplayReverseSign",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pBool", 11, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setDisplayReverseSign",
                    new Class[] { 
                    boolean.class
                    },
                    new Param[] {
                        new Param("pBool", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getZeroValueString",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("ppZeroValue", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setZeroValueString",
                    new Class[] { 
                    String.class
                    },
                    new Param[] {
                        new Param("ppZeroValue", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getCharacterSpacing",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pCharacterSpacing", 3, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setCharacterSpacing",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pCharacterSpacing", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getLineSpacing",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pLineSpacing", 5, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getLineSpacingType",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pLineSpacingType", 3, 20, 0, "af3767b2-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setLineSpacing",
                    new Class[] { 
                    double.class,
                    int.class
                    },
                    new Param[] {
                        new Param("lineSpacing", 5, 2, 8, null, null),
                        new Param("lineSpacingType", 3, 2, 0, "af3767b2-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getFirstLineIndent",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pFirstLineIndent", 3, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setFirstLineIndent",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pFirstLineIndent", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getLeftIndent",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pLeftIndent", 3, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setLeftIndent",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pLeftIndent", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getRightIndent",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pRightIndent", 3, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setRightIndent",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pRightIndent", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getTextFormat",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pTextFormat", 3, 20, 0, "af3767b4-6120-4e28-96dd-63fd2dc27b7a", null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setTextFormat",
                    new Class[] { 
                    int.class
                    },
                    new Param[] {
                        new Param("pTextFormat", 3, 2, 0, "af3767b4-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getConditionFormula",
                    new Class[] { 
                    Object.class
                    },
                    new Param[] {
                        new Param("formulaType", 12, 2, 8, null, null),
                        new Param("pVal", 8, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "setConditionFormula",
                    new Class[] { 
                    Object.class,String.class
                    },
                    new Param[] {
                        new Param("formulaType", 12, 2, 8, null, null),
                        new Param("pVal", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getBeginPosition",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pPosition", 3, 20, 8, null, null)
                        
                        
                    }
                    ),
                new MemberDesc
                    ( "getEndPosition",
                    new Class[] { 
                    
                    },
                    new Param[] {
                        new Param("pPosition", 3, 20, 8, null, null)
                        
                        
                    }
                    ),
                }
        );
    }

    /**
     * Creates a proxy for a new instance of the class CLSID on the given host, authenticated with
     * authInfo, and always asks for the interface id that the static block registers;
     * UnknownHostException and IOException from the base constructor propagate to the caller
     * unchanged.
     */
    public IFieldElementProxy( String CLSID, String host, com.linar.jintegra.AuthInfo authInfo ) 
        throws java.net.UnknownHostException, IOException 
    {
        // The interface id literal here is the same string as the first argument of
        // InterfaceDesc.add and the one in the Object constructor; the copies have to be edited
        // together so that the proxy and its registered table stay keyed alike.
        super(
            CLSID,
            "af37680a-6120-4e28-96dd-63fd2dc27b7a",
            host,
            authInfo );
    }
    
    /**
     * Passes no CLSID, host, object or interface id to the superclass, unlike the other four
     * constructors, and does nothing in its own body.
     */
    public IFieldElementProxy() {
    }
    
    /**
     * Wraps an existing object obj and asks it for this proxy's interface id; any IOException
     * raised by the base constructor reaches the caller.
     */
    public IFieldElementProxy( Object obj )  throws IOException {
        super( obj, "af37680a-6120-4e28-96dd-63fd2dc27b7a" );
    }
    
    /**
     * Protected variant for subclasses that bind obj through an interface id of their own choosing
     * instead of the one this class registers.
     */
    protected IFieldElementProxy( Object obj, String iid ) throws IOException {
        super( obj, iid );
    }
    
    /**
     * Protected counterpart of the public CLSID and host constructor that lets a subclass choose
     * the interface id; unlike the public form it declares only IOException.
     */
    protected IFieldElementProxy( String CLSID, String iid, String host, com.linar.jintegra.AuthInfo authInfo )  throws IOException {
        super( CLSID, iid, host, authInfo );
    }
    
    /**
     * Public pass-through to the base listener registration, keyed by the listener interface id
     * string; theListener and theSource are forwarded without any check or conversion.
     */
    public void addListener( String iidStr, Object theListener, Object theSource ) throws IOException {
        super.addListener( iidStr, theListener, theSource );
    }
    
    /**
     * Counterpart to addListener that forwards the same iidStr and listener to the base class; it
     * takes no source argument, so a listener is identified by the id and object alone.
     */
    public void removeListener( String iidStr, Object theListener ) throws IOException {
        super.removeListener( iidStr, theListener );
    }
    
    /**
     * Reads a property chosen at run time by name, with no arguments. The name is turned into a
     * dispatch id on every call, since nothing is cached here, and invoke kind 2L marks the call
     * as a property read; the result is unwrapped with getVARIANT and returned as a plain Object.
     */
    public Object getPropertyByName( String name ) 
     throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
    {
        // A zero-length array: a parameterless read sends no arguments at all.
        com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[ 0 ];

        // getDispatchIdOfName is evaluated as an argument before invoke runs, so if the name
        // lookup throws, invoke is never reached.
        return super.invoke( name, super.getDispatchIdOfName( name ), 2L, parameters ).getVARIANT();
    }
    
    /**
     * Reads a property that takes one argument. It still uses invoke kind 2L, like the
     * parameterless form, so despite the name rhs this sends an argument to a read, not a value to
     * store.
     */
    public Object getPropertyByName( String name, Object rhs ) 
     throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
    {
        // Exactly one slot, named "rhs"; a non-null value is wrapped as is in a Variant of kind
        // 12, while null takes the other branch.
        com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[ 1 ];
        // a null argument is passed as a missing (VT_ERROR / DISP_E_PARAMNOTFOUND) parameter
        parameters[ 0 ] = 
            rhs == null 
                ?
                    new com.linar.jintegra.Variant( "rhs", 10, 2147614724L )
                :
                    new com.linar.jintegra.Variant( "rhs", 12, rhs );

        // Same name lookup and the same invoke kind as the parameterless overload; only the
        // argument array differs.
        return super.invoke( name, super.getDispatchIdOfName( name ), 2L, parameters ).getVARIANT();
    }
    
    /**
     * Calls a method chosen at run time by name, converting each positional argument into a
     * Variant. A null parameters array throws NullPointerException at parameters.length before any
     * lookup, and an empty array makes a call with no arguments.
     */
    public Object invokeMethodByName( String name, Object[] parameters )
     throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException
    {
        // One Variant per argument in the same order, so argument i arrives as the Variant named
        // "p" followed by i.
        com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra.Variant[ parameters.length ];

        // Example: for {"A4", null} the loop builds p0 holding "A4" and p1 with the same
        // missing-argument marker that getPropertyByName uses for a null rhs, so a null element
        // means an omitted argument rather than a null value.
        for ( int i = 0; i < parameters.length; i++ ) {
            variantParameters[ i ] = 
                parameters[ i ] == null 
                    ? 
                        new com.linar.jintegra.Variant( 
                            "p" + i, 
                            10, 
                            2147614724L )  
                    : 
                        new com.linar.jintegra.Variant( "p" + i, 12, parameters[ i ] );
        }
        
        // Invoke kind 1L, unlike the 2L used by the two property readers, requests a method call.
        try {
            return super.invoke( name, super.getDispatchIdOfName( name ), 1L, variantParameters ).getVARIANT();
        }
        catch ( java.lang.NoSuchFieldException  nsfe ) {
            // A lookup failure reported as NoSuchFieldException is rethrown as
            // NoSuchMethodException to fit this method's declared exceptions; only the name is
            // carried into the new message, and the original exception is not attached as a cause.
            throw new NoSuchMethodException( "There is no method called " + name );
        }
    }
    
    /** 
     * Returns the value of the Font property. 
     */
    public  Object getFont(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        // The one-element array acts as an output slot: vtblInvoke receives the array itself, so
        // whatever it stores in element 0 is visible here after the call returns.
        Object[] zz_retVal = new Object[ 1 ];
        
        // Preset to null, which is therefore what this method returns if the call leaves the slot
        // untouched.
        zz_retVal[ 0 ] = null;
        
        // The result array is the only element because the getFont entry lists no input arguments;
        // slot 7 is the first one in this interface's table.
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getFont", 7, zz_parameters);
        
        // Returned as a plain Object: the getFont descriptor names a type id but no proxy class,
        // unlike getFieldDefinition and getParent, so no typed wrapper class is named for it.
        return zz_retVal[ 0 ];
    }
    
    /**
     * Sets the value of the Font property by providing a reference.
     */
    public  void setFontByRef(
      Object ppFont) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        // Setters also pass a one-element array after their arguments; it pairs with the unnamed
        // final Param in the descriptor, and its content is never read back by this method.
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        // ppFont is declared Object, so any value, null included, is placed in the array without a
        // type check; slot 8 directly follows getFont.
        Object[] zz_parameters = new Object[] { 
                ppFont,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setFontByRef", 8, zz_parameters);
    }
    
    /** 
     * Returns the value of the Color property. 
     */
    public  int getColor(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        // A primitive int output slot; since int cannot be null, the preset 0 is returned whenever
        // the call stores nothing, and a real colour of 0 looks the same.
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        // Slot 9 is the third entry of the descriptor table, 7 plus 2.
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getColor", 9, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Sets the value of the Color property.
     */
    public  void setColor(
      int pTextColor) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        // The int is boxed to Integer because the argument list is an Object[]; the result array
        // follows it as the last element, matching the trailing unnamed Param of setColor.
        Object[] zz_parameters = new Object[] { 
                new Integer(pTextColor),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setColor", 10, zz_parameters);
    }
    
    /**
     * Returns the field definition as an IFieldDefinition at slot 11; the descriptor pairs this
     * result with IFieldDefinitionProxy.class and a type id, and null comes back if the slot is
     * left empty.
     */
    public  IFieldDefinition getFieldDefinition(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        // The slot array is typed IFieldDefinition[], so storing into it any object not assignable
        // to that interface would raise ArrayStoreException instead of returning a wrong type.
        IFieldDefinition[] zz_retVal = new IFieldDefinition[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getFieldDefinition", 11, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Passes the definition object as given, null included, at slot 12; the descriptor marks it
     * with the same type id and proxy class as the getter, so getter and setter share one
     * description.
     */
    public  void setFieldDefinition(
      IFieldDefinition ppFieldDefinition) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppFieldDefinition,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setFieldDefinition", 12, zz_parameters);
    }
    
    /**
     * Read-only: the table has no matching setter, so the parent text object can only be read, at
     * slot 13, and the descriptor pairs the result with ITextObjectProxy.class.
     */
    public  ITextObject getParent(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        // Typed ITextObject[], so the same ArrayStoreException rule as in getFieldDefinition
        // applies to whatever is stored here.
        ITextObject[] zz_retVal = new ITextObject[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getParent", 13, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Boolean getter at slot 14; because the slot is preset to false, a false result alone cannot
     * tell a stored false from a slot the call never wrote.
     */
    public  boolean isSuppressIfDuplicated(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        boolean[] zz_retVal = new boolean[ 1 ];
        
        zz_retVal[ 0 ] = false;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("isSuppressIfDuplicated", 14, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Boxes the flag with new Boolean, which creates a fresh wrapper on each call rather than
     * reusing Boolean.TRUE or Boolean.FALSE; slot 15 pairs with the getter's 14.
     */
    public  void setSuppressIfDuplicated(
      boolean pBool) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Boolean(pBool),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setSuppressIfDuplicated", 15, zz_parameters);
    }
    
    /**
     * Reads the flag at slot 16; every boolean property in this table follows the same pattern of
     * an even getter slot and the setter on the next odd slot.
     */
    public  boolean isUseSystemDefaults(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        boolean[] zz_retVal = new boolean[ 1 ];
        
        zz_retVal[ 0 ] = false;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("isUseSystemDefaults", 16, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Sets the flag at slot 17, one above its getter; the boxed value goes first and the result
     * array last.
     */
    public  void setUseSystemDefaults(
      boolean pBool) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Boolean(pBool),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setUseSystemDefaults", 17, zz_parameters);
    }
    
    /**
     * Reads the flag at slot 18, returning false if nothing is written to the preset slot.
     */
    public  boolean isSuppressIfZero(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        boolean[] zz_retVal = new boolean[ 1 ];
        
        zz_retVal[ 0 ] = false;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("isSuppressIfZero", 18, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the flag at slot 19; the descriptor gives the value the same code and flag pattern as
     * the other boolean setters, 11 with 2.
     */
    public  void setSuppressIfZero(
      boolean pBool) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Boolean(pBool),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setSuppressIfZero", 19, zz_parameters);
    }
    
    /**
     * The descriptor for this int carries a type id and flag 0, where plain integers such as
     * CharacterSpacing carry no id and flag 8, so the value belongs to a separately described
     * type; here it is returned as a bare int from slot 20.
     */
    public  int getNegativeType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getNegativeType", 20, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Any int is boxed and sent as is at slot 21; nothing in this method checks it against the
     * values that the described type allows.
     */
    public  void setNegativeType(
      int pNegativeType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pNegativeType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setNegativeType", 21, zz_parameters);
    }
    
    /**
     * Reads the flag at slot 22; as with the other boolean getters the preset false doubles as the
     * fallback value.
     */
    public  boolean isThousandsSeparators(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        boolean[] zz_retVal = new boolean[ 1 ];
        
        zz_retVal[ 0 ] = false;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("isThousandsSeparators", 22, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the flag at slot 23, boxing it into a new Boolean ahead of the result array.
     */
    public  void setThousandsSeparators(
      boolean pBool) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Boolean(pBool),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setThousandsSeparators", 23, zz_parameters);
    }
    
    /**
     * Reads the flag at slot 24 through a one-element boolean array.
     */
    public  boolean isUseLeadingZero(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        boolean[] zz_retVal = new boolean[ 1 ];
        
        zz_retVal[ 0 ] = false;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("isUseLeadingZero", 24, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the flag at slot 25; the setter ignores whatever lands in its result array
     * afterwards.
     */
    public  void setUseLeadingZero(
      boolean pBool) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Boolean(pBool),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setUseLeadingZero", 25, zz_parameters);
    }
    
    /**
     * Read through a short array at slot 26, so the value is limited to -32768 to 32767; the
     * descriptor gives it the same code as MaxNumberOfLines, the only other short property in the
     * table.
     */
    public  short getDecimalPlaces(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        short[] zz_retVal = new short[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDecimalPlaces", 26, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Takes a short, so a caller holding an int must cast, and casting an int above 32767 wraps
     * before it reaches here, for example 40000 becomes 40000 minus 65536, which is -25536; slot
     * 27.
     */
    public  void setDecimalPlaces(
      short pDecimalPlaces) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        // Boxed with new Short so that the value fits the Object[] argument list.
        Object[] zz_parameters = new Object[] { 
                new Short(pDecimalPlaces),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDecimalPlaces", 27, zz_parameters);
    }
    
    /**
     * Another int carrying its own type id in the descriptor, read from slot 28; no translation of
     * the code is done here.
     */
    public  int getRoundingType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getRoundingType", 28, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Sends the int unchanged at slot 29, boxed as Integer.
     */
    public  void setRoundingType(
      int pRoundingType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pRoundingType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setRoundingType", 29, zz_parameters);
    }
    
    /**
     * String getters return null rather than an empty string when the slot stays untouched; this
     * one reads slot 30.
     */
    public  String getThousandSymbol(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getThousandSymbol", 30, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Strings are passed as given without boxing, and a null argument is placed in the array as
     * null rather than being turned into the missing-argument marker the by-name methods use; slot
     * 31.
     */
    public  void setThousandSymbol(
      String ppThousandSymbol) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppThousandSymbol,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setThousandSymbol", 31, zz_parameters);
    }
    
    /**
     * Reads the string at slot 32; callers should allow for a null result.
     */
    public  String getDecimalSymbol(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDecimalSymbol", 32, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the string at slot 33, passed through unchanged ahead of the result array.
     */
    public  void setDecimalSymbol(
      String ppDecimalSymbol) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppDecimalSymbol,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDecimalSymbol", 33, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 34; the descriptor's type id differs from the other Type
     * properties, so each has its own set of codes.
     */
    public  int getCurrencySymbolType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getCurrencySymbolType", 34, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Sends the code at slot 35 with no range check.
     */
    public  void setCurrencySymbolType(
      int pCurrencySymbolType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pCurrencySymbolType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setCurrencySymbolType", 35, zz_parameters);
    }
    
    /**
     * Reads the flag at slot 36.
     */
    public  boolean isUseOneSymbolPerPage(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        boolean[] zz_retVal = new boolean[ 1 ];
        
        zz_retVal[ 0 ] = false;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("isUseOneSymbolPerPage", 36, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the flag at slot 37, following the boolean setter pattern of boxed value then result
     * array.
     */
    public  void setUseOneSymbolPerPage(
      boolean pBool) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Boolean(pBool),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setUseOneSymbolPerPage", 37, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 38, with its own type id in the descriptor.
     */
    public  int getCurrencyPositionType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getCurrencyPositionType", 38, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Sends the code at slot 39, boxed as Integer.
     */
    public  void setCurrencyPositionType(
      int pCurrencyPositionType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pCurrencyPositionType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setCurrencyPositionType", 39, zz_parameters);
    }
    
    /**
     * Reads the string at slot 40; a null result means the slot was not filled.
     */
    public  String getCurrencySymbol(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getCurrencySymbol", 40, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the string at slot 41 exactly as given, null included.
     */
    public  void setCurrencySymbol(
      String ppCurrencySymbol) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppCurrencySymbol,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setCurrencySymbol", 41, zz_parameters);
    }
    
    /**
     * Despite the name, this returns an int code rather than a boolean; the descriptor gives it a
     * type id like the other Type properties, and it reads slot 42.
     */
    public  int getBooleanOutputType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getBooleanOutputType", 42, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Sends the int code at slot 43; it is unrelated to the boolean setters in how it is packed,
     * using Integer rather than Boolean.
     */
    public  void setBooleanOutputType(
      int pBooleanOutputType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pBooleanOutputType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setBooleanOutputType", 43, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 44.
     */
    public  int getDateWindowsDefaultType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDateWindowsDefaultType", 44, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 45 with no validation.
     */
    public  void setDateWindowsDefaultType(
      int pDateWindowsDefaultType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pDateWindowsDefaultType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDateWindowsDefaultType", 45, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 46.
     */
    public  int getDateOrder(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDateOrder", 46, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 47.
     */
    public  void setDateOrder(
      int pDateOrder) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pDateOrder),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDateOrder", 47, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 48; the year, month and day Type properties sit in consecutive
     * slot pairs from 48 to 53.
     */
    public  int getYearType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getYearType", 48, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 49.
     */
    public  void setYearType(
      int pYearType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pYearType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setYearType", 49, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 50.
     */
    public  int getMonthType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getMonthType", 50, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 51.
     */
    public  void setMonthType(
      int pMonthType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pMonthType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setMonthType", 51, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 52.
     */
    public  int getDayType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDayType", 52, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 53.
     */
    public  void setDayType(
      int pDayType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pDayType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDayType", 53, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 54.
     */
    public  int getLeadingDayType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getLeadingDayType", 54, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 55.
     */
    public  void setLeadingDayType(
      int pLeadingDayType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pLeadingDayType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setLeadingDayType", 55, zz_parameters);
    }
    
    /**
     * Reads the separator string at slot 56; a null result means nothing was stored.
     */
    public  String getLeadingDaySeparator(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getLeadingDaySeparator", 56, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the separator string at slot 57 as given.
     */
    public  void setLeadingDaySeparator(
      String ppLeadingDaySeparator) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppLeadingDaySeparator,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setLeadingDaySeparator", 57, zz_parameters);
    }
    
    /**
     * Reads the separator string at slot 58; the first and second date separators are separate
     * properties in adjacent slot pairs.
     */
    public  String getDateFirstSeparator(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDateFirstSeparator", 58, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the separator string at slot 59.
     */
    public  void setDateFirstSeparator(
      String ppDateFirstSeparator) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppDateFirstSeparator,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDateFirstSeparator", 59, zz_parameters);
    }
    
    /**
     * Reads the separator string at slot 60.
     */
    public  String getDateSecondSeparator(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDateSecondSeparator", 60, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the separator string at slot 61.
     */
    public  void setDateSecondSeparator(
      String ppDateSecondSeparator) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppDateSecondSeparator,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDateSecondSeparator", 61, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 62, the first of the time formatting properties.
     */
    public  int getTimeBase(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getTimeBase", 62, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 63.
     */
    public  void setTimeBase(
      int pTimeBase) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pTimeBase),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setTimeBase", 63, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 64.
     */
    public  int getAmPmType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getAmPmType", 64, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 65.
     */
    public  void setAmPmType(
      int pAmPmType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pAmPmType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setAmPmType", 65, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 66; the hour, minute and second Type properties occupy slots 66 to
     * 71.
     */
    public  int getHourType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getHourType", 66, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 67.
     */
    public  void setHourType(
      int pHourType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pHourType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setHourType", 67, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 68.
     */
    public  int getMinuteType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getMinuteType", 68, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 69.
     */
    public  void setMinuteType(
      int pMinuteType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pMinuteType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setMinuteType", 69, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 70.
     */
    public  int getSecondType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getSecondType", 70, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 71.
     */
    public  void setSecondType(
      int pSecondType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pSecondType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setSecondType", 71, zz_parameters);
    }
    
    /**
     * Reads the string at slot 72; note that the PM pair comes before the AM pair in the table.
     */
    public  String getPmString(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getPmString", 72, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the string at slot 73.
     */
    public  void setPmString(
      String ppPmString) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppPmString,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setPmString", 73, zz_parameters);
    }
    
    /**
     * Reads the string at slot 74.
     */
    public  String getAmString(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getAmString", 74, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the string at slot 75.
     */
    public  void setAmString(
      String ppAmString) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppAmString,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setAmString", 75, zz_parameters);
    }
    
    /**
     * Reads the separator string at slot 76.
     */
    public  String getMinuteSecondSeparator(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getMinuteSecondSeparator", 76, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the separator string at slot 77.
     */
    public  void setMinuteSecondSeparator(
      String ppMinuteSecondSeparator) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppMinuteSecondSeparator,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setMinuteSecondSeparator", 77, zz_parameters);
    }
    
    /**
     * Reads the separator string at slot 78.
     */
    public  String getHourMinuteSeparator(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getHourMinuteSeparator", 78, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the separator string at slot 79.
     */
    public  void setHourMinuteSeparator(
      String ppHourMinuteSeparator) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppHourMinuteSeparator,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setHourMinuteSeparator", 79, zz_parameters);
    }
    
    /**
     * Read through a short array at slot 80, so the result is limited to the short range, like
     * DecimalPlaces.
     */
    public  short getMaxNumberOfLines(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        short[] zz_retVal = new short[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getMaxNumberOfLines", 80, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Takes a short, so values above 32767 must not reach this method by an int cast, or they wrap
     * to negative numbers; slot 81.
     */
    public  void setMaxNumberOfLines(
      short pMaxNumberOfLines) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        // Boxed with new Short so the value fits the Object[] argument list.
        Object[] zz_parameters = new Object[] { 
                new Short(pMaxNumberOfLines),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setMaxNumberOfLines", 81, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 82.
     */
    public  int getLeadingDayPosition(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getLeadingDayPosition", 82, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 83.
     */
    public  void setLeadingDayPosition(
      int pLeadingDayPosition) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pLeadingDayPosition),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setLeadingDayPosition", 83, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 84.
     */
    public  int getDateEraType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDateEraType", 84, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 85.
     */
    public  void setDateEraType(
      int pDateEraType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pDateEraType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDateEraType", 85, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 86.
     */
    public  int getDateCalendarType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDateCalendarType", 86, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 87.
     */
    public  void setDateCalendarType(
      int pDateCalendarType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pDateCalendarType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDateCalendarType", 87, zz_parameters);
    }
    
    /**
     * Reads the separator string at slot 88.
     */
    public  String getDatePrefixSeparator(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDatePrefixSeparator", 88, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the separator string at slot 89.
     */
    public  void setDatePrefixSeparator(
      String ppDatePrefixSeparator) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppDatePrefixSeparator,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDatePrefixSeparator", 89, zz_parameters);
    }
    
    /**
     * Reads the separator string at slot 90.
     */
    public  String getDateSuffixSeparator(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getDateSuffixSeparator", 90, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the separator string at slot 91.
     */
    public  void setDateSuffixSeparator(
      String ppDateSuffixSeparator) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppDateSuffixSeparator,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDateSuffixSeparator", 91, zz_parameters);
    }
    
    /**
     * Reads the flag at slot 92; false is also the fallback when the slot stays unwritten.
     */
    public  boolean isDisplayReverseSign(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        boolean[] zz_retVal = new boolean[ 1 ];
        
        zz_retVal[ 0 ] = false;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("isDisplayReverseSign", 92, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the flag at slot 93, boxed with new Boolean.
     */
    public  void setDisplayReverseSign(
      boolean pBool) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Boolean(pBool),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setDisplayReverseSign", 93, zz_parameters);
    }
    
    /**
     * Reads the string at slot 94; the descriptor names its parameter ppZeroValue, which is the
     * name used in the by-index call description rather than the method name.
     */
    public  String getZeroValueString(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getZeroValueString", 94, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the string at slot 95.
     */
    public  void setZeroValueString(
      String ppZeroValue) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                ppZeroValue,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setZeroValueString", 95, zz_parameters);
    }
    
    /**
     * A plain int at slot 96: its descriptor carries no type id and flag 8, unlike the typed
     * codes, so any int value is meaningful here.
     */
    public  int getCharacterSpacing(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getCharacterSpacing", 96, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the int at slot 97 unchanged.
     */
    public  void setCharacterSpacing(
      int pCharacterSpacing) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pCharacterSpacing),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setCharacterSpacing", 97, zz_parameters);
    }
    
    /**
     * Read through a double array at slot 98; the int literal 0 preset widens to 0.0, which is
     * returned if nothing is stored.
     */
    public  double getLineSpacing(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        double[] zz_retVal = new double[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getLineSpacing", 98, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Reads the spacing type as a typed int at slot 99; it has no setter of its own.
     */
    public  int getLineSpacingType(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getLineSpacingType", 99, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * The only setter here with two value arguments, so spacing and its type can only be changed
     * together. Example: to change just the type, read getLineSpacing() and pass that value back
     * with the new type; the descriptor lists lineSpacing, then lineSpacingType, then the unnamed
     * result entry, which is the order the array below keeps.
     */
    public  void setLineSpacing(
      double lineSpacing,
      int lineSpacingType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        // Order matters: the double goes first, the int second and the result array last, matching
        // the three Params of the setLineSpacing entry at slot 100.
        Object[] zz_parameters = new Object[] { 
                new Double(lineSpacing), new Integer(lineSpacingType),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setLineSpacing", 100, zz_parameters);
    }
    
    /**
     * Plain int at slot 101, with no type id in its descriptor.
     */
    public  int getFirstLineIndent(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getFirstLineIndent", 101, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the int at slot 102.
     */
    public  void setFirstLineIndent(
      int pFirstLineIndent) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pFirstLineIndent),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setFirstLineIndent", 102, zz_parameters);
    }
    
    /**
     * Plain int at slot 103.
     */
    public  int getLeftIndent(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getLeftIndent", 103, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the int at slot 104.
     */
    public  void setLeftIndent(
      int pLeftIndent) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pLeftIndent),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setLeftIndent", 104, zz_parameters);
    }
    
    /**
     * Plain int at slot 105.
     */
    public  int getRightIndent(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getRightIndent", 105, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the int at slot 106.
     */
    public  void setRightIndent(
      int pRightIndent) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pRightIndent),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setRightIndent", 106, zz_parameters);
    }
    
    /**
     * Reads a typed int at slot 107, with its own type id in the descriptor.
     */
    public  int getTextFormat(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getTextFormat", 107, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the code at slot 108 without validation.
     */
    public  void setTextFormat(
      int pTextFormat) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                new Integer(pTextFormat),zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setTextFormat", 108, zz_parameters);
    }
    
    /**
     * The only getter that takes an input: formulaType goes first and the String output slot
     * second, matching the descriptor order formulaType then pVal; the formula comes back as null
     * if the slot is not filled.
     */
    public  String getConditionFormula(
      Object formulaType) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        String[] zz_retVal = new String[ 1 ];
        
        zz_retVal[ 0 ] = null;
        
        // formulaType is an untyped Object placed in the array as is, so any value, null included,
        // reaches the call at slot 109 unchanged.
        Object[] zz_parameters = new Object[] { 
                formulaType,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getConditionFormula", 109, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Writes the formula at slot 110; formulaType is passed through untouched, then pVal, then the
     * result array, the same three-part order the descriptor lists.
     */
    public  void setConditionFormula(
      Object formulaType,String pVal) 
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        Object[]      zz_retVal = new Object[ 1 ];
        zz_retVal[ 0 ] = null;
        Object[] zz_parameters = new Object[] { 
                formulaType,pVal,zz_retVal };
        
        ((Dispatch) this).vtblInvoke("setConditionFormula", 110, zz_parameters);
    }
    
    /**
     * Read-only like getParent, with no setter in the table; the position is a plain int read from
     * slot 111.
     */
    public  int getBeginPosition(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getBeginPosition", 111, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
    
    /**
     * Last slot, 112, closes the table; a new member would take slot 113 and would have to be
     * appended at the end of the descriptor array to keep each position equal to its slot minus 7.
     */
    public  int getEndPosition(
      )
     throws IOException, com.linar.jintegra.AutomationException 
    { 
        int[] zz_retVal = new int[ 1 ];
        
        zz_retVal[ 0 ] = 0;
        
        Object[] zz_parameters = new Object[] { 
                zz_retVal };
        
        ((Dispatch) this).vtblInvoke("getEndPosition", 112, zz_parameters);
        
        return zz_retVal[ 0 ];
    }
}
