package coldfusion.runtime;

import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.JSUtils;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.provider.SerializerProxyWrapper;
import coldfusion.runtime.xml.DocumentQueryBeanAdapter;
import coldfusion.runtime.xml.SerializationException;
import coldfusion.sql.QueryTable;
import coldfusion.sql.imq.Row;
import coldfusion.sql.imq.imqTable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.DateUtils;
import coldfusion.util.Key;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.rpc.DocumentQueryBean;
import coldfusion.xml.rpc.QueryBean;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.w3c.dom.Document;

public class JSONUtils {

	private static final String ITEMS = "items";
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String IGNORE = "ignore";
	private static final String KEYS = "keys";
	private static final String STRING = "string";
	private static final String NUMERIC = "numeric";
	private static final String INTEGER = "integer";
	private static final String BOOLEAN = "boolean";
	private static final String DATE = "date";
	private static final Set<String> primitiveMetadataKeyTypes = new HashSet<String>(
			Arrays.asList(STRING, BOOLEAN, NUMERIC, INTEGER, DATE));

	public static final char OPEN_OBJECT = '{';
	public static final char CLOSE_OBJECT = '}';
	public static final char OPEN_ARRAY = '[';
	public static final char CLOSE_ARRAY = ']';
	public static final char ELEMENT_SEP = ',';
	public static final char KEYVAL_SEP = ':';
	public static final char OPEN_STRING = '\"';
	public static final char CLOSE_STRING = '\"';
	public static final char ESCAPE = '\\';
	public static final String NULL = "null";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String QUERY_COLUMNS_STR = "COLUMNS";
	public static final String QUERY_ROWCOUNT_STR = "ROWCOUNT";
	public static final String QUERY_DATA_STR = "DATA";
	public static final String QUERY_COLUMNS = '\"' + QUERY_COLUMNS_STR + '\"';
	public static final String QUERY_ROWCOUNT = '\"' + QUERY_ROWCOUNT_STR + '\"';
	public static final String QUERY_DATA = '\"' + QUERY_DATA_STR + '\"';
	public static final String ROW_QUERY_FORMAT = "row";
	public static final String DEFAULY_QUERY_FORMAT = ROW_QUERY_FORMAT;
	public static final String COLUMN_QUERY_FORMAT = "column";
	public static final String STRUCT_QUERY_FORMAT = "struct";
	public static final String JS_DATE_FORMAT = "MMMMM, dd yyyy HH:mm:ss";

	private static final Logger logger = CFLogs.SERVER_LOG;

	private static Map<Integer, String> SPECIAL_CHAR_MAP = new HashMap<Integer, String>();
	static {
		SPECIAL_CHAR_MAP.put(new Integer(0), "\\u0000");
		SPECIAL_CHAR_MAP.put(new Integer(1), "\\u0001");
		SPECIAL_CHAR_MAP.put(new Integer(2), "\\u0002");
		SPECIAL_CHAR_MAP.put(new Integer(3), "\\u0003");
		SPECIAL_CHAR_MAP.put(new Integer(4), "\\u0004");
		SPECIAL_CHAR_MAP.put(new Integer(5), "\\u0005");
		SPECIAL_CHAR_MAP.put(new Integer(6), "\\u0006");
		SPECIAL_CHAR_MAP.put(new Integer(7), "\\u0007");
		SPECIAL_CHAR_MAP.put(new Integer(0x0b), "\\u000b");
		SPECIAL_CHAR_MAP.put(new Integer(0x0e), "\\u000e");
		SPECIAL_CHAR_MAP.put(new Integer(0x0f), "\\u000f");
		SPECIAL_CHAR_MAP.put(new Integer(0x10), "\\u0010");
		SPECIAL_CHAR_MAP.put(new Integer(0x11), "\\u0011");
		SPECIAL_CHAR_MAP.put(new Integer(0x12), "\\u0012");
		SPECIAL_CHAR_MAP.put(new Integer(0x13), "\\u0013");
		SPECIAL_CHAR_MAP.put(new Integer(0x14), "\\u0014");
		SPECIAL_CHAR_MAP.put(new Integer(0x15), "\\u0015");
		SPECIAL_CHAR_MAP.put(new Integer(0x16), "\\u0016");
		SPECIAL_CHAR_MAP.put(new Integer(0x17), "\\u0017");
		SPECIAL_CHAR_MAP.put(new Integer(0x18), "\\u0018");
		SPECIAL_CHAR_MAP.put(new Integer(0x19), "\\u0019");
		SPECIAL_CHAR_MAP.put(new Integer(0x1a), "\\u001a");
		SPECIAL_CHAR_MAP.put(new Integer(0x1b), "\\u001b");
		SPECIAL_CHAR_MAP.put(new Integer(0x1c), "\\u001c");
		SPECIAL_CHAR_MAP.put(new Integer(0x1d), "\\u001d");
		SPECIAL_CHAR_MAP.put(new Integer(0x1e), "\\u001e");
		SPECIAL_CHAR_MAP.put(new Integer(0x1f), "\\u001f");
		SPECIAL_CHAR_MAP.put(new Integer(0x7f), "\\u007f");
	}

	private static boolean allowNonCFCDeserialization = Boolean.getBoolean("coldfusion.cfclient.allowNonCfc");

	private static final boolean numberAsDouble = Boolean.getBoolean("json.numberasdouble");

	private static final ThreadLocal<Boolean> caseSensitiveResult = new ThreadLocal<Boolean>();

	private static boolean isCaseSensitiveResult() {
		return Boolean.TRUE.equals(caseSensitiveResult.get());
	}

	private static final String CASESENSITIVESTRUCT = "CaseSensitiveStruct";

	private static class ParserState {
		char json[];
		int offset = 0;
		boolean construct;
		boolean strictTypes;
		boolean deserializeToTemplateProxy;
		ByteBuffer bb;

		ParserState(String s, boolean construct, boolean strictTypes) {
			this.json = s.toCharArray();
			this.construct = construct;
			this.strictTypes = strictTypes;
		}

		ParserState(String s, boolean construct, boolean strictTypes, boolean deserializeToTemplateProxy) {
			this.json = s.toCharArray();
			this.construct = construct;
			this.strictTypes = strictTypes;
			this.deserializeToTemplateProxy = deserializeToTemplateProxy;
		}

		public char currentChar() {
			if (offset >= json.length)
				throw new JSONParseOverflowException();
			return json[offset];
		}

		public char nextChar() {
			if (offset + 1 >= json.length)
				throw new JSONParseOverflowException();
			return json[offset + 1];
		}

		public char previousChar() {
			if (offset - 1 < 0)
				throw new JSONParseOverflowException();
			return json[offset - 1];
		}

		public boolean isComplete() {
			return offset >= json.length;
		}

		public void incrementOffset() {
			incrementOffset(1, true);
		}

		public void incrementOffset(int incr) {
			incrementOffset(incr, true);
		}

		public void incrementOffset(boolean throwOnOverflow) {
			incrementOffset(1, throwOnOverflow);
		}

		public void incrementOffset(int incr, boolean throwOnOverflow) {
			offset += incr;
			if ((offset >= json.length) && (throwOnOverflow))
				throw new JSONParseOverflowException();
		}

		public ByteBuffer getByteBuffer() {
			// should be thread safe if access only via a single ParserState
			if (bb == null)
				bb = ByteBuffer.allocate(4);
			else
				bb.clear();
			return bb;
		}
	}

	private static class SerializerState {
		boolean serializeTemplateProxyMetadata;
    String serializeQueryAs = DEFAULY_QUERY_FORMAT;
		SimpleDateFormat dateFormatter;
		Stack<Map> structMetadata;
		Stack<Object> ArrayMetadata;
		public SimpleDateFormat getDateFormatter() {
			if (null == dateFormatter)
				dateFormatter = new SimpleDateFormat(JS_DATE_FORMAT, Locale.ENGLISH);
			return dateFormatter;
		}

		public void pushStructMetadata(Map metadata) {
			if (null == this.structMetadata) {
				this.structMetadata = new Stack<Map>();
			}
			this.structMetadata.push(metadata);
		}

		public Map popStructMetadata() {
			if (null != this.structMetadata && this.structMetadata.size() > 0) {
				return this.structMetadata.pop();
			}
			return null;
		}

		public void pushArrayMetadata(Object metadata) {
			if (null == this.ArrayMetadata) {
				this.ArrayMetadata = new Stack<Object>();
			}
			this.ArrayMetadata.push(metadata);
		}

		public Object popArrayMetadata() {
			if (null != this.ArrayMetadata && this.ArrayMetadata.size() > 0) {
				return this.ArrayMetadata.pop();
			}
			return null;
		}
	}

	public static String serializeJSON(Object o) {
		ApplicationScope appScope = ApplicationScopeTracker
				.getApplicationScope(FusionContext.getCurrent().getApplicationName());
    String format = null == appScope ? DEFAULY_QUERY_FORMAT : appScope.getApplicationSettings()
				.getSerializeQueryFormat();
    return serializeJSON(o, format);
	}

