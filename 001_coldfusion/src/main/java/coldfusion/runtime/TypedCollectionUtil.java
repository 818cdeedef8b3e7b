/*
 * Decides whether values and declared type names fit the type system used by typed arrays and
 * typed parameters. isValidDataType accepts a declared type if it is a built-in name or resolves
 * to a component through ComponentTemplateProxyCache. castToDeclaredType and isAllowedType check a
 * value against such a name. For a component value, the name is matched against its inheritance
 * chain, read recursively from page metadata. For any other value, the check goes by Java class or
 * by the kind of text it holds, via the static lookup tables filled in the static block. All state
 * is static and built once at class load, so every method is a stateless utility that reads those
 * tables.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.util.TemplateProxyUtil;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.validation.CFTypeValidatorFactory;
import coldfusion.util.Key;
import coldfusion.util.RB;

import com.allaire.cfx.Query;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TypedCollectionUtil {
	/**
	 * A regex that matches a literal dot; a bare "." would match any character in String.split.
	 */
	private static final String classNameDelimiter = "\\.";
	/**
	 * Only the keys are consulted, through a get that is not null, so the mapped values merely
	 * repeat the keys. Lookups use lowercased names, which makes built-in type names
	 * case-insensitive.
	 */
	private static Map<String, String> supportedDataTypes;
	/**
	 * Keys are the type names observed for a value, from getObjectDataType or a class's simple
	 * name. Values are the declared names that such a value satisfies. All six numeric kinds share
	 * one list, so an "integer" value passes a "float" or "numeric" declaration.
	 */
	private static Map<String, List<String>> dataTypeMapping;
	static {
		supportedDataTypes = new HashMap<String, String>();
		supportedDataTypes.put("string", "string");
		supportedDataTypes.put("numeric", "numeric");
		supportedDataTypes.put("date", "date");
		supportedDataTypes.put("boolean", "boolean");
		supportedDataTypes.put("array", "array");
		supportedDataTypes.put("struct", "struct");
		supportedDataTypes.put("query", "query");
		supportedDataTypes.put("function", "function");
		supportedDataTypes.put("cfmethod", "cfmethod");
		supportedDataTypes.put("cfpagemethod", "cfpagemethod");
		supportedDataTypes.put("component", "component");
		supportedDataTypes.put("binary", "binary");
		supportedDataTypes.put("datetime", "datetime");
		supportedDataTypes.put("any", "any");
		dataTypeMapping = new HashMap<String, List<String>>();
		dataTypeMapping.put("numeric", Arrays.asList("integer", "long", "double", "float", "numeric", "number", "int"));
		dataTypeMapping.put("number", Arrays.asList("integer", "long", "double", "float", "numeric", "number", "int"));
		dataTypeMapping.put("integer", Arrays.asList("integer", "long", "double", "float", "numeric", "number", "int"));
		dataTypeMapping.put("long", Arrays.asList("integer", "long", "double", "float", "numeric", "number", "int"));
		dataTypeMapping.put("double", Arrays.asList("integer", "long", "double", "float", "numeric", "number", "int"));
		dataTypeMapping.put("float", Arrays.asList("integer", "long", "double", "float", "numeric", "number", "int"));
		dataTypeMapping.put("string", Arrays.asList("string"));
		dataTypeMapping.put("date", Arrays.asList("date", "oledatetime"));
		dataTypeMapping.put("oledatetime", Arrays.asList("date", "oledatetime"));
		dataTypeMapping.put("object", Arrays.asList("object"));
		dataTypeMapping.put("boolean", Arrays.asList("boolean"));
	}

	/**
	 * Starts as invalid and not a component, so a null type or a failed lookup yields an invalid
	 * result that still carries the original name.
	 */
	public static TypedArrayValidationResult isValidDataType(String type) {
		TypedArrayValidationResult res = new TypedArrayValidationResult();
		res.setCFComponent(false);
		res.setTypeName(type);
		res.setValid(false);

		if (type != null) {
			String typeLower = type.toLowerCase();
			// Built-in names win over components, so a component named like a built-in type is
			// never resolved here.
			if (supportedDataTypes.get(typeLower) != null) {
				res.setValid(true);
			} else {
				TemplateProxy cfcTemplate = null;
				try {
					// The original-case name is used as a component path. Any failure while
					// resolving is swallowed and leaves cfcTemplate null, which keeps the result
					// invalid.
					cfcTemplate = getTemplateProxyFromCache(type, FusionContext.getCurrent().pageContext);
				}
				catch(Throwable e) {

				}
				if(cfcTemplate != null) {
					String cfcFullName = cfcTemplate.cfcFullyQualifiedName;
					res.setCFComponent(true);
					res.setCfcFullyQualiFiedName(cfcFullName);
					res.setValid(true);

					// Components whose fully qualified name starts with either listed prefix are
					// flipped back to invalid after being marked as components.
					if (cfcFullName != null && (cfcFullName.startsWith("com.adobe") || cfcFullName.startsWith("WEB-INF.cfusion.CustomTags.com.adobe"))) {
						//Any of our components are NOT allowed in here. So, overriding.
						res.setValid(false);
					}
				}
			}
		}
		return res;
	}

	/**
	 * This function checks if the object have value same as its datatype
	 * @param o
	 * @return boolean
	 */
	private static boolean isDouble(Object o) {
		boolean isDouble = false;
		if (o != null) {
			try {
				if (o instanceof String) {
					String strVal = (String) o;

					try {
						// parseDouble accepts forms such as "1e3", "NaN" or " 2.5 " with
						// surrounding spaces, so these strings all count as doubles.
						Double.parseDouble(strVal);
						isDouble = true;
					} catch (final NumberFormatException e) {
					}
				} else if (o instanceof Double) {
					// If it's a Double
					isDouble = true;
				}
			} catch (final Exception e) {
				// intentionally suppressed
			}
		}
		return isDouble;
	}

	/**
	 * This function checks if the object have value same as its datatype
	 * @param o
	 * @return boolean
	 */
	private static boolean isFloat(Object o) {
		boolean isFloat = false;
		if (o != null) {
			try {
				if (o instanceof String) {
					String strVal = (String) o;

					try {
						Float.parseFloat(strVal);
						isFloat = true;
					} catch (final NumberFormatException e) {
					}
				} else if (o instanceof Float) {
					isFloat = true;
				}
			} catch (final Exception e) {
				// suppressed exception
			}
		}
		return isFloat;
	}

	private static boolean isInteger(Object o) {
		boolean isInteger = false;

		if (o != null) {
			try {
				if (o instanceof String) {
					// If it's a string
					String strVal = (String) o;

					try {
						Integer.parseInt(strVal);
						isInteger = true;
					} catch (final NumberFormatException e) {
					}
				} else if (o instanceof Integer) {
					isInteger = true;
				}
			} catch (final Exception e) {
				// Intentionally suppressed
			}
		}
		return isInteger;
	}

	private static boolean isLong(Object o) {
		boolean isLong = false;
		if (o != null) {
			try {
				if (o instanceof String) {
					String strVal = (String) o;

					try {
						Long.parseLong(strVal);
						isLong = true;
					} catch (final NumberFormatException e) {
					}
				} else if (o instanceof Long) {
					// If it's a Long
					isLong = true;
				}
			} catch (final Exception e) {
				// suppressed exception
			}
		}
		return isLong;
	}

	private static boolean isBoolean(Object o) {
		boolean isBoolean = false;

		if (o != null) {
			if (o instanceof String) {
				String strVal = (String) o;

				// Only these four words count, compared case-insensitively; "1" or "0" as text are
				// not treated as boolean here.
				if (strVal.equalsIgnoreCase("yes") || strVal.equalsIgnoreCase("no") || strVal.equalsIgnoreCase("true") || strVal.equalsIgnoreCase("false")) {
					isBoolean = true;
				}
			} else if (o instanceof Boolean) {
				// If it's a Boolean
				isBoolean = true;
			}
		}
		return isBoolean;
	}

	/**
	 * This function is used to fetch the datatype of an object based on it's
	 * value
	 *
	 * @param o
	 * @return String
	 */
	public static String getObjectDataType(Object o) {
		// Order matters: any numeric string passes isDouble first, so "42" yields "double", never
		// "integer". Only boxed Float, Long or Integer objects reach the later branches; for
		// example, Integer 7 fails the first three tests and yields "integer". Null, or anything
		// unmatched, returns null.
		String dataType = null;
		if (isBoolean(o)) {
			dataType = "boolean";
		} else if (isDouble(o)) {
			dataType = "double";
		} else if (isFloat(o)) {
			dataType = "float";
		} else if (isLong(o)) {
			dataType = "long";
		} else if (isInteger(o)) {
			dataType = "integer";
		} else if (isInteger(o)) {
			dataType = "integer";
		}
		return dataType;
	}

	private static boolean isBaseComponentOrInterface(String comp) {
		boolean isBaseComponentOrInterface = false;
		if (comp != null && (!comp.isEmpty())) {
			// Both slash-path and dotted forms of the base component and base interface are
			// recognised, ignoring case, so the covariance walk never recurses into them.
			if (comp.equalsIgnoreCase("/WEB-INF/cftags/component.cfc") || comp.equalsIgnoreCase("WEB-INF.cftags.component") || comp.equalsIgnoreCase("WEB-INF.cftags.interface")
					|| comp.equalsIgnoreCase("/WEB-INF/cftags/interface.cfc")) {
				return true;
			}
		}
		return isBaseComponentOrInterface;
	}

	/**
	 * This is simplified implementation of traversing metadata's Extends and Implements array.
	 * @param templateProxy
	 * @param typeName
	 * @return
	 */
	private static boolean isCovariantTypeRecursive(TemplateProxy templateProxy, String typeName) throws Throwable {
		// A match on the full name, ignoring case, or on the last word of both names alone counts
		// as the same type. So a declared "Shape" matches a component "app.model.Shape", and so
		// would any other component whose last word is "Shape".
		if(templateProxy.cfcFullyQualifiedName.equalsIgnoreCase(typeName)) {
			return true;
		}
		//Single file components may have same names
		String cfcNameLower = TemplateProxyUtil.getLastWord(templateProxy.cfcFullyQualifiedName).toLowerCase();
		String typeNameLower = TemplateProxyUtil.getLastWord(typeName).toLowerCase();
		if(cfcNameLower.equals(typeNameLower)) {
			return true;
		}

		// Walks "extends" first and "implements" second, returning on the first ancestor that
		// matches. A component with no metadata, or no matching ancestor, yields false.
		Map metaData = (Map)templateProxy.page.getMetadata();
		if(metaData != null) {
			//1. Check "extends" metadata, skipping the base component or interface
			if(metaData.get(Key.EXTENDS) != null) {
				if(metaData.get(Key.EXTENDS) instanceof Map) {
					Map extendsMap = (Map)metaData.get(Key.EXTENDS);
					Iterator iter = extendsMap.entrySet().iterator();
					while(iter.hasNext()) {
						Map.Entry mapEntry = (Map.Entry)iter.next();
						String parent = null;
						if(mapEntry.getValue() instanceof String) {
							// In a flat metadata map, only the entry under the NAME key names the
							// parent; other string entries are skipped.
							if(mapEntry.getKey() != null && (Key.NAME.getKeyString()).equals(mapEntry.getKey())) {
								parent = (String)mapEntry.getValue();
							}
							else {
								continue;
							}
						}
						else if(mapEntry.getValue() instanceof AttributeCollection) {
							AttributeCollection attrs = (AttributeCollection)mapEntry.getValue();
							parent = (String)attrs.get(Key.NAME);
						}
						if(parent != null) {
							if(!isBaseComponentOrInterface(parent)) {
								String fullName = (String)metaData.get(Key.NAME);
								// The parent name is resolved relative to the current component
								// and its full name, and a parent that cannot be resolved is
								// simply skipped.
								TemplateProxy cfcTemplate = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(templateProxy, parent, fullName, FusionContext.getCurrent().pageContext, null);
								if(cfcTemplate != null) {
									boolean isCovariant = isCovariantTypeRecursive(cfcTemplate, typeName);
									if(isCovariant) {
										return true;
									}
								}
							}
						}
					}
				}
				else if(metaData.get(Key.EXTENDS) instanceof String) {
					String parent = (String)metaData.get(Key.EXTENDS);
					String fullName = (String)metaData.get(Key.NAME);
					TemplateProxy cfcTemplate = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(templateProxy, parent, fullName, FusionContext.getCurrent().pageContext, null);
					if(cfcTemplate != null) {
						boolean isCovariant = isCovariantTypeRecursive(cfcTemplate, typeName);
						if(isCovariant) {
							return true;
						}
					}
				}
			}
			//2. Check "implements" metadata, skipping the base component or interface
			if(metaData.get(Key.IMPLEMENTS) != null) {
				if(metaData.get(Key.IMPLEMENTS) instanceof Map) {
					Map extendsMap = (Map)metaData.get(Key.IMPLEMENTS);
					Iterator iter = extendsMap.entrySet().iterator();
					while(iter.hasNext()) {
						Map.Entry mapEntry = (Map.Entry)iter.next();
						String parent = null;
						if(mapEntry.getValue() instanceof String) {
							if(mapEntry.getKey() != null && (Key.NAME.getKeyString()).equals(mapEntry.getKey())) {
								parent = (String)mapEntry.getValue();
							}
							else {
								continue;
							}
						}
						else if(mapEntry.getValue() instanceof AttributeCollection) {
							AttributeCollection attrs = (AttributeCollection)mapEntry.getValue();
							parent = (String)attrs.get(Key.NAME);
						}
						if(parent != null && !isBaseComponentOrInterface(parent)) {
							String fullName = (String)metaData.get(Key.NAME);
							TemplateProxy cfcTemplate = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(templateProxy, parent, fullName, FusionContext.getCurrent().pageContext, null);
							if(cfcTemplate != null) {
								boolean isCovariant = isCovariantTypeRecursive(cfcTemplate, typeName);
								if(isCovariant) {
									return true;
								}
							}
						}
					}
				}
				else if(metaData.get(Key.IMPLEMENTS) instanceof String) {
					String parentStr = (String)metaData.get(Key.IMPLEMENTS);
					String[] parents = null;
					if(parentStr != null) {
						// The instanceof String test above guarantees parentStr is non-null, so
						// parents is always assigned before the loop. "I1, I2" splits into "I1"
						// and " I2", and each piece is trimmed below before lookup.
						parents = parentStr.trim().split(",");
					}
					for (String parent : parents) {
						if(parent != null && (!parent.isEmpty()) && !isBaseComponentOrInterface(parent)) {
							// parent may start with a newline character
							if(parent.startsWith("\n")) {
								parent = parent.substring(1);
							}
							parent = parent.trim();
							String fullName = (String)metaData.get(Key.NAME);
							TemplateProxy cfcTemplate = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(templateProxy, parent, fullName, FusionContext.getCurrent().pageContext, null);
							if(cfcTemplate != null) {
								boolean isCovariant = isCovariantTypeRecursive(cfcTemplate, typeName);
								if(isCovariant) {
									return true;
								}
							}

						}
					}
				}
			}
		}
		return false;
	}

	private static TemplateProxy getTemplateProxyFromCache(String path, NeoPageContext pageContext) throws Throwable {
		TemplateProxy instance = null;
		if(path != null) {
			instance = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromPath(path, pageContext, null);
		}
		return instance;
	}

	private static Object castTemplateProxy(TemplateProxy o, String typeName) throws Throwable {
		Object castedObject = null;
		// "component" accepts any component unchanged; it is compared in exact lowercase because
		// castToDeclaredType lowercases only for non-component values. Any other name requires a
		// covariant match, or the result is null.
		if("component".equals(typeName)) {
			castedObject = o;
		}
		else {
			if(isCovariantTypeRecursive(o, typeName)) {
				castedObject = o;
			}
		}
		return castedObject;
	}

	/**
	 * This method performs typecast of the input Object for the given data type.
	 * If the value can't be converted to the given type, null is returned.
	 * @param o The value of the parameter.
	 * @param typeName Type Name that is declared in the parameter
	 * @return the casted Object, or null if the value can't be cast to the declared type
	 */
	public static Object castToDeclaredType(Object o, String typeName) {
		Object castedObject = null;
		if (typeName != null && (!typeName.isEmpty())) {
			try {
			// "any" passes every value through, including null, before any type dispatch.
			if("any".equalsIgnoreCase(typeName)) {
				castedObject = o;
			}
			else {
				// A component value is always routed to the covariance check, whatever the
				// declared name, so "string" against a component gives null rather than a string
				// conversion.
				if(o instanceof TemplateProxy) {
					castedObject = castTemplateProxy((TemplateProxy)o, typeName);
				}
				else {
					typeName = typeName.toLowerCase();
					// Type names not listed in the switch, such as a component name given for a
					// non-component value, fall to default and leave the result null.
					switch (typeName) {
					case "string":
						castedObject = Cast._String(o);
						break;
					case "numeric":
						if(o instanceof CFNumber) {
							castedObject = o; //If it is a CFNumber, return it as is.
						}
						else {
							castedObject = Cast._BigDecimal(o);
						}
						break;
					case "date":
					case "datetime":
						castedObject = Cast._Date(o);
						break;
					case "boolean":
						// A value that can't be cast to boolean leaves the result null.
						castedObject = Cast._boolean(o);
						break;
					case "array":
						if(o instanceof FastArray) {
							castedObject = o;
						}
						else {
							castedObject = null;
						}
						break;
					case "struct":
						if(o instanceof Struct || o instanceof Map) {
							castedObject = o;
						}
						else {
							castedObject = null;
						}
						break;
					case "query":
						if(o instanceof Query || o instanceof QueryTable) {
							castedObject = o;
						}
						else {
							castedObject = null;
						}
						break;
					case "function":
					case "cfpagemethod":
					case "cfmethod":
						if(o instanceof UDFMethod || o instanceof CFMethod) {
							castedObject = o;
						}
						else {
							castedObject = null;
						}
						break;
					case "binary":
						// Validate the value before casting it to binary.
						CFTypeValidatorFactory.getValidator("binary").validate(o);
						castedObject = Cast._Binary(o);
						break;
					default:
						break;
					}
				}
			}
			}
			catch (Throwable e) {
				// Ignoring is okay, since this method does not throw exceptions; the result stays null
			}
		}
		return castedObject;
	}

	public static String getObjectType(Object obj) {
		String type = "";
		if (obj != null) {
			if (obj instanceof TemplateProxy) {
				// Components report a localized label from the resource bundle rather than a class
				// name; null reports the empty string.
				type = RB.getString(TypedCollectionUtil.class, "TypedArray.Component");
			} else {
				type = getUnPrefixedClassName(obj.getClass().getSimpleName());
			}
		}
		return type;
	}

	public static boolean isAllowedType(Object o, String typeName) {
		boolean isAllowed = false;
		// Null satisfies every declared type, and a null or empty type name accepts every value.
		if (o == null) {
			//Null is allowed
			return true;
		}
		if (typeName != null && (!typeName.isEmpty())) {
			String objClassName = null;
			// Both sides are compared by their last dotted segment only, so "a.b.Item" and
			// "x.Item" are treated as the same type.
			typeName = getUnPrefixedClassName(typeName);
			typeName = typeName.toLowerCase();
			if (o instanceof TemplateProxy) {
				objClassName = getUnPrefixedClassName(((TemplateProxy) o).getCfcFullyQualifiedName());
				objClassName = objClassName.toLowerCase();
				if (objClassName.equalsIgnoreCase(typeName)) {
					isAllowed = true;
				}
			} else {
				// Trace: Integer 5 against "numeric" gives "integer", whose list contains
				// "numeric", so it is allowed. The text "abc" gets null here, falls back to its
				// class name "String", and is allowed for "string". The text "42" is classed as
				// "double", whose list lacks "string", so it is rejected for "string".
				objClassName = TypedCollectionUtil.getObjectDataType(o);
				if (objClassName == null) {
					objClassName = getUnPrefixedClassName(o.getClass().getSimpleName());
				}
				if (objClassName != null && (!objClassName.isEmpty())) {
					objClassName = objClassName.toLowerCase();
					// An observed type with no entry in the table, for example "fastarray" for an
					// array, is never allowed here.
					if (dataTypeMapping.get(objClassName) != null) {
						if (dataTypeMapping.get(objClassName).contains(typeName)) {
							isAllowed = true;
						}
					}
				}
			}
		} else {
			isAllowed = true;
		}
		return isAllowed;
	}

	/**
	 * Validates a query column type against the specific property type.
	 * @param colType column type in query
	 * @param typeName declared type
	 * @return
	 */
	public static boolean checkForQueryColumnType(String colType, String typeName) {
		boolean isAllowed = false;
		// A null or empty column type rejects everything. An "object" column accepts any declared
		// type, and each other column kind accepts only its matching declared names. For example,
		// "BigInt" with "numeric" is allowed, while "BigInt" with "integer" is not.
		if (colType != null && (!colType.isEmpty())) {
			if ("object".equalsIgnoreCase(colType)) {
				isAllowed = true;
			} else if ("Integer".equalsIgnoreCase(colType) || "BigInt".equalsIgnoreCase(colType)) {
				if (isNumber(typeName)) {
					isAllowed = true;
				}
			} else if ("decimal".equalsIgnoreCase(colType) || "double".equalsIgnoreCase(colType)) {
				if (isNumber(typeName)) {
					isAllowed = true;
				}
			} else if ("Varchar".equalsIgnoreCase(colType)) {
				if ("string".equalsIgnoreCase(typeName)) {
					isAllowed = true;
				}
			} else if ("time".equalsIgnoreCase(colType) || "date".equalsIgnoreCase(colType) || "timestamp".equalsIgnoreCase(colType)) {
				if ("date".equalsIgnoreCase(typeName) || "datetime".equalsIgnoreCase(typeName) || "time".equalsIgnoreCase(typeName)) {
					isAllowed = true;
				}
			} else if ("bit".equalsIgnoreCase(colType)) {
				if ("boolean".equalsIgnoreCase(typeName)) {
					isAllowed = true;
				}
			} else if ("binary".equalsIgnoreCase(colType)) {
				if ("Binary".equalsIgnoreCase(typeName)) {
					isAllowed = true;
				}
			} else {
				isAllowed = false;
			}
		}
		return isAllowed;
	}

	/**
	 * Only "numeric", ignoring case, counts; "integer" or "double" as declared names do not.
	 */
	private static boolean isNumber(String typeName) {
		if ("numeric".equalsIgnoreCase(typeName)) {
			return true;
		}
		return false;
	}

	/**
	 * Gets unprefixed classname
	 * @param className
	 * e.g a.b.MyClass
	 * @return
	 * String MyClass
	 */
	private static String getUnPrefixedClassName(String className) {
		String unPrefixedName = className;
		if (className != null && (!className.isEmpty())) {
			// For "a.b.MyClass" this gives "MyClass". For a string of dots such as "." split
			// returns an empty array, the length test fails, and the input is returned unchanged.
			String[] parts = className.split(classNameDelimiter);
			if (parts.length - 1 >= 0) {
				unPrefixedName = parts[parts.length - 1];
			}
		}
		return unPrefixedName;
	}

	public static class TypedArrayInvalidDataTypeException extends ExpressionException {
		/**
		 * Holds the rejected type name in a public field for whoever builds the error message.
		 */
		public String type;

		public TypedArrayInvalidDataTypeException(String type) {
			this.type = type;
		}
	}

	private static String[] tokenize(String commaSepStr) {
		// Returns null rather than an empty array for null or blank input. StringTokenizer skips
		// empty fields, so "a,,b" gives two trimmed tokens, "a" and "b".
		if (commaSepStr == null || (commaSepStr.trim().length() == 0)) {
			return null;
		}
		StringTokenizer tk = new StringTokenizer(commaSepStr, ",");
		int numTokens = tk.countTokens();
		String[] stringArray = new String[numTokens];
		int i = 0;
		while (tk.hasMoreTokens()) {
			stringArray[i++] = tk.nextToken().trim();
		}
		return stringArray;
	}

	/**
	 * Reads the element type recorded on the array itself; a null array gives null.
	 */
	public static String getDataType(FastArray array) {
		String dataType = null;
		if (array != null) {
			return array.typeName;
		}
		return dataType;
	}
}
