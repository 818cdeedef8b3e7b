/*
 * Lets Java code read and change a field element's formatting through the J-Integra Dispatch base
 * class, one typed method per property, with each call forwarded to the bound object. The static
 * block runs JIntegraInit.init, then registers one descriptor per member under a fixed interface
 * identifier, listed in the same order as the typed methods. Each typed method packs its inputs
 * into an Object array, adds a one-element typed array as the result holder, and passes both, with
 * its own name and slot number, to vtblInvoke. Four generic methods reach members by name through
 * dispatch ids looked up at run time.
 */
package coldfusion.crystal9;

/**
 * Keeps no instance state of its own: every constructor hands its binding data to Dispatch, and
 * every method reads or writes only through superclass calls. The static descriptor table is
 * shared by all instances and is built once, when the class is first initialised.
 */
public class IFieldElementProxy extends com.linar.jintegra.Dispatch implements IFieldElement, java.io.Serializable
{
    /**
     * Holds the IFieldElement interface class; being final, it is assigned once in the static
     * block, through the same load-and-cache step the other Class fields use.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Static Class caches start as null, so the first `field == null ? (field = classForName(...))
     * : field` expression loads the class and stores it, and later ones reuse the stored object
     * without a second lookup.
     */
    static Class ifieldElementClass;
    /**
     * Cached class of this proxy itself; it is the class handed to InterfaceDesc.add with the
     * interface identifier.
     */
    static Class ifieldElementProxyClass;
    /**
     * Cached Object class; it is the declared Java parameter type of the setFontByRef entry and of
     * the formulaType argument in both condition formula entries.
     */
    static Class objectClass;
    /**
     * Cached proxy class attached as the last Param argument of the getFieldDefinition and
     * setFieldDefinition entries; besides the getParent entry, these are the only entries that
     * supply a class there.
     */
    static Class ifieldDefinitionProxyClass;
    /**
     * Cached IFieldDefinition interface class; it serves only as the declared Java parameter type
     * of the setFieldDefinition entry.
     */
    static Class ifieldDefinitionClass;
    /**
     * Cached ITextObjectProxy class, attached to the single Param of the getParent entry.
     */
    static Class textObjectProxyClass;
    /**
     * Cached String class shared by every string setter entry and by setConditionFormula; the
     * first of these entries loads it, and every later entry takes the cached value.
     */
    static Class stringClass;