	public static String serializeJSON(Object o, Object queryFormat) {
		boolean isSecure = false;
		FusionContext fc = FusionContext.getCurrent();
		if(fc != null && fc.isSecureJSON()){
			isSecure = true;
		}
		
		return serializeJSON(o, queryFormat, isSecure, true);
	}

	public static String serializeJSON(Object o, Object queryFormat, boolean secure) {
		return serializeJSON(o, queryFormat, secure, true);
	}

	public static String serializeJSON(Object o, Object queryFormat, boolean secure, boolean useCustomSerializer) {
		return serializeJSON(o, queryFormat, secure, useCustomSerializer, false);
	}

	public static String serializeJSON(Object o, Object queryFormat, boolean secure, boolean useCustomSerializer,
			boolean serializeTemplateProxyMetadata) {
		SerializerProxyWrapper serializerProxy = getSerializerProxy();
		if (null == serializerProxy)
			useCustomSerializer = false;

		StringBuilder json = new StringBuilder();
		if (secure) {
			json.append(FusionContext.getCurrent().getSecureJSONPrefix());
		}

		SerializerState ss = new SerializerState();
    ss.serializeQueryAs = resolveQueryFormat(queryFormat);
		ss.serializeTemplateProxyMetadata = serializeTemplateProxyMetadata;
		serializeJSONBase(o, json, ss, null, useCustomSerializer);
		return json.toString();
	}

  private static String resolveQueryFormat(Object serializeQueryAs) {
    String queryAs = DEFAULY_QUERY_FORMAT;
    if (serializeQueryAs instanceof Boolean) {
      boolean serializeQueryByColumns = ((Boolean) serializeQueryAs).booleanValue();
      queryAs = serializeQueryByColumns ? COLUMN_QUERY_FORMAT : ROW_QUERY_FORMAT;
    } else if (serializeQueryAs instanceof CFBoolean) {
      boolean serializeQueryByColumns = ((CFBoolean) serializeQueryAs).value;
      queryAs = serializeQueryByColumns ? COLUMN_QUERY_FORMAT : ROW_QUERY_FORMAT;
    } else if (serializeQueryAs instanceof String) {
      queryAs = (String) serializeQueryAs;
      Boolean serializeQueryByColumns = Cast._boolean(queryAs, false);
      if (serializeQueryByColumns != null) {
        queryAs = serializeQueryByColumns ? COLUMN_QUERY_FORMAT : ROW_QUERY_FORMAT;
      } else if (!queryAs.equalsIgnoreCase(ROW_QUERY_FORMAT) && !queryAs.equalsIgnoreCase(COLUMN_QUERY_FORMAT) && !queryAs.equalsIgnoreCase(STRUCT_QUERY_FORMAT)) {
        throw new InvalidSerializeQueryTypeException();
      }
    } else {
      throw new InvalidSerializeQueryObjectException();
    }
    return queryAs;
  }

	public static Object caseSensitiveDeserializeJSON(String jsonObj, String returnType) {
		caseSensitiveResult.set(returnType.equals(CASESENSITIVESTRUCT));
		try {
			return deserializeJSON(jsonObj, true, true);
		} finally {
			caseSensitiveResult.remove();
		}
	}

	public static Object deserializeJSON(Object jsonObj) {
		return deserializeJSON(jsonObj, true);
	}

	public static Object deserializeJSON(Object jsonObj, boolean strictTypes) {
		caseSensitiveResult.remove();
		return deserializeJSON(jsonObj, strictTypes, true);
	}

	public static Object deserializeJSON(Object jsonObj, boolean strictTypes, boolean useCustomSerializer) {
		return deserializeJSON(jsonObj, strictTypes, useCustomSerializer, false);
	}

	public static Object deserializeJSON(Object jsonObj, boolean strictTypes, boolean useCustomSerializer,
			boolean deserializeToTemplateProxy) {
		String json;
		try {
			json = Cast._String(jsonObj).trim();
		} catch (Exception ex) {
			throw new JSONParseInvalidTypeException();
		}

		if (useCustomSerializer) {
			SerializerProxyWrapper serializerProxy = getSerializerProxy();
			if (null != serializerProxy) {
				Object currentSerializedData = FusionContext.getCurrent().getCurrentSerializedData();
				try {
					if (null == currentSerializedData
							|| (null != currentSerializedData && false == currentSerializedData.equals(jsonObj))) {
						if (serializerProxy.canDeSerialize("JSON"))
							return serializerProxy.deserialize(json, "JSON", "");
					}

				} catch (Throwable e) {
					logger.error(e);
				}
			}
		}

		FusionContext fc = FusionContext.getCurrent();
		if (fc != null
			&& fc.isSecureJSON()
			&& json.startsWith(fc.getSecureJSONPrefix())){
			json = json.substring(fc.getSecureJSONPrefix().length());
		}

		ParserState state = new ParserState(json, true, strictTypes, deserializeToTemplateProxy);
		try {
			Object o = parseJSON(state);
			return o;
		} catch (JSONParseException e) {
			throw e;
		} catch (Throwable t) {
			logger.error("Error parsing JSON string", t);
			throw new JSONParseException(state, t);
		}
	}

	public static boolean isJSON(Object o) {
		String s;
		try {
			s = Cast._String(o).trim();
		} catch (Exception ex) {
			return false;
		}

		if (s.length() == 0)
			return false;

		FusionContext fc = FusionContext.getCurrent();
   		 if(fc != null
			&& fc.isSecureJSON()
			&& s.startsWith(fc.getSecureJSONPrefix())){
			s = s.substring(fc.getSecureJSONPrefix().length());
		}

		boolean isValid;
		ParserState state = new ParserState(s, false, true);
		try {
			parseJSON(state);
			isValid = true;
		} catch (JSONParseException jsonEx) {
			isValid = false;
		} catch (Throwable t) {
			logger.error("Error parsing JSON string", t);
			throw new JSONParseException(state, t);
		}
		return isValid;
	}

	private static void serializeJSONBase(Object o, StringBuilder json, SerializerState ss, List cfcSerialized,
			boolean useCustomSerializer) {

		if (serializeUsingCustomSerializer(o, json, ss, cfcSerialized, useCustomSerializer))
			return;

		if (o instanceof Throwable)
			o = new ExceptionScope((Throwable) o);
		if (o == null) {
			json.append(NULL);
		} else if (o instanceof String) {
			String s = (String) o;
			if (ASTliteral.PRESERVE_LITERAL_TYPES || (!checkStringAsBoolean(s, json) && !checkStringAsNumber(s, json))) {
				json.append(OPEN_STRING).append(escape(s)).append(CLOSE_STRING);
			}
		} else if (o instanceof Character) {
			json.append(OPEN_STRING).append(o.toString()).append(CLOSE_STRING);
		} else if (o instanceof Number) {
			json.append(o.toString());
		} else if (o instanceof Boolean) {
			json.append(o.toString());
		} else if (o instanceof CFBoolean) {
			json.append(o.toString());
		} else if (o.getClass().isArray()) {
			serializeArrayToJSON(o, json, ss, cfcSerialized, useCustomSerializer);
		} else if (o instanceof TemplateProxy) {
			serializeJSONProxy((TemplateProxy) o, json, ss, cfcSerialized, useCustomSerializer);
		} else if (o instanceof Map) {
			serializeJSONMap((Map) o, json, ss, cfcSerialized, useCustomSerializer);
		} else if (o instanceof List) {
			serializeJSONList((List) o, json, ss, cfcSerialized, useCustomSerializer);
		} else if (o instanceof imqTable) {
			imqTable table = (imqTable) o;
			if (ss.serializeQueryAs.equalsIgnoreCase(COLUMN_QUERY_FORMAT)) {
				serializeQueryByColumns(table, json, ss, cfcSerialized, useCustomSerializer);
			} else if (ss.serializeQueryAs.equalsIgnoreCase(STRUCT_QUERY_FORMAT)) {
				serializeQueryByStruct(table, json, ss, cfcSerialized, useCustomSerializer);
			} else {
				serializeQueryByRows(table, json, ss, cfcSerialized, useCustomSerializer);
			}
		} else if (o instanceof QueryBean) {
			QueryBean table = (QueryBean) o;
			serializeQueryByRows(table, json, ss, cfcSerialized, useCustomSerializer);
		} else if (o instanceof DocumentQueryBean) {
			QueryBean table = new DocumentQueryBeanAdapter((DocumentQueryBean) o);
			serializeQueryByRows(table, json, ss, cfcSerialized, useCustomSerializer);
		} else if (o instanceof Date) {
			String formattedDate = null;
			FusionContext fc = FusionContext.getCurrent();
			if (fc != null && fc.isCFClientCall()) {
				Map dateStruct = null;
				if (isCaseSensitiveResult()) {
					dateStruct = new CaseSensitiveStruct();
				} else {
					dateStruct = new Struct();
				}
				dateStruct.put("_date_",((Date) o).getTime());
				serializeJSONBase(dateStruct, json, ss, cfcSerialized, useCustomSerializer);
			} else {
				SimpleDateFormat formatter = ss.getDateFormatter();
				if (o instanceof OleDateTime)
					formatter.setTimeZone(((OleDateTime) o).getCalendar().getTimeZone());
				formattedDate = formatter.format((Date) o);
				serializeJSONBase(formattedDate, json, ss, cfcSerialized, useCustomSerializer);
			}

		} else if (o instanceof Calendar) {
			SimpleDateFormat formatter = ss.getDateFormatter();
			formatter.setTimeZone(((Calendar) o).getTimeZone());
			String formattedDate = formatter.format(((Calendar) o).getTime());
			serializeJSONBase(formattedDate, json, ss, cfcSerialized, useCustomSerializer);
		} else if (o instanceof XmlNodeList) {
			serializeJSONBase(o.toString(), json, ss, cfcSerialized, useCustomSerializer);
		} else if (o instanceof Document) {
			try {
				serializeJSONBase(XMLizerUtils.serializeXML(o, false), json, ss, cfcSerialized,
						useCustomSerializer);
			} catch (SerializationException e) {
				throw new RuntimeException(e);
			}
		} else if (o instanceof Key) {
			json.append(OPEN_STRING).append(escape(o.toString())).append(CLOSE_STRING);
		} else {
			StructBean sb = new StructBean(o);
			serializeJSONMap(sb, json, ss, cfcSerialized, useCustomSerializer);
		}
	}

