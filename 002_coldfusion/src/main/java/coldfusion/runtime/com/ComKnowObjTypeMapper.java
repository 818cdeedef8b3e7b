/*
 * Converts CFML argument values into the Java forms a COM method call takes, and after the call
 * copies out-parameter results back into page variables. mapKnownObj decodes each packed type word
 * into a variant type (high 16 bits, including a by-ref bit) and direction flags (low 8 bits),
 * then hands the value to mapObj for conversion. For by-ref and out arguments, args holds a
 * variable name, and the converted value is placed in a one-element array the callee can write
 * into. unWrapKnownObj later reads element 0 of those arrays and stores it under the same name, so
 * it must receive the same args, types and converted array that mapKnownObj used and returned.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.java.ClassUtility;

import com.linar.jintegra.Variant;

import java.util.Date;

import javax.servlet.jsp.PageContext;

public class ComKnowObjTypeMapper extends ComObjectTypeMapper {
	static private ComKnowObjTypeMapper mapper = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance on later calls.
	 */
	static public ComKnowObjTypeMapper geKnowObjMapper() {
		if (mapper == null) {
			mapper = new ComKnowObjTypeMapper();
		}
		return mapper;
	}

	@Override
	public Object[] mapKnownObj(Object[] args, int[] types,
			PageContext pageContext, Object[] defaultvalues)
			throws ExpressionException {
		// The result is sized by types rather than args so the trailing slots for omitted
		// arguments can be filled below; if args is longer than types, types[i] throws and the
		// RuntimeException catch wraps it.
		Object[] ComTypeArgs = new Object[types.length];
		try {
			for (int i = 0; i < args.length; i++) {
				int comType = types[i];
				// Worked example: comType 0x40030002 gives type 0x4003 and low 0x02, so byRef and
				// out are both true; type 0x4003 matches no direct case in mapObj and goes through
				// its default branch.
				int type = (comType >> 16) & (0x0000FFFF);
				int low = comType & (0x000000FF);
				boolean byRef = false;
				byRef = (type & 0x4000) != 0 ? true : false;
				boolean out = (low & 0x0002) != 0 ? true : false;
				boolean retVal = (low & 0x0008) != 0 ? true : false;
				boolean in = (low & 0x0001) != 0 ? true : false;
				boolean optional = (low & 0x0010) != 0 ? true : false;
				boolean lcid = (low & 0x0004) != 0 ? true : false;
				Object curArg = null;
				boolean bNeedArray = false;
				// Here args[i] must be a String naming a page attribute; when no attribute has
				// that name, the name string itself is converted as the value.
				if ((out && !retVal) || byRef) {
					Object x = pageContext.findAttribute((String)args[i]);
					if (x != null) {
						curArg = x;
					} else
						curArg = args[i];
					bNeedArray = true;
				} else if ((!optional && !in) || out) {
					if (retVal) {
						continue;
					}
					curArg = args[i];
				} else {
					curArg = args[i];
					bNeedArray = false;
				}

				ComTypeArgs[i] = mapObj(type, bNeedArray, curArg, pageContext);
			}

			// Omitted trailing arguments take declared defaults or an optional marker; index
			// selects which defaultvalues entry is used next.
			if (args.length < types.length) {
				// We have to think about default value at this time
				int index = 0;
				int offset = (defaultvalues == null) ? 0 : defaultvalues.length;
				// Example: 5 types, 2 args and 4 defaults give 2 + 4 > 5, so reading starts at
				// defaultvalues[2]; with only 3 defaults, 2 + 3 is not greater than 5 and reading
				// starts at 0.
				if (args.length + offset > types.length) {
					index = args.length;
				}

				for (int j = args.length; j < types.length; j++) {
					int comType = types[j];
					int low = comType & (0x000000FF);
					boolean hasDefaultValue = (low & 0x0020) != 0 ? true : false;
					// Bit 0x0020 of the low byte marks a parameter that has a default; without it
					// the slot gets the same Variant built in the final else, with variant type
					// 10, which the type comments here mark as VT_ERROR.
					if (!hasDefaultValue) {
						ComTypeArgs[j] = new Variant("optional", 10, 0x80020004L);
					} else if (defaultvalues != null
							&& defaultvalues[index] != null) {
						ComTypeArgs[j] = defaultvalues[index];
						// index advances only when a default is consumed, so a null entry is not
						// skipped and is met again by the next parameter.
						index++;
					} else {
						ComTypeArgs[j] = new Variant("optional",
								10, 0x80020004L);
					}
				}
			}

			return ComTypeArgs;
		} catch (ExpressionException e) {
			throw new FieldAccessException(e);
		} catch (RuntimeException e) {
			throw new FieldAccessException(e);
		} catch (Exception e) {
			throw new FieldAccessException(e);
		}

	}

	@Override
	public void unWrapKnownObj(Object[] args, Object[] ComTypeArgs, int[] types,
			PageContext pageContext) throws ExpressionException {
		// Only positions covered by args are visited, so filled-in defaults are never written
		// back.
		for (int i = 0; i < args.length; i++) {

			int comType = types[i];
			int type = (comType >> 16) & (0x0000FFFF);
			int low = comType & (0x000000FF);
			boolean byRef = false;
			byRef = (type & 0x4000) != 0 ? true : false;
			boolean out = (low & 0x0002) != 0 ? true : false;
			boolean retVal = (low & 0x0008) != 0 ? true : false;
			boolean in = (low & 0x0001) != 0 ? true : false;

			try {
				// type keeps the 0x4000 by-ref bit, so a by-ref type such as 0x4003 matches no
				// case and reaches default, which treats the array mapObj built as Object[] and
				// wraps element 0.
				switch (type) {
				case 0x0000: // VT_EMPTY
				case 0x0001: // VT_NULL
				case 0x0018: // VT_VOID
					if ((out && !retVal) || byRef) {
						// Unlike the other cases, this casts the whole slot to Integer instead of
						// reading element 0 of an array.
						Integer voidType = (Integer) cu.cast(ComTypeArgs[i],
								Integer.TYPE);
						pageContext.setAttribute((String) args[i], voidType);
					}
					break;
				case 0x0002: // VT_I2
				case 0x0012: // VT_UI2
					if ((out && !retVal) || byRef) {
						// Each cast here must match the array type mapObj built for the same type
						// code, or a ClassCastException escapes, since only
						// InvalidVariableNameException is caught.
						Short[] shortArray = ((Short[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								shortArray[0]);
					}
					break;
				case 0x0003: // VT_I4
				case 0x0013: // VT_UI4
					if ((out && !retVal) || byRef) {
						Integer[] intLongArray = ((Integer[]) ComTypeArgs[i]);

						pageContext.setAttribute((String) args[i],
								intLongArray[0]);
					}
					break;
				case 0x0004: // VT_R4
					if ((out && !retVal) || byRef) {
						Float[] floatArray = ((Float[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								floatArray[0]);
					}
					break;
				case 0x0005: // VT_R8
					if ((out && !retVal) || byRef) {
						Double[] doubleArray = ((Double[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								doubleArray[0]);
					}
					break;
				case 0x0006: // VT_CY
				case 0x0014: // VT_I8
				case 0x0015: // VT_UI8
				case 0x0019: // VT_HRESULT
					if ((out && !retVal) || byRef) {
						Long[] cyArray = ((Long[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								cyArray[0]);
					}
					break;
				case 0x0007: // VT_DATE
					if ((out && !retVal) || byRef) {
						Date[] dateArray = ((Date[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								dateArray[0]);
					}
					break;
				case 0x0008: // VT_BSTR
				case 0x001E: // VT_LPSTR
				case 0x001F: // VT_LPWSTR
					if ((out && !retVal) || byRef) {
						String[] strArray = ((String[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								strArray[0]);
					}
					break;
				case 0x0009: // VT_DISPATCH
					if ((out && !retVal) || byRef) {
						Object[] dispatchArray = ((Object[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i], Wrap(
								dispatchArray[0], pageContext, true));
					}
					break;
				case 0x000A: // VT_ERROR
					if ((out && !retVal) || byRef) {
						Long[] error = ((Long[]) ComTypeArgs[i]);

						pageContext.setAttribute((String) args[i],
								error[0]);
					}
					break;
				case 0x000B: // VT_BOOL
					if ((out && !retVal) || byRef) {
						Boolean[] boolArray = ((Boolean[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								boolArray[0]);
					}
					break;
				case 0x000C: // VT_VARIANT
				case 0x001B: // VT_SAFEARRAY
					if ((out && !retVal) || byRef) {
						Object[] variantArray = ((Object[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i], Wrap(
								variantArray[0], pageContext, true));
					}
					break;
				case 0x000D: // VT_UNKNOWN
					if ((out && !retVal) || byRef) {
						Object[] unknownArray = ((Object[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i], Wrap(
								unknownArray[0], pageContext, true));
					}
					break;
				case 0x0010: // VT_I1
					if ((out && !retVal) || byRef) {
						Byte[] i1byteArray = ((Byte[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								i1byteArray[0]);
					}
					break;
				case 0x0011: // VT_UI1
					if ((out && !retVal) || byRef) {
						Byte[] byteArray = ((Byte[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								byteArray[0]);
					}
					break;
				case 0x0016: // VT_INT
				case 0x0017: // VT_UINT
					if ((out && !retVal) || byRef) {
						Integer[] intLongArray = ((Integer[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i],
								intLongArray[0]);
					}
					break;
				default:
					if ((out && !retVal) || byRef) {
						Object[] obj = ((Object[]) ComTypeArgs[i]);
						pageContext.setAttribute((String) args[i], Wrap(
								obj[0], pageContext, true));
					}
					break;
				}
			} catch (NeoPageContext.InvalidVariableNameException ex) {
			}
		}
	}

	/**
	 * Converts one value according to its COM type code; when bNeedArray is set, the result is a
	 * one-element array of the matching wrapper type, so a callee can write back a value that
	 * unWrapKnownObj later reads from element 0.
	 */
	private Object mapObj(int type, boolean bNeedArray, Object curArg,
			PageContext pageContext) throws Exception {
		Object ComTypeArgs = null;
		switch (type) {
		case 0x0002: // VT_I2 16-bit signed int.
		case 0x0012: // VT_UI2 16-bit unsigned int.
			if (bNeedArray) {
				Short[] vt_short = new Short[1];
				vt_short[0] = (Short) cu.cast(curArg, Short.TYPE);
				ComTypeArgs = vt_short;
			} else {
				ComTypeArgs = (Short) cu.cast(curArg, Short.TYPE);
			}
			break;
		case 0x0003: // VT_I4 32-bit signed int.
		case 0x0013: // VT_UI4 32-bit unsigned int.
		case 0x0016: // VT_INT Machine-size signed int.
		case 0x0017: // VT_UINT Machine-size unsigned int.
			if (bNeedArray) {
				Integer[] vt_int = new Integer[1];
				vt_int[0] = (Integer) cu.cast(curArg, Integer.TYPE);
				ComTypeArgs = vt_int;
			} else {
				ComTypeArgs = (Integer) cu.cast(curArg, Integer.TYPE);
			}
			break;
		case 0x0004: // VT_R4 32-bit float.
			if (bNeedArray) {
				Float[] vt_float = new Float[1];
				vt_float[0] = (Float) cu.cast(curArg, Float.TYPE);
				ComTypeArgs = vt_float;
			} else {
				ComTypeArgs = (Float) cu.cast(curArg, Float.TYPE);
			}
			break;
		case 0x0005: // VT_R8 64-bit float.
			if (bNeedArray) {
				Double[] vt_double = new Double[1];
				vt_double[0] = (Double) cu.cast(curArg, Double.TYPE);
				ComTypeArgs = vt_double;
			} else {
				ComTypeArgs = (Double) cu.cast(curArg, Double.TYPE);
			}
			break;
		// VT_ERROR is grouped with the 64-bit types, so it is passed as a Long, matching the
		// Long[] cast in unWrapKnownObj.
		case 0x0006: // VT_CY Monetary value with 4 digits to
						// the right of the decimal point.
		case 0x000A: // VT_ERROR An SCODE value.
		case 0x0015: // VT_UI8 64-bit unsigned int.
		case 0x0014: // VT_I8 64-bit signed int.
		case 0x0019: // VT_HRESULT
			if (bNeedArray) {
				Long[] vt_long = new Long[1];
				vt_long[0] = (Long) cu.cast(curArg, Long.TYPE);
				ComTypeArgs = vt_long;
			} else {
				ComTypeArgs = (Long) cu.cast(curArg, Long.TYPE);
			}
			break;
		case 0x0011: // VT_UI1 8-bit unsigned int.
		case 0x0010: // VT_I1 8-bit signed int.
			if (bNeedArray) {
				Byte[] vt_byte = new Byte[1];
				vt_byte[0] = (Byte) cu.cast(curArg, Byte.TYPE);
				ComTypeArgs = vt_byte;
			} else {
				ComTypeArgs = (Byte) cu.cast(curArg, Byte.TYPE);
			}
			break;
		case 0x0009: // VT_DISPATCH
		case 0x000C: // VT_VARIANT
		case 0x000D: // VT_UNKNOWN
		case 0x001B: // VT_SAFEARRAY
			if (bNeedArray) {
				Object[] vt_obj = new Object[1];
				vt_obj[0] = Wrap(curArg, pageContext, true);
				ComTypeArgs = vt_obj;
			} else {
				ComTypeArgs = Wrap(curArg, pageContext, true);
			}
			break;
		case 0x001E: // VT_LPSTR null terminated string.
		case 0x001F: // VT_LPWSTR wide null terminated string.
		case 0x0008: // VT_BSTR unicode string.
			if (bNeedArray) {
				String[] vt_str = new String[1];
				// The target class is String, obtained here from a new empty instance; the Date
				// case below uses the same pattern.
				vt_str[0] = (String) cu.cast(curArg, new String().getClass());
				ComTypeArgs = vt_str;
			} else {
				ComTypeArgs = (String) cu.cast(curArg, new String().getClass());
			}
			break;
		case 0x000B: // VT_BOOL VARIANT_BOOL 16-bit bool.
			if (bNeedArray) {
				Boolean[] vt_bool = new Boolean[1];
				vt_bool[0] = (Boolean) cu.cast(curArg, Boolean.TYPE);
				ComTypeArgs = vt_bool;
			} else {
				ComTypeArgs = (Boolean) cu.cast(curArg, Boolean.TYPE);
			}
			break;
		case 0x0007: // VT_DATE Date in Visual Basic
						// format
			if (bNeedArray) {
				Date[] vt_date = new Date[1];
				vt_date[0] = (Date) cu.cast(curArg, new Date().getClass());
				ComTypeArgs = vt_date;
			} else {
				ComTypeArgs = (Date) cu.cast(curArg, new Date().getClass());
			}
			break;
		// The order of attempts decides the result: a value that converts to int becomes an
		// Integer even if it could also be read as a boolean or a string.
		case 0x001D: // VT_USERDEFINED: try int, then boolean, then string, else wrap
			try {
				int value = Cast._int(curArg);
				if (bNeedArray) {
					Integer[] vt_int = new Integer[1];
					vt_int[0] = new Integer(value);
					ComTypeArgs = vt_int;
				} else
					ComTypeArgs = new Integer(value);
				// This break leaves the switch and skips the later attempts; it runs only when the
				// int conversion did not throw.
				break;
			} catch (Cast.NumberConversionException e) {
			}
			try {
				boolean value = Cast._boolean(curArg);
				if (bNeedArray) {
					Boolean[] vt_bool = new Boolean[1];
					vt_bool[0] = new Boolean(value);
					ComTypeArgs = vt_bool;
				} else
					ComTypeArgs = new Boolean(value);
				break;
			} catch (Cast.BooleanConversionException e) {
			}

			try {
				// Any exception from string conversion, not only a conversion error, falls through
				// to wrapping the original value.
				String value = Cast._String(curArg);
				if (bNeedArray) {
					String[] vt_str = new String[1];
					vt_str[0] = value;
					ComTypeArgs = vt_str;
				} else
					ComTypeArgs = value;
				break;
			} catch (Exception e) {
			}
			if (bNeedArray) {
				Object[] vt_obj = new Object[1];
				vt_obj[0] = Wrap(curArg, pageContext, true);
				ComTypeArgs = vt_obj;
			} else {
				ComTypeArgs = Wrap(curArg, pageContext, true);
			}
			break;
		// Type codes not listed above, including those carrying the 0x4000 by-ref bit, are split
		// into high and low parts; a set by-ref bit forces the one-element array even if the
		// caller did not ask for it.
		default:
			int jHighBit = getHighBits(type);
			int jLowBit = getLowBits(type);
			boolean byRef = false;
			byRef = (jHighBit & 0x4000) != 0 ? true : false;
			if (byRef) {
				bNeedArray = true;
			}

			// The recursive call runs only when the low part differs from type and falls in one of
			// the listed ranges; otherwise the value is wrapped.
			if (jLowBit != type && ((jLowBit >= 0 && jLowBit <= 0x001F) || jLowBit == 0x0024
					|| (jLowBit >= 0x0040 && jLowBit <= 0x0048)
					|| jLowBit == 0x004B)) {
				ComTypeArgs = mapObj(jLowBit, bNeedArray, curArg, pageContext);

			} else {
				if (bNeedArray) {
					Object[] vt_obj = new Object[1];
					vt_obj[0] = Wrap(curArg, pageContext, true);
					ComTypeArgs = vt_obj;
				} else {
					ComTypeArgs = Wrap(curArg, pageContext, true);
				}

			}
			break;
		}
		return ComTypeArgs;
	}
}