    /**
     * Runs once per class loader, before any constructor or static use. The order matters: init
     * first, then targetClass, then registration of the descriptor table. If classForName throws
     * NoClassDefFoundError at any step, the error leaves the block, the class fails to initialise,
     * and later uses of the class in the same loader fail too.
     */
    static
    {
        // Called before any Class lookup or descriptor registration, so whatever it prepares is in
        // place before InterfaceDesc.add runs.
        JIntegraInit.init();
        // Reuses ifieldElementClass if it is already set; during this first pass it is still null,
        // so classForName loads IFieldElement here.
        targetClass = ifieldElementClass == null ? (ifieldElementClass = classForName("coldfusion.crystal9.IFieldElement")) : ifieldElementClass;
        // Registers this proxy class under the interface identifier that the public constructors
        // also pass to Dispatch, together with one MemberDesc per method. Each MemberDesc names a
        // method, lists its Java parameter types, and gives Param entries for the values on the
        // far side. The 7 passed here equals getFont's slot; array order matches the methods
        // below, whose slots rise by one per method up to 112 for getEndPosition. Every setter
        // entry ends with an unnamed extra Param, matching the extra holder each setter appends.
        // Getter results carry flag 20 where setter inputs carry 2.
        com.linar.jintegra.InterfaceDesc.add("af37680a-6120-4e28-96dd-63fd2dc27b7a", (ifieldElementProxyClass == null ? (ifieldElementProxyClass = classForName("coldfusion.crystal9.IFieldElementProxy")) : ifieldElementProxyClass), null, 7,
            new com.linar.jintegra.MemberDesc[]
    {
        new com.linar.jintegra.MemberDesc("getFont", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null)
        }),

        new com.linar.jintegra.MemberDesc("setFontByRef", new Class[]
        {
            (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getColor", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pTextColor", 19, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setColor", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pTextColor", 19, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getFieldDefinition", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppFieldDefinition", 29, 20, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", (ifieldDefinitionProxyClass == null ? (ifieldDefinitionProxyClass = classForName("coldfusion.crystal9.IFieldDefinitionProxy")) : ifieldDefinitionProxyClass))
        }),

        new com.linar.jintegra.MemberDesc("setFieldDefinition", new Class[]
        {
            (ifieldDefinitionClass == null ? (ifieldDefinitionClass = classForName("coldfusion.crystal9.IFieldDefinition")) : ifieldDefinitionClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppFieldDefinition", 29, 2, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", (ifieldDefinitionProxyClass == null ? (ifieldDefinitionProxyClass = classForName("coldfusion.crystal9.IFieldDefinitionProxy")) : ifieldDefinitionProxyClass)),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getParent", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppTextObject", 29, 20, 4, "af37680c-6120-4e28-96dd-63fd2dc27b7a", (textObjectProxyClass == null ? (textObjectProxyClass = classForName("coldfusion.crystal9.ITextObjectProxy")) : textObjectProxyClass))
        }),

        new com.linar.jintegra.MemberDesc("isSuppressIfDuplicated", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setSuppressIfDuplicated", new Class[]
        {
            Boolean.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("isUseSystemDefaults", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setUseSystemDefaults", new Class[]
        {
            Boolean.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("isSuppressIfZero", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setSuppressIfZero", new Class[]
        {
            Boolean.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getNegativeType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pNegativeType", 3, 20, 0, "af37676c-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setNegativeType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pNegativeType", 3, 2, 0, "af37676c-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("isThousandsSeparators", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setThousandsSeparators", new Class[]
        {
            Boolean.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("isUseLeadingZero", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setUseLeadingZero", new Class[]
        {
            Boolean.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDecimalPlaces", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDecimalPlaces", 2, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setDecimalPlaces", new Class[]
        {
            Short.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDecimalPlaces", 2, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getRoundingType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pRoundingType", 3, 20, 0, "af37676d-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setRoundingType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pRoundingType", 3, 2, 0, "af37676d-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getThousandSymbol", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppThousandSymbol", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setThousandSymbol", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppThousandSymbol", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDecimalSymbol", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDecimalSymbol", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setDecimalSymbol", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDecimalSymbol", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getCurrencySymbolType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pCurrencySymbolType", 3, 20, 0, "af37676e-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setCurrencySymbolType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pCurrencySymbolType", 3, 2, 0, "af37676e-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("isUseOneSymbolPerPage", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setUseOneSymbolPerPage", new Class[]
        {
            Boolean.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getCurrencyPositionType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pCurrencyPositionType", 3, 20, 0, "af37676f-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setCurrencyPositionType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pCurrencyPositionType", 3, 2, 0, "af37676f-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getCurrencySymbol", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppCurrencySymbol", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setCurrencySymbol", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppCurrencySymbol", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getBooleanOutputType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBooleanOutputType", 3, 20, 0, "af376770-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setBooleanOutputType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBooleanOutputType", 3, 2, 0, "af376770-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDateWindowsDefaultType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDateWindowsDefaultType", 3, 20, 0, "af376771-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setDateWindowsDefaultType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDateWindowsDefaultType", 3, 2, 0, "af376771-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDateOrder", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDateOrder", 3, 20, 0, "af376772-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setDateOrder", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDateOrder", 3, 2, 0, "af376772-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getYearType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pYearType", 3, 20, 0, "af376773-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setYearType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pYearType", 3, 2, 0, "af376773-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getMonthType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pMonthType", 3, 20, 0, "af376774-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setMonthType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pMonthType", 3, 2, 0, "af376774-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDayType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDayType", 3, 20, 0, "af376775-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setDayType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDayType", 3, 2, 0, "af376775-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getLeadingDayType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pLeadingDayType", 3, 20, 0, "af376776-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setLeadingDayType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pLeadingDayType", 3, 2, 0, "af376776-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getLeadingDaySeparator", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppLeadingDaySeparator", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setLeadingDaySeparator", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppLeadingDaySeparator", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDateFirstSeparator", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDateFirstSeparator", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setDateFirstSeparator", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDateFirstSeparator", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDateSecondSeparator", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDateSecondSeparator", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setDateSecondSeparator", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDateSecondSeparator", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getTimeBase", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pTimeBase", 3, 20, 0, "af376777-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setTimeBase", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pTimeBase", 3, 2, 0, "af376777-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getAmPmType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pAmPmType", 3, 20, 0, "af376778-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setAmPmType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pAmPmType", 3, 2, 0, "af376778-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getHourType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pHourType", 3, 20, 0, "af376779-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setHourType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pHourType", 3, 2, 0, "af376779-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getMinuteType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pMinuteType", 3, 20, 0, "af37677a-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setMinuteType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pMinuteType", 3, 2, 0, "af37677a-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getSecondType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pSecondType", 3, 20, 0, "af37677b-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setSecondType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pSecondType", 3, 2, 0, "af37677b-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getPmString", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppPmString", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setPmString", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppPmString", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getAmString", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppAmString", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setAmString", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppAmString", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getMinuteSecondSeparator", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppMinuteSecondSeparator", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setMinuteSecondSeparator", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppMinuteSecondSeparator", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getHourMinuteSeparator", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppHourMinuteSeparator", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setHourMinuteSeparator", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppHourMinuteSeparator", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getMaxNumberOfLines", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pMaxNumberOfLines", 2, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setMaxNumberOfLines", new Class[]
        {
            Short.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pMaxNumberOfLines", 2, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getLeadingDayPosition", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pLeadingDayPosition", 3, 20, 0, "af376796-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setLeadingDayPosition", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pLeadingDayPosition", 3, 2, 0, "af376796-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDateEraType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDateEraType", 3, 20, 0, "af376794-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setDateEraType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDateEraType", 3, 2, 0, "af376794-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDateCalendarType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDateCalendarType", 3, 20, 0, "af376795-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setDateCalendarType", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pDateCalendarType", 3, 2, 0, "af376795-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDatePrefixSeparator", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDatePrefixSeparator", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setDatePrefixSeparator", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDatePrefixSeparator", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getDateSuffixSeparator", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDateSuffixSeparator", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setDateSuffixSeparator", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppDateSuffixSeparator", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("isDisplayReverseSign", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setDisplayReverseSign", new Class[]
        {
            Boolean.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getZeroValueString", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppZeroValue", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setZeroValueString", new Class[]
        {
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("ppZeroValue", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getCharacterSpacing", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pCharacterSpacing", 3, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setCharacterSpacing", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pCharacterSpacing", 3, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getLineSpacing", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pLineSpacing", 5, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getLineSpacingType", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pLineSpacingType", 3, 20, 0, "af3767b2-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setLineSpacing", new Class[]
        {
            Double.TYPE,
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("lineSpacing", 5, 2, 8, null, null),
            new com.linar.jintegra.Param("lineSpacingType", 3, 2, 0, "af3767b2-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getFirstLineIndent", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pFirstLineIndent", 3, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setFirstLineIndent", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pFirstLineIndent", 3, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getLeftIndent", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pLeftIndent", 3, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setLeftIndent", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pLeftIndent", 3, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getRightIndent", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pRightIndent", 3, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setRightIndent", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pRightIndent", 3, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getTextFormat", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pTextFormat", 3, 20, 0, "af3767b4-6120-4e28-96dd-63fd2dc27b7a", null)
        }),

        new com.linar.jintegra.MemberDesc("setTextFormat", new Class[]
        {
            Integer.TYPE
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pTextFormat", 3, 2, 0, "af3767b4-6120-4e28-96dd-63fd2dc27b7a", null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getConditionFormula", new Class[]
        {
            (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("formulaType", 12, 2, 8, null, null),
            new com.linar.jintegra.Param("pVal", 8, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("setConditionFormula", new Class[]
        {
            (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass),
            (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("formulaType", 12, 2, 8, null, null),
            new com.linar.jintegra.Param("pVal", 8, 2, 8, null, null),
            new com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getBeginPosition", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pPosition", 3, 20, 8, null, null)
        }),

        new com.linar.jintegra.MemberDesc("getEndPosition", new Class[]
        {
        }
                      , new com.linar.jintegra.Param[]
        {
            new com.linar.jintegra.Param("pPosition", 3, 20, 8, null, null)
        })

    });
    }

    /**
     * Overrides a Dispatch hook by returning a fixed string; nothing in this class reads the value
     * itself.
     */
    protected String getJintegraVersion()
    {
        // The string is a literal, so every instance reports the same value.
        return "2.2";
    }

    /**
     * Creates a new object from a class id, optionally on a named host with the given credentials,
     * and binds it under the same interface identifier the static block registered. Host
     * resolution or connection failures surface as UnknownHostException or IOException from the
     * superclass constructor.
     */
    public IFieldElementProxy(String CLSID, String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    {
        // The identifier must stay equal to the one registered in the static block; the other
        // public constructor repeats it for the same reason.
        super(CLSID, "af37680a-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Does nothing beyond the implicit Dispatch no-argument constructor; no method in this class
     * binds an object afterwards.
     */
    public IFieldElementProxy()
    {
    }

    /**
     * Wraps an existing object reference under the fixed interface identifier; any IOException
     * from the superclass is passed on to the caller.
     */
    public IFieldElementProxy(Object obj) throws java.io.IOException
    {
        super(obj, "af37680a-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Protected variant that lets a subclass supply its own interface identifier in place of the
     * fixed one.
     */
    protected IFieldElementProxy(Object obj, String iid) throws java.io.IOException
    {
        super(obj, iid);
    }

    /**
     * Protected variant of the creating constructor, for a subclass that binds under a different
     * identifier on a given host.
     */
    protected IFieldElementProxy(String CLSID, String iid, String host, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Public pass-through to Dispatch, so callers holding this proxy can register a listener
     * object for the event interface named by iidStr against a source.
     */
    public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    /**
     * Public pass-through to Dispatch that removes a listener registered earlier for the same
     * interface identifier string.
     */
    public void removeListener(String iidStr, Object theListener) throws java.io.IOException
    {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Reads a property by its name instead of a typed getter. getDispatchIdOfName resolves the
     * name to an id at call time, so an unknown name raises NoSuchFieldException before any call
     * is made.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // An empty Variant array, because a plain property read takes no arguments.
        com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[0];
        // The 2l invocation kind is what sets this apart from invokeMethodByName, which passes 1l;
        // getVARIANT unwraps the returned Variant into a plain Java object.
        return super.invoke(name, super.getDispatchIdOfName(name), 2l, parameters).getVARIANT();
    }

    /**
     * Same read path as the one-argument form, but with one argument named "rhs". For example,
     * getPropertyByName("x", null) sends a single placeholder Variant, not a wrapped null.
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Exactly one slot, holding the single rhs argument.
        com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[1];
        // A null rhs becomes a Variant built from fixed constants (10 and 2147614724l); any other
        // value is wrapped with code 12, the same code invokeMethodByName uses for non-null
        // arguments.
        parameters[0] = (rhs == null) ? new com.linar.jintegra.Variant("rhs", 10, 2147614724l) : new com.linar.jintegra.Variant("rhs", 12, rhs);
        // Still passes invocation kind 2l, the same kind the no-argument property read uses, even
        // though an argument is supplied.
        return super.invoke(name, super.getDispatchIdOfName(name), 2l, parameters).getVARIANT();
    }

    /**
     * Calls any member by name with positional arguments. For {"a", null}, it builds Variant "p0"
     * wrapping "a" and Variant "p1" as the null placeholder, then invokes with kind 1l. An empty
     * array makes a call with no arguments; a null array throws NullPointerException when its
     * length is read.
     */
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // One Variant per input element, in the same order, so argument positions are kept.
        com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra.Variant[parameters.length];
        // Names are made by appending the index to "p". Null elements get the same fixed-constant
        // placeholder used for a null rhs, so each position is filled.
        for (int i = 0; i < parameters.length; i++)
            variantParameters[i] = (parameters[i] == null) ? new com.linar.jintegra.Variant(new StringBuffer("p").append(i).toString(), 10, 2147614724l) : new com.linar.jintegra.Variant(new StringBuffer("p").append(i).toString(), 12, parameters[i]);
        // The try covers both the name lookup and the call, so a NoSuchFieldException from either
        // one is converted.
        try
        {
            // Kind 1l marks a method call, as opposed to the 2l used by the property-by-name
            // reads.
            return super.invoke(name, super.getDispatchIdOfName(name), 1l, variantParameters).getVARIANT();
        }
        catch (NoSuchFieldException nsfe)
        {
            // Callers of this method see NoSuchMethodException in place of the lookup's
            // NoSuchFieldException; the message is built afresh from the requested name.
            throw new NoSuchMethodException(new StringBuffer("There is no method called ").append(name).toString());
        }
    }

    /**
     * Returns whatever object reference vtblInvoke stores into the holder at slot 7. If it returns
     * without storing one, the caller gets null.
     */
    public Object getFont() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // A one-element array acts as an out parameter: Java passes the array reference, so
        // vtblInvoke can put the result into element 0.
        Object[] retVal =
        {
            null
        };
        // The holder is the only element, matching the getFont descriptor, which lists a single
        // result Param and no inputs.
        Object[] parameters =
        {
            retVal
        };
        // The name and slot 7 must agree with the first entry of the static descriptor table;
        // changing either breaks the match.
        vtblInvoke("getFont", 7, parameters);
        return retVal[0];

    }

    /**
     * Sends the given object reference at slot 8; the descriptor types it as Object, so no
     * conversion happens on the Java side.
     */
    public void setFontByRef(Object ppFont) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Setters still pass a result holder; it pairs with the unnamed trailing Param that the
        // descriptor lists for every setter, and it is never read afterwards.
        Object[] retVal =
        {
            null
        };
        // Order is input first, holder last, matching the order of the Param entries for
        // setFontByRef.
        Object[] parameters =
        {
            ppFont, retVal
        };
        vtblInvoke("setFontByRef", 8, parameters);

    }

    /**
     * Reads the text colour as an int through slot 9; the holder starts at 0, so 0 comes back if
     * vtblInvoke leaves it untouched.
     */
    public int getColor() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getColor", 9, parameters);
        return retVal[0];

    }

    /**
     * Boxes the colour into an Integer, because the parameters array holds only objects, then
     * calls slot 10 with the trailing holder.
     */
    public void setColor(int pTextColor) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pTextColor)), retVal
        };
        vtblInvoke("setColor", 10, parameters);

    }

    /**
     * Slot 11 fills a holder typed as IFieldDefinition; its descriptor also names
     * IFieldDefinitionProxy, which ties the returned reference to that proxy class.
     */
    public IFieldDefinition getFieldDefinition() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        IFieldDefinition[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getFieldDefinition", 11, parameters);
        return retVal[0];

    }

    /**
     * Passes the definition reference unchanged at slot 12; the matching descriptor lists
     * IFieldDefinition as the Java parameter type.
     */
    public void setFieldDefinition(IFieldDefinition ppFieldDefinition) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppFieldDefinition, retVal
        };
        vtblInvoke("setFieldDefinition", 12, parameters);

    }

    /**
     * Slot 13 fills an ITextObject holder; no setter exists for this value, so it can only be read
     * through this proxy.
     */
    public ITextObject getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        ITextObject[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getParent", 13, parameters);
        return retVal[0];

    }

    /**
     * Returns a boolean read through slot 14, with false as the holder's default.
     */
    public boolean isSuppressIfDuplicated() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] retVal =
        {
            false
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("isSuppressIfDuplicated", 14, parameters);
        return retVal[0];

    }

    /**
     * new Boolean wraps the flag for the Object array; the call goes to slot 15, just after its
     * getter.
     */
    public void setSuppressIfDuplicated(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Boolean(pBool)), retVal
        };
        vtblInvoke("setSuppressIfDuplicated", 15, parameters);

    }

    /**
     * Reads the boolean at slot 16 into a boolean holder that starts as false.
     */
    public boolean isUseSystemDefaults() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] retVal =
        {
            false
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("isUseSystemDefaults", 16, parameters);
        return retVal[0];

    }

    /**
     * Writes the flag at slot 17; the getter and setter pair sit in adjacent slots, as they do
     * throughout the table.
     */
    public void setUseSystemDefaults(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Boolean(pBool)), retVal
        };
        vtblInvoke("setUseSystemDefaults", 17, parameters);

    }

    /**
     * Slot 18 fills a boolean holder and returns it; false comes back if nothing is written.
     */
    public boolean isSuppressIfZero() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] retVal =
        {
            false
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("isSuppressIfZero", 18, parameters);
        return retVal[0];

    }

    /**
     * Boxes the flag and calls slot 19 with input and holder, in the order the descriptor lists
     * them.
     */
    public void setSuppressIfZero(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Boolean(pBool)), retVal
        };
        vtblInvoke("setSuppressIfZero", 19, parameters);

    }

    /**
     * Returns the int at slot 20; its descriptor tags the value with its own type identifier
     * string, unlike the plain int of getColor.
     */
    public int getNegativeType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getNegativeType", 20, parameters);
        return retVal[0];

    }

    /**
     * Sends the int at slot 21 as an Integer; this proxy does not check the value against any
     * range before sending it.
     */
    public void setNegativeType(int pNegativeType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pNegativeType)), retVal
        };
        vtblInvoke("setNegativeType", 21, parameters);

    }

    /**
     * Boolean read at slot 22.
     */
    public boolean isThousandsSeparators() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] retVal =
        {
            false
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("isThousandsSeparators", 22, parameters);
        return retVal[0];

    }

    /**
     * Boolean write at slot 23, with the unused trailing holder.
     */
    public void setThousandsSeparators(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Boolean(pBool)), retVal
        };
        vtblInvoke("setThousandsSeparators", 23, parameters);

    }