	private static void serializeJSONList(List list, StringBuilder json, SerializerState ss, List cfcSerialized,
			boolean useCustomSerializer) {
		int listSize = list.size();
		int i = 0;
		json.append(OPEN_ARRAY);
		Object ssArrayItemType = ss.popArrayMetadata();
		if (ssArrayItemType instanceof Map) {
			ssArrayItemType = getArrayPropertyType((Map) ssArrayItemType);
		}
		Object arrayItemMetadata = ssArrayItemType != null ? ssArrayItemType
				: ((list instanceof Array) ? getArrayPropertyType(((Array) list).metadata) : null);
		for (; i < listSize; i++) {
			Object value = list.get(i);
			if (i != 0)
				json.append(ELEMENT_SEP);
			if (value instanceof TemplateProxy && cfcSerialized != null) {
				serializeJSONBase(value, json, ss, new ArrayList(cfcSerialized), useCustomSerializer);
			} else {
				Object type = getArrayItemPropertyType(arrayItemMetadata, i);
				if (type instanceof String) {
					String propertyType = (String) type;
					if (propertyType.equalsIgnoreCase(STRING) && !(value instanceof List) && !(value instanceof Map)) {
						json.append(OPEN_STRING).append(escape(String.valueOf(value))).append(CLOSE_STRING);
						continue;
					} else if (propertyType.equalsIgnoreCase(NUMERIC) && value instanceof String) {
						value = Double.parseDouble((String) value);
						json.append(value.toString());
						continue;
					} else if (propertyType.equalsIgnoreCase(INTEGER) && value instanceof String) {
						value = Double.valueOf(Double.parseDouble((String) value)).intValue();
						json.append(value.toString());
						continue;
					} else if (propertyType.equalsIgnoreCase(BOOLEAN) && value instanceof String) {
						if (!checkStringAsBoolean((String) value, json))
							throw new IllegalBooleanValueException((String) value);
						continue;
					}else if (propertyType.equalsIgnoreCase(DATE) && value instanceof String) {
						value = DateUtils.parseDateTime((String)value);
					}
				}

				if (value instanceof List) {
					if (type instanceof Map
					   || (type instanceof String && primitiveMetadataKeyTypes.contains((String) type))) {
						ss.pushArrayMetadata(type);
					}
					serializeJSONList((List) value, json, ss, cfcSerialized, useCustomSerializer);
				} else if (value instanceof Map && type instanceof Map) {
					ss.pushStructMetadata((Map) type);
					serializeJSONMap((Map) value, json, ss, cfcSerialized, useCustomSerializer);
				} else {
					serializeJSONBase(value, json, ss, cfcSerialized, useCustomSerializer);
				}
			}

		}
		json.append(CLOSE_ARRAY);
	}

