package coldfusion.wddx;

import java.util.Dictionary;
import java.util.Map;

import coldfusion.runtime.StructTypes;

/**
 * Handles the <code>struct</code> element. The type attribute names the class of the map to
 * build (as WddxOutputStream.writeDictionary writes it); a struct without a type becomes a
 * coldfusion.runtime.Struct, and the struct types of the language (ordered, casesensitive,
 * ordered-casesensitive) become their struct classes. A class that WddxFilter does not allow
 * is refused.
 */
class StructHandler extends WddxElement
{
	private static final String DEFAULT_STRUCT_CLASS = "coldfusion.runtime.Struct";
	private static final String ORDERED_STRUCT_CLASS = "coldfusion.runtime.StructOrdered";
	private static final String CASESENSITIVE_STRUCT_CLASS = "coldfusion.runtime.CaseSensitiveStruct";

	public void onStartElement(String name, org.xml.sax.AttributeList attributes) throws WddxDeserializationException
	{
		String type = getAttribute("type");
		// The type is checked against WddxFilter before any class is loaded, so a refused name is
		// never instantiated. A missing or empty type also goes through the check.
		if (!WddxFilter.validateAllowedClass(type, true))
			throw new DeserializerWorker.InvalidWddxPacketException(type);

		String className;
		if (type == null || type.length() == 0)
			className = DEFAULT_STRUCT_CLASS;
		else if (type.equalsIgnoreCase(StructTypes.ORDERED.getValue()))
			className = ORDERED_STRUCT_CLASS;
		else if (type.equalsIgnoreCase(StructTypes.CASESENSITIVE.getValue())
				|| type.equalsIgnoreCase(StructTypes.ORDEREDCASESENSITIVE.getValue()))
			className = CASESENSITIVE_STRUCT_CLASS;
		else
			className = type;

		Object struct;
		try {
			// The thread's context class loader is tried first; this class's own loader is used
			// when the thread has none.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null)
				loader = StructHandler.class.getClassLoader();
			// The class is initialized and needs a constructor with no arguments. Any failure,
			// errors included, becomes ObjectConversionException.
			struct = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
		} catch (Throwable t) {
			throw new ObjectConversionException("struct", className, t);
		}
		// A class that loads but is neither a Map nor a Dictionary is refused.
		if (!(struct instanceof Map) && !(struct instanceof Dictionary))
			throw new ObjectConversionException("struct", className, null);
		setValue(struct);
	}

	public void onAfterChild(WddxElement childElement) throws WddxDeserializationException
	{
		if (!(childElement instanceof VarHandler))
			throw new InvalidChildElementException(childElement.getElementName(), getElementName());
		// A repeated var name replaces the value stored earlier.
		String key = childElement.getRequiredAttribute("name");
		Object value = childElement.getValue();
		Object struct = getValue();
		// a Hashtable takes no null value; a var without a value is kept as an empty string
		if (value == null)
			value = "";
		if (struct instanceof Map)
			((Map) struct).put(key, value);
		else
			((Dictionary) struct).put(key, value);
	}
}
