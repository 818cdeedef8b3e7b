/*
 * Wraps a COM object that exposes cross-tab properties such as name, position, size, line styles,
 * colors, suppression flags, formulas and row and column groups, so Java callers can use it
 * through the ICrossTabObject interface. A static block first registers a description of every
 * member with the J-Integra runtime, keyed by the same interface identifier string that the public
 * constructors pass to Dispatch. Each typed accessor then calls vtblInvoke with the member's name
 * and a fixed slot number, passing its arguments plus a one-element array that carries the result
 * back. The by-name methods reach the same object through dispatch-id lookup instead, first
 * converting each Java value to a Variant.
 */
package coldfusion.crystal10;

public class ICrossTabObjectProxy extends com.linar.jintegra.Dispatch
		implements ICrossTabObject, java.io.Serializable {
	/**
	 * Holds the Class of the ICrossTabObject interface; being static final, it must be assigned
	 * exactly once, in the static block, before class initialization completes.
	 */
	public static final Class targetClass;
	protected String getJintegraVersion() {
		return "2.2";
	}

	static final int xxDummy = 0;

	/**
	 * These Class fields cache lookups made through classForName while the static block runs. Each
	 * is filled the first time a descriptor needs it, so repeated uses resolve the name only once:
	 * stringClass for every String setter, objectClass for both condition-formula entries, and
	 * crossTabGroupsProxyClass for both group getters.
	 */
	static Class iCrossTabObjectClass;
	static Class stringClass;
	static Class sectionProxyClass;
	static Class objectSummaryFieldDefinitionsProxyClass;
	static Class crossTabGroupsProxyClass;
	/**
	 * Names this very class and is resolved by its string name; it is the proxy class handed to
	 * InterfaceDesc.add below.
	 */
	static Class iCrossTabObjectProxyClass;
	static Class objectClass;

	static {
		{
			// JIntegraInit.init() is the first statement of the static block, so it runs before
			// targetClass is set and before the interface description is registered.
			JIntegraInit.init();

			// Static fields start as null and are initialized in textual order, so on a fresh
			// initialization this ternary always takes the classForName branch. A missing
			// interface class throws NoClassDefFoundError, which aborts initialization of this
			// proxy class.
			targetClass = iCrossTabObjectClass == null
					? (iCrossTabObjectClass = classForName(
							"coldfusion.crystal10.ICrossTabObject"))
					: iCrossTabObjectClass;
			// Registers the interface identifier string, the proxy class, null, the number 7 and
			// one MemberDesc per accessor. An entry's position equals its vtblInvoke slot minus 7:
			// getName is entry 0 at slot 7, getParent is entry 23 at slot 30, and setHyperlinkText
			// is entry 60 at slot 67. Adding or reordering entries therefore shifts every later
			// slot number used below. Each MemberDesc lists the Java argument classes, then Param
			// entries. Every setter ends with an unnamed Param built with 24, which matches the
			// trailing retVal array the setters pass.
			com.linar.jintegra.InterfaceDesc.add("af37682a-6120-4e28-96dd-63fd"
					+ "2dc27b7a",
					iCrossTabObjectProxyClass == null
							? (iCrossTabObjectProxyClass = classForName(
									"coldfusion.crystal10.ICrossTabObjectProxy"))
							: iCrossTabObjectProxyClass,
					null,
					7,
					/*member descriptions*/new com.linar.jintegra.MemberDesc[]{
				new com.linar.jintegra.MemberDesc("getName",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("ppName",
					8,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setName",
						new Class[] {
					stringClass == null ? (stringClass
									= classForName("java.lang.String"))
							: stringClass
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("ppName",
					8,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getKind",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pObjectKind",
					3,
					20,
					0,
					"af376761-6120-4e28-96dd-63fd2dc27b7a", null)
}),
				new com.linar.jintegra.MemberDesc("getLeft",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pLeft",
					3,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setLeft",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pLeft",
					3,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getTop",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pTop",
					3,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setTop",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pTop",
					3,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getWidth",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pWidth",
					3,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getHeight",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pHeight",
					3,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getLeftLineStyle",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pLeftLineStyle",
					3,
					20,
					0,
					"af376762-6120-4e28-96dd-63fd2dc27b7a", null)
}),
				new com.linar.jintegra.MemberDesc("setLeftLineStyle",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pLeftLineStyle",
					3,
					2,
					0,
					"af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getRightLineStyle",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pRightLineStyle",
					3,
					20,
					0,
					"af376762-6120-4e28-96dd-63fd2dc27b7a", null)
}),
				new com.linar.jintegra.MemberDesc("setRightLineStyle",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pRightLineStyle",
					3,
					2,
					0,
					"af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getTopLineStyle",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pTopLineStyle",
					3,
					20,
					0,
					"af376762-6120-4e28-96dd-63fd2dc27b7a", null)
}),
				new com.linar.jintegra.MemberDesc("setTopLineStyle",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pTopLineStyle",
					3,
					2,
					0,
					"af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getBottomLineStyle",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBottomLineStyle",
					3,
					20,
					0,
					"af376762-6120-4e28-96dd-63fd2dc27b7a", null)
}),
				new com.linar.jintegra.MemberDesc("setBottomLineStyle",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBottomLineStyle",
					3,
					2,
					0,
					"af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isHasDropShadow",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setHasDropShadow",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getBackColor",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBackColor",
					19,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setBackColor",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBackColor",
					19,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getBorderColor",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBorderColor",
					19,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setBorderColor",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBorderColor",
					19,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getParent",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("ppParent",
					29,
					20,
					4,
					"af376806-6120-4e28-96dd-63fd2dc27b7a",
					sectionProxyClass == null
							? (sectionProxyClass = classForName(
									"coldfusion.crystal10.ISectionProxy"))
							: sectionProxyClass)
}),
				new com.linar.jintegra.MemberDesc("isSuppress",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setSuppress",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isCloseAtPageBreak",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setCloseAtPageBreak",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isKeepTogether",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setKeepTogether",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getSummaryFields",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("ppSummaryFields",
					29,
					20,
					4,
					"af376852-6120-4e28-96dd-63fd2dc27b7a",
					objectSummaryFieldDefinitionsProxyClass == null
							? (objectSummaryFieldDefinitionsProxyClass
									= classForName(
									"coldfusion.crystal10.IObjectSummaryFieldDefinitionsProxy"))
							: objectSummaryFieldDefinitionsProxyClass)
}),
				new com.linar.jintegra.MemberDesc("getRowGroups",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("ppRowGroups",
					29,
					20,
					4,
					"af37684f-6120-4e28-96dd-63fd2dc27b7a",
					crossTabGroupsProxyClass == null
							? (crossTabGroupsProxyClass = classForName(
									"coldfusion.crystal10.ICrossTabGroupsProxy"))
							: crossTabGroupsProxyClass)
}),
				new com.linar.jintegra.MemberDesc("getColumnGroups",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("ppColumnGroups",
					29,
					20,
					4,
					"af37684f-6120-4e28-96dd-63fd2dc27b7a",
					crossTabGroupsProxyClass == null
							? (crossTabGroupsProxyClass = classForName(
									"coldfusion.crystal10.ICrossTabGroupsProxy"))
							: crossTabGroupsProxyClass)
}),
				new com.linar.jintegra.MemberDesc("isEnableShowGrid",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setEnableShowGrid",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isEnableShowCellMargins",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setEnableShowCellMargins",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isEnableSuppressEmptyRows",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setEnableSuppressEmptyRows",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isEnableSuppressEmptyColumns",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setEnableSuppressEmptyColumns",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isEnableKeepColumnsTogether",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setEnableKeepColumnsTogether",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isEnableSuppressRowGrandTotals",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setEnableSuppressRowGrandTotals",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isEnableSuppressColumnGrandTotals",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setEnableSuppressColumnGrandTotals",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getRowGrandTotalColor",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pColor",
					19,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setRowGrandTotalColor",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pColor",
					19,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getColumnGrandTotalColor",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pColor",
					19,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setColumnGrandTotalColor",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pColor",
					19,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("isEnableRepeatRowLabels",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pBool",
					11,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setEnableRepeatRowLabels",
						new Class[]{
					boolean.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pBool",
					11,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getConditionFormula",
						new Class[] {
					objectClass == null
							? (objectClass = classForName("java.lang.Object"))
							: objectClass
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("formulaType",
					12,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("pVal",
					8,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setConditionFormula",
						new Class[] {
					objectClass == null
							? (objectClass = classForName("java.lang.Object"))
							: objectClass, stringClass == null
									? (stringClass
									= classForName("java.lang.String"))
									: stringClass
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("formulaType",
					12,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("pVal",
					8,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getCssClass",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("ppCssClass",
					8,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setCssClass",
						new Class[]{
					stringClass == null ? (stringClass
									= classForName("java.lang.String"))
							: stringClass
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("ppCssClass",
					8,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getHyperlinkType",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pType",
					3,
					20,
					0,
					"9c0d497d-36c4-45a4-a161-82faba4087d2", null)
}),
				new com.linar.jintegra.MemberDesc("setHyperlinkType",
						new Class[]{
					int.class
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pType",
					3,
					2,
					0,
					"9c0d497d-36c4-45a4-a161-82faba4087d2", null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("getHyperlinkText",
						new Class[]{},
						/*parameters*/new com.linar.jintegra.Param[]{
					new com.linar.jintegra.Param("pText",
					8,
					20,
					8,
					null, null)
}),
				new com.linar.jintegra.MemberDesc("setHyperlinkText",
						new Class[]{
					stringClass == null ? (stringClass
									= classForName("java.lang.String"))
							: stringClass
}, /*parameters*/new com.linar.jintegra.Param[] {
					new com.linar.jintegra.Param("pText",
					8,
					2,
					8,
					null, null),
					new com.linar.jintegra.Param("",
					24,
					0,
					8,
					null, null)
})
						});

		}

	}

	/**
	 * Binds by CLSID on the given host with the given credentials. The interface identifier is the
	 * literal registered in the static block, so every accessor call goes through that
	 * description. UnknownHostException is declared here in addition to IOException.
	 */
	public ICrossTabObjectProxy(String CLSID, String host,
			com.linar.jintegra.AuthInfo authInfo)
			throws java.net.UnknownHostException, java.io.IOException {
		super(CLSID, "af37682a-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Uses Dispatch's no-argument constructor, so no CLSID, object or interface identifier is
	 * supplied at construction.
	 */
	public ICrossTabObjectProxy() {
	}

	/**
	 * Wraps an already obtained object under this interface's fixed identifier. The protected
	 * overloads below let a subclass supply a different identifier instead.
	 */
	public ICrossTabObjectProxy(Object obj) throws java.io.IOException {
		super(obj, "af37682a-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Passes the caller's interface identifier straight to Dispatch in place of the fixed one.
	 */
	protected ICrossTabObjectProxy(Object obj, String iid)
			throws java.io.IOException {
		super(obj, iid);
	}

	/**
	 * Like the public CLSID constructor, but with the interface identifier taken from the caller
	 * rather than fixed.
	 */
	protected ICrossTabObjectProxy(String CLSID, String iid, String host,
			com.linar.jintegra.AuthInfo authInfo)
			throws java.io.IOException {
		super(CLSID, iid, host, authInfo);
	}

	/**
	 * Delegates unchanged to Dispatch; the identifier, listener and source are passed through as
	 * given.
	 */
	public void addListener(String iidStr, Object theListener, Object theSource)
			throws java.io.IOException {
		super.addListener(iidStr, theListener, theSource);
	}

	/**
	 * Delegates unchanged to Dispatch with the same identifier string used when the listener was
	 * added.
	 */
	public void removeListener(String iidStr, Object theListener)
			throws java.io.IOException {
		super.removeListener(iidStr, theListener);
	}

	/**
	 * First resolves name to a dispatch id, then calls invoke with an empty argument array and the
	 * flag 2L, and unwraps the result with getVARIANT. NoSuchFieldException propagates unchanged
	 * here, unlike in invokeMethodByName, which converts it.
	 */
	public Object getPropertyByName(String name)
			throws NoSuchFieldException,
			java.io.IOException,
			com.linar.jintegra.AutomationException {
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra
		.Variant[0];
		return super.invoke(name,
				super.getDispatchIdOfName(name),
				2L,
				parameters).getVARIANT();
	}

	/**
	 * Sends exactly one argument named "rhs". A null rhs is encoded as a Variant built from type
	 * 10 and the constant 2147614724L rather than as a null object; any other value is wrapped
	 * with type 12. The same 2L flag as the no-argument overload is passed to invoke.
	 */
	public Object getPropertyByName(String name, Object rhs)
			throws NoSuchFieldException,
			java.io.IOException,
			com.linar.jintegra.AutomationException {
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra
		.Variant[] {
			rhs == null
					? new com.linar.jintegra.Variant("rhs",
					10, 2147614724L)
					: new com.linar.jintegra.Variant("rhs",
					12, rhs)
		};
		return super.invoke(name,
				super.getDispatchIdOfName(name),
				2L,
				parameters).getVARIANT();
	}

	/**
	 * Calls a member by name with the flag 1L. Each argument becomes a Variant named by its index,
	 * using the same null encoding as rhs: for {"a", null}, p0 is type 12 holding "a" and p1 is
	 * type 10 holding 2147614724L. An empty array sends no arguments. A null array throws
	 * NullPointerException at parameters.length before any remote call is made.
	 */
	public Object invokeMethodByName(String name, Object[] parameters)
			throws NoSuchMethodException,
			java.io.IOException,
			com.linar.jintegra.AutomationException {
		com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra
		.Variant[parameters.length];
		for (int i = 0; i < parameters.length; i++)
			variantParameters[i] = parameters[i] == null
					? new com.linar.jintegra.Variant("p" + i,
					10, 2147614724L)
					: new com.linar.jintegra.Variant("p" + i,
					12, parameters[i]);

		// Both the dispatch-id lookup and invoke sit inside the try. A NoSuchFieldException from
		// either is re-thrown as NoSuchMethodException whose message carries only the requested
		// name.
		try {
			return super.invoke(name,
					super.getDispatchIdOfName(name),
					1L,
					variantParameters).getVARIANT();

		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException(
					"There is no method called " + name);
		}
	}

	/**
	 * Getter pattern shared by this class: a one-element array is the only parameter, vtblInvoke
	 * stores the result in element 0, and that element is returned. If nothing is stored, the
	 * initial null is returned.
	 */
	public String getName() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		String[] retVal = new String[] {
			null
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getName", 7, parameters);
		return retVal[0];
	}

	/**
	 * Setter pattern: the new value goes first and a one-element Object array goes last, matching
	 * the unnamed trailing Param of the setName descriptor. The array is never read after the
	 * call, and ppName is forwarded as given, including null.
	 */
	public void setName(String ppName)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			ppName, retVal
		};
		vtblInvoke("setName", 8, parameters);
	}

	/**
	 * The int result starts at 0 and is returned unchanged if vtblInvoke stores nothing. Unlike
	 * getLeft, its descriptor Param carries an identifier string and 0 where plain int values
	 * carry null and 8. The line-style and hyperlink-type accessors share that shape.
	 */
	public int getKind() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getKind", 9, parameters);
		return retVal[0];
	}

	/**
	 * Slot 10 follows getKind at 9; the position value travels back through an int array that
	 * starts at 0.
	 */
	public int getLeft() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getLeft", 10, parameters);
		return retVal[0];
	}

	/**
	 * The int is boxed with Integer.valueOf because parameters is an Object array. No range check
	 * is made on the Java side, so any int is forwarded.
	 */
	public void setLeft(int pLeft)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pLeft), retVal
		};
		vtblInvoke("setLeft", 11, parameters);
	}

	/**
	 * Same int-array return pattern as getLeft, at slot 12.
	 */
	public int getTop() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getTop", 12, parameters);
		return retVal[0];
	}

	/**
	 * Boxes pTop like setLeft and forwards it at slot 13 with the trailing array.
	 */
	public void setTop(int pTop)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pTop), retVal
		};
		vtblInvoke("setTop", 13, parameters);
	}

	/**
	 * getWidth at slot 14 is followed directly by getHeight at 15, because the descriptor table
	 * has no width or height setters between them.
	 */
	public int getWidth() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getWidth", 14, parameters);
		return retVal[0];
	}

	/**
	 * Read-only in this class: no setHeight entry exists in the descriptor table or among the
	 * methods.
	 */
	public int getHeight()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getHeight", 15, parameters);
		return retVal[0];
	}

	/**
	 * Line-style values are plain ints in Java; their descriptor Params carry the same identifier
	 * string for left, right, top and bottom.
	 */
	public int getLeftLineStyle()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getLeftLineStyle", 16, parameters);
		return retVal[0];
	}

	/**
	 * Forwards any int unchecked; the descriptor's first Param carries the shared line-style
	 * identifier, and the second is the trailing slot.
	 */
	public void setLeftLineStyle(int pLeftLineStyle)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pLeftLineStyle), retVal
		};
		vtblInvoke("setLeftLineStyle", 17, parameters);
	}

	/**
	 * Same pattern as getLeftLineStyle, two slots later at 18.
	 */
	public int getRightLineStyle()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getRightLineStyle", 18, parameters);
		return retVal[0];
	}

	/**
	 * Slot 19 pairs with getRightLineStyle at 18; each setter sits one slot after its getter.
	 */
	public void setRightLineStyle(int pRightLineStyle)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pRightLineStyle), retVal
		};
		vtblInvoke("setRightLineStyle", 19, parameters);
	}

	/**
	 * Slot 20 follows the right-side pair, in the same order as the descriptor entries.
	 */
	public int getTopLineStyle()
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getTopLineStyle", 20, parameters);
		return retVal[0];
	}

	public void setTopLineStyle(int pTopLineStyle)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pTopLineStyle), retVal
		};
		vtblInvoke("setTopLineStyle", 21, parameters);
	}

	/**
	 * Last of the four line-style getters, at slot 22; its setter is at 23.
	 */
	public int getBottomLineStyle()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getBottomLineStyle", 22, parameters);
		return retVal[0];
	}

	public void setBottomLineStyle(int pBottomLineStyle)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pBottomLineStyle), retVal
		};
		vtblInvoke("setBottomLineStyle", 23, parameters);
	}

	/**
	 * The boolean result comes back through a boolean array whose single element starts as false,
	 * so false is returned if nothing is stored.
	 */
	public boolean isHasDropShadow()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isHasDropShadow", 24, parameters);
		return retVal[0];
	}

	/**
	 * Boolean.valueOf boxes the flag for the Object parameter array; the descriptor declares
	 * boolean.class for this argument.
	 */
	public void setHasDropShadow(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setHasDropShadow", 25, parameters);
	}

	/**
	 * Colors are exchanged as Java int, although their descriptor Params use 19 where the position
	 * values use 3. The grand-total color accessors follow the same pattern.
	 */
	public int getBackColor()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getBackColor", 26, parameters);
		return retVal[0];
	}

	/**
	 * Any int, including negatives, is boxed and forwarded at slot 27 with no conversion on the
	 * Java side.
	 */
	public void setBackColor(int pBackColor)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pBackColor), retVal
		};
		vtblInvoke("setBackColor", 27, parameters);
	}

	/**
	 * Same int-array pattern as getBackColor, at slot 28.
	 */
	public int getBorderColor()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getBorderColor", 28, parameters);
		return retVal[0];
	}

	public void setBorderColor(int pBorderColor)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pBorderColor), retVal
		};
		vtblInvoke("setBorderColor", 29, parameters);
	}

	/**
	 * Returns an ISection stored into a typed one-element array, or null if nothing is stored. Its
	 * descriptor is one of four whose last argument is a proxy class, here ISectionProxy, rather
	 * than null.
	 */
	public coldfusion.crystal10.ISection getParent()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		coldfusion.crystal10.ISection[] retVal = new coldfusion.crystal10
		.ISection[] {
			null
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getParent", 30, parameters);
		return retVal[0];
	}

	/**
	 * Boolean getter at slot 31; isCloseAtPageBreak and isKeepTogether below follow the same shape
	 * at 33 and 35.
	 */
	public boolean isSuppress()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isSuppress", 31, parameters);
		return retVal[0];
	}

	/**
	 * Forwards the boxed flag at slot 32, immediately after its getter.
	 */
	public void setSuppress(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setSuppress", 32, parameters);
	}

	public boolean isCloseAtPageBreak() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isCloseAtPageBreak", 33, parameters);
		return retVal[0];
	}

	public void setCloseAtPageBreak(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setCloseAtPageBreak", 34, parameters);
	}

	public boolean isKeepTogether() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isKeepTogether", 35, parameters);
		return retVal[0];
	}

	public void setKeepTogether(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setKeepTogether", 36, parameters);
	}

	/**
	 * Object-valued getter like getParent; its descriptor names
	 * IObjectSummaryFieldDefinitionsProxy as the class for the returned reference. The result is
	 * null when nothing is stored.
	 */
	public coldfusion.crystal10.IObjectSummaryFieldDefinitions getSummaryFields()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		coldfusion.crystal10.IObjectSummaryFieldDefinitions[] retVal = new coldfusion.crystal10
		.IObjectSummaryFieldDefinitions[] {
			null
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getSummaryFields", 37, parameters);
		return retVal[0];
	}

	/**
	 * getRowGroups and getColumnGroups have identical descriptors, with the same identifier string
	 * and the same ICrossTabGroupsProxy class. They differ only in name and in slot, 38 here
	 * versus 39.
	 */
	public coldfusion.crystal10.ICrossTabGroups getRowGroups()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		coldfusion.crystal10.ICrossTabGroups[] retVal = new coldfusion.crystal10
		.ICrossTabGroups[] {
			null
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getRowGroups", 38, parameters);
		return retVal[0];
	}

	/**
	 * Read-only like getRowGroups; neither group collection has a setter in the descriptor table.
	 */
	public coldfusion.crystal10.ICrossTabGroups getColumnGroups()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		coldfusion.crystal10.ICrossTabGroups[] retVal = new coldfusion.crystal10
		.ICrossTabGroups[] {
			null
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getColumnGroups", 39, parameters);
		return retVal[0];
	}

	/**
	 * Starts the block of enable flags at slot 40. Each is a getter and setter pair on consecutive
	 * slots, up to setEnableSuppressColumnGrandTotals at 53.
	 */
	public boolean isEnableShowGrid()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isEnableShowGrid", 40, parameters);
		return retVal[0];
	}

	/**
	 * Same boxed-boolean setter pattern, at slot 41.
	 */
	public void setEnableShowGrid(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setEnableShowGrid", 41, parameters);
	}

	public boolean isEnableShowCellMargins() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isEnableShowCellMargins", 42, parameters);
		return retVal[0];
	}

	public void setEnableShowCellMargins(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setEnableShowCellMargins", 43, parameters);
	}

	/**
	 * Boolean getter at slot 44; its column counterpart is at 46.
	 */
	public boolean isEnableSuppressEmptyRows()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isEnableSuppressEmptyRows", 44, parameters);
		return retVal[0];
	}

	public void setEnableSuppressEmptyRows(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setEnableSuppressEmptyRows", 45, parameters);
	}

	public boolean isEnableSuppressEmptyColumns() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isEnableSuppressEmptyColumns", 46, parameters);
		return retVal[0];
	}

	public void setEnableSuppressEmptyColumns(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setEnableSuppressEmptyColumns", 47, parameters);
	}

	public boolean isEnableKeepColumnsTogether() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isEnableKeepColumnsTogether", 48, parameters);
		return retVal[0];
	}

	public void setEnableKeepColumnsTogether(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setEnableKeepColumnsTogether", 49, parameters);
	}

	/**
	 * Getter at slot 50, paired with setEnableSuppressRowGrandTotals at 51.
	 */
	public boolean isEnableSuppressRowGrandTotals()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isEnableSuppressRowGrandTotals", 50, parameters);
		return retVal[0];
	}

	public void setEnableSuppressRowGrandTotals(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setEnableSuppressRowGrandTotals", 51, parameters);
	}

	public boolean isEnableSuppressColumnGrandTotals()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isEnableSuppressColumnGrandTotals", 52, parameters);
		return retVal[0];
	}

	public void setEnableSuppressColumnGrandTotals(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setEnableSuppressColumnGrandTotals", 53, parameters);
	}

	/**
	 * Color values travel as int here too, with 19 in the descriptor Param, as for the back and
	 * border colors.
	 */
	public int getRowGrandTotalColor() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getRowGrandTotalColor", 54, parameters);
		return retVal[0];
	}

	/**
	 * Forwards the boxed color at slot 55; setColumnGrandTotalColor does the same at 57.
	 */
	public void setRowGrandTotalColor(int pColor)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pColor), retVal
		};
		vtblInvoke("setRowGrandTotalColor", 55, parameters);
	}

	public int getColumnGrandTotalColor() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getColumnGrandTotalColor", 56, parameters);
		return retVal[0];
	}

	public void setColumnGrandTotalColor(int pColor)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pColor), retVal
		};
		vtblInvoke("setColumnGrandTotalColor", 57, parameters);
	}

	/**
	 * Last boolean pair in the table, slots 58 and 59.
	 */
	public boolean isEnableRepeatRowLabels()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		boolean[] retVal = new boolean[] {
			false
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("isEnableRepeatRowLabels", 58, parameters);
		return retVal[0];
	}

	public void setEnableRepeatRowLabels(boolean pBool)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Boolean.valueOf(pBool), retVal
		};
		vtblInvoke("setEnableRepeatRowLabels", 59, parameters);
	}

	/**
	 * formulaType is passed as an Object, without conversion, ahead of the result array. The
	 * descriptor lists Object as the only argument class, followed by an input Param and an output
	 * Param. The parameters array {formulaType, retVal} follows that Param order, and the returned
	 * String is null if nothing is stored.
	 */
	public String getConditionFormula(Object formulaType)
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		String[] retVal = new String[] {
			null
		};
		Object[] parameters = new Object[] {
			formulaType, retVal
		};
		vtblInvoke("getConditionFormula", 60, parameters);
		return retVal[0];
	}

	/**
	 * Passes three elements, formulaType, pVal and the trailing array, matching the three Params
	 * of the setConditionFormula descriptor. The declared argument classes are Object then String.
	 */
	public void setConditionFormula(Object formulaType, String pVal)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			formulaType, pVal, retVal
		};
		vtblInvoke("setConditionFormula", 61, parameters);
	}

	/**
	 * String result through a one-element array at slot 62; null if nothing is stored.
	 */
	public String getCssClass()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		String[] retVal = new String[] {
			null
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getCssClass", 62, parameters);
		return retVal[0];
	}

	/**
	 * Forwards ppCssClass as given, null included, at slot 63.
	 */
	public void setCssClass(String ppCssClass)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			ppCssClass, retVal
		};
		vtblInvoke("setCssClass", 63, parameters);
	}

	/**
	 * Like getKind, its descriptor Param carries an identifier string instead of null. That string
	 * differs from the one used by the line styles and the kind.
	 */
	public int getHyperlinkType()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		int[] retVal = new int[] {
			0
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getHyperlinkType", 64, parameters);
		return retVal[0];
	}

	/**
	 * Boxes pType and forwards it at slot 65; no check is made that it is a value the other side
	 * accepts.
	 */
	public void setHyperlinkType(int pType)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			Integer.valueOf(pType), retVal
		};
		vtblInvoke("setHyperlinkType", 65, parameters);
	}

	/**
	 * String getter at slot 66, the second-to-last slot in the table.
	 */
	public String getHyperlinkText()
			throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		String[] retVal = new String[] {
			null
		};
		Object[] parameters = new Object[] {
			retVal
		};
		vtblInvoke("getHyperlinkText", 66, parameters);
		return retVal[0];
	}

	/**
	 * Slot 67 is the last slot; it matches the final MemberDesc in the static block.
	 */
	public void setHyperlinkText(String pText)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		Object[] retVal = new Object[] {
			null
		};
		Object[] parameters = new Object[] {
			pText, retVal
		};
		vtblInvoke("setHyperlinkText", 67, parameters);
	}

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
	 * inside the static initializer's field expressions without a try block. Because that Error is
	 * thrown directly from static initialization, it leaves this class unusable.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

	}

}