	private static void serializeJSONMap(Map map, StringBuilder json, SerializerState ss, List cfcSerialized,
			boolean useCustomSerializer) {
		json.append(OPEN_OBJECT);
		String key;
		String jsonKey;
		Object value;
		Object keyMetadata;
		boolean first = true;
		Iterator entries = map.entrySet().iterator();
		Map metadata = getStructMetadata(ss, map);
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			key = entry.getKey().toString();
			jsonKey = key;
			keyMetadata = getStructKeyMetadata(key, metadata);
			if (keyMetadata instanceof Map) {
				Map keyMetadataMap = (Map) keyMetadata;
				boolean ignore = isIgnoreProperty(keyMetadataMap);
				if (ignore)
					continue;
				jsonKey = getStructKey(keyMetadataMap, key);
			}
			value = entry.getValue();
			if (!first)
				json.append(ELEMENT_SEP);
			else
				first = false;
			json.append(OPEN_STRING).append(escape(jsonKey)).append(CLOSE_STRING).append(KEYVAL_SEP);
			int valueStart = json.length();
			try {
				if (value instanceof TemplateProxy && cfcSerialized != null) {
					serializeJSONBase(value, json, ss, new ArrayList(cfcSerialized), useCustomSerializer);
					continue;
				}

				String propertyType = getStructPropertyType(keyMetadata);

				if (propertyType != null) {
					if (propertyType.equalsIgnoreCase(STRING) && !(value instanceof List) && !(value instanceof Map)) {
						json.append(OPEN_STRING).append(escape(String.valueOf(value))).append(CLOSE_STRING);
						continue;
					} else if (propertyType.equalsIgnoreCase(NUMERIC) && value instanceof String) {
						value = Double.parseDouble((String) value);
						json.append(value.toString());
						continue;
					} else if (propertyType.equalsIgnoreCase(INTEGER) && value instanceof String) {
						value = Double.valueOf(Double.parseDouble((String) value)).intValue();
						json.append(value.toString());
						continue;
					} else if (propertyType.equalsIgnoreCase(BOOLEAN) && value instanceof String) {
						if (!checkStringAsBoolean((String) value, json))
							throw new IllegalBooleanValueException((String) value);
						continue;
					}else if (propertyType.equalsIgnoreCase(DATE) && value instanceof String) {
						value = DateUtils.parseDateTime((String)value);
					}
				}

				if(keyMetadata instanceof Map){
					if (value instanceof List) {
						Object arrayItemType = getArrayPropertyType((Map)keyMetadata);
						if (arrayItemType != null) {
							ss.pushArrayMetadata(keyMetadata);
							serializeJSONList((List) value, json, ss, cfcSerialized, useCustomSerializer);
							continue;
						}
					}else if(value instanceof Map){
						Map innerStructMetadata = getInnerStructMetadata((Map)keyMetadata);
						if (innerStructMetadata != null) {
							ss.pushStructMetadata(innerStructMetadata);
							serializeJSONMap((Map) value, json, ss, cfcSerialized, useCustomSerializer);
							continue;
						}
					}
				}
				serializeJSONBase(value, json, ss, cfcSerialized, useCustomSerializer);
			}catch (NumberFormatException | IllegalDateArgumentException | IllegalBooleanValueException e) {
				throw e;
			} catch (Exception e) {
				if (map instanceof StructBean)
					throw new JSONSerializeComplexJavaException(e);
				else if (e instanceof JSONSerializeBinaryException) {
					throw (JSONSerializeBinaryException) e;
				}
				json.setLength(valueStart);
				json.append(NULL);
			} catch (StackOverflowError e) {
				throw new JSONCyclicObjectException(e);
			}
		}
		json.append(CLOSE_OBJECT);
	}

	private static Map getStructMetadata(SerializerState ss, Map map) {
		Map metadata = ss.popStructMetadata();
		if (null == metadata) {
			if(map instanceof Struct){
				metadata = ((Struct)map).metadata;
			}else if(map instanceof CaseSensitiveStruct){
				metadata = ((CaseSensitiveStruct)map).metadata;
			}else{
				metadata = null;
			}
			if (metadata == null && FusionContext.getCurrent() != null) {
				ApplicationScope appScope = ApplicationScopeTracker
						.getApplicationScope(FusionContext.getCurrent().getApplicationName());
				if (null != appScope) {
					metadata = appScope.getApplicationSettings().getStructMetadata();
				}
			}
		}
		return metadata;
	}

	private static Object getStructKeyMetadata(String key, Map metadata) {
		if (null != metadata) {
			return metadata.get(key);
		}
		return null;
	}

	private static String getStructPropertyType(Object metadata) {
		if (metadata instanceof String) {
			return (String) metadata;
		} else if (metadata instanceof Map) {
			Map metadataMap = (Map) metadata;
			Object type = metadataMap.get(TYPE);
			if (type instanceof String && !((String) type).trim().isEmpty()) {
				return (String) type;
			}
		}
		return null;
	}

	private static Object getArrayItemPropertyType(Object metadata, int index) {
		if (metadata instanceof String) {
			return (String) metadata;
		} else if (metadata instanceof List) {
			List itemsMD = (List) metadata;
			if (index < itemsMD.size())
				return itemsMD.get(index);
		}
		return null;
	}

	private static Object getArrayPropertyType(Map metadata) {
		if (metadata != null) {
			Object type = metadata.get(ITEMS);
			if (type instanceof String && !((String) type).trim().isEmpty()) {
				return (String) type;
			} else if (type instanceof List) {
				return (List) type;
			}
		}
		return null;
	}

	private static boolean isIgnoreProperty(Map keyMetadata) {
		Object ignore = keyMetadata.get(IGNORE);
		if (ignore != null) {
			return Cast._boolean(ignore);
		}
		return false;
	}

	private static String getStructKey(Map keyMetadata, String defaultKey) {
		Object name = keyMetadata.get(NAME);
		if (name instanceof String && !((String) name).trim().isEmpty()) {
			return (String) name;
		}
		return defaultKey;
	}

	private static Map getInnerStructMetadata(Map keyMetadata) {
		Object object = keyMetadata.get(KEYS);
		if (object instanceof Map) {
			return (Map) object;
		}
		return null;
	}

	private static void serializeJSONProxy(TemplateProxy cfc, StringBuilder json, SerializerState ss,
			List cfcSerialized, boolean useCustomSerializer) {
		if (null == cfcSerialized)
			cfcSerialized = new ArrayList(5);
		AttributeCollection CFCMetaData = (AttributeCollection) cfc.getRuntimeMetadata();
		String persistentStr = (String) CFCMetaData.get("PERSISTENT");
		Object[] props = (Object[]) CFCMetaData.get(Key.PROPERTIES);
		Map<String, String> columnVsDataType = new HashMap<String, String>();
		if (props != null && props.length > 0) {
			for (int i = 0; i < props.length; i++) {
				AttributeCollection attr = (AttributeCollection) props[i];
				String name = (String) attr.get(Key.NAME);
				String type = (String) attr.get("TYPE");
				if (type != null)
					columnVsDataType.put(name.toUpperCase(), type);
			}
		}

		boolean persistent = (persistentStr != null) && (persistentStr.equalsIgnoreCase("true") || persistentStr.equalsIgnoreCase("yes"));

		if (persistent) {
			int cfcIndex = cfcSerialized.indexOf(cfc.getCfcFullyQualifiedName());

			// a persistent cfc already seen earlier in the chain (other than as the
			// most recent entry) is written as an empty object to stop the recursion
			if (cfcIndex > -1 && cfcIndex < (cfcSerialized.size() - 1)) {
				json.append(OPEN_OBJECT).append(CLOSE_OBJECT);
				return;
			}

			cfcSerialized.add(cfc.getCfcFullyQualifiedName());
		}

		Map<String, Object> map = getCFCDataAsMap(cfc);
		boolean first = true;
		String key;
		Object value;
		json.append(OPEN_OBJECT);

		if (ss.serializeTemplateProxyMetadata || FusionContext.getCurrent().isCFClientCall()) {
			json.append('"').append("_metadata").append('"').append(KEYVAL_SEP);
			json.append(OPEN_OBJECT);
			json.append('"').append("name").append('"').append(KEYVAL_SEP);
			String path = JSUtils.getJSFileName(new File((String) ((Map) cfc.getMetadata()).get("PATH")));
			json.append('"').append(escape(path)).append('"');
			json.append(ELEMENT_SEP);
			json.append('"').append("classname").append('"').append(KEYVAL_SEP);
			StringBuilder cfcPathBuffer = new StringBuilder();
			String contextPath = FusionContext.getCurrent().getRequest().getContextPath();
			if (null != contextPath && contextPath.length() > 0) {
				cfcPathBuffer.append(contextPath);
			}
			String fullName = (String) ((Map) cfc.getMetadata()).get("FULLNAME");
			cfcPathBuffer.append("/").append(fullName.replace(".", "/")).append(".cfc");
			String name = cfcPathBuffer.toString();
			json.append('"').append(escape(name)).append('"');
			json.append(CLOSE_OBJECT);
			json.append(ELEMENT_SEP);
			json.append('"').append("_variables").append('"').append(KEYVAL_SEP);
			json.append(OPEN_OBJECT);
		}

		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			key = (String) iter.next();
			value = map.get(key);
			if (!first)
				json.append(ELEMENT_SEP);
			json.append(OPEN_STRING).append(escape(key)).append(CLOSE_STRING).append(KEYVAL_SEP);

			if (value instanceof TemplateProxy && cfcSerialized != null) {
				first = false;
				serializeJSONBase(value, json, ss, new ArrayList(cfcSerialized), useCustomSerializer);
				continue;
			}

			String propertyType = columnVsDataType.get(key.toUpperCase());
			first = false;
			if (propertyType != null) {

				if (propertyType.equalsIgnoreCase(STRING) || (propertyType.equalsIgnoreCase("guid"))
						|| (propertyType.equalsIgnoreCase("uuid"))) {
					json.append(OPEN_STRING).append(escape(String.valueOf(value))).append(CLOSE_STRING);
					continue;
				} else if (propertyType.equalsIgnoreCase(NUMERIC) && (value instanceof String)) {
					String val_String = (String) value;
					BigDecimal numeric = new BigDecimal(val_String);
					for (int i = 0; i < val_String.length(); i++) {
						char ch = val_String.charAt(i);
						if (ch == 'E' || ch == 'e') {
							double d = numeric.doubleValue();
							if (d == Double.POSITIVE_INFINITY || d == Double.NEGATIVE_INFINITY) {
								break;
							}
							value = d;
							break;
						}
					}
					json.append(value.toString());
					continue;
				}

				else if (propertyType.equalsIgnoreCase(BOOLEAN) && value instanceof String) {
					if (checkStringAsBoolean((String) value, json))
						continue;
				}else if (propertyType.equalsIgnoreCase(DATE) && value instanceof String) {
					value = DateUtils.parseDateTime((String)value);
				}
			}

			serializeJSONBase(value, json, ss, cfcSerialized, useCustomSerializer);

		}
		if (ss.serializeTemplateProxyMetadata || FusionContext.getCurrent().isCFClientCall()) {
			json.append(CLOSE_OBJECT);
		}
		json.append(CLOSE_OBJECT);
	}

	public static Map<String, Object> getCFCDataAsMap(TemplateProxy cfc) {
		Map<String, Object> map = new CaseInsensitiveMap();
		AttributeCollection CFCMetaData = (AttributeCollection) cfc.getMetadata();

		for (Iterator entries = cfc.entrySet().iterator(); entries.hasNext();) {
			Map.Entry entry = (Map.Entry) entries.next();
			Object value = entry.getValue();
			if (value instanceof UDFMethod) // dont add functions/udf for serialization
				continue;

			map.put(entry.getKey().toString(), value);
		}

		MetadataUtils.getAllProperties(CFCMetaData);
		Map properties = (Map) CFCMetaData.get(Key.PROPERTY_STRUCT);
		if (properties != null) {
			String propertyName;
			AttributeCollection prop;
			for (Object o : properties.keySet()) {
				propertyName = (String) o;
				prop = (AttributeCollection) properties.get(propertyName);
				if (prop.containsKey("NAME")) {
					String name = (String) prop.get("NAME");
					if (map.containsKey(name))
						continue;

					Object val = null;

					boolean remoteFetch = isRemotingFetch(CFCMetaData, prop);

					if (!remoteFetch)
						continue;

					UDFMethod getter = findGetMethod(cfc, name);
					if (getter != null) {
						try {
							val = getter.invoke(cfc, "GET" + name.toUpperCase(), cfc.page, new Object[0]);
						} catch (NeoException ex) {
							throw ex;
						} catch (Throwable ex) {
							throw new RuntimeException(ex);
						}
					} else {
						String getterProp = (String) prop.get("GETTER");
						if (getterProp == null || getterProp.equalsIgnoreCase("true")
								|| getterProp.equalsIgnoreCase("yes")) {
							val = cfc.page.pageContext.getVariableScope().get(name);
						}
						if (val instanceof UDFMethod) {
							val = null;
						}
					}

					if (val != null)
						map.put(name, val);
				}
			}
		}
		return map;
	}

	private static boolean isRemotingFetch(
			AttributeCollection CFCMetaData, AttributeCollection prop) {
		String persistentStr = (String) CFCMetaData.get("PERSISTENT");
		boolean persistent = ((persistentStr != null) && (persistentStr.equalsIgnoreCase("true") || persistentStr.equalsIgnoreCase("yes")));
		Boolean rFetchBoolean = Boolean.TRUE;
		if (persistent) {
			// relation properties of persistent cfcs are skipped unless remotingFetch enables them
			String rFetch = (String) prop.get("remotingFetch");
			if (rFetch != null) {
				rFetchBoolean = Cast._boolean(rFetch, false);
				if (rFetchBoolean == null)
					rFetchBoolean = Boolean.FALSE;
			} else {
				String fieldType = (String) prop.get("fieldType");
				if (fieldType != null
					&& (fieldType.equalsIgnoreCase("one-to-many")
						|| fieldType.equalsIgnoreCase("one-to-one")
						|| fieldType.equalsIgnoreCase("many-to-one") || fieldType.equalsIgnoreCase("many-to-many")))
					rFetchBoolean = Boolean.FALSE;
			}
		}
		return (boolean) rFetchBoolean;
	}

	private static void serializeArrayToJSON(Object o, StringBuilder json, SerializerState ss, List cfcSerialized,
			boolean useCustomSerializer) {
		Class componentClass;
		Object value;
		componentClass = o.getClass().getComponentType();
		if (componentClass.isPrimitive()) {
			if (componentClass == char.class) {
				serializeJSONBase(new String((char[]) o), json, ss, cfcSerialized, useCustomSerializer);
			} else if (componentClass == byte.class) {
				throw new JSONSerializeBinaryException();
			} else {
				json.append(OPEN_ARRAY);
				for (int i = 0; i < java.lang.reflect.Array.getLength(o); i++) {
					value = java.lang.reflect.Array.get(o, i);
					if (i != 0)
						json.append(ELEMENT_SEP);
					json.append(value);
				}
				json.append(CLOSE_ARRAY);
			}
		} else {
			Object[] oArr = (Object[]) o;
			json.append(OPEN_ARRAY);
			for (int i = 0; i < oArr.length; i++) {
				if (i != 0)
					json.append(ELEMENT_SEP);
				serializeJSONBase(oArr[i], json, ss, cfcSerialized, useCustomSerializer);
			}
			json.append(CLOSE_ARRAY);
		}
	}

	private static UDFMethod findGetMethod(TemplateProxy cfc, String property) {
		return cfc.resolveMethod("GET" + property.toUpperCase(), false);
	}

	private static void serializeQueryByColumns(imqTable table, StringBuilder json, SerializerState ss,
			List cfcSerialized, boolean useCustomSerializer) {
		// {"ROWCOUNT":N,"COLUMNS":["COL1","COL2"],"DATA":{"COL1":[DATA1,DATA2],"COL2":[DATA1,DATA2]}}
		json.append(OPEN_OBJECT);
		int rowCount = table.getRowCount();
		json.append(QUERY_ROWCOUNT).append(KEYVAL_SEP).append(rowCount).append(ELEMENT_SEP);
		String[] colNames = table.getMeta().getColumnLabels();
		int colCount = colNames.length;
		Row row;
		Object colData;
		StringBuilder[] serializedColData = new StringBuilder[colCount];
		json.append(QUERY_COLUMNS).append(KEYVAL_SEP);
		json.append(OPEN_ARRAY);
		ApplicationScope appScope = ApplicationScopeTracker
				.getApplicationScope(FusionContext.getCurrent().getApplicationName());
		boolean preserveColumnCase = appScope == null ? false : appScope.getApplicationSettings()
				.getPreserveCaseForQueryColumn();
		if (!preserveColumnCase) {
			for (int i = 0; i < colNames.length; i++) {
				colNames[i] = colNames[i].toUpperCase();
			}
		}
		for (int i = 0; i < colCount; i++) {
			if (i != 0)
				json.append(ELEMENT_SEP);
			json.append(OPEN_STRING).append(colNames[i]).append(CLOSE_STRING);
			serializedColData[i] = new StringBuilder();
		}
		json.append(CLOSE_ARRAY);
		json.append(ELEMENT_SEP);
		json.append(QUERY_DATA).append(KEYVAL_SEP).append(OPEN_OBJECT);

		for (int i = 0; i < rowCount; i++) {
			row = table.getRow(i);
			for (int j = 0; j < colCount; j++) {
				if (i != 0)
					serializedColData[j].append(ELEMENT_SEP);
				colData = row.getColumn(j);
				if (!useCustomSerializer && colData instanceof String) {
					serializedColData[j].append(OPEN_STRING).append(escape((String) colData)).append(CLOSE_STRING);
				} else {
					serializeJSONBase(colData, serializedColData[j], ss, cfcSerialized, useCustomSerializer);
				}
			}
		}
		for (int i = 0; i < colCount; i++) {
			if (i != 0)
				json.append(ELEMENT_SEP);
			json.append(OPEN_STRING).append(colNames[i]).append(CLOSE_STRING).append(KEYVAL_SEP)
					.append(OPEN_ARRAY).append((CharSequence) serializedColData[i]).append(CLOSE_ARRAY);
		}
		json.append(CLOSE_OBJECT).append(CLOSE_OBJECT);
	}

	private static void serializeQueryByRows(imqTable table, StringBuilder json, SerializerState ss, List cfcSerialized,
			boolean useCustomSerializer) {
		// {"COLUMNS":["COL1","col2","COL3"],"DATA":[[value1,value2,value3],[value1,value2,value3],[value1,value2,value3]]}
		json.append(OPEN_OBJECT);
		String[] colNames = table.getMeta().getColumnLabels();
		int colCount = colNames.length;
		json.append(QUERY_COLUMNS).append(KEYVAL_SEP);
		json.append(OPEN_ARRAY);
		ApplicationScope appScope = null;
		if (FusionContext.getCurrent() != null) {
			appScope = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
		}
		boolean preserveColumnCase = appScope == null ? false : appScope.getApplicationSettings()
				.getPreserveCaseForQueryColumn();
		if (!preserveColumnCase) {
			for (int i = 0; i < colNames.length; i++) {
				colNames[i] = colNames[i].toUpperCase();
			}
		}
		for (int i = 0; i < colCount; i++) {
			if (i != 0)
				json.append(ELEMENT_SEP);
			json.append(OPEN_STRING).append(colNames[i]).append(CLOSE_STRING);
		}
		json.append(CLOSE_ARRAY);
		json.append(ELEMENT_SEP);

		json.append(QUERY_DATA).append(KEYVAL_SEP);
		int rowCount = table.getRowCount();
		json.append(OPEN_ARRAY);
		for (int i = 0; i < rowCount; i++) {
			Row row = table.getRow(i);
			if (i != 0)
				json.append(ELEMENT_SEP);

			json.append(OPEN_ARRAY);
			for (int j = 0; j < colCount; j++) {
				if (j != 0)
					json.append(ELEMENT_SEP);
				Object colData = row.getColumn(j);
				if (!useCustomSerializer && colData instanceof String) {
					json.append(OPEN_STRING).append(escape((String) colData)).append(CLOSE_STRING);
				} else {
					serializeJSONBase(colData, json, ss, cfcSerialized, useCustomSerializer);
				}
			}
			json.append(CLOSE_ARRAY);
		}
		json.append(CLOSE_ARRAY);
		json.append(CLOSE_OBJECT);
	}

	private static void serializeQueryByRows(QueryBean table, StringBuilder json, SerializerState ss,
			List cfcSerialized, boolean useCustomSerializer) {
		// {"COLUMNS":["COL1","col2","COL3"],"DATA":[[value1,value2,value3],[value1,value2,value3],[value1,value2,value3]]}
		json.append(OPEN_OBJECT);
		String[] colNames = table.getColumnList();
		int colCount = colNames.length;
		json.append(QUERY_COLUMNS).append(KEYVAL_SEP);
		json.append(OPEN_ARRAY);
		ApplicationScope appScope = ApplicationScopeTracker
				.getApplicationScope(FusionContext.getCurrent().getApplicationName());
		boolean preserveColumnCase = appScope == null ? false : appScope.getApplicationSettings()
				.getPreserveCaseForQueryColumn();
		if (!preserveColumnCase) {
			for (int i = 0; i < colCount; i++) {
				colNames[i] = colNames[i].toUpperCase();
			}
		}
		for (int i = 0; i < colCount; i++) {
			if (i != 0)
				json.append(ELEMENT_SEP);
			json.append(OPEN_STRING).append(colNames[i]).append(CLOSE_STRING);
		}
		json.append(CLOSE_ARRAY);
		json.append(ELEMENT_SEP);

		json.append(QUERY_DATA).append(KEYVAL_SEP);
		Object data[][] = table.getData();
		int rowCount = data.length;
		json.append(OPEN_ARRAY);
		for (int i = 0; i < rowCount; i++) {
			if (i != 0)
				json.append(ELEMENT_SEP);

			json.append(OPEN_ARRAY);
			for (int j = 0; j < colCount; j++) {
				if (j != 0)
					json.append(ELEMENT_SEP);
				Object colData = data[i][j];
				if (!useCustomSerializer && colData instanceof String) {
					json.append(OPEN_STRING).append(escape((String) colData)).append(CLOSE_STRING);
				} else {
					serializeJSONBase(colData, json, ss, cfcSerialized, useCustomSerializer);
				}
			}
			json.append(CLOSE_ARRAY);
		}
		json.append(CLOSE_ARRAY);
		json.append(CLOSE_OBJECT);
	}

	private static void serializeQueryByStruct(imqTable table, StringBuilder json, SerializerState ss,
			List cfcSerialized, boolean useCustomSerializer) {
		json.append(OPEN_ARRAY);
		String[] colNames = table.getMeta().getColumnLabels();
		int colCount = colNames.length;
		int rowCount = table.getRowCount();
		ApplicationScope appScope = ApplicationScopeTracker
				.getApplicationScope(FusionContext.getCurrent().getApplicationName());
		boolean preserveColumnCase = appScope == null ? false : appScope.getApplicationSettings()
				.getPreserveCaseForQueryColumn();
		if (!preserveColumnCase) {
			for (int i = 0; i < colCount; i++) {
				colNames[i] = colNames[i].toUpperCase();
			}
		}
		for (int i = 0; i < rowCount; i++) {
			Row row = table.getRow(i);
			if (i != 0)
				json.append(ELEMENT_SEP);
			json.append(OPEN_OBJECT);
			for (int j = 0; j < colCount; j++) {
				if (j != 0)
					json.append(ELEMENT_SEP);
				Object colData = row.getColumn(j);
				json.append(OPEN_STRING).append(colNames[j]).append(CLOSE_STRING).append(KEYVAL_SEP);
				if (colData instanceof String) {
					json.append(OPEN_STRING).append(escape((String) colData)).append(CLOSE_STRING);
				} else {
					serializeJSONBase(colData, json, ss, cfcSerialized, useCustomSerializer);
				}
			}
			json.append(CLOSE_OBJECT);
		}
		json.append(CLOSE_ARRAY);
	}

	public static boolean checkStringAsBoolean(String s, StringBuilder json) {
		if (s.trim().length() == 0)
			return false;
		switch (s.charAt(0)) {
		case 'F':
		case 'f':
			if (s.equalsIgnoreCase(FALSE)) {
				json.append(FALSE);
				return true;
			}
			break;
		case 'N':
		case 'n':
			if (s.equalsIgnoreCase("no")) {
				json.append(FALSE);
				return true;
			}
			break;
		case 'T':
		case 't':
			if (s.equalsIgnoreCase(TRUE)) {
				json.append(TRUE);
				return true;
			}
			break;
		case 'Y':
		case 'y':
			if (s.equalsIgnoreCase("yes")) {
				json.append(TRUE);
				return true;
			}
			break;
		}
		return false;
	}

	public static boolean checkStringAsNumber(String s, StringBuilder json) {
		if (s.trim().length() == 0)
			return false;
		switch (s.charAt(0)) {
		case '-':
		case '.':
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			try {
				if (s.trim().charAt(s.trim().length() - 1) == '.') { // case for numstr=1.
					return false;
				}
				double d = CFDouble.parseDouble(s.trim());
				if (!numberAsDouble && s.charAt(0) != '.') {
					if (s.length() > 1 && (s.startsWith("0") || s.startsWith("+") || s.startsWith("-0"))) {
						if (d < 1 && d >= -1 && s.contains(".") && !s.contains("00.")) {
							// do nothing as it is a valid double
						} else {
							if (numberAsDouble) {
								// let json.append(d) below handle this case
							} else {
								json.append(OPEN_STRING).append(s).append(CLOSE_STRING);
								return true;
							}
						}
					}
					json.append(s);
				} else {
					if (Double.isInfinite(d)) {
						throw new Cast.NumberConversionException(s);
					}
					json.append(d);
				}
				return true;

			} catch (RuntimeException ex) {
				return false;
			}
	
		}
		return false;
	}

	private static Object parseJSON(ParserState state) {
		Object cfml = parseObject(state);
		if (!state.isComplete())
			throw new JSONParseException(state);
		return cfml;
	}

	private static Object parseObject(ParserState state) {
		walkWhitespace(state);
		Object cfml;
		switch (state.currentChar()) {
		case OPEN_OBJECT:
			cfml = parseStruct(state);
			FusionContext fc = FusionContext.getCurrent();
			Map cfmlStruct = null;
			if (isCaseSensitiveResult()) {
				cfmlStruct = (CaseSensitiveStruct) cfml;
			} else {
				cfmlStruct = (Struct) cfml;
			}
			if (fc != null && (fc.isCFClientCall() || state.deserializeToTemplateProxy)
					&& cfmlStruct.get("_metadata") != null) {
					if (isCaseSensitiveResult()) {
						cfml = convertToTemplateProxy((CaseSensitiveStruct) cfml);
					} else {
						cfml = convertToTemplateProxy((Struct) cfml);
					}
				
			} else if (fc != null && fc.isCFClientCall()
					&& cfmlStruct.get("_DATE_") != null && cfmlStruct.size() == 1) {
				Long timeInMillis = (Long) cfmlStruct.get("_DATE_");
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(timeInMillis);
				cfml = cal.getTime();
			} else if (fc != null && fc.isCFClientCall()
					&& cfmlStruct.get("__QUERY__") != null
					&& ((Boolean) cfmlStruct.get("__QUERY__")).booleanValue()) {
				if (isCaseSensitiveResult()) {
					cfml = convertToQuery((CaseSensitiveStruct) cfml, true);
				} else {
					cfml = convertToQuery((Struct) cfml, true);
				}
			} else if (cfml != null && !state.strictTypes) {
				if (isCaseSensitiveResult()) {
					cfml = convertToQuery((CaseSensitiveStruct) cfml);
				} else {
					cfml = convertToQuery((Struct) cfml);
				}	
			}
			break;
		case OPEN_ARRAY:
			cfml = parseArray(state);
			break;
		case OPEN_STRING:
			cfml = parseString(state);
			break;
		case 't':
			cfml = parseBoolean(state, true);
			break;
		case 'f':
			cfml = parseBoolean(state, false);
			break;
		case 'n':
			cfml = parseNull(state);
			break;
		case '-':
			cfml = parseNumber(state, false);
			break;
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			cfml = parseNumber(state, true);
			break;
		default:
			throw new JSONParseException(state);
		}
		return cfml;
	}

	private static void walkWhitespace(ParserState state) {
		boolean isWhitespace = true;
		while ((!state.isComplete()) && isWhitespace) {
			switch (state.json[state.offset]) {
			case 0x09: // \t
			case 0x0a: // \n
			case 0x0c: // \f
			case 0x0d: // \r
			case 0x20: // ' '
			case 0x08: // \b
				state.incrementOffset();
				break;
			default:
				isWhitespace = false;
				break;
			}
		}
	}

	private static Map parseStruct(ParserState state) {
		Map struct = null;
		if (state.construct) {
			if (isCaseSensitiveResult()) {
				struct = new CaseSensitiveStruct();
			} else {
				struct = new Struct();
			}
		}
		state.incrementOffset();
		boolean done = false;
		walkWhitespace(state); // {}
		if (state.currentChar() == CLOSE_OBJECT)
			done = true;
		while (!done) {
			if (state.currentChar() != OPEN_STRING)
				throw new JSONParseInvalidCharException(state, OPEN_STRING);
			String key = parseString(state);
			walkWhitespace(state);
			if (state.currentChar() != KEYVAL_SEP)
				throw new JSONParseInvalidCharException(state, KEYVAL_SEP);
			state.incrementOffset();
			Object value = parseObject(state);
			if (state.construct)
				struct.put(key, value);
			walkWhitespace(state);
			switch (state.currentChar()) {
			case ELEMENT_SEP:
				state.incrementOffset();
				walkWhitespace(state);
				break;
			case CLOSE_OBJECT:
				done = true;
				break;
			default:
				throw new JSONParseInvalidCharsException(state, ELEMENT_SEP, CLOSE_OBJECT);
			}
		}
		state.incrementOffset(false);
		return struct;
	}

	private static Array parseArray(ParserState state) {
		Array array = null;
		if (state.construct)
			array = new Array();
		state.incrementOffset();
		boolean done = false;
		walkWhitespace(state); // []
		if (state.currentChar() == CLOSE_ARRAY)
			done = true;
		while (!done) {
			Object value = parseObject(state);
			if (state.construct)
				array.add(value);
			walkWhitespace(state);
			switch (state.currentChar()) {
			case ELEMENT_SEP:
				state.incrementOffset();
				walkWhitespace(state);
				break;
			case CLOSE_ARRAY:
				done = true;
				break;
			default:
				throw new JSONParseInvalidCharsException(state, ELEMENT_SEP, CLOSE_ARRAY);
			}
		}
		state.incrementOffset(false);
		return array;
	}

	private static String parseString(ParserState state) {
		state.incrementOffset();
		int stringStartIndex = state.offset;
		StringBuilder s = null;
		if (state.construct)
			s = new StringBuilder();
		while (state.currentChar() != CLOSE_STRING) {
			if (state.json[state.offset] == ESCAPE) {
				if (state.construct)
					s.append(state.json, stringStartIndex, state.offset - stringStartIndex);
				state.incrementOffset();
				switch (state.json[state.offset]) {
				case '\"':
					if (state.construct)
						s.append('\"');
					break;
				case '\\':
					if (state.construct)
						s.append('\\');
					break;
				case '/':
					if (state.construct)
						s.append('/');
					break;
				case '\'':
					if (state.construct)
						s.append('\'');
					break;
				case 'b':
					if (state.construct)
						s.append('\b');
					break;
				case 'f':
					if (state.construct)
						s.append('\f');
					break;
				case 'n':
					if (state.construct)
						s.append('\n');
					break;
				case 'r':
					if (state.construct)
						s.append('\r');
					break;
				case 't':
					if (state.construct)
						s.append('\t');
					break;
				case 'u':
					state.incrementOffset();
					char c;
					try {
						byte b1 = (byte) Integer.parseInt(new String(state.json, state.offset, 2), 16);
						byte b2 = (byte) Integer.parseInt(new String(state.json, state.offset + 2, 2), 16);
						ByteBuffer bb = state.getByteBuffer();
						bb.put(b1).put(b2);
						c = bb.getChar(0);
					} catch (Throwable t) {
						throw new JSONParseInvalidUnicodeSequenceException(state, t);
					}
					if (state.construct)
						s.append(c);
					state.incrementOffset(3);
					break;
				default:
					throw new JSONParseException(state);
				}
				stringStartIndex = state.offset + 1;
			}
			state.incrementOffset();
		}
		String str = null;
		if (state.construct) {
			int stringLength = state.offset - stringStartIndex;
			if (stringLength > 0)
				s.append(state.json, stringStartIndex, stringLength);
			str = s.toString();
		}
		state.incrementOffset(false);
		return str;
	}

	private static Number parseNumber(ParserState state, boolean foundNumber) {
		int numberStartIndex = state.offset;
		boolean isNumber = true;
		boolean foundE = false;
		boolean foundDecimal = false;
		state.incrementOffset(false);
		while (isNumber && !state.isComplete()) {
			switch (state.currentChar()) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				foundNumber = true;
				break;
			case '.':
				if (foundDecimal || foundE)
					throw new JSONParseException(state);
				foundDecimal = true;
				break;
			case 'e':
			case 'E':
				if (foundE || !foundNumber)
					throw new JSONParseException(state);
				foundE = true;
				if (state.previousChar() == '.')
					throw new JSONParseException(state);
				if ((state.nextChar() == '+') || (state.nextChar() == '-'))
					state.incrementOffset();
				break;
			case 0x09: // \t
			case 0x0a: // \n
			case 0x0c: // \f
			case 0x0d: // \r
			case 0x20: // ' '
			case 0x08: // \b
			case ELEMENT_SEP:
			case CLOSE_OBJECT:
			case CLOSE_ARRAY:
				isNumber = false;
				break;
			default:
				throw new JSONParseException(state);
			}
			if (isNumber)
				state.incrementOffset(false);
		}
		if (!foundNumber)
			throw new JSONParseException(state);
		if (foundDecimal) {
			char c = state.previousChar();
			if (c == '.') {
				throw new JSONParseException(state);
			}
		}
		Double d = null;
		Integer i = null;
		if (state.construct) {
			String numberStr = new String(state.json, numberStartIndex, state.offset - numberStartIndex);
			if (!foundDecimal && !foundE && !numberAsDouble) {
				try {
					i = Integer.valueOf(numberStr);
					return i;
				} catch (Exception e) {
					try {
						long l = Long.valueOf(numberStr);
						return l;
					} catch (Exception ee) {
						// do nothing d will be assigned below
					}
				}
			}
			d = Double.valueOf(numberStr);
			if (Double.isInfinite(d.doubleValue())) {
				return new CFBigDecimal(numberStr);
			}
		}
		return d;
	}

	private static Boolean parseBoolean(ParserState state, boolean expected) {
		String compareTo = expected ? TRUE : FALSE;

		for (int i = 1; i < compareTo.length(); i++) {
			state.incrementOffset();
			if (state.currentChar() != compareTo.charAt(i))
				throw new JSONParseException(state);
		}

		state.incrementOffset(false);
		Boolean b = expected ? Boolean.TRUE : Boolean.FALSE;
		return b;
	}

	private static String parseNull(ParserState state) {
		for (int i = 1; i < NULL.length(); i++) {
			state.incrementOffset();
			if (state.currentChar() != NULL.charAt(i))
				throw new JSONParseException(state);
		}
		state.incrementOffset(false);
		return null;
	}

	private static String escape(String s) {
		StringBuilder escaped = new StringBuilder();
		char[] chars = s.toCharArray();
		int unescapeIdx = 0;
		int i;

		for (i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			case 0x08: // \b
				escaped.append(chars, unescapeIdx, i - unescapeIdx);
				unescapeIdx = i + 1;
				escaped.append(ESCAPE).append('b');
				break;
			case 0x09: // \t
				escaped.append(chars, unescapeIdx, i - unescapeIdx);
				unescapeIdx = i + 1;
				escaped.append(ESCAPE).append('t');
				break;
			case 0x0a: // \n
				escaped.append(chars, unescapeIdx, i - unescapeIdx);
				unescapeIdx = i + 1;
				escaped.append(ESCAPE).append('n');
				break;
			case 0x0c: // \f
				escaped.append(chars, unescapeIdx, i - unescapeIdx);
				unescapeIdx = i + 1;
				escaped.append(ESCAPE).append('f');
				break;
			case 0x0d: // \r
				escaped.append(chars, unescapeIdx, i - unescapeIdx);
				unescapeIdx = i + 1;
				escaped.append(ESCAPE).append('r');
				break;
			case OPEN_STRING:
				escaped.append(chars, unescapeIdx, i - unescapeIdx);
				unescapeIdx = i + 1;
				escaped.append(ESCAPE).append('\"');
				break;
			case ESCAPE:
				escaped.append(chars, unescapeIdx, i - unescapeIdx);
				unescapeIdx = i + 1;
				escaped.append(ESCAPE).append(ESCAPE);
				break;
			default:
				break;
			}

			int c = chars[i];
			String specialCharVal = SPECIAL_CHAR_MAP.get(c);
			if (specialCharVal != null) {
				escaped.append(chars, unescapeIdx, i - unescapeIdx);
				escaped.append(specialCharVal);
				unescapeIdx = i + 1;
			}
		}

		if (unescapeIdx <= i) {
			escaped.append(chars, unescapeIdx, chars.length - unescapeIdx);
		}
		return escaped.toString();
	}

	private static boolean isUnicodeChar(char[] chars, int startIndex) {
		char c;
		for (int j = 1; j < 5; j++) {
			c = chars[startIndex + j];
			if (!((c > 0x2f && c < 0x3a) || (c > 0x40 && c < 0x47) || (c > 0x60 && c < 0x67))) {
				return false;
			}
		}
		return true;
	}

	private static Map convertToTemplateProxy(Map s) {
		Map ret = s;
		try {
			Object metadata = s.get("_metadata");
			FusionContext context = FusionContext.getCurrent();
			if (metadata == null) {
				return ret;
			}
			String serverClass = (String) ((Map) metadata).get("classname");
			String contextPath = context.getRequest().getContextPath();
			if (!serverClass.startsWith("/")) {
				serverClass = serverClass.substring(serverClass.indexOf("//") + 2);
				serverClass = serverClass.substring(serverClass.indexOf("/") + 1);
			}

			if ((contextPath != null && !"".equals(contextPath)) && serverClass.startsWith(contextPath)) {
				serverClass = serverClass.substring(contextPath.length());
			}

			for (String segment : serverClass.split("[/\\\\]")) {
				if ("..".equals(segment.trim())) {
					return ret;
				}
			}

			File pageFile = new File(context.getRealPath(serverClass, true));
			if (!allowNonCFCDeserialization
					&& !pageFile.getName().toLowerCase(Locale.ENGLISH).endsWith(".cfc")) {
				return ret;
			}
			TemplateProxy tp = TemplateProxyFactory.resolveFile(context.pageContext, pageFile);
			Object varObj = s.get("_variables");
			Map vars = ((varObj instanceof Array) ? null : (Map) varObj);

			if (vars != null) {
				tp.getVariableScope().putAll(vars);
			}
			return tp;
		} catch (Throwable e) {
			return ret;
		}
	}

	private static Object convertToQuery(Map s) {
		// convert to query object
		return convertToQuery(s, false);
	}

	private static Object convertToQuery(Map s, boolean isCFClientQuery) {
		// convert to query object
		Object ret = s;
		Set keys = s.keySet();
		if (keys.size() == 2 || (isCFClientQuery && s.get(QUERY_DATA_STR) instanceof Array)) {
			Object columnsObj = s.get(QUERY_COLUMNS_STR);
			if (columnsObj != null && columnsObj instanceof Array) {
				Object dataObj = s.get(QUERY_DATA_STR);
				if (dataObj != null && dataObj instanceof Array) {
					boolean validQuery = true;
					Array columnsArray = (Array) columnsObj;
					String[] columns = new String[columnsArray.size()];
					for (int i = 0; i < columnsArray.size(); i++) {
						try {
							columns[i] = (String) columnsArray.get(i);
						} catch (ClassCastException e) {
							validQuery = false;
							break;
						}
					}

					if (validQuery) {
						Object rowObj;
						Array data = (Array) dataObj;
						JsonQuery jq = new JsonQuery(columns);
						if (data.size() > 0) {
							for (int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
								rowObj = data.get(rowIndex);
								if (rowObj instanceof Array) {
									Object[] row = ((Array) rowObj).toArray();
									jq.addDataRow(row);
								} else {
									validQuery = false;
									break;
								}
							}
						}

						if (validQuery) {
							ret = jq;
						}
					}
				}
			}
		} else if (keys.size() == 3 || isCFClientQuery) {
			int rowCount = 0;
			Object rowCountObj = s.get(QUERY_ROWCOUNT_STR);
			if (rowCountObj != null && rowCountObj instanceof Number
					&& ((rowCount = ((Number) rowCountObj).intValue()) >= 0)) {
				Object columnsObj = s.get(QUERY_COLUMNS_STR);
				if (columnsObj != null && columnsObj instanceof Array) {
					boolean validQuery = true;
					Array columnsArray = (Array) columnsObj;
					String[] columns = new String[columnsArray.size()];
					for (int i = 0; i < columnsArray.size(); i++) {
						try {
							columns[i] = (String) columnsArray.get(i);
						} catch (ClassCastException e) {
							validQuery = false;
							break;
						}
					}

					if (validQuery) {
						Object dataObj = s.get(QUERY_DATA_STR);
						if (dataObj != null && (dataObj instanceof Struct || dataObj instanceof CaseSensitiveStruct)) {
							Map data = null;
							if (isCaseSensitiveResult()) {
								data = (CaseSensitiveStruct) dataObj;
							} else {
								data = (Struct) dataObj;
							}
							Set dataKeys = data.keySet();
							if (dataKeys.size() == columnsArray.size() && dataKeys.containsAll(columnsArray)) {
								Collection dataValues = data.values();
								Iterator dataValuesItr = dataValues.iterator();
								Object dataValue;
								while (dataValuesItr.hasNext()) {
									dataValue = dataValuesItr.next();
									if (dataValue instanceof Array) {
										if (((Array) dataValue).size() == rowCount)
											continue;
									}
									validQuery = false;
									break;
								}

								if (validQuery) {
									JsonQuery jq = new JsonQuery(columns);
									Object row[];
									Array colData;
									for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
										row = new Object[columns.length];
										for (int j = 0; j < columns.length; j++) {
											colData = (Array) data.get(columns[j]);
											row[j] = colData.get(rowIndex);
										}
										jq.addDataRow(row);
									}
									ret = jq;
								}

							}

						}
					}
				}
			}
		}
		return ret;
	}

	public static SerializerProxyWrapper getSerializerProxy() {
		if (FusionContext.getCurrent() == null)
			return null;

		ApplicationScope appScope = ApplicationScopeTracker
				.getApplicationScope(FusionContext.getCurrent().getApplicationName());
		String serializer = null;
		if (appScope != null) {
			Map appSettings = appScope.getApplicationSettingsMap();
			if (appSettings != null) {
				serializer = (String) appSettings.get("CustomSerializer");
			}
		}
		if (null != serializer && serializer.trim().length() > 0) {
			try {
				SerializerProxyWrapper serializerProxy = new SerializerProxyWrapper(
						TemplateProxyFactory.resolveName(serializer, FusionContext.getCurrent().pageContext));
				if (appScope != null) {
					Map appSettings = appScope.getApplicationSettingsMap();
					if (appSettings != null) {
						appSettings.put("CustomSerializerInstance", serializerProxy);
					}
				}
				return serializerProxy;
			} catch (Throwable e) {
				throw new InvalidSerializerException(serializer, e);
			}
		}

		return null;
	}

	private static boolean serializeUsingCustomSerializer(Object obj, StringBuilder json, SerializerState ss,
			List cfcSerialized, boolean useCustomSerializer) {
		if (useCustomSerializer) {
			SerializerProxyWrapper serializerProxy = getSerializerProxy();
			if (null != serializerProxy) {
				boolean canSerialize = false;
				try {
					canSerialize = serializerProxy.canSerialize("JSON");
				} catch (Throwable e1) {
					logger.error(e1);
				}

				if (canSerialize && isDifferentObjectToBeSerialized(obj)) {
					FusionContext context = FusionContext.getCurrent();
					Object olddata = context.getCurrentSerializedData();
					String result = null;
					try {
						context.setCurrentSerializedData(obj);
						result = serializerProxy.serialize(obj, "JSON");
					} catch (Throwable e) {
						throw new JSONSerializeException(e.getMessage());
					} finally {
						context.setCurrentSerializedData(olddata);
					}
					json.append(result);
					return true;
				}

			}
		}

		return false;
	}

	private static boolean isDifferentObjectToBeSerialized(Object obj) {
		Object currentSerializedData = FusionContext.getCurrent().getCurrentSerializedData();
		if (null != currentSerializedData && false != currentSerializedData.equals(obj)) {
			return false;
		}
		return true;
	}

	public static class JSONParseException extends ApplicationException {
		public String json;
		public int offset;
		public char character;

		protected JSONParseException() {
		}

		public JSONParseException(ParserState state) {
			super();
			this.json = new String(state.json);
			this.offset = state.offset + 1; // 1-based vs. 0-based
			this.character = state.currentChar();
		}

		public JSONParseException(ParserState state, Throwable e) {
			super(e);
			this.json = new String(state.json);
			this.offset = state.offset + 1; // 1-based vs. 0-based
			this.character = state.currentChar();
		}
	}

	public static class JSONParseInvalidTypeException extends JSONParseException {
	}

	public static class JSONParseInvalidCharException extends JSONParseException {
		public char expected;

		public JSONParseInvalidCharException(ParserState state, char expected) {
			super(state);
			this.expected = expected;
		}
	}

	public static class JSONParseInvalidCharsException extends JSONParseException {
		public char expectedOne;
		public char expectedTwo;

		public JSONParseInvalidCharsException(ParserState state, char expectedOne, char expectedTwo) {
			super(state);
			this.expectedOne = expectedOne;
			this.expectedTwo = expectedTwo;
		}
	}

	public static class JSONParseInvalidUnicodeSequenceException extends JSONParseException {
		public JSONParseInvalidUnicodeSequenceException(ParserState state, Throwable e) {
			super(state, e);
		}
	}

	public static class JSONParseOverflowException extends JSONParseException {
	}

	public static class JSONSerializeBinaryException extends ApplicationException {
	}

	public static class JSONSerializeException extends ApplicationException {

		public final String message;

		public JSONSerializeException(String message) {
			this.message = message;
		}

	}

	public static class JSONSerializeComplexJavaException extends ApplicationException {
		public JSONSerializeComplexJavaException(Exception e) {
			super(e);
		}
	}

	public static class JSONCyclicObjectException extends ApplicationException {
		public JSONCyclicObjectException(Throwable e) {
			super(e);
		}
	}

	public static class InvalidSerializeQueryTypeException extends ApplicationException {
		private static final long serialVersionUID = 1L;
	}

	public static class InvalidSerializeQueryObjectException extends ApplicationException {
		private static final long serialVersionUID = 1L;
	}

	public static class IllegalBooleanValueException extends ExpressionException {

		public IllegalBooleanValueException(String value) {
			this.value = value;
		}

		public String value;
	}

	public static class IllegalMetadataTypeException extends ExpressionException {
		public IllegalMetadataTypeException(String value) {
			this.value = value;
		}

		public String value;
	}

	private static class JsonQuery extends QueryTable {
		public JsonQuery(String[] cols) {
			super(0, cols);
		}

		public void addDataRow(Object[] data) {
			addRow(data);
		}
	}
}