    /**
     * Reads the boolean at slot 24.
     */
    public boolean isUseLeadingZero() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] retVal =
        {
            false
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("isUseLeadingZero", 24, parameters);
        return retVal[0];

    }

    /**
     * Writes the boolean at slot 25.
     */
    public void setUseLeadingZero(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Boolean(pBool)), retVal
        };
        vtblInvoke("setUseLeadingZero", 25, parameters);

    }

    /**
     * Uses a short holder, since the descriptor gives this value a distinct type code (2) from the
     * int getters; the result is 0 if nothing is written.
     */
    public short getDecimalPlaces() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        short[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDecimalPlaces", 26, parameters);
        return retVal[0];

    }

    /**
     * Boxes the value as a Short, not an Integer, to match the short parameter type declared for
     * slot 27.
     */
    public void setDecimalPlaces(short pDecimalPlaces) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Short(pDecimalPlaces)), retVal
        };
        vtblInvoke("setDecimalPlaces", 27, parameters);

    }

    /**
     * Reads the int-coded value at slot 28; its type identifier string matches the one on
     * setRoundingType.
     */
    public int getRoundingType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getRoundingType", 28, parameters);
        return retVal[0];

    }

    /**
     * Writes the int at slot 29; the value passes through this proxy unchecked.
     */
    public void setRoundingType(int pRoundingType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pRoundingType)), retVal
        };
        vtblInvoke("setRoundingType", 29, parameters);

    }

    /**
     * String getter at slot 30; the holder starts as null, so null is returned if vtblInvoke
     * stores nothing.
     */
    public String getThousandSymbol() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getThousandSymbol", 30, parameters);
        return retVal[0];

    }

    /**
     * Passes the String reference unchanged at slot 31; a null argument is sent as null, because
     * no placeholder step exists here as it does in invokeMethodByName.
     */
    public void setThousandSymbol(String ppThousandSymbol) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppThousandSymbol, retVal
        };
        vtblInvoke("setThousandSymbol", 31, parameters);

    }

    /**
     * String read at slot 32.
     */
    public String getDecimalSymbol() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDecimalSymbol", 32, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 33.
     */
    public void setDecimalSymbol(String ppDecimalSymbol) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppDecimalSymbol, retVal
        };
        vtblInvoke("setDecimalSymbol", 33, parameters);

    }

    /**
     * Int-coded read at slot 34.
     */
    public int getCurrencySymbolType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getCurrencySymbolType", 34, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 35.
     */
    public void setCurrencySymbolType(int pCurrencySymbolType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pCurrencySymbolType)), retVal
        };
        vtblInvoke("setCurrencySymbolType", 35, parameters);

    }

    /**
     * Boolean read at slot 36.
     */
    public boolean isUseOneSymbolPerPage() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] retVal =
        {
            false
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("isUseOneSymbolPerPage", 36, parameters);
        return retVal[0];

    }

    /**
     * Boolean write at slot 37.
     */
    public void setUseOneSymbolPerPage(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Boolean(pBool)), retVal
        };
        vtblInvoke("setUseOneSymbolPerPage", 37, parameters);

    }

    /**
     * Int-coded read at slot 38.
     */
    public int getCurrencyPositionType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getCurrencyPositionType", 38, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 39.
     */
    public void setCurrencyPositionType(int pCurrencyPositionType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pCurrencyPositionType)), retVal
        };
        vtblInvoke("setCurrencyPositionType", 39, parameters);

    }

    /**
     * String read at slot 40; null if nothing is stored.
     */
    public String getCurrencySymbol() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getCurrencySymbol", 40, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 41.
     */
    public void setCurrencySymbol(String ppCurrencySymbol) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppCurrencySymbol, retVal
        };
        vtblInvoke("setCurrencySymbol", 41, parameters);

    }

    /**
     * Int-coded read at slot 42, tagged in its descriptor with its own type identifier.
     */
    public int getBooleanOutputType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getBooleanOutputType", 42, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 43.
     */
    public void setBooleanOutputType(int pBooleanOutputType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pBooleanOutputType)), retVal
        };
        vtblInvoke("setBooleanOutputType", 43, parameters);

    }

    /**
     * Int-coded read at slot 44.
     */
    public int getDateWindowsDefaultType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDateWindowsDefaultType", 44, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 45.
     */
    public void setDateWindowsDefaultType(int pDateWindowsDefaultType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pDateWindowsDefaultType)), retVal
        };
        vtblInvoke("setDateWindowsDefaultType", 45, parameters);

    }

    /**
     * Int-coded read at slot 46.
     */
    public int getDateOrder() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDateOrder", 46, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 47.
     */
    public void setDateOrder(int pDateOrder) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pDateOrder)), retVal
        };
        vtblInvoke("setDateOrder", 47, parameters);

    }

    /**
     * Int-coded read at slot 48.
     */
    public int getYearType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getYearType", 48, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 49.
     */
    public void setYearType(int pYearType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pYearType)), retVal
        };
        vtblInvoke("setYearType", 49, parameters);

    }

    /**
     * Int-coded read at slot 50.
     */
    public int getMonthType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getMonthType", 50, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 51.
     */
    public void setMonthType(int pMonthType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pMonthType)), retVal
        };
        vtblInvoke("setMonthType", 51, parameters);

    }

    /**
     * Int-coded read at slot 52.
     */
    public int getDayType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDayType", 52, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 53.
     */
    public void setDayType(int pDayType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pDayType)), retVal
        };
        vtblInvoke("setDayType", 53, parameters);

    }

    /**
     * Int-coded read at slot 54.
     */
    public int getLeadingDayType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getLeadingDayType", 54, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 55.
     */
    public void setLeadingDayType(int pLeadingDayType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pLeadingDayType)), retVal
        };
        vtblInvoke("setLeadingDayType", 55, parameters);

    }

    /**
     * String read at slot 56.
     */
    public String getLeadingDaySeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getLeadingDaySeparator", 56, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 57.
     */
    public void setLeadingDaySeparator(String ppLeadingDaySeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppLeadingDaySeparator, retVal
        };
        vtblInvoke("setLeadingDaySeparator", 57, parameters);

    }

    /**
     * String read at slot 58; it and the second-separator getter at slot 60 are separate
     * properties.
     */
    public String getDateFirstSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDateFirstSeparator", 58, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 59.
     */
    public void setDateFirstSeparator(String ppDateFirstSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppDateFirstSeparator, retVal
        };
        vtblInvoke("setDateFirstSeparator", 59, parameters);

    }

    /**
     * String read at slot 60.
     */
    public String getDateSecondSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDateSecondSeparator", 60, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 61.
     */
    public void setDateSecondSeparator(String ppDateSecondSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppDateSecondSeparator, retVal
        };
        vtblInvoke("setDateSecondSeparator", 61, parameters);

    }

    /**
     * Int-coded read at slot 62.
     */
    public int getTimeBase() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getTimeBase", 62, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 63.
     */
    public void setTimeBase(int pTimeBase) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pTimeBase)), retVal
        };
        vtblInvoke("setTimeBase", 63, parameters);

    }

    /**
     * Int-coded read at slot 64.
     */
    public int getAmPmType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getAmPmType", 64, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 65.
     */
    public void setAmPmType(int pAmPmType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pAmPmType)), retVal
        };
        vtblInvoke("setAmPmType", 65, parameters);

    }

    /**
     * Int-coded read at slot 66.
     */
    public int getHourType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getHourType", 66, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 67.
     */
    public void setHourType(int pHourType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pHourType)), retVal
        };
        vtblInvoke("setHourType", 67, parameters);

    }

    /**
     * Int-coded read at slot 68.
     */
    public int getMinuteType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getMinuteType", 68, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 69.
     */
    public void setMinuteType(int pMinuteType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pMinuteType)), retVal
        };
        vtblInvoke("setMinuteType", 69, parameters);

    }

    /**
     * Int-coded read at slot 70.
     */
    public int getSecondType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getSecondType", 70, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 71.
     */
    public void setSecondType(int pSecondType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pSecondType)), retVal
        };
        vtblInvoke("setSecondType", 71, parameters);

    }

    /**
     * String read at slot 72; its descriptor comes before the AM string's, so the PM pair takes
     * the lower slots.
     */
    public String getPmString() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getPmString", 72, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 73.
     */
    public void setPmString(String ppPmString) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppPmString, retVal
        };
        vtblInvoke("setPmString", 73, parameters);

    }

    /**
     * String read at slot 74.
     */
    public String getAmString() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getAmString", 74, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 75.
     */
    public void setAmString(String ppAmString) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppAmString, retVal
        };
        vtblInvoke("setAmString", 75, parameters);

    }

    /**
     * String read at slot 76.
     */
    public String getMinuteSecondSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getMinuteSecondSeparator", 76, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 77.
     */
    public void setMinuteSecondSeparator(String ppMinuteSecondSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppMinuteSecondSeparator, retVal
        };
        vtblInvoke("setMinuteSecondSeparator", 77, parameters);

    }

    /**
     * String read at slot 78.
     */
    public String getHourMinuteSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getHourMinuteSeparator", 78, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 79.
     */
    public void setHourMinuteSeparator(String ppHourMinuteSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppHourMinuteSeparator, retVal
        };
        vtblInvoke("setHourMinuteSeparator", 79, parameters);

    }

    /**
     * Short read at slot 80, the only short getter besides getDecimalPlaces; 0 comes back if the
     * holder is not written.
     */
    public short getMaxNumberOfLines() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        short[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getMaxNumberOfLines", 80, parameters);
        return retVal[0];

    }

    /**
     * Boxes as Short for slot 81, matching the Short.TYPE parameter in its descriptor.
     */
    public void setMaxNumberOfLines(short pMaxNumberOfLines) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Short(pMaxNumberOfLines)), retVal
        };
        vtblInvoke("setMaxNumberOfLines", 81, parameters);

    }

    /**
     * Int-coded read at slot 82.
     */
    public int getLeadingDayPosition() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getLeadingDayPosition", 82, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 83.
     */
    public void setLeadingDayPosition(int pLeadingDayPosition) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pLeadingDayPosition)), retVal
        };
        vtblInvoke("setLeadingDayPosition", 83, parameters);

    }

    /**
     * Int-coded read at slot 84.
     */
    public int getDateEraType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDateEraType", 84, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 85.
     */
    public void setDateEraType(int pDateEraType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pDateEraType)), retVal
        };
        vtblInvoke("setDateEraType", 85, parameters);

    }

    /**
     * Int-coded read at slot 86.
     */
    public int getDateCalendarType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDateCalendarType", 86, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 87.
     */
    public void setDateCalendarType(int pDateCalendarType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pDateCalendarType)), retVal
        };
        vtblInvoke("setDateCalendarType", 87, parameters);

    }

    /**
     * String read at slot 88.
     */
    public String getDatePrefixSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDatePrefixSeparator", 88, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 89.
     */
    public void setDatePrefixSeparator(String ppDatePrefixSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppDatePrefixSeparator, retVal
        };
        vtblInvoke("setDatePrefixSeparator", 89, parameters);

    }

    /**
     * String read at slot 90.
     */
    public String getDateSuffixSeparator() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getDateSuffixSeparator", 90, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 91.
     */
    public void setDateSuffixSeparator(String ppDateSuffixSeparator) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppDateSuffixSeparator, retVal
        };
        vtblInvoke("setDateSuffixSeparator", 91, parameters);

    }

    /**
     * Boolean read at slot 92.
     */
    public boolean isDisplayReverseSign() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] retVal =
        {
            false
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("isDisplayReverseSign", 92, parameters);
        return retVal[0];

    }

    /**
     * Boolean write at slot 93.
     */
    public void setDisplayReverseSign(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Boolean(pBool)), retVal
        };
        vtblInvoke("setDisplayReverseSign", 93, parameters);

    }

    /**
     * String read at slot 94; the descriptor names its value ppZeroValue, without the String
     * suffix the method name has.
     */
    public String getZeroValueString() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getZeroValueString", 94, parameters);
        return retVal[0];

    }

    /**
     * String write at slot 95.
     */
    public void setZeroValueString(String ppZeroValue) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            ppZeroValue, retVal
        };
        vtblInvoke("setZeroValueString", 95, parameters);

    }

    /**
     * Plain int read at slot 96; unlike the type-tagged ints, its descriptor gives no type
     * identifier string.
     */
    public int getCharacterSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getCharacterSpacing", 96, parameters);
        return retVal[0];

    }

    /**
     * Plain int write at slot 97.
     */
    public void setCharacterSpacing(int pCharacterSpacing) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pCharacterSpacing)), retVal
        };
        vtblInvoke("setCharacterSpacing", 97, parameters);

    }

    /**
     * The only double getter, at slot 98; the holder starts at 0.0, which is returned if
     * vtblInvoke stores nothing.
     */
    public double getLineSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        double[] retVal =
        {
            0.0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getLineSpacing", 98, parameters);
        return retVal[0];

    }

    /**
     * Int-coded read at slot 99; it carries the same type identifier string as the lineSpacingType
     * argument of setLineSpacing.
     */
    public int getLineSpacingType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getLineSpacingType", 99, parameters);
        return retVal[0];

    }

    /**
     * No setter exists for the spacing type alone, so both values go together in one call at slot
     * 100: a Double, then an Integer, then the holder. That is the order of the three Param
     * entries in its descriptor.
     */
    public void setLineSpacing(double lineSpacing, int lineSpacingType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Double(lineSpacing)), (new Integer(lineSpacingType)), retVal
        };
        vtblInvoke("setLineSpacing", 100, parameters);

    }

    /**
     * Plain int read at slot 101.
     */
    public int getFirstLineIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getFirstLineIndent", 101, parameters);
        return retVal[0];

    }

    /**
     * Plain int write at slot 102.
     */
    public void setFirstLineIndent(int pFirstLineIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pFirstLineIndent)), retVal
        };
        vtblInvoke("setFirstLineIndent", 102, parameters);

    }

    /**
     * Plain int read at slot 103.
     */
    public int getLeftIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getLeftIndent", 103, parameters);
        return retVal[0];

    }

    /**
     * Plain int write at slot 104.
     */
    public void setLeftIndent(int pLeftIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pLeftIndent)), retVal
        };
        vtblInvoke("setLeftIndent", 104, parameters);

    }

    /**
     * Plain int read at slot 105.
     */
    public int getRightIndent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getRightIndent", 105, parameters);
        return retVal[0];

    }

    /**
     * Plain int write at slot 106.
     */
    public void setRightIndent(int pRightIndent) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pRightIndent)), retVal
        };
        vtblInvoke("setRightIndent", 106, parameters);

    }

    /**
     * Int-coded read at slot 107.
     */
    public int getTextFormat() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getTextFormat", 107, parameters);
        return retVal[0];

    }

    /**
     * Int-coded write at slot 108.
     */
    public void setTextFormat(int pTextFormat) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            (new Integer(pTextFormat)), retVal
        };
        vtblInvoke("setTextFormat", 108, parameters);

    }

    /**
     * The only getter that takes an input. formulaType goes in unchanged ahead of the String
     * holder, and the descriptor types it with code 12, so any Java object may be passed as the
     * selector for slot 109.
     */
    public String getConditionFormula(Object formulaType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        String[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            formulaType, retVal
        };
        vtblInvoke("getConditionFormula", 109, parameters);
        return retVal[0];

    }

    /**
     * Sends the selector and the formula text at slot 110, followed by the trailing holder; the
     * two inputs must stay in that order to match the descriptor.
     */
    public void setConditionFormula(Object formulaType, String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] retVal =
        {
            null
        };
        Object[] parameters =
        {
            formulaType, pVal, retVal
        };
        vtblInvoke("setConditionFormula", 110, parameters);

    }

    /**
     * Read-only int at slot 111; there is no setter for this value.
     */
    public int getBeginPosition() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getBeginPosition", 111, parameters);
        return retVal[0];

    }

    /**
     * Read-only int at slot 112, the last slot in the table; a member added after it would need
     * slot 113 and a matching descriptor at the end of the array.
     */
    public int getEndPosition() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] retVal =
        {
            0
        };
        Object[] parameters =
        {
            retVal
        };
        vtblInvoke("getEndPosition", 112, parameters);
        return retVal[0];

    }

    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError, which can be thrown from
     * inside the static initializer's field expressions without a catch there.
     */
    static Class classForName(String className)
    {
        try
        {
            // Resolves the name through Class.forName, so the class is initialised as part of the
            // lookup.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Only the message of the original exception is carried over into the new error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
